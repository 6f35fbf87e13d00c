/*
 * Lists hot topics page by page, 15 per request, with pull-to-refresh, load-more and retry from an
 * exception view. onCreate binds the views and an empty adapter, then initData shows the progress
 * bar and calls requestNetData. The callback clears isLoading and passes the JSON to
 * handleResponse. handleResponse parses it with HotTopicsListParser, lets refreshUI merge the page
 * into hottopicsListData and rebuild the adapter rows, and then enables load-more only while fewer
 * topics are loaded than the parser's total. isLoading blocks overlapping refresh and load-more
 * requests. isRefreshOrLoadMore decides whether a failure rolls back mPageNum or shows the
 * full-screen exception view instead. Tapping a row opens the topic by its subject id and title.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.HotTopics;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Class Name: HotTopicsListActivity.java
 * @Description: 热门话题页面-查看更多
 */
public class HotTopicsListActivity extends BaseMultiImgActivity implements
		View.OnClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener,
		AdapterView.OnItemClickListener {

	private final static String TAG = HotTopicsListActivity.class
			.getSimpleName();
	private final static int PAGE_COUNT = 15;

	/** 标题 */
	private TextView mTopTitleTV = null;
	/** 返回 */
	private ImageView mTopBackIV = null;
	private PullToRefreshListView mPullListView = null;
	private HotTopicsListAdapter mHotTopicsAdapter;
	private List<HotTopics> hottopicsListData = new ArrayList<HotTopics>();
	/**
	 * Holds the most recently parsed page; each response replaces it.
	 */
	private List<HotTopics> TempList = new ArrayList<HotTopics>();
	private HotTopics hotTopics = null;
	/** 热门话题解析类 */
	private HotTopicsListParser mParser = null;
	/** 是否还有加载并进行相关网络请求 **/
	private boolean isLoading = false;
	/**
	 * False only until the first refresh or load-more; nothing in this class sets it back. From
	 * then on, failures skip the progress bar and exception view and decrement mPageNum instead.
	 */
	private boolean isRefreshOrLoadMore = false;
	/**
	 * Set once the loaded count reaches the server total; onLoadMore does nothing while it is
	 * true.
	 */
	private boolean isLoadCompleted = false;
	private int mPageNum = 1;
	/** 异常View */
	private CustomExceptionView mExceptionView = null;

	/** 进度条 */
	private ProgressBar mProgressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_topics_list_layout);
		Logs.i(TAG, "oncreate");
		findview();
		initData();

	}

	public void findview() {

		/** 标题 */
		mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
		mTopTitleTV.setText(R.string.hot_topics_list_title);

		/** 返回 */
		mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);

		/** 列表视图 */
		mPullListView = (PullToRefreshListView) findViewById(R.id.hot_topics_listview);
		mPullListView.setPullAndRefreshListViewListener(this);
		mPullListView.setOnItemClickListener(this);

		/** 失败界面 */
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);

		/** 进度条 */
		mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);

		// Rows are supplied later through setData.
		mHotTopicsAdapter = new HotTopicsListAdapter(
				getApplicationContext());
		mPullListView.setAdapter(mHotTopicsAdapter);

	}

	public void initData() {
		mParser = new HotTopicsListParser();
		// The progress bar appears only for the initial load, not for refresh or load-more
		// requests.
		if (!isRefreshOrLoadMore) {
			mProgressBar.setVisibility(View.VISIBLE);
			mExceptionView.setEnableVisibile(false);
		}
		Logs.i(TAG, "initData");
		requestNetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:// 返回键
			customFinish();
			break;
		case R.id.exception_view:// 失败提示界面-重新加载
			requestNetData();
			break;
		}
	}

	/**
	 * 网络请求
	 */
	public void requestNetData() {
		Logs.i(TAG, "requestNetData");
		// 正常请求数据
		final CacheParams cacheParams = new CacheParams(1, false);
		String url = HttpURLs.URL_HOT_TOPICS_LIST + "?source_agent=1&";
		if (null != AccountUtils.getLoginAccount(getApplicationContext())) {
			final String userId = AccountUtils.getLoginAccount(
					getApplicationContext()).getUserId();
			Logs.i(TAG, "userId = " + userId);
		}
		// For example, mPageNum 2 appends pageSize=15 and pageNo=2.
		url = url + ("?&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum
				+ "&resp_enc=utf-8&req_enc=utf-8");
		AsyncDownloadUtils.getJson(getApplicationContext(), url,
				cacheParams, callback);
		Logs.d(TAG, "HotTopicsList url = " + url);
		Logs.i(TAG, "mPageNum = = " + mPageNum);
		// Set only after the request is dispatched; both callbacks clear it, and onRefresh and
		// onLoadMore check it.
		isLoading = true;
	}

	/**
	 * 对获取的数据进行解析
	 * 
	 * @param response
	 */
	protected void handleResponse(JSONObject response) {

		if (TempList != null && TempList.size() > 0) {
			TempList.clear();
		}
		// The parser returns null on an error response, a missing subjectList or a JSON exception;
		// that null sends control to the else branch below.
		TempList = mParser.parserHotTopicsList(response);
		Logs.i(TAG, "TempList === " + TempList);
		if (TempList != null) {
			refreshUI();
			if (hottopicsListData != null) {
				Logs.d(TAG, "mDatas : " + hottopicsListData.size() + " / "
						+ mParser.getTotalSize());
			}
			if (hottopicsListData.size() < mParser.getTotalSize()) {
				Logs.d(TAG, "with sessionId onSuccess 还有数据");
				// Runs after refreshUI, so this setting overrides the load-more off that refreshUI
				// sets. For example, 30 loaded of 45 keeps load-more on, while 45 of 45 turns it
				// off and marks loading complete.
				setPullAndLoadMoreFeature(true, true);
				isLoadCompleted = false;
			} else {
				Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
				// "加载完毕"
				setPullAndLoadMoreFeature(true, false);
				isLoadCompleted = true;
			}
		} else {
			/**
			 * 下拉刷新锁定，不然会重复执行请求
			 */
			setPullAndLoadMoreFeature(false, false);
		}

	}

	/**
	 * UI层面更新
	 */
	public void refreshUI() {
		if ((TempList != null) && (hottopicsListData != null)
				&& (mHotTopicsAdapter != null)) {
			if (mPageNum == 1) {
				hottopicsListData.clear();// 第一页时清空，避免数据重复累加
			}
			hottopicsListData.addAll(TempList);
			Logs.i(TAG, "mOfficialData == " + hottopicsListData);
			// the adapter shows subject rows: each topic becomes one
			List<HotTopics.SubjectListEntity> rows = new ArrayList<HotTopics.SubjectListEntity>();
			// Rows are rebuilt from the whole accumulated list each time. Only the title, logo,
			// description and subject id are carried into each row.
			for (HotTopics topic : hottopicsListData) {
				HotTopics.SubjectListEntity row = new HotTopics.SubjectListEntity();
				row.setTitle(topic.getTitle());
				row.setLogo(topic.getLogo());
				row.setDescription(topic.getDescription());
				row.setSubjectId(topic.getSubjectId());
				rows.add(row);
			}
			mHotTopicsAdapter.setData(rows);
			mHotTopicsAdapter.notifyDataSetChanged();
		}
		// Runs even when the guard above fails; handleResponse then sets the final load-more
		// state.
		setPullAndLoadMoreFeature(true, false);

	}

	@Override
	public void onRefresh() {
		Logs.i(TAG, "onRefresh");
		// Ignored while a request is outstanding. isLoadCompleted is not reset here;
		// handleResponse recomputes it from the new total.
		if (!isLoading) {
			mPageNum = 1;
			isRefreshOrLoadMore = true;
			setPullAndLoadMoreFeature(true, true);
			requestNetData();
		}
	}

	/**
	 * 停止加载提示,假如返回错误错误Code，就显示底端"加载失败"文字显现
	 * 
	 * @param result
	 */
	private void stopLoadMoreOrRefresh(final boolean result) {
		mPullListView.stopRefresh(result);
		mPullListView.stopLoadMore();
	}

	/**
	 * 设置是否能进行下拉刷新和上滑加载
	 * 
	 * @param enablePull
	 * @param enableLoadMore
	 */
	private void setPullAndLoadMoreFeature(final boolean enablePull,
			final boolean enableLoadMore) {
		mPullListView.setPullRefreshEnable(enablePull);
		mPullListView.setPullLoadEnable(enableLoadMore);
	}

	@Override
	public void onLoadMore() {
		Logs.i(TAG, "LoadMore = = " + isLoadCompleted + ",isLoading =  ="
				+ isLoading);
		// Advances the page only when more data exists and no request is pending, for example from
		// page 2 to page 3.
		if ((!isLoadCompleted) && (!isLoading)) {
			isRefreshOrLoadMore = true;
			++mPageNum;
			requestNetData();
		}
	}

	/** 请求回调 */
	AsyncDownloadUtils.JsonHttpHandler callback = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode, final JSONObject response) {
			isLoading = false;
			stopLoadMoreOrRefresh(true);
			mProgressBar.setVisibility(View.GONE);
			mExceptionView.setEnableVisibile(false);
			Logs.d(TAG, "onSuccess response: " + response);
			// 对Json数据和相关控件解析调用
			handleResponse(response);
		};

		@Override
		public void onFailure(final Context context, final Throwable error,
				final String content) {
			super.onFailure(context, error, content);
			Logs.i(TAG, "onFailure error = " + error);
			isLoading = false;
			isLoadCompleted = false;
			stopLoadMoreOrRefresh(false);
			// After a refresh or load-more, a failure undoes the page change: a load-more from 2
			// to 3 that fails returns mPageNum to 2.
			if (isRefreshOrLoadMore) {
				--mPageNum;
			}
			if (!isRefreshOrLoadMore) {
				mProgressBar.setVisibility(View.GONE);
				// Network availability chooses which exception type is shown: no connection versus
				// a request error.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// 异常视图提示
					mExceptionView.setEnableVisibile(true,
							CustomExceptionView.EXP.NET_UNCONN);
				}
				// 服务器连接异常
				else {
					mExceptionView.setEnableVisibile(true,
							CustomExceptionView.EXP.REQ_EXCEP);
				}
			}
			Logs.e(TAG, "sessionId content = " + content);
		}

		// An array-shaped response only clears the loading state and indicators; the list is not
		// changed.
		@Override
		public void onSuccess(int statusCode, JSONArray jA) {
			isLoading = false;
			stopLoadMoreOrRefresh(true);
			mProgressBar.setVisibility(View.GONE);
			mExceptionView.setEnableVisibile(false);
			Logs.d(TAG, "onSuccess jA ");
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int header = 0;
		header = mPullListView.getHeaderViewsCount();
		// Subtracts the header rows. Positions outside the data, such as a tap on a header that
		// gives a negative index, are ignored.
		int index = position - header;
		if (index < 0 || index >= hottopicsListData.size()) {
			return;
		}
		hotTopics = hottopicsListData.get(index);
		// Topics with subject id -1 or a null title do not open a detail page.
		if (hotTopics.getSubjectId() != -1
				&& hotTopics.getTitle() != null) {

			// 跳转到话题详情页
			long subjectId = hotTopics.getSubjectId();
			String title = hotTopics.getTitle();
			JumpUtil.jump2TopicActivity(HotTopicsListActivity.this,
					subjectId, title);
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
		Mofang.onResume(this, "热门话题页");
	}
}
