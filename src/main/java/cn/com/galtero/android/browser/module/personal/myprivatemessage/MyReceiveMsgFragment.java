/*
 * Fetches the logged-in user's received private messages from the server 20 at a time and shows
 * them in a pull-to-refresh list. onCreateView builds the views and the adapter over the shared
 * list, registers the listeners and starts the first load. The response handler parses each page
 * with getReceiveData, which also overwrites pageNo and totalSize from the reply. Page 1 replaces
 * the list and later pages are appended, and load-more stays enabled only while fewer items are
 * held than the total. Two flags decide whether the full-screen progress, no-data and error views
 * are used, and whether a failed request rolls the page number back.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiveMsgFragment extends BaseMultiImgFragment {
	private static final String TAG = MyReceiveMsgFragment.class.getSimpleName();
	private MyPrivateReceiveMsgAdapter adapter;
	private PullToRefreshListView listView;
	private ProgressBar progressbar;
	private RelativeLayout nodataView;
	private LinearLayout exceptionView;
	private ArrayList<MyReceivePrivateMsg> list = new ArrayList<MyReceivePrivateMsg>();
	/**
	 * Server-reported total count; comparing it with list.size() decides whether load-more is
	 * offered.
	 */
	private int totalSize;
	/**
	 * True until a first page with items arrives. While true, loads show the full-screen progress
	 * bar, failures show the exception view and an empty reply shows the no-data view.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	/**
	 * Set by the pull listener; true when the latest pull was a load-more, so a failure undoes its
	 * page increment.
	 */
	private boolean IsLoadingMore = false;
	/**
	 * 1-based page index placed in the request URL and replaced by the value the server returns.
	 */
	private int pageNo = 1;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_private_message, null);
		initView(view);
		setListener();
		loadData();
		return view;
	}

    public static MyReceiveMsgFragment newInstance(String type) {
    	MyReceiveMsgFragment newFragment = new MyReceiveMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);

        return newFragment;
    }
	
	private void initView(View view) {
		nodataView = (RelativeLayout) view.findViewById(R.id.noreceive_layout);
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		progressbar = (ProgressBar) view.findViewById(R.id.app_progressbar);
		progressbar.setVisibility(View.GONE);
		listView = (PullToRefreshListView) view.findViewById(R.id.attention_listview);
		listView.setTimeTag(TAG);
		// Load-more stays off until a response reports more items than are loaded.
		setPullAndLoadMoreFeature(true, false);
		adapter = new MyPrivateReceiveMsgAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}
	
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		listView.setPullRefreshEnable(canRefresh);
		listView.setPullLoadEnable(canLoadMore);
	}
	
	private void setListener() {
		exceptionView.setOnClickListener(onClickListener);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}
	
	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		Account account = AccountUtils.getLoginAccount(getActivity());
		// Without a logged-in account no request is sent.
		if(null==account){
			return;
		}
	    String userId = account.getUserId();
	    String sessionId = account.getSessionId();
		if (userId != null && sessionId != null) {
			CacheParams cacheParams = new CacheParams(1, false);
			// Pages hold 20 items, so pageNo 2 asks for items 21 to 40.
			String url = HttpURLs.GET_PRIVATE_MSG + "&type=1&siteId=2&status=-1"+ "&pageNo=" + pageNo +"&pageSize=20" + "&messageType=2";
			Logs.i(TAG ,url);
			AsyncDownloadUtils.getJson(getActivity(), url, sessionId, cacheParams, jsonHandler);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:
				// Retrying from the exception view always restarts at the first page.
				pageNo = 1;
				loadData();
				break;
            default:
            	break;
            }
		}
	};

	// 请求收到的私信数据
	private AsyncDownloadUtils.JsonHttpHandler jsonHandler = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode,JSONObject response) {
			if (response != null) {
				Logs.i(TAG, response.toString());
				// One handler serves refresh, load-more and the first load, so every indicator is
				// stopped.
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				if (list != null) {
					// This call also resets pageNo and totalSize from the response before they are
					// tested below.
					List<MyReceivePrivateMsg> tempList = getReceiveData(response);
					if (tempList != null && tempList.size() > 0) {
						// Checks the page number the server echoed. Only the first page replaces
						// the list, hides the no-data view and clears the new-message count.
						if (pageNo == 1) {
							list.clear();
							IsShowProgressbarAndExceptionView = false;
							listView.setPullRefreshEnable(true);
							nodataView.setVisibility(View.GONE);
							clearNewMsg();
						}
			
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
						// With a total of 45, after page 1 there are 20 < 45 so load-more is on;
						// after page 3 there are 45, so it is turned off.
						if (list.size() < totalSize) {
							Logs.i(TAG, "no sessionid onSuccess 还有数据");
							setPullAndLoadMoreFeature(true, true);
						} else {
							Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
							setPullAndLoadMoreFeature(true, false);
						}
					} else {
						// An empty reply shows the no-data view only while nothing has been
						// loaded.
						if (IsShowProgressbarAndExceptionView)
							nodataView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onFailure(Context context,Throwable error, String content) {
			super.onFailure(context, error, content);
			listView.stopRefresh(false);
			listView.stopLoadMore();
			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			// Undoes onLoadMore's increment, so the next load-more asks for the same page again,
			// for example 3 goes back to 2 and is re-requested as 3.
			if (IsLoadingMore) {
				pageNo--;
			}
		}
	};
	
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// When everything is already loaded, load-more is switched off and no request is made.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	private List<MyReceivePrivateMsg> getReceiveData(JSONObject response){
		List<MyReceivePrivateMsg> tempList = null;
		MyReceivePrivateMsg bean = null;
		if(response!=null){
			tempList = new ArrayList<MyReceivePrivateMsg>();
			// optInt yields 0 when the key is missing, so a reply without these fields sets both
			// to 0.
			pageNo = response.optInt("pageNo");
			totalSize = response.optInt("total");
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			
			if (response != null && !"".equals(response)) {
				jsonArray = response.optJSONArray("resultList");
				
			}
			
			// resultList may be missing from the response
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				bean = new MyReceivePrivateMsg();
				jsonObject = (JSONObject) jsonArray.opt(i);
				if (jsonObject != null) {
					bean.setId(jsonObject.optInt("id"));
					bean.setAccountId(jsonObject.optInt("accountId"));
					bean.setContent(jsonObject.optString("content"));
					bean.setCreateAt(jsonObject.optLong("createTime"));
					bean.setSenderId(jsonObject.optInt("senderId"));
					bean.setStatus(jsonObject.optInt("status"));
					bean.setReplyId(jsonObject.optInt("replyId"));
					bean.setShowStatus(jsonObject.optInt("showStatus"));
					bean.setLogo(jsonObject.optString("senderFace"));
					bean.setSenderNickname(jsonObject.optString("senderNickname"));
					tempList.add(bean);
				}
			}
		}
		
		return tempList;
	}
	
	/**
	    * 清除新消息数量
	    */
	private void clearNewMsg(){
		Account account = AccountUtils.getLoginAccount(getActivity());
	   	if(account!=null){
	   		String sessionId = account.getSessionId();
	   		if(sessionId!=null){
	   		    Map<String, String> headers = new HashMap<String, String>();
		        headers.put("Cookie", "common_session_id=" + sessionId);
		        AsyncDownloadUtils.postJson(getActivity(), HttpURLs.CLEAR_SYSTEM_MESSAGE_URL+"&v=4.5.0"+"&messageType=2", null, null, null);
	   		}
	   	}
	}
	
}
