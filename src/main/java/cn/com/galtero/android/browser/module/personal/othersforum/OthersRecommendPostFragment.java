/*
 * Lists another user's recommended posts in a pull-to-refresh list, 20 per request.
 * getOthersAccount first fetches the user's account for its session id; then loadData posts a
 * paged request with filter "pick" to HttpURLs.MY_POST plus the user id. The JSON handler parses
 * the reply with getDataFromJson, which keeps only topics carrying one flag value. pageNo,
 * totalSize and the shared list are updated by the response handler and the refresh and load-more
 * callbacks. IsShowProgressbarAndExceptionView decides whether the full-screen progress, error and
 * no-data views are still used, or only the list's own indicators.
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
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersRecommendPostFragment extends BaseMultiImgFragment {
	private LinearLayout exceptionView;
	private RelativeLayout nodataView;
	private PullToRefreshListView listView;
	private OthersPostAdapter adapter;
	/**
	 * One-based page to request. It is overwritten from each response's pageNo and rolled back
	 * after a failed load-more.
	 */
	private int pageNo = 1;
	private ArrayList<Posts> list = new ArrayList<Posts>();
	/**
	 * True until the first page with posts arrives; after that, loading and errors show only
	 * through the list's refresh indicators.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	/**
	 * Set by the last pull gesture: true for load-more, false for refresh. It decides whether a
	 * failure undoes the page increment.
	 */
	private boolean IsLoadingMore = false;
	/**
	 * Total reported by the server; load-more stops once list holds at least this many entries.
	 */
	private int totalSize;
	private static final  String TAG = OthersRecommendPostFragment.class.getSimpleName();
	private ProgressBar progressbar;
	/**
	 * Null until the account lookup succeeds. loadData sends nothing while it is null, and a retry
	 * tap repeats the lookup instead.
	 */
	private String sessionId;
	private Account account;
	private String userId;

	public static OthersRecommendPostFragment newInstance(String type,String id) {
		OthersRecommendPostFragment newFragment = new OthersRecommendPostFragment();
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
		setLoadingImgSize(
				(int) getResources().getDimension(R.dimen.small_img_list_bg_w),
				(int) getResources().getDimension(R.dimen.small_img_list_bg_h),
				R.drawable.app_list_thumb_default);
		// The "id" argument is the viewed user's id, not the logged-in user's.
		userId = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_post_mypost, null);
		initView(view);
		// The account lookup starts only after initView, since both of its callbacks touch the
		// progress and error views.
		getOthersAccount();
		setListener();
		return view;
	}

	private void initView(View view) {
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		nodataView = (RelativeLayout) view.findViewById(R.id.other_no_data);
		progressbar = (ProgressBar) view
				.findViewById(R.id.app_progressbar);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listView_post);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new OthersPostAdapter(getActivity(), list);
		listView.setTimeTag(TAG);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		listView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
		progressbar.setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			// The clicked position is one ahead of the index in list, so view position 1 opens
			// list entry 0. An empty or null id leaves the bundle without an id.
			String postId = list.get(position - 1).getId();
			if (postId != null && !"".equals(postId)) {
				b.putString("id", postId);
			}
			IntentUtils.startActivity(getActivity(), PostsActivity.class, b);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:// exceptionView点击
				// A retry always restarts from page 1, and repeats the account lookup if it has
				// not yet produced a session id.
				pageNo = 1;
				if (sessionId == null) {
					getOthersAccount();
				} else {
					loadData();
				}
				break;
			}

		}
	};
	
	private void getOthersAccount(){
		if(IsShowProgressbarAndExceptionView){
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		OtherAccountUtil.getUserInfor(getActivity(), userId, new OtherAccountUtil.GetInforHandler(){

			@Override
			public void onSuccess(int statusCode, Account mAccount) {
				account = mAccount;
				// Stores the session id that loadData requires, then fetches the current page.
				sessionId = account.getSessionId();
				loadData();
			}

			@Override
			public void onFailure(Context context, Throwable e, String response) {
				super.onFailure(context, e, response);
				if (IsShowProgressbarAndExceptionView) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}

		// Progress is shown before this check, so with a missing user or session id the spinner
		// stays visible and no request is made.
		if (userId == null || sessionId == null) {
			return;
		}
		// Example: pageNo 2 gives MY_POST + userId + "?pageNo=2&pageSize=20&maxLength=20", with
		// filter=pick sent as a post parameter.
		String urlString = HttpURLs.MY_POST + userId + "?"
				+ "pageNo=" + pageNo + "&pageSize="
				+ 20 + "&" + "maxLength=20";
		RequestParams params = new RequestParams();
		params.put("filter", "pick");
		AsyncHttpClient client = AsyncHttpClient.getHttpClientInstance();
		client.post(getActivity(), urlString, params, jsonHttpResponseHandler);
		Logs.i(TAG, urlString);
	}

	private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			if (response != null) {
				Logs.i(TAG, response.toString());
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				PostResult result = getDataFromJson(response);
				if (result != null) {
					// Both values come from getDataFromJson as strings of optInt results (0 when a
					// key is missing), so these parses always see a number.
					totalSize = Integer.valueOf(result.getTotal());
					pageNo = Integer.valueOf(result.getPageNo());
					ArrayList<Posts> tempList = result.getPostList();
					if (tempList != null && tempList.size() > 0) {
						// Only a non-empty first page clears the list, so a refresh keeps the old
						// rows until new ones arrive, and later pages append.
						if (pageNo == 1) {
							IsShowProgressbarAndExceptionView = false;
							list.clear();
						}
						nodataView.setVisibility(View.GONE);

						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else { // 没有数据
						// The no-data view appears only before any page has shown posts; an empty
						// later page leaves the screen as it was.
						if (IsShowProgressbarAndExceptionView) {
							nodataView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			listView.stopRefresh(true);
			listView.stopLoadMore();

			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}

			// Undoes onLoadMore's increment: a failed request for page 3 sets pageNo back to 2, so
			// the next pull asks for page 3 again.
			if (IsLoadingMore) {
				pageNo--;
			}
		}
	};

	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		/**
		 * 下拉刷新
		 */
		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			// Turns load-more back on, since onLoadMore switches it off once everything is loaded.
			listView.setPullLoadEnable(true);
			pageNo = 1;
			loadData();
		}

		/**
		 * 上拉加载
		 */
		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// Example: totalSize 45 with 40 rows loaded requests the next page; with 45 or more
			// rows, load-more is turned off and no request is sent.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	private PostResult getDataFromJson(JSONObject response) {

		PostResult postResult = new PostResult();
		// optInt gives 0 for missing or non-numeric keys, so each count string is always a
		// parseable number.
		postResult.setPageNo(String.valueOf(response.optInt("pageNo")));
		postResult.setPageSize(String.valueOf(response.optInt("pageSize")));
		postResult.setTotal(String.valueOf(response.optInt("total")));

		ArrayList<Posts> posts = new ArrayList<Posts>();
		JSONArray topicList = null;
		if (response != null && !"".equals(response)) {
			topicList = response.optJSONArray("topicList");
		}
		int length = topicList == null ? 0 : topicList.length();
		for (int i = 0; i < length; i++) {
			Posts post = new Posts();
			JSONObject object = null;
			try {
				object = (JSONObject) topicList.get(i);
				// Only topics with this flag become posts. Others are skipped, so a page can yield
				// fewer than 20 entries or none.
				if (object != null && "精".equals(object.optString("flag"))) {
					// The numeric topicId becomes the string id that an item click passes to
					// PostsActivity.
					String id = String.valueOf(object.optInt("topicId"));
					String title = object.optString("title");
					Long time = object.optLong("updateAt");
					String flag = object.optString("flag");
					int replyCount = object.optInt("replyCount");
					int view = object.optInt("view");
					String forumName = object.optString("forumName");
					post.setId(id);
					post.setTitle(title);
					post.setCreateAt(time);
					post.setFlag(flag);
					post.setReplyNum(replyCount);
					post.setViewNum(view);
					// An empty forum name is not stored, so the post's forum name keeps whatever
					// Posts starts with.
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
