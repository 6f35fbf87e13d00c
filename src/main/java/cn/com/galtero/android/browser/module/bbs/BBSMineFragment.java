/*
 * Builds the "my clubs" page of the BBS section from three short lists: recently browsed forums,
 * collected forums and editor recommendations. Each list shows at most three forums, and a "check
 * more" footer opens BBSForumListActivity with the full list. onCreateView reads history from the
 * local read-history store, loads collected forums from the network (when logged in and connected)
 * or from the local favourites store, and requests recommendations over HTTP. Forums that
 * BBSPosthelper reports as needing fresh data are requested again, and their callbacks write the
 * results back to local storage, the backing lists and the adapters. Event-bus events for a
 * visited or collected forum rerun the matching load and set isBackMode, so a failed background
 * refresh is not reported to the user.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.adapter.BBSForumListAdapter;
import cn.com.galtero.android.browser.module.bbs.event.BBSFormCollectEvent;
import cn.com.galtero.android.browser.module.bbs.event.BBSForumVisitedEvent;
import cn.com.galtero.android.browser.module.personal.mycollection.MyFavorateService;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BBS 社区首页，我的俱乐部。
 */
public class BBSMineFragment extends BaseMultiImgFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = BBSMineFragment.class.getSimpleName();

    // 数据列表。
    private FxdListView mHistorListView = null;
    private FxdListView mCollectListView = null;
    private FxdListView mRecomListView = null;
    // 列表适配器。
    private BBSForumListAdapter mHistorAdapter = null;
    private BBSForumListAdapter mCollectAdapter = null;
    private BBSForumListAdapter mRecomAdapter = null;

    // 各分区标题。
    private TextView mCollectTextView = null;
    private TextView mHistoryTextView = null;
    private TextView mRecommendTextView = null;
    // ListView 尾视图。
    private View mHistorFootView = null;
    private View mCollectFootView = null;
    private View mRecomFootView = null;

    /**
     * These flags gate the footer clicks: until a section's data has been loaded, tapping its
     * footer only shows the loading toast. initConfig clears a flag again when its list is empty.
     */
    private boolean isHistoryDataReadOver = false;
    private boolean isCollectDataReadOver = false;
    private boolean isRecommendDataReadOver = false;

    /** 最近浏览 */
    private final ArrayList<Forum> mHistorList = new ArrayList<Forum>();
    /** 收藏论坛 */
    private final ArrayList<Forum> mCollectList = new ArrayList<Forum>();
    /** 编辑推荐 */
    private final ArrayList<Forum> mRecomList = new ArrayList<Forum>();

    /**
     * Callback for the editor-recommendation request. doInBackground stores the parsed JSON in the
     * response field, and onResponse reads that field, so the two methods share state through it.
     * onResponse does nothing while response is null.
     */
    private GalteRoHttpCallBack handler = new GalteRoHttpCallBack(BBSMineFragment.this) {

        JSONObject response;

        @Override
        public void onFailure(int code, final Exception e) {
            super.onFailure(code, e);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse result) {
            try {
                response = new JSONObject(result.getResponse());
            } catch (final JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }

            return null;
        }

        @Override
        public void onResponse(final Object data, final HttpManager.PCResponse pcResponse) {
            // When the parser returns null, mRecomList keeps its previous contents, and the
            // adapter is still reset from them below.
            if (response != null) {
                final List<Forum> list = InfoClubParser.getInstance(getActivity())
                        .parseClubHotForumList(response);
                if (list != null) {
                    mRecomList.clear();
                    mRecomList.addAll(list);
                }
                final List<Forum> forums = catchFirstThreeForum(mRecomList);

                // The footer is kept only when there is more to see than the three rows shown. For
                // example, 5 forums give 3 rows plus a footer, while 3 forums remove it. The
                // getFooterViewsCount check keeps a second footer from being added when an earlier
                // load already kept one.
                if (mRecomList.size() <= 3) {
                    mRecomListView.removeFooterView(mRecomFootView);
                } else {
                    if (mRecomListView.getFooterViewsCount() == 0) {
                        mRecomListView.addFooterView(mRecomFootView);
                    }
                }
                mRecomAdapter.resetData(forums);
                // The flag is set only after mRecomList is filled, so a footer click always passes
                // the full list and not an empty one.
                isRecommendDataReadOver = true;
                final int size = mRecomAdapter.getCount();
                // The title and the list are hidden together when the adapter has no rows, so an
                // empty section leaves no heading behind.
                if (size > 0) {
                    showRecommendView();
                } else {
                    hideRecommendView();
                }

                mRecomAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Callback for the history forums whose newer data was requested through BBSPosthelper. The
     * parsed forums are written to the read-history store, and the visible list is rebuilt from
     * that store.
     */
    private GalteRoHttpCallBack mHistoryRefreshHandler = new GalteRoHttpCallBack(
            BBSMineFragment.this) {
        JSONObject response;

        @Override
        public void onFailure(int code, Exception e) {
            // isBackMode is true only during a refresh started by an event. In that case the first
            // failure is swallowed and the flag cleared. Otherwise the base class handles the
            // failure.
            if (!isBackMode) {
                super.onFailure(code, e);
            } else {
                isBackMode = false;
            }
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                response = new JSONObject(pcResponse.getResponse());
            } catch (final JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }

            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                final int code = pcResponse.getCode();
                // Only an HTTP 200 response is processed. Any other code leaves the history list
                // and adapter untouched.
                if (code == 200) {
                    final List<Forum> forums = InfoClubParser.getInstance(getActivity())
                            .parseClubGerneralForumList(response);
                    if (forums != null) {
                        for (final Forum forum : forums) {
                            // Each parsed forum is flagged with setHasRequestNewData(true) before
                            // it is stored, so the stored copies carry that flag.
                            forum.setHasRequestNewData(true);
                        }
                        // The list is reloaded from the store instead of using the parsed forums
                        // directly, so mHistorList keeps the store's order and the cap of 20. If
                        // the write returns false, the displayed list stays as it was.
                        final boolean result = ReadHistoryManager
                                .getInstance(getActivity()).addReadHistoryList(forums);
                        if (result) {
                            mHistorList.clear();
                            mHistorList.addAll(ReadHistoryManager.getInstance(
                                    getActivity()).getReadHistory4Size(20));
                            mHistorAdapter.resetData(catchFirstThreeForum(mHistorList));
                            mHistorAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }

    };

    /**
     * Same flow as mHistoryRefreshHandler, but for collected forums. Parsed forums go to
     * FavorateManager, and the whole favourite list is read back from it.
     */
    private GalteRoHttpCallBack mCollectRefreshHandler = new GalteRoHttpCallBack(this) {
        JSONObject response;

        @Override
        public void onFailure(int code, Exception e) {
            if (!isBackMode) {
                super.onFailure(code, e);
            } else {
                isBackMode = false;
            }
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                response = new JSONObject(pcResponse.getResponse());
            } catch (final JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }

            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                final int code = pcResponse.getCode();
                if (code == 200) {
                    final List<Forum> forums = InfoClubParser.getInstance(getActivity())
                            .parseClubGerneralForumList(response);
                    Log.d(TAG, "mCollectRefreshHandler = " + forums);
                    // A null parse result ends the callback here, so mCollectList and the adapter
                    // keep their current contents.
                    if (forums == null) {
                        return;
                    }
                    for (final Forum forum : forums) {
                        forum.setHasRequestNewData(true);
                    }
                    final boolean result = FavorateManager.getInstance(getActivity()).addFavorateBbsList(forums);
                    if (result) {
                        mCollectList.clear();
                        mCollectList.addAll(FavorateManager.getInstance(getActivity()).getFavorateBbsList());
                        mCollectAdapter.resetData(catchFirstThreeForum(mCollectList));
                        mCollectAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    /**
     * 处理从网络获取的收藏论坛列表。
     */
    private Handler getFavorateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled. msg.obj is turned into text with String.valueOf and
            // parsed as the favourites JSON, and other codes are ignored.
            final int what = msg.what;
            switch (what) {
                case 0:
                    final String jsonString = String.valueOf(msg.obj);
                    try {
                        final List<Forum> netForums = MyFavorateService.getForumListFromJson(jsonString);
                        // The network result replaces the collected list wholesale, so local
                        // entries missing from it disappear from the page.
                        mCollectList.clear();
                        mCollectList.addAll(netForums);
                        mCollectAdapter.resetData(catchFirstThreeForum(mCollectList));
                        if (mCollectList.size() <= 3) {
                            mCollectListView.removeFooterView(mCollectFootView);
                        } else {
                            if (mCollectListView.getFooterViewsCount() == 0) {
                                mCollectListView.addFooterView(mCollectFootView);
                            }
                        }
                        final int size = mCollectAdapter.getCount();
                        if (size > 0) {
                            showCollectPart();
                        } else {
                            hideCollectPart();
                        }
                        // After the names are shown, details are requested for every network
                        // forum, and getDetailDataFromNetHandler merges them. On this path
                        // isCollectDataReadOver stays false until that merge runs.
                        BBSPosthelper.getInstance(getActivity()).getNewDateFromNet4Lists(
                                netForums,
                                getDetailDataFromNetHandler,
                                getActivity());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Merges detailed forum data from the network into mCollectList in place and redraws the first
     * three rows.
     */
    private GalteRoHttpCallBack getDetailDataFromNetHandler = new GalteRoHttpCallBack(BBSMineFragment.this) {

        JSONObject response;

        @Override
        public void onFailure(int code, final Exception e) {
            super.onFailure(code, e);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                response = new JSONObject(pcResponse.getResponse());
            } catch (final JSONException e) {
                onReceiveFailure(e);
            }

            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                final int code = pcResponse.getCode();
                if (code == 200) {
                    final List<Forum> newForums = InfoClubParser.getInstance(getActivity())
                            .parseClubGerneralForumList(response);
                    if (newForums != null && newForums.size() > 0) {
                        final int size = newForums.size();

                        for (int i = 0; i < size; i++) {
                            final Forum tForum = newForums.get(i);
                            // Matching uses indexOf, that is Forum equality. A forum not already
                            // in mCollectList is dropped, so the list never grows here. Example:
                            // with the list [A, B, C, D] and the response [B', E], B' replaces B
                            // at index 1 and E is ignored.
                            final int index = mCollectList.indexOf(tForum);
                            if (index >= 0) {
                                mCollectList.set(index, tForum);
                            }
                        }
                        // The flag is set only when the response held at least one forum, so an
                        // empty response leaves the collect footer still showing the loading
                        // toast.
                        isCollectDataReadOver = true;

                        Log.d(TAG, " ====================== Collect ====================== ");
                        Log.d(TAG, "needNetLoadLists size = " + mCollectList.size());

                        mCollectAdapter
                                .resetData(catchFirstThreeForum(mCollectList));
                        mCollectAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Set by both onEvent methods. It stays true until the first refresh failure or the next
     * onResume.
     */
    private boolean isBackMode = false;
    /**
     * Assigned in initConfig and released in onDestroy.
     */
    private BBSPosthelper mBbsPosthelper;

    /**
     * 截取前三元素。
     */
    private List<Forum> catchFirstThreeForum(final List<Forum> desForums) {
        List<Forum> forums;
        // More than three forums give subList(0, 3), which is a view over the same list rather
        // than a copy, so set() calls on the source show through. Otherwise the list itself is
        // returned. Example: 5 forums give the first 3, and 2 forums give the same 2-element list.
        if (desForums.size() > 3) {
            forums = desForums.subList(0, 3);
        } else {
            forums = desForums;
        }
        return forums;
    }

    /**
     * 隐藏编辑推荐列表 + 名字。
     */
    private void hideRecommendView() {
        mRecommendTextView.setVisibility(View.GONE);
        mRecomListView.setVisibility(View.GONE);
    }

    /**
     * 显示编辑推荐列表+名字
     */
    private void showRecommendView() {
        mRecommendTextView.setVisibility(View.VISIBLE);
        mRecomListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering onEvent calls to a
        // destroyed fragment.
        BusProvider.getEventBusInstance().unregister(this);

        // mBbsPosthelper is still null if onCreateView never ran, because it is set only in
        // initConfig.
        if (mBbsPosthelper != null) {
            mBbsPosthelper.finalizeMememry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Leaves back mode on return, so later refresh failures are reported normally.
        isBackMode = false;

        // onResume runs after onCreateView, so this decides the final visibility: a logged-out
        // user does not see the collect section even when local favourites exist.
        if (AccountUtils.isLogin(getActivity())) {
            showCollectPart();
        } else {
            hideCollectPart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBSPosthelper.getInstance(getActivity()).preserveReadHistoryDB();
        // Registered here rather than in onCreateView, so events reach the fragment for its whole
        // life. The adapters are also created once here and survive view recreation, and findView
        // attaches them to each new set of list views.
        BusProvider.getEventBusInstance().register(this);
        mHistorAdapter = new BBSForumListAdapter(getActivity());
        mCollectAdapter = new BBSForumListAdapter(getActivity());
        mRecomAdapter = new BBSForumListAdapter(getActivity());
    }

    /**
     * The network path needs both a login and a connection. If either is missing, collected forums
     * come from the local favourites store.
     */
    private boolean shouldDataLoadFromNet() {
        return AccountUtils.isLogin(getActivity())
                && NetworkUtils.isNetworkAvailable(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bbs_mine_layout, null);

        // The order matters. initConfig sets mBbsPosthelper, which the history and collect loads
        // use. findView creates the list views and footers that initData touches.
        initConfig();

        findView(inflater, view);

        initData();

        return view;
    }

    private void initConfig() {

        // The lists are fields that outlive the view, so a recreated view with data keeps its
        // flags and its footers open at once. A flag is reset only when its list is empty.
        if (mHistorList != null) {
            if (mHistorList.size() <= 0) {
                isHistoryDataReadOver = false;
            }
        }
        if (mCollectList != null) {
            if (mCollectList.size() <= 0) {
                isCollectDataReadOver = false;
            }
        }
        if (mRecomList != null) {
            if (mRecomList.size() <= 0) {
                isRecommendDataReadOver = false;
            }
        }

        mBbsPosthelper = BBSPosthelper.getInstance(getActivity());
    }

    private void findView(LayoutInflater inflater, View view) {

        mHistorListView = (FxdListView) view.findViewById(R.id.bbs_mine_history_listview);
        mCollectListView = (FxdListView) view.findViewById(R.id.bbs_mine_collect_listview);
        mRecomListView = (FxdListView) view.findViewById(R.id.bbs_mine_recom_listview);

        // Three separate footer instances are inflated because an Android view can belong to only
        // one parent.
        mHistorFootView = inflater.inflate(R.layout.footview_bbsmine_checkmore_layout, null);
        mCollectFootView = inflater.inflate(R.layout.footview_bbsmine_checkmore_layout, null);
        mRecomFootView = inflater.inflate(R.layout.footview_bbsmine_checkmore_layout, null);

        mHistoryTextView = (TextView) view.findViewById(R.id.bbs_mine_history_tv);
        mRecommendTextView = (TextView) view.findViewById(R.id.bbs_mine_recom_tv);
        mCollectTextView = (TextView) view.findViewById(R.id.bbs_mine_collect_tv);

        // Every list starts with its footer. The load methods remove it later when a list has
        // three or fewer forums.
        mHistorListView.addFooterView(mHistorFootView);
        mCollectListView.addFooterView(mCollectFootView);
        mRecomListView.addFooterView(mRecomFootView);

        mRecomListView.setOnItemClickListener(this);
        mCollectListView.setOnItemClickListener(this);
        mHistorListView.setOnItemClickListener(this);

        // This text is shown when a footer is tapped before its section has finished loading.
        final String loadStr = getResources().getString(R.string.app_load_string);
        mHistorFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHistoryDataReadOver) {
                    ToastUtils.show(getActivity(), loadStr);
                    return;
                }
                final Intent intent = new Intent(getActivity(), BBSForumListActivity.class);
                // The full backing list, up to 20 forums for history, is passed as "data_list",
                // with the section title as "module_key".
                intent.putExtra("data_list", mHistorList);
                intent.putExtra("module_key", "最近浏览");
                customStartActivity(intent);
            }
        });

        mCollectFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isCollectDataReadOver) {
                    ToastUtils.show(getActivity(), loadStr);
                    return;
                }
                final Intent intent = new Intent(getActivity(), BBSForumListActivity.class);
                intent.putExtra("data_list", mCollectList);
                intent.putExtra("module_key", "收藏论坛");
                customStartActivity(intent);
            }
        });

        mRecomFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecommendDataReadOver) {
                    ToastUtils.show(getActivity(), loadStr);
                    return;
                }
                final Intent intent = new Intent(getActivity(), BBSForumListActivity.class);
                intent.putExtra("data_list", mRecomList);
                intent.putExtra("module_key", "编辑推荐");
                customStartActivity(intent);
            }
        });

        mHistorListView.setAdapter(mHistorAdapter);
        mCollectListView.setAdapter(mCollectAdapter);
        mRecomListView.setAdapter(mRecomAdapter);
    }

    private void initData() {

        // History is read from the local store first and shown at once. The collect and
        // recommendation loads may finish later through their callbacks.
        getAndRefreshHistoryData();

        getAndRefreshCollectData();

        getAndRefreshEditorRecomendData();
    }

    private void getAndRefreshEditorRecomendData() {
        // Fixed query parameters set UTF-8 for both the request and the response. The source_agent
        // value is passed as it stands.
        final String url = HttpURLs.URL_EDIT_BBS_PUSH
                + "?resp_enc=utf-8&req_enc=utf-8&source_agent=1";

        Logs.d(TAG, "编辑推荐 url: " + url);

        GalteRoHttpUtils.getString(
                getActivity(),
                url,
                handler);
    }

    private void getAndRefreshCollectData() {
        if (shouldDataLoadFromNet()) {
            // Page 1 with a page size of 999 asks for the whole favourites list in one request.
            // The result arrives in getFavorateHandler.
            final int pageSize = 999;
            final int pageNum = 1;
            MyFavorateService.sGetFavorateList(getFavorateHandler, getActivity(), pageSize, pageNum);
        } else {
            // This is the local path: favourites come from FavorateManager, and they are then
            // checked for stale entries.
            mCollectList.clear();
            mCollectList.addAll(FavorateManager.getInstance(getActivity()).getFavorateBbsList());
            Log.d(TAG, "mCollectList size = " + mCollectList.size());

            if (mCollectList.size() <= 3) {
                mCollectListView.removeFooterView(mCollectFootView);
            } else {
                if (mCollectListView.getFooterViewsCount() == 0) {
                    mCollectListView.addFooterView(mCollectFootView);
                }
            }
            mCollectAdapter.resetData(catchFirstThreeForum(mCollectList));

            // The helper picks which collected forums need fresh data. Those are requested below,
            // and the results are merged by mCollectRefreshHandler.
            List<Forum> needNetLoadLists = mBbsPosthelper.getNeedNetLoadForums(mCollectList);

            Log.d(TAG, " ====================== Collect ====================== ");
            Log.d(TAG, "needNetLoadLists size = " + needNetLoadLists.size());

            final int size = mCollectAdapter.getCount();
            // Set before the network refresh completes, so the footer opens right away with the
            // local data.
            isCollectDataReadOver = true;
            if (size > 0) {
                showCollectPart();
            } else {
                hideCollectPart();
            }

            Log.d(TAG, "needNetLoadLists = " + needNetLoadLists);
            mCollectAdapter.notifyDataSetChanged();
            // The refresh is started only after the local data is on screen, so the user sees
            // stored forums while newer data loads.
            mBbsPosthelper.getNewDateFromNet4Lists(
                    needNetLoadLists,
                    mCollectRefreshHandler,
                    getActivity());
        }

    }

    private void hideCollectPart() {
        mCollectListView.setVisibility(View.GONE);
        mCollectTextView.setVisibility(View.GONE);
    }

    private void showCollectPart() {
        mCollectTextView.setVisibility(View.VISIBLE);
        mCollectListView.setVisibility(View.VISIBLE);
    }

    private void getAndRefreshHistoryData() {
        mHistorList.clear();
        // At most 20 read-history records are loaded. The adapter shows three of them, and the
        // footer opens all of them.
        mHistorList.addAll(ReadHistoryManager.getInstance(getActivity()).getReadHistory4Size(20));

        Log.d(TAG, "size = " + mHistorList.size());

        // The helper chooses from the freshly loaded list which forums need newer data.
        // mHistoryRefreshHandler stores the results and redraws.
        final List<Forum> needNetLoadLists = mBbsPosthelper.getNeedNetLoadForums(mHistorList);

        if (mHistorList.size() <= 3) {
            mHistorListView.removeFooterView(mHistorFootView);
        } else {
            if (mHistorListView.getFooterViewsCount() == 0) {
                mHistorListView.addFooterView(mHistorFootView);
            }
        }
        // History is read synchronously from the store, so the footer can open as soon as this
        // method has run.
        isHistoryDataReadOver = true;

        Log.d(TAG, " ====================== History ====================== ");
        Log.d(TAG, "History needNetLoadLists size = " + needNetLoadLists.size());

        mHistorAdapter.resetData(catchFirstThreeForum(mHistorList));
        final int size = mHistorAdapter.getCount();
        if (size > 0) {
            showHistoryView();
        } else {
            hideHistoryView();
        }

        mHistorAdapter.notifyDataSetChanged();

        Log.d(TAG, "needNetLoadLists = " + needNetLoadLists);
        // Runs last, after the stored history is displayed. With isBackMode set by an event, a
        // failure of this request is not reported.
        mBbsPosthelper.getNewDateFromNet4Lists(
                needNetLoadLists,
                mHistoryRefreshHandler,
                getActivity());
    }

    /**
     * Returns true when the first forum has no latest topic title. Otherwise it returns whether
     * the first forum's time falls on the current day. An empty list gives false.
     */
    private boolean needRefresh(final ArrayList<Forum> mHistorList) {
        if (!mHistorList.isEmpty()
                && TextUtils.isEmpty(mHistorList.get(0).getLatestTopicTitle())) {
            return true;
        }

        return isCurrentDayData(mHistorList);
    }

    /**
     * Only the first forum's time is checked, by TimeUtils.isCurrentDay. An empty list returns
     * false.
     */
    private boolean isCurrentDayData(final List<Forum> forums) {
        boolean result = false;
        if (forums.size() > 0) {
            final long time = forums.get(0).getTime();
            result = TimeUtils.isCurrentDay(time);
        }
        return result;
    }

    private void hideHistoryView() {
        mHistoryTextView.setVisibility(View.GONE);
        mHistorListView.setVisibility(View.GONE);
    }

    private void showHistoryView() {
        mHistoryTextView.setVisibility(View.VISIBLE);
        mHistorListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 事件通知。
     */
    public void onEvent(BBSForumVisitedEvent event) {
        // Back mode is set before reloading, so a failure of the resulting history refresh stays
        // silent.
        if (event != null) {
            isBackMode = true;
            Log.d(TAG, "BBSForumVisitedEvent - getAndRefreshHistoryData");
            getAndRefreshHistoryData();
        }
    }

    /**
     * 事件通知。
     */
    public void onEvent(BBSFormCollectEvent event) {
        // Same as the history event, but it reruns the collect load, which takes the network or
        // local path depending on login and connection.
        if (event != null) {
            isBackMode = true;
            Log.d(TAG, "BBSFormCollectEvent - getAndRefreshCollectData");
            getAndRefreshCollectData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted to index adapter
        // data. Example: with one header, tapping position 1 gives adapter index 0.
        int headCount = 0;
        if (parent instanceof ListView) {
            final ListView lv = (ListView) parent;
            headCount = lv.getHeaderViewsCount();
        }
        position = position - headCount;
        Forum forum = null;
        // All three lists share this listener, and they are told apart by view id.
        if (parent.getId() == mHistorListView.getId()) {
            forum = mHistorAdapter.getData(position);
        } else if (parent.getId() == mCollectListView.getId()) {
            forum = mCollectAdapter.getData(position);
        } else if (parent.getId() == mRecomListView.getId()) {
            forum = mRecomAdapter.getData(position);
        }
        // A click that yields no forum is only logged, and nothing opens.
        if (forum == null) {
            Log.d(TAG, "no forum");
        } else {
            Log.d(TAG, "onItemClick forum = " + forum.toString());
            // Opens the forum page with the forum's pid and pname, through the static
            // BBSPosthelper.startForumActivity.
            BBSPosthelper.startForumActivity(getActivity(), forum.getPid(), forum.getPname());
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
