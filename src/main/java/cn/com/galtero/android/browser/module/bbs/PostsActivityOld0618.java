/*
 * Shows one forum thread as server-built HTML in two alternating pull-to-page web views, with a
 * bottom reply bar, an expression panel and a photo panel. onCreate reads the thread id into the
 * shared posts object, builds the views and calls posts.getContent(); the result comes back
 * through onRequestListener, which loads the HTML into whichever view webView currently points at.
 * Pulling up or down goes through onPageListener or onPageListener1 to pullUpPage or pullDownPage,
 * which move currentPage, switch webView to the other view and fetch that page; one of four
 * response handlers then flips the ViewFlipper or undoes the page change. Links tapped in the page
 * are intercepted in shouldOverrideUrlLoading and sent to delete, digest, score, floor-reply,
 * image and praise-list actions. Panel and keyboard changes go through two Handlers with 300 ms
 * delays, so each panel change is applied after the keyboard resize reported by OnResize.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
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
import android.view.animation.TranslateAnimation;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.bbs.adapter.AddPhotoGridViewAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.common.ImageShowLargerActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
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
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.MFNetSpeedMonitor;
import com.velrelin.android.basic.Mofang;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛帖子终端页
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak",
		"ResourceAsColor" })
public class PostsActivityOld0618 extends BaseFragmentActivity implements
		OnClickListener, OnItemClickListener, OnResizeListener {

	private static final String TAG = PostsActivityOld0618.class
			.getSimpleName();

	private ImageView mIvBack, mIvMore;
	private TextView mTvComment;
	private ScaleAnimationImageView mIvSupport;

	/**********************************************************************
	 * webview相关控制
	 ********************************************************************/

	private ViewFlipper webviewLayout;

	// Points at the loadable WebView of the page view now on screen. pullUpPage and pullDownPage
	// reassign it before fetching, so loadData and every javascript: call go to the page being
	// shown, not always to pagedWebview1.
	private BaseWebView webView;

	private PostsPopMenu mPopMenu = null;

	private FrameLayout backBtn;

	private View selectTopView;

	private TextView selectTv;

	// First page view. It gets onPageListener only after the first successful load (see
	// isFirstLoad), so it cannot be pulled before the page count is known.
	private PullToPageWebView pagedWebview1;

	// Second page view. Its onPageListener1 is attached at once in initViews, because it is only
	// shown after a page flip from pagedWebview1.
	private PullToPageWebView pagedWebview2;
	// 收藏功能

	private ImageView collectStateIcon;

	private ImageView shareBtn;

	private PopupWindow popupWindow;

	// Full-screen popup for jumping to a typed page number. Its list, total-count text and
	// confirm/cancel buttons are found in initViews and handled in onClick.
	private PopupWindow pageNumPopWindow;

	private CustomToastUtils mCustomToastUtils;

	private GestureDetector gestureDetector;

	private ResizeLayout mRootlayout;

	private FrameLayout headLayout;

	private LinearLayout switchBtnContainer;

	private LinearLayout popLayout;

	private LinearLayout pageNumPopTopLayout;

	private EditText etInputScore;

	private TextView tvDigTitle;
	private TextView tvSurplusScore;

	// Day or night variant, chosen in initViews from the saved night-mode setting. Its checked
	// listener reloads the thread, showing all posts when checked and only the thread owner's
	// posts when not.
	private SwitchViewApi switchBtn;

	private LinearLayout postsButtomLayout;

	private LinearLayout mExpressionLayout;

	private EditText mContentEt;

	private RelativeLayout mAddPhotoBtn;

	private ImageView mEditPenIV;

	private CheckedTextView mExpressionBtn;

	private GridView mExpressionGv;

	// Overlay shown while a floor reply is being composed. Clicking it runs clearReplyFloorData,
	// and resetCover clicks it in code to leave floor-reply mode.
	private TextView replyFloorCoverLayer;

	// Overlay shown while a reply to the thread itself is being composed. The first touch on the
	// input sets it visible, and clicking it runs clearReplyPostData.
	private TextView replyPostCoverLayer;

	private TextView mGuideTV;

	// Drawable ids of the expression icons, matched by index to expressionNames from the
	// default_smiley_texts resource. initExpressionSelectViews builds emotionMap from both arrays,
	// so the names array must be at least as long as this one.
	int[] expressions = AutoConstants.getExpression2XIcon();
	String[] expressionNames;

	private FrameLayout mPhotoBoardLayout;

	private TextView mPhotoAddByCamera;

	private TextView mPhotoAddByAlbum;

	// 图片提示
	private TextView picNumTV;

	private ProgressDialog sendProDig;

	private CustomExceptionView mExceptionView;

	private RelativeLayout mRlayoutCheckpage;

	private ImageButton mPageSkipBtn;
	private ImageButton mIbCancel;

	private ProgressBar progressBar;

	// Value of Message.what for mHandler2; the direction, BIGGER or SMALLER, travels in arg1. The
	// what codes below belong to mHandler, so equal numbers in the two groups never meet in one
	// handler.
	private static final int MSG_RESIZE = 1;
	/** 布局变高 **/
	private static final int BIGGER = 1;
	/** 布局变矮 **/
	private static final int SMALLER = 2;

	/** 隐藏表情. **/
	private static final int HIDE_EXPRESSION = 2;
	/** 隐藏图片框. **/
	private static final int HIDE_PHOTO_BOARD = 4;
	/** 显示图片框 **/
	private static final int SHOW_PHOTO_BOARD = 3;
	/** 隐藏表情界面与图片框,并取消表情按钮的选中 **/
	private static final int OTHER_GONE = 5;
	/** 显示表情. **/
	private static final int SHOW_EXPRESSION = 1;
	/** 刷新编辑栏元素的显示状态 **/
	private static final int EDITBAR_RESET = 0;

	/** 表情控制 **/
	private Handler mHandler = new Handler() {
		// Runs panel changes that are posted, often delayed by 300 ms, so they happen after the
		// keyboard has finished opening or closing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HIDE_EXPRESSION:
				hideExpressionLayout();
				break;
			case EDITBAR_RESET:
				setEditBarElementsStateUI();
				break;
			// Sizes the expression panel to keyBoardHeigh so it takes the space the keyboard had.
			// While keyBoardHeigh is still 0, that is before any resize, the panel keeps its
			// layout height.
			case SHOW_EXPRESSION:
				if (mExpressionLayout != null && keyBoardHeigh > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, keyBoardHeigh);
					mExpressionLayout.setLayoutParams(params);
				}

				mExpressionLayout.setVisibility(View.VISIBLE);

				mPhotoBoardLayout.setVisibility(View.GONE);
				break;
			case SHOW_PHOTO_BOARD:
				mPhotoBoardLayout.setVisibility(View.VISIBLE);
				break;
			// Sent 300 ms after a touch on the input box, so both panels collapse and the
			// expression button is unchecked while the keyboard comes up.
			case OTHER_GONE:
				mExpressionLayout.setVisibility(View.GONE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
				break;
			default:
				break;
			}

		}
	};

	/**********************************************************************
	 * 页码列表相关控制
	 ********************************************************************/

	private ListView pageNumListView;

	// Page list for the page popup, one row per page. getCount reads posts.getPageCount() on each
	// call, and getItem and getItemId both return the 0-based position.
	private BaseAdapter listViewAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return posts.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are 0-based and pages 1-based, so row 0 reads as page 1.
			int pageNum = position + 1;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.bbs_posts_page_num_pop_item, null);
			}
			LinearLayout rootItem = (LinearLayout) convertView
					.findViewById(R.id.page_num_item_root);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView);
			ImageView stateIcon = (ImageView) convertView
					.findViewById(R.id.state_icon);

			textView.setText("第" + pageNum + "页" + " :");

			// Highlights the row of the current page: current page 3 matches row 2. Both branches
			// hide the state icon; only the background and text colours differ, by row and by
			// night mode.
			if (position == posts.getCurrentPage() - 1) {
				stateIcon.setVisibility(View.GONE);
				if (SettingSaveUtil
						.isNightModeState(PostsActivityOld0618.this)) {
					rootItem.setBackgroundColor(Color.parseColor("#2A2A2A"));
					textView.setBackgroundColor(Color.parseColor("#2A2A2A"));
					stateIcon.setBackgroundColor(Color.parseColor("#2A2A2A"));
					textView.setTextColor(getResources().getColor(
							R.color.app_night_text_color));
				} else {
					rootItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
					textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					stateIcon.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			} else {
				stateIcon.setVisibility(View.GONE);
				if (SettingSaveUtil
						.isNightModeState(PostsActivityOld0618.this)) {
					rootItem.setBackgroundColor(Color.parseColor("#181818"));
					textView.setBackgroundColor(Color.parseColor("#181818"));
					stateIcon.setBackgroundColor(Color.parseColor("#181818"));
					textView.setTextColor(getResources().getColor(
							R.color.app_night_text_color));
				} else {
					rootItem.setBackgroundColor(Color.parseColor("#F5F5F5"));
					textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
					stateIcon.setBackgroundColor(Color.parseColor("#F5F5F5"));
				}
			}
			return convertView;
		}
	};

	/**********************************************************************
	 * 页码列表 stop
	 ********************************************************************/

	/** 发送回帖的类型 **/
	public static final int TYPE_SNED_POSTS = 0;
	/** 直接回复帖子的回复 **/
	public static final int TYPE_REPLY_POSTS = 1;
	/** 回复某楼层,涉及层级二 **/
	public static final int TYPE_REPLY_FLOOR = 2;
	/** 回复评论,层级三 **/
	public static final int TYPE_REPLY_COMMENT = 3;

	// Height in pixels of the last layout resize, raised to at least 230 dp in OnResize.
	// showExpressionLayout, showPhotoBoard and the SHOW_EXPRESSION message use it to size the
	// panels; while it is 0 the photo board cannot be shown at all.
	private int keyBoardHeigh = 0;

	/** 图片和表情的添加提示 **/
	private RelativeLayout picChooseLayout;
	// Shown in the photo board when at least one photo is attached; picChooseLayout, with the
	// camera and album choices, is shown when none is.
	private RelativeLayout picDataLayout;
	private TextView chooseAdByCamera;
	private TextView chooseAdByAlbum;
	// Maps an expression drawable id to the smiley text put into the input. It is static and is
	// refilled each time initExpressionSelectViews runs.
	private static HashMap<Integer, String> emotionMap;

	// Loaded in initViews with the up animation resource.
	private Animation anim;

	/** 保存图片地址. **/
	private List<String> imgPathList = new ArrayList<String>();

	// 图片控件
	/** 图片展示 GridView **/
	private DynamicGridView mPhotoGV = null;

	// fileUri is the camera output target. photoName is the current time in milliseconds as text;
	// it names the camera file, the crop output and the jpg path added in readCropImage, so all
	// three must be set from the same zhaoxiang call.
	private Uri fileUri;
	private String photoName;

	private String sessionId;

	// 参数---------------------------------

	/** 发送类型. **/
	private int sendType = INVALID_TYPE;
	// sendType holds INVALID_TYPE while no reply is being composed. The first touch on the input
	// changes it to TYPE_REPLY_POSTS, a reply link in the page sets TYPE_REPLY_FLOOR, and both
	// clear methods set it back.
	public static final int INVALID_TYPE = -1;
	// Request codes for PostSendActivityNew. onActivityResult also handles 100 for the camera, 200
	// for an album pick, 2 for the crop screen and 0 for the multi-photo picker.
	public static final int REPLY_FLOOR_REQ_CODE = 23;
	public static final int REPLY_POST_REQ_CODE = 24;

	// 当前楼层id.
	private String currentFloorId = "";
	private String currentFloorNum = "";

	// Taken from the "dynaId" extra when present, otherwise left at 0. sendReplyPosts posts it in
	// a DynamicOrPostReplySuccessEvent after a successful reply.
	private long mDynaId = 0;

	ImageView animImg;

	// Hides animImg on any message; startAnim schedules the messages from a Timer thread so the
	// view is changed on the main thread.
	private Handler animHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			animImg.setVisibility(View.GONE);
		}
	};

	/*
	 * 统计功能
	 */
	private String zhuantiCount = null;

	// Score the user may still give, fetched before the score dialog opens. The dialog's text
	// watcher marks any typed value above it in red.
	private int surplusScore = 0;
	// Set by onRequestListener. It decides whether the comment button opens the reply screen or
	// shows a load-failure toast, and whether onResume refreshes the collect icon.
	private boolean isLoadSucess = false;
	// Local copy of the like state and count. clickSupport changes it, and onBackPressed compares
	// it with the state loaded into posts to decide whether to post a DynaRefreshEvent.
	private ClubNews mClubNews=null;

	Drawable favourDrawable;
	Drawable noFavourDrawable;
	// Read once in initViews; when false, flings are never passed to ArticleGestureService.
	private boolean gesture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initIntent puts the thread id into posts before initViews, whose
		// initWebview syncs cookies for posts.getPostUrl(false), and initViewsData starts the load
		// only after every view the callback touches exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_posts_layout);
		mFavorateManager = FavorateManager
				.getInstance(getApplicationContext());
		initIntent();
		initViews();
		initViewsData();
		animBottomIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_fade_in_fast);

		// zhuantiCount comes from the counterIdForAndroid value of the "jsonobject" extra. When it
		// is non-empty it is parsed with Integer.valueOf and counted in place of COUNTER_POSTS, so
		// it must hold digits or onCreate throws NumberFormatException.
		if (zhuantiCount != null && !"".equals(zhuantiCount)) {
			CountUtils.incCounterAsyn(Integer.valueOf(zhuantiCount));
		} else {
			CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		}
		// Registers for onEvent(BBSPhotoDelEvent); onDestroy unregisters.
		BusProvider.getEventBusInstance().register(this);
	}

	private void initIntent() {
		// The id comes from the "id" extra when any extras exist; only when there are none is the
		// "id" query parameter of the data URI used. dynaId is read only if its key is present, so
		// a missing key leaves mDynaId at 0.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		MJsonObject jsonObject = intent.getParcelableExtra("jsonobject");
		if (jsonObject != null) {
			zhuantiCount = jsonObject.getValue("counterIdForAndroid");
		}
		if (b != null) {
			posts.setId(b.getString("id"));
			posts.setForumName(b.getString("bbsName"));
			if (b.containsKey("dynaId")) {
				this.mDynaId = b.getLong("dynaId");
			}
		} else {
			Uri uri = getIntent().getData();
			if (uri != null && uri.getQueryParameter("id") != null) {
				posts.setId(uri.getQueryParameter("id"));
			}
		}
		Log.d(TAG, "开启帖子终端页 - intent 信息 ：" + intent);
		Log.d(TAG, "id      :" + intent.getStringExtra("id"));
		Log.d(TAG, "bbsName :" + intent.getStringExtra("bbsName"));

	}

	protected FavorateManager mFavorateManager;

	/** 顶部选择框(查看全部/只看楼主)的点击 **/
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Both choices start the filtered view again from page 1, and the tapped item's text
		// becomes the selector's label.
		@Override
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

	private void initViews() {

		// 初始化头部控件。设置监听器
		((TextView) findViewById(R.id.title_center_tv)).setText(R.string.detail_txt);
		mIvBack = (ImageView) findViewById(R.id.title_left_iv);
		mIvMore = (ImageView) findViewById(R.id.title_right_iv);
		mIvBack.setVisibility(View.VISIBLE);
		mIvMore.setVisibility(View.VISIBLE);
		mIvMore.setImageResource(R.drawable.menu_horizontal_white);

		mTvComment = (TextView) findViewById(R.id.tv_comment_tag);
		mIvSupport = (ScaleAnimationImageView) findViewById(R.id.iv_support);

		mIvBack.setOnClickListener(this);
		mIvMore.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mIvSupport.setOnClickListener(this);

		// The two page views are the ViewFlipper's only children, so showNext and showPrevious
		// always switch between them.
		pagedWebview1 = new PullToPageWebView(this);
		pagedWebview2 = new PullToPageWebView(this);

		webviewLayout = (ViewFlipper) findViewById(R.id.vf_content);
		webviewLayout.addView(pagedWebview1);
		webviewLayout.addView(pagedWebview2);

		pagedWebview2.setOnRefreshListener(onPageListener1);

		// 处理刷新的状态
		webView = pagedWebview1.getLoadableView();
		initWebview();

		mRootlayout = (ResizeLayout) findViewById(R.id.root_layout);
		mRootlayout.setOnResizeListener(this);
		headLayout = (FrameLayout) findViewById(R.id.headLayout);
		backBtn = (FrameLayout) findViewById(R.id.backBtn);
		switchBtnContainer = (LinearLayout) findViewById(R.id.switchBtnContainer);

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

		// 图片回复

		mAddPhotoBtn = (RelativeLayout) findViewById(R.id.bbs_posts_bottom_addphoto_layout);
		// 照片框
		mPhotoBoardLayout = (FrameLayout) findViewById(R.id.bs_post_addphotoboard_root);
		mPhotoBoardLayout.setVisibility(View.GONE);
		mPhotoAddByCamera = (TextView) findViewById(R.id.add_by_camera);
		mPhotoAddByAlbum = (TextView) findViewById(R.id.add_by_album);
		// 照片框内图片列表控件
		mPhotoGV = (DynamicGridView) findViewById(R.id.photo_gv);
		mPhotoGV.setGridNumColumns(4);

		picNumTV = (TextView) findViewById(R.id.bbs_posts_bottom_pic_num);
		picNumTV.setVisibility(View.GONE);

		replyFloorCoverLayer = (TextView) findViewById(R.id.reply_floor_cover_layer);
		replyFloorCoverLayer.setOnClickListener(this);

		replyPostCoverLayer = (TextView) findViewById(R.id.replt_post_cover_layer);
		replyPostCoverLayer.setOnClickListener(this);

		mEditPenIV = (ImageView) findViewById(R.id.bbs_posts_bottom_pen_icon);

		mGuideTV = (TextView) findViewById(R.id.bbs_posts_guide_tv);

		picChooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
		picDataLayout = (RelativeLayout) findViewById(R.id.pics_layout);

		chooseAdByCamera = (TextView) findViewById(R.id.choose_add_camera);
		chooseAdByAlbum = (TextView) findViewById(R.id.choose_add_album);

		chooseAdByCamera.setOnClickListener(this);
		chooseAdByAlbum.setOnClickListener(this);

		mGuideTV.setOnClickListener(this);

		selectTopView = getLayoutInflater().inflate(R.layout.bbs_posts_select_pop, null);
		popLayout = (LinearLayout) selectTopView
				.findViewById(R.id.posts_select_pop_bg);
		mInputLayout = (LinearLayout) findViewById(R.id.bbs_posts_bottom_inputlayout);

		TextView seeAllTxt = (TextView) selectTopView.findViewById(R.id.see_all);
		TextView onlySeeOwnr = (TextView) selectTopView
				.findViewById(R.id.onlysee_owner);
		seeAllTxt.setOnClickListener(itemsOnClick);
		onlySeeOwnr.setOnClickListener(itemsOnClick);

		// The popup is as wide as the selector container's layout width. A background drawable is
		// set because PopupWindow needs one to be dismissed by a touch outside or the back key.
		popupWindow = new PopupWindow(selectTopView,
				switchBtnContainer.getLayoutParams().width,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true); // 设置可以点击
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 下面开始处理页码选择的pop

		View pageNumRootView = getLayoutInflater().inflate(R.layout.bbs_posts_page_num_pop, null);
		pageNumPopTopLayout = (LinearLayout) pageNumRootView
				.findViewById(R.id.pageNumPopTopLayout);
		pageNumPopTopLayout.setOnClickListener(this);
		// 页数选择部分
		mRlayoutCheckpage = (RelativeLayout) pageNumRootView.findViewById(R.id.rlayout_checkpage);
		mPageTotalCountTV = (TextView) pageNumRootView.findViewById(R.id.total_count);
		mPageEditET = (EditText) pageNumRootView.findViewById(R.id.page_edit);
		mTvPageNum = (TextView) pageNumRootView.findViewById(R.id.tv_page_num);
		mPageSkipBtn = (ImageButton) pageNumRootView.findViewById(R.id.ib_confirm);
		mIbCancel = (ImageButton) pageNumRootView.findViewById(R.id.ib_cancel);

		mPageSkipBtn.setOnClickListener(this);
		mIbCancel.setOnClickListener(this);

		pageNumPopWindow = new PopupWindow(pageNumRootView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pageNumPopWindow.setOutsideTouchable(true);// 设置可以点击
		pageNumPopWindow.setFocusable(true);
		pageNumPopWindow.setBackgroundDrawable(new BitmapDrawable());

		pageNumListView = (ListView) pageNumRootView
				.findViewById(R.id.pageNumListView);
		if (SettingSaveUtil.isNightModeState(getApplicationContext())) {
			ColorDrawable dw = new ColorDrawable(Color.parseColor("#131313"));
			pageNumListView.setDivider(dw);
			pageNumListView.setBackgroundColor(Color.parseColor("#131313"));
			pageNumListView.setDividerHeight(1);
		}
		// Position is 0-based, so row 4 loads page 5. resetCover runs first so any reply being
		// composed is cleared before the page changes.
		pageNumListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						resetCover();
						CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
						posts.getContent4PageNum(position + 1);
						currentPage = position + 1;
						updateCurrentPageNum();
						pageNumPopWindow.dismiss();
						progressBar.setVisibility(View.VISIBLE);
					}
				});

		// 滚动图片
		anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.app_up_anim);
		animImg = (ImageView) findViewById(R.id.animImg);

		gestureDetector = new GestureDetector(myGestureListener);

		// 获取手势控制的设置
		gesture = SettingSaveUtil.getGestureStatus(getApplicationContext());

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);

		mPopMenu = new PostsPopMenu(getApplicationContext());
		mPopMenu.setOnItemClickListener(this);
		
		// Must run after popupWindow, mPageEditET, mInputLayout and the photo views are assigned
		// above, because registerListener attaches listeners to all of them.
		registerListener();
		initExpressionViews();
		
		setGuideUI();
	}
	private void initViewsData()
	{
		// sessionId is read before the load starts, and onResume reads it again. The page list
		// adapter can be set after getContent() because its count is read from posts each time.
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
					.getSessionId();
		}
		posts.getContent();
		pageNumListView.setAdapter(listViewAdapter);
		mCustomToastUtils = CustomToastUtils
				.getInstance(getApplicationContext());
		favourDrawable = getResources().getDrawable(R.drawable.ic_favour_b_b);
		noFavourDrawable = getResources().getDrawable(R.drawable.ic_favour_b_w);
		mIvSupport.setDefaultChangeddrawale(favourDrawable);
		mIvSupport.setDefaultDrawable(noFavourDrawable);
		mClubNews=new ClubNews();
	}
	private void setGuideUI() {
		// One-time hint: the flag is saved as soon as the hint is first shown, so the next launch
		// hides it whether or not it was tapped.
		boolean hasGuide = PreferencesUtils.getPreference(
				getApplicationContext(), "app_sharePreference",
				"bbs_post_reply_guide", false);
		if (!hasGuide) {
			mGuideTV.setVisibility(View.VISIBLE);
			PreferencesUtils.setPreferences(getApplicationContext(),
					"app_sharePreference", "bbs_post_reply_guide", true);
		} else {
			mGuideTV.setVisibility(View.GONE);
		}
	}

	/** 重置伪覆盖层 **/
	private void resetCover() {
		// Clears an active reply by clicking the matching cover, so the same clear path in onClick
		// runs; with INVALID_TYPE nothing happens.
		if (sendType == TYPE_REPLY_POSTS) {
			replyPostCoverLayer.performClick();
		} else if (sendType == TYPE_REPLY_FLOOR) {
			replyFloorCoverLayer.performClick();
		}
	}

	private void initExpressionViews() {
		mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_posts_bottom_express);

		mExpressionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// CheckedTextView does not check itself on click, so the listener toggles it. When
				// checking with the keyboard open, the keyboard is closed and the panel and bar
				// update are posted 300 and 302 ms later; unchecking hides the panel and shows the
				// keyboard again.
				mExpressionBtn.toggle();
				CheckedTextView view = (CheckedTextView) v;
				boolean isChecked = view.isChecked();

				if (isChecked) {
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

					toggleSoftInput();
				}

				Logs.d(TAG, "mExpressionBtn.onClick");
			}
		});

		initExpressionSelectViews();

	}

	/** 隐藏键盘 **/
	private void closeSoftInput() {
		// Hides the keyboard only while the input is attached to a window, because
		// hideSoftInputFromWindow needs its window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && mContentEt.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(mContentEt.getWindowToken(), 0);
		}
	}

	/** 显示键盘 **/
	protected void toggleSoftInput() {
		// Only shows the keyboard for the input box; it never hides it.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && mContentEt != null) {

			inputManager.showSoftInput(mContentEt, 0); // 显示输入法
		}

	}

	private void initExpressionSelectViews() {
		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);

		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		mExpressionGv.setAdapter(mExpressionAdapter);

		expressionNames = getResources().getStringArray(
				R.array.default_smiley_texts);

		// Pairs each drawable id with the name at the same index. A names array shorter than
		// expressions would throw ArrayIndexOutOfBoundsException here.
		int length = expressions.length;
		emotionMap = new HashMap<Integer, String>(length);

		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}

		mExpressionGv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Inserts the smiley text at the cursor, then replaces the whole text with
						// SmileyParser's output. setText moves the cursor, so it is placed again
						// after the inserted text: cursor 4 plus a 4-character name gives 8.
						int start = mContentEt.getSelectionStart();

						// 插入表情对应的文本.
						Editable edit = mContentEt.getEditableText();
						edit.insert(start, emotionMap.get(expressions[position]));

						SmileyParser parser = new SmileyParser(
								getApplicationContext());
						mContentEt.setText(parser
								.replace(mContentEt.getText()));
						// 光标移到插入的文本之后.
						mContentEt.setSelection(start
								+ emotionMap.get(expressions[position])
										.length());

					}
				});

	}

	// Inflates a new cell on every call without reusing convertView; the cell layout follows
	// Env.isNightMode.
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

			View view = null;

			if (Env.isNightMode) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.bbs_post_expression_item_night, null);
			} else {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.bbs_post_expression_item, null);
			}

			ImageView expression = (ImageView) view
					.findViewById(R.id.expressionIv);
			expression.setImageResource(expressions[position]);

			return view;
		}

	};

	private void initViewsSize() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String s = "Resolution: " + dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 为特定的article webview添加手势, 触发相应动作. **/
	private void articleWebViewAddGesture(WebView webview) {
		// The detector's result is returned, and only onFling can return true, so taps and scrolls
		// still reach the WebView.
		webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private GestureDetector.OnGestureListener myGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// With gestures turned off the fling is not consumed, and the WebView handles it as a
			// normal scroll.
			boolean flag = false;
			if (gesture) {
				flag = ArticleGestureService.onFling(PostsActivityOld0618.this, e1, e2,
						velocityX, velocityY);
			}
			return flag;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * 设置webview的背景
	 */
	private void initWebViewColor() {
		// Paints both page views with the night or day background, so the side not yet loaded
		// matches the theme during a flip.
		int color = Color.parseColor(Env.isNightMode ? "#111111" : "#F5F5F5");
		pagedWebview1.setBackgroundColor(color);
		if (pagedWebview2 != null) {
			pagedWebview2.setBackgroundColor(color);
		}
	}

	private void initWebview() {

		// Cookies are synced for the URL of posts' current page. posts.setCurrentPage is called
		// after this method during a flip, so the sync uses the page number as it was before the
		// change.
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
		// 开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);

		// Reports start and end of each page load to the speed monitor; success is reported as 200
		// and an error with its errorCode.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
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

				// Every branch except the last consumes the URL, so the WebView never navigates
				// away itself; only the fallback returns the result of URIUtils.dispatchByUrl. A
				// NumberFormatException, for instance from a non-numeric dynaId, is caught, and
				// the URL is still reported as handled.
				boolean dealed = true;
				try {
					Logs.d(TAG, "url = " + url);

					url = URIUtils
							.replaceInvalidSchema(url, "pcautobrowser");
					Logs.d(TAG, "url = " + url);

					if (url.startsWith("http://www")
							&& url.contains("/jubao/index.html")) {
						// 举报页
						PullScreenWebView.startFullscreenWebView(
								PostsActivityOld0618.this,
								PullScreenWebViewActivity.class, url, "举报页",
								"内容举报");

					} else if (url.startsWith("pcautoclub://user-center/")) {
						String id = url.replace("pcautoclub://user-center/", "");
						Logs.i(TAG, "id=====" + id);
						Bundle bundle = new Bundle();
						bundle.putString("userId", id);
						IntentUtils.startActivity4OtherCenter(
								PostsActivityOld0618.this,
								OthersHomeActivity.class, bundle);

					} else if (url.startsWith("pcaction://delete-firstFloor/")) {// 删除帖子
						// Deleting and marking as digest count a BBS event and then ask for
						// confirmation or open another screen.
						CountUtils.incCounterAsyn(Config.COUNTER_BBS);
						deletePost();

					} else if (url.startsWith("pcaction://add-to-digest/")) {// 设为精华帖
						CountUtils.incCounterAsyn(Config.COUNTER_BBS);
						addDigest();
					} else if (url.startsWith("pcaction://add-score/")) {// 评分
						// Scoring needs a login and an open thread; a locked thread only gets a
						// message dialog.
						if (!AccountUtils.isLogin(PostsActivityOld0618.this)) {
							Logs.d(TAG, "not login");
							IntentUtils
									.startLogingActivityForBBSReply(PostsActivityOld0618.this);
						} else {
							if (!posts.isLock()) {
								CountUtils.incCounterAsyn(Config.COUNTER_BBS);
								addScore(url);
							} else {
								showMesDialog("评分");
							}
						}

					} else if (url.contains("reply")) {// 回复楼层(里面包含楼中楼情况)
						// Matched by contains("reply"), so any other action URL containing that
						// word is taken here before the later branches.
						Logs.i(TAG, "shouldOverrideUrlLoading -- reply");
						CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
						try {
							// floorId is the text between the last '=' and the last '&', floorNum
							// the text after the last '='. Example: "...?pid=123&floor=5" gives
							// "123" and "5". A URL with no '&' makes substring throw, which the
							// inner catch swallows.
							String temp = url.substring(0,
									url.lastIndexOf("&"));
							String floorId = temp.substring(temp
									.lastIndexOf("=") + 1);
							String floorNum = url.substring(url
									.lastIndexOf("=") + 1);
							Logs.d(TAG, "floorId:" + floorId + "floorNum:"
									+ floorNum);

							if (!posts.isLock()) {
								CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
								sendType = TYPE_REPLY_FLOOR;
								Bundle bundle = new Bundle();
								bundle.putString("pid", floorId);
								bundle.putString("floor", floorNum);
								click2ReplyFloor(bundle);
							} else {
								showMesDialog("回复");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.contains("//bbs-topics/")) {
						Logs.i(TAG, "//bbs-topics/");
						// The forum id is whatever follows the last '/'.
						String bbsId = url.substring(url.lastIndexOf("/") + 1);

						BbsUITools.startForumActivity(PostsActivityOld0618.this,
								bbsId, posts.getForumName());

					} else if (url.contains("big-photo")) {
						Logs.i(TAG, "big-photo");

						String s;
						try {
							// The URL is decoded first because gotoBigImage parses its JSON
							// payload after stripping the action prefix.
							s = URLDecoder.decode(url, "UTF-8");

							PostsActivityOld0618.this.gotoBigImage(s);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else if (url.startsWith("pcaction://goToPraiseList")) {
						// Opens the like list only when the loaded thread has a dynaId;
						// Long.parseLong throws for non-digits, which the outer catch takes.
						if(!TextUtils.isEmpty(posts.getDynaId())){
							Bundle bundle=new Bundle();
							bundle.putLong("dynaId",Long.parseLong((posts.getDynaId())));
							IntentUtils.startActivity(PostsActivityOld0618.this, DynaPraiseListActivity.class,bundle);
						}
						
					}else {
						Logs.i(TAG, "others");
						dealed = URIUtils.dispatchByUrl(PostsActivityOld0618.this, null, url);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return dealed;
			}
		});

	}

	/**
	 * 删除帖子
	 */
	private void deletePost() {
		// The delete request is sent only from the positive button. A response with status 0 sets
		// BbsService.REFRESH and closes this screen; any other status toasts the server's text,
		// and unparsable JSON toasts the default error text.
		AlertDialog.Builder builder = new Builder(this);
		TextView textView = new TextView(this);
		int pxPing = DisplayUtils.convertDIP2PX(this, 20);
		textView.setPadding(0, pxPing, 0, pxPing);
		textView.setGravity(Gravity.CENTER);
		textView.setText("是否删除该帖子？");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		builder.setView(textView);
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				ReturnInfo info = null;
				String msg = "返回数据出错";
				try {
					info = BbsService
							.parseDeleteInfo(new JSONObject(content));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (info != null) {
					msg = info.getDesc();
					if (info.getStatus() == 0) {
						BbsService.REFRESH = true;
						PostsActivityOld0618.this.finish();
					}
				}
				ToastUtils.show(getApplicationContext(), msg);
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				System.out.println("访问出错:" + content);
			}

		};
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				BbsService.postDelete(HttpURLs.BBS_DELETE_POST, sessionId,
						posts.getId(), responseHandler);
			}
		});
		builder.setNegativeButton("取消", null);

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 设为精华
	 */
	private void addDigest() {
		// Opens the digest screen with the forum id and thread id.
		BbsUITools.startSetPostCreamActivity(this, posts.getForumId(),
				posts.getId());
	}

	/**
	 * 弹出消息框
	 * 
	 * @param typeMes
	 */
	private void showMesDialog(String typeMes) {
		// typeMes completes the sentence saying the thread is closed, such as scoring, replying or
		// posting.
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("提示").setMessage("抱歉,帖子已关闭,暂不能" + typeMes);
		builder.setPositiveButton("确定", null);

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 评分
	 * 
	 * @param url
	 */
	private void addScore(String url) {

		// Builds the score dialog but shows it only after the remaining-score request answers with
		// status 0 and a positive score. Confirming posts the score; a successful answer then
		// calls gradeScore(floorId, score) in the page.
		System.out.println("用户id:" + sessionId);
		// floorId is the text between the first '=' and the first '&'; "...?pid=88&x=1" gives
		// "88". A URL without '&' throws StringIndexOutOfBoundsException.
		final String floorId = url
				.substring(url.indexOf("=") + 1, url.indexOf("&"));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println("返回json：" + content);
				ReturnInfo info = null;
				String msg = "返回数据出错";
				try {
					info = BbsService.parseGradeInfo(new JSONObject(content));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (info != null) {
					msg = info.getDesc();
					if (info.getStatus() == 0 && webView != null
							&& isNumericId(floorId)) {
						int score = 0;
						if (!TextUtils.isEmpty(etInputScore.getText()
								.toString())) {
							score = Integer.valueOf(etInputScore.getText()
									.toString());
						}
						StringBuffer sb = new StringBuffer(
								"javascript:gradeScore(");
						sb.append(floorId).append(",").append(score)
								.append(")");
						webView.loadUrl(sb.toString());
					}
				}
				ToastUtils.show(getApplicationContext(), msg);
			};

			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				System.out.println("访问出错:" + content);
			}
		};

		StringBuffer getCurScoreUrl = new StringBuffer(HttpURLs.BBS_GET_SCORE);
		getCurScoreUrl.append("fid=").append(posts.getForumId()).append("&tid=")
				.append(posts.getId()).append("&pid=").append(floorId);

		View view = LayoutInflater.from(PostsActivityOld0618.this).inflate(
				R.layout.bbs_score_dialog_layout, null);
		tvDigTitle = (TextView) view.findViewById(R.id.bbs_dialog_title);
		tvSurplusScore = (TextView) view.findViewById(R.id.bbs_surplus_score);
		etInputScore = (EditText) view.findViewById(R.id.bbs_et_score);
		View ibAdd = view.findViewById(R.id.bbs_ib_add);
		// Adds 5 to the typed score; an empty input becomes 0, not 5. "10" becomes "15", and the
		// cursor moves to the end.
		ibAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowScore = 0;
				if (!TextUtils.isEmpty(etInputScore.getText().toString())) {
					nowScore = Integer
							.valueOf(etInputScore.getText().toString()) + 5;
				}
				etInputScore.setText(String.valueOf(nowScore));
				etInputScore.setSelection(String.valueOf(nowScore).length());
			}
		});

		View ibSub = view.findViewById(R.id.bbs_ib_sub);
		// Subtracts 5 but never goes below zero: "12" becomes "7", while "3" would give -2 and is
		// left unchanged.
		ibSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowScore = 0;
				if (!TextUtils.isEmpty(etInputScore.getText().toString())) {
					nowScore = Integer
							.valueOf(etInputScore.getText().toString()) - 5;
				}
				if (nowScore >= 0) {
					etInputScore.setText(String.valueOf(nowScore));
					etInputScore.setSelection(String.valueOf(nowScore).length());
				}
			}
		});

		etInputScore.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A lone minus sign is cleared at once. A number above surplusScore turns the
				// title and input red; anything else restores the normal prompt.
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
		AlertDialog.Builder builder = new Builder(this);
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
				// Only a non-zero score is sent; an empty input counts as 0 and only gets a toast.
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
					BbsService.post(HttpURLs.BBS_SCORE, sessionId, jsonObject,
							responseHandler);
				} else {
					ToastUtils.show(getApplicationContext(), "请输入有效分数（正数）!");
				}
			}
		});
		builder.setNegativeButton("取消", null);

		// The dialog built above is shown from this callback, and only while the activity is not
		// finishing, so a late answer after leaving the screen shows nothing.
		BbsService.getJson(getCurScoreUrl.toString(), sessionId,
				PostsActivityOld0618.this, new AsyncDownloadUtils.JsonHttpHandler() {
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						System.out.println(response);
						ReturnInfo info = BbsService
								.parseHaveScore(response);
						if (info.getStatus() == 0) {
							surplusScore = info.getScore();
							if (surplusScore > 0) {
								tvSurplusScore.setText("(剩余" + surplusScore + "分)");
								AlertDialog dialog = builder.create();
								dialog.setCancelable(false);
								if(!isFinishing()){
									dialog.show();
								}
							} else {
								ToastUtils.show(getApplicationContext(),
										"你没有剩余贡献!");
							}
						} else {
							ToastUtils.show(getApplicationContext(),
									info.getDesc());
						}
					};
				});
	}

	private void click2ReplyFloor(Bundle bundle) {
		Logs.i(TAG, "--------click2ReplyFloor()--------");

		// Reuses this activity's own Intent object, pointed at PostSendActivityNew, so the
		// original extras go along with the reply fields. The only caller in this file puts no
		// "nickname" in the bundle, so userName is null for it. The result returns under
		// REPLY_FLOOR_REQ_CODE.
		if (!AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "not login");
			IntentUtils.startLogingActivityForBBSReply(this);
		} else {
			Logs.d(TAG, "has login");

			Intent intent = getIntent();
			intent.setClass(this, PostSendActivityNew.class);

			Bundle b = intent.getExtras();
			if (b == null) {
				b = new Bundle();
			}
			b.putInt("sendType", TYPE_REPLY_FLOOR);
			b.putString("postsId", posts.getId());
			b.putString("postsTitle",
					HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
			b.putString("floorNum", bundle.getString("floor"));
			b.putString("floorId", bundle.getString("pid"));
			b.putString("userName", bundle.getString("nickname"));
			Log.d(TAG, "@@@回复楼层 参数 - 跳转" + b);
			intent.putExtras(b);

			IntentUtils.startActivityForResult(this, intent,
					REPLY_FLOOR_REQ_CODE);
		}
	}

	private void sendReplyFloor() {
		Logs.d(TAG, "-------postReply-------");

		// Sends through the shared posts object. Photos come from the grid adapter once it exists,
		// because its list can be reordered, and from imgPathList before that.
		posts.setContent(mContentEt.getText().toString());
		if (this.mAddPhotoGridViewAdapter != null) {
			posts.setPicFilePaths(mAddPhotoGridViewAdapter.getPhotos());
		} else {
			posts.setPicFilePaths(imgPathList);
		}
		posts.setFloorId(currentFloorId);
		posts.replyFloor(new UploadListener() {

			@Override
			public void onTotal(int total) {
				Logs.d(TAG, "sendReplyFloor ---- onTotal");
				// total is the upload size reported by Posts; it becomes the progress dialog's
				// maximum, and later onProgress values move the bar.
				showSendDialog("正在发表评论,请稍候...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				Logs.d(TAG, "sendReplyFloor ---- onProgress ："
						+ progress);
				updateSendProgress(progress);
			}

			@Override
			protected void onPostsReplySuccess(Object json) {
				JSONObject jo = (JSONObject) json;

				Logs.d(TAG, "onPostsReplySuccess: " + jo.toString());
				String Location = jo.optString("Location");
				String floorId = jo.optString("replyToId");
				String topicId = jo.optString("topicId");
				String postId = jo.optString("postId");

				// The new reply is put straight into the page under the floor the server returned.
				loadJSToShowReply(floorId, postId);
			}

			@Override
			public void onSuccess() {
				Logs.d(TAG, "sendReplyFloor ---- onSuccess");
				hideSendProgress();
				ToastUtils.show(getApplicationContext(), "回帖成功");

				Logs.d(TAG, currentPage + " / " + posts.getPageCount());
				// Reloads only when the reader is on the last page, the one that shows the new
				// reply.
				if (currentPage == posts.getPageCount()) {
					onRefresh();
				}
				Mofang.onEvent(getApplicationContext(), "postings_replies",
						"帖子详情页回帖量");

				cleanCatchImage();
				resetCover();
			}

			@Override
			public void onFail(int failType) {
				Logs.e(TAG, "sendReplyFloor ---- onFail");
				hideSendProgress();
				showSendFailToast(failType);
			}

			@Override
			public void onPermissionError(int code, String desc) {

			}
		});
	}

	protected void loadJSToShowReply(String floorId, String postId) {

		// Both ids must be non-empty and digits only; otherwise nothing is run, so only numbers
		// reach the javascript: URL. A direct thread reply passes "0" as floorId, for example
		// insertReply(0,456).
		if (!isNumericId(floorId) || !isNumericId(postId)) {
			Logs.d(TAG, "invalid reply id: " + floorId + " / " + postId);
			return;
		}

		String js = "javascript:insertReply(" + floorId + "," + postId + ")";

		Logs.d(TAG, "js: " + js);

		webView.loadUrl(js);
	}

	private static boolean isNumericId(String value) {
		// Empty or null counts as not numeric; "0" and "007" pass.
		return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value);
	}

	/** 文件传输进度提示框 **/
	private void showSendDialog(String title, int max, final Posts posts) {
		// Cancel sets the stop flag on the Posts instance doing the upload, which may be the
		// shared posts or the temporary one from sendReplyPosts, and then dismisses the dialog.
		sendProDig = new ProgressDialog(PostsActivityOld0618.this);
		sendProDig.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						posts.setStopSendThread(true);
						sendProDig.dismiss();
					}
				});
		sendProDig.setMax(max);
		sendProDig.setMessage(title);
		sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		sendProDig.setCancelable(false);
		sendProDig.show();
	}

	private void showSendFailToast(int failType) {
		String toast;
		// Failure type 1 means a network error and 2 a server error; any other value shows a
		// generic message.
		switch (failType) {
		case 1:
			toast = "网络异常,请重试!";
			break;
		case 2:
			toast = "服务器异常,请稍候再试!";
			break;

		default:
			toast = "出错啦!";
			break;
		}
		ToastUtils.show(getApplicationContext(), toast);
	}

	private void updateSendProgress(int progress) {
		if (sendProDig != null) {
			sendProDig.setProgress(progress);
		}
	}

	private void hideSendProgress() {
		if (sendProDig != null) {
			// hide() keeps the dialog object; showSendDialog builds a new one for the next upload.
			sendProDig.hide();
		}
	}

	/** 把缓存的相册图片删掉. **/
	private void cleanCatchImage() {
		// Deletes, on a background thread, every file in the avatar cache directory whose name
		// contains "album".
		if (CacheManager.userAvatar.exists()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					File[] file = CacheManager.userAvatar.listFiles();
					for (int i = 0; i < file.length; i++) {
						if (file[i].getName().contains("album")) {
							FileUtils.deleteFile(file[i]);
						}
					}
				}
			}).start();
		}
	}

	// data 形如 {"currentIndex":1,"photos":[...]}
	private void gotoBigImage(String url) {
		// Example: data {"currentIndex":1,"photos":["a.jpg","b.jpg"]} gives pos 1 and images
		// [a.jpg, b.jpg]. The viewer opens only while a network is available.
		Logs.d(TAG, "url: " + url);

		String data = url.replace("pcaction://big-photo?data=", "");
		ArrayList<String> images = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(data);
			int pos = obj.optInt("currentIndex");
			JSONArray array = obj.optJSONArray("photos");
			for (int i = 0; i < array.length(); i++) {
				String image = array.optString(i);
				images.add(image);
			}

			// 获取网络状态
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				Bundle bundle = new Bundle();
				bundle.putString("mofang",
						"论坛-帖子文章插图大图模式");
				bundle.putInt("pos", pos);
				bundle.putStringArrayList("images", images);
				Logs.d(TAG, "pos: " + pos);
				bundle.putString("channelAdvert", Config.COUNTER_POSTS + "");
				IntentUtils.startActivity(this, ImageShowLargerActivity.class,
						bundle);
			} else {
				ToastUtils.show(getApplicationContext(), "网络不给力");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 更新收藏状态 **/
	private void updateCollectState() {

		// With no network only a toast is shown. A logged-in user gets the collect id from the
		// server and stores it in posts as text, where "-1" means not collected; a logged-out user
		// always sees the empty icon.
		if (NetworkUtils.getNetworkState(getApplicationContext()) == 0) {
			ToastUtils.show(getApplicationContext(), "网络未连接!");
		} else {
			if (AccountUtils.isLogin(getApplicationContext())) {
				CollectService4Network.isCollected(PostsActivityOld0618.this, "",
						posts.getId(), new CollectListener() {

							@Override
							public void getCollectedId(int id) {

								posts.setCollectId(id + "");

								if ("-1".equals(id + "")) {
									collectStateIcon
											.setImageResource(R.drawable.app_collection_no);
								} else {
									collectStateIcon
											.setImageResource(R.drawable.app_collection_have);
								}
							}

						});
			} else {
				collectStateIcon.setImageResource(R.drawable.app_collection_no);
			}
		}
	}

	/** 页码 **/
	private TextView mPageTotalCountTV;
	private EditText mPageEditET;
	private TextView mTvPageNum;

	private void updateTotalPageNum() {
		// Shows the total page count in the jump popup, refreshed after each successful load.
		mPageTotalCountTV
				.setText("共有" + posts.getPageCount() + "页，跳到");
	}

	private void updateCurrentPageNum() {
	}

	private LinearLayout mInputLayout;

	// Changed only by OnResize when the height changes by more than 200 px; smaller changes keep
	// the previous value.
	private boolean isKeyBoardOpened = false;

	/** 设置按钮事件 **/
	private void registerListener() {
		// Attaches listeners to the header selector, the input box and the photo controls; the
		// buttons handled in onClick(View) get this activity as their listener.
		backBtn.setOnClickListener(this);
		switchBtnContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					arrowImg.setImageResource(R.drawable.app_gray_arrow_up);
					popupWindow.showAsDropDown(switchBtnContainer);
				}
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImg.setImageResource(R.drawable.app_gray_arrow_down);
			}
		});

		switchBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					// 选中时显示全部, 否则只看楼主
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

				// On a touch down a logged-out user is sent to login and the touch is consumed.
				// Otherwise the first touch enters thread-reply mode with the cover animation, and
				// the panels are collapsed 300 ms later. Returning false lets the EditText take
				// focus and open the keyboard.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					if (!AccountUtils.isLogin(getApplicationContext())) {
						IntentUtils.startLogingActivity(
								PostsActivityOld0618.this, null);
						return true;
					}

					if (sendType == INVALID_TYPE) {
						sendType = TYPE_REPLY_POSTS;
						replyPostCoverLayer.startAnimation(animBottomIn);
						replyPostCoverLayer.setVisibility(View.VISIBLE);
					}

					mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);

				}

				return false;
			}
		});
		mContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int textLenth = mContentEt.getText().toString().trim().length();
				if (textLenth <= 0 && imgPathList != null
						&& !imgPathList.isEmpty()) {
				}
			}
		});

		// 页面跳转输入页码
		mPageEditET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mAddPhotoBtn.setOnClickListener(this);
		mPhotoAddByCamera.setOnClickListener(this);
		mPhotoAddByAlbum.setOnClickListener(this);
		mInputLayout.setOnClickListener(this);
	}

	private void loadData(String content) {

		// The post URL is both the base URL, so relative links and cookies resolve against the
		// thread's site, and the history URL.
		webView.loadDataWithBaseURL(posts.getPostUrl(false), content, "text/html",
				"UTF-8", posts.getPostUrl(false));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.exception_view:
			posts.getContent();
			progressBar.setVisibility(View.VISIBLE);
			break;

		case R.id.title_left_iv:
			onBackPressed();
			break;
		case R.id.title_right_iv:
			mPopMenu.showAsDropDown(v);
			break;
		case R.id.add_by_camera:
		case R.id.choose_add_camera:
			zhaoxiang();
			break;
		case R.id.choose_add_album:
		case R.id.add_by_album:
			// At most 8 photos can be attached. The current list is passed to the picker, and its
			// result returns as request code 0.
			if (imgPathList.size() >= 8) {
				ToastUtils.show(getApplicationContext(), "最多只能上传8张图片!");
			} else {
				Intent intent = new Intent(this, PhotoListActivity.class);
				intent.putExtra("photoList", (Serializable) imgPathList);
				intent.putExtra("maxCount", 8);
				IntentUtils.startActivityForResult(this, intent, 0);

			}

			break;
		case R.id.information_article_share_layout:
			resetCover();
			gotoShareActivity();
			break;
		case R.id.information_article_collection_btn:
			if (AccountUtils.isLogin(getApplicationContext())) {
				collect();
			} else {
				IntentUtils.startLogingActivity(PostsActivityOld0618.this, null);
			}
			break;

		case R.id.reply_floor_cover_layer:
			clearReplyFloorData();

			// When the keyboard is open, closing it makes OnResize reset the bar, so the reset is
			// only called directly when the keyboard is already closed.
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;

		case R.id.replt_post_cover_layer:
			clearReplyPostData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;

		case R.id.bbs_posts_bottom_addphoto_layout:
			// Opening the board while the keyboard is up closes the keyboard first and shows the
			// board 300 ms later, with the bar reset at 302 ms so it sees the board as visible. A
			// second tap hides the board. The open expression panel is always closed.
			if (View.GONE == mPhotoBoardLayout.getVisibility()) {
				if (isKeyBoardOpened) {
					closeSoftInput();
					showPhotoBoardDelay();
					this.setPhotoGridViewAndPicCountTxt();
					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionBtn.setChecked(false);
					}
					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
				} else {
					showPhotoBoard();

					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionBtn.setChecked(false);
					}

					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
					this.setPhotoGridViewAndPicCountTxt();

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

		case R.id.bbs_posts_bottom_edittext:
			if (AccountUtils.isLogin(getApplicationContext())) {
				mExpressionLayout.setVisibility(View.GONE);
				mPhotoBoardLayout.setVisibility(View.GONE);

				mExpressionBtn.setChecked(false);
			}

			break;
		/**
		 * 点击主题的赞
		 */
		case R.id.iv_support:
			clickSupport();

			break;
		/**
		 * 点击主题的评论
		 */
		case R.id.tv_comment_tag:
			// Replying needs a loaded thread, a login and an unlocked thread, checked in that
			// order.
			if(isLoadSucess){
				if (!AccountUtils.isLogin(this)) {
					Logs.d(TAG, "not login");
					IntentUtils.startLogingActivityForBBSReply(PostsActivityOld0618.this);
				} else {
					if (!posts.isLock()) {
						replyIntent();
					} else {
						showMesDialog("回帖");
					}
				}
			}else{
				ToastUtils.show(getApplicationContext(), "加载失败，请检查网络");
			}
			
			break;

		case R.id.bbs_posts_guide_tv:
			mGuideTV.setVisibility(View.GONE);
			break;

		case R.id.pageNumPopTopLayout:
			pageNumPopWindow.dismiss();
			break;
		case R.id.ib_cancel:
			pageNumPopWindow.dismiss();
			break;
		case R.id.ib_confirm:
			try {
				// An empty or non-numeric entry throws NumberFormatException, which the outer
				// catch takes, so nothing happens. 0 or a number above the page count only gets a
				// toast. A valid number loads that page, closes the popup and hides the keyboard.
				String txt = mPageEditET.getText().toString().trim();
				
				if(Integer.parseInt(txt) == 0 || Integer.parseInt(txt) > posts.getPageCount()){					
					ToastUtils.show(getApplicationContext(), "请输入有效数字");
					return;
				}
				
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
				closeSoftInput();
				SoftInputUtils.closedSoftInput(PostsActivityOld0618.this);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.pageNumPopButtomLayout:
			pageNumPopWindow.dismiss();
			break;
		case R.id.information_article_refresh_layout:
			resetCover();
			posts.getContent();
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** 弹出菜单监听 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Menu positions: 0 all posts, 1 owner only, 2 page jump, 3 share, 4 refresh. The menu is
		// dismissed after any item.
		switch (position) {
		case 0:// 查看全部
			Logs.d(TAG, "查看全部");
			checkAll();
			mPopMenu.setCheckAllIsVisible(false);
			break;

		case 1:// 只看楼主
			Logs.d(TAG, "查看楼主");
			checkCreater();
			mPopMenu.setCheckAllIsVisible(true);
			break;

		case 2:// 跳页
			checkPage();
			break;

		case 3:
			resetCover();
			gotoShareActivity();
			break;
		case 4:
			onRefresh();
			break;
		default:
			break;
		}
		mPopMenu.dismiss();
	}

	private void checkAll() {
		// Like the header selector, both filters start from page 1 and show the progress bar until
		// onRequestListener answers.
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

	private Animation animBottomIn = null;

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {

		// Example: the height goes from 1200 to 700 px, so change is SMALLER and the bottom layout
		// is hidden, keyBoardHeigh becomes 500, and it is raised to 230 dp if that is larger, such
		// as 690 px at density 3. A 500 px drop is over 200, so the keyboard counts as open.
		int change = BIGGER;
		if (h < oldh) {
			change = SMALLER;
		}
		Message msg = new Message();
		msg.what = MSG_RESIZE;
		msg.arg1 = change;

		mHandler2.sendMessage(msg);

		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(
				getApplicationContext(), 230)) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),
					230);
		}
		if (oldh - h > 200) {
			isKeyBoardOpened = true;
			Logs.d(TAG, "openKeyBoard " + keyBoardHeigh);
			setEditBarElementsState();
		} else if (h - oldh > 200) {
			isKeyBoardOpened = false;
			Logs.d(TAG, "closekeyBoard " + keyBoardHeigh);
			// 设置编辑框状态
			setEditBarElementsState();
			// Closing the keyboard also closes the page-jump popup, because that popup opens the
			// keyboard for its number field.
			if (pageNumPopWindow!=null && pageNumPopWindow.isShowing()) {
				pageNumPopWindow.dismiss();
			}
		}

	}

	/**
	 * 刷新
	 */
	private void onRefresh() {
		// Clears any reply being composed and reloads the thread from posts' current page setting.
		resetCover();
		posts.getContent();
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击页码
	 */
	private void checkPage() {
		// Clears any reply, then opens the jump popup.
		Logs.d(TAG, "点击 翻页~");
		resetCover();
		openPageNumPop();
	}

	/**
	 * 点赞
	 */
	private void clickSupport() {
		// 获取用户登录状态
		if (!AccountUtils.isLogin(this)) {
			IntentUtils.startLogingActivity(PostsActivityOld0618.this, null);
		} else {
			// The icon toggles even when the thread has no dynaId. With a dynaId, the support
			// request is sent with 2 when a like is being removed and 1 when added, the count
			// changes by one and never goes below 0, the new state is stored, and praiseClick(2)
			// or praiseClick(1) is run in the page.
			mIvSupport.toggle();
			if(!TextUtils.isEmpty(posts.getDynaId()) && mClubNews!=null){
				SupportHelper.getInstance(PostsActivityOld0618.this).excuteOpreation(new SupportBean(mClubNews.getDynaId(), TimeUtils.getTimeFromStamp(mClubNews.getPubTime()), 1, mClubNews.isHasSupport() ? 2 : 1));
				StringBuffer sb=new StringBuffer("javascript:praiseClick(");
				if(mClubNews.isHasSupport()){
					mClubNews.setSupportNum(mClubNews.getSupportNum()-1>=0?(mClubNews.getSupportNum()-1):0);
					sb.append(2).append(")");
				}else{
					mClubNews.setSupportNum(mClubNews.getSupportNum()+1);
					sb.append(1).append(")");
				}
				mClubNews.setHasSupport(!mClubNews.isHasSupport());
				InfoDynaDBManager.getInstance(getApplicationContext()).updateDynaInfo(mClubNews);
				Logs.d(TAG,"点赞JS交互:"+sb);
				webView.loadUrl(sb.toString());
			}
		}
	}

	/** 回复帖子 **/
	private void replyIntent() {
		// Like click2ReplyFloor, this changes and reuses the activity's own Intent, so its extras
		// go along with the thread id, title and owner. The result comes back under
		// REPLY_POST_REQ_CODE.
		Intent intent = getIntent();

		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		intent.setClass(this, PostSendActivityNew.class);

		Bundle b = intent.getExtras();
		if (b == null) {
			b = new Bundle();
		}
		b.putInt("sendType", TYPE_REPLY_POSTS);
		b.putString("postsId", posts.getId());
		b.putString("postsTitle", HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
		b.putString("userId", posts.getModeratorId());
		b.putString("userName", posts.getNickName());
		intent.putExtras(b);

		IntentUtils.startActivityForResult(this, intent, REPLY_POST_REQ_CODE);

	}

	/** 判断编辑栏控件是否在底部 **/
	private boolean whetherEditBarAtBottom() {
		// The edit bar counts as at the bottom only when the keyboard is closed and neither panel
		// is visible.
		return !isKeyBoardOpened
				&& mPhotoBoardLayout.getVisibility() != View.VISIBLE
				&& mExpressionLayout.getVisibility() != View.VISIBLE;
	}

	/** 经典回复, 清空,但不ui控件高低变化,其它照常 **/
	protected void clearReplyPostData() {
		// 复位发送状态, 清空 input
		sendType = INVALID_TYPE;
		// Leaves thread-reply mode: the cover, text, photo count, panels and photo list are
		// cleared and the keyboard is closed. The hint is left as it is.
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

	/** 回复楼层, 清空,但不ui控件高低变化,其它照常 **/
	protected void clearReplyFloorData() {
		// 复位发送状态, 清空 input
		sendType = INVALID_TYPE;
		// Same as clearReplyPostData for floor replies, and it also puts back the default reply
		// hint.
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

	private void setEditBarElementsStateDelay() {
		// 302 ms, two more than the 300 ms panel messages, so the bar is reset after a delayed
		// panel has become visible.
		mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 302);
	}

	/** 设置编辑栏控段元素显示的状态 **/
	private void setEditBarElementsState() {
		mHandler.sendEmptyMessage(EDITBAR_RESET);
	}

	/** 设置编辑栏控段元素显示的状态 **/
	private void setEditBarElementsStateUI() {
		// At the bottom, the photo and expression buttons are hidden and the pen icon is shown;
		// otherwise the reverse. A hint that contains the "回复" text is kept in both states.
		Logs.d(TAG, "whetherEditBarAtBottom() = "
				+ whetherEditBarAtBottom());
		if (whetherEditBarAtBottom()) {
			Logs.v(TAG, "沉在底部");
			// 沉在底部了
			mAddPhotoBtn.setVisibility(View.GONE);
			if (!(mContentEt.getHint().toString().trim().contains("回复"))) {
				mContentEt.setHint("回帖是一种美德");
			}
			mExpressionBtn.setVisibility(View.GONE);
			mEditPenIV.setVisibility(View.VISIBLE);
		} else {
			Logs.v(TAG, "浮在中部");
			mAddPhotoBtn.setVisibility(View.VISIBLE);
			if (!(mContentEt.getHint().toString().trim().contains("回复"))) {
				mContentEt.setHint("输入文字...");
			}
			mExpressionBtn.setVisibility(View.VISIBLE);
			mEditPenIV.setVisibility(View.GONE);
		}

	}

	/** 显示表情列表 **/
	private void showExpressionLayoutDelay() {
		// Closes the keyboard and shows the panel 300 ms later through SHOW_EXPRESSION, after the
		// layout has grown back.
		closeSoftInput();
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);

	}

	/** 显示表情列表 **/
	private void showExpressionLayout() {
		// Shows the expression panel at once, at keyboard height when known, and hides the photo
		// board so only one panel is open.
		closeSoftInput();
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}

		mExpressionLayout.setVisibility(View.VISIBLE);

		mPhotoBoardLayout.setVisibility(View.GONE);
	}

	/** 显示添加照片框 **/
	private void showPhotoBoard() {

		// Only shows the board when keyBoardHeigh is known; before the first resize nothing
		// happens.
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mPhotoBoardLayout.setVisibility(View.VISIBLE);
		}

	}

	/** 延迟显示添加照片框 **/
	private void showPhotoBoardDelay() {
		// Sets the board to keyboard height now and makes it visible 300 ms later; with
		// keyBoardHeigh still 0 nothing is shown.
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mHandler.sendEmptyMessageDelayed(SHOW_PHOTO_BOARD, 300);
		}
	}

	/** 隐藏表情列表 **/
	private void hideExpressionLayout() {
		mExpressionLayout.setVisibility(View.GONE);
	}

	private void send() {
		Logs.d(TAG, "点击发送按钮，，，send()");
		// 判断网络
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "网络未连接");
			return;
		}

		// 判断是否登录
		if (!AccountUtils.isLogin(this)) {
			ToastUtils.show(getApplicationContext(), "抱歉,发表帖子需要先登录!");
			IntentUtils.startLogingActivityForBBSReply(this);
			return;
		}

		String content = mContentEt.getText().toString().trim();
		int contentLength = content.length();

		if ("".equals(content) || content == null || contentLength < 1) {
			ToastUtils.show(getApplicationContext(), "帖子内容不能少于1个字!");
			return;
		}

		// 判断回复帖子，楼层....
		if (sendType == TYPE_REPLY_POSTS) {// 回复帖子
			Logs.d(TAG, "回复帖子");

			sendReplyPosts();

			CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
		} else if (sendType == TYPE_REPLY_FLOOR) {// 回复楼层
			Logs.d(TAG, "回复楼层");
			sendReplyFloor();
		}

	}

	private void sendReplyPosts() {
		Logs.d(TAG, "sendReplyPosts()");

		// A temporary Posts with a null listener, so the upload does not run the page-load
		// callback. Only the id, title, text and photos are copied. Inside this method posts means
		// this object, and the screen's own Posts is reached through the qualified this.
		Posts posts = new Posts(this, null);

		posts.setId(this.posts.getId());
		posts.setTitle(this.posts.getTitle());
		posts.setContent(mContentEt.getText().toString());
		if (this.mAddPhotoGridViewAdapter != null) {
			posts.setPicFilePaths(mAddPhotoGridViewAdapter.getPhotos());
		} else {
			posts.setPicFilePaths(imgPathList);
		}

		posts.replyPosts(new UploadListener() {

			@Override
			public void onTotal(int total) {
				Logs.d(TAG, "sendReplyPosts ---- onTotal");
				showSendDialog("正在发表评论,请稍候...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				Logs.d(TAG, "sendReplyPosts ---- onProgress : "
						+ progress);
				updateSendProgress(progress);
			}

			@Override
			protected void onPostsReplySuccess(Object json) {
				JSONObject jo = (JSONObject) json;

				Logs.d(TAG, "onPostsReplySuccess: " + jo.toString());
				String Location = jo.optString("Location");
				String floorId = jo.optString("replyToId");
				String topicId = jo.optString("topicId");
				String postId = jo.optString("postId");

				// Thread replies are put into the page with floor "0".
				loadJSToShowReply("0", postId);
			}

			@Override
			public void onSuccess() {
				Logs.d(TAG, "sendReplyPosts ---- onSuccess");
				hideSendProgress();
				ToastUtils.show(getApplicationContext(), "发表完成");
				cleanCatchImage();
				resetCover();

				Logs.d(TAG, currentPage + " / " + PostsActivityOld0618.this.posts.getPageCount());

				// 自动刷新.
				if (currentPage == PostsActivityOld0618.this.posts.getPageCount()) {
					onRefresh();
				}
				Mofang.onEvent(getApplicationContext(), "postings_replies",
						"帖子详情页回帖量");
				// mDynaId starts at 0, so this event is posted after every successful thread
				// reply, with 0 when the intent had no dynaId.
				if (mDynaId >= 0) {
					BusProvider.getEventBusInstance().post(
							new DynamicOrPostReplySuccessEvent(2, mDynaId));
				}
			}

			@Override
			public void onFail(int failType) {
				Logs.e(TAG, "sendReplyPosts ---- onFail");
				hideSendProgress();
			}

			@Override
			public void onPermissionError(int code, String desc) {

			}
		});
	}

	private void zhaoxiang() {

		// The same 8-photo limit as the album button. The camera writes to the avatar cache
		// directory under a new photoName, and the result returns as request code 100.
		if (imgPathList.size() >= 8) {
			ToastUtils.show(getApplicationContext(), "最多只能上传8张图片!");
			return;
		}

		photoName = "" + new Date().getTime();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar,
				photoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		startActivityForResult(intent, 100);
	}

	/** 返回code **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100 (camera OK) and 200 (album) both lead to the crop screen with code 2; 2 adds the
		// cropped photo; 0 takes the picker's list. The two reply result checks are separate ifs
		// because their codes never match the photo codes.
		Logs.v(TAG, "onActivityResult resultCode: " + resultCode);

		// 照相之后获取图片
		if (requestCode == 100) {

			if (resultCode == RESULT_OK) {
				// The crop reads the file at CropPhotoUtils' saved directory and name, not
				// fileUri, and the crop result comes back with request code 2.
				if (CropPhotoUtils.getPhotoFileDir() != null) {

					Uri uri = Uri.fromFile(new File(CropPhotoUtils
							.getPhotoFileDir().getPath()
							+ File.separator
							+ CropPhotoUtils.getPhotoFileName()));
					startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri),
							2);
				}

			}
		} else if (requestCode == 200) {

			// 相册返回
			if (data != null) {
				readLocalImage(data);
			}
		} else if (requestCode == 2) {
			// 裁剪返回
			if (data != null) {
				readCropImage(data);
			}
		} else if (requestCode == 0) {
			// 多图返回.
			if (data != null) {
				Bundle b = data.getExtras();
				@SuppressWarnings("unchecked")
				List<String> extraImg = (List<String>) b
						.getSerializable("photoList");
				addPhotoPreview(extraImg);
			}
		}

		// 回复帖子返回, 在页面中插入回复
		if (requestCode == REPLY_POST_REQ_CODE && data != null) {
			String postId = data.getStringExtra("postId");
			loadJSToShowReply("0", postId);
		}
		// 回复楼层返回, 在页面中插入回复
		if (requestCode == REPLY_FLOOR_REQ_CODE && data != null) {

			String floorId = data.getStringExtra("floorId");
			String postId = data.getStringExtra("postId");
			loadJSToShowReply(floorId, postId);
		}
	}

	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		// Opens the app's own crop action, telling it the output directory and photoName, so
		// readCropImage can find the result at that path.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);
		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);
	}

	private void readLocalImage(Intent data) {
		// An album pick goes to the crop screen with no copy path.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/** 获取从裁剪界面回来的Bitmap **/
	private void readCropImage(Intent data) {
		// The jpg path built from photoName is added to imgPathList whether or not the cropped
		// bitmap could be decoded.
		if (data != null) {
			Uri uri = data
					.getParcelableExtra("crop_image_uri");
			// 获取返回的图片资源
			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			Drawable test = new BitmapDrawable(getResources(), photo);
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				try {
					baos.toByteArray();
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String imgPath = CacheManager.userAvatar.getAbsolutePath()
					+ File.separator + photoName + ".jpg";

			imgPathList.add(imgPath);
			setPhotoGridViewAndPicCountTxt();
		}
	}

	private void addPhotoPreview(List<String> photoList) {

		// The picker's list replaces imgPathList itself, so later clear() and remove() calls act
		// on that returned list.
		this.imgPathList = photoList;
		Logs.i(TAG, "imgPathList: " + imgPathList.size());

		Logs.d(TAG, System.currentTimeMillis() + "");
		setPhotoGridViewAndPicCountTxt();
		Logs.d(TAG, System.currentTimeMillis() + "");
	}

	private AddPhotoGridViewAdapter mAddPhotoGridViewAdapter;

	private void setPhotoGridViewAndPicCountTxt() {
		// With no photos the camera/album chooser is shown and the count badge is hidden.
		// Otherwise the grid and the count, e.g. "3", are shown, and the adapter is created once
		// and later given the new list.
		if (imgPathList == null || imgPathList.isEmpty()) {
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
				picNumTV.setText("" + imgPathList.size());
				picNumTV.setVisibility(View.VISIBLE);
			}
			if (mAddPhotoGridViewAdapter == null) {
				mAddPhotoGridViewAdapter = new AddPhotoGridViewAdapter(
						getApplicationContext(), mPhotoGV, imgPathList, 0);
				mPhotoGV.setAdapter(mAddPhotoGridViewAdapter);
			} else {
				mAddPhotoGridViewAdapter.resetPhotoList(imgPathList);
				mAddPhotoGridViewAdapter.notifyDataSetChanged();
			}
			Logs.d(TAG, "setPhotoGridViewAndPicCountTxt： " + imgPathList);
		}
	}

	// Only events with form 0 change this screen. remove(int) drops the photo at that index, so
	// the position must be inside imgPathList's range.
	public void onEvent(BBSPhotoDelEvent event) {
		if (event != null) {
			if (event.getForm() == 0) {
				imgPathList.remove(event.getDelPos());
				setPhotoGridViewAndPicCountTxt();
			}
		}

	}

	private void startAnim(int resource, ImageView view) {
		// Moves animImg, horizontally fixed at the view's screen x, from 50 px to 200 px above the
		// view's screen y over 500 ms; animHandler then hides it.
		animImg.setImageResource(resource);
		animImg.setVisibility(View.VISIBLE);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				location[0], location[0], location[1] - 50, location[1] - 200);
		translateAnimation.setDuration(500);
		animImg.startAnimation(translateAnimation);
		new Timer().schedule(new TimerTask() {
			public void run() {
				animHandler.sendEmptyMessage(0);
			}
		}, 0, 500);
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Needs a non-empty title and a login. A collect id of "-1" sends a collect request and
		// then reloads the id from the server; any other id cancels that collect, removes the
		// local favourite and sets the id back to "-1".
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "无法联网,操作无法进行");
		}
		if (posts.getTitle() != null && !"".equals(posts.getTitle())) {
			if (AccountUtils.isLogin(this)) {

				if ("-1".equals(posts.getCollectId())) {// 收藏该帖子
					CollectService4Network.collectPosts(PostsActivityOld0618.this,
							posts.getId(), new CollectListener() {

								@Override
								public void onSuccess(String json) {
									posts.updateCollectID(new Posts.OnRequestListener() {

										@Override
										public void onSuccess(int from, String json) {
											updateCollectState();

										}

										@Override
										public void onFail() {

										}
									});
									mCustomToastUtils.showIconTopToast("收藏成功",
											R.drawable.toast_collection);
								}

								@Override
								public void onFailure() {
									ToastUtils.show(PostsActivityOld0618.this, "收藏失败");
								}
							});
				} else {// 取消该收藏
					CollectService4Network.cancelPosts(PostsActivityOld0618.this,
							posts.getCollectId(), new CollectListener() {
								@Override
								public void onSuccess(String json) {
									// 修改本地收藏列表的同时,清除本地收藏缓存
									mFavorateManager.deleteFavoratePost(posts);
									posts.setCollectId("-1");
									updateCollectState();
									mCustomToastUtils
											.showIconTopToast(
													"取消收藏",
													R.drawable.toast_cancel_collection);
								}

								@Override
								public void onFailure() {
									ToastUtils.show(getApplicationContext(),
											"取消收藏失败");
								}
							});
				}
			} else {
				IntentUtils.startLogingActivityForBBSReply(this);
			}
		}
	}

	private void openPageNumPop() {
		// 设置高度
		int height = DisplayUtils.convertDIP2PX(this, 1);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		pageNumListView.setLayoutParams(param);
		pageNumPopWindow.showAtLocation(webView, Gravity.TOP, 100, 0);
		SoftInputUtils.openSoftInput(this);

	}

	/**
	 * 分享
	 */
	private void gotoShareActivity() {
		// Shares only when both the title and the share URL are known. The title has its special
		// characters replaced and is wrapped in title marks for the text.
		if (posts.getTitle() != null && posts.getShareUrl() != null) {
			MFSnsShareContent content = new MFSnsShareContent();
			content.setTitle(HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
			content.setUrl(posts.getShareUrl());
			content.setWapUrl(posts.getShareUrl());
			content.setContent("《" + HTMLSpirit.ReplaceSpecialchar(posts.getTitle()) + "》");
			content.setHideContent(posts.getShareUrl() + " #中国车友会客户端#");
			content.setImage("http://static.example/app/img/120x120.jpg");
			ShareUtil.shareCallback(this, content);
		}

	}

	/** 内容翻页标题和分页提示设置 */
	private void setArticleTitle(PullToPageWebView currentWebview, String type) {

		// A thread with one page gets the "no more" titles for both directions. With more pages
		// both directions get the same loading labels. With a page count of 0 the pull is finished
		// at once.
		if (posts != null) {
			String defaultTitle = "没有了";
			String defaultLoading = "正在加载";
			String tempLoading = "释放翻页";

			int pageSize = posts.getPageCount();
			if (pageSize > 0) {
				if (pageSize == 1) {
					currentWebview.setUpLoading(tempLoading);
					currentWebview.setDownLoading(tempLoading);
					currentWebview.setDownTitle(defaultTitle);
					currentWebview.setUpTitle(defaultTitle);
				} else {
					if (type.equals("down")) {
						currentWebview.setUpLoading(defaultLoading);
						currentWebview.setDownLoading(tempLoading);
					} else if (type.equals("up")) {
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
	 * 上拉加载下一页
	 */
	private void pullUpPage(PullToPageWebView currentWebview,
			PullToPageWebView nextWebview, AsyncHttpResponseHandler nextHandler) {
		// Example: page 2 of 3 goes to 3, webView switches to the other view and is set up, and
		// the page is fetched into nextHandler. On the last page, or with only one page, the pull
		// is just finished. A failed fetch undoes the increment in the handler.
		if (posts != null && posts.getPageCount() > 0) {
			int pageTotal = posts.getPageCount();
			if (pageTotal == 1) {
				currentWebview.onRefreshComplete();
			} else {
				if (currentPage <= pageTotal - 1) {

					currentPage = ++currentPage;

					webView = nextWebview.getLoadableView();
					nextWebview.onRefreshComplete();
					initWebview();

					posts.setCurrentPage(currentPage);
					AsyncHttpClient.getHttpClientInstance().get(this, posts.getPostUrl(false), null, nextHandler);

				} else {
					currentWebview.onRefreshComplete();
				}
			}
		}

	}

	/**
	 * 下拉加载上一页
	 */
	private void pullDownPage(PullToPageWebView currentWebview,
			PullToPageWebView previousWebview,
			AsyncHttpResponseHandler previousHandler) {
		// Mirror of pullUpPage: page 3 goes to 2 and the previous page is fetched. On page 1 the
		// pull is finished, and a failure adds the page back in the handler.
		if (posts != null && posts.getPageCount() > 0) {
			int pageTotal = posts.getPageCount();
			if (pageTotal == 1) {
				currentWebview.onRefreshComplete();
			} else {
				if (currentPage > 1) {
					currentPage = --currentPage;

					webView = previousWebview.getLoadableView();
					previousWebview.onRefreshComplete();
					initWebview();
					posts.setCurrentPage(currentPage);
					AsyncHttpClient.getHttpClientInstance().get(this, posts.getPostUrl(false), null, previousHandler);
				} else {
					currentWebview.onRefreshComplete();
				}
			}

		}

	}

	// Ends the pull state on both views, so whichever one was pulled stops its indicator.
	private void completeWebView() {
		if (pagedWebview1 != null) {
			pagedWebview1.onRefreshComplete();
		}
		if (pagedWebview2 != null) {

			pagedWebview2.onRefreshComplete();
		}
	}

	/**
	 * 上一页动画
	 * 
	 * @param inView
	 * @param outView
	 * @param webviewLayout
	 * @param onPageListenerTemp
	 */
	private void hanlderPreviousAnimation(final PullToPageWebView inView,
			final PullToPageWebView outView,
			final ViewFlipper webviewLayout,
			PullToPageBase.OnPageListener onPageListenerTemp) {
		// Only webviewLayout is used: it gets the push-down animations and shows the other view,
		// because the flipper has two children.
		webviewLayout.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_down_in));
		webviewLayout.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_down_out));

		webviewLayout.showPrevious();
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);

	}

	/**
	 * 下一页动画
	 * 
	 * @param inView
	 * @param outView
	 * @param webviewLayout
	 * @param onPageListenerTemp
	 */

	private void hanlderNextAnimation(final PullToPageWebView inView,
			final PullToPageWebView outView,
			final ViewFlipper webviewLayout,
			PullToPageBase.OnPageListener onPageListenerTemp) {

		// Push-up animations, then showNext to the other of the two children.
		webviewLayout.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		webviewLayout.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));
		webviewLayout.showNext();
		CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
	}

	// Answer for a pull down on pagedWebview1. It parses the page metadata, flips, then passes the
	// HTML to onRequestListener, which loads it into webView, already switched. Null content or a
	// failure adds back the page taken off in pullDownPage and finishes both pulls.
	private AsyncHttpResponseHandler previousHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, final String content) {

			if (content != null) {
				Logs.d(TAG, "content:" + content);

				posts.parseArticleMetadata(content);
				hanlderPreviousAnimation(pagedWebview2, pagedWebview1,
						webviewLayout, onPageListener1);
				onRequestListener.onSuccess(-1, content);

			} else {
				currentPage++;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			currentPage++;
			completeWebView();
			onRequestListener.onFail();
		}
	};

	// Same as previousHandler for pulls on pagedWebview2, but the HTML is loaded before the flip.
	private AsyncHttpResponseHandler previousHandler1 = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, final String content) {

			if (content != null) {
				Logs.d(TAG, "content:" + content);

				posts.parseArticleMetadata(content);
				onRequestListener.onSuccess(-1, content);

				hanlderPreviousAnimation(pagedWebview1, pagedWebview2,
						webviewLayout, onPageListener);

			} else {
				currentPage++;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			currentPage++;
			completeWebView();
			onRequestListener.onFail();
		}
	};

	// Answer for a pull up on pagedWebview1: loads the HTML, then flips forward. Null content or a
	// failure takes off the page added in pullUpPage.
	private AsyncHttpResponseHandler nextHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, final String content) {

			if (content != null) {
				Logs.d(TAG, "content:" + content);
				posts.parseArticleMetadata(content);
				onRequestListener.onSuccess(-1, content);
				hanlderNextAnimation(pagedWebview2, pagedWebview1,
						webviewLayout, onPageListener1);

			} else {
				currentPage--;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			currentPage--;
			completeWebView();
			onRequestListener.onFail();
		}
	};

	// Same as nextHandler for pulls on pagedWebview2.
	private AsyncHttpResponseHandler nextHandler1 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, final String content) {

			if (content != null) {
				Logs.d(TAG, "content:" + content);
				posts.parseArticleMetadata(content);
				onRequestListener.onSuccess(-1, content);
				hanlderNextAnimation(pagedWebview1, pagedWebview2,
						webviewLayout, onPageListener);

			} else {
				currentPage--;
				completeWebView();
				onRequestListener.onFail();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			currentPage--;
			completeWebView();
			onRequestListener.onFail();
		}
	};

	/**
	 * 帖子内容请求回调
	 */

	private Posts.OnRequestListener onRequestListener = new Posts.OnRequestListener() {

		// Called by posts for full loads and by the four page handlers with from -1. Every success
		// loads the HTML into webView and refreshes the collect icon, the total and the
		// "current/total" indicator, where each "0" in current_page_txt is replaced by text such
		// as "3/7".
		@Override
		public void onSuccess(int from, String json) {
			isLoadSucess=true;
			updateCollectState();
			updateTotalPageNum();

			if (posts != null) {
				String numStr = getResources().getString(
						R.string.current_page_txt);
				String numTemp = currentPage + "/" + posts.getPageCount();
				mTvPageNum.setText(numStr.replace("0", numTemp));
			}

			loadData(json);
			// The like button is shown only for a non-empty dynaId other than "0", and mClubNews
			// is filled from the loaded thread so clickSupport and onBackPressed have a baseline.
			if(!TextUtils.isEmpty(posts.getDynaId()) && !posts.getDynaId().equals("0")){
				mIvSupport.setVisibility(View.VISIBLE);
				mIvSupport.setCollectState(posts.isHasSupport());
				mClubNews.setDynaId(Long.parseLong(posts.getDynaId()));
				mClubNews.setHasSupport(posts.isHasSupport());
				mClubNews.setPubTime(posts.getCreateAt());
				mClubNews.setSupportNum(posts.getSupportNum());
			}else{
				mIvSupport.setVisibility(View.GONE);
			}
			
			progressBar.setVisibility(View.GONE);
			mExceptionView.setEnableVisibile(false);

			// The pager is attached to pagedWebview1 after the first success only, so a pull never
			// runs before a page count exists.
			if (isFirstLoad) {

				pagedWebview1.setOnRefreshListener(onPageListener);
				isFirstLoad = false;
			}
		}

		@Override
		public void onFail() {
			// The error view shows "no connection" or "request error" according to current
			// connectivity, and tapping it reloads through onClick.
			isLoadSucess=false;
			progressBar.setVisibility(View.GONE);

			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				mExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.NET_UNCONN);
			} else {
				mExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.REQ_EXCEP);
			}

			ToastUtils.show(getApplicationContext(), "加载失败");
		}
	};

	/**
	 * pagedWebview1 的翻页监听
	 */
	private PullToPageBase.OnPageListener onPageListener = new PullToPageBase.OnPageListener() {

		// Pager for pagedWebview1: "down" loads the previous page into pagedWebview2, "up" the
		// next page, and any other type just ends the pull.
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
	private boolean isFirstLoad = true;

	// 1-based page the reader is on. The filters and refresh set it to 1, the page list and jump
	// set it to the chosen page, and pulls move it by one. The reply code compares it with the
	// page count to decide on a reload.
	private int currentPage = 1;

	/**
	 * pagedWebview2 的翻页监听
	 */
	private PullToPageBase.OnPageListener onPageListener1 = new PullToPageBase.OnPageListener() {

		// Pager for pagedWebview2: pulls load the neighbouring page back into pagedWebview1.
		@Override
		public void initTitle(String type) {

			setArticleTitle(pagedWebview2, type);
		}

		@Override
		public void onPage(String type) {
			if (type.equals("down")) {

				pullDownPage(pagedWebview2, pagedWebview1, previousHandler1);
			} else if (type.equals("up")) {

				pullUpPage(pagedWebview2, pagedWebview1, nextHandler1);

			} else {

				completeWebView();
			}
		}

	};

	// Field initializers run in textual order, so onRequestListener, declared above, is already
	// set when this Posts is built; declaring it below this line would give Posts a null listener.
	private final Posts posts = new Posts(this, onRequestListener);

	private Handler mHandler2 = new Handler() {
		// The bottom bar is hidden while the layout has shrunk, as when the keyboard opens, and
		// shown again when it grows.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:

				if (msg.arg1 == BIGGER) {
					postsButtomLayout.setVisibility(View.VISIBLE);
				} else {
					postsButtomLayout.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ImageView arrowImg;

	@Override
	public void onBackPressed()
	{
		// When the like state differs from the loaded one, the new state and count are posted so
		// other screens can update their list entry before this one closes.
		if(mClubNews!=null && posts!=null)
		 {
			 Logs.d(TAG, "back: "+posts.isHasSupport()+" / "+ mClubNews.isHasSupport());
			 if(posts.isHasSupport()!=mClubNews.isHasSupport()){
				 BusProvider.getEventBusInstance().post(new DynaRefreshEvent(mClubNews.getDynaId(), mClubNews.isHasSupport(), mClubNews.getSupportNum()));
				 Logs.d(TAG,"点赞变化了");
			 }  
		 }
		 super.onBackPressed(); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "主题详情页");
		// sessionId is read again because login can happen in another screen, such as the one
		// opened from the input box. The collect icon is refreshed only after a successful load.
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
					.getSessionId();
		}
		if (isLoadSucess) {
			updateCollectState();		
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call at the end of onCreate.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logs.i(TAG, "1");
		// Back closes the keyboard and the page popup. If a panel is open, it is collapsed and the
		// key is consumed; otherwise normal back handling runs, reaching onBackPressed and its
		// like-state event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logs.i(TAG, "2");
			SoftInputUtils.closedSoftInput(this);

			pageNumPopWindow.dismiss();

			if (mPhotoBoardLayout.getVisibility() == View.VISIBLE || mExpressionLayout.getVisibility() == View.VISIBLE) {
				mPhotoBoardLayout.setVisibility(View.GONE);
				mExpressionLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
				setEditBarElementsState();
				return true;

			}
			
		}
		Logs.i(TAG, "3");
		return super.onKeyDown(keyCode, event);

	}

}
