/*
 * Shows a web page whose URL comes from the launching intent's "action" extra, and lets that page
 * pick a photo through a standard file input. The WebChromeClient answers file-chooser requests by
 * storing the page's callback in mUploadMsg and opening PhotoListActivity for one photo with
 * request code 1000. onActivityResult turns the first returned path into a file Uri and hands it
 * back to the page, or answers null when nothing came back. The carowner-auth URL is still caught
 * and opens the picker with request code 0. Load errors drive isError and the exception view as on
 * the car-owner verification screen, and a progress layout is shown while each page loads.
 */
package cn.com.galtero.android.browser.module.personal.approve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarPriceUploadActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final static String TAG = CarPriceUploadActivity.class.getSimpleName();
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private LinearLayout mProgressBar = null;
	private CustomExceptionView mExceptionView = null;

	private boolean isError = false;
	/**
	 * Holds the page's pending file-chooser callback between openFileChooser and onActivityResult.
	 * It is set back to null only after a null answer has been sent.
	 */
	private ValueCallback<Uri> mUploadMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_owner_approve_layout);
		initView();
		initData();
	}

	private void initView() {
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView = (BaseWebView) findViewById(R.id.car_owner_approve_webview);
		mWebView.setProgressBar(mWebViewPb);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopTitleTV.setText(R.string.car_upload_price);
		// 设置mWebView可以被js打开窗口，用于图片上传功能
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Carries no @Override because WebChromeClient declares no public method of this
			// shape; onShowFileChooser below reaches it by wrapping its own callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMsg = uploadMsg;
				// 打开图库
				List<String> imgPathList = new ArrayList<String>();
				Intent intent = new Intent(CarPriceUploadActivity.this, PhotoListActivity.class);
				intent.putExtra("photoList", (Serializable) imgPathList);
				intent.putExtra("maxCount", 1);
				// Uses the activity's own startActivityForResult with code 1000, while gotoAlbum
				// goes through IntentUtils with code 0; onActivityResult tells the two results
				// apart by that code.
				startActivityForResult(intent, 1000);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Adapts the multi-file callback to the single-Uri one: a null pick becomes a null
				// array and one Uri becomes a one-element array. Returning true tells the WebView
				// the chooser is handled, so the callback has to be answered later in
				// onActivityResult.
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, "", "");
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.d(TAG, url + "");
				boolean isConsumed = false;
				if (url.contains("pcautoclub://carowner-auth/")) {
					gotoAlbum();
					isConsumed = true;
				} else {
					isConsumed = URIUtils.dispatchByUrl(CarPriceUploadActivity.this, view, url);
				}

				return isConsumed;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG, "onPageStarted: " + url);
				// Shown on every page start and hidden again in onPageFinished, so each
				// navigation, including reloads and back steps, shows it.
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.e(TAG, "onReceivedError");
				isError = true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logs.e(TAG, "onReceivedSslError");
				isError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logs.d(TAG, "onPageFinished: " + url);
				mProgressBar.setVisibility(View.GONE);
				// Same rule as the car-owner screen: the flag set by either error callback picks
				// NET_UNCONN or REQ_EXCEP by network state, and a clean load hides the exception
				// view.
				if (isError) {
					Logs.d(TAG, "isError == true");
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				} else {
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}

	protected void gotoAlbum() {
		List<String> imgPathList = new ArrayList<String>();
		Intent intent = new Intent(CarPriceUploadActivity.this, PhotoListActivity.class);
		intent.putExtra("photoList", (Serializable) imgPathList);
		intent.putExtra("maxCount", 1);
		IntentUtils.startActivityForResult(this, intent, 0);
	}

	private void initData() {
		// The page URL comes only from the "action" extra. It is merged with the user id, and
		// cookies are synced for it before the load.
		String url = getIntent().getStringExtra("action");
		url = AccountUtils.parasUserId(getApplicationContext(), url);
		Logs.d(TAG, "url: " + url);
		mWebView.syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history before the activity itself handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.exception_view:
			// Clearing the flag before reload lets the reload's onPageFinished decide the
			// exception view again from scratch.
			isError = false;
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.d(TAG, "onActivityResult");
		if (requestCode == 0) {
			Logs.i(TAG, "照片集合");
			if (data != null) {
				List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
				Logs.d(TAG, "" + (tempList == null ? "null" : tempList.size()));
				if (tempList != null && tempList.size() > 0) {

				}
			}
		} else if (requestCode == 1000) {

			try {
				if (data != null) {
					List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
					if (tempList != null && tempList.size() > 0) {
						Uri uri = Uri.fromFile(new File(tempList.get(0)));
						mUploadMsg.onReceiveValue(uri);
					} else {
						if (mUploadMsg != null) {
							mUploadMsg.onReceiveValue(null);
							mUploadMsg = null;
						}
					}
				} else {
					if (mUploadMsg != null) {
						mUploadMsg.onReceiveValue(null);
						mUploadMsg = null;
					}
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call, which passes the same page label string as the car-owner
		// verification screen.
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "车主认证页");
	}
}
