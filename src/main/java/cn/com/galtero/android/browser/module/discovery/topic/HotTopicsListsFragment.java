/*
 * Shows a paged, pull-to-refresh list of hot topics for one period chosen at creation ("week" or
 * "all"), and opens a topic's page when a row is tapped. onCreateView binds the views and starts
 * the first request. requestNetData builds a paged URL and parses the reply off the UI thread into
 * TempList and total; onResponse then merges that page through refreshUI and decides whether
 * load-more stays on. onRefresh, onLoadMore and a tap on the error view each issue another
 * request. mPageNum and the isLoading, isRefreshOrLoadMore and isLoadCompleted flags are shared
 * state that decide whether a request may start, which page it asks for and whether a failure
 * shows the full-screen error view.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.HotTopics;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.NetworkFirstException;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：热议话题列表
 */

public class HotTopicsListsFragment extends BaseMultiImgFragment implements
		PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = HotTopicsListsFragment.class.getSimpleName();
	/**
	 * Page size sent as pageSize in every request.
	 */
	private static final int PAGE_COUNT = 20;


	private PullToRefreshListView mPullListView = null;
	private HotTopicsListAdapter mHotTopicsAdapter;
	/**
	 * Rows from every page loaded so far; the adapter is handed this same list object.
	 */
	private List<HotTopics.SubjectListEntity> hottopicsListData = new ArrayList<HotTopics.SubjectListEntity>();
	/**
	 * The most recently parsed page, written in doInBackground and read by onResponse and
	 * refreshUI.
	 */
	private List<HotTopics.SubjectListEntity> TempList = new ArrayList<HotTopics.SubjectListEntity>();
	private HotTopics hotTopics = null;
	/**
	 * Total row count from the last reply; loading more stops being offered once hottopicsListData
	 * holds this many rows.
	 */
	private int total;


	/**
	 * True from the moment a request is issued until its success or Exception failure callback
	 * runs; onRefresh and onLoadMore do nothing while it is set.
	 */
	private boolean isLoading = false;
	/**
	 * Once a refresh or load-more sets this, it stays true, so initData no longer shows the
	 * progress bar and failures no longer show the full-screen error view.
	 */
	private boolean isRefreshOrLoadMore = false;
	/**
	 * Set when every row has been loaded; onLoadMore is ignored until a later success finds more
	 * rows.
	 */
	private boolean isLoadCompleted = false;

	/**
	 * 1-based page number; a successful reply for page 1 replaces the list instead of appending to
	 * it.
	 */
	private int mPageNum = 1; //分页加载
	private CustomExceptionView mExceptionView = null;
	private LinearLayout mProgressBar = null;

	private String type = "";


	/**
	 * The period key goes into the arguments so that onCreate can read it back into type, also
	 * when the fragment is recreated.
	 */
	public static HotTopicsListsFragment newInstance(String type) {
		HotTopicsListsFragment newFragment = new HotTopicsListsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		Logs.i(TAG, "type = " + type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance.
		type = getArguments().getString("type");

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.hot_topics_list_fragment, container, false);
		// findview must run first, because initData uses mProgressBar and mExceptionView, which
		// findview assigns.
		findview(contextView);
		initData();
		return contextView;
	}

	/**
	 * find view and set data to view
	 * 
	 * @param view
	 */
	public void findview(View view) {
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.hot_topics_listview);
		mPullListView.setPullAndRefreshListViewListener(this);
		mPullListView.setOnItemClickListener(this);


		mExceptionView = (CustomExceptionView) view.findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);
		mProgressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);

		mHotTopicsAdapter = new HotTopicsListAdapter(getActivity());
		mPullListView.setAdapter(mHotTopicsAdapter);
		mPullListView.setTimeTag(TAG);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		if (!isRefreshOrLoadMore) { // 下拉刷新或者加载更多时，不出现progress
			mProgressBar.setVisibility(View.VISIBLE);
			mExceptionView.setEnableVisibile(false);
		}
		Logs.i(TAG, "initData");
		requestNetData(HttpManager.RequestType.NETWORK_FIRST);
	}


	/**
	 * 获取数据
	 * 
	 */
	public void requestNetData(HttpManager.RequestType requestType) {

		String url = null;
		// The type picks the endpoint, for example "week" selects the weekly list URL.
		if(type.compareTo("week") == 0){
			url = HttpURLs.URL_HOT_TOPICS_WEEK_LIST + "?source_agent=1&";
		}else if(type.compareTo("all") == 0){
			url = HttpURLs.URL_HOT_TOPICS_LIST + "?source_agent=1&";
		}


		// For example, page 2 appends "pageSize=20&pageNo=2&resp_enc=utf-8&req_enc=utf-8" after
		// "?source_agent=1&".
		url += "pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
		GalteRoHttpUtils.getHotTopicsList(getActivity(), url, requestType, new GalteRoHttpCallBack(this) {
			@Override
			public void onFailure(int code, Exception e) {
				super.onFailure(code, e);
				isLoading = false;
				isLoadCompleted = false;
				stopLoadMoreOrRefresh(false);
				// Steps back the page that onLoadMore advanced, so the next attempt asks for the
				// same page; page 1 is never decremented.
				if (isRefreshOrLoadMore && mPageNum > 1) {
					mPageNum--;
				}
				// Only the first load swaps the list for the error view, choosing no-connection or
				// request-error from the current network state.
				if (!isRefreshOrLoadMore) {
					mProgressBar.setVisibility(View.GONE);
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				}
			}

			@Override
			public void onFailure(int code, NetworkFirstException e) {
				ToastUtils.showNetworkException(getActivity());
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				// Runs off the UI thread and returns nothing; results pass through fields, and if
				// parsing yields null, TempList and total keep their previous values.
				hotTopics = JsonUtils.fromJson(response.getResponse(), HotTopics.class);
				if (hotTopics != null) {
					TempList = hotTopics.getSubjectList();
					total = hotTopics.getTotal();
				}
				return null;
			}

			@Override
			public void onResponse(Object entity, HttpManager.PCResponse response) {
				isLoading = false;
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setEnableVisibile(false);

				if (TempList != null) {
					refreshUI();
					if (hottopicsListData != null) {
					}
					// Example: with total 45 and pages of 20, the list holds 20, then 40, which
					// keeps load-more on, then 45, which turns it off and shows "加载完毕".
					if (hottopicsListData.size() < total) {
						Logs.d(TAG, "with sessionId onSuccess 还有数据");
						setPullAndLoadMoreFeature(true, true);
						isLoadCompleted = false;
					} else {
						Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
						setPullAndLoadMoreFeature(true, false);
						ToastUtils.show(getActivity(), "加载完毕");
						isLoadCompleted = true;
					}

				} else {
					// With no page list in the reply, both pull-to-refresh and load-more are
					// turned off.
					setPullAndLoadMoreFeature(false, false);
				}
			}
		});
		// Set after the request is issued; the callbacks clear it later.
		isLoading = true;
	}


	/**
	 * 刷新数据UI
	 */
	public void refreshUI() {
		if (TempList != null && hottopicsListData != null && mHotTopicsAdapter != null) {
			// Page 1 replaces the rows; later pages are appended.
			if (mPageNum == 1) {
				hottopicsListData.clear();
			}
			hottopicsListData.addAll(TempList);
			Logs.i(TAG, "mOfficialData == " + hottopicsListData);
			mHotTopicsAdapter.setData(hottopicsListData);
			mHotTopicsAdapter.notifyDataSetChanged();
		}
		// Turns load-more off; onResponse turns it back on afterwards when rows remain.
		setPullAndLoadMoreFeature(true, false);
	}

	@Override
	public void onRefresh() {
		Logs.i(TAG, "onRefresh");
		if (!isLoading) {
			// A refresh restarts at page 1 and forces the network, unlike the first load, which
			// asks network-first.
			mPageNum = 1;
			isRefreshOrLoadMore = true;
			setPullAndLoadMoreFeature(true, true);
			requestNetData(HttpManager.RequestType.FORCE_NETWORK);
		}
	}

	/**
	 *
	 * 设置刷新/加载动画, true为已完成
	 *
	 * @param finished
	 */
	private void stopLoadMoreOrRefresh(boolean finished) {
		mPullListView.stopRefresh(finished);
		mPullListView.stopLoadMore();
	}

	private void setPullAndLoadMoreFeature(boolean pullEnabled, boolean loadMoreEnabled) {
		mPullListView.setPullRefreshEnable(pullEnabled);
		mPullListView.setPullLoadEnable(loadMoreEnabled);
	}

	@Override
	public void onLoadMore() {
		Logs.i(TAG, "LoadMore = = " + isLoadCompleted + ",isLoading =  =" + isLoading);
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			// The page advances before the request; onFailure steps it back.
			mPageNum += 1;
			requestNetData(HttpManager.RequestType.FORCE_NETWORK);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the header rows to turn the list position into an index in hottopicsListData.
		int pos = position - mPullListView.getHeaderViewsCount();
		// Opens the topic only when it has an id other than -1 and a non-null title.
		if (hottopicsListData.get(pos).getSubjectId() != -1 && hottopicsListData.get(pos).getTitle() != null) {
			long subjectId = hottopicsListData.get(pos).getSubjectId();
			String title = hottopicsListData.get(pos).getTitle();
			JumpUtil.jump2TopicActivity(getActivity(), subjectId, title);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exception_view:
         	// Retry from the error view: shows the progress bar again and forces a network request
         	// for the current mPageNum.
         	mProgressBar.setVisibility(View.VISIBLE);
			requestNetData(HttpManager.RequestType.FORCE_NETWORK);
			break;
		default:
			break;
		}
	}


}
