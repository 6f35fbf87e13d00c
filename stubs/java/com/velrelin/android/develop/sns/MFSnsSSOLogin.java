/*
 * Stand-in for the Mofang SDK's single sign-on (com.velrelin). The Weibo/QQ/WeChat login services are not
 * available here: every login answers onFail with that message, on the main thread.
 */
package com.velrelin.android.develop.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class MFSnsSSOLogin {
	static final String NOT_AVAILABLE = "第三方登录服务不可用";

	public void SSOLogin(final Activity activity, int platform, final MFSnsAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFail(activity, NOT_AVAILABLE);
			}
		});
	}

	/** No login activity was started, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
