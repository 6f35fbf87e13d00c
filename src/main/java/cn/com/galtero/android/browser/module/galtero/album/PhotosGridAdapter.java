/*
 * Adapter for the small photo grid inside each album row. Both constructors size the cells once
 * from the screen width and decode a placeholder bitmap; the two-argument form also passes the
 * photo list and placeholder resource to BaseDataAdapter. Each bind gives the RecyclingImageView a
 * fixed width and height with a top margin and loads the photo's small URL through ImageLoader.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PhotoGraph;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * ClassName:PhotosGridAdapter
 * Function: 专辑列表中每个组中显示图片的GirdView的Adapter
 */
public class PhotosGridAdapter extends BaseDataAdapter<PhotoGraph> {
	private static final String TAG = PhotosGridAdapter.class.getSimpleName();
	private int imageLayoutW ;
	private int imageLayoutH ;
	private Bitmap bitmap;
	public PhotosGridAdapter(Context context) {
		super(context);
		// Width is a third and height a quarter of the screen minus 40 dip, giving 4:3 cells. For
		// example, with 1080 px and a 120 px margin the cells are 960/3 = 320 by 960/4 = 240 px.
		imageLayoutW = (Env.screenWidth-DisplayUtils.convertDIP2PX(context,40))/3;
		imageLayoutH = (Env.screenWidth-DisplayUtils.convertDIP2PX(context,40))/4;
		// Only the decode is guarded; the size lines above already use context.
		if (context != null) {
			bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(),
					R.drawable.app_list_thumb_default,
					(int)context.getResources().getDimension(R.dimen.small_img_list_w),
					(int)context.getResources().getDimension(R.dimen.small_img_list_h));
		}
	}

	public PhotosGridAdapter(Context context, List<PhotoGraph> list) {
		super(context, true, R.drawable.app_list_thumb_default, list);
		imageLayoutW = (Env.screenWidth-DisplayUtils.convertDIP2PX(context,40))/3;
		imageLayoutH = (Env.screenWidth-DisplayUtils.convertDIP2PX(context,40))/4;
		if (context != null) {
			bitmap = BitmapDecoder.decodeBitmapFromResource(context.getResources(),
					R.drawable.app_list_thumb_default,
					(int)context.getResources().getDimension(R.dimen.small_img_list_w),
					(int)context.getResources().getDimension(R.dimen.small_img_list_h));
		}
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Cache holder;
		if (convertView == null) {
			holder = new Cache();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_grid_item_layout, null);
            holder.image = (RecyclingImageView) convertView.findViewById(R.id.photo_grid_item_image);
            convertView.setTag(holder);
        } else {
        	holder = (Cache) convertView.getTag();
        }
		// Layout params are set on every bind, so recycled cells get the same size and a 10 dip
		// top margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageLayoutW,imageLayoutH);
		lp.topMargin = DisplayUtils.convertDIP2PX(mContext,10);
		holder.image.setLayoutParams(lp);
		PhotoGraph item = (PhotoGraph) getItem(position);
		String url = item.getSmallUrl();
		// The resource is the placeholder shown until the small image loads or if it fails.
		ImageLoader.load(url, holder.image, R.drawable.app_list_thumb_default, -1, null);
		Logs.d(TAG, position + ", url = " + url);
		return convertView;
	}
	
	private class Cache {
		private RecyclingImageView image;
	}
}
