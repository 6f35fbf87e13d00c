/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.dao.CDNDataHelper: a small working
 * replacement that keeps the CDN lookup answers by network key in a SQLite table.
 */
package cn.com.pc.framwork.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.pc.framwork.model.CDNDBModel;

public class CDNDataHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pc_cdn.db";
    private static final String TABLE = "cdn";

    public CDNDataHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cdn_key TEXT PRIMARY KEY, data TEXT, ttl INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** key 为 null 或没有记录时返回 null */
    public CDNDBModel getCDNByKey(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"data", "ttl", "time"},
                "cdn_key = ?", new String[] {key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CDNDBModel model = new CDNDBModel();
            model.data = cursor.getString(0);
            model.ttl = cursor.getInt(1);
            model.time = cursor.getString(2);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** 新增或覆盖该 key 的记录; key 为 null 时不保存 */
    public void updateCDNInfo(String key, String data, int ttl, String time) {
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cdn_key", key);
        values.put("data", data);
        values.put("ttl", ttl);
        values.put("time", time);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
