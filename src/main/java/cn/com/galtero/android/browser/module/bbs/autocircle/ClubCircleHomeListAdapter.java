/*
 * Binds TopicDetailItem rows of the community home feed into the same row layout and ViewHolder as
 * ClubCircleTopicListAdapter. It reuses that class's static setText and setReplyClick, so both
 * lists hide blank text and check the reply rule the same way. Unlike the forum topic list, the
 * forum name is shown here and opens that forum when tapped.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.TopicDetailItem;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

/**
 * 社区首页 (CircleFragment) 的最新主题列表: 每行一个主题, 带所在论坛名 (点击进入该论坛),
 * 作者, 标题, 内容, 最多三张图, 时间, 赞数和回复数.
 */
public class ClubCircleHomeListAdapter extends BaseDataAdapter<TopicDetailItem> {

	private PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener;

	public ClubCircleHomeListAdapter(Context context) {
		super(context);
	}

	public void setOnReplyPostClickListener(PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener) {
		this.onReplyPostClickListener = onReplyPostClickListener;
	}

	/** Shows the given list (the same list object, later pages are appended to it). */
	public void setData(List<TopicDetailItem> datas) {
		resetData(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClubCircleTopicListAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_circle_subject_list_layout, null);
			holder = new ClubCircleTopicListAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClubCircleTopicListAdapter.ViewHolder) convertView.getTag();
		}
		final TopicDetailItem topic = getData(position);
		if (topic == null) {
			return convertView;
		}
		TopicDetailItem.AuthorEntity author = topic.getAuthor();
		// Falls back to the topic's own nickname when no author object is present; the same name
		// is later handed to the reply screen.
		final String nickname = author != null ? author.getNickname() : topic.getNickName();
		holder.name.setText(nickname);
		ImageLoader.load(author != null ? author.getUserface() : null, holder.avatar,
				R.drawable.app_member_avatar_default_rectangle, -1, null);
		// Visibility is set on both branches because the row may be recycled from a topic with or
		// without a forum.
		if (TextUtils.isEmpty(topic.getForumName())) {
			holder.forumName.setVisibility(View.GONE);
		} else {
			holder.forumName.setVisibility(View.VISIBLE);
			holder.forumName.setText(topic.getForumName());
			holder.forumName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mContext must be an Activity for this cast; the numeric fid is turned into a
					// string by concatenation.
					BbsUITools.startForumActivity((Activity) mContext, "" + topic.getFid(), topic.getForumName());
				}
			});
		}
		// appTitle is shown whenever it is non-empty; title is used otherwise.
		ClubCircleTopicListAdapter.setText(holder.title, TextUtils.isEmpty(topic.getAppTitle()) ? topic.getTitle() : topic.getAppTitle());
		ClubCircleTopicListAdapter.setText(holder.content, topic.getContent());
		holder.pick.setVisibility(topic.isIsPick() ? View.VISIBLE : View.GONE);
		holder.time.setText(TimeUtils.getTimeForClubDyna(topic.getCreateAt()));
		holder.praise.setText(String.valueOf(topic.getPraiseCount()));
		// Praise is marked selected only when getIsPraise is exactly 1.
		holder.praise.setSelected(topic.getIsPraise() == 1);
		holder.reply.setText(String.valueOf(topic.getReplyCount()));

		List<String> images = topic.getImages();
		int size = images == null ? 0 : images.size();
		holder.imageLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		// Three slots at most, so images past the third are not drawn. Example: two images fill
		// slots 1 and 2 and set slot 3 INVISIBLE, which keeps its space; with no images every slot
		// is GONE along with the layout.
		for (int i = 0; i < holder.images.length; i++) {
			if (i < size) {
				holder.images[i].setVisibility(View.VISIBLE);
				ImageLoader.load(images.get(i), holder.images[i], R.drawable.app_grid_thumb_default, -1, null);
			} else {
				holder.images[i].setVisibility(size > 0 ? View.INVISIBLE : View.GONE);
			}
		}
		// 图片多于三张时显示总数
		if (size >= 3 && topic.getImagesSize() > 3) {
			// Example: three images with getImagesSize 7 show "7图"; with getImagesSize 3 the count
			// stays hidden.
			holder.imageNum.setVisibility(View.VISIBLE);
			holder.imageNum.setText(topic.getImagesSize() + "图");
		} else {
			holder.imageNum.setVisibility(View.GONE);
		}

		// position is the adapter index, passed back to the listener before the reply screen
		// opens.
		ClubCircleTopicListAdapter.setReplyClick(mContext, holder.reply, onReplyPostClickListener, position,
				topic.getTopicId(), topic.getCreateAt(), nickname);
		return convertView;
	}
}
