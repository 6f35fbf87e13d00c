/*
 * Adapts a list of car brands grouped by letter into a pinned-header list that can be indexed by
 * section. Sections are consecutive runs of rows sharing the same letter. updateTotalCount counts
 * the runs, fillSections builds the letter and row-count arrays, and a MySectionIndexer built from
 * them answers every SectionIndexer and pinned-header query. The adapter registers its own
 * DataSetObserver, so any notifyDataSetChanged rebuilds the sections. After setDataList the caller
 * must notify before section queries reflect the new list. Each row shows its letter header only
 * at the start of a run, and it is highlighted when the layer is open and its position matches the
 * selected one.
 */
package cn.com.galtero.android.browser.module.galtero;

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
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * Acts as the list's adapter, item-click forwarder, pinned-header source, section indexer and
 * scroll listener at once.
 */
public class PopBBSCarSeriesBrandSectionListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener {
    private static final String TAG = PopBBSCarSeriesBrandSectionListAdapter.class.getSimpleName();

    /**
     * Briefly holds a row's old background so its callback can be cleared before the background is
     * replaced.
     */
    Drawable drawable;

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectItemPos = -1;

    private Resources mRes;

    private Context mContext;

    /**
     * When false, no row gets the selection background, whatever selectItemPos holds.
     */
    private boolean isOpened;

    private AdapterView.OnItemClickListener linkedListener;

    private List<? extends CarBrand.CarBrandB> dataList;

    /**
     * Placeholder decoded once in the constructor at small_img_list_bg size, in the night variant
     * if night mode is on. It stays null when the context is null.
     */
    private Bitmap bitmap;

    protected final LayoutInflater inflater;

    private SectionIndexer mIndexer;

    /**
     * The number of letter runs. It sizes both arrays below.
     */
    private int mSectionCounts = 0;

    /**
     * The letter of each run, in list order.
     */
    private String[] mSections;

    /**
     * The number of rows in each run. For letters A,A,B,C,C,C the sections are [A,B,C] and the
     * counts are [2,1,3].
     */
    private int[] mCounts;

    private int itemLayoutH;

    /**
     * Registered on this adapter itself, so both notify calls rebuild the sections and the
     * indexer.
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

    private CarBrandSectionAdapterOnScrollListener onSrcollListener;

    public PopBBSCarSeriesBrandSectionListAdapter(LayoutInflater inflater, List<? extends CarBrand.CarBrandB> dataList,
            Context context) {
        this.dataList = dataList;
        this.inflater = inflater;
        this.mContext = context;
        if (context != null) {
            mRes = context.getResources();
        }
        if (context != null) {
            int resId = R.drawable.app_list_thumb_default;
            if (Env.isNightMode) {
                resId = R.drawable.app_list_thumb_default_night;
            }
            bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(), resId,
                    (int) context.getResources().getDimension(R.dimen.small_img_list_bg_w),
                    (int) context.getResources().getDimension(R.dimen.small_img_list_bg_h));
        }
        // Registered before the first count, so later notifications keep the sections in sync.
        registerDataSetObserver(dataSetObserver);
        updateTotalCount();

        // 用作传入到getPositionbySection得到对应的section的position
        mIndexer = new MySectionIndexer(mSections, mCounts);

    }

    /**
     * First pass: counts the runs of equal adjacent letters so fillSections can size its arrays.
     * It is synchronized like getCount and getItem.
     */
    protected synchronized void updateTotalCount() {
        mSectionCounts = 0;
        String preContact = null;
        if (dataList != null) {
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                // 用作总共的section的数量
                CarBrand.CarBrandB data = dataList.get(i);
                // Only a change from the previous row starts a section, so the list must be
                // grouped by letter. A,B,A gives three sections.
                if (!isTheSame(preContact, data.getLetter())) {
                    mSectionCounts++;
                    preContact = data.getLetter();
                }
            }
        }
        // The indexer is rebuilt from the fresh arrays; the old one would refer to stale counts.
        fillSections();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    /**
     * 填充sections数据
     */
    private void fillSections() {
        // A list that is null or empty gives zero-length arrays.
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        int sectionIndex = 0;
        int sectionCounts = 0;
        int count = 0;
        String preSectionName = null;
        String curContact = null;
        if (dataList != null) {
            count = dataList.size();
            for (int i = 0; i < count; i++) {
                // Incremented for every row before the check, so the counter already includes the
                // current row when a new section starts.
                sectionCounts++;
                CarBrand.CarBrandB data = dataList.get(i);
                curContact = data.getLetter();
                if (!isTheSame(preSectionName, curContact)) {
                    // 为section名字赋值
                    mSections[sectionIndex] = curContact;
                    preSectionName = curContact;
                    // 为每个section名字对应的条目个数赋值
                    if (sectionIndex == 1) {
                        // The first counter was never reset at row 0, so it also counts the row
                        // that starts section 1. For A,A,B at row 2 it is 3, giving mCounts[0] =
                        // 2.
                        mCounts[0] = sectionCounts - 1;
                    } else if (sectionIndex != 0) {
                        // The counter was reset to 0 on the previous section's first row and
                        // counts one per row up to this one, which equals the previous run's
                        // length. For B then C, at the C row it is 1.
                        mCounts[sectionIndex - 1] = sectionCounts;
                    }
                    // 设置下一轮
                    sectionCounts = i != 0 ? 0 : sectionCounts;
                    // From here on, sectionIndex - 1 is the section just opened.
                    sectionIndex++;
                    if (i == count - 1) {
                        // A section that starts on the final row has exactly one row.
                        mCounts[sectionIndex - 1] = 1;
                    }
                } else {
                    if (i == count - 1) {
                        // The counter omits the run's first row because it was reset there, so one
                        // is added. For C,C,C ending the list it is 2, giving 3.
                        mCounts[sectionIndex - 1] = sectionCounts + 1;
                    }
                }

            }
        }
    }

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null letter.
     */
    private boolean isTheSame(String preContact, String curContact) {
        return preContact == null ? curContact == null : preContact.equals(curContact);
    }

    /**
     * Finds the first section whose letter starts with the given character. For sections [A,B,C]
     * and group "B" it asks the indexer for section 1's position. An unmatched group falls back to
     * section 0.
     */
    public int getPositionbySection(String group) {
        int sectionPos = 0;
        int count = mSections.length;
        for (int i = 0; i < count; i++) {
            if (mSections[i] != null && !"".equals(mSections[i])
                    && group.equals("" + mSections[i].charAt(0))) {
                sectionPos = i;
                break;
            }
        }
        return getPositionForSection(sectionPos);
    }

    /**
     * Only swaps the list. The sections rebuild when notifyDataSetChanged reaches the registered
     * observer.
     */
    public PopBBSCarSeriesBrandSectionListAdapter setDataList(List<? extends CarBrand.CarBrandB> dataList) {
        this.dataList = dataList;
        return this;
    }

    public PopBBSCarSeriesBrandSectionListAdapter setLayerIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
        return this;
    }

    public PopBBSCarSeriesBrandSectionListAdapter setSelectItemPosition(int position) {
        this.selectItemPos = position;
        return this;
    }

    /**
     * Synchronized so the count is not read while updateTotalCount runs.
     */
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

    protected Integer getLinkedPosition(int position) {
        return position;
    }

    protected void setSectionText(String section, View sectionView) {
        final TextView textView = (TextView) sectionView
                .findViewById(R.id.car_brand_listview_header);
        textView.setText(section);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache holder = null;
        if (convertView == null) {
            holder = new Cache();
            convertView = inflater.inflate(R.layout.bbs_carseries_brand_listview_item, null);
            holder.header = (TextView) convertView.findViewById(R.id.car_brand_listview_header);
            holder.veiwLine = convertView.findViewById(R.id.veiw_line);
            holder.topSpacingView = convertView.findViewById(R.id.ll_top_spacing_view);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.car_brand_listview_item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.friends_item);
            holder.image = (RecyclingImageView) convertView
                    .findViewById(R.id.car_brand_listview_image);
            convertView.setTag(holder);
        } else {
            holder = (Cache) convertView.getTag();
        }
        // Text color is reset on every bind because a selected row may have been turned white. It
        // is set before the selection step so that step can override it.
        if (Env.isNightMode) {
            if (mRes != null) {
                holder.name.setTextColor(mRes.getColor(R.color.app_listview_othertextcolor_night));
            }
        } else {
            if (mRes != null) {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        final int _position = position;
        if (dataList != null) {
            final CarBrand.CarBrandB currentData = (CarBrand.CarBrandB) getItem(position);
            // Every row gets its letter, and setSectionVisible hides the header where the run
            // continues.
            holder.header.setText(currentData.getLetter());
            String name = currentData.getName();
            if (currentData.getName() != null) {
                holder.name.setText(name);
            }
            String imageUrl = currentData.getLogo();
            Logs.d(TAG, new StringBuilder().append(name == null ? "[name]" : name).append(" ")
                    .append(imageUrl == null ? "[url]" : imageUrl).toString());
            // A logo URL is loaded into the row. With no logo URL the decoded placeholder is shown;
            // if it could not be made, only a background is set instead.
            if (imageUrl == null || "".equals(imageUrl)) {
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    if (Env.isNightMode) {
                        holder.image.setBackgroundResource(R.drawable.car_brand_img_bg_night);
                    } else {
                        holder.image.setBackgroundResource(R.drawable.car_brand_img_bg);
                    }
                }
            } else {
                // The default thumbnail is shown by the loader until the remote logo arrives.
                ImageLoader.load(imageUrl, holder.image, R.drawable.app_list_thumb_default, -1, null);
            }
            // Called only when dataList is non-null, because it reads the previous row's data.
            setSectionVisible(_position, currentData, holder.header, holder.veiwLine,
                    holder.topSpacingView);
        }
        // 设置选中变色效果
        setSelectItemBackgroundColor(_position, holder);

        return convertView;
    }

    /**
     * 设置选中变色效果
     * 
     * @param _position
     * @param holder
     */
    private void setSelectItemBackgroundColor(int _position, Cache holder) {
        // Records the first non-zero row height; a freshly inflated row reports 0 until it is laid
        // out.
        if (itemLayoutH == 0)
            itemLayoutH = holder.itemLayout.getHeight();
        if (isOpened) {
            if (_position == selectItemPos) {
                // The old background's callback is cleared before a new one is set, so the
                // drawable no longer calls back into the view.
                drawable = holder.itemLayout.getBackground();
                if (drawable != null) {
                    drawable.setCallback(null);
                    drawable = null;
                }
                if (Env.isNightMode) {
                    holder.itemLayout
                            .setBackgroundResource(R.drawable.bbs_carseries_brand_list_select_night);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.car_brand_list_select);
                    // Only day mode turns the selected row's text white; night mode keeps the
                    // color set in getView.
                    holder.name.setTextColor(Color.WHITE);
                }
            } else {
                setDayOrNightBg(holder);
            }
        } else {
            drawable = holder.itemLayout.getBackground();
            if (drawable != null) {
                drawable.setCallback(null);
                drawable = null;
            }
            setDayOrNightBg(holder);
        }
    }

    /**
     * Restores the normal row background for the current mode, replacing any selection background
     * on recycled rows.
     */
    private void setDayOrNightBg(Cache holder) {
        if (Env.isNightMode) {
            holder.itemLayout.setBackgroundResource(R.drawable.app_listview_item_bg_night);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.app_listview_item_bg);
        }
    }

    /**
     * 设置topheaderView的是否可见
     * 
     * @param _position
     * @param currentData
     * @param v
     */
    private void setSectionVisible(int _position, CarBrand.CarBrandB currentData, View v, View veiwLine,
            View topSpacingView) {
        // A header, divider and top spacing show when the letter differs from the previous row.
        // For A,A,B, rows 0 and 2 show them and row 1 hides them.
        if (_position > 0) {
            CarBrand.CarBrandB lastData = (CarBrand.CarBrandB) getItem(_position - 1);
            if (!(currentData.getLetter().equals(lastData.getLetter()))) {
                v.setVisibility(View.VISIBLE);
                veiwLine.setVisibility(View.VISIBLE);
                topSpacingView.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
                veiwLine.setVisibility(View.GONE);
                topSpacingView.setVisibility(View.GONE);
            }
        } else if (_position == 0) {
            v.setVisibility(View.VISIBLE);
            veiwLine.setVisibility(View.VISIBLE);
            topSpacingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Lets the pinned-header list update its header for the first visible row on each scroll.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Does nothing without a listener. Otherwise it reports the state change and notifies,
        // which also rebuilds the sections through the observer.
        if (onSrcollListener != null) {
            onSrcollListener.onScroll();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 when there is no indexer; getPinnedHeaderState checks for the same null case.
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // With no indexer, returns a single empty section name instead of null.
        return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
    }

    /**
     * The header is gone with no indexer or a negative position, and pushed up on the row just
     * before the next section's start.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || position < 0) {
            return PINNED_HEADER_GONE;
        }

        int sectionForPosition = getSectionForPosition(position);
        // Asks for the first row of the following section. A result of -1 is not taken as a
        // boundary, so the header stays VISIBLE.
        int nextSectionPosition = getPositionForSection(sectionForPosition + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configurePinnedHeader(View header, final int position, int alpha) {
        if (dataList != null && dataList.size() > 0) {
            // Shows the letter of the row at position. The position is used directly as a list
            // index, so it must be within the list.
            String title = dataList.get(position).getLetter();
            TextView section = (TextView) header
                    .findViewById(R.id.car_pinnedheaderlistview_header_text_padding15);
            section.setText(title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are forwarded only when a listener was set with setOnItemClickListener.
        if (linkedListener != null) {
            linkedListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Called from onScrollStateChanged on every scroll state change, before the adapter notifies.
     */
    public interface CarBrandSectionAdapterOnScrollListener {
        void onScroll();
    }

    /**
     * Unlike the other setters, this returns nothing, so it cannot be chained.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.linkedListener = listener;
    }

    public PopBBSCarSeriesBrandSectionListAdapter setOnScrollListener(CarBrandSectionAdapterOnScrollListener listener) {
        this.onSrcollListener = listener;
        return this;
    }

    /**
     * Row view cache stored in each row's tag when it is inflated and reused when the view is
     * recycled.
     */
    private class Cache {
        private TextView header;
        private View veiwLine;
        private View topSpacingView;
        private RelativeLayout itemLayout;
        private TextView name;
        private RecyclingImageView image;
    }

}
