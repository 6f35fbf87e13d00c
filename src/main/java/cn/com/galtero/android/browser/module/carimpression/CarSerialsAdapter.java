/*
 * Renders car series rows in a list whose section headers stay pinned at the top. The grouped map
 * goes to the base adapter, and its flattened datas, sections and position-to-section lookups
 * drive getListView. Each row shows its section title only when it is the first row of that
 * section, plus a normalised price and an optional status tag.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BasePinnedHeaderAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Carserial;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import java.util.LinkedHashMap;
import java.util.List;

public class CarSerialsAdapter<T> extends BasePinnedHeaderAdapter<T> {
    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups; it is
     * stored on the row via setTag.
     */
    class ViewHolder {
        private RecyclingImageView image;
        private RecyclingImageView isNew;
        private TextView name;
        private TextView priceRange;
        private TextView header;
        private View viewLine;
    }

    /**
     * Shows the app_focus_defult drawable while a row photo loads.
     */
    private ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_focus_defult).build();

    public CarSerialsAdapter(Context context,LinkedHashMap<String, List<T>> mMap) {
        super(context,mMap);
    }

    /**
     * Replaces the grouped data through the base adapter's handlerData.
     */
    public void setCarSerialList(LinkedHashMap<String, List<T>> mMap) {
        handlerData(mMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected View getListView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_serial_list_listview_item, null);
            holder.header = (TextView) convertView.findViewById(R.id.pinnedheaderlistview_header);
            holder.image = (RecyclingImageView) convertView.findViewById(R.id.car_serial_list_listview_image);
            holder.name = (TextView) convertView.findViewById(R.id.car_serial_list_listview_name);
            holder.priceRange = (TextView) convertView.findViewById(R.id.car_serial_list_listview_pricerange);
            holder.isNew = (RecyclingImageView) convertView.findViewById(R.id.car_serial_listitem_isnew_tag);
            holder.viewLine = convertView.findViewById(R.id.view_line_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String priceRange;
        // A position beyond the flattened list gets the row view back unfilled.
        if(datas==null||position>=datas.size())
            return convertView;
        int section=getSectionForPosition(position);
        // Every item is cast to Carserial.CarSerialItem whatever T is, so the map must hold that
        // type.
        Carserial.CarSerialItem carSerialItem = (Carserial.CarSerialItem) datas.get(position);
        if (carSerialItem != null) {
            if (getPositionForSection(section) == position) {
                holder.header.setVisibility(View.VISIBLE);
                holder.header.setText(sections.get(section));
            } else {
                holder.header.setVisibility(View.GONE);
            }

            holder.viewLine.setVisibility(View.GONE);
            holder.name.setText(carSerialItem.getName());
            priceRange = carSerialItem.getPriceRange();
            // Price text examples: null, "" or "null" give "暂无报价", and so do the three not-on-sale
            // phrases after trimming; "10.98 - 15.98万" becomes "￥10.98-15.98万" with all spaces
            // removed.
            if(priceRange==null||"".equals(priceRange)||"null".equals(priceRange)){
                priceRange = "暂无报价";
            }else{
                if (priceRange.trim().equals("暂无报价")||priceRange.trim().equals("国内未发售")||priceRange.trim().equals("未量产发售")) {
                    priceRange = "暂无报价";
                }else{
                    priceRange = "￥"+priceRange.replace(" ", "");
                }
            }

            // The tag checks use the raw, untrimmed getPriceRange value. Status 4 shows the coming
            // tag, and status 3 with isNew 1 shows the new tag; either tag is suppressed for the
            // two not-yet-sold phrases.
            if (carSerialItem.getSellStatus() == 4&& !"国内未发售".equals(carSerialItem.getPriceRange())&& !"未量产发售".equals(carSerialItem.getPriceRange())) {
                holder.isNew.setImageResource(R.drawable.comming_tag);
                holder.isNew.setVisibility(View.VISIBLE);
            } else if (carSerialItem.getSellStatus() == 3&& carSerialItem.getIsNew() == 1&& !"国内未发售".equals(carSerialItem.getPriceRange())&& !"未量产发售".equals(carSerialItem.getPriceRange())) {
                holder.isNew.setImageResource(R.drawable.car_serial_listitem_isnew_tag);
                holder.isNew.setVisibility(View.VISIBLE);
            } else {
                holder.isNew.setVisibility(View.GONE);
            }

            holder.priceRange.setText(priceRange);
            ImageLoader.load(carSerialItem.getPhoto(), holder.image, imageLoaderConfig, null);

        }

        return convertView;
    }

    @Override
    protected void setHeaderContent(View view, String header) {
        // Fills in the pinned header's title; a null view or header leaves it untouched.
        if (view == null || header == null) return;
        TextView tv = (TextView) view.findViewById(R.id.pinnedheaderlistview_header);
        tv.setText(header);
    }

}
