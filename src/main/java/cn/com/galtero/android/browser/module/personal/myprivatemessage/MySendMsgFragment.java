/*
 * Shows the logged-in user's sent private messages in a pull-to-refresh list, fetched from the
 * server 20 per page. onCreateView sets up the views and listeners, then loadData sends the first
 * request. Pull-to-refresh, load-more and the retry view each reset or advance pageNo and call
 * loadData again. jsonHandler parses the reply through getReceiveData into the shared list behind
 * the adapter, and totalSize decides whether load-more stays enabled.
 * IsShowProgressbarAndExceptionView stays true until a first page with data arrives, so only loads
 * before that show the spinner, the retry view and the no-data view.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的发出的私信的Fragment
 * */
public class MySendMsgFragment extends BaseMultiImgFragment{
	private static final String TAG = MySendMsgFragment.class.getSimpleName();
	
	private ProgressBar progressbar;
	private PullToRefreshListView listView;
	private RelativeLayout nodataView;//无数据页面
	private LinearLayout exceptionView;//点击重新加载页面
	/**
	 * The adapter built in initView holds this same list, so it is changed in place and then
	 * notifyDataSetChanged is called; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<MySendPrivateMsg> list = new ArrayList<MySendPrivateMsg>();
	private MyPrivateSendMsgAdapter adapter;
	/**
	 * Cleared once a first page with data arrives, after which loads show no spinner, retry view
	 * or no-data view; no shown code sets it back to true.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;//定义发送网络请求时progress显示
	/**
	 * onFailure reads this to decide whether to step pageNo back after a failed load-more.
	 */
	private boolean IsLoadingMore = false;//是否点击加载更多
	/**
	 * 1-based page index sent in the query; getReceiveData also overwrites it with the server's
	 * "pageNo".
	 */
	private int pageNo = 1;
	/**
	 * Server's "total" count, 0 until the first reply; compared with list.size() to decide whether
	 * more pages remain.
	 */
	private int totalSize; //获取服务器发送总消息条数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_private_message, null);
		initView(view);
		setListener();
		// Runs after initView because loadData uses progressbar and exceptionView.
		loadData();
		return view;
	}
	
	/**
	 * Factory that passes the given type string as the "type" fragment argument.
	 */
	public static MySendMsgFragment newInstance(String type){
		MySendMsgFragment newFragment = new MySendMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
	
		return newFragment;
	}
	
	private void initView(View view){
		nodataView = (RelativeLayout) view.findViewById(R.id.nosend_layout);//初始化无数据页面
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		progressbar = (ProgressBar) view.findViewById(R.id.app_progressbar);
		progressbar.setVisibility(View.GONE);
		listView = (PullToRefreshListView) view.findViewById(R.id.attention_listview);
		listView.setTimeTag(TAG);//启用"时间标签"功能
		//初始化设置只有下拉刷新功能，没有加载功能
		setPullAndLoadMoreFeature(true, false);
		adapter = new MyPrivateSendMsgAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 设置是否能够下拉刷新，加载更多的状态
	 * @param IsRefresh 是否下拉刷新
	 * @param IsLoadMore 是否上拉加载
	 */
	private void setPullAndLoadMoreFeature(boolean IsRefresh,boolean IsLoadMore){
		listView.setPullRefreshEnable(IsRefresh);
		listView.setPullLoadEnable(IsLoadMore);
	}

	private void setListener(){
		exceptionView.setOnClickListener(onClickListener);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}
			
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			// Going back to page 1 makes onSuccess clear the list before adding, so a refresh
			// replaces rather than appends.
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			
			// With 40 rows loaded and total 40, load-more is switched off and no request is sent;
			// with total 55, pageNo goes from 2 to 3 and the next page is requested.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView: 
				// The retry view is visible only after a failed load while the flag is still true,
				// so retrying starts from page 1.
				pageNo = 1;
				loadData();
			}	
		}
	};
	
	private void loadData(){
		if(IsShowProgressbarAndExceptionView){
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
			
		Account account  = AccountUtils.getLoginAccount(getActivity());
		String sessionId;
		if(account != null){
			String id = account.getUserId();
	    	sessionId = account.getSessionId();
			// Without a logged-in account carrying both a user id and a session id, no request is
			// sent.
			if(id == null || sessionId == null){
				return;
			}
		}else
			return;
		
		CacheParams cacheParams = new CacheParams(1, false);
		// Requests 20 rows per page for the current pageNo.
		String url = HttpURLs.GET_PRIVATE_MSG + "&type=" + 0 + "&siteId=" + 2 + "&status=" + -1+ "&pageNo=" + pageNo + "&pageSize=20&messageType=2";
		Logs.i(TAG, url);
		// The session id goes with the request, and the reply arrives in jsonHandler.
		AsyncDownloadUtils.getJson(getActivity(), url, sessionId,cacheParams,jsonHandler);
	}
	
	private AsyncDownloadUtils.JsonHttpHandler jsonHandler = new AsyncDownloadUtils.JsonHttpHandler(){
		@Override
	    public void onSuccess(int statusCode, JSONObject response) {
			if(response != null){
				Logs.i(TAG, response.toString());
				progressbar.setVisibility(View.GONE);
				// Both indicators are stopped whichever gesture started the request.
				listView.stopRefresh(true);
				listView.stopLoadMore();
				
				if (list != null) {
					List<MySendPrivateMsg> tempList = getReceiveData(response);
					if (tempList != null && tempList.size() > 0) {
						// pageNo here is the value getReceiveData just copied from the reply, so a
						// page-1 reply replaces the list.
						if (pageNo == 1) {
							list.clear();
							IsShowProgressbarAndExceptionView = false;
							listView.setPullRefreshEnable(true);
							nodataView.setVisibility(View.GONE);//加载到数据，无数据视图消失
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						
						// 总数没取够，显示加载更多
						if (list.size() < totalSize) {
							Logs.i(TAG, "no sessionid onSuccess 还有数据");
							setPullAndLoadMoreFeature(true, true);
						} else {
							Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
							setPullAndLoadMoreFeature(true, false);
						}
					} else {
						// An empty result shows the no-data view only before any data has arrived;
						// later empty pages leave the list as it is.
						if(IsShowProgressbarAndExceptionView)//加载不到数据，显示无数据视图
							nodataView.setVisibility(View.VISIBLE);
					}					
				}
			}
	    }
		
		 @Override  
	        public void onFailure(Context context, Throwable error, String responseString) {  
	            super.onFailure(context, error, responseString);  
	            // Both indicators are stopped whichever request failed.
	            listView.stopRefresh(false);  
	            listView.stopLoadMore(); 
	            if (IsShowProgressbarAndExceptionView) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
				// Undoes the increment made in onLoadMore, so the next load-more asks for the same
				// page again.
				if(IsLoadingMore)
					pageNo--;
	        } 
	};
	
	/**
	 * 解析服务器返回的数据
	 * @param response JSONObject
	 * @return 解析结果列表
	 */
	private List<MySendPrivateMsg> getReceiveData(JSONObject response) {
		// Returns null only for a null response, otherwise a possibly empty list; as a side effect
		// it sets pageNo and totalSize, which onSuccess reads right after the call.
		List<MySendPrivateMsg> tempList = null;
		if (response != null) {		
			tempList = new ArrayList<MySendPrivateMsg>();
			// optInt gives 0 for a missing key, so a reply without "total" makes every later size
			// check treat the list as complete.
			pageNo = response.optInt("pageNo");
			totalSize = response.optInt("total");
			JSONArray jsonArray = null;//抽取json数组
			if (response!=null && !"".equals(response))
				jsonArray = response.optJSONArray("resultList");
			// A missing "resultList" yields an empty list, and null entries are skipped.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				MySendPrivateMsg msg = new MySendPrivateMsg();
				JSONObject object = (JSONObject) jsonArray.opt(i);
				if (object != null) {
					msg.setId(object.optInt("id"));
					msg.setAccountId(object.optInt("accountId"));
					msg.setContent(object.optString("content"));
					msg.setCreateAt(object.optLong("createTime"));
					msg.setReceiverId(object.optInt("receiverId"));
					msg.setLogo(object.optString("receiverFace"));
					msg.setReceiverNickname(object.optString("receiverNickname"));
					tempList.add(msg);
				}
			}
		}
		return tempList;
	}
}
