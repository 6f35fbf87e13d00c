/*
 * Shows a paged, pull-to-refresh list of clubs related to the forum whose id comes in the
 * "forumId" intent extra. onCreate finds the views, creates the parser and adapter, and sends the
 * first request. The shared callback parses the JSON in doInBackground, and on success
 * handleResponse merges the page into mDatas and keeps load-more on only while fewer rows than the
 * parser's total have arrived. mPageNum and the flags isLoading, isRefreshOrLoadMore and
 * isLoadCompleted are shared by the pull listeners and the callback, so a pull only starts a
 * request when none is in flight. Club taps arrive as bus events and open the club detail screen.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.BBSRelateClubClickEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.NewsHomeListAdapter;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSRelateClubListActivity extends BaseMultiImgActivity implements View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener {
	private final static String TAG = BBSRelateClubListActivity.class
			.getSimpleName();	
	/**
	 * Sent as pageSize, and mPageNum counts pages from 1, so page n covers rows (n-1)*20+1 to
	 * n*20.
	 */
	private final static int PAGE_COUNT = 20;
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private PullToRefreshListView mListView = null;
	private LinearLayout mExceptionView = null;
	private LinearLayout mProgressBar = null;
	/**
	 * Holds every row loaded so far across pages, while tempList holds only the most recently
	 * parsed page.
	 */
	private List<GalteRo> mDatas = new ArrayList<GalteRo>();
	private List<GalteRo> tempList = new ArrayList<GalteRo>();
	private NewsHomeListAdapter mAdapter = null;
	private ForumRelatedClubListParser mParser = null;
	private String forumId = "";
	/**
	 * Set true when a request is sent and false on success or failure, and checked by onRefresh
	 * and onLoadMore.
	 */
	private boolean isLoading = false;
	/**
	 * Set true only by the pull gestures, after which loading and failure use the list's own
	 * indicators instead of the full-screen progress and exception views.
	 */
	private boolean isRefreshOrLoadMore = false;
	/**
	 * Set by handleResponse once mDatas holds the reported total, and it blocks onLoadMore.
	 */
	private boolean isLoadCompleted = false;
	private int mPageNum = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_relate_club_layout);
		findView();
		initData();  
		// Registration lets onEvent receive club click events, and onDestroy unregisters it.
		BusProvider.getEventBusInstance().register(this);
	}
	
	private void findView(){
		Intent intent = getIntent();
		if(intent != null){
			forumId = intent.getStringExtra("forumId");
		}
		mTopBackIV = (ImageView)findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV = (TextView)findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.relate_club_txt);
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		mListView.setTimeTag("BBSRelateClubListActivity");
		mExceptionView = (LinearLayout)findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout)findViewById(R.id.app_progressbar);
		
		mListView.setPullAndRefreshListViewListener(this);
		mExceptionView.setOnClickListener(this);
		mTopBackIV.setOnClickListener(this);
		// Both pull features start on, and handleResponse turns load-more off once every row has
		// arrived.
		setPullAndLoadMoreFeature(true, true);
	}
	
	private void initData(){
		mParser = new ForumRelatedClubListParser();
		mAdapter = new NewsHomeListAdapter(getApplicationContext(), 3);
		mListView.setAdapter(mAdapter);
		requestData();
	}
	
	
	private void requestData(){
		// The full-screen progress view is used only for a first load with nothing on screen, and
		// pulls rely on the list header or footer instead.
		if((!isRefreshOrLoadMore) && (mDatas == null || mDatas.isEmpty())){
			mProgressBar.setVisibility(View.VISIBLE);
			mExceptionView.setVisibility(View.GONE);
		}
		
		// For example, after two load-more pulls mPageNum is 3, so the request asks for
		// pageNo=3&pageSize=20, which are rows 41 to 60.
		String url = HttpURLs.URL_BBS_RELATIVE_CLUB_LIST +"?source_agent=1&forumId="+forumId+"&pageNo="+mPageNum+"&pageSize="+PAGE_COUNT+"&resp_enc=utf-8";
	
		new CacheParams(1, false);
		GalteRoHttpUtils.getString(getApplicationContext(),url, callback);
		isLoading = true;
		Logs.d(TAG, "url = "+url);
	}
	
	/**
	 * doInBackground stores the parsed JSON in the response field and onResponse reads it
	 * afterwards, so a parse error leaves it null and onResponse returns without touching the
	 * list.
	 */
	private GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception e) {
			super.onFailure(statusCode, e);
			stopLoadMoreOrRefresh(false);
			// Undoes the increment made by onLoadMore so that the next pull asks for the same page
			// again, and page 1 is never decremented.
			if(mPageNum > 1){
				mPageNum --;
			}
			mProgressBar.setVisibility(View.GONE);
			// The exception view appears only when the failed load would leave an empty first
			// screen, and after a pull the existing rows stay visible.
			if(!isRefreshOrLoadMore){
				mExceptionView.setVisibility(View.VISIBLE);
			}else{
				mExceptionView.setVisibility(View.GONE);
			}
			isLoading = false;
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				response = null;
				onReceiveFailure(e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
			if (response == null) {
				return;
			}
			stopLoadMoreOrRefresh(true);
			mProgressBar.setVisibility(View.GONE);
			mExceptionView.setVisibility(View.GONE);
			handleResponse(response);
			isLoading = false;
		}
	};
	
	private void stopLoadMoreOrRefresh(boolean result){
		mListView.stopRefresh(result);
		mListView.stopLoadMore();
	}
	
	/**
	 * Example: with a total of 45, page 1 gives 20 rows and 20 < 45 keeps load-more on, page 3
	 * brings the size to 45, and 45 is not < 45, so loading is marked complete.
	 */
	protected void handleResponse(JSONObject response) {
		// 解析对象
		tempList = mParser.parseForumRelatedClubListNew(response);
		Logs.d(TAG, "tempList.size = "+(tempList == null ? 0 : tempList.size()));
		// 刷新界面
		refreshUI();
		if (mDatas != null) {
			Logs.d(TAG, "mDatas : " + mDatas);
		}
		// loadMore刷新状态
		if (mDatas.size() < mParser.getTotalSize()) {
			 Logs.i(TAG, "no sessionid onSuccess 还有数据");
			 isLoadCompleted = false;	
			 setPullAndLoadMoreFeature(true,true);
		} else {
			Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
			isLoadCompleted = true;	
			setPullAndLoadMoreFeature(true,false);
		}
	}
	
	/**
	 * Page 1 replaces the rows and later pages append to them, so a refresh whose page parses to
	 * null still clears the old list.
	 */
	private synchronized void refreshUI() {
		// 刷新列表
		if (mDatas == null) {
			mDatas = new ArrayList<GalteRo>();
		}
		if (mPageNum == 1) {
			mDatas.clear();
		}

		if (tempList != null) {
			mDatas.addAll(tempList);
		}
		mAdapter.resetData(mDatas);
		mAdapter.notifyDataSetChanged();
	}
	
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore){
		mListView.setPullRefreshEnable(canRefresh);
		mListView.setPullLoadEnable(canLoadMore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this,"相关车友会页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	public void onRefresh() {
		if(!isLoading){
			isRefreshOrLoadMore = true;
			// Resetting to page 1 makes refreshUI discard the old rows before adding the new ones.
			mPageNum = 1;
			requestData();
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoadCompleted && !isLoading){
			isRefreshOrLoadMore = true;
			// The page is advanced before the request, and onFailure moves it back.
			mPageNum ++;
			requestData();
		}
	}
	
	public void onEvent(BBSRelateClubClickEvent event){
		if(null!=event){
			int pos = event.getPos();
			
			Logs.d(TAG, "onEvent click club pos: "+pos);
			Intent intent = new Intent(this, ClubInfoAndNewsActivity.class);
			// pos indexes the adapter's data, which is the mDatas list handed over in refreshUI,
			// and when no club is found the detail screen is still opened, only without the "club"
			// extra.
			GalteRo club = mAdapter.getData(pos);
			if(null!=club){
				intent.putExtra("club", club);
			}
			customStartActivity(intent);
			Logs.d(TAG, "club = "+club);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.exceptionView :
			// Retries from the first page, and unlike the pull handlers it does not check
			// isLoading.
			mPageNum = 1;
			requestData();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
	
}
