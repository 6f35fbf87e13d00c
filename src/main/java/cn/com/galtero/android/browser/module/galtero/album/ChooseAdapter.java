/*
 * List adapter for the album chooser that shows each AlbumFolder's cover thumbnail and a label
 * with its name and picture count. Rows reuse a Holder kept in the view tag.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * 相册选择界面，相册adapter
 */
@SuppressLint("NewApi")
public class ChooseAdapter extends BaseDataAdapter<AlbumFolder> {

    private final static String TAG = ChooseAdapter.class.getSimpleName();

    /**
     * 相册adapter
     */
    public ChooseAdapter(Context mCtx, List<AlbumFolder> list) {
        super(mCtx, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_album_listitem_layout, null);
            holder.tvAlbumName = (TextView) convertView.findViewById(R.id.tv_Album_name);
            holder.ivCoverPhoto = (ImageView) convertView.findViewById(R.id.iv_cover_photo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A reused row has its old cover cleared first, so the previous album's image does not
            // show while the new one loads.
            holder.ivCoverPhoto.setImageBitmap(null);
        }

        // A null folder leaves the row with blank content.
        AlbumFolder albumFolder = getData(position);
        if (albumFolder != null) {
            Logs.i(TAG,"folder is not null!");
            String format = mContext.getResources().getString(R.string.photo_album_name_txt);
            // The label comes from a resource template: "xxx" is replaced by the album name and
            // "yyy" by the picture count. A template "xxx (yyy)" with "Trip" and 12 would give
            // "Trip (12)".
            holder.tvAlbumName.setText(format.replace("xxx", albumFolder.getAlbunName()).replace("yyy", albumFolder.getPicNum()+""));
            // Loads the small cover URL, showing the default thumbnail until it arrives.
            ImageLoader.load(albumFolder.getCoverUrlSmall(), holder.ivCoverPhoto, R.drawable.app_list_thumb_default, -1, null);
        }

        return convertView;
    }

    class Holder {
        ImageView ivCoverPhoto;// 封面图
        TextView tvAlbumName;// 相册名字
        TextView photoNum;// 相册中图片数量
    }
}
