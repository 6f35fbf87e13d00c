package cn.com.galtero.android.browser.module.personal.myvipcard;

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
import android.widget.LinearLayout;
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

public class MyVIPCardActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = MyVIPCardActivity.class.getSimpleName();

	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;

	private BaseWebView mWebView = null;
	private LinearLayout mProgressBar = null;
	private CustomExceptionView mExceptionView = null;
	/**
	 * Set by onReceivedError and onReceivedSslError and read in onPageFinished. It is cleared only
	 * when the exception view is tapped, so once set, every later page finish shows the exception
	 * view until the user retries.
	 */
	private boolean isError = false;
	/**
	 * Any message delivered to this handler makes the page run its ooxx() script function.
	 * mWebView must already be assigned by initView before a message arrives.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage (Message msg)
		{
			mWebView.loadUrl("javascript:ooxx()");
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_owner_approve_layout);
		initView();
		initData();
	}

	private void initView() {
		this.mTopTitleTV = (TextView) this.findViewById(R.id.top_banner_center_title);
		this.mTopBackIV = (ImageView) this.findViewById(R.id.top_banner_left_iv);
		this.mWebView = (BaseWebView) findViewById(R.id.car_owner_approve_webview);
		this.mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		this.mExceptionView.setOnClickListener(this);
		this.mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		this.mTopBackIV.setVisibility(View.VISIBLE);
		this.mTopBackIV.setOnClickListener(this);

		
		this.mTopTitleTV.setText(R.string.my_vip_card);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.d(TAG, "" + url);
				// A URL containing the marker is consumed by returning true, so the WebView does
				// not navigate and the photo picker opens instead. All other URLs go to
				// URIUtils.dispatchByUrl, and its return value decides whether the WebView loads
				// them itself.
				if (url.contains("pcautoclub://carowner-auth/")) {
					gotoAlbum();
					return true;
				}else{
					return URIUtils.dispatchByUrl(MyVIPCardActivity.this, view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG, "onPageStarted: " + url);
				// Shown on every page start and hidden again in onPageFinished, including after a
				// failed load.
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				Logs.e(TAG, "onReceivedError");
				// Only records the failure. The choice of which view to show is deferred to
				// onPageFinished, so it is made once, after loading ends.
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

				
				// The progress bar is hidden first so it never stays over either the page or the
				// exception view.
				mProgressBar.setVisibility(View.GONE);
				if (isError) {
					Logs.d(TAG, "isError == true");
					// 说明断网或者地址有问题，前端没有合适的html,只能显示Native层了
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					else
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				} else {
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}

	protected void loadJS(String json) {
		// The argument is inserted as-is into a javascript: URL, so it must already be a valid
		// JavaScript expression. For example, {"url":"a.jpg"} becomes
		// javascript:upcComplete({"url":"a.jpg"}).
		String js = "javascript:upcComplete(" + json + ")";
		mWebView.loadUrl(js);

		Logs.d(TAG, "js: " + js);

	}

	/**
	 * Expects input shaped like "<url>@<width>*<height>" and returns a JSON object holding only
	 * the part before the last '@'. For example, "a.jpg@100*200" gives {"url":"a.jpg"}. Only
	 * JSONException is caught, which yields ""; input without both '@' and '*' makes substring
	 * throw.
	 */
	private String pieceJson(String url) {
		String result = "";
		try {
			String width, height;
			width = url.substring(url.lastIndexOf("@") + 1, url.lastIndexOf("*"));
			height = url.substring(url.lastIndexOf("*") + 1);

			url = url.substring(0, url.lastIndexOf("@"));
			JSONObject jo = new JSONObject();
			jo.put("url", url);

			String json = jo.toString();

			Logs.d(TAG, "json: " + json);

			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 跳转到选择照片页面
	 */
	protected void gotoAlbum() {
		// An empty list means no photos are preselected, and maxCount 1 limits the picker to one
		// photo. Request code 0 is the value onActivityResult checks for.
		List<String> imgPathList = new ArrayList<String>();
		Intent intent = new Intent(this, PhotoListActivity.class);
		intent.putExtra("photoList", (Serializable) imgPathList);
		intent.putExtra("maxCount", 1);
		IntentUtils.startActivityForResult(this, intent, 0);
	}

	private void initData() {
		String url = HttpURLs.URL_CLUB_GET_SHIP_CARD;
		// The user id is applied to the base URL, and cookies are synced for that final URL before
		// loadUrl so the first request carries them.
		url = AccountUtils.parasUserId(getApplicationContext(), url);
		Logs.d(TAG, "url: " + url);
		mWebView.syncCookie(getApplicationContext(), url);
		mWebView.loadUrl(url);
	}
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		// Back steps through the page's history first and leaves the activity only when there is
		// no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()){
			 mWebView.goBack();
			 return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_banner_left_iv:
			// The banner back icon follows the same rule as the hardware back key, calling
			// customFinish only when the WebView cannot go back.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return;
			}
			customFinish();
			break;
		case R.id.exception_view:
			// The flag is cleared before reloading so that a successful reload hides the exception
			// view in onPageFinished.
			isError = false;
			mWebView.reload();
			break;

		default:
			break;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logs.d(TAG, "onActivityResult");

		// The result code is not checked. A missing Intent returns early, and only a non-empty
		// photo list is uploaded.
		if (requestCode == 0) {
			Logs.i(TAG, "照片集合");

			if (data == null) {
				return;
			}

			// 取回图片
			final List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
			Logs.d(TAG, "" + (null == tempList ? "null" : tempList.size()));
			if (null != tempList && tempList.size() > 0) {

				uploadPic(tempList);
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPic(final List<String> tempList) {
		CarAuthPicSender sender = new CarAuthPicSender();
		// onTotal shows a progress dialog. onSuccess() and both failure callbacks hide it, with a
		// toast on failure. onSuccess(Object) forwards a String result to the page, and results of
		// other types are ignored.
		sender.upLaod(tempList, new UploadListener() {

			@Override
			public void onTotal(int total) {
				DialogUtils.showProgressDialog(MyVIPCardActivity.this);
			}

			@Override
			public void onSuccess() {
				Logs.d(TAG, "onsuccess()");
				DialogUtils.hideProgressDialog();
			}

			@Override
			protected void onSuccess(Object obj) {
				Logs.d(TAG, "onsuccess(obj): " + obj);

				if (obj instanceof String) {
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
		// Paired with Mofang.onResume, which labels this screen as the member card page.
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "我的会员卡页");
	}
}
