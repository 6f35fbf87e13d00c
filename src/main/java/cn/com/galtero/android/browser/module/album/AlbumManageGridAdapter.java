/*
 * Backs a grid of album photo thumbnails in which a manage mode shows a check box on each cell.
 * The adapter keeps a list of selected positions that callers change through the selection
 * methods, and getView reads that list on each bind to set the check state. Each row's height is
 * worked out once in the constructor and applied only when a cell is first inflated.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumManageGridAdapter extends BaseDataAdapter<AlbumInfo.PhotoInfo> {
	private boolean isManage = false;
	/**
	 * Pixel height shared by every thumbnail, e.g. a 1080 px screen at density 3 gives (1080 - 75)
	 * / 4 = 251 after integer division.
	 */
	private int height = 0;
	/**
	 * Null means nothing is selected, and addSelection creates the list lazily; duplicate
	 * positions are kept as added.
	 */
	private List<Integer> positions = null;
	private ImageLoaderConfig imageLoaderConfig;
	
	public AlbumManageGridAdapter(Context mCtx, boolean initOption, List<AlbumInfo.PhotoInfo> list) {
		super(mCtx, initOption, list);
		// Four square-ish cells per row, minus the grid spacing
		height = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 25.0F)) / 4;
		
		imageLoaderConfig = new ImageLoaderConfig.Builder()
		.setImageDefault(R.drawable.app_list_thumb_default)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.album_manage_grid_item, null);
			holder.iv = (RecyclingImageView) convertView.findViewById(R.id.iv);
			
			// The height is fixed, so it is set only on first inflation; recycled views keep these
			// params.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			holder.iv.setLayoutParams(lp);
			holder.iv.requestLayout();
			
			holder.ct = (CheckedTextView) convertView.findViewById(R.id.ct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AlbumInfo.PhotoInfo photoInfo = mDatas.get(position);
		ImageLoader.load(photoInfo.getUrlSmall(), holder.iv, imageLoaderConfig, null);
		
		// The check state is set on every bind because a recycled view still carries the state of
		// the position it showed before.
		if (isManage) {
			holder.ct.setVisibility(View.VISIBLE);
			if (positions != null && positions.contains(position)) {
				holder.ct.setChecked(true);
			} else {
				holder.ct.setChecked(false);
			}
		} else {
			holder.ct.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Takes effect only when cells are next bound by getView.
	 */
	public void setIsManage(boolean isManage) {
		this.isManage = isManage;
	}
	
	public void addSelection(Integer position) {
		if (positions == null) {
			positions = new ArrayList<Integer>();
		}
		positions.add(position);
	}
	
	public void removeSelection(Integer position) {
		if (positions != null) {
			// Because the argument is an Integer, this calls remove(Object) and drops only the
			// first matching value, not the element at that index.
			positions.remove(position);
		}
	}
	
	public void clearSelections() {
		if (positions != null) {
			positions .clear();
		}
		positions = null;
	}

	
	private class ViewHolder {
		RecyclingImageView iv = null;
		CheckedTextView ct = null;
	}
}
