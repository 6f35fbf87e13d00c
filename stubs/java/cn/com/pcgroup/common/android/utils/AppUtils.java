/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.AppUtils: a small
 * working replacement (installed-package check and launch through the PackageManager).
 */
package cn.com.pcgroup.common.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

	public static boolean isExistApp(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 是否就是本应用的包名 */
	public static boolean isCurrentAppPackage(Context context, String packageName) {
		return context.getPackageName().equals(packageName);
	}

	/** 打开该包的启动页; 没有启动页时不做任何事 */
	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
