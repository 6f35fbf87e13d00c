/*
 * Theme picker list for club creation: reuses ThemeListAdapter's row binding and only toggles the
 * tick on the row whose club tag name equals selectedTheme.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ThemeInfo;
import cn.com.galtero.android.browser.module.galtero.search.ThemeListAdapter;

import java.util.List;

/**
 * 创建俱乐部时的主题选择列表，已选的主题打勾
 */
public class ThemeSelectionListAdapter extends ThemeListAdapter {
	private String selectedTheme;

	public ThemeSelectionListAdapter(Context context, List<ThemeInfo> list) {
		super(context, list);
	}

	/**
	 * Only stores the name; rows show the change the next time they are bound.
	 */
	public void setSelectedTheme(String selectedTheme) {
		this.selectedTheme = selectedTheme;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A null selection ticks no row, and GONE clears the tick on reused rows.
		boolean selected = selectedTheme != null && selectedTheme.equals(getData(position).getClubTagName());
		view.findViewById(R.id.imageview_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
		return view;
	}
}
