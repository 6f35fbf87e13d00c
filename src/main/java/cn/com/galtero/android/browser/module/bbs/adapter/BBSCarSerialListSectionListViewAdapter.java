/*
 * Feeds a pinned-header list of forum entries grouped by their letter, and marks the entry whose
 * pid matches a given id. The constructor and a DataSetObserver registered on the adapter itself
 * call updateTotalCount. It counts runs of equal adjacent letters, fillSections then stores each
 * run's letter and length, and a MySectionIndexer is rebuilt from those two arrays.
 * getPinnedHeaderState, getSections and the position lookups all go through that indexer, while
 * getView binds each row's name, colours and selection mark. setDataList recounts nothing by
 * itself; the sections only follow the new list once notifyDataSetChanged runs, as refreshData
 * does.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView.PinnedHeaderAdapter;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;

import java.util.ArrayList;

/**
 * 汽车车系列表Adapter HEADER分组
 *
 */
public class BBSCarSerialListSectionListViewAdapter extends BaseAdapter implements OnItemClickListener,
        PinnedHeaderAdapter, SectionIndexer, OnScrollListener {

    private final static String TAG = BBSCarSerialListSectionListViewAdapter.class.getSimpleName();
    /**
     * Field area.
     */
    private int firstVisibleItem;
    private Bitmap bitmap;
    private Context context;

    /**
     * Row count of each section, in the same order as mSections; both arrays are replaced on every
     * recount and handed to the indexer.
     */
    private int[] mCounts;
    /**
     * Letter of each run of equal letters in list order; a letter that comes back after another
     * letter gets a second entry.
     */
    private String[] mSections;

    /**
     * Number of runs found by the last count; fillSections sizes both arrays from it, so it must
     * be set before that call.
     */
    private int mSectionCounts = 0;

    private SectionIndexer mIndexer;
    /**
     * Pid of the row to mark, set by refreshData; null or empty marks no row.
     */
    private String seriesId;
    /**
     * Object area.
     */
    private ArrayList<? extends Forum> dataList = null;// 数据模型
    protected final LayoutInflater inflater;
    /**
     * Receives the clicks this adapter gets as an OnItemClickListener; while null, clicks are
     * dropped.
     */
    private OnItemClickListener linkedListener;

    /**
     * Because it observes this same adapter, every notifyDataSetChanged or
     * notifyDataSetInvalidated recounts the sections.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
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

    /**
     * Constructor method area.
     *
     * @param inflater
     * @param listData
     * @param context
     */
    public BBSCarSerialListSectionListViewAdapter(LayoutInflater inflater,
                                                  ArrayList<? extends Forum> listData, Context context) {
        // The list is kept by reference, so changes made to it later only reach the sections after
        // a recount.
        this.dataList = listData;
        this.inflater = inflater;
        this.context = context;
	        // With a null context the placeholder bitmap stays null.
	        if (context != null) {
	        	int resId;
				if (Env.isNightMode) {
					resId = R.drawable.app_list_thumb_default_night;
				}else {
					resId = R.drawable.app_list_thumb_default;
				}
	            bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(),
	                    resId,
	                    (int)context.getResources().getDimension(R.dimen.small_img_list_bg_w),
	                    (int)context.getResources().getDimension(R.dimen.small_img_list_bg_h));
	        }
        // Registering here makes each later notification, including the one in refreshData,
        // rebuild the section arrays.
        registerDataSetObserver(dataSetObserver);
        updateTotalCount();
        
        // updateTotalCount must run first because it allocates mSections and mCounts. The indexer
        // is built from them here and again on every recount.
        mIndexer = new MySectionIndexer(mSections, mCounts);

    }

    /**
     * Null-aware string equality: two nulls match, while a null and a non-null never do.
     */
    private boolean isTheSame(String oldSection, String newSection) {
        return (oldSection == null) ? (newSection == null) : oldSection
                .equals(newSection);
    }

    /**
     * Second pass that writes each run's letter and length. Example with letters A,A,B,B,B,C: at
     * row 2 newCounts is 3, so mCounts[0] = 3-1 = 2 and the tally resets. At row 5 the tally is 3,
     * so mCounts[1] = 3, and since row 5 is also the last, mCounts[2] = 0+1 = 1.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        // A null or empty list skips the loop and leaves both arrays at length zero.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        String currentSection = null;
        int newCounts = 0;
        String newSection = null;

        int currentPosition = 0;
        // secondes stays 0, so the first run's length always lands in mCounts[0].
        int secondes=0;
        for (int i = 0; i < count; i++) {
            // Counted before the boundary check, so a row that opens a new run still adds to the
            // tally of the run it closes.
            newCounts++;
            Forum item = dataList.get(i);
            newSection = item.getLetter();
            if (!isTheSame(currentSection, newSection)) {
                mSections[currentPosition] = newSection;
                currentSection = newSection;
                // The first run's tally holds both its opening row and the row that closes it,
                // hence the -1. Later runs lost their opening row at the reset, so the closing
                // row's increment makes them exact.
                if (currentPosition==1) {
                	 mCounts[secondes] = newCounts-1;
				}else if (currentPosition!=0) {
					mCounts[currentPosition - 1] = newCounts;
				}
                // Row 0 opens the first run without a reset, which is why only that run needs the
                // -1 above.
                if (i!=0) {
                	newCounts=0;
				}
                currentPosition++;
            }
			// The last section has no closing boundary, so the +1 adds back its first row,
			// which the reset left out; a single section was never reset.
			if (i==count-1) {
				mCounts[currentPosition-1]=(currentPosition==1) ? newCounts : newCounts+1;
			}
        }
    }

    /**
     * Counts runs of equal letters into mSectionCounts, then refills the arrays to that size.
     * mSectionCounts is reset first, and the indexer is rebuilt from the new arrays.
     */
    private synchronized void updateTotalCount() {
        // Reset so that a recount on a changed or emptied list starts from zero.
        mSectionCounts = 0;
        // -1 for a null list simply skips the loop.
        int count = -1;
        if (dataList != null) {
            count = dataList.size();
        }
        String currentSection = null;
        String newSection = null;
        Forum item = null;
        // Only adjacent equal letters merge, so letters A,B,A give three sections.
        for (int i = 0; i < count; i++) {
            item = dataList.get(i);
            newSection = item.getLetter();
            if (!isTheSame(currentSection, newSection)) {
                mSectionCounts++;
                currentSection = newSection;
            }
        }
        fillSections();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    @Override
    public synchronized int getCount() {

        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public synchronized Object getItem(int position) {
        return (dataList != null) ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected Integer getLinkedPosition(int position) {
        return position;
    }

    /**
     * Writes a section letter into the header text view found inside the given row view.
     */
    protected void setSectionText(String currentSection, View convertView) {
        TextView header = (TextView) convertView
                .findViewById(R.id.car_pinnedheaderlistview_header_text_padding20);
        header.setText(currentSection);
    }

    private class Cache {
        private TextView priceRange;
        private TextView name;
        private RecyclingImageView image;
        private TextView header;
    }

    /**
     * Inflates a row only when no recycled view is given and looks its views up on every call.
     * Name colour and background are reset to the day or night style before the selection check,
     * so a recycled row that was marked loses its blue.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Forum bean = (Forum) getItem(position);
		if( convertView == null) {
			convertView = this.inflater.inflate(R.layout.bbs_carseries_list_listview_item, null);
		}
        TextView name = (TextView) convertView.findViewById(R.id.friends_item);
        ImageView imageviewSelected = (ImageView) convertView.findViewById(R.id.imageview_selected);
        name.setText(bean.getPname());
        if (Env.isNightMode) {
			name.setTextColor(context.getResources().getColor(R.color.app_listview_othertextcolor_night));
			name.setBackgroundResource(R.drawable.app_listview_item_bg_night);
		}else {
			name.setTextColor(Color.BLACK);
			name.setBackgroundResource(R.drawable.app_listview_item_bg);
		}

        // Marks the row whose pid equals the id given to refreshData in blue; other rows keep the
        // day or night colour.
        if (!TextUtils.isEmpty(seriesId) && seriesId.equals(bean.getPid())) {
            imageviewSelected.setVisibility(View.VISIBLE);
            name.setTextColor(Color.parseColor("#2a96e9"));
        } else {
            imageviewSelected.setVisibility(View.GONE);
            name.setTextColor(Env.isNightMode ? context.getResources().getColor(R.color.app_listview_othertextcolor_night) : Color.BLACK);
        }
        return convertView;
    }

    private void setSectionVisible(int position, Forum currBean,
                                   View convertView) {

    }

    /**
     * Passes the click with the same arguments to the listener set by setOnItemClickListener, if
     * there is one.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (linkedListener != null) {
            linkedListener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        linkedListener = listener;
    }

    /**
     * Returns 0 when there is no indexer or the position is negative, 2 on the row just before the
     * next section's start so the header can be pushed up, and 1 otherwise. Example: if the
     * indexer puts section B at row 2, row 1 gives 2 and row 0 gives 1.
     */
    public int getPinnedHeaderState(int position) {

        if (mIndexer == null || position < 0) {
            return 0; // header gone
        }

        int section = getSectionForPosition(position);
        int state = 1; // header visible
        int nextSectionPosition = getPositionForSection(section + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            state = 2; // header pushed up
        }
        return state;
    }

    /**
     * Copies the letter of the row at position into the pinned header, and does nothing for a null
     * or empty list. position must be inside the list, and alpha is not used.
     */
    public void configurePinnedHeader(View header, int position, int alpha) {
        if ((dataList != null) && dataList.size() > 0) {
            String title = dataList.get(position).getLetter();
            TextView section = (TextView) header
                    .findViewById(R.id.car_pinnedheaderlistview_header_text_padding20);
            section.setText(title);
        }
    }

    public Object[] getSections() {

        return (mIndexer == null) ? new String[] { "" } : mIndexer
                .getSections();

    }

    public int getPositionForSection(int sectionIndex) {

        return (mIndexer == null) ? -1 : mIndexer
                .getPositionForSection(sectionIndex);
    }

    public int getSectionForPosition(int position) {
        return (mIndexer == null) ? -1 : mIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for getFirstVisibleItem, then handed to the pinned header list so its header
        // follows the top row.
        this.firstVisibleItem = firstVisibleItem;
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Last first visible row reported by onScroll; it stays 0 until the first scroll callback.
     */
    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    /**
     * Looks for the first section whose letter equals selectSection exactly and asks the indexer
     * where it starts. A letter with no match falls back to section 0, and selectSection must be
     * non-null.
     */
    public int getPositionbySection(String selectSection) {
        int posi = 0;
        int compare = mSections.length;
        for (int i = 0; i < compare; i++) {
            if (selectSection.equals(mSections[i])) {
                posi = i;
                break;
            }
        }
        return getPositionForSection(posi);
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged or refreshData afterwards so
     * the sections are recounted before the list reads them.
     */
    public BBSCarSerialListSectionListViewAdapter setDataList(ArrayList<Forum> pList) {
        this.dataList = pList;
        return this;
    }


    /**
     * Stores the pid to mark and notifies, and that notification also recounts the sections
     * through dataSetObserver.
     */
    public void refreshData(String serialid) {
        this.seriesId = serialid;
        notifyDataSetChanged();
    }

}
