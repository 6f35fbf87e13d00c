/*
 * Binds ClubActive items to rows of the activity list: an image, a status badge picked from the
 * item's status, a title, a start-to-end time range and an address. New rows are inflated once and
 * their child views are cached in a Holder kept in the view tag; recycled rows reuse it. The
 * activity supplies data through resetData and notifyDataSetChanged, and getView reads it with
 * getData(position). Images load through ImageLoader with the base class's display options.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动列表ListAdapter
 */
public class ActiveListAdapter extends BaseDataAdapter<ClubActive>{
	private static final String TAG = ActiveListAdapter.class.getSimpleName();

	private ImageLoader imageLoader = null;
	
	public ActiveListAdapter(Context mCtx) {
		// Passes the default activity thumbnail drawable to the base adapter.
		super(mCtx, true, R.drawable.club_active_list_thumb_defaut);
		Logs.d(TAG, "new ActiveListAdapter()");
		imageLoader =  ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Logs.d(TAG, "position = " + position);
		// Inflates and looks up the children only for a new row; a recycled row gets its Holder
		// back from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_activelist_item_layout, null);
			holder.imageIV = (ImageView) convertView.findViewById(R.id.activelist_item_image);
			holder.statusIV = (TextView) convertView.findViewById(R.id.activelist_item_status_tv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.activelist_item_title_tv);
			holder.timeRangeTV = (TextView) convertView.findViewById(R.id.activelist_item_time_tv);
			holder.addressTV = (TextView) convertView.findViewById(R.id.activelist_item_address_tv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			holder.imageIV.setImageBitmap(null); //防止复用滚动图问题
		}
		
		ClubActive bean = getData(position);
		if(bean != null){
			int code = bean.getStatus();
			// Made visible on every bind because a recycled row may have been hidden by the
			// default branch.
			holder.statusIV.setVisibility(View.VISIBLE);
			switch (code) {
			case ClubActive.HOT_SIGN: //火热报名
				Logs.d(TAG, "火热报名");
				holder.statusIV.setBackgroundResource(R.drawable.active_hot_sign);
				break;
			// Ending through the participant limit and ending through timeout share one badge.
			case ClubActive.SIGN_END_BY_LIMITCOUNT: //报名结束
			case ClubActive.SIGN_END_BY_TIMEOUT: //报名结束
				Logs.d(TAG, "报名结束");
				holder.statusIV.setBackgroundResource(R.drawable.active_sign_over);
				break;
			case ClubActive.ACTIVE_END: //活动结束
				Logs.d(TAG, "活动结束");
				holder.statusIV.setBackgroundResource(R.drawable.active_finish_tag);
				break;
			case ClubActive.ACTIVE_ING: //活动中
				Logs.d(TAG, "活动中");
				holder.statusIV.setBackgroundResource(R.drawable.active_doing);
				break;
			case ClubActive.IN_APPLY: //审核中
				Logs.d(TAG, "审核中");
				holder.statusIV.setBackgroundResource(R.drawable.active_status_apply_tag);
				break;
			case ClubActive.HAS_JOINED: //已报名
				Logs.d(TAG, "已报名");
				holder.statusIV.setBackgroundResource(R.drawable.active_joined_tag);
				break;
			default: //其他状态不显示
				Logs.d(TAG, "无效status");
				holder.statusIV.setVisibility(View.INVISIBLE);
				break;
			} 
			
			//图片ImageLoader加载
			Logs.d(TAG, "url = " + bean.getImgUrl());
			// With no URL, no load starts, and a recycled row keeps the bitmap cleared above.
			if(bean.getImgUrl() != null && imageLoader != null){
				imageLoader.displayImage(bean.getImgUrl(), holder.imageIV,options); 
			}
			
			//标题
			holder.titleTV.setText(bean.getTitle());
			
			//时间
			String startTime = TimeUtils.getTimeFromStamp(bean.getStartTime()); 
			String endTime = TimeUtils.getTimeFromStamp(bean.getEndTime());
			// Gives start, the to_txt separator, then end, e.g. start + to_txt + end, and the text
			// is shown with a leading space.
			String timeRange = startTime + this.mContext.getResources().getString(R.string.to_txt) + endTime;
			holder.timeRangeTV.setText(" " + timeRange);
			
			//地址
			holder.addressTV.setText(" " + bean.getAddress());
			
		}
		
		return convertView;
	}
	
	class Holder{
		ImageView imageIV;
		TextView statusIV;
		TextView titleTV;
		TextView timeRangeTV;
		TextView addressTV;
	}
}
