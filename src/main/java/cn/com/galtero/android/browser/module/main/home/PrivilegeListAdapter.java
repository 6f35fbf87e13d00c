/*
 * Binds PrivilegeBean items to rows of the offers list; each row shows the title with special
 * characters replaced through HTMLSpirit, the start time formatted from its timestamp, and an
 * image. The items live in the base adapter, which the fragment refills through resetData, and
 * getView reads them by position with getData.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PrivilegeBean;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

public class PrivilegeListAdapter extends BaseDataAdapter<PrivilegeBean> {
    private static String TAG = PrivilegeListAdapter.class.getSimpleName();

    public PrivilegeListAdapter(Context mCtx) {
        super(mCtx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Child views are looked up only when a row is inflated and then cached in a Holder kept
        // as the row's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.privilege_item_layout, null);
            holder.image = (ImageView) convertView.findViewById(R.id.privilege_iv);
            holder.title = (TextView) convertView.findViewById(R.id.privilege_title);
            holder.time = (TextView) convertView.findViewById(R.id.privilege_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PrivilegeBean bean = getData(position);
        Logs.i(TAG, "getView bean:"+bean);
        // A position with no item returns the row without changing its content.
        if(bean != null){
            holder.title.setText(HTMLSpirit.ReplaceSpecialchar(bean.getTitle()));
            holder.time.setText(TimeUtils.getTimeFromStamp(bean.getStartTime()));
            ImageLoader.load(bean.getImgUrl() , holder.image, R.drawable.app_list_thumb_default, -1, null);
        }
        return convertView;
    }

    /**
     * Child views of one row, reused with the row when the list recycles it.
     */
    class Holder {
        ImageView image;
        TextView title;
        TextView time;
    }
}
