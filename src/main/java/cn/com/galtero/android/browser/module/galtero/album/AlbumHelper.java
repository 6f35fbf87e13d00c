/*
 * Reads images from the device's external MediaStore, newest first, either as a flat list or
 * grouped into albums by bucket id. init must be called first to store a content resolver; without
 * it openCursor logs and returns null, and every query yields an empty result. buildBuckets groups
 * the albums and caches them in buckets for later calls, while the flat image lists are queried
 * afresh on every call.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.com.galtero.android.browser.model.ImageBucket;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册(MediaStore)中的图片, 按相册(bucket)分组, 供选图页面使用。
 * 图片按加入时间倒序。
 */
public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	/**
	 * Only the id, album id, album name and file path are read; readItem and buildBuckets look
	 * these columns up by name in this projection.
	 */
	private static final String[] COLUMNS = new String[] {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA };

	private static AlbumHelper instance;

	private ContentResolver resolver;
	/** 上次读到的相册, 按相册id; getImagesBucketList(false) 时复用 */
	private LinkedHashMap<String, ImageBucket> buckets = null;

	private AlbumHelper() {
	}

	/**
	 * Lazily created shared instance; synchronized so two threads cannot create two helpers.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (context != null) {
			// The application context is preferred where available, so the held resolver is not
			// tied to a single activity.
			resolver = context.getApplicationContext() != null
					? context.getApplicationContext().getContentResolver()
					: context.getContentResolver();
		}
	}

	/**
	 * 相册列表(新的列表对象, 调用者可修改)。
	 * @param refresh true 时重新读取相册, 否则复用上次读到的结果
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// A failed or unavailable query also caches an empty map, which is reused until refresh is
		// true.
		if (refresh || buckets == null) {
			buildBuckets();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/** 所有图片, 最新的在前 */
	public List<ImageItem> getImageList() {
		return query(null);
	}

	/** 某个相册的图片, 最新的在前 */
	public List<ImageItem> getImageListByBucketId(String bucketId) {
		// A null or empty id means no filter, so all images are returned.
		if (TextUtils.isEmpty(bucketId)) {
			return getImageList();
		}
		return query(bucketId);
	}

	private void buildBuckets() {
		// Rows arrive newest first and LinkedHashMap keeps insertion order, so albums are ordered
		// by their most recent image.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = openCursor(null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageItem item = readItem(cursor);
					// Rows without a file path are skipped and never create an album.
					if (item == null) {
						continue;
					}
					String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					ImageBucket bucket = map.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketId = bucketId;
						bucket.bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(bucketId, bucket);
					}
					bucket.imageList.add(item);
					// count is kept equal to the list size after every add.
					bucket.count = bucket.imageList.size();
				}
			} finally {
				cursor.close();
			}
		}
		buckets = map;
	}

	private List<ImageItem> query(String bucketId) {
		List<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = openCursor(bucketId);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageItem item = readItem(cursor);
					if (item != null) {
						list.add(item);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	private Cursor openCursor(String bucketId) {
		if (resolver == null) {
			Logs.d(TAG, "init(context) was not called");
			return null;
		}
		String selection = null;
		String[] args = null;
		if (bucketId != null) {
			selection = MediaStore.Images.Media.BUCKET_ID + "=?";
			args = new String[] { bucketId };
		}
		try {
			return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, args,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (RuntimeException e) {
			Logs.d(TAG, "query images failed: " + e);
			return null;
		}
	}

	private ImageItem readItem(Cursor cursor) {
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		ImageItem item = new ImageItem();
		item.setImageId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
		item.setImagePath(path);
		return item;
	}
}
