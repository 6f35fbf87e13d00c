/*
 * Keeps a short history of club search keywords in a provider table, with one row per keyword and
 * the time it was last saved. updateSearchRecord either refreshes the insertTime of a keyword
 * already present or inserts a new row, first deleting the row with the oldest insertTime when
 * exactly ten are stored. The other public methods query, count, find the oldest row or clear the
 * table, all through the one ContentResolver taken from the context at construction. Failures are
 * caught and printed, so callers get null, 0 or false rather than an exception.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.galtero.android.browser.model.ClubSearchRecord;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class ClubSearchRecordManager {

    private static final String TAG = ClubSearchRecordManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the first caller's context and its resolver are kept from
     * then on.
     */
    private static ClubSearchRecordManager instance = null;

    private Context mContext = null;

    private ContentResolver mResolver = null;

    private ClubSearchRecordManager(Context context) {
        this.mContext = context;
        mResolver = mContext.getContentResolver();
    }

    public static ClubSearchRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClubSearchRecordManager(context);
        }
        return instance;
    }

    /**
     * A null record is ignored.
     */
    public void updateSearchRecord(ClubSearchRecord record) {
        if (record == null) {
            return;
        }
        Logs.d(TAG, "updateSearchRecord record = " + record);
        try {
            ContentValues values = createContentValues(record);

            // Saving a keyword again updates its row instead of adding a second one, and the new
            // insertTime makes it the newest entry.
            if (isSearchRecordExist(record.getKeyword())) {
                Logs.d(TAG, "已存在 update");
                String where = "keyword = ? ";
                // The empty-string concatenation turns a null keyword into the text "null" for the
                // where argument.
                String[] wheres = new String[]{"" + record.getKeyword()};
                int rowId = mResolver.update(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, values, where, wheres);
                Logs.d(TAG, "update rowId = " + rowId);
            } else {

                // 最多保留10条记录,已满时先删除最早的一条
                if ((getSearchRecordSize() == 10))
                    deleteEarliestRecord();
                Logs.d(TAG, "不存在 insert");
                // With ten rows stored, a new keyword first removes the oldest, so this insert
                // brings the count back to ten; eviction runs only when the count is exactly ten.
                Uri uri = mResolver.insert(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, values);
                if (uri != null) {
                    // Logs the second path segment of the URI returned by the insert.
                    Logs.d(TAG, "insert rowId = " + uri.getPathSegments().get(1));
                }
            }

        } catch (Exception e) {
            Logs.e(TAG, "updateSearchRecord exception = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The arguments go straight to the resolver query; the result is null, not empty, when nothing
     * matches.
     */
    public List<ClubSearchRecord> getSearchRecordList(String[] projection, String selection,
                                                      String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        List<ClubSearchRecord> list = null;
        try {
            cursor = mResolver.query(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, projection,
                    selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                list = new ArrayList<ClubSearchRecord>();
                while (!cursor.isAfterLast()) {
                    ClubSearchRecord clubSearchRecord = getSearchRecordFromCursor(cursor);
                    list.add(clubSearchRecord);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Counts by fetching every row and reading the cursor size; returns 0 on an empty table or a
     * failure.
     */
    public int getSearchRecordSize() {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, null,
                    null, null, null);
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

    public void clearSearchRecordList() {
        try {
            int count = mResolver.delete(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, null, null);
            Logs.d(TAG, "count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by keyword, so every row sharing the oldest row's keyword is removed.
     */
    public void deleteEarliestRecord() {
        try {
            ClubSearchRecord clubSearchRecord = getEarliestRecord();
            if (clubSearchRecord != null) {
                String selection = "keyword=?";
                mResolver.delete(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, selection,
                        new String[]{clubSearchRecord.getKeyword()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClubSearchRecord getEarliestRecord() {
        ClubSearchRecord clubSearchRecord = null;
        Cursor cursor = null;
        try {
            cursor = mResolver.query(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, null,
                    null, null, "insertTime asc Limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                clubSearchRecord = getSearchRecordFromCursor(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clubSearchRecord;
    }

    /**
     * Matches the keyword exactly through a bound selection argument.
     */
    public boolean isSearchRecordExist(String keyword) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String selection = "keyword = ?";
            cursor = mResolver.query(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, null,
                    selection, new String[]{keyword}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    private ContentValues createContentValues(ClubSearchRecord record) {
        ContentValues values = new ContentValues();
        values.put("keyword", record.getKeyword());
        // Set on both insert and update, this value orders the records for getEarliestRecord.
        values.put("insertTime", System.currentTimeMillis());
        return values;
    }

    private ClubSearchRecord getSearchRecordFromCursor(Cursor cursor) {
        ClubSearchRecord record = new ClubSearchRecord();
        // Only the keyword column is read; insertTime is not carried into the model.
        record.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        return record;
    }


}
