package cn.com.galtero.android.browser.module.galtero;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

public class ClubLevelUpActivity extends BaseFragmentActivity implements View.OnClickListener{
	private static final String TAG = ClubLevelUpActivity.class.getSimpleName();
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private GalteRo mClub;
	/**
	 * Stays 0 when the intent has no club, and 0 is then sent in the URL.
	 */
	private long mClubId;
	private LinearLayout mProgressBar = null;
	private CustomExceptionView mExceptionView = null;
	/**
	 * Set by both error callbacks and read in onPageFinished. Nothing in this class sets it back
	 * to false.
	 */
	private boolean isError = false;
	private Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_levelup_layout);
		Intent intent = getIntent();
		if(intent != null){
		    mClub = (GalteRo) intent.getSerializableExtra("club_bean");
		    if(mClub != null){
		        mClubId = mClub.getClubId();
		    }
		}
		initView();
		initData();
	}
	private void initView() {
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mWebView = (BaseWebView) findViewById(R.id.club_levelup_webview);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView.setProgressBar(mWebViewPb);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.d(TAG,"shouldOverrideUrlLoading: " + url);
				// A URL holding this marker closes the screen and is not loaded. Every other URL
				// goes to the default handling.
				if(url.contains("pcation://goback")){
					customFinish();
					return true;
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG,"onPageStarted: " + url);
				mProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Logs.e(TAG, "onReceivedError");
				isError = true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
				Logs.e(TAG, "onReceivedSslError");
				isError = true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logs.d(TAG,"onPageFinished: " + url);
				mProgressBar.setVisibility(View.GONE);//隐藏进度条
				// An error at any point in the load shows the no-network view. Otherwise the
				// exception view is hidden.
				if(isError){
					Logs.d(TAG, "isError == true");
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				}else{
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}
	private void initData() {
		// Example: club 123 gives WAP_CLUB_LEVEL_UP followed by "?clubId=123&from=android".
		String url=HttpURLs.WAP_CLUB_LEVEL_UP+"?clubId="+mClubId+"&from=android";
		Logs.d(TAG, "level up url = "+url);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopTitleTV.setText(R.string.club_level_up);
		
		// Cookies are synced before loadUrl so the first request already carries them.
		mWebView.syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		default:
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
		Mofang.onResume(this, "车友会升级页");
	}
}
