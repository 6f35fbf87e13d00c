/*
 * Shows one web page full screen. onCreate reads the parameter object from the extras and closes
 * at once when it or its address is missing. Otherwise it sets the orientation and layout, hands
 * the login cookie to the address, then loads it. Links go through the app's URL dispatcher, back
 * walks the page history before leaving, and resume and pause report the page name to the
 * statistics library.
 */
package cn.com.galtero.android.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PullScreenWebView;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.webview.BaseWebViewClient;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

/**
 * 全屏网页 (no title bar), started by PullScreenWebView.startFullscreenWebView: "adParam" gives
 * the address and the orientation (orient=1 in its query turns the screen to landscape),
 * "mofangPath" the page name for the statistics. The close button or back past the first page
 * closes it.
 */
public class PullScreenWebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = PullScreenWebViewActivity.class.getSimpleName();

	private BaseWebView mWebView = null;
	private String mMofangPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle gives a null param, which the check below handles.
		PullScreenWebView.PullScreenParam param = bundle == null ? null
				: (PullScreenWebView.PullScreenParam) bundle.getSerializable("adParam");
		// After finish the method returns before setContentView, so mWebView stays null;
		// onBackPressed checks for that.
		if (param == null || TextUtils.isEmpty(param.getAdUrl())) {
			finish();
			return;
		}
		mMofangPath = bundle.getString("mofangPath");
		// Set before the layout is inflated; any other orient value keeps the default orientation.
		if (param.getOrient() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.pullscreen_webview_layout);
		findViewById(R.id.quit).setOnClickListener(this);
		mWebView = (BaseWebView) findViewById(R.id.webview);
		mWebView.setProgressBar((ProgressBar) findViewById(R.id.webview_pb));
		// Replaces the client that BaseWebView installed in init with one that routes links
		// through dispatchByUrl.
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The app's own links open their screens; other pages stay here.
				mWebView.syncCookie(PullScreenWebViewActivity.this, url);
				// The cookie is set before dispatching, so a page that stays in this view is
				// requested with the login.
				return URIUtils.dispatchByUrl(PullScreenWebViewActivity.this, mWebView, url);
			}
		});
		String url = param.getAdUrl();
		Logs.d(TAG, "url = " + url);
		// Cookie first, then load, so the first request already carries the session.
		mWebView.syncCookie(this, url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quit) {
			customFinish();
		}
	}

	@Override
	public void onBackPressed() {
		// Each back press goes one page back until there is no history, then the screen closes.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			customFinish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty mofangPath falls back to "全屏网页".
		Mofang.onResume(this, TextUtils.isEmpty(mMofangPath) ? "全屏网页" : mMofangPath);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
