/*
 * Stores club circle topics and their images through a content provider, using two tables: one row
 * per topic, and one row per topic image keyed by topic_id. A single shared instance holds a
 * context and sends every call through its content resolver. Writing a list runs on a new thread.
 * It deletes the forum's topic rows, then replaces each topic's image rows in a separate batch
 * while building that topic's values, and finally inserts all topic rows in one batch. Reading
 * rebuilds each topic from its row and queries its images by topic_id.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.model.ClubCircleTopicList;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.Author;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.CircleForum;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.Topic;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.TopicImageItem;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

/**
 * 功能：
 * <pre>
 * 增删改查ClubCircleTopicList接口类
 * </pre>
 */
public class ClubCircleDBManager {
	private final static String TAG = ClubCircleDBManager.class.getSimpleName();
	private static ClubCircleDBManager instance = null;
	/**
	 * Context whose content resolver carries every query, insert, update, delete and batch in this
	 * class.
	 */
	private Context mContext = null;
	
	private ClubCircleDBManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Created on the first call only; later calls return the same instance and ignore their
	 * context argument.
	 */
	public static ClubCircleDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new ClubCircleDBManager(context);
		}
		return instance;
	}

	/**
	 * 功能：
	 * <pre>
	 *  清除ClubCircleTopicList Topic接口
	 * </pre>
	 */
	public void clearClubCircle() {
		// Empties both tables with no selection; if the first delete throws, the second is skipped
		// and the exception is only printed.
		try {
			mContext.getContentResolver().delete(ClubCircleDB.TopicTB.CONTENT_URI, null, null);
			mContext.getContentResolver().delete(ClubCircleDB.TopicImageTB.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：
	 * <pre>
	 *  更新ClubCircleTopicList相关单个Topic接口
	 * </pre>
	 * @param {@link Topic} bean
	 */
	public void updateSubjectInfo(Topic bean) {
		// Only the praise flag, stored as 1 or 0, and the praise count are written here; no other
		// topic column changes.
		ContentValues values = new ContentValues();
		values.put("isPraise", bean.isPraise()==true? 1:0);
		values.put("praiseCount", bean.getPraiseCount());
		// Updates the row matching the topic id when one exists, otherwise inserts a new row
		// holding only these two columns.
		if (isExistSubject(bean)){
			// The id is concatenated into the selection, so topic 42 gives the selection topic_id
			// = 42.
			String where = "topic_id = " + bean.getTopicId();
			mContext.getContentResolver().update(ClubCircleDB.TopicTB.CONTENT_URI, values, where, null);
		}else {
			mContext.getContentResolver().insert(ClubCircleDB.TopicTB.CONTENT_URI, values);
		}
	}
	
	/**
	 * 功能：
	 * <pre>
	 * 添加自定义俱乐部subjectList的接口
	 * </pre>
	 * @param forumId 板块ID
	 * @param circleSubjectList {@link ClubCircleTopicList}
	 */
	public void addCircleTopictList(final String forumId, final ClubCircleTopicList circleSubjectList) {
		// Returns without touching the database when the list or its topic list is null; an empty
		// topic list still deletes the forum's rows and applies an empty batch.
		if (circleSubjectList == null) {
			return;
		}
		final ArrayList<Topic> subjects = circleSubjectList.getTopicList();
		if (subjects == null) {
			return;
		}
		// The work runs on a new thread, so the method returns before any row is written, and a
		// read right after may still see the old rows; exceptions are logged, not passed to the
		// caller.
		new Thread() {
			public void run() {
				try {
                    String where = "forumId = ?";
					// Removes the forum's existing topic rows first so that repeated calls replace
					// rather than duplicate them; the key here is the forumId argument, while
					// inserted rows take their forum id from the list's forum object.
					mContext.getContentResolver().delete(ClubCircleDB.TopicTB.CONTENT_URI, where, new String[] { String.valueOf(forumId) });

					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(subjects.size());
                    Topic subject = null;
					for (int i = 0, len = subjects.size(); i < len; i++) {
						subject = subjects.get(i);
                        // Building the values also rewrites this topic's image rows at once,
                        // before the topic batch below is applied.
                        ContentValues values = getTopicContentValues(circleSubjectList, subject);
						if (values != null) {
							ops.add(ContentProviderOperation.newInsert(ClubCircleDB.TopicTB.CONTENT_URI).withValues(values).build());
						}
					}
					// All topic inserts go in one batch to the provider authority named here; the
					// result count is only logged.
					ContentProviderResult[] results = mContext.getContentResolver().applyBatch("cn.com.galtero.android.browser.databases.contentprovider", ops);
					Logs.d(TAG, "addCircleSubjectList result:" + (results == null ? 0 : results.length));
				} catch (Exception e) {
					Logs.e(TAG, "addCircleSubjectList ex = " + e.toString());
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 功能：
	 * <pre>
	 * 获取自定义俱乐部subjectList的接口
	 * </pre>
     * @param forumId 板块ID
     * @return {@link ClubCircleTopicList}
	 */
	public ClubCircleTopicList getCircleTopicList(String forumId) {
		Cursor cursor = null;
		ClubCircleTopicList circleTopicList = null;
        Topic topic = null;
		try {
            String where = "forumId = ?";
			// The forum id is bound as a selection argument rather than concatenated into the
			// where string.
			cursor = mContext.getContentResolver().query(ClubCircleDB.TopicTB.CONTENT_URI, null, where, new String[] { String.valueOf(forumId) }, null);
			// With a null cursor, no matching rows, or an exception, the method returns null
			// rather than an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				circleTopicList = new ClubCircleTopicList();
				ArrayList<Topic> subjects = new ArrayList<Topic>();
				while (!cursor.isAfterLast()) {
					// Each row triggers its own image query inside getTopictFromCursor, so a forum
					// with n topics costs n+1 queries.
					topic = getTopictFromCursor(cursor);
					subjects.add(topic);
					cursor.moveToNext();
				}
				circleTopicList.setTopicList(subjects);
				// The list's forum is taken from the first topic, since each topic row carries its
				// own forumId and forumName columns.
				if (subjects.size() > 0) {
					circleTopicList.setForum(subjects.get(0).getForum());
                }
			}
		} catch (Exception e) {
			Logs.e(TAG, "getCircleSubjectList ex = " + e.toString());
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on the exception path too.
			if (cursor != null) {
				cursor.close();
			}
		}
		return circleTopicList;
	}

    /**
     * 功能：
     * <pre>
     *  获取一个ContentValues形式的ClubCircleTopicList.Topic
     * </pre>
     * @param {@link ClubCircleTopicList} circleForum
     * @param {@link Topic} bean
     * @return {@link ContentValues}
     */
    private ContentValues getTopicContentValues(ClubCircleTopicList circleForum, Topic bean) {
        ContentValues values = new ContentValues();
        // Author columns are left out of the values when the author is null.
        if (bean.getAuthor() != null) {
            values.put("author_name", bean.getAuthor().getName());
            values.put("author_userId", bean.getAuthor().getUserId());
            values.put("author_userface", bean.getAuthor().getUserface());
            values.put("author_nickName", bean.getAuthor().getNickname());
            // Booleans are stored as 1 or 0; getTopictFromCursor reads back only 1 as true.
            values.put("author_isVip", bean.getAuthor().isVip()==true? 1:0);
            values.put("author_validBrandIcon", bean.getAuthor().getValidBrandIcon());
        }
        // Forum columns come from the list, not from the topic, so every topic in one list gets
        // the same forumId and forumName.
        if (circleForum.getForum() != null) {
			values.put("forumId", circleForum.getForum().getForumId());
			values.put("forumName", circleForum.getForum().getForumName());
        }
        values.put("topic_id", bean.getTopicId());
        values.put("createAt", bean.getCreatAt());
        values.put("imageSize", bean.getImageSize());
        values.put("isPick", bean.isPick()==true? 1:0);
        values.put("isRecommend", bean.isRecommend()==true? 1:0);
        values.put("last_post_at", bean.getLastpostAt());
        values.put("reply_count", bean.getReplyCount());
        values.put("title", bean.getTitle());
        values.put("content", bean.getContent());
        values.put("uri", bean.getUri());
        values.put("isPraise", bean.isPraise()==true? 1:0);
        values.put("praiseCount", bean.getPraiseCount());
        values.put("dynaInfoId", bean.getDynaInfoId());
        ArrayList<TopicImageItem> images = bean.getImages();
        long topicId = bean.getTopicId();
        // Image rows for this topic are deleted and re-inserted in their own batch here; if
        // anything in this block throws, including a null image list, it is logged and the topic
        // values are still returned.
        try {
            String where = "topic_id = " + topicId;
			// 删除这个池的原先部分数据
			mContext.getContentResolver().delete(ClubCircleDB.TopicImageTB.CONTENT_URI, where, null);
			
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(images.size());
            TopicImageItem imageItem = null;
            for(int i = 0, len = images.size(); i < len; i++) {
                imageItem = images.get(i);
                ContentValues imageValues = getTopicImageContentVaules(topicId, imageItem);
                if (values != null) {
                    ops.add(ContentProviderOperation.newInsert(ClubCircleDB.TopicImageTB.CONTENT_URI).withValues(imageValues).build());
                }
            }
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch("cn.com.galtero.android.browser.databases.contentprovider", ops);
            Logs.d(TAG, "addSubjectImageList result:" + (results == null ? 0 : results.length));
        } catch (Exception e) {
            Logs.e(TAG, "addSubjectImageList Exception: " + e.toString());
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 功能：
     * <pre>
     *  获取一个ContentValues形式的ClubCircleTopicList.TopicImageItem
     * </pre>
     * @param topicId topicId
     * @param imageItem {@link TopicImageItem}
     * @return {@link ContentValues}
     */
    private ContentValues getTopicImageContentVaules(long topicId, TopicImageItem imageItem) {
        ContentValues values = new ContentValues();
        // Links the image row to its topic through topic_id, which getTopicImageItems selects on.
        values.put("topic_id", topicId);
        values.put("url", imageItem.getUrl());
        values.put("width", imageItem.getWidth());
        values.put("height", imageItem.getHeight());
        return values;
    }

    /**
     * 功能：
     * <pre>
     * 从cursor生成ClubCircleTopicList.Topic的接口
     * </pre>
     * @param cursor {@link Cursor}
     * @return {@link ClubCircleTopicList.Topic}
     */
    private Topic getTopictFromCursor(Cursor cursor) {
        // Rebuilds a topic from the cursor's current row without moving the cursor; the caller
        // advances it.
        Topic subject = new Topic();

        Author author = new Author();
        author.setName(cursor.getString(cursor.getColumnIndex("author_name")));
        author.setNickname(cursor.getString(cursor.getColumnIndex("author_nickName")));
        author.setUserface(cursor.getString(cursor.getColumnIndex("author_userface")));
        author.setUserId(cursor.getString(cursor.getColumnIndex("author_userId")));
        // Only a stored 1 maps to true; any other value gives false.
        author.setVip(1 == cursor.getInt(cursor.getColumnIndex("author_isVip"))? true: false);
        author.setValidBrandIcon(cursor.getString(cursor.getColumnIndex("author_validBrandIcon")));
        subject.setAuthor(author);

        CircleForum circleForum = new CircleForum();
        circleForum.setForumId(cursor.getLong(cursor.getColumnIndex("forumId")));
        circleForum.setForumName(cursor.getString(cursor.getColumnIndex("forumName")));
        subject.setForum(circleForum);

        subject.setTopicId(cursor.getLong(cursor.getColumnIndex("topic_id")));
        subject.setDynaInfoId(cursor.getString(cursor.getColumnIndex("dynaInfoId")));
        subject.setPick(1 == cursor.getInt(cursor.getColumnIndex("isPick"))? true: false);
        subject.setRecommend(1 == cursor.getInt(cursor.getColumnIndex("isRecommend"))? true: false);
        subject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        subject.setContent(cursor.getString(cursor.getColumnIndex("content")));
        subject.setCreatAt(cursor.getLong(cursor.getColumnIndex("createAt")));
        subject.setImageSize(cursor.getInt(cursor.getColumnIndex("imageSize")));
        subject.setLastpostAt(cursor.getLong(cursor.getColumnIndex("last_post_at")));
        subject.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        subject.setReplyCount(cursor.getInt(cursor.getColumnIndex("reply_count")));
        subject.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
        subject.setPraise(1 == cursor.getInt(cursor.getColumnIndex("isPraise"))? true: false);
        // Images come from a separate query on the image table keyed by this topic's id.
        subject.setImages(getTopicImageItems(subject.getTopicId()));
        return subject;
    }

    /**
     * 功能：
     * <pre>
     *  获取TopicImageItem列表的接口
     * </pre>
     * @return {@link ArrayList<TopicImageItem>}
     */
    private ArrayList<TopicImageItem> getTopicImageItems(long topicId) {
        ArrayList<TopicImageItem> imageItems = null;
        Cursor cursor = null;
        TopicImageItem topicItem = null;
        try {
            // The list is created before the query, so a failed query returns an empty or partly
            // filled list rather than null.
            imageItems = new ArrayList<TopicImageItem>();
            String where = "topic_id = " + topicId;
            // The long id is concatenated into the selection, as in the other topic_id lookups.
            cursor = mContext.getContentResolver().query(ClubCircleDB.TopicImageTB.CONTENT_URI, null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    topicItem = getTopicImageItemFromSursor(cursor);
                    imageItems.add(topicItem);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageItems;
    }

    /**
     * 功能：
     * <pre>
     * 从cursor生成TopicImageItem的接口
     * </pre>
     * @param cursor {@link Cursor}
     * @return {@link TopicImageItem}
     */
    private TopicImageItem getTopicImageItemFromSursor(Cursor cursor) {
        // Reads url, width and height from the current row; the topic_id column is not read back
        // into the item.
        TopicImageItem subjectImageItem = new TopicImageItem();
        subjectImageItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        subjectImageItem.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        subjectImageItem.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        return subjectImageItem;
    }

	/**
	 * 功能：
	 * <pre>
	 * 判断subject是否已经存在
	 * </pre>
	 * @param bean {@link Topic}
	 */
	private boolean isExistSubject(Topic bean) {
		// Any matching row counts as existing; a failed query is printed and reported as not
		// existing, which sends updateSubjectInfo to its insert branch.
		Cursor cursor = null;
		String where = "topic_id = " + bean.getTopicId();
		try {
			cursor = mContext.getContentResolver().query(ClubCircleDB.TopicTB.CONTENT_URI, null, where, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
