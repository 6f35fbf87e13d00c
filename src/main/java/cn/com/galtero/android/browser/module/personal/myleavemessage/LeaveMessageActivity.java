/*
 * Shows the signed-in user's message board for one of their joined clubs, with paging, image
 * viewing, and a bottom bar for replying with text and smileys. onCreate requests the joined-club
 * list; when it arrives, the first club is chosen and loadData asks for page 1, and httpHanler
 * merges each page into list and the adapter. A reply starts from a LeaveMessageReplyEvent on the
 * event bus, which stores mReplyMsgId and opens the edit bar; sendReply posts the reply, and
 * msgReplyCallback then reloads page 1. OnResize records the keyboard height and whether it is
 * open, and mHandler messages apply later changes to the smiley panel and to the bar's buttons.
 */
package cn.com.galtero.android.browser.module.personal.myleavemessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.LeaveMessagePicEvent;
import cn.com.galtero.android.browser.model.event.LeaveMessageReplyEvent;
import cn.com.galtero.android.browser.module.common.ImageShowActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.LeaveWordListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives size changes from the root ResizeLayout to detect the soft keyboard, and handles every
 * click through one onClick that switches on the view id.
 */
public class LeaveMessageActivity extends BaseMultiImgActivity implements ResizeLayout.OnResizeListener,
        View.OnClickListener {
    /**
     * 日志标签
     */
    private final static String TAG = LeaveMessageActivity.class.getSimpleName();
    /**
     * 重置底部编辑条元素为打开键盘或关闭键盘的状态
     */
    private final static int EDITBAR_RESET = 0;
    /**
     * 显示表情布局
     */
    private static final int SHOW_EXPRESSION = 1;
    /**
     * 隐藏表情布局
     */
    private static final int HIDE_EXPRESSION = 2;
    /**
     * 显示照片板框
     */
    private static final int SHOW_PHOTO_BOARD = 3;
    /**
     * 其他地方收起布局
     */
    private static final int OTHER_GONE = 5;
    /**
     * 最底层根元素布局
     */
    private ResizeLayout mRootLayout = null;
    /**
     * 关闭
     */
    private ImageView leftIv;
    /**
     * 加载布局
     */
    private ProgressBar progressbar;
    /**
     * 无数据
     */
    private RelativeLayout nodataView;
    /**
     * 数据
     */
    private LinearLayout dataView;
    /**
     * 异常view
     */
    private LinearLayout exceptionView = null;
    /**
     * 键盘是否打开
     */
    private boolean isKeyBoardOpened = false;
    /**
     * 底部编辑框布局
     */
    private LinearLayout mEditLayout = null;
    /**
     * 键盘高度
     */
    private int keyBoardHeigh = 0;
    /**
     * 回复框
     */
    private TextView mCommentCoverLayout = null;
    /**
     * 编辑框
     */
    private EditText mContentET = null;
    /**
     * 发送按钮
     */
    private TextView mSendBtn = null;
    /**
     * 表情图标
     */
    private CheckedTextView mExpressionCV = null;
    /**
     * 表情
     */
    private LinearLayout mExpressionLayout = null;
    /**
     * 表情选择框
     */
    private GridView mExpressionGv = null;
    /**
     * 留言列表
     */
    private List<LeaveMessage> list = new ArrayList<LeaveMessage>();
    /**
     * 俱乐部列表
     */
    private List<GalteRo> clubList = new ArrayList<GalteRo>();
    /**
     * 我的留言列表
     */
    private PullToRefreshListView listView;
    /**
     * 我的留言adapter
     */
    private LeaveMessageListAdapter mAdapter;
    /**
     * 留言解析
     */
    private LeaveWordListParser mParser = null;
    /**
     * 是否显示加载进度或着异常布局
     */
    private boolean IsShowProgressbarOrExceptionview = true;
    /**
     * 是否正在加载更多
     */
    private boolean IsLoadingMore = false;
    /**
     * 是否是加载更多
     */
    private boolean isAddMore = false;
    /**
     * 当前页数
     */
    private int pageNo = 1;
    /**
     * 当前位置
     */
    private int currPosition = 0;
    /**
     * 留言总数
     */
    private int total;
    /**
     * 当前登录用户id
     */
    private String userId;
    /**
     * 当前俱乐部id
     */
    private long mClubId = 0;
    /**
     * 留言回复id
     */
    private long mReplyMsgId = -1;
    /**
     * 表情文字
     */
    private String[] expressionNames;
    /**
     * 表情图片
     */
    private int[] expressions = {R.drawable.face201, R.drawable.face202, R.drawable.face203, R.drawable.face204,
            R.drawable.face205, R.drawable.face206, R.drawable.face207, R.drawable.face208, R.drawable.face209,
            R.drawable.face210};
    /**
     * 表情值
     */
    private String[] expressionValues;
    /**
     * 表情Map
     */
    private static HashMap<Integer, String> emotionMap;

    /**
     * Feeds the smiley grid with one cell per drawable in expressions; the item is the resource id
     * and the item id is the position.
     */
    private BaseAdapter mExpressionAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return expressions.length;
        }

        @Override
        public Object getItem(int position) {
            return expressions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Each cell shows the drawable at the same index in expressions, so the grid order
            // matches the order used to build emotionMap.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.expressionIv);
            img.setImageResource(expressions[pos]);
            return view;
        }
    };

    /**
     * initView must run before setListener and initExpression, because they attach listeners to
     * views found there. The event bus registration here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        initView();
        setListener();
        getClubList();
        mParser = new LeaveWordListParser();
        initExpression();
        BusProvider.getEventBusInstance().register(this);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        String activityName = getResources().getString(R.string.my_leave_message);
        TextView centerTitle = (TextView) findViewById(R.id.top_banner_center_title);
        centerTitle.setText(activityName);
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        mCommentCoverLayout = (TextView) findViewById(R.id.other_leaveword_comment_cover_layout);
        mEditLayout = (LinearLayout) findViewById(R.id.other_leaveword_bottom_layout);
        mContentET = (EditText) findViewById(R.id.other_leaveword_bottom_edit);
        mSendBtn = (TextView) findViewById(R.id.other_leaveword_bottom_send);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        mExpressionCV = (CheckedTextView) findViewById(R.id.other_leaveword_bottom_express);
        progressbar = (ProgressBar) findViewById(R.id.app_progressbar);
        exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
        dataView = (LinearLayout) findViewById(R.id.leavemsg_data_layout);
        nodataView = (RelativeLayout) findViewById(R.id.leavemsg_nodata_layout);
        dataView = (LinearLayout) findViewById(R.id.leavemsg_data_layout);
        // Both pull directions start enabled; httpHanler turns load-more off once every message is
        // loaded.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setTimeTag(TAG);
        // The adapter starts empty and receives rows through resetData when a page arrives.
        mAdapter = new LeaveMessageListAdapter(this, 0);
        listView.setAdapter(mAdapter);
    }

    /**
     * 设置监听器
     */
    public void setListener() {
        // Every click listener here is this activity, so onClick tells the views apart by id; the
        // touch listener only deals with the smiley panel.
        leftIv.setOnClickListener(this);
        exceptionView.setOnClickListener(this);
        mContentET.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mRootLayout.setOnResizeListener(this);
        mCommentCoverLayout.setOnClickListener(this);
        mContentET.addTextChangedListener(textWatcher);
        mContentET.setOnTouchListener(onTouchListener);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);

    }

    /**
     * 初始化表情
     */
    private void initExpression() {
        mExpressionCV.setOnClickListener(this);
        // 初始化表情视图
        initExpressionSelectViews();
    }

    /**
     * Used while the keyboard is open: it hides the keyboard first and shows the panel 300 ms
     * later through SHOW_EXPRESSION, so the panel takes the keyboard's place once it has gone.
     */
    protected void showExpressionLayoutDelay() {
        closeSoftInput();
        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
    }

    protected void hideExpressionLayout() {
        mExpressionLayout.setVisibility(View.GONE);
    }

    /**
     * Immediate path used when the keyboard is already closed; the panel takes the last measured
     * keyboard height once one is known (keyBoardHeigh > 0).
     */
    private void showExpressionLayout() {
        closeSoftInput();

        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }
        mExpressionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化表情布局
     */
    private void initExpressionSelectViews() {

        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
        mExpressionLayout.setVisibility(View.GONE);
        mExpressionGv = (GridView) findViewById(R.id.expressionGv);
        // Five columns lay the ten smileys out in two rows.
        mExpressionGv.setNumColumns(5);
        mExpressionGv.setAdapter(mExpressionAdapter);

        // Names are paired with drawables by index, so the string array needs at least as many
        // entries as expressions (ten), or the loop below throws.
        expressionNames = getResources().getStringArray(R.array.default_txt_smiley_texts);
        final int length = this.expressions.length;
        // emotionMap is static and is rebuilt on each creation; it maps a drawable id to the text
        // token that is inserted into the editor.
        emotionMap = new HashMap<Integer, String>(length);
        for (int i = 0; i < length; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }
        mExpressionGv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 请求俱乐部列表
     */
    private void getClubList() {
        // If no one is logged in, uid stays empty and the request goes out with an empty uid
        // parameter.
        String uid = "";
        if (AccountUtils.isLogin(getApplicationContext())) {
            uid = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
        }
        CacheParams cacheParams = new CacheParams(0x1, true);
        AsyncDownloadUtils.getJson(LeaveMessageActivity.this, HttpURLs.URL_GET_JOINED_CLUBS + "?source_agent=1&uid=" + uid + "&resp_enc=utf-8", cacheParams,
                new AsyncDownloadUtils.JsonHttpHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A null response changes nothing on screen, so the progress bar stays as
                        // it was.
                        if (response != null) {
                            Logs.i(TAG, "getClubList response : " + response);
                            clubList = InfoClubParser.getInstance(getApplicationContext()).parseJoinedClubList(response);
                            // With no joined clubs, the empty view shows, the spinner stops and no
                            // message request is made.
                            if (clubList == null || clubList.size() == 0) {
                                nodataView.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                            } else {
                                // mClubId keys the reply counter in msgReplyCallback. The first
                                // club is loaded here, and later reloads use currPosition, which
                                // starts at 0 and is not changed in this class, so they fetch the
                                // same club.
                                mClubId = clubList.get(0).getClubId();
                                nodataView.setVisibility(View.GONE);
                                loadData(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Context context, Throwable error, String content) {
                        super.onFailure(context, error, content);
                        // The exception view appears only while the first-load flag is still true,
                        // so it never covers a list that already has data.
                        if (IsShowProgressbarOrExceptionview)
                            exceptionView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 加载数据，获取留言列表
     */
    private void loadData(int pos) {
        // pos indexes clubList; if it is out of range, the spinner shown here is hidden again and
        // nothing is requested.
        if (IsShowProgressbarOrExceptionview) {
            progressbar.setVisibility(View.VISIBLE);
            exceptionView.setVisibility(View.GONE);
        }
        Account account = AccountUtils.getLoginAccount(LeaveMessageActivity.this);
        if (clubList != null && clubList.size() > pos) {
            long clubId = clubList.get(pos).getClubId();
            // Pages hold 20 messages, so pageNo = 2 asks for messages 21 to 40; targetId is the
            // logged-in user.
            String url = HttpURLs.URL_CLUB_MESSAGE_LIST + "?pageSize=20&pageNo=" + pageNo + "&targetId=" + account.getUserId() + "&clubId=" + clubId + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
            Logs.i(TAG, "url = " + url);
            CacheParams cacheParams = new CacheParams(0x1, false);
            // The session id goes with the request, and the reply is handled by httpHanler.
            AsyncDownloadUtils.getJson(LeaveMessageActivity.this, url, account.getSessionId(), cacheParams, httpHanler);
        } else {
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * 请求回调
     */
    private AsyncDownloadUtils.JsonHttpHandler httpHanler = new AsyncDownloadUtils.JsonHttpHandler() {

        // The spinner and both pull indicators stop first, so they end even when the page is
        // empty.
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            if (null != response) {
                Logs.i(TAG, response.toString());
                listView.stopRefresh(true);
                listView.stopLoadMore();
                progressbar.setVisibility(View.GONE);
                if (null != list) {
                    List<LeaveMessage> tempList = mParser.parseCommentList(response);
                    total = mParser.getTotalSize();
                    // pageNo is overwritten with the page the server reports, so the server
                    // decides what counts as the current page.
                    pageNo = mParser.getCurPage();
                    if (tempList != null && tempList.size() > 0) {
                        // Page 1 replaces the list, which turns a refresh or a retry into a
                        // reload; any later page is appended.
                        if (pageNo == 1)
                            list.clear();
                        // Once any row has arrived, later failures only show a toast and keep the
                        // list visible.
                        IsShowProgressbarOrExceptionview = false;
                        list.addAll(tempList);
                        mAdapter.resetData(list); //存储list
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows the no-data view even if earlier pages filled the
                        // list.
                        nodataView.setVisibility(View.VISIBLE);
                    }
                    // With total 45, the list grows to 20, 40 and then 45, and load-more is
                    // switched off after the third page.
                    if (list.size() >= total) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    showOrHideExceptionView();
                }
            }
        }

        @Override
        public void onFailure(Context context, Throwable error, String content) {
            // The exception view covers the screen only before the first data has arrived.
            super.onFailure(context, error, content);
            if (IsShowProgressbarOrExceptionview) {
                progressbar.setVisibility(View.GONE);
                exceptionView.setVisibility(View.VISIBLE);
            }
            // A failed load-more gives back its page: if pageNo was raised to 3 and the load
            // fails, it drops to 2, so the next pull asks for page 3 again.
            if (IsLoadingMore) {
                pageNo--;
            }
            listView.stopRefresh(true);
            listView.stopLoadMore();
            ToastUtils.showNetworkException(LeaveMessageActivity.this);
            showOrHideExceptionView();
        }
    };

    /**
     * 显示或者隐藏异常view
     */
    private void showOrHideExceptionView() {
        // With list non-null but empty, neither branch runs and the visibilities stay as they
        // were.
        if (null == list) {
            listView.setVisibility(View.INVISIBLE);
            exceptionView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.INVISIBLE);
        } else if (null != list && list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            exceptionView.setVisibility(View.INVISIBLE);
            dataView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        //停止上拉加载更多
        listView.stopLoadMore();
        // isAddMore starts false and is not assigned elsewhere in this class, so the refresh
        // indicator is stopped here as well.
        if (!isAddMore) {
            //停止下拉刷新
            listView.stopRefresh(true);
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // The keyboard height is the change in layout height, with 230 dp as the lowest value, and
        // this is recorded on every resize. A drop of more than 200 px means the keyboard opened
        // and a rise of more than 200 px means it closed; for example, 1800 to 1000 gives 800 and
        // marks it open. Smaller changes leave isKeyBoardOpened as it was.
        keyBoardHeigh = Math.abs(h - oldh);
        if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230.0F)) {
            keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230.0F);
        }
        if (oldh - h > 200) {
            isKeyBoardOpened = true;// 键盘打开
            Logs.d(TAG, "OnResize openKeyBoard");
            setEditBarElementsState();
        } else if (h - oldh > 200) {
            isKeyBoardOpened = false;// 键盘收起
            Logs.d(TAG, "OnResize closekeyBoard");
            setEditBarElementsState();
        }
    }

    /**
     * 发送延迟消息，设置底部编辑条元素状态
     */
    private void setEditBarElementsStateDelay() {
        // 302 ms is just after the 300 ms SHOW_EXPRESSION delay, so the button state is worked out
        // after the panel has become visible.
        mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 302);
    }

    /**
     * 设置底部编辑栏显示状态
     */
    private void setEditBarElementsState() {
        // Posted rather than called directly, so the state is computed after the current event has
        // finished.
        mHandler.sendEmptyMessage(EDITBAR_RESET);
    }

    /**
     * 设置底部编辑栏显示状态UI
     */
    private void setEditBarElementsStateUI() {
        // While the bar sits at the bottom, the send and smiley buttons are hidden; they appear
        // when the bar floats above the keyboard or the smiley panel.
        if (whetherEditBarAtBottom()) {
            Logs.v(TAG, "沉在底部");
            mSendBtn.setVisibility(View.GONE);
            mExpressionCV.setVisibility(View.GONE);
        } else {
            Logs.v(TAG, "浮在中部");
            mSendBtn.setVisibility(View.VISIBLE);
            mExpressionCV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 编辑条是否停靠于底部
     *
     * @return boolean
     */
    private boolean whetherEditBarAtBottom() {
        boolean whetherAtBottom = true;
        // The bar counts as floating when either the keyboard is open or the smiley panel is
        // visible.
        if (isKeyBoardOpened || (mExpressionLayout.getVisibility() == View.VISIBLE)) {
            whetherAtBottom = false;
        }
        return whetherAtBottom;
    }

    /**
     * 强制开启软输入法
     */
    protected void toggleSoftInput() {
        // Despite its name, this only shows the keyboard for the editor and never hides it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mContentET != null) {
            imm.showSoftInput(mContentET, 0);
        }
    }

    /**
     * 关闭软输入法
     */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Before the editor is attached to a window there is no token, and the hide call is
        // skipped.
        if (imm != null && mContentET.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
        }
    }

    /**
     * 点击空白关闭时 清除回复状态
     */
    private void clearReplyMessageData() {
        // Tapping the dim cover ends the reply: the cover hides and the bar is reset.
        mCommentCoverLayout.setVisibility(View.GONE);
        Logs.d(TAG, "放弃 全部留言，回复作者");
        resetEditBarToDefaultStatus();
    }

    /**
     * 重置底部编辑条至默认状态
     */
    private void resetEditBarToDefaultStatus() {
        //隐藏编辑条
        mEditLayout.setVisibility(View.GONE);
        // Text, hint, toggle and panel are all cleared, so the next reply starts empty;
        // mReplyMsgId is replaced by the next reply event.
        mContentET.setText("");
        mContentET.setHint("");
        mExpressionCV.setChecked(false);
        mExpressionLayout.setVisibility(View.GONE);
        closeSoftInput();
    }

    @Override
    protected void onResume() {
        // Each resume reloads page 1 of the current club. On the first resume, if the club list
        // has not arrived yet, loadData finds it empty and only hides the spinner, and the club
        // callback starts the real load.
        super.onResume();
        IsLoadingMore = false;
        pageNo = 1;
        loadData(currPosition);
        Mofang.onResume(this, "我的留言页");
    }

    /**
     * EditText监听
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is taken after trimming, so text made only of spaces still shows the
            // disabled send style.
            int length = mContentET.getText().toString().trim().length();
            if (length > 0) {
                mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_enable_bg);
                mSendBtn.setTextColor(Color.WHITE);
            } else {
                mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_unable_bg);
                mSendBtn.setTextColor(getApplication().getResources().getColor(R.color.txt_gray1));
            }

        }
    };

    /**
     * EditText的Touch判断
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the smiley panel and unchecks its toggle 300 ms after any touch on the editor.
            // Returning false lets the EditText still handle the touch for focus and the cursor.
            mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);
            return false;
        }
    };

    /**
     * gridView选择表情的监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 取到光标所在位置
            int startPosition = mContentET.getSelectionStart();
            Editable edit = mContentET.getEditableText();
            edit.insert(startPosition, emotionMap.get(expressions[position]));

            LeaveMessageSmileyParser parser = new LeaveMessageSmileyParser(getApplicationContext());
            mContentET.setText(parser.replace(mContentET.getText()));
            // setText moves the cursor, so it is put back just after the new token; with the
            // cursor at 4 and a token of 3 characters, it ends at 7.
            mContentET.setSelection(startPosition + emotionMap.get(expressions[position]).length());
        }
    };

    /**
     * 上下拉监听
     */
    private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1, and httpHanler then replaces the list.
            IsLoadingMore = false;
            pageNo = 1;
            loadData(currPosition);
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request; if the request fails, httpHanler.onFailure
            // lowers it again.
            IsLoadingMore = true;
            pageNo++;
            loadData(currPosition);
        }
    };

    /**
     * mHandler事件监听
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs the delayed or posted UI steps scheduled by the keyboard, smiley and editor
            // handlers.
            switch (msg.what) {
                case EDITBAR_RESET:
                    setEditBarElementsStateUI();
                    break;
                case SHOW_EXPRESSION:
                    // Same sizing as showExpressionLayout: the panel takes the keyboard's height
                    // so the bar stays in place.
                    if (mExpressionLayout != null && keyBoardHeigh > 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                keyBoardHeigh);
                        mExpressionLayout.setLayoutParams(params);
                    }
                    mExpressionLayout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_EXPRESSION:
                    mExpressionLayout.setVisibility(View.GONE);
                    break;
                case OTHER_GONE:
                    // Sent by the editor's touch listener: closes the panel and keeps the toggle
                    // in step with it.
                    mExpressionLayout.setVisibility(View.GONE);
                    mExpressionCV.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 回复留言回调
     */
    JsonHttpResponseHandler msgReplyCallback = new JsonHttpResponseHandler() {
        // The progress dialog opened by sendReply is closed on both success and failure.
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Logs.d(TAG, "msgReplyCallback onSuccess");
            DialogUtils.hideProgressDialog();

            ResultMessage resultMessage = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(response);
            // Code 0 means the reply was accepted; any other code only shows a failure toast.
            if (resultMessage.getCode() == 0) {
                Logs.d(TAG, "回复成功 " + resultMessage.getDesc());
                ToastUtils.show(getApplicationContext(), getString(R.string.reply_message_success));
                // Adds one to a per-club counter in the "club" preferences, keyed by mClubId with
                // a default of 0; a stored 4 becomes 5.
                long messageCount = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_message_num_" + mClubId, (long) 0) + 1;
                Logs.i(TAG, "文字留言+1  messageCount = " + messageCount);
                PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_message_num_" + mClubId, messageCount);
                //刷新列表
                IsLoadingMore = false;
                // Reloads page 1 so the new reply shows up in the list.
                pageNo = 1;
                loadData(currPosition);

            } else {
                Logs.d(TAG, "回复失败 " + resultMessage.getDesc());
                ToastUtils.show(getApplicationContext(), getString(R.string.reply_message_failure));
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A network failure only closes the dialog and logs; no toast is shown.
            super.onFailure(error, content);
            DialogUtils.hideProgressDialog();
            Logs.e(TAG, "msgReplyCallback onFailure");
        }
    };

    /**
     * eventbus接收回复留言事件
     */
    public void onEvent(LeaveMessageReplyEvent event) {
        // Only positions below the current list size are handled; the message at that position
        // becomes the reply target.
        if (event != null && event.getPos() < list.size()) {
            int pos = event.getPos();
            LeaveMessage bean = list.get(pos);
            Logs.d(TAG, "全部 回复 作者 pos = " + pos);
            click2AllReplyAuthor(bean);
        }
    }

    /**
     * eventbus接收点击留言图片事件，打开大图
     */
    public void onEvent(LeaveMessagePicEvent event) {
        // Collects up to two large-image URLs and skips empty ones; subPos chooses which one the
        // viewer opens first. Any exception, such as a bad position, is caught and printed so the
        // screen stays open.
        if (event != null) {
            try {
                int position = event.getPos();
                LeaveMessage leaveMessage = mAdapter.getData(position);
                ArrayList<String> pics = new ArrayList<String>();
                if (!TextUtils.isEmpty(leaveMessage.getImage1big())) {
                    pics.add(leaveMessage.getImage1big());
                }

                if (!TextUtils.isEmpty(leaveMessage.getImage2big())) {
                    pics.add(leaveMessage.getImage2big());
                }

                Bundle bundle = new Bundle();
                bundle.putString("mofang", "他的留言大图模式");
                bundle.putInt("pos", event.getSubPos());
                bundle.putStringArrayList("images", pics);
                Intent intent = new Intent(LeaveMessageActivity.this, ImageShowActivity.class);
                intent.putExtras(bundle);
                customStartActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击全部留言回复作者按钮，未登录时进入登录页，已登录时打开回复编辑条
     *
     * @param bean 被回复的留言
     */
    private void click2AllReplyAuthor(LeaveMessage bean) {
        // A logged-out user is sent to the login screen. Otherwise the bar and cover appear, the
        // message id is stored for sendReply, and the editor gets focus and the keyboard.
        if (!AccountUtils.isLogin(getApplicationContext())) {
            Logs.d(TAG, "not login");
            IntentUtils.startLogingActivityForBBSReply(LeaveMessageActivity.this);
        } else {
            mEditLayout.setVisibility(View.VISIBLE);
            Logs.d(TAG, "has login");
            mCommentCoverLayout.setVisibility(View.VISIBLE);
            mReplyMsgId = bean.getLeaveWordId();
            Logs.d(TAG, "进入，全部留言，点击回复按钮");
            mContentET.requestFocus();
            mContentET.setHint("回复");
            toggleSoftInput();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every view registered in setListener and initExpression.
        switch (v.getId()) {
            case R.id.other_leaveword_comment_cover_layout:
                clearReplyMessageData();
                // With the keyboard closed no resize will arrive, so the bar state is refreshed
                // here; with it open, the keyboard closing triggers OnResize, which does the same.
                if (!isKeyBoardOpened) {
                    setEditBarElementsState();
                }
                break;
            case R.id.other_leaveword_bottom_edit:
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionCV.setChecked(false);
                break;
            case R.id.other_leaveword_bottom_express:
                // 在表情显示和隐藏之间切换

                mExpressionCV.toggle();
                // The checked state is toggled first and read afterwards, so checked means the
                // panel should now show.
                CheckedTextView expressCv = (CheckedTextView) v;
                boolean expressionShow = expressCv.isChecked();

                if (expressionShow) {
                    // 如果显示表情
                    if (isKeyBoardOpened) {
                        showExpressionLayoutDelay();
                        setEditBarElementsStateDelay();
                    } else {
                        showExpressionLayout();
                        setEditBarElementsState();
                    }
                } else {

                    setEditBarElementsState();
                    hideExpressionLayout();
                }
                break;
            case R.id.other_leaveword_bottom_send:
                Logs.d(TAG, "回复 留言");
                sendReply();
                break;
            case R.id.exceptionView:
                // Retrying starts over from the club list at page 1.
                pageNo = 1;
                getClubList();
                break;
            case R.id.top_banner_left_iv:
                customFinish();
                break;
            default:
                break;
        }


    }

    /**
     * 回复留言
     */
    private void sendReply() {
        // The club at currPosition must exist in clubList, or this call throws.
        long clubId = clubList.get(currPosition).getClubId();
        // The query string carries the trimmed content, URI-encoded, and the reply id; the same
        // values also go in the post body.
        String reply_body_url = HttpURLs.URL_LEAVE_MESSGE_OR_REPLY + "?clubId=" + clubId + "&content=" + Uri.encode(mContentET.getText().toString().trim())
                + "&replyId=" + mReplyMsgId + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
        Logs.d(TAG, "it's already post, just for log, url = " + reply_body_url);

        String mSessionId = "";
        if (AccountUtils.isLogin(getApplicationContext())) {
            mSessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
        }

        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("Cookie", "common_session_id=" + mSessionId);
        // The post body repeats clubId, content and replyId, so the server gets them both as query
        // and as form fields.
        RequestParams mPostParams = new RequestParams(0x1, false);
        mPostParams.put("clubId", clubId + "");
        mPostParams.put("content", mContentET.getText().toString().trim());
        mPostParams.put("replyId", mReplyMsgId + "");
        mPostParams.put("resp_enc", "utf-8");
        mPostParams.put("source_agent", "1");
        AsyncDownloadUtils.postJson(getApplicationContext(), reply_body_url, mPostParams, null, msgReplyCallback);
        // Clicking the cover runs clearReplyMessageData, which empties the editor, so it must come
        // after the content has been read above.
        mCommentCoverLayout.performClick();
        // The dialog stays until msgReplyCallback closes it.
        DialogUtils.showProgressDialog(LeaveMessageActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onResume call for page tracking.
        Mofang.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so this activity stops receiving reply and
        // image events once destroyed.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
