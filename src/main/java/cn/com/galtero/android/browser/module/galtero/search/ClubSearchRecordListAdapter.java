package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubSearchRecord;

import java.util.List;

/**
 * 俱乐部搜索记录列表
 */
public class ClubSearchRecordListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ClubSearchRecord> list;

	public ClubSearchRecordListAdapter(Context context, List<ClubSearchRecord> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.club_search_record_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_record)).setText(list.get(position).getKeyword());
		return convertView;
	}
}
