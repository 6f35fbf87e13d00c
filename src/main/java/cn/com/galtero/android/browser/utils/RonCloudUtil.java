/*
 * Reads the chat token from a server answer and reports the club group chat state. Without a
 * connection that state is always empty: zero unread, blank last-message fields and a send time of
 * 0. Clearing removes only the stored last message.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import cn.com.galtero.android.browser.GalteRoApp;

import org.json.JSONObject;

/**
 * Helpers around the RongCloud group chat of the user's club. The IM kit here is never
 * connected (RongIM.getInstance() is null), so there are no conversations: no unread messages
 * and no last message.
 */
public class RonCloudUtil {

	/** The token in a URL_GET_RONCLOUD_TOKEN answer, or "". */
	public static String getTokenFromJson(JSONObject json) {
		if (json == null) {
			return "";
		}
		// optString gives "" for a missing key, so an answer like {"data":{"token":"t"}} falls
		// through to the nested lookup and yields "t".
		String token = json.optString("token");
		if (token.length() == 0 && json.optJSONObject("data") != null) {
			token = json.optJSONObject("data").optString("token");
		}
		return token;
	}

	/** Unread messages of the club group: none without a connection. */
	public static int getGroupUnReadCount() {
		return 0;
	}

	/** Forgets the club group conversation (after quitting the club or logging out). */
	public static void clearConversationList() {
		Context context = GalteRoApp.getContext();
		if (context != null) {
			// Only the stored last-message keys are removed; the saved group image stays, and
			// readGroupImage still returns it afterwards.
			RongMsgSharedPrefUtils.getInstance(context).clearRongLastMsg();
		}
	}

	public static String getLastMsgTitle() {
		return "";
	}

	public static String getLastMsgSender() {
		return "";
	}

	public static String getLastMsgContent() {
		return "";
	}

	public static long getLastMsgSendTime() {
		return 0;
	}
}
