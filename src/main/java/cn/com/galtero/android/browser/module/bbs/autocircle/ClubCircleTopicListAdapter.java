/*
 * Binds ClubCircleTopicList.Topic rows for one forum tab, and owns the ViewHolder, setText and
 * setReplyClick helpers that ClubCircleHomeListAdapter reuses on the same row layout. setData
 * records the tab type before handing the list to resetData, and getView reads that type when
 * choosing which timestamp to show. Reply taps go through setReplyClick, which checks the login
 * account's phone binding rule before anything else.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubCircleTopicList;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

/**
 * 论坛主题列表: 每行一个主题 (作者, 标题, 内容, 最多三张图, 时间, 赞数, 回复数).
 * 论坛页按当前分类 (0 最新回复, 1 最新发表, 2 精华, 3 车问答) 换数据;
 * 最新回复分类显示最后回复时间, 其他分类显示发表时间.
 */
public class ClubCircleTopicListAdapter extends BaseDataAdapter<ClubCircleTopicList.Topic> {

	/**
	 * Stays 0 until setData is called, so a list supplied through the two-argument constructor is
	 * shown with tab 0's time rule.
	 */
	private int type;
	private PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener;

	public ClubCircleTopicListAdapter(Context context) {
		super(context);
	}

	public ClubCircleTopicListAdapter(Context context, List<ClubCircleTopicList.Topic> datas) {
		super(context, datas);
	}

	public void setOnReplyPostClickListener(PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener) {
		this.onReplyPostClickListener = onReplyPostClickListener;
	}

	/** Shows the list of the given tab (the same list object). */
	public void setData(List<ClubCircleTopicList.Topic> datas, int type) {
		this.type = type;
		resetData(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_circle_subject_list_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClubCircleTopicList.Topic topic = getData(position);
		if (topic == null) {
			return convertView;
		}
		ClubCircleTopicList.Author author = topic.getAuthor();
		// A missing author gives an empty name here, unlike the home list, and that name is also
		// what the reply screen receives.
		final String nickname = author != null ? author.getNickname() : "";
		holder.name.setText(nickname);
		ImageLoader.load(author != null ? author.getUserface() : null, holder.avatar,
				R.drawable.app_member_avatar_default_rectangle, -1, null);
		// Always hidden, so a row here never shows the forum link that ClubCircleHomeListAdapter
		// sets on the same layout.
		holder.forumName.setVisibility(View.GONE);
		setText(holder.title, TextUtils.isEmpty(topic.getAppTitle()) ? topic.getTitle() : topic.getAppTitle());
		setText(holder.content, topic.getContent());
		holder.pick.setVisibility(topic.isPick() ? View.VISIBLE : View.GONE);
		// Example: in tab 0, a topic with lastpostAt 0 falls back to creatAt; in any other tab
		// creatAt is used even when lastpostAt is set.
		holder.time.setText(TimeUtils.getTimeForClubDyna(type == 0 && topic.getLastpostAt() > 0
				? topic.getLastpostAt() : topic.getCreatAt()));
		holder.praise.setText(String.valueOf(topic.getPraiseCount()));
		holder.praise.setSelected(topic.isPraise());
		holder.reply.setText(String.valueOf(topic.getReplyCount()));

		List<ClubCircleTopicList.TopicImageItem> images = topic.getImages();
		int size = images == null ? 0 : images.size();
		holder.imageLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < holder.images.length; i++) {
			if (i < size) {
				holder.images[i].setVisibility(View.VISIBLE);
				ImageLoader.load(images.get(i).getUrl(), holder.images[i], R.drawable.app_grid_thumb_default, -1, null);
			} else {
				holder.images[i].setVisibility(size > 0 ? View.INVISIBLE : View.GONE);
			}
		}
		// 图片多于三张时显示总数
		if (size >= 3 && topic.getImageSize() > 3) {
			holder.imageNum.setVisibility(View.VISIBLE);
			holder.imageNum.setText(topic.getImageSize() + "图");
		} else {
			holder.imageNum.setVisibility(View.GONE);
		}

		setReplyClick(mContext, holder.reply, onReplyPostClickListener, position, topic.getTopicId(),
				topic.getCreatAt(), nickname);
		return convertView;
	}

	/** 回帖按钮: 账号要求绑定手机时先去绑定, 否则通知监听并打开回帖页 (论坛页和社区首页共用). */
	static void setReplyClick(final Context context, View reply,
			final PostReplyActivity.OnReplyPostClickListener listener, final int position, final long topicId,
			final long createAt, final String nickname) {
		// Each bind replaces the listener, so a tap on a recycled row always uses the topic bound
		// last.
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Account account = AccountUtils.getLoginAccount(context);
				// The bind screen opens, and no reply starts, only when the account flags reply
				// locking and has no phone number stored; context must be an Activity for both
				// jumps.
				if (account.isReplyPostBindLock() && TextUtils.isEmpty(account.getBindPhoneNum())) {
					IntentUtils.startActivity((Activity) context, BindPhoneActivity.class, null);
					return;
				}
				// The listener hears the tap first, with the row position, and may be null when
				// none was set.
				if (listener != null) {
					listener.onclick(position);
				}
				// Opens the reply screen as a post reply to topicId, passing the topic's createAt
				// and nickname and the message draft type.
				JumpUtil.jump2ReplyActivity((Activity) context, DynamicReplyActivity.SEND_TYPE.REPLY_POST, 0L,
						topicId, 0L, createAt, nickname, DynamicReplyActivity.BBS_POST_LIST,
						DynamicReplyActivity.DraftType.MESSAGE);
			}
		});
	}

	/** Hides the view when the text is empty or only spaces (also the ideographic U+3000). */
	static void setText(TextView view, String text) {
		// Example: a text of three U+3000 characters becomes three plain spaces, trims to empty
		// and hides the view; null hides it too.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace('\u3000', ' ').trim())) {
			view.setVisibility(View.GONE);
		} else {
			// Visibility is restored because a recycled view may have been hidden by an earlier
			// blank text.
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	/** Row views of adapter_circle_subject_list_layout, shared with ClubCircleHomeListAdapter. */
	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView forumName;
		TextView title;
		TextView content;
		ImageView pick;
		LinearLayout imageLayout;
		ImageView[] images;
		TextView imageNum;
		TextView time;
		TextView praise;
		TextView reply;

		ViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.iv_author_avatar);
			name = (TextView) view.findViewById(R.id.tv_name);
			forumName = (TextView) view.findViewById(R.id.tv_forum_name);
			title = (TextView) view.findViewById(R.id.tv_title);
			content = (TextView) view.findViewById(R.id.tv_content);
			pick = (ImageView) view.findViewById(R.id.iv_tag);
			imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
			// Three image slots in row order; both adapters loop over this array's length, so
			// adding a slot here changes how many images show.
			images = new ImageView[] { (ImageView) view.findViewById(R.id.ivone),
					(ImageView) view.findViewById(R.id.ivtwo), (ImageView) view.findViewById(R.id.ivthree) };
			imageNum = (TextView) view.findViewById(R.id.tv_image_num);
			time = (TextView) view.findViewById(R.id.circle_subject_item_timestamp);
			praise = (TextView) view.findViewById(R.id.circle_subject_item_favournum);
			reply = (TextView) view.findViewById(R.id.circle_subject_item_feedbacknum);
		}
	}
}
