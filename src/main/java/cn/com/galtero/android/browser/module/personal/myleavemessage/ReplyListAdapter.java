/*
 * Binds LeaveMessageReply items to recycled rows of three text views (name, content and time). The
 * views are found once per inflated row and kept in a ViewHolder tag.
 */
package cn.com.galtero.android.browser.module.personal.myleavemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;

import java.util.List;

/**
 * 留言下的回复列表适配器：回复人、回复内容（带表情）、回复时间
 */
public class ReplyListAdapter extends BaseDataAdapter<LeaveMessageReply> {

	class ViewHolder {
		TextView textviewName;
		TextView textviewContent;
		TextView textviewDate;
	}

	/**
	 * Created once per adapter; it turns smiley codes in the reply text into images.
	 */
	private LeaveMessageSmileyParser mSmileyParser;

	public ReplyListAdapter(Context context, List<LeaveMessageReply> datas) {
		super(context, datas);
		mSmileyParser = new LeaveMessageSmileyParser(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_word_reply_list_item, null);
			holder.textviewName = (TextView) convertView.findViewById(R.id.textview_reply_name);
			holder.textviewContent = (TextView) convertView.findViewById(R.id.textview_reply_content);
			holder.textviewDate = (TextView) convertView.findViewById(R.id.textview_reply_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveMessageReply reply = getData(position);
		// A null item leaves the recycled row as it is.
		if (reply != null) {
			// The name gets a full-width colon so it reads as the lead-in to the content; for
			// example, "abc" becomes "abc：".
			holder.textviewName.setText(reply.getReplyName() + "：");
			holder.textviewContent.setText(mSmileyParser.replace(reply.getReplyContent()));
			// The time is set only when createAt is present, and TimeUtils formats it with the
			// hour.
			if (reply.getCreateAt() != null) {
				holder.textviewDate.setText(TimeUtils.getTimeWithHour(reply.getCreateAt()));
			}
		}
		return convertView;
	}
}
