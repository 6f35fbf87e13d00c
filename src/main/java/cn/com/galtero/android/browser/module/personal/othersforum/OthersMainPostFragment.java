/*
 * Shows the posts of the user whose id is passed in the arguments, as a paged pull-to-refresh
 * list. Loading runs in two steps: getOthersAccount fetches that user's Account through
 * OtherAccountUtil and keeps its session id, and only then does loadData request a page of posts
 * using that session. jsonHandler turns the response into a PostResult with getDataFromJson and
 * merges its posts into list, the same list object OthersPostAdapter renders. Pull-refresh resets
 * pageNo to 1, and load-more advances it until list reaches totalSize. A failure rolls back a
 * load-more, and tapping the exception view restarts from the account lookup.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.personal.myprivatemessage.OtherAccountUtil;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersMainPostFragment extends BaseMultiImgFragment {

	private static final String TAG = OthersMainPostFragment.class
			.getSimpleName();
	private Account account;
	private PullToRefreshListView listView;
	private OthersPostAdapter adapter;
	private ProgressBar progressbar;
	private LinearLayout exceptionView;
	private RelativeLayout nodataView;
	private String userId;
	private int totalSize;
	/**
	 * Null until the account lookup succeeds; until then loadData sends no request.
	 */
	private String sessionId;
	private ArrayList<Posts> list = new ArrayList<Posts>();
	/**
	 * Cleared once the first non-empty first page arrives. After that, progress, error and no-data
	 * views are no longer toggled.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	/**
	 * Decides in onFailure whether pageNo is rolled back.
	 */
	private boolean IsLoadingMore = false;

	private int pageNo = 1;

	/**
	 * Both arguments are stored, but this class reads only "id".
	 */
	public static OthersMainPostFragment newInstance(String type, String id) {
		OthersMainPostFragment newFragment = new OthersMainPostFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLoadedImgSize(
				(int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		setLoadingImgSize((int) getResources().getDimension(
				R.dimen.small_img_list_bg_w), (int) getResources()
				.getDimension(R.dimen.small_img_list_bg_h),
				R.drawable.app_list_thumb_default);
		// The same id is used for the account lookup and as the path segment of the posts URL.
		userId = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_post_mypost, null);
		initView(view);
		// The lookup starts only after initView, because its callbacks touch progressbar and
		// exceptionView.
		getOthersAccount();
		setListener();
		return view;
	}

	private void initView(View view) {
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		nodataView = (RelativeLayout) view.findViewById(R.id.other_no_data);
		progressbar = (ProgressBar) view.findViewById(R.id.app_progressbar);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView_post);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		// Both gestures are enabled from the start. onLoadMore switches load-more off once every
		// post is loaded.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new OthersPostAdapter(getActivity(), list);
		listView.setTimeTag(TAG);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		listView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
	}

	/**
	 * 获取用户信息
	 */
	private void getOthersAccount() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		OtherAccountUtil.getUserInfor(getActivity(), userId,
				new OtherAccountUtil.GetInforHandler() {

					@Override
					public void onSuccess(int statusCode, Account mAccount) {
						// The session id must be set before loadData, which sends the request only
						// when it is non-null.
						account = mAccount;
						sessionId = account.getSessionId();
						loadData();
					}

					@Override
					public void onFailure(Context context, Throwable e,
							String response) {
						super.onFailure(context, e, response);
						if (IsShowProgressbarAndExceptionView) {
							progressbar.setVisibility(View.GONE);
							exceptionView.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		// If either value is null, no request goes out, and the progress bar set just above stays
		// as it is.
		if (userId != null && sessionId != null) {
			// The user id forms the path. Page size and maxLength are both fixed at 20, and pageNo
			// selects the page.
			String url = HttpURLs.MY_POST + userId + "?pageNo="
					+ pageNo + "&pageSize=" + 20 + "&maxLength=" + 20;
			CacheParams cacheParams = new CacheParams(1, false);
			AsyncDownloadUtils.getJson(getActivity(), url, sessionId,
					cacheParams, jsonHandler);
			Logs.i(TAG, url);
		}
	}

	/**
	 * listview item监听事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Subtracts one header row, so a tap at position 1 reads list index 0. The "id" extra
			// is passed only when the post id is non-empty.
			String mId = list.get(position - 1).getId();
			if (mId != null && !"".equals(mId)) {
				bundle.putString("id", mId);
			}
			IntentUtils.startActivity(getActivity(), PostsActivity.class,
					bundle);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:
				// Retrying starts again from page 1 and from the account lookup, because a failure
				// there leaves sessionId unset.
				pageNo = 1;
				getOthersAccount();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * listview加载提示,下拉刷新和上拉显示更多
	 */
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			listView.setPullLoadEnable(true);
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// For example, with totalSize 45 and 40 posts, page 3 is requested. With 45 posts,
			// load-more is switched off instead.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	/**
	 * 处理获取的json数据
	 */
	private AsyncDownloadUtils.JsonHttpHandler jsonHandler = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			if (response != null) {
				Logs.i(TAG, response.toString());
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				PostResult result = getDataFromJson(response);
				if (result != null) {
					// These strings come from optInt in getDataFromJson, so a missing "total"
					// gives 0, and the next load-more then disables itself because list.size() >=
					// 0. A missing "pageNo" gives 0, so the page is appended rather than replacing
					// the list.
					totalSize = Integer.valueOf(result.getTotal());
					pageNo = Integer.valueOf(result.getPageNo());
					ArrayList<Posts> tempList = result.getPostList();
					if (tempList != null && tempList.size() > 0) {
						// Page 1 replaces the list, as on refresh or retry, and later pages
						// append.
						if (pageNo == 1) {
							IsShowProgressbarAndExceptionView = false;
							list.clear();
						}
						nodataView.setVisibility(View.GONE);
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						if (IsShowProgressbarAndExceptionView) {
							nodataView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			listView.stopRefresh(false);
			listView.stopLoadMore();
			// Undoes onLoadMore's increment, so the same page is requested on the next load-more.
			if (IsLoadingMore)
				pageNo--;

		}

	};

	/**
	 * 解析帖子列表json数据
	 */
	private PostResult getDataFromJson(JSONObject response) {
		// Numeric fields are stored as strings; optInt turns missing or non-numeric values into
		// "0".
		PostResult postResult = new PostResult();
		postResult.setPageNo(String.valueOf(response.optInt("pageNo")));
		postResult.setPageSize(String.valueOf(response.optInt("pageSize")));
		postResult.setTotal(String.valueOf(response.optInt("total")));
		ArrayList<Posts> posts = new ArrayList<Posts>();
		JSONArray array = null;
		if (response != null && !"".equals(response)) {
			array = response.optJSONArray("topicList");
		}
		int length = array != null ? array.length() : 0;
		for (int i = 0; i < length; i++) {
			Posts post = new Posts();
			try {
				// A JSONException skips only this element, and the loop continues with the next
				// one.
				JSONObject topicObject = (JSONObject) array.get(i);
				if (topicObject != null) {
					// topicId is read as an int, so a missing id becomes "0".
					String id = String.valueOf(topicObject.optInt("topicId"));
					String title = topicObject.optString("title");
					// The post's createAt is filled from the "updateAt" field.
					Long createAt = topicObject.optLong("updateAt");
					String flag = topicObject.optString("flag");
					int replyNum = topicObject.optInt("replyCount");
					int viewNum = topicObject.optInt("view");
					String forumName = topicObject.optString("forumName");
					post.setId(id);
					post.setTitle(title);
					post.setCreateAt(createAt);
					post.setFlag(flag);
					post.setReplyNum(replyNum);
					post.setViewNum(viewNum);
					// forumName is set only when non-empty; otherwise the Posts default is kept.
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

}
