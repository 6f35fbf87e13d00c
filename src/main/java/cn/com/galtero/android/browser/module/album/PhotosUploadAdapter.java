/*
 * Backs the upload grid with image file paths and adds a final add tile while there is room under
 * limit. Each photo tile loads its file as a thumbnail and reports delete taps by position to an
 * OnPhotoDelClickListener.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.io.File;
import java.util.List;

public class PhotosUploadAdapter extends BaseDataAdapter<String> {
	private RelativeLayout.LayoutParams lp = null;
	/**
	 * -1 means no limit, so the add tile always shows; only the four-argument constructor sets it.
	 */
	private int limit = -1;
	private OnPhotoDelClickListener onPhotoDelClickListener = null;

	public PhotosUploadAdapter(Context mCtx, boolean initOption,
			List<String> list) {
		super(mCtx, initOption, list);
		// Tile height is a quarter of the screen width left after subtracting
		// DisplayUtils.convertDIP2PX(25f); e.g. width 1080 and 75 gives (1080 - 75) / 4 = 251 with
		// integer division.
		int height = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext,
				25f)) / 4;
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
	}

	public PhotosUploadAdapter(Context mCtx, boolean initOption,
			List<String> list, int limit) {
		this(mCtx, initOption, list);
		this.limit = limit;
	}

	@Override
	public int getCount() {
		// With limit 9, 3 paths give 4 tiles (the last is the add tile), 9 paths give 9 tiles and
		// no add tile, and no data gives 0.
		return mDatas != null ? ((limit < 0 || mDatas.size() < limit) ? (mDatas.size() + 1)
				: limit) : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a fresh item.
		convertView = mInflater.inflate(R.layout.album_upload_photo_item, null);

		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		iv.setLayoutParams(lp);
		ImageView ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

		// Uses the same room test as getCount, so the last tile is the add tile exactly when
		// getCount counted one.
		if (position == (getCount() - 1) && (limit < 0 || mDatas.size() < limit)) {
			iv.setImageResource(R.drawable.album_photo_add);
			ivDel.setVisibility(View.GONE);
		} else {
			ivDel.setVisibility(View.VISIBLE);
			ImageLoader.load(new File(mDatas.get(position)), iv,
					R.drawable.app_grid_thumb_default, -1, null);
			// position is captured at bind time and passed to the listener as the list index to
			// remove.
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onPhotoDelClickListener != null) {
						onPhotoDelClickListener.onPhotoDel(position);
					}
				}
			});
		}

		return convertView;
	}

	public void setOnPhotoDelClickListener(
			OnPhotoDelClickListener onPhotoDelClickListener) {
		this.onPhotoDelClickListener = onPhotoDelClickListener;
	}

	public interface OnPhotoDelClickListener {
		void onPhotoDel(int position);
	}
}
