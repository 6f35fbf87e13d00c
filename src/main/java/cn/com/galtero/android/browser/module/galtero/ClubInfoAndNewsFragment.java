/*
 * Drives a club's home page: a pull-to-refresh list whose header views show the club profile, the
 * tab counts and sign-in state, a group-chat and check-in strip, pinned items and an empty-feed
 * hint, followed by the club's paged activity feed. Creation reads the club from the arguments,
 * builds the views, starts requests for rankings, joined clubs and the first feed page, and shows
 * the locally cached first page in the meantime. Club data flows through mClub into setClubInfoUI,
 * while feed responses fill temporary lists that refreshListViewUI, refreshTopDynaListUI and
 * refreshCheckInListUI copy into the adapters' backing lists. Event-bus handlers, registered in
 * onCreate and removed in onDestroy, patch counts in place or trigger reloads. The flags
 * isLoading, isRefreshOrLoadMore and isLoadCompleted and the page counter mPageNum coordinate
 * pull-to-refresh and paging.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.cropphoto.MyRoundImageView;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.CheckInMember;
import cn.com.galtero.android.browser.model.CheckInResult;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ForceUpdateInfo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ClubAddedEvent;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoModifyEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoNewsRefreshEvent;
import cn.com.galtero.android.browser.model.event.ClubNewDynaEvent;
import cn.com.galtero.android.browser.model.event.ClubTabDotEvent;
import cn.com.galtero.android.browser.model.event.DropClubEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.ModifyUserInfoSuccessedEvent;
import cn.com.galtero.android.browser.model.event.NewsHomeRefreshListEvent;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.model.event.RestartFromBackEvent;
import cn.com.galtero.android.browser.model.event.SetOrDelDynaEvent;
import cn.com.galtero.android.browser.model.event.ShareSuccessEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveListviewActivity;
import cn.com.galtero.android.browser.module.galtero.album.ClubAlbumListActivity;
import cn.com.galtero.android.browser.module.galtero.clubbbs.ClubBBSActivity;
import cn.com.galtero.android.browser.module.galtero.detail.ClubDetailInfoActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicSendActivity;
import cn.com.galtero.android.browser.module.galtero.member.ClubMembersAndJudgeActivity;
import cn.com.galtero.android.browser.module.galtero.signrank.SignRankingActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.conversation.GroupConversationFragment;
import cn.com.galtero.android.browser.module.discovery.RankingActivity;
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
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and scroll listener: onClick dispatches on view id, onItemClick
 * opens feed rows, and onScroll fades the title overlay as the profile header scrolls away.
 */
public class ClubInfoAndNewsFragment extends BaseMultiImgFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	private static final String TAG = ClubInfoAndNewsFragment.class.getSimpleName();

	private RelativeLayout mTopbanerlayout = null;
	private RelativeLayout mTopbanerBgLayout = null;
	private TextView mTopTitleTV = null;
	private ImageView mTopMenuIV = null;
	private ImageView mTopPostIV = null;
	/**
	 * Coloured overlay behind the title bar whose alpha follows the scroll position; its content
	 * description doubles as a cache of the last alpha written by setTopBannerAlph.
	 */
	private TextView mTopClubTitleColorTV = null;
	
	/**
	 * Pull indicator whose background alpha follows the pull distance in OnScale; it is hidden and
	 * swapped for mBar once a refresh actually starts.
	 */
	private ImageView mImageView = null;
	private ProgressBar mBar = null;
	
	/**
	 * First list header, holding the cover, logo, name, lock icon, stars, member count, rank and
	 * oil-point text.
	 */
	private View mHeadView = null;
	private RelativeLayout mClubInfoLayout = null;
	private ImageView mClubCoverIV = null;
	private RelativeLayout mClubLogoLayout = null;
	private MyRoundImageView mClubLogoIV = null;
	private ImageView mClubLockIV = null;
	private TextView mClubNameTV = null;
	private ImageView mClubLevelTipTV = null;
	private RelativeLayout mStarRB = null;
	private LinearLayout mBrandrankLayout = null;
	private TextView mBrandNameTV = null;
	private TextView mBrandColonTV = null;
	private TextView mBrandRankTV = null;
	
	private TextView mClubJoinTV = null;
	private TextView mClubCancelApplyTV = null;
	
	//申请加入车友会、取消申请
	private LinearLayout mClubJoinLayout = null;
	private LinearLayout mClubCancelApplyLayout = null;
	
	//总人数
	private LinearLayout mMemberCountLayout = null;
	private TextView mMemberCountTV = null;
	//车油点
	private TextView mClubOilPoitTV = null;
	
	private LinearLayout mIndicatorView = null;
	
	//选型卡
	private RelativeLayout mPostLayout = null;
	private RelativeLayout mAlbumLayout = null;
	private RelativeLayout mActivesLayout = null;
	
	private TextView mPostNumTV = null;
	private TextView mAlbumNumTV = null;
	private TextView mActiveNumTV = null;
	
	private ImageView mPostDotIV = null;
	private ImageView mAlbumDotIV = null;
	private ImageView mActiveDotIV = null;
	
	//车友会主页签到模块
	private View mHeadViewSigned = null;
	
	private TextView mClubSignInTV = null;
	private LinearLayout mClubSignInLayout = null;
	private RelativeLayout mClubSignedInfoLayout = null;
	private TextView mClubSignedNoneTV = null;
	private LinearLayout mClubHasSignedLayout = null;
	
	private TextView textviewFavourSum = null;//签到人数
	/**
	 * Six avatar slots for recent signers; displayCheckinView sizes all six and fills at most six
	 * of them from the check-in list.
	 */
	private CircularImage[] imageViewsFavour;
	
	//有待审核成员时候显示提示
	private RelativeLayout mNewApplyLayout = null;
	/**
	 * Text for the pending-applications notice; setApplyTip substitutes the count into the
	 * template before showing it.
	 */
	private TextView mNewApplyContent = null;
	
	//进入群聊之前的头部 顺带签到区域
	private View mHeadViewChatGroup = null;
	private RelativeLayout mChatGroupLayout = null;
	private ImageView mChatGroupLogoIV = null;
	private TextView mChatGroupTitleTV = null;
	private TextView mchatGroupNumTV = null;//未读消息数

	/**
	 * Five avatar slots in the check-in strip filled by loadCheckInItems; slots beyond the list
	 * size get the plain background colour instead.
	 */
	private ImageView[] checkInImages;
	private RelativeLayout checkInLayout;
	private TextView checkInText;
	
	//置顶帖子
	private View mHeadViewStikyPost = null;
	/**
	 * Fourth list header is a fixed list of pinned items; it is hidden, not removed, when there
	 * are none.
	 */
	private FxdListView mStickyPostListView = null;
	//动态列表
	private PullToRefreshListView mListView = null;
	//动态列表为空时显示
	private View dynamicNoDataView = null;
	
	
	private LinearLayout noDataLayout;
	private TextView noDataTextView;
	private ImageView noDataImageView;
	
	private LinearLayout mProgressBar = null;
	
	/**
	 * Spinner shown while the join-permission check is in flight and hidden again on either result
	 * or error.
	 */
	private ProgressBar mPermissionPB = null;
	
	//置顶帖子集合
	private ClubInfoNewsStickyListAdapter mStickyAdapter = null;
	//动态集合adapter
	private ClubDynaListAdapter mAdapter = null;
	
	/**
	 * Backing list of the feed adapter; page 1 clears it and later pages append, so it holds every
	 * page loaded since the last refresh.
	 */
	private List<ClubNews> mDatas = new ArrayList<ClubNews>();
	/**
	 * Backing list of the pinned-items adapter, cleared and refilled on every pinned-items
	 * response.
	 */
	private List<ClubNews> mTopDatas = new ArrayList<ClubNews>();
	/**
	 * Most recently parsed feed page, first taken from the local cache and then from each
	 * response, and merged into mDatas by refreshListViewUI.
	 */
	private List<ClubNews> tempList = new ArrayList<ClubNews>();
	/**
	 * Most recently parsed pinned items, copied into mTopDatas by refreshTopDynaListUI.
	 */
	private List<ClubNews> tempTopList = new ArrayList<ClubNews>();
	
	private List<CheckInMember> checkInList = new ArrayList<CheckInMember>();
	private List<CheckInMember> tempCheckInList = new ArrayList<CheckInMember>();
	/**
	 * Size of the last check-in list; zero makes the enabled sign-in state show the nobody-signed
	 * text, and a successful sign-in while it is zero plays the first-signer animation.
	 */
	private int hasCheckinCount = 0;
	/**
	 * Total check-ins read from the feed response's "totalCheckin" field; loadCheckInItems caps
	 * the displayed value at 999.
	 */
	private int totalCheckIn;
	
	private GalteRo mClub = null;
	/**
	 * -1 means no club is known yet; the feed, pinned-items and check-in loaders do nothing while
	 * it stays -1.
	 */
	private long mClubId = -1;
	private String mClubUrl = "";
	/**
	 * True from the moment a feed request is sent until its response or failure arrives;
	 * pull-to-refresh and load-more are ignored while it is set.
	 */
	private boolean isLoading = false;
	/**
	 * Guards against a second sign-in request while one is outstanding; both callbacks clear it.
	 */
	private boolean isSigning = false;
	/**
	 * Set when the server's total is no more than the number of loaded rows, which stops load-more
	 * from asking for further pages.
	 */
	private boolean isLoadCompleted = false;
	/**
	 * One-based page of the feed request; 1 means replace, anything higher means append.
	 */
	private int mPageNum = 1;
	private static final int PAGE_COUNT = 20;
	private InfoClubNewsListParser mParser = null;
	private TopDynaListParser topDynaParser = null;
	private CheckinListParser checkinListParser = null;
	/**
	 * Marks a user-driven refresh or load-more; while it is set a club-info response skips the
	 * immediate setApplyTip message, and feed callbacks clear it.
	 */
	private boolean isRefreshOrLoadMore = false;
	private Drawable drawableHollowstar;
	private Drawable drawableFillstar;

	 /**
	  * Cached root view, kept across view destruction so the list and its state are reused when
	  * the fragment view is recreated.
	  */
	 private View rootView = null;  
	
	/**
	 * Packs the club into arguments under the "club" key, which onCreate reads back, so the club
	 * survives fragment re-creation by the system.
	 */
	public static ClubInfoAndNewsFragment newInstance(
			GalteRo bean) {
		ClubInfoAndNewsFragment newFragment = new ClubInfoAndNewsFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("club", bean);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	public long getClubId() {
		return mClubId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the image size is already in place by the time the base
		// class's onCreate runs.
		this.setLoadedImgSize(
				(int)getResources().getDimension(R.dimen.small_image_pixel_170), 
				(int)getResources().getDimension(R.dimen.small_image_pixel_170));

		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Only the arguments seed the club; without a club bean mClubId stays -1 and the
			// id-guarded loaders stay idle until reloadData or an event supplies one.
			mClub = (GalteRo)bundle.get("club");
			if (mClub != null) {
				mClubId = mClub.getClubId();
				mClubUrl = mClub.getClubUrl();
			}
		}

		// Paired with the unregister in onDestroy; every public onEvent method below is a
		// subscriber.
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation inflates and wires everything, then starts the ranking, joined-club and
        // feed loads; later calls only re-attach the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_clubinfo_news_layout, null);
            initView(inflater, rootView);
            check4RankingData();
            initJoinedClub();
            setCoverLayoutParams();
            initData();
            Logs.d("addVisitorPV","车友会主页创建");
            Utility.addVisitorPV(getActivity(), AutoService.getDefaultJoindClubId());
            
            Mofang.onEvent(getActivity(), "club_detail","车友会详情页访问量");
        } else {
            // A view may have only one parent, so the cached root is detached from its old
            // container before being returned again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
            if (mStickyPostListView != null) {
            	// Re-sets the pinned-items adapter on the reused list so it rebinds its rows to
            	// mTopDatas.
            	mStickyPostListView.setAdapter(mStickyAdapter);
            }
        }
        return rootView;
    }
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    // Refreshes the unread-chat badge each time the view is (re)attached; any exception is
	    // logged instead of propagated.
	    try {
	        Logs.d(TAG,"onViewCreated");
	        super.onViewCreated(view, savedInstanceState);
	        setChatGroupNum();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initView(LayoutInflater inflater, View view) {
	    mTopbanerlayout = (RelativeLayout) view.findViewById(R.id.app_title_root);
	    mTopbanerBgLayout = (RelativeLayout) view.findViewById(R.id.app_title_bg_layout);
	    mTopbanerBgLayout.setBackgroundResource(R.color.transparent);
	    mTopTitleTV = (TextView) view.findViewById(R.id.title_center_tv);
		mTopMenuIV = (ImageView) view.findViewById(R.id.title_left_iv);
		mTopPostIV = (ImageView) view.findViewById(R.id.title_right_iv);
		mTopClubTitleColorTV = (TextView) view.findViewById(R.id.club_title_bg_tv);
		mTopClubTitleColorTV.setVisibility(View.VISIBLE);
		// View.setAlpha exists only from Honeycomb on, so older devices keep the overlay fully
		// drawn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mTopClubTitleColorTV.setAlpha(0);
		}
		
		mTopMenuIV.setImageResource(R.drawable.club_home_menu);
		mTopMenuIV.setVisibility(View.VISIBLE);
		mTopPostIV.setImageResource(R.drawable.app_send_posts_img);
		mTopPostIV.setVisibility(View.VISIBLE);

	    mHeadView = getActivity().getLayoutInflater().inflate(R.layout.club_infonews_header_layout, null);
	    mClubInfoLayout = (RelativeLayout) mHeadView.findViewById(R.id.club_infonews_info_layout);
		mClubCoverIV = (ImageView) mHeadView.findViewById(R.id.club_cover_image);
		mClubLogoLayout = (RelativeLayout) mHeadView.findViewById(R.id.club_infonews_logo_layout);
		mClubLogoIV = (MyRoundImageView) mHeadView.findViewById(R.id.club_infonews_logoiv);
		mClubLockIV = (ImageView) mHeadView.findViewById(R.id.club_infonews_lock);
		mClubNameTV = (TextView) mHeadView.findViewById(R.id.club_infonews_clubname_tv);
		mClubLevelTipTV = (ImageView) mHeadView.findViewById(R.id.club_infonews_levelup_tv);
		mStarRB= (RelativeLayout )mHeadView.findViewById(R.id.club_infonews_rating);
		mMemberCountLayout = (LinearLayout) mHeadView.findViewById(R.id.club_infonews_member_layout);
		mMemberCountTV = (TextView) mHeadView.findViewById(R.id.club_infonews_member_count_tv);
		mBrandrankLayout = (LinearLayout) mHeadView.findViewById(R.id.club_infonews_brand_rank_layout);
		mBrandNameTV = (TextView) mHeadView.findViewById(R.id.club_infonews_brandname_tv);
		mBrandRankTV = (TextView) mHeadView.findViewById(R.id.club_infonews_brand_rank_tv);
		mBrandColonTV = (TextView) mHeadView.findViewById(R.id.club_infonews_colon_tv);
		mClubOilPoitTV = (TextView) mHeadView.findViewById(R.id.club_infonews_oilpoint);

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
		
		mClubSignedInfoLayout = (RelativeLayout) mHeadViewSigned.findViewById(R.id.club_signed_info_layout);
		mClubSignedNoneTV = (TextView) mHeadViewSigned.findViewById(R.id.club_signed_none_tv);
		mClubHasSignedLayout = (LinearLayout) mHeadViewSigned.findViewById(R.id.llayout_has_signed);
		textviewFavourSum = (TextView) mHeadViewSigned.findViewById(R.id.textview_signed_num);
		// The array length must match the six avatar views; displayCheckinView loops to exactly
		// six.
		imageViewsFavour = new CircularImage[6];
		imageViewsFavour[0] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview1);
		imageViewsFavour[1] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview2);
		imageViewsFavour[2] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview3);
		imageViewsFavour[3] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview4);
		imageViewsFavour[4] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview5);
		imageViewsFavour[5] = (CircularImage) mHeadViewSigned.findViewById(R.id.imageview6);
		mNewApplyLayout = (RelativeLayout) mHeadViewSigned.findViewById(R.id.rlayout_new_apply);
		mNewApplyContent = (TextView) mHeadViewSigned.findViewById(R.id.tv_new_apply_content);
		
		mHeadViewChatGroup = getActivity().getLayoutInflater().inflate(R.layout.public_headview_clubinfo_chat_group_item , null);
		mChatGroupLayout = (RelativeLayout) mHeadViewChatGroup.findViewById(R.id.rlayout_chat_group);
		mChatGroupLogoIV = (ImageView) mHeadViewChatGroup.findViewById(R.id.iv_chat_group_logo);
		mChatGroupTitleTV = (TextView) mHeadViewChatGroup.findViewById(R.id.tv_chat_goup_title);
		mchatGroupNumTV = (TextView) mHeadViewChatGroup.findViewById(R.id.tv_chat_group_num_tag);
	    checkInLayout = (RelativeLayout) mHeadViewChatGroup.findViewById(R.id.checkin_layout);
	    // The check-in strip opens the check-in ranking screen through the checkin_layout case of
	    // onClick.
	    checkInLayout.setOnClickListener(this);
	    
		checkInImages = new ImageView[5];
		checkInImages[0] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon1);
		checkInImages[1] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon2);
		checkInImages[2] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon3);
		checkInImages[3] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon4);
		checkInImages[4] = (ImageView) mHeadViewChatGroup.findViewById(R.id.checkin_icon5);
		checkInText = (TextView) mHeadViewChatGroup.findViewById(R.id.checkin_right_text);
		
		mHeadViewStikyPost = getActivity().getLayoutInflater().inflate(R.layout.public_headview_clubinfo_sticky_post_item , null);
		mStickyPostListView = (FxdListView) mHeadViewStikyPost.findViewById(R.id.lv_sticky_post);
		

		
		mListView = (PullToRefreshListView) view.findViewById(R.id.clubsinfo_news_listview);
		
		dynamicNoDataView = getActivity().getLayoutInflater().inflate(R.layout.app_dynamic_or_posts_nodata, null);
		noDataLayout = (LinearLayout) dynamicNoDataView.findViewById(R.id.rlayout_nodata);
		noDataImageView = (ImageView) dynamicNoDataView.findViewById(R.id.imageview_nodata);
		noDataTextView = (TextView) dynamicNoDataView.findViewById(R.id.textview_nodata);
		mPermissionPB = (ProgressBar) view.findViewById(R.id.clubinfo_news_progressbar);
		mProgressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		// Headers are added as not selectable, so item clicks on them still reach onItemClick but
		// map to negative indices, which fail the bounds check there only if negative indices are
		// rejected by the caller's index test.
		mListView.addHeaderView(mHeadView, null, false);
		mListView.addHeaderView(mHeadViewSigned, null, false);
		mListView.addHeaderView(mHeadViewChatGroup, null, false);
		mListView.addHeaderView(mHeadViewStikyPost, null, false);
		mListView.addHeaderView(dynamicNoDataView, null, false);
		// The empty-feed hint starts hidden; displayNoDataView shows it only for an empty first
		// page.
		noDataLayout.setVisibility(View.GONE);
		
		mImageView = (ImageView) view.findViewById(R.id.img_bar);
		mBar = (ProgressBar) view.findViewById(R.id.bar);
		// Callbacks from the pull-to-refresh list: a full refresh, a load-more, pull-scale updates
		// and a scroll notice.
		mListView.setOnNoHeadListener(new PullToRefreshListView.OnPullTORefreshNoHeadListener(){

			@Override
			public void OnRefreshNoHead() {
				Logs.d(TAG, "OnRefreshNoHead");
		        mImageView.setVisibility(View.GONE);
		        mBar.setVisibility(View.VISIBLE);
		        // Stops any refresh still running before deciding whether to start a new one.
		        stopLoadMoreOrRefresh(false);
				// Ignored while a feed request is in flight, so at most one feed request runs at a
				// time from pulls.
				if(!isLoading){
					isRefreshOrLoadMore = true;
					loadClubInfo();
					// Resets to page 1 before loading, which makes refreshListViewUI replace
					// rather than append the feed.
					mPageNum = 1;
					loadDynaData();
					// Tells other screens that the club home has refreshed.
					BusProvider.getEventBusInstance().post(new NewsHomeRefreshListEvent());
					Logs.d("addVisitorPV","车友会主页下拉");
					Utility.addVisitorPV(getActivity(), AutoService.getDefaultJoindClubId());
				}
			}

			@Override
			public void OnNoHeadLoadMore() {
				Logs.d(TAG, "OnNoHeadLoadMore");
				// Loads the next page only when more rows remain and nothing is loading; the page
				// number is raised before the request so the response appends.
				if(!isLoadCompleted && !isLoading){
					isRefreshOrLoadMore = true;
					mPageNum++;
					loadDynaData();
				}
			}

			@Override
			public void OnScale(float scale) {
				mBar.setVisibility(View.GONE);
			    mImageView.setVisibility(View.VISIBLE);

				// Clamps the pull scale to the 0..255 range of Drawable.setAlpha; a scale of 300
				// becomes 255 and -20 becomes 0.
				int alpha = (int) scale;
				if(alpha > 255){
					alpha = 255;
				}else if(alpha < 0){
					alpha = 0;
				}
				
				mImageView.getBackground().setAlpha(alpha);
				
			}

			@Override
			public void onScrollJust() {
				mImageView.setVisibility(View.GONE);
				
			}

		});
		
		mClubCoverIV.setOnClickListener(this);
		mClubLevelTipTV.setOnClickListener(this);
		mStickyPostListView.setOnItemClickListener(onStickyPostClickListener);
		mMemberCountLayout.setOnClickListener(this);
		mBrandrankLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mTopClubTitleColorTV.setOnClickListener(this);
		// Fills the headers from whatever club arrived in the arguments before any network data
		// comes back.
		setClubInfoUI();
		
		mTopTitleTV.setText(getString(R.string.app_name_str));
		mTopTitleTV.setVisibility(View.VISIBLE);
		
		mClubInfoLayout.setOnClickListener(this);
		mClubLogoIV.setOnClickListener(this);
		mTopMenuIV.setOnClickListener(this);
		mTopPostIV.setOnClickListener(this);
		mClubSignInLayout.setOnClickListener(this);
		mClubJoinLayout.setOnClickListener(this);
		mClubCancelApplyLayout.setOnClickListener(this);
		mPostLayout.setOnClickListener(this);
		mAlbumLayout.setOnClickListener(this);
		mActivesLayout.setOnClickListener(this);
		mChatGroupLayout.setOnClickListener(this);
		mClubSignedInfoLayout.setOnClickListener(this);
		mNewApplyLayout.setOnClickListener(this);
		
		// Pull-to-refresh starts enabled and load-more disabled; the first feed response turns
		// load-more on if the server reports more rows.
		mListView.setHeadIsVisible(false);
		setPullAndLoadMoreFeature(true, false);
	
	}
	
	/**
	 * Sizes the cover to a 7:4 aspect ratio of the screen width, e.g. 1080 px wide gives 1080*4/7
	 * = 617 px high after integer division.
	 */
	private void setCoverLayoutParams() {
		try {
			ViewGroup.LayoutParams coverImageLP = mClubCoverIV.getLayoutParams();
			int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			int coverHeigh = screenWidth * 4 / 7;
			coverImageLP.height = coverHeigh;
			mClubCoverIV.setLayoutParams(coverImageLP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the nationwide ranking for the signed-in user with fixed query flags;
	 * rankinghandler stores the three ranks in preferences.
	 */
	private void check4RankingData() {
		StringBuilder sb = new StringBuilder();
		sb.append(HttpURLs.URL_CLUB_RANK_BY_NATIONWIDE).append("?type=").append("2").append("&userId=").append(AccountUtils.getUserId(getActivity())).append("&showType=").append("1").append("&resp_enc=utf-8&req_enc=utf-8&source_agent=1");
		Logs.i(TAG, sb.toString());
		GalteRoHttpUtils.getString(getActivity(), sb.toString(), rankinghandler);
	}
	
	@SuppressWarnings("deprecation")
	private void setClubInfoUI() {
		if(!isAdded()){
			return ;
		}
		Logs.d(TAG, "setClubInfoUI mClub = " + mClub);
		try {
			if(mClub == null){
				return ;
			}
			
			mClubId = mClub.getClubId();
			mClubUrl = mClub.getClubUrl();
			
			// The cover's content description remembers the last loaded URL, so the image is
			// reloaded only when the URL changes; a null or empty URL always shows the default
			// cover.
			if(mClub.getClubCoverUrl() == null || ! mClub.getClubCoverUrl().equals(mClubCoverIV.getContentDescription())){
				if(mClub.getClubCoverUrl() != null && !TextUtils.isEmpty(mClub.getClubCoverUrl())){
					Logs.d(TAG,"coverUrl: " + (mClub == null ? "" : mClub.getClubCoverUrl()));
					ImageLoader.load(mClub.getClubCoverUrl(), mClubCoverIV, R.drawable.app_list_thumb_default, -1, null);
					mClubCoverIV.setContentDescription(mClub.getClubCoverUrl());
				}else{
					mClubCoverIV.setImageResource(R.drawable.app_galtero_home_cover);
				}
			}
			if (mClubLogoIV != null) {

				Logs.d(TAG,"logoUrl: " + (mClub == null ? "" : mClub.getLogoUrl()));
				ImageLoader.load(mClub.getLogoUrl(), mClubLogoIV, R.drawable.app_list_thumb_default, -1, null);
			}

			mClubNameTV.setText(mClub.getClubName());
			mTopTitleTV.setText(mClub.getClubName());
			// Status 4 shows the lock icon; every other status hides it.
			if(mClub.getClubStatus() == 4){
			    mClubLockIV.setVisibility(View.VISIBLE);
			}else{
			    mClubLockIV.setVisibility(View.GONE);
			}
			setSignItem();
			// Redraws the oil-point text with no points added, i.e. just the club total.
			setPetorl(0);
			
			Logs.d(TAG,"Countryrank: " + mClub.getCountryrank() + ", Level: " + mClub.getLevel());

			// Rank source in priority order: brand, then province, then country. For example,
			// brand rank 0 and province rank 12 with a province name give the province name plus
			// the ranking label and "12"; a country rank of 0 shows the no-rank text.
			if(mClub.getBrandRank() > 0 && !TextUtils.isEmpty(mClub.getBrandName())){
				String rankString = getResources().getString(R.string.ranking_text);
				mBrandNameTV.setText(mClub.getBrandName() + rankString);
			    mBrandRankTV.setText("" + mClub.getBrandRank());
			}else if(mClub.getProvinceRank() > 0 && !TextUtils.isEmpty(mClub.getProvinceName())){
				String rankString = getResources().getString(R.string.ranking_text);
                mBrandNameTV.setText(mClub.getProvinceName() + rankString);
                mBrandRankTV.setText("" + mClub.getProvinceRank());
			}else{
				String rankString = getResources().getString(R.string.clubinfo_news_country_rank);
                mBrandNameTV.setText(rankString);
                if(mClub.getCountryrank() > 0){
                    mBrandRankTV.setText("" + mClub.getCountryrank());
                }else{
	                mBrandRankTV.setText(R.string.has_no_rank_txt);
                }
			}
			
			if(mClub.getLevelupTip() == 1){
			    Logs.d(TAG,"levelUp: " + mClub.getLevelupTip());
			    // The level-up tip needs both the server flag and admin type 2; other members
			    // never see it.
			    if(getAdminType() == 2){
                    mClubLevelTipTV.setVisibility(View.VISIBLE);
			    }else{
	                mClubLevelTipTV.setVisibility(View.GONE);
			    }
    			
			}else{
			    mClubLevelTipTV.setVisibility(View.GONE);
			}
			
			// Rebuilds the star row from the club level on every call, replacing any previous
			// stars.
			StarView starView = new StarView(getActivity(), drawableHollowstar, drawableFillstar);
			View view = starView.setView(mClub.getLevel());
			mStarRB.removeAllViews();
			mStarRB.addView(view);
			
			// Keys the list's last-refresh time to this club so each club keeps its own time tag.
			mListView.setTimeTag("ClubInfoNewsActivity" + mClubId);
			
			mPostNumTV.setText("" + mClub.getTopicNum());
			mAlbumNumTV.setText("" + mClub.getPhotoSum());
			mActiveNumTV.setText("" + mClub.getActiveSum());

			mMemberCountTV.setText("" + mClub.getMemberNum());
			
			setSignStatus();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the current photo and activity totals with counts stored per club and user; -1
	 * means nothing stored yet, in which case the dot stays hidden and a member's current count
	 * becomes the baseline.
	 */
	private void setNewMessageDot() {
		try {
			int memberCount = PreferencesUtils.getPreference(getActivity(), "club", "last_member_num_" + mClubId + AccountUtils.getUserId(getActivity()), -1);
			int photoCount = PreferencesUtils.getPreference(getActivity(), "club", "last_photos_num_" + mClubId + AccountUtils.getUserId(getActivity()), -1);
			int activeCount = PreferencesUtils.getPreference(getActivity(), "club", "last_activesum_num_" + mClubId + AccountUtils.getUserId(getActivity()), -1);
			
			if(photoCount == -1){
				mAlbumDotIV.setVisibility(View.GONE);
				if(isMember()){
					PreferencesUtils.setPreferences(getActivity(), "club", "last_photos_num_" + mClubId + AccountUtils.getUserId(getActivity()), mClub.getPhotoSum());
				}
			}else{
				// Any difference from the stored count, up or down, shows the dot.
				mAlbumDotIV.setVisibility(photoCount == mClub.getPhotoSum() ? View.GONE : View.VISIBLE);
			}
			
			if(activeCount == -1){
				mActiveDotIV.setVisibility(View.GONE);
				if(isMember()){
					PreferencesUtils.setPreferences(getActivity(), "club", "last_activesum_num_" + mClubId + AccountUtils.getUserId(getActivity()), mClub.getActiveSum());
				}
			}else{
				mActiveDotIV.setVisibility(activeCount == mClub.getActiveSum() ? View.GONE : View.VISIBLE);
			}
			
			// Non-members see no dots at all, overriding the results above.
			if(! hasJoinedClub()){//没加入的时候什么都不显示
				mPostDotIV.setVisibility(View.GONE);
				mAlbumDotIV.setVisibility(View.GONE);
				mActiveDotIV.setVisibility(View.GONE);
			}
			
			Logs.d(TAG,"member  : " + memberCount + " / " + mClub.getMemberNum());
			Logs.d(TAG,"photos  : " + photoCount + " / " + mClub.getPhotoSum());
			Logs.d(TAG,"active  : " + activeCount + " / " + mClub.getActiveSum());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the pending-application notice only to admins (types 1 and 2) and only for a non-zero
	 * count; a missing club counts as zero.
	 */
	private void setApplyTip() {
	    try {
	        if(isAdmin()){
	            int applyCount = 0;
	            if(mClub == null){
	                applyCount = 0;
	            }else{
	                applyCount  = mClub.getApplyCount();
	            }
	            
	            Logs.d(TAG,"applyCount: " + applyCount);
	            if(applyCount == 0){
	                mNewApplyLayout.setVisibility(View.GONE);
	            } else {
	                Logs.d(TAG,"显示待审核提示文案");
	                mNewApplyLayout.setVisibility(View.VISIBLE);
	                String str = getActivity().getResources().getString(R.string.received_the_application_for_accession);
	                // The string resource carries the placeholder "XX", replaced by the count,
	                // e.g. 3 pending applications put "3" in its place.
	                str = str.replace("XX", applyCount + "");
	                mNewApplyContent.setText(str);
	            }
	        } 
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Admin types 0, 1 and 2 count as members; the -10000 returned without a club never matches.
	 */
	private boolean isMember() {
		boolean is = false;
		if((getAdminType() == 0) 
				|| (getAdminType() == 1)
				|| (getAdminType() == 2)
		)
			is = true;
		return is;
	}
	
	/**
	 * Only admin types 1 and 2 count as admins.
	 */
	private boolean isAdmin() {
		boolean is = false;
		if((getAdminType() == 1)
				|| (getAdminType() == 2))
			is = true;
		return is;
	}
	
	/**
	 * For a signed-in member, hides the join button, shows the sign-in button and recomputes its
	 * state; signed-out users and non-members leave the buttons as they are.
	 */
	private void setSignItem() {
		try {
			if(hasLogin() ) {
				Logs.d(TAG,"haslogin!");

				if(hasJoinedClub()){
				    Logs.d(TAG,"已经加入，显示签到按钮");
				    if(mClubJoinLayout != null){
				        mClubJoinLayout.setVisibility(View.GONE);
				        mClubJoinLayout.setBackgroundResource(R.drawable.app_club_sign_selector);
				    }
				    if(mClubSignInLayout != null){
				        mClubSignInLayout.setVisibility(View.VISIBLE);
				    }
				    setSignStatus();
				}else{
				    Logs.d(TAG,"未加入");
					
				}
			}else{
				Logs.d(TAG,"notlogin!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the user's role for this club from AutoService; -10000 when no club is loaded, a
	 * value matched by none of the role checks.
	 */
	private int getAdminType(){
		return mClub != null ? AutoService.getAdminType(mClubId) : -10000;
	}

	/**
	 * Sign-in is disabled if AutoService already reports a check-in for this club, or if the last
	 * stored sign-in time formats to the same text as now; otherwise it is enabled.
	 */
	private void setSignStatus(){
		try {
			boolean isCheckd = AutoService.getCheckIn(mClubId);
			if(isCheckd) {//签到了
				Logs.d(TAG,isCheckd+", 签到关闭");
				setSighUpBtnEnable(false);
			} else {
				Logs.d(TAG,isCheckd+", 签到准备打开");
				String userId = "";
		        if(AccountUtils.isLogin(getActivity())){
		        	userId = AccountUtils.getLoginAccount(getActivity()).getUserId();
		        }
				// The preference key combines the club id with a digest of the user id, so each
				// user and club pair has its own last-sign-in time; a missing value reads as 0.
				long lastSignTime = PreferencesUtils.getPreference(getActivity(), "app_sharePreference" , "last_signUp_time_" + mClubId + MD5.digest2Str(userId), 0l);
				String lastSt = TimeUtils.getTimeFromStamp(lastSignTime);
				String curSt = TimeUtils.getTimeFromStamp(System.currentTimeMillis());
				Logs.d(TAG,lastSt + " / " + curSt);
				// Both stamps are formatted by TimeUtils.getTimeFromStamp and compared as strings,
				// so a stored 0 differs from any current time and leaves sign-in enabled.
				if(lastSt.equals(curSt)){
					Logs.d(TAG,"签到关闭，上次签到和现在是同一天内");
					setSighUpBtnEnable(false);
				}else{
					Logs.d(TAG,"签到打开");
					setSighUpBtnEnable(true);
				}
			}
		} catch (Exception e) {
			Logs.e(TAG,"setSignStatus exception " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Enabled shows the sign-in label and the normal selector and makes the signers row
	 * unclickable; disabled shows the signed label, the signed selector and lets the signers row
	 * open the sign-in ranking.
	 */
	private void setSighUpBtnEnable(boolean enable) {
		try {
			if(mClubSignInTV != null && mClubSignInLayout != null) {
				if(enable){
					mClubSignInTV.setText(R.string.checkin_txt);
					mClubSignInLayout.setBackgroundResource(R.drawable.app_club_sign_selector);
					mClubSignInLayout.setEnabled(true);
					mClubSignedInfoLayout.setClickable(false);
					// With sign-in still possible, the signers row or the nobody-signed text is
					// chosen by whether the last response listed anyone.
					if (hasCheckinCount == 0) {
						mClubHasSignedLayout.setVisibility(View.GONE);
						mClubSignedNoneTV.setVisibility(View.VISIBLE);
					} else {
						mClubHasSignedLayout.setVisibility(View.VISIBLE);
						mClubSignedNoneTV.setVisibility(View.GONE);
					}
				}else{
					mClubSignInTV.setText(R.string.checkedin_txt);
					mClubSignInLayout.setBackgroundResource(R.drawable.app_club_signed_selector);
					mClubSignInLayout.setEnabled(false);
					mClubSignedInfoLayout.setClickable(true);
					mClubHasSignedLayout.setVisibility(View.VISIBLE);
					mClubSignedNoneTV.setVisibility(View.GONE);
				}
			}else{
				Logs.e(TAG,"setSighUpBtnEnable view is null");
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates parsers and adapters, binds adapters to both lists, shows the cached first page,
	 * starts the first feed request and asks AutoService to reload the joined clubs.
	 */
	private void initData() {
		Resources resources = getResources();
		drawableHollowstar = resources.getDrawable(R.drawable.ranking_level_star_hollow_icon);
		drawableFillstar = resources.getDrawable(R.drawable.ranking_level_star_icon);
		mParser = new InfoClubNewsListParser();
		topDynaParser = new TopDynaListParser();
		checkinListParser = new CheckinListParser();
		mDatas = new ArrayList<ClubNews>();
		// mDatas is recreated here and handed to the adapter, so refreshListViewUI and the event
		// handlers must keep mutating this same list.
		mAdapter = new ClubDynaListAdapter(getActivity(), mDatas, DynamicReplyActivity.DraftType.CLUB_INFO_NEWS, 1);
		// Pin, unpin and delete requests from feed rows go through the confirmation dialog rather
		// than acting directly.
		mAdapter.setMoreButtonListener(new ClubDynaListAdapter.MoreButtonOnclickCallback() {
			public void onClickItem(SetOrDelDynaEvent event) {
				Logs.d(TAG,"(回调)收到置顶、取消置顶、或者删除事件 SetOrDelDynaEvent");
				if(event != null){
					showConfirmDialog(event.getPosition(), event.getAction(), event.getFromType());
				}
				
			}
		});

		//置顶帖子adapter
		mStickyAdapter = new ClubInfoNewsStickyListAdapter(getActivity(), mTopDatas, 1);
		mStickyAdapter.setMoreButtonListener(new ClubInfoNewsStickyListAdapter.MoreButtonOnclickCallback() {
			@Override
			public void onClickItem(SetOrDelDynaEvent event) {
				Logs.d(TAG,"(回调)收到置顶、取消置顶、或者删除事件 SetOrDelDynaEvent");
				if(event != null){
					showConfirmDialog(event.getPosition(), event.getAction(), event.getFromType());
				}
			}
		});
		
		if (mListView != null){
		    mListView.setAdapter(mAdapter);
		}
		if(mStickyPostListView != null){
			mStickyPostListView.setAdapter(mStickyAdapter);
		}
		// Scrolls the list so the replied-to row sits just above the input method and reply bar.
		mAdapter.setOnReplyPostClickListener(new PostReplyActivity.OnReplyPostClickListener() {

			@Override
			public void onclick(int position) {
				// Converts the adapter position to a visible child index by adding the header
				// count and subtracting the first visible position.
				int selectedItemBottom = mListView.getChildAt
						(position + mListView.getHeaderViewsCount() - 
								mListView.getFirstVisiblePosition()).getBottom();
				int extHeight = DisplayUtils.convertDIP2PX(getActivity(), 46);
				// Free space below the row is screen height minus the list's top, the status bar
				// and the row's bottom, plus 46 dp. For example 1920-0-60-1500+138 = 498 px
				// against 800 px of keyboard and input bar scrolls by 302; with more space than
				// needed it scrolls back by the surplus.
				if(Env.screenHeight - 
						mListView.getTop() - 
						Env.statusBarHeight - 
						selectedItemBottom + extHeight < Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
					int y = Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT -
							(Env.screenHeight - 
									mListView.getTop() - 
									Env.statusBarHeight - 
									selectedItemBottom + extHeight);
					ListViewUtils.scrollVertical(mListView, getActivity(), y);
					
				} else if(Env.screenHeight - 
						mListView.getTop() - 
						Env.statusBarHeight - 
						selectedItemBottom + extHeight > Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
					int y = Env.screenHeight - 
							mListView.getTop() - 
							Env.statusBarHeight - 
							selectedItemBottom + extHeight - 
							Env.INPUT_METHOD_HEIGHT - 
							Env.INPUT_LAYOUT_HEIGHT;
					ListViewUtils.scrollVertical(mListView, getActivity(), -y);	
				}
				
			}
		});
		
		// Cache first so something shows at once, then the network page, whose response overwrites
		// the cache-filled rows because mPageNum is still 1.
		loadLocalData();
		loadDynaData();
		Intent intent = new Intent(getActivity(), AutoService.class);
        intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
        getActivity().startService(intent);
	}

	/**
	 * Reads the cached first page for this club; the empty hint is hidden here whether or not a
	 * cache existed.
	 */
	private void loadLocalData() {
		tempList = InfoDynaDBManager.getInstance(getActivity()).getClubDynaList(mClubId);
		if(tempList != null){
			refreshListViewUI();
		}
		displayNoDataView(false);
	}
	
	/**
	 * Fetches the club detail, replaces mClub on success and redraws the headers; a non-zero code
	 * shows the server's description.
	 */
	private void loadClubInfo() {
		GalteRoHttpUtils.getClubInfo(getActivity(), mClubId, mClubUrl , new GalteRoHttpCallBack(this) {

			@Override
			public void onFailure(int statusCode, Exception error) {

			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object bean, HttpManager.PCResponse pcResponse) {
				try {
					// The body is parsed in onResponse from the raw text; doInBackground returns
					// nothing for this request.
					GalteRo bean2 = InfoClubParser.getInstance(getActivity()).parseClubDetail(new JSONObject(pcResponse.getResponse()));
					int code = InfoClubParser.getInstance(getActivity()).getCode();

					if(code == 0 && bean2 != null){
						mClub = bean2;
						// Keeps an already known id and adopts the response's id only when none
						// was known.
						if(mClubId <= 0){
	                        mClubId = mClub.getClubId();
	                    }
						Logs.d(TAG,"clubInfo onSuccess club = " + mClub);
						setClubInfoUI();	
						// A non-user-driven load updates the pending-application notice at once; a
						// pull-driven load relies on the delayed message sent after the feed
						// response.
						if(!isRefreshOrLoadMore){
						    mHandler.sendEmptyMessage(0);
						}
							
						long trueClubId = AutoService.getDefaultJoindClubId();
						long clubId = bean2.getClubId();
						// When the shown club differs from the default joined club and both ids
						// are non-zero, the mismatch is reported with agent 1.
						if(clubId != trueClubId && clubId != 0 && trueClubId != 0){
                            postCluIdException(getActivity(), trueClubId, bean2.getClubId(), 1);
						}

					} else {
						ToastUtils.show(getActivity(), InfoClubParser.getInstance(getActivity()).getDesc());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}} );
	}
	

	/**
	 * Fills the check-in strip from a list only when the view exists and a club id is known; a
	 * null or empty list hides the strip.
	 */
	private void loadCheckInItems(List<CheckInMember> list) {
		if (checkInLayout != null) {
			if (mClubId != -1) {
				if (list != null && list.size() > 0) {
					checkInLayout.setVisibility(View.VISIBLE);
					// The count is capped for display, e.g. 1500 check-ins read as 999 followed by
					// the count label.
					if (totalCheckIn > 999) {
						checkInText.setText("999"+this.getString(R.string.check_in_count_txt));
					} else {
						checkInText.setText(totalCheckIn + this.getString(R.string.check_in_count_txt));
					}
					int color = R.color.app_main_bg;
					for (int i = 0; i < checkInImages.length; i++) {
						if (i < list.size()) {
							// Avatar URLs are built at 100 by 100 from each member's user id, with
							// the background colour as placeholder and error image.
							String url = AccountUtils.pieceAvatarUrl(String.valueOf(list.get(i).getUserId()), 100, 100);
							ImageLoader.load(url, checkInImages[i], color, color, null);
						} else {
							checkInImages[i].setImageResource(color);
						}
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
	 * 加载数据(带分页)
	 */
	private void loadDynaData() {
		// Requests one page of the feed; each successful response also carries the pinned items,
		// the check-in list and the total check-in count, which are applied in the same callback.
		if(mClubId != -1){

            GalteRoHttpUtils.getDynaList(getActivity(), mClubId, mPageNum, PAGE_COUNT, new GalteRoHttpCallBack(this) {

                // Filled in doInBackground and read in onResponse; it stays null when the body
                // fails to parse, which sends onResponse to its else branch.
                private JSONObject jsonObject;

                @Override
                public void onFailure(int statusCode, Exception error) {
                    super.onFailure(statusCode, error);
                    if(mBar != null){
                        mBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        // On failure the empty hint shows only when the first page failed and
                        // nothing is loaded yet.
                        displayNoDataView(mPageNum == 1 && (mDatas == null || mDatas.size() == 0));
                        
                        isLoading = false;
                        isRefreshOrLoadMore = false;
                        stopLoadMoreOrRefresh(false);
                    }
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    try {
                        jsonObject = new JSONObject(response.getResponse());
                    } catch (JSONException e) {
                        onReceiveFailure(e);
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResponse(Object bean, HttpManager.PCResponse response) {
                    // The mBar check also ensures the views exist before they are touched.
                    if(jsonObject != null && mBar != null){
                        mBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        Logs.d(TAG,"车友动态 onSuccess JSONObject");
                        if(mProgressBar != null){
                            mProgressBar.setVisibility(View.GONE);
                        }
                        isLoading = false;
                        isRefreshOrLoadMore = false;
                        stopLoadMoreOrRefresh(true);
                        if(tempList == null){
                            tempList = new ArrayList<ClubNews>();
                        }
                        tempList.clear();
                        // The clear above empties the old list object, and the parser's result
                        // then becomes tempList.
                        tempList = mParser.parseClubNewsList(jsonObject, mClubId, false);
                        if (jsonObject.has("totalCheckin")) {
                        	try {
								totalCheckIn = jsonObject.getInt("totalCheckin");
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                        refreshListViewUI();
                        // Shows the empty hint only for an empty first page; later empty pages
                        // keep the rows already shown.
                        displayNoDataView(mPageNum == 1 && (mDatas == null || mDatas.size() == 0));
                        Logs.d(TAG,"mDatas : " + (mDatas == null ? 0 : mDatas.size()));
                        // More pages exist while the server's total exceeds the rows held, e.g. a
                        // total of 45 with 40 loaded keeps load-more on, and 40 of 40 turns it
                        // off.
                        if(mParser.getTotalSize() > mDatas.size()){
                            Logs.d(TAG,"还没结束，还有数据~");
                            setPullAndLoadMoreFeature(true, true);
                            isLoadCompleted = false;
                        } else {
                            Logs.d(TAG,"加载全部完成，没有更多数据~");
                            setPullAndLoadMoreFeature(true, false);
                            isLoadCompleted = true;
                        }
                        
                        if(tempTopList == null){
                            tempTopList = new ArrayList<ClubNews>();
                        }
                        tempTopList.clear();
                        tempTopList = mParser.parseTopDynaList(jsonObject);
                        refreshTopDynaListUI();
                        
                        if(tempCheckInList == null) {
                        	tempCheckInList = new ArrayList<CheckInMember>();
                        }
                        tempCheckInList.clear();
                        tempCheckInList = checkinListParser.parseCheckInList(jsonObject);
                        refreshCheckInListUI();
                        
                        // The pending-application notice is refreshed two seconds after each feed
                        // response.
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                        
                        if(mPageNum == 1){
                            // Only the first page is written to the local cache, and loadLocalData
                            // reads it back on the next creation.
                            InfoDynaDBManager.getInstance(getActivity()).addClubDynaList(mClub.getClubId(), mDatas, 1);
                        }
                        
                        loadCheckInItems(tempCheckInList);
                    } else {
                    	loadCheckInItems(null);
                    }
                }});

            // Set after the request is handed off; the callbacks clear it when the response or
            // failure arrives.
            isLoading = true;
            if(!isRefreshOrLoadMore){
                if(mProgressBar != null){
                    mProgressBar.setVisibility(View.GONE);
                }
            }
		}
	}
	
	/**
	 * Last intermediate alpha applied by slideTopBanner, used to skip repeated writes of the same
	 * value.
	 */
	int lastAlph =0 ;
	/**
	 * Created without an explicit looper, so it posts to the looper of the thread that constructs
	 * the fragment; every message, whatever its code, just refreshes the pending-application
	 * notice.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setApplyTip();
			switch (msg.what) {
			case 0:
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * 加载置顶动态数据
	 */
	private void loadTopDynaData() {
		// Reloads only the pinned items after a pin or unpin in the feed, without touching the
		// feed pages.
		if(mClubId != -1){
            GalteRoHttpUtils.getTopDynaList(getActivity(), mClubId, new GalteRoHttpCallBack(this) {

                @Override
                public void onFailure(int statusCode, Exception error) {
                    super.onFailure(statusCode, error);
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    return null;
                }

                @Override
                public void onResponse(Object bean, HttpManager.PCResponse response) {
                    if(tempTopList == null){
                        tempTopList = new ArrayList<ClubNews>();
                    }
                    tempTopList.clear();
                    try {
                        tempTopList = mParser.parseTopDynaList(new JSONObject(response.getResponse()));
                        refreshTopDynaListUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }});
		}
	}
	
	/**
	 * Lays out the six signer avatars and fills up to six from the list; a null or empty list, or
	 * a detached fragment, hides the signers row instead.
	 */
	private void displayCheckinView(List<CheckInMember> checkinList, int totalSize) {
		if(checkinList == null || checkinList.isEmpty() || getActivity() == null){
			mClubHasSignedLayout.setVisibility(View.INVISIBLE);
			return;
		}
		Logs.d(TAG,"displayView: " + checkinList.size() + " / " + totalSize);
		LinearLayout.LayoutParams params = null;
		// Avatar width is the screen width less 140 dp, split six ways, e.g. 1080 px minus 420 px
		// at density 3 gives 660/6 = 110 px square.
		int picsWidth = Env.screenWidth - DisplayUtils.convertDIP2PX(getActivity(), 140);
		int width = picsWidth / 6;
		int heigh = width;
		params = new LinearLayout.LayoutParams(width, heigh);
		params.leftMargin = DisplayUtils.convertDIP2PX(getActivity(), 5);
		for(int i = 0; i < 6; i++) {
			imageViewsFavour[i].setLayoutParams(params);
			imageViewsFavour[i].setVisibility(View.INVISIBLE);
		}
		
		if (checkinList.size() > 0) {
			mClubSignedInfoLayout.setClickable(true);
			mClubHasSignedLayout.setVisibility(View.VISIBLE);
			mClubSignedNoneTV.setVisibility(View.INVISIBLE);
			// The total shown is the size passed in, followed by the people suffix.
			textviewFavourSum.setText(totalSize + "人");
			int last = checkinList.size() > 6 ? 6 : checkinList.size();
			for (int i = 0; i < last; i++) {
				CheckInMember bean = checkinList.get(i);
				imageViewsFavour[i].setVisibility(View.VISIBLE);
				imageViewsFavour[i].setImageResource(R.drawable.app_member_avatar_default_rectangle);
				ImageLoader.load(AccountUtils.pieceAvatarUrl(bean.getUserId() + ""),
						imageViewsFavour[i], R.drawable.app_member_avatar_default_rectangle, -1, null);
			}
		} else {
			mClubHasSignedLayout.setVisibility(View.INVISIBLE);
			mClubSignedNoneTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same role test as isMember, but read directly from AutoService; false when no club is
	 * loaded.
	 */
	private boolean hasJoinedClub(){
		boolean hasJoind = false;
		if(mClub != null){
			int adminType = AutoService.getAdminType(mClubId);
        	if(adminType == 0 || adminType == 1 || adminType == 2){
        		hasJoind = true;
        	}
		}
		return hasJoind;
	}
	
	/**
	 * Switches to another club id and reloads its info and the feed at the current page number.
	 */
	public void reloadData(long clubId){
		mClubId = clubId;
		loadClubInfo();
		loadDynaData();
	}
	
	/**
	 * Page 1 replaces the feed and later pages append tempList; nothing happens until both lists
	 * and the adapter exist.
	 */
	private synchronized void refreshListViewUI(){
		if(mDatas == null || mAdapter == null || tempList == null){
			return ;
		}
		
		if(mPageNum == 1){
			mDatas.clear();
		}
		
		mDatas.addAll(tempList);
		mAdapter.resetData(mDatas);
		mAdapter.notifyDataSetChanged();
		Logs.d(TAG,"刷新ListUI结束");
	}
	
	/**
	 * Copies the pinned items, stamps each with the current club id before the adapter sees them,
	 * and hides the pinned list when it is empty.
	 */
	private void refreshTopDynaListUI() {
		if(mTopDatas == null || mStickyAdapter == null || tempTopList == null){
			mStickyPostListView.setVisibility(View.INVISIBLE);
			return ;
		}
		
		mTopDatas.clear();
		
		mTopDatas.addAll(tempTopList);
		//给置顶对象赋值 clubid
		for(int i=0; i < mTopDatas.size(); i++) {
			mTopDatas.get(i).setClubId(mClubId);
		}
		mStickyAdapter.resetData(mTopDatas);
		if(!mTopDatas.isEmpty()) {
			mStickyPostListView.setVisibility(View.VISIBLE);
		} else {
			mStickyPostListView.setVisibility(View.INVISIBLE);
		}

		mStickyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies the parsed check-in list, remembers its size in hasCheckinCount and redraws the
	 * signers row, passing that size as the displayed total.
	 */
	private void refreshCheckInListUI() {
		if(checkInList == null || tempCheckInList == null){
			return ;
		}
		
		checkInList.clear();
		checkInList.addAll(tempCheckInList);
		hasCheckinCount = checkInList.size();
		displayCheckinView(checkInList, checkInList.size());
	}
	
	//置顶(取消)
	private void toDynaOnTheTop(final int action, final int position, final int fromType){
		// fromType 0 indexes the feed and 1 the pinned list; an out-of-range position leaves
		// dynaId at 0 and still sends the request.
		long dynaId = 0;
		if(fromType == 0){
			if(mDatas != null && position < mDatas.size()){
				dynaId = mDatas.get(position).getDynaId();
			}
		}else if(fromType == 1){
			if(mTopDatas != null && position < mTopDatas.size()){
				dynaId = mTopDatas.get(position).getDynaId();
			}
		}

		// Sends the pin, unpin or delete action; on success, a pinned-list origin refreshes the
		// whole list, while a feed origin reloads the pinned items for actions 0 and 1 and removes
		// the row locally for action 2.
		GalteRoHttpUtils.toDynaOnTheTop(getActivity(), dynaId, action, new GalteRoHttpCallBack(this) {
			@Override
			public void onFailure(int statusCode, Exception error) {
				super.onFailure(statusCode, error);
				ToastUtils.showInCenter(getActivity(), getActivity().getResources().getString(R.string.excute_failure));
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object bean, HttpManager.PCResponse response) {
				try {
					ResultMessage msg = InfoClubParser.getInstance(getActivity()).parseCodeMessage(new JSONObject(response.getResponse()));
					if(msg.getCode() == 0){
						Logs.d(TAG,"操作成功");
						ToastUtils.showInCenter(getActivity(), getActivity().getResources().getString(R.string.excute_success));
						if(fromType == 1){
							mListView.refresh();
						} else {
							switch (action) {
							case 0:
								loadTopDynaData();
								break;
								
							case 1:
								loadTopDynaData();
								break;
							
							case 2:
								refrenDynaForDelete(position);
								break;
								
							default:
								break;
							}
						}
					}else{
						ToastUtils.showInCenter(getActivity(), msg.getDesc());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
			}

		} );
	}
	
	/**
	 * Shows a confirmation whose text follows the action (0 pin, 1 unpin, 2 delete); only the
	 * confirm button sends the request, with the same position and origin.
	 */
	public void showConfirmDialog(final int position, final int action, final int fromType) {

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_member_center_pass_apply_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
		Window win = dialog.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		
		String str = "";
		switch (action) {
		case 0:
			str = "确定置顶该条动态吗？";
			break;
			
		case 1:
			str = "取消置顶该条动态吗？";
			break;
		
		case 2:
			str = "确定删除该条动态吗？";
			break;
	
		default:
			break;
		}
		messageTV.setText(str);

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				toDynaOnTheTop(action, position, fromType);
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
	 * 根据角标 刷新动态列表
	 * @param deletePosition 
	 */
	private void refrenDynaForDelete(int deletePosition){
		// Removes the row only when the index is still in range, then rebinds the adapter.
		if(mDatas != null && deletePosition < mDatas.size()){
			mDatas.remove(deletePosition);
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ends both the refresh and load-more indicators; the flag is passed to stopRefresh, and any
	 * exception is logged.
	 */
	private void stopLoadMoreOrRefresh(boolean result){
		try {
			mListView.stopRefresh(result);
			mListView.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore){
	    if(mListView != null){
    		mListView.setPullRefreshEnable(canRefresh);
    		mListView.setPullLoadEnable(canLoadMore);
	    }
	}

	/**
	 * 申请加入车友会
	 */
	private void JoinClub(){
		// Opens the join screen only for a signed-in user, adding the club id only when one is
		// known.
		Logs.d(TAG,"JoinClub");
		if(AccountUtils.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), JoinClubActivity.class);
			if(mClubId != -1){
				intent.putExtra("clubId", mClubId);
			} 
			customStartActivity(intent);
		}
	}
	
	private void share() {
		gotoShareActivity();
	}
	
	/**
	 * 签到
	 */
	private void signUp() {
		// A second tap while a request is outstanding only shows a toast; otherwise the request is
		// sent and the flag set until a callback clears it.
		if(isSigning) {
			ToastUtils.show(getActivity(), getResources().getString(R.string.is_signing_txt));
		} else {
			GalteRoHttpUtils.signUp(getActivity(), mClubId, new GalteRoHttpCallBack(this) {

			    @Override
			    public void onFailure(int statusCode, Exception error) {
			    	super.onFailure(statusCode, error);
			    	isSigning = false;
			    	ToastUtils.show(getActivity(), getResources().getString(R.string.checkin_fail_txt));
			    }

			    @Override
			    public Object doInBackground(HttpManager.PCResponse response) {
			    	return null;
			    }

			    @Override
			    public void onResponse(Object bean, HttpManager.PCResponse response) {
			    	isSigning = false;
			        try {
			            CheckInResult result = InfoClubParser.getInstance(getActivity()).parseCheckInResult(new JSONObject(response.getResponse()));
			            handleSignResponse(result);
			        } catch (JSONException e) {
			            e.printStackTrace();
			        }
			    }} );
			isSigning = true;
		}

	}
	
	/**
	 * Code 0 records the sign-in time, disables the button, shows the points earned and refreshes
	 * the feed; code 3 records the time and disables the button; code 1 re-enables it; every other
	 * code only shows the server message.
	 */
	protected void handleSignResponse(CheckInResult result) {
        if(result != null){
			Logs.d(TAG,"签到请求回调 ： " + result.getCode());
            if(result.getCode() == 0) {//签到成功
                result.getContinuousCheckNum();
                //有车油点，获得车油点
                int petorl = result.getPlusOilPoitPerCheck();
				// The string's "yyy" placeholder is replaced by the points earned, e.g. 5 points
				// put "5" in its place.
				String str = getActivity().getResources().getString(R.string.toast_signup_petrol);
				str = str.replace("yyy", petorl + "");
                if(petorl == 0) {
                    ToastUtils.showSignIn(getActivity(), str);
                } else {
                    ToastUtils.showSignIn(getActivity(), str);
                }
                // Adds the earned points to the club total already on screen.
                setPetorl(petorl);
                String userId = "";
    			if(AccountUtils.isLogin(getActivity())){
    				userId = AccountUtils.getLoginAccount(GalteRoApp.getContext()).getUserId();
    			}

    			// Stores the sign-in time under the same per club and user key that setSignStatus
    			// reads, keeping the button disabled until the formatted time changes.
    			PreferencesUtils.setPreferences(getActivity(), "app_sharePreference", "last_signUp_time_" + mClubId + MD5.digest2Str(userId), System.currentTimeMillis());
    			setSighUpBtnEnable(false);
                mListView.refresh();
                // The first signer of a refresh gets the slide animation between the nobody-signed
                // text and the signers row.
                if (hasCheckinCount == 0) {
                	refreshSignFirst(true);
                }
                loadDynaData();
  
            } else if(result.getCode() == 3){//已经签到过
                String userId = "";
    			if(AccountUtils.isLogin(getActivity())){
    				userId = AccountUtils.getLoginAccount(GalteRoApp.getContext()).getUserId();
    			}

    			// Code 3 stores the same timestamp as a successful sign-in, so the button stays
    			// disabled after a restart as well.
    			PreferencesUtils.setPreferences(GalteRoApp.getContext(), "app_sharePreference", "last_signUp_time_" + mClubId + MD5.digest2Str(userId), System.currentTimeMillis());
    			setSighUpBtnEnable(false);
    			ToastUtils.show(getActivity(), result.getMessage());
            } else if(result.getCode() == 1){
                // Code 1 leaves sign-in possible and shows the server's message.
                setSighUpBtnEnable(true);
                ToastUtils.show(getActivity(), result.getMessage());
            }
            else {
                ToastUtils.show(getActivity(), result.getMessage());
            }
        }        
	}
	
	/**
	 * Puts the button into the signed state and slides the signers row down from one parent height
	 * above while the nobody-signed text slides one parent height down out of view.
	 */
	private void refreshSignFirst(boolean isFirst) {
		
		if(isFirst) {
			mClubSignInTV.setText(R.string.checkedin_txt);
			mClubSignInLayout.setBackgroundResource(R.drawable.app_club_signed_selector);
			mClubSignInLayout.setEnabled(false);
			mClubSignedInfoLayout.setClickable(true);
			mClubHasSignedLayout.setVisibility(View.VISIBLE);
			//设值动画
			TranslateAnimation FadeDownInTranslateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			FadeDownInTranslateAnimation.setDuration(1000); 
			FadeDownInTranslateAnimation.setFillAfter(true); 
			TranslateAnimation FadeDownOutTranslateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
			FadeDownOutTranslateAnimation.setDuration(1000); 
			// Fill-after keeps both views at their end positions once the one-second animations
			// finish.
			FadeDownOutTranslateAnimation.setFillAfter(true); 
			mClubHasSignedLayout.startAnimation(FadeDownInTranslateAnimation);
			mClubSignedNoneTV.startAnimation(FadeDownOutTranslateAnimation);
			
			
		}
		
	}

	/**
	 * Writes the club's total oil points plus the given amount into the "xxx" placeholder, e.g. a
	 * total of 120 plus 5 reads 125; skipped when the club, view or activity is missing.
	 */
	private void setPetorl(int petorl) {
		if(mClub != null && mClubOilPoitTV != null && getActivity() != null){
			String point = getActivity().getResources().getString(R.string.newshome_oil_point_tag);
			point = point.replace("xxx", "" + (mClub.getTotalOilPoint() + petorl));
			mClubOilPoitTV.setText(point);
		}
	}

	private boolean hasLogin() {
		return AccountUtils.isLogin(getActivity());
	}
	
	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id; several cases need a loaded club to pass it on and
		// otherwise start the screen without it.
		switch (v.getId()) {
		case R.id.title_left_iv:
			// The menu button only posts an event for whoever hosts the menu.
			BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
			break;
		    	
		case R.id.title_right_iv:
			showCreateDynaDialog();
			break;

		case R.id.top_banner_right_iv:
			// Photo posting is offered only to club members.
			if(hasJoinedClub()){
				showChoosePicsDialog();
			}
			break;

		case R.id.club_infonews_logoiv:
		    Intent intent = new Intent(getActivity(), ClubDetailInfoActivity.class);
		    if(mClub != null){
		        intent.putExtra("club_bean", mClub);
		    }
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    customStartActivity(intent);
			
			break;
		
		case R.id.club_cover_image:
		    // Only admin type 2 may change the cover.
		    if(getAdminType() == 2 && mClub != null){
		        Intent intentCover = new Intent(getActivity(), ClubCoverListActivity.class);
		        intentCover.putExtra("club_bean", mClub);
		        IntentUtils.startActivity(getActivity(),intentCover);
		    }
			break;
		

		case R.id.club_infonews_levelup_tv:
			Intent intent1 = new Intent(getActivity(), ClubLevelUpActivity.class);
			if(mClub != null){
				intent1.putExtra("club_bean", mClub);
			}
			customStartActivity(intent1);
			break;
    	
		case R.id.club_infonews_member_layout:
			Intent intent2 = new Intent(getActivity(), ClubMembersAndJudgeActivity.class);
			if(mClub != null){
				intent2.putExtra("club_bean", mClub);
			}
			customStartActivity(intent2);
			break;
			
		case R.id.club_infonews_brand_rank_layout:
			customStartActivity(new Intent(getActivity(), RankingActivity.class));
			break;
			
		case R.id.checkin_layout:
			//排行榜
			Intent checkInRankingIntent = new Intent(getActivity(), ClubCheckInRankingActivity.class);
			if(mClubId != -1){
				checkInRankingIntent.putExtra("clubId", mClubId);
			} 
			Mofang.onEvent(getActivity(), "page_entry","我的车友会详情页_签到排行榜");
			customStartActivity(checkInRankingIntent);
			break;
		case R.id.rlayout_chat_group:
			Logs.d(TAG,"click chat group.");
			// The update info is read here without affecting what follows; the chat always opens
			// through toGroupConversation.
			ForceUpdateInfo info = null;
			if(getActivity() != null) {
				info = Utility.getForceUpdateBean(getActivity());
			} 
			if(getActivity() != null && info != null){
				info.getVerCode();
			}
			toGroupConversation();
			Mofang.onEvent(getActivity(), "im_club", "车友会群聊点击量");
			break;
		
		case R.id.tab_album_txt_layout:
			Intent intent3 = new Intent(getActivity(), ClubAlbumListActivity.class);
			// Album, activity and post tabs attach the club only when the id is non-zero.
			if(mClubId != 0l){
				intent3.putExtra("club_bean", mClub);
			}
			customStartActivity(intent3);
			break;
		case R.id.tab_active_txt_layout:
			Intent intent4 = new Intent(getActivity(), ActiveListviewActivity.class);
			if(mClubId != 0l){
				intent4.putExtra("club_bean", mClub);
			}
			customStartActivity(intent4);
			break;
		case R.id.rlayout_new_apply:
			Intent intent5 = new Intent(getActivity(), ClubMembersAndJudgeActivity.class);
			if(mClub != null){
				intent5.putExtra("club_bean", mClub);
			}
			customStartActivity(intent5);
			break;
		case R.id.club_signed_info_layout:
			// Resets the praise counter before opening the ranking; signed-out users go through
			// the login screen with the ranking as target.
			if (AccountUtils.isLogin(getActivity())) {
				MessageHomeService.praiseNum = 0;
				IntentUtils.startActivity(getActivity(), SignRankingActivity.class, null);
			} else {
				IntentUtils.startLogingActivity(getActivity(), SignRankingActivity.class, null);
			}
			break;

		case R.id.tab_post_txt_layout:
			Intent intent6 = new Intent(getActivity(), ClubBBSActivity.class);
			if(mClubId != 0l){
				intent6.putExtra("club_bean", mClub);
			}
			customStartActivity(intent6);
			break;
		case R.id.club_sign_rlayout:
			signUp();
			break;
			
		case R.id.club_cancel_apply_rlayout:
			showCancelApplyDialog();
			break;
			
		case R.id.club_join_rlayout:
			if(hasLogin() ) {
                Logs.d(TAG,"mPermissionPB.setVisibility(View.VISIBLE)");
                // The spinner covers the permission check, and both callbacks hide it.
                mPermissionPB.setVisibility(View.VISIBLE);
                AccountUtils.checkPermission(getActivity(), mClubId, new PermissionCheckListener() {
                    
                    @Override
                    public void onChecked(PermissionResult bean) {
                        Logs.d(TAG,"checkPermission reuslt = " + bean);
                        mPermissionPB.setVisibility(View.GONE);
                        if (bean != null) {
                            // Admin type -1 from the check leads to the join screen; any other
                            // result shows the returned description.
                            if(bean.getAdminType() == -1){
                               JoinClub();
                            } else {
                                ToastUtils.show(getActivity(), bean.getDesc());
                            }
                        }
                    }
                    
                    @Override
                    public void onError() {
                        mPermissionPB.setVisibility(View.GONE);
                    }
                });
			}else{
				Intent intent7 = new Intent(getActivity(), LoginActivity.class);
				customStartActivity(intent7);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Offers an update check in a non-cancelable-by-outside-touch dialog; confirming dismisses it
	 * and runs the check, whose only action is on a detected new version.
	 */
	protected void showForceUpdateDialog(ForceUpdateInfo bean) {
	    if(bean != null){
	        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_force_update_layout, null);
	        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
	        dialog.setCanceledOnTouchOutside(false);
	        
	        TextView textviewTitle = (TextView)view.findViewById(R.id.textview_title);
	        Button buttonComfirm = (Button)view.findViewById(R.id.button_comfirm);
	        Button buttonCancle = (Button)view.findViewById(R.id.button_cancle);
	        
	        textviewTitle.setText(bean.getDesc());
	        buttonComfirm.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
					MFUpdateService.check(getActivity() , new MFUpdateListener() {

						@Override
						public void onWifiOff(Activity arg0) {
							Logs.d(TAG,"onWifiOff");
						}

						@Override
						public void onPerformUpdate(Activity arg0, int arg1, String arg2, String arg3, String arg4) {
							Logs.d(TAG,"onPerformUpdate");

						}

						@Override
						public void onFailed(Activity arg0) {
							Logs.d(TAG,"onFailed");

						}

						@Override
						public void onDetectedNothing(Activity arg0) {
							Logs.d(TAG,"onDetectedNothing");

						}

						@Override
						public void onDetectedNewVersion(Activity arg0, int arg1, String arg2, String arg3, String arg4) {
							Logs.d(TAG,"onDetectedNewVersion");
							// Prepares a looper on the callback's thread so autoUpdate has a
							// message queue there; Looper.loop does not return until that looper
							// quits.
							Looper.prepare();
							MFUpdateService.setUpdateDialogMode(MFUpdateService.IGNORE_UPDATEDIALOG);
							MFUpdateService.autoUpdate(getActivity(), R.string.app_name, R.drawable.app_icon);
							Looper.loop();
						}

						@Override
						public void onFinish() {
							Logs.d(TAG,"onFinish");

						}
					}, false);
	            }
	        });
	        buttonCancle.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	        dialog.show();
	    }
	}
	
	/**
	 * Lets the user take a photo or pick from the album; both paths open the post screen for this
	 * club with the matching source.
	 */
	public  void showChoosePicsDialog() {

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
		dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);
		
		Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
		Button buttonAlbum = (Button) view.findViewById(R.id.button_album);

		buttonTakePics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.CAMERA_TYPE, mClubId, 1);
			}
		});
		buttonAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.ALBUM_TYPE, mClubId, 1);
			}
		});
		dialog.show();
	}

	/**
	 * Asks to confirm cancelling the pending application; confirming sends the request and
	 * dismisses the dialog.
	 */
	private void showCancelApplyDialog(){
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_cancel_apply_club_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);

		TextView contentTV = (TextView) view.findViewById(R.id.content);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		
		String name = mClub.getClubName();
		// The club name replaces the "xxx" placeholder in the template.
		String content = getResources().getString(R.string.cancel_applyclub_txt).replace("xxx", name);
		SpannableStringBuilder style = new SpannableStringBuilder(content);  
		
		
		// Spans are fixed at offset 8: characters 0..8 dark, the name blue and the rest dark, so a
		// name of length 5 is coloured over 8..13; the layout matches the name only when the
		// template puts it at index 8.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 8, 8 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 8 + name.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		
		
		contentTV.setText(style);
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
	
	private void cancelApplyClub() {
		// Sends the cancel request for this club; on success the joined clubs and user permission
		// are reloaded through AutoService, a drop event is posted and the club info is refetched.
		GalteRoHttpUtils.quitClub(getActivity(), mClubId, -2, new GalteRoHttpCallBack(this) {

			@Override
			public void onFailure(int statusCode, Exception error) {
				super.onFailure(statusCode, error);
				ToastUtils.show(getActivity(), "取消申请失败，请稍候重试");
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object bean, HttpManager.PCResponse response) {
				try {
					ResultMessage msg = InfoClubParser.getInstance(getActivity()).parseCodeMessage(new JSONObject(response.getResponse()));
					if(msg.getCode() == 0){
						ToastUtils.show(getActivity(), msg.getDesc());
						Intent intent = new Intent(getActivity(), AutoService.class);
	                    intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
	                    getActivity().startService(intent);
	                    
	                    Intent intent2 = new Intent(getActivity(), AutoService.class);
	                    intent2.setAction("cn.com.autobbs.android.browser.getuserpermission");
                        getActivity().startService(intent2);
	                    BusProvider.getEventBusInstance().post(new DropClubEvent());
	                    loadClubInfo();
					}else{
						ToastUtils.show(getActivity(), msg.getDesc());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				
			}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Subtracts the header count to get the feed index, e.g. position 7 with 5 headers is
			// row 2.
			int index = position - mListView.getHeaderViewsCount();
			Logs.i(TAG,"index : " + index);
			if(mDatas != null && index < mDatas.size()){

				ClubNews bean = mDatas.get(index);
				
				Intent intent = new Intent();
				// Types 1 and 4 open the post screen with the topic id, types 2, 3, 5, 7, 8 and 9
				// open the item detail, type 6 opens the activity detail by its target id, and any
				// other type runs the update check.
				switch (bean.getDynaType()) {

				//帖子
				case 1:
				case 4:
					Bundle bundle = new Bundle();
					intent.setClass(getActivity(), PostsActivity.class);
	            	bundle.putString("id", "" + bean.getTopicId());
	            	bundle.putString("bbsName", bean.getForumName());
	            	bundle.putLong("dynaId", bean.getDynaId());
	            	bundle.putInt("type", bean.getDynaType());
	            	intent.putExtras(bundle);
	            	IntentUtils.startActivity(getActivity(),intent);
	            	Logs.d("addVisitorPV", "动态列表条目跳转-帖子");
	            	// Post clicks also count a page view for the default joined club.
	            	Utility.addVisitorPV(getActivity(), AutoService.getDefaultJoindClubId());
					break;
				case 2:
				case 3:
				case 5:
				case 7:
				case 8:
				case 9:
					Logs.d(TAG,"去正常动态");
					JumpUtil.jump2DynaDetailActivity(getActivity(), bean);
					break;
				//活动动态
				case 6:
					Intent intent1 = new Intent(getActivity(), ActiveDetailActivity.class);
					ClubActive active = new ClubActive();
					active.setActiveId(bean.getDynaTargetId());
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
	 * Checks for a newer build and posts each outcome to the main thread with runOnUiThread, since
	 * toasts and the update flow touch the UI.
	 */
	private void checkForNewVersion() {
	    MFUpdateService.check(getActivity() , new MFUpdateListener() {
	        
	        @Override
	        public void onWifiOff(Activity arg0) {
	        }
	        
	        @Override
	        public void onPerformUpdate(Activity arg0, int arg1, String arg2,
	                String arg3, String arg4) {
	            
	        }
	        
	        @Override
	        public void onFailed(Activity arg0) {
	            arg0.runOnUiThread(new Runnable() {
	                public void run() {
	                    ToastUtils.show(getActivity(), "检查失败");
	                }
	            });
	        }
	        
	        @Override
	        public void onDetectedNothing(Activity arg0) {
	            arg0.runOnUiThread(new Runnable() {
	                public void run() {
	                    ToastUtils.show(getActivity(), "当前已为最新版本");
	                }
	            });
	        }
	        
	        @Override
	        public void onDetectedNewVersion(Activity arg0, int arg1, String arg2,
	                String arg3, String arg4) {
	            arg0.runOnUiThread(new Runnable() {
	                public void run() {
	                    MFUpdateService.autoUpdate(getActivity(), R.string.app_name, R.drawable.app_icon, false);
	                }
	            });
	        }
	        
	        @Override
	        public void onFinish() {
	            
	        }
	    } , false, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy stops event delivery to a destroyed fragment.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
	//=====================================================//
	//************************ 以下是监听事件  ************************//
	//===================================================//
	
	public void onEvent(final DynaRefreshEvent event) {
		Logs.d(TAG,"------DynaRefreshEvent-----");
		// Updates the like state and count of the first row with the event's id, then redraws the
		// list.
		for(int i = 0; i < mDatas.size(); i++){
			ClubNews bean = mDatas.get(i);
			if(bean.getDynaId() == event.getDynaId()){
				bean.setHasSupport(event.isHasSupport());
				bean.setSupportNum(event.getSupportNum());
				break;
			}
		}
		
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Showing sets the hint text and image; hiding requires the header view to exist.
	 */
	private void displayNoDataView(boolean isvisible){
		if(isvisible){
			noDataLayout.setVisibility(View.VISIBLE);
			noDataTextView.setText(R.string.no_posts_and_dynamic_hint);
			noDataImageView.setBackgroundResource(R.drawable.ic_nodata);
		}else{
			if(dynamicNoDataView != null){
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 监听到发帖成功消息
	 * @param event
	 */
	public void onEvent(final PostSuccessEvent event){
		Logs.d(TAG,"发动态成功事件");
		// A new post reloads the club info and the first feed page.
		if(isAdded()){
			if(event != null){
				loadClubInfo();
				mPageNum = 1;
				loadDynaData();
			}
		}
	}
	
	public void onEvent(final ModifyUserInfoSuccessedEvent event){
		Logs.d(TAG,"用户修改了个人资料事件");
		if(isAdded()){
			if(event != null){
				Logs.d(TAG,"ModifyUserInfoSuccessedEvent    isAdded");
				// Reloads the first feed page so rows show the updated profile details.
				mPageNum= 1;
				loadDynaData();
			}
		}
	}
	
	/**
	 * 监听到回复动态、或者回复帖子成功事件
	 * @param event
	 */
	public void onEvent(final DynamicOrPostReplySuccessEvent event) {
		Logs.d(TAG, "回复动态或者帖子成功事件");
		if (isAdded()) {
			// Type 1 matches rows by item id and type 2 by topic id; the first match gets one more
			// reply and the loop stops.
			if(event.getType() == 1) {
				long dynaId = event.getDynaId();
				if(dynaId > 0 && mDatas != null){
					for(int i = 0; i < mDatas.size(); i++) {
						if(dynaId == mDatas.get(i).getDynaId()) {
							ClubNews clubNews = mDatas.get(i);
							clubNews.setReplyCount(clubNews.getReplyCount() + 1);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			} else if (event.getType() == 2) {
				long dynaId = event.getDynaId();
				if(dynaId > 0 && mDatas != null){
					for(int i = 0; i < mDatas.size(); i++) {
						if(dynaId == mDatas.get(i).getTopicId()) {
							ClubNews clubNews = mDatas.get(i);
							clubNews.setReplyCount(clubNews.getReplyCount() + 1);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 监听到车友会刷新事件
	 * @param event
	 */
	public void onEvent(final ClubInfoNewsRefreshEvent event){
		Logs.d(TAG,"车友会刷新事件");
    	if(isAdded()){
    		Logs.d(TAG,"onEvent ClubInfoNewsRefreshEvent");
    		if(event != null){
    			// Takes the club from the event and redraws the headers and the current feed.
    			mClub = event.getClub();
        		setClubInfoUI();
        		refreshListViewUI();
    		}
    	}
	}
	
	/**
	 * 监听到车友会动态列表刷新事件（带删除条目）
	 * @param event
	 */
    public void onEvent(final ClubDynaListRefreshEvent event){
        Logs.d(TAG,"车友会刷新事件（带删除条目）");
        if(event != null){
            // Action 1 removes the first row with the event's id and rebinds the adapter; any
            // other action refreshes the whole list.
            if(event.getAction() == 1){
                for(int i = 0; i < mDatas.size(); i++){
                    ClubNews bean = mDatas.get(i);
                    if(bean.getDynaId() == event.getDynaId()){
                        mDatas.remove(i);
                        if(i >= 1){
                            i -= 1;
                            break;
                        }else{
                            break;
                        }
                    }
                }
                
                mAdapter.resetData(mDatas);
                mAdapter.notifyDataSetChanged();
            }else{
                mListView.refresh();
            }
        }
    }
    
    /**
     * 监听到车友会资料修改事件  -- 车友会管理员
     * @param event
     */
    public void onEvent(final ClubInfoModifyEvent event){
        Logs.d(TAG,"车友会资料修改事件");
        if(isAdded()){
            if(event != null){
                // Club profile edits are forwarded as a club-added event.
                BusProvider.getEventBusInstance().post(new ClubAddedEvent());
            }
        }
    }
    
    /**
     * 监听到用户权限变更事件
     * @param event
     */
    public void onEvent(final UserPermissionEvent event){
        Logs.d(TAG,"收到用户权限变更事件");
        if(isAdded()){
        	// Switches to the default joined club from AutoService and refreshes the list; the id
        	// and URL change only when that club exists.
        	mClub = AutoService.getDefaultJoindClub();
			if(mClub != null){
				mClubId = mClub.getClubId();
				mClubUrl = mClub.getClubUrl();
			}
			if (mListView != null) {
				mListView.refresh();
			}
        }
    }
    
    /**
     * 监听到融云 新消息通知事件
     * @param event
     */
    public void onEvent(final ClubTabDotEvent event){
        Logs.d(TAG,"收到融云新消息(tab更新红点通知)");
        // Redraws the unread-chat badge from the message counters.
        setChatGroupNum();
    }
    
    /**
     * 监听到 置顶、取消置顶、删除事件事件
     * @param event
     */
    public void onEvent(final SetOrDelDynaEvent event){
    	Logs.d(TAG,"收到置顶、取消置顶、或者删除事件 SetOrDelDynaEvent");
    	if(event != null){
    		// Routes pin, unpin and delete requests to the same confirmation dialog as the adapter
    		// callbacks.
    		showConfirmDialog(event.getPosition(), event.getAction(), event.getFromType());
    	}
    }
    
    /**
     * 监听到车友会列表刷新操作（展示新的动态）事件
     * @param event
     */
	public void onEvent(ClubNewDynaEvent event) {
		Logs.d(TAG,"ClubNewDynaEvent");
		if(event != null){
			// Forwards a tab-dot event and reloads the first feed page.
			BusProvider.getEventBusInstance().post(new ClubTabDotEvent());
			mPageNum = 1;
			loadDynaData();
		}
	}
	
	/**
	 * 分享成功事件，动态分享数+1
	 */
	public void onEvent(ShareSuccessEvent event) {
        // Ids are compared as strings, so the first row whose id text equals the event's id gets
        // one more share.
        String dynaId = event.getDynaId();
        for (int i = 0; i < mDatas.size(); i++) {
            if(dynaId.equals(mDatas.get(i).getDynaId() + "")) {
                ClubNews clubNews = mDatas.get(i);
                clubNews.setShareCount(clubNews.getShareCount() + 1);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
	}
	

	/**
	 * 监听到从后台回到前台事件
	 * @param evnet
	 */
	public void onEvent(final RestartFromBackEvent evnet) {
		// Counts a page view for the default joined club when the app returns to the foreground.
		if(isAdded()) {
			Logs.d("addVisitorPV","后台到前台 车友会主页");
			Utility.addVisitorPV(getActivity(), AutoService.getDefaultJoindClubId());
		}
	}
	

    @Override
    public void onPause() {
    	super.onPause();
    	// Pairs the analytics pause here with the resume call in onResume.
    	Mofang.onPause(getActivity());
    } 
    
    @Override
    public void onResume() {
    	super.onResume();
    	Mofang.onResume(getActivity(), "我的车友会详情页");
   		// The club info is refetched on every resume, so changes made on other screens show here.
   		loadClubInfo();
    } 

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Every scroll re-evaluates the title overlay's alpha.
		slideTopBanner();
		
	}
	
	/**
	 * At list position 1 the alpha follows how far that child has scrolled past four fifths of its
	 * height; position 0 gives 0 and anything beyond 1 gives 100.
	 */
	public void slideTopBanner() {
			View c = mListView.getChildAt(0);
			if(c != null) {
				int firstVisiblePosition = mListView.getFirstVisiblePosition();
				if(firstVisiblePosition == 1) {
					int top = c.getTop();
					// With a 500 px child the fade range is 4*100 = 400 px, and a top of -200 px
					// gives (200/400)*100 = 50.
					int unitHeght = c.getHeight() / 5;
					int height = unitHeght * 4;
					int distance = Math.abs(top);
					if(distance > 0 && distance <= height) {//0-80
						int alphValue = (int)(((float)distance / height) * 100);
						// An unchanged value is not written again.
						if(alphValue == lastAlph) {
							
						} else {
							setTopBannerAlph(alphValue);
							lastAlph = alphValue;
						}
						
					} else if(distance > height) {//大于80
						setTopBannerAlph(100);
					
					}
				} else {
					if(firstVisiblePosition == 0){//完全没显示出俱乐部信息
						setTopBannerAlph(0);
					
					} else if(firstVisiblePosition > 1) {//全部显示出俱乐部信息
						setTopBannerAlph(100);
					}
				
				} 
	        }			
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTopBannerAlph(float value) {
		if(mTopClubTitleColorTV != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(value == 0){
				if(!"0".equals(mTopClubTitleColorTV.getContentDescription())){
					mTopClubTitleColorTV.setAlpha(0);
					mTopClubTitleColorTV.setContentDescription("0");
				}
				
			}else if(value == 100){
				if(!"100".equals(mTopClubTitleColorTV.getContentDescription())){
					mTopClubTitleColorTV.setAlpha(100);
					mTopClubTitleColorTV.setContentDescription("100");
				}
			}else{
				mTopClubTitleColorTV.setAlpha(value / 100);
				mTopClubTitleColorTV.setContentDescription("" + value);
			}
		}
	}
	
	/**
	 * Offers four post types for this club; the two forum options both pass the forum id from
	 * AutoService but differ in their last two arguments.
	 */
	private void showCreateDynaDialog(){
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_send_dyna_type_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
		TextView shuoshuoTV = (TextView) view.findViewById(R.id.shuoshuo);
		TextView tiwenTV = (TextView) view.findViewById(R.id.tiwen);
		TextView toupiaoTV = (TextView) view.findViewById(R.id.toupiao);
		TextView tieziTV = (TextView) view.findViewById(R.id.tiezi);
		Window win = dialog.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		shuoshuoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    			JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.NONE, mClubId, 1);
                dialog.dismiss();
            }
        });
		
		tiwenTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Logs.d(TAG,"forumId: " + mClub.getForumId());
            	BbsUITools.startSendPostActivity(getActivity(), 0, 1, "" + AutoService.getForumId(mClubId), "", 4);
            	dialog.dismiss();
            }
        });
		
		toupiaoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtil.jump2VoteDynaCreateActivity(getActivity());
                dialog.dismiss();
            }
        });
		
		tieziTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Logs.d(TAG,"forumId: " + mClub.getForumId());
            	BbsUITools.startSendPostActivity(getActivity(), 0, 0, "" + AutoService.getForumId(mClubId), "", 3);
            	dialog.dismiss();
            }
        });
		dialog.show();
	}

	/**
	 * Shares the club with its name as title and content and its logo as image, only when both the
	 * name and the generated link are non-null.
	 */
	private void gotoShareActivity() {
		String clubUrl = createClubUrl();
		Logs.d(TAG, clubUrl);
		if (mClub.getClubName() != null && clubUrl != null) {
			MFSnsShareContent content = new MFSnsShareContent();
			content.setTitle(mClub.getClubName());
			content.setUrl(clubUrl);
			content.setWapUrl(clubUrl);
			content.setContent(mClub.getClubName());
			content.setHideContent(" #示例车友会客户端 #" + clubUrl);
			content.setImage(mClub.getLogoUrl());
	        ShareUtil.shareCallback(getActivity(), content);
		}

	}
	
	/**
	 * Builds the public club link from the club's domain and id.
	 */
	public String createClubUrl() {
		String clubDomain = mClub.getClubUrl();
		String clubId = "" + mClub.getClubId();
		return "http://club.galtero.example/" + clubDomain + "?action=pcautoclub://club-detail/" + clubId;
	}
	
	/**
	 * Stores the national, brand and province ranks from the response in club preferences; optInt
	 * reads a missing field as 0.
	 */
	GalteRoHttpCallBack rankinghandler = new GalteRoHttpCallBack(this) {

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
		}

		// Parsed body kept between doInBackground and onResponse; it stays null when the body is
		// not valid JSON, and then nothing is stored.
		JSONObject response;
		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}
		
		@Override
		public void onResponse(Object bean, HttpManager.PCResponse response) {
			if(this.response != null){
				int rankNew = this.response.optInt("rank");
				int brandRankNew = this.response.optInt("brandRank");
				int provinceRankNew = this.response.optInt("provinceRank");
				PreferencesUtils.setPreferences(getActivity(), "club","brandRankNew" , brandRankNew);
				PreferencesUtils.setPreferences(getActivity(), "club","provinceRankNew" , provinceRankNew);
				PreferencesUtils.setPreferences(getActivity(), "club","rankNew" , rankNew);
			}
		}
	};

	/**
	 * Same type routing as onItemClick, but for pinned rows with no header offset; posts use the
	 * target id and detail screens are opened by item id.
	 */
	private AdapterView.OnItemClickListener onStickyPostClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {

				if(mTopDatas != null && position < mTopDatas.size()){
					ClubNews bean = mTopDatas.get(position);
					
					Intent intent = new Intent();
					switch (bean.getDynaType()) {

					//帖子
					case 1:
					case 4:
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), PostsActivity.class);
		            	bundle.putString("id", "" + bean.getDynaTargetId());
		            	bundle.putString("bbsName", bean.getForumName());
		            	bundle.putLong("dynaId", bean.getDynaId());
		            	bundle.putInt("type", bean.getDynaType());
		            	intent.putExtras(bundle);
		            	IntentUtils.startActivity(getActivity(),intent);
						break;
				
					case 2:
					case 3:
					case 5:
					case 7:
					case 8:
					case 9:
						JumpUtil.jump2DynaDetailActivity(getActivity(), bean.getDynaId());
						break;
						
					//活动动态
					case 6:
						Intent intent1 = new Intent(getActivity(), ActiveDetailActivity.class);
						ClubActive active = new ClubActive();
						active.setActiveId(bean.getDynaTargetId());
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
	};
	
	/**
	 * Signed-in users open the group chat with the account's club id and name; an empty group id
	 * shows a toast and asks AutoService to fetch the chat token again.
	 */
	private void toGroupConversation() {
		if (AccountUtils.isLogin(getActivity())) {
			String groupId = AccountUtils.getLoginAccount(getActivity()).getClubId();
			String groupTitle = AccountUtils.getLoginAccount(getActivity()).getClubName();
			if (TextUtils.isEmpty(groupId)) {
				ToastUtils.show(getActivity(), "初始化失败，请检查网络！！");
				//如果融云 token 失败，再次初始化
				Intent intent = new Intent(getActivity(), AutoService.class);
				intent.setAction("cn.com.galtero.android.browser.getrontoken");
				getActivity().startService(intent);
			} else {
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
	 * Refreshes the unread count, then shows counts from 1 to 99 as is, anything above as "99+",
	 * and hides the badge at 0 or below.
	 */
	private void setChatGroupNum() {
		MessageHomeService.getGroupUnreadCount();
		if (mchatGroupNumTV != null) {
			if (MessageHomeService.chatNum > 0 && MessageHomeService.chatNum < 100) {
				mchatGroupNumTV.setText("" + MessageHomeService.chatNum);
				mchatGroupNumTV.setVisibility(View.VISIBLE);
			} else if (MessageHomeService.chatNum > 99) {
				mchatGroupNumTV.setText("99+");
				mchatGroupNumTV.setVisibility(View.VISIBLE);
			} else {
				mchatGroupNumTV.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Requests the joined-club list for the signed-in user; with no user id the request is skipped
	 * and only logged.
	 */
	private void initJoinedClub() {
		try {
			String uid = "";
			if (AccountUtils.getLoginAccount(getActivity()) != null) {
				uid = AccountUtils.getLoginAccount(getActivity()).getUserId();
			}
			if (!"".equals(uid)) {
				String url = HttpURLs.URL_GET_JOINED_CLUBS + "?source_agent=1&uid=" + uid
						+ "&resp_enc=utf-8&req_enc=utf-8";
				// Passes the URL through AccountUtils.parasUserId before sending.
				url = AccountUtils.parasUserId(getActivity(), url);
				Logs.d(TAG,"url = " + url);
				GalteRoHttpUtils.getString(getActivity(), url, clubCallback);
			}else{
				Logs.d(TAG,"initJoinedClub    uid为空");
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Stores the joined-club list locally and compares its first club with the default joined
	 * club, reporting a mismatch with agent 3 when both ids are non-zero.
	 */
	private GalteRoHttpCallBack clubCallback = new GalteRoHttpCallBack() {

		JSONObject response;
		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object bean, HttpManager.PCResponse response) {
			JSONObject json = this.response;
			try {
				if (json != null) {
					Logs.w(TAG,"initJoinedClub onSuccess");
					List<GalteRo> list = InfoClubParser.getInstance(getActivity())
							.parseJoinedClubList(json);
					
					Logs.d(TAG,"getJoinedClub list: " + (list == null ? "null" : list.size()));
					if (list != null && list.size() > 0) {
						InfoJoinedClubManager.getInstance(getActivity()).addJoinedClubList(list);
						Logs.i(TAG,"....clubCallback ....初始化融云并获取token............");
						if(list.size() > 0 && list.get(0) != null){
							long clubId = list.get(0).getClubId();
							long tureClubId = AutoService.getDefaultJoindClubId();
							if(clubId != tureClubId && clubId != 0 && tureClubId!=0){
								postCluIdException(getActivity(), tureClubId, clubId, 3);
							}
						}
					}
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Logs a club-id mismatch to the server for a signed-in user with the expected id, the
	 * received id, the agent code and the user id; signed-out users send nothing.
	 */
	public static void postCluIdException(Context context, long trueClubId, long clubId, int agent){
		if(AccountUtils.isLogin(context)){
			String userId = AccountUtils.getUserId(context);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("rightClubId", "" + trueClubId);
			params.put("wrongClubId", "" + clubId);
			params.put("agent", "" + agent);
			params.put("userId", "" + userId);
			String url = HttpURLs.URL_CLUB_ID_EXCEPTION_LOG;
			Logs.i(TAG,"postCluIdException url = " + url);
			GalteRoHttpUtils.post(context, url, null, params, null);
		}
	}
	
}
