/*
 * Backs a list of replies to a dynamic post. Each row shows the author's avatar, nickname,
 * formatted time and content with smileys rendered. When a reply is addressed to another user, the
 * row text is built from a string template and the addressee's nickname gets a blue clickable span
 * that opens that user's home page. Tapping the avatar or the nickname opens the author's home
 * page.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.NewsReply;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

public class DynamicDetailInfoListAdapter extends BaseDataAdapter<NewsReply> {
    
    private static final String TAG = DynamicDetailInfoListAdapter.class.getSimpleName();

    /**
     * This may be null. getCount then reports 0, while getItem would throw.
     */
    private List<NewsReply> data;
    private Context context;
    private SmileyParser mSmileyParser = null;

    public DynamicDetailInfoListAdapter(Context context, List<NewsReply> data) {
        super(context);
        this.context = context;
        this.data = data;
        mSmileyParser = new SmileyParser(context);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
        ViewHolder holder;
        // Recycled rows reuse the holder stored as the view's tag. Only a new view inflates the
        // layout and looks up its children.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_reply_list_item,null);
            holder.imageviewAvatar = (ImageView) convertView.findViewById(R.id.imageview_avatar);
            holder.textviewAvatarCover = (TextView) convertView.findViewById(R.id.textview_avatar_cover);
            holder.textviewNickname = (TextView) convertView.findViewById(R.id.textview_nickname);
            holder.textviewTime = (TextView) convertView.findViewById(R.id.textview_time);
            holder.textviewContent = (TextView) convertView.findViewById(R.id.textview_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // handle view
        if (data != null && position < data.size()) {
            final NewsReply bean = data.get(position);
            holder.textviewNickname.setText(bean.getNickname());
            String timeStr = TimeUtils.getTimeWithHour(bean.getCreateDate());
            holder.textviewTime.setText(timeStr);
            
            // A nonzero postToUserId marks a reply to someone. Without a nickname, the row falls
            // back to plain content.
            if(bean.getPostToUserId() != 0){
                /**回复某人**/
                String postToNickName = bean.getPostToNickName();
                if(!TextUtils.isEmpty(postToNickName)){
                    String txtContent = context.getResources().getString(R.string.reply_someone_txt_for_item) + " ";
                    // The "xx" placeholder in the resource string is replaced by the nickname, and
                    // then the reply content is appended.
                    txtContent = txtContent.replace("xx", postToNickName) + bean.getContent();
                    SpannableStringBuilder style = new SpannableStringBuilder(txtContent);  
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.jump2OthersHome(context, bean.getPostToUserId() + "");
                        }
                    };
                    // The span offsets assume the nickname starts at index 2 of the template.
                    // Example: nickname "Tom" gets the span [2,5).
                    style.setSpan(new Clickable(l), 2, postToNickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textviewContent.setLinkTextColor(context.getResources().getColor(R.color.txt_blue));
                    // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it,
                    // the nickname would be colored but not clickable.
                    holder.textviewContent.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.textviewContent.setClickable(true);
                    holder.textviewContent.setHighlightColor(context.getResources().getColor(R.color.light_gray));
                    /**为某人设置蓝色**/
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_blue)), 2, 
                            postToNickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Smiley replacement runs on the already-spanned builder, after the click and
                    // color spans are set.
                    holder.textviewContent.setText(mSmileyParser.replace(style));
                }else{
                    holder.textviewContent.setText(mSmileyParser.replace(bean.getContent() +" "));
                }
            }else{
                holder.textviewContent.setText(mSmileyParser.replace(bean.getContent() +" "));
            }
            // avatar
            ImageLoader.load(AccountUtils.pieceAvatarUrl(bean.getUserId()+""), holder.imageviewAvatar, R.drawable.app_list_thumb_default, -1, null);
            holder.imageviewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump2OthersHome(context, bean.getUserId() + "");
                }
            });
            holder.textviewNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump2OthersHome(context, bean.getUserId() + "");
                }
            });
        }
       return convertView;
    }

    class ViewHolder {
        ImageView imageviewAvatar;
        TextView textviewAvatarCover;
        TextView textviewNickname;
        TextView textviewReply;
        TextView textviewTime;
        TextView textviewContent;
    }

    // 自定义clickablespan(show color blue)
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);// 删除下划线
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }
}
