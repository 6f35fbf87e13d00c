/*
 * Shows one club's activities as a paged list, fetched from the server twenty at a time. onCreate
 * reads the club from the launching intent and wires the views, then initData sends the first
 * request. loadNetData builds the query, using clubId or else clubUrl, and adds userId and the
 * session when logged in; the shared callback clears the loading flags and hands JSON objects to
 * handleResponse. handleResponse parses into tempList, refreshUI merges that into mDatas, and
 * load-more is switched on or off by comparing mDatas' size with the parser's total. Refresh, the
 * exception view and join or login bus events all reload from page 1.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.event.ActiveJoinSuccessEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.parser.ActiveListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 */
public class ActiveListActivity extends  BaseMultiImgActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener{
	private static final String TAG = ActiveListActivity.class.getSimpleName();
	/**
	 * reqType records which request variant went out: 1 means no session, 2 means userId plus
	 * session; handleResponse branches on it.
	 */
	private static final int PARAM_NO_SESSION = 1;
	private static final int PARAM_COMPLETE = 2;
	private static final int PAGE_COUNT = 20; // 默认分页20条
	private ImageView mTopBackIV = null; //左上角返回按钮
	private TextView mTopTitleTV = null;//标题
	private PullToRefreshListView mListView = null; //下拉刷新列表
	private CustomExceptionView mExceptionView = null; //异常视图
	private ProgressBar mProgressBar = null; //普通的系统滚动菊花
	private ActiveListAdapter mAdapter = null;
	private List<ClubActive> mDatas = new ArrayList<ClubActive>();
	private List<ClubActive> tempList = new ArrayList<ClubActive>();
	private GalteRo mClub = null;
	/**
	 * Stays -1 when no club arrives in the intent; loadNetData uses the id only when it is above 0
	 * and otherwise sends mClubUrl.
	 */
	private long mClubId = -1;
	private String mClubUrl = "";
	private int reqType = -1;
	/**
	 * While true, onRefresh and onLoadMore ignore gestures, so two requests never run at once.
	 */
	private boolean isLoading = false; //是否正在请求数据
	/**
	 * When true, loadNetData leaves the spinner hidden and onFailure skips the exception view,
	 * because the list shows its own animation.
	 */
	private boolean isRefreshOrLoadMore = false;  //是否正在刷新数据或者加载更多数据
	private ActiveListParser mParser = null;
	/**
	 * Set once mDatas holds the server's total and reset on failure; while true, onLoadMore does
	 * nothing.
	 */
	private boolean isLoadCompleted = false; //判断是否全部加载完毕
	/**
	 * One-based page index sent as pageNo; page 1 replaces mDatas and later pages append.
	 */
	private int mPageNum = 1; //分页的页码默认是1
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activelist_layout);
		findView();
		initData();
		BusProvider.getEventBusInstance().register(this);
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		Intent int_data = getIntent();
		if (int_data != null) {
			mClub = (GalteRo) int_data.getSerializableExtra("club_bean");
			if(mClub != null){
				mClubId = mClub.getClubId();
				mClubUrl = mClub.getClubUrl();
			}
		}
		
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.active_txt);
		mListView = (PullToRefreshListView)findViewById(R.id.activelsit_listview);
		mListView.setTimeTag(TAG + "/" + mClubId);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);
		mExceptionView.setOnClickListener(this);
		mListView.setPullAndRefreshListViewListener(this);
		mTopBackIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Both features start enabled; handleResponse turns load-more off once every item is in.
		setPullAndLoadMoreFeature(true, true);
	}
	
	/**
	 * 初始化mDatas等数据
	 */
	private void initData() {
		mParser = new ActiveListParser();
		if(mDatas == null){
			mDatas = new ArrayList<ClubActive>();
		}
		mAdapter = new ActiveListAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);
		// The adapter must be set before this call, since refreshUI does nothing while mAdapter is
		// null.
		loadNetData();
		
		//更新当前最新活动值
		if(mClub != null && isMember() && mClub.getActiveSum() >= 0){
			PreferencesUtils.setPreferences(getApplicationContext(), 
					"club", 
					"last_activesum_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), 
					mClub.getActiveSum());
		}
	}
	
	/**
	 * 是否是车友会成员
	 * @return boolean    
	 */
	private boolean isMember(){
		boolean isM = false;
		if(mClub != null){
			int type = AutoService.getAdminType(mClubId);
			// Admin types 0, 1 and 2 count as membership; any other value, or no club, gives
			// false.
			if(type == 0 || type == 1 || type == 2){
				isM = true;
			}else{
				isM = false;
			}
		}
		return isM;
	}
	
	/**
	 * 请求网络数据
	 */
	private void loadNetData(){
		Logs.i(TAG, "requestNetData");
		// Only a first load or a reload from the exception view shows the spinner and hides the
		// exception view.
		if(!isRefreshOrLoadMore){ //刷新时候不显示菊花
			mProgressBar.setVisibility(View.VISIBLE);
			mExceptionView.setEnableVisibile(false);
		}
		try {
			CacheParams cp = new CacheParams(1, false);
			String uri = HttpURLs.URL_CLUB_ACTIVE_LISTS + "?source_agent=1" + "&";
			String sessionId = "";
			String userId = "";
			if(AccountUtils.getLoginAccount(getApplicationContext()) != null){
				sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
				userId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
				
			}
			Logs.d(TAG, "hasSession = " + !TextUtils.isEmpty(sessionId));
			// A positive id wins over the URL, e.g.
			// base?source_agent=1&clubId=12&pageSize=20&pageNo=2&resp_enc=utf-8&req_enc=utf-8.
			if(mClubId > 0){
				uri = uri + "clubId=" + mClubId;
			}else{
				uri = uri + "clubUrl=" + mClubUrl;
			}
			if(TextUtils.isEmpty(sessionId)){ //未登录的情况下不带session请求
				reqType = PARAM_NO_SESSION;
				uri = uri + "&pageSize="+PAGE_COUNT+"&pageNo="+mPageNum+"&resp_enc=utf-8&req_enc=utf-8" ;
				AsyncDownloadUtils.getJson(getApplicationContext(), uri, cp, callback);
				Logs.d(TAG, "无session url = " + uri);
				// isLoading is set only after the request is dispatched, so an exception above
				// leaves it unchanged.
				isLoading = true;
			}else{
				reqType = PARAM_COMPLETE;
				uri = uri + "&userId=" + userId + "&pageSize="+PAGE_COUNT+"&pageNo="+mPageNum+"&resp_enc=utf-8&req_enc=utf-8";
				AsyncDownloadUtils.getJson(getApplicationContext(), uri, sessionId, cp, callback);
				Logs.d(TAG, "有session url = " + uri);
				isLoading = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One handler serves both request variants; the branch is chosen later from reqType.
	 */
	AsyncDownloadUtils.JsonHttpHandler callback = new AsyncDownloadUtils.JsonHttpHandler(){
	        @Override
	        public void onSuccess(int statusCode, JSONArray jA) {
	            isLoading = false;
	            isRefreshOrLoadMore = false;
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setEnableVisibile(false);
				Logs.d(TAG, "onSuccess jA ");   
	        }
	        
	        @Override
	        public void onSuccess(int statusCode, JSONObject response) {
				isLoading = false;
				isRefreshOrLoadMore = false;
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				Logs.d(TAG, "onSuccess response: " + response);
				handleResponse(response);
	        }
	
	        @Override
	        public void onFailure(Context context, Throwable error, String content) {
	            super.onFailure(context, error, content);
				isLoading = false;
				// Clearing this lets load-more be tried again after an error.
				isLoadCompleted = false;
				stopLoadMoreOrRefresh(false);
				// An error screen appears only for non-gesture loads: NET_UNCONN with no network,
				// otherwise REQ_EXCEP.
				if(!isRefreshOrLoadMore){
					mProgressBar.setVisibility(View.GONE);
					if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					}else{
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				}
				isRefreshOrLoadMore = false;
				// Undoes the increment from onLoadMore: if page 3 fails, mPageNum goes back to 2,
				// so the next load-more asks for 3 again; page 1 never drops below 1.
				if(mPageNum > 1){
					mPageNum --;
				}
				Logs.e(TAG, "sessionId content = " + content);  
	        }
	        
	};

	/**
	 * Runs on every JSON object reply. A list replaces tempList before it is merged, so paging
	 * state depends on mPageNum still matching the page just fetched.
	 */
	protected void handleResponse(JSONObject response) {
		if(reqType == PARAM_NO_SESSION){
			if(tempList != null){
				tempList.clear();
			}
			tempList = mParser.parseClubActiveList(response);
			refreshUI();
			if(mDatas != null){
				Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
			}
			// With a total of 45, pages 1 and 2 leave 20 and 40 items, below 45, so load-more
			// stays on; page 3 reaches 45 and it is turned off.
			if(mDatas.size() < mParser.getTotalSize()){
				Logs.i(TAG, "no sessionid onSuccess 还有数据");
				isLoadCompleted = false;
				setPullAndLoadMoreFeature(true, true);
			}else{
				Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
				isLoadCompleted = true;
				setPullAndLoadMoreFeature(true, false);
			}
		}else if(reqType == PARAM_COMPLETE){
			if(tempList != null){
				tempList.clear();
			}
			tempList = mParser.parseClubActiveList(response);
			refreshUI();
			if(mDatas != null){
				Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
			}
			if(mDatas.size() < mParser.getTotalSize()){
				Logs.d(TAG, "with sessionId onSuccess 还有数据");
				setPullAndLoadMoreFeature(true, true);
				isLoadCompleted = false;
			}else{
				Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
				setPullAndLoadMoreFeature(true, false);
				isLoadCompleted = true;
			}
			
		}
	}
	
	@Deprecated
	private void prepareTestData(){
		for(int i = 0; i < 8; i++){
			ClubActive bean = new ClubActive();
			mDatas.add(bean);
		}
		if(mDatas != null && mAdapter != null){
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		Logs.d(TAG, "refreshUI");
		if (tempList != null && mDatas != null && mAdapter != null) {
			// A first page, from refresh, retry or an event, replaces the list; any other page
			// appends.
			if(mPageNum == 1){
				mDatas.clear();
			}
			mDatas.addAll(tempList);
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
			// An empty result after the merge shows the no-data view with no_active_txt.
			if(mDatas == null || mDatas.isEmpty()){
				mExceptionView.setEnableNoDataVisibile(true, R.string.no_active_txt);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "车友会活动页");
	}
	
	/**
	 * Joining an activity reloads from page 1 so statuses update; delivery relies on the bus
	 * registration in onCreate.
	 */
	public void onEvent(ActiveJoinSuccessEvent event){
		if(event != null){
			mPageNum = 1;
			loadNetData();
		}
	}
	
	public void onEvent(LoginSuccessEvent event){
		if(event != null){
			mPageNum = 1;
			loadNetData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exception_view:   //异常重新加载
			mPageNum = 1;
			loadNetData();
			break;
		case R.id.top_banner_left_iv:   //顶部返回按钮
			customFinish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActiveDetailActivity.class);
		// Positions count header rows, so with one header, tapping position 1 opens mDatas[0].
		ClubActive bean = mDatas.get(position - mListView.getHeaderViewsCount());
		if(bean != null){
			intent.putExtra("ClubActive_bean", bean);
		}
		customStartActivity(intent);
	}
	
	/**
	 * 停止刷新和加载更多动画
	 * @param refreshSuccess 是否成功刷新
	 */
	private void stopLoadMoreOrRefresh(boolean refreshSuccess){
		// Both animations are stopped whichever one is running; the flag only affects the refresh
		// result.
		mListView.stopRefresh(refreshSuccess);  
		mListView.stopLoadMore();
	}
	
	/**
	 * 设置下拉刷新/加载更多数据是否可用
	 * @param pull 下拉刷新
	 * @param load 加载更多数据
	 */
	private void setPullAndLoadMoreFeature(boolean pull, boolean load){
		mListView.setPullRefreshEnable(pull);
		mListView.setPullLoadEnable(load);
	}

	@Override
	public void onRefresh() {
		Logs.i(TAG, "onRefresh isLoading = " + isLoading);
		if(!isLoading){//请求数据返回后才可以loadNetData(), 否则listView callback了，但是请求未结束，异步回调数据少问题
			mPageNum = 1;
			isRefreshOrLoadMore = true;
			loadNetData();
			// Load-more is re-enabled before the reply arrives, and handleResponse may turn it off
			// again.
			setPullAndLoadMoreFeature(true, true);
		}
		
	}

	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// The page is incremented before the request; onFailure steps it back if the request
		// fails.
		if(!isLoadCompleted && !isLoading){
			isRefreshOrLoadMore = true;
			mPageNum ++;//页码:+1
			loadNetData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus no longer delivers events to a
		// destroyed activity.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
}
