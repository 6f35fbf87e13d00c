/*
 * Holds the database file name, the content URI scheme and authority, schema version numbers, and
 * integer item codes for the tables.
 */
package cn.com.galtero.android.browser.databases;

/**
 * 数据库常量
 */
public interface DBTable {

    public static final String DATABASE_NAME = "galtero.db";
    /**
     * The table classes build their URIs as SCHAME + AUTHORITY + File.separator + table name.
     */
    public static final String SCHAME = "content://";
    public static final String AUTHORITY = "cn.com.galtero.android.browser.databases.contentprovider";

    public static final int DB_VERISON_1 = 1;
    public static final int DB_VERISON_2 = 2;
    public static final int DB_VERISON_3 = 3;

    public static final int DB_VERISON_4 = 4;

    public static final int DB_VERISON_5 = 5;

    public static final int DB_VERISON_6 = 6;

    /**
     * Interface fields are implicitly public static final; the codes are not listed in numeric
     * order (PROVINCE_ITEM 8 comes after CITY_ITEM 9), so a new code must differ from every value
     * here.
     */
    int ACCOUNT_ITEM = 1;
    int READHISTORY_ITEM = 2;
    int CITY_ITEM = 9;
    int PROVINCE_ITEM = 8;
    int CARSERIAL_VISIT_ITEM = 25;

    int FAVORATE_BBS_ITEM = 3;
    int FAVORATE_POST_ITEM = 4;

    int JOINED_CLUB_ITEM = 5;
    int INFO_CLUB_ITEM = 6;
    int READED_ACTIVE_ITEM = 7;
    int CLUB_SEARCH_RECORD_ITEM = 16;
    int DUSTBIN_ITEM = 17;
    int INFO_DYNA_ITEM = 18;
    int DYNA_SUPPORT_ITEM = 19;
    int DYNA_IMAGE_ITEM = 20;

    int PRIVATE_TALKING_ITEM = 21;
    int USER_PERMISSION_ITEM = 22;

    int CIRCLE_DRAFT_BOX = 32;
    int CIRCLE_DRAFT_BOX_IMG = 33;
    int FORUM_RECORD_ITEM = 34;

    int SUBJECT_ITEM = 23;
    int SUBJECT_IMAGE_ITEM = 24;

    // 便于刷新,所使用的常量
    interface IRequestTsForRefresh {
        final String HAD_REFRESHED = "had_refreshed";
    }
}
