/*
 * Fills each row of an activity's joined-members list with avatar, join count, nickname, real
 * name, plate and a phone control. What shows depends on the viewer. Club admin types 1 or 2 from
 * AutoService, or the activity's creator, see real name and plate. Other viewers lose both, and
 * also the phone control when their admin type is -1000 or -2, they are not logged in, or the sign
 * status is 0 or 2. The phone and avatar controls do nothing locally: they post
 * ActiveCallPhoneEvent or ActiveAvatarEvent with the row position to the shared event bus, for a
 * subscriber to act on.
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
import cn.com.galtero.android.browser.model.event.ActiveCallPhoneEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

public class ActiveApplyedAdapter extends BaseDataAdapter<MemberInfo> {
	//用户ID
	private String UserID ="";
	private static final String TAG = ActiveApplyedAdapter.class.getSimpleName();
	//创建该活动的用户的ID
	private long mCreateBy = -1;
	private ClubActive mActive;
	/**
	 * Text form of mCreateBy. It is compared by string equality with the user id that AccountUtils
	 * returns.
	 */
	private String createby = "";
	public ActiveApplyedAdapter(Context mCtx, ClubActive mActive) {
		super(mCtx);
		this.mActive = mActive;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Logs.i(TAG, "position = = = "+position);
		// Views are looked up once per inflated row and cached in the tag. A recycled row has its
		// avatar cleared so the previous member's picture does not linger.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_active_joined_list_item, null);
			holder.avatarIV = (CircularImage) convertView.findViewById(R.id.active_joined_person_avatar);
			holder.joinNum=(TextView) convertView.findViewById(R.id.active_joined_person_number);
			holder.nickname = (TextView)convertView.findViewById(R.id.active_joined_person_nickname_tv);
			holder.realName=(TextView)convertView.findViewById(R.id.active_joined_person_name_tv);
			holder.plateNumber=(TextView)convertView.findViewById(R.id.active_joined_plate_number_tv);
			holder.joinedPhoneTV =(TextView)convertView.findViewById(R.id.active_joined_phone_iv);//这是电话
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.avatarIV.setImageBitmap(null);
		}

		// Recomputed on every bind, so a change of account or creator id shows up on the next
		// scroll. For example, creator 12345 becomes "12345" for the comparison.
		mCreateBy = mActive.getCreaterId();
		 createby = String.valueOf(mCreateBy);
		 UserID = AccountUtils.getUserId((mContext));
		Logs.i(TAG, "createBy--==="+mCreateBy+",,createby = ="+createby);
		
		if (mActive != null) {
			Logs.i(TAG, "AdminType = ="+AutoService.getAdminType(mActive.getClubId()));
			// Privileged viewers are club admin types 1 or 2, or the activity's creator.
			if (AutoService.getAdminType(mActive.getClubId()) == 1 || AutoService.getAdminType(mActive.getClubId()) == 2 ||UserID.equals(createby)) {
				holder.plateNumber.setVisibility(View.VISIBLE);
				holder.realName.setVisibility(View.VISIBLE);
				Logs.i(TAG, "createby = = "+createby );
			}else {
				holder.plateNumber.setVisibility(View.GONE);
				holder.realName.setVisibility(View.GONE);
			}
		}
		Logs.i(TAG, "SignStatus = %%= "+mActive.getSignStatus());
		// This is the inverse of the privileged test above. Only for those viewers do the extra
		// conditions also hide the phone control.
		if (AutoService.getAdminType(mActive.getClubId()) != 1 && AutoService.getAdminType(mActive.getClubId()) != 2 && !UserID.equals(createby)) {
			if (AutoService.getAdminType(mActive.getClubId()) == -1000 || AutoService.getAdminType(mActive.getClubId()) == -2 ||!AccountUtils.isLogin((mContext)) ||mActive.getSignStatus()==2 ||mActive.getSignStatus()==0) {
				holder.realName.setVisibility(View.GONE);
				holder.plateNumber.setVisibility(View.GONE);
				holder.joinedPhoneTV.setVisibility(View.GONE);
			}
			
			Logs.i(TAG, "clubId = ="+AutoService.getAdminType(mActive.getClubId())+"Login+=="+AccountUtils.isLogin((mContext))+"SignStatus = = "+mActive.getSignStatus());
		}
		
		MemberInfo bean = getData(position);
		if (bean != null) {
			Logs.i(TAG, "bean = ###="+bean);
			Logs.i(TAG, "bean.getUserId() = ="+bean.getUserId());
			// A user id of 0 skips the avatar load, leaving the image cleared above or the freshly
			// inflated one.
			if (bean.getUserId()!=0) {
				String avatarUrl = AccountUtils.pieceAvatarUrl(""+bean.getUserId(), 100, 100);
				ImageLoader.load(avatarUrl, holder.avatarIV,
						R.drawable.app_member_avatar_default_rectangle, -1, null);
			}
			
			// The count is written only when positive; otherwise the row keeps whatever text it
			// had.
			if (bean.getJoinNum() > 0)
				 holder.joinNum.setText(bean.getJoinNum()+"人");
			//==============昵称
			if (!TextUtils.isEmpty(bean.getNickName())) {
				// An empty nickname falls back to a string resource, and the real name below does
				// the same.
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
				// A missing plate hides the plate view even for privileged viewers.
				holder.plateNumber.setVisibility(View.GONE);
			}
			//============拨打电话监听
			holder.joinedPhoneTV.setOnClickListener(new OnClickListener() {
				// Listeners are rebound on each bind so the captured final position matches the
				// row's current item.
				@Override
				public void onClick(View v) {
					BusProvider.getEventBusInstance().post(new ActiveCallPhoneEvent(position));
					Logs.i(TAG, "position = ="+position);
				}
			});
			
			holder.avatarIV
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The member is read with getData at tap time rather than captured as
							// bean.
							BusProvider.getEventBusInstance().post(new ActiveAvatarEvent(position,getData(position)));
						}
					});
		}
		return convertView;
	}

	/**
	 * Holds the row's child views found at inflation, so rebinding needs no further lookups.
	 */
	class Holder {
		CircularImage avatarIV;
		TextView joinNum;
		TextView nickname;
		TextView realName;
		TextView plateNumber;
		TextView joinedPhoneTV;
	}
}
