/*
 * Loads the user's posts from MY_POST with filter=pick, one page at a time, and lists only entries
 * whose flag is "精" in a pull-to-refresh list. loadData builds the URL from the logged-in account
 * and pageNo. The shared callback parses the body in doInBackground, then onResponse converts it
 * with getDataFromJson and either replaces the list (page 1) or appends to it. The pull listener,
 * the retry click and the callback all share pageNo, totalSize and IsLoadingMore: refresh resets
 * to page 1, load more moves to the next page, and a failed load more steps back. Until a first
 * page with posts arrives, loads show the full-screen progress, error and empty views.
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

/*
 * 主要实现精华帖功能
 */
public class RecommendPostFragment extends BaseMultiImgFragment {
	private static final String TAG = RecommendPostFragment.class.getSimpleName();
	
	private PullToRefreshListView listView;
	private ArrayList<Posts> list = new ArrayList<Posts>();
	private MainPostListAdapter adapter;
	private RelativeLayout nodataView;
	private LinearLayout progressbar;
	private LinearLayout  exceptionView;//使用的是布局文件中包含的重新加载布局
	private int totalSize;
	/**
	 * Stays true until a page 1 with posts arrives; after that, refreshes and failures leave the
	 * full-screen progress, error and empty views untouched.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	private boolean IsLoadingMore = false;
	private int pageNo = 1;
	private GalteRoHttpCallBack jsonHttpResponseHandler = new GalteRoHttpCallBack(this){
		// Holds the parsed JSON between the background step and the UI callback on the same
		// handler object.
		JSONObject response;
		
		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			listView.stopRefresh(false);
			listView.stopLoadMore();
			ToastUtils.showNetworkException(getActivity());
			if(IsShowProgressbarAndExceptionView){
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			//如果是加载更多时出现了异常，pageNo减一
			if(IsLoadingMore){
				pageNo--;
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());

			} catch (JSONException e) {
				e.printStackTrace();
				this.onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse response) {
			if (this.response != null) {
				Logs.i(TAG, this.response.toString());
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				PostResult postResult = getDataFromJson(this.response);
				if (postResult != null) {
					// Both strings come from optInt in getDataFromJson, so they are numeric, and a
					// missing field gives 0. The server's pageNo replaces the local counter.
					totalSize = Integer.valueOf(postResult.getTotal());
					pageNo = Integer.valueOf(postResult.getPageNo());
					List<Posts> tempList = postResult.getPostList();
					if (tempList != null && tempList.size() > 0) {
						// Page 1 replaces the list, which lets a refresh drop old rows. It also
						// hides the empty view and turns off the full-screen indicators for later
						// loads.
						if (pageNo == 1) {
							IsShowProgressbarAndExceptionView = false;
							list.clear();
							nodataView.setVisibility(View.GONE);
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else if(IsShowProgressbarAndExceptionView){
						nodataView.setVisibility(View.VISIBLE);
					}
				}
			}
		}};
		
    /**
     * 创建带帖子类型参数的实例
     * @param type 帖子类型
     * @return 新的实例
     */
    public static RecommendPostFragment newInstance(String type){
      	RecommendPostFragment newFragment = new RecommendPostFragment() ;
    	Bundle bundle = new Bundle() ;
    	bundle.putString("type", type) ;
   	    newFragment.setArguments(bundle);
    	return newFragment ;
   }
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment host.
		View view = inflater.inflate(R.layout.app_post_mypost, null);
		initView(view);
		setListener();
		// Each new view starts a request using the current pageNo.
		loadData();
		return view;
	}
	
	private void initView(View view) {
		exceptionView = (LinearLayout)view.findViewById(R.id.exceptionView);
		nodataView = (RelativeLayout)view.findViewById(R.id.post_nodata);
		progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		listView = (PullToRefreshListView)view.findViewById(R.id.listView_post);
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
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// The clicked position is shifted by one, so position 1 opens list.get(0). An entry
			// with a null or empty id still opens PostsActivity, just without an "id" extra.
			String topicId = list.get(position - 1).getId();	
			if(topicId!=null && !"".equals(topicId))
				bundle.putString("id", topicId);
			IntentUtils.startActivity(getActivity(), PostsActivity.class, bundle);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:
				// Retry always starts again from page 1.
				pageNo = 1;
				loadData();
				break;
			default:
				break;
			}
		}
	};

	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			// Turns load more back on in case onLoadMore turned it off after reaching the total.
			listView.setPullLoadEnable(true);
			pageNo = 1;
			loadData();
		}
		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// Example: with totalSize 45 and 20 per page, after pages 1 and 2 the list holds 40 <
			// 45, so page 3 is requested; at 45, load more is turned off and no request is sent.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};
	
	/**
	 * 加载我的帖子数据
	 */
	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}

		// If there is no account, or its user id or session id is null, no request is sent and
		// neither callback runs.
		Account account = AccountUtils.getLoginAccount(getActivity());
		// 用户没有登录或者登录过期
		if (account != null) {
			String userId = account.getUserId();
			String sessionId = account.getSessionId();
			if (userId == null || sessionId == null) {
			} else {
				// Example with pageNo 2: MY_POST + userId +
				// "?filter=pick&pageNo=2&pageSize=20&maxLength=20"; the page size is fixed at 20.
				String url = HttpURLs.MY_POST
						+ userId
						+"?filter=pick"
						+ "&pageNo=" + pageNo
						+ "&pageSize=20&maxLength=20";
				url = AccountUtils.parasUserId(getActivity(), url);
				//这里有这样一个参数，关于本地缓存的参数
                CacheParams cacheParams = new CacheParams(1,true);
				GalteRoHttpUtils.getString(getActivity(), url,jsonHttpResponseHandler);
				Logs.i(TAG, url);
			}
		}
	}
	
	/**
	 * 将json格式转化为PostResult对象，以便储存数据，只保留精华帖
	 * 
	 * @param json 接口返回的数据
	 * @return 解析后的结果
	 */
	private PostResult getDataFromJson(JSONObject json) {
		// optInt returns 0 for missing fields, so pageNo, pageSize and total are stored as "0"
		// when absent.
		PostResult pResult = new PostResult();

		pResult.setPageNo(String.valueOf(json.optInt("pageNo")));
		pResult.setPageSize(String.valueOf(json.optInt("pageSize")));
		pResult.setTotal(String.valueOf(json.optInt("total")));

		ArrayList<Posts> postList = new ArrayList<Posts>();

		JSONArray topicList = null;
		if (json != null && !"".equals(json))
			topicList = json.optJSONArray("topicList");

		// A missing or non-array topicList gives size 0, so the result has an empty post list and
		// onResponse takes the empty-page branch.
		int size = topicList == null ? 0 : topicList.length();

		for (int i = 0; i < size; i++) {
			Posts post = new Posts();

			try {
				JSONObject jsonObject =(JSONObject ) topicList.get(i);
				
				// Only entries flagged "精" are kept, so a page can hold fewer than 20 posts. A
				// JSONException skips just that entry.
				if(jsonObject!=null&&"精".equals(jsonObject.optString("flag"))){
					// topicId is read as an int and turned into a string; a missing id becomes
					// "0".
					String id = String.valueOf(jsonObject.optInt("topicId"));
					String title = jsonObject.optString("title");
					Long createDate = jsonObject.optLong("updateAt");
					String flag = jsonObject.optString("flag");
					int replyNum = jsonObject.optInt("replyCount");
					int viewNum = jsonObject.optInt("view");
					String forumName = jsonObject.optString("forumName");

					post.setId(id);
					post.setTitle(title);
					post.setCreateAt(createDate);
					post.setFlag(flag);
					post.setReplyNum(replyNum);
					post.setViewNum(viewNum);
					
					// forumName is only set when non-empty, so otherwise the Posts default stays.
					if(forumName!=null&&!"".equals(forumName))
						post.setForumName(forumName);
					
					postList.add(post);					
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		pResult.setPostList(postList);
		return pResult;
	}
}
