/*
 * Shows a grid of forums in one of two modes, chosen by the intent's pageType extra: the user's
 * followed forums, fetched page by page from the server, or browsing records, read from a local
 * database on every resume. In followed mode, init requests page 1 and installs a load-more
 * listener. Each response is parsed in doInBackground and then merged into forumList in
 * onResponse, which also updates the paging fields (pageNo, pageCount, total) that onLoadMore
 * checks. Registering on the event bus in onCreate lets a ClubCircleAddedEvent reload page 1, and
 * onDestroy unregisters. The inner adapter renders each entry and opens its forum when tapped.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ForumRecordDBManager;
import cn.com.galtero.android.browser.model.ForumListData;
import cn.com.galtero.android.browser.model.event.ClubCircleAddedEvent;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.PullToRefreshGridView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 已涉及的板块列表
 */
public class ForumListActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String PAGE_TYPE = "pageType";       // startActivity的参数。
    public static final int TYPE_MY_FOCUS_FORUMS_LIST = 1;    //  我的关注页
    public static final int TYPE_RECORDS_FORUMS_LIST = 2;     //  浏览记录页

    private ImageView backBtn;
    private TextView titleView;
    private CustomExceptionView exceptionView;
    private int pageType;
    private PullToRefreshGridView forumListView;
    private List<ForumListData.ForumIdsByUserIdBean> forumList;
    private ForumListAdapter forumListAdapter;
    private LinearLayout pbView;
    /**
     * pageNo holds the last page number the server returned, and pageCount and total come from the
     * same response; pageSize is fixed at 20 and sent with every request.
     */
    private int pageNo, pageCount, total, pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_list_activity);
        BusProvider.getEventBusInstance().register(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         *  浏览记录页需要重新加载数据
         */
        if (pageType == TYPE_RECORDS_FORUMS_LIST) {
            // 重新加载浏览记录
            forumList = ForumRecordDBManager.getInstance(this).queryAllForums();
            // The field now points to the database result rather than the list created in init, so
            // the adapter has to be handed the new list before it is notified.
            forumListAdapter.resetData(forumList);
            forumListAdapter.notifyDataSetChanged();
            if (forumList == null || forumList.size() == 0) {
                // 没有浏览记录
                exceptionView.setEnableNoDataVisibile(true, "暂无浏览记录");
            }
            Mofang.onResume(this, "浏览记录页");
        } else {
            Mofang.onResume(this, "我的关注页");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    private void init() {
        backBtn = (ImageView) findViewById(R.id.forum_list_top_back);
        titleView = (TextView) findViewById(R.id.forum_list_top_title);
        forumListView = (PullToRefreshGridView) findViewById(R.id.forum_list_gridview);
        exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        pbView = (LinearLayout) findViewById(R.id.app_progressbar);

        Intent intent = getIntent();
        // With no extra, the page falls back to followed-forums mode.
        pageType = intent.getIntExtra(PAGE_TYPE, TYPE_MY_FOCUS_FORUMS_LIST);

        String title = intent.getStringExtra("title");
        titleView.setText(TextUtils.isEmpty(title) ? "论坛列表" : title);

        forumList = new ArrayList<ForumListData.ForumIdsByUserIdBean>();
        forumListAdapter = new ForumListAdapter(this, forumList);
        forumListView.setAdapter(forumListAdapter);

        backBtn.setOnClickListener(this);

        // Pull-down refresh is off in both modes; only followed mode turns on load-more below.
        forumListView.setPullRefreshEnable(false);   // 取消下拉刷新
        if (pageType == TYPE_MY_FOCUS_FORUMS_LIST) {
            pageNo = 1;
            // The progress view stays visible until onResponse or onFailure hides it.
            pbView.setVisibility(View.VISIBLE);
            loadData(pageNo);
            forumListView.setPullLoadEnable(true); // 开启加载更多
            forumListView.setPullAndRefreshListViewListener(new PullToRefreshGridView.PullAndRefreshListViewListener() {

                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // More is requested only when fewer items are held than the server's total and
                    // the last page is below the page count. For example, with total 45 and
                    // pageCount 3, after page 2 the list holds 40 items and pageNo is 2, so page 3
                    // is requested. Otherwise the footer is stopped and load-more is switched off.
                    if (forumList != null && forumList.size() < total && pageNo < pageCount) {
                        loadData(pageNo + 1);
                    } else {
                        forumListView.stopLoadMore();
                        // The "load complete" toast appears only when more than 16 items are held,
                        // so short lists end silently.
                        if (forumList.size() > 16) {
                            ToastUtils.show(ForumListActivity.this, "加载完毕");
                        }
                        forumListView.setPullLoadEnable(false); // 关闭加载更多
                    }
                }
            });

        }
    }

    /**
     * Builds the URL from the page number and pageSize and appends userId when logged in. When not
     * logged in, the login screen is opened, but the request is still sent without a userId.
     */
    private void loadData(final int pageNum) {
        String url = HttpURLs.GET_FORUM_LIST_URL + "?pageNo=" + pageNum + "&pageSize=" + pageSize;
        if (AccountUtils.isLogin(this)) {
            url += "&userId=" + AccountUtils.getLoginAccount(this).getUserId();
        } else {
            IntentUtils.startLogingActivity(this, null);  // 用户没有登录的话，转到登录界面
        }

        GalteRoHttpUtils.getString(this, url, new GalteRoHttpCallBack(this) {
            // forumListData is written in doInBackground and read in onResponse. loadDataFailure
            // keeps onResponse from touching the list after a parse error.
            ForumListData forumListData;
            boolean loadDataFailure = false;

            @Override
            public void onFailure(int errorCode, Exception error) {
                pbView.setVisibility(View.GONE);
                // With nothing shown yet, the full-screen network error view is used and made
                // clickable, so a tap goes to onClick and retries; otherwise the base callback
                // handles the error.
                if (forumList.size() == 0) {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                    exceptionView.setOnClickListener(ForumListActivity.this);
                } else {
                    super.onFailure(errorCode, error);
                }
                // Load-more is re-enabled so the user can try the page again.
                forumListView.setPullLoadEnable(true); // 开启加载更多
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                String response = pcResponse.getResponse();
                Gson gson = new Gson();
                try {
                    // Any parse exception marks the load as failed. UI changes from the catch
                    // block are posted with runOnUiThread, and the method returns null because
                    // onResponse reads the field instead of its result argument.
                    forumListData = gson.fromJson(response, ForumListData.class);
                } catch (Exception e) {
                    loadDataFailure = true;
                    ForumListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (forumList.size() == 0) {
                                exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                                exceptionView.setOnClickListener(ForumListActivity.this);
                            } else {
                                // When items are already shown, the parse error is routed into
                                // onFailure, which hides the progress view and re-enables
                                // load-more.
                                onFailure(-1, new JsonSyntaxException(""));
                            }
                        }
                    });
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                pbView.setVisibility(View.GONE);
                if (!loadDataFailure) {
                    // Page 1 replaces the list; this covers the first load, a retry of page 1, and
                    // the reload triggered by the add event.
                    if (pageNum == 1) {  // 第一次加载 需要清除列表数据
                        forumList.clear();
                    }
                    // Paging fields change only for a non-empty page. An empty page leaves the
                    // earlier values in place, so onLoadMore decides using them.
                    if (forumListData != null && forumListData.getForumIdsByUserId() != null
                            && forumListData.getForumIdsByUserId().size() > 0) {
                        pageCount = forumListData.getPageCount();
                        total = forumListData.getTotal();
                        pageNo = forumListData.getPageNo();
                        forumList.addAll(forumListData.getForumIdsByUserId());
                    }
                    forumListAdapter.resetData(forumList);
                    forumListView.setPullLoadEnable(true); // 开启加载更多
                    forumListAdapter.notifyDataSetChanged();

                    // The exception view is hidden once any forum is held; an empty result shows
                    // the no-followed-forums message instead.
                    if (forumList != null && forumList.size() != 0) {

                        exceptionView.setVisibility(View.GONE);
                    } else {
                        exceptionView.setEnableNoDataVisibile(true, "您暂时没有关注的论坛哦");
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exception_view:  // 重新加载数据
                pbView.setVisibility(View.VISIBLE);
                // The retry requests pageNo, which stays 1 until a non-empty page arrives.
                loadData(pageNo);
                break;
            case R.id.forum_list_top_back:
                finish();
                break;
        }
    }

    /**
     * 订阅添加版块的事件
     */
    public void onEvent(ClubCircleAddedEvent event) {
        // On the followed-forums page, reloads from page 1, which clears the list, so the newly
        // added circle appears.
        if (pageType == TYPE_MY_FOCUS_FORUMS_LIST) {
            loadData(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    /**
     * Binds each forum entry to a recycled grid cell, showing its name and rounded icon and
     * opening the forum on tap.
     */
    class ForumListAdapter extends BaseDataAdapter<ForumListData.ForumIdsByUserIdBean> {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        private ImageLoaderConfig imageLoaderConfig1;

        public ForumListAdapter(Context mCtx, List<ForumListData.ForumIdsByUserIdBean> data) {
            super(mCtx, true, data);
            // Icons use a grey placeholder and a 3dp corner radius converted to pixels for this
            // screen.
            imageLoaderConfig1 = new ImageLoaderConfig.Builder()
                    .setImageDefault(R.drawable.app_circle_grey_bg)
                    .setRoundedTransformationBuilder(new RoundedTransformationBuilder(mContext).cornerRadius(DisplayUtils.convertDIP2PX(mContext, 3)))
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_addedcircle_item, null);
                holder.forumLayout = (LinearLayout) convertView.findViewById(R.id.focus_forum_layout);
                holder.forumLayout1 = (LinearLayout) convertView.findViewById(R.id.focus_forum_layout1);
                holder.forumLogo = (ImageView) convertView.findViewById(R.id.focus_forum_icon);
                holder.forumName = (TextView) convertView.findViewById(R.id.focus_forum_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both layouts are reset on every bind because convertView may be a recycled cell.
            holder.forumLayout.setVisibility(View.VISIBLE);
            holder.forumLayout1.setVisibility(View.GONE);
            final ForumListData.ForumIdsByUserIdBean forumInfo = getData(position);
            if (forumInfo != null) {
                // 控制字数
                if (forumInfo.getForumName().length() > 6) {
                    // Names longer than six characters are cut to their first six with no
                    // ellipsis; an eight-character name shows its first six.
                    holder.forumName.setText(forumInfo.getForumName().substring(0, 6));
                } else {
                    holder.forumName.setText(forumInfo.getForumName());
                }
                ImageLoader.load(forumInfo.getForumIcon(), holder.forumLogo, imageLoaderConfig1, null);
                // The listener is replaced on every bind so a recycled cell opens the forum now at
                // this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The numeric forum id is turned into a string by concatenation before
                        // being passed on.
                        BbsUITools.startForumActivity(ForumListActivity.this, forumInfo.getForumId() + "", forumInfo.getForumName());
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout forumLayout;
            LinearLayout forumLayout1;
            ImageView forumLogo;
            TextView forumName;
        }
    }
}
