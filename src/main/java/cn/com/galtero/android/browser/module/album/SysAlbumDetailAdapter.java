/*
 * Shows local images as a grid of square cells, each with a check mark that is on when the image's
 * path is in the selected-path list passed in. The constructor works out one cell size from the
 * screen width and builds one loader config, which every cell reuses. getView reuses recycled rows
 * through a holder. It then loads the item's file into the cell and sets the check mark.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.ImageTargetSize;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysAlbumDetailAdapter extends BaseDataAdapter<ImageItem> {
	
	private ArrayList<String> selectedImages = null;
	private RelativeLayout.LayoutParams lp = null;
	private ImageLoaderConfig imageLoaderConfig;

	public SysAlbumDetailAdapter(Context mCtx, boolean initOption,
			List<ImageItem> list, ArrayList<String> selectedImages) {
		super(mCtx, initOption, list);
		// Four cells share the screen width less 25dp. For example, on a 1080px screen where 25dp
		// converts to 75px, this is (1080 - 75) / 4 = 251px after integer division.
		int height = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 25.0F)) / 4;
		this.lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				height);
		this.selectedImages = selectedImages;
		// The loader target is the same square size as the cell. NO_STORE is the only memory
		// policy listed.
		this.imageLoaderConfig = new ImageLoaderConfig.Builder()
				.setImageDefault(R.drawable.app_grid_thumb_default)
				.setImageSize(new ImageTargetSize(height, height))
				.setFixType(2)
				.setMemoryPolicies(new ImageLoaderConfig.MemoryPolicy[] {
					ImageLoaderConfig.MemoryPolicy.NO_STORE
				}).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.sys_album_detail_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			// The same LayoutParams object is set on every inflated cell, so all cells get the
			// height computed in the constructor.
			holder.iv.setLayoutParams(this.lp);
			holder.iv.requestLayout();
			holder.ct = (CheckedTextView) convertView.findViewById(R.id.ct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem imageItem = mDatas.get(position);
		if (imageItem != null && imageItem.getImagePath() != null) {
			String path = imageItem.getImagePath();
			ImageLoader.load(new File(path), holder.iv, this.imageLoaderConfig, null);
			
			// The check mark is set on both branches because a recycled view may still show the
			// state of the row it last held.
			if (selectedImages != null && selectedImages.contains(path)) {
				holder.ct.setChecked(true);
			} else {
				holder.ct.setChecked(false);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv = null;
		CheckedTextView ct = null;
	}

}
