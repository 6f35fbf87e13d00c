/*
 * Adapts a list of recommendation entries into list rows with four layouts. getItemViewType picks
 * a layout per entry from its style string and its image2 value. getView inflates and sizes that
 * layout only when no recycled view is given, and keeps the looked-up child views in a holder
 * stored as the view's tag. It then passes the holder and the entry to the matching setStyle
 * method, which fills in title, source, tag, reply count and images. Until setData supplies a
 * list, the list is null and getCount reports zero rows.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.RecommendFocus;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. setData only swaps it and does not notify the list view, so the caller
     * must refresh the list after changing the data.
     */
    private List<RecommendFocus.RecommendListData> list = null;

    /**
     * These constants double as view-type ids, so they must stay within 0 to getViewTypeCount() -
     * 1. Adding a fifth style means raising that count as well.
     */
    private static final int STYLE0 = 0;
    private static final int STYLE1 = 1;
    private static final int STYLE2 = 2;
    private static final int STYLE3 = 3;

    /**
     * Overwritten each time a style-1 row is inflated; it holds the screen width minus 24dp.
     */
    private int width;
    private int heigh;

    public RecommendListAdapter(final Context context) {
        mContext = context;
    }

    public void setData(List<RecommendFocus.RecommendListData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no other method that indexes the list is reached before
        // setData.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so position must be below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, because the list
        // view keeps one recycle pool per type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Both style and image2 are expected non-null, since equals is called on them directly.
        String style = list.get(position).getStyle();
        String img2 = list.get(position).getImage2();

        if (style.equals("1")) {
            // 1张图
            return STYLE1;
        } else if (style.equals("2")) {
            // 3张图
            return STYLE2;
        } else {
            // Any style other than "1" or "2" (for example "0") lands here. image2 "blank.jpg" or
            // an empty value gives STYLE3, the text-only row; any other image2 gives STYLE0, with
            // the image on the right.
            if (img2.equals("blank.jpg") || img2.equals("")) {
                // 无图
                return STYLE3;
            } else {
                // 右边图
                return STYLE0;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder0 holder0 = null;
        Holder1 holder1 = null;
        Holder2 holder2 = null;
        Holder3 holder3 = null;
        // Computed once so that the inflate branch, the reuse branch and the fill step all agree
        // on the same style.
        int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                case STYLE0:
                    holder0 = new Holder0();
                    // Inflated with a null parent, so the layout_ attributes of the XML root are
                    // not applied; only the image sizes set below are forced.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_list_style0_layout, null);
                    //根据不同屏幕密度，对图片进行处理
                    holder0.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                    holder0.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder0.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
                    holder0.replyCount = (TextView) convertView.findViewById(R.id.tv_replyCount);
                    holder0.tvTags = (TextView) convertView.findViewById(R.id.tv_tag);
                    //根据不同屏幕，对关注行的布局进行高度处理，让其自适应
                    RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                            (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 34)) / 3,
                            (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 30)) / 3 * 2 / 3);
                    // Image size is (screen - 34dp) / 3 wide and (screen - 30dp) / 3 * 2 / 3 high,
                    // in integer steps. With a 1080px screen where 34dp is 102px and 30dp is 90px,
                    // that gives 978 / 3 = 326 wide and 990 / 3 = 330, then 660, then 220 high.
                    // The margins put 12dp above and right of the image, pinned to the parent's
                    // right edge.
                    params0.setMargins(0, DisplayUtils.convertDIP2PX(mContext, 12),
                            DisplayUtils.convertDIP2PX(mContext, 12), 0);
                    params0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder0.imageView.setLayoutParams(params0);

                    convertView.setTag(holder0);
                    break;
                case STYLE1:
                    holder1 = new Holder1();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_list_style1_layout, null);
                    //根据不同屏幕密度，对图片进行处理
                    holder1.imageView1 = (ImageView) convertView.findViewById(R.id.iv_img1);
                    holder1.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    // The banner spans the screen minus 24dp, which matches the 12dp left and
                    // right margins below, at a 3:1 ratio. With 1080px and 24dp as 72px, that is
                    // 1008 by 336.
                    width = Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 24);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * (1) / 3);
                    params.setMargins(DisplayUtils.convertDIP2PX(mContext, 12),
                            DisplayUtils.convertDIP2PX(mContext, 12),
                            DisplayUtils.convertDIP2PX(mContext, 12), 0);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder1.imageView1.setLayoutParams(params);

                    convertView.setTag(holder1);
                    break;
                case STYLE2:
                    holder2 = new Holder2();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_list_style2_layout, null);
                    //根据不同屏幕密度，对图片进行处理
                    holder2.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
                    holder2.replyCount = (TextView) convertView.findViewById(R.id.tv_replyCount);
                    holder2.tvTags = (TextView) convertView.findViewById(R.id.tv_tag);
                    holder2.imageView0 = (ImageView) convertView.findViewById(R.id.iv_recommend_img0);
                    holder2.imageView1 = (ImageView) convertView.findViewById(R.id.iv_recommend_img1);
                    holder2.imageView2 = (ImageView) convertView.findViewById(R.id.iv_recommend_img2);
                    //根据不同屏幕，对关注行的布局进行高度处理，让其自适应
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 34)) / 3,
                            (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 30)) / 3 * 2 / 3);
                    // One LayoutParams instance is shared by all three thumbnails. They get the
                    // same size as the style-0 image, so three fit across one row.
                    holder2.imageView0.setLayoutParams(params2);
                    holder2.imageView1.setLayoutParams(params2);
                    holder2.imageView2.setLayoutParams(params2);

                    convertView.setTag(holder2);
                    break;
                case STYLE3:
                    holder3 = new Holder3();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_list_style3_layout, null);
                    holder3.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder3.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
                    holder3.replyCount = (TextView) convertView.findViewById(R.id.tv_replyCount);
                    holder3.tvTags = (TextView) convertView.findViewById(R.id.tv_tag);

                    convertView.setTag(holder3);
                    break;
            }
        } else {
            // The list view only hands back a view from this type's recycle pool. The instanceof
            // checks keep the holder null if the tag is anything else, and any error from filling
            // a null holder is caught in the fill step below.
            try {
                switch (type) {
                    case STYLE0:
                        if (convertView.getTag() instanceof Holder0) {
                            holder0 = (Holder0) convertView.getTag();
                        }
                        break;
                    case STYLE1:
                        if (convertView.getTag() instanceof Holder1) {
                            holder1 = (Holder1) convertView.getTag();
                        }
                        break;
                    case STYLE2:
                        if (convertView.getTag() instanceof Holder2) {
                            holder2 = (Holder2) convertView.getTag();
                        }
                        break;
                    case STYLE3:
                        if (convertView.getTag() instanceof Holder3) {
                            holder3 = (Holder3) convertView.getTag();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //每行加载的内容
        try {
            // Every row, new or recycled, is refilled here. An exception from bad entry data is
            // printed and the view is returned as it stands, so one bad entry does not stop the
            // list from drawing.
            switch (type) {
                case STYLE0:
                    setStyle0(holder0, list.get(position));
                    break;
                case STYLE1:
                    setStyle1(holder1, list.get(position));
                    break;
                case STYLE2:
                    setStyle2(holder2, list.get(position));
                    break;
                case STYLE3:
                    setStyle3(holder3, list.get(position));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each holder caches the child views of one inflated layout, so rebinding a recycled row skips
     * findViewById.
     */
    class Holder0 {
        TextView tvTitle, tvFrom, tvTags, replyCount;
        ImageView imageView;
    }

    class Holder1 {
        TextView tvTitle;
        ImageView imageView1;
    }

    class Holder2 {
        TextView tvTitle, tvTags, replyCount, tvFrom;
        ImageView imageView0;
        ImageView imageView1;
        ImageView imageView2;
    }

    class Holder3 {
        TextView tvTitle, tvTags, replyCount, tvFrom;
    }

    /**
     * Fills a row with an image on the right. Every field is set on both branches so that a
     * recycled view keeps nothing from the entry it last showed.
     */
    private void setStyle0(final Holder0 holder0, RecommendFocus.RecommendListData recommendListData) {
        holder0.tvFrom.setText(recommendListData.getFrom());
        if (!TextUtils.isEmpty(recommendListData.getGroup())) {
            holder0.tvTags.setVisibility(View.VISIBLE);
            holder0.tvTags.setText(recommendListData.getGroup());
            // The background must be a GradientDrawable for this cast. mutate() gives this view
            // its own drawable state, so changing the stroke colour does not recolour the shared
            // background of other tag views.
            GradientDrawable myGrad = (GradientDrawable) holder0.tvTags.getBackground().mutate();
            try {
                // Color.parseColor throws on a missing or unrecognised colour string. The catch
                // leaves the tag visible with its previous or default colours.
                String tagColor = recommendListData.getColor();
                holder0.tvTags.setTextColor(Color.parseColor(tagColor));
                myGrad.setStroke(1, Color.parseColor(tagColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder0.tvTags.setVisibility(View.GONE);
        }
        int replyCount = recommendListData.getReplyCount();
        // Caps the displayed count, so 12345 replies shows as 9999 followed by the "回复" suffix.
        if (replyCount > 9999) {
            replyCount = 9999;
        }
        holder0.replyCount.setText(replyCount + "回复");
        ImageLoader.load(recommendListData.getImage2(), holder0.imageView, R.drawable.app_focus_defult, -1, null);
        // A null title is shown as empty text, which clears the title a recycled view may still
        // hold.
        if (recommendListData.getTitle() != null) {
            holder0.tvTitle.setText(recommendListData.getTitle());
        } else {
            holder0.tvTitle.setText("");
        }
    }

    /**
     * The single-image row takes its picture from the first preview entry, not from image2.
     */
    private void setStyle1(final Holder1 holder1, RecommendFocus.RecommendListData recommendListData) {
        // A load starts only when at least one preview exists.
        if (recommendListData.getPreView().size() > 0) {
            ImageLoader.load(recommendListData.getPreView().get(0), holder1.imageView1, R.drawable.app_focus_defult, -1, null);
        }
        if (recommendListData.getTitle() != null) {
            holder1.tvTitle.setText(recommendListData.getTitle());
        } else {
            holder1.tvTitle.setText("");
        }
    }

    /**
     * Same tag, source, reply-count and title rules as setStyle0, plus up to three thumbnails.
     */
    private void setStyle2(final Holder2 holder2, RecommendFocus.RecommendListData recommendListData) {
        if (!TextUtils.isEmpty(recommendListData.getGroup())) {
            holder2.tvTags.setVisibility(View.VISIBLE);
            holder2.tvTags.setText(recommendListData.getGroup());
            GradientDrawable myGrad = (GradientDrawable) holder2.tvTags.getBackground().mutate();
            try {
                String tagColor = recommendListData.getColor();
                holder2.tvTags.setTextColor(Color.parseColor(tagColor));
                myGrad.setStroke(1, Color.parseColor(tagColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder2.tvTags.setVisibility(View.GONE);
        }
        holder2.tvFrom.setText(recommendListData.getFrom());
        int replyCount = recommendListData.getReplyCount();
        if (replyCount > 9999) {
            replyCount = 9999;
        }
        holder2.replyCount.setText(replyCount + "回复");
        if (recommendListData.getTitle() != null) {
            holder2.tvTitle.setText(recommendListData.getTitle());
        } else {
            holder2.tvTitle.setText("");
        }
        // Three previews fill all three views. Two previews fill the first two and clear the
        // third. Any other count, including four or more, loads only the first preview and clears
        // the other two. Cleared views stop a recycled row from showing another entry's images;
        // for example, size 2 loads indexes 0 and 1 and empties imageView2.
        if (recommendListData.getPreView().size() == 3) {
            ImageLoader.load(recommendListData.getPreView().get(0), holder2.imageView0, R.drawable.app_focus_defult, -1, null);
            ImageLoader.load(recommendListData.getPreView().get(1), holder2.imageView1, R.drawable.app_focus_defult, -1, null);
            ImageLoader.load(recommendListData.getPreView().get(2), holder2.imageView2, R.drawable.app_focus_defult, -1, null);
        } else if (recommendListData.getPreView().size() == 2) {
            ImageLoader.load(recommendListData.getPreView().get(0), holder2.imageView0, R.drawable.app_focus_defult, -1, null);
            ImageLoader.load(recommendListData.getPreView().get(1), holder2.imageView1, R.drawable.app_focus_defult, -1, null);
            holder2.imageView2.setImageDrawable(null);
        } else {
            ImageLoader.load(recommendListData.getPreView().get(0), holder2.imageView0, R.drawable.app_focus_defult, -1, null);
            holder2.imageView1.setImageDrawable(null);
            holder2.imageView2.setImageDrawable(null);
        }

    }

    /**
     * The text-only row: the same tag, source, reply-count and title rules as setStyle0, without
     * an image.
     */
    private void setStyle3(final Holder3 holder3, RecommendFocus.RecommendListData recommendListData) {
        holder3.tvFrom.setText(recommendListData.getFrom());
        if (!TextUtils.isEmpty(recommendListData.getGroup())) {
            holder3.tvTags.setVisibility(View.VISIBLE);
            holder3.tvTags.setText(recommendListData.getGroup());
            GradientDrawable myGrad = (GradientDrawable) holder3.tvTags.getBackground().mutate();
            try {
                String tagColor = recommendListData.getColor();
                holder3.tvTags.setTextColor(Color.parseColor(tagColor));
                myGrad.setStroke(1, Color.parseColor(tagColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder3.tvTags.setVisibility(View.GONE);
        }
        int replyCount = recommendListData.getReplyCount();
        if (replyCount > 9999) {
            replyCount = 9999;
        }
        holder3.replyCount.setText(replyCount + "回复");
        if (recommendListData.getTitle() != null) {
            holder3.tvTitle.setText(recommendListData.getTitle());
        } else {
            holder3.tvTitle.setText("");
        }
    }
}
