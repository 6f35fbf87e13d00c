/*
 * Stand-in for the maker's Mofang analytics SDK (com.velrelin). Analytics records nothing. The device id is a
 * random id made once on this machine and kept in the "mofang" preferences; the app key is derived from the
 * package name, so both stay the same from run to run.
 */
package com.velrelin.android.basic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Mofang {
	private static final String PREFS = "mofang";

	public static void onResume(Activity activity, String pageName) {
		remember(activity);
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onNotificationClick(Context context, String notificationId) {
	}

	public static void onNotificationReceive(Context context, String msgId) {
	}

	public static void sendDataInBackground(Context context, boolean exit) {
	}

	/** No crash reports are collected; the call only fills MFStatInfo. */
	public static void enableCrashCollector(Context context) {
		remember(context);
	}

	/** Null without a context. */
	public static synchronized String getDevId(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String devId = prefs.getString("dev_id", null);
		if (devId == null) {
			devId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("dev_id", devId).commit();
		}
		MFStatInfo.put("dev_id", devId);
		return devId;
	}

	public static String getAppKey(Context context) {
		return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
	}

	/** Keeps the device id and the app's version name where MFStatInfo reads them. */
	private static void remember(Context context) {
		if (context == null) {
			return;
		}
		getDevId(context);
		try {
			MFStatInfo.put("app_ver", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// no version known: readers get their default
		}
	}
}
