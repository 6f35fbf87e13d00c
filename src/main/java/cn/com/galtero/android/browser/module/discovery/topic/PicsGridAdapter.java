/*
 * Feeds a grid of image thumbnails from a list of URLs. Each cell is a square a quarter of the
 * screen width (less a fixed margin) and has side margins. A tap on a cell opens a larger-image
 * screen that receives the whole URL list and the tapped position.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicsGridAdapter extends BaseDataAdapter<MemberInfo> {
	private static final String TAG = PicsGridAdapter.class.getSimpleName();

	/**
	 * Image URLs; getCount treats null as an empty grid.
	 */
	private List<String> list = null;


	private int width;
	private int heigh;
	private int devider;

	public PicsGridAdapter(Context mCtx, List<String> list) {
		super(mCtx);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到缩略图的高宽
	 * 
	 * @param context
	 */
	private void getImageWidthHeight(Context context) {
		// Example: on a 1080 px wide screen with a 120 px margin60, each thumbnail is (1080 - 120)
		// / 4 = 240 px wide and 240 px high.
		final int margin = context.getResources().getDimensionPixelSize(R.dimen.margin60);
		int picsWidth = Env.screenWidth - margin;
		devider = context.getResources().getDimensionPixelSize(R.dimen.margin5);
		width = picsWidth / 4;
		heigh = width;
	}

	class Holder {
		ImageView ivLogo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_grid_item_layout, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			// Sizes are computed only when a new cell view is inflated; recycled views reuse the
			// values already stored in the fields.
			getImageWidthHeight(mContext);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Clears the recycled cell's bitmap so its previous image does not show while the new
			// one loads.
			holder.ivLogo.setImageBitmap(null);
		}
		// Params are rebuilt on every call, so every cell gets the same square size and devider
		// pixels on both sides.
		RelativeLayout.LayoutParams layoutrar = new RelativeLayout.LayoutParams(width, heigh);
		layoutrar.leftMargin = devider;
		layoutrar.rightMargin = devider;
		holder.ivLogo.setLayoutParams(layoutrar);

		if (list != null && position < list.size()) {
			String strUrl = list.get(position);
			// Empty URLs are not loaded.
			if (!TextUtils.isEmpty(strUrl)) {
				// Shows the default grid thumbnail until the image arrives.
				ImageLoader.load(strUrl, holder.ivLogo, R.drawable.app_grid_thumb_default, -1, null);
				holder.ivLogo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The adapter needs an Activity as its context, because the context is
						// cast to Activity to start the viewer.
						Intent intent = new Intent(mContext, ImageShowLargerActivity.class);
						intent.putExtra("pos", position);
						intent.putStringArrayListExtra("images", (ArrayList<String>) list);
						IntentUtils.startActivity((Activity) mContext, intent);

					}
				});
			}
		}
		return convertView;
	}
}
