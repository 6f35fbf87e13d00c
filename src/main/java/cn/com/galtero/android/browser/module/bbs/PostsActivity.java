/*
 * Shows a forum post, or in article mode (postFrom TYPE_HEADLINE_DETAIL) a news article, as HTML
 * in a WebView. The HTML comes from the shared Posts object, whose onRequestListener feeds
 * loadData, the page counters and the bottom bars. Links tapped in the page pass through
 * shouldOverrideUrlLoading, which turns custom schemes into native actions: floor replies,
 * scoring, deleting, best answer, page order, jumps, and opening other screens. Several of those
 * actions answer the page by loading javascript: URLs. The bottom edit bar's emoji and photo
 * panels are driven by keyboard-resize events through two Handlers, sharing currentPage, sendType,
 * imgPathList, keyBoardHeigh and isKeyBoardOpened. onCreate must run initIntent first, because the
 * menu and layout choices read postFrom.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.MJsonObject;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.PullScreenWebView;
import cn.com.galtero.android.browser.model.ReturnInfo;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.event.BBSPhotoDelEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.bbs.adapter.AddPhotoGridViewAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.carimpression.QueryLowPriceActivity;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.headline.CommentWriteActivity;
import cn.com.galtero.android.browser.module.headline.CommentsActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.MFSnsShareAdapterListener;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.activity.PullScreenWebViewActivity;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.ResizeLayout.OnResizeListener;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.draggridview.DynamicGridView;
import cn.com.galtero.android.common.widget.refreshwebview.PullToPageBase;
import cn.com.galtero.android.common.widget.refreshwebview.PullToPageWebView;
import cn.com.galtero.android.common.widget.switchbutton.OnCheckedChangeListener;
import cn.com.galtero.android.common.widget.switchbutton.SwitchView;
import cn.com.galtero.android.common.widget.switchbutton.SwitchView4Night;
import cn.com.galtero.android.common.widget.switchbutton.SwitchViewApi;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.MFNetSpeedMonitor;
import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsService;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子的终端页，负责帖子内容的展示
 */
public class PostsActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener, OnResizeListener {
	private static final String TAG = PostsActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler. EDITBAR_RESET re-lays the edit bar, SHOW_EXPRESSION and
	 * SHOW_PHOTO_BOARD reveal a panel, and HIDE_EXPRESSION hides the emoji panel. OTHER_GONE,
	 * declared further down, belongs to the same set.
	 */
	private static final int EDITBAR_RESET = 0;
	private static final int SHOW_EXPRESSION = 1;
	private static final int HIDE_EXPRESSION = 2;
	private static final int SHOW_PHOTO_BOARD = 3;
	private static final int HIDE_PHOTO_BOARD = 4;
	/**
	 * sendType value meaning that no quick reply or floor reply is in progress. collect() also
	 * compares the postType reported by updateCollectID against it before refreshing the collect
	 * icon.
	 */
	public static final int INVALID_TYPE = -1;

	/**
	 * Kinds of send. sendType only ever takes TYPE_REPLY_POSTS, TYPE_REPLY_FLOOR or INVALID_TYPE
	 * in this class, and PostReplyActivity receives the chosen value as the "sendType" extra.
	 */
	public static final int TYPE_REPLY_FLOOR = 2;// 回复楼层
	public static final int TYPE_SNED_POSTS = 0;// 发帖
	public static final int TYPE_REPLY_COMMENT = 3;// 回复媒体号
	public static final int TYPE_REPLY_POSTS = 1;// 回复帖子
	/**
	 * postFrom value that switches to article mode: a share and copy-link menu, the extended
	 * bottom bar, counting in onStart/onStop instead of onResume, and the MFSnsService share path.
	 */
	public static final int TYPE_HEADLINE_DETAIL = 51; // 资讯详情页
	public static final String POST_FROM = "post_from";
	/**
	 * Only message mHandler2 handles; arg1 carries BIGGER or SMALLER depending on which way
	 * OnResize saw the root layout change.
	 */
	private static final int MSG_RESIZE = 0x01;

	/**
	 * Request codes passed to startActivityForResult for floor and post replies. onActivityResult
	 * reads floorId/postId back from the result and hands them to loadJSToShowReply.
	 */
	public static final int REPLY_FLOOR_REQ_CODE = 23;
	public static final int REPLY_POST_REQ_CODE = 24;

	/**
	 * Sent 300 ms after a logged-in touch on the edit box, so the emoji and photo panels close
	 * once the keyboard has started to appear.
	 */
	private static final int OTHER_GONE = 5;

	/**
	 * Millisecond timestamp set in zhaoxiang. startPhotoCrop passes it as the crop output name,
	 * and readCropImage builds "<userAvatar dir>/<photoName>.jpg" from it to record the photo.
	 */
	private String photoName;// 拍摄的照片文件名
	private Uri fileUri;
	/**
	 * Set to TYPE_REPLY_POSTS by the first logged-in touch on the edit box and to TYPE_REPLY_FLOOR
	 * by a reply link; clearReplyPostData and clearReplyFloorData put it back to INVALID_TYPE.
	 * resetCover reads it to know which cover layer to click.
	 */
	private int sendType = INVALID_TYPE;// 该值在快速回复和回复楼层的时候才有用
	private boolean isActive = false;// 是否可回复
	/**
	 * -1 means the plain forum view. Any other value comes from the POST_FROM extra and turns on
	 * the pop menu's setNewDev; mHandler2 only toggles the bottom layout while it is -1.
	 */
	private int postFrom = -1;

	/**
	 * Holds pagedWebview1, the only page view added to the flipper in initViews; webView is that
	 * view's inner loadable WebView.
	 */
	private ViewFlipper webviewLayout = null;// webview容器
	private BaseWebView webView;
	private PullToPageWebView pagedWebview1;
	private PullToPageWebView pagedWebview2;
	private LinearLayout progressBar;

	private ScaleAnimationImageView mIvSupport;
	private TextView mTvComment;
	private FrameLayout backBtn;
	private ImageView mIvBack, mIvMore, iv_share;
	private ImageView articleCollectionIv = null;
	private LinearLayout switchBtnContainer;
	private TextView selectTv;
	private ImageView collectStateIcon;
	private ImageView shareBtn;
	private LinearLayout postsButtomLayout;
	private ImageView postsMark; // 帖子列表“更多”menu背景圆形标记
	/**
	 * Drop-down menu built from popMenuList; onItemClick maps the chosen entry back by its
	 * description string id.
	 */
	private PostsPopMenu mPopMenu = null;
	private ArrayList<PostsPopMenu.Menu> popMenuList = null;

	private View selectTopView = null;

	private ImageView arrowImg;
	private PopupWindow popupWindow;
	/**
	 * Counter id string from the "jsonobject" extra. When present, onCreate passes it through
	 * Integer.valueOf, so it must be numeric; when absent, Config.COUNTER_POSTS is counted.
	 */
	private String zhuantiCount = null;
	private ResizeLayout mRootlayout;
	private SwitchViewApi switchBtn;
	private EditText mContentEt = null;
	private RelativeLayout mAddPhotoBtn = null;
	private FrameLayout headLayout;
	private ImageView mEditPenIV = null;
	private CheckedTextView mExpressionBtn = null;
	private LinearLayout mExpressionLayout = null;
	private GridView mExpressionGv = null;
	private TextView replyFloorCoverLayer = null;
	private TextView replyPostCoverLayer = null;
	private TextView mGuideTV = null;

	String expressionNames[];
	/**
	 * Emoji drawable ids shown in the emoji grid, index-aligned with expressionNames from
	 * R.array.default_smiley_texts.
	 */
	int[] expressions = AutoConstants.getExpression2XIcon();// 平铺的表情
	/**
	 * Static map from emoji drawable id to its smiley text, rebuilt by every
	 * initExpressionSelectViews call and shared by all instances of this activity.
	 */
	private static HashMap<Integer, String> emotionMap;
	private FrameLayout mPhotoBoardLayout = null; // 照片板
	private TextView mPhotoAddByCamera = null; // 照片板-拍照
	private TextView mPhotoAddByAlbum = null; // 照片板-选择照片
	private DynamicGridView mPhotoGV = null; // 照片板中展示照片的九宫格
	private AddPhotoGridViewAdapter mAddPhotoGridViewAdapter = null; // 照片板中展示照片的九宫格的适配器
	private TextView picNumTV = null; // 编辑框底部展示图片个数内容的文本框
	private RelativeLayout picChooseLayout;
	private RelativeLayout picDataLayout;
	private TextView chooseAdByCamera;
	private TextView chooseAdByAlbum;

	/**
	 * Height given to the emoji and photo panels. OnResize sets it to the size change, raised to
	 * at least 230 dp. Until the first resize it stays 0, and showPhotoBoard / showPhotoBoardDelay
	 * then do nothing.
	 */
	private int keyBoardHeigh = 0;// 重新計算的鍵盤高度。如果從外向內拖拽鍵盤，會有誤差。

	/**
	 * Local paths of photos queued for the reply, capped at 8 by zhaoxiang and the album button.
	 * addPhotoPreview may replace the list object with the one the album screen returns.
	 */
	private List<String> imgPathList = new ArrayList<String>();// 要发送的，照片本地路径集合。

	private FavorateManager mFavorateManager;
	private String currentFloorId = "";// 楼层
	private String currentFloorNum = "";
	private String sessionId;// 用户的sessionId
	private ProgressDialog sendProDig;
	/**
	 * Post type from the "type" extra. Value 4 means a Q&A question: replyIntent then sends
	 * postType 1, support is hidden, counting uses QUESTION_DETAIL_COUNT, and onBackPressed sets
	 * result 200.
	 */
	private int type = 0; // 帖子类型 4代表问答
	private TextView mTvPageNum;// 当前页数
	private long mDynaId = 0L;

	private LinearLayout bottomExt;// 底部新的样式
	private LinearLayout bottomExtCount, bottomExtPage;
	private TextView bottomExtCommentWrite, bottomExtCommentCountTxt, bottomExtPageTxt;

	private RelativeLayout mRlayoutCheckpage;// 查看第几页
	private TextView mPageTotalCountTV;// 跳转的总页数
	private EditText mPageEditET;// 输入页数
	private ImageButton mPageSkipBtn;// 跳转的按钮事件
	private ImageButton mIbCancel;// 取消页数跳转动作
	private ListView pageNumListView;// 显示帖子有多少页。
	private LinearLayout mInputLayout;// 输入文字来回复帖子到区域

	/**
	 * Set by OnResize when the root layout shrinks or grows by more than 200 px; the panel and
	 * edit-bar logic decide delays from it.
	 */
	private boolean isKeyBoardOpened = false;// 键盘状态(默认关闭)
	private PopupWindow pageNumPopWindow;

	private View pageNumBottomLayout;// 下部分按钮
	private LinearLayout pageNumPopTopLayout;

	private Animation animBottomIn = null;// 浮游状态
	private ImageView animImg = null;

	/**
	 * 1-based page shown in the WebView. Page jumps, the page list and the all/owner/order
	 * switches reset or set it. pullUpPage/pullDownPage change it before requesting, and the
	 * paging handlers undo that change on failure.
	 */
	private int currentPage = 1;
	/**
	 * Local copy of the support state and count. onRequestListener fills it from posts,
	 * clickSupport flips it, and onBackPressed compares it with posts to decide whether to post a
	 * DynaRefreshEvent.
	 */
	private ClubNews mClubNews = null; // 用于存储getContent请求完成以后，帖子与数据库中的点赞同步对象
	/**
	 * Lets onRequestListener register the pull-to-page listener on the first successful load only,
	 * so paging starts only once a page count is known.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Remaining score the user may give. It is filled by the score query in addScore and read by
	 * the score field's TextWatcher to flag over-limit input.
	 */
	private int surplusScore = 0;// 用户剩余可评分的分数

	/* 手势识别类 */
	private GestureDetector gestureDetector;

	/* 是否打开gesture */
	private boolean gesture;
	private TextView tvDigTitle;// 评分标题
	private TextView tvSurplusScore;// 剩余分数
	private EditText etInputScore;// 输入分数

	private Drawable favourDrawable = null;
	private Drawable noFavourDrawable = null;

	private TextView page_state;

	/**
	 * True after a forum-mode load succeeds and false after onFail. The reply tag refuses to open
	 * the reply screen while false, and onResume only refreshes the collect state while true.
	 */
	private boolean isLoadSucess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the init calls below look views up. initIntent runs first
		// because initPopMenuList, initViews and initViewsData all read postFrom and the posts ids
		// it fills in.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_posts_layout);
		mFavorateManager = FavorateManager.getInstance(getApplicationContext());
		initIntent();
		initPopMenuList();
		initViews();
		initViewsData();

		animBottomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_fade_in_fast);
		// An empty or missing special counter falls back to the generic posts counter; otherwise
		// the string is parsed as the counter id, e.g. "123" counts id 123.
		if (zhuantiCount == null || "".equals(zhuantiCount)) {
			CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		} else {
			CountUtils.incCounterAsyn(Integer.valueOf(zhuantiCount));
		}
		// 注册EventBus
		BusProvider.getEventBusInstance().register(this);
	}

	/**
	 * Fills posts and the mode fields from the starting intent. With extras, every id comes from
	 * the bundle; without extras, only the post id is taken from the "id" query parameter of the
	 * intent's data URI.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		String notificationId = intent.getStringExtra("notification");
		// A "notification" extra means the screen was opened from a notification, which is
		// reported to Mofang with that id.
		if (!TextUtils.isEmpty(notificationId)) {
			Mofang.onNotificationClick(getApplicationContext(), notificationId);
		}

		MJsonObject jsonObject = intent.getParcelableExtra("jsonobject");
		if (jsonObject != null) {
			zhuantiCount = jsonObject.getValue("counterIdForAndroid");
		}
		if (b != null) {// 此处，做非空验证
			posts.setId(b.getString("id"));
			posts.setPostId(b.getString("postId"));
			posts.setClickFloor(b.getInt("clickFloor"));
			posts.setForumName(b.getString("bbsName"));
			posts.setGotoComment(b.getBoolean("gotoComment"));
			// type defaults to 0 when absent. dynaId, POST_FROM and channelId are read only when
			// their keys exist, so mDynaId stays 0L and postFrom stays -1 otherwise.
			type = b.getInt("type", 0);
			isActive = b.getBoolean("isActive");
			if (b.containsKey("dynaId")) {
				mDynaId = b.getLong("dynaId");
			}
			if (b.containsKey(POST_FROM)) {
				postFrom = b.getInt(POST_FROM);
			}
			if (b.containsKey("channelId")) {
				posts.setChannelId(b.getString("channelId"));
			}
		} else {
			// Deep-link start: with no extras at all, only the post id is taken, e.g. a URI with
			// "?id=100" sets id "100".
			Uri uri = getIntent().getData();
			if (uri != null && uri.getQueryParameter("id") != null) {
				posts.setId(uri.getQueryParameter("id"));
			}
		}
		Log.d(TAG, "开启帖子终端页 - intent 信息 ：" + intent);
		Log.d(TAG, "id      :" + intent.getStringExtra("id"));
		Log.d(TAG, "bbsName :" + intent.getStringExtra("bbsName"));
	}

	/**
	 * Builds the menu list that onItemClick switches on. Article mode gets two entries, share and
	 * copy link; forum mode gets three, view all, owner only and copy link.
	 */
	private void initPopMenuList() {
		popMenuList = new ArrayList<PostsPopMenu.Menu>();
		if (postFrom == TYPE_HEADLINE_DETAIL) {
			popMenuList.add(new PostsPopMenu.Menu(R.drawable.ic_post_share, R.string.popmenu_share));
			popMenuList.add(new PostsPopMenu.Menu(R.drawable.ic_copy_link_grey, R.string.popmenu_copy_url));
		} else {
			popMenuList.add(new PostsPopMenu.Menu(R.drawable.ic_check_all, R.string.popmenu_check_all));
			popMenuList.add(new PostsPopMenu.Menu(R.drawable.ic_check_creater_new, R.string.popmenu_show_host_only));
			popMenuList.add(new PostsPopMenu.Menu(R.drawable.ic_copy_link_blue, R.string.popmenu_copy_url));
		}
	}

	/**
	 * Looks up every view and builds both popups, then wires listeners. mExceptionView and the
	 * popups are created before registerListener, which attaches listeners to them. The bottom
	 * layout shown at the end depends on postFrom.
	 */
	private void initViews() {
		articleCollectionIv = (ImageView) findViewById(R.id.article_collection_iv);
		// The collect icon is shown and clickable only outside article mode.
		if (postFrom != TYPE_HEADLINE_DETAIL) { // 资讯发现模式
			articleCollectionIv.setVisibility(View.VISIBLE);
			articleCollectionIv.setOnClickListener(this);
		}
		postsMark = (ImageView) findViewById(R.id.posts_mark);

		bottomExt = (LinearLayout) findViewById(R.id.postsBottomLayout_ext);
		bottomExtCount = (LinearLayout) findViewById(R.id.postsBottomLayout_ext_comment_count);
		bottomExtPage = (LinearLayout) findViewById(R.id.postsBottomLayout_ext_page);
		bottomExtCommentWrite = (TextView) findViewById(R.id.postsBottomLayout_ext_comment_write);
		bottomExtCommentCountTxt = (TextView) findViewById(R.id.postsBottomLayout_ext_comment_count_txt);
		bottomExtPageTxt = (TextView) findViewById(R.id.postsBottomLayout_ext_page_txt);

		((TextView) findViewById(R.id.title_center_tv)).setText(R.string.detail_txt);

		mIvBack = (ImageView) findViewById(R.id.title_left_iv);
		mIvMore = (ImageView) findViewById(R.id.title_right_iv);
		mIvBack.setVisibility(View.VISIBLE);
		mIvMore.setVisibility(View.VISIBLE);

		// 白色menu按钮的selector
		mIvMore.setImageResource(R.drawable.menu_horizontal_white);

		mTvComment = (TextView) findViewById(R.id.tv_comment_tag);
		mIvSupport = (ScaleAnimationImageView) findViewById(R.id.iv_support);

		mIvBack.setOnClickListener(this);
		mIvMore.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mIvSupport.setOnClickListener(this);

		webviewLayout = (ViewFlipper) findViewById(R.id.vf_content);

		// Two page views are created, but only pagedWebview1 is placed in the flipper; webView
		// below is its inner WebView, and every load and javascript: call goes to it.
		pagedWebview1 = new PullToPageWebView(this);
		pagedWebview2 = new PullToPageWebView(this);

		webviewLayout.addView(pagedWebview1);

		pagedWebview1.setBackgroundColor(Color.BLACK);
		webView = pagedWebview1.getLoadableView();
		initWebview();

		mRootlayout = (ResizeLayout) findViewById(R.id.root_layout);
		mRootlayout.setOnResizeListener(this);

		headLayout = (FrameLayout) findViewById(R.id.headLayout);
		backBtn = (FrameLayout) findViewById(R.id.backBtn);
		switchBtnContainer = (LinearLayout) findViewById(R.id.switchBtnContainer);
		// Night mode picks the night-styled switch. Both kinds share SwitchViewApi, whose checked
		// change is handled in registerListener.
		if (SettingSaveUtil.isNightModeState(getApplicationContext())) {
			switchBtn = new SwitchView4Night(getApplicationContext());
		} else {
			switchBtn = new SwitchView(getApplicationContext());
		}

		collectStateIcon = (ImageView) findViewById(R.id.information_article_collection_btn);
		shareBtn = (ImageView) findViewById(R.id.information_article_share_layout);
		postsButtomLayout = (LinearLayout) findViewById(R.id.postsButtomLayout);
		selectTv = (TextView) findViewById(R.id.top_select_text);
		arrowImg = (ImageView) findViewById(R.id.bbs_posts_top_arrow);
		mContentEt = (EditText) findViewById(R.id.bbs_posts_bottom_edittext);
		mAddPhotoBtn = (RelativeLayout) findViewById(R.id.bbs_posts_bottom_addphoto_layout);

		mPhotoBoardLayout = (FrameLayout) findViewById(R.id.bs_post_addphotoboard_root);
		mPhotoBoardLayout.setVisibility(View.GONE);
		mPhotoAddByCamera = (TextView) findViewById(R.id.add_by_camera);
		mPhotoAddByAlbum = (TextView) findViewById(R.id.add_by_album);
		mPhotoGV = (DynamicGridView) findViewById(R.id.photo_gv);
		// The photo board grid shows 4 thumbnails per row.
		mPhotoGV.setGridNumColumns(4);// 设置九宫格一行显示多少张图片--4

		picNumTV = (TextView) findViewById(R.id.bbs_posts_bottom_pic_num);
		picNumTV.setVisibility(View.GONE);// 因为默认没有图片，所以此项先隐藏

		replyFloorCoverLayer = (TextView) findViewById(R.id.reply_floor_cover_layer);
		replyFloorCoverLayer.setOnClickListener(this);
		replyPostCoverLayer = (TextView) findViewById(R.id.replt_post_cover_layer);
		replyPostCoverLayer.setOnClickListener(this);

		mEditPenIV = (ImageView) findViewById(R.id.bbs_posts_bottom_pen_icon);
		mGuideTV = (TextView) findViewById(R.id.bbs_posts_guide_tv);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);

		page_state = (TextView) findViewById(R.id.page_state);
		page_state.setOnClickListener(this);

		picChooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
		picDataLayout = (RelativeLayout) findViewById(R.id.pics_layout);
		chooseAdByCamera = (TextView) findViewById(R.id.choose_add_camera);
		chooseAdByAlbum = (TextView) findViewById(R.id.choose_add_album);
		chooseAdByCamera.setOnClickListener(this);
		chooseAdByAlbum.setOnClickListener(this);
		mGuideTV.setOnClickListener(this);

		// "View all / owner only" drop-down; its width follows switchBtnContainer's layout width
		// so it lines up under that container.
		selectTopView = getLayoutInflater().inflate(R.layout.bbs_posts_select_pop, null);
		mInputLayout = (LinearLayout) findViewById(R.id.bbs_posts_bottom_inputlayout);
		// 查看全部
		TextView seeAllTxt = (TextView) selectTopView.findViewById(R.id.see_all);
		// 只看楼主
		TextView onlySeeOwnr = (TextView) selectTopView.findViewById(R.id.onlysee_owner);
		seeAllTxt.setOnClickListener(itemsOnClick);
		onlySeeOwnr.setOnClickListener(itemsOnClick);

		popupWindow = new PopupWindow(selectTopView, switchBtnContainer.getLayoutParams().width,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set together with outside-touchable and focusable so that
		// touching outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		View pageNumRootView = getLayoutInflater().inflate(R.layout.bbs_posts_page_num_pop, null);
		pageNumPopTopLayout = (LinearLayout) pageNumRootView.findViewById(R.id.pageNumPopTopLayout);
		pageNumPopTopLayout.setOnClickListener(this);
		pageNumBottomLayout = pageNumRootView.findViewById(R.id.pageNumBottomLayout);
		mRlayoutCheckpage = (RelativeLayout) pageNumRootView.findViewById(R.id.rlayout_checkpage);
		mPageTotalCountTV = (TextView) pageNumRootView.findViewById(R.id.total_count);
		mPageEditET = (EditText) pageNumRootView.findViewById(R.id.page_edit);
		mTvPageNum = (TextView) pageNumRootView.findViewById(R.id.tv_page_num);
		mPageSkipBtn = (ImageButton) pageNumRootView.findViewById(R.id.ib_confirm);
		mIbCancel = (ImageButton) pageNumRootView.findViewById(R.id.ib_cancel);

		mPageSkipBtn.setOnClickListener(this);
		mIbCancel.setOnClickListener(this);

		// Full-screen page picker: a list of page titles plus a jump-to-page row. Both showPages
		// and openPageNumPop reuse this one window with different list heights.
		pageNumPopWindow = new PopupWindow(pageNumRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pageNumPopWindow.setOutsideTouchable(true);
		pageNumPopWindow.setFocusable(true);
		pageNumPopWindow.setBackgroundDrawable(new BitmapDrawable());

		pageNumListView = (ListView) pageNumRootView.findViewById(R.id.pageNumListView);

		if (SettingSaveUtil.isNightModeState(getApplicationContext())) {
			ColorDrawable dw = new ColorDrawable(Color.parseColor("#131313"));
			pageNumListView.setDivider(dw);
			pageNumListView.setBackgroundColor(Color.parseColor("#131313"));
			pageNumListView.setDividerHeight(1);
		}

		// List positions are 0-based and pages 1-based: tapping row 0 loads page 1 and sets
		// currentPage to 1. resetCover first drops any open reply state.
		pageNumListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resetCover();
				CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
				posts.getContent4PageNum((position + 1));
				currentPage = position + 1;
				updateCurrentPageNum();
				pageNumPopWindow.dismiss();
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		animImg = (ImageView) findViewById(R.id.animImg);
		// The detector only reacts to flings, and only when the gesture setting read next is on;
		// articleWebViewAddGesture feeds it WebView touches.
		gestureDetector = new GestureDetector(myGestureListener);
		gesture = SettingSaveUtil.getGestureStatus(getApplicationContext());
		/* progress */
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		// Must be found before registerListener, which sets this view's click listener to reload
		// the post.
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		// postsMark is handed to the menu. onClick makes it visible before showing the menu; any
		// non-default postFrom switches the menu into its setNewDev mode.
		mPopMenu = new PostsPopMenu(getApplicationContext(), popMenuList, postsMark);
		if (postFrom != -1) {
			mPopMenu.setNewDev(true);
		}
		mPopMenu.setOnItemClickListener(this);
		registerListener();
		initExpressionViews();
		setGuideUI();
		// Article mode swaps the post bottom bar for the extended one and lets a tap on the
		// picker's bottom area dismiss it.
		if (postFrom == TYPE_HEADLINE_DETAIL) {
			postsButtomLayout.setVisibility(View.GONE);
			bottomExt.setVisibility(View.VISIBLE);

			pageNumBottomLayout.setVisibility(View.VISIBLE);
			pageNumBottomLayout.setOnClickListener(this);
		} else {
			postsButtomLayout.setVisibility(View.VISIBLE);
			bottomExt.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the content request and prepares the objects its callback relies on. The shown
	 * session id is set only when logged in. This method also runs again on a "jumpToPostId" link,
	 * which rebuilds mClubNews and reloads.
	 */
	private void initViewsData() {
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
		}
		// postFrom must reach posts before getContent, since onRequestListener branches on the
		// postType that the request reports.
		posts.setPostFrom(postFrom);
		posts.getContent();

		pageNumListView.setAdapter(listViewAdapter);
		// The two praise drawables become ScaleAnimationImageView's changed and default images,
		// which setCollectState and toggle switch between.
		mCustomToastUtils = CustomToastUtils.getInstance(getApplicationContext());
		favourDrawable = getResources().getDrawable(R.drawable.do_praise);
		noFavourDrawable = getResources().getDrawable(R.drawable.not_praise);
		mIvSupport.setDefaultChangeddrawale(favourDrawable);
		mIvSupport.setDefaultDrawable(noFavourDrawable);
		mClubNews = new ClubNews();
	}

	/**
	 * One-time reply hint: shown on the first visit, and the preference is written at once, so
	 * later visits hide it even if it was never tapped.
	 */
	private void setGuideUI() {
		boolean hasGuide = (Boolean) PreferencesUtils.getPreference(getApplicationContext(), "app_sharePreference",
				"bbs_post_reply_guide", false);
		if (!hasGuide) {
			mGuideTV.setVisibility(View.VISIBLE);
			PreferencesUtils.setPreferences(getApplicationContext(), "app_sharePreference", "bbs_post_reply_guide",
					true);
		} else {
			mGuideTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭回复楼层和回复帖子框。
	 */
	private void resetCover() {
		// Closes an open reply by clicking its cover layer, whose onClick case clears the text,
		// photos and panels. Nothing happens while sendType is INVALID_TYPE.
		if (sendType == TYPE_REPLY_POSTS) {// 回复帖子
			replyPostCoverLayer.performClick();
		} else if (sendType == TYPE_REPLY_FLOOR) {// 回复楼层
			replyFloorCoverLayer.performClick();
		}
	}

	private void initExpressionViews() {
		mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_posts_bottom_express);
		mExpressionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle() flips the checked state first, so isChecked is the new state. Checked
				// shows the emoji panel; unchecked hides it and asks for the keyboard back.
				mExpressionBtn.toggle();
				CheckedTextView view = (CheckedTextView) v;
				boolean isChecked = view.isChecked();

				if (isChecked) {
					// With the keyboard up, it is closed first and the panel shown 300 ms later;
					// the edit bar is re-laid at 302 ms so whetherEditBarAtBottom already sees the
					// panel as visible.
					if (isKeyBoardOpened) {
						showExpressionLayoutDelay();
						setEditBarElementsStateDelay();// 隐藏按钮的修改动作之后执行。
					} else {
						showExpressionLayout();
						setEditBarElementsState();
					}
				} else {
					setEditBarElementsState();
					hideExpressionLayout();
					toggleSoftInput();
				}

				Logs.d(TAG, "mExpressionBtn.onClick");
			}
		});
		initExpressionSelectViews();
	}

	/** 关闭软键盘 */
	private void closeSoftInput() {
		// Hiding only works if the edit box is attached to a window; without a token the call is
		// skipped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && mContentEt.getWindowToken() != null) {// 监测是否有键盘界面
			imm.hideSoftInputFromWindow(mContentEt.getWindowToken(), 0);
		}
	}

	/**
	 * Despite the name, only shows the keyboard for the edit box; it never hides it.
	 */
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && mContentEt != null) {
			imm.showSoftInput(mContentEt, 0);
		}
	}

	/**
	 * Fills the emoji grid and the id-to-text map. expressionNames must hold at least as many
	 * entries as expressions, or the loop goes past the end of the names array.
	 */
	private void initExpressionSelectViews() {
		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);
		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		mExpressionGv.setAdapter(mExpressionAdapter);
		expressionNames = getResources().getStringArray(R.array.default_smiley_texts);
		final int length = expressions.length;
		emotionMap = new HashMap<Integer, String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}

		mExpressionGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserts the smiley text at the cursor, then replaces the whole text with
				// SmileyParser's output. setText moves the cursor, so the selection is put back
				// after the insert: cursor 3 plus a 4-character name gives selection 7.
				int start = mContentEt.getSelectionStart();
				Editable edit = mContentEt.getEditableText();
				edit.insert(start, emotionMap.get(expressions[position]));
				SmileyParser parser = new SmileyParser(PostsActivity.this.getApplicationContext());
				mContentEt.setText(parser.replace(mContentEt.getText()));

				mContentEt.setSelection(start + emotionMap.get(expressions[position]).length());
			}
		});
	}

	private void initViewsSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String s = "Resolution: " + dm.widthPixels + "*" + dm.heightPixels;

	}

	/**
	 * Routes all WebView touches through the gesture detector; its return value decides whether
	 * the WebView still handles the touch.
	 */
	private void articleWebViewAddGesture(WebView webview) {
		webview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Configures the article WebView: background colour, gesture hook, JavaScript, database and
	 * DOM storage under the app's private "database" directory, geolocation and file access. It
	 * then installs the client that turns page links into native actions.
	 */
	private void initWebview() {
		webView.syncCookie(this, posts.getPostUrl(false));
		initWebViewColor();
		WebSettings webSettings = webView.getSettings();
		articleWebViewAddGesture(webView);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		pagedWebview1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start is paired with a webViewEnd: 200 on finish, or the WebView error
				// code with the failing URL on error.
				MFNetSpeedMonitor.start(view.getContext(), url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MFNetSpeedMonitor.webViewEnd(view.getContext(), url, 200);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				MFNetSpeedMonitor.webViewEnd(view.getContext(), failingUrl, errorCode);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from navigating. Branches that do not return
				// fall through to the final return true, and only the last else branch lets
				// URIUtils.dispatchByUrl decide. Only NumberFormatException is caught, e.g. from
				// parsing the dyna id.
				try {
					Logs.d(TAG, "url = " + url);
					url = URIUtils.replaceInvalidSchema(url, "pcautobrowser");
					Logs.d(TAG, "url = " + url);
					if (url.startsWith("http://www") && url.contains("/jubao/index.html")) {
						PullScreenWebView.startFullscreenWebView(PostsActivity.this, PullScreenWebViewActivity.class,
								url, "举报页", "内容举报");
						return true;
					} else if (url.startsWith("pcautoclub://user-center/")) {
						String id = url.replace("pcautoclub://user-center/", "");
						Logs.i(TAG, "id=====" + id);
						Bundle bundle = new Bundle();
						bundle.putString("userId", id);
						IntentUtils.startActivity4OtherCenter(PostsActivity.this, OthersHomeActivity.class, bundle);
						return true;
					} else if (url.startsWith("pcaction://delete-firstFloor/")) { // 删除主题
						CountUtils.incCounterAsyn(Config.COUNTER_BBS);
						deletePost();
						return true;
					} else if (url.startsWith("pcaction://add-to-digest/")) { // 加精
						CountUtils.incCounterAsyn(Config.COUNTER_BBS);
						addDigest();
						return true;
					} else if (url.startsWith("pcaction://add-score/")) { // 评分
						if (!AccountUtils.isLogin(PostsActivity.this)) {
							Logs.d(TAG, "not login");
							IntentUtils.startLogingActivityForBBSReply(PostsActivity.this);
						} else {
							if (!posts.isLock()) {
								CountUtils.incCounterAsyn(Config.COUNTER_BBS);
								addScore(url);
							} else {
								showMesDialog("评分");
							}
						}
						return true;
					} else if (url.contains("reply")) { // 回复楼层
						Logs.i(TAG, "shouldOverrideUrlLoading -- reply");
						CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
						try {
							String temp = url.substring(0, url.lastIndexOf("&"));
							String floorId = temp.substring(temp.lastIndexOf("=") + 1);// 回复楼层的楼层id;
							String floorNum = url.substring(url.lastIndexOf("=") + 1);// 回复楼层的楼层数;
							String floorNickName = url.substring(url.indexOf("nickname=") + 9, url.indexOf("&pid"));
							Logs.d(TAG, "floorId:" + floorId + "floorNum:" + floorNum + floorNickName);
							// Locked posts refuse replies. Otherwise sendType becomes
							// TYPE_REPLY_FLOOR and the floor data is bundled for click2ReplyFloor.
							if (!posts.isLock()) {
								CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
								sendType = TYPE_REPLY_FLOOR;
								final Bundle bundle = new Bundle();
								bundle.putString("pid", floorId);
								bundle.putString("floor", floorNum);
								bundle.putString("floorNickName", floorNickName);
								Log.i("ReplyLog", "height==" + DisplayUtils.convertPX2DIP(PostsActivity.this,
										Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT));
								// Accounts flagged isReplyPostBindLock may only reply once a phone
								// number is bound; without one, the phone-binding screen opens
								// instead.
								if (AccountUtils.getLoginAccount(PostsActivity.this).isReplyPostBindLock()) {
									if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(PostsActivity.this)
											.getBindPhoneNum())) {
										// Only an all-digit floorId is placed in the javascript:
										// call. The page is asked to scroll that floor clear of
										// the input area (keyboard plus input layout height). The
										// reply screen opens 100 ms later.
										if (isNumericId(floorId)) {
											webView.loadUrl("javascript:reachComment(" + floorId + ","
													+ (Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) + ");");
										}
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												click2ReplyFloor(bundle);
											}
										}, 100);
									} else {
										IntentUtils.startActivity(PostsActivity.this, BindPhoneActivity.class, null);
									}
								} else {
									if (isNumericId(floorId)) {
										webView.loadUrl("javascript:reachComment(" + floorId + ","
												+ (Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT) + ");");
									}
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											click2ReplyFloor(bundle);
										}
									}, 100);
								}
							} else {
								showMesDialog("回复");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.contains("//bbs-topics/")) {
						Logs.i(TAG, "//bbs-topics/");
						String bbsId = url.substring(url.lastIndexOf("/") + 1);
						BbsUITools.startForumActivity(PostsActivity.this, bbsId, posts.getForumName());
					} else if (url.contains("big-photo")) {
						Logs.i(TAG, "big-photo");
						try {
							url = URLDecoder.decode(url, "UTF-8");
							gotoBigImage(url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return true;
					} else if (url.startsWith("pcaction://goToPraiseList")) { // 点赞列表;
						if (!TextUtils.isEmpty(posts.getDynaId())) {
							Bundle bundle = new Bundle();
							bundle.putLong("dynaId", Long.parseLong(posts.getDynaId()));
							IntentUtils.startActivity(PostsActivity.this, DynaPraiseListActivity.class, bundle);
						}
						// 投票和活动点击回调;
					} else if (url.startsWith("pcaction://submitVote/") || url.startsWith("pcaction://submitActivity/")) {
						if (webView != null && posts != null) {
							webView.loadUrl(posts.getPostUrl(false));
							return true;
						}

					} else if (url.startsWith("pcautoclub://adopt")) {// 设置最佳答案
						String temp = url.replace("pcautoclub://adopt?floorId=", "");
						int index = temp.indexOf("&");
						final String pid = temp.substring(0, index);
						AlertDialog.Builder builder = new AlertDialog.Builder(PostsActivity.this);
						builder.setMessage("是否设为最佳答案？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setBestAnswer(pid);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.show();

					} else if (url.startsWith("pcautoclub://comment/")) {
						Bundle bundle = new Bundle();
						bundle.putString("commentId", posts.getCommentId());
						bundle.putString("articleId", posts.getId());
						bundle.putString("articleUrl", posts.getUrl());
						bundle.putString("articleTile", posts.getTitle());
						IntentUtils.startActivity(PostsActivity.this, CommentsActivity.class, bundle);
					} else if (url.startsWith("pcautoclub://user-center/")) {
						String temp = url.replace("pcautoclub://user-center/", "");
						Bundle bundle = new Bundle();
						bundle.putString("userId", temp);
						IntentUtils.startActivity4OtherCenter(PostsActivity.this, OthersHomeActivity.class, bundle);
					} else if (url.startsWith("pcautoclub://auto-ask-price/")) {// 车系
						Map<String, String> headers = URIUtils.getUrlKeyAndValue("pcautoclub://auto-ask-price/", url);
						Bundle bundle = new Bundle();
						bundle.putString("seriesId", headers.get("serialId"));
						bundle.putString("carSerialName", headers.get("serialName"));
						IntentUtils.startActivity(PostsActivity.this, QueryLowPriceActivity.class, bundle);
					} else if (url.startsWith("pcautoclub://information-article/")) {
						// 相关推荐【跳主题-资讯详情页】
						String articleId = url.replace("pcautoclub://information-article/", "");
						// Related-article jump reuses this screen: posts is reset to the new id on
						// page 1 of 1. The extended bottom bar shows placeholders and is made
						// unclickable until onRequestListener's article branch enables it again.
						posts.setId(articleId);
						posts.setCommentId("");
						posts.setCurrentPage(1);
						posts.setPageCount(1);
						bottomExtCommentCountTxt.setText("...");
						bottomExtPageTxt.setText("1/1");
						bottomExtCount.setClickable(false);
						bottomExtPage.setClickable(false);
						bottomExtCommentWrite.setClickable(false);
						posts.getContent();
					} else if(url.startsWith("pcautoclub://invert/asc")){
                        checkDesc();
                        Mofang.onEvent(PostsActivity.this, "read_mode", "主题详情页倒序查看");
                    } else if(url.startsWith("pcautoclub://invert/desc")){
                        checkAsc();
                    }else if(url.startsWith("pcautoclub://jumpToPostId/")){
                    	int index = url.lastIndexOf("/") + 1;
                    	String postId = url.substring(index);
                    	posts.setPostId(postId);
                    	posts.setClickFloor(1);
                    	initViewsData();
            		} else {
						Logs.i(TAG, "others");
						return URIUtils.dispatchByUrl(PostsActivity.this, null, url);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	/**设置最佳答案
	 * @param pid
	 */
	private void setBestAnswer(String pid) {
		GalteRoHttpCallBack callBack = new GalteRoHttpCallBack(PostsActivity.this){
			@Override
			public void onFailure(int i, Exception error) {
				super.onFailure(i, error);
			}
			@Override
			public void onResponse(Object s, PCResponse pcResponse) {
				webView.reload();
				super.onResponse(s, pcResponse);
			}
			@Override
			public Object doInBackground(PCResponse pcResponse) {
				return super.doInBackground(pcResponse);
			}
		};
		GalteRoHttpUtils.setBestAnswer(this, callBack, posts.getId(), pid);
	}

	/** 删除该帖子的请求 */
	private void deletePost() {
		// 删除该帖子
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A padded, centred 18 sp text view is used as the confirmation dialog's body instead of a
		// plain message.
		TextView textView = new TextView(this);
		int pxPing = DisplayUtils.convertDIP2PX(this, 20);
		textView.setPadding(0, pxPing, 0, pxPing);
		textView.setGravity(Gravity.CENTER);
		textView.setText("是否删除该帖子？");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		builder.setView(textView);
		// Parses the delete result in onResponse. Status 0 sets BbsService.REFRESH and closes this
		// screen. The toast shows the server's description, or the default "data error" text when
		// parsing failed.
		GalteRoHttpCallBack responseHandler = new GalteRoHttpCallBack(this) {
			@Override
			public void onFailure(final int statusCode, final Exception error) {
				super.onFailure(statusCode, error);
			}

			@Override
			public Object doInBackground(PCResponse pcResponse) {
				  // Returning null from the background step means onResponse parses the raw
				  // response itself.
				  return null;
			}
			@Override
			public void onResponse(Object s, PCResponse pcResponse) {
				ReturnInfo info = null;
				String msg = "返回数据出错";
				try {
					info = BbsService.parseDeleteInfo(new JSONObject(pcResponse.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (info != null) {
					msg = info.getDesc();
					if (info.getStatus() == 0) {
						BbsService.REFRESH = true;
						finish();
					}
				}
				ToastUtils.show(getApplicationContext(), msg);
			}
		};
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GalteRoHttpUtils.deleteBBSPost(PostsActivity.this, posts.getId(), responseHandler);
			}
		});
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 设置精华帖子 */
	private void addDigest() {
		// 设置为精华帖子
		BbsUITools.startSetPostCreamActivity(this, posts.getForumId(), posts.getId());
	}

	/**弹出提示对话框*/
	private void showMesDialog(String typeMes) {
		// Shared "post closed" dialog; typeMes names the refused action, e.g. "评分" or "回复",
		// appended to the fixed message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("抱歉,帖子已关闭,暂不能" + typeMes);
		builder.setPositiveButton("确定", null);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/** 添加评分 */
	private void addScore(String url) {
		// Scoring runs in two requests. First the remaining score is fetched; the dialog is only
		// shown if it is above 0. On confirm, the score is posted with addBBSScore, and on success
		// the page is updated through gradeScore.
		System.out.println("用户id:" + (sessionId == null ? null : "***"));
		final String floorId = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
		GalteRoHttpCallBack responseHandler = new GalteRoHttpCallBack(this) {
			@Override
			public void onFailure(final int statusCode, final Exception error) {
				super.onFailure(statusCode, error);
			}
			@Override
			public Object doInBackground(PCResponse pcResponse) {
				return null;
			}

			@Override
			public void onResponse(Object s, PCResponse pcResponse) {
				ReturnInfo info = null;
				String msg = "返回数据出错";
				try {
					info = BbsService.parseGradeInfo(new JSONObject(pcResponse.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (info != null) {
					msg = info.getDesc();
					if (info.getStatus() == 0) {
						// 插入JS代码，更新页面上的评分
						if (webView != null && isNumericId(floorId)) {
							// On a successful post, the score in the field is pushed into the page
							// as gradeScore(floorId, score); an empty field sends 0. Only a
							// digits-only floorId is spliced in.
							int score = 0;
							if (!TextUtils.isEmpty(etInputScore.getText().toString())) {
								score = Integer.valueOf(etInputScore.getText().toString());
							}
							StringBuffer sb = new StringBuffer("javascript:gradeScore(");
							sb.append(floorId).append(",").append(score).append(")");
							webView.loadUrl(sb.toString());
						}
					}
				}
				ToastUtils.show(getApplicationContext(), msg);
			}
		};
		// Query URL for the remaining score, built from forum id, post id and floor id;
		// parasUserId then adds the user before the request is sent.
		StringBuffer getCurScoreUrl = new StringBuffer(HttpURLs.BBS_GET_SCORE);
		getCurScoreUrl.append("fid=").append(posts.getForumId()).append("&tid=").append(posts.getId()).append("&pid=")
				.append(floorId);

		// The dialog views are stored in fields so the TextWatcher and the response callback,
		// which run later, can reach them.
		View view = LayoutInflater.from(this).inflate(R.layout.bbs_score_dialog_layout, null);

		tvDigTitle = (TextView) view.findViewById(R.id.bbs_dialog_title);
		tvSurplusScore = (TextView) view.findViewById(R.id.bbs_surplus_score);
		etInputScore = (EditText) view.findViewById(R.id.bbs_et_score);

		View addScoreBtn = view.findViewById(R.id.bbs_ib_add);
		View subScoreBtn = view.findViewById(R.id.bbs_ib_sub);
		// Plus and minus step by 5 from the current value, e.g. 10 becomes 15 or 5. Minus refuses
		// to go below 0, and an empty field yields 0 from either button.
		addScoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowScore = 0;
				if (!TextUtils.isEmpty(etInputScore.getText().toString())) {
					nowScore = Integer.valueOf(etInputScore.getText().toString()) + 5;
				}
				etInputScore.setText(String.valueOf(nowScore));
				etInputScore.setSelection(String.valueOf(nowScore).length());
			}
		});

		subScoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowScore = 0;
				if (!TextUtils.isEmpty(etInputScore.getText().toString())) {
					nowScore = Integer.valueOf(etInputScore.getText().toString()) - 5;
				}
				if (nowScore >= 0) {
					etInputScore.setText(String.valueOf(nowScore));
					etInputScore.setSelection(String.valueOf(nowScore).length());
				}
			}
		});

		// Marks the title and field red while the typed score exceeds surplusScore and black
		// otherwise; a lone "-" is cleared at once.
		etInputScore.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String scoreString = s.toString();
				if (!TextUtils.isEmpty(scoreString)) {
					if (!scoreString.equals("-")) {
						int score = Integer.valueOf(scoreString);
						if (score > surplusScore) {
							tvDigTitle.setText("填入分数出错");
							tvDigTitle.setTextColor(Color.RED);
							etInputScore.setTextColor(Color.RED);
						} else {
							tvDigTitle.setText("请评分");
							tvDigTitle.setTextColor(Color.BLACK);
							etInputScore.setTextColor(Color.BLACK);
						}
					} else {
						etInputScore.setText("");
					}
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JSONObject jsonObject = new JSONObject();

				int score = 0;
				String string = etInputScore.getText().toString();
				if (!TextUtils.isEmpty(string)) {
					score = Integer.valueOf(etInputScore.getText().toString());
				}
				// A score of 0, including an empty field, is refused with a toast; only non-zero
				// scores are sent as tid, fid, pids, sendmsg and scoreName2.
				if (score != 0) {
					try {
						jsonObject.put("tid", posts.getId());
						jsonObject.put("fid", posts.getForumId());
						jsonObject.put("pids", floorId);
						jsonObject.put("sendmsg", "true");
						jsonObject.put("scoreName2", String.valueOf(score));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("请求json：" + jsonObject);
					GalteRoHttpUtils.addBBSScore(PostsActivity.this, jsonObject.toString(), responseHandler);
				} else {
					ToastUtils.show(getApplicationContext(), "请输入有效分数（正数）!");
				}
			}
		});
		builder.setNegativeButton("取消", null);

		String murl = getCurScoreUrl.toString();
		murl = AccountUtils.parasUserId(getApplicationContext(), murl);
		GalteRoHttpUtils.getString(this, murl, new GalteRoHttpCallBack(this){
			private JSONObject response;
			@Override
			public void onFailure(final int statusCode, final Exception error) {
				super.onFailure(statusCode, error);
			}

			// JSON is parsed on the background step into the response field; a parse failure is
			// reported via onReceiveFailure and leaves response null, so onResponse does nothing.
			@Override
			public Object doInBackground(PCResponse pcResponse) {
				try {
					response = new JSONObject(pcResponse.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}
			@Override
			public void onResponse(Object s, PCResponse pcResponse) {
				if (response != null) {
					ReturnInfo info = BbsService.parseHaveScore(response);
					if (info.getStatus() == 0) {
						surplusScore = info.getScore();
						// Only a positive remaining score opens the dialog, shown unless the
						// activity is finishing; zero or less gives a "no contribution left"
						// toast.
						if (surplusScore > 0) {
							tvSurplusScore.setText("(剩余" + surplusScore + "分)");
							final AlertDialog dialog = builder.create();
							dialog.setCancelable(false);
							if (!PostsActivity.this.isFinishing()) {
								dialog.show();
							}
						} else {
							ToastUtils.show(getApplicationContext(), "你没有剩余贡献!");
						}
					} else {
						ToastUtils.show(getApplicationContext(), info.getDesc());
					}
				}
			}
		});
	}

	/**
	 * TextUtils.isDigitsOnly returns true for an empty string, hence the separate empty check.
	 * Only such values are placed into javascript: calls.
	 */
	private static boolean isNumericId(String value) {
		return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
	}

	/**点击评论跳转*/
	private void click2ReplyFloor(Bundle bundle) {
		// Reuses this activity's own intent and extras, retargeted to PostReplyActivity, and adds
		// the floor fields. Not logged in leads to the login screen instead; the result arrives as
		// REPLY_FLOOR_REQ_CODE.
		Logs.i(TAG, "--------click2ReplyFloor()--------");
		if (!AccountUtils.isLogin(getApplicationContext())) {
			IntentUtils.startLogingActivityForBBSReply(this);
		} else {
			Intent intent = getIntent();
			intent.setClass(this, PostReplyActivity.class);
			Bundle b = intent.getExtras();
			if (b == null) {
				b = new Bundle();
			}
			b.putInt("sendType", TYPE_REPLY_FLOOR);
			b.putString("postsId", posts.getId());
			b.putString("postsTitle", "");
			b.putString("floorNum", bundle.getString("floor"));
			b.putString("floorId", bundle.getString("pid"));
			b.putString("userName", bundle.getString("nickname"));
			b.putString("floorNickName", bundle.getString("floorNickName"));
			Log.d(TAG, "@@@回复楼层 参数 - 跳转" + b);
			intent.putExtras(b);
			startActivityForResult(intent, REPLY_FLOOR_REQ_CODE);
		}
	}

	/** 回复楼层完毕后，调用此方法来增加楼中楼 */
	protected void loadJSToShowReply(String floorId,String postId) {
		// Asks the page to insert a new reply; floorId "0" is used for a reply to the post itself,
		// as onActivityResult does for REPLY_POST_REQ_CODE.
		String js = "javascript:insertReply(" + floorId + ","+ postId +")";
		Logs.d(TAG, "js: "+js);
		webView.loadUrl(js);
	}

    /**点击图片跳大图*/
	private void gotoBigImage(String url) {
		Logs.d(TAG, "url: "+url);
		// After the prefix comes a JSON object, e.g. {"currentIndex":1,"photos":["a","b"]} opens
		// the large-image viewer at position 1 over images a and b. Without a network only a toast
		// is shown; bad JSON is logged.
		url = url.replace("pcaction://big-photo?data="	, "");
        ArrayList<String> images = new ArrayList<String>();
        JSONObject obj;
        try {
            obj = new JSONObject(url);
            int pos = obj.optInt("currentIndex");
            JSONArray array = obj.optJSONArray("photos");
            for (int i = 0; i < array.length(); i++) {
                String image = array.optString(i);
                images.add(image);
            }
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            	Bundle bundle = new Bundle();
            	bundle.putString("mofang", "论坛-帖子文章插图大图模式");
                bundle.putInt("pos", pos);
                bundle.putStringArrayList("images", images);
                Logs.d(TAG, "pos: "+pos);
                bundle.putString("channelAdvert", Config.COUNTER_POSTS + "");
                IntentUtils.startActivity(this, ImageShowLargerActivity.class, bundle);
            }else{
                ToastUtils.show(getApplicationContext(), "网络不给力");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/** 请求并更新当前页的收藏状态 */
	private void updateCollectState() {
		// Network state 0 only shows a toast. Logged in, the collected id is fetched and stored in
		// posts: "-1" shows the collect icon, any other id the cancel icon. Logged out, only the
		// other collect icon is reset.
		if (NetworkUtils.getNetworkState(getApplicationContext()) == 0) {
			ToastUtils.show(getApplicationContext(), "网络未连接!");
		} else {
			// 只有在登录状态下才去请求收藏状态
			if (AccountUtils.isLogin(getApplicationContext())) {
				CollectService4Network.isCollected(PostsActivity.this, "", posts.getId(), new CollectListener() {
					@Override
					public void getCollectedId(int id) {
						posts.setCollectId(id + "");
						if ("-1".equals(id + "")) {
							Logs.d(TAG, "显示收藏");
							articleCollectionIv.setImageResource(R.drawable.ic_collection_btn);
						} else {
							Logs.d(TAG, "显示取消收藏");
							articleCollectionIv.setImageResource(R.drawable.ic_cancel_collection_btn);
						}
					}
				});
			} else {
				collectStateIcon.setImageResource(R.drawable.app_collection_no);
			}
		}
	}

	/**
	 * Text for the jump row, e.g. with 5 pages "共有5页，跳到".
	 */
	private void updateTotalPageNum() {
		mPageTotalCountTV.setText("共有" + posts.getPageCount() + "页，跳到");
	}

	/** 更新当前页 */
	private void updateCurrentPageNum() {
	}

	/** 全部评论或仅看楼主点击事件 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		// The drop-down sets the header text to the tapped item's text, then reloads page 1 of all
		// floors or of the owner's floors only.
		public void onClick(View v) {
			popupWindow.dismiss();
			TextView text = (TextView) v;
			selectTv.setText(text.getText().toString());
			if (v.getId() == R.id.see_all) {
				currentPage = 1;
				posts.getContent4All();
				progressBar.setVisibility(View.VISIBLE);
			}
			if (v.getId() == R.id.onlysee_owner) {
				currentPage = 1;
				posts.getContent4Moderator();
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	private void registerListener() {
		backBtn.setOnClickListener(this);
		// Tapping the container flips the arrow up and drops the filter popup below it; the
		// dismiss listener flips it back down.
		switchBtnContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != popupWindow) {
					arrowImg.setImageResource(R.drawable.app_gray_arrow_up);// 上箭头
					popupWindow.showAsDropDown(switchBtnContainer);
				}
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImg.setImageResource(R.drawable.app_gray_arrow_down);// 下箭头
			}
		});
		// Checked loads all floors and unchecked only the owner's, each restarting at page 1.
		switchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
				if (isChecked) {
					currentPage = 1;
					posts.getContent4All();
				} else {
					currentPage = 1;
					posts.getContent4Moderator();
				}
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		collectStateIcon.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);

		mContentEt.setOnClickListener(this);
		mContentEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Logged out, a touch opens login and returns true so the edit box does not
					// take the touch. Logged in, the first touch starts a quick post reply with
					// the cover layer animated in; returning false lets the edit box handle the
					// touch as usual.
					if (!AccountUtils.isLogin(getApplicationContext())) {
						IntentUtils.startLogingActivity(PostsActivity.this, null);
						return true;
					} else {
						if (sendType == INVALID_TYPE) {
							sendType = TYPE_REPLY_POSTS;
							replyPostCoverLayer.startAnimation(animBottomIn);
							replyPostCoverLayer.setVisibility(View.VISIBLE);
						}

						mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);
					}
					break;
				default:
					break;
				}

				return false;
			}
		});

		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = mContentEt.getText().toString().trim().length();

				if (length <= 0 && imgPathList != null && !imgPathList.isEmpty()) {
				}
			}

		});
		/** 跳页输入监听 */
		mPageEditET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mAddPhotoBtn.setOnClickListener(this);
		mPhotoAddByCamera.setOnClickListener(this);
		mPhotoAddByAlbum.setOnClickListener(this);
		mInputLayout.setOnClickListener(this);
		
		bottomExtCommentWrite.setOnClickListener(this);
		bottomExtCount.setOnClickListener(this);
		bottomExtPage.setOnClickListener(this);
		bottomExtCount.setClickable(false);
		bottomExtPage.setClickable(false);
		bottomExtCommentWrite.setClickable(false);
	}

	/**
	 * The post URL is both the base and the history URL, so relative links in the HTML resolve
	 * against the post. clickFloor 1 is cleared after the first load, since onRequestListener
	 * reads it just before calling here.
	 */
	private void loadData(String content) {
		Log.v("PostsLog", "帖子详情页的Url： " + posts.getPostUrl(false));
		webView.loadDataWithBaseURL(posts.getPostUrl(false), content, "text/html", "UTF-8", posts.getPostUrl(false));
		if (1 == posts.getClickFloor()) {
			posts.setClickFloor(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			onBackPressed();
			break;
		case R.id.title_right_iv:
			postsMark.setVisibility(View.VISIBLE);
			mPopMenu.showAsDropDown(v);
			break;
		// Tapping the error view simply repeats the initial content request.
		case R.id.exception_view:
			posts.getContent();
			progressBar.setVisibility(View.VISIBLE);
			break;

		case R.id.article_collection_iv:
			collect();
			break;
		case R.id.add_by_camera:
		case R.id.choose_add_camera:
			zhaoxiang();
			break;
		case R.id.add_by_album:
		case R.id.choose_add_album:
			/** 从相册添加照片 */
			if (imgPathList.size() >= 8) {
				ToastUtils.show(getApplicationContext(), "最多只能上传8张图片!");
			} else {
				// The album screen gets the current path list and a cap of 8; its result comes
				// back as request code 0 and replaces the list in addPhotoPreview.
				Intent intent = new Intent(this, PhotoListActivity.class);
				intent.putExtra("photoList", (Serializable) imgPathList);
				intent.putExtra("maxCount", 8);// 相册最多能选择的照片个数
				IntentUtils.startActivityForResult(this, intent, 0);
			}
			break;
		case R.id.information_article_share_layout: // 分享
			resetCover();
			gotoShareActivity();
			break;
		case R.id.information_article_collection_btn: // 收藏
			if (AccountUtils.isLogin(getApplicationContext())) {
				collect();
			} else {
				IntentUtils.startLogingActivity(PostsActivity.this, null);
			}
			break;
		/** 开始回复楼层的取消事件 */
		case R.id.reply_floor_cover_layer:
			// Cancelling a reply clears its data; the edit bar is re-laid at once only when the
			// keyboard is down, otherwise the next OnResize does it.
			clearReplyFloorData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		/** 开始快速回复 */
		case R.id.replt_post_cover_layer:
			clearReplyPostData(); // 开始快速回复:「清除全部数据的方法」
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;

		// 添加照片按钮
		case R.id.bbs_posts_bottom_addphoto_layout:
			// Opening the board with the keyboard up closes it first and shows the board after 300
			// ms, then breaks out. With the keyboard down, the code continues below, where the
			// emoji panel is hidden and the edit bar re-laid at once. A second tap hides the
			// board.
			if (View.GONE == mPhotoBoardLayout.getVisibility()) {
				if (isKeyBoardOpened) {
					closeSoftInput();
					showPhotoBoardDelay();
					setPhotoGridViewAndPicCountTxt();

					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionBtn.setChecked(false);
					}
					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
					break;
				} else {// 如果键盘没有打开
					showPhotoBoard();
					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionBtn.setChecked(false);
					}
					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
					setPhotoGridViewAndPicCountTxt();
				}
			} else {
				mPhotoBoardLayout.setVisibility(View.GONE);
			}

			if (mExpressionLayout.getVisibility() == View.VISIBLE) {
				mExpressionLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
			}
			Logs.d(TAG, "mAddPhoto.onClick");
			setEditBarElementsState();
			break;
		/** 点击编辑框 */
		case R.id.bbs_posts_bottom_edittext:
			if (AccountUtils.isLogin(getApplicationContext())) {
				mExpressionLayout.setVisibility(View.GONE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
			}
			break;

		// 回复
		case R.id.tv_comment_tag:
			// Replying needs a successful load, a login, an unlocked post and, for accounts with
			// isReplyPostBindLock, a bound phone; each missing step gets its own response.
			if (isLoadSucess) {
				if (!AccountUtils.isLogin(PostsActivity.this)) {
					Logs.d(TAG, "not login");
					IntentUtils.startLogingActivityForBBSReply(PostsActivity.this);
				} else {
					if (!posts.isLock()) {
						if (AccountUtils.getLoginAccount(PostsActivity.this).isReplyPostBindLock()) {
							if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(PostsActivity.this)
									.getBindPhoneNum())) {
								replyIntent();
							} else {
								IntentUtils.startActivity(PostsActivity.this, BindPhoneActivity.class, null);// 跳转至绑定手机

							}
						} else {
							replyIntent();
						}
					} else {
						showMesDialog("回帖");
					}
				}
			} else {
				ToastUtils.show(getApplicationContext(), "加载失败，请检查网络");
			}
			break;
		// 点赞
		case R.id.iv_support:
			clickSupport();
			break;
		case R.id.iv_share: // 分享
			resetCover();
			gotoShareActivity();
			break;
		case R.id.page_state: // 文章标题底部的翻页
			checkPage();
			break;

		case R.id.postsBottomLayout_ext_comment_write:
			if (posts == null) {
				ToastUtils.show(this, "文章信息未加载，无法评论", Toast.LENGTH_SHORT);
			} else {
				Bundle b = new Bundle();
				b.putString("id", posts.getCommentId());
				b.putString("url", posts.getUrl());
				b.putString("title", posts.getTitle());
				// Request code 71 is shared with the comment list below; a RESULT_OK for it makes
				// onActivityResult refresh the comment info.
				IntentUtils.startActivityForResultBottomIn(this, CommentWriteActivity.class, b, 71);
			}
			break;
		case R.id.postsBottomLayout_ext_comment_count:// -----资讯详情页扩展-跳转到评论
			Bundle bundle = new Bundle();
			bundle.putString("commentId", posts.getCommentId());
			bundle.putString("articleId", posts.getId());
			bundle.putString("articleUrl", posts.getUrl());
			bundle.putString("articleTile", posts.getTitle());
			IntentUtils.startActivityForResult(this, CommentsActivity.class, bundle, 71);
			break;
			
		case R.id.postsBottomLayout_ext_page:// -----资讯详情页扩展-弹出分页
			// The page picker opens only when posts has at least one page title.
			if (posts.getPageTitles() != null && posts.getPageTitles().size() > 0) {
				showPages();
			}
			break;
		// 点击不在提示
		case R.id.bbs_posts_guide_tv:
			mGuideTV.setVisibility(View.GONE);
			break;

		/** 弹出页码页面点击 */
		case R.id.pageNumPopTopLayout:
		case R.id.pageNumBottomLayout:
		case R.id.pageNumPopButtomLayout:
			pageNumPopWindow.dismiss();
			break;

		// 跳页中取消事件
		case R.id.ib_cancel:
			pageNumPopWindow.dismiss();
			break;

		// 跳页的确定事件;
		case R.id.ib_confirm:
			try {
				String txt = mPageEditET.getText().toString().trim();
				// Input must lie between 1 and the page count, e.g. with 5 pages "7" and "0" show
				// a toast while "3" loads page 3. Empty or non-numeric text throws in parseInt and
				// is swallowed by the outer catch.
				if (Integer.parseInt(txt) == 0 || Integer.parseInt(txt) > posts.getPageCount()) {
					ToastUtils.show(getApplicationContext(), "请输入有效数字");
				} else {
					Logs.d(TAG, "点击页码跳转按钮  num = " + txt);
					int num = 1;
					if (!"".equals(txt)) {
						try {
							num = Integer.parseInt(txt);
							currentPage = num;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
					posts.getContent4PageNum(num);
					updateCurrentPageNum();
					pageNumPopWindow.dismiss();
					progressBar.setVisibility(View.VISIBLE);

					// Both keyboard helpers are called after the jump; the picker had opened the
					// keyboard in openPageNumPop.
					closeSoftInput();
					SoftInputUtils.closedSoftInput(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.information_article_refresh_layout:// 刷新
			resetCover();
			posts.getContent();
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the entry's description string id, so entries are matched by meaning, not
		// position. The menu's own flags are updated for the view-all and order cases, and the
		// menu is dismissed whatever was chosen.
		switch (popMenuList.get(position).getDescription()) {
		case R.string.popmenu_check_all:
			checkAll();
			mPopMenu.setCheckAllIsVisible(false);
			break;
		case R.string.popmenu_show_host_only:
			checkCreater();
			mPopMenu.setCheckAllIsVisible(true);
			mPopMenu.setDetailAsc(true);
			break;
		case R.string.popmenu_detail_desc:
			checkDesc();
			Mofang.onEvent(this, "read_mode", "主题详情页倒序查看");
			mPopMenu.setCheckAllIsVisible(false);
			mPopMenu.setDetailAsc(false);
			break;
		case R.string.popmenu_detail_asc:
			checkAsc();
			mPopMenu.setCheckAllIsVisible(false);
			mPopMenu.setDetailAsc(true);
			break;
		case R.string.popmenu_change_page:
			checkPage();
			break;
		case R.string.popmenu_copy_url:
			copyUrl();
			break;
		case R.string.popmenu_collection:
		case R.string.popmenu_collection_cancel:
			collect();
			break;
		case R.string.popmenu_share:
			resetCover();
			gotoShareActivity();
			break;
		default:
			break;
		}
		mPopMenu.dismiss();
	}

	/** 页数列表adapter */
	private BaseAdapter listViewAdapter = new BaseAdapter() {

		// Page-title list for the picker; a null title list counts as no pages. Row n shows "第n+1页
		// :" plus its title, and the row for currentPage uses the selected colour.
		@Override
		public int getCount() {
			return posts.getPageTitles() == null ? 0 : posts.getPageTitles().size();
		}

		@Override
		public Object getItem(int position) {
			return posts.getPageTitles() == null ? null : posts.getPageTitles().get(position);
		}

		@Override
		public long getItemId(int position) {
			return posts.getPageTitles() == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final int pageNum = position + 1;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bbs_posts_page_num_pop_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.pages_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (currentPage == pageNum) {
				holder.textView.setTextColor(getResources().getColor(R.color.page_item_text_color_selected));
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.page_item_text_color_default));
			}
			holder.textView.setText("第" + pageNum + "页 :" + posts.getPageTitles().get(position));
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	};

	/**
	 * Runs edit-bar and panel changes on the main thread, often after delays of 300 or 302 ms, so
	 * they land after the keyboard has finished opening or closing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设置各个部件状态以及位置
			case EDITBAR_RESET:
				setEditBarElementsStateUI();
				break;

			case SHOW_EXPRESSION:
				// The emoji panel is resized to the measured keyboard height when one is known, so
				// swapping keyboard for panel keeps the edit bar in place.
				if (mExpressionLayout != null && keyBoardHeigh > 0) {
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
					mExpressionLayout.setLayoutParams(params);
				}
				mExpressionLayout.setVisibility(View.VISIBLE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				break;

			case SHOW_PHOTO_BOARD:
				mPhotoBoardLayout.setVisibility(View.VISIBLE);
				break;

			// 隐藏表情
			case HIDE_EXPRESSION:
				mExpressionLayout.setVisibility(View.GONE);
				break;
			case OTHER_GONE:// 快速回复的时候，隐藏其他
				mExpressionLayout.setVisibility(View.GONE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
				break;
			}

		}
	};

	/**
	 * Article-mode picker: the jump row is hidden, and more than 5 titles fix the list at 224 dp
	 * so it scrolls.
	 */
	private void showPages() {
		mRlayoutCheckpage.setVisibility(View.GONE);
		int height = DisplayUtils.convertDIP2PX(this, 224);
		if (posts.getPageTitles().size() > 5) {
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			pageNumListView.setLayoutParams(param);
		}
		pageNumPopWindow.showAtLocation(webviewLayout, Gravity.END, 100, 100);
	}

	/**
	 * Nothing is copied while posts has no id; otherwise posts' copy URL is placed on the
	 * clipboard as plain text, and the toast depends on the clipboard reporting a clip.
	 */
	private void copyUrl() {
		if (posts.getId() == null || posts.getId().equals("")) {
			return;
		} else {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			String copyedUrl = posts.getCopyUrl();
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, copyedUrl));
			if (clipboardManager.hasPrimaryClip()) {
				clipboardManager.getPrimaryClip().getItemAt(0).getText();
				ToastUtils.show(this, "复制链接成功！");
			}
		}
	}

	/**
	 * checkAll, checkCreater, checkDesc and checkAsc share one shape: count, restart at page 1,
	 * send the request, show the spinner; the result arrives through onRequestListener.
	 */
	private void checkAll() {
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		currentPage = 1;
		posts.getContent4All();
		progressBar.setVisibility(View.VISIBLE);
	}

	private void checkCreater() {
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		currentPage = 1;
		posts.getContent4Moderator();
		progressBar.setVisibility(View.VISIBLE);
	}

	private void checkDesc() {
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		currentPage = 1;
		posts.getContentDesc();// 发送请求
		progressBar.setVisibility(View.VISIBLE);
	}

	private void checkAsc() {
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		currentPage = 1;
		posts.getContenAsc();// 发送请求
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// The root layout shrinking means the keyboard opened. The change is measured and clamped
		// to at least 230 dp: on a 3x screen a 600 px change becomes 690 px. A move above 200 px
		// flips isKeyBoardOpened, e.g. height 1900 to 1200 opens.
		int change = BIGGER;
		if (h < oldh) {
			change = SMALLER;
		}
		Message msg = new Message();
		msg.what = MSG_RESIZE;
		msg.arg1 = change;
		mHandler2.sendMessage(msg);

		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230)) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
		}

		if (oldh - h > 200) {// 执行了打开键盘
			isKeyBoardOpened = true;
			Logs.d(TAG, "openKeyBoard " + keyBoardHeigh);
			setEditBarElementsState();
		} else if (h - oldh > 200) {// 执行了关闭键盘
			isKeyBoardOpened = false;
			Logs.d(TAG, "closekeyBoard " + keyBoardHeigh);
			setEditBarElementsState();
			// A closing keyboard also closes the page picker, which had opened the keyboard for
			// its input.
			if (pageNumPopWindow != null && pageNumPopWindow.isShowing()) { // 如果跳页是显示状态，关闭掉
				pageNumPopWindow.dismiss();
			}
		}
	}

	/**
	 * arg1 values for MSG_RESIZE, telling mHandler2 whether the root layout grew or shrank.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Only the plain forum view (postFrom -1) hides its bottom layout while the layout
				// is smaller and shows it again when it grows.
				if (postFrom == -1) {
					if (msg.arg1 == BIGGER) {
						postsButtomLayout.setVisibility(View.VISIBLE);
					} else {
						postsButtomLayout.setVisibility(View.GONE);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void onRefresh() {
		resetCover();
		posts.getContent();
		progressBar.setVisibility(View.VISIBLE);
	}

	private void checkPage() {
		Logs.d(TAG, "点击 翻页~");
		resetCover();
		openPageNumPop();
	}

	/**
	 * Needs a login; the icon flips first. With a dyna id, an operation is queued with 2 when
	 * support was present and 1 otherwise. The count moves by one without going below 0, the flag
	 * flips, the local DB is updated and the page gets praiseClick(2) or praiseClick(1). E.g.
	 * supported with 10 gives 9 and praiseClick(2).
	 */
	private void clickSupport() {
		if (!AccountUtils.isLogin(PostsActivity.this)) {
			IntentUtils.startLogingActivity(PostsActivity.this, null);
		} else {
			mIvSupport.toggle();
			if (!TextUtils.isEmpty(posts.getDynaId()) && mClubNews != null) {
				SupportHelper.getInstance(PostsActivity.this).excuteOpreation(
						new SupportBean(mClubNews.getDynaId(), TimeUtils.getTimeFromStamp(mClubNews.getPubTime()), 1,
								mClubNews.isHasSupport() ? 2 : 1));
				StringBuffer sb = new StringBuffer("javascript:praiseClick(");
				if (mClubNews.isHasSupport()) {
					mClubNews.setSupportNum(mClubNews.getSupportNum() - 1 >= 0 ? mClubNews.getSupportNum() - 1 : 0);
					sb.append(2).append(")");
				} else {
					mClubNews.setSupportNum(mClubNews.getSupportNum() + 1);
					sb.append(1).append(")");
				}
				mClubNews.setHasSupport(mClubNews.isHasSupport() == true ? false : true);
				InfoDynaDBManager.getInstance(getApplicationContext()).updateDynaInfo(mClubNews);
				Logs.d(TAG, "点赞JS交互:" + sb);
				webView.loadUrl(sb.toString());
			}
		}
	}

	/** 回复帖子 */
	private void replyIntent() {
		// Like click2ReplyFloor, reuses this activity's intent and extras for PostReplyActivity,
		// with floorId "0" meaning the post itself; the result arrives as REPLY_POST_REQ_CODE.
		Intent intent = getIntent();
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		intent.setClass(this, PostReplyActivity.class);
		Bundle b = intent.getExtras();
		if (b == null) {
			b = new Bundle();
		}
		b.putInt("sendType", TYPE_REPLY_POSTS);
		b.putString("postsId", posts.getId() + "");
		b.putString("postsTitle", "");
		b.putString("floorId", "0");
		b.putString("userId", posts.getModeratorId());
		b.putString("userName", posts.getNickName());
		// Q&A posts (type 4) send postType 1, all others 0.
		b.putInt("postType", type == 4 ? 1 : 0);// 4代表问答提问
		intent.putExtras(b);
		startActivityForResult(intent, REPLY_POST_REQ_CODE);
	}

	/**
	 * The bar sits at the bottom only when the keyboard and both panels are all closed.
	 */
	private boolean whetherEditBarAtBottom() {
		return isKeyBoardOpened == false && mPhotoBoardLayout.getVisibility() != View.VISIBLE
				&& mExpressionLayout.getVisibility() != View.VISIBLE;
	}

	/**
	 * 回复帖子 :「开始快速回复的取消事件」
	 */
	protected void clearReplyPostData() {
		// Returns the edit bar to its idle state: no reply type, empty text and photo count,
		// panels closed, photo list emptied and the keyboard hidden.
		sendType = INVALID_TYPE; // 将此参数置回初始值
		replyPostCoverLayer.setVisibility(View.GONE);
		mContentEt.setText("");
		picNumTV.setText("");
		picNumTV.setVisibility(View.GONE);
		mExpressionBtn.setChecked(false);
		mExpressionLayout.setVisibility(View.GONE);
		mPhotoBoardLayout.setVisibility(View.GONE);
		imgPathList.clear();
		closeSoftInput();
	}

	/** 回复楼层:「本楼层回复的取消事件」 */
	protected void clearReplyFloorData() {
		// Same reset as clearReplyPostData for the floor reply, plus restoring the default hint.
		sendType = INVALID_TYPE;
		replyFloorCoverLayer.setVisibility(View.GONE);
		mContentEt.setText("");
		mContentEt.setHint("回帖是一种美德");
		picNumTV.setText("");
		picNumTV.setVisibility(View.GONE);
		mExpressionBtn.setChecked(false);
		mExpressionLayout.setVisibility(View.GONE);
		mPhotoBoardLayout.setVisibility(View.GONE);
		imgPathList.clear();
		closeSoftInput();
	}

	// -- 下面的一组方法用于控制编辑窗上的View显示顺序--start
	private void setEditBarElementsStateDelay() {
		// 302 ms is just above the 300 ms panel delays, so on the single main-thread queue this
		// reset runs after the panel is visible.
		mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 302);
	}

	private void setEditBarElementsState() {
		mHandler.sendEmptyMessage(EDITBAR_RESET);
	}

	/** 设置 :「编辑区域」的各个View状态 */
	private void setEditBarElementsStateUI() {

		Logs.d(TAG, "whetherEditBarAtBottom() = " + whetherEditBarAtBottom());
		// At the bottom only the pen icon shows; when raised, the photo and emoji buttons show
		// instead. A hint containing "回复" is left as is, while other hints switch between the two
		// defaults.
		if (whetherEditBarAtBottom()) { // 键盘关闭且表情、照片面板都未显示，编辑栏沉在底部
			Logs.v(TAG, "沉在底部");
			mAddPhotoBtn.setVisibility(View.GONE);
			if (!mContentEt.getHint().toString().trim().contains("回复")) {
				mContentEt.setHint("回帖是一种美德");
			}
			mExpressionBtn.setVisibility(View.GONE);
			mEditPenIV.setVisibility(View.VISIBLE);
		} else {// 键盘打开，或者表情、照片面板打开
			Logs.v(TAG, "浮在中部");
			mAddPhotoBtn.setVisibility(View.VISIBLE);
			if (!mContentEt.getHint().toString().trim().contains("回复")) {
				mContentEt.setHint("输入文字...");
			}
			mExpressionBtn.setVisibility(View.VISIBLE);
			mEditPenIV.setVisibility(View.GONE);
		}
	}

	// -- 下面的一组方法用于控制编辑窗上的View显示顺序 end

	private void showExpressionLayoutDelay() {
		// Closes the keyboard and shows the emoji panel 300 ms later through SHOW_EXPRESSION,
		// which also hides the photo board.
		closeSoftInput();
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	private void showExpressionLayout() {
		closeSoftInput();
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}
		mExpressionLayout.setVisibility(View.VISIBLE);
		mPhotoBoardLayout.setVisibility(View.GONE);
	}

	/** 显示照片选择区域 */
	private void showPhotoBoard() {
		// Sized to the keyboard height and shown only once a height is known; the delayed variant
		// below posts SHOW_PHOTO_BOARD after 300 ms under the same condition.
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mPhotoBoardLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 显示照片选择区域 - 延时显示 */
	private void showPhotoBoardDelay() {
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mHandler.sendEmptyMessageDelayed(SHOW_PHOTO_BOARD, 300);
		}
	}

	/** 隐藏表情区域 */
	private void hideExpressionLayout() {
		mExpressionLayout.setVisibility(View.GONE);
	}

	/**
	 * Camera capture, refused at 8 photos. The timestamp becomes the file name inside the avatar
	 * cache directory, passed as EXTRA_OUTPUT; the result returns as request 100.
	 */
	private void zhaoxiang() {
		if (imgPathList.size() >= 8) {
			ToastUtils.show(getApplicationContext(), "最多只能上传8张图片!");
		} else {
			photoName = new Date().getTime() + "";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			// getOutputMediaFileUri：获取拍摄的文件路径
			fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, 100);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.v(TAG, "onActivityResult resultCode: " + resultCode);
		// Request codes: 100 camera, 200 picked image, 2 cropped image, 0 album list, 23/24
		// replies, 71 comments. Camera and crop results go through startPhotoCrop with code 2, so
		// a cropped image ends in readCropImage.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// 通过手机拍照获取图片，进行裁切
				File photoDir = CropPhotoUtils.getPhotoFileDir();
				// The crop input URI is rebuilt from CropPhotoUtils' photo directory and file name
				// rather than from fileUri.
				if ((photoDir != null)) {
					Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator
							+ CropPhotoUtils.getPhotoFileName()));
					String duplicatePath = CropPhotoUtils.getUriString(this, uri);
					startPhotoCrop(uri, duplicatePath, 2);
				}
			}
		} else if (requestCode == 200) {
			if (data != null) {
				readLocalImage(data);
			}

		} else if (requestCode == 2) {
			if (data != null) {
				readCropImage(data);
			}
		} else if (requestCode == 0) {
			if (data != null) {
				addPhotoPreview((List<String>) data.getExtras().getSerializable("photoList"));
			}
		}

		// Post replies come back as the new post id and are inserted with floor id "0".
		if (requestCode == REPLY_POST_REQ_CODE) {
			if (data != null) {
				String postId = data.getStringExtra("postId");
				loadJSToShowReply("0", postId);
			}
		}
		// Floor replies return both ids to insertReply. The else-if makes the 71 check apply only
		// when the code is not the floor-reply code; 71 needs RESULT_OK.
		if (requestCode == REPLY_FLOOR_REQ_CODE) {
			if (data != null) {
				String floorId = data.getStringExtra("floorId");// 楼层id;
				String postId = data.getStringExtra("postId");// 帖子id;
				loadJSToShowReply(floorId,postId);
			}
		}else if(requestCode == 71 && resultCode == RESULT_OK){//评论收到后
			if (posts != null) {
				posts.getCommentInfoByUrl();
			}
		}
	}

	/**
	 * @param uri
	 *            传递文件的uri和当前路径
	 * @param duplicatePath
	 *            当前照片的路径
	 * @param reqCode
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		// Prepares the source with preCrop, then starts the app's own crop action. The output goes
		// to the avatar cache directory under photoName, with CROP_RECT_KEY false; reqCode decides
		// where onActivityResult routes the result.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);
		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);
	}

	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	@SuppressWarnings({ "deprecation", "resource" })
	private void readCropImage(Intent data) {
		if (data != null) {
			// The crop result URI is decoded into a bitmap. The path recorded for the reply is
			// built from photoName, e.g. name "1700" gives "<userAvatar>/1700.jpg", and the grid
			// and count refresh.
			Uri uri = data.getParcelableExtra("crop_image_uri");

			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			// 裁剪后的照片uri;
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				try {
					@SuppressWarnings("unused")
					byte[] b = baos.toByteArray();
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String imgPath = CacheManager.userAvatar.getAbsolutePath() + File.separator + photoName + ".jpg";
			imgPathList.add(imgPath);
			setPhotoGridViewAndPicCountTxt();
		}
	}

	/**
	 * 显示 相册中返回的照片集合
	 */
	@SuppressWarnings("unchecked")
	private void addPhotoPreview(List<String> photoList) {
		// The album screen returns the full selection, so the list object is replaced rather than
		// appended to.
		imgPathList = photoList;
		Logs.i(TAG, "imgPathList: " + imgPathList.size());
		Logs.d(TAG, System.currentTimeMillis() + "");
		setPhotoGridViewAndPicCountTxt();
		Logs.d(TAG, System.currentTimeMillis() + "");
	}

	/**
	 * 设置 图片预览九宫格和最外层图片数量的外层（）
	 */
	private void setPhotoGridViewAndPicCountTxt() {
		// No photos shows the camera/album chooser and hides the count. Otherwise the thumbnail
		// grid and count show, with the adapter created on first use and given the current list
		// afterwards, since addPhotoPreview may swap the list object.
		if (imgPathList == null || imgPathList.isEmpty()) {// 如果添加照片区域为空
			picChooseLayout.setVisibility(View.VISIBLE);
			picDataLayout.setVisibility(View.GONE);
			picNumTV.setText("");
			picNumTV.setVisibility(View.GONE);
			if (TextUtils.isEmpty(mContentEt.getText().toString())) {
			}
		} else {
			if (!imgPathList.isEmpty()) {
				picDataLayout.setVisibility(View.VISIBLE);
				picChooseLayout.setVisibility(View.GONE);
				picNumTV.setText(imgPathList.size() + "");
				picNumTV.setVisibility(View.VISIBLE);
			}

			if (mAddPhotoGridViewAdapter == null) {
				mAddPhotoGridViewAdapter = new AddPhotoGridViewAdapter(getApplicationContext(), mPhotoGV, imgPathList,
						0);
				mPhotoGV.setAdapter(mAddPhotoGridViewAdapter);
			} else {
				mAddPhotoGridViewAdapter.resetPhotoList(imgPathList);
				mAddPhotoGridViewAdapter.notifyDataSetChanged();
			}
			Logs.d(TAG, "setPhotoGridViewAndPicCountTxt： " + imgPathList);
		}
	}

	/**
	 * Handles photo deletions from the event bus registered in onCreate; only events whose getForm
	 * is 0 are taken, and 0 is also the last argument this class gives AddPhotoGridViewAdapter.
	 */
	public void onEvent(BBSPhotoDelEvent event) {
		if (event != null && event.getForm() == 0) {
			imgPathList.remove(event.getDelPos());
			setPhotoGridViewAndPicCountTxt();
		}
	}

	private void collect() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "无法联网,操作无法进行");
		}
		// Nothing happens until posts has a title, i.e. before content has loaded.
		if ((posts.getTitle() == null) || "".equals(posts.getTitle())) {
			return;
		}

		if (AccountUtils.isLogin(PostsActivity.this)) {
			// 判断为“收藏”或“取消收藏”
			if ("-1".equals(posts.getCollectId())) {// 用户收藏动作
				CollectService4Network.collectPosts(PostsActivity.this, posts.getId(), new CollectListener() {
					@Override
					public void onSuccess(String json) {
						posts.updateCollectID(new Posts.OnRequestListener() {
							@Override
							public void onSuccess(int postType, String datas) {
								if (INVALID_TYPE == postType) {
									updateCollectState();
									Mofang.onEvent(PostsActivity.this, "collection", "帖子收藏量");
									mCustomToastUtils.showIconTopToast("收藏成功", R.drawable.toast_collection);
								}
							}

							@Override
							public void onFail() {

							}
						});
					}

					@Override
					public void onFailure() {
						ToastUtils.show(PostsActivity.this, "收藏失败");
					}
				});
			} else {// 取消收藏的动作
				CollectService4Network.cancelPosts(PostsActivity.this, posts.getCollectId(), new CollectListener() {
					@Override
					public void onSuccess(String json) {
						// Cancelling also removes the post from the local favourites DB and resets
						// the id to "-1" so the next tap collects again.
						mFavorateManager.deleteFavoratePost(posts);// 从本地DB删除掉目标收藏
						posts.setCollectId("-1");
						updateCollectState();
						mCustomToastUtils.showIconTopToast("取消收藏", R.drawable.toast_cancel_collection);
					}

					@Override
					public void onFailure() {
						ToastUtils.show(getApplicationContext(), "取消收藏失败");
					}
				});
			}
		} else {
			IntentUtils.startLogingActivityForBBSReply(PostsActivity.this);
		}
	}

	/** 点击跳页按钮 */
	private void openPageNumPop() {
		// Forum-mode page jump: the title list shrinks to 1 dp so mainly the jump row shows, and
		// the keyboard is opened for typing a page number.
		int height = DisplayUtils.convertDIP2PX(this, 1);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		pageNumListView.setLayoutParams(param);
		pageNumPopWindow.showAtLocation(webView, Gravity.TOP, 100, 0);

		SoftInputUtils.openSoftInput(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/** 分享到第三方 */
	private void gotoShareActivity() {
		// Shares only when posts has both a title and a share URL; title text goes through
		// HTMLSpirit.ReplaceSpecialchar. Article mode uses MFSnsService.shareOri directly, forum
		// mode ShareUtil with the dyna id and post id.
		if (posts.getTitle() == null || posts.getShareUrl() == null) {
			return;
		} else {
			final MFSnsShareContent content = new MFSnsShareContent();
			content.setTitle(HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
			content.setUrl(posts.getShareUrl());
			content.setWapUrl(posts.getShareUrl());
			content.setContent(HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
			content.setHideContent(" #示例应用# " + posts.getShareUrl());
			content.setImage("http://img.example/logo_120x120.png");
			if (postFrom == TYPE_HEADLINE_DETAIL) {
				MFSnsShareAdapterListener listener = new MFSnsShareAdapterListener();
				MFSnsService.shareOri(this, content, listener, "velrelin_center_in", "velrelin_center_out");
			} else {
				ShareUtil.shareCallback(PostsActivity.this, content, posts.getDynaId(), posts.getId());
			}
		}
	}

	/**
	 * 改变帖子的标题责任和是否可以下拉的条件
	 * 
	 * @param currentWebview
	 */
	private void setArticleTitle(PullToPageWebView currentWebview, String type) {

		if (posts != null) {
			String defaultTitle = "已经尽头啦！";
			String defaultLoading = "正在加载";
			String tempLoading = "释放翻页";
			// Sets the pull hints from posts' page count. With 1 page or none, both ends read
			// "已经尽头啦！". With 4 pages, a "down" pull on page 3 reads "第2页" and an "up" pull on page
			// 4 reads the end text. A negative count ends the refresh at once.
			int pageSize = posts.getPageCount();
			if (pageSize >= 0) {
				if (pageSize <= 1) {
					currentWebview.setUpLoading(tempLoading);
					currentWebview.setDownLoading(tempLoading);
					currentWebview.setDownTitle(defaultTitle);
					currentWebview.setUpTitle(defaultTitle);
				} else {
					if (type.equals("down")) {
						if (currentPage == 1) {
							currentWebview.setDownTitle(defaultTitle);
						} else {
							currentWebview.setDownTitle("第" + (currentPage - 1) + "页");
						}

						currentWebview.setUpLoading(defaultLoading);
						currentWebview.setDownLoading(tempLoading);
					} else if (type.equals("up")) {
						if (currentPage >= pageSize) {
							currentWebview.setUpTitle(defaultTitle);
						} else {
							currentWebview.setUpTitle("第" + (currentPage + 1) + "页");
						}
						currentWebview.setUpLoading(defaultLoading);
						currentWebview.setDownLoading(tempLoading);
					}
				}
			} else {
				currentWebview.onRefreshComplete();
			}
		}
	}

	/**
	 * Pull-up on page 2 of 3 moves currentPage to 3 and requests it into nextHandler; on the last
	 * page, or with a single page, the refresh is just ended. The nextWebview argument is not
	 * used.
	 */
	private void pullUpPage(PullToPageWebView currentWebview, PullToPageWebView nextWebview,
			GalteRoHttpCallBack nextHandler) {
		if (posts != null && posts.getPageCount() > 0) {
			posts.setGotoComment(false);
			int pageTotal = posts.getPageCount();
			if (1 == pageTotal) {
				currentWebview.onRefreshComplete();
			} else {
				if (currentPage <= pageTotal - 1) {
					currentPage++;
					currentWebview.onRefreshComplete();
					posts.setCurrentPage(currentPage);

					posts.getContent(false, nextHandler);

				} else {
					currentWebview.onRefreshComplete();
				}
			}
		} else {
			currentWebview.onRefreshComplete();
		}
	}

	/**
	 * Pull-down is the mirror of pullUpPage: on page 3 it requests page 2 with getContent(true,
	 * …); on page 1 it only ends the refresh.
	 */
	private void pullDownPage(PullToPageWebView currentWebview, PullToPageWebView previousWebview,
			GalteRoHttpCallBack previousHandler) {
		if (posts != null && posts.getPageCount() > 0) {

			int pageTotal = posts.getPageCount();
			if (1 == pageTotal) {
				currentWebview.onRefreshComplete();
			} else {
				if (currentPage > 1) {
					currentPage--;
					currentWebview.onRefreshComplete();
					posts.setCurrentPage(currentPage);
					posts.getContent(true, previousHandler);
				} else {
					currentWebview.onRefreshComplete();
				}
			}
		} else {
			currentWebview.onRefreshComplete();
		}
	}

	/**
	 * Ends the pull state on both page views; the paging handlers call it when a request fails.
	 */
	private void completeWebView() {
		if (pagedWebview1 != null) {
			pagedWebview1.onRefreshComplete();
		}

		if (pagedWebview2 != null) {
			pagedWebview2.onRefreshComplete();
		}
	}

	/**
	 * Pull callbacks from pagedWebview1: initTitle refreshes the hints, "down"/"up" page
	 * backwards/forwards, and any other type ends the refresh.
	 */
	private PullToPageBase.OnPageListener onPageListener = new PullToPageBase.OnPageListener() {
		@Override
		public void initTitle(String type) {
			setArticleTitle(pagedWebview1, type);
		}

		@Override
		public void onPage(String type) {
			if (type.equals("down")) {
				pullDownPage(pagedWebview1, pagedWebview2, previousHandler);
			} else if (type.equals("up")) {
				pullUpPage(pagedWebview1, pagedWebview2, nextHandler);
			} else {
				completeWebView();
			}
		}

	};

	/**
	 * Result of a previous-page request. A body is parsed for metadata and then sent through
	 * onRequestListener as if it were a normal load. An empty body or failure adds one back to
	 * currentPage, undoing pullDownPage's decrement.
	 */
	private GalteRoHttpCallBack previousHandler = new GalteRoHttpCallBack(this) {
		@Override
		public Object doInBackground(PCResponse pcResponse) {
			return null;
		}

		/**
		 * 加载上一页帖子数据回调;
		 */
		@Override
		public void onResponse(Object s, PCResponse pcResponse) {
			if (pcResponse.getResponse() != null) {
				posts.parseArticleMetadata(pcResponse.getResponse());
				onRequestListener.onSuccess(-1, pcResponse.getResponse());
			} else {
				currentPage++;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(final int statusCode, final Exception error) {
			super.onFailure(statusCode, error);
			currentPage++;
			completeWebView();
			onRequestListener.onFail();
		}
	};
	/**
	 * Same as previousHandler for the next page, except success also counts a page view and
	 * failure subtracts one to undo pullUpPage's increment.
	 */
	private GalteRoHttpCallBack nextHandler = new GalteRoHttpCallBack(this) {
		@Override
		public Object doInBackground(PCResponse pcResponse) {
			return null;
		}

		/**
		 * 加载下一页帖子数据回调;
		 */
		@Override
		public void onResponse(Object s, PCResponse pcResponse) {
			if (pcResponse.getResponse() != null) {
				posts.parseArticleMetadata(pcResponse.getResponse());
				onRequestListener.onSuccess(-1, pcResponse.getResponse());
				CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
			} else {
				currentPage--;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(final int statusCode, final Exception error) {
			super.onFailure(statusCode, error);
			currentPage--;
			completeWebView();
			onRequestListener.onFail();
		}
	};

	/**
	 * Sets push-down animations on the flipper and flips it; the parameters are not used.
	 * hanlderNextAnimation does the same with push-up animations and a single showNext.
	 */
	private void hanlderPreviousAnimation(PullToPageWebView inView, PullToPageWebView outView, ViewFlipper layout,
			PullToPageBase.OnPageListener listener) {
		webviewLayout.setInAnimation(AnimationUtils.loadAnimation(PostsActivity.this, R.anim.push_down_in));
		webviewLayout.setOutAnimation(AnimationUtils.loadAnimation(PostsActivity.this, R.anim.push_down_out));
		webviewLayout.showPrevious();
		webviewLayout.showNext();
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
	}

	private void hanlderNextAnimation(PullToPageWebView inView, PullToPageWebView outView, ViewFlipper layout,
			PullToPageBase.OnPageListener listener) {
		webviewLayout.setInAnimation(AnimationUtils.loadAnimation(PostsActivity.this, R.anim.push_up_in));
		webviewLayout.setOutAnimation(AnimationUtils.loadAnimation(PostsActivity.this, R.anim.push_up_out));
		webviewLayout.showNext();
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
	}

	/**
	 * 设置webview的背景
	 */
	private void initWebViewColor() {
		// Picks the page views' background from Env.isNightMode.
		if (Env.isNightMode) {
			pagedWebview1.setBackgroundColor(Color.parseColor("#111111"));
			if (pagedWebview2 != null) {
				pagedWebview2.setBackgroundColor(Color.parseColor("#111111"));
			}
		} else {
			pagedWebview1.setBackgroundColor(Color.parseColor("#F5F5F5"));
			if (pagedWebview2 != null) {
				pagedWebview2.setBackgroundColor(Color.parseColor("#F5F5F5"));
			}
		}
	}

	/**
	 * Single sink for every content load: initial, page jumps, filters, order switches and paging.
	 * Article mode only updates the extended bar. Forum mode refreshes the collect state and page
	 * count, loads the HTML and sets up support. It must be declared above posts so it is already
	 * assigned when posts is constructed.
	 */
	private Posts.OnRequestListener onRequestListener = new Posts.OnRequestListener() {
		@Override
		public void onSuccess(int postType, String datas) {
			// Article mode: page text like "2/5" and the floor count, or "抢沙发" when it is 0 or
			// less; the bottom buttons disabled by a related-article jump are clickable again.
			if (postType == TYPE_HEADLINE_DETAIL) {// 资讯详情页-评论数
				String numSt = currentPage + "/" + posts.getPageCount();
				bottomExtPageTxt.setText(numSt);
				String numTxt;
				if (posts.getFloorNum() <= 0) {
					numTxt = "抢沙发";
				} else {
					numTxt = posts.getFloorNum() + "";
				}
				bottomExtCommentCountTxt.setText(numTxt);
				bottomExtCount.setClickable(true);
				bottomExtPage.setClickable(true);
				bottomExtCommentWrite.setClickable(true);
			} else {
				updateCollectState();
				updateTotalPageNum();
				isLoadSucess = true;
				String sourceText = getResources().getString(R.string.current_page_txt);
				// A direct floor link (clickFloor 1) takes the page from posts; loadData then
				// resets clickFloor to 0, so later loads keep currentPage.
				if (1 == posts.getClickFloor()) {// 代表直达指定楼层
					currentPage = posts.getCurrentPage();
				}
				String numStr = currentPage + "/" + posts.getPageCount();
				// Every "0" in R.string.current_page_txt is replaced with the page text, e.g.
				// "2/5".
				mTvPageNum.setText(sourceText.replace("0", numStr));
				page_state.setText(numStr);
				loadData(datas);
				// Support is hidden for questions, for posts without a dyna id or with id "0", and
				// for type-4 intents; otherwise mClubNews takes posts' dyna id, support flag, time
				// and count for clickSupport.
				if ((posts.getTopicType() != null && posts.getTopicType().equals("question"))
						|| TextUtils.isEmpty(posts.getDynaId()) || posts.getDynaId().equals("0")
						|| getIntent().getIntExtra("type", 0) == 4) {
					mIvSupport.setVisibility(View.GONE);
				} else {
					mIvSupport.setVisibility(View.VISIBLE);
					mIvSupport.setCollectState(posts.isHasSupport());
					mClubNews.setDynaId(Long.parseLong(posts.getDynaId()));
					mClubNews.setHasSupport(posts.isHasSupport());
					mClubNews.setPubTime(posts.getCreateAt());
					mClubNews.setSupportNum(posts.getSupportNum());
				}
				progressBar.setVisibility(View.GONE);
				mExceptionView.setEnableVisibile(false);
			}
			if (isFirstLoad) {
				pagedWebview1.setOnRefreshListener(onPageListener);
				isFirstLoad = false;
			}
		}

		@Override
		public void onFail() {
			// Clears isLoadSucess so replies are refused, and picks the error view by
			// connectivity: no network or request error.
			isLoadSucess = false;
			progressBar.setVisibility(View.GONE);
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
			} else {
				mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
			}
			ToastUtils.show(getApplicationContext(), "加载失败");
		}
	};
	/** 网络请求数据回调 */
	private final Posts posts = new Posts(PostsActivity.this, onRequestListener);

	private GestureDetector.OnGestureListener myGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean flag = false;
			// Flings are handed to ArticleGestureService only while the gesture setting is on;
			// other gestures return false so the WebView keeps them.
			if (PostsActivity.this.gesture) {
				flag = ArticleGestureService.onFling(PostsActivity.this, e1, e2, velocityX, velocityY);
			}
			return flag;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	private CustomExceptionView mExceptionView = null;

	private CustomToastUtils mCustomToastUtils;

	/**
	 * Emoji grid adapter; a night or day item layout is chosen per cell from Env.isNightMode, and
	 * convertView is not reused.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (Env.isNightMode) {
			 view = LayoutInflater.from(
					PostsActivity.this.getApplicationContext()).inflate(
					R.layout.bbs_post_expression_item_night, null);
			} else {
				 view = LayoutInflater.from(
							PostsActivity.this.getApplicationContext()).inflate(
							R.layout.bbs_post_expression_item, null);
			}
			ImageView expression = (ImageView) view
					.findViewById(R.id.expressionIv);

			expression.setImageResource(expressions[position]);
			return view;
		}

	};

	/**通知更新本地的点赞数和点赞状态*/
    @Override
    public void onBackPressed() {
    	// If the support state changed while viewing, a DynaRefreshEvent carries the new flag and
    	// count to other screens before the activity closes.
    	if (mClubNews != null && posts != null) {
			Logs.d(TAG, "back: "+posts.isHasSupport()+" / "+mClubNews.isHasSupport());
    		if (posts.isHasSupport() != mClubNews.isHasSupport()) {
    			BusProvider.getEventBusInstance().post(new DynaRefreshEvent(mClubNews.getDynaId(), mClubNews.isHasSupport(), mClubNews.getSupportNum()));
    			Logs.d(TAG, "点赞变化了");
    		}
    	}
		// Question pages set result 200 so the caller knows support may have changed.
		if (type == 4) {// 如果是问答详情页，由于该页面下有可能修改点赞值，故也需要实时更新
			setResult(200);
		}
    	super.onBackPressed();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Article mode counts the article detail with its URL and starts the Mofang page in
		// onStart; onStop ends it.
		if (postFrom == TYPE_HEADLINE_DETAIL) {
			CountUtils.incCounterAsyn(Count.ARTICLE_DETAIL, posts.getPostUrl(false));
			Mofang.onResume(this, "文章详情页");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forum and question pages count in onResume instead, and refresh the collect state once a
		// load has succeeded, e.g. after returning from login.
		if (postFrom != TYPE_HEADLINE_DETAIL) { //详情页不采数
			if (type == 4) {
				CountUtils.incCounterAsyn(Count.QUESTION_DETAIL_COUNT, posts.getPostUrl(false));
				Mofang.onResume(this, "提问详情页");
			} else {
				Mofang.onResume(this, "帖子详情页");
				CountUtils.incCounterAsyn(Count.FORUM_POST_DETAIL, posts.getPostUrl(false));
			}
			if (isLoadSucess) {
				updateCollectState();
			}
		}
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
		if (null != webView) {
			webView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (postFrom == TYPE_HEADLINE_DETAIL) { // 资讯发现模式页面数据采集特殊处理
			Mofang.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; BBSPhotoDelEvent delivery stops here.
		BusProvider.getEventBusInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the keyboard and page picker. If a photo or emoji panel is open, back
		// only closes it and re-lays the edit bar, consuming the key; otherwise it goes on to
		// onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SoftInputUtils.closedSoftInput(this);
			pageNumPopWindow.dismiss();
			if (mPhotoBoardLayout.getVisibility() == View.VISIBLE
					|| mExpressionLayout.getVisibility() == View.VISIBLE) {
				mPhotoBoardLayout.setVisibility(View.GONE);// 隐藏拍照板
				mExpressionLayout.setVisibility(View.GONE);// 隐藏表情板
				mExpressionBtn.setChecked(false);// 表情按钮不选中
				setEditBarElementsState();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
