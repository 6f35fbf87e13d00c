/*
 * Binds each ThemeInfo to a row showing its club tag name, reusing a recycled row when one is
 * available. No selection state is kept, so every row is drawn unselected.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ThemeInfo;

import java.util.List;

/**
 * 主题列表（按主题查找）
 */
public class ThemeListAdapter extends BaseDataAdapter<ThemeInfo> {

	public ThemeListAdapter(Context context, List<ThemeInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.theme_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview_theme)).setText(getData(position).getClubTagName());
		// The selected marker is hidden on every bind, recycled rows included, so no row in this
		// list ever appears selected.
		convertView.findViewById(R.id.imageview_selected).setVisibility(View.GONE);
		return convertView;
	}
}
