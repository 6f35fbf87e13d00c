/*
 * Builds each row of a list of club activities. It fills a recycled holder with the sign-up
 * status, type badge, cover image, initiator avatar and name, fee, headcount limit, title, place
 * and start–end time. The status text depends first on the member's admin type for the club,
 * looked up through AutoService with the club id of the GalteRo given to the constructor. It then
 * depends on the row's sign status, compared against the current time, the sign-up end time and
 * the activity end time. Rows are read through getData from the BaseDataAdapter base class.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

/**车会活动列表适配器
 */
public class ActiveListviewAdapter extends BaseDataAdapter<ClubActive>{

	/**
	 * Log tag, the simple class name, used by every Logs.i call in getView.
	 */
	private static final String TAG = ActiveListviewAdapter.class.getSimpleName();
	
	/**
	 * Reassigned from each bean in getView before it is read, so no value carries over between
	 * rows in a way the code depends on.
	 */
	private int type = -1;
	
	/**
	 * Millisecond units used to split a remaining time into days, hours, minutes and seconds; each
	 * is the one above times its factor, so _1day is 86,400,000 ms.
	 */
	private static final long _1s =1000;
	private static final long _1min =_1s*60;
	private static final long _1h =_1min*60;
	private static final long _1day =_1h*24;
	
	/**
	 * Club whose activities are listed; its club id drives the admin-type lookup for every row.
	 */
	private GalteRo mClub;
	/**
	 * Refreshed from mClub each time a row with data is bound, not in the constructor.
	 */
	private long mClubId;//汽车会社 社团id
	/**
	 * Only keeps the club reference; mClubId is filled later, per bound row.
	 */
	public ActiveListviewAdapter(Context context ,GalteRo club) {
		super(context);
		this.mClub = club;
	}

	/**
	 * Reuses convertView when given, otherwise inflates the item layout and caches its ten child
	 * views in a Holder stored as the view tag. Because views are recycled, any view not set on a
	 * given path keeps the previous row's content, e.g. activeTimeTV when no status branch
	 * matches.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_activelistview_item_layout, null);
			holder.activeTypeTV = (TextView) convertView.findViewById(R.id.active_type_tv);
			holder.activeTimeTV = (TextView) convertView.findViewById(R.id.active_time);
			holder.activeItemImageIV = (ImageView) convertView.findViewById(R.id.active_item_image);
			holder.activeUsernameTV = (TextView) convertView.findViewById(R.id.active_username_tv);
			holder.activeItemContentTV = (TextView) convertView.findViewById(R.id.active_item_content_tv);
			holder.clubInfonewsLogoIV = (ImageView) convertView.findViewById(R.id.club_infonews_logoiv);
			holder.addressItemActiveTV = (TextView) convertView.findViewById(R.id.address_item_active);
			holder.deadlineItemActiveTV = (TextView) convertView.findViewById(R.id.deadline_item_active);
			holder.spendItemActiveTV = (TextView) convertView.findViewById(R.id.spend_item_active);
			holder.joinNumberTag = (TextView) convertView.findViewById(R.id.join_number_tag);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// A null bean leaves the recycled view untouched and returns it as is.
		ClubActive bean = getData(position);
		Logs.i(TAG, "bean = = "+bean);
		if (null != bean) {
			int SignStatus = bean.getSignStatus();
			Logs.i(TAG, "SignStatus = = "+SignStatus);
			Logs.i(TAG, "adminType = = "+mClub.getAdminType());
			mClubId = mClub.getClubId();
			Logs.i(TAG, "mClubId =  ="+mClubId);
			Logs.i(TAG, "ClubadminType = "+AutoService.getAdminType(mClubId));
			
			// Members (admin type 0, 1 or 2) get a status worked out from their sign status and
			// the clock; getAdminType is called again for each comparison with the same id.
			if (AutoService.getAdminType(mClubId) == 0|| AutoService.getAdminType(mClubId) == 1 || AutoService.getAdminType(mClubId) == 2) {//0: 社长  1:管理员 2：普通会员
				// Signed up: before the sign-up deadline, or between deadline and end, the row
				// shows the joined label; after the end, the over label. A time of 0 or less
				// counts as unset and skips the comparison that uses it.
				if (SignStatus == 1) {//已报名--------
					Logs.i(TAG, "已报名-------");
					long nowtime = System.currentTimeMillis();
					// E.g. with the sign-up end one hour ahead this branch wins and shows the
					// joined text, even though the later branch would show the same text.
					if( bean.getSignUpEndTime()>0&&nowtime < bean.getSignUpEndTime()){//已参加
						String joined = mContext.getResources().getString(R.string.has_joined_txt);
						holder.activeTimeTV.setText(" "+joined);
					}else if(bean.getEndTime()>0 && nowtime > bean.getEndTime()){//活动结束
						String endactive = mContext.getResources().getString(R.string.active_over_txt);
						holder.activeTimeTV.setText(" "+endactive);
					}else if(bean.getEndTime()>0 && bean.getSignUpEndTime()>0 && bean.getEndTime()>nowtime && nowtime > bean.getSignUpEndTime()){//那两个时间之间 已报名状态
						String joined = mContext.getResources().getString(R.string.has_joined_txt);
						holder.activeTimeTV.setText(" "+joined);
					}
				}else if (SignStatus == 2) {//未报名
					Logs.i(TAG, "未报名-------");
					long time = 0;
					long nowtime = System.currentTimeMillis();
					if(bean.getSignUpEndTime()>0 &&nowtime < bean.getSignUpEndTime()){//当前时间小于报名截至时间
						Logs.i(TAG, "time222 +=="+nowtime+",signUpEndTime === "+bean.getSignUpEndTime() );
						// Already positive here since nowtime is below the deadline, so Math.abs
						// leaves it unchanged.
						time = bean.getSignUpEndTime() - nowtime;
						time = Math.abs(time);
					}else if(bean.getEndTime()>0 && bean.getSignUpEndTime()>0 && bean.getEndTime()>nowtime && nowtime > bean.getSignUpEndTime()){//报名结束 活动未结束
						Logs.i(TAG, "time333 +=="+nowtime+",signUpEndTime === "+bean.getSignUpEndTime() );
						String endActive = mContext.getResources().getString(R.string.sign_up_txt);
						holder.activeTimeTV.setText(" "+endActive);
					}else if(bean.getEndTime() >0&& nowtime > bean.getEndTime()){//活动结束
						Logs.i(TAG, "time444 +=="+nowtime+",signUpEndTime === "+bean.getSignUpEndTime() );
						String endActive = mContext.getResources().getString(R.string.active_over_txt);
						holder.activeTimeTV.setText(" "+endActive);
					}
					
					// time 为 0 时各单位均为 0，不显示剩余时间
					int day = Integer.valueOf((int) (time/_1day));//天
					long _1day_tmp = time-(day*_1day);
					
					// Hours come from the remainder after whole days, so with 5 hours in
					// _1day_tmp, hours is 5.
					int hours = Integer.valueOf((int)(_1day_tmp /_1h));//小时
					long _1h_tmp = _1day_tmp - (_1day_tmp /_1h) ;
					
					int min = Integer.valueOf((int)(_1h_tmp/_1min));//分钟
					long _1min_tmp = _1h_tmp - (_1h_tmp /_1min);
					
					int second = Integer.valueOf((int) (_1min_tmp /_1s));//秒
					
					// Picks one label with the overtime suffix: days and/or hours when either is
					// non-zero, otherwise minutes, otherwise seconds; with day 2 and hours 5 the
					// text starts 2天5小时.
					if (day == 0 && hours !=0) {
						String times = hours+"小时"+mContext.getResources().getString(R.string.regist_overtime_txt);
						holder.activeTimeTV.setText(times);
					}
					else if (hours == 0 && day !=0) {
						String times = day+"天"+mContext.getResources().getString(R.string.regist_overtime_txt);
						holder.activeTimeTV.setText(times);
					}
					else if(day !=0 && hours != 0){//天+小时-----
						String times = day+"天"+hours+"小时"+mContext.getResources().getString(R.string.regist_overtime_txt);
						holder.activeTimeTV.setText(times);
					}else if (day == 0 && hours == 0 && min !=0) {//分钟
						String times = min +"分钟"+mContext.getResources().getString(R.string.regist_overtime_txt);
						holder.activeTimeTV.setText(times);
					}else if(day == 0 && hours == 0 && min ==0 && second !=0){//秒
						String times = second +"秒"+mContext.getResources().getString(R.string.regist_overtime_txt);
						holder.activeTimeTV.setText(times);
					}
				}else if(SignStatus == 0){//审核中---------
					Logs.i(TAG, "adminType = = "+mClub.getAdminType());
					Logs.i(TAG, "审核中--------");
					long nowtime = System.currentTimeMillis();
					if( bean.getSignUpEndTime()>0&&nowtime <= bean.getSignUpEndTime()){//当前时间在报名截至时间之内  审核中
						String check = mContext.getResources().getString(R.string.join_check_txt);
						holder.activeTimeTV.setText(" "+check);
					}else if(bean.getSignUpEndTime()>0 && nowtime > bean.getSignUpEndTime()  && nowtime< bean.getEndTime()){//已报名截至 活动未结束
						String check = mContext.getResources().getString(R.string.sign_up_txt);
						holder.activeTimeTV.setText(" "+check);
					}else if(bean.getEndTime()>0 && nowtime > bean.getEndTime()){//活动已结束
						String check = mContext.getResources().getString(R.string.active_over_txt);
						holder.activeTimeTV.setText(" "+check);
					}
				}
			}else if(AutoService.getAdminType(mClubId) == -3 || AutoService.getAdminType(mClubId) == -2||AutoService.getAdminType(mClubId) == -1||AutoService.getAdminType(mClubId) == -10000){//-3：拒绝 -2：审核中 -1：邀请 -10000:未关联
				String statusMsg = bean.getStatusDesc();
				Logs.i(TAG, "statusMsg = = "+statusMsg);
				holder.activeTimeTV.setText(" "+statusMsg);
			}
			
			// Types 1, 2 and 3 show a badge with matching text and background; any other type
			// hides the badge.
			type = bean.getActiveType();
			Logs.i(TAG, "type =  ="+type);
			if (type == 1 || type == 2 || type ==3) {
				switch (type) {
				case 1:
					holder.activeTypeTV.setVisibility(View.VISIBLE);
					String meeting = mContext.getResources().getString(R.string.meeting_txt);
					holder.activeTypeTV.setText(meeting);
					holder.activeTypeTV.setBackgroundResource(R.drawable.active_list_meeting_bg);
					break;
				case 2:
					holder.activeTypeTV.setVisibility(View.VISIBLE);
					String driving = mContext.getResources().getString(R.string.active_driving_ravel_txt);
					holder.activeTypeTV.setText(driving);
					holder.activeTypeTV.setBackgroundResource(R.drawable.actvie_list_driving_bg);
					break;
				case 3:
					holder.activeTypeTV.setVisibility(View.VISIBLE);
					String online = mContext.getResources().getString(R.string.online_txt);
					holder.activeTypeTV.setText(online);
					holder.activeTypeTV.setBackgroundResource(R.drawable.active_list_online_bg);
					break;
				default:
					holder.activeTypeTV.setVisibility(View.GONE);
					break;
				}
			}else if(type != 1 || type != 2 || type != 3) {
				Logs.i(TAG, "type = = ="+type);
				holder.activeTypeTV.setVisibility(View.GONE);
			}
			
			// Image fills the screen width at 3:2, so a 1080 px screen gives a height of 720 px.
			// With a null url the view keeps whatever the recycled row last held.
			if (null != bean.getImgUrl() ) {
				int width = Env.screenWidth;
				int height = width * 2/3;
				ViewGroup.LayoutParams lp = holder.activeItemImageIV.getLayoutParams();
				lp.height = height;
				lp.width = width;
				holder.activeItemImageIV.setLayoutParams(lp);
				ImageLoader.load(bean.getImgUrl(), holder.activeItemImageIV, R.drawable.app_focus_defult, -1, null);
			}
			
			// The avatar url is built from the creator id through AccountUtils;
			// getCreateByAvatarUrl only decides whether to load it.
			if (null != bean.getCreateBy() && null != bean.getCreateByAvatarUrl()) {
				ImageLoader.load(""+AccountUtils.pieceAvatarUrl(bean.getCreateBy()) , holder.clubInfonewsLogoIV , 
						R.drawable.app_member_avatar_default_rectangle ,-1, null);
			}
			if (TextUtils.isEmpty(bean.getNickname())) {
				String nickname = mContext.getResources().getString(R.string.active_initiator_txt);
				holder.activeUsernameTV.setText(nickname);
			}else {
				holder.activeUsernameTV.setText(bean.getNickname());
			}
			// A money string of exactly "0" shows the free label; anything else gets 元 appended,
			// e.g. "50" becomes 50元.
			if (!bean.getMoney().equals("0")) {
				holder.spendItemActiveTV.setText(bean.getMoney()+"元");
			}else {
				String money = mContext.getResources().getString(R.string.free_txt);
				holder.spendItemActiveTV.setText(money);
			}
			
			// An empty or missing limit is shown as 0.
			if (!TextUtils.isEmpty(bean.getActiveLimitCount())) {
				holder.joinNumberTag.setText(bean.getActiveLimitCount());
			}else 
				{
					String joinNumber = "0";
					holder.joinNumberTag.setText(joinNumber);
			}
			// A missing title falls back to a placeholder string.
			if (TextUtils.isEmpty(bean.getTitle())) {
				String title = mContext.getResources().getString(R.string.active_name_txt);
				holder.activeItemContentTV.setText(title);
			}else {
				holder.activeItemContentTV.setText(bean.getTitle());
			}
			
			// A missing place falls back to a placeholder string.
			if (TextUtils.isEmpty(bean.getActivityPlace())) {
				String  address = mContext.getResources().getString(R.string.has_no_rank_txt);
				holder.addressItemActiveTV.setText(address+"");
			}else {
				holder.addressItemActiveTV.setText(bean.getActivityPlace());
			}
			
			
			// The start and end are joined by the to label only when TimeUtils formats both
			// stamps; if either gives null, the deadline label is shown instead. Each stamp is
			// formatted twice.
			if (TimeUtils.getTimeFromStamp(bean.getStartTime()) != null && 
					TimeUtils.getTimeFromStamp(bean.getEndTime()) != null
					) {
				String durationTime=TimeUtils.getTimeFromStamp(bean.getStartTime())+" "+
									mContext.getResources().getString(R.string.to_txt)+ " "+TimeUtils.getTimeFromStamp(bean.getEndTime());
				holder.deadlineItemActiveTV.setText ( ""+durationTime);
			}else {
				String deadline = mContext.getResources().getString(R.string.active_deadline_txt);
				holder.deadlineItemActiveTV.setText("" +deadline);
			}
			
			
		}
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and reused through the view tag.
	 */
	class Holder{
		ImageView clubInfonewsLogoIV;//发起人头像
		TextView activeUsernameTV;//活动发起人(用户名)
		TextView deadlineItemActiveTV;//活动起止时间
		TextView spendItemActiveTV;//活动费用
		TextView addressItemActiveTV;//活动地点
		ImageView activeItemImageIV;//活动图片
		TextView activeTimeTV;//活动报名状态（是否已结束--）
		TextView joinNumberTag;//活动人数限制
		TextView activeItemContentTV;//活动标题
		TextView activeTypeTV;//活动类型
	}
}
