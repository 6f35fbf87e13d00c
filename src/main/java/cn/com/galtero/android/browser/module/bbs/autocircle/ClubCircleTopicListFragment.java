/*
 * Shows one forum's topic list: a header with the forum's name, logo, today's post count and a
 * follow button, a pinned-topic list, and a paged list of topics that loads more as the user
 * scrolls. The view is built once in onCreateView; initData then shows any first page cached in
 * the local database before requesting the server. Each successful response replaces page 1 or
 * appends later pages, and refreshListView pushes the shared curentData and mTopDatas lists into
 * both adapters. Follow state is flipped on tap right away and then sent to the server. Bus events
 * keep follow state, like counts and reply counts in step with other screens.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ClubCircleDBManager;
import cn.com.galtero.android.browser.model.ClubCircleTopicList;
import cn.com.galtero.android.browser.model.event.ClubCircleAddedEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.parser.ClubCircleParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 俱乐部页面--主题列表
 * <p/>
 */

public class ClubCircleTopicListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also used as the list's refresh time tag, so the last-refresh time is kept per fragment
     * class.
     */
    private final String TAG = ClubCircleTopicListFragment.class.getSimpleName();
    private View mHeadViewStikyPost = null;
    private FrameLayout mProgressBar;  //请求网络数据进度条
    private FrameLayout exceptionLayout; //网络异常布局
    private FxdListView topTopicListView; //置顶列表
    private PullToRefreshListView mListView; //帖子列表
    private ClubCircleTopicListAdapter mAdapter; //帖子列表加载器
    private TopTopicListAdapter topTopicListAdapter; //置顶列表加载器
    /**
     * Pinned topics; after a successful load this points at the parsed list, while the pinned
     * adapter keeps copying entries into its own list.
     */
    private List<ClubCircleTopicList.TopSubject> mTopDatas = new ArrayList<>();//置顶列表数据源
    private ClubCircleTopicList subjectList = new ClubCircleTopicList();//主贴列表数据源
    /**
     * Rows behind the main list; replaced by the parsed list on page 1 and appended to on later
     * pages, so its size is the count of topics loaded so far.
     */
    private List<ClubCircleTopicList.Topic> curentData = new ArrayList<>(); //当前帖子列表数据源
    private Activity mActivity;
    private View circleInfoHeader = null; //俱乐部头部
    private ImageView circleLogo; //俱乐部logo
    private TextView circleNameTextView; //俱乐部名称
    private TextView circleSubjectNumTextView; //俱乐部今日新增帖子数
    private LinearLayout bindLayout;  //加入俱乐部按钮布局
    private TextView bindTextView; //加入俱乐部按钮
    private View nodataHeadView;  //空数据视图
    private LinearLayout nodataLayout; //空数据布局

    private boolean isBind = false;  //俱乐部是否绑定  true:已绑定  false:未绑定
    private String forumId = "";  //论坛ID
    private String forumName = "";  //论坛名称
    /**
     * 1-based page sent to the server; raised by load-more, set back to 1 by pull-to-refresh, and
     * lowered again when a load-more request fails.
     */
    private int pageNo = 1;  //当前页数
    private int mPageNum;

    private View mView;
    private int currentType;

    /**
     * 全部类型
     */
    public static final int SUBJECT_TYPE_ALL = 1;

    /**
     * 最新类型
     */
    public static final int SUBJECT_TYPE_NEW = 2;

    /**
     * 精华类型
     */
    public static final int SUBJECT_TYPE_ESSENCE = 3;

    /**
     * Reply event waiting to be applied; stored by onEvent and consumed in onResume so counts
     * change when the user comes back to this screen.
     */
    private DynamicOrPostReplySuccessEvent event;
    /**
     * Set when the server's total size is no more than the rows held, so the next load-more shows
     * a toast instead of requesting.
     */
    private boolean isAllDataLoadCompleted; //加载完成标示
    private boolean isLoadingMore; //是否正在加载更多
    /**
     * Cleared as soon as any topic or pinned topic is shown, so later failures leave the loaded
     * list on screen instead of the error layout.
     */
    private boolean isShowProgressAndException = true; //是否显示进度条和异常布局
    /**
     * Guards the follow button while a follow or unfollow request is pending, so repeated taps
     * send nothing more until a callback clears it.
     */
    private boolean isBinding; //是否正在绑定

    /**
     * Builds the fragment with its forum id, name and list type (one of the SUBJECT_TYPE
     * constants) stored under the argument keys initData reads back.
     */
    public static ClubCircleTopicListFragment getInstance(String forumId, String forumName, int type) {
        ClubCircleTopicListFragment circleSubjectListFragment = new ClubCircleTopicListFragment();
        Bundle args = new Bundle();
        args.putString("forumId", forumId);
        args.putString("forumName", forumName);
        args.putInt("type", type);
        circleSubjectListFragment.setArguments(args);
        return circleSubjectListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEvent methods below receive
        // events for the fragment's whole life, even while its view is off screen.
        BusProvider.getEventBusInstance().register(this);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its data are kept across view re-creation, so returning to this fragment
        // neither re-inflates nor re-requests the list.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_circle_toplic_list_layout, null);
            initView();
            initData();
        } else {
            /**移除矛盾子view关系*/
            ViewGroup mViewGroup = (ViewGroup) mView.getParent();
            if (mViewGroup != null) {
                // A view can have only one parent, so the cached view is detached from its old
                // container before being returned to the new one.
                mViewGroup.removeView(mView);
            }
        }

        return mView;
    }

    /**
     * 下拉listview的OnRefreshListener监听器
     */
    private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh starts over at page 1 and load-more is re-enabled, since it may have been
            // turned off after the last page.
            isLoadingMore = false;
            pageNo = 1;
            mListView.setPullLoadEnable(true);
            reloadData();
        }

        @Override
        public void onLoadMore() {
            isLoadingMore = true;
            // Example: with a total size of 40 and pages of 15, page 3 brings the list to 40 rows,
            // completion is set, and the next load-more only shows the toast.
            if (isAllDataLoadCompleted) {
                ToastUtils.show(getActivity(), R.string.app_loadover_txt);
                mListView.setPullLoadEnable(false);
            } else {
                pageNo++;
                loadMainData();
            }
        }
    };

    private void initView() {
        // 获得置顶帖子
        mHeadViewStikyPost = getActivity().getLayoutInflater().inflate(R.layout.headview_club_circle_top_toplic, null);
        topTopicListView = (FxdListView) mHeadViewStikyPost.findViewById(R.id.lv_sticky_post);
        topTopicListView.setVisibility(View.GONE);
        circleInfoHeader = getActivity().getLayoutInflater().inflate(R.layout.circle_subject_list_header, null);  //俱乐部列表头部
        circleLogo = (ImageView) circleInfoHeader.findViewById(R.id.iv_circle_logo);
        circleNameTextView = (TextView) circleInfoHeader.findViewById(R.id.tv_circle_name);
        circleSubjectNumTextView = (TextView) circleInfoHeader.findViewById(R.id.tv_subject_num);
        bindLayout = (LinearLayout) circleInfoHeader.findViewById(R.id.layout_bind_circle);
        bindTextView = (TextView) circleInfoHeader.findViewById(R.id.tv_bind);
        nodataHeadView = getActivity().getLayoutInflater().inflate(R.layout.club_circle_subjecelist_nodata_layout, null);  //空数据
        nodataLayout = (LinearLayout) nodataHeadView.findViewById(R.id.rlayout_nodata);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_circle_subject_listview);
        mProgressBar = (FrameLayout) mView.findViewById(R.id.app_progressbar);
        exceptionLayout = (FrameLayout) mView.findViewById(R.id.app_exception_layout);
        exceptionLayout.findViewById(R.id.app_exception_img).setVisibility(View.VISIBLE);
        bindLayout.setOnClickListener(this);
        exceptionLayout.setOnClickListener(this);
        // Pull-to-refresh stays off until refreshListView first shows data, so the first load
        // cannot be started twice.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setTimeTag(TAG);
        mListView.addHeaderView(circleInfoHeader);
        mListView.addHeaderView(mHeadViewStikyPost);
        mListView.addHeaderView(nodataHeadView);
        mListView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);

        /*列表item点击事件*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Header rows take the first list positions, so they are subtracted to reach the
                // data index; e.g. with 4 headers, position 4 maps to curentData index 0, and taps
                // on headers give a negative index and are ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (curentData != null && index >= 0 && index < curentData.size()) {
                    if (curentData.get(index) != null) {
                        BbsUITools.startPostActivity(mActivity, curentData.get(index).getTopicId() + "", forumName);
                    }
                }
            }
        });

        /*置顶列表item点击事件*/
        topTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pinned list has no headers, so its position indexes mTopDatas directly.
                if (mTopDatas != null && position >= 0 && position < mTopDatas.size()) {
                    if (mTopDatas.get(position) != null) {
                        BbsUITools.startPostActivity(mActivity, mTopDatas.get(position).getTopicId() + "", forumName);
                    }
                }

            }
        });

        mAdapter = new ClubCircleTopicListAdapter(mActivity, curentData);
        topTopicListAdapter = new TopTopicListAdapter(mActivity, mTopDatas);
        mListView.setAdapter(mAdapter);
        topTopicListView.setAdapter(topTopicListAdapter);
        // The progress view stays up until cached data, a server response or a failure hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新绑定状态UI
     */
    private void refreshBindUI() {
        // The button is shown right away; its text, icon and background are changed in a Runnable
        // posted to the handler, so they update on a later pass of this thread's message loop.
        bindLayout.setVisibility(View.VISIBLE);
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (!isBind) {
                    bindTextView.setText("关注");
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.club_infonews_join_icon);
                    // A drawable needs bounds before setCompoundDrawables will draw it; they are
                    // set to its minimum size here.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                    bindTextView.setCompoundDrawables(drawable, null, null, null);
                    bindLayout.setBackgroundResource(R.drawable.app_button_green_selector_3cbf70);
                } else {
                    bindTextView.setText("已关注");
                    bindTextView.setCompoundDrawables(null, null, null, null);
                    bindLayout.setBackgroundResource(R.drawable.app_button_gray_selector);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Without arguments the list falls back to the "all" type and forumId stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            forumId = bundle.getString("forumId");
            forumName = bundle.getString("forumName");
            currentType = bundle.getInt("type");
        } else {
            currentType = SUBJECT_TYPE_ALL;
        }
        if (null != forumName) {
            circleNameTextView.setText(forumName);
        }
        // The cached rows are shown first so the screen is not empty while the network request is
        // pending; the response then replaces them.
        loadLocalData();   //加载本地缓存数据
        loadMainData();  //加载网络数据
    }

    /**
     * 重新加载网络数据
     */
    private void reloadData() {
        loadMainData();
    }

    private void loadLocalData() {

        // Only the "all" list is cached, matching the write in loadMainData, so the other types
        // start from the progress view.
        if (currentType == SUBJECT_TYPE_ALL) {
            subjectList = ClubCircleDBManager.getInstance(mActivity).getCircleTopicList(forumId); // 读取本地数据库
            if (null != subjectList) {
                curentData = subjectList.getTopicList();  //全部类型帖子列表
                if (null != curentData && curentData.size() > 0) {
                    mProgressBar.setVisibility(View.GONE);
                    refreshListView();
                }
            }
        }
    }

    /**
     * 异步加载帖子列表
     */
    private void loadMainData() {
        // The request URL is built from the current pageNo, so callers set pageNo before calling.
        // Pinned topics and forum info are taken from every page's response.
        AsyncDownloadUtils.getJson(mActivity, getMainUrl(currentType), new CacheParams(1, false), new AsyncDownloadUtils.JsonHttpHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                mProgressBar.setVisibility(View.GONE);
                exceptionLayout.setVisibility(View.GONE);
                if (null != response) {
                    subjectList = ClubCircleParser.getInstance().getCircleSubjectList(response); // 解析response生成subjectList
                    if (null != subjectList) {
                        initClubCircleInfo(subjectList.getForum());  //俱乐部实体信息
                        mTopDatas = subjectList.getTopList(); //置顶列表
                        // Page 1 replaces the rows, which drops stale cached or refreshed data;
                        // any later page is appended to what is already shown.
                        if (pageNo == 1) {
                            curentData = subjectList.getTopicList();
                        } else {
                            if (subjectList.getTopicList() != null) {
                                curentData.addAll(subjectList.getTopicList());
                            }
                        }
                        if (curentData != null) {
                            if (subjectList.getTotalSize() <= curentData.size()) {
                                isAllDataLoadCompleted = true;
                            } else {
                                isAllDataLoadCompleted = false;
                            }
                        }
                        refreshListView();   //刷新UI
                    }
                    // Only the first page of the "all" list is written to the database, keyed by
                    // forumId, which is the data loadLocalData reads back.
                    if (pageNo == 1 && currentType == SUBJECT_TYPE_ALL) {
                        ClubCircleDBManager.getInstance(mActivity).addCircleTopictList(forumId, subjectList); // 本地缓存数据
                    }
                }
            }

            @Override
            public void onFailure(Context context, Throwable error, String content) {
                super.onFailure(context, error, content);
                if (isShowProgressAndException) {
                    mProgressBar.setVisibility(View.GONE);
                    exceptionLayout.setVisibility(View.VISIBLE);
                }
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again; e.g. a failed request for page 3 leaves pageNo at 2.
                if (isLoadingMore) {
                    pageNo--;
                }
                // Both list indicators are stopped so the list does not stay in a loading state
                // after the failure.
                mListView.stopLoadMore();
                mListView.stopRefresh(false);
            }
        });
    }

    /**
     * 刷新俱乐部头部信息
     */
    private void initClubCircleInfo(ClubCircleTopicList.CircleForum forum) {
        if (null != forum) {
            circleNameTextView.setText(forum.getForumName());
            circleSubjectNumTextView.setText("主题   " + forum.getTodayNewPostCount());
            ImageLoader.getInstance().displayImage(forum.getForumIcon(), circleLogo, ImageLoaderUtils.newOptionInstance());
            // Follow state comes from each server response, so a reload overwrites the state set
            // by the last tap.
            isBind = forum.isBound();
            refreshBindUI();
        }


    }

    /**
     * 绑定与取消绑定俱乐部
     */
    private void bindClubCircle() {
        // Runs after onClick has flipped isBind, so true here means the user has just asked to
        // follow and false means unfollow.
        if (isBind) {
            ClubCircleBindService.bindClubCircle(mActivity, forumId, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    if (null != response) {
                        Logs.d(TAG, "绑定车友圈message==" + response.toString());
                        // A code of 0 counts as success; only then is an event posted, with a
                        // local flag of false, which this fragment's own handler skips.
                        int code = response.optInt("code");
                        if (0 == code) { // 绑定成功
                            BusProvider.getEventBusInstance().post(new ClubCircleAddedEvent(true, false)); // 发送绑定成功的广播
                        }
                    }
                    isBinding = false;

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Only unknown-host and socket errors show the network toast; other failures
                    // end silently apart from clearing the busy flag.
                    if (error instanceof UnknownHostException) {
                        ToastUtils.showNetworkException(mActivity);
                    } else if (error instanceof SocketException) {
                        ToastUtils.showNetworkException(mActivity);
                    }
                    isBinding = false;
                }
            });
        } else {
            // Same handling as the follow branch, for the unfollow request.
            ClubCircleBindService.unBindClubCircle(mActivity, forumId, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    if (null != response) {
                        int code = response.optInt("code");
                        Logs.d(TAG, "绑定车友圈message==" + response.toString());
                        if (0 == code) { // 取消绑定成功
                            BusProvider.getEventBusInstance().post(new ClubCircleAddedEvent(false, false)); // 发送取消绑定成功的广播
                        }
                    }
                    isBinding = false;

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (error instanceof UnknownHostException) {
                        ToastUtils.showNetworkException(mActivity);
                    } else if (error instanceof SocketException) {
                        ToastUtils.showNetworkException(mActivity);
                    }
                    isBinding = false;
                }
            });
        }
    }

    /**
     * 拼接帖子列表网络数据请求地址
     * <p/>
     * type 列表类型  （详情查看type常量值）
     */
    private String getMainUrl(int type) {
        // A signed-out user sends an empty userId.
        String userId = "";
        if (AccountUtils.getLoginAccount(mActivity) != null) {
            userId = AccountUtils.getLoginAccount(mActivity).getUserId();
        } else {
            userId = "";
        }
        StringBuffer sb = new StringBuffer(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST);
        // Pages hold 15 topics. Example for the "new" type on page 2:
        // "?forumId=X&pageNo=2&pageSize=15&userId=&orderby=postat&filter=".
        sb.append("?forumId=").append(forumId).append("&pageNo=").append(pageNo).append("&pageSize=").append("15").
                append("&userId=").append(userId);
        // "All" sends empty orderby and filter, "new" orders by postat, and "essence" filters by
        // pick; any other type sends neither parameter.
        switch (type) {
            case SUBJECT_TYPE_ALL:
                sb.append("&orderby=").append("").append("&filter=");
                break;
            case SUBJECT_TYPE_NEW:
                sb.append("&orderby=").append("postat").append("&filter=");
                break;
            case SUBJECT_TYPE_ESSENCE:
                sb.append("&orderby=").append("").append("&filter=").append("pick");
                break;
        }
        Logs.d(TAG, "Url = " + sb.toString());
        return sb.toString();
    }

    /**
     * 刷新列表  （当帖子列表数据源更新完成后，调用此方法刷新）
     */
    private synchronized void refreshListView() {
        // Called after both cached and network loads; it ends the refresh indicator and turns on
        // pull-to-refresh now that data exists.
        mListView.stopRefresh(true);
        mListView.setPullRefreshEnable(true);
        circleInfoHeader.setVisibility(View.VISIBLE);  //俱乐部头部信息
        if (null != curentData && null != mAdapter) {
            // The empty-data header shows only when the first page has no rows; an empty later
            // page keeps the rows already loaded.
            if (curentData.size() <= 0 && pageNo == 1) {
                mListView.setPullLoadEnable(false);
                nodataLayout.setVisibility(View.VISIBLE);//空数据布局显示
            } else {
                mListView.setPullLoadEnable(true);
                nodataLayout.setVisibility(View.GONE);  //空数据布局隐藏
            }
            // The main adapter is handed the current list each time, since curentData may now be a
            // different list object than the one it was built with.
            mAdapter.resetData(curentData);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setPullLoadEnable(false);
        }
        if (mTopDatas != null && mTopDatas.size() > 0) {
            topTopicListView.setVisibility(View.VISIBLE);
        } else {
            topTopicListView.setVisibility(View.GONE);
        }

        if (null != topTopicListAdapter && null != mTopDatas) {
            topTopicListAdapter.resetData(mTopDatas);
            topTopicListAdapter.notifyDataSetChanged();
        }
        // Once anything has been shown, later failures no longer hide the list behind the error
        // layout.
        if ((curentData != null && curentData.size() > 0) || (mTopDatas != null && mTopDatas.size() > 0)) {
            isShowProgressAndException = false;
        }
    }

    /**
     * 置顶帖子list adapter
     */
    class TopTopicListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ClubCircleTopicList.TopSubject> mPostDatas;
        private Context context;

        public TopTopicListAdapter(Context context, List<ClubCircleTopicList.TopSubject> postDatas) {
            inflater = LayoutInflater.from(context);
            mPostDatas = postDatas;
            this.context = context;
        }

        public void resetData(List<ClubCircleTopicList.TopSubject> mPostDatas) {
            // The adapter's own list is cleared first, so a null argument leaves the pinned list
            // empty.
            this.mPostDatas.clear();
            if (mPostDatas != null) {
                this.mPostDatas.addAll(mPostDatas);
            }
        }

        @Override
        public int getCount() {
            return mPostDatas != null ? mPostDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPostDatas != null ? mPostDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and its holder when given one, so views are looked up only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bbs_post_stick_listview_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_top_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItem(position) != null) {
                final ClubCircleTopicList.TopSubject bean = (ClubCircleTopicList.TopSubject) getItem(position);
                holder.textView.setText(bean.getTitle());
                //第一条不显示分割线
                if (position == 0) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a reply stored while the user was on another screen.
        if (null != event) {
            refreshReplyCount();
        }
    }

    /**
     * Returns false for a null context or when there is no active network, otherwise whether that
     * network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.layout_bind_circle) {
            // Taps are ignored while a request is pending, and offline taps only show a toast
            // without changing state.
            if (!isBinding) {
                if (!isNetworkConnected(mActivity)) {
                    ToastUtils.showNetworkException(mActivity);
                } else {
                    isBinding = true;
                    // The state is flipped and drawn before the request returns, and the event
                    // posted below carries a local flag of true so other screens listening for it
                    // update at once.
                    isBind = !isBind;
                    refreshBindUI();
                    bindClubCircle();
                    BusProvider.getEventBusInstance().post(new ClubCircleAddedEvent(isBind, true)); // 发送关注车友圈的广播
                }
            }
        } else if (vId == R.id.app_exception_layout) {
            // Retry from the error layout repeats the request for the current pageNo after
            // scrolling the list to the top.
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setSelection(0);
            reloadData();
        } else if (vId == R.id.top_banner_left_iv) {
            mActivity.onBackPressed();
        } else if (vId == R.id.iv_post_message) {
            // Opens the post composer for this forum.
            BbsUITools.startSendPostActivity(mActivity, 0, 0, forumId, forumName);
        }
    }

    /**
     * 动态点赞状态变化后更新列表数据
     */
    public void onEvent(DynaRefreshEvent event) {
        Logs.d(TAG, "------DynaRefreshEvent-----");
        // Matches a topic's dyna id as a string against the event's id, updates the first match's
        // like state and count, then redraws.
        for (int i = 0; i < curentData.size(); i++) {
            ClubCircleTopicList.Topic bean = curentData.get(i);
            if (bean.getDynaInfoId().equals(event.getDynaId() + "")) {
                bean.setPraise(event.isHasSupport());
                bean.setPraiseCount(event.getSupportNum());
                break;
            }
        }
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 车友圈关注之后更新数据状态
     */
    public void onEvent(ClubCircleAddedEvent event) {
        // Only events flagged as local are applied; the server-success events posted with false
        // are skipped, since the tap already changed the state.
        if (null != event && event.isLocalChange()) {
            isBind = event.isBind();
            refreshBindUI();
        }
    }

    /**
     * 回复主帖成功，当次不保存数据，待resume时刷新回复数据
     */
    public void onEvent(DynamicOrPostReplySuccessEvent event) {
        Logs.d(TAG, "回复动态或者帖子成功事件");
        // Only the latest reply event is kept; an earlier one not yet applied is replaced.
        this.event = event;
    }

    /**
     * 刷新回复数
     */
    private void refreshReplyCount() {
        // Runs only while attached; the event is kept otherwise and tried again on the next
        // resume.
        if (isAdded()) {
            // Only type 2 events change the list; the id is matched against topic ids and the
            // first match gains one reply.
            if (event.getType() == 2) {
                long dynaId = event.getDynaId();
                if (dynaId > 0 && null != curentData) {
                    for (int i = 0; i < curentData.size(); i++) {
                        if (dynaId == curentData.get(i).getTopicId()) {
                            ClubCircleTopicList.Topic topic = curentData.get(i);
                            topic.setReplyCount(topic.getReplyCount() + 1);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            // Cleared whether or not a topic matched, so one reply is never counted twice.
            event = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery, matching the registration in onCreate.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
