/*
 * Shows a paged, pull-to-refresh list of local offers for the province and city saved in
 * preferences. onCreateView builds the view once, writes the saved area into the title bar and
 * requests page one; the HTTP callback parses the JSON body, and handleResponse replaces or
 * appends rows, enables load-more against the server total and stores that total. Pull-down
 * returns to page one, pull-up moves to the next page, and a LocationEvent from the event bus or a
 * result from the city picker rereads the area. The flags isLoading, isLoadComplete and
 * isLastLoadFailed, shared by the listeners and the callback, stop overlapping requests and decide
 * whether the next load repeats a page.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PrivilegeBean;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.parser.PrivilegeListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城优惠：寸土寸金时代，同城优惠福利来啦
 */
public class PrivilegeFragment extends BaseMultiImgFragment implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {
    private static String TAG = PrivilegeFragment.class.getSimpleName();
    private View rootView = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    private CustomExceptionView mCustomExceptionView = null;
    private LinearLayout mProgressBar = null;
    // top menu
    private ImageView mTopMenu = null;
    private TextView mTitle = null;
    private TextView mRightTV = null;

    /**
     * Recreated on every response; the load-more check and saveNewDiscount read the total it
     * parsed most recently.
     */
    private PrivilegeListParser mParser = null;
    // 新数据中间变量
    private List<PrivilegeBean> tempList = null;
     // 加载的总数据
    private List<PrivilegeBean> mDatas = null;
    // 优惠列表逻辑
    private PrivilegeListAdapter mAdapter = null;

    // 优惠信息的省,市
    private String provinceId = "";
    /**
     * An empty id means no area is known; loadNetData then sends an empty provinceId and leaves
     * cityId out.
     */
    private String cityId = "";
    private String provinceName = "";
    private String cityName = "";

    //分页数据
    private int mPageNo = 1;//page no，页码
    private int mPageSize = 10;//page size，每页条目数
    //boolean值
    private boolean isLoading = false;// 正在加载数据
    private boolean isLoadComplete = false; // 加载数据完成
    /**
     * When true, loadNetData does not show the full-screen progress bar; pull gestures set it and
     * a tap on the error view clears it.
     */
    private boolean isRefreshOrLoadMore = false;// 下拉或加载数据
    private boolean isLastLoadFailed = false;// 上次请求失败

    /**
     * Makes the location service start at most once per fragment instance, even if initData runs
     * again with no saved province.
     */
    private boolean IsLocateArea = false;// 是否需要startservice定位
    /**
     * 一些初始化
     * 
     * @return
     */
    public static PrivilegeFragment newInstance() {
        PrivilegeFragment newFragment = new PrivilegeFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onEvent receives location
        // events for the fragment's whole lifetime, not only while its view exists.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept across view recreation, so setup and the first
        // request run only the first time; later calls empty the old parent, which detaches the
        // cached view so it can be returned again without the error for adding a view that already
        // has a parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_privilage_layout, null);
            // initView must run first: initData writes into the title-bar view it looks up, and
            // loadNetData uses the progress bar.
            initView();
            initData();
            loadNetData();
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (null != p) {
                p.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    private void initView() {
        mTopMenu = (ImageView) rootView.findViewById(R.id.title_left_iv);
        mTopMenu.setVisibility(View.VISIBLE);
        mTopMenu.setImageResource(R.drawable.club_home_menu);
        mTitle = (TextView) rootView.findViewById(R.id.title_center_tv);
        mTitle.setText("专享优惠");
        mRightTV = (TextView) rootView.findViewById(R.id.title_right_tv);
        mRightTV.setVisibility(View.VISIBLE);
        mRightTV.setOnClickListener(this);
        mCustomExceptionView = (CustomExceptionView) rootView.findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout) rootView.findViewById(R.id.app_progressbar);

        //列表数据
        mAdapter = new PrivilegeListAdapter(getActivity());
        tempList = new ArrayList<PrivilegeBean>();
        // mDatas starts empty, so handleResponse and onEvent work on a non-null list from the
        // first response on.
        mDatas = new ArrayList<PrivilegeBean>();
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh);
        mPullToRefreshListView.setHeaderDividersEnabled(false);
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(true);
        mPullToRefreshListView.setPullAndRefreshListViewListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        
        mPullToRefreshListView.setAdapter(mAdapter);

        mTopMenu.setOnClickListener(this);
        mCustomExceptionView.setOnClickListener(this);
    }

    private void initData() {
        // The area comes from the "club" preference file; all four values default to an empty
        // string.
        provinceId = PreferencesUtils.getPreference(getActivity(), "club", "province_id", "");
        cityId = PreferencesUtils.getPreference(getActivity(), "club", "city_id", "");
        provinceName = PreferencesUtils.getPreference(getActivity(), "club", "province_name", "");
        cityName = PreferencesUtils.getPreference(getActivity(), "club", "city_name", "");
        // With a saved province the area name goes into the title bar with a location icon; with
        // none, the location service is started once instead and the title stays unchanged.
        if (!TextUtils.isEmpty(provinceId)) {
            provinceName = TextUtils.isEmpty(provinceName) ? "" : provinceName;
            cityName = TextUtils.isEmpty(cityName) ? "" : cityName;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_location_w);
            // / 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            mRightTV.setCompoundDrawables(drawable, null, null, null);
            mRightTV.setCompoundDrawablePadding(10);
            mRightTV.setTextSize(16);
            mRightTV.setEms(6);
            mRightTV.setLines(1);
            // Equal province and city ids show the province name alone; otherwise the city name is
            // preferred, falling back to the province name when it is empty. E.g. province 5 and
            // city 5 show the province; province 5 and city 12 with no city name also show the
            // province.
            if (provinceId.equals(cityId)) {
                mRightTV.setText(provinceName);
            } else {
                if (!"".equals(cityName)) {
                    mRightTV.setText(cityName);
                } else {
                    mRightTV.setText(provinceName);
                }
            }
        } else {
            if (!IsLocateArea) {
                IsLocateArea = true;
                Intent intent = new Intent(getActivity(), AutoService.class);
                intent.setAction("cn.com.autobbs.android.browser.initlocation");
                getActivity().startService(intent);
            }
        }
        Logs.i(TAG, "provinceId:" + provinceId + ",cityId:" + cityId + ",provinceName:" + provinceName + ",cityName:"
                + cityName);
    }

    /**
     * Rereads the area, goes back to page one and empties the visible list before requesting it,
     * so rows from the old area are not shown while the new ones load.
     */
    public void onEvent(LocationEvent event) {
        Logs.i(TAG, "LocationEvent event:" + (event == null ? "null" : "非空"));
        if (event != null) {
            initData();
            mPageNo = 1;
            if (mDatas != null) {
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            loadNetData();
        }
    }


    private void loadNetData() {
        if (!isRefreshOrLoadMore) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The province is always sent, even when empty, and the city only when known. E.g. page 2
        // for province 3 with no city appends "&pageNo=2&pageSize=10&provinceId=3".
        String url = HttpURLs.URL_TONGCHENGYOUHUI + "&pageNo=" + mPageNo + "&pageSize=" + mPageSize + "&provinceId="
                + provinceId;
        if(!"".equals(cityId)){
            url += "&cityId="+cityId;
        }
        Logs.i(TAG, "loadNetData url:" + url);
        // Set before the request goes out so gestures arriving meanwhile are ignored.
        isLoading = true;
        GalteRoHttpUtils.getString(getActivity(), url, privilegeHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            // The menu icon only posts ClubHomeTopMenuClickEvent on the bus; this fragment does
            // nothing else with it.
            BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
            break;
        case R.id.exception_view:
            // A tap on the error view retries the current page number with the full-screen
            // progress bar, since isRefreshOrLoadMore is cleared first.
            isRefreshOrLoadMore = false;
            loadNetData();
            break;
        case R.id.title_right_tv:
              // Opens the city picker with request code 100; onActivityResult reacts only to
              // result code 202.
              IntentUtils.startActivityForResult(getActivity(), CitySwitchWithAutoActivity.class, null, 100);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.i(TAG, "onActivityResult resultCode:" + resultCode);
        // Only result code 202 with data rereads the saved area into the title bar; the list is
        // not reloaded here.
        if (data != null && resultCode == 202) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 处理获取的专享优惠数据
     * 
     * @param response
     */
    protected void handleResponse(JSONObject response) {
        //2.构造专享优惠实体
        mParser = new PrivilegeListParser();
        if (tempList != null && tempList.size() > 0) {
            tempList.clear();
        }
        tempList = mParser.parserPrivilegeList(response);
        //3.arraylist数据加入和adapter加入
        if (tempList != null && mDatas != null && mAdapter != null) {
            // Page one replaces the collected rows, so a pull-down refresh does not duplicate
            // them; later pages append.
            if (mPageNo == 1) {
                mDatas.clear();
            }
            Logs.i(TAG, "tempList:" + tempList.size());
            mDatas.addAll(tempList);
            // The adapter is given mDatas itself on each response.
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
        }
        //4.若服务器返回的tempList为空     mDatas != null && mDatas.size() > 0显示更多数据
        //其他情况："暂无专享优惠哦~"
        if (mDatas == null || mDatas.isEmpty()) {         
            mCustomExceptionView.setEnableNoDataVisibile(true,"暂无专享优惠哦~");
        }
        // 有更多数据
        if (mDatas.size() < mParser.getTotalSize()) {
            Logs.i(TAG, "onSuccess 还有数据");
            isLoadComplete = false;
            setPullAndLoadMoreFeature(true, true);
        } else {
            Logs.i(TAG, "onSuccess 没有更多数据了~");
            isLoadComplete = true;
            setPullAndLoadMoreFeature(true, false);
        }
        saveNewDiscount();
    }
    /**
     * save 新增优惠数量
     */
    private void saveNewDiscount() {
        // Writes the latest server total under the parser's preference keys, replacing the stored
        // value on each response.
        if (mParser != null) {
            int total = PreferencesUtils.getPreference(getActivity(), PrivilegeListParser.FREE_KEY,
                    PrivilegeListParser.TOTAL_KEY, 0);
            if (total < mParser.getTotalSize()) {
            }
            PreferencesUtils.setPreferences(getActivity(), PrivilegeListParser.FREE_KEY,
                    PrivilegeListParser.TOTAL_KEY, mParser.getTotalSize());
        }

    }

    /**
     * Ends both the pull-down and the pull-up animation, whichever was running; success is passed
     * only to the refresh end.
     */
    private void stopRefreshOrLoadMoreRefresh(boolean success) {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.stopRefresh(success);
            mPullToRefreshListView.stopLoadMore();
        }
    }

    private void setPullAndLoadMoreFeature(boolean pullfeature, boolean loadfeature) {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setPullRefreshEnable(pullfeature);
            mPullToRefreshListView.setPullLoadEnable(loadfeature);
        }
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is running. Load-more is enabled again at once, and the response
        // then sets it from the new total.
        if (!isLoading) {
            mPageNo = 1;
            isRefreshOrLoadMore = true;
            loadNetData();
            setPullAndLoadMoreFeature(true, true);
        }
    }
    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        Logs.i(TAG, "onLoadMore");
        // The page number advances only when a request is really sent and the last one succeeded,
        // so ignored or failed calls never skip a page.
        if (!isLoadComplete && !isLoading) {
            isRefreshOrLoadMore = true;
            // E.g. a request for page 2 fails: mPageNo stays 2 and the next pull-up asks for page
            // 2 again; after it succeeds the following pull-up asks for page 3.
            if (!isLastLoadFailed) {
                mPageNo++;
            }
            loadNetData();
        }
    }
    /**
     * 跳转到H5
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mDatas != null && mDatas.size() > 0){
            // The bean comes from the list view's own item lookup rather than from mDatas by
            // index; a row whose topic URL is empty does nothing when tapped.
            PrivilegeBean bean = (PrivilegeBean) parent.getItemAtPosition(position);
            Logs.i(TAG, "onItemClick position:"+position+",mDatas size:"+mDatas.size()+",url:"+bean.getTopicUrl());
            if(bean != null && !TextUtils.isEmpty(bean.getTopicUrl())){
                URIUtils.dispatchByUrl(getActivity(), null, bean.getTopicUrl());
            }
        }
    }

    /**
     * doInBackground parses the body into the response field, and onResponse acts only when that
     * field is set: it ends the animations, resets isLoading and isLastLoadFailed, hides the
     * progress and error views, then passes the object to handleResponse.
     */
    private GalteRoHttpCallBack privilegeHandler = new GalteRoHttpCallBack(this) {
        private JSONObject response;

        @Override
        public void onFailure(int statusCode, Exception einfo) {
            super.onFailure(statusCode, einfo);
            // A failure marks the request as failed so the next pull-up repeats the same page,
            // allows load-more again, and picks the error view for no network or for a failed
            // request.
            mProgressBar.setVisibility(View.GONE);
            isLoading = false;
            isLoadComplete = false;
            isLastLoadFailed = true;
            stopRefreshOrLoadMoreRefresh(false);
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                mCustomExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
            } else {
                mCustomExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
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
        public void onResponse(Object obj, HttpManager.PCResponse pcResponse) {
            if (null != response) {
                stopRefreshOrLoadMoreRefresh(true);
                isLoading = false;
                isLastLoadFailed = false;
                mProgressBar.setVisibility(View.GONE);
                mCustomExceptionView.setEnableVisibile(false);
                handleResponse(this.response);
            }
        }
    };

}
