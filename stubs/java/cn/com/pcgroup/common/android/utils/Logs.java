/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.Logs: a small
 * working replacement that logs through android.util.Log.
 */
package cn.com.pcgroup.common.android.utils;

import android.util.Log;

/**
 * 日志输出. d/v 级别只在 LogUtils.enableDebug() 之后输出.
 */
public class Logs {
	static boolean debug = false;

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (debug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
