/*
 * Opens the share panel for an activity and does nothing when the activity or content is null. The
 * four-argument overload differs only in its listener, which reports a successful share to the
 * server before the default success handling runs.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;

import com.velrelin.android.develop.sns.MFSnsService;
import com.velrelin.android.develop.sns.MFSnsShareContent;

/**
 * Opens the share panel (Mofang SNS) for the content. With a dynamic id, a successful share is
 * counted on the server (URL_DO_SHARE).
 */
public class ShareUtil {

	public static void shareCallback(Activity activity, MFSnsShareContent content) {
		if (activity == null || content == null) {
			return;
		}
		// The two trailing strings are passed unchanged and are the same in both overloads.
		MFSnsService.shareOri(activity, content, new MFSnsShareAdapterListener(),
				"velrelin_center_in", "velrelin_center_out");
	}

	public static void shareCallback(Activity activity, MFSnsShareContent content,
			final String dynaInfoId, final String clubId) {
		if (activity == null || content == null) {
			return;
		}
		MFSnsService.shareOri(activity, content, new MFSnsShareAdapterListener() {
			@Override
			public void onSucceeded(Context context) {
				// The ids are the final parameters captured by this anonymous listener and are
				// passed on as given. The count is sent before super runs its own success
				// handling.
				GalteRoHttpUtils.inCounterShare(dynaInfoId, clubId);
				super.onSucceeded(context);
			}
		}, "velrelin_center_in", "velrelin_center_out");
	}
}
