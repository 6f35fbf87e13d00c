/*
 * Flattens a map of titled groups into one row list plus parallel section tables, and answers the
 * pinned-header list's questions from them. handlerData fills datas, sections and positions
 * together, so sections.get(i) and positions.get(i) always describe the same group. The header
 * methods subtract headerCount from list positions before looking up a section. onScroll hands the
 * first visible position to the list so it can redraw the header.
 */
package cn.com.galtero.android.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of lists grouped under letter sections with a pinned header. The rows come as a map from
 * section title to the rows of that section, kept in order; subclasses draw a row
 * (getListView) and the pinned header (setHeaderContent). Set as the list's scroll listener, it
 * moves the pinned header along.
 */
public abstract class BasePinnedHeaderAdapter<T> extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	/** Told when the list is scrolled by the user. */
	public interface ScrollListViewListener {
		void onScroll();
	}

	protected Context context;
	protected LayoutInflater inflater;
	/** All rows, section after section. */
	protected List<T> datas;
	/** Section titles, in order. */
	protected List<String> sections;
	/** Position of the first row of each section. */
	protected List<Integer> positions;
	/** Section title to the position of its first row. */
	protected Map<String, Integer> alphabetPositionMap;
	/** List header rows before the first data row. */
	protected int headerCount = 0;
	/**
	 * Null until set; onScrollStateChanged checks for null before calling it.
	 */
	private ScrollListViewListener scrollListViewListener;

	public BasePinnedHeaderAdapter(Context context, LinkedHashMap<String, List<T>> map) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		handlerData(map);
	}

	/** Rebuilds rows and sections from the map; null empties the list. */
	protected void handlerData(LinkedHashMap<String, List<T>> map) {
		// Fresh collections are made on every call, so old rows are dropped rather than merged.
		// handlerData does not call notifyDataSetChanged.
		datas = new ArrayList<T>();
		sections = new ArrayList<String>();
		positions = new ArrayList<Integer>();
		alphabetPositionMap = new HashMap<String, Integer>();
		if (map == null) {
			return;
		}
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			List<T> rows = entry.getValue();
			// Null or empty groups get no section, which keeps each recorded position pointing at
			// a real row. Example: {A:[a1,a2], B:[], C:[c1]} gives sections [A, C], positions [0,
			// 2] and rows [a1, a2, c1].
			if (rows == null || rows.isEmpty()) {
				continue;
			}
			sections.add(entry.getKey());
			positions.add(datas.size());
			alphabetPositionMap.put(entry.getKey(), datas.size());
			datas.addAll(rows);
		}
	}

	protected abstract View getListView(int position, View convertView, ViewGroup parent);

	protected abstract void setHeaderContent(View header, String section);

	public void setScrollListViewListener(ScrollListViewListener listener) {
		this.scrollListViewListener = listener;
	}

	/**
	 * Set this to the number of header views added to the list before the data, so the
	 * pinned-header lookups map list positions to data rows.
	 */
	public void setHeaderCout(int headerCount) {
		this.headerCount = headerCount;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		if (datas == null || position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getListView(position, convertView, parent);
	}

	@Override
	public Object[] getSections() {
		return sections == null ? new String[0] : sections.toArray(new String[sections.size()]);
	}

	/** First row of the section, or -1 when there is no such section. */
	@Override
	public int getPositionForSection(int section) {
		if (positions == null || section < 0 || section >= positions.size()) {
			return -1;
		}
		return positions.get(section);
	}

	/** Section the row belongs to, or -1 for a row outside the data. */
	@Override
	public int getSectionForPosition(int position) {
		if (positions == null || position < 0 || position >= getCount()) {
			return -1;
		}
		// Walks back from the last section and returns the first one whose start is at or before
		// position. With positions [0, 2], row 1 fails 1 >= 2 and passes 1 >= 0, so it is in
		// section 0; row 2 is in section 1.
		for (int i = positions.size() - 1; i >= 0; i--) {
			if (position >= positions.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/** 0: no header; 1: header shown; 2: header pushed up by the next section. */
	@Override
	public int getPinnedHeaderState(int position) {
		// List positions count header views too: with headerCount 1, list position 2 is data row
		// 1.
		int realPosition = position - headerCount;
		int section = getSectionForPosition(realPosition);
		if (section < 0) {
			return PINNED_HEADER_GONE;
		}
		int nextSectionPosition = getPositionForSection(section + 1);
		// The last row of a section is where the next title starts pushing the header off. With
		// positions [0, 2], data row 1 equals 2 - 1, so the state is PUSHED_UP. In the last
		// section getPositionForSection returns -1 and the header stays VISIBLE.
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// A position outside the data leaves the header view as it was.
		int section = getSectionForPosition(position - headerCount);
		if (section >= 0) {
			setHeaderContent(header, sections.get(section));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reports only the start of a finger drag, not flings or the settle to idle.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && scrollListViewListener != null) {
			scrollListViewListener.onScroll();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Other list types get no header update. The cast is needed because configureHeaderView
		// belongs to PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
