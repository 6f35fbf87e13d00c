/*
 * Binds each ZhuTieEntity to a row showing title, forum name, creation time, view count and reply
 * count. It reuses rows through a tagged view holder. The list given to setData is kept by
 * reference, so the caller's later appends appear after notifyDataSetChanged.
 */
package cn.com.galtero.android.browser.module.personal.myzhutie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ZhuTieEntity;

import java.util.ArrayList;
import java.util.List;

public class MyZhuTieAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before setData is called.
	 */
	private List<ZhuTieEntity> entityLists = new ArrayList<ZhuTieEntity>();

	public MyZhuTieAdapter(Context context) {

		this.context = context;
	}

	public void setData(List<ZhuTieEntity> entityLists) {
		// Stores the caller's list itself rather than a copy.
		this.entityLists = entityLists;
	}

	@Override
	public int getCount() {

		return entityLists.size();
	}

	@Override
	public Object getItem(int position) {

		return entityLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Uses the row position as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// A new row inflates the layout and caches its TextViews in a HoldView. A recycled row
		// gets its HoldView back from the tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.active_my_zhutie_item, null);
			holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holdView.tv_forumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
			holdView.tv_createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holdView.tv_viewCount = (TextView) convertView.findViewById(R.id.tv_view_count);
			holdView.tv_replyCount = (TextView) convertView.findViewById(R.id.tv_reply_count);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ZhuTieEntity entity = entityLists.get(position);
		if (entity != null) {
			holdView.tv_title.setText(entity.getTitle());
			holdView.tv_forumName.setText(entity.getForumName());
			holdView.tv_createTime.setText(entity.getCreateAt());
			int viewCount;
			// The count strings must be decimal integers. Values above 9999 are shown as 9999, so
			// "12345" displays as 浏览9999, and replies are capped the same way.
			if (Integer.parseInt(entity.getViewCount()) > 9999) {
				viewCount = 9999;
			} else {
				viewCount = Integer.parseInt(entity.getViewCount());
			}
			holdView.tv_viewCount.setText("浏览" + viewCount);
			int replyCount = Integer.parseInt(entity.getReplyCount()) > 9999 ? 9999 : Integer.parseInt(entity.getReplyCount());
			holdView.tv_replyCount.setText("回复" + replyCount);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding skips repeated findViewById lookups.
	 */
	class HoldView {
		TextView tv_title;
		TextView tv_forumName;
		TextView tv_createTime;
		TextView tv_viewCount;
		TextView tv_replyCount;
	}
}
