/*
 * Binds check-in ranking members to list rows, one member per row in list order, and reuses
 * recycled rows through a ViewHolder kept in the view's tag. Each row shows a zero-padded rank or
 * a medal image, the member's round avatar, check-in totals, nickname, status and VIP mark.
 * Tapping the avatar opens that member's home page. The adapter keeps the list it is given rather
 * than a copy, so the activity can append to that list and call notifyDataSetChanged.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubCheckInListData;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;
import cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder;

import java.util.List;

public class ClubCheckInRankingAdapter extends BaseAdapter{
	private Context context;
	private List<ClubCheckInListData.MemberListEntity> dataList;

	public List<ClubCheckInListData.MemberListEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<ClubCheckInListData.MemberListEntity> dataList) {
		this.dataList = dataList;
	}

	public ClubCheckInRankingAdapter(Context context, List<ClubCheckInListData.MemberListEntity> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any member data does.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null or empty list yields a placeholder exception view instead of a row.
		if (dataList == null || dataList.size() == 0) {
			return new CustomExceptionView(context);
		}
		final ClubCheckInListData.MemberListEntity data = dataList.get(position);
		ViewHolder viewHolder;
		// New rows inflate the item layout and look up their child views once; recycled rows take
		// the cached ViewHolder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.club_check_in_list_item, null);
			viewHolder.rankingIcon = (ImageView) convertView.findViewById(R.id.ranking_icon);
			viewHolder.rankingText = (TextView) convertView.findViewById(R.id.ranking_text);
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);         
			viewHolder.signCount = (TextView) convertView.findViewById(R.id.sign_count);         
			viewHolder.signSerial = (TextView) convertView.findViewById(R.id.sign_serial);         
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);         
			viewHolder.signText = (TextView) convertView.findViewById(R.id.sign_text);         
			viewHolder.signTime = (TextView) convertView.findViewById(R.id.sign_time);         
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);    
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Rank is position plus one, padded to three digits: position 0 gives "001" and position
		// 11 gives "012".
		viewHolder.rankingText.setText(String.format("%03d", (position + 1)));
		// Only rows among the first three whose member has checked in swap the number for the
		// first, second or third place image. A top-three member who has not checked in keeps the
		// plain number.
		if(position < 3 && data.isIsCheckIn()){
			viewHolder.rankingIcon.setVisibility(View.VISIBLE);
			viewHolder.rankingText.setVisibility(View.INVISIBLE);
			switch (position) {
			case 0:
				viewHolder.rankingIcon.setImageResource(R.drawable.check_in_ranking_one);
				break;
			case 1:
				viewHolder.rankingIcon.setImageResource(R.drawable.check_in_ranking_two);
				break;
			case 2:
				viewHolder.rankingIcon.setImageResource(R.drawable.check_in_ranking_three);
				break;
			default:
				break;
			}
		}else{
			viewHolder.rankingIcon.setVisibility(View.INVISIBLE);
			viewHolder.rankingText.setVisibility(View.VISIBLE);
		}
		// 恢复状态
		viewHolder.userIcon.setAlpha(1f);
		viewHolder.userIcon.clearColorFilter();

		final ViewHolder holder = viewHolder;
		// Loads a 100 by 100 avatar built from the user id and cropped to a circle. After a
		// successful load, members who have not checked in get the gray multiply filter and 0.7
		// alpha.
		ImageLoader.load(AccountUtils.pieceAvatarUrl(String.valueOf(data.getUserId()), 100, 100), viewHolder.userIcon,
        		new ImageLoaderConfig.Builder().setRoundedTransformationBuilder(
                        new RoundedTransformationBuilder(context).circle(true)).build(), new ImageLoadingListener() {

            @Override
            public void onSuccess() {
            	if (!data.isIsCheckIn()) {
            		holder.userIcon.setColorFilter(context.getResources().getColor(R.color.club_sign_gray),
            				PorterDuff.Mode.MULTIPLY);
            		holder.userIcon.setAlpha(0.7f);
            	}
            }

            @Override
            public void onError() {
            }
        });
		
		viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids of zero or below open nothing. The context is cast to Activity, so the
				// adapter must be created with an activity.
				if(data.getUserId() > 0){
    				JumpUtil.jump2OthersHome((Activity)context, String.valueOf(data.getUserId()));
    			}
			}
		});
		// Each count line joins a label resource, the number and a unit resource.
		viewHolder.signCount.setText(context.getString(R.string.check_in_sign_count_txt) + data.getTotalCheckin() + context.getString(R.string.check_in_sign_count_per));
		viewHolder.signSerial.setText(context.getString(R.string.check_in_sign_serial_txt) + data.getContinueCheckin() + context.getString(R.string.check_in_sign_serial_per));
		viewHolder.userName.setText(data.getNickname());
		viewHolder.signTime.setText(data.getCheckinAt());
		// Checked-in members show the yes text and color plus their check-in time. Others hide the
		// time with INVISIBLE, so the row keeps its space.
		if(data.isIsCheckIn()){
			viewHolder.signText.setText(R.string.check_in_sign_yes);
			viewHolder.signText.setTextColor(context.getResources().getColor(R.color.club_sign_yes));
			viewHolder.signTime.setVisibility(View.VISIBLE);
		}else{
			viewHolder.signText.setText(R.string.check_in_sign_no);
			viewHolder.signText.setTextColor(context.getResources().getColor(R.color.club_sign_no));
			viewHolder.signTime.setVisibility(View.INVISIBLE);
		}
		// GONE removes the VIP icon's space entirely when the member is not VIP.
		if (data.isIsVip()) {
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that rebinding does not search the layout again.
	 */
	class ViewHolder {
		ImageView rankingIcon;
		TextView rankingText;
		ImageView userIcon;
		TextView  signCount;
		TextView  signSerial;
		TextView  userName;
		TextView  signText;
		TextView  signTime;
		ImageView vipIcon;
	}
}
