/* Stand-in for the old WeChat SDK's factory. WeChat can't be reached from here, so it counts as not installed. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				// Fixed false, whereas the real SDK checks whether WeChat is installed on the
				// device.
				return false;
			}
		};
	}
}
