/*
 * Stores lists of ClubNews records, with their ImageItem rows, in two tables reached through a
 * content provider, and reads them back. Each list save first deletes the rows for a club id or a
 * local city tag, then inserts the new list in one applyBatch call on a new thread, so callers
 * return before the write ends and see no error. Turning a record into column values also rewrites
 * that record's image rows, and turning a cursor row back into a record runs a second query for
 * its images. List reads return null rather than an empty list when nothing matches. Every method
 * works through the one Context held by a lazily created single instance.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.databases.InfoClubDB.InfoDynaImageTB;
import cn.com.galtero.android.browser.databases.InfoClubDB.InfoDynaTB;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class InfoDynaDBManager {

	private static final String TAG = InfoDynaDBManager.class.getSimpleName();

	/**
	 * Used for every getContentResolver call; set once, from the Context given to the first
	 * getInstance call.
	 */
	private Context mContext = null;

	private static InfoDynaDBManager instance = null;

	private InfoDynaDBManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the instance on first use and then returns that same object; a Context passed on any
	 * later call is ignored.
	 */
	public static InfoDynaDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new InfoDynaDBManager(context);
		}
		return instance;
	}

	/**
	 * Replaces the stored rows for clubId with list on a new thread and returns at once; pageNo is
	 * not read. A null list returns before any thread starts, while an empty list still deletes
	 * the club's rows and applies an empty batch.
	 */
	public void addClubDynaList(final long clubId, final List<ClubNews> list,
			final int pageNo) {

		if (list == null) {
			return;
		}
		new Thread() {
			public void run() {
				Logs.d(TAG, "addClubDynaInfo list:" + (list == null ? 0 : list.size()));
				try {
					// This delete matches club_id alone, so rows with this club_id are removed
					// whatever their local_pro_city holds.
					clearDynaByClubId(clubId);

					ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>(
							list.size());
					for (ClubNews bean : list) {
						// Building the values also replaces this record's image rows right away,
						// outside the batch below, so images are written even if the batch later
						// fails.
						ContentValues mContentValues = getDynaContentVaules(bean);
						if (mContentValues != null) {
							ContentProviderOperation mContentProviderOperation = ContentProviderOperation
									.newInsert(InfoDynaTB.CONTENT_URI)
									.withValues(mContentValues).build();
							cpoList.add(mContentProviderOperation);
						}

					}
					// All inserts go through one applyBatch on the provider authority; any
					// exception here or above is logged and dropped, so the caller gets no signal
					// of failure.
					ContentProviderResult[] res = mContext.getContentResolver()
							.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", cpoList);
					Logs.d(TAG, "addClubDynaInfo result:" + (res == null ? 0 : res.length));
				} catch (Exception e) {
					Logs.e(TAG, "addClubDynaInfo ex = " + e.toString());
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 更新动态的支持状态
	public void updateDynaInfo(ClubNews bean) {
		// Only the support flag (1 or 0) and the count are written; an update leaves the row's
		// other columns as they are.
		ContentValues contentValues = new ContentValues();
		contentValues.put("has_support", bean.isHasSupport() ? 1 : 0);
		contentValues.put("support_num", bean.getSupportNum());

		// The update matches every row with this dynaId, whatever its club or city; with no match
		// a new row is inserted holding only these two columns.
		if (isExistDyna(bean)) {
			String whereClause = "dynaId = " + bean.getDynaId();
			mContext.getContentResolver().update(InfoDynaTB.CONTENT_URI,
					contentValues, whereClause, null);
		} else {
			mContext.getContentResolver().insert(InfoDynaTB.CONTENT_URI,
					contentValues);
		}
	}

	// 更新club动态的支持状态
	public void updateClubDynaInfo(ClubNews bean) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("has_support", bean.isHasSupport() ? 1 : 0);
		contentValues.put("support_num", bean.getSupportNum());

		// Both club_id and dynaId must match here, so the same dynaId stored under another club is
		// untouched.
		if (isExistClubDyna(bean)) {
			String whereClause = "club_id = " + bean.getClubId()
					+ " and dynaId = " + bean.getDynaId();
			mContext.getContentResolver().update(InfoDynaTB.CONTENT_URI,
					contentValues, whereClause, null);
		} else {
			mContext.getContentResolver().insert(InfoDynaTB.CONTENT_URI,
					contentValues);
		}
	}

	// 更新多频道数据中指定频道动态的支持状态
	public void updateLocalCityDynaInfo(ClubNews bean) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("has_support", bean.isHasSupport() ? 1 : 0);
		contentValues.put("support_num", bean.getSupportNum());

		if (isExistLocalCityDyna(bean)) {
			// The local city tag is compared with the club_id column, the same clause
			// isExistLocalCityDyna uses, so the existence test and the update agree.
			String whereClause = "club_id = " + bean.getLocalCityTag()
					+ " and dynaId = " + bean.getDynaId();
			mContext.getContentResolver().update(InfoDynaTB.CONTENT_URI,
					contentValues, whereClause, null);
		} else {
			mContext.getContentResolver().insert(InfoDynaTB.CONTENT_URI,
					contentValues);
		}
	}

	/**
	 * True when the query returns at least one row; a null cursor, zero rows or any exception all
	 * give false, and the cursor is closed in each case.
	 */
	private boolean isExistDyna(ClubNews bean) {
		String whereClause = "dynaId = " + bean.getDynaId();
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(InfoDynaTB.CONTENT_URI, null,
					whereClause, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return false;
	}

	/**
	 * Same test as isExistDyna, narrowed to rows whose club_id also equals the record's club id.
	 */
	private boolean isExistClubDyna(ClubNews bean) {
		String whereClause = "club_id = " + bean.getClubId() + " and dynaId = "
				+ bean.getDynaId();
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(InfoDynaTB.CONTENT_URI, null,
					whereClause, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return false;
	}

	/**
	 * Uses the record's local city tag as the club_id value, matching the clause in
	 * updateLocalCityDynaInfo.
	 */
	private boolean isExistLocalCityDyna(ClubNews bean) {
		String whereClause = "club_id = " + bean.getLocalCityTag()
				+ " and dynaId = " + bean.getDynaId();
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(InfoDynaTB.CONTENT_URI, null,
					whereClause, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return false;
	}

	/**
	 * Returns the stored rows for the club, or null when no row matches or the query fails, so
	 * callers must handle null and not just an empty list.
	 */
	public List<ClubNews> getClubDynaList(long clubId) {
		List<ClubNews> list = null;
		String whereClause = "";
		Cursor mCursor = null;
		whereClause = "club_id = " + clubId;
		// Both columns must hold the id: for clubId 42 the clause is "club_id = 42 and
		// local_pro_city = '42'", so rows saved with another local city tag are left out.
		whereClause += " and local_pro_city = '" + clubId + "'";
		try {
			mCursor = mContext.getContentResolver()
					.query(InfoDynaTB.CONTENT_URI, null, whereClause,
							null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				list = new ArrayList<ClubNews>();
				// Each row becomes a ClubNews, which also queries that record's images before the
				// cursor moves on.
				while (!mCursor.isAfterLast()) {
					ClubNews bean = getDynaFromCursor(mCursor);
					list.add(bean);
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "getSubClubList ex = " + e.toString());
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Works like addClubDynaList but keys the replacement on the local city tag; pageNo is not
	 * read here either.
	 */
	public void addLocalCityDynaList(final String proCityId,
			final List<ClubNews> list, final int pageNo) {
		if (list == null) {
			return;
		}
		new Thread() {
			public void run() {
				Logs.d(TAG, "addLocalCityDynaInfo list:"
						+ (list == null ? 0 : list.size()));
				try {
					// Deletes by local_pro_city only, so rows with this tag are removed under
					// every club_id before the new list goes in.
					clearDynaByLocalCity(proCityId);

					ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>(
							list.size());
					for (ClubNews bean : list) {
						ContentValues mContentValues = getDynaContentVaules(bean);
						if (mContentValues != null) {
							ContentProviderOperation mContentProviderOperation = ContentProviderOperation
									.newInsert(InfoDynaTB.CONTENT_URI)
									.withValues(mContentValues).build();
							cpoList.add(mContentProviderOperation);
						}
					}
					ContentProviderResult[] res = mContext.getContentResolver()
							.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", cpoList);
					Logs.d(TAG, "addLocalCityDynaInfo result:" + (res == null ? 0 : res.length));
				} catch (Exception e) {
					Logs.e(TAG, "addLocalCityDynaInfo ex = " + e.toString());
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * The tag is bound as a selection argument rather than joined into the clause; the result is
	 * null when nothing matches or the query fails.
	 */
	public List<ClubNews> getLocalCityDynaList(String proCityTag) {
		List<ClubNews> list = null;
		String whereClause = "local_pro_city = ?";
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(InfoDynaTB.CONTENT_URI, null,
					whereClause, new String[] { String.valueOf(proCityTag) }, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				list = new ArrayList<ClubNews>();
				while (!mCursor.isAfterLast()) {
					ClubNews bean = getDynaFromCursor(mCursor);
					list.add(bean);
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "getSubClubList ex = " + e.toString());
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * A failed delete is only printed, so addClubDynaList goes on to insert even if the old rows
	 * remain.
	 */
	private void clearDynaByClubId(long clubId) {
		try {
			String whereClause = "club_id = " + clubId;
			mContext.getContentResolver().delete(InfoDynaTB.CONTENT_URI,
					whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearDynaByLocalCity(String proCityId) {
		try {
			String whereClause = "local_pro_city = ?";
			mContext.getContentResolver().delete(InfoDynaTB.CONTENT_URI,
					whereClause, new String[] { String.valueOf(proCityId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Image rows go first; clearDynaImage catches its own exceptions, so the main delete still
	 * runs if it fails.
	 */
	public void clearDyna() {
		try {
			clearDynaImage();
			mContext.getContentResolver().delete(InfoDynaTB.CONTENT_URI,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each ClubNews field to its column and, as a side effect, replaces the record's image
	 * rows through addDynaImageList, so calling it writes to the image table.
	 */
	private ContentValues getDynaContentVaules(ClubNews bean) {
		ContentValues values = new ContentValues();

		values.put("local_pro_city", bean.getLocalCityTag());
		values.put("club_id", bean.getClubId());
		values.put("dynaId", bean.getDynaId());
		values.put("content", bean.getContent());
		values.put("pub_time", bean.getPubTime());

		values.put("topicId", bean.getTopicId());
		values.put("post_title", bean.getTitle());
		values.put("post_message", bean.getMessage());
		values.put("forumId", bean.getForumId());
		values.put("forumName", bean.getForumName());

		values.put("authorId", bean.getAuthorId());
		values.put("authorName", bean.getAuthorName());
		values.put("author_nickName", bean.getNickName());
		values.put("authorAvatar", bean.getAuthorAvatar());

		addDynaImageList(bean.getDynaId(), bean.getImagesList());
		values.put("has_pic", bean.isHasPic() ? 1 : 0);
		values.put("is_pick", bean.isPick() ? 1 : 0);
		// Unlike the other flags, false is stored as 2; getDynaFromCursor tests for 1, so both 0
		// and 2 read back as false.
		values.put("is_post", bean.isPost() ? 1 : 2);
		values.put("is_recommend", bean.isRecommend() ? 1 : 0);
		values.put("replyCount", bean.getReplyCount());

		values.put("has_support", bean.isHasSupport() ? 1 : 0);
		values.put("support_num", bean.getSupportNum());
		
		values.put("isVip", bean.isVip() ? 1 : 0);
		
		// Columns exp1 to exp6 carry type, target id, sign-up count, cost, cover and vote count;
		// getDynaFromCursor reads them back with the same columns and types.
		values.put("exp1", bean.getDynaType());
		values.put("exp2", bean.getDynaTargetId());
		values.put("exp3", bean.getSignUpCount());
		values.put("exp4", bean.getActivityCost());
		values.put("exp5", bean.getActivityCover());
		values.put("exp6", bean.getVoteCount());

		return values;
	}

	/**
	 * Reads the columns written by getDynaContentVaules from the cursor's current row without
	 * moving it.
	 */
	private ClubNews getDynaFromCursor(Cursor mCursor) {
		ClubNews bean = new ClubNews();
		bean.setLocalCityTag(mCursor.getString(mCursor
				.getColumnIndex("local_pro_city")));
		bean.setClubId(mCursor.getLong(mCursor
				.getColumnIndex("club_id")));
		bean.setDynaId(mCursor.getLong(mCursor
				.getColumnIndex("dynaId")));
		bean.setContent(mCursor.getString(mCursor
				.getColumnIndex("content")));
		bean.setPubTime(mCursor.getLong(mCursor
				.getColumnIndex("pub_time")));

		bean.setTopicId(mCursor.getLong(mCursor
				.getColumnIndex("topicId")));
		bean.setTitle(mCursor.getString(mCursor
				.getColumnIndex("post_title")));
		bean.setMessage(mCursor.getString(mCursor
				.getColumnIndex("post_message")));

		bean.setForumId(mCursor.getLong(mCursor
				.getColumnIndex("forumId")));
		bean.setForumName(mCursor.getString(mCursor
				.getColumnIndex("forumName")));
		bean.setAuthorId(mCursor.getLong(mCursor
				.getColumnIndex("authorId")));
		bean.setAuthorName(mCursor.getString(mCursor
				.getColumnIndex("authorName")));
		bean.setNickName(mCursor.getString(mCursor
				.getColumnIndex("author_nickName")));
		bean.setAuthorAvatar(mCursor.getString(mCursor
				.getColumnIndex("authorAvatar")));

		// Runs a separate image query keyed on the dynaId read above, so it must stay after
		// setDynaId; the list is null when the record has no stored images.
		bean.setImagesList(getDynaImageList(bean.getDynaId()));

		bean.setHasPic(mCursor.getInt(mCursor
				.getColumnIndex("has_pic")) == 1);
		bean.setPick(mCursor.getInt(mCursor
				.getColumnIndex("is_pick")) == 1);
		bean.setPost(mCursor.getInt(mCursor
				.getColumnIndex("is_post")) == 1);
		bean.setRecommend(mCursor.getInt(mCursor
				.getColumnIndex("is_recommend")) == 1);
		bean.setHasSupport(mCursor.getInt(mCursor
				.getColumnIndex("has_support")) == 1);
		bean.setSupportNum(mCursor.getInt(mCursor
				.getColumnIndex("support_num")));
		bean.setVip(mCursor.getInt(mCursor
				.getColumnIndex("isVip")) == 1);
		bean.setReplyCount(mCursor.getInt(mCursor
				.getColumnIndex("replyCount")));

		bean.setDynaType(mCursor.getInt(mCursor
				.getColumnIndex("exp1")));
		bean.setDynaTargetId(mCursor.getLong(mCursor
				.getColumnIndex("exp2")));
		bean.setSignUpCount(mCursor.getInt(mCursor
				.getColumnIndex("exp3")));
		bean.setActivityCost(mCursor.getInt(mCursor
				.getColumnIndex("exp4")));
		bean.setActivityCover(mCursor.getString(mCursor
				.getColumnIndex("exp5")));
		bean.setVoteCount(mCursor.getInt(mCursor
				.getColumnIndex("exp6")));		
		return bean;
	}

	/**
	 * Deletes and then reinserts the image rows for dynaId in one batch, on the caller's thread;
	 * errors are logged and dropped.
	 */
	private void addDynaImageList(final long dynaId,
			final List<ImageItem> list) {
		try {
			// Clearing comes first, so a null list, which throws at list.size() and is caught
			// below, leaves the record with no image rows.
			clearImageByDynaId(dynaId);

			ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>(
					list.size());
			for (ImageItem bean : list) {
				// Each row's dynaId comes from the parameter, not from the ImageItem.
				ContentValues mContentValues = getDynaImageContentVaules(dynaId,bean);
				if (mContentValues != null) {
					ContentProviderOperation mContentProviderOperation = ContentProviderOperation
							.newInsert(InfoDynaImageTB.CONTENT_URI)
							.withValues(mContentValues).build();
					cpoList.add(mContentProviderOperation);
				}
			}
			ContentProviderResult[] res = mContext.getContentResolver()
					.applyBatch("cn.com.galtero.android.browser.databases.contentprovider", cpoList);
			Logs.d(TAG, "addDynaImageList result:" + (res == null ? 0 : res.length));
		} catch (Exception e) {
			Logs.e(TAG, "addDynaImageList Exception: " + e.toString());
			e.printStackTrace();
		}
	};

	/**
	 * Returns the images for dynaId, or null when there are none or the query fails.
	 */
	private List<ImageItem> getDynaImageList(long dynaId) {
		List<ImageItem> list = null;
		String whereClause = "dynaId = " + dynaId;
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(InfoDynaImageTB.CONTENT_URI, null,
					whereClause, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				list = new ArrayList<ImageItem>();
				while (!mCursor.isAfterLast()) {
					ImageItem bean = getDynaImageFromCursor(mCursor);
					list.add(bean);
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "getDynaImageList Exception: " + e.toString());
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Runs before each reinsert, so saving a record replaces its stored images rather than adding
	 * to them.
	 */
	private void clearImageByDynaId(long dynaId) {
		try {
			String whereClause = "dynaId = " + dynaId;
			mContext.getContentResolver().delete(InfoDynaImageTB.CONTENT_URI, whereClause,
					null);
		} catch (Exception e) {
			Logs.e(TAG, "clearImageByDynaId Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every image row regardless of dynaId; clearDyna calls it before clearing the main
	 * table.
	 */
	private void clearDynaImage() {
		try {
			mContext.getContentResolver().delete(InfoDynaImageTB.CONTENT_URI, null,
					null);
		} catch (Exception e) {
			Logs.e(TAG, "clearImageByDynaId Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	private ContentValues getDynaImageContentVaules(long dynaId, ImageItem bean) {
		ContentValues values = new ContentValues();

		values.put("dynaId", dynaId);
		values.put("imageId", bean.getImageId());
		values.put("imageUrl", bean.getImageUrl());
		values.put("imagePath", bean.getImagePath());
		values.put("thumbnailUrl", bean.getThumbnailUrl());
		values.put("thumbnailPath", bean.getThumbnailPath());

		values.put("realWidth", bean.getRealWidth());
		values.put("realHeight", bean.getRealHeight());

		return values;
	}

	/**
	 * Rebuilds an ImageItem from the cursor's current row, the reverse of
	 * getDynaImageContentVaules, including the dynaId column.
	 */
	private ImageItem getDynaImageFromCursor(Cursor mCursor) {
		ImageItem bean = new ImageItem();
		bean.setDynaId(mCursor.getLong(mCursor
				.getColumnIndex("dynaId")));
		bean.setImageId(mCursor.getString(mCursor
				.getColumnIndex("imageId")));
		bean.setImageUrl(mCursor.getString(mCursor
				.getColumnIndex("imageUrl")));
		bean.setImagePath(mCursor.getString(mCursor
				.getColumnIndex("imagePath")));
		bean.setThumbnailUrl(mCursor.getString(mCursor
				.getColumnIndex("thumbnailUrl")));
		bean.setThumbnailPath(mCursor.getString(mCursor
				.getColumnIndex("thumbnailPath")));

		bean.setRealWidth(mCursor.getInt(mCursor
				.getColumnIndex("realWidth")));
		bean.setRealHeight(mCursor.getInt(mCursor
				.getColumnIndex("realHeight")));

		return bean;
	}
}
