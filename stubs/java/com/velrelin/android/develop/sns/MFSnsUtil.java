/*
 * Stand-in for the Mofang SDK's open-platform helpers (com.velrelin). Social login is not available, so no
 * platform is ever authorised; the share choice per platform is kept in the "mf_sns" preferences.
 */
package com.velrelin.android.develop.sns;

import android.content.Context;

public class MFSnsUtil {
	private static final String PREFS = "mf_sns";

	public static boolean isAuthorized(Context context, int platform) {
		return false;
	}

	public static MFSnsUser getOpenUser(Context context, int platform) {
		return null;
	}

	/** Nothing is authorised, so logging out only forgets the platform choice. */
	public static boolean loginOut(Context context, int platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.remove("selected_" + platform).commit();
	}

	public static void savePlatformSelected(Context context, int platform, String state) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("selected_" + platform, state).commit();
	}
}
