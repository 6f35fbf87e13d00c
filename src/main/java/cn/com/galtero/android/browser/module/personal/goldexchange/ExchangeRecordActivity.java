/*
 * Shows the user's exchange records as a paged list fetched as JSON. onCreate builds the views and
 * adapter, then requests page one. Pull-to-refresh resets mPageNum to 1 and load-more advances it,
 * and both go through loadData, whose callbacks clear isLoading. On success, handleResponse parses
 * into tempList, refreshUI replaces or appends those rows into mDatas depending on the page
 * number, and the parser's total count decides whether load-more stays enabled. Failures go to
 * displayErrorView, which shows a full error screen only when no rows are shown yet.
 */
package cn.com.galtero.android.browser.module.personal.goldexchange;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ExchangeItem;
import cn.com.galtero.android.browser.parser.ExchangeRecoreListParser;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：兑换记录页
 */
public class ExchangeRecordActivity extends BaseMultiImgActivity implements
        View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

    private static final String TAG = ExchangeRecordActivity.class.getSimpleName();

    private ImageView mTopBackIV = null;
    private TextView mTopTitleTV = null;

    private PullToRefreshListView mListView = null;
    private CustomExceptionView mExceptionView = null;
    private ProgressBar mProgressBar = null;
    /**
     * Rows currently shown. The adapter is reset with this same list after each page, so it holds
     * every page loaded so far, in order.
     */
    private List<ExchangeItem> mDatas = new ArrayList<ExchangeItem>();
    /**
     * Result of the latest parse, which refreshUI consumes.
     */
    private List<ExchangeItem> tempList = null;

    private ExchangeRecordListAdapter mAdapter = null;
    private ExchangeRecoreListParser mParser = null;
    /**
     * Set once a request is dispatched and cleared in either callback. onRefresh and onLoadMore
     * ignore gestures while it is true, so a pull does not start a second request.
     */
    private boolean isLoading = false;
    private static final int PAGE_COUNT = 20;
    /**
     * Page number sent as pageNo, starting at 1. It is changed before a request, so it names the
     * page in flight.
     */
    private int mPageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galtero_activity_exchange_record_layout);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "兑换记录页");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(this);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopTitleTV.setText(R.string.exchange_record);

        mListView = (PullToRefreshListView) findViewById(R.id.record_listview);
        mListView.setTimeTag(TAG);
        mListView.setPullAndRefreshListViewListener(this);
        // Both gestures stay off until the first response arrives, and handleResponse or
        // displayErrorView turns them on.
        setPullAndLoadMoreFeature(false, false);

        mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);
        mExceptionView.setOnClickListener(this);
    }

    /**
     * 下拉刷新/上拉加载更多功能开关
     * @param canRefresh 刷新的开关
     * @param canLoadMore 加载更多的开关
     */
    private void setPullAndLoadMoreFeature(boolean canRefresh,
            boolean canLoadMore) {
        if (mListView != null) {
            mListView.setPullRefreshEnable(canRefresh);
            mListView.setPullLoadEnable(canLoadMore);
        }
    }

    /**
     * 停止加载更多/刷新
     * @param result true 拉取数据成功,false 拉取数据失败
     */
    private void stopLoadMoreOrRefresh(boolean result) {
        if (mListView != null) {
            mListView.stopRefresh(result);
            mListView.stopLoadMore();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new ExchangeRecordListAdapter(
                getApplicationContext(), mListView);
        mListView.setAdapter(mAdapter);

        loadData(true);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isFirst) {
        // For example, with PAGE_COUNT 20 and mPageNum 3 the query ends with pageSize=20&pageNo=3.
        String url = HttpURLs.URL_EXCHANGE_RECORD + "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum;
        Logs.d(TAG, "loadData url: " + url);
        if (!TextUtils.isEmpty(url)) {
            // Only the initial load and the retry tap show the centered progress bar; pull
            // gestures hide it.
            if (isFirst) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

            CacheParams cacheParams = new CacheParams(1, true);
            AsyncDownloadUtils.getJson(getApplicationContext(), url, cacheParams,
                            new AsyncDownloadUtils.JsonHttpHandler() {
                                @Override
                                public void onSuccess(int statusCode,
                                        JSONObject response) {
                                    Logs.d(TAG, "loadData onSuccess: "
                                                    + response);
                                    isLoading = false;
                                    stopLoadMoreOrRefresh(true);
                                    mProgressBar.setVisibility(View.GONE);
                                    // Hides any error screen left by an earlier failed attempt.
                                    mExceptionView.setEnableVisibile(false);
                                    handleResponse(response);
                                }

                                @Override
                                public void onFailure(Context context,
                                        Throwable error, String content) {
                                    super.onFailure(context, error, content);
                                    Logs.e(TAG, "loadData onFailure: "
                                                    + error);
                                    isLoading = false;
                                    // A failed later page is requested again on the next load-more.
                                    if (mPageNum > 1) {
                                        mPageNum--;
                                    }
                                    stopLoadMoreOrRefresh(false);
                                    mProgressBar.setVisibility(View.GONE);
                                    displayErrorView(isFirst);
                                }
                            });
            // Set after getJson returns, while the request runs; both callbacks reset it.
            isLoading = true;
        }
    }

    /**
     * 加载失败，展示加载异常的页面 (刷新失败时, 显示提示)
     */
    protected void displayErrorView(boolean isFirst) {
        Logs.w(TAG, "displayErrorView");
        if (mExceptionView != null) {
            // The full error screen replaces the list only when no rows are shown. Otherwise the
            // old rows stay visible and both gestures are re-enabled, so the user can retry by
            // pulling.
            if (mDatas == null || mDatas.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Logs.w(TAG, "网络未连接");
                    mExceptionView
                            .setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    Logs.w(TAG, "非网络onError");
                    mExceptionView
                            .setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }
                // With the error screen up, retry happens by tapping it (see onClick), so pulling
                // is disabled.
                setPullAndLoadMoreFeature(false, false);
            } else {
                mExceptionView.setEnableVisibile(false);
                setPullAndLoadMoreFeature(true, true);
            }
        }
    }

    /**
     * 解析服务端响应数据
     */
    protected void handleResponse(JSONObject response) {
        if (mParser == null) {
            mParser = new ExchangeRecoreListParser();
        }
        // Empties the previous page's list before it is replaced; refreshUI has already copied its
        // items into mDatas with addAll.
        if (tempList != null) {
            tempList.clear();
        }
        tempList = mParser.parseExchangeReordList(response);
        refreshUI();
        if (mDatas != null)
            Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
        // Example: the total is 45. After page 1, mDatas has 20, so load-more stays on. After page
        // 3 it has 45, which is not greater, so load-more is turned off.
        if (mParser.getTotalSize() > mDatas.size()) {
            Logs.i(TAG, "onSuccess 还有数据");
            setPullAndLoadMoreFeature(true, true);
        } else {
            Logs.i(TAG, "onSuccess 没有更多数据了~");
            setPullAndLoadMoreFeature(true, false);
        }
    }

    /**
     * 更新视图数据
     */
    private void refreshUI() {
        Logs.d(TAG, "refreshUI");
        if (tempList != null && mDatas != null) {
            if (null != mAdapter) {
                // Page 1 (first load, refresh or retry) replaces the rows; later pages append to
                // them.
                if (mPageNum == 1) {
                    mDatas.clear();
                }
                mDatas.addAll(tempList);
                mAdapter.resetData(mDatas);
                mAdapter.notifyDataSetChanged();
            }
        }
        // Shows the no-data state whenever nothing has been loaded, including when the parser
        // returns null for the first page.
        if (mDatas == null || mDatas.isEmpty()) {
            mExceptionView.setEnableNoDataVisibile(true, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exception_view:// 点我重新加载
                // Retries with the current mPageNum, which is still 1 when the first load failed,
                // and shows the progress bar again.
                loadData(true);
                break;
            case R.id.top_banner_left_iv:// 返回前一页
                setResult(10010);
                customFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            // Restarting at page 1 makes refreshUI replace the list instead of appending to it.
            mPageNum = 1;
            loadData(false);
            // Load-more stays off during the refresh; handleResponse turns it back on if more
            // records remain.
            setPullAndLoadMoreFeature(true, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Advanced before the request so that loadData builds the URL for the next page.
            mPageNum++;
            loadData(false);
        }
    }
}
