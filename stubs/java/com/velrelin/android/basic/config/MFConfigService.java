/*
 * Stand-in for the Mofang SDK's online-config service (com.velrelin). The maker's config server can't be
 * reached, so every update fails (on the main thread) and no JSON is received.
 */
package com.velrelin.android.basic.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MFConfigService {
	private static final MFConfigService INSTANCE = new MFConfigService();
	private OnReceiveJson onReceiveJson;

	public interface OnReceiveJson {
		void onReceive(String json);
	}

	public static MFConfigService getInstance() {
		return INSTANCE;
	}

	public void setOnReceiveJSON(OnReceiveJson onReceiveJson) {
		this.onReceiveJson = onReceiveJson;
	}

	public void updateConfig(final Context context, final MFConfigListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailed(context);
			}
		});
	}
}
