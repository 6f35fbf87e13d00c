/*
 * Binds a list of Forum records to grid cells that show each forum's name with a trailing "论坛"
 * removed. The list is kept by reference, so the grid shows later changes to it once the adapter
 * is notified.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;

import java.util.List;

public class BbsForumGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Forum> mForums;
	
	public BbsForumGridViewAdapter(Context context, List<Forum> forums) {
		inflater = LayoutInflater.from(context);
		mForums = forums;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero cells, and getItem likewise returns null for it.
		return (mForums != null) ? mForums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mForums != null) ? mForums.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_gv_button, null);
		}
		
		TextView tvForumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
		if (getItem(position) != null) {
			Forum forum = (Forum) getItem(position);
			String name = forum.getName();
			// Drops the last two characters only when the name ends with "论坛". For example, "广州论坛"
			// shows as "广州", while other names, or a null name, are passed through unchanged.
			if (name != null && name.endsWith("论坛")) {
				tvForumName.setText(name.substring(0, name.length()-2));
			} else {
				tvForumName.setText(name);
			}
		}
		
		return convertView;
	}

	
}
