/*
 * Turns a list of received-reply entries into ListView rows, each showing the replier's avatar,
 * name and time, the reply text, a line naming what was replied to, and a reply button. setData
 * hands over the list, and getView fills recycled rows from the entry at each position. getView
 * also attaches two click listeners to each row. Tapping the avatar opens that user's home page.
 * The reply button first checks login and phone-binding state, then calls reply(), which picks the
 * send type and target id for the reply screen. setData only swaps the reference, so the caller
 * must request a refresh itself.
 */
package cn.com.galtero.android.browser.module.personal.postreply;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ReceivedReply;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

    private static final String TAG = MyMessageAdapter.class.getSimpleName();

    /**
     * Entries shown by the list, held by reference and not copied; may be null until setData is
     * called, in which case the list shows no rows.
     */
    private List<ReceivedReply.ResultListEntity> data;
    private Context context;
    private boolean isPost;
    /**
     * Built once in the constructor and reused for every row, turning emoticon codes in reply text
     * into styled spans.
     */
    private SmileyParser mSmileyParser = null;

    /**
     * The context is used to inflate rows, read resources and account state, and is cast to
     * Activity when starting screens from the click handlers.
     */
    public MyMessageAdapter(Context context, boolean isPost) {
        this.context = context;
        this.isPost = isPost;
        mSmileyParser = new SmileyParser(context);
    }

    /**
     * Only replaces the reference; nothing here tells the attached list to redraw.
     */
    public void setData(List<ReceivedReply.ResultListEntity> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView this has no null or range guard, so it relies on callers passing only
        // positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated only when no recycled view is offered; otherwise the holder
        // stored in the view's tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root element's layout_* attributes from the
            // XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.infor_center_message_listview_item, null);
            holder.imageView_head = (ImageView) convertView.findViewById(R.id.message_head);
            holder.textView_name = (TextView) convertView.findViewById(R.id.message_username);
            holder.textView_time = (TextView) convertView.findViewById(R.id.message_time);
            holder.textView_reply = (TextView) convertView.findViewById(R.id.message_reply);
            holder.textView_post = (TextView) convertView.findViewById(R.id.message_content);
            holder.message_from = (TextView) convertView.findViewById(R.id.message_frome);
            holder.message_replynum = (TextView) convertView.findViewById(R.id.message_feedbacknum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows whose entry is missing or out of range keep whatever a recycled view last showed.
        if (data != null) {
            if (position < data.size()) {
                final ReceivedReply.ResultListEntity myMessage = data.get(position);
                if (myMessage != null) {
                    // The numeric user id is turned into a string and passed with a 100 by 100
                    // size to build the avatar URL; the default avatar resource goes to the loader
                    // as well.
                    String avatorUrl = AccountUtils.pieceAvatarUrl("" + myMessage.getReplyUserId(), 100, 100);
                    ImageLoader.load(avatorUrl, holder.imageView_head, R.drawable.app_member_avatar_default_rectangle, -1, null);
                    holder.textView_name.setText(myMessage.getReplyUserName());
                    holder.textView_time.setText(TimeUtils.getTimeFromStampWithHour(myMessage.getTime()));
                    if (myMessage.getReplyContent() != null) {
                        // The text is trimmed and passed through ReplaceSpecialchar, and a single
                        // space is added before emoticon parsing.
                        String content = HTMLSpirit.ReplaceSpecialchar(myMessage.getReplyContent().trim()) + " ";
                        holder.textView_post.setText(mSmileyParser.replace(content));
                    } else {
                        // Clearing explicitly matters because a recycled row would otherwise keep
                        // the previous entry's text.
                        holder.textView_post.setText("");
                    }
                    // Shows a follow-up label with no icon only when the topic type is "question"
                    // and the entry's creator is the logged-in user; every other entry gets the
                    // normal reply label and icon.
                    if (myMessage.getCreateBy() != null && (myMessage.getTopicType().equals("question")) && myMessage.getCreateBy().equals(AccountUtils.getUserId(context))) {
                        holder.message_replynum.setText("追问");
                        holder.message_replynum.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.message_replynum.setText(context.getString(R.string.reply));
                        // setCompoundDrawables draws using the bounds it is given, so without
                        // setBounds the icon would have zero size and stay invisible.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_send_message_right);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        holder.message_replynum.setCompoundDrawables(drawable, null, null, null);
                    }
                    holder.message_replynum.setGravity(Gravity.CENTER);
                    // Photo replies take priority over replyType, so a photo reply always gets the
                    // photo prefix whatever its type code.
                    if (myMessage.getIsPhotoReply() == 1) {
                        if (myMessage.getToReplyContent() != null) {
                            SpannableStringBuilder style = new SpannableStringBuilder("回复我的图片: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                            holder.message_from.setText(mSmileyParser.replace(style));
                        } else {
                            // With no quoted content, Html.fromHtml("") yields empty text, so only
                            // the prefix remains.
                            SpannableStringBuilder style = new SpannableStringBuilder("回复我的图片: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                            holder.message_from.setText(mSmileyParser.replace(style));
                        }
                    } else {
                        // For each type, HTML tags are stripped from the quoted text and a
                        // type-specific prefix is added. For example, type 4 with content
                        // "<b>hi</b>" becomes "hi" after fromHtml, then goes through
                        // ReplaceSpecialchar and is shown after the post prefix.
                        switch (myMessage.getReplyType()) {
                            case 1:// 贴吧(帖子)
                            case 4:
                                if (myMessage.getToReplyContent() != null) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的帖子: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                } else {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的帖子: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                }
                                break;
                            case 3:// 相册
                                if (myMessage.getToReplyContent() != null) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的相册: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                } else {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的相册: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                }
                                break;
                            case 9:// 投票
                                if (myMessage.getToReplyContent() != null) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的投票: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                } else {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的投票: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                }
                                break;
                            case 6:// 活动
                                if (myMessage.getToReplyContent() != null) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的活动: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                } else {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的活动: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                }
                                break;
                            // Any code not listed above, including 0 or unknown values, falls here
                            // and gets the status-post prefix.
                            default:
                                if (myMessage.getToReplyContent() != null) {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的说说: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml(myMessage.getToReplyContent().trim()).toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                } else {
                                    SpannableStringBuilder style = new SpannableStringBuilder("回复我的说说: " + HTMLSpirit.ReplaceSpecialchar(Html.fromHtml("").toString()));
                                    holder.message_from.setText(mSmileyParser.replace(style));
                                }
                                break;
                        }
                    }
                    // A new listener is attached on every bind, capturing this row's entry, so a
                    // recycled view never acts on the entry it showed before.
                    holder.imageView_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            String id = "" + myMessage.getReplyUserId();
                            String name = data.get(position).getReplyUserName();
                            bundle.putString("userId", id);
                            // Only the replier's id is passed, under the key "userId".
                            IntentUtils.startActivity((Activity) context, OthersHomeActivity.class, bundle);
                        }
                    });
                    holder.message_replynum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the context is not an Activity the tap is ignored, since every
                            // branch below needs an Activity to start a screen.
                            if (context instanceof Activity) {
                                // The order is fixed. A logged-out user goes to login. A logged-in
                                // account with the bind lock set and no bound phone number goes to
                                // phone binding. Everyone else reaches reply().
                                if (AccountUtils.isLogin(context)) {
                                    Logs.d(TAG, "replytype = " + myMessage.getReplyType());
                                    if (AccountUtils.getLoginAccount(context).isReplyPostBindLock()) {
                                        if (TextUtils.isEmpty(AccountUtils.getLoginAccount(context).getBindPhoneNum())) {
                                            IntentUtils.startActivity((Activity) context, BindPhoneActivity.class, null);
                                        } else
                                            reply(myMessage);
                                    } else reply(myMessage);
                                } else
                                    IntentUtils.startActivity((Activity) context, LoginActivity.class, null);
                            }
                        }
                    });

                }
            }
        }
        return convertView;
    }

    /**
     * Chooses the reply screen's send type, the first id slot and the target id from the entry.
     * Photo replies pass the album id, the mode value 2 and the photo draft type. All other
     * replies pass 0 in the album slot, mode 1 and the message draft type.
     */
    private void reply(ReceivedReply.ResultListEntity myMessage) {
        if (myMessage.getIsPhotoReply() == 1) {
            JumpUtil.jump2DynaReplyActivity((Activity) context, DynamicReplyActivity.SEND_TYPE.REPLY_PHOTO_FLOOR,
                    myMessage.getAlbumId(), myMessage.getTargetId(), myMessage.getReplyId(),
                    myMessage.getCreateTime(), myMessage.getReplyUserName(), 2, DynamicReplyActivity.DraftType.REPLY_PHOTO);
        } else {
            // Types 1 and 4 reply to a post floor using targetId. All other types use the general
            // floor reply, matching the prefixes chosen in getView.
            switch (myMessage.getReplyType()) {
                case 1:// 贴吧(帖子)
                case 4:
                    JumpUtil.jump2DynaReplyActivity((Activity) context, DynamicReplyActivity.SEND_TYPE.REPLY_POST_FLOOR,
                            0, myMessage.getTargetId(), myMessage.getReplyId(),
                            myMessage.getCreateTime(), myMessage.getReplyUserName(), 1, DynamicReplyActivity.DraftType.MESSAGE);
                    break;
                default: {
                    // A dynaInfoId of 0 means none is set, so targetId is used; for example,
                    // dynaInfoId 0 with targetId 55 sends 55, while dynaInfoId 12 sends 12.
                    if (myMessage.getDynaInfoId() == 0) {
                        JumpUtil.jump2DynaReplyActivity((Activity) context, DynamicReplyActivity.SEND_TYPE.REPLY_FLOOR,
                                0, myMessage.getTargetId(), myMessage.getReplyId(),
                                myMessage.getCreateTime(), myMessage.getReplyUserName(), 1, DynamicReplyActivity.DraftType.MESSAGE);
                    } else {
                        JumpUtil.jump2DynaReplyActivity((Activity) context, DynamicReplyActivity.SEND_TYPE.REPLY_FLOOR,
                                0, myMessage.getDynaInfoId(), myMessage.getReplyId(),
                                myMessage.getCreateTime(), myMessage.getReplyUserName(), 1, DynamicReplyActivity.DraftType.MESSAGE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Per-row view cache stored in the row's tag, filled once at inflation and reused whenever the
     * row is recycled.
     */
    class ViewHolder {
        ImageView imageView_head;
        TextView textView_name;
        TextView textView_time;
        TextView textView_reply;
        TextView message_replynum;
        TextView message_from;
        TextView textView_post;
    }
}
