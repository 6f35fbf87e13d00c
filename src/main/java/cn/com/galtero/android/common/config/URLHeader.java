/*
 * Fixes the base address of each backend service once, when the class is initialized: every prefix
 * except URL_HEADER chooses between two hosts by Config.needOnline, the first when it is true and
 * the second otherwise. The fields are final, so changing needOnline after the class has loaded
 * changes nothing here. No prefix ends in a slash, so a path added to one must bring its own.
 */
package cn.com.galtero.android.common.config;

public class URLHeader {
    /**
     * Used directly and as the online choice of URL_CLUB_PREFIX, so both give the same host when
     * needOnline is true.
     */
    public static final String URL_HEADER = "http://club.carsite.example";
    public static final String URL_CLUB_PREFIX = Config.needOnline ? URL_HEADER : "http://v71.carsite.example:82";
    public static final String URL_MOROBOT_PREFIX = Config.needOnline ? "http://mrobot.carsite.example" : "http://v80.carsite.example";
    /**
     * URL_BBS_PREFIX_V15 equals this prefix in both branches, while URL_BBS_PREFIX shares only its
     * online host.
     */
    public static final String URL_MOROBOT_PREFIX_NEW = Config.needOnline ? "http://bbs.carsite.example" : "http://v15.carsite.example";
    public static final String URL_BBS_HOT_BRAND = Config.needOnline ? "http://mrobot.carsite.example" : "http://dev40.carsite.example";

    public static final String URL_BBS_PREFIX = Config.needOnline ? "http://bbs.carsite.example" : "http://v71.carsite.example";
    public static final String URL_BBS_PREFIX_V15 = Config.needOnline ? "http://bbs.carsite.example" : "http://v15.carsite.example";

    public static final String URL_UPC_PREFIX = Config.needOnline ? "http://upc.carsite.example" : "http://v46.techsite.example:8001";

    public static final String URL_MY_PREFIX = Config.needOnline ? "http://my.carsite.example" : "http://v21.carsite.example";

    public static final String URL_PASSPORT3_PREFIX = Config.needOnline ? "http://passport3.carsite.example" : "http://v46.carsite.example";

    /**
     * The only prefix that uses https in both branches; the passport prefix above it uses http.
     */
    public static final String URL_PASSPORT3_SAFE_PREFIX = Config.needOnline ? "https://passport3.carsite.example" : "https://v46.carsite.example";

    public static final String URL_PASSPORT2_PREFIX = Config.needOnline ? "http://passport2.carsite.example" : "http://test232.carsite.example";

    public static final String URL_TASK_PREFIX = Config.needOnline ? "http://task.carsite.example" : "http://v41.carsite.example:8005";

    public static final String URL_BIP_PREFIX = Config.needOnline ? "http://bip.carsite.example" : "http://test232.techsite.example:8001";

    public static final String URL_CMT_PREFIX = Config.needOnline ? "http://cmt.carsite.example" : "http://v14.carsite.example:8005";
}
