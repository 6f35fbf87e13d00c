/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView, with the "title"
 * extra in a top banner that has a back icon. onCreate reads the extras before building the views,
 * so both are in place when the page loads. A WebViewClient shows a progress layout while a page
 * loads. When the page finishes, it uses the shared isError flag, set by the load and SSL error
 * callbacks, to show the exception view as a no-network or request-failed state, or to hide it.
 * Tapping the exception view clears the flag and reloads the page.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

public class UpdateLogActivity extends BaseFragmentActivity {

	private WebView webView;
	
	private LinearLayout progressBar;
	
	/**
	 * title of this column
	 */
	private String title;

	/**
	 * the url which will be displayed by WebView
	 */
	private String url;
	
	private CustomExceptionView mExceptionView = null;
	
	/**
	 * Set by the error callbacks during a load and read in onPageFinished; only a tap on the
	 * exception view clears it.
	 */
	private boolean isError = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_activity);
		// Has to run before initView, which sets the banner text from title and loads url; a
		// missing extra leaves the field null.
		getData();
		initView();
	}

	private void getData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
	}

	/**
	 * One listener serves both the back icon and the exception view, choosing the action by the
	 * clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.top_banner_left_iv) {
				onBackPressed();

			} else if (i == R.id.exception_view) {
				// Cleared before reloading so that a retry that succeeds hides the exception view
				// when the page finishes.
				isError = false;
				webView.reload();

			}
		}
	};
	private void initView() {
		ImageView leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		TextView titleTv=(TextView)findViewById(R.id.top_banner_center_title);
		titleTv.setText(title);
		
		webView = (WebView) findViewById(R.id.setting_update_webview);
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		leftIv.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(clickListener);
		
		leftIv.setOnClickListener(clickListener);
		setWebView();
	}

	private void setWebView() {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only records the failure; which exception state to show is decided in
				// onPageFinished.
				isError = true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default superclass handling cancels the load, so the page then finishes in
				// the error state.
				super.onReceivedSslError(view, handler, error);
				isError = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
			

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				progressBar.setVisibility(View.INVISIBLE);
				// Connectivity is checked when the page finishes: no network gives NET_UNCONN, and
				// any other recorded error gives REQ_EXCEP.
				if (isError) {
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				} else {
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}
		@Override
		protected void onPause() {
			super.onPause();
			Mofang.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Passes a fixed page label along with the activity.
			Mofang.onResume(this, "更新日志页");
		}


}
