/*
 * Stand-in for the Mofang SDK's share listener (com.velrelin), subclassed by the app. Every callback gets the
 * share page (an Activity) as its context.
 */
package com.velrelin.android.develop.sns;

import android.content.Context;

public class MFSnsShareListener {

	public MFSnsShareListener() {
	}

	public void onSucceeded(Context context) {
	}

	public void onFailed(Context context, String code) {
	}

	public void onSinaSucceeded(Context context) {
	}

	public void onRenrenSucceeded(Context context) {
	}

	public void onTencentWeiBoSucceeded(Context context) {
	}

	public void onTencentQzoneSucceeded(Context context) {
	}

	public void onTencentQQSucceeded(Context context, Object obj) {
	}

	public void onTencentFailed(Context context, Object obj) {
	}

	public void onWeiXinSucceeded(Context context) {
	}

	public void onWeiXinFriendsSucceeded(Context context) {
	}

	public void onWeiXinNoSupported(Context context, boolean isPlugOK) {
	}

	public void onTextSharedCopy(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onSelectedPause(Context context) {
	}

	public void onSelectedResume(Context context) {
	}
}
