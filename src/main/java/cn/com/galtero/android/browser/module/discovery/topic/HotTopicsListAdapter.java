/*
 * Binds hot-topic entries to list rows: each row shows a logo image, a title with smiley
 * replacement, a description stripped of some markup, and reply and read counts. setData only
 * swaps the list reference and does not call notifyDataSetChanged, so the visible rows change when
 * that is called. Rows are recycled through a view holder stored in each view's tag.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.HotTopics;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

/**
 * 热门话题列表页面adapater
 */
@SuppressLint("ResourceAsColor")
public class HotTopicsListAdapter extends BaseAdapter {

    private Context context;
    private static final String TAG = HotTopicsListAdapter.class.getSimpleName();
    private List<HotTopics.SubjectListEntity> mData;
    private long SubjectId = -1;
    private SmileyParser smileyParser;
    /**
     * Image loading config whose only setting is a placeholder drawable, shown while a logo loads
     * or when it fails.
     */
    private ImageLoaderConfig imageLoaderConfig;

    public HotTopicsListAdapter(Context context) {

        this.context = context;
        smileyParser = new SmileyParser(context);
        imageLoaderConfig = new ImageLoaderConfig.Builder()
                .setImageDefault(R.drawable.club_active_list_thumb_defaut)
                .build();
    }

    public void setData(List<HotTopics.SubjectListEntity> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position before setData
        // supplies data.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the entry itself; callers that need the entry must read
        // it from the data list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hot_topics_list_item, null);
            holder.hotTopicsImageIV = (ImageView) convertView
                    .findViewById(R.id.hot_topics_image_iv);
            holder.hotTopicsHeadlineTV = (TextView) convertView
                    .findViewById(R.id.hot_topics_headline_tv);
            holder.hotTopicsContent = (TextView) convertView
                    .findViewById(R.id.hot_topics_content_tv);
            holder.pvCount = (TextView) convertView
                    .findViewById(R.id.hot_topics_read_tv);
            holder.replyCount = (TextView) convertView
                    .findViewById(R.id.hot_topics_dis_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Clears the old bitmap on a recycled row, so the previous row's image does not show
            // while the new logo loads.
            holder.hotTopicsImageIV.setImageBitmap(null);
        }
        if (mData != null) {
            ImageLoader.load(mData.get(position).getLogo(), holder.hotTopicsImageIV, imageLoaderConfig, null);
            if (mData.get(position).getTitle() != null) {
                holder.hotTopicsHeadlineTV.setText(smileyParser.replace(mData.get(position).getTitle()));
            }

            // The read and reply counts are set only inside this branch, so they are written only
            // for entries whose description is non-null.
            if (mData.get(position).getDescription() != null) {
                // Strips markup entities after trimming. Order matters because each replace sees
                // the previous result; for example "a<br>b&nbsp;c" becomes "abc".
                String description = mData.get(position).getDescription().trim().replace("<br>", "")
                        .replace("&nbsp;", "").replace("&amp;", "").replace("bbbbbb&lt;", "")
                        .replace("&lt;", "").replace("script&gt;", "").replace("/script&gt;", "");
                holder.hotTopicsContent.setText(description);

                // Counts are prefixed with a label; for example, a reply count of 12 shows "讨论
                // 12".
                holder.replyCount.setText("讨论 " + mData.get(position).getReplyCount());
                holder.pvCount.setText("阅读 " + mData.get(position).getPvCount());
            }
        }
        return convertView;
    }

    /**
     * Holds the five row views found once when the row is inflated.
     */
    class Holder {
        ImageView hotTopicsImageIV = null;
        TextView hotTopicsHeadlineTV = null;
        TextView hotTopicsContent = null;
        TextView pvCount = null;
        TextView replyCount = null;
    }

}
