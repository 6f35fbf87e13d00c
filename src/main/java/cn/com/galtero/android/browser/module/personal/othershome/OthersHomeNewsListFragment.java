/*
 * Shows a paged, pull-to-refresh list of one user's activity entries or forum posts, chosen by the
 * type argument. newInstance stores the arguments and onCreate reads them back; onCreateView then
 * finds the views, wires the adapter, parser and listeners, and starts the first request. Each
 * request builds a URL from the user id, the page size and the current page, and hands the reply
 * to OthersNewsCallback. The callback parses the reply into tempList, merges it into mDatas
 * through refreshListViewUI, and uses the parser's total size to decide whether load-more stays
 * on. The flags isLoading, isRefreshOrLoadMore and isLoadCompleted are shared by the request, the
 * callback and the refresh and load-more handlers.
 */
package cn.com.galtero.android.browser.module.personal.othershome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.parser.InfoClubNewsListParser;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他人主页
 */
public class OthersHomeNewsListFragment extends BaseMultiImgFragment implements
		PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = OthersHomeNewsListFragment.class
			.getSimpleName();
	public final static String NEWS = "news"; // 他人主页 动态  那个AdapterView数据源的类型
	public final static String POSTS = "posts"; // 他人主页 帖子 list 的数据源的类型

	private String type = ""; // 数据源类型，区分动态和帖子
	private String othersUserId = ""; // 他人id号
	private boolean isMyself = false; // 是否是个人主页，区分
	private PullToRefreshListView mListView = null;
	
	private LinearLayout exceptionView; //异常的view
	private ProgressBar progressBar;

	// 用于加载数据
	private int newsPageNo = 1;
	private int newsPageSize = 10;
	private boolean isLoading = false; // 是否正在加载数据
	private boolean isRefreshOrLoadMore = false; // 是刷新或者加载更多，还是刚开始请求接口
	private boolean isLoadCompleted = false; // 是否加载完成，还有数据可以刷新

	private OthersHomeNewsListAdapter mAdapter = null; // 通用的适配器

	private List<ClubNews> mDatas = new ArrayList<ClubNews>();
	private List<ClubNews> tempList = new ArrayList<ClubNews>();
	
	//解析器
	private InfoClubNewsListParser mOthersNewsparser;
	
	//没有动态对应的ui
	private LinearLayout noDataLayout;
	private ImageView noDataImageView;
	private TextView noDataTextView;
	
	/**
	 * The bundle keys "type", "userId" and "isMyself" must match the keys onCreate reads.
	 */
	public static OthersHomeNewsListFragment newInstance(String type, String othersUserId, boolean isMyself){
		OthersHomeNewsListFragment newFragment = new OthersHomeNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("userId",othersUserId);
        bundle.putBoolean("isMyself", isMyself);
        newFragment.setArguments(bundle);
        return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This needs arguments, as set by newInstance; without them getArguments returns null and
		// this line throws.
		type = getArguments().getString("type");
		othersUserId = getArguments().getString("userId");
		isMyself = getArguments().getBoolean("isMyself");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.othershome_fragment_listview_layout, null);
		initView(view);
		initData();
		setListener();
		requestNewsListData();
		return view;
	}
	
	private void initView(View view){
		progressBar = (ProgressBar) view.findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		
		noDataLayout = (LinearLayout) view.findViewById(R.id.rlayout_nodata);
		noDataImageView = (ImageView) view.findViewById(R.id.imageview_nodata);
		noDataTextView = (TextView) view.findViewById(R.id.textview_nodata);
	}
	
	/**
	 * The adapter wraps the shared mDatas list, so later changes to mDatas appear once
	 * notifyDataSetChanged runs. Pull-refresh and load-more both start enabled.
	 */
	public void initData() {
		if (type.equals(NEWS)) {
			mAdapter = new OthersHomeNewsListAdapter(getActivity(), mDatas);
		} else{
			mAdapter = new OthersHomeNewsListAdapter(getActivity(), mDatas);
		}
		mListView.setAdapter(mAdapter);

		mOthersNewsparser = new InfoClubNewsListParser();

		setPullAndLoadMoreFeature(true, true);
		requestNewsListData();
	}

	public void setListener() {
		exceptionView.setOnClickListener(clickListener);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	//发送请求
	private void requestNewsListData() {
		// A missing user id means no request is sent, and the progress bar is never shown.
		if (othersUserId == null) {
			return;
		}
		CacheParams cacheParams = new CacheParams(1, false);
		String url;
		// Any type other than NEWS takes the posts branch.
		if (type.equals(NEWS)) {
			// With newsPageSize 10 and newsPageNo 3, the URL asks for the third block of ten
			// items, that is items 21 to 30.
			url = HttpURLs.URL_CLUB_INFO_DYNA + "&userId="
					+ othersUserId + "&type=2&pageSize=" + newsPageSize
					+ "&pageNo=" + newsPageNo;
			Logs.i(TAG, "NewsLIst url = " + url);
		} else{
			url = "http://community.example/plugins/galtero/user/topics.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1&userId="
					+ othersUserId
					+ "&imgSize=9&maxLength=50&pageSize="
					+ newsPageSize + "&pageNo=" + newsPageNo;
			Logs.i(TAG, "PostsLIst url = " + url);
		}
		AsyncDownloadUtils.getJson(getActivity(), url, cacheParams, OthersNewsCallback);
		// isLoading is cleared by the callback on success or failure, which lets the next refresh
		// or load-more through.
		isLoading = true;
		// Nothing shown here resets isRefreshOrLoadMore to false, so after the first refresh or
		// load-more, later requests rely on the list's own indicators.
		if (!isRefreshOrLoadMore) { //刷新或加载更多时不显示进度条
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	AsyncDownloadUtils.JsonHttpHandler OthersNewsCallback = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			Logs.d(TAG, "车友动态 onSuccess JSONArray");
			progressBar.setVisibility(View.GONE);
			isLoading = false;
			stopLoadMoreOrRefresh(true);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// A null reply is ignored.
			if(null != response){
				Logs.d(TAG, "车友动态 onSuccess JSONObject");
				Logs.i(TAG, response.toString());
				progressBar.setVisibility(View.GONE);
				
				isLoading = false;
				stopLoadMoreOrRefresh(true);
				
				if(tempList == null){
					tempList = new ArrayList<ClubNews>();
				}
				tempList.clear();
				// The parsed page replaces tempList, and refreshListViewUI then merges it into
				// mDatas.
				tempList = mOthersNewsparser.parseClubNewsList(response, 0L, false);
				Logs.d(TAG, tempList == null ? "templist == null" : tempList.size() + "templist````");
				
				// The empty view appears only when the first page comes back empty; an empty later
				// page leaves the items already shown in place.
				displayNoDataView(newsPageNo==1 && (tempList == null || tempList.size() == 0));
				refreshListViewUI();
				
				Logs.d(TAG, "mDatas : " + (mDatas == null ? "0": mDatas.size()));
		  		// Suppose the total is 23 and the page size is 10. After page 1, mDatas holds 10,
		  		// which is less than 23, so paging continues. After page 3 it holds 23, which is
		  		// not greater, so load-more is switched off and isLoadCompleted becomes true.
		  		if (mOthersNewsparser.getTotalSize() > mDatas.size()) {
		  			Logs.d(TAG, "还没结束，还有数据~");
		  			isLoadCompleted = false;
				} else {
					Logs.d(TAG, "加载全部完成，没有更多数据~");
					setPullAndLoadMoreFeature(true, false);
					isLoadCompleted = true;
				}
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			progressBar.setVisibility(View.GONE);
			isLoading = false;
			stopLoadMoreOrRefresh(false);
			// This undoes the increment from onLoadMore, so the next attempt asks for the same
			// page; the page number never drops below 1.
			if (newsPageNo > 1) {
				newsPageNo--;
			}
			Logs.e(TAG, "车友动态 onFailure  " + error.toString());
		}
	};
	/**
	 * 点击重试
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the exception view retries through onRefresh, which reloads from page 1.
			if (v.getId() == R.id.exceptionView) {
				onRefresh();
			}
		}
	};
	//pull to refresh ，开启下拉刷新和加载更多
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		mListView.setPullRefreshEnable(canRefresh);
		mListView.setPullLoadEnable(canLoadMore);
	}

	/**
	 * 刷新動態列表
	 */
	private synchronized void refreshListViewUI() {
		if (null == mDatas || null == mOthersNewsparser || null == tempList) {
			return;
		}
		// Page 1 replaces the list and later pages append to it, so the order matches the page
		// order.
		if (newsPageNo == 1){
			mDatas.clear();
		}
		mDatas.addAll(tempList);
		mAdapter.resetData(mDatas);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止刷新或者加载动画
	 * @param refreshResult
	 */
	private void stopLoadMoreOrRefresh(boolean refreshResult) {
		// Any exception from the list view is printed and swallowed, so the callback goes on to
		// update the data after this call.
		try {
			mListView.stopRefresh(refreshResult);
			mListView.stopLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击item跳转到汽车车友动态或帖子详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The adapter position is shifted by the header rows. A tap on a header gives a
			// negative index; mDatas.get then throws, and the catch below absorbs it.
			int index = position - mListView.getHeaderViewsCount();
			Logs.i(TAG, "index : " + index);
			if (mDatas != null && index < mDatas.size()) {
				ClubNews clubNews = mDatas.get(index);
				// A post opens PostsActivity with its topic id as a string and its forum name;
				// every other type opens the activity detail view.
				if (type.equals(POSTS)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(getActivity(), PostsActivity.class);
					bundle.putString("id", clubNews.getTopicId() + "");
					bundle.putString("bbsName", clubNews.getForumName());
					intent.putExtras(bundle);
					IntentUtils.startActivity(getActivity(), intent);
				} else{
					JumpUtil.jump2DynaDetailActivity(getActivity(), clubNews);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hint text depends on both type and isMyself, so each list kind has one message for the
	 * user's own page and one for others.
	 */
	private void displayNoDataView(boolean isvisible){
		if(isvisible){
			noDataLayout.setVisibility(View.VISIBLE);
			if(type.equals(NEWS)){
				if(isMyself){
					noDataTextView.setText(R.string.no_dynamic_hint_mine);
				} else{
					noDataTextView.setText(R.string.no_dynamic_hint);
				}
			}else{
				if(isMyself){
					noDataTextView.setText(R.string.no_posts_hint_mine);
				} else{
					noDataTextView.setText(R.string.no_posts_hint);
				}
			}
		} else{
			noDataLayout.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onRefresh() {
		Logs.d(TAG, "onRefresh");
		// A refresh is ignored while a request is pending. Otherwise it restarts at page 1 and
		// turns load-more back on, in case it was switched off when the last page arrived.
		if (!isLoading) {
			isRefreshOrLoadMore = true;
			newsPageNo = 1;
			requestNewsListData();
			setPullAndLoadMoreFeature(true, true);
		}
	}

	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// The page number is raised before the request is sent; onFailure lowers it again if the
		// request fails.
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			newsPageNo ++;
			requestNewsListData();
		}
	}

}
