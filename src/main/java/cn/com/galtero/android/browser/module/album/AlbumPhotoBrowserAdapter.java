/*
 * Pages through full-size album photos, giving each position its own inflated page with a zoomable
 * view and a loading spinner. instantiateItem adds the page to the pager and returns it as the
 * page key, and destroyItem removes it again. A tap on a photo calls back into the hosting
 * activity to toggle its action bar. New data is swapped in through setData, and getItemPosition
 * makes the pager rebuild every page.
 */
package cn.com.galtero.android.browser.module.album;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.common.widget.photoview.PhotoView;
import cn.com.galtero.android.common.widget.photoview.PhotoViewAttacher;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;

import java.util.List;

public class AlbumPhotoBrowserAdapter extends PagerAdapter {
	
	/**
	 * Held as an Activity so the tap listener can cast it to AlbumPhotoBrowserActivity; any other
	 * activity type throws ClassCastException on tap.
	 */
	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<AlbumInfo.PhotoInfo> photoInfos = null;
	
	public AlbumPhotoBrowserAdapter(Activity context, List<AlbumInfo.PhotoInfo> photoInfos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.photoInfos = photoInfos;
	}

	@Override
	public int getCount() {
		return photoInfos != null ? photoInfos.size() : 0;
	}
	
	// Forces all pages to be recreated when the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Identity check works because the returned key is the page view itself.
		return v == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.album_browser_item, null);
		final PhotoView photoView = (PhotoView) frameLayout.findViewById(R.id.pv);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final ProgressBar progressBar = (ProgressBar) frameLayout.findViewById(R.id.progressbar);
		// The spinner stays visible until the big image loads; onError leaves it showing.
		progressBar.setVisibility(View.VISIBLE);
		container.addView(frameLayout);
		
		final AlbumInfo.PhotoInfo photoInfo = photoInfos.get(position);
		// A null entry leaves a page with only the spinner and no tap handling.
		if (photoInfo != null) {
			ImageLoader.load(photoInfo.getUrlBig(), photoView, null, new ImageLoadingListener() {
				@Override
				public void onSuccess() {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
				}
			});
			
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					((AlbumPhotoBrowserActivity)context).toggleActionBar();
				}
			});
		}
		return frameLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((FrameLayout)object);
	}
	
	public void setData(List<AlbumInfo.PhotoInfo> photoInfos) {
		// Only the reference is swapped, so the caller must call notifyDataSetChanged for the
		// pager to pick up the new list.
		this.photoInfos = photoInfos;
	}
}
