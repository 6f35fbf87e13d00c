/*
 * Keeps a short history of visited car series in a content provider table, newest first, with at
 * most five rows added through the normal write path. updateVisitRecord is that write path. It
 * stamps the item with the current time, then either updates the existing row for its id or
 * inserts a new one, first evicting the oldest row when five already exist. getReadHistory4Size
 * reads the history by descending read_time, and getCarSerialItem finds the oldest row used for
 * eviction. One shared instance holds the resolver taken from the context passed on the first
 * getInstance call.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.galtero.android.browser.model.Carserial;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class CarSerialVisitDBManager {
    private static final String TAG = CarSerialVisitDBManager.class.getSimpleName();

    private static CarSerialVisitDBManager instance = null;
    private Context mContext = null;
    private ContentResolver mResolver = null;

    private CarSerialVisitDBManager(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
    }

    /**
     * Only the first caller's context is used; later context arguments have no effect once the
     * instance exists.
     */
    public static CarSerialVisitDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarSerialVisitDBManager(context);
        }
        return instance;
    }

    public List<Carserial.CarSerialItem> getReadHistory4Size(int size) {
        List<Carserial.CarSerialItem> records = new ArrayList<Carserial.CarSerialItem>();
        // The limit rides on the sort-order string. For example, size 3 yields "read_time DESC
        // LIMIT 3", while size 0 or a negative size adds nothing and returns every row.
        String limitStr = (size > 0) ? " LIMIT " + size : "";
        String sortOrder = "read_time" + " DESC" + limitStr;

        Cursor cursor = mResolver.query(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, null, null, null, sortOrder);
        try {
            // If the query returned a null cursor this call throws, and the catch below turns that
            // into an empty list.
            while (cursor.moveToNext()) {
                Carserial.CarSerialItem item = new Carserial.CarSerialItem();
                setReadHistory(cursor, item);
                records.add(item);
            }
        } catch (NullPointerException e) {
            // 查询结果为空时返回已读取的记录
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    /**
     *给CarSerialItem设置属性值
     *@param cursor,游标
     *@param item,CarSerialItem
     */
    private void setReadHistory(Cursor cursor, Carserial.CarSerialItem item) {
        // Only id and name are copied; read_time is used for ordering but not put on the item.
        item.setId(cursor.getInt(cursor.getColumnIndex("carserial_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("carserial_name")));
    }
    /**
     * A null item is ignored, and any exception is only logged, so callers get no sign of failure.
     */
    public void updateVisitRecord(Carserial.CarSerialItem item) {
        if (item != null) {
            try {
                ContentValues values = createContentValues(item);

                if (isSearchRecordExist(item.getId())) {
                    // The id is matched as a quoted literal in the selection rather than through
                    // selection arguments.
                    String whereStr = "carserial_id" + " = '" + item.getId() + "'";
                    mResolver.update(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI,
                            values, whereStr, null);
                } else {
                    // Eviction fires only at exactly five rows. For example, with five rows and a
                    // new id, the oldest is deleted and the insert brings the count back to five.
                    if (getRecordSize() == 5) {
                        deleteEarliestRecord();
                    }
                    Uri uri = mResolver.insert(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, values);
                    if (uri != null) {
                        Logs.d(TAG, "insert rowId = " + uri.getPathSegments().get(1));
                    }
                }
            } catch (Exception e) {
                Logs.e(TAG, "updateSearchRecord exception = "
                        + e.toString());
                e.printStackTrace();
            }
        }
    }

    //获取浏览记录数目
    public int getRecordSize() {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 创建ContentValues
     *@return ContentValues
     */
    private ContentValues createContentValues(Carserial.CarSerialItem record) {
        ContentValues values = new ContentValues();
        values.put("carserial_id", record.getId());
        values.put("carserial_name", record.getName());
        // The time is refreshed on every update, so a revisited series moves to the top of the
        // history and becomes the last one to be evicted.
        values.put("read_time", System.currentTimeMillis());
        return values;
    }

    /**
     * 判断数据库中是否存在该条记录
     * @param id
     * @return boolean,true-存在;false-不存在
     */
    public boolean isSearchRecordExist(int id) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String selection = "carserial_id" + " = '" + id + "'";
            cursor = mResolver.query(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, null, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) isExist = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    //delete 最早的一条记录
    public void deleteEarliestRecord() {
        try {
            Carserial.CarSerialItem earliestItem = getCarSerialItem();
            if (earliestItem != null) {
                String whereStr = "carserial_id" + "='" + earliestItem.getId() + "'";
                mResolver.delete(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, whereStr, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorting by ascending read_time with limit 1 yields the oldest visit; returns null when the
     * table is empty or the query fails.
     */
    public Carserial.CarSerialItem getCarSerialItem() {
        Cursor cursor = null;
        Carserial.CarSerialItem item = null;
        try {
            cursor = mResolver.query(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, null, null, null, "read_time" + " asc Limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = new Carserial.CarSerialItem();
                setReadHistory(cursor, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }
}
