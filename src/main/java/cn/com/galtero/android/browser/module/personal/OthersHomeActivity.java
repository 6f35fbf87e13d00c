/*
 * Shows one user's home page: a header with cover, avatar, nickname, club name and follow and
 * private-message buttons, above a pull-to-refresh, paged list of that user's dynamic items.
 * onCreate reads the viewed user's id from the intent and the viewer's id from the login account,
 * builds the views, sends the first list request, then loads the profile; a successful profile
 * load starts the club-name request and the follow-list scan that decides the follow button state.
 * Each network callback parses JSON on a worker in doInBackground into its own field, and
 * onResponse reads that field on the UI thread. newsPageNo, isLoading and isLoadCompleted are
 * shared by the refresh, load-more and callback code to keep paging consistent. Profile-edit and
 * list-refresh events arrive through the event bus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.event.AddOrCancelFollowEvent;
import cn.com.galtero.android.browser.model.event.OthersDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.PersonalInfoEditEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.message.privatemessage.PrivateMsgTalkingActivity;
import cn.com.galtero.android.browser.module.personal.myprivatemessage.OtherAccountUtil;
import cn.com.galtero.android.browser.module.personal.othershome.OthersHomeNewsListAdapter;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.InfoClubNewsListParser;
import cn.com.galtero.android.browser.parser.NewsHomeClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateListener;
import com.velrelin.android.basic.update.MFUpdateService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull/load-more listener and item click listener; two header views sit
 * above the list rows, so list positions must be shifted by the header count before indexing
 * mDatas.
 */
public class OthersHomeActivity extends BaseMultiImgActivity implements PullToRefreshListView.PullAndRefreshListViewListener,AdapterView.OnItemClickListener {


	private LinearLayout progressBar;
    private LinearLayout exceptionView;
    private TextView textviewTittle;
    private ImageView imageViewBack;
    private TextView titleRightTV;// 右上角的tv
    private PullToRefreshListView mListView;
    private View mHeadView = null;  // 用户主页的头部view
    private RelativeLayout avatorLayout;
    private CircularImage avatarIV = null;  // 头像
    private TextView describeTv = null; // 用户描述
    private ImageView vipTag = null; // 加V的图标
    private TextView textViewNickname;	// 用户昵称
    private ImageView imageviewHomeCover;	// 封面
    private TextView buttonSendMsg;	// 私信
    private TextView buttonAttention;	// 关注
    private RelativeLayout rlayoutSendAndAttention;
    private LinearLayout llayoutAttention;
    private LinearLayout llayoutSendMsg;
    private ImageView noDataImageView;
    private TextView noDataTextView;
    private LinearLayout noDataLayout;
    /**
     * Second list header holding the empty-state layout; its inner layout is shown only when the
     * first page comes back empty.
     */
    private View dynamicNoDataView = null;
    /**
     * Profile of the viewed user; stays null until loadUserData succeeds, so the message, follow
     * and avatar click paths check it first.
     */
    private Account oAccount = null;	//当前用户帐号
    /**
     * Logged-in account, null when nobody is logged in; getFriendList returns early without it.
     */
    private Account userAccount = null; //本地帐号
    /**
     * First club from the club-list response; a tap on the description opens the club page only
     * once this is set.
     */
    private GalteRo OthersGaltero = null;
    /**
     * Viewer's id, empty when not logged in; decides whether visitorUserId is sent and whether
     * refreshUI treats the page as the viewer's own.
     */
    private String userId = "";
    public static final String POSTS = "posts";
    public static final String NEWS = "news";
    /**
     * Id of the user whose home is shown, taken from the "userId" extra.
     */
    private String othersUserId;
    
    /**
     * Follow-list paging: friendsTotal comes from the response "total", and friendsCount adds up
     * the items received across pages. With total 45 and page size 20, pages 1, 2 and 3 give
     * counts 20, 40 and 45, and paging stops there unless a match is found earlier.
     */
    private int friendsTotal;
    private int friendsCount = 0;// 已收到的关注数
    private int friendsPageNo = 1;
    private int friendsPageSize = 20;
    /**
     * Whether the viewer follows the viewed user; set by the follow-list scan and flipped by each
     * successful follow or unfollow response.
     */
    private boolean isFriend = false;

    private static final String TAG = OthersHomeActivity.class.getSimpleName();
    
    private int newsPageNo = 1;// 车友动态默认加载第1页
    private int newsPageSize = 10;// 每页10条数据
    /**
     * True from the moment a list request is sent until its response or failure; onRefresh and
     * onLoadMore do nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Once a pull or load-more has happened this stays true, so later list requests no longer show
     * the full-page progressBar and rely on the list's own indicators.
     */
    private boolean isRefreshOrLoadMore = false;
	/**
	 * Set when the parser's total is not above the loaded count; onLoadMore is ignored while it is
	 * true.
	 */
	private boolean isLoadCompleted = false;
	
	/**
	 * False on the viewer's own home so the follow list is not fetched; refreshUI sets it each
	 * time it runs.
	 */
	private boolean needLoadFocusUrl = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_home);
        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent is expected to carry extras with a "userId" string naming the
            // user to show.
            othersUserId = intent.getExtras().getString("userId");
        }
        
        // 注册事件
        BusProvider.getEventBusInstance().register(this);
        
        // userId must be known before initView, because refreshUI inside it compares userId with
        // othersUserId to choose the own-home layout.
        if(AccountUtils.isLogin(this)){
        	userAccount = AccountUtils.getLoginAccount(getApplicationContext());
        	if(userAccount != null){
				userId = userAccount.getUserId();
			}
        }
        
        // Order matters: views and headers first, then the adapter and the first list request,
        // then listeners, then the profile request, whose success reads views built here.
        initView();
        initData();
        setListener();
        loadUserData();
    }
    
    /**
     * Looks up the title bar and list, inflates the header and empty-state views, and attaches
     * them as list headers.
     */
    private void initView() {
        progressBar = (LinearLayout) this.findViewById(R.id.app_progressbar);
        exceptionView = (LinearLayout) this.findViewById(R.id.exceptionView);
        textviewTittle = (TextView) this.findViewById(R.id.textview_title);
        imageViewBack = (ImageView) this.findViewById(R.id.imageView_back);
        titleRightTV = (TextView) this.findViewById(R.id.textview_title_right);
        mListView = (PullToRefreshListView) this
                .findViewById(R.id.listView);
        mHeadView = this.getLayoutInflater().inflate(
                R.layout.others_home_club_header_layout, null);
        avatorLayout = (RelativeLayout) mHeadView.findViewById(R.id.others_home_head_avatar_layout);
        avatarIV = (CircularImage) mHeadView.findViewById(R.id.others_home_head_avatar_iv);
        describeTv = (TextView) mHeadView.findViewById(R.id.textView_describe);
        vipTag = (ImageView) mHeadView.findViewById(R.id.others_home_head_avatar_vip_iv);
        textViewNickname = (TextView) mHeadView.findViewById(R.id.textview_nickname);
        imageviewHomeCover = (ImageView) mHeadView.findViewById(R.id.others_home_cover);
        buttonSendMsg = (TextView) mHeadView.findViewById(R.id.textview_send_msg);
        buttonAttention = (TextView) mHeadView.findViewById(R.id.textview_attention);
        rlayoutSendAndAttention = (RelativeLayout) mHeadView.findViewById(R.id.relativeLayout_attention_and_sendmessage);
        llayoutAttention = (LinearLayout) mHeadView.findViewById(R.id.linearlayout_attention);
        llayoutSendMsg = (LinearLayout) mHeadView.findViewById(R.id.linearlayout_send_msg);
        dynamicNoDataView = this
                .getLayoutInflater().inflate(
                        R.layout.app_dynamic_or_posts_nodata, null);
        noDataLayout = (LinearLayout) dynamicNoDataView.findViewById(R.id.rlayout_nodata);
        noDataImageView = (ImageView) dynamicNoDataView.findViewById(R.id.imageview_nodata);
        noDataTextView = (TextView) dynamicNoDataView.findViewById(R.id.textview_nodata);
        // Headers are added here, before initData sets the adapter; onItemClick subtracts
        // getHeaderViewsCount to map positions back to mDatas.
        mListView.addHeaderView(mHeadView);
        mListView.addHeaderView(dynamicNoDataView);
        setCoverLayoutParams();
        refreshUI();
    }
    
    /**
     * Runs from initView, onResume and after the club response. On the viewer's own home it
     * switches to the own cover and title, hides the follow and message bar and turns off
     * follow-list loading; on anyone else's home it turns follow-list loading on.
     */
    private void refreshUI(){
    	getUserInfo();
    	if(othersUserId!=null && othersUserId.equals(userId)){
    		imageviewHomeCover.setBackgroundResource(R.drawable.app_member_home_cover_mine);
    		textviewTittle.setText(R.string.personal_center);
        	needLoadFocusUrl = false;
        	rlayoutSendAndAttention.setVisibility(View.GONE);
        	// Shows the local account's display name so the own home has a nickname before the
        	// profile request returns.
        	if(AccountUtils.getLoginAccount(getApplicationContext())!=null){
        		textViewNickname.setText(AccountUtils.getLoginAccount(getApplicationContext()).getDisplayName());
        	}
	    }else{
	    	needLoadFocusUrl = true;
	    }
    }
    
    /**
     * Sizes the cover at half the screen width, e.g. a 1080 px wide display gives a 540 px tall
     * cover.
     */
    private void setCoverLayoutParams(){
    	ViewGroup.LayoutParams lp = imageviewHomeCover.getLayoutParams();
    	int coverImageWidth = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = coverImageWidth / 2;
		imageviewHomeCover.setLayoutParams(lp);
    }
    
    /**
     * Fills userId from the login account only while it is still empty, so a login that finishes
     * after onCreate is picked up the next time refreshUI runs.
     */
    private void getUserInfo(){
    	if(TextUtils.isEmpty(userId)){
    		userAccount = AccountUtils.getLoginAccount(this);
    		if(userAccount != null){
    			userId = userAccount.getUserId();
    		}
    	}
    }
    
    /** 获取动态列表 */
    private InfoClubNewsListParser mOthersNewsparser;// 用来看看加载完，有没有更多数据了
	private OthersHomeNewsListAdapter mAdapter = null;
	/**
	 * mDatas is the list shown by the adapter; tempList holds only the most recently parsed page.
	 */
	private List<ClubNews> mDatas = new ArrayList<ClubNews>();
	private List<ClubNews> tempList = new ArrayList<ClubNews>();
   
	/**
	 * Binds the adapter to mDatas, enables both pull-to-refresh and load-more, and requests page
	 * 1.
	 */
	public void initData() {
        mAdapter = new OthersHomeNewsListAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        mOthersNewsparser = new InfoClubNewsListParser();
        setPullAndLoadMoreFeature(true,true);
        requestNewsListData();
    }
    
    public void setListener() {
    	avatorLayout.setOnClickListener(clickListener);
    	exceptionView.setOnClickListener(clickListener);
    	llayoutSendMsg.setOnClickListener(clickListener);
    	imageViewBack.setOnClickListener(clickListener);
    	titleRightTV.setOnClickListener(clickListener);
    	llayoutAttention.setOnClickListener(clickListener);
    	mListView.setPullAndRefreshListViewListener(this);
    	mListView.setOnItemClickListener(this);
    }
    
    /**
     * Sends follow or unfollow for the viewed user depending on the current isFriend; callers
     * check oAccount first, and the reply is handled by asyncHttpResponseHandler.
     */
    private void setFocus(){
    	GalteRoHttpUtils.setFocus(getApplicationContext(), oAccount.getUserId(), isFriend, asyncHttpResponseHandler);
    }

    /**
     * Fetches the viewed user's profile. On success it hides the progress and error views, stores
     * the account here and in OtherAccountUtil.account, fills the header and starts the
     * follow-list scan; a failure is only logged.
     */
    private void loadUserData(){
    	if(progressBar != null){
    		OtherAccountUtil.getUserInfor(this, othersUserId, new OtherAccountUtil.GetInforHandler() {
    				
    			@Override
    			public void onSuccess(int statusCode, Account mAccount) {
    				Logs.d(TAG, "onSuccess account = " + mAccount);
    				progressBar.setVisibility(View.GONE);
    				exceptionView.setVisibility(View.GONE);
    				oAccount = mAccount;
    				OtherAccountUtil.account = oAccount;
    				if(!oAccount.getDisplayName().equals("")){
    					textViewNickname.setText(oAccount.getDisplayName());
    				}
    				setHeadInfo(avatarIV, textViewNickname, describeTv);
    				// The follow-list scan needs oAccount, so it can only start after the profile
    				// has arrived.
    				getFriendList();
    			}
    
    			@Override
    			public void onFailure(Context context, Throwable error,
    					String content) {
    				Logs.d(TAG, "onFailure 获取用户信息失败");
    			}
    		});
    	}
    }
    
    /**
     * Builds the list URL for the current newsPageNo and sends it; nothing is sent when no user id
     * came in. With othersUserId 42, viewer 7 and page 2 the query is
     * "?userId=42&visitorUserId=7&pageSize=10&pageNo=2"; without a viewer, visitorUserId is left
     * out.
     */
    private void requestNewsListData() {
        if (othersUserId == null) {
            return;
        }
        String rawUrl = HttpURLs.URL_PERSONAL_HOME_DYNA_LIST; 
        CacheParams cachePCdemoParams = new CacheParams(1, true);
        String url = rawUrl;
        if (!TextUtils.isEmpty(userId)) {
			url = rawUrl + "?userId=" + othersUserId + "&visitorUserId=" + userId + "&pageSize="
					+ newsPageSize + "&pageNo=" + newsPageNo;
		} else {
			url = rawUrl + "?userId=" + othersUserId + "&pageSize=" + newsPageSize + "&pageNo=" + newsPageNo;
		}
		Logs.i(TAG, "DynaList url = " + url);
        GalteRoHttpUtils.getString(this,url, OthersNewsCallback);
        // Marked as loading right after dispatch so a second pull or load-more cannot send an
        // overlapping request.
        isLoading = true;
        // The full-page progressBar is used only before any pull or load-more has happened; after
        // that the list shows its own progress.
        if (!isRefreshOrLoadMore) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Page 1 replaces the shown items and later pages are appended; it does nothing if tempList is
     * null, e.g. when the parser returned no list.
     */
    private synchronized void refreshListViewUI() {
        if (mDatas == null || mOthersNewsparser == null || tempList == null) {
            return;
        }
        if (newsPageNo == 1) {// 第一页数据
            mDatas.clear();
        }
        mDatas.addAll(tempList);
        mAdapter.resetData(mDatas);
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Handles list responses: doInBackground turns the body into the response field off the UI
     * thread, and onResponse updates the list from it. A JSON error is passed to onReceiveFailure.
     */
    GalteRoHttpCallBack OthersNewsCallback = new GalteRoHttpCallBack(this) {

		JSONObject response;
		
		@Override
		public void onFailure(int statusCode, Exception e) {
			super.onFailure(statusCode, e);
			progressBar.setVisibility(View.GONE);
			isLoading = false;
			// Rolls back the page counter so the next load-more asks for the same page again, e.g.
			// a failed page 3 sets the counter back to 2 and the next attempt requests 3.
			if (newsPageNo > 1) {
				newsPageNo--;
			}
			stopLoadMoreOrRefresh(false);
			// The retry view covers the page only when there is nothing to show; with items
			// already loaded the failure just ends the load indicator.
			if (mDatas == null || mDatas.isEmpty()) {
	            exceptionView.setVisibility(View.VISIBLE);
	        } else {
	            exceptionView.setVisibility(View.GONE);
	        }
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse obj) {
			try {
				response = new JSONObject(obj.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse obj) {
			if (response != null) {
				Logs.d(TAG, "车友动态 onSuccess JSONObject");
				Logs.i(TAG, response.toString());
				progressBar.setVisibility(View.GONE);
				isLoading = false;
				stopLoadMoreOrRefresh(true);
				if(tempList == null){
					tempList = new ArrayList<ClubNews>();
				}
				tempList.clear();
				// tempList is replaced by the parser's result for this page, not filled in place;
				// it may be null or empty.
				tempList = mOthersNewsparser.parseClubNewsListOld(response, 0L,false);
				Logs.d(TAG, tempList == null ? "templist == null" :tempList.size() + "templist````" );
				// The empty-state header is shown only when the first page has no items; an empty
				// later page leaves it hidden.
				displayNoDataView(newsPageNo == 1
	                    && (tempList == null || tempList.size() == 0));
				refreshListViewUI();
				Logs.d(TAG, "mDatas : " + (mDatas == null ? "0" : mDatas.size()));
				// Compares the server total with what is shown, e.g. total 25: after pages 1 and 2
				// there are 20 items, so more remain; after page 3 there are 25, so load-more is
				// turned off and isLoadCompleted is set.
				if (mOthersNewsparser.getTotalSize() > mDatas.size()) {// 还有更多数据
					Logs.d(TAG, "还没结束，还有数据~");
					isLoadCompleted = false;
				} else {// 全部加载完了
					Logs.d(TAG, "加载全部完成，没有更多数据~");
					setPullAndLoadMoreFeature(true,false);
					isLoadCompleted = true;
				}
				exceptionView.setVisibility(View.GONE);
			}
		}

	};


    /** 设置下拉刷新特性是否开启和上拉加载更多开启 */
    private void setPullAndLoadMoreFeature(boolean refreshFlag,
            boolean loadMoreFlag) {
        // Pull-to-refresh stays on throughout; only load-more is turned off once every item has
        // been loaded.
        mListView.setPullRefreshEnable(refreshFlag);
        mListView.setPullLoadEnable(loadMoreFlag);
    }

    /** 停止底部加载更多或下拉刷新 */
    private void stopLoadMoreOrRefresh(boolean success) {
        try {
            mListView.stopRefresh(success);
            mListView.stopLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the tapped item according to its dynaType. A tap on a header gives a negative index,
     * which makes mDatas.get throw, and the catch below absorbs it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position - mListView.getHeaderViewsCount();
            Logs.i(TAG, "index : " + index);
            if (mDatas != null && index < mDatas.size()) {
                ClubNews clubNews = mDatas.get(index);
                Intent intent = new Intent();
                // Types 1 and 4 open the post page, 6 opens the activity detail, 2, 3, 5, 7, 8 and
                // 9 open the dynamic detail, and any other type falls to an update check.
                switch (clubNews.getDynaType()) {
                case 1:// 论坛帖子
                case 4:
                    Bundle bundle = new Bundle();
                    intent.setClass(this, PostsActivity.class);
                    bundle.putString("id", clubNews.getTopicId() + "");
                    bundle.putString("bbsName", clubNews.getForumName()); // 论坛名称
                    // The item's list index and dyna type are passed along with the topic id and
                    // forum name.
                    bundle.putInt("index", index);
                    bundle.putInt("type", clubNews.getDynaType());
                    intent.putExtras(bundle);
                    IntentUtils.startActivity(this, intent);
                    break;
                case 2:
                case 3:
                case 5:
                case 7:
                case 8:
                case 9:
                	JumpUtil.jump2DynaDetailActivity(this, clubNews.getDynaId());
            		break;
                case 6: // 活动
                    intent = new Intent(this,ActiveDetailActivity.class);

                    // Only the activity id is filled in; ActiveDetailActivity receives this bean
                    // under "ClubActive_bean".
                    ClubActive active = new ClubActive();
                    active.setActiveId(clubNews.getDynaTargetId());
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
    
    /**
     * Runs an update check through MFUpdateService. Each listener that touches the UI posts its
     * work with runOnUiThread: a new version starts autoUpdate, no update shows a toast, and a
     * failed check shows a toast.
     */
    private void checkForNewVersion() {
        MFUpdateService.check(this, new MFUpdateListener() {
            @Override
            public void onDetectedNewVersion(Activity activity, int code,
                    String text1, String text2, String text3) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        MFUpdateService.autoUpdate(OthersHomeActivity.this,
                                R.string.app_name,
                                R.drawable.app_icon,
                                false);
                    }
                });
            }

            @Override
            public void onPerformUpdate(Activity activity, int code, String text1,
                    String text2, String text3) {

            }

            @Override
            public void onDetectedNothing(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(OthersHomeActivity.this.getApplicationContext(), "当前已为最新版本");
                    }
                });
            }

            @Override
            public void onWifiOff(Activity activity) {

            }

            @Override
            public void onFailed(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(OthersHomeActivity.this.getApplicationContext(), "检查失败");
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }, false, false);
    }
    
    /**
     * Shows the empty-state image with a message chosen by isMySelf, or hides the layout when
     * items exist.
     */
    private void displayNoDataView(boolean isvisible) {
        if (isvisible) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImageView.setBackgroundResource(R.drawable.ic_nodata);
            if (isMySelf()) {
                noDataTextView
                        .setText(R.string.no_posts_and_dynamic_hint_for_myself);
            } else {
                noDataTextView
                        .setText(R.string.no_posts_and_dynamic_hint_for_user);
            }
        } else if (dynamicNoDataView != null) {
        	noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A pull resets to page 1, reloads the profile too, and re-enables load-more, which the last
     * page may have turned off; it is ignored while a list request is running.
     */
    @Override
    public void onRefresh() { // 刷新、下拉
        Logs.d(TAG, "onRefresh");
        if (!isLoading) {
            isRefreshOrLoadMore = true;
            newsPageNo = 1;
            requestNewsListData();
            loadUserData();
            setPullAndLoadMoreFeature(true, true);
        }
    }

    /**
     * The page counter moves forward before the request; OthersNewsCallback.onFailure moves it
     * back if the request fails.
     */
    @Override
    public void onLoadMore() { // 加载更多
        Logs.d(TAG, "onLoadMore");
        if (!isLoadCompleted && !isLoading) {
            isRefreshOrLoadMore = true;
            newsPageNo++;
            requestNewsListData();
        }
    }

    /**
     * One click listener shared by the header and title views, dispatching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
            if (id == R.id.imageView_back) {
				onBackPressed();
            } else if (id == R.id.textview_title_right) {
            	// The right title item opens ModifyActivity for a logged-in viewer and the login
            	// screen otherwise.
            	if (AccountUtils.isLogin(OthersHomeActivity.this)) {
	            	Intent intent = new Intent(OthersHomeActivity.this, ModifyActivity.class);
	            	customStartActivity(intent);
            	} else {
            		IntentUtils.startLogingActivity(OthersHomeActivity.this, LoginActivity.class, null);
            	}
            } else if (id == R.id.textView_describe) {
	    		Intent intent = new Intent(OthersHomeActivity.this,
						ClubInfoAndNewsActivity.class);
	    		if (OthersGaltero != null) {
	    			intent.putExtra("club", OthersGaltero);
					customStartActivity(intent);
				}
	    		Logs.d(TAG, "club = " + OthersGaltero);
    		} else if (id == R.id.linearlayout_send_msg) {
				// 发私信
				if (oAccount != null ) {
	            	sendPrivateMessage();
				}
			} else if (id == R.id.linearlayout_attention) {
				// 加关注
				if (oAccount != null ) {
					addOrCancleAttention();
				}
			} else if (id == R.id.exceptionView) {
        		loadUserData();
        		requestNewsListData();
        	} else if (id == R.id.others_home_head_avatar_layout) {
        	    // Until the profile arrives, an avatar tap only shows a toast asking the viewer to
        	    // wait.
        	    if(oAccount == null){
        	        ToastUtils.show(getApplicationContext(), "正在加载用户信息，请稍后再试...");
        	    }else{
        	        Logs.i(TAG, "》》》》》》》》》我点击了头像，触发与此人的二人会话《《《《《《《《《");
        	    }
        	}
		}
	};
	
	/**
	 * Handles follow and unfollow replies. A code of 0 flips isFriend, so the flip matches the
	 * request setFocus sent for the old value: false means a follow request, and success turns it
	 * true and shows a success toast. Any other code shows the server message. The follow-change
	 * event is posted whenever the reply parsed, whatever its code.
	 */
	GalteRoHttpCallBack  asyncHttpResponseHandler = new GalteRoHttpCallBack(this) {
		JSONObject json;
		
		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			ToastUtils.showInCenter(OthersHomeActivity.this, R.drawable.send_worning, "操作失败，请重试");
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse obj) {
			try {
				json = new JSONObject(obj.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse obj) {
			if(json!=null){
				int code = json.optInt("code");
				String msg = json.optString("message");
				if (code==0) {
					// 操作成功
					Logs.d(TAG, "加关注或者取消关    操作成功");
					isFriend = isFriend ? false : true;
					setIsAttentionedBackground(isFriend);
					if(isFriend){
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "关注成功");
					}else{
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "已取消关注");
					}
				}else{
					ToastUtils.show(OthersHomeActivity.this, msg, Toast.LENGTH_SHORT);
				}
				// 发送关注变化事件
				BusProvider.getEventBusInstance().post(new AddOrCancelFollowEvent());
			}
		}
	};
    
    /**
     * Scans one page of the viewer's follow list for the viewed user's id. A match sets isFriend
     * and stops the scan; without a match it requests the next page while fewer items than the
     * total have been received.
     */
    private GalteRoHttpCallBack jsonHttpHandler = new GalteRoHttpCallBack(this) {
        
        JSONObject response;
    
        @Override
        public void onFailure(int statusCode, Exception error) {
    		super.onFailure(statusCode, error);
        }
    
        @Override
        public Object doInBackground(HttpManager.PCResponse  json) {
            try {
				response = new JSONObject(json.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
        }

		@Override
		public void onResponse(Object result, HttpManager.PCResponse obj) {
	        try {
				// 获取关注列表
	            if (response != null) {
	                if (response != null) {
	                    Logs.d(TAG, "getfriendList:response = " + response.toString());
	                    JSONArray jsonArray = null;
	                    // total is reread from each page, and friendsCount is compared against it
	                    // below to decide whether to fetch another page.
	                    friendsTotal = response.optInt("total");
	                    if (response != null
	                            && !"".equals(response)) {
	                        jsonArray = response
	                                .optJSONArray("resultList");
	                    }
	    
	                    if (jsonArray != null && jsonArray.length() > 0) {
	                        int length = jsonArray.length();
	                        // The whole page is counted before scanning, so a match partway
	                        // through still counts every item on that page.
	                        friendsCount = friendsCount + length;
	                        for (int j = 0; j < length; j++) {
	                            JSONObject item;
	                            try {
	                                item = (JSONObject) jsonArray.get(j);
	    
	                                if (item != null) {
	                                    String userId = String.valueOf(item
	                                            .optInt("accountId"));
										// accountId is read as an int and turned into a string to
										// compare with the viewed user's id; oAccount is set here
										// because this scan starts only after the profile loads.
										if (userId.equals(oAccount.getUserId())) {
											isFriend = true;
											setIsAttentionedBackground(isFriend);
											break;
	                                    }
	                                }
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                }
	                // Recursion ends when a match is found or every item has been received, e.g.
	                // total 30 with page size 20 stops after page 2.
	                if (friendsCount < friendsTotal && !isFriend) {
						friendsPageNo++;
						getFriendList();
					}
	                // Updates the button whichever way the scan ended, so a page without a match
	                // still shows the follow state.
	                setIsAttentionedBackground(isFriend);
	            }
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * Requests one page of the viewer's follow list; it does nothing when not logged in, on the
     * viewer's own home, or when the account lacks a user or session id. The URL is passed through
     * AccountUtils.parasUserId before sending.
     */
    private void getFriendList() {
        if (userAccount == null || !needLoadFocusUrl) {
            return;
        }
        String userId = userAccount.getUserId();
        String sessionId = userAccount.getSessionId();
        if (userId == null || sessionId == null) {
            return;
        }
        String rawUrl = HttpURLs.MY_FRIEND;
        String url = rawUrl + "?accountId=" + userId + "&act=findFocus"+"&pageNo="+friendsPageNo+"&pageSize="+friendsPageSize;
        url = AccountUtils.parasUserId(getApplicationContext(), url);
        GalteRoHttpUtils.getString(this, url, jsonHttpHandler);
    }
    
    /**
     * Switches the button text, background and left icon between the follow and unfollow looks.
     */
    private void setIsAttentionedBackground(boolean isFriend) {
        if (isFriend) {
            buttonAttention.setText(R.string.cancel_attention_txt);
            llayoutAttention.setBackgroundResource(R.drawable.others_home_cancel_attention_selector);
            Drawable addUser = getResources().getDrawable(R.drawable.others_home_cancel_attention_icon);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to
            // its minimum size first or the icon would not show.
            addUser.setBounds(0, 0, addUser.getMinimumWidth(), addUser.getMinimumHeight());
            buttonAttention.setCompoundDrawables(addUser, null, null, null); 
            buttonAttention.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin2));
        } else {
            buttonAttention.setText(R.string.others_set_attention_txt);
            llayoutAttention.setBackgroundResource(R.drawable.others_home_attention_selector);
            Drawable addUser = getResources().getDrawable(R.drawable.others_home_attention_icon);
            addUser.setBounds(0, 0, addUser.getMinimumWidth(), addUser.getMinimumHeight());
            buttonAttention.setCompoundDrawables(addUser, null, null, null); 
            buttonAttention.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin2));
        }
    }
    
    /**
     * 当前主页是否为登录用户本人的主页
     */
    protected boolean isMySelf() {
        String myUserId = "";
        if (AccountUtils.isLogin(getApplicationContext())) {
            myUserId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
        }
        return !"".equals(myUserId) && myUserId.equals(othersUserId);
    }
    
	/*
	 * 设置头部信息(头像，昵称，车友会)
	 */
	private void setHeadInfo(CircularImage avatarIV, TextView textViewNickname,
			TextView textViewClubName) {
		setHeadImage(avatarIV);
		textViewNickname.setText(oAccount.getDisplayName());
		setOthersClubName();
	}
	
	/**
	 * On the viewer's own home PersonalService sets the avatar. For other users it loads a 100 by
	 * 100 avatar URL built from the user id, but only when the profile has a photo URL. The VIP
	 * mark is shown for VIP accounts and otherwise made invisible, which keeps its space.
	 */
	private void setHeadImage(CircularImage iV) {
		if (isMySelf()) {
			PersonalService.setUserAvatar(this,iV);
		} else {
			// 如果是看别人
			if (oAccount != null && oAccount.getPhotoUrl() != null) {
				// 用用户id拼装头像地址
				String UserAvatar = AccountUtils.pieceAvatarUrl(oAccount.getUserId(), 100, 100);
				if(UserAvatar!=null&&!UserAvatar.equals(""))
					ImageLoader.load(UserAvatar, avatarIV, R.drawable.app_avatar_grey, -1, null);
				else if(oAccount.getPhotoUrl()!=null&&!oAccount.getPhotoUrl().equals("")){
					ImageLoader.load(UserAvatar, avatarIV, R.drawable.app_avatar_grey, -1, null);
				}
				}
		}
		if (oAccount != null && oAccount.isVip()) {
			vipTag.setVisibility(View.VISIBLE);
		}else{
			vipTag.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 获取该用户的最新车友会**/
    private void setOthersClubName(){
    	try {
    		 if(!"".equals(othersUserId)){
 	    		String url = HttpURLs.URL_CLUB_LIST_NEWSHOME;
 	           	url += "?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
 	           	url += "&userId="+othersUserId;
 	           	Logs.i(TAG, "url =" + url);
 	           	CacheParams cachePCdemoParams = new CacheParams(1, true);
 	           	GalteRoHttpUtils.getString(this, url, callback);
 	           }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Parses the club-list body off the UI thread and hands it to handleResponse only when parsing
     * worked.
     */
    GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {

		JSONObject response;
		@Override
		public void onFailure(int statusCode, Exception e) {
			super.onFailure(statusCode, e);
		}
		
		@Override
		public Object doInBackground(HttpManager.PCResponse obj) {
            try {
				response = new JSONObject(obj.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse obj) {
			if (response != null) {
				handleResponse(response);
			}
		}
			
	};
	
	/**
	 * Uses the first club in the parsed list that has a name as the description and makes the
	 * description clickable. An empty list shows the no-club text and calls
	 * AccountUtils.removeClubInfo. refreshUI then runs again either way.
	 */
	protected void handleResponse(JSONObject response) {
		if (response != null) {
			try {
				// The parser is created on first use and reused for later responses.
				if (mClubListParser == null) {
					mClubListParser = new NewsHomeClubListParser();
				}
				mClubListParser.parse(response);
				List<GalteRo> subList = mClubListParser.getSubList();
				Logs.i(TAG, "subList.size   = " + (subList != null ? subList.size() : 0));
				if (subList != null && !subList.isEmpty()) {
					GalteRo mGalteRo = subList.get(0);
					if (mGalteRo != null && !TextUtils.isEmpty(mGalteRo.getClubName())) {
						OthersGaltero = mGalteRo;
						describeTv.setText(mGalteRo.getClubName());
						describeTv.setOnClickListener(clickListener);
					}
				}else {
				    describeTv.setText(R.string.no_club_info_text);
					AccountUtils.removeClubInfo(this);
				}
				
				refreshUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private NewsHomeClubListParser mClubListParser;
	
	/**
	 * Passes the viewed user's id and nickname to the message screen, opening it directly when
	 * logged in or through the login screen with the same bundle.
	 */
	public void sendPrivateMessage() {
		Bundle bundle = new Bundle();
        bundle.putString("userId", (oAccount.getUserId()));
        bundle.putString("nickName", oAccount.getDisplayName());
        if (AccountUtils.isLogin(this)) {
            IntentUtils.startActivity4OtherCenter(this, PrivateMsgTalkingActivity.class, bundle);
        } else {
            IntentUtils.startLogingActivity(this, PrivateMsgTalkingActivity.class, bundle);
        }
	}
	
	/**
	 * Not logged in goes to the login screen; on the viewer's own home a toast blocks following
	 * oneself; otherwise the follow request is sent.
	 */
	public void addOrCancleAttention() {
    	if (AccountUtils.isLogin(this)) {
    	    if (isMySelf()) {
    	        ToastUtils.show(this, "不能添加自己为关注", Toast.LENGTH_SHORT);
            } else {
                setFocus();
            }
		} else {
			Intent myIntent = new Intent(this, LoginActivity.class);
			customStartActivity(myIntent);
		}
	}
	
	/**
	 * Receives profile-edit events; only on the viewer's own home is the header refilled, from the
	 * local login account.
	 */
	public void onEvent(PersonalInfoEditEvent event) { // 触发个人资料更新事件
        Logs.d(TAG, "个人资料更新事件已触发");
        if (event != null) {
            if (isMySelf()) {  // 自己
                oAccount = AccountUtils.getLoginAccount(getApplicationContext());
                OtherAccountUtil.account = oAccount;
                if(!oAccount.getDisplayName().equals("")){
                    textViewNickname.setText(oAccount.getDisplayName());
                }
                setHeadInfo(avatarIV, textViewNickname, describeTv);
            } 
        }
    }
	
	/**
     * 刷新列表事件
     * @param event
     */
    public void onEvent(OthersDynaListRefreshEvent event) { // 刷新列表事件，加载个人动态列表
        Logs.d(TAG, "个人主页刷新事件（带删除条目）");
        if (event != null) {
            if (event.getAction() == 1) {
                Logs.d(TAG, "del_dynaId = " + event.getDynaId());
                for (int i = 0; i < mDatas.size(); i++) {
                    ClubNews bean = mDatas.get(i);
                    if (bean.getDynaId() == event.getDynaId()) {
                        Logs.d(TAG, "del_dynaId = remove");
                        mDatas.remove(i);
                        i--;
                        break;
                    }
                }
                mAdapter.resetData(mDatas);
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.refresh();
            }
        }
        
    }
    
    /**
     * Passes Mofang a page name chosen by whether this is the viewer's own home, then reruns
     * refreshUI so a login that finished elsewhere is applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(othersUserId) && !TextUtils.isEmpty(userId) && othersUserId.equals(userId)) {
            Mofang.onResume(this, "我的主页");
        } else {
            Mofang.onResume(this, "TA的主页");
        }
        
        refreshUI();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
    
    /**
     * Unregisters from the event bus registered in onCreate.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	BusProvider.getEventBusInstance().unregister(this);
    }
}
