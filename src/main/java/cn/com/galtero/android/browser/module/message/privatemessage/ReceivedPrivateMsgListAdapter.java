/*
 * Draws one row per conversation from its latest PrivateMessage, always from the other party's
 * side. getOtherUserId and getOtherNickName pick the receiver when the current user sent the
 * message and the sender otherwise. The activity uses the same two methods for clicks and for
 * matching refresh events, so both agree with what the row shows. Each bind also loads that
 * party's avatar and makes it open their home page.
 */
package cn.com.galtero.android.browser.module.message.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PrivateMessage;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

/**
 * 私信通知列表适配器：对方头像、昵称、最新一条私信、时间、未读数
 */
public class ReceivedPrivateMsgListAdapter extends BaseDataAdapter<PrivateMessage> {

	class ViewHolder {
		ImageView avatarIv;
		TextView nickNameTv;
		TextView contentTv;
		TextView timeTv;
		TextView notReadTv;
	}

	private String myUserId;
	private ImageLoaderConfig imageLoaderConfig;

	public ReceivedPrivateMsgListAdapter(Context context, List<PrivateMessage> datas, String myUserId) {
		super(context, datas);
		this.myUserId = myUserId;
		imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_member_avatar_default_rectangle).build();
	}

	/** 对话的另一方：最新一条是我发出的，则是收信人，否则是发信人 */
	public int getOtherUserId(PrivateMessage msg) {
		// Compared as strings because myUserId is a String. With myUserId "42", sender 42 and
		// account 7 give 7, and sender 7 also gives 7. A null myUserId never matches, so the
		// sender is returned.
		return String.valueOf(msg.getSenderId()).equals(myUserId) ? msg.getAccountId() : msg.getSenderId();
	}

	public String getOtherNickName(PrivateMessage msg) {
		return String.valueOf(msg.getSenderId()).equals(myUserId) ? msg.getAccountNickName() : msg.getSenderNickName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_received_private_msg_item, null);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.private_msg_avatar);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.private_msg_nickname);
			holder.contentTv = (TextView) convertView.findViewById(R.id.private_msg_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.private_msg_time);
			holder.notReadTv = (TextView) convertView.findViewById(R.id.private_msg_notread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PrivateMessage msg = getData(position);
		// With no item, the row is returned unchanged, still showing whatever it last held.
		if (msg == null) {
			return convertView;
		}
		final String otherUserId = String.valueOf(getOtherUserId(msg));
		holder.nickNameTv.setText(getOtherNickName(msg));
		holder.contentTv.setText(HTMLSpirit.ReplaceSpecialchar(msg.getContent()));
		holder.timeTv.setText(TimeUtils.getTimeStringForTalkingRecord(msg.getCreateTime()));
		if (msg.getNotReadTotal() > 0) {
			holder.notReadTv.setVisibility(View.VISIBLE);
			// Counts above 99 are capped: 120 shows "99+", and 5 shows "5".
			holder.notReadTv.setText(msg.getNotReadTotal() > 99 ? "99+" : String.valueOf(msg.getNotReadTotal()));
		} else {
			holder.notReadTv.setVisibility(View.GONE);
		}
		// The avatar URL is built from the other party's id at size 100 by 100; the default image
		// comes from imageLoaderConfig.
		ImageLoader.load(AccountUtils.pieceAvatarUrl(otherUserId, 100, 100), holder.avatarIv, imageLoaderConfig, null);
		holder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is cast to Activity, so this adapter must be built with an Activity
				// context, as ReceivedPrivateMsgListActivity does.
				JumpUtil.jump2OtherHomeActivity((Activity) mContext, otherUserId);
			}
		});
		return convertView;
	}
}
