/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler: a small working
 * replacement. AsyncHttpClient calls it on the main thread: a 2xx answer goes to
 * onSuccess(int, String), anything else (and network errors) to onFailure(Throwable, String).
 */
package cn.com.pcgroup.android.framework.http.client;

import java.io.IOException;

public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	/** 主线程回调入口 */
	void sendResponse(int statusCode, String content) {
		if (statusCode >= 200 && statusCode < 300) {
			onSuccess(statusCode, content);
		} else {
			onFailure(new IOException("HTTP " + statusCode), content);
		}
	}
}
