/* Stand-in for the Mofang SDK's update listener (com.velrelin), implemented by the app. */
package com.velrelin.android.basic.update;

import android.app.Activity;

public interface MFUpdateListener {
	void onDetectedNewVersion(Activity activity, int verCode, String verName, String desc, String extra);

	void onPerformUpdate(Activity activity, int verCode, String verName, String desc, String extra);

	void onDetectedNothing(Activity activity);

	void onWifiOff(Activity activity);

	void onFailed(Activity activity);

	void onFinish();
}
