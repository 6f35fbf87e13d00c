/*
 * Binds members awaiting review to rows showing the avatar, the nickname with an optional VIP
 * icon, the getVipInfo text, and the province and city. The avatar is loaded from the member's own
 * avatar URL. The pass button posts a MemberJudgeAcceptEvent with the row position on the shared
 * event bus for a subscriber to act on. Rows are reused through a Holder stored in the view's tag.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.event.MemberJudgeAcceptEvent;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

/**
 * 成员审核
 */
public class ClubMemberJudgeAdapter extends BaseDataAdapter<MemberInfo> {

    /**
     * Passes true as a second argument to the BaseDataAdapter constructor, unlike the other member
     * adapters here, which pass only the context.
     */
    public ClubMemberJudgeAdapter(Context mCtx) {
        super(mCtx, true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.adapter_member_judge_layout, null);
            holder.avatarIV = (ImageView) convertView.findViewById(R.id.member_judge_item_avatar);
            holder.nameTV = (TextView) convertView.findViewById(R.id.member_judge_item_name);
            holder.carseriesTV = (TextView) convertView.findViewById(R.id.member_judge_item_brand_series);
            holder.areaTV = (TextView) convertView.findViewById(R.id.member_judge_item_area);
            holder.passBtn = (TextView) convertView.findViewById(R.id.member_judge_item_pass_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Clearing the bitmap on reuse keeps the previous member's avatar from showing while
            // the new one loads, and leaves the view empty when the new URL is empty.
            holder.avatarIV.setImageBitmap(null);
        }

        MemberInfo bean = getData(position);
        if (bean != null) {

            // "".equals returns false for null, so a null URL passes this check and is handed to
            // ImageLoader; only an empty string skips the load.
            if (!"".equals(bean.getAvatarUrl())) {
                ImageLoader.load(bean.getAvatarUrl(), holder.avatarIV, R.drawable.app_member_avatar_default_rectangle,
                        R.drawable.app_member_avatar_default_rectangle, null);
            }

            holder.nameTV.setText(bean.getNickName());
            if (bean.isVip()) {
                // The VIP tag is drawn to the right of the name. setBounds is required because
                // setCompoundDrawables draws with the bounds as given, unlike the
                // WithIntrinsicBounds variant.
                Drawable tagD = mContext.getResources().getDrawable(R.drawable.infor_center_vip_tag);
                tagD.setBounds(0, 0, tagD.getMinimumWidth(), tagD.getMinimumHeight());
                holder.nameTV.setCompoundDrawables(null, null, tagD, null);
                holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
            } else {
                // Clearing the drawables stops a reused row from keeping the tag of a VIP member
                // it showed before.
                holder.nameTV.setCompoundDrawables(null, null, null, null);
            }

            holder.carseriesTV.setText(bean.getVipInfo());
            // Province and city are joined with one space; for example, "Guangdong" and
            // "Guangzhou" give "Guangdong Guangzhou".
            holder.areaTV.setText(bean.getProvince() + " " + bean.getCity());

            holder.passBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BusProvider.getEventBusInstance().post(new MemberJudgeAcceptEvent(position));
                }
            });
        }

        return convertView;
    }

    class Holder {
        ImageView avatarIV;
        TextView nameTV;
        TextView carseriesTV;
        TextView areaTV;
        TextView passBtn;
    }
}
