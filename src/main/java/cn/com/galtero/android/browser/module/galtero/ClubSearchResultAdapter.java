/*
 * Adapter for club search results: each row shows the club name and its member count. The night or
 * day row layout is chosen from Env.isNightMode at the moment a row is first inflated.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.common.config.Env;

public class ClubSearchResultAdapter extends BaseDataAdapter<GalteRo>{
	public ClubSearchResultAdapter(Context mCtx){
		super(mCtx);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			// The mode is read only when a row is inflated, so reused rows keep the layout they
			// were created with.
			if(Env.isNightMode){
				convertView=mInflater.inflate(R.layout.app_search_plate_list_item_night, null);
			}else{
				convertView=mInflater.inflate(R.layout.app_search_plate_list_item, null);
			}
			holder.nameTV=(TextView) convertView.findViewById(R.id.plate_search_name);
			holder.numTV=(TextView) convertView.findViewById(R.id.plate_search_num);
			holder.tagIV=(ImageView) convertView.findViewById(R.id.plate_search_tag);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// The tag icon is hidden on every club row.
		holder.tagIV.setVisibility(View.GONE);
		GalteRo bean=getData(position);
		// A null item leaves the texts of a reused row as they were.
		if(bean!=null){
			holder.nameTV.setText(bean.getClubName());
			// The member count is followed by the persion_txt string, and the count view is made
			// visible again for each bound club.
			holder.numTV.setText(bean.getMemberNum()+mContext.getResources().getString(R.string.persion_txt));
			holder.numTV.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class Holder{
		TextView nameTV;
		TextView numTV;
		ImageView tagIV;
	}
}
