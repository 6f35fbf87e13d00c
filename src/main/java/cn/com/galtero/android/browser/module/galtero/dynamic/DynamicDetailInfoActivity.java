/*
 * Shows one club dynamic (post) in full: the author header, the text with topic spans and smileys,
 * an image grid or a vote section, the praise avatars and a paged list of replies. onCreate reads
 * the intent, builds the list headers in initView, and starts requestDinamic. Its callback
 * replaces clubNews and calls displayDinamic. That method fires requestVoteDynamic for vote
 * dynamics, then loadData, which requests the first praise page and the current reply page
 * together. The callbacks share clubNews, pageNo, totalSize, favourList, lastPerson and
 * favTotalSize, and a praise toggle edits them locally without a reload. A popup menu offers
 * delete, share and copy-link, and back() posts a refresh event when the praise state differs from
 * the one on entry.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.FavourPerson;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.NewsReply;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.VoteDynaItem;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.OthersDynaListRefreshEvent;
import cn.com.galtero.android.browser.module.album.AlbumManageActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity.DraftType;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity.SEND_TYPE;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.DynamicDetailParser;
import cn.com.galtero.android.browser.parser.FavourPersonListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.NewsReplyListParser;
import cn.com.galtero.android.browser.parser.VoteDynaDetailParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView.PullAndRefreshListViewListener;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈动态详情
 *
 */
public class DynamicDetailInfoActivity extends BaseMultiImgActivity implements
        OnClickListener, OnItemClickListener, OnLongClickListener {
    private final static String TAG = DynamicDetailInfoActivity.class.getSimpleName();
    private View mTopHeaderView = null;
    private ImageView mTopBackIV = null, mTopMenuIV = null;
    private TextView mTvTitle = null;
    /**
     * Tapping this tag replies to the author of the dynamic, after the same login and
     * phone-binding checks that onItemClick applies to floor replies.
     */
    private TextView textviewCommentTag = null;// 评论
    // 失败
    private CustomExceptionView mExceptionView = null, mExceptionViewForDynamic = null;
    // 加载动画
    private LinearLayout mProgressBar = null;
    /**
     * A backdrop drawn behind mProgressBar; every callback shows or hides the two views together,
     * so they must stay in step.
     */
    private View mProgressBarBg = null;
    private ImageView autherAvatar = null;// 帖子的发起人头像
    private PullToRefreshListView mListView = null;
    private TextView textViewAuthor = null;
    private ImageView authorFavoriteBrandIV = null;
    private ImageView authorVipIV = null;
    private TextView textViewSummary = null;
    private TextView textViewTime = null;
    private ScaleAnimationImageView imageViewFavour = null;
    /**
     * Stays hidden until at least one reply or a positive praise total arrives, then is never
     * hidden again in this class.
     */
    private ImageView buttomArrow = null;
    /**
     * Built once in initPop and reused for each tap on the top-right menu; only the delete entry's
     * visibility changes per dynamic.
     */
    private PopupWindow mDelPop = null;

    // 赞的部分
    private LinearLayout llayoutFavourheadeRoot = null;
    private TextView textviewFavourSum = null;

    // 评论布局
    private TextView commentCount = null;

    // 跳转文字显示
    private TextView textViewJumpTxt = null;

    /**
     * Holds a nine-slot image grid, three slots per row, as the row checks at 3 and 6 in showImage
     * imply; rows two and three are hidden when fewer images need them.
     */
    private LinearLayout mDynaPicContainer = null;// 存放九宫格帖子图片的layout
    private LinearLayout llayoutPicSecondRow = null;
    private LinearLayout llayoutPicThirdRow = null;

    private FxdListView mVoteItemListView = null;// 投票条目
    /**
     * The same list instance is handed to mVoteItemAdapter in initData, so displayVoteDetail
     * refills it in place rather than replacing the reference.
     */
    private List<VoteDynaItem> mVoteItems = null;
    private VoteDynaDetailItemAadapter mVoteItemAdapter = null;// 投票条目适配器
    private Button mVoteBtn = null;// 投票按钮
    private TextView mVoteTipTV = null;// 管理员展示提示信息
    private ImageView mVoteTopLine = null;

    /**
     * Built in initData with a default placeholder drawable; used for grid images and the brand
     * logo but not for avatars, which pass their own placeholder.
     */
    private ImageLoaderConfig imageLoaderConfig;

    /**
     * Owned by this activity but shared with the adapter; page 1 responses clear it and later
     * pages append to it.
     */
    private List<NewsReply> commentlist = new ArrayList<NewsReply>();
    private DynamicDetailInfoListAdapter adapter = null;
    /**
     * Besides parsing, the parser reports the page it parsed and the server total, which
     * commentCallBack copies into pageNo and totalSize.
     */
    private NewsReplyListParser parser;

    private DynamicDetailParser mDynamicDetailParser;// 普通动态解析器
    /**
     * Created lazily on the first successful vote detail response and reused for later refreshes
     * such as the one after voting.
     */
    private VoteDynaDetailParser mVoteDynamicDetailParser = null;

    private FavourPersonListParser favourPersonListParser;
    /**
     * The praise avatars on screen; both the praise callback and handFavoutPersonList keep it at
     * six entries or fewer, matching the six avatar slots.
     */
    private List<FavourPerson> favourList = new ArrayList<FavourPerson>();
    /**
     * The spare praiser held back from the seven-person request; appended by handFavoutPersonList
     * when the user's own praise is withdrawn and a slot frees up.
     */
    private FavourPerson lastPerson = null;
    /**
     * The server's praise total, not the list size; a praise toggle moves it by one locally, and
     * the next praise response overwrites it.
     */
    private int favTotalSize = 0;

    // 保存显示大图的对应的imageView
    private ImageView imageViews[];
    // 保存显示点赞头像的imageView
    private ImageView imageViewsFavour[];

    /**
     * Page of replies last requested; starts at 1, is raised by onLoadMore, lowered again if the
     * praise request fails during load-more, and overwritten by the parser's current page.
     */
    private int pageNo = 1;
    /**
     * Server's total reply count, used by onLoadMore to stop paging once commentlist has caught
     * up.
     */
    private int totalSize = 0;
    /**
     * Set by onLoadMore and onActivityResult; the praise failure path uses it to undo the page
     * increment.
     */
    private boolean isLoadingMore = false;
    /**
     * Taken from the "id" extra unless the intent also carries clubNews, whose id wins; zero makes
     * requestDinamic send nothing.
     */
    private long dynamicId = 0;// 动态ID
    /**
     * Copied from clubNews.getDynaTargetId() in displayDinamic for vote dynamics; zero makes
     * requestVoteDynamic send nothing.
     */
    private long mVoteId = 0;// 投票动态ID
    private Drawable favourDrawable = null;
    private Drawable noFavourDrawable = null;
    /**
     * Comments-only mode drops the dynamic header, changes the title, hides the delete entry and
     * suppresses the empty-reply layout.
     */
    private boolean IsShowCommentOnly = false;
    /**
     * Compared with clubNews.isHasSupport() in back() to decide whether the list screens need a
     * DynaRefreshEvent.
     */
    private boolean firstInSupport = false; // false ：没赞过，true:点过赞
    /**
     * The model behind the whole screen; starts as the intent copy, is replaced by requestDinamic
     * and merged into by voteDynaDetailCallback.
     */
    private ClubNews clubNews;
    private SmileyParser mSmileyParser = null;

    /**
     * Handles the vote detail request; parses in doInBackground and renders in onResponse, sharing
     * the parsed JSON through the field below.
     */
    private GalteRoHttpCallBack voteDynaDetailCallback = new GalteRoHttpCallBack(
            this) {

        // Written by doInBackground and read by onResponse; stays null when parsing failed, which
        // makes onResponse skip all work.
        JSONObject jsonObject;

        @Override
        public void onFailure(int statusCode, Exception error) {
            // Only the spinner is cleared here; the vote section keeps whatever it showed before.
            super.onFailure(statusCode, error);
            mProgressBar.setVisibility(View.GONE);
            mProgressBarBg.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(PCResponse pcResponse) {
            try {
                jsonObject = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                // Passes the parse error to the base callback's failure handling.
                onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object object, PCResponse pcResponse) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarBg.setVisibility(View.GONE);
            if (jsonObject != null) {
                ResultMessage msg = InfoClubParser.getInstance(
                        getApplicationContext()).parseCodeMessage(jsonObject);
                // Code 0 is the success code in every response handled in this class; anything
                // else shows the server's description.
                if (msg.getCode() == 0) {
                    if (mVoteDynamicDetailParser == null) {
                        mVoteDynamicDetailParser = new VoteDynaDetailParser();
                    }
                    ClubNews bean = mVoteDynamicDetailParser
                            .parserVoteItems(jsonObject);
                    if (bean != null) {
                        // With no prior model the parsed bean is used as is; otherwise only the
                        // vote-related fields are merged, so author name, images and praise state
                        // from the detail request survive.
                        if (clubNews == null) {
                            clubNews = bean;
                        } else {
                            clubNews.setContent(bean.getContent());
                            clubNews.setVoteCount(bean.getVoteCount());
                            clubNews.setVotedId(bean.getVotedId());
                            clubNews.setAuthorId(bean.getAuthorId());
                            // A club id already known (for example from the intent) is kept; the
                            // vote response's club id is used only when none was set.
                            if (clubNews.getClubId() == 0) {
                                clubNews.setClubId(bean.getClubId());
                            }
                            // Null items leave the previous options in place, so a response
                            // without options does not blank the vote list.
                            if (bean.getItems() != null) {
                                clubNews.setItems(bean.getItems());
                            }
                        }
                    }
                    // Runs even when parsing gave no bean, re-rendering the current clubNews.
                    displayVoteDetail();
                } else {
                    ToastUtils.show(getApplicationContext(), msg.getDesc());
                }
            }
        }
    };

    /**
     * 上拉刷新加载更多
     **/
    private PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullAndRefreshListViewListener() {
        // Nothing to do because initView disables pull-to-refresh; only load-more is active.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            isLoadingMore = true;
            // Example: totalSize 25 with 20 replies loaded requests page 2; once 25 are held the
            // footer is disabled instead of sending another request.
            if (commentlist.size() >= totalSize) {
                mListView.setPullLoadEnable(false);
                isLoadingMore = false;
            } else {
                pageNo++;
                // loadData also re-requests the first praise page, so each load-more refreshes the
                // praise header as well.
                loadData();
            }
        }

    };

    /**
     * Created on the main thread, so queued messages run there after the posting callback returns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 加载完成
                    // Only comments-only mode uses this view as an empty state; in full mode the
                    // dynamic header is always present.
                    if (IsShowCommentOnly) {
                        // Both lists empty means nothing but headers would show; either a praise
                        // or a reply is enough to hide the placeholder.
                        if (favourList.size() <= 0
                                && commentlist.size() <= 0) {
                            mExceptionView.setVisibility(View.VISIBLE);
                            mExceptionView.setEnableNoDataVisibile(true, "暂无评论,赶快矫情一下吧!");
                        } else {
                            mExceptionView.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 评论回调
    private GalteRoHttpCallBack commentCallBack = new GalteRoHttpCallBack(
            this) {

        // A failed reply page shows the network error view and lets mHandler re-evaluate the empty
        // state.
        @Override
        public void onFailure(int statusCode, Exception error) {
            super.onFailure(statusCode, error);
            mExceptionViewForDynamic.setVisibility(View.VISIBLE);
            mExceptionViewForDynamic.setEnableVisibile(true,
                    CustomExceptionView.EXP.NET_UNCONN);
            // Queued rather than handled inline, so the empty check runs after this callback
            // returns.
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public Object doInBackground(PCResponse pcResponse) {
            // Reply parsing happens in onResponse instead, on the main thread.
            return null;
        }

        @Override
        public void onResponse(Object object, PCResponse pcResponse) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarBg.setVisibility(View.GONE);
            mExceptionViewForDynamic.setVisibility(View.GONE);
            // Ends the footer's loading state whether or not the page has any rows.
            mListView.stopLoadMore();
            List<NewsReply> tempList = null;
            try {
                JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                tempList = parser.parseNewsReplyList(jsonObject);
                // The server's page and total replace the local values, so paging follows the
                // response rather than the request.
                pageNo = parser.getCurPage();
                totalSize = parser.getTotalSize();
                // An empty or unparsable page changes nothing in the list, leaving earlier pages
                // in place.
                if (tempList != null && tempList.size() > 0) {
                    // Page 1 replaces the list, which is how onActivityResult's reload avoids
                    // duplicating rows.
                    if (pageNo == 1) {
                        commentlist.clear();
                    }
                    commentlist.addAll(tempList);
                    if (commentlist.size() > 0) {
                        buttomArrow.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // The count shown is the adapter's count of loaded replies, not totalSize;
                    // e.g. two loaded pages of 20 show "回复(40)" even if more remain.
                    if (adapter.getCount() > 0) {
                        commentEmptyLayout.setVisibility(View.GONE);
                        commentCountLayout.setVisibility(View.VISIBLE);
                        commentCount.setText("回复(" + adapter.getCount() + ")");
                    } else {
                        commentCountLayout.setVisibility(View.GONE);
                        // 仅显示评论时不显示空布局
                        if (!IsShowCommentOnly) {
                            commentEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // After a page 1 reload the list scrolls back to the top.
                    if (pageNo == 1) {
                        mListView.setSelection(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Passes the parse error to the base callback's failure handling.
                onReceiveFailure(e);
            }
        }
    };

    /**
     * Inflated in initView and added as a list header; its visibility shows or hides the reply
     * count row.
     */
    private View commentCountLayout;
    private RelativeLayout commentEmptyLayout;

    // 点赞回调
    private GalteRoHttpCallBack favourPersonCallBack = new GalteRoHttpCallBack(
            this) {

        // A failed praise request also ends load-more and shows the network error view, since
        // loadData sends it alongside every reply request.
        @Override
        public void onFailure(int statusCode, Exception error) {
            super.onFailure(statusCode, error);
            mHandler.sendEmptyMessage(1);
            mProgressBar.setVisibility(View.GONE);
            mProgressBarBg.setVisibility(View.GONE);
            mListView.stopLoadMore();
            mExceptionViewForDynamic.setVisibility(View.VISIBLE);
            mExceptionViewForDynamic.setEnableVisibile(true,
                    CustomExceptionView.EXP.NET_UNCONN);
            // Undoes onLoadMore's increment so the next load-more asks for the same page again;
            // e.g. page 3 failing returns pageNo to 2.
            if (isLoadingMore) {
                pageNo--;
            }
        }

        @Override
        public Object doInBackground(PCResponse pcResponse) {
            return null;
        }

        @Override
        public void onResponse(Object object, PCResponse pcResponse) {
            // Queued, so mHandler's empty check sees favourList after it is replaced below.
            mHandler.sendEmptyMessage(1);
            mExceptionViewForDynamic.setVisibility(View.GONE);
            List<FavourPerson> results = null;
            if (favourPersonListParser == null) {
                favourPersonListParser = new FavourPersonListParser();
            }
            try {
                results = favourPersonListParser.parseFavourList(new JSONObject(pcResponse.getResponse()));
                // Replaces the whole list with the parsed result, or with an empty list when the
                // result is null. An empty list is handled by displayFavourView, which hides the
                // praise header.
                favourList = results != null ? results : new ArrayList<FavourPerson>();
                // 多取的第7个用户留作取消点赞后的补位
                if (favourList != null && favourList.size() == 7) {
                    // Example: seven praisers A to G arrive; G becomes lastPerson and A to F fill
                    // the six slots. Six or fewer leave lastPerson untouched.
                    lastPerson = favourList.remove(6);
                }
                // The header shows the server total, e.g. 40 praisers gives "40人赞过" with six
                // avatars.
                favTotalSize = favourPersonListParser.getTotalSize();
                if (favTotalSize > 0) {
                    buttomArrow.setVisibility(View.VISIBLE);
                }
                displayFavourView(favourList, favTotalSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Menu views created in initPop; displayDinamic and displayVoteDetail toggle delTV by
     * permission.
     */
    TextView copyTv;
    TextView delTV;
    View view;

    /**
     * Extras are read before initView because the header choice, the title and the initial praise
     * icon depend on IsShowCommentOnly and clubNews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail_info);
        Intent intent = getIntent();
        if (intent != null) {
            IsShowCommentOnly = intent.getBooleanExtra("isShowCommentOnly", false);
            clubNews = (ClubNews) intent.getSerializableExtra("clubNews");
            // The long "id" extra is the fallback when the caller passes only an id; a non-null
            // clubNews replaces it with its own dyna id.
            dynamicId = intent.getLongExtra("id", 0);
            if (clubNews != null) {
                dynamicId = clubNews.getDynaId();
            }
            // Without a passed model the entry state counts as not praised.
            firstInSupport = clubNews != null ? clubNews.isHasSupport() : false;
            Logs.i(TAG, "dynamicId=" + dynamicId);
            String notificationId = intent.getStringExtra("notification");
            // Only intents opened from a notification carry this extra; the id is reported as a
            // notification click.
            if (!TextUtils.isEmpty(notificationId)) {
                Mofang.onNotificationClick(getApplicationContext(), notificationId);
            }
        }
        // Loaded before initView, which hands both drawables to the praise button.
        favourDrawable = getResources().getDrawable(R.drawable.ic_favour_b_b);
        noFavourDrawable = getResources().getDrawable(R.drawable.ic_favour_b_w);
        // initView must run first because initData binds the vote adapter to a view it finds and
        // starts the detail request that fills those views.
        initView();
        initData();
        setListener();
        Logs.d("addVisitorPV", "普通动态详情页创建");
        // A zero club id is sent when no model came with the intent.
        Utility.addVisitorPV(getApplicationContext(), clubNews == null ? 0 : clubNews.getClubId());
    }

    /**
     * Finds the top bar and list views, inflates the four header layouts and registers them with
     * the list, then sets the list adapter and the initial reply-count state.
     */
    private void initView() {
        mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        mExceptionViewForDynamic = (CustomExceptionView) findViewById(R.id.exception_view_for_dynamic);
        mTopHeaderView = findViewById(R.id.top_bannder_root_bg);
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.top_banner_center_title);
        mTopMenuIV = (ImageView) findViewById(R.id.top_banner_right_iv);
        mTopMenuIV.setImageResource(R.drawable.menu_horizontal_white);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        mProgressBarBg = findViewById(R.id.progressbar_bg);
        mProgressBar.setVisibility(View.VISIBLE);
        textviewCommentTag = (TextView) findViewById(R.id.textview_comment_tag);
        mListView = (PullToRefreshListView) findViewById(R.id.clubsinfo_news_listview);
        imageViewFavour = (ScaleAnimationImageView) findViewById(R.id.imageview_favour);

        // Inflated without a parent; it is attached later through addHeaderView.
        View headerView = getLayoutInflater().inflate(
                R.layout.adapter_club_infonews_item_layout, null);

        autherAvatar = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_avatar_iv);
        textViewAuthor = (TextView) headerView
                .findViewById(R.id.club_infonews_item_post_author);
        authorFavoriteBrandIV = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_author_favourite);
        authorVipIV = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_vip_iv);
        textViewSummary = (TextView) headerView
                .findViewById(R.id.club_infonews_item_post_summary);
        mSmileyParser = new SmileyParser(this);
        textViewTime = (TextView) headerView
                .findViewById(R.id.club_infonews_item_timestamp);
        buttomArrow = (ImageView) headerView.findViewById(R.id.buttom_arrow);
        mDynaPicContainer = (LinearLayout) headerView
                .findViewById(R.id.club_infonews_right_posts_imgs);
        llayoutPicSecondRow = (LinearLayout) headerView
                .findViewById(R.id.club_infonews_item_image_row2);
        llayoutPicThirdRow = (LinearLayout) headerView
                .findViewById(R.id.club_infonews_item_image_row3);

        // Slot order must match the layout's reading order, since showImage treats indexes 3 and 4
        // as the start of the second row for four images.
        imageViews = new ImageView[9];
        imageViews[0] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img1);
        imageViews[1] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img2);
        imageViews[2] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img3);
        imageViews[3] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img4);
        imageViews[4] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img5);
        imageViews[5] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img6);
        imageViews[6] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img7);
        imageViews[7] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img8);
        imageViews[8] = (ImageView) headerView
                .findViewById(R.id.club_infonews_item_img9);

        mVoteItemListView = (FxdListView) headerView
                .findViewById(R.id.vote_items_lv);
        mVoteBtn = (Button) headerView
                .findViewById(R.id.vote_items_vote_btn);
        mVoteTipTV = (TextView) headerView.findViewById(R.id.vote_items_novote_tip);
        mVoteTopLine = (ImageView) headerView.findViewById(R.id.vote_top_line);

        textViewJumpTxt = (TextView) headerView
                .findViewById(R.id.club_infonews_item_jump_txt);

        // Initial guess from the intent model; displayDinamic sets these two views again once the
        // detail arrives.
        if (clubNews != null && clubNews.getDynaType() == 3) {
            textViewJumpTxt.setVisibility(View.VISIBLE);
            textViewTime.setVisibility(View.GONE);
        } else {
            textViewJumpTxt.setVisibility(View.GONE);
            textViewTime.setVisibility(View.VISIBLE);
        }

        // 赞的部分
        View favourHeaderView = getLayoutInflater().inflate(
                R.layout.public_favour_headerview_layout, null);
        llayoutFavourheadeRoot = (LinearLayout) favourHeaderView
                .findViewById(R.id.llayout_favourheader_root);
        textviewFavourSum = (TextView) favourHeaderView
                .findViewById(R.id.textview_favoursum);
        // Exactly six avatar slots; displayFavourView depends on favourList never holding more.
        imageViewsFavour = new ImageView[6];
        imageViewsFavour[0] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview1);
        imageViewsFavour[1] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview2);
        imageViewsFavour[2] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview3);
        imageViewsFavour[3] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview4);
        imageViewsFavour[4] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview5);
        imageViewsFavour[5] = (ImageView) favourHeaderView
                .findViewById(R.id.imageview6);

        // 评论部分
        commentCountLayout = getLayoutInflater().inflate(
                R.layout.public_favour_comment_count_layout, null);
        commentCount = (TextView) commentCountLayout
                .findViewById(R.id.comment_count);

        // 评论空布局部分
        View commentEmptyRootLayout = getLayoutInflater().inflate(
                R.layout.public_favour_comment_empty_layout, null);
        commentEmptyLayout = (RelativeLayout) commentEmptyRootLayout
                .findViewById(R.id.empty_layout);

        // 向ListView中添加其他部分
        if (!IsShowCommentOnly) {
            // 向ListView中添加NewsInfo部分
            mListView.addHeaderView(headerView, null, false);
            mTvTitle.setText(R.string.news_info_txt);
        } else {
            mTvTitle.setText(R.string.comment_txt);
        }

        // Header order in full mode is dynamic, praise, empty-reply, reply count; onItemClick
        // subtracts getHeaderViewsCount() to get from a list position back to a reply index.
        mListView.addHeaderView(favourHeaderView, null, false);
        mListView.addHeaderView(commentEmptyRootLayout, null, false);
        mListView.addHeaderView(commentCountLayout, null, false);

        // Changed drawable is the praised icon and the default is the unpraised one, so
        // setCollectState(true) shows the praised icon.
        imageViewFavour.setDefaultChangeddrawale(favourDrawable);
        imageViewFavour.setDefaultDrawable(noFavourDrawable);

        imageViewFavour.setCollectState(clubNews != null ? clubNews
                .isHasSupport() : false);

        // Set after all addHeaderView calls so the headers are registered before the adapter is
        // attached.
        adapter = new DynamicDetailInfoListAdapter(this, commentlist);
        // Only load-more is used; onRefresh in the listener is empty.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(adapter);

        // commentlist is still empty here, so this normally takes the else branch: count row
        // hidden and, in full mode, the empty layout shown.
        if (!IsShowCommentOnly && adapter.getCount() > 0) {
            commentEmptyLayout.setVisibility(View.GONE);
            commentCountLayout.setVisibility(View.VISIBLE);
            commentCount.setText("回复(" + adapter.getCount() + ")");
        } else {
            commentCountLayout.setVisibility(View.GONE);
            // 仅显示评论时不显示空布局
            if (!IsShowCommentOnly) {
                commentEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
        initPop();
    }

    /**
     * Builds the top-right menu popup once; its three entries are delete, share and copy link.
     */
    private void initPop() {
        view = getLayoutInflater().inflate(
                R.layout.pop_vote_del_tip_layout, null);
        mDelPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDelPop.setOutsideTouchable(true);
        mDelPop.setFocusable(true);
        // Giving the popup a background lets outside touches and the back key dismiss it.
        mDelPop.setBackgroundDrawable(new BitmapDrawable());

        delTV = (TextView) view.findViewById(
                R.id.pop_del_item);
        // Delete opens a confirmation dialog; the popup is closed at once so it does not sit above
        // the dialog.
        delTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelTipDialog();
                mDelPop.dismiss();
            }
        });
        view.findViewById(
                R.id.pop_share_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShareActivity();
            }
        });
        copyTv = (TextView) view.findViewById(R.id.pop_copy_item);
        // Forced visible because the shared layout may hide this entry.
        copyTv.setVisibility(View.VISIBLE);
        copyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCopyUrl();
            }
        });
    }

    /**
     * Copies the dynamic's share URL to the clipboard with an appShare parameter. The separator
     * depends on the URL: "/dyna/12" becomes "/dyna/12?appShare=", while "/dyna?id=12" becomes
     * "/dyna?id=12&appShare=".
     */
    private void gotoCopyUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String shareCallBackUrl;
        // GET 参数
        if (clubNews.getShareUrl().contains("?")) {
            shareCallBackUrl = clubNews.getShareUrl() + "&appShare=";
        } else {
            shareCallBackUrl = clubNews.getShareUrl() + "?appShare=";
        }
        // A plain-text clip with no label; the toast below appears only once the clipboard reports
        // a clip.
        cm.setPrimaryClip(ClipData.newPlainText(null, shareCallBackUrl));
        if (cm.hasPrimaryClip()) {
            ClipData data = cm.getPrimaryClip();
            ClipData.Item item = data.getItemAt(0);
            CharSequence text = item.getText();
            ToastUtils.show(this, "复制链接成功！");
        }
    }

    /**
     * Shares the current dynamic through ShareUtil, passing the dyna id and topic id as strings;
     * it does nothing until clubNews is loaded.
     */
    private void gotoShareActivity() {
        if (clubNews != null) {
            mDelPop.dismiss();
            MFSnsShareContent content = new MFSnsShareContent();
            // An empty text falls back to a fixed title, so the share sheet never shows a blank
            // title.
            content.setTitle(clubNews.getContent().equals("") ? "分享了一条车友动态" : clubNews.getContent());
            content.setUrl(clubNews.getShareUrl());
            content.setWapUrl(clubNews.getShareUrl());
            content.setContent(clubNews.getContent());
            content.setHideContent(clubNews.getShareUrl());
            // A text-less dynamic uses its first image as the share picture; one with text uses a
            // fixed default picture.
            if (clubNews.getContent().equals("")) {
                content.setImage(clubNews.getImagesList().get(0).getImageUrl());
            } else {
                content.setImage("http://img.example/share/8014012_120x120.png");
            }
            ShareUtil.shareCallback(this, content, "" + clubNews.getDynaId(), "" + clubNews.getTopicId());
        }
    }

    /**
     * Asks for confirmation before deleting; the title and the delete request depend on whether
     * clubNews is a vote dynamic (type 9).
     */
    private void showDelTipDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_del_vote_dyna_confirm_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        TextView confirmTV = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancel_btn);
        TextView titleTV = (TextView) view.findViewById(R.id.title_tv);
        if (clubNews != null && clubNews.getDynaType() == 9) {
            titleTV.setText(R.string.confirm_del_vote_txt);
        } else {
            titleTV.setText(R.string.confirm_del_dyna_txt);
        }
        confirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is checked again at click time, so the request matches the dynamic as
                // it stands when the user confirms.
                if (clubNews != null && clubNews.getDynaType() == 9) {
                    delVoteDyna();
                } else {
                    delDyna();
                }
                dialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes an ordinary dynamic by its dyna id; on success it notifies the list screens and
     * closes this screen.
     */
    private void delDyna() {
        GalteRoHttpUtils.delDynamic(this, clubNews.getDynaId(), new GalteRoHttpCallBack(
                this) {
            ResultMessage msg;

            @Override
            public void onFailure(int statusCode, Exception error) {
                super.onFailure(statusCode, error);
                ToastUtils.show(getApplicationContext(), "操作异常，请稍候再试");
            }

            @Override
            public Object doInBackground(PCResponse pcResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(pcResponse.getResponse());
                    // Parsing happens in the background; a null msg afterwards means parsing
                    // failed and onResponse does nothing.
                    msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object object,
                                   PCResponse pcResponse) {
                if (msg != null) {
                    if (msg.getCode() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.del_success_txt, Toast.LENGTH_SHORT).show();
                        ToastUtils.show(getApplicationContext(), R.string.del_success_txt);
                        //我的车友圈列表刷新
                        BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent(1, clubNews.getDynaId()));
                        // Both list screens are told to drop this id, since the dynamic can appear
                        // in either.
                        BusProvider.getEventBusInstance().post(new OthersDynaListRefreshEvent(1, clubNews.getDynaId()));
                        // Closing the screen on success stops further actions on a dynamic that no
                        // longer exists.
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(), msg.getDesc());
                    }
                }
            }
        });
    }

    /**
     * 删除投票动态
     **/
    public void delVoteDyna() {
        // Deletes by vote id rather than dyna id, posting it as the "voteId" form field; mVoteId
        // is only set once displayDinamic has seen a type 9 dynamic.
        String url = HttpURLs.URL_VOTE_DYNA_DEL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("voteId", "" + mVoteId);
        GalteRoHttpUtils.post(getApplicationContext(), url, null, params, new GalteRoHttpCallBack(
                this) {
            JSONObject response;

            @Override
            public void onFailure(int statusCode, Exception error) {
                super.onFailure(statusCode, error);
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed,
                        R.string.del_fail_txt);
            }

            @Override
            public Object doInBackground(PCResponse pcResponse) {
                try {
                    response = new JSONObject(pcResponse.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object object,
                                   PCResponse pcResponse) {
                if (response != null) {
                    ResultMessage bean = InfoClubParser.getInstance(
                            getApplicationContext()).parseCodeMessage(response);
                    if (bean.getCode() == 0) {
                        Toast.makeText(getApplicationContext(),
                                R.string.del_success_txt, Toast.LENGTH_SHORT).show();
                        // Only the club list event is posted here, keyed by dynamicId rather than
                        // by the vote id used for deletion.
                        BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent(1, dynamicId));
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(),
                                bean.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Confirms before copying the long-pressed summary text; cancel closes with cancel(), confirm
     * with dismiss() after the copy.
     */
    private void showCopyDialog(final String message) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
        TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
        TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);
        mCancle.setText("取消");
        mSave.setText("确定");
        mContent.setText("确定复制信息内容？");

        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary text is copied exactly as shown, without the appShare suffix.
                if (!Utility.copyMessage(message, getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(), "操作异常,请稍候再试");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets up the image config, the reply parser and the vote adapter, then starts the detail
     * request; it must run after initView because it uses mVoteItemListView.
     */
    private void initData() {
        imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(
                R.drawable.app_grid_thumb_default).build();
        parser = new NewsReplyListParser();
        mVoteItems = new ArrayList<>();
        // The club id given to the adapter here may be 0; displayVoteDetail updates it once the
        // real id is known.
        mVoteItemAdapter = new VoteDynaDetailItemAadapter(this, clubNews == null ? 0 : clubNews.getClubId(), mVoteItems);
        mVoteItemListView.setAdapter(mVoteItemAdapter);
        requestDinamic();
    }

    /**
     * 发起请求
     */
    private void requestDinamic() {
        // Fetches the dynamic's detail and, on success, replaces clubNews and renders it; with
        // dynamicId 0 no request is sent.
        if (dynamicId != 0) {
            GalteRoHttpUtils.getDynamicDetails(this, dynamicId,
                    new GalteRoHttpCallBack(this) {
                        // Written by doInBackground and read by onResponse; null means the body
                        // was not valid JSON.
                        JSONObject jsonObject;

                        @Override
                        public void onFailure(int statusCode, Exception error) {
                            super.onFailure(statusCode, error);
                            mExceptionViewForDynamic.setVisibility(View.VISIBLE);
                            mExceptionViewForDynamic.setEnableVisibile(true,
                                    CustomExceptionView.EXP.NET_UNCONN);
                            mProgressBar.setVisibility(View.GONE);
                            mProgressBarBg.setVisibility(View.GONE);
                        }

                        @Override
                        public Object doInBackground(PCResponse pcResponse) {
                            try {
                                jsonObject = new JSONObject(pcResponse.getResponse());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onReceiveFailure(e);
                            }
                            return null;
                        }

                        @Override
                        public void onResponse(Object object,
                                               PCResponse pcResponse) {
                            mProgressBar.setVisibility(View.GONE);
                            mProgressBarBg.setVisibility(View.GONE);
                            mExceptionViewForDynamic.setVisibility(View.GONE);
                            // With no parsed JSON the spinner is cleared but nothing else changes.
                            if (jsonObject != null) {
                                ResultMessage msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(jsonObject);
                                if (msg.getCode() == 0) {
                                    mProgressBar.setVisibility(View.GONE);
                                    mProgressBarBg.setVisibility(View.GONE);
                                    if (mDynamicDetailParser == null) {
                                        mDynamicDetailParser = new DynamicDetailParser();
                                    }
                                    // The club id is saved before clubNews is replaced, because
                                    // the detail response may carry none; e.g. an intent model
                                    // with club 88 keeps 88 after the reload.
                                    long clubId = clubNews == null ? 0 : clubNews.getClubId();
                                    clubNews =
                                            (mDynamicDetailParser
                                                    .parseClubNews(jsonObject));
                                    // Only a nonzero saved id overrides the parsed one, so a zero
                                    // saved id keeps whatever the response supplied.
                                    if (clubId != 0) {
                                        clubNews.setClubId(clubId);
                                    }
                                    displayDinamic();
                                } else if (msg.getCode() == -1) {// 动态已被删除，显示空
                                    ToastUtils.show(getApplicationContext(), msg.getDesc());
                                    // The error view, made GONE above, gets the no-data text for
                                    // this case.
                                    mExceptionViewForDynamic.setEnableNoDataVisibile(true,
                                            "动态不存在或已被删除");
                                } else {
                                    ToastUtils.show(getApplicationContext(), msg.getDesc());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 显示
     */
    private void displayDinamic() {

        // Fills the dynamic header from clubNews: vote section or image grid, author and avatar,
        // text, time or album link, menu permissions and praise icon, then loads praises and
        // replies.
        if (clubNews != null) {
            List<ImageItem> imagesList = clubNews.getImagesList();
            // Vote dynamics skip the image grid and start the second request; the vote section is
            // drawn when voteDynaDetailCallback answers.
            if (clubNews.getDynaType() == 9) {// 展示投票部分
                mVoteId = clubNews.getDynaTargetId();
                mTvTitle.setText(R.string.vote_txt);
                requestVoteDynamic();
            } else {
                // Listeners are attached to all nine slots, but only slots that showImage makes
                // visible can be tapped.
                setImagesListener(imageViews, imagesList);
                showImage(mDynaPicContainer, imageViews, imagesList);
            }
            // The avatar URL is built from the author id; the avatar string is only tested for
            // emptiness, and nothing is loaded when it is empty.
            if (!TextUtils.isEmpty(clubNews.getAuthorAvatar())) {
                ImageLoader.load(AccountUtils.pieceAvatarUrl("" + clubNews.getAuthorId()), autherAvatar
                        , R.drawable.app_member_avatar_default_rectangle, -1, null);
            }

            if (clubNews.isVip()) {
                authorVipIV.setVisibility(View.VISIBLE);
            } else {
                authorVipIV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(clubNews.getBrandLogo())) {
                authorFavoriteBrandIV.setVisibility(View.VISIBLE);
                ImageLoader.load(clubNews.getBrandLogo(),
                        authorFavoriteBrandIV, imageLoaderConfig, null);
            } else {
                authorFavoriteBrandIV.setVisibility(View.GONE);
            }

            // A fresh local parser is used here rather than the one made in initView.
            SmileyParser mSmileyParser = new SmileyParser(
                    getApplicationContext());
            Logs.d(TAG, "content: " + clubNews.getContent());
            String content = clubNews.getContent();
            // LinkMovementMethod makes the topic spans from HTMLSpirit clickable; the highlight
            // color is the press feedback.
            textViewSummary.setMovementMethod(LinkMovementMethod.getInstance());
            textViewSummary.setHighlightColor(getResources().getColor(R.color.light_gray));
            // Topic spans are built first and smileys are replaced on the result, so both survive
            // in the final text.
            textViewSummary.setText(mSmileyParser
                    .replace(HTMLSpirit.addTopicTagSpanaleWithoutTitle(content,
                            this)));
            textViewAuthor.setText(clubNews.getNickName());
            String timeStr = TimeUtils.getTimeWithHour(clubNews.getPubTime());
            textViewTime.setText(timeStr);

            // Album dynamics show the album name as a tappable link in place of the time.
            if (clubNews.getDynaType() == 3) {// 相册
                textViewJumpTxt.setText("" + clubNews.getAlbumName());
                textViewJumpTxt.setVisibility(View.VISIBLE);
                textViewTime.setVisibility(View.GONE);
            } else if (clubNews.getDynaType() == 9) {// 投票
                textViewTime.setVisibility(View.GONE);
                mVoteTopLine.setVisibility(View.VISIBLE);
            } else {
                textViewJumpTxt.setVisibility(View.GONE);
                textViewTime.setVisibility(View.VISIBLE);
            }
            // The menu icon appears only after a successful load, so the popup is not opened
            // before clubNews exists.
            mTopMenuIV.setVisibility(View.VISIBLE);
            // Entering from a comment hides delete regardless of permission.
            if (IsShowCommentOnly) {// 活动评论过来的
                delTV.setVisibility(View.GONE);
            } else {
                if (hasDelPermission()) {
                    Logs.d(TAG, "有删除权限");
                    delTV.setVisibility(View.VISIBLE);
                } else {
                    delTV.setVisibility(View.GONE);
                }
            }
            imageViewFavour.setCollectState(clubNews.isHasSupport());
            // Praises and replies are requested only after the detail is shown, because loadData
            // needs clubNews.
            loadData();
        }
    }

    /**
     * True when the logged-in user wrote the dynamic, or when it is a vote dynamic (type 9) and
     * the user's admin type for its club is 1 or 2.
     */
    private boolean hasDelPermission() {
        String uid = AccountUtils.getUserId(getApplicationContext());
        return clubNews != null
                && (uid.equals("" + clubNews.getAuthorId()) || (
                clubNews.getDynaType() == 9
                        && (AutoService.getAdminType(clubNews.getClubId()) == 1
                        || AutoService.getAdminType(clubNews.getClubId()) == 2)));
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Wires every tappable view to this activity's onClick, list rows to onItemClick and the
        // load-more footer to the listener above.
        mTopBackIV.setOnClickListener(this);
        mTopMenuIV.setOnClickListener(this);
        textviewCommentTag.setOnClickListener(this);
        autherAvatar.setOnClickListener(this);
        textViewAuthor.setOnClickListener(this);
        imageViewFavour.setOnClickListener(this);
        llayoutFavourheadeRoot.setOnClickListener(this);
        textViewJumpTxt.setOnClickListener(this);
        // Long-pressing the summary offers to copy its text.
        textViewSummary.setOnLongClickListener(this);
        mExceptionView.setOnClickListener(this);
        mExceptionViewForDynamic.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView
                .setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        mVoteBtn.setOnClickListener(this);
    }

    /**
     * Returning false leaves the long press unconsumed, so the view's default long-press handling
     * can still run.
     */
    @Override
    public boolean onLongClick(View v) {
        String message = textViewSummary.getText().toString();
        showCopyDialog(message);
        return false;
    }

    /**
     * Dispatches all registered taps by view id; cases that need clubNews check it first, except
     * the album link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv: {
                back();
                break;
            }
            case R.id.textview_comment_tag: {
                // Not logged in goes to login; logged in with the binding lock and no bound phone
                // goes to phone binding; otherwise the author reply screen opens.
                if (AccountUtils.isLogin(getApplicationContext())) {
                    if (AccountUtils.getLoginAccount(getApplicationContext())
                            .isReplyPostBindLock()) {
                        if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(getApplicationContext()).getBindPhoneNum())) {
                            startDynamicReply(-1);
                        } else {
                            IntentUtils.startActivity(this,
                                    BindPhoneActivity.class, null);
                        }
                    } else {
                        startDynamicReply(-1);
                    }
                } else {
                    IntentUtils.startActivity(this, LoginActivity.class, null);
                }
                break;
            }
            case R.id.imageview_favour: {
                // Login is required before praising.
                if (!AccountUtils.isLogin(getApplicationContext())) {
                    IntentUtils.startLogingActivity(this, null);
                } else {
                    if (clubNews != null) {
                        // The icon flips at once, before the server answers.
                        imageViewFavour.toggle();
                        // The operation code comes from the state before the flip: a praised
                        // dynamic sends 2 and an unpraised one sends 1. The post type is 1 for
                        // posts and 2 otherwise.
                        SupportHelper.getInstance(getApplicationContext())
                                .excuteOpreation(
                                        new SupportBean(clubNews.getDynaId(),
                                                TimeUtils.getTimeFromStamp(clubNews.getPubTime()),
                                                clubNews.isPost() ? 1 : 2, clubNews
                                                .isHasSupport() ? 2 : 1));
                        List<FavourPerson> list;
                        // Example: favTotalSize 5 while praised drops to 4 and removes the user's
                        // avatar; unpraised rises to 6 and puts the user first.
                        if (clubNews.isHasSupport()) {// 已点赞，则取消
                            favTotalSize--;
                            clubNews.setSupportNum(favTotalSize >= 0 ? favTotalSize
                                    : 0);
                            list = handFavoutPersonList(false);
                            displayFavourView(list, favTotalSize);
                        } else {
                            favTotalSize++;
                            clubNews.setSupportNum(favTotalSize);
                            list = handFavoutPersonList(true);
                            displayFavourView(list, favTotalSize);
                        }

                        // Flipped only after both branches, since they read the old state.
                        clubNews.setHasSupport(!clubNews.isHasSupport());

                        // The edited model is stored locally so other screens reading that store
                        // see the new praise state and count.
                        InfoDynaDBManager.getInstance(
                                getApplicationContext())
                                .updateDynaInfo(clubNews);

                    }
                }
                break;
            }
            case R.id.exception_view_for_dynamic: {
                // Retry from the error view: comments-only mode reloads praises and replies; full
                // mode reloads the whole dynamic, which leads to loadData again.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarBg.setVisibility(View.VISIBLE);
                if (IsShowCommentOnly) {
                    loadData();
                } else {
                    requestDinamic();
                }
                break;
            }
            case R.id.top_banner_right_iv: {
                // The negative x offset moves the popup left so it lines up under the right-edge
                // menu icon.
                mDelPop.showAsDropDown(mTopMenuIV, -getResources().getDimensionPixelSize(R.dimen.margin95), 0);
                break;
            }
            case R.id.club_infonews_item_avatar_iv: {// 作者头像点击
                if (clubNews != null) {
                    JumpUtil.jump2OthersHome(this, "" + clubNews.getAuthorId());
                }
                break;
            }

            case R.id.club_infonews_item_post_author: {
                if (clubNews != null) {
                    JumpUtil.jump2OthersHome(this, "" + clubNews.getAuthorId());
                }
                break;
            }
            // Opens the album screen in view mode, using dynaTargetId as the album id together
            // with the club id and album name.
            case R.id.club_infonews_item_jump_txt: { // 点击图集
                Intent intent = new Intent(this,
                        AlbumManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("createNewAlbum", false);
                bundle.putLong("clubId", clubNews.getClubId());
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.setAlbumName(clubNews.getAlbumName());
                albumInfo.setAlbumId(clubNews.getDynaTargetId());
                bundle.putSerializable("albumInfo", albumInfo);
                intent.putExtras(bundle);
                customStartActivity(intent);
                break;
            }
            // Retry from the comments-only empty or error view reloads praises and the current
            // reply page.
            case R.id.exception_view: {
                loadData();
                break;
            }
            // Opens the full praiser list for this dynamic.
            case R.id.llayout_favourheader_root: { // 全部赞
                if (clubNews != null) {
                    Bundle b = new Bundle();
                    b.putLong("dynaId", clubNews.getDynaId());
                    IntentUtils.startActivity(this,
                            DynaPraiseListActivity.class, b);
                }
                break;
            }
            case R.id.vote_items_vote_btn: // 投票按钮
                submitVote();
                break;
            default:
                break;
        }
    }

    /**
     * 请求投票动态
     **/
    private void requestVoteDynamic() {
        // Fetches vote options and the user's vote; only called for type 9 dynamics and after a
        // successful vote.
        if (mVoteId != 0) {
            GalteRoHttpUtils.getVoteDynamic(this, mVoteId, voteDynaDetailCallback);
        }

    }

    /**
     * 显示票详情
     **/
    private void displayVoteDetail() {
        // Fills the vote options and sets the vote button from the admin type and the current
        // vote; any exception is logged and the section keeps its previous state.
        ClubNews dyna = clubNews;
        try {
            if (dyna != null) {
                Logs.d(TAG, "displayvotedetail");
                // Null items leave the current options on screen.
                if (clubNews.getItems() != null) {
                    mVoteItems.clear();
                    mVoteItems.addAll(clubNews.getItems());
                    Logs.d(TAG, "mVoteItems : " + mVoteItems.size());
                    mVoteItemAdapter.setClubId(clubNews.getClubId());
                    mVoteItemAdapter.notifyDataSetChanged();
                }

                Logs.d(TAG, "xxx mDyna: " + clubNews);
                Logs.d(TAG,
                        "xxx adminType: "
                                + (clubNews == null ? -1111
                                : AutoService
                                .getAdminType(clubNews.getClubId())));

                // Admin types 0, 1 and 2 may vote; any other value hides the button and shows the
                // tip text.
                if (clubNews != null
                        && (AutoService.getAdminType(clubNews.getClubId()) == 0
                        || AutoService.getAdminType(clubNews
                        .getClubId()) == 1 || AutoService
                        .getAdminType(clubNews.getClubId()) == 2)) {// 可投票
                    mVoteBtn.setVisibility(View.VISIBLE);
                    mVoteTipTV.setVisibility(View.GONE);
                    commentEmptyLayout.setVisibility(View.GONE);

                    // A positive voted id means the user already voted, so the button turns gray,
                    // reads the voted text and is disabled.
                    if (clubNews.getVotedId() > 0) {
                        mVoteBtn
                                .setBackgroundResource(R.drawable.app_button_gray_bg_focused);
                        mVoteBtn.setTextColor(getResources().getColor(
                                R.color.white));
                        mVoteBtn.setText(R.string.has_voted_txt);
                        mVoteBtn.setEnabled(false);
                    } else {
                        mVoteBtn
                                .setBackgroundResource(R.drawable.app_button_white_frame_selector);
                        mVoteBtn.setTextColor(getResources().getColor(
                                R.color.txt_black1));
                        mVoteBtn.setText(R.string.vote_txt);
                        mVoteBtn.setEnabled(true);
                    }
                } else {// 不可投票，显示提示
                    mVoteBtn.setVisibility(View.GONE);
                    mVoteTipTV.setVisibility(View.VISIBLE);
                }
                // Permission is checked again because the merged vote data may change the author
                // id or club id.
                if (hasDelPermission()) {
                    Logs.d(TAG, "有删除权限");
                    delTV.setVisibility(View.VISIBLE);
                } else {
                    Logs.d(TAG, "没有删除权限");
                    delTV.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交投票
     **/
    public void submitVote() {
        // Sends the selected option; an id of 0 or less means nothing is selected, and only a
        // toast is shown.
        long selId = mVoteItemAdapter.getSelectedItemId();
        if (selId <= 0) {
            ToastUtils.show(getApplicationContext(), "请选择投票项");
        } else {
            GalteRoHttpUtils.submitVote(this, mVoteId, selId,
                    new GalteRoHttpCallBack(this) {
                        ResultMessage bean;

                        @Override
                        public void onFailure(int statusCode, Exception error) {
                            super.onFailure(statusCode, error);
                            ToastUtils.showInCenter(getApplicationContext(),
                                    R.drawable.send_failed, "投票失败，请稍候再试");
                        }

                        @Override
                        public Object doInBackground(PCResponse pcResponse) {
                            try {
                                bean = InfoClubParser.getInstance(
                                        getApplicationContext())
                                        .parseCodeMessage(
                                                new JSONObject(
                                                        pcResponse.getResponse()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onReceiveFailure(e);
                            }
                            return null;
                        }

                        @Override
                        public void onResponse(Object object,
                                               PCResponse pcResponse) {
                            if (bean != null) {
                                if (bean.getCode() != 0) {
                                    ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, bean.getDesc());
                                } else {
                                    ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "投票成功");
                                    // A successful vote reloads the vote detail, which redraws the
                                    // counts and disables the button through votedId.
                                    requestVoteDynamic();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 新增或刪除点赞用户
     *
     * @param isOpr 是否是新增赞
     * @return 处理后的点赞用户列表
     */
    protected List<FavourPerson> handFavoutPersonList(boolean isOpr) {
        // Edits favourList in place to add or remove the current user after a local praise toggle,
        // keeping at most six entries, and returns that same list. Any exception, such as a
        // non-numeric user id, leaves the list as it was at that point.
        Logs.d(TAG, "handFavoutPersonList");
        Logs.d(TAG, (isOpr ? "添加" : "删除") + "； 原始数据  ： " + favourList.size() + " / " + favourList);
        try {
            FavourPerson ap = new FavourPerson();
            // Builds a probe for the current user from the login account, used for the membership
            // checks below.
            ap.setUserId(Long.valueOf(AccountUtils.getUserId(getApplicationContext())));
            ap.setVip(AccountUtils.getLoginAccount(getApplicationContext()).isVip());
            ap.setNickName(AccountUtils.getLoginAccount(getApplicationContext()).getDisplayName());
            if (isOpr) {
                // Membership uses FavourPerson's equals, so a second add is a no-op when equality
                // matches the stored entry.
                if (favourList.contains(ap)) {
                    Logs.d(TAG, "列表中已经存在当前用户 不用处理");
                    return favourList;
                } else {
                    // The user is put first: the old entries are copied aside, the list is
                    // cleared, the user added and the old entries appended.
                    List<FavourPerson> temp = new ArrayList<FavourPerson>();
                    temp.addAll(favourList);
                    favourList.clear();
                    favourList.add(ap);
                    Logs.d(TAG, "列表中不存在当前用户  add to first");
                    favourList.addAll(temp);
                    temp.clear();
                    // Example: six praisers A to F plus the user become the user then A to E, and
                    // F is dropped from view.
                    if (favourList.size() > 6) {
                        for (int i = 0; i < 6; i++) {
                            temp.add(favourList.get(i));
                        }
                        favourList.clear();
                        favourList.addAll(temp);
                        temp.clear();
                    }
                }
            } else {// 删除点赞
                if (!favourList.contains(ap)) {
                    return favourList;
                } else {
                    // Removal matches by user id, and i-- keeps the index on the element that
                    // moved into the removed slot, so repeated entries are all removed.
                    for (int i = 0; i < favourList.size(); i++) {
                        if (favourList.get(i).getUserId() == ap.getUserId()) {
                            Logs.d(TAG, "是自己 (i--)");
                            favourList.remove(i);
                            i--;
                        }
                    }
                    // Example: the user then A to E drop to A to E, and the held-back seventh
                    // praiser fills the freed slot, giving six again.
                    if (lastPerson != null && favourList.size() < 6) {
                        favourList.add(lastPerson);
                    }
                }
            }
            Logs.d(TAG, (isOpr ? "添加" : "删除") + "； 处理后数据: " + favourList.size() + " / " + favourList);
        } catch (Exception e) {
            e.printStackTrace();
            return favourList;
        }
        return favourList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Row positions include the header views, so they are shifted down to reply indexes;
            // taps on headers give negative indexes and land in the catch.
            position = position - mListView.getHeaderViewsCount();
            if (commentlist != null && position < commentlist.size()) {
                if (AccountUtils.isLogin(getApplicationContext())) {

                    NewsReply newsReply = commentlist.get(position);
                    String relayerId = newsReply.getUserId() + "";
                    Account userAccount = AccountUtils.getLoginAccount(getApplicationContext());
                    if (userAccount != null) {
                        String userId = userAccount.getUserId();
                        // Tapping one's own reply does nothing, so users cannot reply to
                        // themselves.
                        if (userId.equals(relayerId)) {
                            return;
                        }
                    }

                    // Same binding rule as the reply tag: with the lock on, a bound phone is
                    // required before replying.
                    if (AccountUtils.getLoginAccount(getApplicationContext())
                            .isReplyPostBindLock()) {
                        if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(getApplicationContext()).getBindPhoneNum())) {
                            startDynamicReply(position);
                        } else {
                            IntentUtils.startActivity(this,
                                    BindPhoneActivity.class, null);
                        }
                    } else {
                        startDynamicReply(position);
                    }
                } else {
                    IntentUtils.startActivity(this, LoginActivity.class, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 200 reloads replies from page 1 and re-enables load-more; other result
        // codes change nothing.
        if (resultCode == 200) {
            isLoadingMore = true;
            pageNo = 1;
            mListView.setPullLoadEnable(true);
            loadData();
        }
    }

    /**
     * 发起点赞跟评论请求
     */
    private void loadData() {
        // Sends the praise request and the reply request for the current pageNo together; nothing
        // is sent until clubNews exists.
        if (clubNews != null ) {
            mExceptionView.setVisibility(View.GONE);
            // Asks for 7 praisers while only six avatar slots exist. The seventh is held back as a
            // spare to fill the gap after the current user withdraws a praise. This request always
            // asks for the first page, whatever page the comment request below loads.
            GalteRoHttpUtils.getDynaPraiseList(this, 0, clubNews.getDynaId(), 1, 7, favourPersonCallBack);
            // The reply request takes the publish time as a formatted date alongside the dynamic
            // id.
            String pubDate = TimeUtils.getTimeFromStamp(clubNews.getPubTime());
            // Uses dynamicId rather than clubNews.getDynaId(); both come from the same source once
            // the detail has loaded.
            GalteRoHttpUtils.getCommenteList(this, dynamicId, pubDate, pageNo, commentCallBack);
        }
    }


    /**
     * Each slot opens the full-screen viewer with the URL list and the tapped position; the slot
     * index is captured per listener.
     */
    private void setImagesListener(ImageView[] imageViews, List<ImageItem> imagesList) {
        final ArrayList<String> tempList = getImageList(imagesList);
        for (int i = 0; i < imageViews.length; i++) {
            final int j = i;
            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tempList != null && tempList.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(),
                                ImageShowLargerActivity.class);
                        // Four images occupy slots 0, 1, 3 and 4, so slots 3 and 4 map to
                        // positions 2 and 3; all other counts use the slot index directly.
                        if (tempList.size() == 4 && j >= 3) {
                            intent.putExtra("pos", j - 1);
                        } else {
                            intent.putExtra("pos", j);
                        }
                        intent.putStringArrayListExtra("images", tempList);
                        IntentUtils.startActivity(DynamicDetailInfoActivity.this, intent);
                    }
                }
            });
        }
    }

    /**
     * Collects image URLs in list order; null or empty input yields an empty list, which makes the
     * tap handlers do nothing.
     */
    private ArrayList<String> getImageList(List<ImageItem> tempList) {
        ArrayList<String> list = new ArrayList<String>();
        if (tempList != null && tempList.size() > 0) {
            for (ImageItem imageItem : tempList) {
                list.add(imageItem.getImageUrl());
            }
        }
        return list;
    }


    /**
     * 显示图片
     */
    private void showImage(LinearLayout llayoutPicContainer,
                           ImageView[] imageViews, List<ImageItem> imagesList) {
        // Sizes and fills the grid: one image is scaled from its real size, several images get
        // equal square slots, and four images use a two-by-two layout. Any exception is logged and
        // the grid is left as far as it got.
        try {
            if (imagesList != null && imagesList.size() > 0) {
                llayoutPicContainer.setVisibility(View.VISIBLE);
                int imagesSize = imagesList.size();
                int picsWidth = -1;
                int picsHight = -1;
                // Upper bound for a single image: two thirds of the screen width minus 87dp. E.g.
                // a 1080px screen at density 3 gives (1080 - 261) * 2 / 3 = 546px; minSize is
                // 90px.
                int maxSize = (Env.screenWidth - DisplayUtils.convertDIP2PX(getApplicationContext(), 87)) * 2 / 3;
                int minSize = 90;
                // Only slot 0 is resized for one image, and rows two and three are hidden.
                if (imagesSize == 1) {
                    ImageItem item = imagesList.get(0);
                    if (item != null) {
                        picsWidth = item.getRealWidth();
                        picsHight = item.getRealHeight();
                        if (picsHight > 0 && picsWidth > 0) {
                            // Landscape images fit maxSize on width unless their height would fall
                            // under minSize; portrait and square images fit maxSize on height the
                            // same way.
                            if (picsWidth > picsHight) {
                                // Example: 300x60 scales to width 300 * 90 / 60 = 450, which is
                                // under 546, and height becomes 90.
                                if (picsHight < minSize) {
                                    picsWidth = picsWidth * minSize / picsHight;
                                    if (picsWidth > maxSize) {
                                        picsWidth = maxSize;
                                    }
                                    picsHight = minSize;
                                } else {
                                    // Example: 800x600 becomes 546 wide and 600 * 546 / 800 = 409
                                    // high.
                                    picsHight = picsHight * maxSize / picsWidth;
                                    picsWidth = maxSize;
                                }
                            } else {
                                // Example: 50x400 gives height 400 * 90 / 50 = 720, capped at 546,
                                // with width 90.
                                if (picsWidth < minSize) {
                                    picsHight = picsHight * minSize / picsWidth;
                                    if (picsHight > maxSize) {
                                        picsHight = maxSize;
                                    }
                                    picsWidth = minSize;
                                } else {
                                    picsWidth = picsWidth * maxSize / picsHight;
                                    picsHight = maxSize;
                                }
                            }
                        } else {
                            // Unknown or zero dimensions fall back to a maxSize square.
                            picsHight = picsWidth = maxSize;
                        }
                        LayoutParams params = new LayoutParams(picsWidth, picsHight);
                        imageViews[0].setLayoutParams(params);
                        llayoutPicSecondRow.setVisibility(View.GONE);
                        llayoutPicThirdRow.setVisibility(View.GONE);
                    }
                } else {
                    // Several images get square slots of one third of the width left after 87dp;
                    // e.g. (1080 - 261) / 3 = 273px on a 1080px screen at density 3.
                    picsWidth = Env.screenWidth -
                            DisplayUtils.convertDIP2PX(getApplicationContext(), 87);
                    if (picsWidth > 0) {
                        picsWidth = picsWidth / 3;
                        LayoutParams params = new LayoutParams(picsWidth, picsWidth);
                        // All nine slots get the size, including hidden ones, so later redraws
                        // with other counts stay consistent.
                        for (int i = 0; i < 9; i++) {
                            imageViews[i].setLayoutParams(params);
                        }
                    }
                }
                // Four images sit two per row in slots 0, 1, 3 and 4; row visibility is not
                // changed in this branch.
                if (imagesSize == 4) {
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[1].setVisibility(View.VISIBLE);
                    imageViews[3].setVisibility(View.VISIBLE);
                    imageViews[4].setVisibility(View.VISIBLE);
                    imageViews[2].setVisibility(View.GONE);
                    imageViews[5].setVisibility(View.GONE);
                    imageViews[6].setVisibility(View.GONE);
                    imageViews[7].setVisibility(View.GONE);
                    imageViews[8].setVisibility(View.GONE);

                    ImageLoader.load(imagesList.get(0).getImageUrl(),
                            imageViews[0], imageLoaderConfig, null);
                    ImageLoader.load(imagesList.get(1).getImageUrl(),
                            imageViews[1], imageLoaderConfig, null);
                    ImageLoader.load(imagesList.get(2).getImageUrl(),
                            imageViews[3], imageLoaderConfig, null);
                    ImageLoader.load(imagesList.get(3).getImageUrl(),
                            imageViews[4], imageLoaderConfig, null);
                } else {
                    // Other counts fill slots 0 to n-1 in order and hide the rest; more than nine
                    // images would overrun the nine slots and end in the catch.
                    int i = 0;
                    for (i = 0; i < imagesSize; i++) {
                        imageViews[i].setVisibility(View.VISIBLE);
                        ImageLoader.load(imagesList.get(i).getImageUrl(),
                                imageViews[i], imageLoaderConfig, null);
                    }
                    for (i = imagesSize; i < 9; i++) {
                        imageViews[i].setVisibility(View.GONE);
                    }
                    // Example: five images fill rows one and two and hide row three; three or
                    // fewer also hide row two.
                    if (imagesSize <= 6) {
                        llayoutPicThirdRow.setVisibility(View.GONE);
                        if (imagesSize <= 3) {
                            llayoutPicSecondRow.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                llayoutPicContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示点赞用户头像
     *
     * @param favourList
     */
    private void displayFavourView(List<FavourPerson> favourList, int totalSize) {
        // An empty list hides the praise header and sets the model's praise count to 0, which
        // back() may pass on in its refresh event.
        if (favourList == null || favourList.isEmpty()) {
            clubNews.setSupportNum(0);
            llayoutFavourheadeRoot.setVisibility(View.GONE);
        } else {
            Logs.d(TAG, "displayFavourView: " + favourList.size() + " / " + totalSize);
            int picsWidth = -1;
            int picsHight = -1;
            // Avatar size is one sixth of the width left after 175dp; e.g. (1080 - 525) / 6 = 92px
            // on a 1080px screen at density 3, with a 5dp left margin.
            picsWidth = Env.screenWidth -
                    DisplayUtils.convertDIP2PX(getApplicationContext(), 175);
            picsWidth /= 6;
            picsHight = picsWidth;

            LayoutParams params = new LayoutParams(picsWidth, picsHight);
            params.leftMargin = DisplayUtils.convertDIP2PX(getApplicationContext(), 5);
            // All six slots are reset to INVISIBLE rather than GONE, so the unused ones keep their
            // space and the filled ones stay in place.
            for (int i = 0; i < 6; i++) {
                imageViewsFavour[i].setLayoutParams(params);
                imageViewsFavour[i].setVisibility(View.INVISIBLE);
            }

            if (favourList.size() > 0) {
                llayoutFavourheadeRoot.setVisibility(View.VISIBLE);
                llayoutFavourheadeRoot.setBackgroundResource(R.color.white);

                textviewFavourSum.setText(totalSize + "人赞过");

                // One slot per entry, so favourList must hold at most six; each avatar opens that
                // user's home screen.
                for (int i = 0; i < favourList.size(); i++) {
                    final FavourPerson bean = favourList.get(i);
                    imageViewsFavour[i].setVisibility(View.VISIBLE);
                    ImageLoader.load(AccountUtils.pieceAvatarUrl(
                            bean.getUserId() +
                                    ""), imageViewsFavour[i], R.drawable.app_member_avatar_default_rectangle, -1, null
                    );
                    imageViewsFavour[i].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            String userid = bean.getUserId() + "";
                            bundle.putString("userId", userid);
                            IntentUtils.startActivity(
                                    DynamicDetailInfoActivity.this,
                                    OthersHomeActivity.class, bundle);
                        }
                    });
                }
            }
        }
    }

    /**
     * 帖子回复
     *
     * @param index
     */
    private void startDynamicReply(int index) {
        // Opens the reply editor; -1 replies to the dynamic's author, and any other value replies
        // to that row of commentlist. Exceptions, such as a missing clubNews, are only logged.
        try {
            // The author reply passes reply id 0 with the dynamic's publish time and author name.
            if (index == -1) {
                JumpUtil.jump2DynaReplyActivity(
                        this,
                        SEND_TYPE.REPLY_AUTHOR,
                        clubNews.getClubId(),
                        clubNews.getDynaId(),// dynamic
                        0,// replyid
                        clubNews.getPubTime(),// authortime
                        clubNews.getNickName(), 2,
                        DraftType.DYNAMIC_DETAIL);
            } else {
                // The floor reply passes the chosen reply's id, creation date and nickname
                // instead.
                JumpUtil.jump2DynaReplyActivity(
                        this,
                        SEND_TYPE.REPLY_FLOOR,
                        clubNews.getClubId(),
                        clubNews.getDynaId(),// dynamic id
                        commentlist.get(index).getReplyId(),// replyid
                        commentlist.get(index).getCreateDate(),// reply time
                        commentlist.get(index).getNickname(), 2,
                        DraftType.DYNAMIC_DETAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the screen: posts a refresh event if the praise state changed, closes the keyboard
     * and finishes after 300ms.
     */
    public void back() {
        if (clubNews != null) {
            Logs.d(TAG, "back: " + firstInSupport + " / " + clubNews.isHasSupport());
        }
        // Lists are told only when the praise state differs from entry; e.g. praising and then
        // withdrawing posts nothing.
        if (clubNews != null && firstInSupport != clubNews.isHasSupport()) {
            BusProvider.getEventBusInstance().post(new DynaRefreshEvent(clubNews.getDynaId(), clubNews.isHasSupport(), clubNews.getSupportNum()));
        }
        SoftInputUtils.closedSoftInput(this);
        // The delay gives the keyboard time to close before the screen finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customFinish();
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through back() so the praise refresh event is not skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The page name reported depends on the mode, so comment entries and full detail views are
        // counted separately.
        super.onResume();
        if (IsShowCommentOnly) {
            Mofang.onResume(this, "活动评论页");
        } else {
            Mofang.onResume(this, "动态详情页");
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the page-name report in onResume.
        super.onPause();
        Mofang.onPause(this);
    }
}
