/*
 * Shows the daily lottery page in a JavaScript-enabled web view and swaps in an error view when
 * loading fails. onCreate inflates the layout, then initView wires the web view clients, and
 * initData builds the URL with the user ID, syncs cookies and starts the load. The WebViewClient
 * callbacks share the isError flag: onPageStarted clears it, the two error callbacks set it, and
 * onPageFinished reads it to decide whether the exception view is shown. Tapping the exception
 * view reloads the stored url, and a goback link or the back icon closes the screen.
 */
package cn.com.galtero.android.browser.module.discovery.dailylottery;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

/**
 * 每日抽奖Activity
 */
public class DailyLotteryActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = DailyLotteryActivity.class.getSimpleName();
	
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private LinearLayout mProgressBar = null;
	private CustomExceptionView mExceptionView = null;
	/**
	 * Describes only the current load, because every page start resets it before the error
	 * callbacks can set it again.
	 */
	private boolean isError = false;
	/**
	 * Holds the final URL after the user ID is added, so a retry from the exception view reloads
	 * exactly the same page.
	 */
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_levelup_layout);
		// initView must run first because initData uses the views it looks up.
		initView();
    	initData();
	}
	
	private void initView(){
		mTopTitleTV = (TextView)findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView)findViewById(R.id.top_banner_left_iv);
		mWebViewPb = (ProgressBar)findViewById(R.id.webview_pb);
		mWebView = (BaseWebView)findViewById(R.id.club_levelup_webview);
		mWebView.setProgressBar(mWebViewPb);
		mExceptionView = (CustomExceptionView)findViewById(R.id.exception_view);
		
		mProgressBar = (LinearLayout)findViewById(R.id.app_progressbar);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.d(TAG, "shouldOverrideUrlLoading: " + url);
				boolean isOk = false;
				// A URL containing the goback scheme closes the activity instead of loading, and
				// returning true stops the web view from navigating there; every other URL gets
				// the default WebViewClient handling.
				if(url.contains("pcation://goback")){
					customFinish();
					isOk = true;
				}else{
					
					isOk =  super.shouldOverrideUrlLoading(view, url);
				}
				return isOk;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG, "onPageStarted: " + url);
				mProgressBar.setVisibility(View.VISIBLE);
				isError = false;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.e(TAG, "onReceivedError");
				isError = true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.e(TAG, "onReceivedSslError");
				// An SSL error is treated the same as a network error, so it also ends in the
				// exception view.
				isError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			    super.onPageFinished(view, url);

				Logs.d(TAG, "onPageFinished: " + url);
				mProgressBar.setVisibility(View.GONE);
				// Both kinds of error show the same NET_UNCONN state.
				if (isError) {
					Logs.d(TAG, "isError == true");
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
				
			   
			}
		});
	}
	
	private void initData(){
		url = "http://play.lottery.example/index.jsp";
		url = AccountUtils.parasUserId(getApplicationContext(), url);
		Logs.d(TAG, "daily lottery url = "+url);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);
		mTopTitleTV.setText("每日抽奖");
		// Cookies are synced before loadUrl so that the first request already carries them.
		mWebView.syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.exception_view:
			mWebView.loadUrl(url);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "每日抽奖页");
	}
}
