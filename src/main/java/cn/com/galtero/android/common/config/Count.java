/*
 * Holds numeric statistics IDs for detail pages, tab pages, personal pages and forum pages. The
 * fields are public static but not final, so their literal values are set at class load and any
 * code can reassign them later.
 */
package cn.com.galtero.android.common.config;

public class Count {
	//车型提问详情页统计
	public static int CAR_QUESTION_DETAIL_COUNT=1794;
	public static int QUESTION_DETAIL_COUNT=1795;
	//新车印象详情页统计
	public static int CAR_IMPRESSION_DETAIL_COUNT=1796;
	
	public static int CAR_SERIAL_IMPRESSION_DETAIL_COUNT = 1797;

	public static int ARTICLE_DETAIL = 2284;
	public static int ARTICLE_COMMENT = 2285;
	
	public static int OFFICE_CLUB = 2525;
	public static int JOIN_TOPIC = 2527;
	public static int TOPIC_DETAIL = 2528;
	
	//tabHost
	public static int TAB_INDEX = 1788;
	public static int TAB_FORUM = 1789;
	public static int TAB_CLUB = 1790;
	public static int TAB_DISCOVER = 1791;
	public static int TAB_PERSONAL = 1792;
	
	public static int PERSONAL_MAIN_POST = 3443;
	public static int PERSONAL_REPLY_POST = 3444;
	
	/**
	 * Forum page IDs run consecutively from 3436 to 3441, and the personal post IDs 3443 and 3444
	 * follow just after them.
	 */
	public static int FORUM_MAIN_PAGE = 3436;
	public static int FORUM_DETAIL_PAGE = 3437;
	public static int FORUM_POST_DETAIL = 3438;
	public static int FORUM_REPLY_EDIT = 3439;
	public static int FORUM_PUBLIC_POST_EDIT = 3440;
	public static int FORUM_SEARCH_PAGE = 3441;
}
