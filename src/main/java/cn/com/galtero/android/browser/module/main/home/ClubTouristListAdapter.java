/*
 * Binds a list of GalteRo club items to list rows, one row per item, showing logo, name with a
 * star-level icon, introduction, member count and one extra detail line. getView inflates a row
 * only when no recycled view is offered, caches its child views in a ViewHolder stored as the
 * view's tag, then fills every field from the item at that position. setVipImg is static, so other
 * code can put the same star image next to a name.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class ClubTouristListAdapter extends BaseDataAdapter<GalteRo> {
    private static final String TAG = ClubTouristListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Same list reference that is handed to the base class; getCount, getItem and getView all read
     * it, so changes made by the caller to that list show up once the adapter is notified.
     */
    private List<GalteRo> data;
    private Drawable drawableHollowstar, drawableFillstar;

    public ClubTouristListAdapter(Context context, List<GalteRo> data) {
        super(context, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and searched for its child views; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recom_club_list_item, null);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tvClubName = (TextView) convertView.findViewById(R.id.tv_club_name);
            holder.tvClubDesc = (TextView) convertView.findViewById(R.id.tv_club_desc);
            holder.tvClubMember = (TextView) convertView.findViewById(R.id.tv_club_members);
            holder.tvCarSerial = (TextView) convertView.findViewById(R.id.tv_club_carserial);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Skips filling when the list is null or has fewer items than the requested position.
        if (data != null && position < data.size()) {
            GalteRo bean = data.get(position);
            ImageLoader.load(bean.getLogoUrl(), holder.ivLogo, R.drawable.app_grid_thumb_default, -1, null);
            holder.tvClubName.setText(bean.getClubName());
            setVipImg(holder.tvClubName, bean.getLevel());
            holder.tvClubDesc.setText(bean.getIntroduce());
            holder.tvClubMember.setText("会员：" + bean.getMemberNum() + "人");
            // The detail line shows the first non-empty value of series name, area and theme name,
            // in that order; e.g. an item with an empty series name and an area set gets the area
            // label.
            if(!TextUtils.isEmpty(bean.getSeriesName())){
                holder.tvCarSerial.setText("车系：" + bean.getSeriesName());
            }else if(!TextUtils.isEmpty(bean.getArea())){
                holder.tvCarSerial.setText("地区：" + bean.getArea());
            }else if(!TextUtils.isEmpty(bean.getThemeName())){
                holder.tvCarSerial.setText("主题：" + bean.getThemeName());
            }else{
                // Cleared explicitly because a recycled row would otherwise keep the previous
                // item's detail text.
                holder.tvCarSerial.setText("");
            }
            
        }

        return convertView;
    }
    
    /**
     * Puts the star image for levels 0 to 5 at the right edge of the name text; any other level
     * leaves the view's compound drawables as they were.
     */
    public static void setVipImg(TextView tvName, int vip) {
        switch (vip) {
        case 0:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_0, 0);
            break;
        case 1:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_1, 0);
            break;
        case 2:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_2, 0);
            break;
        case 3:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_3, 0);
            break;
        case 4:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_4, 0);
            break;
        case 5:
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_level_5, 0);
            break;
        }
    }

    /**
     * Child views of one row, kept as the row's tag so getView can find them again when the row is
     * reused.
     */
    class ViewHolder {
        ImageView ivLogo;
        TextView tvClubName;
        TextView tvClubDesc;
        TextView tvClubMember;
        TextView tvCarSerial;
    }
}
