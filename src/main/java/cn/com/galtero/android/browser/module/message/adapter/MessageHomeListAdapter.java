/*
 * Binds MessageHomeItem rows through a held set of child views, filling title, content and time,
 * an image only for RONYUN_TYPE items, and an unread badge. Unread numbers are not stored in the
 * items. getUnreadNum reads the static counters in MessageHomeService for the item's type at bind
 * time, so refreshing the list after those counters change updates every badge.
 */
package cn.com.galtero.android.browser.module.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息首页列表：车友会群聊、系统消息、车友回复、车友私信、赞我的，各带未读数
 */
public class MessageHomeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MessageHomeItem> datas;
	private ImageLoader imageLoader;

	public MessageHomeListAdapter(Context context, List<MessageHomeItem> datas, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for one.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_message_home, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.message_home_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.message_home_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_home_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_home_item_time);
			holder.num = (TextView) convertView.findViewById(R.id.message_home_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageHomeItem item = datas.get(position);
		// Every field is written on every bind, with null shown as empty text, because a recycled
		// row still holds the previous item's values.
		holder.title.setText(item.getTitle() == null ? "" : item.getTitle());
		holder.content.setText(item.getContent() == null ? "" : item.getContent());
		holder.time.setText(item.getTime() == null ? "" : item.getTime());
		// 只有车友会群聊有图片（群头像）
		if (MessageHomeService.RONYUN_TYPE.equals(item.getType()) && item.getImageUrl() != null
				&& item.getImageUrl().length() > 0) {
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getImageUrl(), holder.image);
		} else {
			// Hidden explicitly so a recycled group-chat row does not keep its image.
			holder.image.setVisibility(View.GONE);
		}
		int num = getUnreadNum(item.getType());
		// A zero or negative count hides the badge; any positive count is shown as is, with no
		// cap.
		if (num > 0) {
			holder.num.setText(String.valueOf(num));
			holder.num.setVisibility(View.VISIBLE);
		} else {
			holder.num.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 未读数：取自MessageHomeService的计数
	 */
	private int getUnreadNum(String type) {
		// The constant is the receiver of equals, so a null type falls through every branch and
		// returns 0.
		if (MessageHomeService.SYSTEM_TYPE.equals(type)) {
			return MessageHomeService.systemNum;
		} else if (MessageHomeService.REPLY_TYPE.equals(type)) {
			return MessageHomeService.replyNum;
		} else if (MessageHomeService.PRIVATE_TYPE.equals(type)) {
			return MessageHomeService.privateNum;
		} else if (MessageHomeService.PRAISE_TYPE.equals(type)) {
			return MessageHomeService.praiseNum;
		} else if (MessageHomeService.RONYUN_TYPE.equals(type)) {
			return MessageHomeService.chatNum;
		}
		return 0;
	}

	/**
	 * Created once per inflated row and kept in its tag, so rebinding skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
		TextView num;
	}
}
