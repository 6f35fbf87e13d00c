/*
 * Shows a club's home page to a visitor. A paged pull-to-refresh list of club dynamics sits under
 * five header views: club info, tabs with join/sign-in/cancel buttons, a group-chat and check-in
 * strip, sticky posts, and a no-data placeholder. onCreate reads the club from the arguments and
 * registers for bus events. onCreateView builds the views once, then initData shows the cached
 * dynamics, calls loadClubInfo, and that call's success starts loadDynaData and redraws the
 * header. Button visibility comes from login state and AutoService.getAdminType(mClubId).
 * mPageNum, isLoading and isLoadCompleted coordinate paging, and bus events patch rows or trigger
 * reloads.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.MyRoundImageView;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.CheckInMember;
import cn.com.galtero.android.browser.model.CheckInResult;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ForceUpdateInfo;
import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ClubAddedEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoModifyEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoNewsRefreshEvent;
import cn.com.galtero.android.browser.model.event.DropClubEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.ModifyUserInfoSuccessedEvent;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.model.event.RestartFromBackEvent;
import cn.com.galtero.android.browser.model.event.ShareSuccessEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveListviewActivity;
import cn.com.galtero.android.browser.module.galtero.album.ClubAlbumListActivity;
import cn.com.galtero.android.browser.module.galtero.clubbbs.ClubBBSActivity;
import cn.com.galtero.android.browser.module.galtero.detail.ClubDetailInfoActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.member.ClubMembersAndJudgeActivity;
import cn.com.galtero.android.browser.module.galtero.member.ClubNormalMembersActivity;
import cn.com.galtero.android.browser.module.galtero.signrank.SignRankingActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.conversation.GroupConversationFragment;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.CheckinListParser;
import cn.com.galtero.android.browser.parser.InfoClubNewsListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.TopDynaListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ListViewUtils;
import cn.com.galtero.android.browser.utils.MD5;
import cn.com.galtero.android.browser.utils.RongMsgSharedPrefUtils;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.galtero.android.common.widget.StarView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateListener;
import com.velrelin.android.basic.update.MFUpdateService;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 车友会详情第三方主页
 */
public class ClubInfoAndNewsTouristFragment extends BaseMultiImgFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String TAG = ClubInfoAndNewsTouristFragment.class.getSimpleName();

    // 顶部
    private RelativeLayout mTopbanerlayout = null;
    private RelativeLayout mTopbanerBgLayout = null;
    private TextView mTopTitleTV = null;
    private ImageView mTopBackIV;//返回
    /**
     * Colour layer behind the title bar; slideTopBanner fades it in as the list scrolls, and its
     * content description caches the last applied alpha level.
     */
    private TextView mTopClubTitleColorTV = null;

    /**
     * Pull indicator: mImageView's background alpha follows the pull distance in OnScale, and mBar
     * is the spinner shown while a pull refresh runs.
     */
    private ImageView mImageView = null;
    private ProgressBar mBar = null;

    // header
    private View mHeadView = null;
    private RelativeLayout mClubInfoLayout = null;
    private ImageView mClubCoverIV = null;
    private RelativeLayout mClubLogoLayout = null;
    private MyRoundImageView mClubLogoIV = null;
    private ImageView mClubLockIV = null;
    private TextView mClubNameTV = null;
    private ImageView mClubLevelTipTV = null;
    /**
     * Container whose single child is rebuilt as a StarView for the club level on every
     * setClubInfoUI.
     */
    private RelativeLayout mStarRB = null;
    private LinearLayout mBrandrankLayout = null;
    private TextView mBrandNameTV = null;
    private TextView mBrandColonTV = null;
    private TextView mBrandRankTV = null;
    private TextView mClubJoinTV = null;
    /**
     * Join, cancel-application and sign-in controls; their visibility is decided by
     * setJoinBtnAndCancel followed by setCancelApplyBtn.
     */
    private TextView mClubCancelApplyTV = null;
    private LinearLayout mClubJoinLayout = null;
    private LinearLayout mClubCancelApplyLayout = null;
    private LinearLayout mMemberCountLayout = null;
    private TextView mMemberCountTV = null;
    private TextView mClubOilPoitTV = null;

    // tab
    private LinearLayout mIndicatorView = null;
    private RelativeLayout mPostLayout = null;
    private RelativeLayout mAlbumLayout = null;
    private RelativeLayout mActivesLayout = null;
    private TextView mPostNumTV = null;
    private TextView mAlbumNumTV = null;
    private TextView mActiveNumTV = null;

    private ImageView mPostDotIV = null;
    private ImageView mAlbumDotIV = null;
    private ImageView mActiveDotIV = null;


    /**
     * Second list header: the post/album/activity tab counts plus the join, sign-in and
     * cancel-application buttons.
     */
    private View mHeadViewSigned = null;

    private TextView mClubSignInTV = null;
    private LinearLayout mClubSignInLayout = null;

    // 置顶
    private View mHeadViewStikyPost = null;
    /**
     * Separate list inside a header that shows the sticky rows from mTopDatas; its clicks go to
     * onStickyPostClickListener, not onItemClick.
     */
    private FxdListView mStickyPostListView = null;

    // 动态列表
    private PullToRefreshListView mListView = null;
    /**
     * Added as the last list header, so the placeholder appears under the club headers;
     * displayNoDataView toggles noDataLayout inside it.
     */
    private View dynamicNoDataView;
    private LinearLayout noDataLayout;
    private ImageView noDataImageView;
    private TextView noDataTextView;

    /**
     * mProgressBar is the full-page loading view, visible from initView until the first dynamics
     * response or a club-info failure; mPermissionPB shows only while a join permission check
     * runs.
     */
    private LinearLayout mProgressBar = null;
    private ProgressBar mPermissionPB = null;

    private ClubInfoNewsStickyListAdapter mStickyAdapter = null;
    private ClubDynaListAdapter mAdapter = null;
    /**
     * Rows shown by mAdapter. Page 1 replaces the contents, later pages append, and bus events
     * edit rows in place.
     */
    private List<ClubNews> mDatas = new ArrayList<ClubNews>();
    private List<ClubNews> mTopDatas = new ArrayList<ClubNews>();
    /**
     * Most recent batch (database cache or one parsed page), merged into mDatas by
     * refreshListViewUI.
     */
    private List<ClubNews> tempList = new ArrayList<ClubNews>();
    /**
     * Sticky rows parsed from the latest dynamics response, copied into mTopDatas by
     * refreshTopDynaListUI.
     */
    private List<ClubNews> tempTopList = new ArrayList<>();

    /**
     * Check-in members from the latest response; hasCheckinCount mirrors its size after
     * refreshCheckInListUI.
     */
    private List<CheckInMember> checkInList = new ArrayList<>();
    private List<CheckInMember> tempCheckInList = new ArrayList<>();


    private int hasCheckinCount = 0;
    /**
     * Read from the optional "totalCheckin" JSON field; it keeps its previous value when the field
     * is absent, and loadCheckInItems displays it capped at 999.
     */
    private int totalCheckIn;
    private GalteRo mClub = null;
    /**
     * -1 means the club is not known yet: loadDynaData does nothing while it is -1, and a
     * successful club-info response replaces any value <= 0.
     */
    private long mClubId = -1;
    private String mClubUrl = "";
    private MessageHomeItem chatMessage = new MessageHomeItem();
    /**
     * isLoading is true from the moment a dynamics request is queued until either of its callbacks
     * runs, and it blocks overlapping pull refreshes and load-more calls. isSigning does the same
     * for sign-in requests. isLoadCompleted turns true once every reported row is loaded.
     */
    private boolean isLoading = false;
    private boolean isSigning = false;
    private boolean isLoadCompleted = false;

    /**
     * 1-based page of the next dynamics request: a pull refresh and several events reset it to 1,
     * and load more increments it before requesting.
     */
    private int mPageNum = 1;
    private static final int PAGE_COUNT = 20;
    /**
     * Star drawables loaded in initData and handed to each StarView built by setClubInfoUI.
     */
    private Drawable drawableHollowstar;
    private Drawable drawableFillstar;


    private InfoClubNewsListParser mParser = null;

    private TopDynaListParser topDynaParser = null;
    private CheckinListParser checkinListParser = null;
    /**
     * Set when a pull refresh or load more starts and cleared by both dynamics callbacks.
     */
    private boolean isRefreshOrLoadMore = false;

    /**
     * Kept across onCreateView calls so the fragment's view tree, adapters and loaded data are
     * built only once.
     */
    private View rootView = null;

    private RongMsgSharedPrefUtils rongShared;

    // 群聊天

    private View mHeadViewChatGroup = null;
    private RelativeLayout mChatGroupLayout = null;
    private ImageView mChatGroupLogoIV = null;
    private TextView mChatGroupTitleTV = null;
    private TextView mchatGroupNumTV = null;


    //签到:
    private RelativeLayout checkInLayout;
    /**
     * Five avatar slots; loadCheckInItems fills the first ones from the check-in list and blanks
     * the rest.
     */
    private ImageView[] checkInImages;
    private TextView checkInText;
    private ImageView bottomLine;


    /**
     * @param bean bean
     * @return ClubInfoAndNewsTouristFragment
     */
    public static ClubInfoAndNewsTouristFragment newInstance(GalteRo bean) {
        // Stores the club as a serializable argument under "club"; onCreate reads it back, so the
        // argument survives fragment re-creation.
        ClubInfoAndNewsTouristFragment newFragment = new ClubInfoAndNewsTouristFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", bean);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Returns -1 until a club id is known from the arguments or from the server.
     */
    public long getClubId() {
        return mClubId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a "club" argument, mClub stays null, the id stays -1 and the URL stays
            // empty; loadClubInfo is still called with those values.
            mClub = (GalteRo) bundle.get("club");
            if (mClub != null) {
                mClubId = mClub.getClubId();
                mClubUrl = mClub.getClubUrl();
            }
        }
        // Registration lasts until onDestroy, so events can arrive while the view is detached;
        // several handlers check isAdded() for that reason.
        BusProvider.getEventBusInstance().register(this);

        rongShared = new RongMsgSharedPrefUtils(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds everything in a fixed order: views, then the cover size (which
        // needs mClubCoverIV), then data (which needs the list and its headers). It also counts a
        // visitor page view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clubinfo_news_tourist_layout, null);
            initView(inflater, rootView);
            setCoverLayoutParams();
            initData();
            Logs.d("addVisitorPV", "三方主页创建");
            Utility.addVisitorPV(getActivity(), mClubId);
            Mofang.onEvent(getActivity(), "club_detail", "车友会详情页访问量");
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again; this clears every child of that container.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
            // Re-attaches the sticky adapter to the reused list after the view is re-attached.
            if (mStickyPostListView != null) {
                mStickyPostListView.setAdapter(mStickyAdapter);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any exception from the base onViewCreated is only logged, so view creation continues.
        try {
            Logs.d(TAG, "onViewCreated");
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initView(LayoutInflater inflater, View view) {
        // topbanner
        mTopbanerlayout = (RelativeLayout) view.findViewById(R.id.app_title_root);
        mTopbanerBgLayout = (RelativeLayout) view.findViewById(R.id.app_title_bg_layout);
        // Transparent background lets the cover image show through the title bar until scrolling
        // fades in the colour layer.
        mTopbanerBgLayout.setBackgroundResource(R.color.transparent);

        mTopTitleTV = (TextView) view.findViewById(R.id.title_center_tv);

        mTopBackIV = (ImageView) view.findViewById(R.id.title_left_iv);

        mTopClubTitleColorTV = (TextView) view.findViewById(R.id.club_title_bg_tv);
        mTopClubTitleColorTV.setVisibility(View.VISIBLE);
        // Starts the colour layer fully transparent; View.setAlpha exists from API 11 on, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mTopClubTitleColorTV.setAlpha(0.0f);
        }

        // The back arrow is shown inside ClubInfoAndNewsActivity and hidden inside
        // GalteRoHomeActivity; any other host keeps the layout's default.
        if (getActivity() != null) {
            if (getActivity() instanceof ClubInfoAndNewsActivity) {
                mTopBackIV.setVisibility(View.VISIBLE);
            } else if (getActivity() instanceof GalteRoHomeActivity) {
                mTopBackIV.setVisibility(View.GONE);
            }
        }

        // header
        mHeadView = getActivity().getLayoutInflater().inflate(R.layout.club_infonews_header_layout, null);
        mClubInfoLayout = (RelativeLayout) mHeadView.findViewById(R.id.club_infonews_info_layout);
        mClubCoverIV = (ImageView) mHeadView.findViewById(R.id.club_cover_image);
        mClubLogoLayout = (RelativeLayout) mHeadView.findViewById(R.id.club_infonews_logo_layout);
        mClubLogoIV = (MyRoundImageView) mHeadView.findViewById(R.id.club_infonews_logoiv);
        mClubLockIV = (ImageView) mHeadView.findViewById(R.id.club_infonews_lock);
        mClubNameTV = (TextView) mHeadView.findViewById(R.id.club_infonews_clubname_tv);
        mClubLevelTipTV = (ImageView) mHeadView.findViewById(R.id.club_infonews_levelup_tv);
        mStarRB = (RelativeLayout) mHeadView.findViewById(R.id.club_infonews_rating);
        mMemberCountLayout = (LinearLayout) mHeadView.findViewById(R.id.club_infonews_member_layout);
        mMemberCountTV = (TextView) mHeadView.findViewById(R.id.club_infonews_member_count_tv);

        mBrandrankLayout = (LinearLayout) mHeadView.findViewById(R.id.club_infonews_brand_rank_layout);
        mBrandNameTV = (TextView) mHeadView.findViewById(R.id.club_infonews_brandname_tv);
        mBrandRankTV = (TextView) mHeadView.findViewById(R.id.club_infonews_brand_rank_tv);
        mBrandColonTV = (TextView) mHeadView.findViewById(R.id.club_infonews_colon_tv);

        mClubOilPoitTV = (TextView) mHeadView.findViewById(R.id.club_infonews_oilpoint);

        // tab
        mHeadViewSigned = getActivity().getLayoutInflater().inflate(R.layout.public_headview_clubinfo_signed_item, null);
        mIndicatorView = (LinearLayout) mHeadViewSigned.findViewById(R.id.club_infonews_indicatorview);
        mPostLayout = (RelativeLayout) mHeadViewSigned.findViewById(R.id.tab_post_txt_layout);
        mAlbumLayout = (RelativeLayout) mHeadViewSigned.findViewById(R.id.tab_album_txt_layout);
        mActivesLayout = (RelativeLayout) mHeadViewSigned.findViewById(R.id.tab_active_txt_layout);
        mPostNumTV = (TextView) mHeadViewSigned.findViewById(R.id.tab_post_count_tv);
        mAlbumNumTV = (TextView) mHeadViewSigned.findViewById(R.id.tab_album_count_tv);
        mActiveNumTV = (TextView) mHeadViewSigned.findViewById(R.id.tab_active_count_tv);
        mPostDotIV = (ImageView) mHeadViewSigned.findViewById(R.id.tab_post_dot);
        mAlbumDotIV = (ImageView) mHeadViewSigned.findViewById(R.id.tab_album_dot);
        mActiveDotIV = (ImageView) mHeadViewSigned.findViewById(R.id.tab_active_dot);


        mClubJoinLayout = (LinearLayout) mHeadViewSigned.findViewById(R.id.club_join_rlayout);
        mClubCancelApplyLayout = (LinearLayout) mHeadViewSigned.findViewById(R.id.club_cancel_apply_rlayout);
        mClubJoinTV = (TextView) mHeadViewSigned.findViewById(R.id.club_join);
        mClubCancelApplyTV = (TextView) mHeadViewSigned.findViewById(R.id.club_cancel_apply);

        mClubSignInLayout = (LinearLayout) mHeadViewSigned.findViewById(R.id.club_sign_rlayout);
        mClubSignInTV = (TextView) mHeadViewSigned.findViewById(R.id.club_sign);

        // 置顶
        mHeadViewStikyPost = getActivity().getLayoutInflater().inflate(R.layout.public_headview_clubinfo_sticky_post_item, null);
        mStickyPostListView = (FxdListView) mHeadViewStikyPost.findViewById(R.id.lv_sticky_post);

        // 列表
        mListView = (PullToRefreshListView) view.findViewById(R.id.clubsinfo_news_listview);
        dynamicNoDataView = getActivity().getLayoutInflater().inflate(R.layout.app_dynamic_or_posts_nodata, null);
        noDataLayout = (LinearLayout) dynamicNoDataView.findViewById(R.id.rlayout_nodata);
        noDataImageView = (ImageView) dynamicNoDataView.findViewById(R.id.imageview_nodata);
        noDataTextView = (TextView) dynamicNoDataView.findViewById(R.id.textview_nodata);

        mPermissionPB = (ProgressBar) view.findViewById(R.id.clubinfo_news_progressbar);
        mProgressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);

        //群聊天
        mHeadViewChatGroup = getActivity().getLayoutInflater().inflate(R.layout.public_headview_clubinfo_chat_group_item, null);
        mChatGroupLayout = (RelativeLayout) mHeadViewChatGroup.findViewById(R.id.rlayout_chat_group);
        mChatGroupLogoIV = (ImageView) mHeadViewChatGroup.findViewById(R.id.iv_chat_group_logo);
        mChatGroupTitleTV = (TextView) mHeadViewChatGroup.findViewById(R.id.tv_chat_goup_title);
        mchatGroupNumTV = (TextView) mHeadViewChatGroup.findViewById(R.id.tv_chat_group_num_tag);

        // List签到
        checkInLayout = (RelativeLayout) mHeadViewChatGroup.findViewById(R.id.checkin_layout);
        checkInLayout.setOnClickListener(this);
        // Holds five avatar views; this count caps how many check-in members are pictured.
        checkInImages = new ImageView[5];
        checkInImages[0] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon1);
        checkInImages[1] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon2);
        checkInImages[2] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon3);
        checkInImages[3] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon4);
        checkInImages[4] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon5);

        checkInText = (TextView) mHeadViewChatGroup.findViewById(R.id.checkin_right_text);

        bottomLine = (ImageView) mHeadViewChatGroup.findViewById(R.id.item_bottom_line1);
        bottomLine.setVisibility(View.VISIBLE);

        // Header order matters: onItemClick and the reply-scroll math subtract
        // getHeaderViewsCount(), and setJoinBtnAndCancel re-adds the last three in this same
        // order. Passing false makes the headers non-selectable, so taps on them do not reach
        // onItemClick.
        mListView.addHeaderView(mHeadView, null, false);
        mListView.addHeaderView(mHeadViewSigned, null, false);
        mListView.addHeaderView(mHeadViewChatGroup, null, false);
        mListView.addHeaderView(mHeadViewStikyPost, null, false);
        mListView.addHeaderView(dynamicNoDataView, null, false);

        // The placeholder stays hidden until displayNoDataView decides the list is empty.
        noDataLayout.setVisibility(View.GONE);

        mImageView = (ImageView) view.findViewById(R.id.img_bar);
        mBar = (ProgressBar) view.findViewById(R.id.bar);
        // Only the full-page loader is visible at start; the pull spinner and pull image appear
        // when a pull begins.
        mProgressBar.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        mListView.setOnNoHeadListener(new PullToRefreshListView.OnPullTORefreshNoHeadListener() {

            @Override
            public void OnRefreshNoHead() {
                Logs.d(TAG, "OnRefreshNoHead");
                {
                    // Every pull asks AutoService to refresh the user's permission (applyStatus
                    // 1), even when a load is already in flight.
                    Intent intent = new Intent(getActivity(), AutoService.class);
                    intent.putExtra("applyStatus", 1);
                    intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
                    getActivity().startService(intent);
                }
                mImageView.setVisibility(View.GONE);
                mBar.setVisibility(View.VISIBLE);
                // Ends the list's own refresh state at once; the mBar spinner stays visible until
                // the dynamics callback hides it.
                stopLoadMoreOrRefresh(false);
                // While a dynamics request is pending, the pull does nothing more. Resetting
                // mPageNum after calling loadClubInfo still works because the dynamics request
                // starts only in that call's response, which comes after the reset.
                if (!isLoading) {
                    isRefreshOrLoadMore = true;
                    loadClubInfo();

                    mPageNum = 1;
                    Logs.d("addVisitorPV", "三方主页下拉");
                    Utility.addVisitorPV(getActivity(), mClubId);
                }

            }

            @Override
            public void OnScale(float y) {
                mBar.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                // Clamps the pull distance to the 0..255 range Drawable.setAlpha takes, e.g. y =
                // 300.7 truncates to 300 and becomes 255, and y = -5 becomes 0.
                int yTemp = (int) y;
                if (yTemp > 255) {
                    yTemp = 255;
                } else if (yTemp < 0) {
                    yTemp = 0;
                }
                mImageView.getBackground().setAlpha(yTemp);
            }

            @Override
            public void onScrollJust() {
                mImageView.setVisibility(View.GONE);
            }

            @Override
            public void OnNoHeadLoadMore() {
                Logs.d(TAG, "OnNoHeadLoadMore");
                // Load more runs only when rows remain and no request is pending; the page number
                // advances before the request is made.
                if (!isLoadCompleted && !isLoading) {
                    isRefreshOrLoadMore = true;
                    mPageNum++;
                    loadDynaData();
                }
            }
        });

        mClubCoverIV.setOnClickListener(this);
        mClubLevelTipTV.setOnClickListener(this);
        mStickyPostListView.setOnItemClickListener(onStickyPostClickListener);

        mMemberCountLayout.setOnClickListener(this);
        mBrandrankLayout.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // Draws the header from the argument club first, so the page has content before the
        // club-info response.
        setClubInfoUI();
        mTopTitleTV.setText(getString(R.string.app_name_str));
        mTopTitleTV.setVisibility(View.VISIBLE);

        mClubInfoLayout.setOnClickListener(this);

        mClubLogoIV.setOnClickListener(this);

        mTopBackIV.setOnClickListener(this);
        view.findViewById(R.id.top_banner_right_share_btn).setOnClickListener(this);

        mClubSignInLayout.setOnClickListener(this);

        mClubJoinLayout.setOnClickListener(this);
        mClubCancelApplyLayout.setOnClickListener(this);

        mPostLayout.setOnClickListener(this);
        mAlbumLayout.setOnClickListener(this);
        mActivesLayout.setOnClickListener(this);

        // Load more stays off until the first dynamics response reports more rows than are loaded.
        mListView.setHeadIsVisible(false);
        setPullAndLoadMoreFeature(true, false);

        mChatGroupLayout.setOnClickListener(this);

    }

    /**
     * 设置覆盖图片大小
     */
    private void setCoverLayoutParams() {
        // Sets the cover height to 4/7 of the screen width, e.g. 1080 px wide gives 4320 / 7 = 617
        // px; a failure leaves the layout height unchanged.
        try {
            ViewGroup.LayoutParams coverImageLP = mClubCoverIV.getLayoutParams();
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int coverHeigh = width * 4 / 7;
            coverImageLP.height = coverHeigh;
            mClubCoverIV.setLayoutParams(coverImageLP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every header field from mClub. It does nothing when the fragment is not attached,
     * because resources and string lookups need an attached fragment, and it also re-syncs mClubId
     * and mClubUrl from mClub.
     */
    private void setClubInfoUI() {
        if (isAdded()) {
            Logs.d(TAG, "setClubInfoUI mClub = " + mClub);
            try {
                if (mClub != null) {
                    mClubId = mClub.getClubId();
                    mClubUrl = mClub.getClubUrl();

                    // The cover's content description remembers the URL last loaded, so redraws
                    // skip reloading the same image; a null or empty URL sets the default cover
                    // every time.
                    if (mClub.getClubCoverUrl() == null || !mClub.getClubCoverUrl().equals(mClubCoverIV.getContentDescription())) {
                        if (mClub.getClubCoverUrl() == null || TextUtils.isEmpty(mClub.getClubCoverUrl())) {
                            mClubCoverIV.setImageResource(R.drawable.app_galtero_home_cover);
                        } else {
                            ImageLoader.load(mClub.getClubCoverUrl(), mClubCoverIV, R.drawable.app_list_thumb_default, -1, null);
                            mClubCoverIV.setContentDescription(mClub.getClubCoverUrl());
                        }
                    }
                    if (mClubLogoIV != null) {
                        ImageLoader.load(mClub.getLogoUrl(), mClubLogoIV, R.drawable.app_list_thumb_default, -1, null);
                    }
                    mClubNameTV.setText(mClub.getClubName());
                    mTopTitleTV.setText(mClub.getClubName());
                    // Club status 4 shows the lock icon; every other status hides it.
                    if (mClub.getClubStatus() == 4) {
                        mClubLockIV.setVisibility(View.VISIBLE);
                    } else {
                        mClubLockIV.setVisibility(View.GONE);
                    }
                    mClub.getForumId();
                    setJoinBtnAndCancel();
                    // Shows the club's stored oil-point total with nothing added.
                    setPetorl(0);
                    Logs.d(TAG, "Countryrank: " + mClub.getCountryrank() + ", Level: " + mClub.getLevel());

                    // Picks one ranking to show, in this priority: brand rank (if > 0 with a brand
                    // name), then province rank (if > 0 with a name), then national rank or the
                    // no-rank text. Example: brand rank 0 and province rank 12 with a name gives
                    // the province name plus the ranking label and "12".
                    if (mClub.getBrandRank() > 0 && !TextUtils.isEmpty(mClub.getBrandName())) {
                        String rank = getResources().getString(R.string.ranking_text);
                        mBrandNameTV.setText(mClub.getBrandName() + rank);
                        mBrandRankTV.setText(mClub.getBrandRank() + "");
                    } else if (mClub.getProvinceRank() > 0 && !TextUtils.isEmpty(mClub.getProvinceName())) {
                        String rank = getResources().getString(R.string.ranking_text);
                        mBrandNameTV.setText(mClub.getProvinceName() + rank);
                        mBrandRankTV.setText(mClub.getProvinceRank() + "");
                    } else {
                        String rank = getResources().getString(R.string.clubinfo_news_country_rank);
                        mBrandNameTV.setText(rank);
                        if (mClub.getCountryrank() > 0) {
                            mBrandRankTV.setText(mClub.getCountryrank() + "");
                        } else {
                            mBrandRankTV.setText(R.string.has_no_rank_txt);
                        }
                    }

                    // The level-up tip shows only when the server flag is 1 and the user's admin
                    // type is 2.
                    if (mClub.getLevelupTip() == 1) {
                        Logs.d(TAG, "levelUp: " + mClub.getLevelupTip());
                        if (getAdminType() == 2) {
                            mClubLevelTipTV.setVisibility(View.VISIBLE);
                        } else {
                            mClubLevelTipTV.setVisibility(View.GONE);
                        }
                    } else {
                        mClubLevelTipTV.setVisibility(View.GONE);
                    }
                    // removeAllViews keeps repeated redraws from stacking several star rows.
                    StarView sv = new StarView(getActivity(), drawableHollowstar, drawableFillstar);
                    View starV = sv.setView(mClub.getLevel());
                    mStarRB.removeAllViews();
                    mStarRB.addView(starV);

                    // The time tag includes the club id, so the list's refresh time is tracked per
                    // club.
                    mListView.setTimeTag("ClubInfoNewsActivity" + mClubId);

                    mPostNumTV.setText("" + mClub.getTopicNum());
                    mAlbumNumTV.setText("" + mClub.getPhotoSum());
                    mActiveNumTV.setText("" + mClub.getActiveSum());
                    mMemberCountTV.setText("" + mClub.getMemberNum());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Admin types 0, 1 and 2 count as joined; getAdminType's -10000 when mClub is null counts as
     * not joined.
     */
    private boolean isMember() {
        boolean flag = false;
        if (getAdminType() == 0 || getAdminType() == 1 || getAdminType() == 2) {
            flag = true;
        }
        return flag;
    }

    /**
     * Only admin types 1 and 2 count as admin.
     */
    private boolean isAdmin() {
        boolean flag = false;
        if (getAdminType() == 1 || getAdminType() == 2) {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据登录和加入状态设置加入、签到和取消申请按钮
     */
    private void setJoinBtnAndCancel() {
        try {
            // 已登录
            if (hasLogin()) {
                // 已加入：重新添加群聊、置顶和无数据头部
                if (hasJoinedClub()) {
                    // Removing then re-adding the last three headers puts the group-chat header
                    // back if an earlier pass removed it, and keeps the three in their original
                    // order after the tab header.
                    mListView.removeHeaderView(mHeadViewChatGroup);
                    mListView.removeHeaderView(mHeadViewStikyPost);
                    mListView.removeHeaderView(dynamicNoDataView);

                    mListView.addHeaderView(mHeadViewChatGroup, null, false);
                    mListView.addHeaderView(mHeadViewStikyPost, null, false);
                    mListView.addHeaderView(dynamicNoDataView, null, false);

                    Logs.d(TAG, "已经加入，显示签到按钮");

                    if (mClubJoinLayout != null) {
                        mClubJoinLayout.setVisibility(View.GONE);
                    }
                    if (mClubSignInLayout != null) {
                        mClubSignInLayout.setVisibility(View.VISIBLE);
                    }

                    // 签到状态
                    setSignStatus();

                    // 未加入
                } else {
                    Logs.d(TAG, "未加入，显示加入按钮");
                    // Non-members lose the group-chat header; the sticky-post and no-data headers
                    // stay.
                    mListView.removeHeaderView(mHeadViewChatGroup);

                    if (mClubJoinLayout != null) {
                        mClubJoinLayout.setVisibility(View.VISIBLE);
                    }
                    if (mClubSignInLayout != null) {
                        mClubSignInLayout.setVisibility(View.GONE);
                    }
                }
                // 未登录
            } else {
                Logs.d(TAG, "未登录，显示加入按钮");
                if (mClubJoinLayout != null) {
                    mClubJoinLayout.setVisibility(View.VISIBLE);
                }
                if (mClubSignInLayout != null) {
                    mClubSignInLayout.setVisibility(View.GONE);
                }
            }
            setCancelApplyBtn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCancelApplyBtn() {
        try {
            if (mClub != null) {
                // Admin types 0, 1 and 2 hide join and cancel; -2 shows only the
                // cancel-application button; any other value shows only the join button. Nothing
                // changes while mClub is null.
                int adminType = AutoService.getAdminType(mClubId);
                if (adminType == 0 ||
                        adminType == 1 ||
                        adminType == 2) {

                    Logs.d(TAG, "已加入，暂无按钮");
                    if (mClubJoinLayout != null) {
                        mClubJoinLayout.setVisibility(View.GONE);
                    }
                    if (mClubCancelApplyLayout != null) {
                        mClubCancelApplyLayout.setVisibility(View.GONE);
                    }
                } else if (adminType == -2) {
                    Logs.d(TAG, "待审核，显示取消申请按钮");
                    if (mClubCancelApplyLayout != null) {
                        mClubCancelApplyLayout.setVisibility(View.VISIBLE);
                    }
                    if (mClubSignInLayout != null) {
                        mClubSignInLayout.setVisibility(View.GONE);
                    }
                    if (mClubJoinLayout != null) {
                        mClubJoinLayout.setVisibility(View.GONE);
                    }
                } else {
                    Logs.d(TAG, "其他情况，显示加入按钮");
                    if (mClubJoinLayout != null) {
                        mClubJoinLayout.setVisibility(View.VISIBLE);
                    }
                    if (mClubCancelApplyLayout != null) {
                        mClubCancelApplyLayout.setVisibility(View.GONE);
                    }
                    if (mClubSignInLayout != null) {
                        mClubSignInLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getAdminType() {

        // Sentinel that matches none of the admin-type checks, so a missing club is treated as not
        // joined.
        int type = -10000;
        if (mClub != null) {
            type = AutoService.getAdminType(mClubId);
        }
        return type;
    }

    /**
     * 已经登录并且加入时设置签到状态
     */
    private void setSignStatus() {
        // Disables sign-in when AutoService already reports a check-in for this club. Otherwise it
        // compares the formatted last local sign-in time with the formatted current time, and
        // equal strings disable the button. The preference key combines the club id with an MD5 of
        // the user id, which is the MD5 of "" when logged out. With no stored time, the default 0L
        // never formats the same as now, so the button is enabled.
        try {
            boolean isCheckd = AutoService.getCheckIn(mClubId);
            if (isCheckd) {
                Logs.d(TAG, isCheckd + ", 签到关闭");
                setSighUpBtnEnable(false);
            } else {
                Logs.d(TAG, isCheckd + ", 签到准备打开");
                String userId = "";
                if (AccountUtils.isLogin(getActivity())) {
                    userId = AccountUtils.getLoginAccount(getActivity()).getUserId();
                }
                long oldTime = PreferencesUtils.getPreference(getActivity(), "app_sharePreference", "last_signUp_time_" + mClubId + MD5.digest2Str(userId), 0L);
                String oldTimeStr = TimeUtils.getTimeFromStamp(oldTime);
                String newTimeStr = TimeUtils.getTimeFromStamp(System.currentTimeMillis());

                Logs.d(TAG, oldTimeStr + " / " + newTimeStr);
                if (oldTimeStr.equals(newTimeStr)) {
                    Logs.d(TAG, "签到关闭，上次签到和现在是同一天内");
                    setSighUpBtnEnable(false);
                } else {
                    Logs.d(TAG, "签到打开");
                    setSighUpBtnEnable(true);
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "setSignStatus exception " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置签到按钮状态反馈
     *
     * @param flag flag
     */
    private void setSighUpBtnEnable(boolean flag) {
        // Swaps text, background and enabled state together; a disabled layout gets no clicks, so
        // signUp cannot run from it. Does nothing (only logs) when the views are not bound.
        try {
            if (mClubSignInTV != null && mClubSignInLayout != null) {
                if (flag) {
                    mClubSignInTV.setText(R.string.checkin_txt);
                    mClubSignInLayout.setBackgroundResource(R.drawable.app_club_sign_selector);
                    mClubSignInLayout.setEnabled(true);
                } else {
                    mClubSignInTV.setText(R.string.checkedin_txt);
                    mClubSignInLayout.setBackgroundResource(R.drawable.app_club_signed_selector);
                    mClubSignInLayout.setEnabled(false);
                }
            } else {
                Logs.e(TAG, "setSighUpBtnEnable view is null");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates drawables, parsers and both adapters, then shows cached rows, requests club info,
     * and asks AutoService to refresh the joined-club list. mDatas is re-created before the
     * adapter is built, so the adapter starts with this instance.
     */
    private void initData() {
        Resources res = getResources();
        drawableHollowstar = res.getDrawable(R.drawable.ranking_level_star_hollow_icon);
        drawableFillstar = res.getDrawable(R.drawable.ranking_level_star_icon);
        mParser = new InfoClubNewsListParser();
        topDynaParser = new TopDynaListParser();
        checkinListParser = new CheckinListParser();

        mDatas = new ArrayList<>();
        mAdapter = new ClubDynaListAdapter(getActivity(), mDatas, DynamicReplyActivity.DraftType.CLUB_INFO_NEWS, 2);
        mStickyAdapter = new ClubInfoNewsStickyListAdapter(getActivity(), mTopDatas, 0);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
        if (mStickyPostListView != null) {
            mStickyPostListView.setAdapter(mStickyAdapter);
        }

        // Scrolls so the row whose reply button was tapped sits just above the input area. The
        // free space below the row is screenHeight - listTop - statusBar - rowBottom + 46dp.
        // Example: 1920 - 0 - 60 - 1500 + 138 = 498; if the input method plus input layout need
        // 800, the list scrolls by 302. If there is more space than needed, it scrolls back by the
        // surplus.
        mAdapter.setOnReplyPostClickListener(new PostReplyActivity.OnReplyPostClickListener() {

            @Override
            public void onclick(int position) {
                // Turns the adapter position into a visible child index by adding the header count
                // and subtracting the first visible position.
                View selectedView = mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
                int rect = selectedView.getBottom();
                int extHeight = DisplayUtils.convertDIP2PX(getActivity(), 46);

                if (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - rect + extHeight < Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
                    int scrooll = Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT - (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - rect + extHeight);
                    ListViewUtils.scrollVertical(mListView, getActivity(), scrooll);
                } else if (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - rect + extHeight > Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
                    int scrooll = Env.screenHeight - mListView.getTop() - Env.statusBarHeight - rect + extHeight - Env.INPUT_METHOD_HEIGHT - Env.INPUT_LAYOUT_HEIGHT;
                    ListViewUtils.scrollVertical(mListView, getActivity(), -scrooll);
                }
            }
        });

        // Cached rows are shown first, so the list has content while the club-info and dynamics
        // requests run.
        loadLocalData();
        loadClubInfo();

        // 获取已加入的车友会
        Intent serviceIntent = new Intent(getActivity(), AutoService.class);
        serviceIntent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");

        getActivity().startService(serviceIntent);

    }

    /**
     * 设置签到成员头像
     *
     * @param checkInList checkInList
     */
    private void loadCheckInItems(List<CheckInMember> checkInList) {
        // Fills the check-in strip only when this club's id is positive, the list is non-empty,
        // and the logged-in account's club id equals this club. Example: 3 members fill slots 0-2
        // with 100x100 avatars and set slots 3-4 to the background colour. When the account
        // belongs to another club, the whole group-chat header is removed. A null or empty list
        // hides only the strip.
        if (checkInLayout != null) {
            if (mClubId > 0) {
                if (checkInList != null && checkInList.size() > 0 &&
                        getActivity() != null && AccountUtils.getLoginAccount(getActivity()) != null) {
                    if (String.valueOf(mClubId).equals(AccountUtils.getLoginAccount(getActivity()).getClubId())) {
                        mHeadViewChatGroup.setVisibility(View.VISIBLE);
                        checkInLayout.setVisibility(View.VISIBLE);
                        // Totals above 999 are shown as 999 followed by the count label.
                        if (totalCheckIn > 999) {
                            checkInText.setText("999" + getString(R.string.check_in_count_txt));
                        } else {
                            checkInText.setText(totalCheckIn + getString(R.string.check_in_count_txt));
                        }
                        int defaultRes = R.color.app_main_bg;
                        for (int i = 0; i < checkInImages.length; i++) {
                            if (i < checkInList.size()) {
                                String url = AccountUtils.pieceAvatarUrl(String.valueOf(checkInList.get(i).getUserId()), 100, 100);
                                ImageLoader.load(url, checkInImages[i], defaultRes, defaultRes, null);
                            } else {
                                checkInImages[i].setImageResource(defaultRes);
                            }
                        }
                    } else {
                        mListView.removeHeaderView(mHeadViewChatGroup);
                    }

                } else {
                    checkInLayout.setVisibility(View.GONE);
                }
            } else {
                checkInLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mPageNum is still 1 here, so the cached rows replace mDatas rather than append; the
     * placeholder stays hidden because the network result has not arrived yet.
     */
    private void loadLocalData() {
        tempList = InfoDynaDBManager.getInstance(getActivity()).getClubDynaList(mClubId);
        if (tempList != null) {
            refreshListViewUI();
        }
        displayNoDataView(false);
    }

    /**
     * 加载车友会详情
     */
    private void loadClubInfo() {
        // doInBackground returns null, so parsing happens in onResponse. The parser singleton
        // holds the code and description of the last parse, so they are read right after
        // parseClubDetail.
        GalteRoHttpUtils.getClubInfo(getActivity(), mClubId, mClubUrl, new GalteRoHttpCallBack(this) {
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse response) {
                if (getActivity() != null) {
                    try {
                        GalteRo club = InfoClubParser.getInstance(getActivity()).parseClubDetail(new JSONObject(response.getResponse()));
                        int code = InfoClubParser.getInstance(getActivity()).getCode();
                        // On success the club replaces mClub and, if no id was known (<= 0), the
                        // server's id is adopted and the check-in strip shown. The dynamics
                        // request starts before the header redraw, using that id. A non-zero code
                        // only shows the server's message.
                        if (code == 0 && club != null) {
                            mClub = club;
                            if (mClubId <= 0) {
                                mClubId = mClub.getClubId();
                                checkInLayout.setVisibility(View.VISIBLE);
                            }
                            loadDynaData();
                            Logs.d(TAG, "clubInfo onSuccess club = " + mClub);
                            setClubInfoUI();
                        } else {
                            ToastUtils.show(getActivity(), InfoClubParser.getInstance(getActivity()).getDesc());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON goes through the callback's failure handling.
                        onReceiveFailure(e);
                    }
                }

            }


            @Override
            public void onFailure(int bcode, Exception error) {
                super.onFailure(bcode, error);
                // On transport failure the full-page loader is hidden, so the page shows whatever
                // is cached.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载车友会最新动态
     */
    private void loadDynaData() {
        // Uses mPageNum as it is when the request is queued; the response is applied to that page.
        if (mClubId != -1) {
            GalteRoHttpUtils.getDynaList(getActivity(), mClubId, mPageNum, PAGE_COUNT, new GalteRoHttpCallBack(this) {
                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    return null;
                }

                @Override
                public void onResponse(Object result, HttpManager.PCResponse response) {
                    // Flags are cleared first, so a new refresh or load more can start even if
                    // parsing below fails.
                    isLoading = false;
                    isRefreshOrLoadMore = false;
                    if (mBar != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponse());

                            mBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.GONE);
                            Logs.d(TAG, "车友动态 onSuccess JSONObject");
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            // Reports success to the list so its refresh and load-more states end.
                            stopLoadMoreOrRefresh(true);

                            if (jsonObject != null) {
                                if (tempList == null) {
                                    tempList = new ArrayList<ClubNews>();
                                }
                                tempList.clear();
                                // tempList is replaced by the parsed page; clearing it first also
                                // empties the list object it referred to before.
                                tempList = mParser.parseClubNewsList(jsonObject, mClubId, false);

                                try {
                                    if (jsonObject.has("totalCheckin")) {
                                        totalCheckIn = jsonObject.getInt("totalCheckin");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Merges the page, then shows the placeholder only when page 1
                                // came back empty.
                                refreshListViewUI();
                                displayNoDataView((mPageNum == 1) && (mDatas == null || mDatas.size() == 0));
                                Logs.d(TAG, "mDatas : " + ((mDatas == null) ? "0" : mDatas.size()));
                                // More rows exist while the reported total exceeds what is loaded.
                                // Example: total 45 with 40 loaded after page 2 keeps load more
                                // on; after page 3 loads 45, loading is marked complete.
                                if (mParser.getTotalSize() > mDatas.size()) {
                                    Logs.d(TAG, "还没结束，还有数据~");
                                    setPullAndLoadMoreFeature(true, true);
                                    isLoadCompleted = false;
                                } else {
                                    Logs.d(TAG, "加载全部完成，没有更多数据~");
                                    setPullAndLoadMoreFeature(true, false);
                                    isLoadCompleted = true;
                                }

                                if (tempTopList == null) {
                                    tempTopList = new ArrayList<ClubNews>();
                                }
                                tempTopList.clear();
                                // Sticky rows come in every dynamics response and are replaced
                                // wholesale.
                                tempTopList = mParser.parseTopDynaList(jsonObject);
                                refreshTopDynaListUI();

                                if (tempCheckInList == null) {
                                    tempCheckInList = new ArrayList<CheckInMember>();
                                }
                                tempCheckInList.clear();
                                tempCheckInList = checkinListParser.parseCheckInList(jsonObject);
                                refreshCheckInListUI();

                                // Only the first page is written to the local database, and
                                // loadLocalData reads it on the next open.
                                if (mPageNum == 1) {
                                    InfoDynaDBManager.getInstance(getActivity()).addClubDynaList(mClub.getClubId(), mDatas, 1);
                                }
                                loadCheckInItems(tempCheckInList);
                            }
                        } catch (JSONException e) {
                            // A JSON error hides the check-in strip through the empty-list path.
                            loadCheckInItems(null);
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int bcode, Exception error) {
                    // On failure the flags reset, the indicators stop without success, and the
                    // placeholder appears only if page 1 has no rows at all, e.g. no cache and no
                    // network.
                    isLoading = false;
                    isRefreshOrLoadMore = false;
                    stopLoadMoreOrRefresh(false);
                    if (mBar != null) {
                        super.onFailure(bcode, error);
                        mBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        displayNoDataView((mPageNum == 1) && (mDatas == null || mDatas.size() == 0));

                    }
                }
            });
            // The flag is set after queuing; both callbacks clear it.
            isLoading = true;
        }
    }

    /**
     * Same membership test as isMember (admin types 0, 1, 2), false while mClub is null.
     */
    private boolean hasJoinedClub() {
        boolean flag = false;
        if (mClub != null) {
            int adminType = AutoService.getAdminType(mClubId);
            if (adminType == 0 ||
                    adminType == 1 ||
                    adminType == 2) {
                flag = true;
            }
        }
        return flag;
    }

    // ----------------------------数据处理-----------------------------------//
    private synchronized void refreshListViewUI() {
        if (mDatas != null && mAdapter != null && tempList != null) {
            if (mPageNum == 1) {
                mDatas.clear();
            }
            mDatas.addAll(tempList);
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
            Logs.d(TAG, "刷新ListUI结束");
        }
    }

    /**
     * Copies the sticky rows, stamps each with this club's id, and shows the sticky list only when
     * it has rows.
     */
    private void refreshTopDynaListUI() {
        if (mTopDatas != null && mStickyAdapter != null && tempTopList != null) {
            mTopDatas.clear();
            mTopDatas.addAll(tempTopList);
            for (int i = 0; i < mTopDatas.size(); i++) {
                mTopDatas.get(i).setClubId(mClubId);
            }
            mStickyAdapter.resetData(mTopDatas);
            if (!mTopDatas.isEmpty()) {
                mStickyPostListView.setVisibility(View.VISIBLE);
            } else {
                mStickyPostListView.setVisibility(View.GONE);
            }
            mStickyAdapter.notifyDataSetChanged();

        } else {
            mStickyPostListView.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the latest check-in members and records how many there are.
     */
    private void refreshCheckInListUI() {
        if (checkInList != null && tempCheckInList != null) {
            checkInList.clear();
            checkInList.addAll(tempCheckInList);
            hasCheckinCount = checkInList.size();
        }
    }

    /**
     * Ends both list indicators; any exception from the list is only logged.
     */
    private void stopLoadMoreOrRefresh(boolean succeeded) {
        try {
            mListView.stopRefresh(succeeded);
            mListView.stopLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull refresh and load more are switched together; nothing happens before the list is bound.
     */
    private void setPullAndLoadMoreFeature(boolean pullEnable, boolean loadMoreEnable) {
        if (mListView != null) {
            mListView.setPullRefreshEnable(pullEnable);
            mListView.setPullLoadEnable(loadMoreEnable);
        }
    }


    // ----------------------------数据处理 ---------------------------------//

    // 路由接口------------------------------------//
    private void JoinClub() {
        // Does nothing when logged out; the club id is added only when known.
        Logs.d(TAG, "JoinClub");

        if (AccountUtils.isLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), JoinClubActivity.class);
            if (mClubId != -1) {
                intent.putExtra("clubId", mClubId);
            }
            customStartActivity(intent);
        }
    }

    private void share() {
        gotoShareActivity();
    }


    /**
     * A second tap while a sign-in request is pending only shows a toast. The flag is set after
     * queuing and cleared by either callback.
     */
    private void signUp() {
        if (isSigning) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.is_signing_txt));
        } else {
            GalteRoHttpUtils.signUp(getActivity(), mClubId, new GalteRoHttpCallBack(this) {
                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    return null;
                }

                @Override
                public void onResponse(Object result, HttpManager.PCResponse response) {
                    isSigning = false;
                    try {
                        CheckInResult bean = InfoClubParser.getInstance(getActivity()).parseCheckInResult(new JSONObject(response.getResponse()));
                        handleSignResponse(bean);
                    } catch (JSONException e) {
                        onReceiveFailure(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int bcode, Exception error) {
                    super.onFailure(bcode, error);
                    isSigning = false;
                    if (isAdded()) {
                        ToastUtils.show(getActivity(), getResources().getString(R.string.checkin_fail_txt));
                    }
                }
            });
            isSigning = true;
        }
    }

    /**
     * Ignores the result when detached or null. Code 0: toasts the points gained (replacing
     * "yyy"), adds them to the displayed oil total, stores the sign-in time and disables the
     * button. Code 3: also stores the time and disables the button, with the server message. Code
     * 1: re-enables the button. Any other code: only shows the message.
     */
    protected void handleSignResponse(CheckInResult bean) {
        if (getActivity() == null || bean == null || getActivity().getResources() == null) {
            return;
        }
        Logs.d(TAG, "签到请求回调 ： " + bean.getCode());
        if (bean.getCode() == 0) {
            bean.getContinuousCheckNum();
            int petorl = bean.getPlusOilPoitPerCheck();
            String show = getActivity().getResources().getString(R.string.toast_signup_petrol).replace("yyy", "" + petorl);
            if (petorl == 0) {
                ToastUtils.showSignIn(getActivity(), show);
            } else {
                ToastUtils.showSignIn(getActivity(), show);
            }
            // Example: a club total of 120 and 5 points per check-in shows 125. mClub keeps 120,
            // so the next setClubInfoUI shows 120 again until the club is reloaded.
            setPetorl(petorl);
            String userId = "";
            if (AccountUtils.isLogin(getActivity())) {
                userId = AccountUtils.getLoginAccount(GalteRoApp.getContext()).getUserId();
            }
            // Storing the time here lets setSignStatus keep the button disabled after the fragment
            // is rebuilt.
            PreferencesUtils.setPreferences(getActivity(), "app_sharePreference", "last_signUp_time_" + mClubId + MD5.digest2Str(userId), System.currentTimeMillis());
            setSighUpBtnEnable(false);
        } else if (bean.getCode() == 3) {
            String userId = "";
            if (AccountUtils.isLogin(getActivity())) {
                userId = AccountUtils.getLoginAccount(GalteRoApp.getContext()).getUserId();
            }
            PreferencesUtils.setPreferences(GalteRoApp.getContext(), "app_sharePreference", "last_signUp_time_" + mClubId + MD5.digest2Str(userId), System.currentTimeMillis());
            setSighUpBtnEnable(false);
            ToastUtils.show(getActivity(), bean.getMessage());
        } else if (bean.getCode() == 1) {
            setSighUpBtnEnable(true);
            ToastUtils.show(getActivity(), bean.getMessage());
        } else {
            ToastUtils.show(getActivity(), bean.getMessage());
        }

    }

    /**
     * Replaces the "xxx" placeholder with the club's total oil points plus the given increment;
     * does nothing when the club, the view or the activity is missing.
     */
    private void setPetorl(int getPlusOilPoitPerCheck) {
        if (mClub == null || mClubOilPoitTV == null || getActivity() == null) {
            return;
        }
        String show = getActivity().getResources().getString(R.string.newshome_oil_point_tag).replace("xxx", "" + (mClub.getTotalOilPoint() + getPlusOilPoitPerCheck));

        mClubOilPoitTV.setText(show);
    }

    // 事件接口---------------------------------------//
    public void onEvent(DynaRefreshEvent event) {
        Logs.d(TAG, "------DynaRefreshEvent-----");
        for (int i = 0; i < mDatas.size(); i++) {
            ClubNews news = mDatas.get(i);
            if (news.getDynaId() == event.getDynaId()) {
                news.setHasSupport(event.isHasSupport());
                news.setSupportNum(event.getSupportNum());
                break;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads club info and page 1 of the dynamics; the club-info response also calls
     * loadDynaData, so the dynamics are requested twice.
     */
    public void onEvent(PostSuccessEvent event) {
        if (isAdded() && event != null) {
            loadClubInfo();
            mPageNum = 1;
            loadDynaData();
        }
    }

    /**
     * Reloads the first page of dynamics from the server.
     */
    public void onEvent(ModifyUserInfoSuccessedEvent event) {
        if (isAdded() && event != null) {
            Logs.d(TAG, "ModifyUserInfoSuccessedEvent    isAdded");
            mPageNum = 1;
            loadDynaData();
        }
    }

    /**
     * Adds one reply to the first matching row: type 1 matches by dynamic id, type 2 by topic id;
     * ids <= 0 and other types change nothing.
     */
    public void onEvent(DynamicOrPostReplySuccessEvent event) {
        if (isAdded()) {
            if (event.getType() == 1) {
                long clubDynaId = event.getDynaId();
                if (clubDynaId > 0 && mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (clubDynaId == mDatas.get(i).getDynaId()) {
                            ClubNews clubNews = mDatas.get(i);
                            clubNews.setReplyCount((clubNews.getReplyCount() + 1));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (event.getType() == 2) {
                long topicId = event.getDynaId();
                if (topicId > 0 && mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (topicId == mDatas.get(i).getTopicId()) {
                            ClubNews clubNews = mDatas.get(i);
                            clubNews.setReplyCount((clubNews.getReplyCount() + 1));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * The event carries the id as a string, so each row's dynamic id is compared in string form;
     * the first match gains one share.
     */
    public void onEvent(ShareSuccessEvent event) {
        String id = event.getDynaId();
        for (int i = 0; i < mDatas.size(); i++) {
            if (id.equals("" + mDatas.get(i).getDynaId())) {
                ClubNews clubNews = mDatas.get(i);
                clubNews.setShareCount((clubNews.getShareCount() + 1));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces mClub with the event's club, redraws the header, and merges tempList into the rows
     * again.
     */
    public void onEvent(ClubInfoNewsRefreshEvent event) {
        if (isAdded()) {
            Logs.d(TAG, "onEvent ClubInfoNewsRefreshEvent");
            if (event != null) {
                mClub = event.getClub();
                setClubInfoUI();
                refreshListViewUI();
            }
        }
    }


    /**
     * Re-posts the change as a ClubAddedEvent for other subscribers.
     */
    public void onEvent(ClubInfoModifyEvent event) {
        if (isAdded() && event != null) {
            BusProvider.getEventBusInstance().post(new ClubAddedEvent());
        }
    }

    /**
     * Permission changes only refresh the join, sign-in and cancel buttons.
     */
    public void onEvent(UserPermissionEvent event) {
        Logs.d(TAG, "用户权限变化事件");
        if (isAdded()) {
            setJoinBtnAndCancel();
        }
    }

    /**
     * Counts a visitor page view when the app returns from the background.
     */
    public void onEvent(RestartFromBackEvent evnet) {
        if (isAdded()) {
            Logs.d("addVisitorPV", "三方主页 后台到前台");
            Utility.addVisitorPV(getActivity(), mClubId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        Mofang.onResume(getActivity(), "第三方车友会详情页");

    }

    /**
     * Routes each click by view id. Most targets open a screen with the club passed as "club_bean"
     * or its id passed as "clubId".
     */
    @Override
    public void onClick(View v) {
        ForceUpdateInfo model = null;
        switch (v.getId()) {

            case R.id.title_left_iv:
                // Back closes the host only inside ClubInfoAndNewsActivity.
                if (getActivity() != null && getActivity() instanceof ClubInfoAndNewsActivity) {
                    getActivity().finish();
                }
                break;
            case R.id.club_infonews_logoiv:
                Intent profileIntent = new Intent(getActivity(), ClubDetailInfoActivity.class);
                if (mClub != null) {
                    profileIntent.putExtra("club_bean", mClub);
                }
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customStartActivity(profileIntent);
                break;

            case R.id.club_cover_image://更换图片
                // Changing the cover is limited to admin type 2.
                if (getAdminType() == 2) {//管理员专有功能
                    if (mClub != null) {
                        Intent coverIntent = new Intent(getActivity(), ClubCoverListActivity.class);
                        coverIntent.putExtra("club_bean", mClub);
                        IntentUtils.startActivity(getActivity(), coverIntent);
                    }
                }
                break;
            case R.id.club_infonews_levelup_tv: // 升级TV
                Intent levelupIntent = new Intent(getActivity(), ClubLevelUpActivity.class);
                if (mClub != null) {
                    levelupIntent.putExtra("club_bean", mClub);
                }
                customStartActivity(levelupIntent);
                break;

            case R.id.club_infonews_member_layout:
                Intent memberIntent = new Intent(getActivity(), ClubMembersAndJudgeActivity.class);
                if (mClub != null) {
                    memberIntent.putExtra("club_bean", mClub);
                }
                customStartActivity(memberIntent);
                break;
            case R.id.checkin_layout:
                Intent intent = new Intent(getActivity(), ClubCheckInRankingActivity.class);
                if (mClubId != -1) {
                    intent.putExtra("clubId", mClubId);
                }
                Mofang.onEvent(getActivity(), "page_entry", "我的车友会详情页_签到排行榜");
                customStartActivity(intent);
                break;
            case R.id.rlayout_chat_group:
                Logs.d(TAG, "click chat group.");
                if (getActivity() != null) {
                    model = Utility.getForceUpdateBean(getActivity());
                }
                if (getActivity() != null && model != null) {
                    model.getVerCode();
                }
                toGroupConversation();
                Mofang.onEvent(getActivity(), "im_club", "车友会群聊点击量");
                break;
            case R.id.tab_album_txt_layout: // 相册
                Intent intent2 = new Intent(getActivity(), ClubAlbumListActivity.class);
                if (mClubId != 0) {
                    intent2.putExtra("club_bean", mClub);
                }
                customStartActivity(intent2);

                break;
            case R.id.tab_active_txt_layout: // 活动
                Intent intent3 = new Intent(getActivity(), ActiveListviewActivity.class);
                if (mClubId != 0) {
                    intent3.putExtra("club_bean", mClub);
                }
                customStartActivity(intent3);
                break;
            case R.id.rlayout_new_apply:
                Intent intent4 = new Intent(getActivity(), ClubNormalMembersActivity.class);
                if (mClub != null) {
                    intent4.putExtra("club_bean", mClub);
                }
                customStartActivity(intent4);
                break;

            case R.id.club_signed_info_layout:
                if (AccountUtils.isLogin(getActivity())) {
                    MessageHomeService.praiseNum = 0;
                    IntentUtils.startActivity(getActivity(), SignRankingActivity.class, null);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), SignRankingActivity.class, null);
                }
                break;
            case R.id.tab_post_txt_layout: // 论坛
                Intent bbsIntent = new Intent(getActivity(), ClubBBSActivity.class);
                if (mClubId != 0) {
                    bbsIntent.putExtra("club_bean", mClub);
                }
                customStartActivity(bbsIntent);
                break;

            // Only reachable while the sign-in layout is enabled.
            case R.id.club_sign_rlayout:
                signUp();
                break;
            case R.id.club_cancel_apply_rlayout:
                showCancelApplyDialog();
                break;
            // When logged in, asks the server for this user's status in the club and shows a
            // spinner; admin type -1 opens the join screen, any other value toasts the server's
            // description. When logged out, opens the login screen.
            case R.id.club_join_rlayout:
                if (hasLogin()) {
                    Logs.d(TAG, "mPermissionPB.setVisibility(View.VISIBLE)");
                    mPermissionPB.setVisibility(View.VISIBLE);
                    AccountUtils.checkPermission(getActivity(), mClubId, new PermissionCheckListener() {

                        @Override
                        public void onError() {
                            mPermissionPB.setVisibility(View.GONE);
                        }

                        @Override
                        public void onChecked(PermissionResult result) {
                            Logs.d(TAG, "checkPermission reuslt = " + result);
                            mPermissionPB.setVisibility(View.GONE);
                            if (result != null) {
                                if (result.getAdminType() == -1) {
                                    JoinClub();
                                } else {
                                    //已经加入过
                                    ToastUtils.show(getActivity(), result.getDesc());
                                }
                            }
                        }
                    });
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    customStartActivity(loginIntent);
                }
                break;
            case R.id.top_banner_right_share_btn:
                share();
                break;

        }

    }

    /**
     * Puts the club name into the confirmation text in place of "xxx" and colours it. The spans
     * assume the placeholder starts at offset 8 of the string resource. Example: a 3-character
     * name makes characters 0-8 black, 8-11 blue and 11 to the end black. Needs mClub to be
     * non-null.
     */
    private void showCancelApplyDialog() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_cancel_apply_club_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), contentView);

        TextView contentTV = (TextView) contentView.findViewById(R.id.content);
        TextView confirmBtn = (TextView) contentView.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel_btn);

        String clubName = mClub.getClubName();
        String content = getResources().getString(R.string.cancel_applyclub_txt).replace("xxx", clubName);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 8, clubName.length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), clubName.length() + 8, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setText(style);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the cancel request and closes the dialog without waiting for
                // the response.
                cancelApplyClub();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Withdraws the pending application (passed as -2). On code 0 it refreshes the joined clubs
     * and user permission through AutoService, posts DropClubEvent and reloads club info, so the
     * buttons redraw; other codes only toast the message.
     */
    private void cancelApplyClub() {
        GalteRoHttpUtils.quitClub(getActivity(), mClubId, -2, new GalteRoHttpCallBack(this) {
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse response) {
                try {
                    ResultMessage resultMessage = InfoClubParser.getInstance(getActivity()).parseCodeMessage(new JSONObject(response.getResponse()));
                    if (resultMessage.getCode() == 0) {
                        ToastUtils.show(getActivity(), resultMessage.getDesc());
                        Intent loadclubs = new Intent(getActivity(), AutoService.class);
                        loadclubs.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
                        getActivity().startService(loadclubs);
                        Intent serviceIntent = new Intent(getActivity(), AutoService.class);
                        serviceIntent.putExtra("applyStatus", 1);
                        serviceIntent.setAction("cn.com.autobbs.android.browser.getuserpermission");
                        getActivity().startService(serviceIntent);
                        BusProvider.getEventBusInstance().post(new DropClubEvent());
                        loadClubInfo();

                    } else {
                        ToastUtils.show(getActivity(), resultMessage.getDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int bcode, Exception error) {
                super.onFailure(bcode, error);
                ToastUtils.show(getActivity(), "取消申请失败，请稍候重试");

            }
        });
    }

    /**
     * Login state decides the join-button path and the branches of setJoinBtnAndCancel.
     */
    private boolean hasLogin() {
        return AccountUtils.isLogin(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position - mListView.getHeaderViewsCount();
            Logs.i(TAG, "index : " + index);
            if (mDatas != null && index < mDatas.size()) {
                ClubNews news = mDatas.get(index);
                Intent intent = new Intent();
                switch (news.getDynaType()) {
                    case 1:
                    case 4:
                        Bundle bundle = new Bundle();
                        intent.setClass(getActivity(), PostsActivity.class);
                        bundle.putString("id", "" + news.getTopicId());
                        bundle.putString("bbsName", news.getForumName());
                        bundle.putLong("dynaId", news.getDynaId());
                        bundle.putInt("type", news.getDynaType());
                        intent.putExtras(bundle);
                        IntentUtils.startActivity(getActivity(), intent);
                        Logs.d("addVisitorPV", "三方主页动态列表-帖子");
                        Utility.addVisitorPV(getActivity(), mClubId);
                        break;
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                        Logs.d(TAG, "去正常动态");
                        JumpUtil.jump2DynaDetailActivity(getActivity(), news);
                        break;
                    case 6:
                        Intent intent1 = new Intent(getActivity(), ActiveDetailActivity.class);
                        ClubActive active = new ClubActive();
                        active.setActiveId(news.getDynaTargetId());
                        intent1.putExtra("ClubActive_bean", active);
                        customStartActivity(intent1);
                        break;
                    default:
                        checkForNewVersion();
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the update service for a newer version without forcing it; the Wi-Fi-off,
     * perform-update and finish callbacks do nothing.
     */
    private void checkForNewVersion() {
        MFUpdateService.check(getActivity(), new MFUpdateListener() {

            @Override
            public void onWifiOff(Activity activity) {

            }

            @Override
            public void onPerformUpdate(Activity activity, int verCode, String verName, String comment, String optional) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(Activity activity) {

                // These update callbacks come on a worker thread without a Looper, so the toasts
                // and the update are handed to the main thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(getActivity(), "检查失败");
                    }
                });
            }

            @Override
            public void onDetectedNothing(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(getActivity(), "当前已为最新版本");
                    }
                });
            }

            @Override
            public void onDetectedNewVersion(Activity activity, int verCode, String verName, String comment, String optional) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // 版本自动升级
                        MFUpdateService.autoUpdate(getActivity(), R.string.app_name, R.drawable.app_icon, false);
                    }
                });
            }
        }, false, false);
    }


    /**
     * When logged in, opens the group conversation of the first club in AutoService.CLUBLIST,
     * which may not be the club on screen. With an empty list it toasts and asks AutoService for a
     * chat token instead. When logged out, nothing happens.
     */
    private void toGroupConversation() {

        if (AccountUtils.isLogin(getActivity())) {
            if (AutoService.CLUBLIST == null || AutoService.CLUBLIST.size() <= 0) {
                ToastUtils.show(getActivity(), "初始化失败，请检查网络！！");
                //启动服务申请,获得token
                Intent startService = new Intent(getActivity(), AutoService.class);
                startService.setAction("cn.com.galtero.android.browser.getrontoken");
                getActivity().startService(startService);
            } else {
                String groupId = String.valueOf(AutoService.CLUBLIST.get(0).getClubId());
                String groupTitle = AutoService.CLUBLIST.get(0).getClubName();
                Logs.i(TAG, "groupId:" + groupId + ", groupTitle:" + groupTitle);

                Intent intent = new Intent();
                intent.putExtra("targetId", groupId);
                intent.putExtra("title", groupTitle);
                intent.setClass(getActivity(), GroupConversationFragment.class);
                customStartActivity(intent);
            }

        }
    }


    /**
     * The sticky list has no headers, so the position indexes mTopDatas directly. Types 1 and 4
     * pass the target id as the post id (the main list passes the topic id), types 2, 3, 5, 7, 8
     * and 9 jump by dynamic id, type 6 opens the activity, and unknown types check for updates.
     */
    private AdapterView.OnItemClickListener onStickyPostClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (mTopDatas != null && position < mTopDatas.size()) {
                    ClubNews news = mTopDatas.get(position);
                    Intent intent = new Intent();
                    switch (news.getDynaType()) {
                        case 1:
                        case 4:
                            Bundle bundle = new Bundle();
                            intent.setClass(getActivity(), PostsActivity.class);
                            bundle.putString("id", "" + news.getDynaTargetId());
                            bundle.putString("bbsName", news.getForumName());
                            bundle.putLong("dynaId", news.getDynaId());
                            bundle.putInt("type", news.getDynaType());
                            intent.putExtras(bundle);
                            IntentUtils.startActivity(getActivity(), intent);
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                            JumpUtil.jump2DynaDetailActivity(getActivity(), news.getDynaId());
                            break;
                        case 6:
                            intent = new Intent(getActivity(), ActiveDetailActivity.class);
                            ClubActive active = new ClubActive();
                            active.setActiveId(news.getDynaTargetId());
                            intent.putExtra("ClubActive_bean", active);
                            customStartActivity(intent);
                            break;
                        default:
                            checkForNewVersion();
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Ends the bus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }


    /**
     * 无数据时显示
     *
     * @param isvisible
     */
    private void displayNoDataView(boolean isvisible) {
        if (isvisible) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTextView.setText(R.string.no_posts_and_dynamic_hint);
            noDataImageView.setBackgroundResource(R.drawable.ic_nodata);
        } else {
            if (dynamicNoDataView != null) {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares the club name, logo and page URL; nothing is shared when the name is null. Needs
     * mClub to be non-null.
     */
    private void gotoShareActivity() {
        String url = createClubUrl();
        Logs.d(TAG, url);
        if (mClub.getClubName() != null && url != null) {
            MFSnsShareContent content = new MFSnsShareContent();
            content.setTitle(mClub.getClubName());
            content.setUrl(url);
            content.setWapUrl(url);
            content.setContent(mClub.getClubName());
            content.setHideContent(" #示例车友会客户端#" + " " + url);
            content.setImage(mClub.getLogoUrl());
            ShareUtil.shareCallback(getActivity(), content);
        }
    }


    /**
     * 根据路由创建url
     *
     * @return url
     */
    public String createClubUrl() {
        String clubDomain = mClub.getClubUrl();//车友会域名拼音
        String clubId = "" + mClub.getClubId();
        return "http://club.example/" + clubDomain + "?action=pcautoclub://club-detail/" + clubId;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /**
     * Every scroll callback recomputes the title-bar fade.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        slideTopBanner();
    }


    /**
     * 计算列表偏移量，处理banner透明度
     */
    int lastAlph = 0;

    /**
     * With position 0 first the bar is clear, and past position 1 it is opaque. While position 1
     * is first, the bar fades across 4/5 of that row's height. Example: row height 600 gives 120 *
     * 4 = 480; top -240 gives 240 / 480 * 100 = 50. Scrolling past 480 sets 100, and distance 0
     * changes nothing.
     */
    public void slideTopBanner() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        if (firstVisiblePosition == 1) {
            int top = c.getTop();
            int unitHeght = c.getHeight() / 5;
            int height = unitHeght * 4;
            int distance = Math.abs(top);
            if (distance > 0 && distance <= height) {
                int alphValue = (int) (distance / (float) height * 100);
                if (alphValue != lastAlph) {
                    setTopBannerAlph(alphValue);
                    lastAlph = alphValue;
                }
            } else if (distance > height) {
                setTopBannerAlph(100);
            }
        } else if (firstVisiblePosition == 0) {
            setTopBannerAlph(0);
        } else if (firstVisiblePosition > 1) {
            setTopBannerAlph(100);
        }

    }


    /**
     * 控制BannerAlph值
     *
     * @param value
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTopBannerAlph(float value) {
        if (mTopClubTitleColorTV != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (value == 0) {
                    if (!"0".equals(mTopClubTitleColorTV.getContentDescription())) {
                        mTopClubTitleColorTV.setAlpha(0);
                        mTopClubTitleColorTV.setContentDescription("0");
                    }
                } else if (value == 100) {
                    if (!"100".equals(mTopClubTitleColorTV.getContentDescription())) {
                        mTopClubTitleColorTV.setAlpha(100);
                        mTopClubTitleColorTV.setContentDescription("100");
                    }
                } else {
                    mTopClubTitleColorTV.setAlpha(value / 100);
                    mTopClubTitleColorTV.setContentDescription(value + "");
                }
            }
        }
    }

}
