/*
 * Binds each LeaveMessage from the base adapter's data to a reusable list row showing the author
 * avatar, name, smiley-parsed title, time, up to two preview pictures and a nested list of
 * replies. getView inflates a row once, caches its views in a Holder kept as the view tag, and on
 * reuse resets the three images to placeholders before loading new URLs through the shared
 * ImageLoader. Taps on the avatar cover, either picture or the reply button post events on the
 * event bus carrying the row position, so the screen that owns the list handles them. Avatar loads
 * use whatever display options setAvatarLoader last set.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubMessageAllPicEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageAllReplyAuthorEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageAvatarEvent;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessage;
import cn.com.galtero.android.browser.module.personal.myleavemessage.ReplyListAdapter;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Club Message List Adapter
 * 
 */
public class ClubMessageListAdapter extends BaseDataAdapter<LeaveMessage> {

	private static final String TAG = ClubMessageListAdapter.class.getSimpleName();
	private ImageLoader imageLoader = null;
	/**
	 * Holds only the reply adapter made by the most recent bind; each row's reply list view keeps
	 * its own adapter.
	 */
	private ReplyListAdapter adapter;
	/**
	 * Stays null until setAvatarLoader runs, and is passed as is to every avatar load.
	 */
	private DisplayImageOptions avatarOptions;

	/**
	 * constructor
	 * 
	 * @param ctx
	 *            context
	 */
	public ClubMessageListAdapter(Context ctx) {
		// Passes the default list thumbnail to the base adapter; the two preview pictures below
		// load with the inherited options, not with avatarOptions.
		super(ctx, true, R.drawable.app_list_thumb_default);
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * 
	 * set AvatarImageView Loader
	 */
	public void setAvatarLoader() {
		// Uses the rectangular default avatar for these options, the same image a recycled row is
		// reset to.
		avatarOptions = ImageLoaderUtils.newOptionInstance(R.drawable.app_member_avatar_default_rectangle);
	}

	/**
	 * Builds or reuses a row, fills it from the item at position, and rebinds every listener so
	 * each click reports the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_clubmessage_all_item_layout, null);
			holder.avatarIV = (RecyclingImageView) convertView.findViewById(R.id.clubmessage_item_avatar_iv);
			holder.avatarCoverTV = (TextView) convertView.findViewById(R.id.clubmessage_item_avatar_cover);
			holder.nameTV = (TextView) convertView.findViewById(R.id.clubmessage_item_name_tv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.clubmessage_item_title_tv);
			holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.clubmessage_item_pics_layout);
			holder.img1IV = (RecyclingImageView) convertView.findViewById(R.id.clubmessage_item_img1_iv);
			holder.img2IV = (RecyclingImageView) convertView.findViewById(R.id.clubmessage_item_img2_iv);
			holder.timeTV = (TextView) convertView.findViewById(R.id.clubmessage_item_date_tv);
			holder.replyBtn = (TextView) convertView.findViewById(R.id.clubmessage_item_reply_btn);
			holder.replyListContair = (LinearLayout) convertView.findViewById(R.id.clubmessage_item_reply_container);
			holder.replyListView = (FxdListView) convertView.findViewById(R.id.clubmessage_item_reply_listview);
			holder.splitTV = (TextView) convertView.findViewById(R.id.clubmessage_item_split_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row still shows the previous item's pictures; resetting them to
			// placeholders keeps old images from showing while the new URLs load, or at all when a
			// URL is empty.
			holder.avatarIV.setImageResource(R.drawable.app_member_avatar_default_rectangle);
			holder.img1IV.setImageResource(R.drawable.club_infonews_list_thumb_default);
			holder.img2IV.setImageResource(R.drawable.club_infonews_list_thumb_default);
		}

		LeaveMessage bean = getData(position);
		if (bean != null) {

			Logs.d(TAG,
					"ReplayList: " + (bean.getReplayList() == null ? 0 : bean.getReplayList().size()));

			// Requests a 100 by 100 avatar; an empty URL skips loading, so the placeholder set
			// above stays.
			String url = bean.getAuthorUrl(100, 100);
			if (!"".equals(url) && imageLoader != null) {
				imageLoader.displayImage(url, holder.avatarIV, avatarOptions);
			}
			Logs.d(TAG, position + ", avatar: " + url);
			String url1 = bean.getImage1small();
			String url2 = bean.getImage2small();
			Logs.d(TAG, position + "   " + url1);
			Logs.d(TAG, position + "   " + url2);

			// The pictures share the screen width minus 100 dp, and each gets a square one third
			// of it: on a 1080 px screen at density 3, 100 dp is 300 px, so each side is 780 / 3 =
			// 260 px. The width check keeps a zero or negative size off the views.
			int picsWidth = Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 100);
			if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
				holder.imgContainer.setVisibility(View.GONE);
			} else {
				holder.imgContainer.setVisibility(View.VISIBLE);

				int width = picsWidth / 3;
				if (width > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
					Logs.d(TAG, "img width = " + width);
					holder.img1IV.setLayoutParams(params);
					holder.img2IV.setLayoutParams(params);
				}

				if (imageLoader != null) {

					if (!TextUtils.isEmpty(url1)) {
						holder.img1IV.setVisibility(View.VISIBLE);
						imageLoader.displayImage(url1, holder.img1IV, options);
					} else {
						// INVISIBLE rather than GONE keeps the empty slot's space, so a lone
						// second picture stays in its own place.
						holder.img1IV.setVisibility(View.INVISIBLE);
					}

					if (!TextUtils.isEmpty(url2)) {
						holder.img2IV.setVisibility(View.VISIBLE);
						imageLoader.displayImage(url2, holder.img2IV, options);
					} else {
						holder.img2IV.setVisibility(View.INVISIBLE);
					}
				}
			}

			holder.nameTV.setText(bean.getUserName());
			LeaveMessageSmileyParser parser = new LeaveMessageSmileyParser(mContext);
			holder.titleTV.setText(parser.replace(bean.getTitle()));
			String timeStr = TimeUtils.getTimeWithHour(bean.getCreateAt());
			holder.timeTV.setText(timeStr);

			// Listeners are replaced on every bind, so the captured final position always belongs
			// to the item now shown.
			holder.avatarCoverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getEventBusInstance().post(new ClubMessageAvatarEvent(position));
				}
			});

			holder.img1IV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getEventBusInstance().post(new ClubMessageAllPicEvent(position, 0));
				}
			});
			holder.img2IV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getEventBusInstance().post(new ClubMessageAllPicEvent(position, 1));
				}
			});

			holder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getEventBusInstance().post(new ClubMessageAllReplyAuthorEvent(position));
				}
			});

			// Visibility is set in both branches because a recycled row may still show a previous
			// item's replies.
			if (bean.getReplayList() == null || bean.getReplayList().isEmpty()) {
				holder.replyListContair.setVisibility(View.GONE);
			} else {
				holder.replyListContair.setVisibility(View.VISIBLE);
				adapter = new ReplyListAdapter(mContext, getData(position).getReplayList());
				holder.replyListView.setAdapter(adapter);
			}
		}

		return convertView;
	}

	/**
	 * holder
	 * 
	 */
	class Holder {
		TextView avatarCoverTV; // 头像覆盖按钮，在头像的上面
		RecyclingImageView avatarIV; // 头像
		TextView nameTV; // 昵称
		TextView titleTV; // 帖子标题
		LinearLayout imgContainer; // 两张预览图
		/**
		 * The two preview pictures; their clicks report picture index 0 and 1.
		 */
		RecyclingImageView img1IV;
		RecyclingImageView img2IV;
		TextView timeTV; // 更新时间的时间显示
		TextView replyBtn;// 回复按钮
		LinearLayout replyListContair;// 回复列表
		FxdListView replyListView;// 回复列表
		TextView splitTV;
	}

}
