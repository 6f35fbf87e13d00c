/*
 * Draws each stored draft as a row, using the night layout when Env.isNightMode is set. Reply
 * drafts, with sendType 1 or 2, show a reply label, the user name and the post title in a bottom
 * bar; other drafts show the forum title instead. The check area is visible only while
 * MyPostActivity.isEditor is true and reports taps to the handler passed in by DraftBoxFragment.
 * The check image shows whether the draft's dustbinId is in DraftBoxFragment.deleteList.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PostsBean;
import cn.com.galtero.android.browser.module.personal.myforum.MyPostActivity;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;

public class DraftListAdapter extends BaseDataAdapter<PostsBean> {
    
    /**
     * Receives one message per check-area tap, with arg1 holding the draft's dustbinId.
     */
    private Handler handler;
    private Context context;
    private static final String TITLE ="草稿箱";

    public DraftListAdapter(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated; a recycled row reuses the holder from
        // its tag and keeps the day or night layout it was inflated with.
        if (convertView == null) {
            holder = new ViewHolder();
            if (Env.isNightMode) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.draft_item_night, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.draft_item, null);
            }
            holder.forum = (TextView) convertView
                    .findViewById(R.id.textview_forum);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.textview_username);
            holder.date = (TextView) convertView.findViewById(R.id.textView_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.textView_title);
            holder.checkboxLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout_checkbox);
            holder.checkImg = (ImageView) convertView
                    .findViewById(R.id.imageView_check);
            holder.postBottomLayout = (RelativeLayout) convertView
                    .findViewById(R.id.post_bottom_layout);
            holder.postName = (TextView) convertView
                    .findViewById(R.id.post_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if( getDatas() != null && position <= getDatas().size() ){
            
            
            final PostsBean post = (PostsBean) getItem(position);
            if( post != null ){
                // sendType 1 and 2 are drawn as replies; every other value is drawn as a new post.
                if( post.sendType == 2 ||
                        post.sendType == 1 ){
                    holder.postBottomLayout.setVisibility(View.VISIBLE);
                    holder.forum.setText("回复");
                    holder.userName.setVisibility(View.VISIBLE);
                    holder.userName.setText(post.userName);
                    holder.postName.setText(post.postTitle);
                }else{
                    holder.postBottomLayout.setVisibility(View.GONE);
                    holder.userName.setVisibility(View.GONE);
                    holder.forum.setText(post.forumTitle);
                    holder.content.setText(post.content);
                }
                // Whichever branch ran, the main text ends up showing dustbinShowContent.
                holder.content.setText(post.dustbinShowContent);
                holder.date.setText( TimeUtils.getTimeFromStampWithHour(post.modifyTime));
            }
            // The listener is set again on each bind, so a recycled row reports the draft it now
            // shows. The fragment's handler then toggles that id and redraws the list.
            holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.arg1 = post.dustbinId;
                    handler.sendMessage(message);
                }
            });
            
            if (MyPostActivity.isEditor) {
                holder.checkboxLayout.setVisibility(View.VISIBLE);
            } else {
                holder.checkboxLayout.setVisibility(View.GONE);
            }
            
            // deleteList is static and stays null until DraftBoxFragment.onCreate runs, hence the
            // null check. The image is set on every bind, so a recycled row drops the previous
            // draft's mark.
            if( DraftBoxFragment.deleteList != null 
                    && DraftBoxFragment.deleteList.contains(post.dustbinId) ){
                holder.checkImg.setImageResource(R.drawable.infor_center_checked_true);
            }else{
                holder.checkImg.setImageResource(R.drawable.infor_center_checked_false);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView forum; // 收藏板块
        TextView userName; // 会员
        TextView date; // 日期
        TextView content; // 帖子标题
        RelativeLayout checkboxLayout;
        ImageView checkImg; // 勾勾
        
        TextView postName;
        RelativeLayout postBottomLayout;
        
        
    }

}
