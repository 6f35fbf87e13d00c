/*
 * Sends JSON GET and POST requests through the AsyncHttpClient from getHttpClientInstance. Each
 * request carries the device id, version code and APP tag as headers, plus a session cookie where
 * one is given. GET answers pass through toJsonHandler, which drops null bodies and routes
 * failures to the JsonHttpHandler, whose default onFailure turns the exception into a toast via
 * exceptionHandler. The _forId1/_forid1 methods always name the cookie common_session_id1, while
 * getJson and postJson pick the name from Config.needOnline. The overloads without a sessionId
 * take it from the logged-in account.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;

import com.velrelin.android.basic.Mofang;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDownloadUtils {

	public static final String APP = "PCAUTO_CLUB_ANDR";

	public static void postJson_forId1(Context context, String url, String sessionId1,
			RequestParams request,String contentType,final JsonHttpResponseHandler handler) {
		Map<String, String> headers = appHeaders(context);
		// The cookie is added even when sessionId1 is null or empty, unlike every other method
		// here, which skips it in that case.
		headers.put("Cookie", "common_session_id1=" + sessionId1);
		AsyncHttpClient.getHttpClientInstance().setTimeout(20000);
		// The inline adapter forwards a success only when both handler and body are non-null, and
		// forwards every failure when a handler exists. It calls the framework handler's onFailure
		// rather than exceptionHandler.
		AsyncHttpClient.getHttpClientInstance().post(context, url, headers,
				request, contentType, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (handler != null && response != null) {
							handler.onSuccess(statusCode, response);
						}

					}

					@Override
					public void onSuccess(int statusCode, JSONArray response) {
						if (handler != null && response != null) {
							handler.onSuccess(statusCode, response);
						}
					}

					@Override
					public void onFailure(Throwable e, String response) {
						if (handler != null) {
							handler.onFailure(e, response);
						}
					}
				});
	}

	public static void getJson_forid1(final Context context, String url,
			String sessionId, CacheParams params,
			final JsonHttpHandler handler) {
		Map<String, String> headers = appHeaders(context);
		if (sessionId != null && sessionId.length() > 0) {
			headers.put("Cookie", "common_session_id1=" + sessionId);
		}
		AsyncHttpClient.getHttpClientInstance().get(context, url, headers, null,
				params, toJsonHandler(context, handler));
	}

	/**
	 * GET with the logged-in user's session cookie (none when logged out).
	 */
	public static void getJson(Context context, String url, CacheParams params,
			JsonHttpHandler handler) {
		getJson(context, url, loginSessionId(context), params, handler);
	}

	/**
	 * GET with the app headers and, for a non-empty sessionId, the session cookie named as in
	 * GalteRoHttpUtils (Config.needOnline).
	 */
	public static void getJson(Context context, String url, String sessionId,
			CacheParams params, JsonHttpHandler handler) {
		Map<String, String> headers = appHeaders(context);
		if (sessionId != null && sessionId.length() > 0) {
			headers.put("Cookie", sessionCookie(sessionId));
		}
		AsyncHttpClient.getHttpClientInstance().get(context, url, headers, null,
				params, toJsonHandler(context, handler));
	}

	/** The framework's handler that hands a non-null answer, or a failure, on to a JsonHttpHandler. */
	private static JsonHttpResponseHandler toJsonHandler(final Context context, final JsonHttpHandler handler) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (handler != null && response != null) {
					handler.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				if (handler != null && response != null) {
					handler.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {
				if (handler != null) {
					// Passing the context on lets the default JsonHttpHandler.onFailure show the
					// matching toast.
					handler.onFailure(context, e, response);
				}
			}
		};
	}

	/**
	 * POST with the logged-in user's session cookie; the answer goes to the handler as it is.
	 */
	public static void postJson(Context context, String url, RequestParams request,
			String contentType, JsonHttpResponseHandler handler) {
		postJson(context, url, loginSessionId(context), request, contentType, handler);
	}

	public static void postJson(Context context, String url, String sessionId,
			RequestParams request, String contentType, JsonHttpResponseHandler handler) {
		Map<String, String> headers = appHeaders(context);
		if (sessionId != null && sessionId.length() > 0) {
			headers.put("Cookie", sessionCookie(sessionId));
		}
		// A null handler is replaced by a new JsonHttpResponseHandler, so the client is never
		// given null.
		AsyncHttpClient.getHttpClientInstance().post(context, url, headers, request,
				contentType, handler != null ? handler : new JsonHttpResponseHandler());
	}

	/**
	 * Builds a fresh map on each call, so a caller can add its cookie without touching other
	 * requests; the "" + form turns the device id and version code into strings.
	 */
	private static Map<String, String> appHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Appsession", "" + Mofang.getDevId(context));
		headers.put("Version", "" + Env.versionCode);
		headers.put("App", APP);
		return headers;
	}

	private static String sessionCookie(String sessionId) {
		// Example: with needOnline true and id abc the header is common_session_id=abc; with it
		// false, it is common_session_id1=abc.
		return (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId;
	}

	private static String loginSessionId(Context context) {
		return AccountUtils.getLoginAccount(context).getSessionId();
	}

	/**
	 * Json处理器
	 * 
	 */
	public static abstract class JsonHttpHandler {
		/**
		 * 加载json对象直接回调
		 */
		public void onSuccess(int statusCode, JSONObject jsonObject) {

		}

		/**
		 * 加载json数组回调
		 */
		public void onSuccess(int statusCode, JSONArray jsonArray) {

		}

		/**
		 * 加载Json失败回调
		 */
		public void onFailure(Context context, Throwable e, String response) {
			exceptionHandler(context, e);
		}
	}

	/**
	 * Callback for string answers: subclasses must implement onSuccess, while onFailure defaults
	 * to the same toast handling as JsonHttpHandler.
	 */
	public static abstract class AsyncHttpHandler {
		/**
		 * 加载请求成功返回Json字符串
		 * 
		 * @param statusCode
		 */
		public abstract void onSuccess(int statusCode, String response);

		/**
		 * 加载失败回调
		 * 
		 * @param e
		 */
		public void onFailure(Context context, Throwable e, String response) {
			exceptionHandler(context, e);
		}
	}

	/**
	 * 统一处理网络异常
	 * 
	 * @param e
	 */
	public static void exceptionHandler(final Context context, Throwable e) {
		// Picks a toast by exception type. JSON parse errors and any unlisted type show the
		// load-failure toast, a NullPointerException shows the get-data-failure toast, and
		// unknown-host or socket errors show the network toast. Other IOException types fall to
		// the last branch.
		if (e instanceof JSONException) {
			ToastUtils.showLoadFailure(context);
		} else if (e instanceof NullPointerException) {
			ToastUtils.getDataFailure(context);
		} else if (e instanceof UnknownHostException) {
			ToastUtils.showNetworkException(context);
		} else if (e instanceof SocketException) {
			ToastUtils.showNetworkException(context);
		} else {
			ToastUtils.showLoadFailure(context);
		}
	}
}
