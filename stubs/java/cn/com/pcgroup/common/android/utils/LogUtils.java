/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.LogUtils: a small
 * working replacement (turns on the debug and verbose output of Logs).
 */
package cn.com.pcgroup.common.android.utils;

public class LogUtils {

	public static void enableDebug() {
		Logs.debug = true;
	}
}
