/*
 * Holds the shared preference keys, broadcast action names, config file names and URL prefixes
 * that other classes use to reach stored settings and each other. It also has a few helpers that
 * build per-user, per-location or per-club preference keys when called. Those helpers read the
 * current user id or location through the application context, so each call may return a different
 * key and the result should not be cached. The emoticon drawable table is built on first request
 * and then shared by every caller.
 */
package cn.com.galtero.android.browser.utils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.R;

public class AutoConstants {
	/**
	 * Names of the bundled config files; ChannelUtils reads the city tree through its own constant
	 * with the same text, so the two must stay equal.
	 */
	public static final String AREA_TREE_CONFIG = "area_tree.config",
			BRAND_CONFIG = "brand.config",
			BBS_CONFIG = "bbs.config",
			APP_CONFIG = "app.config";
	
	public static final long INVALID_LONG = -10000;
	public static final int KEY_BOARD_HEIGH = 230;

	public static final String SEL_PROVINE_NAME = "province_name",
			SEL_PROVINE_ID = "province_id", SEL_CITY_NAME = "city_name",
			SEL_CITY_ID = "city_id";
	
	/**
	 * The version suffix is part of the key, so changing it stops the old stored flag from being
	 * found and every install is treated as a first launch again.
	 */
	public static final String IS_FIRST_IN = "isFirstIn_v480";
	public static final String FORCE_UPDATE_KEY = "force_update_key";

	/**
	 * Keys of stored flags for one-time guides and tips; after a rename the flag saved under the
	 * old name is no longer read.
	 */
	public static final String BBS_POSTLIST_GUIDE = "bbs_postlist_guide" ,
			BBS_POST_REPLY_GUIDE = "bbs_post_reply_guide" ,
			DISCOVER_HOME_GUIDE = "discover_home_guide",
			MESSAGE_HOME_GUIDE = "message_home_guide",
			NEWSHOME_SIGNUP_GUIDE = "newshome_signup_guide",
			NEWSHOME_SEARCH_GUIDE = "newshome_search_guide",
			NEWSHOME_2STATE_TIP = "news_home_2state",
			NEWSHOME_SEND_DYNA_GUIDE = "newshome_send_guide";
	
	public static final String DEFAULT_PROVINCE_ID = "440100";
	public static final String DEFAULT_CITY_ID = "440100";
	public static final String USE_GENDER = "user_gender";
	public static final String USER_NAME = "user_name";
	public static final String USER_CITY_NAME = "user_city_name";
	public static final String USER_CITY_ID = "user_city_id";
	public static final String USER_PROVINCE_ID = "user_province_id";
	public static final String USER_PROVINCE_NAME = "user_province_name";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_ADDRESS = "user_address";
	public static final String USER_POST = "user_post";
	public static final String USER_PHONE_NUMBER = "user_phone_number";
	public static final String LOCATION_LATITUDE = "location_latitude";
	public static final String LOCATION_LONGITUDE = "location_longitude";
	
	
	public static final String USER_FANS_COUNT = "user_fans_count";
	public static final String USER_FANS_COUNT_NEW = "user_fans_count_new";
	public static final String USER_FEEDBACK_NUM = "feed_back_num";
	
	/**
	 * Name of the shared-preferences file; anything saved under an earlier name is not read after
	 * a change.
	 */
	public static final String APP = "app_sharePreference";
	/**
	 * Sender and receiver must use the same constant. The prefixes differ between entries
	 * (galtero and autobbs), so copy a value exactly rather than rebuilding it from a pattern.
	 */
	public static final String JUMP_DYNADETAIL =   "cn.com.galtero.android.browser.home.jump.dynamicdetailactivity";
	public static final String JUMP_ACTIVEDETAIL = "cn.com.galtero.android.browser.home.jump.activedetailactivity";
	public static final String JUMP_POSTSDETAIL =  "cn.com.galtero.android.browser.home.jump.postsactivity";
	public static final String JUMP_CLUBCIRCLE = "cn.com.galtero.android.browser.home.jump.clubcircleactivity";
	public static final String JUMP_MINE_MESSSAGE = "cn.com.galtero.android.browser.home.jump.mine.message";
	public static final String JUMP_TALKDETAIL = "cn.com.galtero.android.browser.home.jump.topicdetailactivity";
	
	//FromType
	public static final String KEY_FROM_TYPE = "fromType";
	public static final String KEY_CLUB = "club";
	
	//Dyna
	public static final String LAST_DYNA_SEND = "last_dyna_send_timestamp";
	
	//action
    public static final String ACTION_LOGOUT = "cn.com.autobbs.android.browser.logout";
	
    //other
    public static final String KEY_FANS = "fans";
    
    //new action
    public static final String ACTION_INITLOCATION = "cn.com.autobbs.android.browser.initlocation";
    /**
     * Broadcast actions mix two prefixes, as the jump keys do, so senders and receivers must both
     * reference these constants rather than retype the text.
     */
    public static final String  ACTION_NET_CONNECTED = "cn.com.galtero.android.browser.netchange.connected";
    //add visitor pv
    public static final String ACTION_ADD_VISITOR_PV = "cn.com.autobbs.android.browser.add.visitor.pv";
    public static final String ACTION_RONGCLOUD_RECEVIER_MASSAGE = "cn.com.galtero.android.browser.receivermassage";
    public static final String ACTION_UPDATE_USER_PORTRAIT = "cn.com.galtero.android.browser.updataportrait";
    
    public static final String ACTION_OPEN_LAUNCH = "cn.com.autobbs.android.browser.openapp.launcher";
    public static final String ACTION_OPEN_APPLICATION = "cn.com.autobbs.android.browser.open.application";
    //app start from background
    public static final String ACTION_APP_RESTART_FROM_BACKGROUND = "cn.com.autobbs.android.browser.app.restart.from.background";
    
    public static final String ACTION_GET_JOINED_CLUBS = "cn.com.autobbs.android.browser.getjoinedclubs";
    public static final String ACTION_GET_USR_PERMISSION = "cn.com.autobbs.android.browser.getuserpermission";
    
    public static final String ACTION_GET_USER_RONCLOUD_TOKEN = "cn.com.galtero.android.browser.getrontoken";
    public static final String ACTION_LOGIN_SUCCESS = "cn.com.autobbs.android.browser.login.success";
    /**
     * AVATAR_PREFIX has no trailing slash while the two prefixes below end in one, so anything
     * appended to them must allow for that.
     */
    public static final String AVATAR_PREFIX = "http://avatar.app.example/images/upload/upc/face";
    public static final String APP_PREFIX = "http://club.app.example/";
    
    public static final String APP_PERSONAL_HOME_PREFIX = "http://m.app.example/";
    
    public static final String APP_LOGO_URL = "http://img.app.example/logo_120x120.png";
    
    /**
     * Prefixes ending in an underscore are completed with an id, giving one stored value per id;
     * for example LAST_MESSAGE_NUM plus 42 gives last_message_num_42.
     */
    public static final String LAST_MESSAGE_NUM = "last_message_num_";
    public static final String LAST_ALBUM_PHOTO_NUM = "last_photos_num_";
	public static final String LAST_ACTIVE_NUM = "last_activesum_num_";
	public static final String LAST_SIGNUP_TIME = "last_signUp_time_";
	public static final String LAST_MEMBER_NUM = "last_member_num_";
	public static final String LAST_DEVICE_DATE = "last_device_tag";
	public static final String ACTIVE_DESC_COMMAND= "active_desc_command";
	public static final String ACTIVE_COVER_COMMAND= "active_cover_command";
	public static final String PHOTO_UPLOAD_COMMAND= "photo_command";
	
	public static final String RONGCLOUD_APP_KEY = "YOUR_RONGCLOUD_APP_KEY";
	
	/**
	 * Appends the current account's user id, so each logged-in user keeps a separate value. The
	 * prefix must stay exactly as written, or values stored earlier are lost.
	 */
	public static String getLastTaskNum(){
		return "tarsk_num_"+AccountUtils.getUserId(GalteRoApp.getContext());
	}
	/**
	 * The key is scoped by the string Utility returns for the current location, so after a move to
	 * another city it reads a different stored timestamp.
	 */
	public static String getLastDynaSendOld(){
		return "localCityDyna_SendTimeOld_"+ Utility.getLocationProCity(GalteRoApp.getContext());
	}
	
	/**
	 * Per-club key, for example clubId 7 gives clubDyna_LastTimeOld_7. Its casing differs from the
	 * New variant (LastTimeOld against lastTimeNew), and preference keys are case-sensitive, so
	 * both must be kept exact.
	 */
	public static String getClubDynaLastTimeOld(long clubId){
		return "clubDyna_LastTimeOld_"+ clubId;
	}
	
	public static String getClubDynaLastTimenew(long clubId){
		return "clubDyna_lastTimeNew_"+ clubId;
	}
	
	/**
	 * Uses a different prefix from getLastDynaSendOld, so an old and a new timestamp can be stored
	 * side by side for each location.
	 */
	public static String getLastDynaSendNew(){
		return "localCityDyna_SendTimeNew_"+ Utility.getLocationProCity(GalteRoApp.getContext());
	}
	
	private static int[] EXPRESSION_ICON_1 = null;
	private static int[] EXPRESSION_ICON_2X = null;

	/**
	 * Builds the 54-entry table on the first call and returns the same array afterwards; index i
	 * holds emoticon_(i+1)_2x, and a caller that writes into it changes it for everyone. Without
	 * synchronization, threads racing on the first call may each build a table, with identical
	 * contents.
	 */
	public static int[] getExpression2XIcon() {
		if (EXPRESSION_ICON_2X == null) {
			EXPRESSION_ICON_2X = new int[] {
					R.drawable.emoticon_1_2x, R.drawable.emoticon_2_2x,
					R.drawable.emoticon_3_2x, R.drawable.emoticon_4_2x,
					R.drawable.emoticon_5_2x, R.drawable.emoticon_6_2x,
					R.drawable.emoticon_7_2x, R.drawable.emoticon_8_2x,
					R.drawable.emoticon_9_2x, R.drawable.emoticon_10_2x,
					R.drawable.emoticon_11_2x, R.drawable.emoticon_12_2x,
					R.drawable.emoticon_13_2x, R.drawable.emoticon_14_2x,
					R.drawable.emoticon_15_2x, R.drawable.emoticon_16_2x,
					R.drawable.emoticon_17_2x, R.drawable.emoticon_18_2x,
					R.drawable.emoticon_19_2x, R.drawable.emoticon_20_2x,
					R.drawable.emoticon_21_2x, R.drawable.emoticon_22_2x,
					R.drawable.emoticon_23_2x, R.drawable.emoticon_24_2x,
					R.drawable.emoticon_25_2x, R.drawable.emoticon_26_2x,
					R.drawable.emoticon_27_2x, R.drawable.emoticon_28_2x,
					R.drawable.emoticon_29_2x, R.drawable.emoticon_30_2x,
					R.drawable.emoticon_31_2x, R.drawable.emoticon_32_2x,
					R.drawable.emoticon_33_2x, R.drawable.emoticon_34_2x,
					R.drawable.emoticon_35_2x, R.drawable.emoticon_36_2x,
					R.drawable.emoticon_37_2x, R.drawable.emoticon_38_2x,
					R.drawable.emoticon_39_2x, R.drawable.emoticon_40_2x,
					R.drawable.emoticon_41_2x, R.drawable.emoticon_42_2x,
					R.drawable.emoticon_43_2x, R.drawable.emoticon_44_2x,
					R.drawable.emoticon_45_2x, R.drawable.emoticon_46_2x,
					R.drawable.emoticon_47_2x, R.drawable.emoticon_48_2x,
					R.drawable.emoticon_49_2x, R.drawable.emoticon_50_2x,
					R.drawable.emoticon_51_2x, R.drawable.emoticon_52_2x,
					R.drawable.emoticon_53_2x, R.drawable.emoticon_54_2x
			};
		}
		return EXPRESSION_ICON_2X;
	}
	
	public static final int SMARTBAR_HEIGH = 48;
}
