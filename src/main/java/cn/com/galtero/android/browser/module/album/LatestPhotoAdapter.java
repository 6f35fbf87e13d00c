/*
 * Adapts date sections of latest photos for a pinned-header list: each row shows the section's
 * date label over a grid of square thumbnails. Row views are recycled, so a row's grid adapter is
 * created once and afterwards refilled with the current section's photos. A thumbnail tap posts an
 * AlbumItemClickEvent carrying the thumbnail and section indexes, which LatestPhotoActivity turns
 * into a browser launch. The pinned header is relabelled with the section date of the position the
 * list reports.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.event.AlbumItemClickEvent;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.List;

public class LatestPhotoAdapter extends BaseDataAdapter<AlbumInfo> implements PinnedHeaderListView.PinnedHeaderAdapter{


	public LatestPhotoAdapter(Context mCtx, boolean initOption, List<AlbumInfo> list){
		super(mCtx, initOption, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener below can report the section index; the
		// listener's own position parameter is the thumbnail index inside the grid.
		final int pos = position;
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_album_latest_grid_item, null);
			holder.gridView = (FxdGridView)convertView.findViewById(R.id.gv);
			holder.tvHeader = (TextView)convertView.findViewById(R.id.tv_header_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		AlbumInfo info = mDatas.get(position);
		if (info != null) {
			holder.tvHeader.setText(info.getSection());
			// A recycled row keeps its grid adapter, so only the photo list is swapped and the
			// grid redrawn.
			GridItemAdapter gridItemAdapter = (GridItemAdapter)holder.gridView.getAdapter();
			if (gridItemAdapter == null) {
				GridItemAdapter newAdapter = new GridItemAdapter(mContext, true, info.photoList());
				holder.gridView.setAdapter(newAdapter);
			}else{
				gridItemAdapter.resetData(info.photoList());
				gridItemAdapter.notifyDataSetChanged();
			}
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BusProvider.getEventBusInstance().post(new AlbumItemClickEvent(position, pos));
				}
			});
		}
		return convertView;
	}

	/**
	 * 根据position获得onShow对应状态
	 * @param position
	 * @return  返回0/1/2，0代表不显示，1代表未被推上去但是显示在屏幕上，2代表已经被推上去了
	 */
	@Override
	public int getPinnedHeaderState(int position){
		// Any non-negative position reports state 2, so the header is drawn for every valid
		// position and state 1 is never returned.
		return position < 0 ? 0 : 2;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		// Returns early while no sections are loaded, since there is no date to show.
		if (mDatas == null || mDatas.isEmpty()) {
			return;
		}
		String text = mDatas.get(position).getSection();
		TextView section = (TextView) headerView.findViewById(R.id.tv_header_text);
		section.setText(text);
	}

	private class ViewHolder{
		FxdGridView gridView = null;
		TextView tvHeader = null;
	}

	private class GridItemAdapter extends BaseDataAdapter<AlbumInfo.PhotoInfo>{
		private int height = 0;

		public GridItemAdapter(Context mCtx, boolean initOption, List<AlbumInfo.PhotoInfo> list){
			super(mCtx, initOption, list);
			// Four square cells per row share the screen width minus 25dp. For example, a 1080px
			// screen at density 3 loses 75px, giving (1080 - 75) / 4 = 251px after integer
			// division.
			height = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 25.0F))/4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.latest_photo_grid_item, null);
				holder.iv = (RecyclingImageView)convertView.findViewById(R.id.iv);
				// The size is applied only when a cell view is first inflated; recycled cells keep
				// it.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height,height);
				holder.iv.setLayoutParams(lp);
				holder.iv.requestLayout();
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			AlbumInfo.PhotoInfo photoInfo = mDatas.get(position);
			if (photoInfo != null) {
				// Loads the small-image URL and shows the default thumbnail drawable until it
				// arrives.
				ImageLoader.load(photoInfo.getUrlSmall(), holder.iv, R.drawable.app_list_thumb_default, -1, null);
			}
			return convertView;
		}

		private class ViewHolder{
			RecyclingImageView iv = null;
		}
	}
}
