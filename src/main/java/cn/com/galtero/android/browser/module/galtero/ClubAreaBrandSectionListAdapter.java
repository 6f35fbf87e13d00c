/*
 * Shows provinces grouped by letter, for a list with a pinned header and a letter index.
 * updateSections scans the list once, turning each run of equal letters into a section with a
 * count, and passes both arrays to MySectionIndexer. getSections, getPositionForSection,
 * getSectionForPosition and getPinnedHeaderState all read that indexer. Sections are rebuilt on
 * every adapter notification through the observer registered in the constructor. The adapter is
 * also the list's scroll listener: it moves the pinned header and tells the host when the user
 * scrolls.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表（按索引字母分段，带悬浮标题），用于地区选择浮层。
 * 同一字母的省份须相邻。
 */
public class ClubAreaBrandSectionListAdapter extends BaseAdapter
		implements PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	protected final LayoutInflater inflater;
	private Context mContext;
	private List<Province> dataList;
	private SectionIndexer mIndexer;
	private String[] mSections = new String[0];
	private int selectItemPos = -1;
	private boolean isOpened;
	private CarBrandSectionAdapterOnScrollListener onSrcollListener;

	/**
	 * Both notifications rebuild the sections, so notifyDataSetChanged keeps the index in step
	 * with the data.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateSections();
		}

		@Override
		public void onInvalidated() {
			updateSections();
		}
	};

	public ClubAreaBrandSectionListAdapter(LayoutInflater inflater, List<Province> dataList, Context context) {
		this.inflater = inflater;
		this.dataList = dataList;
		this.mContext = context;
		// The observer is registered first so that later notifications reach updateSections. The
		// direct call builds sections for the initial data.
		registerDataSetObserver(dataSetObserver);
		updateSections();
	}

	/**
	 * 按相邻字母统计分段：如 a,a,b 得到 [a,b] 与 [2,1]
	 */
	private synchronized void updateSections() {
		List<String> sections = new ArrayList<String>();
		List<Integer> counts = new ArrayList<Integer>();
		String pre = null;
		int size = dataList != null ? dataList.size() : 0;
		for (int i = 0; i < size; i++) {
			String letter = dataList.get(i).getLetter();
			// Letters are compared null-safely, so null letters form their own section: null,
			// null, c gives sections [null, c] with counts [2, 1]. Only adjacent equal letters
			// merge, which is why equal letters must be next to each other.
			if (i == 0 || !(pre == null ? letter == null : pre.equals(letter))) {
				sections.add(letter);
				counts.add(1);
				pre = letter;
			} else {
				counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
			}
		}
		mSections = sections.toArray(new String[sections.size()]);
		int[] c = new int[counts.size()];
		for (int i = 0; i < c.length; i++) {
			c[i] = counts.get(i);
		}
		mIndexer = new MySectionIndexer(mSections, c);
	}

	public ClubAreaBrandSectionListAdapter setDataList(List<Province> dataList) {
		// Only replaces the reference. The sections still describe the old list until
		// notifyDataSetChanged triggers the observer.
		this.dataList = dataList;
		return this;
	}

	public ClubAreaBrandSectionListAdapter setLayerIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
		return this;
	}

	public ClubAreaBrandSectionListAdapter setSelectItemPosition(int position) {
		this.selectItemPos = position;
		return this;
	}

	public ClubAreaBrandSectionListAdapter setOnScrollListener(CarBrandSectionAdapterOnScrollListener listener) {
		this.onSrcollListener = listener;
		return this;
	}

	/**
	 * 字母索引对应的列表位置（不区分大小写），无匹配时为第一段
	 */
	public int getPositionbySection(String group) {
		int sectionPos = 0;
		for (int i = 0; i < mSections.length; i++) {
			// Matches only the first character of each section and ignores case. With sections [a,
			// b], "B" picks section 1, while a null or unmatched group falls back to section 0.
			if (mSections[i] != null && mSections[i].length() > 0 && group != null
					&& group.equalsIgnoreCase("" + mSections[i].charAt(0))) {
				sectionPos = i;
				break;
			}
		}
		return getPositionForSection(sectionPos);
	}

	@Override
	public synchronized int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public synchronized Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_carseries_brand_listview_item, null);
		}
		TextView header = (TextView) convertView.findViewById(R.id.car_brand_listview_header);
		TextView name = (TextView) convertView.findViewById(R.id.friends_item);
		View line = convertView.findViewById(R.id.veiw_line);
		View spacing = convertView.findViewById(R.id.ll_top_spacing_view);
		View image = convertView.findViewById(R.id.car_brand_listview_image);
		image.setVisibility(View.GONE);
		Province province = (Province) getItem(position);
		String letter = province.getLetter() == null ? "" : province.getLetter().toUpperCase();
		header.setText(letter);
		name.setText(province.getProvName());
		// 每段第一项显示字母标题
		boolean first = position == 0
				|| !String.valueOf(province.getLetter()).equals(String.valueOf(((Province) getItem(position - 1)).getLetter()));
		int visible = first ? View.VISIBLE : View.GONE;
		header.setVisibility(visible);
		line.setVisibility(visible);
		spacing.setVisibility(visible);
		// 城市浮层打开时高亮选中的省份
		if (isOpened && position == selectItemPos) {
			convertView.setBackgroundResource(R.drawable.car_brand_list_select);
			name.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.app_listview_item_bg);
			name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// With no indexer or a negative position, the pinned header is hidden.
		if (mIndexer == null || position < 0) {
			return PINNED_HEADER_GONE;
		}
		// The last row of a section is the row just before the next section starts, and there the
		// next header pushes this one up. A -1 from getPositionForSection skips the push-up case.
		int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// A position past the data leaves the header text as it was.
		if (dataList != null && position < dataList.size()) {
			TextView section = (TextView) header.findViewById(R.id.car_pinnedheaderlistview_header_text_padding15);
			if (section != null) {
				String letter = dataList.get(position).getLetter();
				section.setText(letter == null ? "" : letter.toUpperCase());
			}
		}
	}

	@Override
	public Object[] getSections() {
		// Returns one empty section when there is no index, so callers always get a non-empty
		// array.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The pinned header is repositioned on every scroll step, based on the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动省份列表时关闭城市浮层
		if (onSrcollListener != null) {
			// Runs on every scroll-state change, including the return to idle.
			onSrcollListener.onScroll();
		}
	}

	public interface CarBrandSectionAdapterOnScrollListener {
		void onScroll();
	}
}
