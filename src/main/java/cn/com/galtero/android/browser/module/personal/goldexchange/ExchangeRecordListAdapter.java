/*
 * Binds each ExchangeItem to one row of the exchange record list: a thumbnail loaded through
 * Universal Image Loader, the time, the name, the cost and a status label with a colored badge.
 * Row views are inflated once and then recycled through a Holder stored in the view tag. The
 * activity supplies the rows by calling resetData with its full list.
 */
package cn.com.galtero.android.browser.module.personal.goldexchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ExchangeItem;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
*@Description:兑换记录列表的Adapter
 */
public class ExchangeRecordListAdapter extends BaseDataAdapter<ExchangeItem> {

    private ImageLoader imageLoader = null;
    private DisplayImageOptions options;

    /**
     * Leaves imageLoader and options null, so getView skips image loading and rows show no
     * downloaded thumbnail.
     */
    public ExchangeRecordListAdapter(Context mCtx) {
        super(mCtx);
    }

    public ExchangeRecordListAdapter(Context mCtx, ListView listView) {
        super(mCtx, listView);
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtils.newOptionInstance(R.drawable.app_icon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_exchange_record_item_layout,
                    null);
            holder.picIV = (ImageView) convertView
                    .findViewById(R.id.exchange_record_item_pic);
            holder.titleTV = (TextView) convertView.findViewById(R.id.record_item_title);
            holder.timeTV = (TextView) convertView.findViewById(R.id.record_item_time);
            holder.coinTV = (TextView) convertView.findViewById(R.id.record_item_cost);
            holder.statusTV = (TextView) convertView.findViewById(R.id.record_item_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row still shows the previous item's image, so it is reset to the default
            // thumbnail and background before the new image is requested.
            holder.picIV.setImageResource(R.drawable.app_list_thumb_default);
            holder.picIV.setBackgroundResource(R.drawable.shape_record_item_pic);
        }
        // A null item leaves the row unbound, showing whatever an earlier bind or the layout left
        // in it.
        ExchangeItem bean = getData(position);
        if (bean != null) {
            if (imageLoader != null && options != null) {
                imageLoader.displayImage(bean.getImg(), holder.picIV, options);
            }
            holder.timeTV.setText(TimeUtils.getTimeFromStampWithHour(bean.getTimeStamp()));
            holder.titleTV.setText(bean.getName());
            // Concatenating with an empty string turns the cost into text, so setText does not
            // take a numeric value as a string resource id.
            holder.coinTV.setText(bean.getCost() + "");

            // Status codes -1 and 2 both use the gray badge with different labels; 0 is blue and 1
            // is yellow.
            switch (bean.getStatus()) {
                case -1:
                    holder.statusTV.setText("系统退回");
                    holder.statusTV.setBackgroundResource(R.drawable.shape_roun_corner_light_gray_bg);
                    break;
                case 0:
                    holder.statusTV.setText("待发货");
                    // blue
                    holder.statusTV.setBackgroundResource(R.drawable.shape_roun_corner_light_blue_bg);
                    break;
                case 1:
                    holder.statusTV.setText("已发货");
                    holder.statusTV.setBackgroundResource(R.drawable.shape_roun_corner_light_yellow_bg);
                    break;
                case 2:
                    holder.statusTV.setText("待付款");
                    // gray
                    holder.statusTV.setBackgroundResource(R.drawable.shape_roun_corner_light_gray_bg);
                    break;
                // Unknown codes set only the gray badge and keep whatever label the recycled view
                // already had.
                default:
                    holder.statusTV.setBackgroundResource(R.drawable.shape_roun_corner_light_gray_bg);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the view tag so that recycling skips findViewById.
     */
    static class Holder {
        ImageView picIV;
        TextView timeTV;
        TextView titleTV;
        TextView coinTV;
        TextView statusTV;
    }
}
