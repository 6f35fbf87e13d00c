/*
 * List adapter for the private messages the user has sent. Each row shows the receiver's nickname,
 * avatar, sending time and message text, and tapping the avatar opens the receiver's home page. It
 * works directly on the list given to the constructor, without a copy, and loads avatars through
 * the shared Universal Image Loader instance.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我发出的私信列表适配器（与MyPrivateReceiveMsgAdapter对应，显示收信人）
 */
public class MyPrivateSendMsgAdapter extends BaseAdapter {
	private Context context;
	private List<MySendPrivateMsg> data;
	private ImageLoader imageLoader;

	public MyPrivateSendMsgAdapter(Context context, List<MySendPrivateMsg> data) {
		this.context = context;
		this.data = data;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.infor_center_send_private_message_listview_item, null);
			holder.imageViewAvatar = (RecyclingImageView) convertView.findViewById(R.id.message_head);
			holder.textViewName = (TextView) convertView.findViewById(R.id.message_username);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clearing the recycled avatar stops the previous row's picture from showing while the
			// new one loads. It also keeps the avatar empty when this message has no logo.
			holder.imageViewAvatar.setImageBitmap(null);
		}
		// A position past the end of the list returns the row with no data bound.
		if (data != null && position < data.size()) {
			final MySendPrivateMsg bean = data.get(position);
			holder.textViewName.setText(bean.getReceiverNickname());
			holder.time.setText(TimeUtils.getTimeWithHour(bean.getCreateAt()));
			holder.content.setText(HTMLSpirit.ReplaceSpecialchar(bean.getContent()));
			// The avatar loads only for a non-null logo, with the default avatar drawable as
			// placeholder; the display options are built again on each call.
			if (bean.getLogo() != null && imageLoader != null) {
				imageLoader.displayImage(bean.getLogo(), holder.imageViewAvatar,
						ImageLoaderUtils.newOptionInstance(R.drawable.app_member_avatar_default_rectangle));
			}
			// 点头像进入收信人的主页
			holder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The receiver id is passed as a string under "userId". The cast needs the
					// adapter's context to be an Activity.
					bundle.putString("userId", "" + bean.getReceiverId());
					IntentUtils.startActivity((Activity) context, OthersHomeActivity.class, bundle);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		RecyclingImageView imageViewAvatar;
		TextView textViewName;
		TextView time, content;
	}
}
