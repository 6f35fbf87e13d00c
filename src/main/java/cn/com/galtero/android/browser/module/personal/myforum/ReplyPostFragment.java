/*
 * Shows the logged-in user's own forum posts in a pull-to-refresh list, fetched twenty per page.
 * onCreateView builds the views, wires the listeners and calls loadData, which sends the request
 * with jsonHandler as its callback. jsonHandler parses the body, turns it into posts with
 * getDataFromJson and appends them to list, which the adapter also holds. pageNo, totalSize,
 * IsLoadingMore and IsShowProgressbarAndExceptionView are shared by the listeners and the
 * callback: refresh and retry reset pageNo to 1, load-more advances it, and a failed load-more
 * steps it back.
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

public class ReplyPostFragment extends BaseMultiImgFragment {

	private static final String TAG = ReplyPostFragment.class.getSimpleName();
	/**
	 * The same list instance is handed to the adapter in initView, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<Posts> list=new ArrayList<Posts>();//帖子
	private ReplyPostListAdapter adapter;
	private LinearLayout exceptionView;//异常view
	private PullToRefreshListView listView;
	private RelativeLayout nodata;//暂无数据
	private LinearLayout progressbar;//数据加载等待
	/**
	 * Set from the response's total field on each successful reply; onLoadMore compares the list
	 * size against it to decide whether more pages exist.
	 */
	private int totalSize;//帖子总数
	/**
	 * True until the first page returns posts. While true, loads toggle the progress bar and
	 * exception view, and an empty reply shows the no-data view; after that, later loads leave
	 * those views alone.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	/**
	 * Set by onLoadMore and cleared by onRefresh; read on failure to decide whether to roll pageNo
	 * back.
	 */
	private boolean IsLoadingMore=false;//是否加载更多
	/**
	 * One-based page requested by loadData; a reply for page 1 replaces the list contents instead
	 * of appending to them.
	 */
	private int pageNo=1;
	
	public ReplyPostFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.app_post_mypost, null)	;
		initView(view);
		setListener();
		loadData();
		return view;
	}
	
	private void initView(View view){
		exceptionView=(LinearLayout)view.findViewById(R.id.exceptionView);
		nodata=(RelativeLayout)view.findViewById(R.id.post_nodata);
		progressbar=(LinearLayout)view.findViewById(R.id.app_progressbar);
		listView=(PullToRefreshListView)view.findViewById(R.id.listView_post);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		this.adapter=new ReplyPostListAdapter(getActivity(),list);
		listView.setAdapter(adapter);
		listView.setTimeTag(TAG);
	}
	
	private void setListener(){
		listView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}
	
	/**
	 * 初始加载数据
	 */
	private void loadData(){
		if(IsShowProgressbarAndExceptionView){
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		String mUrl = HttpURLs.MY_POST;
		
		Account account = AccountUtils.getLoginAccount(getActivity());
		
		// A request is sent only when a login account with both a user id and a session id exists;
		// otherwise nothing is requested.
		if (account != null) {
			
			String id = account.getUserId();
			String sid = account.getSessionId();
			
			if(id != null && sid != null){
				
				// For page 2 the appended part reads id +
				// "?filter=post&resp_enc=utf-8&pageNo=2&pageSize=20&maxLength=50"; the page size
				// of 20 sets how fast list.size() reaches totalSize.
				mUrl = mUrl + id + "?filter=post&resp_enc=utf-8&pageNo=" + pageNo  + "&pageSize=20&maxLength=50";
				
				//Userid
				mUrl = AccountUtils.parasUserId(getActivity(), mUrl);
				
				CacheParams cacheParasm = new CacheParams(1, true);
				// The reply arrives in jsonHandler, where doInBackground parses it before
				// onResponse uses it.
				GalteRoHttpUtils.getString(getActivity(),mUrl , jsonHandler);
				Logs.i(TAG, mUrl);
			}
		}
	}
	//监听器
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.exceptionView:
				// Retrying from the exception view restarts from the first page.
				pageNo=1;
				loadData();
				break;
			default:
				break;
			}
		}
	};
	//listView点击监听器
		private AdapterView.OnItemClickListener onItemClickListener= new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle =new Bundle();
				// The list index is taken as position minus one; the post id is passed to
				// PostsActivity only when it is non-empty.
				String idStr =list.get(position-1).getId();
				if(idStr != null&&!"".equals(idStr)){
					bundle.putString("id", idStr);
				}
				IntentUtils.startActivity(getActivity(), PostsActivity.class,bundle);
			}
		};
		//刷新监听器
		private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener=new PullToRefreshListView.PullAndRefreshListViewListener() {
			
			public void onRefresh() {
				IsLoadingMore=false;
				listView.setPullLoadEnable(true);
				pageNo=1;
				loadData();
			}
			/**
			 * 加载更多
			 */
			public void onLoadMore() {
				IsLoadingMore=true;
				// Example: with totalSize 45 and 40 posts loaded, page 3 is requested; once 45 are
				// held, the next pull disables load-more instead of requesting.
				if(list.size()>=totalSize){
					listView.setPullLoadEnable(false);
				}else{
					pageNo=pageNo+1;
					loadData();;
				}
			}
		};
		//处理结果
		private GalteRoHttpCallBack jsonHandler=new GalteRoHttpCallBack(this){
			// Holds the parsed body between doInBackground and onResponse; onResponse does nothing
			// while it is null.
			JSONObject response ;
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				ToastUtils.showNetworkException(getActivity());
				if(IsShowProgressbarAndExceptionView){
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
				if(IsLoadingMore){
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again.
					pageNo--;
				}
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				if(this.response != null){
					Logs.i(TAG, this.response.toString());
					listView.stopRefresh(true);
					listView.stopLoadMore();
					progressbar.setVisibility(View.GONE);
					PostResult model=getDataFromJson(this.response);
					
					if(model!=null){
						// total was produced by String.valueOf(optInt), so it always parses; a
						// missing total gives 0.
						totalSize=Integer.valueOf(model.getTotal());//总数
						List<Posts> tempList=model.getPostList();
						if(tempList!=null&&tempList.size()>0){
							// Page 1 means a first load or a refresh, so the old rows are cleared
							// before the new ones are added.
							if(pageNo==1){
								IsShowProgressbarAndExceptionView=false;
								list.clear();
								nodata.setVisibility(View.GONE);//隐藏暂无数据
							}
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}else{
							// An empty page shows the no-data view only before any posts have been
							// shown; an empty later page leaves the list as it was.
							if(IsShowProgressbarAndExceptionView){
								nodata.setVisibility(View.VISIBLE);//显示暂无数据
							}
						}
					}
				}
			}
		};
		//json转换为PostResult
		private PostResult getDataFromJson(JSONObject response){
			PostResult postResult=new PostResult();
			// optInt yields 0 for missing or non-numeric fields, so pageNo, pageSize and total
			// always hold digit strings.
			postResult.setPageNo(String.valueOf(response.optInt("pageNo")));
			postResult.setPageSize(String.valueOf(response.optInt("pageSize")));
			postResult.setTotal(String.valueOf(response.optInt("total")));
			List<Posts> posts=new ArrayList<Posts>();
			String id,title,userId,userName,content;
			long time;
			Posts post;
			JSONObject object;
			JSONArray topicList = null;
			if(response != null && !"".equals(response)){
				topicList = response.optJSONArray("topicList");
			}
			
			// A missing or non-array topicList gives zero posts, which onResponse treats as an
			// empty page.
			int length=topicList != null ? topicList.length() : 0;
			for(int i=0;i<length;i++){
				post=new Posts();
				try {
					object =(JSONObject) topicList.get(i);
					if(object!= null){
						// Each topic maps onto Posts: updateAt becomes the create time,
						// topicAuthorId the moderator id, topicAuthorNickName the author and
						// content the message.
						time = object.optLong("updateAt");
						id = String.valueOf(object.optInt("topicId"));
						title = object.optString("title");
						userId = object.optString("topicAuthorId");
						content = object.optString("content");
						userName = object.optString("topicAuthorNickName");
						if(id != null && !"".equals(id)){
							post.setId(id);
						}
						if(title != null && !"".equals(title)){
							post.setTitle(title);
						}
						post.setMessage(content);
						post.setAuthor(userName);
						post.setModeratorId(userId);
						post.setCreateAt(time);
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
