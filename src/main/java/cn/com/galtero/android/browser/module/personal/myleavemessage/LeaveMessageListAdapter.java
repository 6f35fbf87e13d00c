/*
 * Fills each row of a message list from LeaveMessage beans: the text through the smiley parser,
 * the date split into month and day plus a full time, up to two square thumbnails and a nested
 * reply list. Clicks on a thumbnail or the reply button do not act locally; they post an event
 * carrying the row position on the shared event bus. The type given to the constructor picks which
 * family of events is posted, so the screen owning the list must subscribe to the matching ones.
 * Rows are recycled through a holder kept in the view tag.
 */
package cn.com.galtero.android.browser.module.personal.myleavemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoClubDBManager;
import cn.com.galtero.android.browser.model.event.ClubMessageMinePicEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageMineReplyAutherEvent;
import cn.com.galtero.android.browser.model.event.LeaveMessagePicEvent;
import cn.com.galtero.android.browser.model.event.LeaveMessageReplyEvent;
import cn.com.galtero.android.browser.model.event.OtherLeaveMessagePicEvent;
import cn.com.galtero.android.browser.model.event.OtherLeaveMessageReplyEvent;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeaveMessageListAdapter extends BaseDataAdapter<LeaveMessage> {

	/**
	 * Caches the child views of one row so a recycled view skips the findViewById lookups; one is
	 * built per inflated row and stored as its tag.
	 */
	class ViewHolder {
		TextView textviewTitle;
		TextView textviewMonth;
		TextView textviewDay;
		TextView textviewCreateAt;
		RecyclingImageView img1;
		RecyclingImageView img2;
		FxdListView listviewReply;
		TextView replyBtn;
		LinearLayout imgLayout;
		TextView splitTV;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Replaced on every getView call, so it only refers to the reply adapter of the most recently
	 * bound row.
	 */
	private ReplyListAdapter adapter;
	private static final String TAG = LeaveMessageListAdapter.class
			.getSimpleName();
	//type: 0 表示俱乐部留言版块,1表示我的收藏模块
	private int type = -1;

	/**
	 * The type argument chooses the events posted on clicks: 0, 1 and 2 each map to their own
	 * event classes, and any other value makes the click handlers post nothing; the field's
	 * default of -1 is overwritten here.
	 */
	public LeaveMessageListAdapter(Context context, int type) {
		super(context, true, R.drawable.club_infonews_list_thumb_default);
		this.type = type;
		
	}

	/**
	 * Same as the other constructor but starts with the given data list.
	 */
	public LeaveMessageListAdapter(Context context,
			List<LeaveMessage> datas, int type) {
		super(context, true, R.drawable.club_infonews_list_thumb_default, datas);
		this.type = type;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder filled; otherwise the holder saved in the tag is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.leave_word_list_item, null);

			holder.textviewTitle = (TextView) convertView
					.findViewById(R.id.textview_title);
			holder.textviewMonth = (TextView) convertView
					.findViewById(R.id.leave_item_date_month);
			holder.textviewDay = (TextView) convertView
					.findViewById(R.id.leave_item_date_day);
			holder.textviewCreateAt = (TextView) convertView
					.findViewById(R.id.textview_date);
			holder.replyBtn = (TextView) convertView
					.findViewById(R.id.leave_word_item_reply_btn);

			holder.listviewReply = (FxdListView) convertView
					.findViewById(R.id.listview_reply);
			holder.img1 = (RecyclingImageView) convertView
					.findViewById(R.id.img1);
			holder.img2 = (RecyclingImageView) convertView
					.findViewById(R.id.img2);
			holder.imgLayout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);
			holder.splitTV = (TextView) convertView
					.findViewById(R.id.split_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveMessage bean = getData(position);
		// Binds only when the bean exists and the position lies inside the current list; otherwise
		// the view is returned as it is, which for a recycled row still shows the previous
		// message.
		if (null != bean && null != getDatas() && position < getDatas().size()) {
			LeaveMessageSmileyParser mSmileyParser = new LeaveMessageSmileyParser(
					mContext);
			holder.textviewTitle.setText(mSmileyParser.replace(bean.getTitle()));
			long time = bean.getCreateAt();
			holder.textviewCreateAt.setText(TimeUtils.getTimeWithHour(time));
			String month = TimeUtils.getMonth(time);
			String day = TimeUtils.getDay(time);
			holder.textviewMonth.setText(month);
			holder.textviewDay.setText(day);
			String url = null;
			url = bean.getImage1small();
			// Space left for the thumbnails is the screen width minus 90 dp. If 90 dp come to 270
			// px on a 1080 px screen, this is 810 and each thumbnail below becomes 810 / 3 = 270
			// px square.
			int picsWidth = Env.screenWidth
					- DisplayUtils.convertDIP2PX(mContext, 90);
			Logs.d(TAG, "pic Width = " + picsWidth / 3);
			// Both null and the empty string count as no picture. Visibility is set in both
			// branches because a recycled row may carry the state of an earlier message; when
			// image 1 is missing the whole image row is hidden, image 2 included.
			if (null != url && url.compareTo("") != 0) {
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				if (null != imageLoader) {

					imageLoader.displayImage(url, holder.img1, options);

				}
			} else {
				holder.img1.setVisibility(View.GONE);
				holder.imgLayout.setVisibility(View.GONE);
			}

			// Skipped when the width is zero or negative, in which case the thumbnails keep
			// whatever layout params they had before.
			if (picsWidth > 0) {
				int width = picsWidth / 3;
				Logs.d(TAG, "width = " + picsWidth / 3);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.img1.setLayoutParams(params);
				holder.img2.setLayoutParams(params);
			}
			url = bean.getImage2small();
			if (null != url && url.compareTo("") != 0) {
				holder.img2.setVisibility(View.VISIBLE);
				if (null != imageLoader) {
					imageLoader.displayImage(url, holder.img2, options);
				}
			} else {
				// INVISIBLE rather than GONE keeps the second slot's space, so image 1 keeps its
				// place and size in the row.
				holder.img2.setVisibility(View.INVISIBLE);
			}
			// A null or empty reply list hides the nested list; an adapter is still set on it
			// below, possibly wrapping a null list.
			if (null != bean.getReplayList() && !bean.getReplayList().isEmpty()) {
				holder.listviewReply.setVisibility(View.VISIBLE);
			} else {
				holder.listviewReply.setVisibility(View.GONE);
			}
			adapter = new ReplyListAdapter(mContext, bean.getReplayList());
			holder.listviewReply.setAdapter(adapter);
			
			// Listeners are set anew on every bind so a recycled row reports its current position,
			// not the one it was first built for. The second event argument is 0 for the first
			// image and 1 for the second.
			holder.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if(type == 0){
						BusProvider.getEventBusInstance().post(new LeaveMessagePicEvent(position, 0));
					}else if(type == 1){
						// 通知我的收藏俱乐部留言模块,显示图片1
						BusProvider.getEventBusInstance().post(new ClubMessageMinePicEvent(position, 0));
					}else if(type == 2){
						BusProvider.getEventBusInstance().post(new OtherLeaveMessagePicEvent(position, 0));
					}
					
				}
			});
			holder.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if(type == 0){
						BusProvider.getEventBusInstance().post(new LeaveMessagePicEvent(position, 1));
					}else if(type == 1){
						// 通知我的收藏俱乐部留言模块,显示图片2
						BusProvider.getEventBusInstance().post(new ClubMessageMinePicEvent(position, 1));
					}else if(type == 2){
						BusProvider.getEventBusInstance().post(new OtherLeaveMessagePicEvent(position, 1));
					}
					
				}
			});
			// Reads the bean again at click time through getData(position) to look up the stored
			// admin type of its club; only types 0, 1 and 2 lead to a reply event, and any other
			// value shows a toast instead.
			holder.replyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(android.view.View arg0) {
					int memberType = InfoClubDBManager.getInstance(mContext)
							.getAdminType(getData(position).getClubId());
					if (memberType == 0 || memberType == 1 || memberType == 2) {
						if(type == 0){
							BusProvider.getEventBusInstance().post(new LeaveMessageReplyEvent(position));
						}else if(type == 1){
							BusProvider.getEventBusInstance().post(new ClubMessageMineReplyAutherEvent(position));
						}else if(type == 2){
							BusProvider.getEventBusInstance().post(new OtherLeaveMessageReplyEvent(position));
						}
					}else{
						ToastUtils.show(mContext,
								R.string.message_no_joined_reply_txt);
					}
				}

			});
		}
		return convertView;
	}

}
