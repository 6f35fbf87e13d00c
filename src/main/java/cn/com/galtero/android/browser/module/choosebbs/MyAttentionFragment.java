/*
 * Shows a paged list of the forums the logged-in user follows. Tapping one returns it to the
 * hosting activity as "id" and "name" extras with result code 1. The view is inflated once and
 * reused, and first setup runs initView, setListener and initData in order, with initData starting
 * the first loadData request. Each page of 20 is appended to myAttentionList, which the adapter
 * also holds, and pull-to-load-more asks for the next page while the server reports more. Each
 * outcome shows exactly one of four views: spinner, list, no-data or exception.
 */
package cn.com.galtero.android.browser.module.choosebbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MyAttentionEntity;
import cn.com.galtero.android.browser.model.MyAttentionModel;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyAttentionFragment extends BaseMultiImgFragment implements PullToRefreshListView.PullAndRefreshListViewListener {

    private PullToRefreshListView mListView;
    private View mView;
    private TextView textViewNodata;
    private LinearLayout progressbar;
    private LinearLayout exception;
    private MyAttentionAdapter mAdapter = null;
    private String userId = null;
    private ViewStub maNoDataView;
    private View noDataView;
    private int pageNo = 1;
    private int totalSize = 0;
    private int pageSize = 20;
    private int pageCount = 0;
    private List<MyAttentionEntity> myAttentionList = new ArrayList<MyAttentionEntity>();
    private List<MyAttentionEntity> tempDatas = new ArrayList<MyAttentionEntity>();

    public static MyAttentionFragment newInstance() {
        MyAttentionFragment newFragment = new MyAttentionFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance. Later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_myattention_layout, null);
            initView();
            setListener();
            initData();
        } else {
            // A view can have only one parent, so the kept view's old parent is emptied before the
            // view is returned again.
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.my_attention_lv);
        progressbar = (LinearLayout) mView.findViewById(R.id.app_progressbar);
        exception = (LinearLayout) mView.findViewById(R.id.exceptionView);
        // A ViewStub can be inflated only once, so the inflated no-data view is kept and reused.
        if (noDataView == null) {
            maNoDataView = (ViewStub) mView.findViewById(R.id.my_attention_nodata);
            noDataView = maNoDataView.inflate();
        }
        textViewNodata = (TextView) noDataView.findViewById(R.id.post_tv_nodata);
        textViewNodata.setText("暂无关注的论坛");
        progressbar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from data indices, so position 1 maps to the
                // first followed forum.
                MyAttentionEntity bean = myAttentionList.get(position - 1);
                if (bean != null) {
                    getActivity().getIntent().putExtra("id", bean.getForumId());
                    getActivity().getIntent().putExtra("name", bean.getForumName());
                    getActivity().setResult(1, getActivity().getIntent());
                    getActivity().onBackPressed();
                }
            }
        });

        exception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner and requests the current pageNo again.
                progressbar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                exception.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private void initData() {
        userId = AccountUtils.getUserId(getActivity());
        mAdapter = new MyAttentionAdapter(getActivity());
        // Pull-down refresh is off, and onRefresh does nothing. Only loading more at the bottom is
        // enabled.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setPullAndRefreshListViewListener(this);
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        GalteRoHttpUtils.getMyAttention(
                getActivity(),
                userId,
                pageNo,
                pageSize,
                new GalteRoHttpCallBack(this) {
                    // doInBackground stores the parsed model here instead of returning it, and
                    // onResponse reads it.
                    MyAttentionModel myAttentionModel = null;


                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        super.onFailure(statusCode, e);
                        mListView.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        maNoDataView.setVisibility(View.GONE);
                        exception.setVisibility(View.VISIBLE);
                        mListView.stopLoadMore();
                        ToastUtils.showNetworkException(getActivity());
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        myAttentionModel = JsonUtils.fromJson(
                                pcResponse.getResponse(),
                                MyAttentionModel.class);
                        return null;
                    }

                    @Override
                    public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                        if (myAttentionModel != null) {
                            // Data counts as received when code is not -1 and either a list came
                            // back or this is not the first page. A first page with no list shows
                            // the no-data view. Page 2 or later with no list keeps the items
                            // already shown.
                            if (myAttentionModel.getCode() != -1
                                    && (myAttentionModel.getForumIdsByUserId() != null || pageNo != 1)) {
                                mListView.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                                maNoDataView.setVisibility(View.GONE);
                                exception.setVisibility(View.GONE);
                                tempDatas = myAttentionModel.getForumIdsByUserId();
                                // pageNo is taken from the server's reply, so the next load-more
                                // continues from the page the server says it sent.
                                pageNo = myAttentionModel.getPageNo();
                                pageCount = myAttentionModel.getPageCount();
                                totalSize = myAttentionModel.getTotal();
                                if (tempDatas != null) {
                                    // New items are appended to the existing list. setData passes
                                    // the same list object each time, so the adapter always sees
                                    // the full accumulated list.
                                    myAttentionList.addAll(tempDatas);
                                }
                                mAdapter.setData(myAttentionList);
                                mAdapter.notifyDataSetChanged();
                                mListView.stopLoadMore();
                            } else {
                                mListView.setVisibility(View.GONE);
                                progressbar.setVisibility(View.GONE);
                                maNoDataView.setVisibility(View.VISIBLE);
                                exception.setVisibility(View.GONE);
                            }
                        } else {
                            // A reply that could not be parsed is handled like a network failure,
                            // showing the exception view and a toast.
                            onFailure(-1, new JSONException(
                                    (String) null));
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next page is requested only while fewer items are shown than the total and the
        // server reports more pages. For example, with a total of 45 and 3 pages, page 1 gives 20
        // items, so pageNo becomes 2. After page 3 the count is 45, so load-more is turned off and
        // the "load over" toast appears.
        if (totalSize > mAdapter.getCount() && pageCount > pageNo) {
            pageNo++;
            loadData();
        } else {
            mListView.setPullLoadEnable(false);
            ToastUtils.show(getActivity(), R.string.app_loadover_txt);
        }
    }
}
