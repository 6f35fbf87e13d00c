/*
 * Binds a list of Posts to rows showing author, reply and read counts, a flag icon, a formatted
 * creation time and the title, with an inline picture icon when the post contains images. Checkbox
 * handling follows the forum adapter: a tap passes the post to DeletePostHandler, the check icon
 * reflects membership in MyCollectionActivity.removeId_post, and visibility follows the "帖子" entry
 * of MyCollectionActivity.editingStates. addTopDrawable builds the title with the icon embedded as
 * a span.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.ArrayList;

public class MyFavoratePostAdpater extends BaseAdapter {

    private Context context;
    private DeletePostHandler handler;
    private ArrayList<Posts> data;

    public MyFavoratePostAdpater(Context context,DeletePostHandler handler,ArrayList<Posts> data) {
        this.context=context;
        this.handler=handler;
        this.data=data;
    }
    /**
     * Callback the owner implements to add or remove the tapped post from its pending marks.
     */
    interface DeletePostHandler{
        void doDelete(Posts bean);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return data!=null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if(convertView == null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_favorate_post, null);
            holder.imageView_check = (ImageView) convertView.findViewById(R.id.imageView_check);
            holder.relativeLayout_checkbox =( RelativeLayout) convertView.findViewById(R.id.relativeLayout_checkbox);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
            holder.tvReadNum = (TextView) convertView.findViewById(R.id.tv_read_num);
            holder.ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        Posts bean=null;
        // If the position is out of range, bean stays null. The text fields are then left as they
        // were, but the click listener and check icon are still set, using null.
        if(data!=null && position < data.size()){
            bean=data.get(position);
        }
        final Posts mbean=bean;

        if(null!=bean){

            holder.tvName.setText(bean.getAuthor());
            // Counts are shown with a suffix; for example, a reply count of 12 appears as "12回".
            holder.tvReplyNum.setText(bean.getReplyNum() + "回");
            holder.tvReadNum.setText(bean.getViewNum() + "阅");

            // Flag "荐" shows the recommend icon and "精" shows the highlight icon. Any other value,
            // or null, makes the tag INVISIBLE, which keeps its space in the layout.
            if (bean.getFlag() != null) {
                if (bean.getFlag().equals("荐")) {
                    holder.ivTag.setImageResource(R.drawable.bbs_recommend);
                    holder.ivTag.setVisibility(View.VISIBLE);
                } else if (bean.getFlag().equals("精")) {
                    holder.ivTag.setImageResource(R.drawable.bbs_jinghua);
                    holder.ivTag.setVisibility(View.VISIBLE);
                } else {
                    holder.ivTag.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivTag.setVisibility(View.INVISIBLE);
            }


            // The creation time is formatted by TimeUtils.getTime.
            holder.tvTime.setText(TimeUtils.getTime(bean.getCreateAt()));
            // Posts with images get the title with the trailing icon span; all others get plain
            // text.
            if (bean.isContainImage()) {
                holder.tvTitle.setText(addTopDrawable(bean.getTitle()));
            } else {
                holder.tvTitle.setText(bean.getTitle());
            }


        }
        // The listener uses the final copy mbean so the closure captures this row's post.
        holder.relativeLayout_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.doDelete(mbean);
            }
        });

        if(MyCollectionActivity.removeId_post!=null){
            if(MyFavorateService.checkExsist(MyCollectionActivity.removeId_post, mbean)){
                holder.imageView_check.setImageResource(R.drawable.infor_center_checked_true);
            }else{
                holder.imageView_check.setImageResource(R.drawable.infor_center_checked_false);
            }
        }
        // Unboxes the stored flag, so the "帖子" key must already be in the map.
        if (MyCollectionActivity.editingStates.get("帖子")) {
            holder.relativeLayout_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayout_checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Appends three spaces to the title and replaces the middle one with a 14dp-square picture
     * icon aligned to the baseline. For example, "abc" becomes "abc   " (length 6), and the span
     * covers index 4 up to 5, leaving one plain space on each side of the icon.
     */
    private SpannableString addTopDrawable(String string) {
        SpannableString spanText = new SpannableString(string + "   ");
        DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

            @Override
            public Drawable getDrawable() {
                // Converts the 14dp size to pixels, so the icon keeps the same physical size on
                // any screen density.
                int height = DisplayUtils.convertDIP2PX(context, 14);
                int width = DisplayUtils.convertDIP2PX(context, 14);
                final Resources resources = context.getResources();
                Drawable d = resources.getDrawable(R.drawable.bbs_have_image);
                // The bounds give the span its measured size; a drawable without bounds would be
                // drawn with zero size.
                d.setBounds(0, 0, width, height);
                return d;
            }
        };
        spanText.setSpan(span, spanText.length() - 2, spanText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    class ViewHolder
    {
        ImageView ivPhoto;
        TextView tvTitle, tvName, tvTime, tvReplyNum, tvReadNum;
        ImageView ivTag;
        RelativeLayout relativeLayout_checkbox;
        ImageView imageView_check;

    }
}
