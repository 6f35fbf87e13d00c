/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.module.http.HttpManager: a small
 * working replacement over OkHttp 2 (which honours the JVM proxy settings). Callbacks run on an
 * OkHttp worker thread (RequestCallBackHandler hands the result on to its own thread). Successful
 * GET answers are kept by URL in the disk cache of CacheManager (store 1, the app's cache dir):
 * FORCE_NETWORK always asks the network; NETWORK_FIRST falls back to the cached answer when the
 * network fails and then reports a NetworkFirstException; CACHE_FIRST uses an unexpired cached
 * answer and asks the network only without one.
 */
package cn.com.pc.framwork.module.http;

import cn.com.pcgroup.android.framework.cache.CacheManager;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final int CACHE_STORE = 1;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpManager() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        client.setWriteTimeout(20, TimeUnit.SECONDS);
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** 取消该 tag 下的请求, 被取消的请求不再回调 */
    public static void cancelRequest(String tag) {
        getInstance().client.cancel(tag);
    }

    public void asyncRequest(String url, RequestCallBack callBack, RequestType requestType, String tag) {
        asyncRequest(url, callBack, requestType, RequestMode.GET, tag, null, null);
    }

    /** GET 的参数接在 url 后面, POST 的参数按表单提交 */
    public void asyncRequest(String url, final RequestCallBack callBack, final RequestType requestType,
                             RequestMode requestMode, String tag, Map<String, String> headers,
                             Map<String, String> params) {
        final boolean get = requestMode != RequestMode.POST;
        final String fullUrl = get ? withQuery(url, params) : url;
        final Request request;
        try {
            request = newRequest(fullUrl, tag, headers, get ? null : formBody(params));
        } catch (RuntimeException e) {
            failLater(callBack, e);
            return;
        }
        if (get && requestType == RequestType.CACHE_FIRST) {
            client.getDispatcher().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    byte[] cached = CacheManager.getCache(fullUrl, CACHE_STORE);
                    if (cached != null) {
                        deliver(callBack, new PCResponse(new String(cached, UTF_8), null, 200));
                    } else {
                        send(request, callBack, requestType, fullUrl, false);
                    }
                }
            });
        } else {
            send(request, callBack, requestType, get ? fullUrl : null, false);
        }
    }

    /** 回调中的 PCResponse 带输入流(getInputStream)和响应头, 不缓存 */
    public void asyncRequestForInputStream(String url, RequestCallBack callBack, RequestMode requestMode,
                                           String tag, Map<String, String> headers, Map<String, String> params) {
        boolean get = requestMode != RequestMode.POST;
        try {
            Request request = newRequest(get ? withQuery(url, params) : url, tag, headers,
                    get ? null : formBody(params));
            send(request, callBack, RequestType.FORCE_NETWORK, null, true);
        } catch (RuntimeException e) {
            failLater(callBack, e);
        }
    }

    /** multipart 上传: 文件放在 fileKey 字段, 文件名 fileName, 其余参数作为普通字段 */
    public void asyncRequestWithFile(String fileKey, String fileName, String url, RequestCallBack callBack,
                                     RequestMediaType mediaType, File file, String tag,
                                     Map<String, String> headers, Map<String, String> params) {
        try {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            multipart.addFormDataPart(fileKey, fileName,
                    RequestBody.create(MediaType.parse(mediaType.mimeType), file));
            send(newRequest(url, tag, headers, multipart.build()), callBack, RequestType.FORCE_NETWORK, null, false);
        } catch (RuntimeException e) {
            failLater(callBack, e);
        }
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        boolean empty = true;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                    empty = false;
                }
            }
        }
        return empty ? RequestBody.create(null, new byte[0]) : form.build();
    }

    private static Request newRequest(String url, String tag, Map<String, String> headers, RequestBody postBody) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        if (postBody != null) {
            builder.post(postBody);
        }
        return builder.build();
    }

    /** cacheKey 为 null 时不读写缓存 */
    private void send(Request request, final RequestCallBack callBack, final RequestType requestType,
                      final String cacheKey, final boolean stream) {
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                if (!call.isCanceled()) {
                    fail(callBack, requestType, cacheKey, e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody body = response.body();
                byte[] bytes = body.bytes();
                if (!response.isSuccessful() && requestType == RequestType.NETWORK_FIRST
                        && deliverCached(callBack, cacheKey, new IOException("HTTP " + response.code()))) {
                    return;
                }
                Map<String, List<String>> headers = toMap(response.headers());
                PCResponse pcResponse;
                if (stream) {
                    pcResponse = new PCResponse(null, headers, new ByteArrayInputStream(bytes), response.code());
                } else {
                    MediaType type = body.contentType();
                    String text = new String(bytes, type != null ? type.charset(UTF_8) : UTF_8);
                    if (response.isSuccessful() && cacheKey != null) {
                        CacheManager.putCache(cacheKey, text.getBytes(UTF_8), CACHE_STORE,
                                CacheManager.DEFAULT_EXPIRE_SECONDS);
                    }
                    pcResponse = new PCResponse(text, headers, response.code());
                }
                deliver(callBack, pcResponse);
            }
        });
    }

    private static Map<String, List<String>> toMap(Headers headers) {
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            List<String> values = map.get(headers.name(i));
            if (values == null) {
                values = new ArrayList<String>();
                map.put(headers.name(i), values);
            }
            values.add(headers.value(i));
        }
        return map;
    }

    /** 处理回调时抛出的运行时异常(如解析出错)按失败回调 */
    private static void deliver(RequestCallBack callBack, PCResponse response) {
        if (callBack == null) {
            return;
        }
        try {
            callBack.onReceiveResponse(response);
        } catch (RuntimeException e) {
            callBack.onReceiveFailure(e);
        }
    }

    private static void fail(RequestCallBack callBack, RequestType requestType, String cacheKey, Exception e) {
        if (requestType == RequestType.NETWORK_FIRST && deliverCached(callBack, cacheKey, e)) {
            return;
        }
        if (callBack != null) {
            callBack.onReceiveFailure(e);
        }
    }

    /** NETWORK_FIRST: 有缓存时先回调缓存内容, 再报告 NetworkFirstException */
    private static boolean deliverCached(RequestCallBack callBack, String cacheKey, Exception cause) {
        byte[] cached = cacheKey == null ? null : CacheManager.getCacheIgnoreExpire(cacheKey);
        if (cached == null) {
            return false;
        }
        deliver(callBack, new PCResponse(new String(cached, UTF_8), null, 200));
        if (callBack != null) {
            callBack.onReceiveFailure(new NetworkFirstException(cause));
        }
        return true;
    }

    private void failLater(final RequestCallBack callBack, final Exception e) {
        client.getDispatcher().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReceiveFailure(e);
                }
            }
        });
    }

    /** 在 OkHttp 的工作线程回调 */
    public interface RequestCallBack {
        void onReceiveResponse(PCResponse response);

        void onReceiveFailure(Exception exception);
    }

    public static class PCResponse {
        private final String response;
        private final Map<String, List<String>> headers;
        private final InputStream inputStream;
        private final int code;

        public PCResponse(String response, Map<String, List<String>> headers, int code) {
            this(response, headers, null, code);
        }

        PCResponse(String response, Map<String, List<String>> headers, InputStream inputStream, int code) {
            this.response = response;
            this.headers = headers;
            this.inputStream = inputStream;
            this.code = code;
        }

        public String getResponse() {
            return response;
        }

        public int getCode() {
            return code;
        }

        /** 响应头, 名称不分大小写; 缓存的响应为 null */
        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        @Override
        public String toString() {
            return "PCResponse{code=" + code + ", response=" + response + "}";
        }
    }

    public enum RequestType {
        FORCE_NETWORK, NETWORK_FIRST, CACHE_FIRST
    }

    public enum RequestMode {
        GET, POST
    }

    public enum RequestMediaType {
        IMAGE_JPG("image/jpeg");

        final String mimeType;

        RequestMediaType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /** 每次请求完成后收到请求, 响应和耗时(毫秒) */
    public interface InterceptorCallBack {
        void onIntercept(Request request, Response response, long tookMillis);
    }

    public static class LoggingInterceptor implements Interceptor {
        private final InterceptorCallBack callBack;

        public LoggingInterceptor(InterceptorCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.nanoTime();
            Response response = chain.proceed(request);
            callBack.onIntercept(request, response, (System.nanoTime() - start) / 1000000);
            return response;
        }
    }
}
