/*
 * Lists forum search results from a List held by reference, so callers change its contents and
 * then notify the adapter. Night mode is read from Env.isNightMode only when a row is first
 * inflated, and recycled rows keep the layout they were built with.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.config.Env;

import java.util.List;

/**
 * Adapter for forum search results: one row per matched forum, showing its name.
 */
public class QuicksearchForumAdapter extends BaseAdapter {
	private Context context;
	private List<Forum> data;

	public QuicksearchForumAdapter(Context context, List<Forum> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return (null != data ? data.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(Env.isNightMode
					? R.layout.app_search_plate_list_item_night : R.layout.app_search_plate_list_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.plate_search_name);
			holder.numTV = (TextView) convertView.findViewById(R.id.plate_search_num);
			holder.tagIV = (ImageView) convertView.findViewById(R.id.plate_search_tag);
			// The search row layout also carries a count and a tag icon; they are hidden once per
			// inflated row, and since no bind shows them again, recycled rows keep them hidden.
			holder.numTV.setVisibility(View.GONE);
			holder.tagIV.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Forum forum = data.get(position);
		// A null forum or a null name gives an empty label instead of passing null to setText.
		holder.nameTV.setText(forum == null || forum.getPname() == null ? "" : forum.getPname());
		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		TextView numTV;
		ImageView tagIV;
	}
}
