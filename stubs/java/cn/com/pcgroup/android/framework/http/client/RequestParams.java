/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.RequestParams: a small working replacement holding
 * request parameters in insertion order (and, optionally, the cache settings of a GET).
 */
package cn.com.pcgroup.android.framework.http.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	final CacheParams cacheParams;

	public RequestParams() {
		cacheParams = null;
	}

	/** 同 CacheParams(cacheType, refresh), 仅对 GET 请求起作用 */
	public RequestParams(int cacheType, boolean refresh) {
		cacheParams = new CacheParams(cacheType, refresh);
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** 以 UTF-8 编码的 key=value&key=value 形式 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
