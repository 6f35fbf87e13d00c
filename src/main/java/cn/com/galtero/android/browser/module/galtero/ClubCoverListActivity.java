/*
 * Shows a paged grid of club cover images, lets the user pick one, and saves the pick. onCreate
 * reads the club from the "club_bean" extra, builds the views, and then initData fetches page 1.
 * Each response is parsed into tempList, merged into mDatas by refreshUI, and handed to
 * ClubCoverListAdapter, whose grid sits as the header of the pull-to-refresh list. The pick is
 * held only as a URL in selectedStr, and setSelectedImage stamps each cover's selected flag from
 * it. mPageNum, isLoading and isLoadCompleted are shared by the refresh, load-more and callback
 * paths, so a pull or load-more starts nothing while a request is pending.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubCover;
import cn.com.galtero.android.browser.module.galtero.member.ClubMemberJudgeAdapter;
import cn.com.galtero.android.browser.parser.ClubCoverListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 车友会封面列表页 */
public class ClubCoverListActivity extends BaseMultiImgActivity implements
		PullToRefreshListView.PullAndRefreshListViewListener, View.OnClickListener {
	private static final String TAG = ClubCoverListActivity.class.getSimpleName();

	/**
	 * The list's own adapter is a ClubMemberJudgeAdapter, while the covers live in mGridView,
	 * which is added as the list's header. The list drives the pull and load-more gestures, and
	 * the grid shows the data.
	 */
	private PullToRefreshListView mlistview = null;
	private FxdGridView mGridView = null;
	private ClubCoverListAdapter mAdapter = null;

	private LinearLayout mExceptionView = null;
	private LinearLayout mProgressBar = null;
	private TextView noDataTV = null;//无数据显示
	private TextView leftTV;
	private TextView titleTV;
	private TextView rightTV;

	/**
	 * mDatas collects every loaded page. tempList holds only the last parsed page until refreshUI
	 * merges it.
	 */
	private List<ClubCover> mDatas = new ArrayList<ClubCover>();
	private List<ClubCover> tempList = new ArrayList<ClubCover>();
	/**
	 * Page size sent with every request. mPageNum is 1-based and goes back to 1 on refresh or on a
	 * retry from the error view.
	 */
	private static final int PAGE_COUNT = 20;
	private int mPageNum = 1;
	/**
	 * isLoading is set once a request is queued and cleared in both callbacks. isLoadCompleted
	 * turns true when mDatas reaches the parser's total, which blocks onLoadMore.
	 * isRefreshOrLoadMore, once set by a pull or load-more, is never cleared, so later requests
	 * skip the full-screen progress bar and exception view.
	 */
	private boolean isLoading = false;
	private boolean isLoadCompleted = false;
	private boolean isRefreshOrLoadMore = false;

	// 标示当前选中的背景照的URL
	private String oldSelectedStr = "";
	/**
	 * oldSelectedStr keeps the club's cover at launch and selectedStr the current pick. uploadinfo
	 * refuses to save while they match, and both stay empty if no club arrives.
	 */
	private String selectedStr = "";
	private ClubCoverListParser mParser = null;
	private GalteRo mClub=null;
	/**
	 * Stays -1 when the intent carries no club, and is sent as is to setClubCover.
	 */
	private long mClubId=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h),
				R.drawable.app_list_thumb_default);
		setContentView(R.layout.activity_clubcover_layout);
		// The club's id and current cover URL seed the selection, so its existing cover shows as
		// checked once the list loads.
		Intent intent=getIntent();
		if(intent!=null){
		    mClub=( GalteRo)intent.getSerializableExtra("club_bean");
		    if(mClub!=null){
		        mClubId=mClub.getClubId();
		        oldSelectedStr=mClub.getClubCoverUrl();
		        selectedStr=mClub.getClubCoverUrl();
		    }
		}
		// initView must run first, because setListener and initData use the views it looks up.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		leftTV = (TextView)findViewById(R.id.top_banner_left_txt);
        titleTV = (TextView)findViewById(R.id.top_banner_center_title);
        rightTV = (TextView)findViewById(R.id.top_banner_right_tv);

		mlistview = (PullToRefreshListView) findViewById(R.id.clubcover_listview);
		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		noDataTV = (TextView) findViewById(R.id.photos_list_nodata_tv);
		
		noDataTV.setVisibility(View.GONE);
		
		String activityName = getResources().getString(R.string.replace_cover);
		
		titleTV.setText(activityName);
		leftTV.setVisibility(View.VISIBLE);
		leftTV.setText(R.string.cancel);
		rightTV.setText(R.string.save);
		rightTV.setVisibility(View.VISIBLE);
		
		// Both gestures start enabled. Load-more is turned off when the last page arrives and
		// turned back on by onRefresh.
		setPullAndLoadMoreFeature(true,true);
		
		// The grid is inflated as a list header, so it scrolls with the list and takes part in its
		// pull and load-more gestures.
		View view = LayoutInflater.from(ClubCoverListActivity.this.getApplicationContext()).inflate(
				R.layout.header_photos_grid_layout, null);
		mGridView = (FxdGridView) view.findViewById(R.id.photos_gridview);
		mlistview.addHeaderView(view);
		
		mlistview.setAdapter(new ClubMemberJudgeAdapter(ClubCoverListActivity.this.getApplicationContext()));
	}
	private void setListener() {
	    leftTV.setOnClickListener(this);
	    rightTV.setOnClickListener(this);
	    mlistview.setPullAndRefreshListViewListener(this);
	    mExceptionView.setOnClickListener(this);
	}

	private void initData() {
		mParser = new ClubCoverListParser();
		mDatas = new ArrayList<ClubCover>();
		mAdapter = new ClubCoverListAdapter(getApplicationContext());
		mGridView.setAdapter(mAdapter);
		mlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A tap on the already-picked cover does nothing. Otherwise its URL becomes
                // selectedStr and every loaded cover is re-marked, so only covers with that URL
                // stay checked.
                if(!mAdapter.getData(position).getImageUrl().equals(selectedStr)){
                    selectedStr=mAdapter.getData(position).getImageUrl(); 
                    Logs.d(TAG,"seclected   url:"+selectedStr);
                 List<ClubCover> temp=setSelectedImage(mDatas);
                 if(temp!=null){
                     mAdapter.resetData(temp);
                     mAdapter.notifyDataSetChanged(); 
                 }
                }
            }
		});
		// Asks for page 1, since mPageNum starts at 1.
		requestNetData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.exceptionView://异常界面
			// Tapping the error view retries from the first page.
			mPageNum = 1;
			requestNetData();
			break;
		case R.id.top_banner_left_txt:
			onBackPressed();
			break;
		case R.id.top_banner_right_tv:
		    uploadinfo();
			break;
		}
	}
	/**网络请求*/
    private void requestNetData(){
        // The full-screen progress bar and exception view are used only until the first pull or
        // load-more. After that, the list's own indicators show progress.
        if(!isRefreshOrLoadMore){
        	mProgressBar.setVisibility(View.VISIBLE);//显示进度条
            mExceptionView.setVisibility(View.GONE);
        }
        GalteRoHttpUtils.getClubCoverList(ClubCoverListActivity.this, mPageNum, PAGE_COUNT, new GalteRoHttpCallBack(ClubCoverListActivity.this){
            @Override
            public void onFailure(int errorCode, Exception e) {
                super.onFailure(errorCode, e);
                isLoading = false;
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page, and page 1 is never decremented. Example: failing on page 3 leaves
                // mPageNum at 2, and the next onLoadMore asks for 3 again.
                if(mPageNum > 1){
                    mPageNum--;
                }
                stopLoadMoreOrRefresh(false);
                if(!isRefreshOrLoadMore){
                	mProgressBar.setVisibility(View.GONE);//隐藏进度条
                	mExceptionView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }
            /**获取成功*/
            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                // Passing true lets the list update its refresh time stamp. The failure path
                // passes false.
                stopLoadMoreOrRefresh(true);
                mProgressBar.setVisibility(View.GONE); ///隐藏进度条
            	mExceptionView.setVisibility(View.GONE);
                isLoading = false;
                if(tempList != null){
                    tempList.clear();
                }
                try {
					tempList = mParser.parseCoverList(new JSONObject(pcResponse.getResponse()));
					refreshUI();
					// More pages remain while the merged count is below the server total. Example:
					// with a total of 45 and pages of 20, mDatas holds 20, 40, then 45, and only
					// the third response disables load-more.
					if (mDatas.size() < mParser.getTotalSize()) {
						Logs.d(TAG, "还没结束，还有数据~");
						isLoadCompleted = false;
					} else {
						Logs.d(TAG, "加载结束~");
						isLoadCompleted = true;
						setPullAndLoadMoreFeature(true,false);
					}
					// The empty text shows only when no cover is loaded at all, including when a
					// refresh returns an empty first page.
					if(mDatas == null || mDatas.isEmpty()){
					    noDataTV.setVisibility(View.VISIBLE);
					}else{
						noDataTV.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
	    // Set after the call is queued. The callbacks run later and clear it.
	    isLoading = true;
    }
    /**进行数据的上传*/
    private void uploadinfo(){
        // Saving is refused with a toast while the pick equals the cover the club had on entry.
        if(oldSelectedStr.equals(selectedStr)){
            ToastUtils.show(this.getApplicationContext(), "您未选择新的背景图！");
        }else{
            // Sends the new cover URL together with the club's current logo and introduction.
            GalteRoHttpUtils.setClubCover(ClubCoverListActivity.this, mClubId, selectedStr, mClub.getLogoUrl(), mClub.getIntroduce(), new GalteRoHttpCallBack(ClubCoverListActivity.this){
                JSONObject jsonObject;
                @Override
                public void onFailure(int errorCode, Exception e) {
                    super.onFailure(errorCode, e);
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    // The body is parsed in the background step and kept in jsonObject for
                    // onResponse. A parse error leaves it null, so onResponse then shows nothing.
                    try {
                        jsonObject = new JSONObject(pcResponse.getResponse());
                    } catch (JSONException e) {
                        onReceiveFailure(e);
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("code");
                        // Code 0 means success: a toast is shown and the screen closes. Any other
                        // code shows pcResponse's text in a long toast.
                        if (code == 0) {
                            ToastUtils.show(ClubCoverListActivity.this.getApplicationContext(), ClubCoverListActivity.this.getResources().getString(R.string.modify_success_txt),Toast.LENGTH_LONG);
                            ClubCoverListActivity.this.customFinish();
                        }else{
                            ToastUtils.show(ClubCoverListActivity.this.getApplicationContext(), pcResponse.toString(), Toast.LENGTH_LONG);
                        }
                    }  
                }
                
                
            });
        }
        
    }
	@Override
	public void onRefresh() {
		Logs.d(TAG, "onRefresh");
		// Ignored while a request is pending. A refresh re-enables load-more and restarts at page
		// 1, and refreshUI then clears mDatas before adding the new page.
		if(!isLoading){
			setPullAndLoadMoreFeature(true,true);
			isRefreshOrLoadMore = true;
			mPageNum = 1;
			requestNetData();
		}
	}
	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// Advances the page only when more data remains and no request is pending.
		if(!isLoadCompleted && !isLoading){
			isRefreshOrLoadMore = true;
			mPageNum++;
			requestNetData();
		}
	}
	private void setPullAndLoadMoreFeature(boolean canRefresh,boolean canLoadMore){
		mlistview.setPullRefreshEnable(canRefresh);
    	mlistview.setPullLoadEnable(canLoadMore);
	}
	private void stopLoadMoreOrRefresh(boolean canModifyTimeStamp) {
		mlistview.stopRefresh(canModifyTimeStamp);
		mlistview.stopLoadMore();
	}
	/**刷新数据*/
	private void refreshUI() {
		if(tempList!=null){
			// Page 1 replaces the list and later pages are appended. Each incoming page is marked
			// against selectedStr before it is merged.
			if(mPageNum==1){
				mDatas.clear();
			}
			mDatas.addAll(setSelectedImage(tempList));
		}
		 if (mDatas != null && mAdapter != null) {
             mAdapter.resetData(mDatas);
             mAdapter.notifyDataSetChanged();
         }
	}
	/**初始化选中的真实数据*/
	private List<ClubCover> setSelectedImage(List<ClubCover> list){
	    // Marks the list in place and returns that same list. Only items whose image URL equals
	    // selectedStr are flagged selected, and a null list comes back as null.
	    if(list!=null){
            for(int i =0,size=list.size();i<size;++i){
                if(list.get(i).getImageUrl().equals(selectedStr)){
                    list.get(i).setSelected(true); 
                }else{
                    list.get(i).setSelected(false); 
                }
            }  
        }
	    return list;
	}
	@Override
	protected void onPause() {
		super.onPause();
		 Mofang.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "更换封面页");
	}
}
