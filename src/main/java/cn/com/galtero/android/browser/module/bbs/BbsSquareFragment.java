/*
 * Shows the forum square: a list header with hot forums, up to six recently read forums and, for a
 * logged-in user, shortcuts to their collections and posts, above a pull-to-refresh list of
 * suggested posts. First creation reads the read history through an AsyncTask and requests hot
 * forums; history forum ids fill mVisitedFids, and hot forum ids fill it only while it is still
 * null. Those ids are joined into the suggested-posts URL, and while firstLoad is true the first
 * post answer or failure chains one more request through loadList before firstLoad is cleared.
 * Every resume after a pause reloads history and hot forums, and the exception view retries both
 * requests when loading failed with nothing to show.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsForumGridViewAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsPostListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.bbs.widget.OpenedGridView;
import cn.com.galtero.android.browser.module.personal.mycollection.MyCollectionActivity;
import cn.com.galtero.android.browser.module.personal.myforum.MyPostActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.bitmap.util.AsyncTask;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the header shortcuts, recent forums and exception view, for pull refresh
 * and load-more on the post list, and for item taps on both the hot grid and the post list.
 */
public class BbsSquareFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = BbsSquareFragment.class.getSimpleName();

    /**
     * Kept from onAttach and used as the context for adapters, services and started activities.
     */
    private Activity activity;

    /**
     * Built once in onCreateView and reused on later calls, so the header and the loaded lists are
     * not rebuilt.
     */
    private View mView;
    private View mHeadView;

    private LinearLayout mHeadLayout;

    private RelativeLayout mRelHot;
    private OpenedGridView mGridViewHot;

    private RelativeLayout mRelLately;
    /**
     * Six slots for recent forums, matching the six history entries requested in upLately and the
     * six-step loop that fills them.
     */
    private TextView[] visitTvs;

    private PullToRefreshListView mListView;

    private LinearLayout mProgressBar;
    private LinearLayout mExceptionView;

    private BbsForumGridViewAdapter mHotGridViewAdapter;
    private BbsPostListViewAdapter mListViewAdapter;

    /**
     * Backs the recent-forum text views: forum_tv with suffix i opens entry i of this list.
     */
    private ArrayList<Forum> mLatelyForums = new ArrayList<Forum>();
    /**
     * Shared with mHotGridViewAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<Forum> mHotForums = new ArrayList<Forum>();
    /**
     * Shared with mListViewAdapter; each posts answer clears and refills it in place.
     */
    private final ArrayList<Posts> mPostDatas = new ArrayList<Posts>();

    /**
     * Static, so these URLs are shared by every instance of this fragment; listUrl keeps its last
     * value whenever initUrl finds no forum ids.
     */
    private static String hotUrl = null;
    private static String listUrl = null;

    /**
     * True until the first onPause or until a posts answer or failure has chained its second
     * request; while true, history results start loadCache and post results start loadList.
     */
    private boolean firstLoad = true;
    /**
     * Lets a failed hot-forum request retry once; cleared after that retry or after any hot
     * answer.
     */
    private boolean firstLoadHot = true;
    /**
     * Set when a logged-in user has no read history, so loadHot still fetches hot forums to seed
     * mVisitedFids; cleared when history appears or hot forums arrive.
     */
    private boolean mLatelyNonForums = false;
    /**
     * Forum ids sent as visitedFid; null until history or hot forums supply them, and that null
     * state decides whether hot forum ids seed it and whether loadHot hides the progress bar.
     */
    private ArrayList<String> mVisitedFids;

    /**
     * Inflated at most once, on a resume while logged in; set to null afterwards because a
     * ViewStub cannot be inflated twice.
     */
    private ViewStub mVsMyForum;
    /**
     * Only assigned once the stub is inflated, so it stays null until a resume finds the user
     * logged in.
     */
    private RelativeLayout mLoginLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapters are made here, before onCreateView binds them, and hold the same lists that the
        // network callbacks refill.
        mListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas);
        mHotGridViewAdapter = new BbsForumGridViewAdapter(activity, mHotForums);
        visitTvs = new TextView[6];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and loading starts only the first time; on later calls the cached view
        // is detached by clearing its old parent's children so it can be attached again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bbs_square_layout, null);
            mHeadView = inflater.inflate(R.layout.bbs_square_head_layout, null);
            initView();
            initData();
        } else {
            ((ViewGroup) mView.getParent()).removeAllViewsInLayout();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before upLoginState: it inflates the login section and assigns mLoginLayout,
        // which upLoginState uses without a null check when the user is logged in.
        initMyForumView();
        upLoginState();
        // The first resume skips this because initData already started both loads; later resumes
        // reload history and hot forums, passing true where initData passes false.
        if (!firstLoad) {
            upLately();
            loadHot(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From the first pause on, results no longer chain extra requests and each resume reloads
        // data.
        firstLoad = false;
    }

    private void initView() {
        mHeadLayout = (LinearLayout) mHeadView.findViewById(R.id.bbs_ll_listhead);

        mRelHot = (RelativeLayout) mHeadView.findViewById(R.id.bbs_hot);
        mGridViewHot = (OpenedGridView) mHeadView.findViewById(R.id.bbs_gv_hot);

        mRelLately = (RelativeLayout) mHeadView.findViewById(R.id.bbs_lately);

        mListView = (PullToRefreshListView) mView.findViewById(R.id.bbs_like_list);

        mProgressBar = (LinearLayout) mView.findViewById(R.id.app_progressbar);
        mExceptionView = (LinearLayout) mView.findViewById(R.id.exceptionView);
        mExceptionView.setBackgroundColor(getResources().getColor(R.color.white));

        mVsMyForum = (ViewStub) mHeadView.findViewById(R.id.bbs_my_forum);

        initVisitTv(mHeadView);

        mExceptionView.setOnClickListener(this);

        mGridViewHot.setAdapter(mHotGridViewAdapter);
        mGridViewHot.setOnItemClickListener(this);
        // The head view becomes a list header, so hot forums, recent forums and shortcuts scroll
        // with the posts, and list item positions include it.
        mListView.addHeaderView(mHeadView);
        mListView.setAdapter(mListViewAdapter);
        mListView.setPullAndRefreshListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initVisitTv(View view) {
        visitTvs[0] = (TextView) view.findViewById(R.id.forum_tv0);
        visitTvs[1] = (TextView) view.findViewById(R.id.forum_tv1);
        visitTvs[2] = (TextView) view.findViewById(R.id.forum_tv2);
        visitTvs[3] = (TextView) view.findViewById(R.id.forum_tv3);
        visitTvs[4] = (TextView) view.findViewById(R.id.forum_tv4);
        visitTvs[5] = (TextView) view.findViewById(R.id.forum_tv5);

    }

    private void upLoginState() {
        // Relies on mLoginLayout being set whenever the user is logged in, which holds when
        // initMyForumView ran just before.
        if (AccountUtils.isLogin(activity)) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (mLoginLayout != null) {
                mLoginLayout.setVisibility(View.GONE);
            }
        }
    }


    private void initMyForumView() {
        if (mVsMyForum != null) {
            // 登陆后进行初始化
            if (AccountUtils.isLogin(activity)) {
                // Inflates the login section into mHeadView, wires its four shortcuts to onClick
                // and drops the stub reference so later resumes skip this block.
                View view = mVsMyForum.inflate();
                mLoginLayout = (RelativeLayout) mHeadView.findViewById(R.id.login_true);
                view.findViewById(R.id.tv_collect).setOnClickListener(this);
                view.findViewById(R.id.tv_mymain).setOnClickListener(this);
                view.findViewById(R.id.tv_myreturn).setOnClickListener(this);
                view.findViewById(R.id.tv_myperfect).setOnClickListener(this);
                mVsMyForum = null;
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exceptionView) {
            // Retries only while the progress bar is invisible, that is when no load is showing
            // progress; both hot forums and the post list are requested again.
            if (mProgressBar.getVisibility() == View.INVISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
                loadHot(true);
                loadList();
            }
        }  else if (id == R.id.tv_collect) {// 收藏
            Logs.d(TAG, "收藏");
            // Each shortcut opens its screen directly when logged in, otherwise goes through login
            // with the target class.
            if (AccountUtils.isLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                customStartActivity(intent);
            } else {
                IntentUtils.startLogingActivity(getActivity(), MyCollectionActivity.class, null);
            }

        } else if (id == R.id.tv_mymain) {// 主贴
            Logs.d(TAG, "主贴");
            if (AccountUtils.isLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyPostActivity.class);
                // The type extra picks the listing in MyPostActivity: 1 for main posts here, 2 for
                // replies and 3 for featured posts below.
                intent.putExtra("type", 1);
                customStartActivity(intent);
            } else {
                IntentUtils.startLogingActivity(getActivity(), MyPostActivity.class, null);
            }

        } else if (id == R.id.tv_myreturn) {// 回帖
            Logs.d(TAG, "回帖");
            if (AccountUtils.isLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyPostActivity.class);
                intent.putExtra("type", 2);
                customStartActivity(intent);
            } else {
                IntentUtils.startLogingActivity(getActivity(), MyPostActivity.class, null);
            }

        } else if (id == R.id.tv_myperfect) {// 精华
            Logs.d(TAG, "精华");
            if (AccountUtils.isLogin(getActivity())) {
                Intent intent = new Intent(getActivity(), MyPostActivity.class);
                intent.putExtra("type", 3);
                customStartActivity(intent);
            } else {
                IntentUtils.startLogingActivity(getActivity(), MyPostActivity.class, null);
            }

        } else if (id == R.id.forum_tv0) {
            // Listeners are attached only to views whose index is below the history size, and
            // unused views are hidden, so the list entry exists when a visible view is tapped.
            BbsUITools.startForumActivity(activity, mLatelyForums.get(0).getPid(),
                    mLatelyForums.get(0).getName());

        } else if (id == R.id.forum_tv1) {
            BbsUITools.startForumActivity(activity, mLatelyForums.get(1).getPid(),
                    mLatelyForums.get(1).getName());

        } else if (id == R.id.forum_tv2) {
            BbsUITools.startForumActivity(activity, mLatelyForums.get(2).getPid(),
                    mLatelyForums.get(2).getName());

        } else if (id == R.id.forum_tv3) {
            BbsUITools.startForumActivity(activity, mLatelyForums.get(3).getPid(),
                    mLatelyForums.get(3).getName());

        } else if (id == R.id.forum_tv4) {
            BbsUITools.startForumActivity(activity, mLatelyForums.get(4).getPid(),
                    mLatelyForums.get(4).getName());

        } else if (id == R.id.forum_tv5) {
            BbsUITools.startForumActivity(activity, mLatelyForums.get(5).getPid(),
                    mLatelyForums.get(5).getName());

        }
    }

    private void initData() {
        // Runs once from onCreateView; hot forums are requested with false where resumes and
        // retries pass true.
        upLately();
        loadHot(false);
    }

    private void upLately() {
        // Reads up to six history entries in doInBackground and applies them to the views in
        // onPostExecute.
        new AsyncTask<Void, Void, List<Forum>>() {
            @Override
            protected List<Forum> doInBackground(Void... params) {
                return ReadHistoryManager.getInstance(activity).getReadHistory4Size(6);
            }

            @Override
            protected void onPostExecute(List<Forum> forums) {
                // Cleared before the size check so an empty history leaves no stale recent forums.
                mLatelyForums.clear();
                if (forums != null && forums.size() > 0) {
                    mRelLately.setVisibility(View.VISIBLE);
                    // A fresh id list replaces any earlier mVisitedFids, including ids taken from
                    // hot forums.
                    mVisitedFids = new ArrayList<String>();

                    mLatelyForums.addAll(forums);
                    int len = forums.size();
                    for (int i = 0; i < 6; i++) {
                        if (i < len) {
                            visitTvs[i].setVisibility(View.VISIBLE);
                            String forumName = forums.get(i).getPname();
                            // Names ending in 论坛 lose those two characters, so a six-character
                            // name shows its first four; null names are set unchanged.
                            if (forumName != null && forumName.endsWith("论坛")) {
                                visitTvs[i].setText(forumName.substring(0, forumName.length() - 2));
                            } else {
                                visitTvs[i].setText(forumName);
                            }
                            mVisitedFids.add(forums.get(i).getPid());
                            visitTvs[i].setOnClickListener(BbsSquareFragment.this);
                        } else {
                            visitTvs[i].setVisibility(View.GONE);
                        }
                    }
                    mLatelyNonForums = false;
                    // Only the first load starts the posts request here; later refreshes rebuild
                    // the URL from these ids in loadList.
                    if (firstLoad) {
                        loadCache();
                    }
                } else {
                    mRelLately.setVisibility(View.GONE);
                    // A logged-in user with no history still needs forum ids, so hot forums are
                    // fetched with mLatelyNonForums set to pass the login check in loadHot.
                    if (AccountUtils.isLogin(activity)) {
                        mLatelyNonForums = true;
                        loadHot(true);
                    }
                }
            };
        }.execute();
    }

    private void loadHot(boolean getCache) {
        // A logged-in user with history gets no hot section; the progress bar is hidden when no
        // ids exist yet, since no posts request is started from this branch.
        if (AccountUtils.isLogin(activity) && !mLatelyNonForums) {
            if (mVisitedFids == null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            mRelHot.setVisibility(View.GONE);
        } else {
            hotUrl = HttpURLs.BBS_HOT_FORUM;
            Logs.d(TAG, "hotUrl: " + hotUrl);
            BbsService.getHotForum(hotUrl, activity, new GalteRoHttpCallBack(BbsSquareFragment.this) {
                private JSONArray response;

                @Override
                public void onFailure(int err, Exception e) {
                    super.onFailure(err, e);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // The first failure retries once with true; a later failure shows the
                    // exception view only when no hot forums are on screen.
                    if (firstLoadHot) {
                        firstLoadHot = false;
                        loadHot(true);
                    } else {
                        if (mHotForums.size() == 0) {
                            mExceptionView.setVisibility(View.VISIBLE);
                            Logs.d(TAG, "mHotForums.size() == 0");
                        }
                    }
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    try {
                        this.response = new JSONArray(response.getResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onReceiveFailure(e);
                    }
                    return null;
                }

                @Override
                public void onResponse(Object _null, HttpManager.PCResponse response) {
                    if (this.response == null) {
                        return;
                    }
                    mRelHot.setVisibility(View.VISIBLE);
                    mHotForums.clear();
                    mHotForums.addAll(BbsService.parseForumJson(this.response));
                    mHotGridViewAdapter.notifyDataSetChanged();
                    // Hot forum ids seed the posts request only when neither history nor an
                    // earlier hot answer set mVisitedFids.
                    if (mVisitedFids == null) {
                        mVisitedFids = new ArrayList<String>();
                        for (Forum forum : mHotForums) {
                            mVisitedFids.add(forum.getPid());
                        }
                        mProgressBar.setVisibility(View.VISIBLE);
                        loadCache();
                    }
                    firstLoadHot = false;
                    mLatelyNonForums = false;
                }
            }, getCache);
        }
    }

    /**
     * Starts the first posts request with false as the last argument, where loadList passes true.
     */
    private void loadCache() {
        initUrl();
        mProgressBar.setVisibility(View.VISIBLE);
        BbsService.getLikes(listUrl, activity, mHandler, false);
    }

    private void loadList() {
        initUrl();
        // listUrl is only assigned in initUrl when ids exist, so null means no ids were known yet;
        // then a pull after the first load fetches hot forums and ends the refresh as failed.
        if (listUrl != null) {
            Logs.d(TAG, "listUrl: " + listUrl);
            BbsService.getLikes(listUrl, activity, mHandler, true);
        } else {
            if (!firstLoad) {
                loadHot(true);
                stopLoadMoreOrRefresh(false);
            }
        }
    }

    private void initUrl() {
        StringBuffer sbListUrl = new StringBuffer(HttpURLs.BBS_YOU_LIKE_POSTS_LIST);
        // Builds the fixed query, then joins the ids with D: ids 12 and 34 give visitedFid=12D34
        // once the trailing D is deleted.
        sbListUrl.append("?smallImg=true").append("&bbsImgOnly=true").append("&type=json").append("&imgCount=3").append("&visitedFid=");
        // With no ids nothing is stored, so listUrl keeps its previous value, possibly null.
        if (mVisitedFids != null && mVisitedFids.size() > 0) {
            for (String idsString : mVisitedFids) {
                sbListUrl.append(idsString).append("D");
            }
            sbListUrl.delete(sbListUrl.length() - 1, sbListUrl.length());
            listUrl = sbListUrl.toString();
            Logs.d(TAG, listUrl);
        }
    }

    private void enablePullAndLoadMore() {
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    private void disablePullAndLoadMore() {
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    /**
     * Ends both the refresh and load-more indicators; isSuccess only reaches the refresh.
     */
    private void stopLoadMoreOrRefresh(boolean isSuccess) {
        mListView.stopRefresh(isSuccess);
        mListView.stopLoadMore();
    }

    /**
     * One callback instance serves every posts request from loadCache and loadList.
     */
    private GalteRoHttpCallBack mHandler = new GalteRoHttpCallBack(BbsSquareFragment.this) {
        private JSONObject response;

        @Override
        public void onFailure(int err, Exception e) {
            super.onFailure(err, e);
            mListView.stopRefresh(false);
            stopLoadMoreOrRefresh(false);
            mProgressBar.setVisibility(View.INVISIBLE);
            // During the first load a failure still chains one loadList attempt before firstLoad
            // is cleared; afterwards the exception view appears only when no posts are shown.
            if (firstLoad) {
                mProgressBar.setVisibility(View.VISIBLE);
                loadList();
                firstLoad = false;
            } else {
                if (mPostDatas.size() == 0) {
                    mExceptionView.setVisibility(View.VISIBLE);
                    Logs.d(TAG, "mPostDatas.size() == 0");
                }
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
        public void onResponse(Object _null, HttpManager.PCResponse response) {
            if (this.response != null) {
                // Each answer replaces all posts; nothing is appended, matching onLoadMore, which
                // never fetches.
                mPostDatas.clear();
                mPostDatas.addAll(BbsService.parsePostsJson(this.response));
                mListViewAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.INVISIBLE);
                mExceptionView.setVisibility(View.GONE);
                // The first answer chains loadList for one more request and clears firstLoad; pull
                // refresh and load-more are enabled only on later answers.
                if (firstLoad) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadList();
                    firstLoad = false;
                } else {
                    enablePullAndLoadMore();
                    stopLoadMoreOrRefresh(true);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int parentId = parent.getId();
        // Both the hot grid and the post list report here, so the parent's id decides which item
        // type to read.
        if (parentId == mGridViewHot.getId()) {
            Log.i("mes", "gvh:" + position);
            Forum forum = (Forum) parent.getItemAtPosition(position);
            BbsUITools.startForumActivity(activity, forum.getPid(), forum.getName());
        } else if (parentId == mListView.getId()) {
            Log.i("mes", "lv:" + position);
            Posts posts = (Posts) parent.getItemAtPosition(position);
            // Positions without a Posts item, such as header rows, give null and are ignored.
            if (posts == null) {
                return;
            }
            BbsUITools.startPostActivity(activity, posts.getId(), posts.getForumName());
        }
    }

    @Override
    public void onRefresh() {
        loadList();
        // Each pull refresh also bumps the BBS counter.
        CountUtils.incCounterAsyn(Config.COUNTER_BBS);
    }

    /**
     * No paging: load-more stops at once and tells the user there is no more data.
     */
    @Override
    public void onLoadMore() {
        mListView.stopLoadMore();
        ToastUtils.show(getActivity(), "已经没有数据了!",
                Toast.LENGTH_SHORT);
    }

}
