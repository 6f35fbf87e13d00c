/*
 * Gives the province and city tables each a name and a content uri made of the shared provider
 * authority plus that name; the two uris differ only in the last path segment.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;

/**
 * 省份表、城市表的URI（表由GalteRoDBHelper创建，GalteRoDBProvider按表名匹配）
 */
public class CityDB {

    public static final class ProvinceTB {
        public static final String TABLE_NAME = "province_TB";
        public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/" + TABLE_NAME);
    }

    public static final class CityTB {
        public static final String TABLE_NAME = "city_TB";
        public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/" + TABLE_NAME);
    }
}
