/*
 * Shows a list of forums handed in through the intent: the DATA_KEY extra gives the forums and the
 * MODULE_KEY extra gives the title, which picks the recently-viewed, favorites or recommended
 * mode. Creating the screen fills the adapter and starts a pull refresh. A refresh goes through
 * reset. In favorites mode it may first fetch the list from the server and continue in
 * getFavorateHandler. It then reaches getRefreshData, which splits mDatas into batches of pageSize
 * and asks BBSPosthelper to refresh each batch. Each reply lands in mRefreshHandler, which parses
 * it, stores it through refresh2DB and pushes it to the adapter.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.adapter.BBSForumListAdapter;
import cn.com.galtero.android.browser.module.bbs.event.BBSFormCollectEvent;
import cn.com.galtero.android.browser.module.personal.mycollection.MyFavorateService;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛列表Activity
 */
public class BBSForumListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String         TAG           = BBSForumListActivity.class.getSimpleName();
    public static final String          MODULE_KEY    = "module_key";
    public static final String          DATA_KEY      = "data_list";
    /**
     * Number of batch requests sent by the latest getRefreshData call; that method's loop uses it
     * as its bound.
     */
    private int                         mRquestCount;
    /**
     * Read from the MODULE_KEY extra and compared with LATV, FVF and REC in reset and refresh2DB
     * to choose the mode; it is also the screen title, the list's time tag and the analytics page
     * name.
     */
    private String                      mTitle;
    // 存储历史记录
    public static final String          LATV          = "最近浏览";
    // 收藏
    public static final String          FVF           = "收藏论坛";
    /**
     * Recommended mode keeps no local store, so refresh2DB counts a reply in this mode as stored.
     */
    public static final String          REC           = "编辑推荐";
    private ReadHistoryManager          mHistoryManager;
    private BBSPosthelper               mBbsPosthelper;
    private FavorateManager             mFavorateManager;
    // 返回
    private ImageView                   mTopBackIV    = null;
    // PullToRefreshListView
    private PullToRefreshListView       mListView     = null;
    private BBSForumListAdapter         mAdapter      = null;
    private LinearLayout                mProgressBar  = null;
    // 数据集合
    private final ArrayList<Forum>      mDatas        = new ArrayList<Forum>();
    // 刷新数据处理Handler
    private GalteRoHttpCallBack        mRefreshHandler = new GalteRoHttpCallBack(this) {
        // After the base failure handling, ends the pull animation with the failure flag.
        public void onFailure(int statusCode, java.lang.Exception e) {
            super.onFailure(statusCode, e);
            mListView.stopRefresh(false);
        };

        // Runs off the UI thread and turns the raw response text into a JSONObject; on a parse
        // error it reports failure and returns null, so onResponse skips the reply.
        public Object doInBackground(HttpManager.PCResponse t) {
            try {
                return new JSONObject(t.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }
            return null;

        };

        public void onResponse(Object result, HttpManager.PCResponse response) {
            // Only a JSONObject result with HTTP 200 is used; any other reply leaves the refresh
            // indicator running, because stopRefresh is called only inside this branch.
            JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
            if (json != null && response.getCode() == 200) {
                List<Forum> forums = InfoClubParser.getInstance(BBSForumListActivity.this)
                        .parseClubGerneralForumList(json);
                // Parsed forums reach the adapter only if the local write for the current mode
                // succeeds; otherwise a toast appears and the list is left unchanged.
                if (refresh2DB(forums)) {
                    mAdapter.updateList(forums);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(BBSForumListActivity.this, "数据更新失败!");
                }
                mListView.stopRefresh(true);
            }
        };
    };


    /**
     * Receives the server's favorites reply: what 0 carries the reply text in obj, which replaces
     * mDatas and the adapter data before the batch refresh continues; other what values and JSON
     * errors stop here without calling getRefreshData.
     */
    private Handler                     getFavorateHandler    = new Handler() {
        public void handleMessage(Message msg) {
            int requestWhat = msg.what;
            switch (requestWhat) {
            case 0:
                String str = String.valueOf(msg.obj);
                List<Forum> netForums;
                try {
                    netForums = MyFavorateService.getForumListFromJson(str);
                    mDatas.clear();
                    mDatas.addAll(netForums);
                    mAdapter.resetData(mDatas);
                    getRefreshData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        };
    };

    private int                         pageNo        = 1;
    /**
     * Batch size used to split mDatas into refresh requests.
     */
    private static final int            pageSize      = 10;
    private boolean                     isRefresh     = false;

    /**
     * Returns true when the favorite or history store reports a successful write. For REC, which
     * keeps no local copy, it returns true; for any other title, false.
     */
    private boolean refresh2DB(List<Forum> forums) {
        boolean refreshed = false;
        if (REC.equals(mTitle)) {
            refreshed = true;
        } else if (FVF.equals(mTitle)) {

            if (null != mFavorateManager) {
                refreshed = mFavorateManager.addFavorateBbsList(forums, false);
            }

        } else if (LATV.equals(mTitle)) {
            if (null != mHistoryManager) {
                refreshed = mHistoryManager.addReadHistoryList(forums, false);
            }
        }
        return refreshed;

    }

    /**
     * Pulling down runs reset; load-more does nothing, and findView hides the footer.
     */
    private PullToRefreshListView.PullAndRefreshListViewListener pullListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            reset();
        }

        @Override
        public void onLoadMore() {
        }

    };

    /**
     * Recommended and recently-viewed modes refresh mDatas as it stands. Favorites mode either
     * hands off to the server request or reloads the list from the local FavorateManager before
     * the batch refresh.
     */
    private void reset() {
        if (REC.equals(mTitle)) {
        } else if (FVF.equals(mTitle)) {

            if (shouldDataLoadFromNet()) {
                // 网络返回后由getFavorateHandler继续刷新
                MyFavorateService.sGetFavorateList(getFavorateHandler, this, 999, 1);
                return;
            } else {
                mDatas.clear();
                mDatas.addAll(FavorateManager.getInstance(this).getFavorateBbsList());

            }
        } else if (LATV.equals(mTitle)) {
        }
        getRefreshData();
    }

    /**
     * Sends one request per batch of up to pageSize items. For 23 items: 3 requests over [0,10),
     * [10,20) and [20,23). An empty list sends none and stops the refresh.
     */
    private void getRefreshData() {
        int size = mDatas.size();
        // Ceiling division of size by pageSize: for size 20 it gives 2 + 0 = 2 batches, and for
        // size 0 it gives 0.
        int defultActionTime = (size / pageSize) + (size % pageSize == 0 ? 0 : 1);
        mRquestCount = defultActionTime;
        // With no batches no reply will ever stop the refresh, so it is stopped here as a success.
        if (mRquestCount == 0) {
            mListView.stopRefresh(true);
        }
        for (int i = 0; i < mRquestCount; i++) {
            int end;
            if (i == mRquestCount - 1) {
                // The last batch ends at its start plus the remainder, or a full page when size
                // divides evenly: for size 20 and i = 1, 10 + 10 = 20.
                end = i * 10 + (size % pageSize == 0 ? pageSize : size % pageSize);
            } else {
                end = (i + 1) * pageSize;
            }
            Log.d(TAG, "Size = " + mDatas.size());
            Log.d(TAG, "endIndex = " + end);
            Log.d(TAG, mDatas.subList(i * pageSize, end).toString());
            // Every batch shares mRefreshHandler, so replies arrive and update the adapter one
            // batch at a time.
            mBbsPosthelper.getNewDateFromNet4Lists(mDatas.subList(i * pageSize, end), mRefreshHandler, this);
        }
    }

    private void findView() {

        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        mListView = (PullToRefreshListView) findViewById(R.id.bbs_forumlist_listview);

        mTopBackIV.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        mAdapter = new BBSForumListAdapter(this, true);
        mAdapter.setOnscrollListener(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setPullAndRefreshListViewListener(pullListener);
        // Load-more is a no-op in pullListener, so the footer is hidden.
        mListView.hideFooterView();
        mAdapter.setOnscrollListener(mListView);

    }

    private void initData() {
        try {
            // If the extra is missing or not a list, the exception skips the title setup too,
            // since those lines come after this one; the adapter then starts from whatever mDatas
            // holds.
            mDatas.addAll((List<Forum>) this.getIntent().getSerializableExtra(DATA_KEY));
            mTitle = this.getIntent().getStringExtra(MODULE_KEY);
            ((TextView) findViewById(R.id.top_banner_center_title)).setText(mTitle);
            mListView.setTimeTag(mTitle);
        } catch (ClassCastException e) {
            Log.e(TAG, "数据初始化失败!");
        } catch (NullPointerException e) {
            Log.e(TAG, "标题初始化失败!");
        }
        Log.d(TAG, "mDates = " + mDatas);
        mAdapter.resetData(mDatas);
        mAdapter.notifyDataSetChanged();
        // Shows the list header and starts the refresh right after the intent data is displayed.
        mListView.showHeaderAndRefresh();
    }

    /**
     * Must run before findView and initData, because refreshing needs mBbsPosthelper; registering
     * on the event bus pairs with unregistering in onDestroy.
     */
    private void initConfig() {
        mHistoryManager = ReadHistoryManager.getInstance(getApplicationContext());
        mBbsPosthelper = BBSPosthelper.getInstance(getApplicationContext());
        mFavorateManager = FavorateManager.getInstance(getApplicationContext());
        BusProvider.getEventBusInstance().register(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the managers come first, then the views that initData uses (mListView,
        // mAdapter), then the data.
        this.setContentView(R.layout.activity_bbsforumlist_layout);
        initConfig();
        findView();

        initData();

    };

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_banner_left_iv:
            customFinish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page under the title followed by "页".
        Mofang.onResume(this, mTitle + "页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    /**
     * Removes the event's forum from both the backing list and the adapter, so later batch
     * refreshes no longer include it.
     */
    public void onEvent(BBSFormCollectEvent event) {
        mDatas.remove(event.forum);
        mAdapter.remove(event.forum);
        mAdapter.notifyDataSetChanged();
    }

    private boolean shouldDataLoadFromNet() {
        // Favorites come from the server only when the user is logged in and a network is
        // available; otherwise reset uses the local store.
        return AccountUtils.isLogin(this) && NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headCount = 0;
        if (parent instanceof ListView) {
            ListView lv = (ListView) parent;
            headCount = lv.getHeaderViewsCount();
        }
        // Positions count header rows, such as the pull header: with one header, a tap at position
        // 1 maps to adapter item 0.
        position = position - headCount;
        Forum forum = (Forum) mAdapter.getItem(position);
        BBSPosthelper.startForumActivity(this, forum.getPid(), forum.getPname());

    }
}
