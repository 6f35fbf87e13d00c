/*
 * Stores and reads club data in local tables through the Android ContentResolver. The JoinedClubTB
 * table is queried for the current user's admin type. The InfoClubTB table holds subscribed clubs,
 * which can be replaced in bulk, appended, listed, deleted by id or cleared. The InfoSupportTB
 * table holds support (type 1) and oppose (type 2) records keyed by dynaId. Club rows are
 * converted to and from GalteRo objects by two private helpers that use the same column names, and
 * adding a support record first checks for the opposite record through the two existence queries.
 * Resolver failures are caught and logged rather than thrown, so callers see null lists, default
 * values or no change.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class InfoClubDBManager {

    private static final String TAG = InfoClubDBManager.class.getSimpleName();

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static InfoClubDBManager instance = null;
    /**
     * Context used for every resolver call; it is the one passed to the first getInstance call.
     */
    private Context mContext = null;

    private InfoClubDBManager(Context pContext) {
        mContext = pContext;
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static InfoClubDBManager getInstance(Context pContext) {
        if (null == instance) {
            instance = new InfoClubDBManager(pContext);
        }
        return instance;
    }

    // 查找当前登陆用户的拥有权
    public int getAdminType(long claubId) {
        // Starts at -10000, which is returned when no row matches the club id; -1 is returned for
        // claubId -1 or when the query throws. For example, claubId 42 with no matching
        // JoinedClubTB row gives -10000.
        int tAdminType = -10000;
        if (claubId == -1) {
            tAdminType = -1;
        } else {

            Cursor tCursor = null;
            try {
                String selection = null;
                // The numeric id is concatenated into the where clause, e.g. "club_id = 42".
                selection = "club_id = "
                        + claubId;

                tCursor = mContext.getContentResolver().query(
                        InfoClubDB.JoinedClubTB.CONTENT_URI, null, selection,
                        null, null);

                // Only the first matching row is read, even if several rows share the club id.
                if (tCursor != null && tCursor.getCount() > 0) {
                    tCursor.moveToFirst();
                    tAdminType = tCursor.getInt(tCursor
                            .getColumnIndex("adminType"));
                }
            } catch (Exception e) {
                Logs.e(TAG, "getAdminType ex = " + e.toString());
                e.printStackTrace();
                tAdminType = -1;
            } finally {
                // Closing in finally releases the cursor on both the success and the exception
                // path.
                if (tCursor != null) {
                    tCursor.close();
                }
            }
        }

        return tAdminType;
    }

    // 批量插入订阅过的Club
    public void addSubClubList(List<GalteRo> clubList){
        // A null or empty list returns before the clear, so the stored subscribed clubs are left
        // as they were.
        if(clubList == null || clubList.isEmpty())
            return;
        
        Logs.d(TAG, "addSubClubList list:" + (clubList == null ? 0 : clubList.size()));

        try
        {
        	// The table is emptied before the inserts, so after a successful batch it holds
        	// exactly the given list. clearSubClubList catches its own errors, and the clear is a
        	// separate call from applyBatch, so a failed batch leaves the table empty.
        	clearSubClubList();
        	
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(clubList.size());
            for (GalteRo club : clubList) {
                ContentValues tConV = getSubClubContentValues(club);
                
                // Clubs for which no ContentValues were built are left out of the batch.
                if (tConV != null) {
                    operations.add(ContentProviderOperation
                            .newInsert(InfoClubDB.InfoClubTB.CONTENT_URI)
                            .withValues(tConV).build());
                }
            }
            // All inserts go to the provider in one applyBatch call on the named authority; the
            // result array holds one entry per operation.
            ContentProviderResult []result = mContext.getContentResolver().applyBatch("cn.com.galtero.android.browser.databases.contentprovider", operations);
            Logs.d(TAG, "addSubClubList result:" + (result == null ? 0 : result.length));
        }
        catch (Exception e)
        {
            Logs.e(TAG, "addSubClubList ex = " + e.toString());
            e.printStackTrace();
        }
    }
    
    // 插入一个订阅过的Club
    public void addSubClubBean(GalteRo club) {

        try {
            // Uses the same column mapping as the bulk path, but nothing is cleared first.
            // Inserting a club that is already stored adds a second row for it.
            ContentValues tConV = getSubClubContentValues(club);

            Uri uri = mContext.getContentResolver().insert(
                    InfoClubDB.InfoClubTB.CONTENT_URI, tConV);

            if (null != uri) {
                // The second path segment of the returned uri is logged as the row id, e.g.
                // ".../<table>/7" gives "7".
                String rowId = uri.getPathSegments().get(1);

                Logs.d(TAG, "addSubClubBean rowId = " + rowId);
            }
        } catch (Exception e) {
            Logs.e(TAG, "addSubClubBean ex = " + e.toString());
            e.printStackTrace();
        }
    }

    // 查找订阅过的Club
    public List<GalteRo> getSubClubList() {

        Cursor tCursor = null;
        // Stays null when the table is empty or the query fails, so callers must handle null
        // rather than an empty list.
        List<GalteRo> subClubList = null;

        try {
            tCursor = mContext.getContentResolver().query(
                    InfoClubDB.InfoClubTB.CONTENT_URI, null, null, null, null);

            if (tCursor != null && tCursor.getCount() > 0) {

                tCursor.moveToFirst();

                subClubList = new ArrayList<GalteRo>();
                while (!tCursor.isAfterLast()) {
                    // Reads the row the cursor is on; moveToNext advances until isAfterLast ends
                    // the loop.
                    GalteRo club = getSubClubFromCursor(tCursor);
                    subClubList.add(club);
                    tCursor.moveToNext();
                }

            }

        } catch (Exception e) {
            Logs.e(TAG, "getSubClubList ex = " + e.toString());
            e.printStackTrace();
        } finally {
            if (tCursor != null)
                tCursor.close();
        }

        return subClubList;
    }

    // 删除订阅过的Club
    public void deleteSubsClub(long mClubId) {

        try {
            // Removes every row with this club id, e.g. "club_id=42".
            String whereString = "club_id="
                    + mClubId;
            int rt = mContext.getContentResolver().delete(
                    InfoClubDB.InfoClubTB.CONTENT_URI, whereString, null);

            Logs.d(TAG, "clearSubClub count = " + rt);
        } catch (Exception e) {
            Logs.e(TAG, "clearSubClubList Exception " + e.toString());
            e.printStackTrace();
        }

    }
    // 清空订阅过的Club
    public void clearSubClubList() {

        try {
            // A null where clause deletes every row; rt is the number of rows removed.
            int rt = mContext.getContentResolver().delete(
                    InfoClubDB.InfoClubTB.CONTENT_URI, null, null);

            Logs.d(TAG, "clearSubClub count = " + rt);
        } catch (Exception e) {
            Logs.e(TAG, "clearSubClubList Exception " + e.toString());
            e.printStackTrace();
        }

    }

    /** 添加一个支持记录到支持表 */
    public void add2SupprotTB(SupportBean tSupportBean) {
        // A null bean is ignored.
        if (tSupportBean == null) {
            return;

        }

        try {
            // Toggle rule: adding support when an oppose row exists for the same dynaId deletes
            // that row and inserts nothing, and adding oppose mirrors this. For example, an oppose
            // record followed by one support call leaves no record, and a second support call then
            // inserts a type 1 row. Types other than 1 and 2 go straight to the insert.
            if (tSupportBean.getType() == 1) {// 添加支持时，如已存在反对则删除该记录
                if (isExistUnSupport(tSupportBean)) {// 已经存在反对
                    // delSupportItem removes every row with this dynaId, whatever its type.
                    delSupportItem(tSupportBean);
                    return;
                }
            } else if (tSupportBean.getType() == 2) {// 添加反对时，如已存在支持则删除该记录
                if (isExistSupport(tSupportBean)) {
                    delSupportItem(tSupportBean);
                    return;
                }
            }

            ContentValues addConv = new ContentValues();
            // exp1 holds the dynaType, which getSupportList and getUnSupportList filter on when
            // isAlbum is 3.
            addConv.put("exp1", tSupportBean.getDynaType());
            addConv.put("dynaId", tSupportBean.getId());
            // For dynaType 3 the album id goes into exp2 and time is not set; for any other
            // dynaType the create date goes into time and exp2 is not set.
            if (tSupportBean.getDynaType() == 3) {
                addConv.put("exp2", tSupportBean.getAlbumId());
            } else {
                addConv.put("time", tSupportBean.getCreateDate());
            }
            addConv.put("type", tSupportBean.getType());

            // No existing row of the same type is checked for, so repeating a support call for the
            // same id adds another row.
            Uri tUri = mContext.getContentResolver().insert(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, addConv);

            if (null != tUri) {
                String rowId = tUri.getPathSegments().get(1);

                Logs.d(TAG, "add2SupprotTB rowId = " + rowId);
            }
        } catch (Exception e) {
            Logs.e(TAG, "add2SupprotTB ex = " + e.toString());
            e.printStackTrace();
        }
    }

    /** 添加多个支持记录到支持表 */
    public void addList2SupportTB(List<SupportBean> tList) {
        if (tList == null || tList.isEmpty()) {
            return;
        }

        // Entries are applied in order through the single-record path, so toggling also happens
        // between entries of one list. On an empty table, [support id 5, oppose id 5] inserts a
        // type 1 row and then deletes it.
        for (SupportBean tSupportBean : tList) {
            add2SupprotTB(tSupportBean);
        }
    }

    /** 是否已经支持 */
    private boolean isExistSupport(SupportBean pSupportBean) {
        if (pSupportBean == null) {
            return false;
        }
        boolean isExist = false;
        Cursor tCursor = null;
        try {
            // Matches on dynaId and type 1 only; exp1 is not part of the match.
            String whereString = "dynaId = "
                    + pSupportBean.getId() + " and type"
                    + " = 1";
            tCursor = mContext.getContentResolver().query(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, null, whereString,
                    null, null);

            // A row count above zero means it exists; an exception leaves the result false.
            if (tCursor != null && tCursor.getCount() > 0) {
                isExist = true;
            }

        } catch (Exception e) {
            Logs.e(TAG, "isExistSupport Exception: " + e.toString());
            e.printStackTrace();
        } finally {
            if (tCursor != null) {
                tCursor.close();
            }
        }
        return isExist;
    }

    /** 是否已经反对 */
    private boolean isExistUnSupport(SupportBean pSupportBean) {
        if (pSupportBean == null) {
            return false;
        }
        boolean isExist = false;
        Cursor tCursor = null;
        try {
            // Same query as isExistSupport, but it looks for type 2 rows.
            String whereString = "dynaId = "
                    + pSupportBean.getId() + " and type"
                    + " = 2";
            tCursor = mContext.getContentResolver().query(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, null, whereString,
                    null, null);

            if (tCursor != null && tCursor.getCount() > 0) {
                isExist = true;
            }

        } catch (Exception e) {
            Logs.e(TAG, "isExistSupport Exception: " + e.toString());
            e.printStackTrace();
        } finally {
            if (tCursor != null) {
                tCursor.close();
            }
        }
        return isExist;
    }

    /** 删除一条记录 */
    private void delSupportItem(SupportBean pSupportBean) {

        try {
            // The delete ignores type and exp1, so both support and oppose rows for this dynaId
            // are removed.
            String whereString = "dynaId = "
                    + pSupportBean.getId();
            int rt = mContext.getContentResolver().delete(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, whereString, null);

            Logs.d(TAG, "delSupportItem count = " + rt);
        } catch (Exception e) {

            // This failure is printed to the stack trace only and is not passed to Logs.
            e.printStackTrace();
        }

    }

    /** 清空支持表 */
    public void clearSupprotTB() {

        try {
            // A null where clause empties the support table; rt is the number of rows removed.
            int rt = mContext.getContentResolver().delete(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, null, null);

            Logs.d(TAG, "clearSupprotTB count = " + rt);
        } catch (Exception e) {
            Logs.e(TAG, "clearSupprotTB Exception: " + e.toString());
            e.printStackTrace();
        }
    }

    /** 得到支持的记录列表 */
    public List<SupportBean> getSupportList(int isAlbum) {

        Cursor tCursor = null;
        List<SupportBean> ids = null;

        try {

            String selection;
            // Only isAlbum 3 narrows the query, giving "type = 1 and exp1 = 3". Any other value
            // returns type 1 rows of every dynaType.
            selection = "type = 1";
            if (isAlbum == 3) {
                selection += " and exp1"
                        + " = 3";
            }

            tCursor = mContext.getContentResolver().query(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, null, selection,
                    null, null);

            if (tCursor != null && tCursor.getCount() > 0) {

                tCursor.moveToFirst();

                // Created only when rows exist; with no match or on error the method returns null.
                ids = new ArrayList<SupportBean>();

                while (!tCursor.isAfterLast()) {
                    SupportBean tSupportBean = new SupportBean();
                    tSupportBean
                            .setDynaType(tCursor.getInt(tCursor
                                    .getColumnIndex("exp1")));
                    tSupportBean
                            .setId(tCursor.getLong(tCursor
                                    .getColumnIndex("dynaId")));
                    // Both exp2 and time are read for every row, although add2SupprotTB writes
                    // only one of them depending on dynaType.
                    tSupportBean
                            .setAlbumId(tCursor.getLong(tCursor
                                    .getColumnIndex("exp2")));
                    tSupportBean.setCreateDate(tCursor.getString(tCursor
                            .getColumnIndex("time")));
                    tSupportBean.setType(tCursor.getInt(tCursor
                            .getColumnIndex("type")));
                    ids.add(tSupportBean);
                    tCursor.moveToNext();
                }

            }
        } catch (Exception e) {
            Logs.e(TAG, "getSupportIds exception: " + e.toString());
            e.printStackTrace();

        } finally {
            if (tCursor != null) {
                tCursor.close();
            }
        }

        return ids;
    }

    /** 得到反对的记录列表 */
    public List<SupportBean> getUnSupportList(int isAlbum) {
        Cursor tCursor = null;
        List<SupportBean> tIds = null;
        try {
            String selection;
            // Mirrors getSupportList for type 2 rows; isAlbum 3 adds "and exp1 = 3".
            selection = "type = 2";
            if (isAlbum == 3) {
                selection += " and exp1 = 3";
            }

            tCursor = mContext.getContentResolver().query(
                    InfoClubDB.InfoSupportTB.CONTENT_URI, null, selection,
                    null, null);

            if (tCursor != null && tCursor.getCount() > 0) {

                tCursor.moveToFirst();

                tIds = new ArrayList<SupportBean>();
                while (!tCursor.isAfterLast()) {
                    SupportBean tSupportBean = new SupportBean();
                    tSupportBean.setDynaType(tCursor.getInt(tCursor
                            .getColumnIndex("exp1")));
                    tSupportBean.setId(tCursor.getLong(tCursor
                            .getColumnIndex("dynaId")));
                    tSupportBean
                            .setAlbumId(tCursor.getLong(tCursor
                                    .getColumnIndex("exp2")));
                    tSupportBean.setCreateDate(tCursor.getString(tCursor
                            .getColumnIndex("time")));
                    tSupportBean.setType(tCursor.getInt(tCursor
                            .getColumnIndex("type")));
                    tIds.add(tSupportBean);
                    tCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "getUnSupportIds exception: " + e.toString());
            e.printStackTrace();
        } finally {
            if (tCursor != null) {
                tCursor.close();
            }
        }

        return tIds;

    }

    // 查询返回结果
    private GalteRo getSubClubFromCursor(Cursor cursor) {
        // The object is returned even if a column read throws, with only the fields set before the
        // failure.
        GalteRo club = new GalteRo();

        try {
            // These column names must match those written in getSubClubContentValues; a new club
            // field needs an entry in both helpers.
            club.setClubId(cursor.getLong(cursor
                    .getColumnIndex("club_id")));
            club.setClubName(cursor.getString(cursor
                    .getColumnIndex("club_name")));
            club.setClubUrl(cursor.getString(cursor
                    .getColumnIndex("club_url")));
            club.setLogoUrl(cursor.getString(cursor
                    .getColumnIndex("logo_url")));
            club.setTotalOilPoint(cursor.getLong(cursor
                    .getColumnIndex("totalPetrol")));
            club.setIntroduce(cursor.getString(cursor
                    .getColumnIndex("introduce")));
            club.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            club.setCommentSum(cursor.getLong(cursor
                    .getColumnIndex("commentSum")));
            club.setAnnouncement(cursor.getString(cursor
                    .getColumnIndex("announcement")));
            club.setMemberNum(cursor.getInt(cursor
                    .getColumnIndex("memberSum")));
            club.setProvinceName(cursor.getString(cursor
                    .getColumnIndex("provinceName")));
            club.setCityName(cursor.getString(cursor
                    .getColumnIndex("cityName")));
            club.setTopicNum(cursor.getInt(cursor
                    .getColumnIndex("topicSum")));
            club.setSeriesName(cursor.getString(cursor
                    .getColumnIndex("seriesName")));
            club.setRegionRank(cursor.getLong(cursor
                    .getColumnIndex("regionRank")));
            club.setActiveSum(cursor.getInt(cursor
                    .getColumnIndex("activitySum")));
            club.setLevelName(cursor.getString(cursor
                    .getColumnIndex("levelName")));
            club.setAlbumSum(cursor.getInt(cursor
                    .getColumnIndex("albumSum")));
            club.setPhotoSum(cursor.getInt(cursor
                    .getColumnIndex("photoSum")));
            club.setLatestActiveName(cursor.getString(cursor
                    .getColumnIndex("activityName")));
            club.setBrandName(cursor.getString(cursor
                    .getColumnIndex("brandName")));
            club.setMemberId(cursor.getLong(cursor
                    .getColumnIndex("memberId")));
            
        } catch (Exception e) {
            Logs.e(TAG, "getSubClubFromCursor Exception " + e.toString());
            e.printStackTrace();
        }

        return club;
    }

    // 组织插入值结构
    private ContentValues getSubClubContentValues(GalteRo club) {

        // If a getter throws partway, the partly filled values are still returned. A null club
        // fails on the first put and gives an empty ContentValues, not null.
        ContentValues tConV = null;
        try {
            tConV = new ContentValues();
            // Each key pairs with a getColumnIndex name in getSubClubFromCursor, so renaming a
            // column means changing both places.
            tConV.put("club_id", club.getClubId());
            tConV.put("club_name", club.getClubName());
            tConV.put("club_url", club.getClubUrl());
            tConV.put("logo_url", club.getLogoUrl());
            tConV.put("totalPetrol", club.getTotalOilPoint());
            tConV.put("introduce", club.getIntroduce());
            tConV.put("level", club.getLevel());
            tConV.put("commentSum", club.getCommentSum());
            tConV.put("announcement", club.getAnnouncement());
            tConV.put("memberSum", club.getMemberNum());
            tConV.put("provinceName", club.getProvinceName());
            tConV.put("cityName", club.getCityName());
            tConV.put("topicSum", club.getTopicNum());
            tConV.put("seriesName", club.getSeriesName());
            tConV.put("regionRank", club.getRegionRank());
            tConV.put("activitySum", club.getActiveSum());
            tConV.put("levelName", club.getLevelName());
            tConV.put("albumSum", club.getAlbumSum());
            tConV.put("photoSum", club.getPhotoSum());
            tConV.put("activityName", club.getLatestActiveName());
            tConV.put("brandName", club.getBrandName());
            tConV.put("memberId", club.getMemberId());
           
        } catch (Exception e) {
            Logs.e(TAG, "getSubClubContentValues Exception " + e.toString());
            e.printStackTrace();
        }

        return tConV;
    }
}
