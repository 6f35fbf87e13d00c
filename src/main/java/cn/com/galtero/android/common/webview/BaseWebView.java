package cn.com.galtero.android.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.config.URLHeader;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * The app's WebView: JavaScript and DOM storage on, the app's js interface
 * (WebViewJavaScriptSInterface, as "appInterface"), links kept in the view (BaseWebViewClient),
 * the load progress shown on the bar given to setProgressBar, and the login session handed to
 * the app's own pages as a cookie by syncCookie.
 */
public class BaseWebView extends WebView {

	private static final String TAG = BaseWebView.class.getSimpleName();

	/** Pages whose domains are the app's own: the passport's, and the portal's club pages. */
	private static final String[] OWN_PAGES = { URLHeader.URL_PASSPORT3_PREFIX, HttpURLs.OFFICE_CLUB_URL };

	private ProgressBar mProgressBar = null;

	public BaseWebView(Context context) {
		super(context);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init(Context context) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		addJavascriptInterface(new WebViewJavaScriptSInterface(context.getApplicationContext()), "appInterface");
		setWebViewClient(new BaseWebViewClient());
		// A screen that sets its own WebChromeClient updates its bar itself.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (mProgressBar != null) {
					mProgressBar.setProgress(newProgress);
					mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	/**
	 * Sets the session cookie of the logged-in account for the host of url, before url is
	 * loaded, so the page sees the same login as the app. The cookie name follows
	 * Config.needOnline as the app's own requests do. Nothing is set when no one is logged in,
	 * nor for a host outside the domains of OWN_PAGES.
	 */
	public void syncCookie(Context context, String url) {
		if (TextUtils.isEmpty(url) || !isOwnHost(Uri.parse(url).getHost())
				|| !AccountUtils.isLogin(context)) {
			return;
		}
		String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, (Config.needOnline ? "common_session_id=" : "common_session_id1=")
				+ sessionId + "; path=/");
		cookieManager.flush();
		Logs.d(TAG, "syncCookie: " + url);
	}

	/** Whether host lies in the domain (the host less its first label) of one of OWN_PAGES. */
	private static boolean isOwnHost(String host) {
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		for (String page : OWN_PAGES) {
			String ownHost = Uri.parse(page).getHost();
			if (host.endsWith(ownHost.substring(ownHost.indexOf('.')))) {
				return true;
			}
		}
		return false;
	}
}
