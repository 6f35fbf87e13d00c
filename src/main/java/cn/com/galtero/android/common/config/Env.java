/*
 * Shared mutable state for the whole process: latest-version info, app ID constants, market and
 * package data, screen and layout measurements, display mode flags, default location, and string
 * keys for logs and images. Most fields are public static and not final, so any code may read or
 * write them. Nothing here synchronizes access. Numeric measurements start at 0 and object
 * references at null until other code assigns them.
 */
package cn.com.galtero.android.common.config;

import android.telephony.TelephonyManager;

import cn.com.pcgroup.android.framework.db.DBHelper;

import java.util.Map;

public class Env {

	/**
	 * Defaults stand until version data is assigned: code 0, name "1.0.0", and empty remind text
	 * and APK strings.
	 */
	public static int latestVersionCode = 0;

	public static String latestVersionName = "1.0.0";

	public static String latestVersionRemind = "";

	public static String latestVersionApk = "";

	// android platform
	public static String platform = "Android";

	// log tag prefix
	public static String logTagPrefix;

	/**
	 * appID has no initializer, so it reads 0, which matches none of the APP_ID constants 5
	 * through 9.
	 */
	public static int appID;
	// pcauto product name android apk
	public final static int APP_ID_PCAUTO = 6;
	// pconline product name android apk
	public final static int APP_ID_PCONLINE = 5;
	public final static int APP_ID_AUTOBBS = 7;
	// pcgames product name android apk
	public final static int APP_ID_PCGAMES = 8;
	// 车展
	public final static int APP_ID_AUTOSHOW = 9;
	// 渠道来源
	public static String marketParam;

	/**
	 * Null until assigned, so reading it earlier gives null.
	 */
	public static DBHelper dbHelper;
	// package name
	public static String packageName;
	// version code == AndroidManifest.xml version code
	public static int versionCode;
	// version name == AndroidManifest.xml version name
	public static String versionName;

	/**
	 * Zero until measured and assigned, so any ratio computed from these before that would divide
	 * by zero.
	 */
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static final String ON="on";
	public static final String OFF="off";
	/**
	 * pullscreen install status
	 */
	public static final int INSTALL_STATUS_UPDATE = 2;

	public static final int INSTALL_STATUS_NEW = 1;

	public static final int INSTALL_STATUS_NO_CHANGE = 0;
	public static String INSTALLATION_SOURCE;

	/**
	 * density is a float, defaulting to 0.0f; additionalHttpHeaders and telephonyManager stay null
	 * until set.
	 */
	public static float density;
	public static Map<String, String> additionalHttpHeaders;
	public static TelephonyManager telephonyManager;
	public static boolean appRunning = false;
	public static boolean isPullscreenAd = false;

	/**
	 * These layout offsets and heights all start at 0; a reader gets 0 until the matching view
	 * size has been stored.
	 */
	public static int lefMenuOffset = 0;
	public static int rightMenuOffset = 0;
	public static int tabHeight = 0;
	public static int topBannerHeight = 0;
	public static int laucherSoomthHeight = 0;
	public static int statusBarHeight = 0;
	public static int leftMenuHeight = 0;
	public static int INFO_FOCUS_HEIGHT = 0;
	public static int INPUT_METHOD_HEIGHT = 0;
	public static int INPUT_LAYOUT_HEIGHT = 0;
	public final static String MAP_KEY = "YOUR_MAP_KEY";

	public static boolean isInformationTouTiao = false;

	public static boolean isUltrabook = false;
	/**
	 * 日间或者夜间模式切换
	 */
	public static boolean isNightMode = false;
	/**
	 * 省流量模式
	 */
	public static boolean isSaveFlow = false;

	public static String schema;

	public static final String BBS_FORUM = "bbs.config";

	public static final String ACTIVE_ORIGINAL_LOG = "active_original_log";

	/**
	 * These crop and original image keys are plain string constants; each one is distinct, so they
	 * can serve as separate storage or intent keys.
	 */
	public static final String CROP_ACTIVE_LOG = "crop_active_log";
	public static final String CROP_AVATAR = "crop_avatar";
	public static final String CROP_LOGO = "crop_logo";
	public static final String ORIGINAL_LOGO = "original_logo";
	public static final String ORIGINAL_AVATAR = "original_avatar";
	
	/**
	 * The leading "&" fits appending to a URL that already carries a query string.
	 */
	public static final String webViewNight = "&night";
	//右侧栏是否打开
	public static boolean isRightOpen = false;
	/**
	 * Default user agent text, replaceable at runtime because the field is not final.
	 */
	public static String userAgent = "PCGroup Android APP";
	// 发表的帖子来源
	public static String POST_SOURCE = "7";
	// 圈子用户标识
	public static String CLUB_SOURCE = "";

	// APP安装状态，取值：0无改动，1新安装，2有改动
	public static int installStatus = 0;
	public static boolean isFirstIn = false;
	public static boolean isFirstOpenLeftMenu = false;
	// 城市id
	public static String cityId = "1";
	public static String defaultPro = "广东省";
	public static String defaultCity = "广州市";
	// 判断是否定位到用户城市
	public static boolean isLocation = false;
	public static boolean isDisplayUpdateInHome = true;
	// 判断是否是在车系详情页打开车系选择layer框
	public static boolean carSerialLayerOpend = false;
	// 判断是否是在车吧专区打开车系选择layer框
	public static boolean isBBSCarListLayerOpened = false;
	/**
	 * A plain string default that other code can overwrite, as with the neighbouring boolean post
	 * flag.
	 */
	public static String getPostState = "replyat";
	public static boolean postShowSate = true;

	// 是否显示第一次进车系列表引导页
		public static boolean newFunctio = true;
		
		// 车吧编辑车系控制boolean
		public static boolean isEditSubscribe = false;
}
