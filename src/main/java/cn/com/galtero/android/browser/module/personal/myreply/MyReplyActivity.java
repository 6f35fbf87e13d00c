/*
 * Lists the current user's forum replies, loading them a page at a time. onCreate lays out the
 * views, wires the listeners, and calls initData, which creates the adapter and calls loadData.
 * The loadData callback parses JSON in the background; on response it either shows the no-data
 * view or appends the page to replyEntityList and updates the paging counters. onLoadMore moves to
 * the next page while rows and pages remain, and the error view retries the current page.
 * Pull-to-refresh is disabled, so load-more alone drives paging.
 */
package cn.com.galtero.android.browser.module.personal.myreply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ReplyEntity;
import cn.com.galtero.android.browser.model.ReplyModel;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description 我的回帖页面
 */
public class MyReplyActivity extends BaseMultiImgActivity implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener {

    private ImageView leftIv;
    private PullToRefreshListView mListView;
    private MyReplyAdapter mAdapter = null;
    /**
     * All rows loaded so far; the same list object is given to the adapter on each setData call.
     */
    private List<ReplyEntity> replyEntityList = new ArrayList<ReplyEntity>();
    /**
     * Holds only the most recently received page.
     */
    private List<ReplyEntity> tempDatas = new ArrayList<ReplyEntity>();
    private boolean IsLoadingMore = false;
    private int pageNo = 1;
    /**
     * Server total, capped at 100 in onResponse; onLoadMore compares it with the adapter count.
     */
    private int totalSize = 0;
    private int pageSize = 20;
    private int totalPage = 0;
    private View noDataView;
    private String userId = null;
    private LinearLayout progressbar;
    private LinearLayout exception;
    private ViewStub replyNoDataView;
    private TextView textViewNodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_my_reply);
        initLayout();
        listener();
        initData();
        CountUtils.incCounterAsyn(Count.PERSONAL_REPLY_POST);
    }

    private void initLayout() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        TextView centerTitle = (TextView) findViewById(R.id.top_banner_center_title);
        centerTitle.setText(R.string.my_reply);
        mListView = (PullToRefreshListView) findViewById(R.id.my_reply_listview);
        progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
        exception = (LinearLayout) findViewById(R.id.exceptionView);
        // noDataView starts null, so the stub is inflated here on the first layout pass.
        if (noDataView == null) {
            replyNoDataView = (ViewStub) findViewById(R.id.reply_nodata_view);
            noDataView = replyNoDataView.inflate();
        }
        textViewNodata = (TextView) noDataView.findViewById(R.id.post_tv_nodata);
        textViewNodata.setText("暂无回帖记录");

        progressbar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    private void listener() {
        leftIv.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing, so the first reply row is
                // expected at position 1.
                ReplyEntity entity = replyEntityList.get(position - 1);
                if (entity != null) {
                    Intent intent = new Intent(MyReplyActivity.this, PostsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", entity.getTid());
                    bundle.putString("postId", entity.getPid());
                    bundle.putInt("clickFloor", 1);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    IntentUtils.startActivity(MyReplyActivity.this, intent);
                }

            }
        });

        // Retry reloads the current pageNo, with the progress bar shown and the other views
        // hidden.
        exception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                replyNoDataView.setVisibility(View.GONE);
                exception.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    private void initData() {
        userId = AccountUtils.getUserId(this);
        mAdapter = new MyReplyAdapter(this);
        // Refresh is off and load-more is on; the activity then becomes the listener for
        // onLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setPullAndRefreshListViewListener(this);
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData(){
        // Requests the page given by pageNo for userId with pageSize rows per page.
        GalteRoHttpUtils.getMyReply(this, userId, pageNo, pageSize, 0, new GalteRoHttpCallBack(this) {
            ReplyModel replyModel;

            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                mListView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                replyNoDataView.setVisibility(View.GONE);
                exception.setVisibility(View.VISIBLE);
                mListView.stopLoadMore();
                ToastUtils.showNetworkException(MyReplyActivity.this);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                replyModel = JsonUtils.fromJson(response.getResponse(), ReplyModel.class);
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse response) {
                if(replyModel != null){
                    if(replyModel.getCode() != -1){
                        // An empty first page shows the no-data view. An empty later page falls
                        // into the else branch and appends nothing.
                        if(replyModel.getPostList().size() == 0 && pageNo == 1){
                            mListView.setVisibility(View.GONE);
                            progressbar.setVisibility(View.GONE);
                            replyNoDataView.setVisibility(View.VISIBLE);
                            exception.setVisibility(View.GONE);
                        }else{
                            mListView.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            replyNoDataView.setVisibility(View.GONE);
                            exception.setVisibility(View.GONE);
                            // pageNo is taken from the server reply, so paging follows the page it
                            // actually returned.
                            pageNo = replyModel.getPageNo();
                            // Integer.parseInt throws NumberFormatException if these strings are
                            // not numeric.
                            totalPage = Integer.parseInt(replyModel.getTotalPage());
                            totalSize = Integer.parseInt(replyModel.getTotalSize());
                            // Example: a server total of 250 becomes 100, so load-more stops once
                            // 100 rows are shown; a total of 45 stays 45.
                            totalSize = totalSize <= 100 ? totalSize : 100;
                            tempDatas = replyModel.getPostList();
                            replyEntityList.addAll(tempDatas);
                            mAdapter.setData(replyEntityList);
                            mAdapter.notifyDataSetChanged();
                            mListView.stopLoadMore();
                        }
                    }else{
                        mListView.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        replyNoDataView.setVisibility(View.VISIBLE);
                        exception.setVisibility(View.GONE);

                    }
                }else{
                    // A body that could not be parsed into a model goes through the failure path
                    // with a JSONException.
                    onFailure(-1, new JSONException((String) null));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_banner_left_iv:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Resets the paging state and turns load-more back on; no request is sent from here.
     */
    @Override
    public void onRefresh() {
        IsLoadingMore = false;
        pageNo = 1;
        mListView.setPullLoadEnable(true);
    }

    /**
     * Example with totalSize 45 and pageSize 20: after page 1 the count is 20, 45 > 20 and
     * totalPage 3 > 1, so page 2 loads. After page 3, pageNo equals totalPage, so load-more is
     * disabled and the end toast shows.
     */
    @Override
    public void onLoadMore() {
        IsLoadingMore = true;
        if (totalSize > mAdapter.getCount() && totalPage > pageNo) {
            pageNo++;
            loadData();
        } else {
            mListView.setPullLoadEnable(false);
            ToastUtils.show(this, R.string.app_loadover_txt);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reports the page resume under this page name; onPause reports the matching pause.
        Mofang.onResume(this, "我的回帖页");
    }

    @Override
    protected void onPause(){
        super.onPause();
        Mofang.onPause(this);
    }
}
