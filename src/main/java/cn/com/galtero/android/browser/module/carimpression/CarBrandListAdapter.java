/*
 * Adapts a section-keyed map of brand items into a pinned-header list whose rows show a brand's
 * name and logo, with the section header shown only on a section's first row. The four-argument
 * constructor also hooks an alphabet index bar to the list. The bar's listener maps a letter to a
 * row through the inherited alphabetPositionMap. Rows are highlighted by the position given to
 * setSelectedPosition, and setBrandList swaps the backing item list.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BasePinnedHeaderAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Brands;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListViewNew;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @ClassName: {@link .CarBrandListAdapter}
 * @Description: 品牌列表adapter
 */
public class CarBrandListAdapter<T> extends BasePinnedHeaderAdapter<T> {

    private ImageLoaderConfig imageLoaderConfig;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    public List<String> alphabets;

    public CarBrandListAdapter(Context context, LinkedHashMap<String, List<T>> mMap, ListView listView, AlphabetListViewNew alphabetListView) {
        super(context, mMap);
        imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_list_thumb_default).build();
        // alphabetPositionListener is a field initializer, and those run right after super()
        // returns, so it is already non-null here; offset 0 hands every section to the index bar.
        alphabetListView.setAdapter(listView, this, alphabetPositionListener, initAlphabets(0));
    }

    /**
     * This constructor does not wire an alphabet bar, so alphabets stays null unless initAlphabets
     * is called later.
     */
    public CarBrandListAdapter(Context context, LinkedHashMap<String, List<T>> mMap) {
        super(context, mMap);
    }

    /**
     * 设置选择项
     *
     * @param position 绝对坐标
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * 初始化字母列表
     */
    private List<String> initAlphabets(int offset) {
        alphabets = new ArrayList<String>();
        // A null or empty sections list yields an empty list; otherwise sections from offset
        // onward are copied, e.g. offset 1 over [A, B, C] gives [B, C].
        if (sections != null && sections.size() > 0) {
            final int size = sections.size();
            for (int i = offset; i < size; i++) {
                alphabets.add(sections.get(i));
            }
        }
        return alphabets;
    }

    @Override
    protected View getListView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_brand_item, null);
            viewHolder.header = (TextView) convertView.findViewById(R.id.pinnedheaderlistview_header);
            viewHolder.brandName = (TextView) convertView.findViewById(R.id.brand_name);
            viewHolder.brandLogo = (ImageView) convertView.findViewById(R.id.brand_logo);
            viewHolder.viewLine = convertView.findViewById(R.id.view_line_ll);
            viewHolder.spacingView = convertView.findViewById(R.id.ll_spacing_view);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is set on every bind because rows are recycled; without the else branch a
        // reused row would keep the gray of the selected one.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.progress_vote_item_gray));
        } else {
            convertView.setBackgroundResource(R.drawable.app_listview_item_bg);
        }

        if (datas != null) {
            int section = getSectionForPosition(position);
            // The cast requires T to be BrandsEntity; any other item type throws
            // ClassCastException here.
            final Brands.SectionsEntity.BrandsEntity brandItem = (Brands.SectionsEntity.BrandsEntity) getItem(position);

            if(brandItem != null){

                // Only the first row of its section shows the header and line; e.g. if section 1
                // starts at position 5, row 5 shows the header and rows 6 onward hide it.
                if (getPositionForSection(section) == position) {
                    viewHolder.header.setVisibility(View.VISIBLE);
                    viewHolder.viewLine.setVisibility(View.VISIBLE);
                    viewHolder.header.setText(sections.get(section));
                } else {
                    viewHolder.header.setVisibility(View.GONE);
                    viewHolder.viewLine.setVisibility(View.GONE);
                }

                setSpacingViewVisible(position, brandItem, viewHolder.spacingView);

                final String brandName = brandItem.getName();
                // With a null name, the text and logo are left as they were on the recycled view.
                if (brandName != null) {
                    viewHolder.brandName.setText(brandName);
                    ImageLoader.load(brandItem.getLogo(), viewHolder.brandLogo, imageLoaderConfig, null);
                }
            }
        }
        return convertView;
    }

    /**
     * 显示分隔View
     */
    private void setSpacingViewVisible(int position, Brands.SectionsEntity.BrandsEntity brandItem, View spacingView) {
        // The last row is skipped, so its spacer keeps whatever visibility its recycled view had.
        // Otherwise the spacer shows when the next row has a different letter; for letters A, A, B
        // only the second row shows it. getLetter() is dereferenced, so it must not be null.
        if (position + 1 < getCount()) {
            final Brands.SectionsEntity.BrandsEntity nextData = (Brands.SectionsEntity.BrandsEntity) getItem(position + 1);
            if (!brandItem.getLetter().equals(nextData.getLetter())) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void setHeaderContent(View header, String section) {
        final TextView textView = (TextView) header.findViewById(R.id.pinnedheaderlistview_header);
        textView.setText(section);
    }

    class ViewHolder {
        private TextView header;
        private TextView brandName;
        private ImageView brandLogo;
        private View viewLine;
        private View spacingView;

    }

    /**
     * Only the item list is replaced; this method leaves sections and alphabetPositionMap as they
     * are and does not notify the list.
     */
    public void setBrandList(ArrayList<T> datas){
        this.datas = datas;
    }

    /**
     * An unknown letter or a null map gives position 0, so the list jumps to the top.
     */
    AlphabetListViewNew.AlphabetPositionListener alphabetPositionListener = new AlphabetListViewNew.AlphabetPositionListener() {
        @Override
        public int getPosition(String str) {
            int position = 0;
            if (alphabetPositionMap != null && alphabetPositionMap.containsKey(str)) {
                position = alphabetPositionMap.get(str);
            }
            return position;
        }
    };

}
