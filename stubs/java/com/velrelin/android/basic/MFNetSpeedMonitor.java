/* Stand-in for the Mofang SDK's page-speed monitor (com.velrelin): analytics, so it records nothing. */
package com.velrelin.android.basic;

import android.content.Context;

public class MFNetSpeedMonitor {
	public static void start(Context context, String url) {
	}

	public static void webViewEnd(Context context, String url, int code) {
	}
}
