/*
 * Binds activity rows to list items. Each row shows a title, prefixed by a hot icon when the row
 * is marked hot, a date and a banner image sized to the screen width at an 8:3 ratio. The fragment
 * passes its row list through setData and then calls notifyDataSetChanged. Recycled item views
 * keep their child views in a Holder stored as the view tag.
 */
package cn.com.galtero.android.browser.module.galtero.officialactive;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class OfficialAdapter extends BaseAdapter {
    private static final String TAG = OfficialAdapter.class.getSimpleName();
    /**
     * The list reference set by setData. The owner's changes appear after notifyDataSetChanged.
     */
    private List<OfficialActive.DataEntity> officeActive;
    private Context context;

    public OfficialAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OfficialActive.DataEntity> officeActive) {
        this.officeActive = officeActive;
    }

    @Override
    public int getCount() {
        // Zero until setData is given a list.
        return officeActive != null ? officeActive.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new item view looks up its children once and caches them in a Holder. A recycled view
        // has its image cleared so the previous row's bitmap is not shown while the new one loads.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_official_item_active_layout, null);
            holder.officialactiveItemImageIV = (ImageView) convertView.findViewById(R.id.officialactive_item_image);
            holder.activeHotTV = (ImageView) convertView.findViewById(R.id.active_hot_tv);
            holder.activeItemContentTV = (TextView) convertView.findViewById(R.id.active_item_content_tv);
            holder.activeItemTime = (TextView) convertView.findViewById(R.id.active_item_time);
            holder.activeItemTimeTV = (TextView) convertView.findViewById(R.id.active_item_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            holder.officialactiveItemImageIV.setImageBitmap(null);
        }
        OfficialActive.DataEntity bean = officeActive.get(position);
        if (bean != null) {
            Logs.i(TAG, "activeItemContentTV =  " + bean.getTitle());
            // A hot row prefixes " Hot " and covers its first four characters, " Hot", with the
            // hot drawable. The icon then replaces that text, and the space at index 4 separates
            // it from the title.
            if (bean.getTitle() != null && bean.getHot() == 1) {
                String Title = bean.getTitle();
                HTMLSpirit.ReplaceSpecialchar(bean.getTitle());
                SpannableString spannable = new SpannableString(" Hot " + Title);
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.officia_active_hot, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(imageSpan, 0, " Hot".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.activeItemContentTV.setText(spannable);
            } else if (bean.getTitle() != null) {
                holder.activeItemContentTV.setText(bean.getTitle());
            }

            Logs.i(TAG, "activeItemTimeTV = " + bean.getDate());
            if (bean.getDate() != null) {
                holder.activeItemTimeTV.setText(bean.getDate());
            }

            int width = Env.screenWidth;
            // Integer math. For example, a width of 1080 gives 1080 * 3 / 8 = 405 pixels of
            // height.
            int height = Env.screenWidth * 3 / 8;
            ViewGroup.LayoutParams lp = holder.officialactiveItemImageIV.getLayoutParams();
            lp.height = height;
            lp.width = width;
            holder.officialactiveItemImageIV.setLayoutParams(lp);
            // The same default drawable is passed for both placeholder arguments while the row's
            // picture loads.
            ImageLoader.load(bean.getPic(), holder.officialactiveItemImageIV, R.drawable.app_focus_defult, R.drawable.app_focus_defult, null);
        }
        return convertView;
    }

    class Holder {
        ImageView officialactiveItemImageIV;
        ImageView activeHotTV;
        TextView activeItemContentTV;
        TextView activeItemTimeTV;
        TextView activeItemTime;
    }
}
