/*
 * Shows the club's latest-reply posts in a pull-to-refresh list, fetched one page at a time
 * through GalteRoHttpUtils.getClubHomeBbsReplyList. Each request starts in loadNetData. The
 * requestCallBack parses the body, and on success handleResponse merges that page into mData and
 * passes it to the ClubPostAdapter. The flags isLoading, isLoadCompleted and isLastLoadFailed are
 * set by the callback and by handleResponse. They decide whether onRefresh and onLoadMore may
 * start another request and which page number it asks for. A failure shows the exception view, and
 * clicking it reloads the current page.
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
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新回复
 * 
 *
 */
public class LastestReplyFrgment  extends BaseFragment implements
		PullToRefreshListView.PullAndRefreshListViewListener,
		AdapterView.OnItemClickListener,View.OnClickListener {

	
	public static String TAG = LastestReplyFrgment.class.getSimpleName();
	
	private Activity activity = null;
	
	private View mRootView = null;
	
	//俱乐部信息
	private GalteRo mClub = null;
		
	private PublishPostParser mParser = null;
	
	private boolean isLoading = false;
	
	/**
	 * Set by the first refresh or load-more and never cleared. From then on loadNetData leaves the
	 * progress bar hidden, including on retries from the exception view.
	 */
	private boolean isRefreshOrLoadMore = false;
	
	private boolean isLoadCompleted = false;
	
	/**
	 * When true, the next load-more sends the same page number again instead of advancing it.
	 */
	private boolean isLastLoadFailed = false;
	
	/**
	 * 1-based page of the current or next request. Page 1 replaces mData, and higher pages are
	 * appended to it.
	 */
	private int mPageNo = 1;
	
	private int mPageSize = 10;
	
	private long mClubId = 0;
	
	private PullToRefreshListView pullToRefreshLV = null;

	private ClubPostAdapter adapter = null;
	
	/**
	 * Every post shown so far across all loaded pages; it is handed to the adapter after each
	 * successful response.
	 */
	private List<PublishPostBean> mData = new ArrayList<PublishPostBean>();
	
	/**
	 * Holds only the page parsed from the most recent response.
	 */
	private List<PublishPostBean> mList = new ArrayList<PublishPostBean>();
		
	private CustomExceptionView exceptionView = null;
	
	/** 加载进度条 */
	private LinearLayout progressBar = null;

	public static LastestReplyFrgment newInstance(GalteRo bean) {
		
		LastestReplyFrgment newFragment = new LastestReplyFrgment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("clubBean",bean);
		newFragment.setArguments(bundle);
		return newFragment;
	}		
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The club is read from the parent fragment's arguments, not from this fragment's own.
		// This fragment must be added as a child whose parent holds an GalteRo under "clubBean".
		// Without one, mClubId stays 0.
		Bundle mBundle = getParentFragment().getArguments();
   		if(mBundle!=null){
			mClub = (GalteRo) mBundle.getSerializable("clubBean");
			if(mClub!=null){
				mClubId = mClub.getClubId();
			}
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and the first request sent only once per instance. When the view is
		// requested again, the kept root is detached by clearing its old parent's children, so it
		// returns with its list and data intact.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_club_bbs_layout,
					null);
			initView();
			initData();
			loadNetData();
		} else {
			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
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
		adapter = new ClubPostAdapter(this.getActivity(),ClubPostAdapter.TYPE_REPLY);
		
		pullToRefreshLV.setAdapter(adapter);
	}
	
	private void initData() {
	}

	public void loadNetData() {
		if (!isRefreshOrLoadMore) {
			// 显示progress
			progressBar.setVisibility(View.VISIBLE);
		}
		// A fresh parser per request means getTotalSize in handleResponse reflects the latest
		// response.
		mParser = new PublishPostParser();

		// Stays true until the callback reports success or failure; onRefresh and onLoadMore do
		// nothing while it is set.
		isLoading = true;
		GalteRoHttpUtils.getClubHomeBbsReplyList(getActivity(), mPageSize, mPageNo, mClubId, requestCallBack);
	}
	
	/*
	 * 
	 * 最新回复接口	 
	 *
	 */
	private GalteRoHttpCallBack requestCallBack  = new GalteRoHttpCallBack(LastestReplyFrgment.this) {
		
		// Carries the parsed body from doInBackground to onResponse, and onResponse acts only when
		// it is non-null.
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
			// Chooses the no-network view when the device has no connection, otherwise the
			// request-error view.
			if (!NetworkUtils.isNetworkAvailable(LastestReplyFrgment.this.getActivity())) {
				exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.NET_UNCONN);
			} else {
				exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.REQ_EXCEP);
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {

			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON is reported through onReceiveFailure rather than
				// returned as data.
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
		if (mData != null && mParser != null && adapter != null && mList != null ) {
			// The previous page list is cleared and replaced by the newly parsed page. Because
			// mData is emptied only on page 1, a refresh replaces the whole list while later pages
			// add to it.
			mList.clear();
			mList = mParser.parserPublishList(response);
			if (mPageNo == 1) {
				mData.clear();
			}
			mData.addAll(mList);
			adapter.resetData(mData);
			adapter.notifyDataSetChanged();			
			// The no-reply placeholder appears when nothing is left to show after merging, for
			// example when the first page comes back empty.
			if( mData == null || mData.isEmpty() ){
				exceptionView.setEnableNoDataVisibile(true, R.string.no_reply_post_tag);
			}		
			
		}
		// Example with a server total of 25 and page size 10: pages 1 and 2 leave 10 and 20 items,
		// both below 25, so load-more stays enabled. Page 3 brings the count to 25, which sets
		// isLoadCompleted and disables load-more.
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
			// The header and the footer are both stopped, whichever gesture started the request.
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
			// Refresh always restarts at page 1. Load-more is re-enabled as soon as the request is
			// sent, and handleResponse later sets it again from the total.
			mPageNo = 1;
			isRefreshOrLoadMore = true;
			loadNetData();
			setPullAndLoadMoreFeature(true, true);
			
			Logs.d("addVisitorPV", "虚拟论坛最近回复下拉");
			Utility.addVisitorPV(getActivity(), mClubId);
			

		}
		
	}

	@Override
	public void onLoadMore() {
		Logs.i(TAG, "onLoadMore");
		// isLoadCompleted stops requests past the last page, and isLoading stops overlapping ones.
		// mPageNo is advanced before the request is sent, unless the last request failed.
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			if (!isLastLoadFailed) {
				// Example: if loading page 3 failed, mPageNo is still 3, so the next pull asks for
				// page 3 again.
				mPageNo++;
			}
			loadNetData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept so that onItemClick can pass it to BbsUITools.
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 跳转到相应的帖子页面
		PublishPostBean bean = (PublishPostBean) parent.getItemAtPosition(position);
		
		Logs.i(TAG, "跳转到帖子页面：" + bean.toString());		
		// The club name is passed as the title. This dereferences mClub, so it relies on onCreate
		// having found the club bean.
		BbsUITools.startPostActivity(activity, String.valueOf(bean.getTopicId()), mClub.getClubName(), bean.getDynaType(),false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exception_view:// 异常界面
			// Retries the current mPageNo, which a failed load-more leaves unadvanced.
			loadNetData();
			break;
		}
	}

}
