/*
 * Stand-in for the Mofang SDK's share service (com.velrelin). Sharing to Weibo/QQ/WeChat is not available here:
 * shareOri opens the share page (MFSnsShareActivity), which at once answers the listener onFailed with the
 * "mf_share_failed" code and closes.
 */
package com.velrelin.android.develop.sns;

import android.app.Activity;
import android.content.Intent;

public class MFSnsService {
	/** The listener of the share page being opened. */
	static MFSnsShareListener pendingListener;

	public static void shareOri(Activity activity, MFSnsShareContent content, MFSnsShareListener listener,
			String inAnim, String outAnim) {
		pendingListener = listener;
		activity.startActivity(new Intent(activity, MFSnsShareActivity.class));
	}
}
