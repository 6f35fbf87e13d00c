/*
 * Handles three ad jobs with static methods: reading ads kept in a map keyed by channel and slot,
 * firing counter urls in the background, and timing a corner ad on a screen. showCornerAdvert ties
 * these together. When the ad appears it fires its view counters, and a tap fires its click
 * counters before opening the click link through URIUtils.
 */
package cn.com.galtero.android.browser.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告：已缓存的广告信息（按频道和广告位），计数器请求，角落广告的显示
 */
public class AdUtils {

	/** 已缓存的广告，键为 频道id + "_" + 广告位id */
	private static final Map<String, AdInfo> CACHED_ADS = new HashMap<String, AdInfo>();

	/**
	 * @return 该频道、广告位已缓存的广告，没有时为null
	 */
	public static AdInfo getCachedAdInfo(String channelId, String adId) {
		// Key example: channel "12" and slot "3" look up "12_3". The map's lock is held while
		// reading the shared static map.
		synchronized (CACHED_ADS) {
			return CACHED_ADS.get(channelId + "_" + adId);
		}
	}

	/**
	 * 异步请求广告计数地址
	 */
	public static void incCounterAsyn(String counterUrl) {
		// Null, empty and all-space urls are skipped, and the url is trimmed before the request.
		// Every counter is sent as a GET with FORCE_NETWORK under the tag "adCounter".
		if (counterUrl != null && counterUrl.trim().length() > 0) {
			HttpManager.getInstance().asyncRequest(counterUrl.trim(), null,
					HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET,
					"adCounter", null, null);
		}
	}

	/**
	 * 延迟delay毫秒后在viewId处显示图片广告media并计曝光，显示age毫秒后隐藏；点击打开click并计点击
	 */
	public static void showCornerAdvert(int viewId, final Activity activity, final String media, final String click,
			long delay, long age, final String viewCounter, final String view3dCounter, final String clickCounter,
			final String click3dCounter) {
		final View view = activity.findViewById(viewId);
		if (view == null) {
			return;
		}
		// Both runnables are queued now on the main thread, which is needed to touch the view.
		// Their delays count from this call.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A view that is not an ImageView is only made visible, with no image loaded.
				if (view instanceof ImageView) {
					ImageLoader.load(media, (ImageView) view, null, null);
				}
				view.setVisibility(View.VISIBLE);
				incCounterAsyn(viewCounter);
				incCounterAsyn(view3dCounter);
				// The click handler is attached only when the ad shows, so this method gives the
				// view no click behaviour before then.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						incCounterAsyn(clickCounter);
						incCounterAsyn(click3dCounter);
						URIUtils.dispatchByUrl(activity, null, click);
					}
				});
			}
		}, delay);
		// Scheduled at delay + age from the call, so the ad stays visible for age ms. Example:
		// delay 2000 and age 5000 show the ad at 2 s and hide it at 7 s.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		}, delay + age);
	}

	/**
	 * 一条广告：内容（图片地址或文字）、链接、显示时长与延迟（秒）、曝光与点击计数地址
	 */
	public static class AdInfo {
		private String url;
		private String content;
		private long age;
		private long delay;
		private String viewCounter;
		private String view3dCounter;
		private String clickCounter;
		private String click3dCounter;

		public String getUrl() {
			return url;
		}

		public String getContent() {
			return content;
		}

		public long getAge() {
			return age;
		}

		public long getDelay() {
			return delay;
		}

		public String getViewCounter() {
			return viewCounter;
		}

		public String getView3dCounter() {
			return view3dCounter;
		}

		public String getClickCounter() {
			return clickCounter;
		}

		public String getClick3dCounter() {
			return click3dCounter;
		}
	}
}
