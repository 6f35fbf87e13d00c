/*
 * Shows the logged-in user's own topics in a pull-to-refresh list, 20 per page. onCreateView wires
 * the views, then loadData builds the page URL from the account and pageNo and hands it to
 * GalteRoHttpUtils. jsonHandler parses the reply in doInBackground, and in onResponse merges the
 * topics into the list that MainPostListAdapter renders. The load, refresh, load-more and retry
 * paths all share pageNo, totalSize, IsLoadingMore and IsShowProgressbarAndExceptionView, and
 * these fields decide which state view is visible.
 */
package cn.com.galtero.android.browser.module.personal.myforum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的话题帖子
 */
public class MainPostFragment extends BaseMultiImgFragment {
	private static final String TAG = MainPostFragment.class.getSimpleName();
	private PullToRefreshListView listView;
	private LinearLayout progressbar;
	private LinearLayout exceptionView;
	private RelativeLayout nodataView;
	private MainPostListAdapter adapter;
	private List<Posts> list = new ArrayList<Posts>();
	/**
	 * Stays true until page 1 first arrives with data. After that, failures and empty pages no
	 * longer switch to the progress, error or no-data views.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;// 是否有进度条，无数据显示，失败显示错误的界面
	private boolean IsLoadingMore = false;
	/**
	 * 1-based page to request. onLoadMore advances it before loading, onFailure rolls it back
	 * during load-more, and onResponse overwrites it with the server's pageNo.
	 */
	private int pageNo = 1;
	/**
	 * Total topic count reported by the server, compared with list.size() to decide whether
	 * load-more stays enabled.
	 */
	private int totalSize;

	public MainPostFragment() {
	}

	/**
	 * Stores the given type under the "type" argument key.
	 */
	public static MainPostFragment newInstance(String type) {
		MainPostFragment newFragment = new MainPostFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run first, because setListener and loadData use the views it looks up.
		View view = null;
		view = inflater.inflate(R.layout.app_post_mypost, null);
		// 初始化组件
		initView(view);
		// OnClickListener
		setListener();
		// 加载数据
		loadData();
		return view;
	}

	private void initView(View view) {
		// 异常情况
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		nodataView = (RelativeLayout) view.findViewById(R.id.post_nodata);
		// 进度条
		progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		// listview
		listView = (PullToRefreshListView) view.findViewById(R.id.listView_post);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new MainPostListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setTimeTag(TAG);
	}

	private void setListener() {
		listView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
	}

	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		// A request is issued only when an account exists and both its user id and session id are
		// non-null. For example, pageNo 3 produces a URL ending in
		// "?pageNo=3&pageSize=20&maxLength=20", which then passes through
		// AccountUtils.parasUserId.
		Account account = AccountUtils.getLoginAccount(getActivity());
		if (account != null) {
			String userId = account.getUserId();
			String sessionId = account.getSessionId();
			if (userId != null && sessionId != null) {
				String url = HttpURLs.MY_POST + userId + "?pageNo=" + pageNo + "&pageSize=20&maxLength=20";
				url = AccountUtils.parasUserId(getActivity(), url);
				new CacheParams(1, true);
				GalteRoHttpUtils.getString(getActivity(), url, jsonHandler);
				Logs.i(TAG, url);
			}
		}
	}

	private GalteRoHttpCallBack jsonHandler = new GalteRoHttpCallBack(this) {

		// Parsed reply that doInBackground stores and onResponse reads; onResponse does nothing
		// while it is null.
		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception e) {
			super.onFailure(statusCode, e);
			listView.stopRefresh(true);
			listView.stopLoadMore();
			ToastUtils.showNetworkException(getActivity());
			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			// A failed load-more undoes onLoadMore's increment, so the next attempt asks for the
			// same page.
			if (IsLoadingMore) {
				--pageNo;
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON is reported through onReceiveFailure and does not assign
				// response.
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object transform, HttpManager.PCResponse pcResponse) {
			if (response != null) {
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				PostResult result = getDataFromJson(response);
				if (result != null) {
					// The server's page number replaces the local one, so page 1 is recognised
					// from the reply rather than from the request.
					totalSize = Integer.valueOf(result.getTotal());
					pageNo = Integer.valueOf(result.getPageNo());
					List<Posts> tempList = result.getPostList();
					if (tempList != null && tempList.size() > 0) {
						// On page 1 with data, the old rows are dropped and the full-screen state
						// views are switched off for later loads. Later pages append to the list.
						if (pageNo == 1) {
							IsShowProgressbarAndExceptionView = false;
							list.clear();
							nodataView.setVisibility(View.GONE);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page shows the no-data view only before any data has been
						// displayed.
						if (IsShowProgressbarAndExceptionView) {
							nodataView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:
				// Retrying from the error view restarts at page 1.
				pageNo = 1;
				loadData();
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// Row positions are one ahead of list indices, so position 1 maps to list.get(0). An
			// empty or null id opens PostsActivity without an "id" extra.
			String postId = list.get(position - 1).getId();
			if (postId != null && !"".equals(postId)) {
				bundle.putString("id", postId);
			}
			IntentUtils.startActivity(getActivity(), PostsActivity.class, bundle);
		}
	};

	private PostResult getDataFromJson(JSONObject response) {
		PostResult postResult = new PostResult();
		// optInt yields 0 for a missing key, so a reply without paging fields gives pageNo "0" and
		// total "0".
		postResult.setPageNo(String.valueOf(response.optInt("pageNo")));
		postResult.setPageSize(String.valueOf(response.optInt("pageSize")));
		postResult.setTotal(String.valueOf(response.optInt("total")));
		ArrayList<Posts> posts = new ArrayList<Posts>();
		JSONArray jsonArray = null;
		if (response != null && !"".equals(response)) {
			jsonArray = response.optJSONArray("topicList");
		}
		for (int i = 0, length = jsonArray == null ? 0 : jsonArray.length(); i < length; i++) {
			Posts post = new Posts();
			try {
				// An entry whose get throws JSONException is skipped, and the loop continues with
				// the next one.
				JSONObject jObject = (JSONObject) jsonArray.get(i);
				if (jObject != null) {
					// topicId is read as an int and stored as its decimal string.
					String id = String.valueOf(jObject.optInt("topicId"));
					String title = jObject.optString("title");
					Long lastUpdateAt = jObject.optLong("updateAt");
					String flag = jObject.optString("flag");
					int replyCount = jObject.optInt("replyCount");
					int view = jObject.optInt("view");
					String forumName = jObject.optString("forumName");
					post.setId(id);
					post.setTitle(title);
					post.setCreateAt(lastUpdateAt);
					post.setFlag(flag);
					post.setReplyNum(replyCount);
					post.setViewNum(view);
					// The forum name is set only when it is non-empty; otherwise the Posts object
					// keeps whatever it already holds.
					if (forumName != null && !"".equals(forumName)) {
						post.setForumName(forumName);
					}
					posts.add(post);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		postResult.setPostList(posts);
		return postResult;
	}

	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			// Re-enables the load-more that onLoadMore may have disabled, and restarts from page
			// 1.
			IsLoadingMore = false;
			listView.setPullLoadEnable(true);
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// With 40 rows loaded and totalSize 40, load-more is switched off and no request is
			// made. With 20 of 40, pageNo goes to 2 and the next page is fetched.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				++pageNo;
				loadData();
			}
		}
	};

}
