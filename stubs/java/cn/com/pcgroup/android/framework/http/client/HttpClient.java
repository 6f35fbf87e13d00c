/*
 * Stand-in for the maker's framework class cn.com.pcgroup.android.framework.http.client.HttpClient:
 * a small working replacement (builds a GET url from RequestParams).
 */
package cn.com.pcgroup.android.framework.http.client;

public class HttpClient {

	/** 把参数接在 url 后面: 已有查询串时用 &, 否则用 ? */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null || params.params.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + params.toString();
	}
}
