/*
 * Binds a list of DiscountInfo to rows that show an image, a title and a formatted time, reusing
 * rows through a ViewHolder kept in the view tag. The list is held by reference, so callers change
 * it and then call notifyDataSetChanged.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.DiscountInfo;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

/**
 * 同城优惠列表：图片、标题、时间；点击由列表的 OnItemClickListener 处理
 */
public class LocalCityDiscountListAdapter extends BaseAdapter {

	private Context context;
	private List<DiscountInfo> list;
	private ImageLoaderConfig imageLoaderConfig;

	public LocalCityDiscountListAdapter(Context context, List<DiscountInfo> list) {
		this.context = context;
		this.list = list;
		// One config is built here and shared by every row, so each image load shows the same
		// default thumbnail.
		imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_list_thumb_default).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its three views in the tag. A recycled row
		// reads them back, which avoids findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.local_city_discount_list_item, null);
			holder.imageviewLogo = (ImageView) convertView.findViewById(R.id.imageview_logo);
			holder.textviewTitle = (TextView) convertView.findViewById(R.id.textview_title);
			holder.textviewTime = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiscountInfo discountInfo = list.get(position);
		holder.textviewTitle.setText(discountInfo.getTitle());
		holder.textviewTime.setText(TimeUtils.getTimeStr(discountInfo.getTime()));
		// The image is loaded on every bind, so a recycled row replaces the previous item's
		// picture.
		ImageLoader.load(discountInfo.getImg(), holder.imageviewLogo, imageLoaderConfig, null);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageviewLogo;
		TextView textviewTitle;
		TextView textviewTime;
	}
}
