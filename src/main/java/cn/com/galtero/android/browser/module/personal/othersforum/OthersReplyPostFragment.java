/*
 * Shows a list of another user's forum posts, paged with pull-to-refresh and pull-to-load-more.
 * onCreate looks up the account for the "id" argument. Once that returns, initData posts a paged
 * request, and jsonHandler passes the JSON through getDataFromJson and setData into the shared
 * data list behind the adapter. pageNo and isLoadMore are set before each request and read again
 * when its response arrives, so a refresh replaces the list and a load-more appends to it. Tapping
 * a row opens PostsActivity for that post's id.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.os.Bundle;
import android.util.Log;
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
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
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

public class OthersReplyPostFragment extends BaseMultiImgFragment {
    private ProgressBar progressbar;
    private LinearLayout exception;
    private PullToRefreshListView listView;
    /**
     * Overwritten from every parsed response's total. Being static, it is shared by all instances
     * of this fragment.
     */
    private static int total;
    private OthersReplyPostAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final ArrayList<Posts> data = new ArrayList<Posts>();
    /**
     * Set by initData for each request and read when the response arrives: false replaces the
     * list, true appends to it.
     */
    private boolean isLoadMore=false;
    private Account account;
    private String sessionId;
    public static final int MESSAGE_LISTVIEW_GET_DATA = 0;
    private RelativeLayout post_nodata;
    private int pageCount;
    /**
     * One-based page index used in the request URL; onRefresh resets it to 1 and onLoadMore
     * increments it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private String id;
    /**
     * The id goes into the fragment arguments, so it survives recreation; onCreate reads it back
     * to look up the user.
     */
    public static OthersReplyPostFragment newInstance(String id) {
    	OthersReplyPostFragment newFragment = new OthersReplyPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        newFragment.setArguments(bundle);
        return newFragment;
       }
    private JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // A null response is ignored, so the progress bar and refresh header stay as they
            // were.
            if (response != null ) {
                progressbar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.stopRefresh(true);
                listView.stopLoadMore();
                // Parsing also enables or disables load-more, so it must run before setData, which
                // can disable it again on an empty page.
                PostResult mPostResult = getDataFromJson(response);
                if(mPostResult != null){
                    setData(mPostResult);
                }
        		exception.setVisibility(View.GONE);
            }
        }
        @Override
        public void onFailure(Throwable error, String content) {
        	listView.setVisibility(View.GONE);
            listView.stopRefresh(false);
            listView.stopLoadMore();
            progressbar.setVisibility(View.GONE);
            exception.setVisibility(View.VISIBLE);
            ToastUtils.showNetworkException(getActivity());
        }
    };


    PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            pageNo = 1;
            initData(false);
        }
        @Override
        public void onLoadMore() {
            pageNo++;
            initData(true);
        }
    };

    /**
     * An empty page with existing rows means the end was reached, so load-more is turned off. An
     * empty first result shows the no-data view instead of the list.
     */
    private void setData(PostResult mPostResult) {
        if(mPostResult != null){
            total=Integer.valueOf(this.getNumber(mPostResult.getTotal()));
            ArrayList<Posts> list = mPostResult.getPostList();
            Log.i("msg", "list-size = " + list.size());
            if(list != null && list.size() > 0){
                if(!isLoadMore){
                    data.clear();
                    data.addAll(list);
                }else{
                    data.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }else{
                if(data != null && data.size() > 0){
                    listView.setPullLoadEnable(false);
                }else{
                    post_nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Substitutes "0" for a null or empty total so Integer.valueOf gets a number.
     */
    private String getNumber(String str){
        if(str == null || "".equals(str)){
            return "0";
        }
        return str;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loaded image size is set before super.onCreate and the loading placeholder size
        // after it.
        super.setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w), (int) getResources().getDimension(R.dimen.small_img_list_h));
        super.onCreate(savedInstanceState);
        super.setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_bg_w), (int) getResources().getDimension(R.dimen.small_img_list_bg_h), R.drawable.app_list_thumb_default);
        id =getArguments().getString("id");
        // Until this callback sets account, initData sends nothing, so the call from initView is a
        // no-op and the first real request starts here.
        OtherAccountUtil.getUserInfor(this.getActivity(), id,new OtherAccountUtil.GetInforHandler() {
			
			@Override
            public void onSuccess(int statusCode, Account mAccount) {
				Logs.i("123", "comment account=======" + OtherAccountUtil.account.toString());
					account=mAccount;
					
					sessionId = account.getSessionId();
					initData(false);
			}
		});
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	 View view;
         if (Env.isNightMode) {
             view = inflater.inflate(R.layout.app_post_mypost_night, null);
         } else {
             view = inflater.inflate(R.layout.app_post_mypost, null);
         }
         Log.i("123", (view==null)+"");
        initView(view);
        return view;

        
    }

    /**
     * Shows the progress bar only while the list is empty, so a refresh over existing rows keeps
     * them visible. A refresh re-enables load-more in case an earlier end-of-list turned it off.
     */
    private void initData(boolean isLoad) {

        this.isLoadMore = isLoad;
        if(data != null && data.size() <= 0){
            progressbar.setVisibility(View.VISIBLE);
        }
        if(!isLoad){
            listView.setPullLoadEnable(true);
        }
        
        if (account != null) {
            String userId = account.getUserId();
            String sessionId = account.getSessionId();
            if (userId != null && sessionId != null) {
                // The user id goes in the path and paging in the query; for example, pageNo 2 with
                // pageSize 20 asks for items 21 to 40.
                String url = HttpURLs.MY_POST + userId+"?resp_enc=utf-8"+"&pageNo="+pageNo+"&pageSize="+pageSize+"&maxLength=20";
                Log.i("msg","我的帖子url = "+url);
                RequestParams params = new RequestParams();
                params.put("filter","post");
                AsyncHttpClient.getHttpClientInstance().post(getActivity(), url, params, jsonHandler);
            }
        }
    }

    private void initView(View view) {
        exception = (LinearLayout) view.findViewById(R.id.exceptionView);
        post_nodata = (RelativeLayout) view.findViewById(R.id.other_no_data);
        progressbar = (ProgressBar) view.findViewById(R.id.app_progressbar);
        // Hidden until initData finds the list empty.
        progressbar.setVisibility(View.GONE);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView_post);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new OthersReplyPostAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setTimeTag("OtherReplyPostFragment");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                Bundle bundle = new Bundle();
                // the list header occupies position 0
                String postId = data.get(pos - 1).getId();
                Log.d("helen","postId = " + postId);
                if (postId != null && !"".equals(postId)) {
                    bundle.putString("id", postId);
                }
                IntentUtils.startActivity(getActivity(), PostsActivity.class, bundle);
            }
        });
        
        exception.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   // Retries in the mode of the failed request; after a failed load-more, pageNo
				   // was already incremented, so the same page is asked for again.
				   initData(isLoadMore);
				
			}
		});
        initData(false);
    }

    /**
     * Missing numeric fields read as 0 through optInt. Array entries that are not JSON objects
     * throw JSONException and are skipped with a stack trace.
     */
    private PostResult getDataFromJson(JSONObject response) {
        PostResult mPostResult = new PostResult();
        mPostResult.setPageNo(String.valueOf(response.optInt("pageNo")));
        mPostResult.setPageSize(String.valueOf(response.optInt("pageSize")));
        mPostResult.setTotal(String.valueOf(response.optInt("total")));
        ArrayList<Posts> posts = new ArrayList<Posts>();
        JSONArray ja = null;
        if (response != null && !"".equals(response)) {
            ja = response.optJSONArray("topicList");
        }
        for (int i = 0,length = ja == null ? 0 : ja.length(); i < length ; i++) {
            Posts post = new Posts();
            JSONObject object;
            try {
                object = (JSONObject) ja.get(i);
                if (object != null) {
                    Long update = object.optLong("updateAt");
                    // optInt returns 0 when topicId is missing, so id is "0" rather than empty in
                    // that case.
                    String id = String.valueOf(object.optInt("topicId"));
                    String title = object.optString("title");
                    String authorId = object.optString("topicAuthorId");
                    String content = object.optString("content");
                    String userName = object.optString("topicAuthorNickName");
                    if(id != null && !"".equals(id)){
                        post.setId(id);
                    }
                    if(title != null && !"".equals(title)){
                        post.setTitle(title);
                    }
                    post.setMessage(content);
                    post.setAuthor(userName);
                    post.setModeratorId(authorId);
                    post.setCreateAt(update);
                    posts.add(post);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mPostResult.setPostList(posts);
        // Counts rows after this page. For example, with total 45, a load-more gives 40 + 5 = 45
        // and disables load-more, while a first page of 20 keeps it enabled.
        int shown = isLoadMore ? data.size() + posts.size() : posts.size();
        if (shown >= response.optInt("total")) {
            listView.setPullLoadEnable(false);
        } else {
           listView.setPullLoadEnable(true);
        }
        return mPostResult;
    }
}
