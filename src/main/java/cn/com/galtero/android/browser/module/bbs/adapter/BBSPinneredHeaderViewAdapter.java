/*
 * Renders a flat forum list split into sections and drives the pinned header of a
 * PinnedHeaderListView. Rows come from a SparseArray looked up by position, while sectionNames and
 * sectionPositions are parallel lists: the i-th name labels the section whose first row is the
 * i-th position. getView, getPinnedHeaderState and configurePinnedHeader all map a row to its
 * section through the same scan, and onScroll hands the first visible row to the list so it can
 * ask for state and header text.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView.PinnedHeaderAdapter;

import java.util.List;

/**
 * 地区论坛/总论坛的分组列表 (BBSTotalFragment, BBSAreaAndTotalFragment): 行是按位置存放的论坛,
 * 分组名和每组首行位置由 BBSBaseFragment 算好. 每组首行显示组名, 滚动时顶部固定当前组名.
 */
public class BBSPinneredHeaderViewAdapter extends BaseAdapter implements PinnedHeaderAdapter, OnScrollListener {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * getCount uses the entry count while getItem looks up by key, so keys are expected to run
	 * from 0 to size-1; a missing key gives a null item and an empty row name.
	 */
	private SparseArray<Forum> datas;
	private List<String> sectionNames;
	/**
	 * Kept parallel to sectionNames; every section lookup reads both lists by the same index.
	 */
	private List<Integer> sectionPositions;
	/**
	 * Read in getView, so a change shows only on rows bound afterwards, for example after
	 * notifyDataSetChanged.
	 */
	private boolean nightMode;

	public BBSPinneredHeaderViewAdapter(Context context, SparseArray<Forum> datas, List<String> sectionNames,
			List<Integer> sectionPositions) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.sectionNames = sectionNames;
		this.sectionPositions = sectionPositions;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The section holding the row: the last section starting at or before it (a section without
	 * forums starts where the next one does, and gives way to it). -1 before the first section.
	 */
	private int getSectionForPosition(int position) {
		// Example: with positions [0, 5, 5, 9], row 6 gives section 2, because indices 0, 1 and 2
		// all start at or before 6 and the last match wins.
		int section = -1;
		for (int i = 0; sectionPositions != null && i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	private boolean isSectionStart(int position) {
		return sectionPositions != null && sectionPositions.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_pinneredlistview_item, null);
		}
		TextView header = (TextView) convertView.findViewById(R.id.bbs_pinnered_item_header);
		TextView name = (TextView) convertView.findViewById(R.id.bbs_pinnered_item_name);
		int section = getSectionForPosition(position);
		// A row shows its header only when it starts a section; the section >= 0 test keeps
		// sectionNames.get from being called with -1.
		if (section >= 0 && isSectionStart(position)) {
			header.setVisibility(View.VISIBLE);
			header.setText(sectionNames.get(section));
		} else {
			header.setVisibility(View.GONE);
		}
		Forum forum = (Forum) getItem(position);
		name.setText(forum == null ? "" : forum.getPname());
		name.setTextColor(context.getResources().getColor(
				nightMode ? R.color.app_listview_othertextcolor_night : R.color.black));
		name.setBackgroundResource(nightMode ? R.drawable.app_listview_item_bg_night : R.drawable.app_listview_item_bg);
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Negative positions, an empty list and rows before the first section show no pinned
		// header.
		if (position < 0 || getCount() == 0 || getSectionForPosition(position) < 0) {
			return PINNED_HEADER_GONE;
		}
		// 本组最后一行: 顶部组名被下一组推上去
		if (isSectionStart(position + 1)) {
			// Example: with sections at [0, 5], row 4 returns pushed up because row 5 starts the
			// next section.
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// -1 means the row lies above every section, and the header text is then left as it was.
		if (section >= 0) {
			((TextView) header.findViewById(R.id.friends_list_header_text)).setText(sectionNames.get(section));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
