/*
 * Backs a draggable grid of photo paths queued for upload and shows a trailing add cell until
 * eight photos are present. isFull decides the cell count and layout; it starts false and changes
 * only in notifyDataSetChanged. Thumbnails load through AsyncImageLoader. Each ImageView is tagged
 * with its path, and the callback finds the view by that tag in mGridView. A delete tap posts
 * UploadPhotoDelEvent with the cell position on the event bus. Drag moves change the caller's list
 * in place and refresh.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.UploadPhotoDelEvent;
import cn.com.galtero.android.browser.module.common.AsyncImageLoader;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.draggridview.DraggableAdapter;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("all")
public class PhotoUplaodGridAdapter extends BaseAdapter implements DraggableAdapter {

	protected final int INVALID_ID = -1;
	private static final String TAG = PhotoUplaodGridAdapter.class.getSimpleName();
	private List<String> photoList = null; // 显示数据
	private Context context;
	/**
	 * Maps each path to its index at construction or reset; entries are never cleared, so with
	 * duplicate paths the later index wins.
	 */
	HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
    
	public class Holder {
		ImageView image; // 图片
		ImageView del;
	}
	
	private boolean isFull = false;  // 图片是否已满
	
	private GridView mGridView = null;
	/**
	 * Keeps the caller's list itself rather than a copy, so reorderElements and swapElements
	 * change the caller's data. imageList must be non-null.
	 */
	public PhotoUplaodGridAdapter(Context context, GridView obGridView, List<String> imageList) {
		this.context = context;
		mGridView = obGridView;
		this.photoList = imageList;
		for (int i = 0; i < imageList.size(); ++i) {
			mIdMap.put(imageList.get(i), i);
		}
		mImageLoader = new AsyncImageLoader(context);
	}

	public List<String> getPhotos(){
		return photoList;
	}
	
	/**
	 * Replaces the list but neither refreshes the grid nor recomputes isFull; both happen only in
	 * notifyDataSetChanged.
	 */
	public void resetPhotoList(List<String> imageList) {
		this.photoList = imageList;
		for (int i = 0; i < imageList.size(); ++i) {
			mIdMap.put(imageList.get(i), i);
		}
	}
	
	/** 返回共计多少行数据 **/
	@Override
	public int getCount() {
		// For example, three photos give four cells with the add cell last, while eight photos
		// give eight cells and no add cell.
		if (isFull) {
			return photoList != null ? photoList.size() : 0;
		} else {
			return photoList != null ? photoList.size() + 1 : 1;
		}
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		// Returns null for the add cell's position, which is one past the last photo.
		if (photoList != null && position < photoList.size()) {
			return photoList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		Logs.d(TAG, "adapter notifyDataSetChanged");
		// Eight or more photos hide the add cell. photoList must be non-null when this is called.
		// isFull is set first, so the grid reads the new count.
		if (photoList.size() >= 8) {  // 限制加上+号
			isFull = true;
		} else {
			isFull = false;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_addphoto_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.add_photo_board_item_image);
			holder.del = (ImageView) convertView.findViewById(R.id.add_photo_board_item_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Clears the recycled bitmap so the previous photo does not show while the new one
			// loads.
			holder.image.setImageBitmap(null);
		}
		
		Logs.d(TAG, "pos:" + position + ", getCount():" + getCount());
		
		// 已满时不显示加号
		if (isFull) {
			holder.del.setVisibility(View.VISIBLE);
			// 有图
			final String url = (String) getItem(position);
			// The tag lets the callback find this view later. If the view is rebound first, its
			// tag changes and the late bitmap is dropped.
			if (!TextUtils.isEmpty(url) && mImageLoader != null) {
				holder.image.setTag(url);
				mImageLoader.loadBitmap(url, callback);
			}
			
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time, so the event carries the index the cell
					// had when it was last bound.
					BusProvider.getEventBusInstance().post(new UploadPhotoDelEvent(position));
				}
			});
			
		} else {
			// When not full, the last position is always the add cell, which has no photo and no
			// delete button.
			if(position == getCount() -1){  // 最后一个是加号
				holder.image.setImageResource(R.drawable.album_photo_add);
				holder.del.setVisibility(View.GONE);
			} else {
				holder.del.setVisibility(View.VISIBLE);
				// 有图
				final String url = (String) getItem(position);
				if (!TextUtils.isEmpty(url) && mImageLoader != null) {
					holder.image.setTag(url);
					mImageLoader.loadBitmap(url, callback);
				}
				
				holder.del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BusProvider.getEventBusInstance().post(new UploadPhotoDelEvent(position));
					}
				});
			}
		}
		
		return convertView;
	}

	@Override
	public void reorderElements(int originalPosition, int newPosition) {
		// Moves the item at originalPosition to newPosition and shifts the ones in between by one.
		// For [A,B,C,D] with 0→2 the walk goes 2,1,0 and gives [B,C,A,D]; with 2→0 it goes 0,1,2
		// and gives [C,A,B,D]. Both positions must be real photo indexes.
		List<String> objects = photoList;
		String previous = objects.get(originalPosition);
		int iterator;
		if (newPosition < originalPosition) {
			iterator = 1;
		} else {
			iterator = -1;
		}

		int afterPosition = originalPosition + iterator;
		for (int cellPosition = newPosition; cellPosition != afterPosition; cellPosition += iterator) {
			String tmp = objects.get(cellPosition);
			objects.set(cellPosition, previous);
			previous = tmp;
		}
		
		notifyDataSetChanged();
	}

	@Override
	public void swapElements(int indexOne, int indexTwo) {
		List<String> objects = photoList;
		String temp = objects.get(indexOne);
		objects.set(indexOne, objects.get(indexTwo));
		objects.set(indexTwo, temp);
        
		notifyDataSetChanged();
	}
	
	/** 异步加载图片 **/
	AsyncImageLoader mImageLoader = null;

	AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {

		@Override
		public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
			// findViewWithTag compares tags with equals, so if no visible view still holds this
			// path, nothing is set.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
			if (imageView != null) {
				imageView.setImageBitmap(imageDrawable);
			}
		}
	};
}
