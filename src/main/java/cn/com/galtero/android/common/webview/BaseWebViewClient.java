/*
 * Passes each link followed inside a BaseWebView to that view's syncCookie with the target url,
 * then returns false so the WebView loads the url itself.
 */
package cn.com.galtero.android.common.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: a link followed in a BaseWebView carries the login session too.
 */
public class BaseWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (view instanceof BaseWebView) {
			((BaseWebView) view).syncCookie(view.getContext(), url);
		}
		return false;
	}
}
