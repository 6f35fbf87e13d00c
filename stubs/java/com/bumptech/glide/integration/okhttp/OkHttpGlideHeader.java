/*
 * Stand-in for the maker's addition to the served glide okhttp-integration,
 * com.bumptech.glide.integration.okhttp.OkHttpGlideHeader: a small working replacement. It is the
 * header set of a GlideUrl; the request type becomes a Cache-Control header, which the OkHttp client
 * behind OkHttpUrlLoader honours (FORCE_CACHE answers from its cache only, FORCE_NETWORK skips it).
 */
package com.bumptech.glide.integration.okhttp;

import com.bumptech.glide.load.model.Headers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OkHttpGlideHeader implements Headers {
    private final Map<String, String> headers;

    public OkHttpGlideHeader(Map<String, String> headers, RequestType requestType) {
        Map<String, String> all = new HashMap<String, String>();
        if (headers != null) {
            all.putAll(headers);
        }
        if (requestType == RequestType.FORCE_CACHE) {
            all.put("Cache-Control", "only-if-cached, max-stale=" + Integer.MAX_VALUE);
        } else if (requestType == RequestType.FORCE_NETWORK) {
            all.put("Cache-Control", "no-cache");
        }
        this.headers = Collections.unmodifiableMap(all);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OkHttpGlideHeader && headers.equals(((OkHttpGlideHeader) o).headers);
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    public enum RequestType {
        NONE, FORCE_CACHE, FORCE_NETWORK
    }
}
