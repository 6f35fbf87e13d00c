/*
 * Binds MemberInfo entries to rows of the members item layout, showing avatar, nickname and a VIP
 * marker, with rows reused through a Holder kept in the view's tag. The avatar address is built
 * from the user id and loaded only when that id is nonzero. getAvatarUrl is read only for logging.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

public class ClubMembersAdapter extends BaseDataAdapter<MemberInfo> {

    private static final String TAG = ClubMembersAdapter.class.getSimpleName();
    private GalteRo mClub;
    private int imageLayoutW;
    private int imageLayoutH;

    public ClubMembersAdapter(Context mCtx, GalteRo mClub) {
        super(mCtx);
        this.mClub = mClub;
    }

    /**
     * Rebinds the nickname and VIP marker from the MemberInfo at position on every call, whether
     * the row is new or reused. A null entry leaves the view's earlier content in place.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            Logs.i(TAG, "111");
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.adapter_members_item_layout, null);
            holder.memberAvatarIV = (ImageView) convertView.findViewById(R.id.club_members_avatar);
            holder.memberNicknameTV = (TextView) convertView.findViewById(R.id.members_item_name_tv);
            holder.memberVipTV = (TextView) convertView.findViewById(R.id.member_item_type_members_identification_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MemberInfo bean = getData(position);
        Logs.i(TAG, "bean__" + bean);
        if (bean != null) {
            Logs.i(TAG, "avatarUrl = = =" + bean.getAvatarUrl());
            Logs.i(TAG, "bean.getUserId() = = " + bean.getUserId());
            // For example, user id 12345 is turned into "12345" and passed with 100 and 100 to
            // pieceAvatarUrl. An id of 0 skips the load.
            if (bean.getUserId() != 0){
                String avatarUrl = AccountUtils.pieceAvatarUrl(bean.getUserId()+"",100,100);
                ImageLoader.load(avatarUrl, holder.memberAvatarIV, R.drawable.app_member_avatar_default_rectangle,
                        R.drawable.app_member_avatar_default_rectangle,null);
            }

            holder.memberNicknameTV.setText(bean.getNickName());
            Logs.i(TAG,"nickname =="+bean.getNickName());
            // Visibility is set in both cases because a reused row may still carry the marker
            // state of the member shown before.
            if (bean.isVip()){
                holder.memberVipTV.setVisibility(View.VISIBLE);
            }else if (!bean.isVip()){
                holder.memberVipTV.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class Holder {
        ImageView memberAvatarIV;
        TextView memberNicknameTV;
        TextView memberVipTV;
    }
}
