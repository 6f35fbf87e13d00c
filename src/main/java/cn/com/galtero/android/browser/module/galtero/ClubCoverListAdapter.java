/*
 * Adapter behind the cover grid: each cell shows a cover thumbnail with a check box that mirrors
 * the cover's selected flag. The cell size is computed once from the screen width, and cell views
 * are reused through a holder kept in the view's tag.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubCover;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

public class ClubCoverListAdapter extends BaseDataAdapter<ClubCover> {
	private static final String TAG = ClubCoverListAdapter.class.getSimpleName();
	private int imageLayoutW = 0;
	private int imageLayoutH = 0;
	public ClubCoverListAdapter(Context context) {
		super(context);
		// Width is a third and height a quarter of the screen width minus 30 dp, giving a 4:3
		// cell. Example: a 1080 px screen at 3x density gives (1080 - 90) / 3 = 330 by 990 / 4 =
		// 247 px.
		imageLayoutW = (Env.screenWidth - DisplayUtils.convertDIP2PX(context, 30))/3;
		imageLayoutH = (Env.screenWidth - DisplayUtils.convertDIP2PX(context, 30))/4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache holder = null;
		if (convertView == null) {
			holder = new Cache();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_club_coverlist_item_layout, null);
			holder.image = (RecyclingImageView) convertView.findViewById(R.id.photo_list_item_image);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.item_section);
			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}
		/*************************设置图片大小***********************************/
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageLayoutW, imageLayoutH);
		// The size and margins of 10 dp on top and 5 dp at each side are reapplied on every bind,
		// reused views included.
		lp.topMargin = DisplayUtils.convertDIP2PX(mContext, 10);
		lp.leftMargin = DisplayUtils.convertDIP2PX(mContext, 5);
		lp.rightMargin = DisplayUtils.convertDIP2PX(mContext, 5);
		holder.image.setLayoutParams(lp);
		ClubCover item = (ClubCover) getItem(position);
		/*************************加载图片***********************************/
		String url = item.getThumbImgUrl();
		ImageLoader.load(url, holder.image, R.drawable.app_list_thumb_default, -1,null);
		
		// The check state is set on every bind, so a reused cell never keeps another cover's tick.
		holder.checkbox.setChecked(item.isSelected());
		
		Logs.d(TAG, position + ", url = " + url);
		return convertView;
	}
	private class Cache {
		 private RecyclingImageView image;
        private CheckBox checkbox;
	}
}
