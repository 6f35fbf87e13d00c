/*
 * Runs the club home screen, which shows one of two things: an embedded child fragment for the
 * user's default joined club, or a pull-to-refresh list of clubs the user has applied to plus
 * recommended clubs. The view is built once, then cached clubs from the local database are shown
 * while the network list is requested. Many event-bus events and the retry and pull-to-refresh
 * gestures all lead to loadNetData, which uses AutoService's joined-club state to choose between
 * the two displays. The HTTP callback passes the reply to handleResponse, which fills tempList,
 * pushes it through refreshUI into mDatas and the adapter, saves it to the database and shows or
 * hides the child fragment. Bus registration in onCreate is undone in onDestroy.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoClubDBManager;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.AreaSelectedEvent;
import cn.com.galtero.android.browser.model.event.ClubAddedEvent;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoModifyEvent;
import cn.com.galtero.android.browser.model.event.ClubInfoNewsRefreshEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageSendSuccessEvent;
import cn.com.galtero.android.browser.model.event.DropClubEvent;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.model.event.LogoutEvent;
import cn.com.galtero.android.browser.model.event.NewsHomeListClubClickEvent;
import cn.com.galtero.android.browser.model.event.NewsHomeRefreshListEvent;
import cn.com.galtero.android.browser.model.event.NewsHomeSignUpGuideEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.search.ClubSearcHomeActivity;
import cn.com.galtero.android.browser.module.galtero.search.ClubSearchActivity;
import cn.com.galtero.android.browser.module.galtero.search.ExactSeekActivity;
import cn.com.galtero.android.browser.parser.NewsHomeClubListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and pull-to-refresh listener; only refresh does any work, because
 * onLoadMore is empty and load-more starts disabled.
 */
public class NewsHomeFragment extends BaseMultiImgFragment implements View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener  {

	
    private final static String TAG = NewsHomeFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and can be read without a fragment reference; it
     * is set true each time the child fragment is shown and false each time it is hidden.
     */
    public static boolean isClubInfoNews = false;  //是否是车友会信息刷列表
    private TextView interestTipTV = null;
    /**
     * Pixel size read in onCreate and applied to the interest tip whenever that tip is made
     * visible.
     */
    private int HEIGHT;
    
    private View footerView = null;
    private PullToRefreshListView mListView = null;
    private NewsHomeListAdapter mAdapter = null;
    private ImageView mAddAnotherIV = null;
    private ImageView mTopMenuIV = null;
    private ImageView mTopSearchBtn = null;
    private FrameLayout mClubInfoNewsLayout = null;
    private FragmentManager mFManager;
    private FragmentTransaction mFTransaction;
    private LinearLayout mProgressBar = null;
    private LinearLayout exceptionView = null;
    
    /**
     * Rows the adapter actually shows; only refreshUI replaces its contents, by copying tempList.
     */
    private List<GalteRo> mDatas = new ArrayList<GalteRo>();
    /**
     * Staging list filled from the database or from a network reply before refreshUI copies it
     * into mDatas.
     */
    private List<GalteRo> tempList = new ArrayList<GalteRo>();
    private NewsHomeClubListParser mParser = null;	
    private View rootView = null;
    /**
     * Stays 0 until the first recommendation request, and decides which branch handleResponse
     * takes.
     */
    private int reqType = 0;		// 1: logged in, 2: not logged in
    /**
     * Set when a request is sent and cleared in both callback paths; onRefresh ignores pulls while
     * it is true, so two refreshes never overlap.
     */
    private boolean isLoading = false;
    /**
     * Set by a pull-to-refresh so the full-screen progress bar is not shown on top of the list's
     * own indicator; a tap on the exception view sets it back to false.
     */
    private boolean isRefreshOrLoadMore = false;  // refresh and load more
     
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.d(TAG, "-----------onCreate-----------");
		super.onCreate(savedInstanceState);
		HEIGHT = getResources().getDimensionPixelSize(R.dimen.margin30);
		// 注册事件接受者
		BusProvider.getEventBusInstance().register(NewsHomeFragment.this);
		Logs.d(TAG, Env.screenHeight + "*" + Env.screenWidth + ", " + Env.density);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logs.d(TAG, "---------onCreateView-----------");
        // The inflated view is cached, so setup, the local load and the first network request run
        // only once per fragment instance. A reused view must first be removed from its old
        // parent, because adding a view that still has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_newshome, null);
            findView(rootView);
            setMainView();
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
		return rootView;
	}

	
        
    
    /**
     * Shows the child fragment for the default joined club, or hides it and leaves the
     * recommendation list showing; loadNetData repeats the same decision right after, in initData.
     */
    private void setMainView() {
		if (AutoService.isUserJoindClub()) {
			Logs.d(TAG, "用户加入过车友会 显示车友会主页UI");
			mClubInfoNewsLayout.setVisibility(View.VISIBLE);
			isClubInfoNews = true;
			GalteRo bean = AutoService.getDefaultJoindClub();
			showClubInfoNewsFragment(bean);
		} else {
			Logs.d(TAG, "用户没有加入过车友会 显示推荐类表UI");
			mClubInfoNewsLayout.setVisibility(View.GONE);
			isClubInfoNews = false;
			hideClubInfoNewsFragment();
		}
	}
    

	/**
	 * Looks up the views and wires the listeners. The header and footer are added here, before
	 * initData sets the adapter.
	 */
	private void findView(View view) {
		mAddAnotherIV = (ImageView) view.findViewById(R.id.newshome_add_another_tip);
		mTopSearchBtn = (ImageView) view.findViewById(R.id.top_banner_right_iv);
		mTopSearchBtn.setImageResource(R.drawable.app_search_ic);
		mTopMenuIV = (ImageView) view.findViewById(R.id.top_banner_left_iv);
		mTopMenuIV.setImageResource(R.drawable.club_home_menu);
		mTopMenuIV.setOnClickListener(this);
		mTopMenuIV.setVisibility(View.VISIBLE);
		mClubInfoNewsLayout = (FrameLayout) view.findViewById(R.id.m_frame_layout);
		mListView = (PullToRefreshListView) view.findViewById(R.id.newshome_listview);
		mProgressBar = (LinearLayout)view.findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout)view.findViewById(R.id.exceptionView);
		// The header holds the interest tip text. The footer holds the search-or-create link and
		// is made visible by refreshUI once there is data.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.club_news_home_header_layout, null);
		footerView  = getActivity().getLayoutInflater().inflate(R.layout.app_club_newshome_footer, null);
        TextView textviewSearchOrCreate = (TextView) footerView.findViewById(R.id.textview_search_create_club);
        interestTipTV = (TextView) headerView.findViewById(R.id.textview_tag);
        
    	mListView.addFooterView(footerView);
    	mListView.addHeaderView(headerView);
    	mListView.setPullAndRefreshListViewListener(this);
    	mListView.setOnScrollListener(scrollListener);
    	mListView.setTimeTag(TAG);
    	
    	mTopSearchBtn.setVisibility(View.VISIBLE);
    	
    	mTopSearchBtn.setOnClickListener(this);
    	textviewSearchOrCreate.setOnClickListener(this);
    	exceptionView.setOnClickListener(this);
    	// Pull-to-refresh on and load-more off; paging is not used on this screen.
    	setPullAndLoadMoreFeature(true, false);
	}

    
	/**
	 * Builds the adapter and then loads data. Any exception is only printed, so a failure here
	 * leaves the list empty instead of crashing.
	 */
	private void initData() {
		try {
			Logs.d(TAG, "-----------initData-----------");
			mAdapter = new NewsHomeListAdapter(getActivity(), NewsHomeListAdapter.TYPE_NEWSHOME);
			mListView.setAdapter(mAdapter);
			if(mDatas == null)
				mDatas = new ArrayList<GalteRo>();
			if(mParser == null)
				mParser = new NewsHomeClubListParser();
			// Local data goes first, so cached clubs show while the network request is still in
			// flight.
			loadLocalData();
			Logs.d(TAG, "initData after local mDatas : " + mDatas.size());
			loadNetData();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * tempList is replaced only when the database returns a non-empty list; otherwise refreshUI
	 * copies whatever tempList already holds, which is empty on first launch.
	 */
	private void loadLocalData() {
		Logs.d(TAG, "loadLocalData");
		// load local data, 在没有网络数据时优先显示本地缓存数据
		List<GalteRo> list = InfoClubDBManager.getInstance(getActivity()).getSubClubList();
		if(list != null && !list.isEmpty()) {
			tempList.clear();
			tempList.addAll(list);
		}
		refreshUI();
		Logs.d(TAG, "loadLocalData mDatas : " + mDatas.size());
		setPullAndLoadMoreFeature(true, false);
	}
	
	
	/**
	 * Reuses the child fragment stored under the tag "tag": it is created with newInstance if
	 * absent, or re-attached if present. If the club being shown differs from the one the fragment
	 * caches, ClubInfoNewsRefreshEvent tells it to reload. A null bean is only logged here.
	 */
	private void showClubInfoNewsFragment(GalteRo bean){
		try {
			if(bean != null) {
				Logs.i(TAG, "showClubInfoNewsFragment ok");
			} else {
				Logs.i(TAG, "showClubInfoNewsFragment GalteRo_bean is null");
			}
			// The search button is hidden while the child fragment is on screen, and
			// hideClubInfoNewsFragment shows it again.
			mTopSearchBtn.setVisibility(View.GONE);
			if(mFManager == null) 
				mFManager = getChildFragmentManager();
			
			mFTransaction = mFManager.beginTransaction();
			ClubInfoAndNewsFragment fragment = (ClubInfoAndNewsFragment) mFManager.findFragmentByTag("tag");
			Logs.d(TAG, "fragment = " + fragment);
			if (fragment == null) {
				Logs.d(TAG, "new ClubInfo Fragment");
				fragment = ClubInfoAndNewsFragment.newInstance(bean);
				mFTransaction.add(R.id.m_frame_layout, fragment ,"tag");
			} else {
				// 缓存的车友会与当前车友会不同时，通知刷新
				long cacheClubId = fragment.getClubId();
				if(cacheClubId != bean.getClubId()) {
					BusProvider.getEventBusInstance().post(new ClubInfoNewsRefreshEvent(bean));
				}
				mFTransaction.attach(fragment);
			}
			
			if(mFTransaction != null) {
				// commitAllowingStateLoss avoids the exception a plain commit throws after state
				// is saved. executePendingTransactions applies the change at once, so the next
				// findFragmentByTag call sees it.
				mFTransaction.commitAllowingStateLoss();
				mFManager.executePendingTransactions();
			}
			BusProvider.getEventBusInstance().post(new NewsHomeSignUpGuideEvent());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Hiding also wipes the stored club info from the account and clears the joined-club table, so
	 * it is not just a UI change. The fragment is detached and then removed, so the next show
	 * creates a fresh instance.
	 */
	private void hideClubInfoNewsFragment() {
		Logs.i(TAG, "hideClubInfoNewsFragment");
		try {
			AccountUtils.removeClubInfo(getActivity());
			InfoJoinedClubManager.getInstance(getActivity()).clearGalteRoList();
			mTopSearchBtn.setVisibility(View.VISIBLE);
			if(mFManager == null) 
				mFManager = getChildFragmentManager();
			mFTransaction = mFManager.beginTransaction();
			ClubInfoAndNewsFragment fragment = (ClubInfoAndNewsFragment) mFManager.findFragmentByTag("tag");
			if (fragment != null) {
				mFTransaction.detach(fragment);
				mFTransaction.remove(fragment);
			}
			if(mFTransaction != null) {
				mFTransaction.commitAllowingStateLoss();
				mFManager.executePendingTransactions();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shared entry point for every event, for retry and for pull-to-refresh; only the not-joined
	 * path makes a network request here.
	 */
	private void loadNetData() {
		if (!AutoService.isUserJoindClub()) {
			// 无论登陆与否 未加入车友会 显示推荐类表信息
			loadRecommendData();
		} else {
			// 已加入过车友会 提供获取最新车友会消息接口
			if (mClubInfoNewsLayout != null) {
				mClubInfoNewsLayout.setVisibility(View.VISIBLE);
			}
			isClubInfoNews = true;
			showClubInfoNewsFragment(AutoService.getDefaultJoindClub());
		}
	}
	
	private void loadRecommendData() {
		// Both preferences fall back to the same default value when nothing is stored.
		String cityId = PreferencesUtils.getPreference(getActivity(), "club", "city_id", "440100");
		String provId = PreferencesUtils.getPreference(getActivity(), "club", "province_id", "440100");
		String url = HttpURLs.URL_CLUBS_NEWSHOME + "?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
		url = AccountUtils.parasUserId(getActivity(), url);
		// The city is appended only when a province is present. For example, province "P" with
		// city "C" adds "&provinceId=P&cityId=C", while an empty province adds neither, even if a
		// city is set.
		if(!TextUtils.isEmpty(provId)) {
			url += "&provinceId=" + provId;
			if(!TextUtils.isEmpty(cityId))
				url += "&cityId=" + cityId;
		}
		// 判断是否登陆
		if (AccountUtils.isLogin(getActivity()) && !"".equals(AccountUtils.getUserId(getActivity()))) {
			reqType = 1;
			if(AutoService.isUserUnderApplying()) {
				url += "&hasAudits=1";
			}
			GalteRoHttpUtils.getclubList(getActivity(), url, callback);
		} else {
			reqType = 2;
			GalteRoHttpUtils.getclubList(getActivity(), url, callback);
		}
		isLoading = true;
		// The progress bar covers the screen only on a non-refresh load with nothing on screen;
		// cached or earlier rows stay visible otherwise.
		if(!isRefreshOrLoadMore && (mDatas == null || mDatas.isEmpty()))
			mProgressBar.setVisibility(View.VISIBLE);
		exceptionView.setVisibility(View.GONE);
	}
	
	//finish joinclub postmessage event
	public void onEvent(ClubMessageSendSuccessEvent event) {
		if(event != null) {
			// refresh Data 
			loadNetData();
		}
	}
	
	
	/**
	 * Location and area changes reload because loadRecommendData reads the city and province
	 * preferences on every call.
	 */
	public void onEvent(LocationEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	public void onEvent(AreaSelectedEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	public void onEvent(NewsHomeRefreshListEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	public void onEvent(ClubInfoModifyEvent event) {
		if(event != null) {
			// Goes through mHandler, so loadNetData runs on the looper the handler was bound to
			// when the fragment was built, rather than on the posting thread.
			mHandler.sendEmptyMessage(0);
		}
	}
	
	public void onEvent(ClubAddedEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	
	public void onEvent(DropClubEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	public void onEvent(LoginSuccessEvent event) {
		if(event != null) {
			loadNetData();
		}
	}
	
	public void onEvent(LogoutEvent event) {
		if(event != null) {
			Logs.d(TAG, "onEvent LogoutEvent");
			// The child fragment and its stored club data are cleared before the reload, so the
			// logged-out reload starts from the not-joined state.
			if(mClubInfoNewsLayout != null) 
				mClubInfoNewsLayout.setVisibility(View.GONE);
			hideClubInfoNewsFragment();
			loadNetData();
		}
	}
	
	public void onEvent(JoinedClubLoadedEvent event) {
		if(event != null) {
			Logs.d(TAG, "onEvent JoinedClubLoadedEvent");
			loadNetData();
		}
	}
	
	public void onEvent(UserPermissionEvent event) {
		if(event != null) {
			Logs.d(TAG, "onEvent JoinedClubLoadedEvent");
			loadNetData();
		}
	}
	
	
	
	/**
	 * doInBackground returns null, so the parsing happens in onResponse, on the callback's
	 * delivery thread.
	 */
	GalteRoHttpCallBack callback = new GalteRoHttpCallBack(NewsHomeFragment.this) {
		
		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			return null;
		}

		@Override
		public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
			if(mProgressBar != null) 	mProgressBar.setVisibility(View.GONE);
			if(exceptionView != null)    	exceptionView.setVisibility(View.GONE);
			// Passing true makes the list update its last-refresh time; failures pass false and
			// keep the old time.
			stopLoadMoreOrRefresh(true);
			try {
				// A body that is not JSON is only printed, and isLoading is still cleared below,
				// so later refreshes are not blocked.
				handleResponse(new JSONObject((pcResponse.getResponse())));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isLoading = false;
		}
		
		@Override
		public void onFailure(int errorCode, Exception e) {
			isLoading = false;
			if(mProgressBar != null) 	mProgressBar.setVisibility(View.GONE);
			stopLoadMoreOrRefresh(false);
			// The error view appears only when nothing is on screen; cached rows stay up after a
			// failed refresh.
			if(exceptionView != null && (mDatas == null || mDatas.isEmpty()))
				exceptionView.setVisibility(View.VISIBLE);
			
		}
	};
	
	
	/**
	 * Parses the reply and rebuilds the list. subList comes from AutoService's default joined
	 * club, not from the reply, and decides below whether the child fragment is shown.
	 */
	protected void handleResponse(JSONObject response) {
		if (response == null)
			return;
		try {
			if(mParser == null)
				mParser = new NewsHomeClubListParser();
			mParser.parse(response);
			List<GalteRo> subList = new ArrayList<GalteRo>();
			GalteRo bean = AutoService.getDefaultJoindClub();
			if(bean != null) {
				subList.add(AutoService.getDefaultJoindClub());
			}
			List<GalteRo> recomList = mParser.getRecomList();
			List<GalteRo> applyList = mParser.getApplyList();
			Logs.i(TAG, "subList.size   = "  + (subList == null ? 0 : subList.size()));
			Logs.i(TAG, "recomList.size = "  + (recomList == null ? 0 : recomList.size()));
			Logs.i(TAG, "applyList.size = "  + (applyList == null ? 0 : applyList.size()));
			// The header text changes when pending applications are present, because those rows
			// lead the list.
			if(applyList != null && !applyList.isEmpty()){
				// 待申请 显示已签到并且有兴趣的车友会
				interestTipTV.setText(R.string.newshome_checkin_and_intrested_tip_txt);
				
			} else {
				// 推荐  
				if(interestTipTV != null)
					interestTipTV.setText(R.string.newshome_intrested_tip_txt);
				
			}
			// refresh data
			if(tempList == null)
				tempList = new ArrayList<GalteRo>();
			// Pending applications come first, then at most 15 recommendations. For example, 3
			// applications and 20 recommendations give 3 + 15 = 18 rows.
			tempList.clear();
			if(applyList != null)
				tempList.addAll(applyList);
			if(recomList != null) {
				if(recomList.size() > 15) 
					tempList.addAll(recomList.subList(0, 15));
				else
					tempList.addAll(recomList);
			}
			Logs.i(TAG, "tempList.size = "  + (tempList == null ? "null" : tempList.size()));
			
			refreshUI();
			
			Logs.i(TAG, "mDatas.size = "  + (mDatas == null ? "null" : mDatas.size()));
			// 添加到数据库
			InfoClubDBManager.getInstance(getActivity()).addSubClubList(mDatas);
			// For a logged-in user, the add-another hint appears only when the list has exactly
			// one row. A guest always has the child fragment hidden and returns early, so the
			// account fields below are never written.
			if(reqType == 1) {
				if (tempList != null && tempList.size() == 1) {
					mAddAnotherIV.setVisibility(View.VISIBLE);
				} else {
					mAddAnotherIV.setVisibility(View.GONE);
				}
			} else if(reqType == 2) {
				mClubInfoNewsLayout.setVisibility(View.GONE);
				isClubInfoNews = false;
				hideClubInfoNewsFragment();
				interestTipTV.setVisibility(View.VISIBLE);
				interestTipTV.setHeight(HEIGHT);
				mAddAnotherIV.setVisibility(View.GONE);
				return;
			}
			// With a default joined club, its id, name, brand and province are copied into the
			// account. The child fragment is shown only if its container is still hidden, so a
			// repeat reply does not redo the transaction.
			if (subList != null && !subList.isEmpty()) {
				GalteRo galteRo = subList.get(0);
				if (galteRo != null) {
					AccountUtils.updateAccount(getActivity(), "clubId",String.valueOf(subList.get(0).getClubId()));
					AccountUtils.updateAccount(getActivity(), "clubName",subList.get(0).getClubName());
					AccountUtils.updateAccount(getActivity(), "clubBrand",subList.get(0).getBrandName());
					AccountUtils.updateAccount(getActivity(), "clubArea",subList.get(0).getProvinceName());
				}
				Logs.i(TAG, "加入过车友会了");
				if (subList != null && !subList.isEmpty() && mClubInfoNewsLayout.getVisibility() == View.GONE) {
					mClubInfoNewsLayout.setVisibility(View.VISIBLE);
					isClubInfoNews = true;
					showClubInfoNewsFragment(subList.get(0));
				} 
			} else {
				Logs.i(TAG, "没有club的订阅信息，展示待申请和推荐数据");
				interestTipTV.setVisibility(View.VISIBLE);
				interestTipTV.setHeight(HEIGHT);
				mClubInfoNewsLayout.setVisibility(View.GONE);
				isClubInfoNews = false;
				hideClubInfoNewsFragment();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
     * 数据刷新UI
     */
	private synchronized void refreshUI() {
		setPullAndLoadMoreFeature(true, false);
		if(mDatas == null)
			mDatas = new ArrayList<GalteRo>();
		if(tempList != null) {
			mDatas.clear();
			mDatas.addAll(tempList);
		}
		Logs.d(TAG, "refreshUI -- mDatas  : "  + mDatas.size());
		if(mAdapter != null) {
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
		Logs.d(TAG, "refreshUI -- mAdapter: "  + (mAdapter == null ? "adapter is null" : mAdapter.getCount()));
		if (mDatas != null && mDatas.size() > 0) {
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Used only by ClubInfoModifyEvent; any message triggers a reload.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadNetData();
        }
    };
    
    
    
    
    /**
	 * 
	 * @param isChangeTimeStampOrRefresh true 刷新时间
	 */
	private void stopLoadMoreOrRefresh(boolean isChangeTimeStampOrRefresh) {
		// Stops both indicators together, since either gesture may be what is running.
		if (mListView != null) {
			mListView.stopRefresh(isChangeTimeStampOrRefresh);
			mListView.stopLoadMore();
		}
	}
	
	private void setPullAndLoadMoreFeature(boolean canRefresh,boolean canLoadMore) {
		 if (mListView != null) {  
		     mListView.setPullRefreshEnable(canRefresh);  
		     mListView.setPullLoadEnable(canLoadMore);  
	     }  
	}
	
	

	/**
	 * The exception-view tap is a manual retry: it shows the progress bar, clears the refresh flag
	 * and reloads.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_banner_left_iv ://车友会菜单
			BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
			break;
		case R.id.search_btn:
			Intent intent = new Intent(getActivity(),ExactSeekActivity.class);
			customStartActivity(intent);
			break;
		case R.id.top_banner_right_iv://搜索车友会、话题
		    Intent it = new Intent(getActivity(), ClubSearchActivity.class);
		    customStartActivity(it);
		    break;
		case R.id.textview_search_create_club://搜索/创建车友会
			IntentUtils.startActivity(getActivity(), ClubSearcHomeActivity.class, null);
			break;
		case R.id.exceptionView:
			mProgressBar.setVisibility(View.VISIBLE);
			isRefreshOrLoadMore = false;
			loadNetData();
			break;
		}
	}
	
	public void onEvent(NewsHomeListClubClickEvent event) {
		if(event != null) {
			// pos is resolved through the adapter's own data. A null club still opens the club
			// screen, but with no "club" extra.
			int pos = event.getPos();
			Logs.d(TAG, "onEvent click club pos: " + pos);
			Intent intent = new Intent(getActivity(), ClubInfoAndNewsActivity.class);
			GalteRo club = mAdapter.getData(pos);
			if(club != null) {
				intent.putExtra("club", club);
			}
			customStartActivity(intent);
			Logs.d(TAG, "club = " + club);
		}
	}


	@Override
	public void onRefresh() {
		// Pulls made while a request is in flight are ignored. Load-more is enabled after the
		// refresh starts, but onLoadMore does nothing.
		if(!isLoading) {
			isRefreshOrLoadMore = true;
			loadNetData();
			setPullAndLoadMoreFeature(true, true);  
		}
	}

	@Override
	public void onLoadMore() {

	}

	
	
	
	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "车友会首页");
		// Redraws the rows on return, so state changed on other screens shows up without a new
		// request.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	
	
	
	/**
	 * One-time toast, shown only while the child fragment container is visible; the preference
	 * flag is set to false after the first showing, so it never repeats.
	 */
	private void setToastGuideTip() {
		boolean isFirst = PreferencesUtils.getPreference(getActivity(), "app_sharePreference", "news_home_2state", true);
		if(isFirst && mClubInfoNewsLayout != null && (mClubInfoNewsLayout.getVisibility() == View.VISIBLE)){
			ToastUtils.showInCenter(getActivity(), R.string.newshome_hasjoin_txt);
			PreferencesUtils.setPreferences(getActivity(), "app_sharePreference", "news_home_2state", false);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, the bus would keep a reference to this fragment and deliver events to it
		// after it is destroyed.
		BusProvider.getEventBusInstance().unregister(NewsHomeFragment.this);
	}
}
