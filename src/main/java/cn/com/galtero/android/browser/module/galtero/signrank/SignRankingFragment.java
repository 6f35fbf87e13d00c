/*
 * Loads a paged list of ReceivedPraise records for the logged-in user, 20 per page, and shows them
 * in a pull-to-refresh list through SignRankListAdapter. mPageNum, isLoading and mDatas are shared
 * by loadData's callbacks and the refresh and load-more handlers. The response JSON is parsed in
 * doInBackground, and onResponse then hands it to handleResponse and refreshUI. refreshUI replaces
 * the rows for page 1 and appends rows for later pages. On failure the page number is rolled back,
 * and the error view appears only when no rows are held.
 */
package cn.com.galtero.android.browser.module.galtero.signrank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.parser.SignRankListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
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
 * 
 * （签到排行榜）
 *
 */
public class SignRankingFragment extends BaseMultiImgFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener {


    private static final String TAG = SignRankingFragment.class.getSimpleName();
    /**
     * Sent as pageSize and used as the page length for every request.
     */
    private static final int PAGE_COUNT = 20;
    /**今日签到*/
    public static final int TYPE_SIGN_TODAY = 1;
    /**累计签到*/
    public static final int TYPE_SIGN_TOTAL = 2;
    /**页面类型：今日 or 累计*/
    public static final String FRAGMENT_TYPE = "fragment_type";

    private SignRankListAdapter mAdapter;

    private PullToRefreshListView mListView = null;
    private CustomExceptionView mExceptionView = null;
    private LinearLayout mProgressBar = null;

    private View mRootView = null;

    /**
     * Holds the rows gathered across all loaded pages. The adapter is reset with this same list
     * after each page.
     */
    private List<ReceivedPraise> mDatas = new ArrayList<ReceivedPraise>();
    /**
     * Holds only the most recently parsed page before it is merged into mDatas.
     */
    private List<ReceivedPraise> tempList = null;

    private SignRankListParser mParser = null;
    /**
     * Keeps onRefresh and onLoadMore from starting a request while another is pending.
     */
    private boolean isLoading = false; // 是否正在刷新数据

    /**
     * 1-based page number. onLoadMore raises it before requesting, and onFailure lowers it again.
     */
    private int mPageNum = 1;
    private GalteRo mClub = null;
    private long mClubId = 0L;
    /**页面类型 - 1为今日签到，2为累计签到*/
    private int type = TYPE_SIGN_TODAY;

    /**
     * Arguments go in a Bundle, which the framework restores when it re-creates the fragment.
     * onCreate reads back the "club" and FRAGMENT_TYPE keys.
     */
    public static SignRankingFragment newInstance(GalteRo bean, int type) {
        SignRankingFragment newFragment = new SignRankingFragment();
        // 传参
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", bean);
        bundle.putInt(FRAGMENT_TYPE, type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public long getClubId() {
        return mClubId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClub = (GalteRo) bundle.get("club");
            if (mClub != null) {
                mClubId = mClub.getClubId();
            }
            // getInt returns 0 if the key is absent, which matches neither type constant.
            type = bundle.getInt(FRAGMENT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so initView and the first load run only
        // once per fragment instance.
        if (mRootView == null) {
            // 布置Fragment的UI
            mRootView = inflater.inflate(R.layout.fragment_sign_ranking, null);
            initView(mRootView);
            initData();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                // Detaches the cached view from its previous container before returning it again.
                parent.removeAllViewsInLayout();
            }
        }

        return mRootView;
    }

    private void initView(View root) {
        mListView = (PullToRefreshListView)root.findViewById(R.id.attention_listview);
        mListView.setTimeTag(TAG);
        // Pull-to-refresh and load-more stay off until a response or an error decides their state.
        setPullAndLoadMoreFeature(false, false);
        mExceptionView = (CustomExceptionView)root.findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout)root.findViewById(R.id.app_progressbar);

        mExceptionView.setOnClickListener(this);
        mListView.setPullAndRefreshListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // 实例化adapter
        mAdapter = new SignRankListAdapter(getActivity(), mListView, type);
        mListView.setAdapter(mAdapter);
        // The first load passes true, so the full progress bar is shown.
        loadData(true);
    }

    /**
     * 设置滑动刷新、加载更多功能
     */
    private void setPullAndLoadMoreFeature(boolean bool, boolean isLoadMore) {
        mListView.setPullRefreshEnable(bool);
        mListView.setPullLoadEnable(isLoadMore);
    }

    private void stopLoadMoreOrRefresh(boolean bool) {
        if (null != mListView) {
            mListView.stopRefresh(bool);
            mListView.stopLoadMore();
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isFirst) {
        // For example, page 3 gives "?pageNo=3&pageSize=20" after the list URL.
        String url = HttpURLs.URL_RECEIVED_PRAISE_LIST + "?pageNo=" + mPageNum + "&pageSize=" + PAGE_COUNT;
        // The user id is added to the URL. An empty result skips the request entirely.
        url = AccountUtils.parasUserId(getActivity(), url);
        Logs.d(TAG, "loadData url: " + url);
        if (!TextUtils.isEmpty(url)) {
            if (isFirst) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            Account mAccount = AccountUtils.getLoginAccount(getActivity());
            if (mAccount != null) {
                String userId = mAccount.getUserId();
                String sesId = mAccount.getSessionId();
                Logs.d(TAG, "userId = " + userId);
                // No request is sent unless an account is logged in with both a user id and a
                // session id.
                if (null != userId && null != sesId) {
                    new CacheParams(1, true);
                    GalteRoHttpUtils.getString(getActivity(), url, new GalteRoHttpCallBack(this) {
                        // Written on the background thread in doInBackground and read afterwards
                        // in onResponse.
                        JSONObject response;

                        @Override
                        public void onFailure(int errCode, Exception lastException) {
                            super.onFailure(errCode, lastException);
                            isLoading = false;
                            // Undoes onLoadMore's increment so that a retry asks for the same
                            // page. Page 1 is never lowered.
                            if (mPageNum > 1) {
                                mPageNum--;
                            }
                            stopLoadMoreOrRefresh(false);
                            mProgressBar.setVisibility(View.GONE);
                            displayErrorView(isFirst);
                        }

                        @Override
                        public Object doInBackground(HttpManager.PCResponse result) {
                            try {
                                // If parsing throws, response stays null and onResponse then skips
                                // all of its work.
                                response = new JSONObject(result.getResponse());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onReceiveFailure(e);
                            }
                            return null;
                        }

                        @Override
                        public void onResponse(Object sth, HttpManager.PCResponse pcResponse) {
                            if (response != null) {
                                isLoading = false;
                                stopLoadMoreOrRefresh(true);
                                mProgressBar.setVisibility(View.GONE);
                                mExceptionView.setEnableVisibile(false);
                                handleResponse(response);
                            }
                        }
                    });
                    // Set after the request is issued. Both onFailure and a parsed onResponse
                    // clear it.
                    isLoading = true;
                }
            }
        }
    }

    /**
     * 检查网络，并显示不同的页面效果
     */
    protected void displayErrorView(boolean isFirstLoadData) {
        Logs.w(TAG, "displayErrorView");
        if (mExceptionView != null) {
            // Rows are already shown, so a failed page leaves them visible and turns both list
            // gestures back on.
            if (mDatas != null && !mDatas.isEmpty()) {
                mExceptionView.setEnableVisibile(false);
                setPullAndLoadMoreFeature(true, true);
            } else {
                // With no rows, the message depends on connectivity: the no-network view or the
                // request-error view.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Logs.w(TAG, "网络未连接");
                    mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    Logs.w(TAG, "非网络onError");
                    mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }
                setPullAndLoadMoreFeature(false, false);
            }
        }
    }

    protected void handleResponse(JSONObject response) {
        if (mParser == null)
            mParser = new SignRankListParser();
        // Empties the previous page's list before it is replaced by the newly parsed one.
        if (tempList != null)
            tempList.clear();
        tempList = mParser.parseReceivedPraise(response);
        refreshUI();

        // An empty total on the first page shows the no-data view and turns off both gestures.
        if (mPageNum == 1 && mParser.getTotalSize() == 0) {
            setPullAndLoadMoreFeature(false, false);
            mExceptionView.setEnableNoDataVisibile(true, "暂无数据");
        }
        if (mDatas != null)
            Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());

        // For example, with a total of 45, page 2 leaves 40 rows, so load-more stays on. After
        // page 3 there are 45 rows and it turns off.
        if (mParser.getTotalSize() > mDatas.size()) {
            Logs.i(TAG, "onSuccess 还有数据");
            setPullAndLoadMoreFeature(true, true);
        } else {
            Logs.i(TAG, "onSuccess 没有更多数据了~");
            setPullAndLoadMoreFeature(true, false);
        }

    }

    private void refreshUI() {
        Logs.d(TAG, "refreshUI");
        if (tempList != null && mDatas != null && mAdapter != null) {
            // Page 1 means a first load or a refresh, so the old rows are dropped rather than
            // appended to.
            if (mPageNum == 1)
                mDatas.clear();

            mDatas.addAll(tempList);
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
        }

        if (mDatas != null && mDatas.isEmpty()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_banner_left_iv:// 返回
            getActivity().finish();
            break;
        case R.id.exception_view:
            // Tapping the error view retries with the progress bar shown, using the current
            // mPageNum.
            loadData(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include header rows, so the header count is subtracted. The size
            // check then skips footer positions.
            int index = position - mListView.getHeaderViewsCount();
            Logs.i(TAG, "index : " + index);
            if (mDatas != null && index < mDatas.size()) {
                ReceivedPraise obj = mDatas.get(index);
                ToastUtils.show(getActivity(), "点击了" + position + "个条目哦!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.d(TAG, "item_click ---- " + e.toString());
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            // A refresh restarts from page 1, and load-more stays off until the response sets it
            // again.
            mPageNum = 1;
            loadData(false);
            setPullAndLoadMoreFeature(true, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page is raised before the request, and onFailure rolls it back if the request
            // fails.
            mPageNum++;
            loadData(false);
        }
    }
    
}
