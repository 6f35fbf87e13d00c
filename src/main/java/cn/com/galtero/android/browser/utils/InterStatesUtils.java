/*
 * Reports whether the device has an active network that is available, via ConnectivityManager; no
 * active network counts as unusable and returns false.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测当前手机与网络的状态工具类
 */
public class InterStatesUtils {

	/**
	 * 检测当前是否连通可用网络
	 * 
	 * @param context
	 * @return true表示网络可用,false反之
	 */
	public static boolean isNetworkUsable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		return (mNetworkInfo != null) ? mNetworkInfo.isAvailable() : false;
	}
}
