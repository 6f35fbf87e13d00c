/*
 * Shows a club's check-in ranking in a pull-to-refresh list, loaded page by page for the clubId
 * passed in the launching intent's extras. onCreate builds the views and starts the first load.
 * Pull-down, pull-up and taps on the error view all go through loadRankingList. Its callback
 * parses the JSON and then either replaces the list (first page) or appends to it (next page).
 * pageNo, datas, the adapter, isLoadComplete and isShowHeader are shared by those callbacks and
 * decide what the next request asks for and whether pull-up stays enabled.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubCheckInListData;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.List;

public class ClubCheckInRankingActivity extends Activity implements PullToRefreshListView.PullAndRefreshListViewListener{
    private final static String TAG = ClubCheckInRankingActivity.class.getSimpleName();

    /**
     * Inflated without a parent and added above the list only while isShowHeader is true.
     */
    private View header;
    
    private PullToRefreshListView rankingListview;
    private CustomExceptionView customExceptionView;
    private List<ClubCheckInListData.MemberListEntity> datas;

    private ClubCheckInRankingAdapter clubCheckInRankingAdapter;
    
    /**
     * Tracks whether header is attached, so each add or remove of the header happens at most once.
     */
    private boolean isShowHeader;

    /**
     * Last page merged into datas. A load-more request asks for pageNo + 1, and only a successful
     * response advances it; pageSize is sent with every request.
     */
    private int pageNo = 1;
    private int pageSize = 40;

    private long clubId;

    private View app_progressbar;
    /**
     * Set once the last page has arrived, so a failed request does not turn pull-up loading back
     * on.
     */
    private boolean isLoadComplete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_checkin_ranking_layout);

        initView();
        initData();
    }

    private void initView() {
    	customExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_progressbar.setVisibility(View.VISIBLE);
        header = LayoutInflater.from(this).inflate(R.layout.activity_club_checkin_ranking_header_layout, null);
        rankingListview = (PullToRefreshListView) findViewById(R.id.ranking_listview);
        rankingListview.setPullLoadEnable(true);
        rankingListview.setPullAndRefreshListViewListener(this);
        
        findViewById(R.id.top_banner_left_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        // Tapping the error view retries from the first page with the network forced, showing the
        // spinner again.
        customExceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_progressbar.setVisibility(View.VISIBLE);
                pageNo = 1;
                loadRankingList(false, true);
            }
        });
    }

    private void initData() {
        // Reads the "clubId" extra; when it is not positive, loadRankingList sends nothing and the
        // spinner shown in initView stays up.
        clubId = getIntent().getExtras().getLong("clubId");
        
        loadRankingList(false, false);
    }

    /**
     * Requests page 1, or pageNo + 1 when loadMore is true, and passes isNetworkForce through to
     * the request. Example: after the first page pageNo is 1, so pulling up asks for page 2.
     */
    private void loadRankingList(final boolean loadMore, boolean isNetworkForce) {
        if (clubId > 0) {
            int pageNoTemp = 1;
            if (loadMore) {
                pageNoTemp = pageNo + 1;
            }
            GalteRoHttpUtils.getCheckinRanking(this, new GalteRoHttpCallBack(this) {

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    // Turns the raw response body into ClubCheckInListData, which arrives as
                    // tResult in onResponse.
                    String result = pcResponse.getResponse();
                    return JsonUtils.fromJson(result, ClubCheckInListData.class);
                }

                @Override
                public void onResponse(Object tResult, HttpManager.PCResponse response) {
                    // Every response hides the error view and the spinner and ends both pull
                    // gestures before tResult is looked at, so the list is usable again even when
                    // parsing gave null.
                    if (rankingListview != null) {
                        customExceptionView.setEnableVisibile(false, CustomExceptionView.EXP.NET_UNCONN);

                        app_progressbar.setVisibility(View.GONE);
                        rankingListview.stopRefresh(true);
                        rankingListview.stopLoadMore();
                        rankingListview.setPullRefreshEnable(true);
                        rankingListview.setPullLoadEnable(true);

                        if (tResult == null) {

                        } else if (loadMore) {
                            if (datas != null) {
                                pageNo++;
                                datas.addAll(((ClubCheckInListData)tResult).getMemberList());
                                if (clubCheckInRankingAdapter == null) {
                                	clubCheckInRankingAdapter = new ClubCheckInRankingAdapter(ClubCheckInRankingActivity.this, datas);
                                }
                                clubCheckInRankingAdapter.notifyDataSetChanged();

                                if (pageNo >= ((ClubCheckInListData)tResult).getPageCount()) {
                                    ToastUtils.show(ClubCheckInRankingActivity.this, R.string.app_loadover_txt);
                                    rankingListview.setPullLoadEnable(false);
                                    isLoadComplete = true;
                                }
                            }
                        } else {
                        	// A first-page load (start, retry or pull-down) replaces the data and
                        	// the adapter and resets paging. A page count of 1 means there is
                        	// nothing more to pull up for.
                        	isLoadComplete = false;
                        	pageNo = 1;
                            if (((ClubCheckInListData)tResult).getPageCount() == 1) {
                                rankingListview.setPullLoadEnable(false);
                                isLoadComplete = true;
                            }

                            datas = ((ClubCheckInListData)tResult).getMemberList();
                            
                            clubCheckInRankingAdapter = new ClubCheckInRankingAdapter(ClubCheckInRankingActivity.this,
                                    datas);
                            rankingListview.setAdapter(clubCheckInRankingAdapter);
                            
                            // The header appears when the list is null or empty or its first
                            // member has not checked in. It is removed once the first member has
                            // checked in.
                            if(datas != null && datas.size() >= 1 && datas.get(0).isIsCheckIn()){
                            	if(isShowHeader){
                            		isShowHeader = false;
                            		rankingListview.removeHeaderView(header);
                            	}
                            }else{
                            	if(!isShowHeader){
                            		isShowHeader = true;
                            		rankingListview.addHeaderView(header);
                            	}
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int status, Exception e) {
                    super.onFailure(status, e);
                    if (rankingListview != null) {
                        rankingListview.stopRefresh(true);
                        rankingListview.stopLoadMore();
                        rankingListview.setPullRefreshEnable(true);
                        // Pull-up stays off after a failure if every page has already loaded.
                        if(!isLoadComplete){
                            rankingListview.setPullLoadEnable(true);
                        }
                        app_progressbar.setVisibility(View.GONE);
                        // The error view covers the screen only when no rows are shown yet; a
                        // failed refresh or load-more keeps the existing rows.
                        if (clubCheckInRankingAdapter == null || clubCheckInRankingAdapter.getCount() < 1) {
                        	customExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                        }
                    }

                }
            }, String.valueOf(clubId), pageNoTemp, pageSize, isNetworkForce);
        }
    }

    @Override
    public void onRefresh() {
        // Both gestures are disabled while the request runs; onResponse or onFailure turns them
        // back on.
        rankingListview.setPullRefreshEnable(false);
        rankingListview.setPullLoadEnable(false);
        loadRankingList(false, true);
    }

    @Override
    public void onLoadMore() {
        rankingListview.setPullRefreshEnable(false);
        // Load-more needs a first page in datas to append to.
        if (datas != null) {
            loadRankingList(true, true);
        }
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	Mofang.onResume(this, "签到排行榜页");
    }

    @Override
    protected void onPause(){
        super.onPause();
        Mofang.onPause(this);
    }

}
