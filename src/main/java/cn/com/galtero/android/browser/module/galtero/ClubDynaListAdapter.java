/*
 * Binds club posts and dynamics (ClubNews) to recycled rows: author, location, summary, time, like
 * and reply counts, and up to nine images. A tap in a row leads to the author's home page, to the
 * club or forum, to the reply screen or to the full-size image viewer. The like icon instead
 * toggles the like, updates the item, saves it through InfoDynaDBManager and rebinds the list. The
 * more button opens a bottom dialog whose choices are only passed to MoreButtonOnclickCallback as
 * a SetOrDelDynaEvent; this adapter never pins or deletes anything itself.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.event.SetOrDelDynaEvent;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友会动态列表（我的车友会 fromType 1、车友会主页 fromType 2、同城 fromType 3）。
 * 管理员（adminType 1、2）可置顶、删除，作者可删除自己的动态；更多按钮只在设置了
 * MoreButtonOnclickCallback 时出现，确认与请求由宿主完成（SetOrDelDynaEvent：action 0 置顶、
 * 1 取消置顶、2 删除，fromType 0 表示来自动态列表）。
 */
public class ClubDynaListAdapter extends BaseDataAdapter<ClubNews> {
	private static final String TAG = ClubDynaListAdapter.class.getSimpleName();

	public interface MoreButtonOnclickCallback {
		void onClickItem(SetOrDelDynaEvent event);
	}

	/**
	 * Views of one row, found once and kept in the row's tag. imageViews holds the nine image
	 * slots in grid order, three per row.
	 */
	class Holder {
		ImageView avatarIV;
		TextView authorTV;
		TextView postLocationTV;
		TextView postSummaryTV;
		ImageView moreIV;
		TextView timeStampTV;
		ScaleAnimationImageView supportIV;
		TextView supportNumTV;
		TextView feedBackNumTV;
		LinearLayout picContainer;
		LinearLayout picSecondRow;
		LinearLayout picThirdRow;
		ImageView[] imageViews;
	}

	/**
	 * Passed unchanged to jump2DynaReplyActivity from reply.
	 */
	private DynamicReplyActivity.DraftType draftType;
	/**
	 * Chooses what the location line shows and where a tap on it leads. 3 means the club name and
	 * club page, while any other value means the forum name and forum list.
	 */
	private int fromType;
	private SmileyParser mSmileyParser;
	private Drawable favourDrawable;
	private Drawable noFavourDrawable;
	private Drawable pickDrawable;
	private Drawable recommendDrawable;
	private MoreButtonOnclickCallback moreButtonListener;
	private PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener;

	public ClubDynaListAdapter(Context context, List<ClubNews> datas,
			DynamicReplyActivity.DraftType draftType, int fromType) {
		super(context, datas);
		this.draftType = draftType;
		this.fromType = fromType;
		mSmileyParser = new SmileyParser(context);
		favourDrawable = context.getResources().getDrawable(R.drawable.ic_favour_s_b);
		noFavourDrawable = context.getResources().getDrawable(R.drawable.ic_favour_s_w);
		pickDrawable = context.getResources().getDrawable(R.drawable.ic_jing);
		// ImageSpan draws a drawable within its bounds, and a drawable starts with empty bounds,
		// so the badges get explicit bounds here or they would not show.
		pickDrawable.setBounds(0, 0, pickDrawable.getIntrinsicWidth(), pickDrawable.getIntrinsicHeight());
		recommendDrawable = context.getResources().getDrawable(R.drawable.ic_recommend);
		recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(),
				recommendDrawable.getIntrinsicHeight());
	}

	public void setMoreButtonListener(MoreButtonOnclickCallback moreButtonListener) {
		this.moreButtonListener = moreButtonListener;
	}

	public void setOnReplyPostClickListener(PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener) {
		this.onReplyPostClickListener = onReplyPostClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_dynamic_item_normal_layout, parent, false);
			holder = new Holder();
			holder.avatarIV = (ImageView) convertView.findViewById(R.id.club_infonews_item_avatar_iv);
			holder.authorTV = (TextView) convertView.findViewById(R.id.club_infonews_item_post_author);
			holder.postLocationTV = (TextView) convertView.findViewById(R.id.club_infonews_item_post_location);
			holder.postSummaryTV = (TextView) convertView.findViewById(R.id.club_infonews_item_post_summary);
			holder.moreIV = (ImageView) convertView.findViewById(R.id.club_infonews_item_more_iv);
			holder.timeStampTV = (TextView) convertView.findViewById(R.id.club_infonews_item_timestamp);
			holder.supportIV = (ScaleAnimationImageView) convertView.findViewById(R.id.club_infonews_item_favour);
			holder.supportNumTV = (TextView) convertView.findViewById(R.id.club_infonews_item_favournum);
			holder.feedBackNumTV = (TextView) convertView.findViewById(R.id.club_infonews_item_feedbacknum);
			holder.picContainer = (LinearLayout) convertView.findViewById(R.id.club_infonews_right_posts_imgs);
			holder.picSecondRow = (LinearLayout) convertView.findViewById(R.id.club_infonews_item_image_row2);
			holder.picThirdRow = (LinearLayout) convertView.findViewById(R.id.club_infonews_item_image_row3);
			int[] ids = { R.id.club_infonews_item_img1, R.id.club_infonews_item_img2, R.id.club_infonews_item_img3,
					R.id.club_infonews_item_img4, R.id.club_infonews_item_img5, R.id.club_infonews_item_img6,
					R.id.club_infonews_item_img7, R.id.club_infonews_item_img8, R.id.club_infonews_item_img9 };
			holder.imageViews = new ImageView[ids.length];
			for (int i = 0; i < ids.length; i++) {
				holder.imageViews[i] = (ImageView) convertView.findViewById(ids[i]);
			}
			// The like drawables and list mode are set only when a row is created, since they are
			// the same for every item.
			holder.supportIV.setDefaultChangeddrawale(favourDrawable);
			holder.supportIV.setDefaultDrawable(noFavourDrawable);
			holder.supportIV.setForList(true);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ClubNews news = getData(position);
		// A null item returns the row without binding anything.
		if (news == null) {
			return convertView;
		}
		// The avatar URL's 50x50 size segment is replaced with 100x100.
		ImageLoader.load(news.getAuthorAvatar().replace("50x50", "100x100"), holder.avatarIV,
				R.drawable.app_member_avatar_default_rectangle, -1, null);
		holder.authorTV.setText(TextUtils.isEmpty(news.getNickName()) ? news.getAuthorName() : news.getNickName());
		// 同城动态来自不同车友会，显示车友会名；其余显示帖子所在论坛
		holder.postLocationTV.setText(fromType == 3 ? news.getClubName() : news.getForumName());
		holder.postSummaryTV.setVisibility(View.VISIBLE);
		if (news.isPost()) {
			String title = mSmileyParser.replace(HTMLSpirit.ReplaceSpecialchar(news.getTitle())).toString();
			// Recommend takes precedence over pick, and an item with neither gets no badge.
			Drawable badge = news.isRecommend() ? recommendDrawable : news.isPick() ? pickDrawable : null;
			if (badge != null) {
				// Two placeholder characters are put in front of the title and covered by the
				// ImageSpan over range 0 to 2, so the badge takes their place and the title
				// follows it.
				SpannableString spannable = new SpannableString("##" + title);
				spannable.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE), 0, 2,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.postSummaryTV.setText(spannable);
			} else {
				holder.postSummaryTV.setText(title);
			}
			// Post titles are limited to two lines. Plain dynamics show up to twenty lines of
			// content with HTML removed, and a row with neither has its summary hidden.
			holder.postSummaryTV.setMaxLines(2);
		} else if (!TextUtils.isEmpty(news.getContent())) {
			holder.postSummaryTV.setMaxLines(20);
			holder.postSummaryTV.setText(mSmileyParser.replace(Html.fromHtml(news.getContent()).toString()));
		} else {
			holder.postSummaryTV.setVisibility(View.GONE);
		}
		holder.timeStampTV.setText(TimeUtils.getTimeForClubDyna(news.getPubTime()));
		// The string resource holds an xxx placeholder that is replaced by the count, so 12
		// replies show the text with 12 in it. A count of zero shows the plain reply label.
		holder.feedBackNumTV.setText(news.getReplyCount() > 0 ? mContext.getString(R.string.feedback_num_txt)
				.replace("xxx", news.getReplyCount() + "") : "回复");
		holder.supportNumTV.setText(news.getSupportNum() > 0 ? news.getSupportNum() + "" : "赞");
		holder.supportIV.setCollectState(news.isHasSupport());
		showImages(holder, news.getImagesList());

		// Listeners are set on every bind because rows are recycled. Each one captures this bind's
		// position and item.
		holder.supportIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSupport((ScaleAnimationImageView) v, news);
			}
		});
		final ScaleAnimationImageView supportIV = holder.supportIV;
		holder.supportNumTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the count works like tapping the icon and goes through the same
				// toggleSupport.
				supportIV.performClick();
			}
		});
		holder.feedBackNumTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply(position, news);
			}
		});
		OnClickListener toAuthor = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof Activity) {
					JumpUtil.jump2OthersHome((Activity) mContext, news.getAuthorId() + "");
				}
			}
		};
		holder.avatarIV.setOnClickListener(toAuthor);
		holder.authorTV.setOnClickListener(toAuthor);
		holder.postLocationTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(mContext instanceof Activity)) {
					return;
				}
				// Outside the same-city list, a dynamic that is not a post has no target, so the
				// tap does nothing.
				if (fromType == 3) {
					JumpUtil.jump2ClubInfoNewsActivity((Activity) mContext, news.getClubId(), "");
				} else if (news.isPost()) {
					JumpUtil.jump2BBSPostListActivity((Activity) mContext, news.getForumId() + "",
							news.getForumName());
				}
			}
		});

		final boolean isAdmin = isAdmin(news.getClubId());
		// The author check compares the logged-in user id with the author id converted to a
		// string.
		boolean isAuthor = AccountUtils.isLogin(mContext)
				&& AccountUtils.getUserId(mContext).equals(news.getAuthorId() + "");
		// The button appears only when a callback is set and the user is an admin of this item's
		// club or its author. INVISIBLE keeps the button's space in the layout. The listener is
		// cleared so a recycled row cannot keep an earlier item's action.
		if (moreButtonListener != null && (isAdmin || isAuthor)) {
			holder.moreIV.setVisibility(View.VISIBLE);
			holder.moreIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreDialog(position, isAdmin, news.isTop());
				}
			});
		} else {
			holder.moreIV.setVisibility(View.INVISIBLE);
			holder.moreIV.setOnClickListener(null);
		}
		return convertView;
	}

	static boolean isAdmin(long clubId) {
		// The admin type for the club comes from AutoService, and only values 1 and 2 count as
		// admin.
		int adminType = AutoService.getAdminType(clubId);
		return adminType == 1 || adminType == 2;
	}

	private void toggleSupport(ScaleAnimationImageView supportIV, ClubNews news) {
		// Without a login, the login screen opens (when the context is an Activity) and nothing
		// else changes.
		if (!AccountUtils.isLogin(mContext)) {
			if (mContext instanceof Activity) {
				IntentUtils.startLogingActivity((Activity) mContext, null);
			}
			return;
		}
		// The icon flips at once. The request, the count and the stored flag are all based on the
		// state before the flip.
		supportIV.toggle();
		// 点赞前的状态决定操作：1 点赞、2 取消；帖子类型 1，其余 2
		SupportHelper.getInstance(mContext).excuteOpreation(new SupportBean(news.getDynaId(),
				TimeUtils.getTimeFromStamp(news.getPubTime()), news.isPost() ? 1 : 2, news.isHasSupport() ? 2 : 1));
		// For example, 3 likes on an item already liked sends operation 2 and leaves 2 likes. The
		// count never drops below zero.
		if (news.isHasSupport()) {
			news.setSupportNum(Math.max(0, news.getSupportNum() - 1));
		} else {
			news.setSupportNum(news.getSupportNum() + 1);
		}
		news.setHasSupport(!news.isHasSupport());
		// The changed item is written through InfoDynaDBManager, and the list is rebound so the
		// new count and icon state show.
		InfoDynaDBManager.getInstance(mContext).updateDynaInfo(news);
		notifyDataSetChanged();
	}

	private void reply(int position, ClubNews news) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) mContext;
		if (!AccountUtils.isLogin(mContext)) {
			IntentUtils.startLogingActivity(activity, null);
			return;
		}
		// The listener receives the position before the reply screen opens.
		if (onReplyPostClickListener != null) {
			onReplyPostClickListener.onclick(position);
		}
		// 帖子按帖子 id 回复，其余动态按动态 id 回复
		if (news.isPost()) {
			JumpUtil.jump2DynaReplyActivity(activity, DynamicReplyActivity.SEND_TYPE.REPLY_POST, news.getClubId(),
					news.getTopicId(), 0L, news.getPubTime(), news.getNickName(), 1, draftType);
		} else {
			JumpUtil.jump2DynaReplyActivity(activity, DynamicReplyActivity.SEND_TYPE.REPLY_AUTHOR, news.getClubId(),
					news.getDynaId(), 0L, news.getPubTime(), news.getNickName(), 1, draftType);
		}
	}

	private void showMoreDialog(final int position, boolean isAdmin, final boolean isTop) {
		View view = mInflater.inflate(R.layout.dialog_up_or_delete_layout, null);
		// The dialog is full width, aligned to the bottom and has a transparent window background.
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(mContext, view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView upTV = (TextView) view.findViewById(R.id.tv_up);
		TextView deleteTV = (TextView) view.findViewById(R.id.tv_delete);
		TextView cancelTV = (TextView) view.findViewById(R.id.tv_cancel);
		// 只有管理员能置顶
		upTV.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
		// The same button toggles: a pinned item offers unpin (action 1), and any other item
		// offers pin (action 0).
		upTV.setText(isTop ? "取消置顶" : "置顶");
		upTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice closes the dialog before handing the event to the host.
				dialog.dismiss();
				callBack(new SetOrDelDynaEvent(position, isTop ? 1 : 0, 0));
			}
		});
		deleteTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callBack(new SetOrDelDynaEvent(position, 2, 0));
			}
		});
		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void callBack(SetOrDelDynaEvent event) {
		Logs.d(TAG, "more: position " + event.getPosition() + " action " + event.getAction());
		if (moreButtonListener != null) {
			moreButtonListener.onClickItem(event);
		}
	}

	/** 一张到九张图：四张时按两行两列，其余每行三张 */
	private void showImages(Holder holder, List<ImageItem> images) {
		if (images == null || images.isEmpty()) {
			holder.picContainer.setVisibility(View.GONE);
			return;
		}
		holder.picContainer.setVisibility(View.VISIBLE);
		// All image URLs go to the viewer, including any beyond the nine shown, and pos opens the
		// viewer at the tapped image.
		final ArrayList<String> urls = new ArrayList<String>();
		for (ImageItem item : images) {
			urls.add(item.getImageUrl());
		}
		int size = Math.min(images.size(), 9);
		// Four images use slots 0, 1, 3 and 4, which are the first two cells of rows one and two,
		// forming a 2x2 grid.
		int[] slots = size == 4 ? new int[] { 0, 1, 3, 4 } : null;
		// All nine slots are hidden first, so a recycled row does not keep images from a longer
		// list.
		for (int i = 0; i < 9; i++) {
			holder.imageViews[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < size; i++) {
			final int index = i;
			ImageView iv = holder.imageViews[slots != null ? slots[i] : i];
			iv.setVisibility(View.VISIBLE);
			String thumb = images.get(i).getThumbnailUrl();
			// Uses the thumbnail when there is one, otherwise the full image URL.
			ImageLoader.load(TextUtils.isEmpty(thumb) ? images.get(i).getImageUrl() : thumb, iv,
					R.drawable.club_infonews_list_thumb_default, -1, null);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageShowLargerActivity.class);
					intent.putExtra("pos", index);
					intent.putStringArrayListExtra("images", urls);
					mContext.startActivity(intent);
				}
			});
		}
		// The row count is the size divided by three, rounded up: 5 images give (5+2)/3 = 2 rows
		// and 7 give 3. The four-image grid always uses 2 rows.
		int rows = slots != null ? 2 : (size + 2) / 3;
		holder.picSecondRow.setVisibility(rows >= 2 ? View.VISIBLE : View.GONE);
		holder.picThirdRow.setVisibility(rows >= 3 ? View.VISIBLE : View.GONE);
	}
}
