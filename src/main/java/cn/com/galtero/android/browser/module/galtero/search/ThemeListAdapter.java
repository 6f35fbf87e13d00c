package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ThemeInfo;

import java.util.List;

/**
 * 主题列表（按主题查找）
 */
public class ThemeListAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<ThemeInfo> list;

	public ThemeListAdapter(Context context, List<ThemeInfo> list) {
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
			convertView = inflater.inflate(R.layout.theme_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_theme)).setText(list.get(position).getClubTagName());
		convertView.findViewById(R.id.imageview_selected).setVisibility(View.GONE);
		return convertView;
	}
}
