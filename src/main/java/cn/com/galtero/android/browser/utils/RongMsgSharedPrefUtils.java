/*
 * Stores the last group chat message and the group image in one private preferences file, reached
 * through a shared instance. Every write commits synchronously, and every read falls back to "" or
 * 0 when nothing is stored.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.galtero.android.browser.model.RongMessage;

/**
 * Keeps the last club group chat message and the group image, for the message centre's chat row.
 */
public class RongMsgSharedPrefUtils {

	private static final String FILE = "rong_last_msg";
	/**
	 * Created on the first getInstance call and kept for the life of the process; the public
	 * constructor can still make further instances over the same file.
	 */
	private static RongMsgSharedPrefUtils instance;

	private final SharedPreferences prefs;

	public RongMsgSharedPrefUtils(Context context) {
		// The application context is taken, so the long-lived shared instance keeps no reference
		// to an activity.
		prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that two threads calling at once cannot each build an instance.
	 */
	public static synchronized RongMsgSharedPrefUtils getInstance(Context context) {
		if (instance == null) {
			instance = new RongMsgSharedPrefUtils(context);
		}
		return instance;
	}

	public void saveMessageContent(RongMessage msg) {
		if (msg == null) {
			return;
		}
		prefs.edit().putString("sender", msg.getSender()).putString("content", msg.getContent())
				.putString("title", msg.getTitle()).putLong("send_time", msg.getSend_time()).commit();
	}

	public void saveGroupImage(String imageUrl) {
		prefs.edit().putString("group_image", imageUrl).commit();
	}

	/** Forgets the last message (on logout). */
	public void clearRongLastMsg() {
		// group_image is left out of the removal, so the group picture survives a logout clear.
		prefs.edit().remove("sender").remove("content").remove("title").remove("send_time").commit();
	}

	public String readMsgSenderName() {
		return prefs.getString("sender", "");
	}

	public String readMsgContent() {
		return prefs.getString("content", "");
	}

	public long readMsgSenderTime() {
		return prefs.getLong("send_time", 0);
	}

	public String readGroupImage() {
		return prefs.getString("group_image", "");
	}
}
