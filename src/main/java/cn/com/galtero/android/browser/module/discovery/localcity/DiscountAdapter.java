/*
 * Supplies pages of discount entries to a recycling view pager. Each page shows one DiscountInfo's
 * title and logo image, and opens its topic URL when tapped. Once setInfiniteLoop(true) is called,
 * the page count becomes Integer.MAX_VALUE and getView wraps each position by the list size, so
 * the entries repeat endlessly. Inflated views are reused through a ViewHolder kept in the view's
 * tag.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.DiscountInfo;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.widget.autoscrollviewpager.salvage.RecyclingPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountAdapter extends RecyclingPagerAdapter {

	private List<DiscountInfo> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isInfiniteLoop;
	/**
	 * item的数量
	 * */
	private int size;
	
	private final static String TAG = DiscountAdapter.class.getSimpleName();

	public DiscountAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options ,List<DiscountInfo> list) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.list = list;
		// The list must be non-null here because its size is read at once. This count is captured
		// only once, so later changes to the list do not reach it.
		this.size = list.size();
		isInfiniteLoop = false;
	}
	
	@Override
	public int getCount() {
		// With looping on, the pager reports Integer.MAX_VALUE pages even for an empty list;
		// getView then binds nothing for those pages.
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}
	
	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// For example, with size 4 and looping on, position 10 maps to 2.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.local_city_discount_list_item, null);
			holder.imageviewLogo = (ImageView)convertView.findViewById(R.id.imageview_logo);
			holder.imageviewLine = (ImageView)convertView.findViewById(R.id.imageview_line);
			holder.textviewTitle = (TextView)convertView.findViewById(R.id.textview_title);
			holder.textviewTime = (TextView)convertView.findViewById(R.id.textview_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		try {
			// A null or empty list leaves the inflated or recycled view unbound. Otherwise the
			// position wraps by the list size, so with 3 items, position 7 shows item 1.
			if (list != null && list.size() > 0 && (position%list.size()) < list.size()) {
				final DiscountInfo discountInfo = list.get(position % list.size());
				holder.imageviewLine.setVisibility(View.GONE);
				// The time text is still filled in below, but the line and time views stay hidden.
				holder.textviewTime.setVisibility(View.GONE);
				holder.textviewTitle.setText(discountInfo.getTitle());
				holder.textviewTime.setText(TimeUtils.getTimeStr(discountInfo.getTime()));
				if (imageLoader != null) {
					imageLoader.displayImage(discountInfo.getImg(), holder.imageviewLogo, options);
				}
				
				// The listener is replaced on every bind, so a recycled page opens the URL of the
				// entry it now shows. The cast to Activity runs at click time, outside the try
				// block, so the adapter must be built with an Activity context.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(discountInfo.getTopicUrl())) {
							URIUtils.dispatchByUrl((Activity)context, null, discountInfo.getTopicUrl());
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the setting can be chained after the constructor.
	 */
	public DiscountAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	private static class ViewHolder
	{
		ImageView imageviewLogo;
		ImageView imageviewLine;
		TextView textviewTitle;
		TextView textviewTime;
	}

}
