package cn.com.galtero.android.browser.module.discovery;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.webview.BaseWebViewClient;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenWebActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = FullScreenWebActivity.class.getSimpleName();
	private static final String VIOLATION_SEARCH = HttpURLs.VIOLATION_SEARCH;
	private static final String VIOLATION_INFO = HttpURLs.VIOLATION_INFO;

	private String mUrl;

	private RelativeLayout mTopRlt = null;
	private TextView mTitleTv = null;
	private ImageView mBack = null;
	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private LinearLayout progressBar = null;
	private CustomExceptionView mExceptionView = null;
	/**
	 * Holds an error until the next onPageStarted, so a reload that succeeds clears the exception
	 * view again.
	 */
	private boolean isError = false;// 页面是否加载出错

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_queries_layout);
		// An empty or missing extra falls back to the search page, so mUrl is set before initView
		// loads it.
		if (getIntent() != null) {
			mUrl = getIntent().getStringExtra("url");
			if (TextUtils.isEmpty(mUrl)) {
				mUrl = VIOLATION_SEARCH;
			}
		}
		initView();
	}

	private void initView() {
		mTopRlt = (RelativeLayout) findViewById(R.id.app_top_banner_content);
		mBack = (ImageView) findViewById(R.id.title_left_iv);
		mTitleTv = (TextView) findViewById(R.id.title_center_tv);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView = (BaseWebView) findViewById(R.id.information_ad_webview);
		mWebView.setProgressBar(mWebViewPb);
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);

		mExceptionView.setOnClickListener(this);
		mBack.setVisibility(View.VISIBLE);
		mTitleTv.setText("违章查询");
        // Cookies are synced before loadUrl so the first request already carries them.
        mWebView.syncCookie(this, mUrl);
		// Subtracts 38 pixels and 50 dp converted to pixels from the screen height; if that
		// conversion gives 150, a 1920-pixel screen leaves 1920 - 38 - 150 = 1732.
		mWebView.getLayoutParams().height = Env.screenHeight - 38 - DisplayUtils.convertDIP2PX(getApplicationContext(), 50.0F);
		mWebView.loadUrl(mUrl);
		Logs.i(TAG, mUrl);
		mBack.setOnClickListener(this);
		mWebView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView does not load an intercepted link itself; other
				// links fall through to BaseWebViewClient's decision.
				boolean result = true;
				Logs.i(TAG, "*********" + url);
				// contains, not startsWith, so the marker may sit anywhere in the link, and
				// replace removes every occurrence of it.
				if (url.contains("pcaction://webview_searchInf")) {
					final String urlApp = url.replace("pcaction://webview_searchInf", "");
					// Takes the text between "shopSign=" (8 letters plus '=', hence +9) and the
					// next '&'. For "?shopSign=abc&x=1" this gives "abc". Without a following '&'
					// the value runs to the end, and without "shopSign" it is empty.
					final int signStart = urlApp.indexOf("shopSign");
					final int signEnd = signStart < 0 ? -1 : urlApp.indexOf("&", signStart);
					final String shopSign = signStart < 0 ? "" : urlApp.substring(signStart + 9, signEnd < 0 ? urlApp.length() : signEnd);
					final String surl = HttpURLs.VIOLATION_INFO != null ? HttpURLs.VIOLATION_INFO + urlApp : VIOLATION_INFO + urlApp;
					progressBar.setVisibility(View.VISIBLE);
					Logs.i(TAG, surl);

					final CacheParams params = new CacheParams(1, true);
					GalteRoHttpUtils.getString(FullScreenWebActivity.this, surl, new GalteRoHttpCallBack(FullScreenWebActivity.this) {
						@Override
						public void onFailure(int errorType, Exception e) {
							super.onFailure(errorType, e);
							progressBar.setVisibility(View.INVISIBLE);
							ToastUtils.show(getApplicationContext(), "查询失败!", Toast.LENGTH_SHORT);
						}

						@Override
						public Object doInBackground(HttpManager.PCResponse response) {
							// Returns nothing, so onResponse reads and parses the raw response
							// text itself.
							return null;
						}

						@Override
						public void onResponse(Object data, HttpManager.PCResponse response) {
							progressBar.setVisibility(View.INVISIBLE);
							try {
								JSONObject jsonObject = new JSONObject(response.getResponse());
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								// Only code -1 gives visible feedback; any other code only hides
								// the spinner.
								if (code == -1) {
									showMesDialog(msg);
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or lacks "code" or "msg", is treated
								// as a result page and opened in FullScreenWebViewActivity with
								// the decoded shopSign as its title.
								Bundle bundle = new Bundle();
								try {
									bundle.putString("title", URLDecoder.decode(shopSign, "UTF-8"));
									bundle.putString("url", surl);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								IntentUtils.startActivity(FullScreenWebActivity.this, FullScreenWebViewActivity.class, bundle);
							}
						}
					});
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				isError = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
				if (isError) {
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					mExceptionView.setEnableVisibile(false);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Only records the failure; the exception view is shown once onPageFinished runs.
				progressBar.setVisibility(View.INVISIBLE);
				isError = true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				progressBar.setVisibility(View.INVISIBLE);
				isError = true;
			}
		});
	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap, so only the OK button closes it;
	 * its title is a single space.
	 */
	private void showMesDialog(String typeMes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" ").setIcon(R.drawable.warning_notification).setMessage(typeMes);
		builder.setPositiveButton("确定", null);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// Back goes to the previous WebView page while there is history, and otherwise leaves the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "违章查询页");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else
				onBackPressed();
			break;
		case R.id.exception_view:
			// The reload fires onPageStarted, which clears isError before the page is checked
			// again.
			mWebView.reload();
			break;
		default:
			break;
		}
	}
}
