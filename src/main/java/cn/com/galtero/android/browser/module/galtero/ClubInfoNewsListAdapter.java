/*
 * Binds a list of club posts and dynamics to list rows. Each row shows the author's avatar and
 * name, the forum, a title or a plain-text body with smileys, the publish time, reply and like
 * counts, and a grid of up to nine thumbnails. getView reuses rows through the Holder stored as
 * the view tag and resets whatever an earlier bind may have changed before filling the row from
 * getData. showImage then sizes the grid cells and loads the images, and setImagesListener wires
 * each cell to a full-screen viewer. A like tap updates the item in memory and in the database and
 * refreshes the list. Avatars load with the options set by setAvatarLoader, which are null until
 * that method is called.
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
import android.view.LayoutInflater;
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
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Items live in mDatas from BaseDataAdapter. The super call passes the thumbnail placeholder, and
 * the `options` used for thumbnail loads in showImage is inherited from the base class because it
 * is not declared here.
 */
public class ClubInfoNewsListAdapter extends BaseDataAdapter<ClubNews> {
	private static final String TAG = ClubInfoNewsListAdapter.class
			.getSimpleName();

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated. The
	 * code treats imageViews as a three-by-three grid: it hides picSecondRow when there are three
	 * images or fewer and picThirdRow when there are six or fewer.
	 */
	class Holder {
		TextView avatarCoverTV;
		ImageView avatarIV;
		TextView authorTV;
		TextView postLocationTV;
		ImageView postTypeIV;
		ImageView postIV;
		TextView postSummaryTV;
		ImageView moreIV;
		TextView timeStampTV;
		ScaleAnimationImageView supportIV;
		TextView supportNumTV;
		TextView feedBackNumTV;
		TextView split1TV;
		ImageView bottomLineIV;

		LinearLayout picContainer;
		ImageView[] imageViews;
		LinearLayout picSecondRow;
		LinearLayout picThirdRow;
	}

	private ImageLoader imageLoader = null;
	private int type = 0;
	private SmileyParser mSmileyParser = null;
	private Drawable favourDrawable = null;
	private Drawable noFavourDrawable = null;

	/**
	 * Passed unchanged to the reply screen when the reply count is tapped.
	 */
	private DynamicReplyActivity.DraftType draftType = null;

	/**
	 * Bounds are set once in the constructor because ImageSpan draws at the drawable's bounds, and
	 * a freshly loaded drawable has empty bounds.
	 */
	private Drawable pickDrawable = null;

	private Drawable recommendDrawable = null;

	/**
	 * Overwritten on each bind with the logged-in user's id and used only to compare against the
	 * row author's id.
	 */
	private String Userid = "";

	/**
	 * Recomputed for every bound row from the row's club id. Values 1 and 2 make the more icon
	 * visible.
	 */
	private int adminType;

	private DisplayImageOptions avatarOptions;

	public ClubInfoNewsListAdapter(Context context, List<ClubNews> catDatas,
			int type, DynamicReplyActivity.DraftType draftType) {
		super(context, true, R.drawable.club_infonews_list_thumb_default,
				catDatas);
		this.type = type;
		mDatas = catDatas;
		this.draftType = draftType;
		mSmileyParser = new SmileyParser(context);
		// Calling size() on catDatas means a null list throws here.
		Logs.d(TAG, "mDatas: " + catDatas.size());
		imageLoader = ImageLoader.getInstance();
		favourDrawable = context.getResources().getDrawable(
				R.drawable.ic_favour_s_b);
		noFavourDrawable = context.getResources().getDrawable(
				R.drawable.ic_favour_s_w);

		pickDrawable = context.getResources().getDrawable(R.drawable.ic_jing);
		pickDrawable.setBounds(0, 0, pickDrawable.getIntrinsicWidth(),
				pickDrawable.getIntrinsicHeight());

		recommendDrawable = context.getResources().getDrawable(
				R.drawable.ic_recommend);
		recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(),
				recommendDrawable.getIntrinsicHeight());
	}

	public void setAvatarLoader() {
		this.avatarOptions = ImageLoaderUtils
				.newOptionInstance(R.drawable.app_member_avatar_default_rectangle);
	}

	@Override
	public void resetData(List<ClubNews> data) {
		mDatas = data;
	}

	@Override
	public ClubNews getData(int position) {
		// Returns null when the list is null or the position is past its end. A negative position
		// still reaches get and throws.
		return mDatas != null && position < mDatas.size() ? mDatas.get(position)
				: null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logs.i(TAG, "getView pos = " + position);
		Holder holder = null;
		// First use of this row: inflate the layout, look up every child once, and store the
		// Holder as the tag for later reuse.
		if (null == convertView) {
			holder = new Holder();
			holder.imageViews = new ImageView[9];
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_club_infonews_item_layout, null);

			holder.avatarIV = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_avatar_iv);
			holder.avatarCoverTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_avatar_cover_tv);
			holder.authorTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_post_author);
			holder.postLocationTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_post_location);
			holder.postTypeIV = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_post_type);
			holder.postIV = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_post);
			holder.postSummaryTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_post_summary);
			holder.moreIV = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_more_iv);

			holder.picContainer = (LinearLayout) convertView
					.findViewById(R.id.club_infonews_right_posts_imgs);
			holder.picSecondRow = (LinearLayout) convertView
					.findViewById(R.id.club_infonews_item_image_row2);
			holder.picThirdRow = (LinearLayout) convertView
					.findViewById(R.id.club_infonews_item_image_row3);
			holder.imageViews[0] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img1);
			holder.imageViews[1] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img2);
			holder.imageViews[2] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img3);
			holder.imageViews[3] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img4);
			holder.imageViews[4] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img5);
			holder.imageViews[5] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img6);
			holder.imageViews[6] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img7);
			holder.imageViews[7] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img8);
			holder.imageViews[8] = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_img9);
			holder.timeStampTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_timestamp);
			holder.supportIV = (ScaleAnimationImageView) convertView
					.findViewById(R.id.club_infonews_item_favour);
			holder.supportIV = (ScaleAnimationImageView) convertView
					.findViewById(R.id.club_infonews_item_favour);
			holder.supportNumTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_favournum);
			holder.feedBackNumTV = (TextView) convertView
					.findViewById(R.id.club_infonews_item_feedbacknum);
			holder.split1TV = (TextView) convertView
					.findViewById(R.id.club_infonews_right_split1);
			holder.bottomLineIV = (ImageView) convertView
					.findViewById(R.id.club_infonews_item_bottom_line);
			// The like icon is given both constructor drawables once; setCollectState on each bind
			// picks which one shows.
			holder.supportIV.setDefaultChangeddrawale(favourDrawable);
			holder.supportIV.setDefaultDrawable(noFavourDrawable);
			holder.supportIV.setForList(true);
			// The grid starts hidden; showImage makes it visible only when the item has images.
			holder.picContainer.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			// Recycled row: undo every visibility change an earlier bind may have made and put the
			// placeholder in all nine cells, so the previous item's pictures do not show while new
			// loads run.
			holder = (Holder) convertView.getTag();
			holder.picContainer.setVisibility(View.GONE);
			holder.picThirdRow.setVisibility(View.VISIBLE);
			holder.picSecondRow.setVisibility(View.VISIBLE);
			holder.postSummaryTV.setVisibility(View.VISIBLE);
			holder.moreIV.setVisibility(View.INVISIBLE);
			holder.imageViews[0]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[1]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[2]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[3]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[4]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[5]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[6]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[7]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.imageViews[8]
					.setImageResource(R.drawable.club_infonews_list_thumb_default);
		}
		// When getData returns null, the row is returned as it was inflated or reset, with no new
		// data or listeners.
		final ClubNews news = getData(position);
		if (news != null) {

			if (imageLoader != null) {
				if (!TextUtils.isEmpty(news.getAuthorAvatar())) {
					Logs.i(TAG, "avatar = " + news.getAuthorAvatar());
					// Asks for a larger avatar by swapping the size token in the URL; for example
					// ".../a_50x50.jpg" becomes ".../a_100x100.jpg". A URL without "50x50" is used
					// as is.
					String tempAvatar = news.getAuthorAvatar().replace("50x50",
							"100x100");
					Logs.i(TAG, "avatar = " + tempAvatar);
					imageLoader.displayImage(tempAvatar, holder.avatarIV,
							avatarOptions);
				} else {
					// Cancelling the pending load keeps a slow request from this recycled view's
					// earlier avatar from overwriting the default image.
					imageLoader.cancelDisplayTask(holder.avatarIV);
					holder.avatarIV
							.setImageResource(R.drawable.app_member_avatar_default_rectangle);
				}
			}
			holder.authorTV.setText(news.getNickName());
			if (news.isVip()) {
				// setCompoundDrawables draws at the drawable's bounds, so the VIP tag gets its
				// minimum size first. The else branch clears the tag so a recycled row does not
				// keep it.
				Drawable vipIconDrawable = mContext.getResources()
						.getDrawable(R.drawable.infor_center_vip_tag);
				vipIconDrawable.setBounds(0, 0,
						vipIconDrawable.getMinimumWidth(),
						vipIconDrawable.getMinimumHeight());
				holder.authorTV.setCompoundDrawables(null, null,
						vipIconDrawable, null);
				holder.authorTV.setCompoundDrawablePadding(mContext
						.getResources().getDimensionPixelOffset(
								R.dimen.margin2));
			} else {
				holder.authorTV.setCompoundDrawables(null, null, null, null);
			}
			holder.postLocationTV.setText(news.getForumName());
			// Types 1 and 4 show the title with optional pick or recommend icons. Every other type
			// shows the HTML content with the post type and post image hidden.
			switch (news.getDynaType()) {
			case 1:
			case 4:
				SpannableString spannableString = null;
				// The two "#" characters are placeholders that the ImageSpan over range [0,2)
				// draws over with an icon. When an item is both picked and recommended, the span
				// set over the prefix is the recommend icon.
				if (news.isPick() && !news.isRecommend()) {
					ImageSpan imageSpan = new ImageSpan(pickDrawable,
							ImageSpan.ALIGN_BASELINE);
					spannableString = new SpannableString(
							"##"
									+ mSmileyParser.replace(HTMLSpirit
											.ReplaceSpecialchar(news.getTitle())));
					spannableString.setSpan(imageSpan, 0, 2,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (news.isRecommend() && !news.isPick()) {
					ImageSpan imageSpan = new ImageSpan(recommendDrawable,
							ImageSpan.ALIGN_BASELINE);
					spannableString = new SpannableString(
							"##"
									+ mSmileyParser.replace(HTMLSpirit
											.ReplaceSpecialchar(news.getTitle())));
					spannableString.setSpan(imageSpan, 0, 2,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (news.isPick() && news.isRecommend()) {
					ImageSpan imageSpan = new ImageSpan(recommendDrawable,
							ImageSpan.ALIGN_BASELINE);
					ImageSpan imageSpan2 = new ImageSpan(pickDrawable,
							ImageSpan.ALIGN_BASELINE);
					spannableString = new SpannableString(
							"##"
									+ mSmileyParser.replace(HTMLSpirit
											.ReplaceSpecialchar(news.getTitle())));
					spannableString.setSpan(imageSpan, 0, 2,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					// An untagged title has no icon prefix, and only this title branch hides
					// postTypeIV.
					holder.postTypeIV.setVisibility(View.GONE);
					spannableString = new SpannableString(mSmileyParser
							.replace(HTMLSpirit.ReplaceSpecialchar(news
									.getTitle())));
				}
				holder.postSummaryTV.setText(spannableString);
				// Titles are limited to two lines, while content in the default branch may run to
				// 20.
				holder.postSummaryTV.setMaxLines(2);
				break;
			default:
				holder.postTypeIV.setVisibility(View.GONE);
				holder.postIV.setVisibility(View.GONE);
				if (news.getContent() != null && !news.getContent().isEmpty()) {
					// Html.fromHtml drops the markup; for example "<b>hi</b><br>x" becomes "hi"
					// and "x" on separate lines before smileys are replaced.
					String tempStr = Html.fromHtml(news.getContent())
							.toString();
					holder.postSummaryTV.setMaxLines(20);
					holder.postSummaryTV.setText(mSmileyParser.replace(tempStr));
				} else {
					// Empty or null content hides the summary; the reuse branch makes it visible
					// again.
					holder.postSummaryTV.setVisibility(View.GONE);
				}
				break;
			}
			String timeStamp = TimeUtils.getTimeWithHour(news.getPubTime());
			holder.timeStampTV.setText(timeStamp);
			// The reply label comes from a string resource with "xxx" replaced by the count; for
			// example, a count of 5 puts "5" where "xxx" stood. A count of zero shows a fixed
			// reply label instead.
			if (news.getReplyCount() != 0) {
				holder.feedBackNumTV.setText(mContext.getString(
						R.string.feedback_num_txt).replace("xxx",
						news.getReplyCount() + ""));
			} else {
				holder.feedBackNumTV.setText("回复");
			}
			List<ImageItem> imagesList = news.getImagesList();
			// Listeners are set for all nine cells from this item's list; showImage then decides
			// which cells are visible.
			setImagesListener(holder.imageViews, imagesList);
			showImage(holder, imagesList);
			// A positive count shows the number; zero or below shows a fixed like label.
			if (news.getSupportNum() > 0) {
				holder.supportNumTV.setText(news.getSupportNum() + "");
			} else {
				holder.supportNumTV.setText("赞");
			}
			// The icon state is re-applied from the item on every bind, so a recycled row shows
			// the current item's like state.
			holder.supportIV.setCollectState(news.isHasSupport());
			Logs.w(TAG, news.getDynaId() + " / HasSupport: "
					+ news.isHasSupport());
			holder.supportIV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A logged-out tap opens login, and only when the context is an Activity;
					// otherwise nothing happens.
					if (!AccountUtils.isLogin(mContext)) {
						if (mContext instanceof Activity) {
							IntentUtils.startLogingActivity((Activity) mContext,
									null);
						}
					} else {
						// The icon toggles at once. The SupportBean's third argument is 1 for a
						// post and 2 otherwise. Its fourth is 2 when the item was already liked,
						// so this tap removes the like, and 1 when it was not. Both the bean and
						// the count change read isHasSupport before it flips, so the flip must
						// stay last.
						ScaleAnimationImageView supportIV = (ScaleAnimationImageView) v;
						supportIV.toggle();
						SupportHelper.getInstance(mContext).excuteOpreation(
								new SupportBean(news.getDynaId(), TimeUtils
										.getTimeFromStamp(news.getPubTime()),
										news.isPost() ? 1 : 2, news
												.isHasSupport() ? 2 : 1));
						// Removing a like never takes the count below zero; for example, a count
						// of 0 that is still marked liked stays 0.
						if (news.isHasSupport()) {
							news.setSupportNum(news.getSupportNum() - 1 >= 0 ? news
									.getSupportNum() - 1 : 0);
						} else {
							news.setSupportNum(news.getSupportNum() + 1);
						}
						news.setHasSupport(news.isHasSupport() ? false : true);
						// The new count and flag are saved to the database, then
						// notifyDataSetChanged rebinds the rows so the count text and icon state
						// are redrawn from the item.
						InfoDynaDBManager.getInstance(mContext).updateDynaInfo(
								news);
						notifyDataSetChanged();
					}
				}
			});
			/************ 判断置顶 和 删除 起始 ************/

			adminType = AutoService.getAdminType(news.getClubId());

			// The more icon shows for club admin types 1 and 2, or for a logged-in user whose id
			// string equals the author id; for example, user "123" matches author 123. INVISIBLE
			// keeps the icon's space in the row.
			if (adminType == 1 || adminType == 2) {
				holder.moreIV.setVisibility(View.VISIBLE);
			} else if (AccountUtils.isLogin(mContext)
					&& !TextUtils.isEmpty(AccountUtils.getUserId(mContext))) {
				Userid = AccountUtils.getUserId(mContext);
				if (Userid.equals(news.getAuthorId() + "")) {
					holder.moreIV.setVisibility(View.VISIBLE);
				} else {
					holder.moreIV.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.moreIV.setVisibility(View.INVISIBLE);
			}

			/************ 判断置顶 和 删除 结束 ************/

			final ScaleAnimationImageView view = holder.supportIV;
			// Tapping the count forwards to the icon's click, so both go through the same login
			// check and toggle.
			holder.supportNumTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					view.performClick();
				}
			});
			// A post is replied to with REPLY_POST and its topic id, anything else with
			// REPLY_AUTHOR and its dynamic id. A logged-out tap opens LoginActivity directly.
			holder.feedBackNumTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {
						if (AccountUtils.isLogin(mContext)) {
							if (news.isPost()){
								JumpUtil.jump2DynaReplyActivity(
										(Activity) mContext,
										DynamicReplyActivity.SEND_TYPE.REPLY_POST, news.getClubId(),
										news.getTopicId(), 0L, news
												.getPubTime(), news
												.getNickName(), 1, draftType);
							}else{
								JumpUtil.jump2DynaReplyActivity(
										(Activity) mContext,
										DynamicReplyActivity.SEND_TYPE.REPLY_AUTHOR, news.getClubId(),
										news.getDynaId(), 0L, news
												.getPubTime(), news
												.getNickName(), 1, draftType);
							}
						} else {
							IntentUtils.startActivity((Activity) mContext,
									LoginActivity.class, null);

						}
					}
				}
			});

			// The avatar and author name both open the author's home page, passing the author id
			// as a string.
			holder.avatarIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {
						JumpUtil.jump2OthersHome((Activity) mContext,
								(news == null ? "" : news.getAuthorId()) + "");
					}
				}
			});

			holder.authorTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {
						JumpUtil.jump2OthersHome((Activity) mContext,
								(news == null ? "" : news.getAuthorId()) + "");
					}
				}
			});

			// Opens the forum's post list, passing the forum id as a string along with the forum
			// name.
			holder.postLocationTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String forumId = (news == null ? "" : news.getForumId())
							+ "";
					String forumName = news == null ? "" : news.getForumName();
					if (mContext instanceof Activity) {
						JumpUtil.jump2BBSPostListActivity((Activity) mContext,
								forumId, forumName);
					}
				}
			});

			// The row position is captured at bind time and passed to the dialog.
			holder.moreIV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showMoredialog(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Builds a bottom sheet: a full-width, wrap-height window aligned to the bottom with a
	 * slide-up animation. The window attributes are changed after DialogUtils creates the dialog.
	 */
	private void showMoredialog(final int position) {
		View logoutView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_up_or_delete_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(mContext,
				logoutView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.pop_anim_bottom_up);
		window.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));

		TextView up2Top_TextView = (TextView) logoutView.findViewById(R.id.tv_up);
		TextView delete_TextView = (TextView) logoutView
				.findViewById(R.id.tv_delete);
		TextView cancel_TextView = (TextView) logoutView
				.findViewById(R.id.tv_cancel);
		// Listeners are attached after show(), which is fine because taps are delivered on the
		// same UI thread only after this method returns.
		dialog.show();

		// The top and delete choices only show a toast with the row position and close the dialog.
		up2Top_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(mContext, "置顶  position=" + position);
				dialog.dismiss();
			}
		});

		delete_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.show(mContext, "删除  position=" + position);
				dialog.dismiss();
			}
		});

		cancel_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * All nine cells get a listener, including hidden ones. The URL list is built once per bind
	 * and shared by every cell's handler, and a tap on a row with no images does nothing.
	 */
	private void setImagesListener(ImageView[] imageViews,
			List<ImageItem> imagesList) {
		final ArrayList<String> tempList = getImageList(imagesList);
		for (int i = 0; i < imageViews.length; i++) {
			final int j = i;
			imageViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (tempList != null && tempList.size() > 0) {
						Intent intent = new Intent(mContext,
								ImageShowLargerActivity.class);
						// In the four-image layout, images sit in cells 0, 1, 3 and 4, so cells 3
						// and above map back one place: cell 3 opens image 2 and cell 4 opens
						// image 3. Other counts use the cell index directly.
						if (tempList.size() == 4 && j >= 3) {
							intent.putExtra("pos", j - 1);
						} else {
							intent.putExtra("pos", j);
						}
						intent.putStringArrayListExtra("images", tempList);
						IntentUtils.startActivity((Activity) mContext, intent);
					}
				}
			});
		}
	}

	/**
	 * Collects the full image URLs, not thumbnails, for the viewer. Returns an empty list, never
	 * null, for null or empty input.
	 */
	private ArrayList<String> getImageList(List<ImageItem> tempList) {
		ArrayList<String> imageList = new ArrayList<String>();
		if (tempList != null && tempList.size() > 0) {
			for (ImageItem item : tempList) {
				imageList.add(item.getImageUrl());
			}
		}
		return imageList;
	}

	/** 处理图片 */
	@SuppressWarnings("deprecation")
	private void showImage(Holder holder, List<ImageItem> imagesList) {
		// Any exception is caught and printed, leaving the row in whatever state it had reached.
		try {
			if (imagesList != null && imagesList.size() > 0) {
				int imagesSize = imagesList.size();
				// Largest side for a single image is two thirds of the screen width minus 87dp.
				// For example, on a 1080px screen at density 3, (1080 - 261) * 2 / 3 = 546. The
				// shorter side is kept at 90px or more.
				int widthHight = (Env.screenWidth - DisplayUtils
						.convertDIP2PX(mContext, 87.0F)) * 2 / 3;
				int minHighWidthOne = 90;
				if (imagesSize == 1) {
					ImageItem image = imagesList.get(0);
					if (image != null) {
						int picsWidth = image.getRealWidth();
						int picsHight = image.getRealHeight();
						if (picsHight > 0 && picsWidth > 0) {
							// Landscape image: a short side under 90 is raised to 90 and the width
							// scaled up, capped at the maximum; for example, 600x60 gives 900,
							// capped to 546x90. Otherwise the width is set to the maximum, so
							// 1200x800 becomes 546x364, and small images are enlarged too.
							if (picsWidth > picsHight) {
								if (picsHight < minHighWidthOne) {
									// 高度小于最小值
									int temp = (picsWidth * minHighWidthOne)
											/ picsHight;
									picsWidth = temp > widthHight ? widthHight
											: temp;
									picsHight = minHighWidthOne;
								} else {
									// 宽度为最大值 && 高度 = 宽度 * 比值
									picsHight = (picsHight * widthHight)
											/ picsWidth;
									picsWidth = widthHight;
								}
							} else {
								// Portrait or square image, the mirror case: 60x300 becomes
								// 90x450, and 800x1200 becomes 364x546.
								if (picsWidth < minHighWidthOne) {
									// 宽度小于最小值
									int temp = (picsHight * minHighWidthOne)
											/ picsWidth;
									picsHight = temp > widthHight ? widthHight
											: temp;
									picsWidth = minHighWidthOne;
								} else {
									// 高度为最大值 && 宽度 = 高度 * 比值
									picsWidth = (picsWidth * widthHight)
											/ picsHight;
									picsHight = widthHight;
								}
							}
						} else {
							// Unknown dimensions fall back to a square of the maximum side.
							picsWidth = widthHight;
							picsHight = widthHight;
						}
						// 裁剪尺寸限制在 90 到 400 之间
						int cropWidth = picsWidth;
						int cropHeigh = picsHight;
						if (picsWidth < 90) {
							cropWidth = 90;
						} else if (picsWidth > 400) {
							cropWidth = 400;
						}
						if (picsHight < 90) {
							cropHeigh = 90;
						} else if (picsHight > 400) {
							cropHeigh = 400;
						}
						// The thumbnail URL built from the full URL and crop size is written back
						// to the item, where the loading loop below reads it. With more than one
						// image, each item's thumbnail URL is used as it already stands.
						String url = "";
						if (image.getQua() > 0) {
							url = StringUtils.pieceDynaSmallUrl(imagesList
									.get(0).getImageUrl(), cropWidth, cropHeigh);
							imagesList.get(0).setThumbnailUrl(url);
						} else {
							url = StringUtils.pieceDynaSmallUrl(imagesList
									.get(0).getImageUrl(), cropWidth, cropHeigh);
							imagesList.get(0).setThumbnailUrl(url);
						}
						Logs.d(TAG, "一张图url：" + url);
						Logs.d(TAG, "一张图source: " + image.getRealWidth()
								+ " / " + image.getRealHeight());
						Logs.d(TAG, "一张图处理后 : " + picsWidth + "/" + picsHight);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								picsWidth, picsHight);
						// Only cell 0 is resized. The loop further down then shows cell 0, loads
						// it, hides cells 1 to 8 and makes the grid visible.
						holder.imageViews[0].setLayoutParams(params);
						holder.picSecondRow.setVisibility(View.GONE);
						holder.picThirdRow.setVisibility(View.GONE);
						holder.picContainer.setVisibility(View.VISIBLE);
					}
				} else {
					// With several images every cell becomes a square a third of the available
					// width; for example, 819 / 3 = 273px. If the width is not positive, the cells
					// keep their previous size.
					int width = Env.screenWidth
							- DisplayUtils.convertDIP2PX(mContext, 87.0F);
					if (width > 0) {
						int unitWidth = width / 3;
						int unitHight = unitWidth;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								unitWidth, unitHight);
						for (int i = 0; i < 9; i++) {
							holder.imageViews[i].setLayoutParams(params);
						}
					}
				}
				// Four images form a two-by-two block from cells 0, 1, 3 and 4. The second row
				// stays visible from the reset, and hiding the third row covers cells 6 to 8.
				if (imagesSize == 4) {
					holder.imageViews[0].setVisibility(View.VISIBLE);
					holder.imageViews[1].setVisibility(View.VISIBLE);
					holder.imageViews[3].setVisibility(View.VISIBLE);
					holder.imageViews[4].setVisibility(View.VISIBLE);
					holder.imageViews[2].setVisibility(View.GONE);
					holder.imageViews[5].setVisibility(View.GONE);
					holder.picThirdRow.setVisibility(View.GONE);
					holder.picContainer.setVisibility(View.VISIBLE);
					if (null != imageLoader) {
						Logs.d(TAG,
								"四张图 url-0: " + imagesList.get(0).getThumbnailUrl());
						Logs.d(TAG,
								"四张图 url-1: " + imagesList.get(1).getThumbnailUrl());
						Logs.d(TAG,
								"四张图 url-2: " + imagesList.get(2).getThumbnailUrl());
						Logs.d(TAG,
								"四张图 url-3: " + imagesList.get(3).getThumbnailUrl());
						imageLoader.displayImage(imagesList.get(0)
								.getThumbnailUrl(), holder.imageViews[0],
								options);
						imageLoader.displayImage(imagesList.get(1)
								.getThumbnailUrl(), holder.imageViews[1],
								options);
						imageLoader.displayImage(imagesList.get(2)
								.getThumbnailUrl(), holder.imageViews[3],
								options);
						imageLoader.displayImage(imagesList.get(3)
								.getThumbnailUrl(), holder.imageViews[4],
								options);
					}

				} else {
					// Each used cell is made visible again, since a four-image bind may have
					// hidden cells 2 and 5.
					for (int i = 0; i < imagesSize; i++) {
						holder.imageViews[i].setVisibility(View.VISIBLE);
						Logs.d(TAG, "九张图 url-" + i + ": "
								+ imagesList.get(i).getThumbnailUrl());
						imageLoader.displayImage(imagesList.get(i)
								.getThumbnailUrl(), holder.imageViews[i],
								options);
					}
					for (int i = imagesSize; i < 9; i++) {
						holder.imageViews[i].setVisibility(View.GONE);
					}
					// Empty rows collapse; for example, five images hide the third row only, and
					// two images hide both lower rows.
					if(imagesSize <= 6){
						holder.picThirdRow.setVisibility(View.GONE);
						if(imagesSize <= 3){
							holder.picSecondRow.setVisibility(View.GONE);
						}
					}
					holder.picContainer.setVisibility(View.VISIBLE);
				}
			} else {
				// No images: the whole grid is hidden.
				holder.picContainer.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
