/*
 * Binds each ImageBucket to an album row showing its name, its count in parentheses and its first
 * image as the cover, loaded from that image's local file path. Rows are recycled through a
 * ViewHolder kept in the view tag, so each bind must overwrite every field it shows. Buckets with
 * a null or empty image list fall back to the default thumbnail.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageBucket;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.module.galtero.album.BaseSimpleAdapter;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.io.File;

/**
 * 系统图库的相册列表: 封面(相册第一张图)、相册名和图片数。
 */
public class SysAlbumListAdapter extends BaseSimpleAdapter<ImageBucket> {

	public SysAlbumListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated against parent without attaching it, so the item root's layout
		// parameters from XML are applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_sys_ablum_item, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.count = (TextView) convertView.findViewById(R.id.tab_album_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = (ImageBucket) getItem(position);
		if (bucket != null) {
			holder.name.setText(bucket.bucketName);
			// Example: a bucket with count 12 shows "(12)".
			holder.count.setText("(" + bucket.count + ")");
			if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
				ImageItem cover = bucket.imageList.get(0);
				ImageLoader.load(new File(cover.getImagePath()), holder.cover, R.drawable.app_grid_thumb_default, -1, null);
			} else {
				// The cover is reset here because a recycled row would otherwise keep the previous
				// album's picture for an empty album.
				holder.cover.setImageResource(R.drawable.app_grid_thumb_default);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
