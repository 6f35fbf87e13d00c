/*
 * Shows car series as a list grouped into sections and drives the pinned header and side index of
 * a PinnedHeaderListView. The data list must already be sorted so that items with the same
 * getSection() value sit next to each other. updateTotalCount counts the runs of equal sections,
 * fillSections turns them into section names and sizes, and MySectionIndexer maps between
 * positions and sections from those two arrays. A DataSetObserver reruns this counting on every
 * notifyDataSetChanged, so changes to the list only show up in the sections after a notify.
 * getView marks the row whose id equals the series id passed to refreshData.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.CarSerialList.CarSerialListB;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;

import java.util.ArrayList;

/**
 * 
 * 带字母区段的ListView Adapter<br>
 * 该Adapter自己实现了带区段的ListView Item数据的呈现。<br>
 * 
 * 1、dataList：数据源，需要先按区段排序，同一段中的Item须相邻；<br>
 * 另外，所有数据的段先后顺序不能乱。<br>
 * 
 * 2、数据源中有几个不同的段，就会有几个ListView区段（ListView Section）<br>
 */
public class PopCarSerialListSectionListViewAdapter	extends BaseAdapter implements  AdapterView.OnItemClickListener,
        PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {
	private static final String TAG = PopCarSerialListSectionListViewAdapter.class
            .getSimpleName();
	protected final LayoutInflater inflater;
	/**
	 * Rebuilt from mSections and mCounts at the end of every updateTotalCount call, so it always
	 * matches the last count.
	 */
	private SectionIndexer mIndexer;
    private Bitmap bitmap;
    private Context context;
	/**
	 * 根据分类顺序水平放置数据
	 */
	private ArrayList<? extends CarSerialListB> dataList = new ArrayList<CarSerialList.CarSerialListB>();

	/**
	 * Number of runs of equal sections found by updateTotalCount; fillSections uses it to size its
	 * arrays, so it must be set first.
	 */
	private int mSectionCounts = 0;

	/**
	 * number of items in each section
	 */
	private int[] mCounts;

	/**
	 * right side letters in index list
	 */
	private String[] mSections;
    /**
     * Last first-visible position reported by onScroll, read back through getFirstVisibleItem.
     */
    private int firstVisibleItem;

	/** 构造方法 */
	public PopCarSerialListSectionListViewAdapter(LayoutInflater inflater, ArrayList<? extends CarSerialListB> dataList, Context context) {
		super();
		this.dataList = dataList;
		this.inflater = inflater;
        this.context= context;
        if (context!=null) {
            int defaultWpId;
            if (Env.isNightMode) {
                defaultWpId = R.drawable.app_list_thumb_default_night;
            } else {
                defaultWpId = R.drawable.app_list_thumb_default;
            }
            bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(),defaultWpId, (int) context.getResources().getDimension(R.dimen.small_img_list_bg_w), (int) context.getResources().getDimension(R.dimen.small_img_list_bg_h));
        }
		// The observer is registered before the first count so that each later
		// notifyDataSetChanged recomputes the sections through updateTotalCount.
		registerDataSetObserver(dataSetObserver);
		updateTotalCount(); // 用于填补区段数量、区段段落下的数量
		
		mIndexer = new MySectionIndexer(mSections, mCounts);

	}

	/**
	 * Null-safe equality. Two nulls count as the same, and updateTotalCount starts with a null
	 * current section, so leading items whose section is null open no section: null, null, "A"
	 * gives one section.
	 */
	private boolean isTheSame(String currSection, String nextSection) {
		if (currSection == null) {
			return nextSection == null ? true : false;
		} else {
			return currSection.equals(nextSection);
		}

	}

	/**
	 * 
	 * 该方法需要在数据源进行增加、删除数据时重新调用<br>
	 * 需要重新刷新，区段段落下面的数量<br>
	 */
	private void fillSections() {

		// Both arrays are sized from mSectionCounts, so they hold exactly as many entries as
		// updateTotalCount found runs.
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		int size = 0;
		if (dataList != null) {
			size = dataList.size();
		}

		int index = 0; // 区段段落索引
		int count = 0; // 段落中的数量
		String currSection = null;

		// Worked example for sections A,A,B,C,C. At B, mCounts[0]=3-1=2 and count resets to 0. At
		// C, count is 1 because the B item was not counted, so mCounts[1]=1. After the loop
		// mCounts[2]=1+1=2, which gives [2,1,2].
		for (int i = 0; i < size; i++) {
			count++;

			String newSection = dataList.get(i).getSection();

			// differ from current section
			if (!isTheSame(currSection, newSection)) {
				mSections[index] = newSection;
				currSection = newSection;

				// if not the first element
				if (index == 1)
					mCounts[0] = count - 1; // 前一个完成。并且赋值。
				else if (index == 0) // 第一个段落不赋值
					;
				else
					mCounts[index - 1] = count; // 前一个完成。并且赋值。

				// The first item never resets count, which is why the first section's size is
				// count-1 and later ones use count as it stands.
				if (i != 0) count = 0; // 把开始的第一个元素为一个段落的情况单独拿出来。
				index++; // 累加索引
			}
		}
		// Closes the last section. With a single section count was never reset and equals the list
		// size. Otherwise one is added back for the last section's first item, which the reset
		// skipped.
		if (index == 1)
			mCounts[0] = count;
		else if (index > 1)
			mCounts[index - 1] = count + 1;
	}

	/** 根据实际List的数据。得到具体的索引，以备 getSectionForPosition使用 */
	private synchronized void updateTotalCount() {

		// A null list gives -1, so the loop is skipped, no sections are counted and fillSections
		// builds empty arrays.
		int size = -1;
		if (dataList != null) {
			size = dataList.size();
		}

		String currSection = null;
		mSectionCounts = 0;

		for (int i = 0; i < size; i++) {

			CarSerialListB data = dataList.get(i);

			if (!isTheSame(currSection, data.getSection())) {
				mSectionCounts++;
				currSection = data.getSection();
			}
		}
		fillSections();
		mIndexer = new MySectionIndexer(mSections, mCounts);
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

	/*
	 * 获取有关联的ListView列表的位置
	 */
	protected Integer getLinkedPosition(int position) {
		return position;
	}

	

	/** 区段标签的显示， */
	protected void setSectionText(String sectionTitle, View convertView) {
		TextView textViewSectionTitle = (TextView) (convertView
				.findViewById(R.id.car_pinnedheaderlistview_header_text_padding20));
		textViewSectionTitle.setText(sectionTitle);
	}

	private class Cache {
		private TextView header;
        private RecyclingImageView image;// 图片显示
        private TextView name; // 车系
        private TextView priceRange;
	}

	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         // The row layout is inflated without a parent when there is no recycled view. The item
         // comes from getItem, so a null dataList would fail at getName below.
         CarSerialList.CarSerialListB currentData = (CarSerialList.CarSerialListB) getItem(position);

             if (convertView == null) {
                 convertView = inflater.inflate(R.layout.bbs_carseries_list_listview_item, null);
             }

         TextView textTitle = (TextView) convertView.findViewById(R.id.friends_item);
         final ImageView imageviewSelected = (ImageView) convertView.findViewById(R.id.imageview_selected);


         textTitle.setText(currentData.getName());
         //根据颜色模式，来适配成白天、夜晚颜色。
         if (Env.isNightMode) {
             textTitle.setTextColor(context.getResources().getColor(R.color.app_listview_othertextcolor_night));
             textTitle.setBackgroundResource(R.drawable.app_listview_item_bg_night);
         } else {
             textTitle.setTextColor(Color.BLACK);
             textTitle.setBackgroundResource(R.drawable.app_listview_item_bg);
         }

         // seriesId is set only by refreshData. On a match the check mark shows and the text turns
         // blue. Otherwise the color is set again, so a recycled row that was once selected loses
         // its blue text.
         if(!TextUtils.isEmpty(seriesId)&&seriesId.equals(currentData.getId())){
             imageviewSelected.setVisibility(View.VISIBLE);
             textTitle.setTextColor(Color.parseColor("#2a96e9"));
         }else{
             imageviewSelected.setVisibility(View.GONE);
             textTitle.setTextColor(Env.isNightMode ? context.getResources().getColor(R.color.app_listview_othertextcolor_night) : Color.BLACK);
         }

         return convertView;
     }

    private void setSectionVisible(int position, CarSerialList.CarSerialListB currentData, View convertView) {
    }

    /**
     * Outside listener that receives the clicks this adapter gets as an OnItemClickListener.
     */
    private AdapterView.OnItemClickListener linkedListener;// 内部
	
	 @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (linkedListener != null) {
            linkedListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * 对外布放Item的点击事件.
     * 
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.linkedListener = listener;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        if (mIndexer == null || realPosition < 0) {
            // No mIndexer: header gone
            return PINNED_HEADER_GONE;
        }
        // The section's start and the next section's start come from the indexer; the row just
        // before the next start pushes the header up.
        final int section = getSectionForPosition(realPosition);
        final int nextSectionPosition = getPositionForSection(section + 1);
        // A -1 from the indexer means there is no next section, so the header stays visible. If
        // section 1 starts at position 5, position 4 returns PINNED_HEADER_PUSHED_UP.
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            // header pushed up
            return PINNED_HEADER_PUSHED_UP;
        }

        // header visible
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
        // 配置位置对应的顶部头悬浮框内容
        if (dataList != null && dataList.size() > 0) {
            // The header text is the name of the item at the given position, not the section
            // letter.
            String title = dataList.get(position).getName();

            TextView sectionTitle = (TextView) (view.findViewById(R.id.car_pinnedheaderlistview_header_text_padding20));
            sectionTitle.setText(title);

        }

    }

    @Override
    public Object[] getSections() {
        // Returns a single empty section when there is no indexer, and the same -1 fallback is
        // used by the two lookups below.
        return mIndexer == null ? new String[]{""} : mIndexer.getSections();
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The position is stored and the PinnedHeaderListView is asked to lay out its header for
        // the new first visible row.
        this.firstVisibleItem = firstVisibleItem;
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    

    

    /** 定位拼音 */
    /** 通过section值反返回对应的在real接口中的索引值 */
    public int getPositionbySection(String section) {
        // The letter is found by a linear search of mSections. If it is not found, section_number
        // stays 0 and the start of the first section is returned.
        int section_number = 0;

        int length = mSections.length;
        for (int i = 0; i < length; i++) {
            if (section.equals(mSections[i])) {
                section_number = i;
                break;
            }
        }

        return getPositionForSection(section_number);
    }
    
	/**
	 * Only the reference is replaced. The sections are recounted when notifyDataSetChanged next
	 * fires the observer.
	 */
	public PopCarSerialListSectionListViewAdapter setDataList(ArrayList<CarSerialListB> dataList) {
		this.dataList = dataList;
		return this;
	}


    /**
     * Stores the id that getView highlights and redraws the list.
     */
    public void refreshData(String seriesId) {
        this.seriesId = seriesId;
        notifyDataSetChanged();

    }

    /**
     * Empties the list object passed in by the caller in place, then notifies, which recounts to
     * zero sections.
     */
    public void clear() {
        if (dataList!=null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    private String seriesId;

    /**
     * Both callbacks rebuild the section arrays and the indexer, keeping them in step with
     * dataList after any notify.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver(){
        @Override
        public void onChanged() {
            super.onChanged();
            updateTotalCount();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateTotalCount();
        }
    };

}
