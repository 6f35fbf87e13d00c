/*
 * Shows the car-owner verification web page in a WebView and hands its photo upload to native
 * code. The page asks for a photo by navigating to a URL containing the carowner-auth scheme
 * string. The WebViewClient catches that URL and opens PhotoListActivity for one picture with
 * request code 0. onActivityResult passes the returned paths to CarAuthPicSender, whose listener
 * shows and hides a progress dialog and, when a String result arrives, hands it to the page's
 * upcComplete function. Load errors set the shared isError flag, which onPageFinished reads to
 * pick the exception view; tapping that view clears the flag and reloads.
 */
package cn.com.galtero.android.browser.module.personal.approve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.provider.CarAuthPicSender;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerApproveActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final static String TAG = CarOwnerApproveActivity.class.getSimpleName();
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private CustomExceptionView mExceptionView = null;
	
	/**
	 * Set by either error callback and read when a page finishes, so an error at any point during
	 * a load shows the exception view. Nothing resets it when a new page starts; only the
	 * exception-view tap in onClick clears it.
	 */
	private boolean isError = false;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mWebView.loadUrl("javascript:ooxx()");
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_owner_approve_layout);
		// initView must run first, because initData uses mWebView, which is looked up there.
		initView();
		initData();
	}

	private void initView() {
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mWebView = (BaseWebView) findViewById(R.id.car_owner_approve_webview);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView.setProgressBar(mWebViewPb);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);

		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopTitleTV.setText(R.string.car_owner_approve);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.d(TAG, url + "");
				boolean isConsumed = false;
				// A URL containing the scheme string anywhere is taken as the page's request for a
				// photo, and returning true keeps the WebView from loading it. Every other URL
				// goes to URIUtils.dispatchByUrl, whose return value decides whether the WebView
				// still loads it.
				if (url.contains("pcautoclub://carowner-auth/")) {
					gotoAlbum();
					isConsumed = true;
				} else{
					isConsumed = URIUtils.dispatchByUrl(CarOwnerApproveActivity.this, view, url);
				}
				
				return isConsumed;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG, "onPageStarted: " + url);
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
				isError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logs.d(TAG, "onPageFinished: " + url);
				// onPageFinished also fires after a failed load, so this is the one place that
				// sets the exception view: no network gives NET_UNCONN, a network with a failed
				// request gives REQ_EXCEP, and a clean load hides the view.
				if(isError){
					Logs.d(TAG, "isError == true");
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				} else{
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}

	/**
	 * The argument is spliced into the script without quoting, so it must already be valid
	 * JavaScript; for example {"url":"a.jpg"} gives javascript:upcComplete({"url":"a.jpg"}).
	 */
	protected void loadJS(String json) {
		String js = "javascript:upcComplete("+ json +")";
		mWebView.loadUrl(js);
		Logs.d(TAG, "js: " + js);
	}
	
	/**
	 * Keeps everything before the last '@' as the url and wraps it as a JSON object; for
	 * "a.jpg@x*y" the result is {"url":"a.jpg"}. The path must hold a '@' with a '*' after it, or
	 * substring throws StringIndexOutOfBoundsException, which the JSONException catch does not
	 * handle.
	 */
	private String pieceJson(String imgPath){
		String json = "";
		try {
			imgPath.substring(imgPath.lastIndexOf("@") + 1, imgPath.lastIndexOf("*"));
			json = imgPath.substring(imgPath.lastIndexOf("*") + 1);
			String url = imgPath.substring(0, imgPath.lastIndexOf("@"));
			JSONObject jo = new JSONObject();
			jo.put("url", url);
			json = jo.toString();
			Logs.d(TAG, "json: " + json);
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			json = "";
		}
		return json;
	}
	
	/**
	 * Starts the picker with an empty preselection and a limit of one photo. Request code 0 is
	 * what onActivityResult matches to send the result on to uploadPic.
	 */
	protected void gotoAlbum() {
		List<String> imgPathList = new ArrayList<String>();
		Intent intent = new Intent(CarOwnerApproveActivity.this, PhotoListActivity.class);
		intent.putExtra("photoList", (Serializable) imgPathList);
		intent.putExtra("maxCount", 1);
		IntentUtils.startActivityForResult(this, intent, 0);
	}

	/**
	 * The user id is merged into the fixed URL, and cookies are synced for that same URL before
	 * loadUrl, so the first request already carries them.
	 */
	private void initData() {
		String url = HttpURLs.WAP_CAROWNER_AUTHENTICATION;
		url = AccountUtils.parasUserId(getApplicationContext(), url);
		Logs.d(TAG, "url: " + url);
		mWebView.syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and leaves the activity only when there is
		// nothing left to go back to.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		} else{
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
			// The flag must be cleared before reload, or the reload's onPageFinished would still
			// see the old error and keep the exception view up.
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
		// resultCode is not checked: any returned data with a non-empty photoList is uploaded.
		// When data is non-null, its extras are assumed to be non-null too.
		if (requestCode == 0) {
			Logs.i(TAG, "照片集合");
			if(data != null){
				List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
				Logs.d(TAG, "" + (tempList == null ? "null" : tempList.size()));
				if(tempList != null && tempList.size() > 0){
					uploadPic(tempList);
				}
			}
		}
	}

	/**
	 * onTotal opens the progress dialog, and onSuccess() and both failure callbacks close it.
	 * onSuccess(Object) only forwards a String to the page; any other type is ignored.
	 */
	private void uploadPic(List<String> tempList) {
		CarAuthPicSender sender = new CarAuthPicSender();
		sender.upLaod(tempList, new UploadListener() {
			
			@Override
			public void onTotal(int total) {
				DialogUtils.showProgressDialog(CarOwnerApproveActivity.this);
			}
			
			@Override
			public void onSuccess() {
				Logs.d(TAG, "onsuccess()");
				DialogUtils.hideProgressDialog();
			}
			
			@Override
			protected void onSuccess(Object obj) {
				Logs.d(TAG, "onsuccess(obj): " + obj);
				if(obj instanceof String){
					String url = (String) obj;
					loadJS(url);
				}
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onPermissionError(int code, String desc) {
				ToastUtils.show(getApplicationContext(), "上传失败，权限问题 ");
				DialogUtils.hideProgressDialog();
			}
			
			@Override
			public void onFail(int failType) {
				ToastUtils.show(getApplicationContext(), "上传失败");
				DialogUtils.hideProgressDialog();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call, which also passes a page label string.
		Mofang.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "车主认证页");
	}
}
