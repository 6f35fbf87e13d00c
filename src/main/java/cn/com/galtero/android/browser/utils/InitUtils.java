/*
 * Startup helpers for the app. A static map from request URL keys to local file names is filled by
 * initPreloadConfig and walked by startPreload, which hands each pair to
 * InternalConfigUtil.loadDataSaveToLocal, so initPreloadConfig must run first or nothing is
 * loaded. initService turns JPush on or off from the saved push switch, offers an update at most
 * once while Env.isDisplayUpdateInHome is set, and then calls PushStatusUtils.pushCounter.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.jpush.android.api.JPushInterface;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitUtils {
	private static final String TAG = InitUtils.class.getSimpleName();
	public static HashMap<String, String> maps = new HashMap<String, String>();

	public static void initPreloadConfig() {
		if (maps == null)
			maps = new HashMap<String, String>();
		if (maps != null) {
			// put replaces the value for an existing key, so calling this again adds no
			// duplicates.
			maps.put(HttpURLs.CAR_BRAND, "brand.config");
			maps.put(HttpURLs.BBS_ALL_FORUM, "bbs.config");
		}
	}

	public static void startPreload(Context context) {
		if (maps != null) {
			Set<?> set = maps.entrySet();
			Iterator<?> it = set.iterator();
			while (it.hasNext()) {
				@SuppressWarnings({ "unchecked" })
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				String key = entry.getKey();
				String v = entry.getValue();
				InternalConfigUtil.loadDataSaveToLocal(context, key, v);
			}
		}
	}

	public static void initReadState() {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	};

	/**
	 * 启动各服务
	 * 
	 * @param activity
	 */
	public static void initService(Activity activity) {
		// 开启推送
		resumeJPush(activity);

		// 展示更新
		if (Env.isDisplayUpdateInHome) {
			List<String> filters = Config.filtMarkets;
			// An update starts when the market filter list is null or empty, or when it does not
			// contain Env.INSTALLATION_SOURCE; e.g. filters [x] with source y updates, while
			// source x does not.
			if (filters != null
					&& !filters.isEmpty()
					&& !filters.contains(Env.INSTALLATION_SOURCE)) {
				startAutoUpdate(activity);
			} else if (filters == null || filters.isEmpty()) {
				startAutoUpdate(activity);
			}
			// Cleared so later initService calls skip the update step until the flag is set again.
			Env.isDisplayUpdateInHome = false;
		}

		// 统计推送开关打开的状态
		PushStatusUtils.pushCounter(activity);
	}

	// 初始化JPush
	private static void initJPush(Activity activity) {
		if (activity == null)
			return;
		// 极光推送
		JPushInterface.init(activity);
		String devid = Mofang.getDevId(activity);
		JPushInterface.setAlias(activity, devid, null);
		System.out.println("***devid:" + devid);
		// 重新设置tag
		JPushService.resetTag(activity);
	}

	/** 恢复JPush */
	public static void resumeJPush(final Activity activity) {
		if (activity == null)
			return;
		// 开关状态
		boolean status = PushStatusUtils.getPushStatus(activity);
		// When the switch is on, JPush is set up with the device id as its alias and resumed; when
		// off it is stopped. Exceptions in either branch are printed and swallowed.
		if (status) {
			try {
				JPushInterface.init(activity);
				String devid = Mofang.getDevId(activity);
				JPushInterface.setAlias(activity, devid, null);
				JPushInterface.resumePush(activity);// 恢复推送服务
				// 重新设置tag
				JPushService.resetTag(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JPushInterface.stopPush(activity);// 停止推送服务
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 初始化当前城市和Id */
	private static void initCityId(Context context) {
		ChannelUtils.SelectedCity city = ChannelUtils.getSelectedCity(context,
				"information_ctiy", "1", Env.defaultCity,
				Env.defaultPro, Env.defaultCity);
		if (city != null) {
			Env.cityId = city.getId();
			// Builds a query string of the form pro=P&city=C from the city that ChannelUtils
			// returns for these arguments.
			Env.marketParam = "pro=" + city.getPro() + "&"+ "city=" + city.getCity();
		}
	}

	public static void initSubscribe(Activity mContext) {
	}

	public static void startAutoUpdate(Activity activity) {
		MFUpdateService.autoUpdate(activity, R.string.app_name,
				R.drawable.app_icon);
	}

	public static void preloadAds(Context mContext) {
	}

}
