/*
 * Builds the visit table's content uri by appending TABLE_NAME to the provider authority, so the
 * uri path and the table name always agree.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;

/**
 * 车系浏览记录表的URI（表由GalteRoDBHelper创建，GalteRoDBProvider按表名匹配）
 */
public class CarSerialVisitDB {

    public static final class CarSerialVisitTB {
        public static final String TABLE_NAME = "carSerialVisitTB";
        public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/" + TABLE_NAME);
    }
}
