/* Stand-in for the Mofang SDK's log helper (com.velrelin): writes to the Android log. */
package com.velrelin.android.basic;

import android.util.Log;

public class LogUtils {
	public static void writeLog(String msg) {
		Log.d("Mofang", "" + msg);
	}
}
