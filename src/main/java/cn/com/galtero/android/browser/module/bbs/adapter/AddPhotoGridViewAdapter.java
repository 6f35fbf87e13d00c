/*
 * Backs a draggable grid of photos given as strings, which serve both as the image load key and as
 * each cell's view tag. Thumbnails load asynchronously, and a callback finds the cell by that tag
 * to set the bitmap. Tapping a cell's delete icon posts a BBSPhotoDelEvent with this adapter's
 * type and the cell position. Drag and swap callbacks rearrange the caller's list in place and
 * refresh the grid.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.BBSPhotoDelEvent;
import cn.com.galtero.android.browser.module.common.AsyncImageLoader;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.draggridview.DraggableAdapter;
import cn.com.galtero.android.common.widget.draggridview.DynamicGridView;

import java.util.HashMap;
import java.util.List;

public class AddPhotoGridViewAdapter extends BaseAdapter implements DraggableAdapter{
	
	private static final String TAG = AddPhotoGridViewAdapter.class.getSimpleName();
    protected final int INVALID_ID = -1;
	private Context context;
	private List<String> photoList = null;
	/**
	 * Maps each photo string to the index it had when the map was filled, giving stable item ids
	 * during drags; duplicate strings share the last index, so ["a","b","a"] gives a→2, b→1.
	 */
	@SuppressLint("UseSparseArrays") HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
	private DynamicGridView mGridView = null;
	private AsyncImageLoader mImageLoader = null;
	private int type = -1;

	/**
	 * The list is kept by reference, so reorders and swaps show up in the caller's list and in
	 * getPhotos.
	 */
	public AddPhotoGridViewAdapter(Context context, DynamicGridView mGridView, List<String> photoList,int type) {
		this.context = context;
		this.mGridView = mGridView;
		this.photoList = photoList;
		this.type = type;
		for (int i = 0; i < photoList.size(); i++) {
            mIdMap.put(photoList.get(i), i);
        }
		
		this.mImageLoader = new AsyncImageLoader(context);
	}

	public List<String> getPhotos(){
		return photoList;
	}
	
	/**
	 * Entries are added or overwritten from the new list's indexes, never removed, so keys from
	 * the old list stay in mIdMap.
	 */
	public void resetPhotoList(List<String> photoList){
		this.photoList = photoList;
		
		for (int i = 0; i < photoList.size(); i++) {
            mIdMap.put(photoList.get(i), i);
        }
	}

	@Override
	public int getCount() {
		return photoList != null ? photoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return photoList == null || photoList.isEmpty() ? null : photoList
				.get(position);
	}

	/**
	 * Returns -1, the same value as INVALID_ID, when position is outside 0 to mIdMap.size()-1;
	 * otherwise it returns the index recorded for that photo string, not the current position.
	 */
	@Override
	public long getItemId(int position) {
		long res = -1;
        if (!(position < 0 || position >= mIdMap.size())) {
            final String item = (String) getItem(position);
            res = mIdMap.get(item);
        }
        return res;
	}
	
    public class Holder {
        ImageView image = null;
        ImageView del = null;
    }
	
	/**
	 * A cell recycled for another photo now carries a different tag, so a late bitmap finds no
	 * view for its old URL and is dropped instead of landing in the wrong cell.
	 */
	AsyncImageLoader.ImageCallback callback  = new AsyncImageLoader.ImageCallback() {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
            ImageView imageView = (ImageView) mGridView
                    .findViewWithTag(imageUrl);
            if (imageView != null) {
                imageView.setImageBitmap(imageDrawable);
            }
        }
    };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.add_photo_board_item,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.add_photo_board_item_image);
			holder.del = (ImageView) convertView.findViewById(R.id.add_photo_board_item_del);
			convertView.setTag(holder);
		} else{
			holder = (Holder) convertView.getTag();
			// Clears the old photo so a reused cell shows nothing until its own bitmap arrives.
			holder.image.setImageBitmap(null);
		}
		String url = photoList.get(position);
		holder.image.setTag(url);
        mImageLoader.loadBitmap(url, callback);
        // The listener is replaced on every bind, so the posted position is always the one this
        // cell shows now.
        holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getEventBusInstance().post(new BBSPhotoDelEvent(type,position));
			}
		});
		return convertView;
	}
	
	  
    /**
     * Moves one element and shifts the ones between by one step: [a,b,c,d] from 0 to 2 gives
     * [b,c,a,d]; from 3 to 1 it gives [a,d,b,c].
     */
    @Override
    public void reorderElements(int originalPosition, int newPosition) {
        final List<String> list = photoList;
        final String temp = list.get(originalPosition);
        final int step = originalPosition < newPosition ? 1 : -1;

        for (int index = originalPosition; index != newPosition; index += step) {
            list.set(index, list.get(index + step));
        }
        list.set(newPosition, temp);
        notifyDataSetChanged();
    }
    
	/**
	 * Swaps two entries directly; mIdMap is left alone, so each photo keeps its id.
	 */
	@Override
    public void swapElements(int indexOne, int indexTwo) {
        final List<String> list = photoList;
        final String temp = list.get(indexOne);
        list.set(indexOne, list.get(indexTwo));
        list.set(indexTwo, temp);
        notifyDataSetChanged();
    }
}
