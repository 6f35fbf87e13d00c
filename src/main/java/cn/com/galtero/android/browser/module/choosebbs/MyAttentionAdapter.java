/*
 * Binds the user's followed forums to list rows. Each row shows the forum icon, loaded through
 * ImageLoader with a placeholder drawable, and the forum name. setData stores the caller's list
 * reference itself, so later changes to that list show up after notifyDataSetChanged. Rows are
 * recycled, and their child views are cached in a HoldView stored as the row's tag.
 */
package cn.com.galtero.android.browser.module.choosebbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MyAttentionEntity;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so the count is 0 until setData is called.
     */
    private List<MyAttentionEntity> myAttentionList = new ArrayList<MyAttentionEntity>();

    public MyAttentionAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<MyAttentionEntity> myAttentionList) {
        this.myAttentionList = myAttentionList;
    }

    @Override
    public int getCount() {
        return myAttentionList.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttentionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_attention_item, null);
            holdView.image = (RecyclingImageView) convertView.findViewById(R.id.forum_image);
            holdView.forumName = (TextView) convertView.findViewById(R.id.forum_name_tv);
            holdView.topSpacingView = convertView.findViewById(R.id.top_spacing_view);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        MyAttentionEntity bean = myAttentionList.get(position);
        if (bean != null) {
            // The top spacer is shown only on the first row. It is reset on every bind because
            // recycled rows may have been row 0 before.
            holdView.topSpacingView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            ImageLoader.load(bean.getForumIcon(), holdView.image, R.drawable.car_brand_img_bg, -1, null);
            holdView.forumName.setText(bean.getForumName());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class HoldView {
        private RecyclingImageView image;
        private TextView forumName;
        private View topSpacingView;
    }

}
