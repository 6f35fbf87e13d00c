/*
 * Adapter that renders Posts as list rows for OthersMainPostFragment. It keeps the list it was
 * given, so posts the fragment adds show up after notifyDataSetChanged. getView inflates a day or
 * night layout, caches the child views in a ViewHolder stored as the row's tag, and on reuse only
 * rebinds the text and the flag image.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OthersPostAdapter extends BaseAdapter {

	private ArrayList<Posts> data;
	private Context context;
	private ImageLoader imageLoader;

	public OthersPostAdapter(Context context, ArrayList<Posts> data) {
		this.context = context;
		// Stores the caller's list reference, not a copy, so the fragment's additions are what
		// this adapter counts.
		this.data = data;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the post id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is chosen by Env.isNightMode only when a row is inflated. A recycled row
		// keeps the layout it was created with.
		if (convertView == null) {
			holder = new ViewHolder();
			if (Env.isNightMode) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.infor_center_post_listview_item_night, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.infor_center_post_listview_item, null);
			}
			holder.title = (TextView) convertView
					.findViewById(R.id.textView_title);
			holder.forum = (TextView) convertView
					.findViewById(R.id.textview_forum);
			holder.record = (TextView) convertView
					.findViewById(R.id.textView_record);
			holder.time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.tag = (ImageView) convertView.findViewById(R.id.post_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Posts bean = data.get(position);
		if (bean != null) {
			String title = bean.getTitle();
			String forum = bean.getForumName();
			String record = null;
			// View counts above 99999 are capped for display. For example, 123456 views and 7
			// replies show as "99999阅 / 7回", while 500 views show as "500阅 / 7回".
			if (bean.getViewNum() > 99999) {
				record = "99999阅 / " + bean.getReplyNum() + "回";
			} else {
				record = bean.getViewNum() + "阅 / " + bean.getReplyNum() + "回";
			}
			// The timestamp comes from createAt, which the fragment fills from the response's
			// "updateAt".
			String time = TimeUtils.getTimeWithHour(bean.getCreateAt());
			// The title and forum views are written only when their values are non-empty.
			if (title != null && !"".equals(title)) {
				holder.title.setText(title);
			}
			if (forum != null && !"".equals(forum)) {
				holder.forum.setText(forum);
			}
			Logs.i("123", record + "=============" + time);
			holder.record.setText(record);
			holder.time.setText(time);
			// Any flag other than "图", "荐" and "精" hides the tag; those three each set their own
			// image and show it.
			if ("".equals(bean.getFlag())) {
				holder.tag.setVisibility(View.GONE);
			} else if ("图".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.ic_tu);
				holder.tag.setVisibility(View.VISIBLE);
			} else if ("荐".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.app_recommend_tag);
				holder.tag.setVisibility(View.VISIBLE);
			} else if ("精".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.ic_jing);
				holder.tag.setVisibility(View.VISIBLE);
			} else {
				holder.tag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the five child views looked up once per inflated row, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView forum;
		TextView record;
		TextView time;
		ImageView tag;
	}

}
