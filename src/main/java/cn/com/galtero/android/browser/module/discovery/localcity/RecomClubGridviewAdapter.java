/*
 * Adapts a list of GalteRo clubs to grid cells that show a logo, the club name and a star rating
 * built from the club's level. When the data holds seven or more entries, getCount adds one
 * trailing cell; getView recognises it by position >= data.size() and shows only a "more"
 * background in it. Cells are recycled through a ViewHolder stored as the view's tag.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.common.widget.StarView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class RecomClubGridviewAdapter extends BaseDataAdapter<GalteRo> {
	private static final String TAG = RecomClubGridviewAdapter.class.getSimpleName();

	private Context context;
	private List<GalteRo> data;

	/**
	 * Only stored and returned here; getCount and getView do not read it.
	 */
	private int localCityClubCount;
	private Drawable drawableHollowstar;     //空心星星
	private Drawable drawableFillstar;       //实心星星

	public RecomClubGridviewAdapter(Context context,
			List<GalteRo> data) {
		super(context, data);

		this.context = context;
		this.data = data;

		Resources resources = context.getResources();
		drawableHollowstar = resources.getDrawable(R.drawable.ranking_level_star_hollow_icon);
		drawableFillstar = resources.getDrawable(R.drawable.ranking_level_star_icon);
	}

	@Override
	public int getCount() {
		// Seven items give eight cells, six items give six, and null data gives zero.
		return (null != data) ? ((data.size() >= 7) ? (data.size() + 1)
				: data.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getLocalCityClubCount() {
		return localCityClubCount;
	}

	public void setLocalCityClubCount(int localCityClubCount) {
		this.localCityClubCount = localCityClubCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_recom_club_gridview_item, null);
			holder.llayoutRoot = (LinearLayout) convertView
					.findViewById(R.id.llayout_root);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvClubName = (TextView) convertView
					.findViewById(R.id.tv_club_name);
			holder.rlayoutStar = (RelativeLayout) convertView
					.findViewById(R.id.rlayout_star);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell may have been the "more" cell, which hid the name and stars, so they
			// are shown again and the old logo is cleared.
			holder.ivLogo.setImageBitmap(null);
			holder.tvClubName.setVisibility(View.VISIBLE);
			holder.rlayoutStar.setVisibility(View.VISIBLE);
		}

		if (null != data) {
			if (position < data.size()) {
				GalteRo galteRo = data.get(position);
				ImageLoader.load(galteRo.getLogoUrl(), holder.ivLogo, R.drawable.app_list_thumb_default, -1, null);
				holder.tvClubName.setText(galteRo.getClubName());
				
				// A new StarView is built on every bind, and the previous star views are removed
				// first so stars do not pile up.
				StarView starView = new StarView(context, drawableHollowstar, drawableFillstar);
				View view = starView.setView(galteRo.getLevel());
				holder.rlayoutStar.removeAllViews();
				holder.rlayoutStar.addView(view);
			} else {
				// In the extra cell a transparent image sits over the "more" background.
				holder.ivLogo.setImageResource(R.drawable.transparent);
				holder.ivLogo.setBackgroundResource(R.drawable.bg_recom_club_more);
				holder.tvClubName.setVisibility(View.GONE);
				holder.rlayoutStar.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		public LinearLayout llayoutRoot;
		public ImageView ivLogo;
		public TextView tvClubName;
		
		public RelativeLayout rlayoutStar;
	}
}
