/*
 * Lists album folders. Each row shows the folder name and picture count, a nested grid of the
 * folder's photos and a "view all" area. Taps do not navigate here. A photo tap posts
 * PhotoAllCLoumPhotoEvent with a bundle holding the tapped index, every photo's big URL, the album
 * id and the picture count. A tap on the "view all" area posts PhotoCheckAllEvent with the row
 * position. Row data comes from BaseDataAdapter through getData.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.event.PhotoAllCLoumPhotoEvent;
import cn.com.galtero.android.browser.model.event.PhotoCheckAllEvent;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

/**
 * 
 * ClassName:PhotosAllColmListAdapter
 * Function: 专辑列表Adapter
 */
public class PhotosAllColmListAdapter extends BaseDataAdapter<AlbumFolder> {

	public PhotosAllColmListAdapter(Context context) {
		super(context);
	}

	private static final String TAG = PhotosAllColmListAdapter.class.getSimpleName();
	/**
	 * One list shared by all rows; each photo tap clears it and refills it from that row's folder.
	 */
	ArrayList<String> urls = new ArrayList<String>();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
        	holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_photos_allcolm_item_layout, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.photos_allcolms_name_tv);
            holder.checkAllTV = (RelativeLayout) convertView.findViewById(R.id.photos_allcolms_checkall_layout);
            holder.showGV = (FxdGridView)convertView.findViewById(R.id.photos_allcolms_gridview);
            convertView.setTag(holder);
        } else {
        	holder = (Holder) convertView.getTag();
        }
		
		final AlbumFolder folder = getData(position);
		String str = mContext.getResources().getString(R.string.photo_album_name_txt);
		// Fills the string resource's "xxx" with the album name and "yyy" with the folder's
		// picture count.
		holder.nameTV.setText(str.replace("xxx", folder.getAlbunName()).replace("yyy", ""+folder.getPicNum()));
		// A new grid adapter is built on every bind, so a recycled row never shows another
		// folder's photos.
		holder.adapter = new PhotosGridAdapter(mContext,folder.getPhotos());
		holder.showGV.setAdapter(holder.adapter);
		Logs.d(TAG, folder.getAlbunName() + folder.getPhotos());
		
		holder.showGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 专辑中图片的展示页面
				if(folder.getPhotos() == null || folder.getPhotos().isEmpty()){
					return;
				}
				urls.clear();
				for (int i = 0; i < folder.getPhotos().size(); i++) {
					urls.add(folder.getPhotos().get(i).getBigUrl());
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putStringArrayList("images", urls);
				bundle.putLong("albumId", folder.getAlbumId());
				bundle.putInt("picNum", folder.getPicNum());
				BusProvider.getEventBusInstance().post(new PhotoAllCLoumPhotoEvent(bundle));
			}
		});
		
		holder.checkAllTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 查看全部
				BusProvider.getEventBusInstance().post(new PhotoCheckAllEvent(position));
			}
		});
		return convertView;
	}
	
	class Holder{
		TextView nameTV;
		RelativeLayout checkAllTV;
		FxdGridView showGV;
		PhotosGridAdapter adapter;
	}
}
