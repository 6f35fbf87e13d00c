/*
 * Binds a list of GalteRo records to rows of a ranked club list. Each row shows a logo, a 1-based
 * rank, the club name, the member count and one weekly figure whose label and unit depend on the
 * type given at construction. Row views are inflated once and then reused through a ViewHolder
 * stored as the view's tag. The first three ranks get the dark badge background.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import java.util.List;

public class CarClubListAdapter extends BaseAdapter{

	private Context context;
	private List<GalteRo> data;
	/**
	 * Selects the weekly figure: 1 shows petrol with an L unit, and any other value shows the
	 * count of new verified members.
	 */
	private int type = 0;
	
	/**
	 * Both badge drawables are loaded once in the constructor and shared by every row, so each row
	 * only sets a reference.
	 */
	private Drawable drawableBlueDark = null;
	private Drawable drawableBlueLight = null;
	
	public CarClubListAdapter(Context context,List<GalteRo> data , int type){
		this.context = context;
		this.data = data;
		this.type = type;
		
		drawableBlueDark  = context.getResources().getDrawable(R.drawable.discovery_order_blue_dark);
		drawableBlueLight = context.getResources().getDrawable(R.drawable.discovery_order_blue_light);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not values taken from the records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag, which skips findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
							.inflate(R.layout.car_discovery_club_list_item,null);
			holder.imageviewLogo   		   = (RecyclingImageView) convertView.findViewById(R.id.imageview_logo);
			holder.textviewOrder   		   = (TextView)convertView.findViewById(R.id.textview_order);
			holder.textViewClubName  	   = (TextView)convertView.findViewById(R.id.textview_club_name);
			holder.textViewMemberCount 	   = (TextView)convertView.findViewById(R.id.textview_member_count);
			holder.textviewCountTag		   = (TextView)convertView.findViewById(R.id.textview_count_tag);
			holder.textviewCount   		   = (TextView)convertView.findViewById(R.id.textview_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// If the list is null or shorter than the position, the row is returned with whatever
		// content it last held.
		if(data != null && position < data.size()){
			GalteRo galteRo = data.get(position);
        	ImageLoader.load( galteRo.getLogoUrl(), holder.imageviewLogo, R.drawable.app_list_thumb_default, -1, null);
        	// The rank is the position plus one, so position 0 shows 1.
        	holder.textviewOrder.setText(String.valueOf(position + 1));
        	holder.textViewClubName.setText(galteRo.getClubName());
        	holder.textViewMemberCount.setText(galteRo.getMemberNum() + "人");
        	
        	if(type == 1){
        		holder.textviewCountTag.setText("油值：");
        		holder.textviewCount.setText(galteRo.getWeekPetrol() +"L");
        	}else{
        		holder.textviewCountTag.setText("新认证：");
        		holder.textviewCount.setText(galteRo.getWeekVipNum() + "人");
        	}
        	
        	
        	// Positions 0 to 2 (ranks 1 to 3) get the dark badge and every later rank gets the
        	// light one. Both branches set the background, so a reused row never keeps the wrong
        	// one.
        	if(position < 3){
        		holder.textviewOrder.setBackgroundDrawable(drawableBlueDark);
        	}else{
        		holder.textviewOrder.setBackgroundDrawable(drawableBlueLight);
        	}
		}
		
		return convertView;
	}

	/**
	 * Holds the six child views of one row, looked up when the row is first inflated.
	 */
	class ViewHolder {
		RecyclingImageView imageviewLogo;
		TextView textviewOrder;
		TextView textViewClubName;
		TextView textViewMemberCount;
		TextView textviewCountTag;
		TextView textviewCount;
		
	}
}
