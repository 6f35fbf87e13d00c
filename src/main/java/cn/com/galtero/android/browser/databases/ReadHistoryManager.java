/*
 * Keeps the forum read history and the list of read club activities in the app's content provider,
 * through a ContentResolver held by a singleton that is created on first use. Forum writes check
 * first and then write: isReadHistoryExist queries by forum_id, and the caller picks an update or
 * an insert, either one at a time or all in one applyBatch. The getContentValues overloads turn a
 * Forum into column values, and setReadHistory maps a cursor row back into a Forum. The activity
 * methods follow the same pattern for ClubActive, using createContentValues and
 * getClubActiveFromCursor.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadHistoryManager {

	/**
	 * Column that holds the forum pid; every forum selection and update matches rows on it.
	 */
	private static final String ID_KEY = "forum_id";

	private Context mContext = null;

	private ContentResolver mResolver = null;

	private static final String TAG = ReadHistoryManager.class.getSimpleName();

	/**
	 * Shared instance; it keeps whatever Context was passed to the first getInstance call.
	 */
	private static ReadHistoryManager instance = null;

	private ReadHistoryManager(Context context) {
		this.mContext = context;
		mResolver = mContext.getContentResolver();
	}

	/**
	 * Builds the instance only on the first call; later calls return it and ignore ctx.
	 */
	public static ReadHistoryManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ReadHistoryManager(ctx);
		}
		return instance;
	}

	public List<Forum> getReadHistoryList() {

		// A size of 0 means no LIMIT is added, so every row comes back, newest first.
		return getReadHistory4Size(0);
	}

	/**
	 * 读取阅读记录，如果size<=0，读取全部。
	 */
	public List<Forum> getReadHistory4Size(int size) {
		List<Forum> forums = new ArrayList<Forum>();

		StringBuffer orderBy = new StringBuffer();
		// The limit is carried inside the sortOrder argument, so a size of 5 gives "forum_add_time
		// DESC LIMIT 5", while a size of 0 gives just "forum_add_time DESC".
		orderBy.append("forum_add_time").append(" DESC")
				.append((size > 0 ? " LIMIT " + size : ""));

		Cursor c = mResolver.query(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, null, null,
				null, orderBy.toString());
		try {
			// If the query returned null, this call throws a NullPointerException, which is caught
			// below, so the caller gets an empty list.
			while (c.moveToNext()) {
				Forum forum = new Forum();
				setReadHistory(c, forum, true);
				forums.add(forum);
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "GET READHISTORY ERROR : " + e);
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		return forums;
	}

	public boolean deletReadHistory(Forum forum) {

		// delete returns the count of removed rows, so false means no row had this pid.
		int rowId = mResolver.delete(InfoClubDB.ForumReadHistoryTB.CONTENT_URI,
				ID_KEY + " = ?", new String[] { String.valueOf(forum.getPid()) });

		return rowId > 0;
	}

	/**
	 * 批量删除
	 * 
	 * @param forums
	 *            需要删除的列表
	 */
	public boolean deletReadHistoryList(List<Forum> forums) {
		// Null forums are skipped, so a list that is empty or holds only nulls gives an empty
		// batch.
		int nSize = forums.size();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
				nSize);

		for (int i = 0; i < nSize; i++) {
			Forum forum = forums.get(i);
			if (null != forum) {
				ops.add(ContentProviderOperation
						.newDelete(InfoClubDB.ForumReadHistoryTB.CONTENT_URI)
						.withSelection(ID_KEY + " = ?",
								new String[] { String.valueOf(forum.getPid()) }).build());
			}
		}
		ContentProviderResult[] result = null;
		try {
			// applyBatch returns one result per operation, so this is true whenever at least one
			// delete was submitted, even if none matched a row. A failed batch returns false.
			result = mResolver.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", ops);
			Logs.d(TAG, "result = " + result.length);
			return result.length > 0 ? true : false;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Synchronized, so the existence check and the write that follows are not interleaved with
	 * record or addReadHistory on this instance.
	 */
	public synchronized boolean record(Forum rh) {

		Log.d(TAG, rh.getPname() + "has been read = " + isReadHistoryExist(rh));

		int rowId = -1;
		Uri rowUri = null;

		// For an existing row only forum_add_time is refreshed and the Forum is flagged, and the
		// other columns are left as they are.
		if (isReadHistoryExist(rh)) {
			ContentValues cnt = new ContentValues();
			cnt.put("forum_add_time",
					System.currentTimeMillis());
			rowId = mResolver.update(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, cnt,
					ID_KEY + " = ?", new String[] { String.valueOf(rh.getPid()) });
			rh.setHasRequestNewData(true);
		} else {/* 如果数据不存在,添加数据 */
			// A new row gets the full column set plus forum_add_time, so it sorts first in
			// getReadHistory4Size.
			ContentValues cnt = getContentValues(rh);
			cnt.put("forum_add_time",
					System.currentTimeMillis());
			rowUri = mResolver.insert(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, cnt);

		}

		Log.d(TAG, "rowId = " + rowId + " | rowUri = " + rowUri);
		// An update that matches nothing returns 0, not -1, so false only comes from an insert
		// that returned a null Uri.
		return !(rowId == -1 && rowUri == null);
	}

	public synchronized boolean addReadHistory(Forum rh) {

		Log.d(TAG, rh.getPname() + "has been read = " + isReadHistoryExist(rh));

		int rowId = -1;
		Uri rowUri = null;

		// Unlike record, neither branch writes forum_add_time, so the row's place in the
		// newest-first order stays the same.
		if (isReadHistoryExist(rh)) {
			// getContentValuesWithId leaves out forum_id, so the key of the matched row is not
			// rewritten.
			rowId = mResolver.update(InfoClubDB.ForumReadHistoryTB.CONTENT_URI,
					getContentValuesWithId(rh), ID_KEY + " = ?",
					new String[] { String.valueOf(rh.getPid()) });
		} else {/* 如果数据不存在,添加数据 */
			rowUri = mResolver.insert(InfoClubDB.ForumReadHistoryTB.CONTENT_URI,
					getContentValues(rh));

		}

		Log.d(TAG, "rowId = " + rowId + " | rowUri = " + rowUri);
		return !(rowId == -1 && rowUri == null);

	}

	/*
	 * 写入一个列表。
	 */
	public boolean addReadHistoryList(List<Forum> forums) {
		// Defaults copyTime to true, so update_time is written where getContentValues allows it.
		return addReadHistoryList(forums, true);
	}

	/**
	 * @param forums
	 * @param copyTime
	 *            为false时不写入更新时间。
	 */
	public boolean addReadHistoryList(List<Forum> forums, boolean copyTime) {
		boolean success = false;
		// A null or empty list returns false without touching the provider.
		if (!(forums == null || forums.isEmpty())) {
			try {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
						forums.size());
				for (Iterator<Forum> iterator = forums.iterator(); iterator
						.hasNext();) {
					Forum forum = iterator.next();
					// Each forum costs one query, and every check runs before the batch is
					// applied, so two new forums with the same pid in one list both become
					// inserts.
					if (isReadHistoryExist(forum)) {// 阅读记录中已存在的则覆盖
						String where = ID_KEY + " = ?";
						// Only updates honour copyTime; inserts below always use copyTime true.
						ops.add(ContentProviderOperation
								.newUpdate(InfoClubDB.ForumReadHistoryTB.CONTENT_URI)
								.withValues(getContentValues(forum, copyTime))
								.withSelection(where,
										new String[] { String.valueOf(forum.getPid()) }).build());
					} else {
						ops.add(ContentProviderOperation
								.newInsert(InfoClubDB.ForumReadHistoryTB.CONTENT_URI)
								.withValues(getContentValues(forum)).build());
					}
				}
				ContentResolver contentResolver = mContext
						.getContentResolver();
				ContentProviderResult[] results = contentResolver.applyBatch(
						"cn.com.galtero.android.browser.databases.contentprovider", ops);

				Logs.d(TAG,
						"addSubClubList result:"
								+ (results == null ? 0 : results.length));
				// Set as soon as applyBatch returns, whatever the results hold; any exception
				// leaves it false.
				success = true;
			} catch (Exception e) {
				Logs.e(TAG, "addSubClubList ex = " + e.toString());
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * update_time is written only when copyTime is true and the forum has not fetched new data;
	 * for example, copyTime true with the flag set gives had_refreshed 1 and no update_time.
	 * forum_id is left out when needRequestParam is true or the pid is null. Title and logo are
	 * skipped when null or empty, and a summary only when null. A today-post count of 0 or less is
	 * not written, so an update keeps the stored value.
	 */
	private ContentValues getContentValues(Forum rh, boolean needRequestParam,
			boolean copyTime) {

		ContentValues ct = new ContentValues();
		long currentTime = System.currentTimeMillis();
		if (copyTime && !rh.isHasFecheredNewData()) {
			ct.put("update_time", currentTime);
		}

		ct.put("had_refreshed",
				rh.isHasFecheredNewData() ? 1 : 0);
		if (rh.getPid() != null && !needRequestParam) {
			ct.put(ID_KEY, rh.getPid());
		}
		if (rh.getPname() != null && !TextUtils.isEmpty(rh.getPname())) {
			ct.put("forum_title", rh.getPname());
		}
		if (rh.getLogo() != null && !TextUtils.isEmpty(rh.getLogo())) {
			ct.put("forum_log_url", rh.getLogo());
		}
		if (rh.getTodayPostCount() > 0) {
			ct.put("forum_today_post", rh.getTodayPostCount());
		}
		if (rh.getLatestTopicTitle() != null) {
			ct.put("forum_summary", rh.getLatestTopicTitle());
		}
		return ct;
	}

	/**
	 * needRequestParam true drops forum_id, for updates that match on it.
	 */
	private ContentValues getContentValuesWithId(Forum rh) {
		return getContentValues(rh, true, true);
	}

	/**
	 * 是否写入请求时间。
	 */
	private ContentValues getContentValues(Forum rh, boolean copyTime) {
		// Keeps forum_id and lets the caller decide on update_time.
		return getContentValues(rh, false, copyTime);
	}

	/**
	 * Keeps forum_id and allows update_time, the form used for inserts.
	 */
	private ContentValues getContentValues(Forum rh) {
		return getContentValues(rh, false, true);
	}

	/**
	 * @return 是否已读
	 */
	public boolean isReadHistoryExist(Forum forum) {

		// Any exception, including one from a null forum, leaves this false.
		boolean isExist = false;
		Cursor cs = null;
		try {
			String selection = ID_KEY + " = ?";
			Log.d(TAG, " selection " + " = " + selection);
			// String.valueOf turns a null pid into the text "null", which is what gets matched.
			cs = mResolver.query(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, null,
					selection, new String[] { String.valueOf(forum.getPid()) }, null);
			if (cs != null) {
				if (cs.moveToNext()) {
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		}

		return isExist;
	}

	/**
	 * Writes every column unconditionally, null strings included, and stamps insertTime with the
	 * current time; isJoined is stored as 1 or 0.
	 */
	private ContentValues createContentValues(ClubActive active) {
		ContentValues values = new ContentValues();
		values.put("clubId", active.getClubId());
		values.put("clubName", active.getClubName());

		values.put("activeId", active.getActiveId());
		values.put("createAt", active.getCreateAt());
		values.put("signUpEndTime",
				active.getSignUpEndTime());
		values.put("money", active.getMoney());
		values.put("adminType", active.getAdminType());
		values.put("createBy", active.getCreateBy());
		values.put("imgUrl", active.getImgUrl());
		values.put("title", active.getTitle());
		values.put("content", active.getContent());
		values.put("startTime", active.getStartTime());
		values.put("endTime", active.getEndTime());
		values.put("isJoined", active.isJoined() ? 1 : 0);
		values.put("timeRange", active.getTimeRange());
		values.put("address", active.getAddress());
		values.put("status", active.getStatus());
		values.put("statue_desc", active.getStatusDesc());
		values.put("limitCount", active.getLimitCount());
		values.put("insertTime", System.currentTimeMillis());
		return values;
	}

	/**
	 * @param active
	 *            更新该对象
	 */
	public void updateReadedActive(ClubActive active) {
		Logs.d(TAG, "updateReadedActive active = " + active);
		try {
			ContentValues values = createContentValues(active);
			// Existing rows are found by activeId and fully overwritten, insertTime included.
			if (isReadedActiveExist(active)) {
				Logs.d(TAG, "已存在 update");
				String where = "activeId" + " = ? ";
				String[] wheres = new String[] { active.getActiveId() + "" };
				int rowId = mResolver.update(
						InfoClubDB.ReadedActiveTB.CONTENT_URI, values, where, wheres);
				Logs.d(TAG, "update rowId = " + rowId);
			} else {
				Logs.d(TAG, "不存在 insert");
				Uri uri = mResolver.insert(
						InfoClubDB.ReadedActiveTB.CONTENT_URI, values);
				if (uri != null) {
					// Logs the second path segment of the returned Uri; for a path of /x/42 that
					// is 42.
					String rowId = uri.getPathSegments().get(1);
					Logs.d(TAG, "insert rowId = " + rowId);
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "updateReadedActive exception = " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * 是否已读
	 */
	public boolean isReadedActiveExist(ClubActive active) {

		boolean isExist = false;
		Cursor cs = null;
		try {
			// The id is concatenated into the selection instead of bound, giving for example
			// "activeId = 1024".
			String selection = "activeId" + " = "
					+ active.getActiveId();
			cs = mResolver.query(InfoClubDB.ReadedActiveTB.CONTENT_URI,
					null, selection, null, null);
			if (cs != null) {
				if (cs.getCount() > 0) {
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		}

		return isExist;
	}

	public List<ClubActive> getReadedActiveList(String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Stays null when there are no rows, the query returns null, or the query throws; callers
		// must check for null.
		List<ClubActive> activeList = null;
		Cursor cs = null;
		try {
			cs = mResolver.query(InfoClubDB.ReadedActiveTB.CONTENT_URI,
					projection, selection, selectionArgs, sortOrder);
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				activeList = new ArrayList<ClubActive>();
				while (!cs.isAfterLast()) {
					// If reading a row throws, the list built so far is returned, which is an
					// empty list when the first row fails.
					ClubActive active = getClubActiveFromCursor(cs);
					activeList.add(active);
					cs.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		}
		return activeList;
	}

	/*
	 * 清空已读活动信息
	 */
	public void clearReadedActiveList() {
		try {
			// A null selection deletes every row in the table.
			int count = mResolver.delete(
					InfoClubDB.ReadedActiveTB.CONTENT_URI, null, null);
			Logs.d(TAG, "count = " + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实例化一个俱乐部活动
	 */
	private ClubActive getClubActiveFromCursor(Cursor cs) {
		// getColumnIndex returns -1 for a column missing from the projection, and the read then
		// throws, which ends the loop in getReadedActiveList.
		ClubActive active = new ClubActive();
		active.setClubId(cs.getLong(cs
				.getColumnIndex("clubId")));
		active.setClubName(cs.getString(cs
				.getColumnIndex("clubName")));
		active.setActiveId(cs.getLong(cs
				.getColumnIndex("activeId")));
		active.setCreateAt(cs.getLong(cs
				.getColumnIndex("createAt")));
		active.setSignUpEndTime(cs.getLong(cs
				.getColumnIndex("signUpEndTime")));
		active.setMoney(cs.getString(cs
				.getColumnIndex("money")));
		active.setAdminType(cs.getInt(cs
				.getColumnIndex("adminType")));
		active.setCreateBy(cs.getString(cs
				.getColumnIndex("createBy")));
		active.setImgUrl(cs.getString(cs
				.getColumnIndex("imgUrl")));
		active.setTitle(cs.getString(cs.getColumnIndex("title")));
		active.setContent(cs.getString(cs
				.getColumnIndex("content")));
		active.setStartTime(cs.getLong(cs
				.getColumnIndex("startTime")));
		active.setEndTime(cs.getLong(cs
				.getColumnIndex("endTime")));
		active.setJoined(cs.getInt(cs.getColumnIndex("isJoined")) == 1);
		active.setTimeRange(cs.getString(cs
				.getColumnIndex("timeRange")));
		active.setAddress(cs.getString(cs
				.getColumnIndex("address")));
		active.setStatus(cs.getInt(cs
				.getColumnIndex("status")));
		active.setStatusDesc(cs.getString(cs
				.getColumnIndex("statue_desc")));
		active.setLimitCount(cs.getInt(cs
				.getColumnIndex("limitCount")));
		active.setStatus();
		return active;
	}

	private void setReadHistory(Cursor c, Forum readHistory,
			boolean needRequestParam) {

		int hadRefresh = c
				.getInt(c.getColumnIndex("had_refreshed"));

		// Only a stored 1 counts as refreshed; any other value reads as false.
		readHistory.setHasRequestNewData(hadRefresh == 1);
		readHistory
				.setUpdateTime(c.getLong(c
						.getColumnIndex("update_time")));
		readHistory.setPname(c.getString(c
				.getColumnIndex("forum_title")));
		readHistory.setPid(c.getString(c
				.getColumnIndex(ID_KEY)));
		readHistory.setLogo(c.getString(c
				.getColumnIndex("forum_log_url")));
		readHistory.setTodayPostCount(c.getInt(c
				.getColumnIndex("forum_today_post")));
		// forum_add_time, the sort key of the history list, becomes the Forum's time.
		readHistory.setTime(c.getLong(c
				.getColumnIndex("forum_add_time")));
		readHistory.setLatestTopicTitle(c.getString(c
				.getColumnIndex("forum_summary")));

	}

}
