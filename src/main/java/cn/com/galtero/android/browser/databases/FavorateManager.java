/*
 * Stores and reads favourite forums and posts through a ContentResolver, against the two tables
 * whose names and URIs FavorateDB defines. A single shared instance is built on the first
 * getInstance call, and it keeps the resolver that every method uses. Single adds query by
 * forum_id or post_id and then either update or insert. List adds first call isExists for each
 * item, then send all updates and inserts in one applyBatch call. The private getContentValues
 * methods and the setForum/setPosts pair map model objects to columns and back, so a column added
 * to one side must be added to the other.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.databases.FavorateDB.FavorateBbsColumn;
import cn.com.galtero.android.browser.databases.FavorateDB.FavoratePostColumn;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹操作管理类
 * 
 */
public class FavorateManager {

    private Context mContext;

    private ContentResolver mContentResolver;

    private static final String TAG = FavorateManager.class.getSimpleName();

    /**
     * Created lazily by getInstance. The Context of the first caller is the one kept, and later
     * contexts are ignored.
     */
    private static FavorateManager mFavorateManager;

    /**
     * These keys must match FavorateDB's FORUM_ID and POST_ID column names, because the selections
     * below are built from these literals and not from the column constants.
     */
    private static final String ID_FORUM_KEY = "forum_id";
    private static final String ID_POST_KEY = "post_id";
    /**
     * Each selection has one placeholder, and every caller supplies the id as the single selection
     * argument.
     */
    private static final String ID_FORUM_WHERE = ID_FORUM_KEY + " = ?";
    private static final String ID_POST_WHERE = ID_POST_KEY + " = ?";
    /**
     * @see #getInstance(Context)
     */
    private FavorateManager(Context context) {
        mContext = context;
        // The resolver is fetched once here and reused by every query, insert, update, delete and
        // batch in this class.
        mContentResolver = context.getContentResolver();
    }

   /**
    * Returns the same instance on every call after the first one has built it, so the context
    * argument only matters on that first call.
    */
   public static FavorateManager getInstance(Context context) {
        if (mFavorateManager == null) {
            mFavorateManager = new FavorateManager(context);
        }
        return mFavorateManager;
    }

    /**
     * 收藏贴吧
     * 
     * @param forum
     * 
     * @return 失败为false,成功为ture
     */
    public boolean addFavorateBbs(final Forum forum) {
        // Upsert for one forum: a query on forum_id decides between update and insert. Example: if
        // forum_id "12" is already stored, the update count decides the result; otherwise the Uri
        // returned by insert decides. Both paths write a fresh modify_times.
        Cursor cursor = null;
        Uri uri = null;
        int updateCount = -1;
        if (forum == null) {
            return false;
        }
        try {
            cursor = mContentResolver.query(FavorateDB.FavorateBbsColumn.CONTENT_URI, null,
                    ID_FORUM_WHERE, new String[] { forum.getPid() }, null);
            // A null cursor is treated like an empty one and leads to an insert.
            if (cursor != null && cursor.moveToFirst()) {
                updateCount = mContentResolver.update(FavorateDB.FavorateBbsColumn.CONTENT_URI,
                        getContentValues(forum),
                        ID_FORUM_WHERE,
                        new String[] { forum.getPid() });
            } else {
                uri = mContentResolver.insert(FavorateDB.FavorateBbsColumn.CONTENT_URI,
                        getContentValues(forum));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // updateCount starts at -1 and uri at null, so the result is true only when an update
        // changed at least one row or insert returned a non-null Uri.
        return updateCount > 0 || uri != null;
    }

    /**
     * 收藏集合贴吧
     * 
     * @param forumList
     * @return 失败为false,成功为ture
     */
    public boolean addFavorateBbsList(List<Forum> forumList) {
        // Delegates with needUpdateTime set to true, so every stored forum gets the current time.
        return addFavorateBbsList(forumList, true);
    }

    /**
     * 收藏集合贴吧
     * 
     * @param forumList
     * @param needUpdateTime 是否需要更新时间
     * @return 失败为false,成功为ture
     */
    public boolean addFavorateBbsList(List<Forum> forumList, boolean needUpdateTime) {
        // Each item is checked with its own isExists query before the batch is built. All updates
        // and inserts then run together in one applyBatch call.
        boolean result = false;
        if (forumList == null || forumList.isEmpty()) {
            return result;
        }
        try {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(forumList.size());
            for (Forum forum : forumList) {
                // needUpdateTime only affects updates, because inserts always use
                // getContentValues(forum), which stamps the current time. Example: with
                // needUpdateTime false, an existing forum keeps its old modify_times while a new
                // one gets System.currentTimeMillis().
                if (isExists(forum)) {
                    String where = ID_FORUM_WHERE;
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newUpdate(FavorateDB.FavorateBbsColumn.CONTENT_URI)
                                    .withSelection(where, new String[] { forum.getPid() })
                                    .withValues(getContentValues(forum, needUpdateTime)).build();
                    operations.add(operatio);
                } else {
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newInsert(FavorateDB.FavorateBbsColumn.CONTENT_URI)
                                    .withValues(getContentValues(forum)).build();
                    operations.add(operatio);
                }
            }

            // This authority string must match the one in the CONTENT_URI values, so that the
            // batch reaches the same provider as the single-row calls.
            ContentProviderResult[] results =
                    mContentResolver.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", operations);
            Logs.d(TAG, "addFavorateBbsList result:"
                    + (results == null ? 0 : results.length));
            // Reached only when applyBatch returns without throwing. An exception from isExists,
            // from building the operations or from the batch leaves result false.
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 收藏帖子
     * 
     * @param posts
     * @return 失败为false,成功为ture
     */
    public boolean addFavoratePost(final Posts posts) {
        // Uses the same query-then-update-or-insert flow as addFavorateBbs, keyed on post_id. The
        // values written carry no modify_times.
        Cursor cursor = null;
        Uri uri = null;
        int updateCount = -1;
        if (posts == null) {
            return false;
        }
        try {
            cursor = mContentResolver.query(FavorateDB.FavoratePostColumn.CONTENT_URI, null,
                    ID_POST_WHERE, new String[] { posts.getId() }, null);
            if (cursor.moveToFirst()) {
                updateCount =
                        mContentResolver.update(FavorateDB.FavoratePostColumn.CONTENT_URI,
                                getContentValues(posts),
                                ID_POST_WHERE, new String[] { posts.getId() });
            } else {
                uri = mContentResolver.insert(FavorateDB.FavoratePostColumn.CONTENT_URI,
                        getContentValues(posts));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateCount > 0 || uri != null;
    }

    /**
     * 将帖子集合贴入收藏
     * 
     * @param postsList
     * @return 始终为false
     */
    public boolean addFavoratePostList(List<Posts> postsList) {
        // Each post is checked with isExists before it is queued, and all operations are then
        // applied in one batch. Exceptions are printed and swallowed.
        try {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(postsList.size());
            for (Posts post : postsList) {

                if (isExists(post)) {
                    String where = ID_POST_WHERE;
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newUpdate(FavorateDB.FavoratePostColumn.CONTENT_URI)
                                    .withSelection(where, new String[] { post.getId() })
                                    .withValues(getContentValues(post))
                                    .build();
                    operations.add(operatio);
                } else {
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newInsert(FavorateDB.FavoratePostColumn.CONTENT_URI)
                                    .withValues(getContentValues(post)).build();
                    operations.add(operatio);
                }
            }

            ContentProviderResult[] results =
                    mContentResolver.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", operations);

            Logs.d(TAG, "addFavoratePostList result:"
                    + (results == null ? 0 : results.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除贴吧
     * 
     * @param forum
     * @return 失败为false,成功为ture
     */
    public boolean deleteFavorateBbs(Forum forum) {
        if (forum == null) {
            return false;
        }
        // Removes rows whose forum_id equals the forum's pid. True is returned for any non-null
        // forum, whatever number of rows delete reports.
        String where = ID_FORUM_WHERE;
        mContentResolver.delete(FavorateDB.FavorateBbsColumn.CONTENT_URI, where,
                new String[] { forum.getPid() });
        return true;
    }

    /**
     * 删除贴吧集合
     * 
     * @param forumList
     * @return 始终为false
     */
    public boolean deleteFavorateBbsList(List<Forum> forumList) {
        try {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(forumList.size());
            // Null entries are skipped, so a list that holds only nulls still sends an empty
            // batch.
            for (Forum forum : forumList) {
                if (forum != null) {
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newDelete(FavorateDB.FavorateBbsColumn.CONTENT_URI)
                                    .withSelection(ID_FORUM_WHERE, new String[] { forum.getPid() })
                                    .build();
                    operations.add(operatio);
                }
            }
            ContentProviderResult[] results =
                    mContentResolver.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", operations);
            Logs.d(TAG, "deleteFavorateBbsList result:"
                    + (results == null ? 0 : results.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除帖子
     * 
     * @param posts
     * @return 失败为false,成功为ture
     */
    public boolean deleteFavoratePost(Posts posts) {
        if (posts == null) {
            return false;
        }
        // Deletes by post_id, and the row count returned by delete is not checked.
        String where = ID_POST_WHERE;
        mContentResolver.delete(FavorateDB.FavoratePostColumn.CONTENT_URI, where,
                new String[] { posts.getId() });
        return true;
    }

    /**
     * 删除帖子集合
     * 
     * @param postList
     * @return 始终为false
     */
    public boolean deleteFavoratePostList(List<Posts> postList) {
        try {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(postList.size());
            for (Posts post : postList) {
                if (post != null) {
                    ContentProviderOperation operatio =
                            ContentProviderOperation
                                    .newDelete(FavorateDB.FavoratePostColumn.CONTENT_URI)
                                    .withSelection(ID_POST_WHERE, new String[] { post.getId() })
                                    .build();
                    operations.add(operatio);
                }
            }
            ContentProviderResult[] results =
                    mContentResolver.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", operations);
            Logs.d(TAG,
                    "deleteFavoratePostList result:"
                            + (results == null ? 0 : results.length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 通过forumId来获取贴吧
     * @param forumId
     * @return Forum 返回找到该贴吧  null 没有找到该贴吧
     */
    public Forum getFavorateBbs4Id(final String forumId) {
        // Only the first matching row is read. Null is returned when the cursor is null or has no
        // rows.
        Cursor cursor = null;
        Forum entry = null;
        try {
            cursor = mContentResolver.query(FavorateDB.FavorateBbsColumn.CONTENT_URI, null,
                    ID_FORUM_WHERE, new String[] { forumId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                entry = new Forum();
                setForum(cursor, entry);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * 获取一定数量的收藏的贴吧
     * @param size  多少数量
     * @return 获取失败返回size为0的List 
     */
    public List<Forum> getFavorateBbsList4Size(final int size) {
        // Sorts newest first by modify_times and adds a LIMIT only for positive sizes. Example:
        // size 5 gives "modify_times DESC Limit 5", while size 0 or a negative size gives
        // "modify_times DESC" and returns every row.
        final String ORDER_CLAUSE = FavorateBbsColumn.TIME + " DESC" + (size > 0
                ? " Limit " + size
                : "");
        List<Forum> forums = new ArrayList<Forum>();
        Cursor cursor = mContentResolver.query(FavorateDB.FavorateBbsColumn.CONTENT_URI, null, null,
                null, ORDER_CLAUSE);
        try {
            Forum entry = null;
            // If query returned null, moveToNext throws a NullPointerException. It is caught
            // below, so the caller gets the empty list.
            while (cursor.moveToNext()) {
                entry = new Forum();
                setForum(cursor, entry);
                forums.add(entry);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "GET BBS ERROR : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return forums;
    }

    /**
     * 获取所有收藏的贴吧
     * @return  获取失败返回size为0的List 
     */

    public List<Forum> getFavorateBbsList() {
        // Size 0 means no limit, and the rows are still ordered by modify_times, newest first.
        return getFavorateBbsList4Size(0);
    }

    /**
     * 通过postId获取帖子
     * @param postId
     * @return 返回找到门贴子 为null时未查找到
     */
    public Posts getFavoratePost4Id(String postId) {
        Cursor cursor = null;
        Posts post = null;
        // Only the first row with this post_id is mapped into a new Posts object.
        cursor = mContentResolver.query(FavorateDB.FavoratePostColumn.CONTENT_URI, null,
                ID_POST_WHERE, new String[] { postId }, null);
        if (cursor.moveToFirst()) {
            post = new Posts();
            setPosts(post, cursor);
        }
        cursor.close();
        return post;
    }

    /**
     * 获取所有收藏帖子
     * @return  获取失败返回size为0的List 
     */
    public List<Posts> getFavoratePostList() {
        // Size 0 leaves the order clause null, so rows come back in the provider's default order.
        return getFavoratePostList4Size(0);
    }

    /**
     * 获取一定范围内所有收藏帖子
     * @param size 多少范围
     * @return 获取失败返回size为0的List 
     */
    public List<Posts> getFavoratePostList4Size(final int size) {
        List<Posts> postsList = new ArrayList<Posts>();
        Cursor cursor = null;
        String orderClause = null;
        // Unlike the forum list, ordering is applied here only together with a limit. Example:
        // size 3 gives "modify_times DESC Limit 3", while size 0 passes null and sorts nothing.
        if (size > 0) {
            orderClause = FavoratePostColumn.TIME + " DESC Limit " + size;
        }
        cursor = mContentResolver.query(FavorateDB.FavoratePostColumn.CONTENT_URI, null, null, null,
                orderClause);
        try {
            Posts post = null;
            // A null cursor throws on moveToNext. The NullPointerException is logged, and the list
            // gathered so far is returned.
            while (cursor.moveToNext()) {
                post = new Posts();
                setPosts(post, cursor);
                postsList.add(post);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "GET POSTS ERROR : " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return postsList;
    }


    /**
     * 清除所收藏的贴吧
     */
    private void clearForum() {
        // A null selection deletes every row of the forum table. Errors are printed, not thrown.
        try {
            mContentResolver.delete(FavorateDB.FavorateBbsColumn.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除所收藏的帖子
     */
    private void clearPosts() {
        try {
            mContentResolver.delete(FavorateDB.FavoratePostColumn.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有的收藏内容
     */

    public void clearCollections() {
        // Each clear method catches its own exception, so a failure while clearing forums does not
        // stop the posts table from being cleared.
        clearForum();
        clearPosts();
    }

    /**  
     * 该Forum是否存在于收藏中
     * @param 该Forum
     * @return true 存在于收藏中, false  不存在于收藏中
     */
    public boolean isExists(final Forum forum) {

        Cursor cursor = null;
        try {
            // Any row count above zero counts as stored. The cursor is closed in finally, even on
            // the early true return.
            cursor = mContentResolver.query(FavorateDB.FavorateBbsColumn.CONTENT_URI, null,
                    ID_FORUM_WHERE, new String[] { forum.getPid() }, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**  
     * 该Posts是否存在于收藏中
     * @param 该Posts
     * @return true 存在于收藏中, false  不存在于收藏中
     */
    public boolean isExists(final Posts posts) {
        Cursor cursor = null;
        try {
            // Uses the same count check as the forum overload, keyed on the post's id.
            cursor = mContentResolver.query(FavorateDB.FavoratePostColumn.CONTENT_URI, null,
                    ID_POST_WHERE,
                    new String[] { posts.getId() }, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Returns null instead of a values set when the pid is null or empty. Otherwise every forum
     * column is filled, and modify_times is filled only when needUpdateTime is true.
     */
    private ContentValues getContentValues(Forum forum, boolean needUpdateTime) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(forum.getPid())) {
            values = null;
        } else {
            if (needUpdateTime) {
                values.put(FavorateBbsColumn.TIME, System.currentTimeMillis());
            }
            values.put(FavorateBbsColumn.FORUM_ID, forum.getPid());
            values.put(FavorateBbsColumn.FORUM_TITLE, forum.getPname());
            values.put(FavorateBbsColumn.FORUM_SUMMARY, forum.getLatestTopicTitle());
            values.put(FavorateBbsColumn.FORUM_TODAY_POST, forum.getTodayPostCount());
            values.put(FavorateBbsColumn.FORUM_LOGO_URL, forum.getLogo());
            values.put(FavorateBbsColumn.COLLECT_ID, forum.getCollectId());
            // had_refreshed is named here as a literal, not through the column interfaces. The
            // flag is stored as 1 or 0, and setForum reads it back.
            values.put("had_refreshed", forum.isHasFecheredNewData() ? 1 : 0);
        }
        return values;
    }

    /**
     * Copies one cursor row into the forum by column name, as the reverse of
     * getContentValues(Forum, boolean). The cursor must already be positioned on a row.
     */
    private void setForum(Cursor cursor, Forum forum) {
        forum.setTime(cursor.getLong(cursor.getColumnIndex(FavorateBbsColumn.TIME)));
        forum.setPname(cursor.getString(cursor
                .getColumnIndex(FavorateBbsColumn.FORUM_TITLE)));
        forum.setPid(cursor.getString(cursor
                .getColumnIndex(FavorateBbsColumn.FORUM_ID)));
        forum.setCollectId(cursor.getString(cursor
                .getColumnIndex(FavorateBbsColumn.COLLECT_ID)));
        forum.setTodayPostCount(cursor.getInt(cursor
                .getColumnIndex(FavorateBbsColumn.FORUM_TODAY_POST)));
        forum.setLatestTopicTitle(cursor.getString(cursor
                .getColumnIndex(FavorateBbsColumn.FORUM_SUMMARY)));
        forum.setLogo(cursor.getString(cursor
                .getColumnIndex(FavorateBbsColumn.FORUM_LOGO_URL)));
        // Only a stored value of exactly 1 maps to true; 0 or any other number gives false.
        int hasRefreshed = cursor.getInt(cursor.getColumnIndex("had_refreshed"));
        forum.setHasRequestNewData(hasRefreshed == 1);
    }

    /**
     * Always stamps the current time, because needUpdateTime is passed as true.
     */
    private ContentValues getContentValues(Forum forum) {
        return getContentValues(forum, true);
    }

    /**
     * Maps a post row back into a Posts object by column name. It is the reverse of
     * getContentValues(Posts) and must read the same columns that method writes.
     */
    private void setPosts(Posts post, Cursor cursor) {
        post.setTitle(cursor.getString(cursor
                .getColumnIndex(FavoratePostColumn.POST_TITLE)));
        post.setId(cursor.getString(cursor
                .getColumnIndex(FavoratePostColumn.POST_ID)));
        post.setCollectId(cursor
                .getString(cursor.getColumnIndex(FavoratePostColumn.COLLECT_ID)));
        post.setCreateAt(cursor.getLong(cursor
                .getColumnIndex(FavoratePostColumn.CREAT_AT)));
        post.setFlag(cursor.getString(cursor
                .getColumnIndex(FavoratePostColumn.Flag)));
        post.setLastReplyTimeStamp(cursor.getLong(cursor
                .getColumnIndex(FavoratePostColumn.LAST_POSTAT)));
        post.setLittlePicUrl(cursor.getString(cursor
                .getColumnIndex(FavoratePostColumn.IMAGE_URL)));
        post.setReplyNum(cursor.getInt(cursor
                .getColumnIndex(FavoratePostColumn.REPLY_COUNT)));
        post.setNickName(cursor.getString(cursor
                .getColumnIndex(FavoratePostColumn.NIKE_NAME)));
        post.setViewNum(cursor.getInt(cursor
                .getColumnIndex(FavoratePostColumn.VIEW_COUNT)));
        post.setSupportNum(cursor.getInt(cursor
                .getColumnIndex(FavoratePostColumn.UP_COUNT)));
        post.setOpposeNum(cursor.getInt(cursor
                .getColumnIndex(FavoratePostColumn.DOWN_COUNT)));
    }

    private ContentValues getContentValues(Posts posts) {
        ContentValues values = new ContentValues();
        // post_id is left out when the id is null or empty, while every other post column is
        // always put. No modify_times value is set here.
        if (!TextUtils.isEmpty(posts.getId())) {
            values.put(FavoratePostColumn.POST_ID, posts.getId());
        }
        values.put(FavoratePostColumn.COLLECT_ID, posts.getCollectId());
        values.put(FavoratePostColumn.POST_TITLE, posts.getTitle());
        values.put(FavoratePostColumn.CREAT_AT, posts.getCreateAt());
        values.put(FavoratePostColumn.DOWN_COUNT, posts.getOpposeNum());
        values.put(FavoratePostColumn.Flag, posts.getFlag());
        values.put(FavoratePostColumn.IMAGE_URL,
                posts.getLittlePicUrl());
        values.put(FavoratePostColumn.LAST_POSTAT,
                posts.getLastReplyTimeStamp());
        values.put(FavoratePostColumn.NIKE_NAME, posts.getNickName());
        values.put(FavoratePostColumn.REPLY_COUNT, posts.getReplyNum());
        values.put(FavoratePostColumn.UP_COUNT, posts.getSupportNum());
        values.put(FavoratePostColumn.VIEW_COUNT, posts.getViewNum());
        return values;
    }
}
