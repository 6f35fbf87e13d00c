/*
 * Reads the push switch from SettingSaveUtil and reports it to Mofang as an event.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import com.velrelin.android.basic.Mofang;

/**
 * The push switch, and its statistics event.
 */
public class PushStatusUtils {

	/** Whether the user has push notifications on (settings ▸ push). */
	public static boolean getPushStatus(Context context) {
		return SettingSaveUtil.getPushStatus(context);
	}

	/** Reports whether push is on. */
	public static void pushCounter(Context context) {
		if (context != null) {
			// The event is "push_status" with the label "on" or "off", and nothing is reported for
			// a null context.
			Mofang.onEvent(context, "push_status", getPushStatus(context) ? "on" : "off");
		}
	}
}
