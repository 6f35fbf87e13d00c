/*
 * Binds AlbumInfo items from the base adapter's data list into album rows for a list, each showing
 * a cover, author avatar, photo count badge, creator line and up to four preview thumbnails. Row
 * views are inflated once and their child views are kept in a ViewHolder stored as the row's tag,
 * so recycled rows are only rebound. Taps on the photo strip, the avatar and, for a member
 * adapter, the upload label are passed with the row position to the one OnDescendantClickListener
 * set through the chainable setter.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.List;

public class TabAlbumListAdapter extends BaseDataAdapter<AlbumInfo> {

	private ImageLoaderConfig imageLoaderConfig;
	/**
	 * Receives row taps; may stay null, and every click handler checks it before calling.
	 */
	private OnDescendantClickListener listener = null;
	/**
	 * One params object shared by every inflated row's photo strip, so all strips get the same
	 * fixed height and a 20 px top margin.
	 */
	private LinearLayout.LayoutParams lp = null;
	private int height = 0;
	/**
	 * Decides whether the upload label is shown and wired; it is fixed once construction finishes.
	 */
	private boolean isMember = false;

	public TabAlbumListAdapter(Context mCtx, List<AlbumInfo> data) {
		super(mCtx, data);
		// Half the screen width less 25 dp, in pixels; e.g. a 1080 px screen where 25 dp is 75 px
		// gives (1080 - 75) / 2 = 502 px. Env.screenWidth is read only here, so a later change
		// does not resize rows.
		this.height = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 25)) / 2;
		this.lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.height);
		this.lp.setMargins(0, 20, 0, 0);
	}
	
	/**
	 * Delegates first so the strip height and params are always built, then sets the member flag.
	 */
	public TabAlbumListAdapter(Context mCtx, List<AlbumInfo> data, boolean isMember) {
		this(mCtx,data);
		this.isMember = isMember;
	}

	/**
	 * Holds a row's child views; ivArray keeps iv1 to iv4 in order so thumbnails can be filled by
	 * index.
	 */
	private class ViewHolder {
		public TextView tvAlbumName = null;
		public TextView tvCount = null;
		public TextView tvCreate = null;
		public ImageView ivHead = null;
		public ImageView ivCoverPhoto = null;
		public TextView tvUpload = null;

		public LinearLayout llPhotoLayout = null;

		public ImageView iv1 = null;
		public ImageView iv2 = null;
		public ImageView iv3 = null;
		public ImageView iv4 = null;
		public ImageView ivArray[] = null;

		public LinearLayout llCountLayout = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_tab_album_item, null);

			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create);
			holder.tvAlbumName = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.ivCoverPhoto = (ImageView) convertView.findViewById(R.id.iv_cover_photo);
			holder.tvUpload = (TextView) convertView.findViewById(R.id.tv_upload);
			// Visibility is set only when a row is inflated, which is enough because isMember
			// never changes after construction; INVISIBLE keeps the label's space in the layout.
			if(this.isMember){
				holder.tvUpload.setVisibility(View.VISIBLE);
			} else {
				holder.tvUpload.setVisibility(View.INVISIBLE);
			}

			holder.llPhotoLayout = (LinearLayout) convertView.findViewById(R.id.ll_photo_layout);
			holder.llPhotoLayout.setLayoutParams(this.lp);
			holder.llPhotoLayout.requestLayout();
			holder.llCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_count_layout);

			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4);

			holder.ivArray = new ImageView[4];
			holder.ivArray[0] = holder.iv1;
			holder.ivArray[1] = holder.iv2;
			holder.ivArray[2] = holder.iv3;
			holder.ivArray[3] = holder.iv4;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves a recycled row showing whatever it was last bound to.
		final AlbumInfo albumInfo = mDatas.get(position);
		if (albumInfo != null) {
			// Listeners are replaced on every bind so the captured position matches the item shown
			// now, not the one the recycled row held before.
			holder.llPhotoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onPhotosClick(position);
				}
			});
			if(this.isMember){
				holder.tvUpload.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onUploadClick(position);
					}
				});
			}
			holder.ivHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onHeadClick(position);
				}
			});
			ImageLoader.load(albumInfo.getCoverUrlSmall(), holder.ivCoverPhoto, R.drawable.app_list_thumb_default, -1, null);
			ImageLoader.load(albumInfo.getAuthorPhoto(), holder.ivHead, R.drawable.app_member_avatar_default_rectangle, -1, null);
			int photoSize = albumInfo.getPhotoSize();
			// The badge is GONE for zero or negative counts. It is 60 dp wide up to 998 and wraps
			// its content from 999, e.g. 120 gives 60 dp, 1500 gives wrap.
			if (photoSize > 0) {
				holder.llCountLayout.setVisibility(View.VISIBLE);
				int width = DisplayUtils.convertDIP2PX(this.mContext, 60);
				if (photoSize >= 999) {
					width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.setMargins(0, 20, 0, 0);
				holder.llCountLayout.setLayoutParams(rlp);
				holder.llCountLayout.requestLayout();
				holder.tvCount.setText("" + photoSize);
			} else {
				holder.llCountLayout.setVisibility(View.GONE);
			}
			holder.tvAlbumName.setText(albumInfo.getAlbumName());
			String date = TimeUtils.getTimeFromStamp(albumInfo.getCreateAt());
			holder.tvCreate.setText(albumInfo.getNickName() + " 创建于 " + date);
			// All four thumbnails are hidden first so a recycled row does not keep images from an
			// album with more photos.
			holder.iv1.setVisibility(View.INVISIBLE);
			holder.iv2.setVisibility(View.INVISIBLE);
			holder.iv3.setVisibility(View.INVISIBLE);
			holder.iv4.setVisibility(View.INVISIBLE);
			List<AlbumInfo.PhotoInfo> list = albumInfo.photoList();
			// length ends as min(size, 4): 2 photos show iv1 and iv2, 7 photos show only the first
			// four.
			int length = 4;
			if (list.size() > 4) {
				length = 4;
			} else {
				length = list.size();
			}
			for (int i = 0; i < length; i++) {
				ImageLoader.load(list.get(i).getUrlSmall(), holder.ivArray[i], R.drawable.app_grid_thumb_default, -1, null);
				holder.ivArray[i].setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Each callback gets the adapter position of the tapped row.
	 */
	public interface OnDescendantClickListener {

		public void onPhotosClick(int position);
		
		public void onUploadClick(int position);

		public void onHeadClick(int position);
	}

	/**
	 * Returns this so the call can be chained; passing null turns the callbacks off.
	 */
	public TabAlbumListAdapter setOnDescendantClickListener(OnDescendantClickListener listener) {
		this.listener = listener;
		return this;
	}
}
