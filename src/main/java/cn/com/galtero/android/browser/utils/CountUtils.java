/*
 * Sends POST requests that bump an app counter for a channel, tagged with the stored app version
 * and, optionally, a URL-encoded referrer.
 */
package cn.com.galtero.android.browser.utils;

import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.MFStatInfo;

import java.net.URLEncoder;

public class CountUtils {

	private static final String TAG = "CountUtils";

	public static void incCounterAsyn(int channel) {
		// Channels of zero or below send nothing; no listener is passed, so the outcome is never
		// reported to the caller.
		if (channel > 0) {
			String url = HttpURLs.APP_COUNTER
					+ "app_ver="
					+ MFStatInfo.getString("app_ver", null)
					+ "&channel=" + channel;
			HttpManager.getInstance().asyncRequest(url, null,
					HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,
					"postAppCounter", null,null);
		}
	}

	public static void incCounterAsyn(int channel, String referrer) {
		if (channel > 0) {
			if (referrer == null) {
				incCounterAsyn(channel);
			} else {
				String encoded = "";
				try {
					// If encoding throws, the referrer is sent as an empty url parameter and the
					// count still goes out.
					encoded = URLEncoder.encode(referrer, "UTF-8");
				} catch (Exception e) {
				}
				String url = HttpURLs.APP_COUNTER
						+ "app_ver="
						+ MFStatInfo.getString("app_ver",
								null) + "&channel=" + channel + "&url="
						+ encoded;
				HttpManager.getInstance().asyncRequest(url, null,
						HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST,
						"postAppCounter", null,null);
			}
		}
	}
}
