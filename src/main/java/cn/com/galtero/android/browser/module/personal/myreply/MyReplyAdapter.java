/*
 * Renders reply entries as rows showing the quoted author's nickname, the reply text, a quote line
 * and the post time. The activity passes its list through setData, which also creates the
 * SmileyParser that getView uses, so setData must run before rows are bound. Rows reuse their
 * views through HoldView tags. Tapping a nickname opens that author's home page.
 */
package cn.com.galtero.android.browser.module.personal.myreply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ReplyEntity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的回帖列表适配器
 */
public class MyReplyAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private List<ReplyEntity> replyList = new ArrayList<ReplyEntity>();
    private Context context;
    private SmileyParser mSmileyParser = null;

    public MyReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference, so rows the caller appends later show up after
     * notifyDataSetChanged.
     */
    public void setData(List<ReplyEntity> replyList) {
        this.replyList = replyList;
        mSmileyParser = new SmileyParser(this.context);
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; no stable ids are derived from the entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        // Inflates and caches the four text views only for a new row; a recycled row reads them
        // back from its tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.active_my_reply_item, null);
            holdView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holdView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holdView.tv_quoteTitle = (TextView) convertView.findViewById(R.id.tv_quote_title);
            holdView.tv_postCreateTime = (TextView) convertView.findViewById(R.id.tv_post_create_time);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        final ReplyEntity entity = replyList.get(position);
        if (entity != null) {
            holdView.tv_nickname.setText(entity.getQuoteAuthor().getNickname());

            if (entity.getContent() != null) {
                // The content is trimmed, cleaned by HTMLSpirit, given a trailing space, then run
                // through the smiley parser.
                String content = HTMLSpirit.ReplaceSpecialchar(entity.getContent().trim()) + " " ;
                holdView.tv_content.setText(mSmileyParser.replace(content));
            } else {
                holdView.tv_content.setText("");
            }

            // A quoted reply shows "回帖：" with the quoted content; otherwise the line shows "主帖："
            // with the thread title.
            if (entity.isQuote()) {
                String quoteContent = "回帖：" + HTMLSpirit.ReplaceSpecialchar(entity.getQuoteContent().trim());
                holdView.tv_quoteTitle.setText(mSmileyParser.replace(quoteContent));
            } else {
                String quoteTitle = "主帖：" + HTMLSpirit.ReplaceSpecialchar(entity.getQuoteTitle().trim());
                holdView.tv_quoteTitle.setText(mSmileyParser.replace(quoteTitle));
            }

            holdView.tv_postCreateTime.setText(entity.getPostCreateAt());
        }

        // Set again on every bind, so a recycled row opens the author of its current entry.
        holdView.tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null) {
                    Bundle bundle = new Bundle();
                    String id = entity.getQuoteAuthor().getUid();
                    String name = entity.getQuoteAuthor().getNickname();
                    bundle.putString("userId", id);
                    bundle.putString("nickName", name);
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity.
                    IntentUtils.startActivity((Activity) context, OthersHomeActivity.class, bundle);
                }

            }
        });
        return convertView;
    }

    /**
     * View holder stored as the row tag so findViewById runs only when a row is first inflated.
     */
    class HoldView {
        TextView tv_nickname;
        TextView tv_content;
        TextView tv_quoteTitle;
        TextView tv_postCreateTime;
    }

}
