/*
 * Stores and reads saved posts through the content provider at PostDustbinColumn.CONTENT_URI,
 * converting between PostsBean objects and rows. getContentValues (write) and getPostBean (read)
 * must use the same column names, including "urser_id" as spelled, or values will not come back. A
 * list of beans is inserted in one batch. A single bean is inserted when its dustbinId is -1 and
 * otherwise updates the row with that _id. The isEmpty overloads check whether any row matches,
 * and the filtered one builds its selection with appendArgHelper and appendHelper.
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

import cn.com.galtero.android.browser.model.PostsBean;
import cn.com.galtero.android.browser.model.PostsBean.PostDustbinColumn;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class PostsDao {

	private static final String TAG = "PostsDao";
	private Context context;
	private ContentResolver cr;

	private static PostsDao sPostsDao;
	/**
	 * Zero-length array used only as the monitor object for getInstance.
	 */
	private static byte[] LOCKED = new byte[0];

	private PostsDao(Context con) {
		context = con;
		cr = context.getContentResolver();
	}

	/**
	 * Once set, the cached instance is returned, and it keeps the Context it was first built with.
	 */
	public static PostsDao getInstance(Context con) {
		if (null != sPostsDao) {
			return sPostsDao;
		}

		synchronized (LOCKED) {
			sPostsDao = new PostsDao(con);
			return sPostsDao;
		}
	}

	/**
	 * Builds one insert operation per bean and applies them all in a single applyBatch call to the
	 * provider authority. A null or empty list makes no call at all. Any exception, including one
	 * thrown while building values, is logged and not rethrown.
	 */
	public boolean insertIfNotExist(List<PostsBean> beans) {
		try {
			if (null != beans && !beans.isEmpty()) {
				ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

				for (PostsBean b : beans) {
					ContentValues cnt = getContentValues(b);
					if (null != cnt) {
						cpo.add(ContentProviderOperation
								.newInsert(
										PostDustbinColumn.CONTENT_URI)
								.withValues(cnt).build());
					}
				}

				ContentProviderResult[] results = context.getContentResolver()
						.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", cpo);
				Logs.i(TAG, "results "
						+ (null == results ? 0 : results.length));
			}
		} catch (Exception e) {
			Logs.e(TAG, "addPostsBean ex = " + e.toString());
		}

		return false;
	}

	/**
	 * Calls autoFinishContent before reading b.content. Sets modify_time to the current time, so
	 * query returns the most recently saved posts first. _id is not put, so on insert the provider
	 * assigns it.
	 */
	private ContentValues getContentValues(PostsBean b) {
		ContentValues cnt = new ContentValues();

		b.autoFinishContent();

		cnt.put("content", b.content);
		cnt.put("user_name", b.userName);
		cnt.put("urser_id", b.userId);
		cnt.put("send_type", b.sendType);
		cnt.put("post_title", b.postTitle);
		cnt.put("post_id", b.postId);
		cnt.put("modify_time", System.currentTimeMillis());
		cnt.put("forum_title", b.forumTitle);
		cnt.put("forum_id", b.forumId);
		cnt.put("first_part_content", b.dustbinShowContent);
		cnt.put("floor", b.floor);
		cnt.put("post_type", b.postType);
		cnt.put("floor_id", b.floor_id);

		return cnt;
	}

	private boolean insertIfNotExistInternel(PostsBean b) {
		try {
			ContentValues cnt = getContentValues(b);

			if (b.dustbinId == -1) {
				Uri uri = cr.insert(PostDustbinColumn.CONTENT_URI, cnt);
				if (!TextUtils.isEmpty(uri.toString())) {
					return true;
				}
			} else {
				int rows = cr.update(PostDustbinColumn.CONTENT_URI, cnt,
						"_id = " + b.dustbinId, null);
				if (rows > -1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * A dustbinId of -1 marks a bean not yet stored, so it is inserted. Otherwise the row whose
	 * _id equals dustbinId is updated, with the id concatenated into the selection. Exceptions are
	 * printed and give false.
	 */
	public boolean insertIfNotExist(PostsBean b) {
		try {
			ContentValues cnt = getContentValues(b);

			if (b.dustbinId == -1) {
				Uri uri = cr.insert(PostDustbinColumn.CONTENT_URI, cnt);
				if (!TextUtils.isEmpty(uri.toString())) {
					return true;
				}
			} else {
				int rows = cr.update(PostDustbinColumn.CONTENT_URI, cnt,
						"_id = " + b.dustbinId, null);
				if (rows > -1) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public boolean delete(PostsBean b) {
		return delete(b.dustbinId);
	}

	/**
	 * Removes the row whose _id equals id. delete(PostsBean) passes the bean's dustbinId here.
	 */
	public boolean delete(int id) {
		try {
			int rows = cr.delete(PostDustbinColumn.CONTENT_URI, "_id"
					+ " = " + id, null);
			if (rows > -1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Mirrors getContentValues. dustbinId comes from _id, so a later update or delete targets this
	 * same row. autoDecodeContent runs after content has been read, pairing with autoFinishContent
	 * on the write side.
	 */
	private PostsBean getPostBean(Cursor cursor) {
		PostsBean b = new PostsBean();

		b.content = cursor.getString(cursor
				.getColumnIndex("content"));
		b.forumId = cursor.getString(cursor
				.getColumnIndex("forum_id"));
		b.forumTitle = cursor.getString(cursor
				.getColumnIndex("forum_title"));
		b.modifyTime = cursor.getLong(cursor
				.getColumnIndex("modify_time"));
		b.postId = cursor.getString(cursor
				.getColumnIndex("post_id"));
		b.postTitle = cursor.getString(cursor
				.getColumnIndex("post_title"));
		b.sendType = cursor.getInt(cursor
				.getColumnIndex("send_type"));
		b.userId = cursor.getString(cursor
				.getColumnIndex("urser_id"));
		b.userName = cursor.getString(cursor
				.getColumnIndex("user_name"));
		b.dustbinId = cursor.getInt(cursor
				.getColumnIndex("_id"));
		b.floor = cursor.getString(cursor.getColumnIndex("floor"));
		b.floor_id = cursor.getString(cursor.getColumnIndex("floor_id"));
		b.postType = cursor.getInt(cursor.getColumnIndex("post_type"));
		b.autoDecodeContent();

		return b;
	}

	/**
	 * Returns rows newest first by modify_time. The result is null, not an empty list, when there
	 * are no rows or the query fails. The cursor is always closed in finally.
	 */
	public ArrayList<PostsBean> query() {
		ArrayList<PostsBean> dustbinList = null;

		Cursor cursor = null;
		try {
			cursor = cr.query(PostDustbinColumn.CONTENT_URI, null, null, null,
					"modify_time" + " DESC ");

			if (cursor.moveToFirst()) {
				dustbinList = new ArrayList<PostsBean>();

				do {

					PostsBean b = getPostBean(cursor);
					dustbinList.add(b);
				} while (cursor.moveToNext());

				Log.d(TAG, "dustbin size = " + dustbinList.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return dustbinList;
	}

	/**
	 * True when the table has no rows. A failed query is also reported as empty.
	 */
	public boolean isEmpty() {
		Cursor cursor = null;
		try {
			cursor = cr.query(PostDustbinColumn.CONTENT_URI, null, null, null, null);
			return !cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 版块或楼层是否为空
	 */
	public boolean isEmpty(String floor_id, String post_id, int type, String bbs_id, int postType) {
		// Empty string arguments add no condition. Example: floor_id "", post_id "12", type 1,
		// bbs_id "5" gives the selection "post_id=? and send_type=1 and forum_id=?" with args
		// ["12","5"].
		StringBuilder b = new StringBuilder();
		List<String> args = new ArrayList<String>();
		appendArgHelper(b, args, floor_id, "floor_id");
		appendArgHelper(b, args, post_id, "post_id");
		appendHelper(b, String.valueOf(type), "send_type");
		appendArgHelper(b, args, bbs_id, "forum_id");
		// The post_type condition is added only when type is 0.
		if (!TextUtils.isEmpty(String.valueOf(postType)) && type == 0) {
			appendHelper(b, String.valueOf(postType), "post_type");
		}
		Cursor cursor = null;
		try {
			cursor = cr.query(PostDustbinColumn.CONTENT_URI, null, b.toString(),
					args.toArray(new String[args.size()]), null);
			// Finding any row means the filter is not empty. An exception falls through to return
			// true.
			if(cursor.moveToFirst()){
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Writes the value straight into the SQL text, joined with " and ". The callers here pass only
	 * String.valueOf of an int.
	 */
	private StringBuilder appendHelper(StringBuilder s, String text,
			String fiedlName) {
		if (!TextUtils.isEmpty(text)) {
			if (s.length() > 0) {
				s.append(" and ");
			}

			s.append(fiedlName).append("=").append(text);
		}

		return s;
	}

	/**
	 * Adds a "?" placeholder and appends text to args in the same call, so args stay in the order
	 * of their placeholders.
	 */
	private StringBuilder appendArgHelper(StringBuilder s, List<String> args,
			String text, String fiedlName) {
		if (!TextUtils.isEmpty(text)) {
			if (s.length() > 0) {
				s.append(" and ");
			}

			s.append(fiedlName).append("=?");
			args.add(text);
		}

		return s;
	}
}
