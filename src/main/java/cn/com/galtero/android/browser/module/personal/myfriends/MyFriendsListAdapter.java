/*
 * Adapts a list of FriendResult.ResultListEntity to rows showing an avatar, a nickname, following
 * and fan counts, and a send-message button. Rows are recycled through a ViewHolder stored as the
 * view's tag. Each bind fills the views from the entry at that position and replaces the button's
 * listener. The listener opens the private chat when logged in and the login screen otherwise,
 * both with the same bundle.
 */
package cn.com.galtero.android.browser.module.personal.myfriends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.FriendResult;
import cn.com.galtero.android.browser.module.message.privatemessage.PrivateMsgTalkingActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

/**
 * 我的好友列表页面
 */
public class MyFriendsListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged;
     * it may be null, in which case getCount reports 0.
     */
    private List<FriendResult.ResultListEntity> data;
    /**
     * Used for inflation and, in the click handler, cast to Activity, so it must be an Activity.
     */
    private Context context;

    public MyFriendsListAdapter(Context context, List<FriendResult.ResultListEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when no recycled view is given; a recycled view's holder
        // comes from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.app_my_friend_listview_item, null);
            holder.imageViewAvatar = (ImageView) convertView.findViewById(R.id.attention_avatar_image);
            holder.textViewName = (TextView) convertView.findViewById(R.id.attention_name);
            holder.attentionNum = (TextView) convertView.findViewById(R.id.attention_num);
            holder.fansNum = (TextView) convertView.findViewById(R.id.fans_num);
            holder.sendBtn = (TextView) convertView.findViewById(R.id.attention_send_msg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position beyond the current list; the row is then returned without
        // being refilled.
        if (data != null && position < data.size()) {
            FriendResult.ResultListEntity bean = data.get(position);

            // The avatar URL is built from the account id turned into a string.
            setHeadImage(holder.imageViewAvatar, AccountUtils.pieceAvatarUrl("" + bean.getAccountId()));
            holder.textViewName.setText(bean.getNickName());
            holder.attentionNum.setText("" + bean.getFocusNum());
            holder.fansNum.setText("" + bean.getFanNum());
            // Set on every bind so that a recycled button acts on the entry it now shows, not the
            // one it was first made for.
            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.attention_send_msg:
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", "" + data.get(position).getAccountId());
                            bundle.putString("nickName", data.get(position).getNickName());

                            // Both paths carry the same bundle with userId and nickName and target
                            // PrivateMsgTalkingActivity.
                            if (AccountUtils.isLogin(context)) {
                                IntentUtils.startActivity4OtherCenter((Activity) context, PrivateMsgTalkingActivity.class, bundle);
                            } else {
                                IntentUtils.startLogingActivity((Activity) context, PrivateMsgTalkingActivity.class, bundle);
                            }

                            break;

                        default :
                            break;
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 设置用户头像
     * @param avatar
     */
    private void setHeadImage(ImageView imageViewAvatar, String avatar) {
        // The URL is stored as the view's tag, and ImageLoader then loads it with the default
        // rectangle avatar as placeholder; a null or empty URL loads nothing.
        if (avatar != null && !"".equals(avatar)) {
            imageViewAvatar.setTag(avatar);
            imageViewAvatar.setVisibility(View.VISIBLE);

            ImageLoader.load(avatar, imageViewAvatar, R.drawable.app_member_avatar_default_rectangle,
                    -1, null);
        }
    }

    class ViewHolder {
        ImageView imageViewAvatar;
        TextView textViewName;
        TextView attentionNum;
        TextView fansNum;
        TextView sendBtn;
    }
}
