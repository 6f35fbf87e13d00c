/*
 * Shows a club's activities as a paged pull-to-refresh list, with a header for starting an
 * activity that only club admins see. onCreate reads the club from the arguments and registers on
 * the event bus, and onCreateView inflates the layout once and starts the first load. loadNetData
 * builds the request URL and records in reqType which form it sent. The callback clears the
 * loading flags and passes the JSON to handleResponse, which parses one page into tempList, lets
 * refreshUI merge it into mDatas, and then turns load-more on or off by comparing mDatas with the
 * server total. Pull-to-refresh, load-more, bus events and the retry view all re-enter
 * loadNetData, sharing isLoading and mPageNum.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.event.ActiveJoinSuccessEvent;
import cn.com.galtero.android.browser.model.event.ActiveListRefreshEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseActiveApplyerEvent;
import cn.com.galtero.android.browser.parser.ActiveListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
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
 * 活动Fragment
 */

public class ActiveListFragment extends BaseMultiImgFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener, View.OnClickListener {
    private static final String TAG = ActiveListFragment.class.getSimpleName();
    /**
     * Page size sent with every list request; a server total of 23 arrives in pages of 10, 10 and
     * 3.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Values stored in reqType: PARAM_NO_SESSION marks a request sent without a login session,
     * PARAM_COMPLETE one that also carries userId and clubUrl; handleResponse branches on them.
     */
    private static final int PARAM_NO_SESSION = 1;
    private static final int PARAM_COMPLETE = 2;

    private PullToRefreshListView mListView = null;
    private TextView mSponsorActiveTV = null;
    private TextView sponsorActiveCenterBtnNoDataTV;
    private LinearLayout LinearLayoutSponsorActiveNoData;
    private LinearLayout LinearLayoutSponsorActiveCenterNoData;
    private LinearLayout mLinearLayoutSponsorActiveCenter;
    private ActiveListviewAdapter mAdapter = null;
    /**
     * Every loaded activity in list order; the adapter is reset to this list, and onItemClick
     * indexes into it after subtracting the header rows.
     */
    private List<ClubActive> mDatas = new ArrayList<ClubActive>();
    /**
     * Holds only the page just parsed, which refreshUI copies into mDatas.
     */
    private List<ClubActive> tempList = new ArrayList<ClubActive>();
    private CustomExceptionView mExceptionView = null;
    private LinearLayout mProgressBar = null;
    private GalteRo mClub = null;
    /**
     * Set by loadNetData to the form of the request it sent and read by handleResponse; stays -1
     * until a request is sent.
     */
    private int reqType = -1;
    /**
     * True from sending a request until its callback runs; onRefresh and onLoadMore do nothing
     * while it is set.
     */
    private boolean isLoading = false;
    /**
     * Marks a load started by pull-to-refresh or load-more: such loads skip the progress bar, and
     * on failure they keep the list instead of showing the exception view and step mPageNum back.
     */
    private boolean isRefreshOrLoadMore = false;
    private ActiveListParser mParser = null;
    /**
     * Set once mDatas holds the server's total count; onLoadMore fetches nothing further while it
     * is true.
     */
    private boolean isLoadCompleted = false;
    /**
     * One-based page to request next; refresh and bus events reset it to 1, which also makes
     * refreshUI replace mDatas instead of appending.
     */
    private int mPageNum = 1;
    /**
     * -1 means no club was passed in, and without a session loadNetData then sends no request.
     */
    private long mClubId = -1;
    private String mClubUrl = "";
    private View mRootView = null;
    private View headerView = null;
    /**
     * Set when a logged-in request returns no parseable list; while it is set, loadNetData no
     * longer hides the no-data sponsor views.
     */
    private boolean isNoData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The club arrives in the bundle written by newInstance; without it mClubId stays -1 and
        // mClubUrl stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClub = (GalteRo) bundle.get("club");
            Logs.i(TAG, "mClub" + mClub);
            if (mClub != null) {
                mClubId = mClub.getClubId();
                mClubUrl = mClub.getClubUrl();
                Logs.i(TAG, "mClubId = =" + mClubId);
            }
        }
        // Register for event bus call back
        BusProvider.getEventBusInstance().register(this);
    }

    /**
     * Stores the club under the "club" key that onCreate reads back.
     */
    public static ActiveListFragment newInstance(GalteRo bean) {
        ActiveListFragment newFragment = new ActiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", bean);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only on the first call; later calls reuse the
        // cached root, so list contents and paging state survive the view being recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.active_listview_fragment, null);
            initView(mRootView,inflater);
            loadNetData();
            Logs.d("addVisitorPV", "活动页面创建");
            // The visitor count rises once per fragment instance here, and once more for each
            // pull-to-refresh in onRefresh.
            Utility.addVisitorPV(getActivity(),mClubId);//浏览量增加
        } else {
            // A cached root may still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    public void initView(View view,LayoutInflater inflater) {
        LinearLayoutSponsorActiveNoData = (LinearLayout) view.findViewById(R.id.LinearLayout_sponsor_active_no_data);
        LinearLayoutSponsorActiveCenterNoData = (LinearLayout)view.findViewById(R.id.LinearLayout_sponsor_active_center_no_data);
        sponsorActiveCenterBtnNoDataTV = (TextView)view.findViewById(R.id.sponsor_active_center_btn_no_data);
        sponsorActiveCenterBtnNoDataTV.setText(R.string.active_launch_sign_txt);
        LinearLayoutSponsorActiveCenterNoData.setOnClickListener(this);
        // The header is added for non-admins too, only hidden, so it always counts in the
        // getHeaderViewsCount that onItemClick subtracts.
        headerView = inflater.inflate(R.layout.fragment_tab_active_header, null);
        mLinearLayoutSponsorActiveCenter = (LinearLayout) headerView.findViewById(R.id.LinearLayout_sponsor_active_center);
        mSponsorActiveTV = (TextView) headerView.findViewById(R.id.sponsor_active_center_btn);
        mExceptionView = (CustomExceptionView) view.findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        mSponsorActiveTV.setText(R.string.active_launch_sign_txt);
        mLinearLayoutSponsorActiveCenter.setOnClickListener(this);
        mListView = (PullToRefreshListView) view.findViewById(R.id.active_listview);
        // Passing false as isSelectable keeps the header from being clicked as a list item.
        mListView.addHeaderView(headerView, null, false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullAndRefreshListViewListener(this);
        mListView.setOnItemClickListener(this);
        mExceptionView.setOnClickListener(this);

        // Admin types 0, 1 and 2 may start an activity and see the header; any other value hides
        // the header and every no-data sponsor view.
        if(AutoService.getAdminType(mClubId)== 0 || AutoService.getAdminType(mClubId)== 1 ||AutoService.getAdminType(mClubId)== 2  ) {
            Logs.i(TAG,"AutoService.getAdminType(mClubId) = = "+AutoService.getAdminType(mClubId));
            mLinearLayoutSponsorActiveCenter.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
       }else {
            Logs.i(TAG,"AutoService.getAdminType(mClubId) =@@= "+AutoService.getAdminType(mClubId));
            mLinearLayoutSponsorActiveCenter.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            LinearLayoutSponsorActiveNoData.setVisibility(View.GONE);
            LinearLayoutSponsorActiveCenterNoData.setVisibility(View.GONE);
            sponsorActiveCenterBtnNoDataTV.setVisibility(View.GONE);
        }
        mAdapter = new ActiveListviewAdapter(getActivity(), mClub);
        mListView.setAdapter(mAdapter);

    }

    private void loadNetData() {
        // A new parser is created for each request, so the getTotalSize that handleResponse reads
        // comes from the latest one.
        mParser = new ActiveListParser();
        if (!isRefreshOrLoadMore) { //非下拉刷新或加载更多时显示加载进度
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Once isNoData is set, the no-data sponsor views are left as they are instead of being
        // hidden before the load.
        if(!isNoData) {
            LinearLayoutSponsorActiveNoData.setVisibility(View.GONE);
            LinearLayoutSponsorActiveCenterNoData.setVisibility(View.GONE);
            sponsorActiveCenterBtnNoDataTV.setVisibility(View.GONE);
        }
        try {
            // Example without a session, club id 42 and page 1: the URL ends in
            // ?source_agent=1&clubId=42&pageSize=10&pageNo=1&resp_enc=utf-8&req_enc=utf-8.
            String url = HttpURLs.URL_CLUB_ACTIVE_LISTS + "?source_agent=1&";
            String sessionId = "";
            String userId = "";
            // Session and user id stay empty when no account is logged in, which leaves only the
            // first branch or the no-request branch below.
            if (AccountUtils.getLoginAccount(getActivity()) != null) {
                sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
                userId = AccountUtils.getLoginAccount(getActivity()).getUserId();
            }
            // A positive club id is used when present; otherwise the club is named by its URL,
            // which may be empty.
            if (mClubId > 0) {
                url += "clubId=" + mClubId;
            } else {
                url += "clubUrl=" + mClubUrl;
            }
            // Branch order decides the request: without a session only a club id other than -1
            // allows one; with a session, a club URL or such an id allows one, and both of those
            // send userId and clubUrl.
            if (TextUtils.isEmpty(sessionId) && mClubId != -1) {
                reqType = PARAM_NO_SESSION;
                url += "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
                GalteRoHttpUtils.getActiveList(getActivity(), url, callback);
                isLoading = true;
            } else if (!TextUtils.isEmpty(mClubUrl) && !TextUtils.isEmpty(sessionId)) {
                reqType = PARAM_COMPLETE;
                Logs.i(TAG, "mClubUrl = =" + mClubUrl + ",,mClubId = ==" + mClubId);
                url += "&userId=" + userId + "&pageSize=" + PAGE_COUNT + "&clubUrl=" + mClubUrl + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
                GalteRoHttpUtils.getActiveList(getActivity(), url, callback);
                isLoading = true;
            } else if (!TextUtils.isEmpty(sessionId) && mClubId != -1) {
                reqType = PARAM_COMPLETE;
                Logs.i(TAG, "mClubUrl = =" + mClubUrl + ",,mClubId = ==" + mClubId);
                url += "&userId=" + userId + "&pageSize=" + PAGE_COUNT + "&clubUrl=" + mClubUrl + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
                GalteRoHttpUtils.getActiveList(getActivity(), url, callback);
                Logs.d(TAG, "有session url = " + url);
                Logs.i(TAG, "有session mPageNum = " + mPageNum);
                isLoading = true;
            } else {
                // No request can be built: with rows already shown the list stays usable,
                // otherwise the exception view shows whether the network is down or the request
                // failed, and both gestures are disabled, so only the retry view reloads.
                if (mExceptionView != null) {
                    if (mDatas != null && !mDatas.isEmpty()) {
                        mExceptionView.setEnableVisibile(false);
                        setPullAndLoadMoreFeature(true, true);
                    } else {
                        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                            Logs.w(TAG, "网络未连接");
                            mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            Logs.w(TAG, "非网络onError");
                            mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                            mProgressBar.setVisibility(View.GONE);
                        }
                        setPullAndLoadMoreFeature(false, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by every request; it reads reqType, mParser and mPageNum when the reply arrives, so
     * each reply is handled with the state the latest loadNetData left.
     */
    GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
        @Override
        public void onFailure(int statusCode, Exception e) {
            super.onFailure(statusCode, e);
            isLoading = false;
            // Failure clears the completed flag so that load-more can be tried again.
            isLoadCompleted = false;
            stopLoadMoreOrRefresh(false);
            // Steps the page back for user-triggered loads; after a failed load-more, the next
            // attempt requests the page that failed.
            if (isRefreshOrLoadMore) {
                --mPageNum;
            }
            if (!isRefreshOrLoadMore) { //首次加载失败时显示异常页
                mProgressBar.setVisibility(View.GONE);
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }
            }
            isRefreshOrLoadMore = false;
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            // Returning null leaves result empty; onResponse parses the raw response text itself.
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            // Flags and indicators are reset before parsing, so a JSON error still leaves the list
            // idle, with the progress bar and exception view hidden.
            isLoading = false;
            isRefreshOrLoadMore = false;
            stopLoadMoreOrRefresh(true);
            mProgressBar.setVisibility(View.GONE);
            mExceptionView.setEnableVisibile(false);
            try {
                // A malformed body is printed and dropped, and mDatas keeps what it already
                // showed.
                handleResponse(new JSONObject(pcResponse.getResponse()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Branches on the reqType of the request that produced the reply; a null response, or reqType
     * still -1, falls through and changes nothing.
     */
    protected void handleResponse(JSONObject response) {
        if (reqType == PARAM_NO_SESSION && response != null) {
            Logs.i(TAG, "tempList ==@@@ == " + tempList);
            // Clearing the previous page object leaves mDatas intact, because refreshUI copied its
            // elements there.
            if (tempList != null && tempList.size() > 0) {
                tempList.clear();
            }
            tempList = mParser.parseClubActiveList(response);
            if (tempList != null) {
                // refreshUI 负责合并数据并刷新列表
                refreshUI();
            }
            // A null parse shows the no-data text but still runs the total check below, so the
            // gestures are set from mDatas and the parser total.
            if (tempList == null) {
                mExceptionView.setVisibility(View.VISIBLE);
                mExceptionView.setEnableNoDataVisibile(true,"车友会暂无活动哦");
            }
            if (mDatas != null) {
                Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
            }

            // Example: a total of 23 gives 10 and 20 rows after pages 1 and 2, which keeps
            // load-more on, and 23 after page 3, which marks loading complete and disables
            // load-more.
            if (mDatas.size() < mParser.getTotalSize()) {
                Logs.i(TAG, "no sessionid onSuccess 还有数据");
                isLoadCompleted = false;
                setPullAndLoadMoreFeature(true, true);
            } else {
                Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
                isLoadCompleted = true;
                setPullAndLoadMoreFeature(true, false);
            }
        } else if (reqType == PARAM_COMPLETE && response != null) {
            if (tempList != null && tempList.size() > 0) {
                tempList.clear();
            }
            tempList = mParser.parseClubActiveList(response);
            if (tempList != null) {
                // refreshUI 负责合并数据并刷新列表
                refreshUI();
                if (mDatas != null) {
                    Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
                }
                if (mDatas.size() < mParser.getTotalSize()) {
                    Logs.d(TAG, "with sessionId onSuccess 还有数据");
                    setPullAndLoadMoreFeature(true, true);
                    isLoadCompleted = false;
                } else {
                    Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
                    setPullAndLoadMoreFeature(true, false);
                    isLoadCompleted = true;
                }
            } else {
                // Unlike the no-session branch, a null list here turns off both gestures and sets
                // isNoData; only bus events or the retry view reload after this.
                isNoData =true;
                //设置无法刷新
                setPullAndLoadMoreFeature(false, false);
                mExceptionView.setVisibility(View.VISIBLE);
                mExceptionView.setEnableNoDataVisibile(true,"车友会暂无活动哦");
            }
        }
    }

    @Override
    public void onRefresh() {
        Logs.i(TAG, "onRefresh isLoading = " + isLoading);
        if (!isLoading) {
            // Page 1 makes refreshUI replace mDatas rather than append to it.
            mPageNum = 1;
            isRefreshOrLoadMore = true;
            loadNetData();
            Logs.i(TAG, "onRefresh isLoadCompleted = =" + isLoadCompleted);
            Logs.i(TAG, "onRefresh isLoading = =" + isLoading);
            // Both gestures are enabled right away; the total check on the reply then decides
            // whether load-more stays on.
            setPullAndLoadMoreFeature(true, true);
            Logs.d("addVisitorPV", "活动页面下拉");
            Utility.addVisitorPV(getActivity(),mClubId);
        }
    }

    /**
     * Merges tempList into mDatas, replacing it on page 1 and appending on later pages, pushes the
     * list to the adapter, and when the result is empty shows the no-data message plus, for
     * admins, the prompt to start an activity.
     */
    private void refreshUI() {
        Logs.d(TAG, "refreshUI");
        if (tempList != null && mDatas != null && mAdapter != null) {
            // Clearing here rather than in onRefresh keeps the old rows visible until the new
            // first page arrives.
            if (mPageNum == 1) {
                mDatas.clear();
            }
            mDatas.addAll(tempList);
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
            if (mDatas == null || mDatas.isEmpty()) {
                mExceptionView.setEnableNoDataVisibile(true,"车友会暂无活动哦");
                mExceptionView.setVisibility(View.VISIBLE);
                if(AutoService.getAdminType(mClubId)== 0 || AutoService.getAdminType(mClubId)== 1 ||AutoService.getAdminType(mClubId)== 2  ) {
                    LinearLayoutSponsorActiveNoData.setVisibility(View.VISIBLE);
                    LinearLayoutSponsorActiveCenterNoData.setVisibility(View.VISIBLE);
                    sponsorActiveCenterBtnNoDataTV.setVisibility(View.VISIBLE);
                } else {
                    LinearLayoutSponsorActiveNoData.setVisibility(View.GONE);
                    LinearLayoutSponsorActiveCenterNoData.setVisibility(View.GONE);
                    sponsorActiveCenterBtnNoDataTV.setVisibility(View.GONE);
                }
            }
        } else if (tempList == null || mDatas == null || mAdapter == null) {
            // Reached only when the adapter or a list is missing; shows the no-data state and
            // allows refresh but not load-more.
            mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NO_DATA);
            if(AutoService.getAdminType(mClubId)== 0 || AutoService.getAdminType(mClubId)== 1 ||AutoService.getAdminType(mClubId)== 2  ) {
                LinearLayoutSponsorActiveNoData.setVisibility(View.VISIBLE);
                LinearLayoutSponsorActiveCenterNoData.setVisibility(View.VISIBLE);
                sponsorActiveCenterBtnNoDataTV.setVisibility(View.VISIBLE);
            } else {
                LinearLayoutSponsorActiveNoData.setVisibility(View.GONE);
                LinearLayoutSponsorActiveCenterNoData.setVisibility(View.GONE);
                sponsorActiveCenterBtnNoDataTV.setVisibility(View.GONE);
            }
            setPullAndLoadMoreFeature(true, false);
        }
    }

    /**
     * Bus reloads leave isRefreshOrLoadMore unset, so the progress bar shows, and they run without
     * checking isLoading.
     */
    public void onEvent(ActiveListRefreshEvent event){
        if(event != null ){
            mPageNum = 1;
            loadNetData();
        }
    }
    /**
     * Like the other events, this one reloads from page 1.
     */
    public void onEvent(PassOrRefuseActiveApplyerEvent event){
        if(event != null ){
            mPageNum = 1;
            loadNetData();
        }
    }

    public void onEvent(ActiveJoinSuccessEvent event){
        if(event != null ){
            mPageNum = 1;
            loadNetData();
        }
    }
    /**
     * After login a session exists, so the reload uses the request form that carries userId.
     */
    public void onEvent(LoginSuccessEvent event){
        if(event != null ){
            mPageNum = 1;
            loadNetData();
        }
    }

    @Override
    public void onLoadMore() {
        Logs.d(TAG, "onLoadMore");
        Logs.i(TAG, "isLoadCompleted  = =" + isLoadCompleted);
        Logs.i(TAG, "isLoading  = =" + isLoading);
        if (!isLoadCompleted && !isLoading) {
            isRefreshOrLoadMore = true;
            ++mPageNum;
            loadNetData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
        // Positions count header rows first, so a header position gives a negative index and is
        // ignored; with one header, position 1 opens the first entry of mDatas.
        if (position - mListView.getHeaderViewsCount() >= 0) {
            ClubActive active = mDatas.get(position - mListView.getHeaderViewsCount());
            if (active != null) {
                // Without an activity the detail screen still opens, only without the
                // ClubActive_bean extra.
                intent.putExtra("ClubActive_bean", active);
            }
            customStartActivity(intent);
        }
    }

    // point about clicking event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exception_view: //加载异常
                // Retry reloads the current page with the current flags.
                loadNetData();
                break;
            //发起活动
            case R.id.LinearLayout_sponsor_active_center_no_data:
                IntentUtils.startActivity(getActivity(),ActiveCreateActivity.class,null);
                break;
            case R.id.LinearLayout_sponsor_active_center:
                IntentUtils.startActivity(getActivity(),ActiveCreateActivity.class,null);
                break;
        }
    }




    /**
     * result tells the list whether the refresh succeeded; load-more is stopped in both cases.
     */
    private void stopLoadMoreOrRefresh(boolean result) {
        mListView.stopRefresh(result);
        mListView.stopLoadMore();
    }

    /**
     * Every response path calls this to match the two gestures to the data state.
     */
    private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
        mListView.setPullRefreshEnable(canRefresh);
        mListView.setPullLoadEnable(canLoadMore);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Balances the register in onCreate so that the bus stops calling onEvent on a destroyed
        // fragment.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
