/*
 * Binds MemberInfo entries to rows of the judging item layout, showing avatar, nickname, a VIP
 * marker and an agree button, with rows reused through a Holder kept in the view's tag. Rows do
 * not call back into a listener; instead each posts events on the shared event bus. The agree
 * button posts a MemberJudgeAcceptEvent and the avatar posts a MemberJudgeingAcceptEvent, both
 * carrying only the row position. A subscriber must therefore map that position back onto the same
 * data list the adapter holds.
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
import cn.com.galtero.android.browser.model.event.MemberJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.MemberJudgeingAcceptEvent;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

public class ClubJudgeingAdaper extends BaseDataAdapter<MemberInfo> {

    private static final String TAG = ClubJudgeingAdaper.class.getSimpleName();
    private GalteRo mClub;
    private int imageLayoutW;
    private int imageLayoutH;

    public ClubJudgeingAdaper(Context mCtx, GalteRo mClub) {
        super(mCtx);
        this.mClub = mClub;
    }

    /**
     * position is final so that the click listeners created below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            Logs.i(TAG, "111");
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.adapter_member_judgeing_item_layout, null);
            holder.judgeingMemberAvatarIV = (ImageView) convertView.findViewById(R.id.club_judgeing_member_avatar);
            holder.judgeingMemberNicknameTV = (TextView) convertView.findViewById(R.id.judgeing_members_item_name_tv);
            holder.judgeingMemberVipTV = (TextView) convertView.findViewById(R.id.member_item_type_judgeing_identification_tv);
            holder.judgeingAgreeBtn = (TextView) convertView.findViewById(R.id.judgeing_agree_btn);
            convertView.setTag(holder);
        } else {
            Logs.i(TAG, "avatar");
            holder = (Holder) convertView.getTag();
        }

        MemberInfo bean = getData(position);
        Logs.i(TAG, "bean__" + bean);
        if (bean != null) {
            Logs.i(TAG, "avatarUrl = = =" + bean.getAvatarUrl());
            Logs.i(TAG, "bean.getUserId() = = " + bean.getUserId());
            // Only a nonzero user id triggers a load. The address comes from pieceAvatarUrl with
            // the id as a string and 100, 100, not from getAvatarUrl, which is only logged.
            if (bean.getUserId() != 0){
                String avatarUrl = AccountUtils.pieceAvatarUrl(bean.getUserId()+"",100,100);
                ImageLoader.load(avatarUrl, holder.judgeingMemberAvatarIV, R.drawable.app_member_avatar_default_rectangle,
                        R.drawable.app_member_avatar_default_rectangle,null);
            }

            holder.judgeingMemberNicknameTV.setText(bean.getNickName());
            Logs.i(TAG,"nickname =="+bean.getNickName());
            if (bean.isVip()){
                holder.judgeingMemberVipTV.setVisibility(View.VISIBLE);
            }else if (!bean.isVip()){
                holder.judgeingMemberVipTV.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one from the view's previous use,
            // so a recycled view posts the position it shows now. For example, a view reused from
            // position 3 for position 9 posts MemberJudgeAcceptEvent(9).
            holder.judgeingAgreeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BusProvider.getEventBusInstance().post(new MemberJudgeAcceptEvent(position));
                }
            });

            // The avatar tap posts a different event class from the agree button, so subscribers
            // tell the two actions apart by type, not by any field.
            holder.judgeingMemberAvatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusProvider.getEventBusInstance().post(new MemberJudgeingAcceptEvent(position));
                }
            });
        }
        return convertView;
    }

    class Holder {
        ImageView judgeingMemberAvatarIV;
        TextView judgeingMemberNicknameTV;
        TextView judgeingMemberVipTV;
        TextView judgeingAgreeBtn;
    }
}
