/*
 * Fills each row of an activity's pending-applicant list with avatar, join count, nickname, real
 * name, plate, and accept and reject controls. Only the activity's creator sees accept and reject;
 * that holds when the current user id string equals the creator id. The plate shows for club admin
 * types 1 or 2 from AutoService or the creator, and is also hidden when the applicant has none.
 * The real name is never hidden in this adapter. Taps on accept, reject or the avatar post
 * ActiveJudgeAcceptEvent, ActiveJudgeRejectEvent or ActiveAvatarEvent, each with the position and
 * the item at it. A subscriber on the event bus handles them and makes the actual decision.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.event.ActiveAvatarEvent;
import cn.com.galtero.android.browser.model.event.ActiveJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.ActiveJudgeRejectEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

public class ActiveApplyingAdapter extends BaseDataAdapter<MemberInfo> {
	private static final String TAG = ActiveApplyingAdapter.class.getSimpleName();
	//创建该活动的用户的ID
	private long mCreateBy = -1;
	private ClubActive mActive;
	//用户ID
	private String UserID = "";
	/**
	 * Text form of mCreateBy, compared by string equality with the user id from AccountUtils. For
	 * example, creator 12345 matches only "12345".
	 */
	private String createby = "";

	public ActiveApplyingAdapter(Context mCtx, ClubActive mActive) {
		super(mCtx);
		this.mActive = mActive;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// Views are found once per inflated row and cached in the tag. A recycled row has its
		// avatar cleared so the previous applicant's picture does not show.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_active_joining_list_item, null);
			holder.avatarIV =  (CircularImage) convertView.findViewById(R.id.active_joining_person_avatar);
			holder.joinNum=(TextView) convertView.findViewById(R.id.active_joining_person_number);
			holder.nickname =  (TextView) convertView.findViewById(R.id.active_joinjing_person_nickname_tv);
			holder.realName = (TextView) convertView.findViewById(R.id.active_joinjing_person_name_tv);
			holder.plateNumber = (TextView) convertView.findViewById(R.id.active_joinjing_plate_number_tv);
			holder.auditAgree = (TextView) convertView.findViewById(R.id.active_joining_audit_agree);
			holder.auditReject = (TextView) convertView.findViewById(R.id.active_joining_audit_reject);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.avatarIV.setImageBitmap(null);
		}
		// The creator and current user are read again on every bind, so a login change takes
		// effect as rows rebind.
		mCreateBy = mActive.getCreaterId();
		createby = String.valueOf(mCreateBy);
		UserID = AccountUtils.getUserId((mContext));
		if (mActive != null) {
			// Audit rights depend on being the creator only. Club admins without that id get the
			// controls hidden.
			if (UserID.equals(createby)) {
				Logs.i(TAG, "clubId =@="+mActive.getClubId());
				holder.auditAgree.setVisibility(View.VISIBLE);
				holder.auditReject.setVisibility(View.VISIBLE);
			}else {
				Logs.i(TAG, "clubId =@="+mActive.getClubId());
				holder.auditAgree.setVisibility(View.GONE);
				holder.auditReject.setVisibility(View.GONE);
			}
		}
		if (mActive != null) {
			// The plate follows a wider rule than auditing, since admin types 1 or 2 also see it.
			if (AutoService.getAdminType(mActive.getClubId()) == 1 || AutoService.getAdminType(mActive.getClubId()) == 2 ||UserID.equals(createby)) {
				holder.plateNumber.setVisibility(View.VISIBLE);
			}else {
				holder.plateNumber.setVisibility(View.GONE);
			}
		}
		MemberInfo bean = getData(position);
		if (bean != null) {
			Logs.i(TAG, "bean.getUserId() = ="+bean.getUserId());
			// A user id of 0 skips the avatar load and leaves the image cleared.
			if (bean.getUserId()!=0) {
				String avatarUrl = AccountUtils.pieceAvatarUrl(""+bean.getUserId(), 100, 100);
				ImageLoader.load(avatarUrl, holder.avatarIV,
						R.drawable.app_member_avatar_default_rectangle, -1, null);
			}
			
			// The count is set only when positive; a recycled row otherwise keeps its earlier
			// text.
			if (bean.getJoinNum() > 0)
				 holder.joinNum.setText(bean.getJoinNum()+"人");
			//==============昵称
			if (!TextUtils.isEmpty(bean.getNickName())) {
				// An empty nickname or real name is replaced by a string resource rather than left
				// blank.
				holder.nickname.setText(bean.getNickName());
			}else {
				String nickname = mContext.getResources().getString(R.string.infor_center_modify_nickname);
				holder.nickname.setText(nickname);
				
			}
			//================真实姓名
			if (!TextUtils.isEmpty(bean.getRealName())) {
				holder.realName.setText(bean.getRealName());
			}else {
				String realname = mContext.getResources().getString(R.string.infor_center_modify_name);
				holder.realName.setText(realname);
			}
			//=================车牌
			if (!TextUtils.isEmpty(bean.getLicensePlate())) {
				holder.plateNumber.setText(bean.getLicensePlate());
			}else {
				// An empty plate hides the view even for viewers allowed to see plates.
				holder.plateNumber.setVisibility(View.GONE);
			}
			//=================同意
				String agree = mContext.getResources().getString(R.string.accept_txt);
				// Labels and listeners are set on every bind, even while the controls are hidden
				// for non-creators.
				holder.auditAgree.setText(agree);
				holder.auditAgree.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The adapter does not remove the row itself; the accept subscriber
						// receives the position and the item at tap time.
						BusProvider.getEventBusInstance().post(new ActiveJudgeAcceptEvent(position,getData(position)));
						
					}
				});
			//=================拒绝
				String reject = mContext.getResources().getString(R.string.refuse_txt);
				holder.auditReject.setText(reject);
				holder.auditReject.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Rejection likewise only posts an event, carrying the item looked up when
						// tapped.
						BusProvider.getEventBusInstance().post(new ActiveJudgeRejectEvent(position,getData(position)));
					
					}
				});
				//===================头像点击
				holder.avatarIV
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the same avatar event type as the joined-members list, so one
							// subscriber shape serves both lists.
							BusProvider.getEventBusInstance().post(new ActiveAvatarEvent(position,getData(position)));
						
						}
					});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, including the two audit controls.
	 */
	class Holder {
		CircularImage avatarIV;
		TextView joinNum;
		TextView nickname;
		TextView realName;
		TextView plateNumber;
		TextView auditAgree;
		TextView auditReject;
	}
}
