/*
 * Reads and writes user settings in two private preference files: push switches and quiet hours in
 * one, and display, reading and forum options in the other. Every getter supplies its own default,
 * so a value exists in the file only after something has written it. The push switches have only
 * getters here and are read as written elsewhere under the same keys. Each setter commits
 * synchronously on the calling thread.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的本地保存. The push switches live in the "setting_menu_state" file, where
 * PushSetActivity writes them under the same keys; the other settings in "setting".
 */
public class SettingSaveUtil {

	private static final String MENU_STATE = "setting_menu_state";
	private static final String SETTING = "setting";

	/**
	 * Looks the file up by name on each call. Only the key decides which value is read, so a key
	 * spelled differently from the writer's falls back to the default.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Shared reader for the push switches. With an empty file, push, sound, vibrate and the reply
	 * and system notices read as on, and 免打扰 reads as off.
	 */
	private static boolean getMenuState(Context context, String key, boolean def) {
		return prefs(context, MENU_STATE).getBoolean(key, def);
	}

	public static boolean getPushStatus(Context context) {
		return getMenuState(context, "push", true);
	}

	public static boolean getSoundStatus(Context context) {
		return getMenuState(context, "sound", true);
	}

	public static boolean getVibrateStatus(Context context) {
		return getMenuState(context, "vibrate", true);
	}

	/** 免打扰, off until the user turns it on. */
	public static boolean getNotdisturbStatus(Context context) {
		return getMenuState(context, "notdisturb", false);
	}

	public static boolean getBbsReplyStatus(Context context) {
		return getMenuState(context, "bbs_replay", true);
	}

	public static boolean getMsgReplyStatus(Context context) {
		return getMenuState(context, "msg_replay", true);
	}

	public static boolean getSystemNotificationStatus(Context context) {
		return getMenuState(context, "system_notification", true);
	}

	/** Start hour of the quiet time, 22 by default. */
	public static int getPushStartTime(Context context) {
		// The hour is read as stored, with no range check. With both defaults the quiet time runs
		// from 22 on one day to 8 on the next.
		return prefs(context, MENU_STATE).getInt("push_start_time", 22);
	}

	public static void setPushStartTime(Context context, int hour) {
		// commit returns only after the file is written, unlike apply, so the new hour is on disk
		// when this method returns.
		prefs(context, MENU_STATE).edit().putInt("push_start_time", hour).commit();
	}

	/** End hour of the quiet time, 8 by default. */
	public static int getPushEndTime(Context context) {
		// Read from the same file as the start hour; the two are independent keys and neither
		// setter checks the other.
		return prefs(context, MENU_STATE).getInt("push_end_time", 8);
	}

	public static void setPushEndTime(Context context, int hour) {
		prefs(context, MENU_STATE).edit().putInt("push_end_time", hour).commit();
	}

	public static boolean isNightModeState(Context context) {
		// Night mode and the options below live in the "setting" file, apart from the push file.
		return prefs(context, SETTING).getBoolean("night_mode", false);
	}

	public static void setNightModeState(Context context, boolean nightMode) {
		prefs(context, SETTING).edit().putBoolean("night_mode", nightMode).commit();
	}

	/** 手势翻页, on by default. */
	public static boolean getGestureStatus(Context context) {
		return prefs(context, SETTING).getBoolean("gesture", true);
	}

	public static void setGestureStatus(Context context, boolean open) {
		prefs(context, SETTING).edit().putBoolean("gesture", open).commit();
	}

	/** 正文字号, 18 by default. */
	public static int getTextSizeState(Context context) {
		// Any stored int is returned as is; the default 18 applies only while nothing has been
		// written.
		return prefs(context, SETTING).getInt("text_size", 18);
	}

	public static void setTextSizeState(Context context, int size) {
		prefs(context, SETTING).edit().putInt("text_size", size).commit();
	}

	/** 图片质量 (picRule) for mobile networks: 1, 2 or 3; 2 by default. */
	public static int getPicruleState(Context context) {
		// The setter stores any int, so values outside 1, 2 and 3 come back unchanged.
		return prefs(context, SETTING).getInt("pic_rule", 2);
	}

	public static void setPicruleState(Context context, int picRule) {
		prefs(context, SETTING).edit().putInt("pic_rule", picRule).commit();
	}

	/** Date ("yyyy-MM-dd") the user-experience plan was last opened, or "". */
	public static String getLocalUserPlanTime(Context context) {
		return prefs(context, SETTING).getString("user_plan_time", "");
	}

	/**
	 * Writes the key that getLocalUserPlanTime reads. The format of the text is left to the
	 * caller.
	 */
	public static void setLocalUserOlanTime(Context context, String time) {
		prefs(context, SETTING).edit().putString("user_plan_time", time).commit();
	}

	/** Order of the forum's post list. */
	public static String getPostgetSate(Context context) {
		// Returns "replyat" until setPostgetSate stores another order string.
		return prefs(context, SETTING).getString("post_get_state", "replyat");
	}

	public static void setPostgetSate(Context context, String orderBy) {
		prefs(context, SETTING).edit().putString("post_get_state", orderBy).commit();
	}

	/** true: posts shown with pictures. */
	public static boolean getPostShowSate(Context context) {
		return prefs(context, SETTING).getBoolean("post_show_state", true);
	}

	public static void setPostShowSate(Context context, boolean imageMode) {
		prefs(context, SETTING).edit().putBoolean("post_show_state", imageMode).commit();
	}

	/** Records that the new-function hint has been seen. */
	public static void setNewFunction(Context context) {
		// Always writes false, so repeated calls leave the same value.
		prefs(context, SETTING).edit().putBoolean("new_function", false).commit();
	}

	public static void saveInputMethodHeight(Context context, int height) {
		// Heights are stored as given, in whatever unit the caller measured them.
		prefs(context, SETTING).edit().putInt("input_method_height", height).commit();
	}

	public static void saveInputLayoutHeight(Context context, int height) {
		prefs(context, SETTING).edit().putInt("input_layout_height", height).commit();
	}
}
