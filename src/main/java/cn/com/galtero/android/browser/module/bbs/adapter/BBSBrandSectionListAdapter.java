/*
 * Backs a pinned-header list of Forum items grouped by runs of equal section labels. Each data
 * change reaches the adapter's own DataSetObserver, which rebuilds parallel arrays of section
 * labels and row counts and a MySectionIndexer over them. The indexer answers section and position
 * lookups for SectionIndexer, pinned-header state and letter jumps. Rows show their section header
 * only at the start of a run and can highlight one selected row. The adapter also serves as the
 * scroll and click listener, passing events on to listeners the caller registers.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class BBSBrandSectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {
	private static final String TAG = BBSBrandSectionListAdapter.class.getSimpleName();
	/**
	 * mSections[i] is the label of the i-th run of equal sections and mCounts[i] is how many rows
	 * that run has; both are rebuilt together with the indexer.
	 */
	private int[] mCounts;
	private String[] mSections;
	private SectionIndexer mIndexer;
	private boolean isOpened;
	private int selectItemPos = -1;//侧栏选中状态的默认项
	
	private List<? extends Forum> dataList;
	protected final LayoutInflater inflater;
	
	private int mSectionCounts = 0;
	private AdapterView.OnItemClickListener linkedListener;
	
	private Context mContext;
	private Resources mRes;
	
	private int itemLayoutH; // item布局的高度
	Drawable drawable;
	private Bitmap bitmap;

	/**
	 * The placeholder bitmap is decoded once, in the night or day form in effect at construction,
	 * at the small list image size; without a context there are no resources and no bitmap.
	 */
	public BBSBrandSectionListAdapter(LayoutInflater inflater, List<? extends Forum> dataList, Context Context) {
		this.dataList = dataList;
		this.inflater = inflater;
		this.mContext = Context;
		if (Context != null) {
			mRes = Context.getResources();
		}
		if (Context != null) {
			int res = Env.isNightMode ? R.drawable.app_list_thumb_default_night : R.drawable.app_list_thumb_default;
			bitmap = BitmapDecoder.decodeBitmapFromResource(Context.getResources(),
					res,
					(int) Context.getResources().getDimension(R.dimen.small_img_list_bg_w),
					(int) Context.getResources().getDimension(R.dimen.small_img_list_bg_h));
		}
		// Registering its own observer makes every notifyDataSetChanged rebuild the section arrays
		// before the list binds rows.
		registerDataSetObserver(dataSetObserver);
		updateTotalCount();
		mIndexer = new MySectionIndexer(mSections, mCounts);
	}

	/**
	 * Counts runs of consecutive equal sections, not distinct labels: sections A,A,B,A give three
	 * runs.
	 */
	protected synchronized void updateTotalCount() {
		mSectionCounts = 0;
		String lastSection = null;
		if (dataList != null) {
			int count = dataList.size();
			for (int i = 0; i < count; i++) {
				Forum data = (Forum) dataList.get(i);
				if (!isTheSame(lastSection, data.getSection())) {
					mSectionCounts++;
					lastSection = data.getSection();
				}
			}
		}
		fillSections();
		mIndexer = new MySectionIndexer(mSections, mCounts);
	}

	/**
	 * Example: sections A,A,B,B,B,C give labels [A,B,C] and counts [2,3,1]. k keeps the first row
	 * of the first run but restarts at 0 on each later run's first row, hence k-1 for run 0 and
	 * k+1 for a run that ends at the last row.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		if (dataList != null) {
			int count = dataList.size();
			int j = 0;
			int k = 0;
			String lastSection = null;
			for (int i = 0; i < count; i++) {
				k++;
				Forum data = (Forum) dataList.get(i);
				String section = data.getSection();
				if (!isTheSame(lastSection, section)) {
					mSections[j] = section;
					lastSection = section;
					if (j == 1) {
						mCounts[0] = k - 1;
					} else if (j != 0) {
						mCounts[j - 1] = k;
					}
					j++;
					if (i == count - 1) {
						mCounts[j - 1] = 1;
					}
					if (i == 0) {
					} else {
						k = 0;
					}
				} else {
					if (i == count - 1) {
						mCounts[j - 1] = j == 1 ? k : k + 1;
					}
				}

			}
		}
	}

	/**
	 * Two null sections count as equal, and null never equals a real label.
	 */
	private boolean isTheSame(String lastSection, String section) {
		if (lastSection == null) {
			if (section == null)
				return true;
			else
				return false;
		}
		return lastSection.equals(section);
	}

	/**
	 * Picks the first section whose label starts with s, checked as a one-character string; if
	 * none matches, section 0 is used.
	 */
	public int getPositionbySection(String s) {
		int position = 0;
		for (int i = 0, length = mSections.length; i < length; i++) {
			if (mSections[i] != null && !"".equals(mSections[i])) {
				if (s.equals(mSections[i].charAt(0) + "")) {
					position = i;
					break;
				}
			}
		}
		return getPositionForSection(position);
	}

	/**
	 * This only swaps the reference; the section arrays are rebuilt only after
	 * notifyDataSetChanged runs the observer.
	 */
	public BBSBrandSectionListAdapter setDataList(List<? extends Forum> dataList) {
		this.dataList = dataList;
		return this;
	}

	public BBSBrandSectionListAdapter setLayerIsOpened(boolean b) {
		this.isOpened = b;
		return this;
	}

	public BBSBrandSectionListAdapter setSelectItemPosition(int selectPos) {
		this.selectItemPos = selectPos;
		return this;
	}

	@Override
	public synchronized int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public synchronized Object getItem(int position) {
		return dataList != null ? (Object) dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected Integer getLinkedPosition(int position) {
		return position;
	}

	protected void setSectionText(String oCurrentData, View v) {
		TextView tvHeader = (TextView) v.findViewById(R.id.car_brand_listview_header);
		tvHeader.setText(oCurrentData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache cache;
		if (convertView == null) {
			cache = new Cache();
			convertView = inflater.inflate(R.layout.bbs_carseries_brand_listview_item, null);
			cache.header = (TextView) convertView.findViewById(R.id.car_brand_listview_header);
			cache.itemLayout = (RelativeLayout) convertView.findViewById(R.id.car_brand_listview_item_layout);
			Drawable bg = cache.itemLayout.getBackground();
			cache.defaultBg = bg != null ? bg.getConstantState() : null;
			cache.name = (TextView) convertView.findViewById(R.id.friends_item);
			cache.image = (RecyclingImageView) convertView.findViewById(R.id.car_brand_listview_image);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		// Text color is reset on every bind because a recycled row may still have white text from
		// an earlier selection; the selection step below runs after it so a selected row can
		// override it.
		if (Env.isNightMode) {
			cache.header.setBackgroundResource(R.drawable.app_listitem_tag_bg_night);
			if (mRes != null)
				cache.name.setTextColor(mRes.getColor(R.color.app_listview_othertextcolor_night));
		} else {
			cache.header.setBackgroundResource(R.drawable.app_listitem_tag_bg);
			if (mRes != null)
				cache.name.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		if (dataList != null) {
			Forum currentData = (Forum) getItem(position);
			cache.header.setText(currentData.getSection());
			String name = currentData.getPname();
			if (name != null) {
				cache.name.setText(name);
			}
			String url = currentData.getLogo();
			Logs.d(TAG, (name == null ? "[name]" : name) + " " + (url == null ? "[url]" : url ));
			
			// Needs the row above, so the header shows only where a new run starts, and always on
			// row 0.
			setSectionVisible(position, currentData, cache.header);
		}
		setSelectItemBackgroundColor(position, cache);
		return convertView;
	}

	/**
	 * 
	 * @param itemPos
	 *            item项的位置,用来确定当前是哪个选中的item
	 * @param cache
	 */
	private void setSelectItemBackgroundColor(int itemPos, Cache cache) {
		if (itemLayoutH == 0) {
			itemLayoutH = cache.itemLayout.getHeight();
		}
		// 修改item的背景色
		if (isOpened) {
			// Only the row at selectItemPos gets the selected drawable while the layer is open;
			// every other row goes back to its normal background.
			if (itemPos == selectItemPos) {
				drawable = cache.itemLayout.getBackground();
				if (drawable != null) {
					drawable.setCallback(null);
					drawable = null;
				}
				if (Env.isNightMode) {
					cache.itemLayout.setBackgroundResource(R.drawable.bbs_carseries_brand_list_select_night);
				} else {
					cache.itemLayout.setBackgroundResource(R.drawable.car_brand_list_select);
					cache.name.setTextColor(Color.WHITE);
				}
			} else {
				setDayOrNightBg(cache);
			}
		} else {
			// The old background's callback is cleared before it is replaced, so the drawable no
			// longer points at this view.
			drawable = cache.itemLayout.getBackground();
			if (drawable != null) {
				drawable.setCallback(null);
				drawable = null;
			}
			setDayOrNightBg(cache);
		}
	}

	/**
	 * 日间模式下设置Item背景
	 * 
	 * @param cache
	 */
	private void setDayOrNightBg(Cache cache) {
		// In night mode the row's inflated background is restored.
		if (Env.isNightMode){
			cache.itemLayout.setBackgroundDrawable(cache.defaultBg != null ? cache.defaultBg.newDrawable() : null);
			return;
		}
		cache.itemLayout.setBackgroundResource(R.drawable.app_listview_item_bg);
	}

	/**
	 * 设置首字母是否是可显示
	 * 
	 * @param position
	 * @param currentData
	 * @param v
	 */
	private void setSectionVisible(int position, Forum currentData, View v) {
		if (position > 0) {
			Forum lastData = (Forum) getItem(position - 1);
			if (!currentData.getSection().equals(lastData.getSection())) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		} else if (position == 0) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the pinned header for the first visible row on every scroll step.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	private class Cache {
		private TextView header;
		private RecyclingImageView image;
		private TextView name;
		private RelativeLayout itemLayout;
		private Drawable.ConstantState defaultBg;
	}

	/**
	 * Each change of scroll state, not just idle, calls the registered listener and rebinds, and
	 * the rebind also rebuilds the section arrays.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onSrcollListener != null) {
			onSrcollListener.onScroll();
			notifyDataSetChanged();
		}

	}

	/**
	 * Both change and invalidation rebuild the section arrays and indexer from the current
	 * dataList.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		};

		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}
	

	
	
	/**
	 * Returns 0 when there is no indexer or the position is negative, 2 when the position is the
	 * last row before the next section starts, and 1 otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (mIndexer == null || realPosition < 0) {
			return 0;
		}
		// The header should get pushed up if the top item shown is the last item in a section for a particular letter.
		int section = getSectionForPosition(realPosition);
		// Example: if the indexer puts section 1 at row 2, row 1 gives 2 - 1 and returns 2.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// 效果是, 滚动到列表的哪一个位置, 列表上边的标志就跟随更新
		if (dataList != null && dataList.size() > 0) {
			// The header text comes from the data row at the given position, so it follows the
			// scroll position.
			String title = dataList.get(position).getSection();
			TextView textView = (TextView) header.findViewById(R.id.car_pinnedheaderlistview_header_text_padding15);
			textView.setText(title);
		}
	}

	/**
	 * Clicks do nothing until a linked listener is set; position and id are passed on unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (linkedListener != null) {
			linkedListener.onItemClick(parent, view, position, id);
		}

	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	public interface CarBrandSectionAdapterOnScrollListener {
		void onScroll();
	}

	private CarBrandSectionAdapterOnScrollListener onSrcollListener;

	public BBSBrandSectionListAdapter setOnScrollListener(
			CarBrandSectionAdapterOnScrollListener onSrcollListener) {
		this.onSrcollListener = onSrcollListener;
		return this;
	}

	
}
