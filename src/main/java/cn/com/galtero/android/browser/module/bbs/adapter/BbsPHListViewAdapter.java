/*
 * Backs a pinned-header list of forums grouped by each Forum's letter, where consecutive rows
 * sharing a letter form one section. The constructor and the data-set observer both call
 * updateTotalCount, which counts runs of equal letters, fills the parallel mSections and mCounts
 * arrays and wraps them in a MySectionIndexer. getSections, getPositionForSection and
 * getSectionForPosition delegate to that indexer. getView shows a letter header only on the first
 * row of a run and highlights the row at selectItemPos, and the pinned-header callbacks shift list
 * positions by headerCount before asking the indexer.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.common.widget.sectionlist.MySectionIndexer;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import java.util.List;

/**
 * 名称：BbsPHListViewAdapter.java <br/>
 * 功能：论坛版块分类Adapter<br/>
 */
public class BbsPHListViewAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer {

    private LayoutInflater inflater;
    private List<Forum> dataForums;
    private Resources mRes;
    /**
     * Row drawn with the selected background; -1 selects none.
     */
    private int selectItemPos = -1;

    /**
     * Compared exactly with "按车系" and "按地区" to choose the section layout. getView also searches it
     * for "车系" to decide whether logos are shown.
     */
    private String tag = "";

    private SectionIndexer mIndexer;
    private String[] mSections;
    /**
     * Number of runs of equal consecutive letters, plus one for the two car and region tags. It
     * sizes mSections and mCounts.
     */
    private int mSectionCounts = 0;
    /**
     * Row count of each section, parallel to mSections by index.
     */
    private int[] mCounts;
    private int headerCount = 0;//headerList位置偏移标记


    /**
     * Field initializers, including dataSetObserver declared further down, run before this body,
     * so the observer registered below is already built.
     */
    public BbsPHListViewAdapter(Context context, List<Forum> items, String t) {
        mRes = context.getResources();
        inflater = LayoutInflater.from(context);
        dataForums = items;
        tag = t;
        // The observer is registered before the first count so that notifyDataSetChanged
        // recomputes the section arrays. mIndexer is rebuilt from the new arrays on each count.
        registerDataSetObserver(dataSetObserver);
        updateTotalCount();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    /**
     * Counts runs of equal letters in list order, not distinct letters, so A, B, A makes three
     * sections. The method is synchronized on the adapter and is called from the constructor and
     * from both observer callbacks.
     */
    protected synchronized void updateTotalCount() {
        mSectionCounts = 0;
        String currentSection = null;
        if (dataForums != null) {
            int count = dataForums.size();
            Forum item;
            for (int i = 0; i < count; i++) {
                item = dataForums.get(i);
                if (!isTheSame(currentSection, item.getLetter())) {
                    mSectionCounts++;
                    currentSection = item.getLetter();
                }
            }
        }
        // The car-series and region tags reserve one extra slot and use fillSectionsCars; every
        // other tag uses fillSections.
        if (tag.equals("按车系") || tag.equals("按地区")) {
            mSectionCounts += 1;//加1控制加入首个section是#
            fillSectionsCars();
        } else {
            fillSections();
        }
        // Replaces the indexer, so lookups after a notify use the new arrays.
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    @Override
    public int getCount() {
        return (dataForums != null) ? dataForums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (dataForums != null) ? dataForums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.bbs_carseries_brand_listview_item, null);
            holder = new ViewHolder();
            holder.topSpacingView = view.findViewById(R.id.ll_top_spacing_view);
            holder.header = (TextView) view.findViewById(R.id.car_brand_listview_header);
            holder.veiwLine = view.findViewById(R.id.veiw_line);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.car_brand_listview_item_layout);
            holder.name = (TextView) view.findViewById(R.id.friends_item);
            holder.image = (RecyclingImageView) view.findViewById(R.id.car_brand_listview_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Forum forum;
        String logoUrl;

        if (getItem(position) != null) {
            forum = (Forum) getItem(position);
            holder.header.setText(forum.getLetter());
            setSectionVisible(position, forum, holder.header, holder.veiwLine, holder.topSpacingView);//先设置分组headerTextView显示
            holder.name.setText(forum.getName());
            // Only tags containing "车系" show the logo. An empty logo URL skips the load call.
            if (tag.contains("车系") == true) {
                holder.image.setVisibility(View.VISIBLE);
                logoUrl = forum.getLogo();
                if (!TextUtils.isEmpty(logoUrl)) {
                    ImageLoader.load(logoUrl, holder.image, R.drawable.car_brand_img_bg, -1, null);
                }
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }

        setSelectItemBackgroundColor(position, holder);//设置选中item背景色

        return view;
    }


    /**
     * Number of rows the list places above this adapter's rows; the pinned-header methods subtract
     * it from list positions. For example, with 1 header, list position 5 maps to adapter row 4.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    private class ViewHolder {
        private TextView header;
        private View topSpacingView;
        private RelativeLayout itemLayout;
        private View veiwLine;
        private TextView name;
        private RecyclingImageView image;
    }

    /**
     * Shows the letter header, divider and top spacer on row 0 and on any row whose letter differs
     * from the previous row's, and hides them otherwise. Both branches set all three views, so a
     * recycled row never keeps the wrong visibility.
     */
    private void setSectionVisible(int position, Forum forum, View v, View lineView, View topSpacingView) {
        if (position > 0) {
            Forum lastData = (Forum) getItem(position - 1);
            if (!isTheSame(lastData.getLetter(), forum.getLetter())) {
                v.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                topSpacingView.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                topSpacingView.setVisibility(View.GONE);
            }
        } else if (position == 0) {
            v.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            topSpacingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected row's old background loses its callback before it is replaced. Every other row
     * gets the normal background, which clears any highlight left on a recycled view.
     */
    private void setSelectItemBackgroundColor(int position, ViewHolder holder) {
        if (position == selectItemPos) {
            Drawable drawable = holder.itemLayout.getBackground();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.car_brand_list_select);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.app_listview_item_bg);
        }

    }

    /**
     * Null-tolerant equality: two nulls match, but null and a non-null letter do not.
     */
    private boolean isTheSame(String previousSection, String newSection) {
        if (previousSection == null) {
            return newSection == null;
        }
        return previousSection.equals(newSection);
    }

    /**
     * Slot 0 starts as "#" and tempCount starts at 1, so the first section's size is tempCount - 2
     * and a lone section's is tempCount - 1. Row 0's non-null letter then overwrites slot 0, which
     * leaves the reserved slot at the end. For example, A, A, B, C, C gives sections [A, B, C,
     * null] and counts [2, 1, 2, 0], while an empty list gives ["#"] with count 0.
     */
    private void fillSectionsCars() {
        int count;
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        if (dataForums != null) {
            count = dataForums.size();
            int tempCount = 0;
            int j = 0;
            mSections[j] = "#";//第一个首字母在这个位置赋值
            tempCount++;
            String previousSection = null;
            for (int i = 0; i < count; i++) {
                tempCount++;
                String currentSection = dataForums.get(i).getLetter();
                if (!isTheSame(previousSection, currentSection)) {

                    mSections[j] = currentSection;
                    previousSection = currentSection;
                    if (j == 1) {
                        mCounts[0] = tempCount - 2;
                    } else if (j == 0) {

                    } else {
                        mCounts[j - 1] = tempCount;
                    }
                    if (i != 0) {
                        tempCount = 0;
                    }
                    j++;
                } else {
                    if (i == count - 1) {
                        mCounts[j - 1] = tempCount + 1;
                    }
                }
            }
            if (j > 0) {
                mCounts[j - 1] = j == 1 ? tempCount - 1 : tempCount + 1;
            }

        }

    }

    /**
     * tempCount holds the rows since the previous section start, excluding that start row and
     * including the current one, which is the previous section's size. Row 0 is not reset, so the
     * first section subtracts 1. The last section is closed after the loop with +1 for its start
     * row, or without it when it is also the first section. A, A, B, C, C gives sections [A, B, C]
     * and counts [2, 1, 2].
     */
    private void fillSections() {
        int count;
        // With an empty or null list, mSectionCounts is 0, so both arrays are empty and the
        // indexer is built over no sections.
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        if (dataForums != null) {
            count = dataForums.size();
            int tempCount = 0;
            int j = 0;

            String previousSection = null;
            for (int i = 0; i < count; i++) {
                tempCount++;

                String currentSection = dataForums.get(i).getLetter();
                if (!isTheSame(previousSection, currentSection)) {

                    mSections[j] = currentSection;
                    previousSection = currentSection;
                    if (j == 1) {
                        mCounts[0] = tempCount - 1;
                    } else if (j == 0) {

                    } else {
                        mCounts[j - 1] = tempCount;
                    }
                    if (i != 0) {
                        tempCount = 0;
                    }
                    j++;
                } else {
                    if (i == count - 1) {
                        mCounts[j - 1] = tempCount + 1;
                    }
                }
            }
            if (j > 0) {
                mCounts[j - 1] = j == 1 ? tempCount : tempCount + 1;
            }

        }

    }

    /**
     * Returns this for chaining. The highlight moves only after the caller notifies the adapter.
     */
    public BbsPHListViewAdapter setSelectItemPosition(int pos) {
        selectItemPos = pos;
        return this;
    }

    /**
     * Compares s with the first character of each non-empty section name, so a null slot is
     * skipped, and returns the start row of the first match. When nothing matches, it returns the
     * start of section 0.
     */
    public int getPositionbySection(String s) {
        int currentPosition = 0;//根据首字母的位置，获取position;
        for (int i = 0; i < mSections.length; i++) {
            if (!TextUtils.isEmpty(mSections[i])) {
                String currentLetter = mSections[i].charAt(0) + "";
                if (s.equals(currentLetter)) {
                    currentPosition = i;
                    return getPositionForSection(currentPosition);
                }
            }
        }
        return getPositionForSection(currentPosition);
    }

    //   section部分

    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        // Rebuilds the sections whenever notifyDataSetChanged is called, so callers only need to
        // change the list and notify.
        @Override
        public void onChanged() {
            super.onChanged();
            updateTotalCount();
        }

        // Same rebuild for notifyDataSetInvalidated.
        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateTotalCount();
        }

    };

    /**
     * The fallbacks apply only before the constructor assigns mIndexer. After that, mIndexer is
     * never null, because each updateTotalCount call assigns a new indexer.
     */
    @Override
    public Object[] getSections() {
        return mIndexer == null ? new String[]{""} : mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // List header rows map to negative positions here and hide the pinned header. A row
        // returns 2 only when the next section starts right after it. For example, with sections
        // starting at rows 0 and 2, row 1 gives 2, while rows 0 and 2 give 1.
        position -= headerCount;
        // 0: header gone
        if (mIndexer == null || position < 0)
            return 0;

        int section = getSectionForPosition(position);

        // get the position of the next section
        int nextSectionPosition = getPositionForSection(section + 1);

        // 2: header pushed up by the next section
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        // 1: header visible
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Both branches pass the same shifted position to setHeaderContent. The car and region
        // branch first requires a section index above -1.
        if (tag.equals("按车系") || tag.equals("按地区")) {
            int section = getSectionForPosition(position - headerCount) ;
            if (getSections() == null || section <= -1) {
                ;
            } else {
                setHeaderContent(header, position - headerCount);
            }
        } else {
            setHeaderContent(header, position - headerCount);
        }
    }

    /**
     * Takes the letter of the row at the already shifted position. An empty or null list leaves
     * the header text unchanged.
     */
    private void setHeaderContent(View header, int position) {
        String title;
        if (dataForums != null && dataForums.size() > 0) {
            title = dataForums.get(position).getLetter();
            TextView tv = (TextView) header.findViewById(R.id.friends_list_header_text);
            tv.setText(title);
        }

    }

}
