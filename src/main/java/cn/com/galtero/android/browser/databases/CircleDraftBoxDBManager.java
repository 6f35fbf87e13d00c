/*
 * Saves post drafts per forum id in two provider tables: a body table (title, content, time) and
 * an image table whose rows share the forumId. updateDraftBoxInfo updates or inserts the body,
 * evicting the oldest draft when ten exist, and then replaces that forum's image rows by deleting
 * and reinserting them. getDraftBoxInfo reads the body back and attaches the images, and
 * deleteDraftBoxInfo removes both parts. One shared instance keeps the resolver from the context
 * given on the first getInstance call.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.SubmitBean;

import java.util.ArrayList;
import java.util.List;

public class CircleDraftBoxDBManager {
	private static CircleDraftBoxDBManager instance = null;
	private Context mContext = null;
	private ContentResolver mResolver = null;

	private CircleDraftBoxDBManager(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();
	}

	/**
	 * Later context arguments are ignored once the instance exists.
	 */
	public static CircleDraftBoxDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new CircleDraftBoxDBManager(context);
		}

		return instance;
	}

	public void updateDraftBoxInfo(String forumId, String title, String content, List<ImageItem> mDatas) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		// The time is refreshed on every save, which decides which draft getEarliestId treats as
		// oldest.
		values.put("time", System.currentTimeMillis());

		if (isExistSubject(forumId)) {
			String drawStr = "forumId" + " = ?";
			mContext.getContentResolver().update(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, values, drawStr, new String[] { forumId });
		} else {
			// The cap applies only when a new forum is added. For example, with ten drafts the
			// oldest body row is deleted before the insert, leaving ten.
			if (getSize() == 10) {
				deleteEarliestRecord();
			}
			// forumId is set only on insert, because the update finds the row by forumId through
			// its selection.
			values.put("forumId", forumId);
			mResolver.insert(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, values);
		}

		// Old images are always deleted, so passing null or an empty list clears the draft's
		// images.
		deleteIgm(forumId);
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				// values is reused, so clear drops title and time and each image row carries only
				// forumId, url and content.
				values.clear();

				values.put("forumId", forumId);
				values.put("url", mDatas.get(i).getImagePath());
				values.put("content", mDatas.get(i).getDescription());

				mResolver.insert(ClubCircleDraftboxDB.TopicImageTB.CONTENT_URI, values);
			}
		}
	}

	/**
	 * Returns null when no body row exists; images are attached only when a body was found, and
	 * query errors are swallowed.
	 */
	public SubmitBean getDraftBoxInfo(String forumId) {
		SubmitBean info = null;
		Cursor cursor = null;
		try {
			String selection = "forumId" + " = ?";
			cursor = mResolver.query(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, null, selection, new String[] { forumId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = new SubmitBean();
				info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				info.setContent(cursor.getString(cursor.getColumnIndex("content")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<ImageItem> igs = getDraftBoxImg(forumId);
		if (igs != null) {
			if(null != info){
				info.setPicItems(igs);
				}
		}
		return info;
	}

	public void deleteDraftBoxInfo(String forumId) {
		deleteBody(forumId);
		deleteIgm(forumId);
	}

	/**
	 * Removes only the body row; image rows keyed by that forum id are left in place. When no
	 * draft exists, getEarliestId gives 0 and the delete targets forumId '0'.
	 */
	public void deleteEarliestRecord() {
		int forumId = getEarliestId();
		try {
			String whereStr = "forumId" + "='" + forumId + "'";
			mResolver.delete(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, whereStr, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取草稿记录数目
	public int getSize() {
		Cursor cursor = null;
		try {
			cursor = mResolver.query(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, null, null, null, null);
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

	// 删除草稿图片
	public void deleteIgm(String forumId) {
		try {
			String whereStr = "forumId" + "=?";
			mResolver.delete(ClubCircleDraftboxDB.TopicImageTB.CONTENT_URI, whereStr, new String[] { forumId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除草稿正文
	public void deleteBody(String forumId) {
		try {
			String whereStr = "forumId" + "=?";
			mResolver.delete(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, whereStr, new String[] { forumId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list, not null, when there are no images or the query fails.
	 */
	private ArrayList<ImageItem> getDraftBoxImg(String forumId) {
		ArrayList<ImageItem> result = new ArrayList<ImageItem>();
		Cursor cursor = null;
		try {
			String selection = "forumId" + " = ?";
			cursor = mContext.getContentResolver().query(ClubCircleDraftboxDB.TopicImageTB.CONTENT_URI, null, selection, new String[] { forumId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ImageItem item = getImageItemFromCursor(cursor);
					result.add(item);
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
		return result;
	}

	private ImageItem getImageItemFromCursor(Cursor cursor) {
		ImageItem item = new ImageItem();
		item.setImagePath(cursor.getString(cursor.getColumnIndex("url")));
		item.setDescription(cursor.getString(cursor.getColumnIndex("content")));
		return item;
	}

	/**
	 * Returns false on an exception as well as when no body row matches.
	 */
	private boolean isExistSubject(String id) {
		boolean result = false;

		String where = "forumId" + " = ?";
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, null, where, new String[] { id }, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reads the forumId of the row with the oldest time. It returns 0 when
	 * there is none.
	 */
	public int getEarliestId() {
		Cursor cursor = null;
		int id = 0;
		try {
			cursor = mResolver.query(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, null, null, null, "time" + " asc "  + "Limit 1");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The forum id is read as an int even though other methods pass it around as a
				// String.
				id = cursor.getInt(cursor.getColumnIndex("forumId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}
}
