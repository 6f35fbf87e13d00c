/*
 * Shows a paged, pull-to-refresh list of question topics fetched from the URL passed in the
 * fragment's arguments, 20 topics per page. initData sends a GET request with a session cookie;
 * onResponse replaces the adapter's list for page 1 and appends for later pages, while onFailure
 * undoes a failed load-more so the same page is retried. Events from the event bus are only stored
 * when they arrive and are applied in onResume: a reply success adds one to a topic's reply count
 * locally, and a post success refreshes the whole list. Tapping a topic opens the posts screen,
 * and the adapter's reply callback scrolls the list so the tapped item ends just above the input
 * area.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ListViewUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class CarQuestionFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private PullToRefreshListView mListView;
    private CarQuestionAdapter carQuestionAdapter;
    /**
     * Page to request next, starting at 1; onLoadMore raises it before loading and onFailure
     * lowers it again, so after a failure it points at the last page that loaded.
     */
    private int mPageNo = 1;
    /**
     * Total topic count reported by the server; load-more asks for another page only while the
     * adapter holds fewer items than this.
     */
    private long mTotal;
    private FrameLayout mProgressBar;
    private FrameLayout mExceptionLayout; //异常提示布局
    private ListData listData;
    /**
     * Set only by onLoadMore and cleared on every response or failure; it tells onFailure whether
     * to roll back the page or show the exception layout.
     */
    private boolean isLoadingMore=false;
    private CustomExceptionView nodataHeadView; //没有数据提示布局
    /**
     * Latest reply-success event, held until onResume applies it; a newer event overwrites an
     * older one that was not yet applied.
     */
    private DynamicOrPostReplySuccessEvent event;
    private PostSuccessEvent postSuccessEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the onEvent methods
        // receiving events while another activity covers this one, which is when replies and posts
        // are made.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getEventBusInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_car_question, container, false);
        // findView creates the adapter, which setListener and initView both use, so it has to run
        // first; initData then starts loading page 1.
        findView();
        setListener();
        initView();
        initData();
        return mRootView;
    }

    private void findView() {
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.fragment_circle_subject_listview);
        mProgressBar = (FrameLayout) mRootView.findViewById(R.id.app_progressbar);
        mExceptionLayout = (FrameLayout) mRootView.findViewById(R.id.app_exception_layout);
        nodataHeadView = (CustomExceptionView) mRootView.findViewById(R.id.nodata_layout);
        carQuestionAdapter = new CarQuestionAdapter(getActivity());
    }

    private void setListener() {
        mExceptionLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // List positions count header rows, so the header count is subtracted to get the
                // adapter index; with one header, position 3 maps to item 2.
                int ourPos = position - mListView.getHeaderViewsCount(); //减去head数量

                ListData.TopicListEntity topic = carQuestionAdapter.getItem(ourPos);
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + topic.getTopicId());
                bundle.putInt("type", 4);
                Intent intent = new Intent(getActivity(), PostsActivity.class);
                intent.putExtras(bundle);
                // Request code 200 is matched in onActivityResult to count a detail view.
                startActivityForResult(intent, 200);
                getActivity().overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
            }
        });
        mListView.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            /**
             * 刷新加载
             */
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and turns load-more back on, since it may have been
                // turned off once every page had been shown.
                mPageNo = 1;
                mListView.setPullLoadEnable(true);
                initData();
            }

            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore() {
                // With a total of 45 and 40 items loaded, page 3 is requested; once all 45 are
                // loaded, a toast is shown and load-more is turned off.
                if (carQuestionAdapter.getCount() < mTotal) {
                    isLoadingMore=true;
                    ++mPageNo;
                    initData();
                } else {
                    ToastUtils.show(getActivity(), R.string.app_loadover_txt);
                    mListView.setPullLoadEnable(false);
                }
            }
        });


        carQuestionAdapter.setOnReplyPostClickListener(new PostReplyActivity.OnReplyPostClickListener() {
            //                    点击回复，针对对应的item处理
            @Override
            public void onclick(int position) {
                //view 的底部到listview显示的顶部
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                // getChildAt takes an index among the views now on screen, so the adapter position
                // is shifted by the headers and by the first visible position; position 5 with one
                // header and first visible position 2 gives child 4.
                View view = mListView.getChildAt(position + mListView.getHeaderViewsCount() - firstVisiblePosition);
                int bottom = view.getBottom();
                int reply_height = DisplayUtils.convertDIP2PX(getActivity(), 38.0F);
                int tabHeight = CarQuestionActivity.getviewPagerTopHeight();
                // Free space below the tapped item is the screen height minus the list top, status
                // bar, tab height and item bottom, plus a 38dp reply bar; if it is less than the
                // input method and input layout heights combined, the list scrolls up by the
                // difference, if more it scrolls down, and if equal it stays put. For example,
                // 600px free against 700px needed scrolls up 100px.
                if (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - tabHeight - bottom + reply_height <Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
                    //listView向上滚动
                    int bottom_to_input = Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT - (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - tabHeight - bottom + reply_height);
                    ListViewUtils.scrollVertical(mListView, getActivity(), bottom_to_input);
                } else if (Env.screenHeight - mListView.getTop() - Env.statusBarHeight - tabHeight - bottom + reply_height > Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) {
                    //listView向下滚动
                    int top_to_input = Env.screenHeight - mListView.getTop() - Env.statusBarHeight - tabHeight - bottom + reply_height - Env.INPUT_METHOD_HEIGHT - Env.INPUT_LAYOUT_HEIGHT;
                    ListViewUtils.scrollVertical(mListView, getActivity(), -top_to_input);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts a detail view every time the posts screen opened for request 200 returns,
        // whatever its result code.
        if (requestCode == 200) {
            CountUtils.incCounterAsyn(Count.CAR_QUESTION_DETAIL_COUNT);
        }
    }

    private void initData() {
        // Paging parameters are added with "&", so this URL must already carry a query string.
        final String url = getArguments().getString("url");
        String sessionId=null;
        if (AccountUtils.getLoginAccount(getActivity()) != null) {
            sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
        }
        Map<String, String> headers = new HashMap<>();

        //车问题 在get请求头处
        headers.put("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
        //get提交 pageSize pageNo必填
        HttpManager.getInstance().asyncRequest(url + "&pageSize=20&pageNo="+mPageNo, new GalteRoHttpCallBack(this) {
            @Override
            public void onFailure(int errorCode, Exception errorMsg) {
                // Both refresh and load-more indicators are stopped so the list can accept another
                // pull after a failure.
                super.onFailure(errorCode, errorMsg);
                mProgressBar.setVisibility(View.GONE);
                mListView.stopLoadMore();
                mListView.stopRefresh(false);
                // A failed load-more undoes the page increment; a failed first load with an empty
                // list shows the exception layout, which retries when tapped.
                if (isLoadingMore){
                    --mPageNo;
                }else if(carQuestionAdapter.getCount()<=0){
                            mExceptionLayout.setVisibility(View.VISIBLE);
                         }
                isLoadingMore =false;
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

//            解析json数据，加载到页面中
            @Override
            public void onResponse(Object obj, HttpManager.PCResponse response) {
                isLoadingMore=false;
                listData = JsonUtils.fromJson(response.getResponse(), ListData.class);
                if (listData != null) {
                    mExceptionLayout.setVisibility(View.GONE);
                    // Page 1 replaces the list, so a refresh drops old topics; later pages are
                    // appended.
                    if (mPageNo == 1) {
                        carQuestionAdapter.setTopicList(listData.getTopicList());
                    } else {
                        carQuestionAdapter.addTopicList(listData.getTopicList());
                    }
                    // The total is updated on every page, so the load-more check uses the most
                    // recent server count.
                    mTotal = listData.getTotal();
                    mProgressBar.setVisibility(View.GONE);
                    mListView.stopRefresh(true);
                    mListView.stopLoadMore();
                    // With no topics the no-data view is shown and load-more is turned off;
                    // otherwise the view is hidden and load-more is turned back on.
                    if (carQuestionAdapter.getCount() <=0) {
                        //没有数据
                       nodataHeadView.setEnableNoDataVisibile(true,"\u6682\u65e0\u76f8\u5173\u95ee\u9898\n\u60a8\u53ef\u4ee5\u4e3b\u52a8\u53bb\u89e3\u7b54\u95ee\u9898\u54e6");
                        mListView.setPullLoadEnable(false);
                    } else {
                        nodataHeadView.setEnableNoDataVisibile(false,"\u6682\u65e0\u76f8\u5173\u95ee\u9898\n\u60a8\u53ef\u4ee5\u4e3b\u52a8\u53bb\u89e3\u7b54\u95ee\u9898\u54e6");
                        mListView.setPullLoadEnable(true);
                        carQuestionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headers, null);
    }

    private void initView() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(carQuestionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_exception_layout:
                // A retry always starts over from page 1 and shows the progress bar while loading.
                mPageNo=1;
                mProgressBar.setVisibility(View.VISIBLE);
                initData();
                break;
            default:
                break;
        }
    }

    private void refreshReplyCount() {
        // If the fragment is not attached it returns early, leaving the event stored for the next
        // onResume.
        if (!isAdded()) {
            return;
        }
        // 回复成功后在本地把对应帖子的回复数加一
        if (event.getType() == 2) {
            long dynaId = event.getDynaId();
            if (dynaId > 0) {
                int count = carQuestionAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    ListData.TopicListEntity topicList = carQuestionAdapter.getItem(i);
                    if (dynaId == topicList.getTopicId()) {
                        topicList.setReplyCount(topicList.getReplyCount() + 1);
                        carQuestionAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        // Cleared whatever its type, so each event is applied at most once.
        event = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (event != null) {
            refreshReplyCount();
        }
        if (postSuccessEvent != null) {
            // Cleared after the refresh request so a later resume without a new post does not
            // reload again.
            mListView.refresh();
            postSuccessEvent = null;
        }
    }

    /**
     * Only records the event; onResume applies it once the fragment is visible again.
     */
    public void onEvent(DynamicOrPostReplySuccessEvent event) {
        this.event = event;
    }
    public void onEvent(PostSuccessEvent event) {
        this.postSuccessEvent = event;
    }
}
