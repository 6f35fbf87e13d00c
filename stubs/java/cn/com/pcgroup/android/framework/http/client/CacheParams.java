/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.CacheParams: a small working replacement. It tells
 * AsyncHttpClient.get which CacheManager store keeps the answer (1 = internal, 2 = external), for
 * how long, and whether to skip a cached answer (refresh).
 */
package cn.com.pcgroup.android.framework.http.client;

import cn.com.pcgroup.android.framework.cache.CacheManager;

public class CacheParams {
	final int cacheType;
	final int expireSeconds;
	final boolean refresh;

	public CacheParams(int cacheType, boolean refresh) {
		this(cacheType, CacheManager.DEFAULT_EXPIRE_SECONDS, refresh);
	}

	public CacheParams(int cacheType, int expireSeconds, boolean refresh) {
		this.cacheType = cacheType;
		this.expireSeconds = expireSeconds;
		this.refresh = refresh;
	}
}
