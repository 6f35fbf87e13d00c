/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.NetworkUtils: a
 * small working replacement reading the ConnectivityManager.
 */
package cn.com.pcgroup.common.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** 0 = 无网络, 1 = wifi, 2 = 移动网络 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isWifi(Context context) {
		return getNetworkState(context) == 1;
	}
}
