/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.AsyncHttpClient: a small working replacement over
 * OkHttp 2 (which honours the JVM proxy settings). Handlers are called on the main thread; GET
 * answers are kept in CacheManager when CacheParams are given.
 */
package cn.com.pcgroup.android.framework.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.pcgroup.android.framework.cache.CacheManager;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncHttpClient {
	private static final int DEFAULT_TIMEOUT = 20 * 1000;
	private static AsyncHttpClient instance;

	private final OkHttpClient client;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AsyncHttpClient(OkHttpClient client) {
		this.client = client;
	}

	public static synchronized AsyncHttpClient getHttpClientInstance() {
		if (instance == null) {
			instance = new AsyncHttpClient(new OkHttpClient());
			instance.setTimeout(DEFAULT_TIMEOUT);
		}
		return instance;
	}

	/** 同样设置、但只用 threads 个线程发请求的客户端 */
	public AsyncHttpClient getHttpClientAndFixedThreadPool(int threads) {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		OkHttpClient copy = client.clone();
		copy.setDispatcher(new Dispatcher(pool));
		return new AsyncHttpClient(copy);
	}

	public void setTimeout(int timeout) {
		client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
	}

	public void get(Context context, String url, CacheParams cacheParams,
			AsyncHttpResponseHandler handler) {
		get(context, url, null, null, cacheParams, handler);
	}

	/** refresh 为 false 时先用未过期的缓存, 否则请求网络并把 2xx 的结果存入缓存 */
	public void get(Context context, String url, Map<String, String> headers,
			RequestParams params, CacheParams cacheParams, final AsyncHttpResponseHandler handler) {
		final String fullUrl = HttpClient.getUrlWithQueryString(url, params);
		final CacheParams cache = cacheParams != null ? cacheParams
				: params != null ? params.cacheParams : null;
		final Request request;
		try {
			request = newRequest(fullUrl, headers).get().build();
		} catch (RuntimeException e) {
			sendFailure(handler, e);
			return;
		}
		if (cache == null || cache.refresh) {
			send(request, handler, cache, fullUrl);
			return;
		}
		client.getDispatcher().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				byte[] cached = CacheManager.getCache(fullUrl, cache.cacheType);
				if (cached != null) {
					sendResponse(handler, 200, utf8(cached));
				} else {
					send(request, handler, cache, fullUrl);
				}
			}
		});
	}

	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		post(context, url, null, params, null, handler);
	}

	/** contentType 为 null 时按表单提交, 否则以该类型发送编码后的参数 */
	public void post(Context context, String url, Map<String, String> headers,
			RequestParams params, String contentType, AsyncHttpResponseHandler handler) {
		RequestBody body;
		if (contentType != null) {
			body = RequestBody.create(MediaType.parse(contentType),
					params == null ? "" : params.toString());
		} else if (params == null || params.params.isEmpty()) {
			body = RequestBody.create(null, new byte[0]);
		} else {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> entry : params.params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			body = form.build();
		}
		try {
			send(newRequest(url, headers).post(body).build(), handler, null, null);
		} catch (RuntimeException e) {
			sendFailure(handler, e);
		}
	}

	@Deprecated
	public void post(String url, Map<String, String> headers, RequestParams params,
			String contentType, AsyncHttpResponseHandler handler) {
		post(null, url, headers, params, contentType, handler);
	}

	private static Request.Builder newRequest(String url, Map<String, String> headers) {
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
		return builder;
	}

	private void send(Request request, final AsyncHttpResponseHandler handler,
			final CacheParams cache, final String cacheKey) {
		final Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request r, IOException e) {
				if (!call.isCanceled()) {
					sendFailure(handler, e);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String content = response.body().string();
				if (cache != null && response.isSuccessful()) {
					CacheManager.putCache(cacheKey, content.getBytes("UTF-8"),
							cache.cacheType, cache.expireSeconds);
				}
				sendResponse(handler, response.code(), content);
			}
		});
	}

	private void sendResponse(final AsyncHttpResponseHandler handler, final int code,
			final String content) {
		if (handler == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.sendResponse(code, content);
			}
		});
	}

	private void sendFailure(final AsyncHttpResponseHandler handler, final Throwable error) {
		if (handler == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure(error, null);
			}
		});
	}

	private static String utf8(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
