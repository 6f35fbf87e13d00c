/*
 * Lists the club's newest posts in a pull-to-refresh list, paging through
 * GalteRoHttpUtils.getClubHomeBBSPostList ten posts at a time. onCreate takes the club id from the
 * parent fragment's arguments, so this fragment must be nested in one that holds a GalteRo under
 * "clubBean". The arguments that newInstance sets on this fragment are not read by this class.
 * Each request goes from loadNetData to requestCallBack, and handleResponse merges a successful
 * page into mData and decides whether more can be loaded. Shared flags prevent overlapping
 * requests and keep a failed page from being skipped.
 */
package cn.com.galtero.android.browser.module.galtero.clubbbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PublishPostBean;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.parser.PublishPostParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新发表
 * 
 *
 */
public class NewPostFragment extends BaseFragment implements
		PullToRefreshListView.PullAndRefreshListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static String TAG = NewPostFragment.class.getSimpleName();
	
	private Activity activity = null;
	
	private View mRootView = null;
	
	//俱乐部信息
	private GalteRo mClub = null;
	
	private PublishPostParser mParser = null;

	private int mPageNo = 1;

	private int mPageSize = 10;
	
	/**
	 * Stays 0 if the parent has no arguments or no club bean, and is still sent in every request.
	 */
	private long clubId = 0;

	/**
	 * Set in loadNetData and cleared only by the callback; onRefresh and onLoadMore ignore
	 * gestures while it is true.
	 */
	private boolean isLoading = false;

	private boolean isRefreshOrLoadMore = false;

	/**
	 * Set once mData holds at least the server's total count, which stops onLoadMore.
	 */
	private boolean isLoadCompleted = false;

	/**
	 * Keeps mPageNo from advancing on the next load-more, so a failed page is requested again.
	 */
	private boolean isLastLoadFailed = false;

	private PullToRefreshListView pullToRefreshLV = null;

	private ClubPostAdapter adapter = null;
	
	private List<PublishPostBean> mData = new ArrayList<PublishPostBean>();
	
	private List<PublishPostBean> mList = new ArrayList<PublishPostBean>();
		
	private CustomExceptionView exceptionView = null;
	
	/** 加载进度条 */
	private LinearLayout progressBar = null;
	
	public static NewPostFragment newInstance(GalteRo bean) {
		NewPostFragment newFragment = new NewPostFragment();
		
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("clubBean", bean);
		newFragment.setArguments(mBundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// getParentFragment must be non-null at this point, so the fragment only works when added
		// as a child.
		Bundle bundle = getParentFragment().getArguments();

		if(bundle!=null){
			mClub = (GalteRo) bundle.getSerializable("clubBean");
			if(mClub!=null){
				clubId = mClub.getClubId();
			}
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated, wired and first loaded only once. When the view is recreated,
		// the kept root is removed from its previous parent so it can be returned with its loaded
		// posts.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_club_bbs_layout,
					null);
			initView();
			initData();
			loadNetData();
		} else {
			
			ViewGroup parent = (ViewGroup)mRootView.getParent();	
			if(parent != null){
				parent.removeAllViewsInLayout();
			}
		}
		return mRootView;
	}
	
	private void initView() {
		exceptionView = (CustomExceptionView)mRootView.findViewById(R.id.exception_view);
		progressBar = (LinearLayout)mRootView.findViewById(R.id.app_progressbar);
		
		pullToRefreshLV = (PullToRefreshListView) mRootView.findViewById(R.id.pullToRefreshListView);
		
		pullToRefreshLV.setHeaderDividersEnabled(false);
		pullToRefreshLV.setPullLoadEnable(true);
		pullToRefreshLV.setPullRefreshEnable(true);
		pullToRefreshLV.setPullAndRefreshListViewListener(this);
		pullToRefreshLV.setOnItemClickListener(this);
		
		exceptionView.setOnClickListener(this);
		
		adapter = new ClubPostAdapter(this.getActivity(),ClubPostAdapter.TYPE_CREATE);
		
		pullToRefreshLV.setAdapter(adapter);
	}
	
	private void initData() {
	}
	
	
	
	private void loadNetData() {	
		
		if (!isRefreshOrLoadMore) {
			// 显示progress
			progressBar.setVisibility(View.VISIBLE);
		}
		// A new parser for each request keeps getTotalSize tied to the latest response.
		mParser = new PublishPostParser();
		
		CacheParams cacheParams = new CacheParams(1, false);
		
		// The URL is only written to the log. The request itself is issued by
		// getClubHomeBBSPostList with the same page, size and club id.
		String url = HttpURLs.URL_CLUB_HOME_BBS_POST_LIST+"&pageNo="+mPageNo+"&pageSize="+mPageSize+"&clubId="+clubId;
		
		Logs.i(TAG, "loadNetData:"+url);	
		isLoading = true;		
		GalteRoHttpUtils.getClubHomeBBSPostList(getActivity(), mPageSize, mPageNo, clubId, requestCallBack);
	}
	
	/*
	 * 
	 * 最新发表接口	 
	 *
	 */
	private GalteRoHttpCallBack requestCallBack  = new GalteRoHttpCallBack(NewPostFragment.this) {
		
		// Passes the parsed body from doInBackground to onResponse, which ignores the call while
		// it is null.
		JSONObject response;
		
		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			isLoading = false;
			isLastLoadFailed = true;
			stopRefreshOrLoadMoreRefresh(false);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// With no connection the no-network view is shown, otherwise the request-error view.
			if (!NetworkUtils.isNetworkAvailable(NewPostFragment.this.getActivity())) {
				exceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.NET_UNCONN);
			} else {
				exceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.REQ_EXCEP);
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {

			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				// Invalid JSON goes to onReceiveFailure rather than being returned as data.
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object data, HttpManager.PCResponse pcResponse) {

			if (response != null) {
				stopRefreshOrLoadMoreRefresh(true);
				isLoading = false;
				isLastLoadFailed = false;
				progressBar.setVisibility(View.GONE);
				exceptionView.setEnableVisibile(false);
				handleResponse(response);
			}
		}
	};
	
	
	protected void handleResponse(JSONObject response) {
		
		if (mData != null && mParser!=null && adapter != null) {
			// Swaps in the newly parsed page. Page 1 empties mData first, so a refresh replaces
			// the list while load-more appends.
			mList.clear();
			mList = mParser.parserPublishList(response);
			if (mPageNo == 1) {
				mData.clear();
			}
			mData.addAll(mList);
			adapter.resetData(mData);
			adapter.notifyDataSetChanged();
		}
		// This empty check runs after merging, so the no-new-post placeholder appears only when no
		// page has produced any posts.
		if( mData == null || mData.isEmpty() ){
			exceptionView.setEnableNoDataVisibile(true, R.string.no_new_post_tag);
		}		
		
		// Example with a total of 12 and page size 10: page 1 leaves 10, below 12, so load-more
		// stays enabled. Page 2 brings 12, which marks loading complete and disables load-more.
		if (mData.size() < mParser.getTotalSize()) {
			Logs.i(TAG, "onSuccess 还有数据");
			isLoadCompleted = false;
			setPullAndLoadMoreFeature(true, true);
		} else {
			Logs.i(TAG, "onSuccess 没有更多数据了~");
			isLoadCompleted = true;
			setPullAndLoadMoreFeature(true, false);
		}			
	}


	/**
	 * 根据listView状态，停止刷新或加载更多、及刷新时间状态
	 */
	private void stopRefreshOrLoadMoreRefresh(boolean success) {
		if (pullToRefreshLV != null) {
			pullToRefreshLV.stopRefresh(success);
			pullToRefreshLV.stopLoadMore();
		}
	}
	
	/**
	 * 设置刷新等组件可操作状态
	 * 
	 * @param canRefresh
	 * @param canLoadMore
	 */
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		if (pullToRefreshLV != null) {
			pullToRefreshLV.setPullRefreshEnable(canRefresh);
			pullToRefreshLV.setPullLoadEnable(canLoadMore);
		}
	}
	
	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Refresh restarts at page 1 and re-enables load-more right after sending.
			// handleResponse then sets it again from the server total.
			mPageNo = 1;
			isRefreshOrLoadMore = true;
			
			loadNetData();
			setPullAndLoadMoreFeature(true, true);
			
			Logs.d("addVisitorPV", "虚拟论坛最新发表下拉");
			Utility.addVisitorPV(getActivity(), clubId);
		}
	}

	@Override
	public void onLoadMore() {
		Logs.i(TAG, "onLoadMore");
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			if (!isLastLoadFailed) {
				// After a failure the page number is left as it was, so a failed page 2 is
				// requested again as page 2.
				mPageNo++;
			}
			loadNetData();
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 跳转到相应的帖子页面
		PublishPostBean bean = (PublishPostBean) parent.getItemAtPosition(position);
		
		Logs.i(TAG, "跳转到帖子页面：" + bean.toString());		
		// The post's own title is passed here, where the reply list passes the club name.
		BbsUITools.startPostActivity(activity, String.valueOf(bean.getTopicId()), bean.getTitle(), bean.getDynaType(),false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exception_view:// 异常界面
			// Reloads the current mPageNo, which a failed load-more left unchanged.
			loadNetData();
			break;
		}
	}
	

}
