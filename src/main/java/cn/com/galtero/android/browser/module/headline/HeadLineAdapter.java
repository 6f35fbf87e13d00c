/*
 * Binds a list of headline entries to list rows, and each row shows an image, a title, a comment
 * label and a publish date. The entry list is set through setDataList or the constructor and is
 * read directly, so callers must call notifyDataSetChanged after replacing or changing it. Rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class HeadLineAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller. A null list counts as empty in every count, item and id
     * lookup.
     */
    private List<HeadLineBean.DataEntity> dataList;
    private Context context;

    public List<HeadLineBean.DataEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<HeadLineBean.DataEntity> dataList) {
        this.dataList = dataList;
    }

    public HeadLineAdapter(Context context) {
        this.context = context;
    }

    public HeadLineAdapter(Context context, List<HeadLineBean.DataEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the entry's own id field.
        return dataList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When the list is null or empty, a new placeholder view is returned and convertView is
        // ignored.
        if (dataList == null || dataList.size() == 0) {
            return new CustomExceptionView(context);
        } else {
            HeadLineBean.DataEntity data = dataList.get(position);
            ViewHolder viewHolder;
            // A row is inflated only when there is no view to recycle. Its child views are looked
            // up once and cached in the holder stored as the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.car_head_line_main_list_item, null);

                viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.car_headline_item_img);
                viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.car_headline_item_title);
                viewHolder.itemComment = (TextView) convertView.findViewById(R.id.car_headline_item_comment);
                viewHolder.itemDate = (TextView) convertView.findViewById(R.id.car_headline_item_date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The default thumbnail drawable is passed to the loader along with the entry's image
            // address.
            ImageLoader.load(data.getImage(), viewHolder.itemImg, R.drawable.app_grid_thumb_default, -1, null);
            viewHolder.itemTitle.setText(data.getTitle());

            // A count of zero shows a fixed label instead of a number. Otherwise the count is
            // joined with a suffix, so 12 becomes "12评论".
            if (data.getCount() == 0) {
                viewHolder.itemComment.setText("抢沙发");
            } else {
                viewHolder.itemComment.setText(data.getCount() + "评论");
            }
            viewHolder.itemDate.setText(data.getPubDate());

        }
        return convertView;
    }

    /**
     * Holds the four child views of one inflated row so that rebinding avoids repeated lookups.
     */
    class ViewHolder {
        ImageView itemImg;
        TextView itemTitle;
        TextView itemComment;
        TextView itemDate;
    }
}
