/*
 * Stand-in for the JPush push client. There is no push service here: nothing is registered or received, and an
 * alias or tag change answers its callback (on the main thread) with the failure code NOT_CONNECTED.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final int NOT_CONNECTED = -1;
	/** The broadcast action of a custom message, and the extra that holds its text. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static final int MAX_TAG_BYTES = 40;

	/**
	 * Empty: the real client starts its push service here, but nothing runs in this stub.
	 */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		answer(callback, alias, null);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		answer(callback, null, tags);
	}

	/** The tags JPush accepts: letters, digits, '_', Chinese and @!#$&*+=.| characters, at most 40 bytes each. */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				if (tag != null && tag.matches("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+")
						&& tag.getBytes(StandardCharsets.UTF_8).length <= MAX_TAG_BYTES) {
					valid.add(tag);
				}
			}
		}
		return valid;
	}

	/**
	 * Empty, as is stopPush; the real client resumes or stops its push service.
	 */
	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}

	private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(NOT_CONNECTED, alias, tags);
			}
		});
	}
}
