/*
 * Shows the topic list of one forum, named by the "id" intent extra, in a pull-to-refresh list
 * with four tabs. Each tab has its own set of fields (topic list, page number, total and saved
 * scroll position), and currentType picks which set is in use. Every fetch goes through
 * loadMainData, which builds the URL for the current tab and page in getMainUrl.
 * mainRequestCallBack parses the reply into subjectList, replaces or extends the tab's list, and
 * calls refreshListView to push it into the one shared adapter. Following the forum is flipped in
 * the UI before bindClubCircle sends the request, and its callbacks restore the previous state on
 * failure. The activity is on the event bus from onCreate to onDestroy, and its onEvent methods
 * patch like, share and reply counts in the current tab's list.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ForumRecordDBManager;
import cn.com.galtero.android.browser.model.ClubCircleTopicList;
import cn.com.galtero.android.browser.model.event.ClubCircleAddedEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.ShareSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionEditActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.parser.ClubCircleParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ListViewUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.galtero.android.common.widget.HorizontalListView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友会主题列表页面
 */
public class ClubCircleTopicListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Passed to mListView.setTimeTag as its tag.
     */
    private final String TAG = ClubCircleTopicListActivity.class.getSimpleName();
    private ImageView backBtn;
    private ImageView postMessageBtn;
    private LinearLayout bindLayout;
    private TextView bindTextView, circleTitle,circleNameTextView,circleAdmin,circleSubjectNumTextView;;
    private ImageView circleLogo;
    private LinearLayout mProgressBar;// 进度条
    private FrameLayout exceptionLayout;// 异常情况显示的布局
    /**
     * 头部，全部公告，置顶帖列表
     */
    private View mHeadViewStikyPost = null,circleInfoHeader = null;
    private FxdListView  topTopicListView;// 置顶帖子listview
    private LinearLayout linearLayoutTopicListView; //topTopicListView父布局
    private HorizontalListView horizontalListView;
    /**
     * One adapter serves all four tabs. setData swaps in the current tab's list together with its
     * type number, so what the list draws follows whichever list was last passed in.
     */
    private ClubCircleTopicListAdapter mAdapter;
    /**
     * Feeds horizontalListView with the forum's admins, or with a single placeholder row when
     * there are none.
     */
    private WebmasterAdapter  webmasterAdapter;
    private TopTopicListAdapter  topTopicListAdapter;//置顶列表adapter
    /**
     * 主体帖子、最新回复、最新发表。listview
     *
     */
    private PullToRefreshListView mListView;// listview 的控件
    /**
     * Lives inside nodataHeadView, which is a list header, and is shown or hidden only by
     * setNoDataLayout.
     */
    private LinearLayout nodataLayout;
    private TextView noDataTv;
    /**
     * mHeadVieTab is the tab strip in the activity layout above the list, and the scroll listener
     * shows it. tabView is a second copy added as a list header. Both are passed to setTabState on
     * every tab change so they always show the same selection.
     */
    private View nodataHeadView,mHeadVieTab, tabView;
    /**
     * 0 is the default order, 1 adds orderby=postat, 2 adds filter=pick and 3 adds filter=question
     * (see getMainUrl). The response handler writes into the field set that matches this value
     * when the reply arrives.
     */
    private int currentType = 0;// 类型
    /**
     * 悬浮的tab是否显示
     */
    private boolean isHeadTabVisible;
    /**
     * 是否加载更多
     **/
    private boolean isLoadingMore;

    // 记录各类型listview所在的当前行号
    private int listLocation0 = 0, listLocation1 = 0,listLocation2 = 0,listLocation3 = 0;
    /**
     * 最新发表第一次点击时必须刷新数据
     */
    private boolean isFirstPub  = true;
    /**
     * 精华第一次点击时必须刷新数据
     */
    private boolean isFirstEss  = true;
    /**
     * 车问答第一次点击时必须刷新数据
     */
    private boolean isFirstAsk = true;
    /**
     * Replaced by each successful parse in mainRequestCallBack. It holds the last reply's forum
     * info, pinned list, page of topics and total. The admin click handler also reads the admin
     * list from it.
     */
    private ClubCircleTopicList subjectList = new ClubCircleTopicList();//整体数据的处理
    /**
     * Set in initData before the first request. mainRequestCallBack uses it to parse and then
     * reads getCode to decide whether the forum exists.
     */
    private ClubCircleParser clubCircleParser = null;
    //各类型的数据
    private List<ClubCircleTopicList.Topic> curentData0 = new ArrayList<ClubCircleTopicList.Topic>(),
                                               curentData1 = new ArrayList<ClubCircleTopicList.Topic>(),
                                              curentData2 = new ArrayList<ClubCircleTopicList.Topic>(),
                                              curentData3 = new ArrayList<ClubCircleTopicList.Topic>();
    //置顶帖数据
    private List<ClubCircleTopicList.TopSubject> mTopDatas = new ArrayList<ClubCircleTopicList.TopSubject>();
    /**
     * Filled from the "id" intent extra. It goes into every list URL, into the follow and unfollow
     * requests, and through Integer.valueOf into the forum record stored by initClubCircleInfo.
     */
    private String forumId = "";// 论坛 id
    /**
     * forumName and forumIcon are filled by initClubCircleInfo from the latest reply. Until then
     * forumName is empty, and that empty value is what the item click handlers pass on.
     */
    private String forumName ="";
    private String forumIcon ="";
    // 各分类的当前页码,默认第一页
    private int pageNo0 = 1, pageNo1 = 1,pageNo2 = 1,pageNo3 = 1;

    /**
     * isBind表示是否已关注，isBinding表示是否正在请求关注或取消关注
     */
    private boolean isBind, isBinding;
    /**
     * 判断再首页加载数据时是否需要显示进度条和异常情况。<p> 置顶列表有数据则不显示,默认需要显示
     */
    private boolean isShowProgressAndException = true;
    /**初始化车友会信息和其接口是否请求成功成功后，才display listview**/
    GalteRoHttpCallBack mainRequestCallBack = new GalteRoHttpCallBack(this)
    {
        // Hides the progress bar, shows the exception layout only while the flag allows it, and
        // undoes a pending page increment. Then it ends both the load-more and the refresh
        // indicators.
        @Override
        public void onFailure(int statusCode, Exception error)
        {
            super.onFailure(statusCode, error);
            if (mProgressBar != null)
            {
                mProgressBar.setVisibility(View.GONE);
                // The exception view is used only until a top list with entries has arrived,
                // because refreshListView then clears this flag.
                if (isShowProgressAndException)
                {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setBackgroundColor(Color.TRANSPARENT);
                }
                // isLoadingMore is set by onLoadMore and cleared by onRefresh. While it is set,
                // the current tab's page number steps back by one, never below 1, so the next
                // load-more asks for the same page again. Example: onLoadMore raised pageNo2 from
                // 1 to 2; this failure returns it to 1.
                if(isLoadingMore){
                    if(currentType == 0 && pageNo0 > 1){
                        pageNo0 --;
                    }else if(currentType == 1 && pageNo1 > 1){
                        pageNo1 --;
                    }else if(currentType == 2 && pageNo2 > 1){
                        pageNo2 --;
                    }else if(currentType == 3 && pageNo3 > 1){
                        pageNo3 --;
                    }
                }
                // Both indicators are stopped, whichever of the two kinds of request failed.
                mListView.stopLoadMore();
                mListView.stopRefresh(false);
            }
        }

        // Parses the reply into the shared subjectList field and returns null. onResponse reads
        // that field, not the returned object. On a JSONException the earlier subjectList stays in
        // place, so onResponse then works on the previous reply's data.
        @Override
        public Object doInBackground(HttpManager.PCResponse response)
        {
            try
            {
                subjectList = clubCircleParser.getCircleSubjectList(new JSONObject(response.getResponse()));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        // Hides the progress and exception views. It then either merges the reply into the current
        // tab or, when the forum is judged missing, hides the list and closes the page.
        @Override
        public void onResponse(Object object, HttpManager.PCResponse response)
        {

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setBackgroundColor(Color.TRANSPARENT);
            exceptionLayout.setVisibility(View.GONE);
            // The forum counts as present when the reply held forum info or a pinned list and the
            // parser's code is not -1. Example: forum info is null, the pinned list is non-null
            // and the code is 0, so the list is shown.
            if((subjectList.getForum() != null || subjectList.getTopList() != null ) && clubCircleParser.getCode()!=-1){
                mListView.setVisibility(View.VISIBLE);
                postMessageBtn.setVisibility(View.VISIBLE);
                mListView.setPullLoadEnable(true);//刷新成功后重置，参照其他分类列表
                mListView.stopLoadMore();//刷新成功后重置，参照其他分类列表
                if(subjectList != null){
                    //初始化车友会数据
                    initClubCircleInfo(subjectList.getForum());
                    //置顶帖数据
                    mTopDatas = subjectList.getTopList();
                    // Page 1 replaces the tab's list with the parsed list, which may be null.
                    // Later pages append to it. Example: pageNo0=1 brings 15 topics; load-more
                    // sets pageNo0=2 and appends 15 more, giving 30.
                    if(currentType==0){
                        if (pageNo0 == 1) {// 如果为第一页则直接替换数据
                            // The field now points at a new list object, and refreshListView hands
                            // that new reference to the adapter through setData.
                            curentData0 = subjectList.getTopicList();
                        } else {// 否则追加数据
                            if (subjectList.getTopicList() != null)
                            {
                                curentData0.addAll(subjectList.getTopicList());
                            }
                        }
                        // onLoadMore compares this total with curentData0.size(). Once the list
                        // holds at least this many topics, no further page is requested for this
                        // tab.
                        total0 = subjectList.getTotalSize();
                    }else if(currentType==1){
                        if (pageNo1 == 1) {// 如果为第一页则直接替换数据
                            curentData1 = subjectList.getTopicList();
                        } else {// 否则追加数据
                            if (subjectList.getTopicList() != null) {
                                curentData1.addAll(subjectList.getTopicList());
                            }
                        }
                        total1 = subjectList.getTotalSize();
                    }else if(currentType==2){
                        if (pageNo2 == 1) {// 如果为第一页则直接替换数据
                            curentData2 = subjectList.getTopicList();
                        } else {// 否则追加数据
                            if (subjectList.getTopicList() != null) {
                                curentData2.addAll(subjectList.getTopicList());
                            }
                        }
                        total2 = subjectList.getTotalSize();
                    }else if(currentType==3){
                        if (pageNo3 == 1) {// 如果为第一页则直接替换数据
                            curentData3 = subjectList.getTopicList();
                        } else {// 否则追加数据
                            if (subjectList.getTopicList() != null) {
                                curentData3.addAll(subjectList.getTopicList());
                            }
                        }
                        total3 = subjectList.getTotalSize();
                    }
                    // 调用刷新
                    refreshListView();
                }
            }else{
                postMessageBtn.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                ToastUtils.show(ClubCircleTopicListActivity.this, "论坛不存在", 3);
                // finish is posted on a new Handler with a 2000 ms delay, so the page stays
                // visible that long after the toast appears.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2000);
            }

        }
    };
    /**
     * 各分类帖子的总数
     */
    private int total0;
    private int total1;
    private int total2;
    private int total3;
    /**
     * Registers with the event bus before any view exists; the matching unregister is in
     * onDestroy. initView must run before initData, because initData starts the first request and
     * the callbacks use views that initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getEventBusInstance().register(this);
        setContentView(R.layout.activityclubcircle_terminal_layout);
        CountUtils.incCounterAsyn(Count.FORUM_DETAIL_PAGE);
        // Order matters: if initData ran first, a reply could reach callbacks whose view fields
        // are still null.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The parser must be set before loadMainData, because mainRequestCallBack uses it for
        // every reply.
        clubCircleParser = ClubCircleParser.getInstance();
        // Without an intent no request is made, and the progress bar set up in initView stays
        // visible.
        if (getIntent() != null)
        {
            forumId = getIntent().getStringExtra("id");
            // A non-empty "notification" extra is passed to Mofang.onNotificationClick before the
            // first request.
            String openKey = getIntent().getStringExtra("notification");
            if (!TextUtils.isEmpty(openKey)) {
                Mofang.onNotificationClick(getApplicationContext(),  openKey);
            }
            // 请求接口数据
            loadMainData(HttpManager.RequestType.NETWORK_FIRST);
        }

    }


    /**
     * Looks up the views and inflates the list headers. It adds them to the list in a fixed order:
     * forum info, in-list tab strip, pinned topics, empty-state block. Topic rows therefore sit
     * after getHeaderViewsCount() positions. It then wires all listeners and the three adapters.
     * The list starts hidden with the progress bar shown until a reply confirms the forum.
     */
    private void initView() {

        backBtn = (ImageView)findViewById(R.id.top_banner_left_iv);
        postMessageBtn = (ImageView)findViewById(R.id.iv_post_message);
        circleTitle = (TextView)findViewById(R.id.tv_circle_top_name);
        mHeadViewStikyPost = getLayoutInflater().inflate(R.layout.headview_club_circle_top_toplic, null);
        topTopicListView = (FxdListView)mHeadViewStikyPost.findViewById(R.id.lv_sticky_post);
        linearLayoutTopicListView = (LinearLayout)mHeadViewStikyPost.findViewById(R.id.ll_single_bbs_topicListView); //topTopicListView父布局
        // Stays hidden until refreshListView finds pinned topics while tab 0 is current.
        topTopicListView.setVisibility(View.GONE);
        circleInfoHeader = getLayoutInflater().inflate(R.layout.circle_subject_list_header,null);
        circleLogo = (ImageView)circleInfoHeader.findViewById(R.id.iv_circle_logo);
        circleNameTextView = (TextView)circleInfoHeader.findViewById(R.id.tv_circle_name);
        circleAdmin = (TextView)circleInfoHeader.findViewById(R.id.tv_circle_admin);
        circleSubjectNumTextView = (TextView)circleInfoHeader.findViewById(R.id.tv_subject_num);
        bindLayout = (LinearLayout)circleInfoHeader.findViewById(R.id.layout_bind_circle);
        bindTextView = (TextView)circleInfoHeader.findViewById(R.id.tv_bind);
        horizontalListView = (HorizontalListView)circleInfoHeader.findViewById(R.id.hl_single_circle_webmaster);
        tabView = getLayoutInflater().inflate(R.layout.single_circle_tab, null);
        mHeadVieTab = findViewById(R.id.single_circle_tab_head);
        // Both strips are initialised with tab 0, which attaches their click listeners and marks
        // the first tab as selected.
        setTabState(tabView, 0);
        setTabState(mHeadVieTab, 0);

        // 没有帖子时的head
        nodataHeadView = getLayoutInflater().inflate(R.layout.club_circle_subjecelist_nodata_layout, null);
        nodataLayout = (LinearLayout) nodataHeadView.findViewById(R.id.rlayout_nodata);
        noDataTv = (TextView) nodataHeadView.findViewById(R.id.textview_nodata);
        mListView = (PullToRefreshListView)findViewById(R.id.fragment_circle_subject_listview);
        // Kept hidden until onResponse confirms that the forum exists.
        mListView.setVisibility(View.GONE);
        mProgressBar = (LinearLayout)findViewById(R.id.app_progressbar);
        exceptionLayout = (FrameLayout)findViewById(R.id.app_exception_layout);
        // Only the image is made visible here. The exception layout itself becomes visible on a
        // failure while isShowProgressAndException is set.
        exceptionLayout.findViewById(R.id.app_exception_img).setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Both views are handled by this activity's onClick: one toggles following, the other
        // retries the load.
        bindLayout.setOnClickListener(this);
        exceptionLayout.setOnClickListener(this);
        //listview
        mListView.setPullLoadEnable(true);
        mListView.setTimeTag(TAG);
        // Header order sets list positions: info, tab strip, pinned topics, empty block. Click
        // handlers subtract the header count to reach topic indices.
        mListView.addHeaderView(circleInfoHeader);
        mListView.addHeaderView(tabView);
        mListView.addHeaderView(mHeadViewStikyPost);
        mListView.addHeaderView(nodataHeadView);
        mListView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        mListView.setOnScrollListener(scrollListener);
        //listview的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with a header count of 4, a tap at list position 4 maps to index 0 of
                // the current tab's list. Taps on headers give negative indices, which the bounds
                // checks below skip.
                position = position - mListView.getHeaderViewsCount();
                if (currentType == 0)
                {
                    // Each branch reads the list of the tab selected now, the same list the
                    // adapter was last given for that tab.
                    if(curentData0 != null && position >= 0 && position < curentData0.size() && curentData0.get(position)!=null){
                        BbsUITools.startPostActivity(ClubCircleTopicListActivity.this, ""+curentData0.get(position).getTopicId(),forumName,curentData0.get(position).getDynaType(),false);
                    }
                }
                else if (currentType == 1)
                {
                    if(curentData1 != null && position >= 0 && position < curentData1.size() && curentData1.get(position)!=null){
                        BbsUITools.startPostActivity(ClubCircleTopicListActivity.this, ""+curentData1.get(position).getTopicId(),forumName,curentData1.get(position).getDynaType(),false);
                    }
                }
                else if (currentType == 2)
                {
                    if(curentData2 != null && position >= 0 && position < curentData2.size() && curentData2.get(position)!=null){
                        BbsUITools.startPostActivity(ClubCircleTopicListActivity.this, ""+curentData2.get(position).getTopicId(),forumName,curentData2.get(position).getDynaType(),false);
                    }
                }
                else if (currentType == 3)
                {
                    if(curentData3 != null && position >= 0 && position < curentData3.size() && curentData3.get(position)!=null){
                        BbsUITools.startPostActivity(ClubCircleTopicListActivity.this, ""+curentData3.get(position).getTopicId(),forumName,curentData3.get(position).getDynaType(),false);
                    }
                }
            }
        });
        // The pinned list is its own ListView without headers, so its positions index mTopDatas
        // directly.
        topTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mTopDatas != null && position >= 0 && position < mTopDatas.size() && mTopDatas.get(position)!=null){
                    BbsUITools.startPostActivity(ClubCircleTopicListActivity.this, ""+mTopDatas.get(position).getTopicId(),forumName);
                }
            }
        });

        mAdapter = new ClubCircleTopicListAdapter(this);
        // The adapter keeps the list object passed here. refreshListView later copies each new
        // pinned list into it with resetData, because onResponse points mTopDatas at the parsed
        // list.
        topTopicListAdapter = new TopTopicListAdapter(this,mTopDatas);
        webmasterAdapter = new WebmasterAdapter(this);
        mListView.setAdapter(mAdapter);
        topTopicListView.setAdapter(topTopicListAdapter);
        horizontalListView.setAdapter(webmasterAdapter);
        // The adapter shows one placeholder row when there are no admins. Tapping it opens a fixed
        // post id; with admins, tapping opens the profile of the admin at that index.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(subjectList.getForum() ==null || subjectList.getForum().getForumAdminsList() ==null
                        ||subjectList.getForum().getForumAdminsList().size() <=0  ){
                    BbsUITools.startPostActivity(ClubCircleTopicListActivity.this,"5037173","");
                }else{
                    JumpUtil.jump2OtherHomeActivity(ClubCircleTopicListActivity.this,""+subjectList.getForum().getForumAdminsList().get(i).getUid());
                }
            }
        });
        // After a reply button is tapped, scrolls the list so the tapped row ends above the input
        // method plus the input bar.
        mAdapter.setOnReplyPostClickListener(new PostReplyActivity.OnReplyPostClickListener() {

            @Override
            public void onclick(int position) {
                //实际位置
                int totalPos =  mListView.getHeaderViewsCount() + position - mListView.getFirstVisiblePosition();
                //当前点击显示
                View selectView=mListView.getChildAt(totalPos);
                //view底部距离listview顶部的距离
                int selectViewInListViewTop = selectView.getBottom();
                //提高高度：
                int height = DisplayUtils.convertDIP2PX(ClubCircleTopicListActivity.this, 46);
                // 让被点击的条目位于输入法及输入框之上
                if(Env.screenHeight-mListView.getTop()-Env.statusBarHeight -selectViewInListViewTop+height < Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT){
                    int distance = Env.INPUT_METHOD_HEIGHT+Env.INPUT_LAYOUT_HEIGHT- (Env.screenHeight-mListView.getTop()-Env.statusBarHeight -selectViewInListViewTop+height);
                    ListViewUtils.scrollVertical(mListView, ClubCircleTopicListActivity.this, distance);
                }else if(Env.screenHeight-mListView.getTop()-Env.statusBarHeight -selectViewInListViewTop+height >Env.INPUT_METHOD_HEIGHT+Env.INPUT_LAYOUT_HEIGHT){
                    int distance = Env.screenHeight-mListView.getTop()-Env.statusBarHeight -selectViewInListViewTop+height-Env.INPUT_METHOD_HEIGHT-Env.INPUT_LAYOUT_HEIGHT;
                    ListViewUtils.scrollVertical(mListView, ClubCircleTopicListActivity.this, -distance);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Posting asks for a bound phone number only when the account's isPostBindLock is set.
        // Without a number the user is sent to BindPhoneActivity; otherwise the post-type dialog
        // opens.
        postMessageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Mofang.onEvent(ClubCircleTopicListActivity.this, "postings", "论坛详情页_发帖");
                if(AccountUtils.getLoginAccount(ClubCircleTopicListActivity.this).isPostBindLock()){
                    if(!TextUtils.isEmpty(AccountUtils.getLoginAccount(ClubCircleTopicListActivity.this).getBindPhoneNum())){
                        showCreateDynaDialog();
                    }else{
                        IntentUtils.startActivity(ClubCircleTopicListActivity.this,
                                BindPhoneActivity.class, null);
                    }
                }else{
                    showCreateDynaDialog();
                }
            }
        });
    }

    /**
     * 请求当前分类的主题列表数据
     * @param mRequestType
     */
    private void loadMainData(final HttpManager.RequestType mRequestType) {
        // The URL is built at call time from currentType and that tab's page number, so page
        // numbers must be changed before calling. Every reply, for any tab, is handled by
        // mainRequestCallBack.
        GalteRoHttpUtils.getClubSubject(this, getMainUrl(), mRequestType, mainRequestCallBack);
    }
    /**
     * Fills the forum header from the parsed forum and does nothing when it is null. It takes the
     * follow state from the reply and redraws the follow button. The admin list goes to the
     * horizontal list. It then saves the forum's id, name and icon through ForumRecordDBManager on
     * a separate thread.
     */
    private void initClubCircleInfo(ClubCircleTopicList.CircleForum  circleForum){
        if(circleForum != null ){
            forumName= circleForum.getForumName();
            forumIcon = circleForum.getForumIcon();
            // 头部
            circleTitle.setText(forumName); //顶部标题
            circleNameTextView.setText(forumName);//车友会名称
            // The number after the label is getTodayNewPostCount.
            circleSubjectNumTextView.setText("主题   "+circleForum.getTodayNewPostCount());//主题数
            ImageLoader.load(circleForum.getForumIcon(), circleLogo, R.drawable.app_list_thumb_default, -1, null);
            // Every reply overwrites isBind with the server's state, including a reply to a
            // pull-to-refresh.
            isBind = circleForum.isBound();
            refreshBindUI();
            // onResponse has already shown the button, so this flag has the final say: isNoPost
            // true shows it and false hides it.
            if(circleForum.isNoPost()){
                postMessageBtn.setVisibility(View.VISIBLE);
            }else{
                postMessageBtn.setVisibility(View.GONE);
            }
            // An empty or null admin list gets the no-admin label. webmasterAdapter then draws its
            // single placeholder row.
            if (circleForum.getForumAdminsList() == null ||circleForum.getForumAdminsList().size()<=0 ){
                circleAdmin.setText("暂无版主，");
            } else {
                circleAdmin.setText("版主：");
            }
            webmasterAdapter.resetData(circleForum.getForumAdminsList());
            webmasterAdapter.notifyDataSetChanged();

            // The insert runs on a new thread and reads forumId, forumName and forumIcon when it
            // runs. forumId must parse as a decimal integer for Integer.valueOf.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ForumRecordDBManager
                            .getInstance(ClubCircleTopicListActivity.this).insertForum(Integer.valueOf(forumId),forumName, forumIcon);
                }
            }).start();

        }

    }

    /**刷新绑定相关UI*/
    private void refreshBindUI(){
        // Shows the follow button at once. The text and background change is posted to the calling
        // thread's looper, so it runs after the current message and uses isBind as it is when the
        // runnable runs.
        bindLayout.setVisibility(View.VISIBLE);
        new android.os.Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                // Not followed uses setBind's green style with an icon. Followed shows plain text
                // with no icon on a gray background.
                if (!isBind)
                {
                    setBind();
                }
                else
                {
                    bindTextView.setText("已关注");
                    bindTextView.setCompoundDrawables(null, null, null, null);
                    bindLayout.setBackgroundResource(R.drawable.app_button_gray_selector);
                }
            }
        });
    }

    /**
     * Attaches the four tab listeners to the strip in view and marks tab type as selected. The
     * selected label is made unclickable and coloured; the others are clickable in txt_black3;
     * only the selected tab's indicator image shows. Listeners are created anew on every call, and
     * each tab click calls this for both strips.
     */
    private void setTabState(View view, int type) {
        final TextView latestReplyTv = (TextView) view.findViewById(R.id.tv_single_circle_all);
        final TextView latestPublicationTv = (TextView) view.findViewById(R.id.tv_single_circle_pub);
        final TextView essenceTv = (TextView) view.findViewById(R.id.tv_single_circle_essence);
        final TextView carAskTv = (TextView) view.findViewById(R.id.tv_single_circle_question);

        final ImageView latestReplyIv = (ImageView) view.findViewById(R.id.iv_single_circle_all);
        final ImageView latestPublicationIv = (ImageView) view.findViewById(R.id.iv_single_circle_pub);
        final ImageView essenceIv = (ImageView) view.findViewById(R.id.iv_single_circle_essence);
        final ImageView carAskIv = (ImageView) view.findViewById(R.id.iv_single_circle_question);
        latestReplyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tab 0 has no first-visit flag, because the page's first request already loads
                // it.
                currentType = 0;
                //如果置顶帖子有数据则将显示,有则增加listviews的上下分割线
                if(null != mTopDatas && mTopDatas.size()>0){
                    // Pinned topics on this tab get 10 dp of bottom padding and a top and bottom
                    // bordered background. Without pinned topics, padding is cleared and the
                    // background is white.
                    linearLayoutTopicListView.setPadding(0, 0, 0, DisplayUtils.convertDIP2PX(getApplicationContext(), 10));
                    topTopicListView.setBackgroundResource(R.drawable.app_setting_item_bg_top_bottom);
                }else{
                    linearLayoutTopicListView.setPadding(0, 0, 0, 0);
                    topTopicListView.setBackgroundResource(R.color.white);
                }
                Mofang.onEvent(ClubCircleTopicListActivity.this, "page_entry", "论坛详情页_最新回复");
                // 刷新时可上拉加载
                mListView.setPullLoadEnable(true);
                setTabState(tabView, currentType);
                setTabState(mHeadVieTab, currentType);

                /**
                 * 最新回复显示置顶
                 ***/
                topTopicListView.setVisibility(View.VISIBLE);
                // A saved position is restored only when the floating strip is showing. Values
                // below 2 are raised to 2, the smallest first-visible index at which the scroll
                // listener keeps that strip shown. Example: a tab never scrolled has 0 saved, so
                // the list is set to 2.
                if (isHeadTabVisible)
                {
                    if (listLocation0 < 2)
                    {
                        listLocation0 = 2;
                    }
                    mListView.setSelection(listLocation0);
                }
                // Cached topics are shown without a request. Only an empty or null list triggers a
                // fetch.
                if (curentData0 != null && curentData0.size() > 0)
                {
                    setNoDataLayout();
                    mAdapter.setData(curentData0, 0);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    // 调用刷新
                    loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                }
            }
        });
        latestPublicationTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentType = 1;
                Mofang.onEvent(ClubCircleTopicListActivity.this, "page_entry", "论坛详情页_最新发表");
                // 刷新时可上拉加载
                mListView.setPullLoadEnable(true);
                setTabState(tabView, currentType);
                setTabState(mHeadVieTab, currentType);
                /***
                 * 最新发表不显示置顶帖子
                 *****/
                topTopicListView.setVisibility(View.GONE);
                if (isHeadTabVisible)
                {
                    if (listLocation1 < 2)
                    {
                        listLocation1 = 2;
                    }
                    mListView.setSelection(listLocation1);
                }
                // The pinned list is hidden on this tab, so its bottom padding is cleared.
                linearLayoutTopicListView.setPadding(0, 0, 0, 0);
                // The first visit always fetches with the progress bar, since only tab 0 was
                // loaded at start. Later visits reuse the cached list and fetch only when it is
                // empty. isFirstPub is cleared after either path.
                if (!isFirstPub)
                {
                    if (curentData1 != null && curentData1.size() > 0)
                    {
                        // 不刷新的时候。
                        setNoDataLayout();
                        mAdapter.setData(curentData1, 1);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // 调用刷新
                        loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                    }
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                }
                isFirstPub = false;
            }
        });
        essenceTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentType = 2;
                Mofang.onEvent(ClubCircleTopicListActivity.this, "page_entry", "论坛详情页_精华");
                // 刷新时可上拉加载
                mListView.setPullLoadEnable(true);
                setTabState(tabView, currentType);
                setTabState(mHeadVieTab, currentType);
                /***
                 * 精品不显示置顶帖子
                 *****/
                topTopicListView.setVisibility(View.GONE);
                if (isHeadTabVisible)
                {
                    if (listLocation2 < 2)
                    {
                        listLocation2 = 2;
                    }
                    mListView.setSelection(listLocation2);
                }
                linearLayoutTopicListView.setPadding(0, 0, 0, 0);
                // Follows the same first-visit rule as the publication tab, with isFirstEss and
                // the tab-2 fields.
                if (!isFirstEss)
                {
                    if (curentData2 != null && curentData2.size() > 0)
                    {
                        // 不刷新的时候。
                        setNoDataLayout();
                        mAdapter.setData(curentData2, 2);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // 调用刷新
                        loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                    }
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                }
                isFirstEss = false;
            }
        });
        carAskTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                currentType = 3;
                Mofang.onEvent(ClubCircleTopicListActivity.this, "page_entry", "论坛详情页_车问答");
                // 刷新时可上拉加载
                mListView.setPullLoadEnable(true);
                setTabState(tabView, currentType);
                setTabState(mHeadVieTab, currentType);
                /***
                 * 车问答不显示置顶帖子
                 *****/
                topTopicListView.setVisibility(View.GONE);
                if (isHeadTabVisible)
                {
                    if (listLocation3 < 2)
                    {
                        listLocation3 = 2;
                    }
                    mListView.setSelection(listLocation3);
                }
                linearLayoutTopicListView.setPadding(0, 0, 0, 0);
                // Follows the same first-visit rule again, with isFirstAsk and the tab-3 fields.
                if (!isFirstAsk)
                {
                    if (curentData3 != null && curentData3.size() > 0)
                    {
                        // 不刷新的时候。
                        setNoDataLayout();
                        mAdapter.setData(curentData3, 3);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // 调用刷新
                        loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                    }
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadMainData(HttpManager.RequestType.NETWORK_FIRST);
                }
                isFirstAsk = false;
            }
        });

        // The selected tab is made unclickable, so tapping it again neither refetches nor resets
        // the scroll position.
        if (type == 0) {

            latestReplyTv.setClickable(false);

            latestPublicationTv.setClickable(true);

            essenceTv.setClickable(true);

            carAskTv.setClickable(true);

            latestReplyTv.setTextColor(getResources().getColor(R.color.auto_club_tab_selected));
            latestPublicationTv.setTextColor(getResources().getColor(R.color.txt_black3));
            essenceTv.setTextColor(getResources().getColor(R.color.txt_black3));
            carAskTv.setTextColor(getResources().getColor(R.color.txt_black3));

            latestReplyIv.setVisibility(View.VISIBLE);
            latestPublicationIv.setVisibility(View.GONE);
            essenceIv.setVisibility(View.GONE);
            carAskIv.setVisibility(View.GONE);

        } else if (type == 1) {


            latestReplyTv.setClickable(true);

            latestPublicationTv.setClickable(false);

            essenceTv.setClickable(true);

            carAskTv.setClickable(true);

            latestReplyTv.setTextColor(getResources().getColor( R.color.txt_black3));
            latestPublicationTv.setTextColor(getResources().getColor(R.color.auto_club_tab_selected));
            essenceTv.setTextColor(getResources().getColor(R.color.txt_black3 ));
            carAskTv.setTextColor(getResources().getColor(R.color.txt_black3));

            latestReplyIv.setVisibility(View.GONE);
            latestPublicationIv.setVisibility(View.VISIBLE);
            essenceIv.setVisibility(View.GONE);
            carAskIv.setVisibility(View.GONE);

        } else if (type == 2) {

            latestReplyTv.setClickable(true);

            latestPublicationTv.setClickable(true);

            essenceTv.setClickable(false);

            carAskTv.setClickable(true);

            latestReplyTv.setTextColor(getResources().getColor( R.color.txt_black3));
            latestPublicationTv.setTextColor(getResources().getColor(R.color.txt_black3));
            essenceTv.setTextColor(getResources().getColor(R.color.auto_club_tab_selected));
            carAskTv.setTextColor(getResources().getColor( R.color.txt_black3 ));

            latestReplyIv.setVisibility(View.GONE);
            latestPublicationIv.setVisibility(View.GONE);
            essenceIv.setVisibility(View.VISIBLE);
            carAskIv.setVisibility(View.GONE);
        } else if (type == 3) {

            latestReplyTv.setClickable(true);

            latestPublicationTv.setClickable(true);

            essenceTv.setClickable(true);

            carAskTv.setClickable(false);


            latestReplyTv.setTextColor(getResources().getColor( R.color.txt_black3));
            latestPublicationTv.setTextColor(getResources().getColor(R.color.txt_black3));
            essenceTv.setTextColor(getResources().getColor( R.color.txt_black3 ));
            carAskTv.setTextColor(getResources().getColor(  R.color.auto_club_tab_selected));

            latestReplyIv.setVisibility(View.GONE);
            latestPublicationIv.setVisibility(View.GONE);
            essenceIv.setVisibility(View.GONE);
            carAskIv.setVisibility(View.VISIBLE);

        }
    }

    /**添加绑定*/
    private void setBind(){
        // Shows the unfollowed style: "关注" text with a left icon and a green background.
        bindTextView.setText("关注");
        Drawable drawable = getResources().getDrawable(R.drawable.club_infonews_join_icon);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bindTextView.setCompoundDrawables(drawable, null, null, null);
        bindLayout.setBackgroundResource(R.drawable.app_button_green_selector_3cbf70);
    }
    /**
     * Handles taps on the views registered with this activity: the follow button and the exception
     * layout.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_bind_circle)
        {
            // isBinding is set before the request and cleared by the callbacks, so taps while it
            // is set are ignored.
            if (!isBinding)
            {
                // Without a network only a toast is shown and the follow state is not changed.
                if (!NetworkUtils.isNetworkAvailable(this))
                {
                    ToastUtils.showNetworkException(this);
                }
                else
                {
                    // isBind is flipped before bindClubCircle runs, because bindClubCircle picks
                    // follow or unfollow from the new value. The UI is redrawn at once, ahead of
                    // the server's answer.
                    isBinding = true;
                    //关注
                    isBind = !isBind;
                    //更新界面
                    refreshBindUI();

                    bindClubCircle();
                }
            }
        }else if (id == R.id.app_exception_layout)
        {
            // Retries the current tab and page with the progress bar shown, after scrolling the
            // list back to the top.
            mProgressBar.setVisibility(View.VISIBLE);
            mListView.setSelection(0);
            loadMainData(HttpManager.RequestType.NETWORK_FIRST);
        }else if (id == R.id.top_banner_left_iv) {
            onBackPressed();
        }else if(id == R.id.iv_post_message){
            BbsUITools.startSendPostActivity(this,0,0,forumId,forumName);
        }
    }

    /**
     * 发帖选择框
     */
    private void showCreateDynaDialog() {
        // Shows a dialog with two choices: an ordinary post, opened through
        // BbsUITools.startSendPostActivity, or a question, opened in CarQuestionEditActivity. Each
        // choice counts the action and then dismisses the dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_send_post_type_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(
                this,
                view);
        final TextView tiwenTV = (TextView) view.findViewById(R.id.tiwen);
        final TextView tieziTV = (TextView) view.findViewById(R.id.tiezi);
        final Window win = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        win.setBackgroundDrawable(new ColorDrawable(0));
        tieziTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Mofang.onEvent(ClubCircleTopicListActivity.this, "postings", "论坛详情页发帖弹框_普通帖");
                CountUtils.incCounterAsyn(Count.FORUM_PUBLIC_POST_EDIT);
                BbsUITools
                        .startSendPostActivity(ClubCircleTopicListActivity.this, 0, 0, ""
                                        + forumId,
                                "", 3);
                dialog.dismiss();
            }
        });

        tiwenTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // CarQuestionEditActivity receives the forum id as a string under "mForumId", with
                // "isShowChooseCar" set to false.
                Bundle mBundle = new Bundle();
                mBundle.putString("mForumId", "" + forumId);
                mBundle.putBoolean("isShowChooseCar", false);
                IntentUtils.startActivity(ClubCircleTopicListActivity.this,
                        CarQuestionEditActivity.class, mBundle);
                Mofang.onEvent(ClubCircleTopicListActivity.this, "postings", "论坛详情页发帖弹框_提问帖");
                CountUtils.incCounterAsyn(Count.FORUM_PUBLIC_POST_EDIT);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**刷新置顶帖标志、适配器、listview*/
    private synchronized void refreshListView(){
        //下拉刷新，停止刷新
        mListView.stopRefresh(true);
        //停止下拉，直至下次下拉的时候
        mListView.setPullRefreshEnable(true);
            // The adapter is updated only when the reply carried a topic list. setNoDataLayout
            // runs first, so the empty block and the load-more flag match the current tab's list.
            circleInfoHeader.setVisibility(View.VISIBLE);
        if(subjectList.getTopicList() != null && mAdapter != null){
            setNoDataLayout();
            if (currentType == 0){
                mAdapter.setData(curentData0, currentType);
            }   else if (currentType == 1){
                mAdapter.setData(curentData1, currentType);
            }   else if (currentType == 2){
                mAdapter.setData(curentData2, currentType);
            }   else if (currentType == 3) {
                mAdapter.setData(curentData3, currentType);
            }

            mAdapter.notifyDataSetChanged();
        }
        //置顶帖（只有在最新回复中才显示）
        if(mTopDatas != null && mTopDatas.size()>0 && currentType ==0){
            topTopicListView.setVisibility(View.VISIBLE);
        }else{
            topTopicListView.setVisibility(View.GONE);
            linearLayoutTopicListView.setPadding(0, 0, 0, 0);
        }
        // resetData copies the new pinned list into the adapter's own list object before the
        // redraw.
        if (topTopicListAdapter != null && mTopDatas != null)
        {
            topTopicListAdapter.resetData(mTopDatas);
            topTopicListAdapter.notifyDataSetChanged();
        }
        // Once any pinned topics have arrived, the flag is cleared, and no code here sets it back.
        // Later failures then hide the progress bar without showing the exception layout.
        if(mTopDatas != null && mTopDatas.size() >0){
            isShowProgressAndException = false;
        }
    }

    /**设置listview没有数据时显示的View*/
    private void setNoDataLayout(){
        // Hides the empty block first. It shows it, with a tab-specific message, only when the
        // current tab's list is empty on page 1, and then also turns off load-more. Example: tab 2
        // with an empty curentData2 and pageNo2=1 shows the essence message.
        nodataLayout.setVisibility(View.GONE);
        if(currentType == 0){
            if(curentData0.size() <= 0 && pageNo0 == 1){
                mListView.setPullLoadEnable(false);
                nodataLayout.setVisibility(View.VISIBLE);
                noDataTv.setText("暂无内容哦，\n马上发表一篇吧！");
            }
        }else if(currentType == 1){
            if(curentData1.size() <= 0 && pageNo1 == 1){
                mListView.setPullLoadEnable(false);
                nodataLayout.setVisibility(View.VISIBLE);
                noDataTv.setText("暂无内容哦，\n马上发表一篇吧！");
            }
        }else if(currentType == 2){
            if(curentData2.size() <= 0 && pageNo2 == 1){
                mListView.setPullLoadEnable(false);
                nodataLayout.setVisibility(View.VISIBLE);
                noDataTv.setText("暂无精华哦，\n马上发表一篇吧！");
            }
        }else if(currentType == 3){
            if(curentData3.size() <= 0 && pageNo3 == 1){
                mListView.setPullLoadEnable(false);
                nodataLayout.setVisibility(View.VISIBLE);
                noDataTv.setText("暂无问题哦，\n马上提问吧！");
            }
        }
    }

    /**
     * Adds forumId, the current tab's page number, pageSize=15 and userId, then orderby and filter
     * to tell the tabs apart. Example: tab 2 on page 3 gives
     * ?forumId=<id>&pageNo=3&pageSize=15&userId=<uid>&orderby=&filter=pick. With currentType
     * outside 0 to 3, only the base URL is returned.
     */
    private String getMainUrl(){
        String uid="";
        // Without a logged-in account, userId is sent empty.
        if(AccountUtils.getLoginAccount(this) != null ){
            uid = AccountUtils.getLoginAccount(this).getUserId();
        }
        StringBuffer sb = new StringBuffer(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST);
        switch (currentType)
        {
            case 0:
                sb.append("?forumId=").append(forumId).append("&pageNo=").append(pageNo0).append("&pageSize=15")
                        .append("&userId=").append(uid);
                sb.append("&orderby=").append("&filter=");
                break;
            case 1:
                sb.append("?forumId=").append(forumId).append("&pageNo=").append(pageNo1).append("&pageSize=15")
                        .append("&userId=").append(uid);
                sb.append("&orderby=postat").append("&filter=");
                break;
            case 2:
                sb.append("?forumId=").append(forumId).append("&pageNo=").append(pageNo2).append("&pageSize=15")
                        .append("&userId=").append(uid);
                sb.append("&orderby=").append("&filter=pick");
                break;
            case 3:
                sb.append("?forumId=").append(forumId).append("&pageNo=").append(pageNo3).append("&pageSize=15")
                        .append("&userId=").append(uid);
                sb.append("&orderby=").append("&filter=question");
                break;
        }

        return sb.toString();
    }
    //车友会onbind
    private void bindClubCircle()
    {
        // The session id stays empty unless an account is logged in.
        String sesionId = "";
        if (AccountUtils.isLogin(this)) {
            sesionId = AccountUtils.getLoginAccount(this).getSessionId();
        }
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sesionId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("forumId", forumId);

        // 关注
        if (isBind)
        {
            // isBind is true here because the user has just asked to follow.
            GalteRoHttpUtils.getClubCircleBind(this, forumId, new GalteRoHttpCallBack(this)
            {
                // On failure a network toast is shown, isBinding is cleared and the button is set
                // back to the unfollowed style through setBind.
                @Override
                public void onFailure(int statusCode, Exception error)
                {
                    super.onFailure(statusCode, error);
                    ToastUtils.showNetworkException(ClubCircleTopicListActivity.this);
                    isBinding = false;
                    isBind = false;
                    setBind();
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response)
                {
                    return null;

                }

                @Override
                public void onResponse(Object object, HttpManager.PCResponse response)
                {
                    // The reply is read as BindData. Code -1 shows the server's message and
                    // reverts to unfollowed. Code 0 keeps the optimistic UI and announces the
                    // change on the bus. A null parse or any other code leaves isBinding set.
                    BindData key = JsonUtils.fromJson(response.getResponse(), BindData.class);
                    if (key != null)
                    {
                        int code = key.getCode();
                        if (code == -1)
                        {
                            ToastUtils.show(ClubCircleTopicListActivity.this, key.getMessage());
                            isBinding = false;
                            isBind = false;
                            setBind();
                        }
                        else if (code == 0)
                        {
                            //此时是全局修改关注事件，将其发射到app各组件相应事件中去
                            BusProvider.getEventBusInstance().post(new ClubCircleAddedEvent(true, false));
                            //本地设置由在bindLayout.setOnClick处理了
                            isBinding = false;
                        }
                    }
                }

            });
        }
        // 取消关注
        else
        {
            // isBind is false here because the user has just asked to unfollow.
            GalteRoHttpUtils.getClubCircleUnBind(this, forumId, new GalteRoHttpCallBack(this)
            {
                @Override
                public void onFailure(int statusCode, Exception error)
                {
                    // Only UnknownHostException and SocketException produce a toast. Every failure
                    // clears isBinding and shows the forum followed again.
                    if (error instanceof UnknownHostException)
                    {
                        ToastUtils.showNetworkException(ClubCircleTopicListActivity.this);
                    }
                    else
                    {
                        if (error instanceof SocketException)
                        {
                            ToastUtils.showNetworkException(ClubCircleTopicListActivity.this);
                        }
                    }
                    // Every unfollow failure reverts to the followed state and redraws through
                    // refreshBindUI.
                    isBinding = false;
                    isBind = true;
                    refreshBindUI();
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response)
                {
                    return null;

                }

                @Override
                public void onResponse(Object object, HttpManager.PCResponse response)
                {
                    // Handled like the follow reply, except that code -1 reverts to followed. Code
                    // 0 posts an event built with false as its first argument.
                    BindData key = JsonUtils.fromJson(response.getResponse(), BindData.class);
                    if (key != null)
                    {
                        int code = key.getCode();
                        if (code == -1)
                        {
                            ToastUtils.show(ClubCircleTopicListActivity.this, key.getMessage());
                            isBinding = false;
                            isBind = true;
                            refreshBindUI();
                        }
                        else if (code == 0)
                        {
                            BusProvider.getEventBusInstance().post(new ClubCircleAddedEvent(false, false));
                            isBinding = false;
                        }
                    }
                }
            });
        }
    }

    /** 关注 */
    public class BindData
    {
        /**
         * Filled by JsonUtils.fromJson from the follow and unfollow replies. The callbacks treat
         * code -1 as an error, with message as its text, and code 0 as success.
         */
        private int code;
        private String message, version;

        public void setCode(int code)
        {
            this.code = code;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

        public void setVersion(String version)
        {
            this.version = version;
        }

        public int getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }

        public String getVersion()
        {
            return version;
        }

    }

    /**
     * listview滚动监听
     */

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        // The floating strip shows once the first visible index is above 1, and the in-list
        // strip's background changes to match. The current tab's first visible position is saved
        // for the next switch back to it. Example: scrolling tab 1 to row 5 saves listLocation1=5
        // and shows the strip.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 滚动时的head显示。
            if (firstVisibleItem > 1) {
                mHeadVieTab.setVisibility(View.VISIBLE);
                tabView.setBackgroundResource(R.drawable.app_setting_item_bg_top_bottom);
                isHeadTabVisible = true;
            } else {
                mHeadVieTab.setVisibility(View.GONE);
                tabView.setBackgroundResource(R.drawable.app_setting_item_bg_top);
                isHeadTabVisible = false;
            }

            // 记录位置。
            if (currentType == 0) {
                listLocation0 = mListView.getFirstVisiblePosition();
            } else if (currentType == 1) {
                listLocation1 = mListView.getFirstVisiblePosition();
            } else if (currentType == 2) {
                listLocation2 = mListView.getFirstVisiblePosition();
            } else if (currentType == 3) {
                listLocation3 = mListView.getFirstVisiblePosition();
            }

        }
    };

    /**主体listview的无限加载*/
    private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener()
    {
        // Pull-to-refresh clears all four saved positions but resets only the current tab's page
        // to 1. It re-enables load-more and forces a network request. With isLoadingMore cleared,
        // a failure does not change any page number.
        @Override
        public void onRefresh()
        {
            isLoadingMore = false;
            // 上下拉加载是重置滚动条的位置
            listLocation0 = 0;
            listLocation1 = 0;
            listLocation2 = 0;
            listLocation3 = 0;
            if (currentType == 0)
            {
                pageNo0 = 1;
                listLocation0 = 0;
            }
            else if (currentType == 1)
            {
                pageNo1 = 1;
            }
            else if (currentType == 2)
            {
                pageNo2 = 1;
            } else if(currentType == 3){
                pageNo3 = 1;
            }
            mListView.setPullLoadEnable(true);
            // 加载数据
            loadMainData(HttpManager.RequestType.FORCE_NETWORK);

        }

        // When the tab's total is at or below its list size, it shows the load-over toast and
        // turns off load-more without a request. Otherwise it raises the page number, then
        // requests. Example: total1=30 with 15 loaded gives pageNo1=2; with 30 loaded it stops.
        @Override
        public void onLoadMore()
        {
            isLoadingMore = true;
            if (currentType == 0)
            {
                if (total0 <= curentData0.size())
                {
                    ToastUtils.show(ClubCircleTopicListActivity.this, R.string.app_loadover_txt);
                    mListView.setPullLoadEnable(false);
                    mListView.stopLoadMore();
                    return;
                }
                pageNo0++;
            }
            else if (currentType == 1)
            {
                if (total1 <= curentData1.size())
                {
                    ToastUtils.show(ClubCircleTopicListActivity.this, R.string.app_loadover_txt);
                    mListView.setPullLoadEnable(false);
                    mListView.stopLoadMore();
                    return;
                }
                pageNo1++;
            }
            else if (currentType == 2)
            {
                if (total2 <= curentData2.size())
                {
                    ToastUtils.show(ClubCircleTopicListActivity.this, R.string.app_loadover_txt);
                    mListView.setPullLoadEnable(false);
                    mListView.stopLoadMore();
                    return;
                }
                pageNo2++;
            } else if(currentType == 3){
                if (total3 <= curentData3.size())
                {
                    ToastUtils.show(ClubCircleTopicListActivity.this, R.string.app_loadover_txt);
                    mListView.setPullLoadEnable(false);
                    mListView.stopLoadMore();
                    return;
                }
                pageNo3++;
            }
            //加载数据
            loadMainData(HttpManager.RequestType.FORCE_NETWORK);

        }
    };

    /**
     * 置顶顶部帖子adapter
     */
    class TopTopicListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private Context context;
        private List<ClubCircleTopicList.TopSubject> mPostDatas;

        /**
         * Keeps the list object it is given. resetData later refills that same object instead of
         * replacing it.
         */
        public TopTopicListAdapter(Context context,List<ClubCircleTopicList.TopSubject> mPostDatas)
        {
            inflater = LayoutInflater.from(context);
            this.mPostDatas = mPostDatas;
            this.context = context;
        }

        /**
         * 请求成功之后为数据重赋值，沿用原有的列表对象
         */
        public void resetData(List<ClubCircleTopicList.TopSubject> data)
        {
            // clear runs first, so passing the adapter's own list object would leave it empty.
            // Null data also leaves it empty.
            mPostDatas.clear();
            if (data != null)
            {
                mPostDatas.addAll(data);
            }
        }

        @Override
        public int getCount()
        {
            return mPostDatas != null ? mPostDatas.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return mPostDatas != null ? mPostDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses rows through ViewHolder tags. Row 0 hides its top divider image and every later
         * row shows it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bbs_post_stick_listview_item, null);
                holder.textView = ((TextView) convertView.findViewById(R.id.tv_title));
                holder.imageView = ((ImageView) convertView.findViewById(R.id.item_top_line));
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItem(position) != null)
            {
                ClubCircleTopicList.TopSubject topSubject = (ClubCircleTopicList.TopSubject) getItem(position);
                // 找到pos，改变view属性
                holder.textView.setText(topSubject.getTitle());

                if (position == 0)
                {
                    holder.imageView.setVisibility(View.GONE);
                }
                else
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder
        {
            TextView textView;
            ImageView imageView;
        }
    }

    /***
     * 论坛版主adapter
     */
    class WebmasterAdapter  extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        private List<ClubCircleTopicList.ForumAdmins> forumAdmins;

        /**
         * Starts with no admin list. getCount still reports one row until resetData is called.
         */
        public WebmasterAdapter(Context context){
            inflater = LayoutInflater.from(context);
            this.context = context;
        }
        /**
         * 设置版主数据
         */
        public void resetData(List<ClubCircleTopicList.ForumAdmins> data)
        {
            // Stores the given reference as is. The caller must call notifyDataSetChanged
            // afterwards, as initClubCircleInfo does.
            this.forumAdmins = data;
        }

        @Override
        public int getCount()
        {
            // At least one row is always reported, so the placeholder row shows when the list is
            // null or empty. Example: 0 admins gives 1 row, 3 admins give 3.
            if(forumAdmins != null){
                return  forumAdmins.size()>0 ?  forumAdmins.size():1;
            }else{
                return 1;
            }
        }

        @Override
        public Object getItem(int position)
        {
            // For an empty list the item is the boxed value 1 instead of an admin.
            return  forumAdmins.size()>0 ? forumAdmins.get(position):1;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call; convertView is not reused.
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bbs_post_banzhu_listview_item, null);
            holder.textView = ((TextView) convertView.findViewById(R.id.tv_title));
            convertView.setTag(holder);

            // Rows show nicknames when admins exist and the placeholder text otherwise. This
            // matches the click handler, which opens a fixed post when the admin list is empty.
            if (forumAdmins !=null && forumAdmins.size()>0)
            {
                holder.textView.setText(forumAdmins.get(position).getNickname());
            }
            else
            {
                holder.textView.setText("立即申请");
            }
            return convertView;
        }

        class ViewHolder
        {
            TextView textView;
        }
    }

    /**绑定、取消绑定bus发射来的时间处理*/
    public void onEvent(ClubCircleAddedEvent event){
        // Only events with isLocalChange() true change the follow state, and the change is redrawn
        // through refreshBindUI.
        if(event != null && event.isLocalChange()){
            isBind = event.isBind();
            refreshBindUI();
        }
    }
    /**赞、取消赞bus发射来的时间处理*/
    public void onEvent(DynaRefreshEvent event){
        // Only the current tab's list is searched. Copies of the same topic held in other tabs
        // keep their old like state until those tabs reload.
        List<ClubCircleTopicList.Topic> data = null;
        if(currentType == 0){
            data = curentData0;
        }else if(currentType == 1){
            data = curentData1;
        }else if(currentType == 2){
            data = curentData2;
        }else if(currentType == 3){
            data = curentData3;
        }
        for(int i=0;i<data.size();i++){
            ClubCircleTopicList.Topic bean=data.get(i);
            // The event's id is turned into a string and compared with getDynaInfoId. Only the
            // first match is updated.
            if(bean.getDynaInfoId().equals(""+event.getDynaId())){
                bean.setPraise(event.isHasSupport());
                bean.setPraiseCount(event.getSupportNum());
                break;
            }
        }
        if(null!=mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**转发成功bus发射来的时间处理*/
    public void onEvent(ShareSuccessEvent event) {
        // Adds one to the share count of the first topic in the current tab whose dyna info id
        // matches the event's id, then redraws.
        List<ClubCircleTopicList.Topic> data = null;
        if (currentType == 0) {
            data = curentData0;
        } else if (currentType == 1) {
            data = curentData1;
        } else if (currentType == 2) {
            data = curentData2;
        } else if (currentType == 3) {
            data = curentData3;
        }
        String dynaId = event.getDynaId();
        for (int i = 0; i < data.size(); i++) {
            if (dynaId.equals("" + data.get(i).getDynaInfoId())) {
                if (dynaId.equals("" + data.get(i).getDynaInfoId())) {
                    ClubCircleTopicList.Topic topic = data.get(i);
                    topic.setShareCount(topic.getShareCount() + 1);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
    /**评论成功bus发射来的时间处理*/
    public void onEvent(DynamicOrPostReplySuccessEvent event) {
        List<ClubCircleTopicList.Topic> data = null;
        if (currentType == 0) {
            data = curentData0;
        } else if (currentType == 1) {
            data = curentData1;
        } else if (currentType == 2) {
            data = curentData2;
        } else if (currentType == 3) {
            data = curentData3;
        }
        // Only type 2 is handled. The topic is matched by topic id, and its reply count goes up by
        // one; ids of zero or below are ignored.
        int type = event.getType();
        // 2 为帖子回复
        if (type == 2) {
            long topicId = event.getDynaId();
            if (topicId > 0 && data != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (topicId == data.get(i).getTopicId()) {
                        ClubCircleTopicList.Topic topic = data.get(i);
                        topic.setReplyCount(topic.getReplyCount() + 1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Mofang.onResume here pairs with Mofang.onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "论坛详情页");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
    /**
     * Pairs with the registration in onCreate, so the bus stops calling the onEvent methods once
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }
}
