/*
 * Stand-in for the Baidu navigation SDK. There is no navigation engine here, so navigation can't start: the
 * key check and the engine init both report failure (on the main thread), the engine status is false, and a
 * launch asks the app to fetch the engine (onJumpToDownloader).
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnStartNavigationListener {
		void onJumpToNavigator(android.os.Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardRoot, final BNaviEngineManager.NaviEngineInitListener listener,
			final LBSAuthManagerListener authListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (authListener != null) {
					authListener.onAuthResult(-1, "no navigation service on this machine");
				}
				if (listener != null) {
					listener.engineInitStart();
					listener.engineInitFail();
				}
			}
		});
	}

	public boolean checkEngineStatus(Context context) {
		return false;
	}

	/**
	 * The start, end, mode, realGps and strategy arguments are never read, whereas the real SDK
	 * plans and guides a route between the two points; with a null listener nothing happens.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
			int strategy, final OnStartNavigationListener listener) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToDownloader();
			}
		});
	}
}
