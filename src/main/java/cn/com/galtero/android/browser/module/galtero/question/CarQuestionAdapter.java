/*
 * Binds question topics to list rows, each showing the author's avatar, badges and name, the title
 * with smileys, up to three thumbnails, the time and the reply count. topicList is the adapter's
 * own copy: setTopicList replaces it and addTopicList extends it. getView reads it by position and
 * reuses row views through ViewHolder tags, so each branch sets visibility explicitly to clear
 * state left by a previous topic. Tapping the reply count calls the optional
 * onReplyPostClickListener with the row position and opens the reply screen, unless a phone
 * binding is needed first. Tapping a thumbnail opens the large-image viewer.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 车问答
 * 
 */
@SuppressWarnings("deprecation")
public class CarQuestionAdapter extends BaseDataAdapter<ListData.TopicListEntity>
{

    /**
     * Owned list. The setters copy entries into it rather than keeping the caller's list.
     */
    private List<ListData.TopicListEntity> topicList = new ArrayList<ListData.TopicListEntity>();
    private SmileyParser smileyParser;
    private PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener;

    public CarQuestionAdapter(Context context)
    {
        super(context);
        this.smileyParser = new SmileyParser(context);
    }

    public void setOnReplyPostClickListener(PostReplyActivity.OnReplyPostClickListener onReplyPostClickListener)
    {
        this.onReplyPostClickListener = onReplyPostClickListener;
    }

    public void setTopicList(List<ListData.TopicListEntity> topicList)
    {
        // A null argument leaves the current entries in place instead of clearing them.
        if (topicList != null)
        {
            this.topicList.clear();
            this.topicList.addAll(topicList);
        }
    }

    public void addTopicList(List<ListData.TopicListEntity> topicList)
    {
        // Appends a further page of topics. Unlike setTopicList there is no null check here, so
        // callers must pass a list.
        this.topicList.addAll(topicList);
    }

    @Override
    public int getCount()
    {
        return topicList.size();
    }

    @Override
    public ListData.TopicListEntity getItem(int position)
    {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        final ListData.TopicListEntity topic = topicList.get(position);
        // Only new rows are inflated and get a holder. Recycled rows get theirs back from the tag.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.adapter_car_question_list_layout, null);
            viewHolder = newInstance(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.load(topic.getAuthor().getUserface(), viewHolder.authorAvatar,
                R.drawable.app_member_avatar_default_rectangle, -1, null);

        // A new listener is set on every bind, so a recycled row opens the home of its current
        // topic's author. The jump happens only when the context is an Activity.
        viewHolder.authorAvatar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mContext instanceof Activity)
                {
                    JumpUtil.jump2OthersHome((Activity) mContext, topic.getAuthor().getUserId() + "");
                }
            }
        });
        // The brand icon is hidden when its URL is null or an empty string. Otherwise it is shown
        // and loaded with a grid placeholder.
        if (topic.getAuthor().getValidBrandIcon() == null || topic.getAuthor().getValidBrandIcon().equals(""))
        {
            viewHolder.authorAutoLogos.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.authorAutoLogos.setVisibility(View.VISIBLE);
            ImageLoader.load(topic.getAuthor().getValidBrandIcon(), viewHolder.authorAutoLogos,
                    R.drawable.app_grid_thumb_default, -1, null);
        }
        viewHolder.authorName.setText(topic.getAuthor().getNickname());
        // The VIP and expert badges use INVISIBLE, which keeps their space in the row, while
        // roleName below uses GONE.
        if (topic.getAuthor().getIsVip() == true)
        {
            viewHolder.isVip.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.isVip.setVisibility(View.INVISIBLE);
        }

        if (topic.getAuthor().isExpert() == true)
        {
            viewHolder.isExpert.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.isExpert.setVisibility(View.INVISIBLE);
        }

        // Each of the four known role strings picks its own background. A non-empty role that
        // matches none of them leaves the view visible with whatever background it already had.
        if (!TextUtils.isEmpty(topic.getAuthor().getRoleName()))
        {
            viewHolder.roleName.setVisibility(View.VISIBLE);
            if (topic.getAuthor().getRoleName().equals("版主"))
            {
                viewHolder.roleName.setBackgroundResource(R.drawable.app_personal_tag_banzhu);
            }
            else if (topic.getAuthor().getRoleName().equals("版副"))
            {
                viewHolder.roleName.setBackgroundResource(R.drawable.app_personal_tag_banfu);
            }

            if (topic.getAuthor().getRoleName().equals("编辑"))
            {
                viewHolder.roleName.setBackgroundResource(R.drawable.app_personal_tag_bianji);
            }

            if (topic.getAuthor().getRoleName().equals("分站"))
            {
                viewHolder.roleName.setBackgroundResource(R.drawable.app_personal_tag_fenzhan);
            }
        }
        else
        {
            viewHolder.roleName.setVisibility(View.GONE);
        }

        if (topic.getTitle() != null)
        {
            // Full-width spaces (U+3000) become ASCII spaces before trim, so a title made only of
            // such spaces counts as empty and hides the view.
            String htmStringTitle = topic.getTitle().replace('\u3000', ' ').trim();
            if (!htmStringTitle.equals(""))
            {
                viewHolder.title.setText(smileyParser.replace(htmStringTitle));
                viewHolder.title.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.title.setVisibility(View.GONE);
            }
        }
        else
        {
            viewHolder.title.setVisibility(View.GONE);
        }

        // Body text is hidden for every row, so only the title shows.
        viewHolder.content.setVisibility(View.GONE);

        // Uses the same lock rule as posting in CarQuestionActivity, but keyed on
        // isReplyPostBindLock. Each branch that reaches the reply screen first calls the listener
        // with this row's position, then passes the topic id, creation time and author nickname to
        // jump2ReplyActivity.
        viewHolder.feedBackNum.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (AccountUtils.getLoginAccount(mContext).isReplyPostBindLock())
                {
                    if (TextUtils.isEmpty(AccountUtils.getLoginAccount(mContext).getBindPhoneNum()))
                    {
                        IntentUtils.startActivity((Activity) mContext, BindPhoneActivity.class, null);
                    }
                    else
                    {
                        if (onReplyPostClickListener != null)
                        {
                            onReplyPostClickListener.onclick(position);
                        }
                        JumpUtil.jump2ReplyActivity((Activity) mContext, DynamicReplyActivity.SEND_TYPE.REPLY_POST, 0l,
                                topic.getTopicId(), 0l, topic.getCreateAt(), topic.getAuthor().getNickname(), 3,
                                DynamicReplyActivity.DraftType.MESSAGE);
                    }
                }
                else
                {
                    if (onReplyPostClickListener != null)
                    {
                        onReplyPostClickListener.onclick(position);
                    }
                    JumpUtil.jump2ReplyActivity((Activity) mContext, DynamicReplyActivity.SEND_TYPE.REPLY_POST, 0l,
                            topic.getTopicId(), 0l, topic.getCreateAt(), topic.getAuthor().getNickname(), 3,
                            DynamicReplyActivity.DraftType.MESSAGE);
                }
            }
        });

        // Reads the same entry as topic, fetched again by position.
        viewHolder.timeStamp.setText(TimeUtils.getTimeForClubDyna(topicList.get(position).getCreateAt()));

        if (topic.getImages() != null)
        {
            // The count badge appears only when exactly three previews are present and the topic's
            // full image count is higher. Counts above 999 are shown as 999. For example, 3
            // previews with imagesSize 12 show 12, and imagesSize 1500 shows 999.
            if (topic.getImages().size() == 3 && topic.getImagesSize() > 3)
            {
                viewHolder.imageNum.setVisibility(View.VISIBLE);
                if (topic.getImagesSize() <= 999)
                {
                    viewHolder.imageNum.setText(topic.getImagesSize() + "图");
                }
                else
                {
                    viewHolder.imageNum.setText("999图");
                }
            }
            else
            {
                viewHolder.imageNum.setVisibility(View.GONE);
            }
            showImage(viewHolder, topic.getImages(), topic.getTopicId(), topic.getImagesSize());
        }
        else
        {
            // Without an image list, the whole image area and all three slots are hidden.
            viewHolder.imageContainerLayout.setVisibility(View.GONE);
            viewHolder.imageNum.setVisibility(View.GONE);
            for (int i = 0; i < viewHolder.imageViews.length; i++)
            {
                viewHolder.imageViews[i].setVisibility(View.GONE);
            }
        }
        viewHolder.favourateNum.setText(topicList.get(position).getReplyCount() + "人回答");
        return convertView;
    }

    /**
     * Looks up every row view once per inflated row. Content is capped at two lines here, even
     * though getView keeps it hidden.
     */
    private ViewHolder newInstance(View view)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.authorAvatar = (CircularImage) view.findViewById(R.id.iv_author_avatar);
        viewHolder.authorName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.authorAutoLogos = (ImageView) view.findViewById(R.id.iv_author_auto_logos);
        viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.content.setMaxLines(2);
        ImageView iv1 = (ImageView) view.findViewById(R.id.ivone);
        ImageView iv2 = (ImageView) view.findViewById(R.id.ivtwo);
        ImageView iv3 = (ImageView) view.findViewById(R.id.ivthree);
        viewHolder.imageViews = new ImageView[] { iv1, iv2, iv3 };
        viewHolder.imageNum = (TextView) view.findViewById(R.id.tv_image_num);
        viewHolder.timeStamp = (TextView) view.findViewById(R.id.circle_subject_item_timestamp);
        viewHolder.favourateNum = (TextView) view.findViewById(R.id.circle_subject_item_favournum);
        viewHolder.feedBackNum = (TextView) view.findViewById(R.id.circle_subject_item_feedbacknum);
        viewHolder.isVip = (ImageView) view.findViewById(R.id.iv_author_isvip);
        viewHolder.roleName = (ImageView) view.findViewById(R.id.iv_roleName);
        viewHolder.isExpert = (ImageView) view.findViewById(R.id.iv_expert);
        viewHolder.imageContainerLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        return viewHolder;
    }

    /**
     * Per-row view cache stored as the row's tag. imageViews always holds the three thumbnail
     * slots ivone, ivtwo and ivthree, in that order.
     */
    public class ViewHolder
    {
        CircularImage authorAvatar;
        TextView authorName;
        ImageView authorAutoLogos;
        TextView title;
        TextView content;

        RelativeLayout imageContainerLayout;
        ImageView[] imageViews;
        TextView imageNum;
        TextView timeStamp;
        TextView favourateNum;
        TextView feedBackNum;
        ImageView isVip;
        ImageView roleName;
        ImageView isExpert;

    }

    /**
     * Sizes, shows and loads thumbnails for one topic. subjectId and imageSize are used only to
     * build the viewer URL.
     */
    private void showImage(ViewHolder viewHolder, List<String> pics, final long subjectId, final int imageSize)
    {
        // 设置图片
        if (pics == null || pics.size() <= 0)
        {
            // pics 为空 隐藏图片区域
            if (pics != null)
            {
                // Only an empty list hides the area here. A null list returns without touching
                // visibility, but getView never passes null because it handles that case itself.
                if (pics.size() <= 0)
                {
                    viewHolder.imageContainerLayout.setVisibility(View.GONE);
                    for (int j = 0; j < viewHolder.imageViews.length; j++)
                    {
                        viewHolder.imageViews[j].setVisibility(View.GONE);
                    }
                }
            }
            return;
        }
        try
        {
            viewHolder.imageContainerLayout.setVisibility(View.VISIBLE);
            int imageSize_change = pics.size();
            // A single image may use two thirds of the screen width minus 87 dp. For example, a
            // 1080 px screen with 87 dp equal to 261 px gives (1080 - 261) * 2 / 3 = 546.
            int widthMax = (Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 87.0F)) * 2 / 3;
            int width_Min = 90;
            if (imageSize_change == 1)
            {
                String url = pics.get(0);
                if (url != null)
                {
                    int width = widthMax;
                    // Height starts at two thirds of the width, so for any positive width the
                    // first branch runs.
                    int height = width * 2 / 3;
                    if (width > height)
                    {
                        // When the height would fall under 90 px, the width is scaled to keep the
                        // ratio, capped at widthMax, and the height is set to 90. Otherwise the
                        // size stays widthMax by two thirds of it. For example, widthMax 546 gives
                        // height 364, so the view is 546 x 364, while widthMax 120 gives height
                        // 80, which becomes 120 x 90.
                        if (height < width_Min)
                        {
                            width = width * width_Min / height;
                            if (width > widthMax)
                            {
                                width = widthMax;
                            }
                            height = width_Min;
                        }
                        else
                        {
                            height = height * widthMax / width;
                            width = widthMax;
                        }
                    }
                    else
                    {
                        if (width < width_Min)
                        {
                            height = height * width_Min / width;
                            if (height > widthMax)
                            {
                                height = widthMax;
                            }
                            width = width_Min;
                        }
                        else
                        {
                            width = width * widthMax / height;
                            height = widthMax;
                        }
                    }

                    // Only slot 0 is resized. Slots 1 and 2 become INVISIBLE, so they keep their
                    // space in the row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    viewHolder.imageViews[0].setLayoutParams(params);
                    viewHolder.imageViews[0].setVisibility(View.VISIBLE);
                    viewHolder.imageViews[1].setVisibility(View.INVISIBLE);
                    viewHolder.imageViews[2].setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                viewHolder.imageContainerLayout.setVisibility(View.VISIBLE);
                // With several images, the slots are square and a third of the available width:
                // 819 px gives 273 x 273. If the available width is not positive, slot sizes and
                // visibility are left as they were.
                int maxWidth = Env.screenWidth - DisplayUtils.convertDIP2PX(mContext, 87.0F);
                if (maxWidth > 0)
                {
                    int oneWidth = maxWidth / 3;
                    int oneHeight = oneWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oneWidth, oneHeight);
                    viewHolder.imageViews[0].setLayoutParams(params);
                    viewHolder.imageViews[1].setLayoutParams(params);
                    viewHolder.imageViews[2].setLayoutParams(params);

                    // Slots past the list size are GONE, so with two images the third slot
                    // disappears.
                    for (int i = 0; i < 3; i++)
                    {
                        if (i < pics.size())
                        {
                            viewHolder.imageViews[i].setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.imageViews[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Each slot gets its image and a listener that captures its index as j. The viewer
            // receives j as pos, an empty images list, and a URL carrying the topic id and the
            // total image count. Any exception while laying out or loading is caught below and
            // only printed.
            for (int i = 0; i < pics.size(); i++)
            {
                ImageLoader.load(pics.get(i), viewHolder.imageViews[i], R.drawable.app_grid_thumb_default, -1, null);
                final int j = i;
                viewHolder.imageViews[i].setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, ImageShowLargerActivity.class);
                        intent.putExtra("pos", j);
                        intent.putStringArrayListExtra("images", new ArrayList<String>());
                        intent.putExtra("Url", HttpURLs.URL_CLUB_CIRCLE_TOPIC_IAMGELIST + "?topicId=" + subjectId
                                + "&imagesSize=" + imageSize);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
