/*
 * Holds database table names, a runtime key-to-string configuration map, and static statistics
 * counter IDs. Setting the map through setUrlConfigMap also re-parses two comma-separated entries,
 * "market-filt" and "maa-filter", into the filtMarkets and maaFilters lists. getUrl, getAdId and
 * getOnlineMessage do the same guarded lookup into that one map.
 */
package cn.com.galtero.android.common.config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Config {

	public static final String CHANNEL_TABLE = "channel_data";
	public static final String GAMES_CHANNEL_TABLE = "games_channel_data";
	public static final String BBS_HISTORY_TABLE = "bbs_history_data";
	public static final String BBS_FAVORITE_TABLE = "bbs_favorite_data";
	// 文章评论顶踩
	public static final String UP_DOWN_TABLE = "up_down_data";
	// 文章收藏表
	public static final String FAVORITES_TABLE = "favorites_data";
	public static final String PLATFORM_USER_TABLE = "platform_user_data";
	public static final String TEMP_USER_FAVORITES_TABLE = "temp_user_favorites_data";
	// 车型订阅列表
	public static final String CAR_SERIAL_SUBSCRIBE = "car_serial_subscribe_data";
	public static final String VIEW_COLLECT = "collect_and_read";
	// 用户参与活动信息
	public static final String USER_ACTIVITY_TABLE = "user_activity_data";
	// 用户历史记录表
	public static final String READ_HISTORY_TABLE = "read_history_data";
	public static final String PASSPORT_TABLE = "passport_data";
	public static final String USER_FAVORITES_TABLE = "user_favorites_data";
	public static final String DUSTBIN_TABLE = "dustbin_table";
	public static final String ARTICLE_SEE_HISTORY_TABLE = "article_see_history_data";
	public static boolean needOnline = true;
	/**
	 * filt market channel
	 */
	public static List<String> filtMarkets = null;

	private static Map<String, String> urlConfigMap = null;

	public static Map<String, String> getUrlConfigMap() {
		return urlConfigMap;
	}

	/**
	 * The map is stored before the two parsers run because they read the static field. A new map
	 * without those keys leaves the old lists as they were.
	 */
	public static void setUrlConfigMap(Map<String, String> urlConfigMap) {
		Config.urlConfigMap = urlConfigMap;
		getFiltMarkets();
		getMaaChannel();
	}

	/**
	 * 获得各配置表中常量对应的URL
	 */
	public static String getUrl(String key) {
		// Returns "" when the map was never set or the key is null or empty. A key missing from
		// the map still gives null from Map.get, not "".
		if (urlConfigMap != null && key != null && !key.equals("")) {
			return urlConfigMap.get(key);
		}
		return "";
	}

	/**
	 * filt market channel
	 */
	public static List<String> getFiltMarkets() {
		if (null != urlConfigMap) {
			String s = urlConfigMap.get("market-filt");
			if (null != s && !"".equals(s)) {
				// For example "a,b" gives ["a","b"]. String.split drops trailing empty strings, so
				// "a,," gives ["a"] and ",," gives an empty array, which leaves filtMarkets
				// unchanged.
				String[] markets = s.split(",");
				if (null != markets && markets.length > 0) {
					// Arrays.asList returns a fixed-size list backed by the array, so add or
					// remove on filtMarkets throws UnsupportedOperationException.
					filtMarkets = Arrays.asList(markets);
				}
			}
		}

		return filtMarkets;
	}

	// maa渠道id
	public static List<String> maaFilters = null;

	/**
	 * maa渠道id
	 */
	public static List<String> getMaaChannel() {
		if (null != urlConfigMap) {
			String s = urlConfigMap.get("maa-filter");
			if (null != s && !"".equals(s)) {
				String[] markets = s.split(",");
				if (null != markets && markets.length > 0) {
					// Parsed the same way as the market filter: "x,y" becomes ["x","y"] in a
					// fixed-size list, and an empty or missing entry keeps the previous list.
					maaFilters = Arrays.asList(markets);
				}
			}
		}
		return maaFilters;
	}

	/**
	 * These counter IDs have no initializer and nothing in this class assigns them, so they read 0
	 * until other code sets them.
	 */
	public static int COUNTER_BBS;
	public static int COUNTER_COMMENT;
	public static int COUNTER_GALLERY;
	public static int COUNTER_LIBRARY;
	public static int COUNTER_POSTS;
	public static int CHANNEL_NEWS;

	public static int COUNTER_BBS_DIY;
	public static int COUNTER_MARKET;
	public static int BBS_CAR_SERIES;
	public static int BBS_CAR_MULTIPLE;
	public static int BBS_AREA;

	// 模块统计ID
	public static int COUNTER_HOME;
	public static int COUNTER_SEARCH;
	public static int COUNTER_BBS_USED;
	public static int COUNTER_BBS_PHONE;
	public static int COUNTER_BBS_PHOTOGRAPH;
	public static int COUNTER_BBS_PC;
	public static int COUNTER_FEATURE;
	public static int COUNTER_CAR_SERIALS;
	public static int COUNTER_CAR_SERIALS_PHOTOS;
	public static int COUNTER_CAR_MODEL;
	public static int COUNTER_CAR_MODEL_PHOTOS;
	public static int COUNTER_CAR_MODEL_COMPARE;
	public static int COUNTER_PERSONAL_CENTER;
	public static int COUNTER_PHOTO;
	public static int COUNTER_FOURM;
	public static int COUNTER_SUBSCIBE;
	public static int COUNTER_PRODUCT_PAGE;
	public static int COUNTER_ARTICLE_SEARCH;

	/**
	 * 根据adId获得展现连接地址
	 */
	public static String getAdId(String key) {
		// Same guarded lookup as getUrl; ad IDs share the single configuration map with URLs and
		// messages.
		if (urlConfigMap != null && key != null && !key.equals("")) {
			return urlConfigMap.get(key);
		}
		return "";
	}

	/**
	 * 根据param key 获取message
	 */
	public static String getOnlineMessage(String key) {
		// Same guarded lookup again, so a missing message key yields null while a null or empty
		// key yields "".
		if (urlConfigMap != null && key != null && !key.equals("")) {
			return urlConfigMap.get(key);
		}
		return "";
	}
}
