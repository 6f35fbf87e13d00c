/*
 * Shows one result page in a WebView, usually opened by FullScreenWebActivity with "url" and
 * "title" extras. An empty url falls back to VIOLATION_INFO, and an empty title falls back to a
 * default text. Unlike the search page, the back key and back arrow always leave the activity
 * instead of walking WebView history. A load error hides the WebView and shows a toast, and
 * nothing here shows the WebView again.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.webview.BaseWebViewClient;

import com.velrelin.android.basic.Mofang;

public class FullScreenWebViewActivity extends BaseFragmentActivity {
	private String mUrl, mTitle;

	private TextView mTitleTv = null;
	private ImageView mBack = null;
	private BaseWebView mWebView;
	private LinearLayout progressBar;
	private ProgressBar mWebViewPb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_queries_layout);
		if (getIntent() != null) {
			mUrl = getIntent().getStringExtra("url");
			// May be null; initView then shows the default title.
			mTitle = getIntent().getStringExtra("title");
			if (TextUtils.isEmpty(mUrl)) {
				mUrl = HttpURLs.VIOLATION_INFO;
			}
		}
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_left_iv);
		mTitleTv = (TextView) findViewById(R.id.title_center_tv);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView = (BaseWebView) findViewById(R.id.information_ad_webview);
		mWebView.setProgressBar(mWebViewPb);
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		if (TextUtils.isEmpty(mTitle)) {
			mTitleTv.setText("查询结果");
		} else {
			mTitleTv.setText(mTitle);
		}
		// Cookies are synced before loadUrl so the first request carries them.
		mWebView.syncCookie(this, mUrl);
		mWebView.loadUrl(mUrl);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only drives the loading overlay and error handling; link handling is left to
		// BaseWebViewClient.
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hiding the WebView keeps the failed page out of view; only the toast remains as
				// feedback.
				mWebView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				ToastUtils.show(getApplicationContext(), "加载网页出错!", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on key-up and closes the page even when the WebView could go back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "违章详情页");
	}
}
