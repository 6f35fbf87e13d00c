/*
 * Binds each FavourPerson row: an avatar loaded from the user id, the nickname with an optional
 * VIP tag, an optional club name, and a follow button whose background shows the hasFocus state.
 * The button has no background on the logged-in user's own row. Tapping follow calls the
 * registered AddOrCancelAttentionClickListener when the user is logged in, and opens the login
 * screen otherwise. Tapping the avatar opens OthersHomeActivity with the row's user id.
 */
package cn.com.galtero.android.browser.module.galtero.dynapraise;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.FavourPerson;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class DynaPraiseListAdapter extends BaseDataAdapter<FavourPerson>
{
	private static final String TAG=DynaPraiseListAdapter.class.getSimpleName();
	 
	private Drawable drawableVIP = null;
	private AddOrCancelAttentionClickListener attentionClickListener = null;
	/**
	 * Read once in the constructor, so the own-row check keeps using this value until a new
	 * adapter is built.
	 */
	private String userId="";
	
	public DynaPraiseListAdapter(Context mCtx, List<FavourPerson> list) 
	{
		super(mCtx, list);
		// Loaded once and shared by every VIP row.
		drawableVIP = mCtx.getResources().getDrawable(R.drawable.infor_center_vip_tag);
		userId=AccountUtils.getUserId(mCtx);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Rows are recycled, so every visual property below is set in both branches of each
		// condition; otherwise a reused row would keep the previous user's club name, VIP tag or
		// button.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dyna_praise_list_item, null);
			holder.imageViewAvatar=(ImageView)convertView.findViewById(R.id.imageview_avatar);
			holder.textViewNickname=(TextView)convertView.findViewById(R.id.textview_nickname);
			holder.textViewClubName=(TextView)convertView.findViewById(R.id.textview_clubname);
			holder.textViewAttention=(TextView)convertView.findViewById(R.id.textview_attention);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// When getData returns null, the view is returned without rebinding.
		final FavourPerson bean = getData(position);
		if (bean != null)
		{
			// Requests a 100x100 avatar built from the user id; the placeholder shows until it
			// loads.
			String avatarUrl=AccountUtils.pieceAvatarUrl(""+bean.getUserId(), 100, 100);
			ImageLoader.load(avatarUrl, holder.imageViewAvatar,R.drawable.app_member_avatar_default_rectangle, -1, null);
			holder.textViewNickname.setText(bean.getNickName());
			if(!TextUtils.isEmpty(bean.getClubName()))
			{
				holder.textViewClubName.setText(bean.getClubName()); 
				holder.textViewClubName.setVisibility(View.VISIBLE);
			}else 
			{
				holder.textViewClubName.setVisibility(View.GONE);
			}
			if(bean.isVip())
			{
				holder.textViewNickname.setCompoundDrawablesWithIntrinsicBounds(
					null, null, drawableVIP, null);
			}else 
			{
				//不显示
				holder.textViewNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			
			
			// Ids are compared as strings because the bean's id is concatenated onto an empty
			// string.
			if(userId.equals(""+bean.getUserId()))
			{
				holder.textViewAttention.setBackgroundDrawable(null);
			}else 
			{
				if(bean.isHasFocus())//是否加了关注
					holder.textViewAttention.setBackgroundResource(R.drawable.bg_attention_cancel);
				else 
					holder.textViewAttention.setBackgroundResource(R.drawable.bg_attention_add);
			}
			// New listeners are set on every bind so they capture this row's bean, replacing those
			// from the view's earlier row.
			holder.textViewAttention.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// With no listener registered, a tap does nothing and shows no login prompt
					// either.
					if (attentionClickListener != null)
					{
						if (AccountUtils.isLogin(getContext())) 
						{
							attentionClickListener.attentionChange(bean);
						}else 
						{
							// The cast requires the adapter to be built with an Activity context,
							// as DynaPraiseListActivity does.
							IntentUtils.startLogingActivity((Activity) mContext, null);
						}
					}
				}
			});
			holder.imageViewAvatar.setOnClickListener(new View.OnClickListener() 
			{
				@Override  
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					String userid=""+bean.getUserId();
					if(userid!=null)
					{
						bundle.putString("userId", userid);
						IntentUtils.startActivity((Activity) mContext, OthersHomeActivity.class, bundle);
					}
				}
			});
		}
		return convertView;
	}
	
	
	public AddOrCancelAttentionClickListener getAttentionClickListener() 
	{
		return attentionClickListener;
	}

	public void setAttentionClickListener(AddOrCancelAttentionClickListener attentionClickListener)
	{
		this.attentionClickListener = attentionClickListener;
	}
	
	
	/**
	 * 点击 加关注，或者取消加关注接口
	 */
	interface AddOrCancelAttentionClickListener
	{
		public void attentionChange(FavourPerson bean);
	}
	
	
	/**
	 * Stored as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder
	{
		ImageView imageViewAvatar;
		TextView textViewNickname;
		TextView textViewClubName;
		TextView textViewAttention;
	}
}
