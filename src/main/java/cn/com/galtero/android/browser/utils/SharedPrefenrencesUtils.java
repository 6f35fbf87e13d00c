/*
 * Saves and loads strings by key in one private file shared by all callers, so two screens that
 * use the same key overwrite each other.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

/**
 * Keeps small strings the user typed (e.g. name and phone of a price enquiry) for the next time.
 */
public class SharedPrefenrencesUtils {

	private static final String FILE = "user_input";

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * def comes back whenever the key has never been saved.
	 */
	public static String load(Context context, String key, String def) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def);
	}
}
