/*
 * Turns the fragment's list of received private messages into list rows, reusing each row's views
 * through a ViewHolder stored in its tag. Each row shows the sender's nickname, the formatted send
 * time, the content after special-character replacement, and an avatar loaded asynchronously with
 * a default drawable. Tapping the avatar opens the sender's home page, and tapping the reply area
 * opens ReplyMsgActivity with the sender's details. Both click handlers cast the adapter's context
 * to Activity, so it must be created with an Activity.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPrivateReceiveMsgAdapter extends BaseAdapter {
	private static final String TAG = MyPrivateReceiveMsgAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Held by reference: the fragment fills and clears this same list and then calls
	 * notifyDataSetChanged, so the rows follow its contents.
	 */
	private List<MyReceivePrivateMsg> data;
	private ImageLoader imageLoader;

	public MyPrivateReceiveMsgAdapter(Context context,
			List<MyReceivePrivateMsg> data) {
		this.context = context;
		this.data = data;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		if (data != null)
			return data.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check, so callers must pass a position below getCount().
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.infor_center_receive_private_message_listview_item,
					null);
			holder.imageViewAvatar = (RecyclingImageView) convertView
					.findViewById(R.id.message_head);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.message_username);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.message_reply_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the previous sender's avatar so a recycled row does not show it while the new
			// image loads or when the new item has no logo.
			holder.imageViewAvatar.setImageBitmap(null);
		}
		// A position past the end returns the row without binding any data.
		if (data != null && position < data.size()) {
			// Declared final so both click listeners below can capture the item for this row.
			final MyReceivePrivateMsg bean = data.get(position);
			holder.textViewName.setText(bean.getSenderNickname());
			holder.time.setText(TimeUtils.getTimeWithHour(bean.getCreateAt()));
			holder.content.setText(HTMLSpirit.ReplaceSpecialchar(bean.getContent()));
			Logs.i(TAG, bean.getLogo());
			if(bean.getLogo()!=null&&imageLoader!=null){
				imageLoader.displayImage(bean.getLogo(), holder.imageViewAvatar, ImageLoaderUtils.newOptionInstance(R.drawable.app_member_avatar_default_rectangle));
			}
			holder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Concatenation turns the int sender id into text, for example 1234 becomes
					// "1234".
					String userid = "" + bean.getSenderId();
					if (userid != null) {
						bundle.putString("userId", userid);
						IntentUtils.startActivity(
								(Activity) context, OthersHomeActivity.class,
								bundle);
					}
				}
			});
			
			holder.replyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The sender id is sent twice, as the string "userId" and the long "senderId",
					// with "from" set to "friend". The whole bundle travels as the "bundle" extra.
					bundle.putString("userId", bean.getSenderId() + "");
					bundle.putString("nickName", bean.getSenderNickname());
					bundle.putLong("senderId", bean.getSenderId());
					bundle.putString("from", "friend");
					Intent intent = new Intent(context, ReplyMsgActivity.class);
					intent.putExtra("bundle", bundle);
					IntentUtils.startActivity((Activity) context, intent);
				}
			});
			
		}
		return convertView;
	}

	class ViewHolder {
		RecyclingImageView imageViewAvatar;
		TextView textViewName;
		TextView time, content;
		RelativeLayout replyLayout;
	}
}
