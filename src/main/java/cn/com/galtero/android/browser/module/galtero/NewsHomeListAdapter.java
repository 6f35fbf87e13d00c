/*
 * Builds one list row per GalteRo club, recycling row views through a Holder kept in each view's
 * tag. Each bind fills the club name, the member count followed by "人", the series name or "--", a
 * level icon beside the name, the logo, and the admin and lock icons. Row data comes from getData
 * on the base adapter. The click listener on the row's top layout posts an event carrying the row
 * position, so receivers look the club up by position themselves.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.BBSRelateClubClickEvent;
import cn.com.galtero.android.browser.model.event.ClubFilterClubClickEvent;
import cn.com.galtero.android.browser.model.event.LocalCityClubClickEvent;
import cn.com.galtero.android.browser.model.event.NewsHomeListClubClickEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * Binds GalteRo rows. The type passed in decides which click event a row posts on the event bus.
 * A value outside TYPE_NEWSHOME..TYPE_RELATECLUB posts nothing.
 */
public class NewsHomeListAdapter extends BaseDataAdapter<GalteRo> {
    /**
     * Tag for the debug log written on each top-layout click.
     */
    private static final String TAG = NewsHomeListAdapter.class.getSimpleName();
    private Drawable  drawableHollowstar,drawableFillstar;
    /**
     * Both constructors overwrite this default. It is read in getView to decide whether the admin
     * icon is managed, and in the click listener to choose the event class.
     */
    private int type = TYPE_NEWSHOME;
    public final static int TYPE_NEWSHOME = 0;
    public final static int TYPE_LOCALCITY = 1;
    public final static int TYPE_CLUBFILTER = 2;
    public final static int TYPE_RELATECLUB = 3;
    /**
     * Hands the default thumbnail drawable to the base adapter. The second constructor also passes
     * an initial list.
     */
    public NewsHomeListAdapter(Context mCtx,int type) {
        super(mCtx, true, R.drawable.app_list_thumb_default);
        this.type = type;
        
        Resources re = mCtx.getResources();
        drawableHollowstar = re.getDrawable(R.drawable.star_unselected);
        drawableFillstar = re.getDrawable(R.drawable.star);
    }

    public NewsHomeListAdapter(Context mCtx, List<GalteRo> list,int type) {
        super(mCtx, true, R.drawable.app_list_thumb_default, list);
        this.type = type;
        
        Resources re = mCtx.getResources();
        drawableHollowstar = re.getDrawable(R.drawable.star_unselected);
        drawableFillstar = re.getDrawable(R.drawable.star);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final copy of position for the anonymous listener, so each listener posts the position
        // its row was last bound to.
        final int p = position;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the item layout's root layout params are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_newshome, null);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.newshome_item_toplayout);
            holder.logoIV = (RecyclingImageView) convertView.findViewById(R.id.newshome_item_logoiv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.newshome_item_club_name);
            holder.memberNumTV = (TextView) convertView.findViewById(R.id.newshome_item_member_num);
            holder.carseriesTV = (TextView) convertView.findViewById(R.id.newshome_item_carseries);
            holder.statusIV = (ImageView) convertView.findViewById(R.id.newshome_item_club_status_iv);
            holder.lockIV = (ImageView) convertView.findViewById(R.id.newshome_item_club_lock_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row gets the placeholder background back before new data is bound,
            // because an empty logo URL below loads nothing.
            holder.logoIV.setBackgroundResource(R.drawable.app_list_thumb_default);
        }
        // If getData returns null, a recycled row keeps the texts and icons of its previous club
        // but still gets a fresh click listener.
        GalteRo club = getData(position);
        if (club != null) {
            holder.nameTV.setText(club.getClubName());
            // A member count of 128 is shown as "128人".
            holder.memberNumTV.setText(club.getMemberNum()+"人");
            if (!TextUtils.isEmpty(club.getSeriesName())){
                holder.carseriesTV.setText(club.getSeriesName());
            }else{
                holder.carseriesTV.setText("--");
            }
            // Levels 0 to 5 pick star_level_0 to star_level_5 and place it to the right of the
            // name with margin2 padding. For example, level 3 shows star_level_3.
            int starCount = club.getLevel();
            Drawable topDrawable = null;
            switch (starCount) {
                case 0:
                	topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_0);
                    // Bounds are needed because setCompoundDrawables draws with the drawable's
                    // current bounds; without them the icon would have zero size.
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
                	break;
				case 1:
					topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_1);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 2:
					topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_2);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 3:
					topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_3);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 4:
					topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_4);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				case 5:
					topDrawable = mContext.getResources().getDrawable(R.drawable.star_level_5);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    holder.nameTV.setCompoundDrawables(null, null, topDrawable, null);
                    holder.nameTV.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.margin2));
					break;
				// Any other level, such as -1 or 6, clears the icon so a recycled row does not
				// keep the previous club's star.
				default:
					holder.nameTV.setCompoundDrawables(null, null, null, null);
					break;
            }
            String url = club.getLogoUrl();
            // With no URL nothing is loaded, and the row shows the placeholder background set
            // above or in the layout.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(url, holder.logoIV, R.drawable.app_list_thumb_default, -1, null);
            }
            // Only news-home rows set the admin icon; for other types its visibility stays as the
            // layout or the recycled row left it.
            if (type == TYPE_NEWSHOME){
                // The icon is shown only when AutoService reports -2 for this club id.
                if (AutoService.getAdminType(club.getClubId()) == -2){
                    holder.statusIV.setVisibility(View.VISIBLE);
                }else{
                	holder.statusIV.setVisibility(View.GONE);
                }
            }
            // A club status of 4 shows the lock icon; every other status hides it.
            if (club.getClubStatus() == 4){
            	holder.lockIV.setVisibility(View.VISIBLE);
            }else{
            	holder.lockIV.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind and replaces the previous one, so the captured
        // position always matches the current row.
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.d(TAG, "topLayout click");
                if (type == TYPE_NEWSHOME){
                    BusProvider.getEventBusInstance().post(new NewsHomeListClubClickEvent(p));
                }else if (type == TYPE_LOCALCITY) {
                	BusProvider.getEventBusInstance().post(new LocalCityClubClickEvent(p));
				}else if (type == TYPE_CLUBFILTER) {
                	BusProvider.getEventBusInstance().post(new ClubFilterClubClickEvent(p));
				}else if (type == TYPE_RELATECLUB) {
					BusProvider.getEventBusInstance().post(new BBSRelateClubClickEvent(p));
				}
            }
        });
        
        // The row view's id is set to its position, so ids change as views are recycled.
        convertView.setId(position);
        return convertView;
    }

    /**
     * Row view cache stored with setTag when a row is inflated and read back with getTag when a
     * view is reused.
     */
    class Holder {
        RecyclingImageView logoIV;
        TextView nameTV;
        TextView memberNumTV;
        TextView carseriesTV;
        RelativeLayout topLayout;
        //添加状态标识；
        ImageView statusIV,lockIV;
        ImageView ratingBar;
    }
}
