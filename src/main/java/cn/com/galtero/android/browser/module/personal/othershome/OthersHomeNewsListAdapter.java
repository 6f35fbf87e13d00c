/*
 * Binds ClubNews items to recycled rows of a user's home timeline. Each row shows the publish date
 * split into month and day, an optional title, the content, the first image's thumbnail, and the
 * support and reply counts. Row views are found once and kept in a ViewHolder tag. Each bind sets
 * every view again, visibility included, because a recycled row keeps the last item's state.
 */
package cn.com.galtero.android.browser.module.personal.othershome;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人主页动态列表适配器：发布日期（月/日）、帖子标题或动态内容、首张配图、赞和回复数
 */
public class OthersHomeNewsListAdapter extends BaseDataAdapter<ClubNews> {

	class ViewHolder {
		TextView monthTv;
		TextView dayTv;
		TextView titleTv;
		TextView contentTv;
		ImageView picIv;
		TextView supportNumTv;
		TextView replyNumTv;
	}

	private SmileyParser mSmileyParser;

	public OthersHomeNewsListAdapter(Context context, List<ClubNews> datas) {
		// The base adapter gets the list, the flag true and the thumbnail placeholder; the options
		// used to load the picture below are the base class's field.
		super(context, true, R.drawable.club_infonews_list_thumb_default, datas);
		mSmileyParser = new SmileyParser(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_others_home_news_item_layout, null);
			holder.monthTv = (TextView) convertView.findViewById(R.id.others_home_item_month);
			holder.dayTv = (TextView) convertView.findViewById(R.id.others_home_item_day);
			holder.titleTv = (TextView) convertView.findViewById(R.id.others_home_item_title);
			holder.contentTv = (TextView) convertView.findViewById(R.id.others_home_item_content);
			holder.picIv = (ImageView) convertView.findViewById(R.id.others_home_item_pic);
			holder.supportNumTv = (TextView) convertView.findViewById(R.id.others_home_item_supportnum);
			holder.replyNumTv = (TextView) convertView.findViewById(R.id.others_home_item_replynum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clearing the recycled picture stops the previous item's image from showing while
			// this one loads.
			holder.picIv.setImageBitmap(null);
		}
		ClubNews news = getData(position);
		if (news == null) {
			return convertView;
		}
		holder.monthTv.setText(TimeUtils.getMonth(news.getPubTime()));
		holder.dayTv.setText(TimeUtils.getDay(news.getPubTime()));
		// 帖子显示标题，其他动态只显示内容
		if (news.isPost() && !TextUtils.isEmpty(news.getTitle())) {
			// Reached only for a post with a non-empty title; every other item hides the title
			// view.
			holder.titleTv.setVisibility(View.VISIBLE);
			holder.titleTv.setText(mSmileyParser.replace(news.getTitle()));
		} else {
			holder.titleTv.setVisibility(View.GONE);
		}
		holder.contentTv.setText(mSmileyParser.replace(news.getContent()));
		// Only the first image is shown, as a thumbnail; with no images the picture view is
		// hidden.
		List<ImageItem> images = news.getImagesList();
		if (images != null && !images.isEmpty()) {
			holder.picIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(images.get(0).getThumbnailUrl(), holder.picIv, options);
		} else {
			holder.picIv.setVisibility(View.GONE);
		}
		// The counts go through String.valueOf because TextView.setText(int) would treat a bare
		// int as a string resource id.
		holder.supportNumTv.setText(String.valueOf(news.getSupportNum()));
		holder.replyNumTv.setText(String.valueOf(news.getReplyCount()));
		return convertView;
	}
}
