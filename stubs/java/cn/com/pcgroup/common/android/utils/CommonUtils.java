/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.CommonUtils: a small
 * working replacement (double-tap guard).
 */
package cn.com.pcgroup.common.android.utils;

import android.os.SystemClock;

public class CommonUtils {
	private static final long FAST_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/** 距上一次点击不足 500 毫秒时返回 true */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
