/*
 * Hosts a phone-binding web page in a WebView, under a title bar with a back button, a progress
 * overlay and a tappable error view. onCreate binds the views and then loads the fixed binding
 * URL. The WebView client routes each navigation: offline, it shows a toast; online, it syncs
 * cookies for the URL and hands it to handUrl, which on the close signal records an event, starts
 * AutoService and finishes. The isError flag is shared between the callbacks: cleared when a page
 * starts, set on SSL or load errors, and read when the page finishes to decide whether the error
 * view shows.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.webview.BaseWebViewClient;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

public class BindPhoneActivity extends Activity implements View.OnClickListener {

	private TextView mTopTitleTV = null;
	private ImageView mTopBackIV;

	private BaseWebView mWebView = null;
	private CustomExceptionView mExceptionView = null;
	private LinearLayout mProgressBar = null;

	/**
	 * Fixed target address; both the first load and every retry from the error view load this same
	 * URL.
	 */
	private String mUrl = HttpURLs.WAP_BIND_PHONE_NUM;

	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_lowprice_layout);
		findView();
		loadUrl();
	}

	/**
	 * Must run before loadUrl, because loadUrl uses mProgressBar and mWebView, which are assigned
	 * here. The error view starts hidden and appears only after a failed load.
	 */
	private void findView() {

		mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
		mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopTitleTV.setText("手机绑定");

		mWebView = (BaseWebView) findViewById(R.id.carseries_query_lowprice_webview);
		mWebView.setWebViewClient(mClient);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);
		mExceptionView.setVisibility(View.GONE);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
	}

	/**
	 * The overlay shown here is hidden by onPageFinished, whether the load succeeded or failed.
	 */
	private void loadUrl() {
		mProgressBar.setVisibility(View.VISIBLE);
		if (mWebView != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns true for every URL, so the WebView never follows a link it is asked to navigate to.
	 * Only a URL containing the close action starts the success path.
	 */
	protected boolean handUrl(Activity activity, WebView view, String url) {
		if (url.contains("pcaction://active_close")) {
			Mofang.onEvent(BindPhoneActivity.this, "bound_phone", "绑定手机_成功");

			//提示完毕关闭该页面，然后启动获取用户信息的接口
			Intent intent = new Intent(BindPhoneActivity.this, AutoService.class);
			// The service receives applyStatus 1 together with the action below.
			intent.putExtra("applyStatus", 1);
			intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
			startService(intent);

			finish();
		}
		return true;
	}

	private BaseWebViewClient mClient = new BaseWebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean handle = false;
			// Offline navigations are also reported as handled, so the current page stays and only
			// the toast appears.
			if (!NetworkUtils.isNetworkAvailable(BindPhoneActivity.this)) {
				ToastUtils.showNetworkException(BindPhoneActivity.this);
				handle = true;
			} else {
				mWebView.syncCookie(BindPhoneActivity.this, url);
				handle = handUrl(BindPhoneActivity.this, view, url);
			}
			return handle;

		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mProgressBar.setVisibility(View.GONE);

			// isError stays true only if an error callback fired after the last onPageStarted for
			// this load.
			if (isError) {
				mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
			} else {
				mExceptionView.setEnableVisibile(false);
			}
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			isError = true;
		};

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isError = true;
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_iv:
			finish();
			overridePendingTransition(0, R.anim.right_fade_out);
			break;

		// Retrying clears the flag here before reloading, and onPageStarted clears it again once
		// the new load begins.
		case R.id.exception_view:
			isError = false;
			mProgressBar.setVisibility(View.VISIBLE);
			loadUrl();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
