/*
 * Stand-in for the Mofang SDK's update service (com.velrelin). There is no update server, so the installed
 * version is the newest: check() answers onDetectedNothing and then onFinish, and autoUpdate() has nothing
 * to offer. Each callback runs on a fresh daemon thread without a Looper, because the app's listeners call
 * Looper.prepare() and Looper.loop() inside them (loop() keeps that thread for good).
 */
package com.velrelin.android.basic.update;

import android.app.Activity;

public class MFUpdateService {
	public static final int IGNORE_UPDATEDIALOG = 1;
	private static int updateDialogMode;

	public static void setUpdateDialogMode(int mode) {
		updateDialogMode = mode;
	}

	public static void check(Activity activity, MFUpdateListener listener, boolean onlyWifi) {
		check(activity, listener, onlyWifi, false);
	}

	public static void check(final Activity activity, final MFUpdateListener listener, boolean onlyWifi, boolean silent) {
		if (listener == null) {
			return;
		}
		onFreshThread(new Runnable() {
			@Override
			public void run() {
				// onFinish gets its own thread too, since the app's onDetectedNothing may never return
				onFreshThread(new Runnable() {
					@Override
					public void run() {
						listener.onFinish();
					}
				});
				listener.onDetectedNothing(activity);
			}
		});
	}

	public static void autoUpdate(Activity activity, int appNameRes, int iconRes) {
		autoUpdate(activity, appNameRes, iconRes, true);
	}

	/** No newer version, so no dialog and no download. */
	public static void autoUpdate(Activity activity, int appNameRes, int iconRes, boolean showDialog) {
	}

	private static void onFreshThread(Runnable task) {
		Thread thread = new Thread(task, "MFUpdate");
		thread.setDaemon(true);
		thread.start();
	}
}
