/*
 * Shows a paged list of official activities in a pull-to-refresh list, and opens an item's app URL
 * when it is tapped. onCreateView inflates the view once and starts the first load. onRefresh
 * resets the page to 1 and onLoadMore moves to the next page, and both go through loadNetData.
 * loadNetData requests page mPageNum with PAGE_COUNT rows. Its callback parses the reply, replaces
 * the rows on page 1 or appends them on later pages, and enables or disables load-more from the
 * page count in the reply. The flags isLoading, isRefreshOrLoadMore and isLoadCompleted are shared
 * between the gesture handlers and the callback, and they gate both new requests and the
 * full-screen progress and exception views.
 */
package cn.com.galtero.android.browser.module.galtero.officialactive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 车友会-官方活动
 */
public class OfficialActiveFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {
    /**
     * Rows requested per page, sent with every request.
     */
    private static final int PAGE_COUNT = 20;
    private static final String TAG = OfficialActiveFragment.class.getSimpleName();
    private PullToRefreshListView mOfficialListview;
    private OfficialAdapter mAdapter;
    /**
     * Rows from all loaded pages. The adapter holds this same list through setData, so clearing or
     * appending here and then notifying the adapter redraws the list.
     */
    private List<OfficialActive.DataEntity> mOfficialData = new ArrayList<OfficialActive.DataEntity>();
    /**
     * Rows from the latest parsed reply only.
     */
    private List<OfficialActive.DataEntity> mTempList = new ArrayList<OfficialActive.DataEntity>();
    private OfficialActive mActive;
    /**
     * isLoading blocks a second refresh or load-more while a request is out. isRefreshOrLoadMore
     * is set by the first pull gesture and never cleared, so later loads, including retry taps,
     * skip the full-screen progress and exception views. isLoadCompleted stops load-more once the
     * last page has arrived.
     */
    private boolean isLoading = false, isRefreshOrLoadMore = false, isLoadCompleted = false;
    /**
     * 1-based page to request. A successful reply overwrites it with the page number the server
     * returns.
     */
    private int mPageNum = 1;
    private int reqType = -1;
    private long mClubId = -1;
    private String mClubUrl = "";
    private CustomExceptionView mExceptionView = null;
    private LinearLayout mProgressBar = null;
    private View mRootView = null;
    private GalteRo mClub;
    private int total;

    /**
     * 获取一个OfficialActiveFragment实例
     */
    public static OfficialActiveFragment newInstance() {
        OfficialActiveFragment frag = new OfficialActiveFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may carry a GalteRo under "club". Without one, the id and URL keep their
        // defaults of -1 and "".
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached across view recreation, so inflation and the first load happen
        // only once. On reuse, all children of the old parent are removed so the cached root can
        // be attached to the new container.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.officialactive_listview_fragment, null);
            initView(mRootView, inflater);
            loadNetData();
        } else {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (null != viewGroup) {
                viewGroup.removeAllViewsInLayout();
            }
        }

        return mRootView;
    }

    /**
     * 初始化view
     */
    public void initView(View mRView, final LayoutInflater inflater) {
        // Registers this fragment as the listener for refresh, load-more, item taps and
        // exception-view taps. The adapter starts with no data, so the list shows zero rows.
        mOfficialListview = (PullToRefreshListView) mRView.findViewById(R.id.officialactive_listview);
        mExceptionView = (CustomExceptionView) mRView.findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout) mRView.findViewById(R.id.app_progressbar);
        mOfficialListview.setPullAndRefreshListViewListener(this);
        mOfficialListview.setOnItemClickListener(this);
        mExceptionView.setOnClickListener(this);
        mAdapter = new OfficialAdapter(getActivity());
        mOfficialListview.setAdapter(mAdapter);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载数据
     */
    public void loadNetData() {
        // The full-screen progress bar is shown only for loads that did not come from a pull
        // gesture, since the list shows its own indicators for those.
        if (!isRefreshOrLoadMore) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        GalteRoHttpUtils.getOfficialActive(getActivity(), mPageNum, PAGE_COUNT,
                new GalteRoHttpCallBack(this) {
                    @Override
                    public void onFailure(int i, Exception e) {
                        // Failure undoes the page increment so the next load-more asks for the
                        // same page. For example, a load-more that moved the page from 2 to 3 and
                        // failed goes back to 2. The > 1 guard keeps the page at 1 or above.
                        super.onFailure(i, e);
                        isLoading = false;
                        isLoadCompleted = false;
                        stopLoadMoreOrRefresh(false);
                        if (mPageNum > 1) {
                            mPageNum--;
                        }
                        if (!isRefreshOrLoadMore) {
                            mProgressBar.setVisibility(View.GONE);
                            // Picks the no-network state when the device is offline, and the
                            // request-error state otherwise.
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                            } else {
                                mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                            }
                        }
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        // No background work is done here; the raw response body is parsed in
                        // onResponse.
                        return null;
                    }

                    @Override
                    public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                        // A null result means the body could not be parsed, and that case is
                        // handled below like a failure.
                        mActive = JsonUtils.fromJson(pcResponse.getResponse(), OfficialActive.class);
                        if (null != mActive) {
                            mTempList = mActive.getData();
                            // total, pageNo and totalPage arrive as strings. Integer.parseInt
                            // throws NumberFormatException on a non-numeric value.
                            total = Integer.parseInt(mActive.getTotal());
                            // The page number the server reports decides what happens next. For
                            // example, a refresh gets back "1", so the accumulated rows are
                            // cleared below.
                            mPageNum = Integer.parseInt(mActive.getPageNo());
                            isLoading = false;
                            stopLoadMoreOrRefresh(true);
                            mProgressBar.setVisibility(View.GONE);
                            mExceptionView.setEnableVisibile(false);

                            // An empty first page shows the no-data message instead of the list.
                            if (mPageNum == 1 && total == 0) {
                                mExceptionView.setVisibility(View.VISIBLE);
                                mExceptionView.setEnableNoDataVisibile(true, "暂无官方活动哦");
                            } else {
                                if (null != mTempList && null != mOfficialData && null != mAdapter) {
                                    //刷新时先清空数据
                                    if (mPageNum == 1) {
                                        mOfficialData.clear();
                                    }
                                    // Later pages append. For example, page 1 with 20 rows and
                                    // then page 2 with 20 rows gives 40 rows.
                                    mOfficialData.addAll(mTempList);
                                    mAdapter.setData(mOfficialData);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // This setting is overridden by the page-count check just below.
                                setPullAndLoadMoreFeature(true, false);
                            }

                            //完成之后的状态改变
                            if (mPageNum < Integer.parseInt(mActive.getTotalPage())) {
                                // For example, pageNo 2 of totalPage 5 keeps load-more enabled,
                                // while 5 of 5 marks loading complete and disables it.
                                isLoadCompleted = false;
                                setPullAndLoadMoreFeature(true, true);
                            } else {
                                isLoadCompleted = true;
                                setPullAndLoadMoreFeature(true, false);
                            }
                        } else {
                            // An unparsable body takes the failure path with the same page
                            // rollback, but it always shows the request-error state without
                            // checking the network.
                            isLoading = false;
                            stopLoadMoreOrRefresh(false);
                            if (mPageNum > 1) {
                                mPageNum--;
                            }
                            if (!isRefreshOrLoadMore) {
                                mProgressBar.setVisibility(View.GONE);
                                mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                            }
                        }
                    }
                }
        );
        // Set after the request is issued. Both callback paths clear it.
        isLoading = true;
    }

    /**
     * 加载异常页面的点击监听事件
     */
    @Override
    public void onClick(View v) {
        // Tapping the exception view retries the current page.
        switch (v.getId()) {
            case R.id.title_left_iv:
                BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
                break;
            case R.id.exception_view:
                loadNetData();
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is pending. Resetting the page to 1 makes the reply clear the
        // list, and load-more is turned back on in case an earlier last page had disabled it.
        if (!isLoading) {
            mPageNum = 1;
            isRefreshOrLoadMore = true;
            setPullAndLoadMoreFeature(true, true);
            Logs.i(TAG, "onRefresh");
            loadNetData();//请求网络数据
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is incremented before the request. The failure path decrements it again.
        if (!(isLoadCompleted) && !isLoading) {
            isRefreshOrLoadMore = true;
            mPageNum++;
            loadNetData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts its header views in position, so the header count is subtracted to index
        // the data. An item with an empty app URL does nothing.
        if (!TextUtils.isEmpty(mOfficialData.get(position - mOfficialListview.getHeaderViewsCount()).getAppUrl())) {
            URIUtils.dispatchByUrl(getActivity(),
                    null,
                    mOfficialData.get(position - mOfficialListview.getHeaderViewsCount()).getAppUrl());
        }
    }

    /**
     * 停止刷新
     */
    private void stopLoadMoreOrRefresh(boolean result) {
        // Both indicators are stopped because either gesture may have started the load. The
        // success flag is passed to stopRefresh.
        mOfficialListview.stopRefresh(result);
        mOfficialListview.stopLoadMore();
    }

    /**
     * 设置刷新和加载更多特性
     */
    private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
        // Turns the pull-to-refresh and pull-to-load-more gestures on or off independently.
        mOfficialListview.setPullRefreshEnable(canRefresh);
        mOfficialListview.setPullLoadEnable(canLoadMore);
    }

    private void refreshUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Mofang.onResume(getActivity(), "官方活动页");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }

}
