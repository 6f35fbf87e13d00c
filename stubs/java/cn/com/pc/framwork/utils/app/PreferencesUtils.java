/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.utils.app.PreferencesUtils: a small
 * working replacement over SharedPreferences (file name, key, default).
 */
package cn.com.pc.framwork.utils.app;

import android.content.Context;

public class PreferencesUtils {

    public static String getPreference(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setPreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
