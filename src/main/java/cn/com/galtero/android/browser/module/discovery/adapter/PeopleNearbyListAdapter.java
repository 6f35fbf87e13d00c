/*
 * Binds a list of nearby people to list rows, one row per entry, each showing nickname, optional
 * car series, distance, avatar and a sex icon. The caller supplies the list at construction or
 * through setData, and getView reads entries from it by position. Row widgets are looked up once
 * per inflated view and kept in a ViewHolder stored as the view's tag.
 */
package cn.com.galtero.android.browser.module.discovery.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.NearbyPersonInfo;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class PeopleNearbyListAdapter extends BaseAdapter {
	private static final String TAG = PeopleNearbyListAdapter.class.getSimpleName();
	private Context context;
	private List<NearbyPersonInfo.DataEntity> data = null;

	public PeopleNearbyListAdapter(Context context, List<NearbyPersonInfo.DataEntity> data) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Only swaps the list reference; the adapter is not notified here, so the caller must call
	 * notifyDataSetChanged for the list view to redraw.
	 */
	public void setData(List<NearbyPersonInfo.DataEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows in that state.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up children only for a fresh row; a recycled row already carries its
		// ViewHolder as tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.discovery_nearyby_list_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.people_nearby_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.people_nearby_item_name);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.people_nearby_item_sex_icon);
			holder.distance = (TextView) convertView.findViewById(R.id.people_nearby_item_distance);
			holder.car = (TextView) convertView.findViewById(R.id.people_nearby_item_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row showing its previous content.
		NearbyPersonInfo.DataEntity info = data.get(position);

		if (info != null) {
			holder.name.setText(Html.fromHtml(info.getNickName()));
			// Visibility is set in both branches because a recycled row may still hold the state
			// of a different person.
			if (info.getSerialName().length() > 0) {
				holder.car.setText(info.getSerialName());
				holder.car.setVisibility(View.VISIBLE);
			} else {
				holder.car.setVisibility(View.GONE);
			}
			holder.distance.setText(info.getDistance());

			// request the larger avatar size
			String url = info.getUserImg();
			Logs.i(TAG, "avatar1 = " + url);
			// For example a URL ending "_50x50.jpg" becomes "_100x100.jpg"; a URL without that
			// text is loaded unchanged.
			url = url.replace("50x50", "100x100");
			Logs.i(TAG, "avatar2 = " + url);
			ImageLoader.load(url, holder.head, R.drawable.app_grid_thumb_default, -1, null);
			
			String sex = info.getSex();
			
			// Only the two listed values set an icon; empty or other values leave the image view
			// cleared.
			holder.sexIcon.setImageDrawable(null);
			if (sex != null && sex.length() > 0) {
				if (sex.equals("男")) {
					holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.people_nearby_male_icon));
				} else if (sex.equals("女")) {
					holder.sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.people_nearby_female_icon));
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		ImageView sexIcon;
		TextView distance;
		TextView car;
	}

}
