/*
 * Adapts a list of MyMessage entries to rows showing avatar, user name, time, a blue-prefixed
 * source title, a line prefixed with 我： and the message content. setData supplies the list, and
 * getView reads it on each bind. The isPost flag decides whether an avatar click listener is
 * attached. Each new row is inflated from the day or night layout according to Env.isNightMode at
 * that moment, and it is then reused through a ViewHolder kept in its tag.
 */
package cn.com.galtero.android.browser.module.personal.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MyMessage;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyMessage> data;
	private ImageLoader imageLoader;
	private boolean isPost;// 是否给头像设置点击监听

	public MyMessageAdapter(Context context, boolean isPost) {
		this.context = context;
		this.isPost = isPost;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only swaps the reference; new rows appear once the list view asks the adapter again, for
	 * example after notifyDataSetChanged.
	 */
	public void setData(ArrayList<MyMessage> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Requires that setData has already supplied a list holding this position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Night mode is read only when a row is first inflated, so a recycled row keeps the
			// layout it was created with.
			if (Env.isNightMode) {
				convertView = LayoutInflater.from(context).inflate(R.layout.infor_center_message_listview_item_night, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.infor_center_message_listview_item, null);
			}
			holder.imageView_head = (RecyclingImageView) convertView.findViewById(R.id.message_head);
			holder.textView_name = (TextView) convertView.findViewById(R.id.message_username);
			holder.textView_time = (TextView) convertView.findViewById(R.id.message_time);
			holder.textView_reply = (TextView) convertView.findViewById(R.id.message_reply);
			holder.textView_post = (TextView) convertView.findViewById(R.id.message_content);
			holder.message_from = (TextView) convertView.findViewById(R.id.message_frome);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data != null && position < data.size()) {
			final MyMessage myMessage = data.get(position);
			// The default avatar background is reset first, because a recycled row may still show
			// the previous message's picture.
			holder.imageView_head.setBackgroundResource(R.drawable.personal_usericon_default);
			// With a face URL the loader fetches the image and shows the default icon meanwhile.
			// With a null or empty URL, any pending load for this recycled view is cancelled so an
			// older image cannot land here later, and the image is cleared.
			if (myMessage.getFace() != null && !myMessage.getFace().equals("")) {
				imageLoader.displayImage(myMessage.getFace(), holder.imageView_head,
						ImageLoaderUtils.newOptionInstance(R.drawable.personal_usericon_default));
			} else {
				imageLoader.cancelDisplayTask(holder.imageView_head);
				holder.imageView_head.setImageDrawable(null);
				holder.imageView_head.setBackgroundResource(R.drawable.personal_usericon_default);
			}

			holder.textView_name.setText(myMessage.getUserName());// 发表用户名
			holder.textView_time.setText(TimeUtils.getTimeWithHour(myMessage.getCreateAt()));// 发表时间

			// The span covers characters 0 to 3, exactly the three-character prefix 来自：. Only that
			// prefix turns blue, and the title keeps the default color.
			SpannableStringBuilder style = new SpannableStringBuilder("来自：" + myMessage.getTitle());
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#2087E3")), 0, 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.message_from.setText(style);// 消息来自
			
			/** 点击头像时准备用户id和昵称 **/
			if (isPost) {
				holder.imageView_head.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						String id = myMessage.getUserId();
						String name = data.get(position).getUserName();// 用户名
						bundle.putString("userId", id);
						bundle.putString("nickName", name);
					}
				});
			}
			
			
			/** 点击消息来源时准备消息id，type 3 为文字直播 **/
			holder.message_from.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if (myMessage.getType() == 3) {// 文字直播
						bundle.putSerializable("id", myMessage.getId());
					} else {// 帖子
						bundle.putSerializable("id", myMessage.getId());
					}
				}
			});

			// Type 1 shows 我： plus the title, and types 2 and 3 show 我： plus getToReply. Any other
			// type sets nothing here, so a recycled row keeps its earlier reply line.
			if (myMessage.getType() == 1) {
				String extra = "我：";
				holder.textView_reply.setText(extra + myMessage.getTitle());

			} else if (myMessage.getType() == 2) {
				String extra = "我：";
				holder.textView_reply.setText(extra + myMessage.getToReply());
			} else if (myMessage.getType() == 3) {
				String extra = "我：";
				holder.textView_reply.setText(extra + myMessage.getToReply());
			}
			holder.textView_post.setText(myMessage.getContent());
		}
		return convertView;
	}

	/**
	 * Caches the six row views found once at inflation.
	 */
	class ViewHolder {
		RecyclingImageView imageView_head;
		TextView textView_name;
		TextView textView_time;
		TextView textView_reply;
		TextView textView_post;
		TextView message_from;
	}

}
