/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.PreferencesUtils: a
 * small working replacement over SharedPreferences (file name, key, default).
 */
package cn.com.pcgroup.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getPreference(Context context, String file, String key, String def) {
		return prefs(context, file).getString(key, def);
	}

	public static int getPreference(Context context, String file, String key, int def) {
		return prefs(context, file).getInt(key, def);
	}

	public static long getPreference(Context context, String file, String key, long def) {
		return prefs(context, file).getLong(key, def);
	}

	public static boolean getPreference(Context context, String file, String key, boolean def) {
		return prefs(context, file).getBoolean(key, def);
	}

	public static void setPreferences(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).apply();
	}

	public static void setPreferences(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).apply();
	}

	public static void setPreferences(Context context, String file, String key, long value) {
		prefs(context, file).edit().putLong(key, value).apply();
	}

	public static void setPreferences(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).apply();
	}

	public static void clearPreference(Context context, String file) {
		prefs(context, file).edit().clear().apply();
	}
}
