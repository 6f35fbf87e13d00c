/* Stand-in for the Mofang SDK's online-config listener (com.velrelin), implemented by the app. */
package com.velrelin.android.basic.config;

import android.content.Context;

import java.util.Map;

public interface MFConfigListener {
	void onReceived(Context context, Map<String, String> all);

	void onFailed(Context context);

	void onChanged(Context context, Map<String, String> changed);
}
