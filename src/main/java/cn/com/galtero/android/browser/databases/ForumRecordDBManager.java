/*
 * Keeps a browsing history of up to twenty forums in a content-provider table and reads it back
 * newest first. insertForum drops incomplete input, then either refreshes the stamp of an existing
 * forum row or, when the table is full at twenty rows, deletes the oldest row by its stamp before
 * inserting. getSize, getEarliestId and isExistForum are the queries that insertForum relies on.
 * queryAllForums turns the rows into ForumIdsByUserIdBean objects ordered by forum_stamp. A single
 * shared instance holds the Context and ContentResolver from its first creation.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.galtero.android.browser.model.ForumListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛浏览记录sql辅助类
 */
public class ForumRecordDBManager {


    /**
     * Created by the first getInstance call and reused after that, so it keeps the Context that
     * was passed the first time.
     */
    private static ForumRecordDBManager instance = null;
    private Context mContext = null;
    private ContentResolver mResolver = null;

    /**
     * Private, so getInstance is the only way to get an instance; the resolver is fetched once
     * here and reused by most queries.
     */
    private ForumRecordDBManager(Context mContext){
        this.mContext = mContext;
        mResolver = this.mContext.getContentResolver();
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object and ignore
     * the context they pass.
     */
    public static ForumRecordDBManager getInstance(Context context){
        if (instance == null)
            instance = new ForumRecordDBManager(context);
        return instance;
    }

    /**
     * Exceptions are swallowed, and the result depends on where it failed: if the query throws,
     * the list was never created and null is returned; if the cursor is null, moveToNext throws
     * after the list exists, so an empty list is returned.
     */
    public List<ForumListData.ForumIdsByUserIdBean> queryAllForums(){
        Cursor cursor = null;
        //按照存入时间降序排列(由晚到早)
        String sortOrder = "forum_stamp desc";
        List<ForumListData.ForumIdsByUserIdBean> allForum = null;
        try{
            cursor = mContext.getContentResolver().query(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI, null, null,null, sortOrder);
            allForum = new ArrayList<ForumListData.ForumIdsByUserIdBean>();
            while (cursor.moveToNext()){
                ForumListData.ForumIdsByUserIdBean forum = new ForumListData.ForumIdsByUserIdBean();
                // Columns are looked up by name on each row, so the cursor must contain forum_id,
                // forum_name, forum_logo and forum_stamp.
                int forumId = cursor.getInt(cursor.getColumnIndex("forum_id"));
                forum.setForumId(forumId);
                String forumName = cursor.getString(cursor.getColumnIndex("forum_name"));
                forum.setForumName(forumName);
                String forumLogo = cursor.getString(cursor.getColumnIndex("forum_logo"));
                forum.setForumIcon(forumLogo);
                long stamp = cursor.getLong(cursor.getColumnIndex("forum_stamp"));
                forum.setTimeStamp(stamp);
                allForum.add(forum);
            }
        }catch (Exception e){
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return allForum;
    }

    /**
     * 插入论坛数据
     */
    public void insertForum(int forumId,String forumName,String forumLogo){
        // Id 0 and an empty name or logo are never stored, so the 0 that getEarliestId returns on an
        // empty table matches no row.
        if(forumId==0 || TextUtils.isEmpty(forumName) || TextUtils.isEmpty(forumLogo))
            return;
        ContentValues values = new ContentValues();
        values.put("forum_id",forumId);
        values.put("forum_name",forumName);
        values.put("forum_logo",forumLogo);
        // The same current-time stamp is used for new rows and for refreshed ones, which moves a
        // revisited forum to the top of queryAllForums.
        long stamp = System.currentTimeMillis();
        values.put("forum_stamp",stamp);
        // An existing id is updated rather than inserted again, so there is one row per forum_id,
        // and its name, logo and stamp are rewritten.
        if(isExistForum(forumId)){
            //更新时间
            String where = "forum_id = " + forumId;
            mContext.getContentResolver().update(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI,values,where,null);
        }else {
            // Eviction only happens at exactly 20 rows: with 20 rows, the oldest is deleted and
            // the new one inserted, leaving 20 again; with 19, the insert brings the count to 20.
            if(getSize()==20){
                //删除最早一条记录
                deleteEarliestRecord();
            }
            values.put("forum_id", forumId);
            mResolver.insert(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI, values);
        }

    }

    /**
     * 论坛记录是否已存在
     */
    private boolean isExistForum(int forumId){
        String where = "forum_id = " + forumId;
        Cursor cursor = null;
        try{
            cursor = mContext.getContentResolver().query(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI,null,where,null,null);
            // Any matching row counts as existing; if the query throws, false is returned and
            // insertForum takes the insert path.
            if(cursor!=null && cursor.getCount()>0)
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return false;
    }

    /**
     * 删除最早一条记录
     */
    public void deleteEarliestRecord(){
        // Every row with the oldest row's forum_id is deleted, which is a single row while
        // insertForum keeps ids unique.
        int earliestId = getEarliestId();
        try{
            String where = "forum_id='"+ earliestId+"'";
            mResolver.delete(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI,where,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts by fetching all rows; returns 0 when the query throws or returns null.
     */
    public int getSize(){
        Cursor cursor = null;
        try{
            cursor = mResolver.query(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI,null,null,null,null);
            if(cursor!=null && cursor.getCount()>0)
                return cursor.getCount();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return 0;
    }

    /**
     * 查询最早一条的记录
     */
    public int getEarliestId(){
        int forumid= 0;
        Cursor cursor = null;
        //按照存入时间升序排列(由早到晚)
        String sortOrder = "forum_stamp asc Limit 1";
        try{
            cursor = mResolver.query(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI, null, null,null,sortOrder);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                forumid = cursor.getInt(cursor.getColumnIndex("forum_id"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return forumid;
    }

}
