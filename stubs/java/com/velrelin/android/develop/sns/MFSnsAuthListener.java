/* Stand-in for the Mofang SDK's social-login listener (com.velrelin), subclassed by the app. */
package com.velrelin.android.develop.sns;

import android.content.Context;
import android.util.Log;

public abstract class MFSnsAuthListener {

	public abstract void onSucceeded(Context context, MFSnsUser user);

	public void onFail(Context context, String errMsg) {
		Log.d("MFSns", "login failed: " + errMsg);
	}
}
