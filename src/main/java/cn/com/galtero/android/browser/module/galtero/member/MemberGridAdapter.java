/*
 * Binds MemberInfo items into grid cells, reusing each cell's views through a Cache holder kept in
 * the view tag. What a cell shows depends on the type passed to the constructor: 0 shows the admin
 * role label and a VIP marker, 1 shows a join count and optionally the real name, and any other
 * value hides the role label. Avatars are loaded from a URL built from the user id at 100 by 100.
 * setShowRealName affects only type 1, and cells change the next time they are bound.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * 车会管理员界面 Adapter
 */
public class MemberGridAdapter extends BaseDataAdapter<MemberInfo> {

    private static final String TAG = MemberGridAdapter.class.getSimpleName();

    //显示界面
    private int type = 0;

    //图片加载显示尺寸
    private int imageLayoutW;//宽度
    private int imageLayoutH;//高度

    private boolean IsShowRealName = false; // 是否显示真实姓名

    private class Cache {
        FrameLayout imageLayout;
        RecyclingImageView imageIV;
        TextView typeTV;
        TextView typeIdentificationTV;
        TextView nameTV;
    }

    public MemberGridAdapter(Context context,int type) {
        super(context, true, R.drawable.app_member_avatar_default_rectangle);
        // Width is a third and height a quarter of the screen width less 40dp. At 1080px wide and
        // 3px per dp this gives (1080 − 120)/3 = 320 and (1080 − 120)/4 = 240.
        imageLayoutW = (Env.screenWidth - DisplayUtils.convertDIP2PX(context, 40))/3;
        imageLayoutH = (Env.screenWidth - DisplayUtils.convertDIP2PX(context, 40))/4;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Cache holder;
        // New cells are inflated and get their holder. Recycled cells reuse the holder from their
        // tag, so every field must be set again below.
        if (convertView == null) {
            holder = new Cache();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.adapter_member_grid_item_layout, null);
            holder.imageIV = (RecyclingImageView)convertView.findViewById(R.id.members_item_image);
            holder.imageLayout = (FrameLayout)convertView.findViewById(R.id.members_item_image_layout);
            holder.typeTV = (TextView)convertView.findViewById(R.id.members_item_type_tv);
            holder.typeIdentificationTV = (TextView)convertView.findViewById(R.id.members_item_type_identification_tv);
            holder.nameTV = (TextView)convertView.findViewById(R.id.members_item_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (Cache) convertView.getTag();
        }

        MemberInfo bean = (MemberInfo)getItem(position);

        //图片处理显示尺寸
        String url = AccountUtils.pieceAvatarUrl(bean.getUserId() +"",100,100);
        Logs.d(TAG,position+" "+url);
        // The image loads only when the bean exists and the URL is non-empty.
        if(bean != null
                && url != null
                && !url.equals("")) {
            if(type == 1) {
                //会员申请
                url = AccountUtils.pieceAvatarUrl(bean.getUserId() +"",100,100);
            }
            ImageLoader.load(url, holder.imageIV, R.drawable.app_member_avatar_default_rectangle,
                    R.drawable.app_member_avatar_default_rectangle,
                    null);
        }

        if(bean != null) {
            holder.nameTV.setText(bean.getNickName());
            //会员申请和成员界面显示用户名 车会管理员界面显示用户管理员身份
            if(type == 0) {
                //管理员界面
                int adminType = bean.getAdminType();
                // An adminType outside 0–2 leaves typeTV as the recycled cell last had it: 1 and 2
                // show different role labels, and 0 hides the label.
                switch (adminType) {
                    case 0:
                        holder.typeTV.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.typeTV.setText(R.string.chief_vice_txt);
                        holder.typeTV.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.typeTV.setText(R.string.chief_txt);
                        holder.typeTV.setVisibility(View.VISIBLE);
                        break;
                }

                if (bean.isVip()) {
                    holder.typeIdentificationTV.setVisibility(View.VISIBLE);
                } else {
                    holder.typeIdentificationTV.setVisibility(View.GONE);
                }

                holder.nameTV.setText(bean.getNickName());
            } else if(type == 1) {
                //会员申请界面
                if(IsShowRealName){
                    holder.nameTV.setText(bean.getRealName());
                }
                holder.typeTV.setVisibility(View.VISIBLE);
                holder.typeTV.setText(bean.getJoinNum()+"人");
            } else {
                //会员界面
                holder.typeTV.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     *设置是否显示真实姓名
     */
    public void setShowRealName(boolean IsShowRealName){
        // Only changes the flag; cells show the change the next time getView binds them.
        this.IsShowRealName = IsShowRealName;
    }

}
