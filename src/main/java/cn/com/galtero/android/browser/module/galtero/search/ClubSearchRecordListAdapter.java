/*
 * Binds each ClubSearchRecord to a row that shows only its keyword. A recycled row view is reused
 * when one is given; otherwise the item layout is inflated.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubSearchRecord;

import java.util.List;

/**
 * 俱乐部搜索记录列表
 */
public class ClubSearchRecordListAdapter extends BaseDataAdapter<ClubSearchRecord> {

	public ClubSearchRecordListAdapter(Context context, List<ClubSearchRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the row gets the parent's layout
			// params and the list adds the row itself.
			convertView = mInflater.inflate(R.layout.club_search_record_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_record)).setText(getData(position).getKeyword());
		return convertView;
	}
}
