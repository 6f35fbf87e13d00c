/*
 * Binds club ranking entries to rows showing logo, name with a star-level badge, member count, oil
 * total, location, car series and a rank badge. The constructor loads the rank badges once and, if
 * an account is logged in, reads the user's default club id, which getView compares with each
 * entry to replace its rank with a fixed label. The type field picks which of three rank values is
 * shown. A null entry in the list is rendered as a footer image instead of a club row.
 */
package cn.com.galtero.android.browser.module.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {
	private Context context;
	// 加载的数据集
	private List<GalteRo> data;
	/**
	 * Rank scope chosen by the caller: 2, 3 and 4 select the country, brand and province rank; any
	 * other value shows rank 0.
	 */
	private int type;
	/**
	 * Stays 0 when no account is logged in at construction time; it is read only once, so a later
	 * login is not seen by this adapter.
	 */
	private long clubId = 0;
	private Drawable firstIcon = null;
	private Drawable secondIcon = null;
	private Drawable thirdIcon = null;
	private Drawable defaultIcon = null;
	private Drawable myIcon = null;

	public RankingListAdapter(Context context, List<GalteRo> data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
		firstIcon = context.getResources().getDrawable(R.drawable.ranking_rank_first_icon);
		secondIcon = context.getResources().getDrawable(R.drawable.ranking_rank_second_icon);
		thirdIcon = context.getResources().getDrawable(R.drawable.ranking_rank_third_icon);
		defaultIcon = context.getResources().getDrawable(R.drawable.ranking_rank_default_icon);
		// Loads the same drawable as firstIcon, so the user's club row shares the first-place
		// badge.
		myIcon = context.getResources().getDrawable(R.drawable.ranking_rank_first_icon);
		if (AccountUtils.isLogin(context)) {
			clubId = AutoService.getDefaultJoindClubId();
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null check, unlike getCount; callers must only ask for positions below getCount.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The tag check matters because footer rows are plain LinearLayouts with no tag; if one is
		// passed back for reuse it is replaced by a freshly inflated row instead of being cast to
		// ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ranking_list_item, null);
			holder.imageviewLogo = (RecyclingImageView) convertView.findViewById(R.id.ranking_item_img);
			holder.textviewOrder = (TextView) convertView.findViewById(R.id.ranking_item_num);
			holder.textViewClubName = (TextView) convertView.findViewById(R.id.ranking_item_name);
			holder.textViewMemberCount = (TextView) convertView.findViewById(R.id.ranking_item_member);
			holder.textviewOil = (TextView) convertView.findViewById(R.id.ranking_item_oil);
			holder.textviewCity = (TextView) convertView.findViewById(R.id.ranking_item_city);
			holder.textviewCar = (TextView) convertView.findViewById(R.id.ranking_item_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against a position beyond the current list; in that case the row is returned with
		// whatever it last showed.
		if (data != null && position < data.size()) {
			GalteRo galteRo = data.get(position);
			if (galteRo == null) {
				// a null entry stands for the "more items" footer
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.convertDIP2PX(context, 100));
				LinearLayout linearLayout = new LinearLayout(context);
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.ranking_more_items_icon);
				linearLayout.addView(imageView, params);
				// The footer replaces the returned view, so holder is left unused and this view is
				// never tagged.
				convertView = linearLayout;
				convertView.setClickable(false);
			} else {
				
				ImageLoader.load(galteRo.getLogoUrl(), holder.imageviewLogo, R.drawable.app_list_thumb_default, -1, null);
				holder.textViewClubName.setText(galteRo.getClubName());
				// Counts are shown as the number followed by a fixed suffix, e.g. a member count
				// of 25 shows "25" plus the suffix and an oil total of 120 shows "120L".
				holder.textViewMemberCount.setText(galteRo.getMemberNum() + "人");
				holder.textviewOil.setText(galteRo.getTotalOilPoint() + "L");

				String cityName = galteRo.getCityName();
				String provinceName = galteRo.getProvinceName();
				String seriesName = galteRo.getSeriesName();

				// Location falls back from city to province to "--"; a null or empty value counts
				// as missing, e.g. an empty city with a province set shows the province.
				if (cityName != null && cityName.length() > 0) {
					holder.textviewCity.setText(cityName);
				} else if (provinceName != null && provinceName.length() > 0) {
					holder.textviewCity.setText(provinceName);
				} else {
					holder.textviewCity.setText("--");
				}

				if (seriesName != null && seriesName.length() > 0) {
					holder.textviewCar.setText(seriesName);
				} else {
					holder.textviewCar.setText("--");
				}
				
				// The user's own club shows a fixed label with the myIcon background instead of
				// its numeric rank.
				if (clubId == galteRo.getClubId()) {
					holder.textviewOrder.setText("我的车友会");
					holder.textviewOrder.setBackgroundDrawable(myIcon);
				} else {
					long rank = 0;

					if (type == 2) {
						rank = galteRo.getCountryrank();
					} else if (type == 3) {
						rank = galteRo.getBrandRank();
					} else if (type == 4) {
						rank = galteRo.getProvinceRank();
					}
					holder.textviewOrder.setText(String.valueOf(rank));
					// Ranks 1 to 3 get their own badges; every other value, including 0 from an
					// unknown type, uses defaultIcon.
					if (rank == 1) {
						holder.textviewOrder.setBackgroundDrawable(firstIcon);
					} else if (rank == 2) {
						holder.textviewOrder.setBackgroundDrawable(secondIcon);
					} else if (rank == 3) {
						holder.textviewOrder.setBackgroundDrawable(thirdIcon);
					} else {
						holder.textviewOrder.setBackgroundDrawable(defaultIcon);
					}
				}

				// Levels 0 through 5 each load their own star drawable at its minimum size and
				// place it right of the club name; any other level clears the compound drawables
				// so a recycled row does not keep an old star.
				int starCount = galteRo.getLevel();
				switch (starCount) {
				case 0:
					Drawable star0 = context.getResources().getDrawable(R.drawable.star_level_0);
					// setCompoundDrawables draws using the drawable's own bounds, so bounds are
					// set first or the star would have zero size.
					star0.setBounds(0, 0, star0.getMinimumWidth(), star0.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null, star0, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 1:
					Drawable star1 = context.getResources().getDrawable(R.drawable.star_level_1);
					star1.setBounds(0, 0, star1.getMinimumWidth(), star1.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null, star1, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 2:
					Drawable star2 = context.getResources().getDrawable(R.drawable.star_level_2);
					star2.setBounds(0, 0, star2.getMinimumWidth(), star2.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null, star2, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 3:
					Drawable star3 = context.getResources().getDrawable(R.drawable.star_level_3);
					star3.setBounds(0, 0, star3.getMinimumWidth(), star3.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null,star3, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 4:
					Drawable star4 = context.getResources().getDrawable(R.drawable.star_level_4);
					star4.setBounds(0, 0, star4.getMinimumWidth(), star4.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null, star4, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 5:
					Drawable star5 = context.getResources().getDrawable(R.drawable.star_level_5);
					star5.setBounds(0, 0, star5.getMinimumWidth(), star5.getMinimumHeight());
					holder.textViewClubName.setCompoundDrawables(null, null,star5, null);
					holder.textViewClubName.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				default:
					holder.textViewClubName.setCompoundDrawables(null, null, null, null);
					break;
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		RecyclingImageView imageviewLogo;
		TextView textviewOrder;
		TextView textViewClubName;
		TextView textViewMemberCount;
		TextView textviewOil;
		TextView textviewCity;
		TextView textviewCar;
	}

}
