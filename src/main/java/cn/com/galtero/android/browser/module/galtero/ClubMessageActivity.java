/*
 * Shows one club's leave-message board as two paged, pull-to-refresh lists: every message ("all")
 * and a login-only list filtered to the current user ("mine"). The title switch sets reqType, and
 * requestNetData fetches page mPageNum of 20. The shared callback passes the response to
 * handleResponse, which parses it with mParser and merges it into mAllDatas or mMineDatas. The
 * bottom edit bar composes a new message or a reply. sendType and mReplyMsgId, set by a touch on
 * the edit text or by reply events, decide whether sendRequset posts text, uploads images or posts
 * a reply. The expression and photo panels take the keyboard height measured in OnResize, and
 * delayed mHandler messages let the keyboard close before a panel opens. The activity registers
 * for bus events in onCreate and unregisters in onDestroy.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.BBSPhotoDelEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageAllPicEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageAllReplyAuthorEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageAvatarEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageMinePicEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageMineReplyAutherEvent;
import cn.com.galtero.android.browser.model.event.ClubMessageSendSuccessEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.module.bbs.adapter.AddPhotoGridViewAdapter;
import cn.com.galtero.android.browser.module.common.ImageShowActivity;
import cn.com.galtero.android.browser.module.common.PhotoListActivity;
import cn.com.galtero.android.browser.module.main.GalteRoMainTabActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessage;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessageListAdapter;
import cn.com.galtero.android.browser.module.provider.ClubMessageSender;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.LeaveWordListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.draggridview.DynamicGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.galtero.android.common.widget.switchbutton.OnCheckedChangeListener;
import cn.com.galtero.android.common.widget.switchbutton.SwitchView;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the pull/load-more listener for both lists and as the resize
 * listener of the root layout. All three feed the shared fields below, so every callback reads and
 * writes the same mode, page and keyboard state.
 */
public class ClubMessageActivity extends BaseMultiImgActivity implements View.OnClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener, ResizeLayout.OnResizeListener {

	private static final String TAG = ClubMessageActivity.class.getSimpleName();
	/**
	 * Compose modes stored in sendType. Only TYPE_ALL_REPLY_AUTHOR, TYPE_MINE_REPLY_AUTHOR and
	 * TYPE_SEND_LEAVE_MESSAGE are handled by sendRequset; any other value makes a send click do
	 * nothing.
	 */
	private static final int TYPE_ALL_REPLY_AUTHOR = 0;
	@Deprecated
	private static final int TYPE_ALL_REPLY_COMMENTER = 1;
	private static final int TYPE_MINE_REPLY_AUTHOR = 2;
	@Deprecated
	private static final int TYPE_MINE_REPLY_COMMENTER = 3;
	private static final int TYPE_SEND_LEAVE_MESSAGE = 4;

	/**
	 * Sentinel for mReplyMsgId and mClubId when no message is being replied to or the intent
	 * carried no club.
	 */
	private static final int INVALID_ID = -1;
	private static final int INVALID_TYPE = -1;
	/**
	 * Current compose mode. INVALID_TYPE means idle: the next touch on the edit text switches to
	 * sending a new message, while reply events overwrite it directly.
	 */
	private int sendType = INVALID_TYPE;
	/**
	 * Id of the message being answered. It is passed as replyId by sendMessageReply and is
	 * meaningful only while sendType is a reply mode.
	 */
	private long mReplyMsgId = INVALID_ID;
	// root layout
	private ResizeLayout mRootLayout = null;
	
	private static final int EDITBAR_RESET = 0;

	// title bar
	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private SwitchView mTopSwitchSV = null;
	// body
	private PullToRefreshListView mAllListView = null;
	private PullToRefreshListView mMineListView = null;
	private LinearLayout mExceptionView = null;
	private ProgressBar mProgressBar = null;
	private TextView mSendLeaveWordCoverLayout = null;
	private TextView mAllReplyAuthorCoverLayout = null;
	@Deprecated
	private TextView mAllReplyCommenterCoverLayout = null;
	private TextView mMineReplyAuthorCoverLayout = null;
	@Deprecated
	private TextView mMineReplyCommenterCoverLayout = null;
	private boolean isKeyBoardOpened = false;
	/**
	 * Height used for the expression and photo panels so they fill the space the keyboard took.
	 * OnResize sets it and raises it to at least 230dp; it stays 0 until the first resize.
	 */
	private int keyBoardHeigh = 0;
	/**
	 * Local paths of the photos chosen for a new message, capped at PHOTO_MAX_COUNT by the camera
	 * and album handlers. A non-empty list routes sendMessage to the multipart upload.
	 */
	private List<String> imgPathList = new ArrayList<String>();
	// bottom bar
	private RelativeLayout mCameraBtn = null;
	private static final int HIDE_EXPRESSION = 2;
	private EditText mContentET = null;
	private TextView mSendBtn = null;
	private CheckedTextView mExpressionCV = null;
	private FrameLayout mPhotoBoardLayout = null;
	/**
	 * Photo cap shared by the hint text, the camera and album guards, the photo picker extra and
	 * the grid adapter.
	 */
	private static final int PHOTO_MAX_COUNT = 2;
	private TextView mPhotoAddByCamera = null;
	private TextView mPhotoAddByAlbum = null;
	private DynamicGridView mPhotoGV = null;
	private AddPhotoGridViewAdapter mAddPhotoGridViewAdapter = null;
	private TextView mPhotoMaxCountTV = null;
	private TextView picNumTV = null;
	private RelativeLayout picChooseLayout = null;
	private RelativeLayout picDataLayout = null;
	private TextView chooseAdByCamera = null;
	private TextView chooseAdByAlbum = null;
	private LinearLayout mExpressionLayout = null;
	private GridView mExpressionGv = null;
	/**
	 * Smiley drawables shown in the expression grid. Index i pairs with expressionNames[i] through
	 * emotionMap, so both arrays must stay the same length and order.
	 */
	int[] expressions = { R.drawable.face201_2x, R.drawable.face202_2x,
			R.drawable.face203_2x, R.drawable.face204_2x,
			R.drawable.face205_2x, R.drawable.face206_2x,
			R.drawable.face207_2x, R.drawable.face208_2x,
			R.drawable.face209_2x, R.drawable.face210_2x };
	String[] expressionNames = null;
	String[] expressionValues;
	private static final int SHOW_EXPRESSION = 1;

	private static final int SHOW_PHOTO_BOARD = 3;
	private static final int OTHER_GONE = 5;
	/**
	 * Backing lists for the two tabs. Page 1 replaces their contents and later pages append to
	 * them in refreshAllUI and refreshMineUI.
	 */
	private List<LeaveMessage> mAllDatas = new ArrayList<LeaveMessage>();
	private List<LeaveMessage> mMineDatas = new ArrayList<LeaveMessage>();
	private ClubMessageListAdapter mAllAdapter = null;
	private LeaveMessageListAdapter mMineAdapter = null;
	/**
	 * Entries parsed from the latest response. refreshAllUI or refreshMineUI merge them; null
	 * leaves the lists unchanged.
	 */
	private List<LeaveMessage> tempList = null;
	/**
	 * Page size sent as pageSize. handleResponse compares the merged list size with the parser's
	 * total to decide whether more pages exist.
	 */
	private static final int PAGE_COUNT = 20;
	/**
	 * 1-based page requested next. Refreshes and tab switches reset it to 1, onLoadMore increments
	 * it before requesting, and a failed gesture load steps it back.
	 */
	private int mPageNum = 1;
	private GalteRo mClub = null;
	private long mClubId = INVALID_ID;
	// request type
	private int reqType = 0; // 0：全部请求，1：我的请求
	/**
	 * True while the current request came from a pull gesture. It suppresses the full-screen
	 * progress and error views and is cleared by every callback branch.
	 */
	private boolean isRefrshOrLoadMore = false;
	private LeaveWordListParser mParser = null;
	/**
	 * Set once the merged list reaches the server's total. It blocks onLoadMore until a tab switch
	 * or a failure clears it.
	 */
	private boolean isLoadCompleted = false;
	/**
	 * Guards against overlapping requests. It is set when a list request is issued and cleared in
	 * each callback branch; onRefresh and onLoadMore check it first.
	 */
	private boolean isLoading = false;
	private ClubMessageSender messageSender = null;


	private LinearLayout mNoMineDataLayout = null;
	private LinearLayout mNoAllDataTV = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubmessage_layout);
		// Registration must come before any event can arrive; the matching unregister is in
		// onDestroy.
		BusProvider.getEventBusInstance().register(this);
		// findView must run first because initExpression and initData use the views it binds, and
		// initData issues the first request.
		findView();
		initExpression();
		initData();
	}

	private void initExpression() {

		mExpressionCV = (CheckedTextView) findViewById(R.id.club_message_bottom_express);
		mExpressionCV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles first and then reads the new state, so checked means the user has just
				// asked to open the panel.
				mExpressionCV.toggle();
				CheckedTextView ctv = (CheckedTextView) v;
				boolean checked = ctv.isChecked();
				if (checked) { // 表情面板没有显示，点击打开
					// With the keyboard up, the panel is shown about 300ms later, after
					// closeSoftInput has let the layout shrink back, so the two never stack. The
					// bar update is posted 2ms after that so it sees the panel already visible.
					if (isKeyBoardOpened) {
						showExpressionLayoutDelay();
						setEditBarElementsStateDelay();
					} else {
						showExpressionLayout();
						setEditBarElementsState();
					}
				} else {// 表情面板已经显示，点击关闭
					//先显示正常状态的editbar，然后再隐藏表情面板
					setEditBarElementsState();
					hideExpressionLayout();
				}

				Logs.d(TAG, "mExpressionBtn.onClick");
			}

		});

		initExpressionSelectViews();
	}

	protected void showExpressionLayoutDelay() {
		closeSoftInput();
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	protected void hideExpressionLayout() {
		mExpressionLayout.setVisibility(View.GONE);
	}

	private void showExpressionLayout() {
		closeSoftInput();
		// Matches the panel height to the last keyboard height so the edit bar stays in place.
		// With no measurement yet, the layout keeps its default height.
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}
		mExpressionLayout.setVisibility(View.VISIBLE);
		mPhotoBoardLayout.setVisibility(View.GONE);
	}
	
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && mContentET != null) {
			// Asks for the keyboard on mContentET. The reply handlers focus the field first,
			// because showSoftInput acts on a focused view.
			imm.showSoftInput(mContentET, 0);
		}
	}
	
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A view with no window token is not attached, so hiding is skipped rather than calling
		// the manager with a null token.
		if (imm != null && mContentET.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
		}
	}

	private void initExpressionSelectViews() {
		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);
		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		mExpressionGv.setNumColumns(5);
		mExpressionGv.setAdapter(mExpressionAdapter);
		expressionNames = getResources().getStringArray(
				R.array.default_txt_smiley_texts);
		// Builds emotionMap from drawable id to smiley text, the text that is inserted into the
		// message when a grid cell is tapped.
		int l = expressions.length;
		emotionMap = new HashMap<Integer, String>(l);
		for (int i = 0; i < l; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}
		mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inserts the smiley text at the cursor, then runs the whole text through
				// LeaveMessageSmileyParser and puts the cursor after the inserted text. Example:
				// with the cursor at 3 and a 4-character smiley, the selection ends at 7.
				int start = mContentET.getSelectionStart();
				Editable et = mContentET.getEditableText();
				et.insert(start, emotionMap.get(expressions[position]));
				LeaveMessageSmileyParser parser = new LeaveMessageSmileyParser(
						getApplicationContext());
				mContentET.setText(parser.replace(mContentET.getText()));
				mContentET.setSelection(start
								+ emotionMap.get(expressions[position]).length());
			}
		});
	}
	
	/**
	 * Static map, so it is shared by every instance of this activity and refilled by each
	 * initExpressionSelectViews call.
	 */
	private static HashMap<Integer, String> emotionMap;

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
			// Inflates a fresh cell on each call, with a night-mode layout when Env.isNightMode is
			// set. convertView is not reused.
			if (Env.isNightMode) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item_night, null);

			} else {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);

			}
			ImageView iv = (ImageView) view.findViewById(R.id.expressionIv);
			iv.setImageResource(expressions[position]);
			return view;
		}
	};

	private void findView() {
		Intent intent = getIntent();
		if (intent != null) {
			// Reads the club passed as "club_bean". Without it mClubId stays INVALID_ID, which
			// then goes into every URL and preference key.
			mClub = (GalteRo) intent.getSerializableExtra("club_bean");
			Logs.d(TAG, mClub + "");
			if (mClub != null) {
				mClubId = mClub.getClubId();
			}
		}
		Logs.d(TAG, "mClubId = " + mClubId);

		
		mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);

		// find view
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopSwitchSV = (SwitchView) findViewById(R.id.top_banner_switchview);
		// set Visibility Initial State
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV.setVisibility(View.GONE);
		mTopSwitchSV.setVisibility(View.VISIBLE);
		mTopSwitchSV.setText(R.string.all_txt, R.string.mine_txt);

		mAllListView = (PullToRefreshListView) findViewById(R.id.clubmessage_listview);
		mAllListView.setPullAndRefreshListViewListener(this);
		// Separate time tags per club and per tab keep the two lists' last-refresh stamps apart.
		mAllListView.setTimeTag("clubmessage/all/" + mClubId);
		mMineListView = (PullToRefreshListView) findViewById(R.id.clubmessage_mine_listview);
		mMineListView.setPullAndRefreshListViewListener(this);
		mMineListView.setTimeTag("clubmessage/mine/" + mClubId);
		mNoMineDataLayout = (LinearLayout) findViewById(R.id.club_message_nodata_layout);
		mNoMineDataLayout.setVisibility(View.GONE);
		mNoAllDataTV = (LinearLayout) findViewById(R.id.club_message_all_nodata_layout);
		mNoAllDataTV.setVisibility(View.GONE);
		mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mMineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});

		// cover layout
		mSendLeaveWordCoverLayout = (TextView) findViewById(R.id.clubmessage_send_leavemessage_cover_layout);
		mSendLeaveWordCoverLayout.setOnClickListener(this);
		mAllReplyAuthorCoverLayout = (TextView) findViewById(R.id.clubmessage_all_author_cover_layout);
		mAllReplyAuthorCoverLayout.setOnClickListener(this);
		
		mAllReplyCommenterCoverLayout = (TextView) findViewById(R.id.clubmessage_all_commenter_cover_layout);
		mAllReplyCommenterCoverLayout.setOnClickListener(this);
		
		mMineReplyAuthorCoverLayout = (TextView) findViewById(R.id.clubmessage_mine_author_cover_layout);
		mMineReplyAuthorCoverLayout.setOnClickListener(this);
		
		mMineReplyCommenterCoverLayout = (TextView) findViewById(R.id.clubmessage_mine_commenter_cover_layout);
		mMineReplyCommenterCoverLayout.setOnClickListener(this);
		// bottom bar
		mCameraBtn = (RelativeLayout) findViewById(R.id.club_message_bottom_addphoto_layout);
		mCameraBtn.setOnClickListener(this);
		mContentET = (EditText) findViewById(R.id.club_message_bottom_edit);
		mContentET.setOnClickListener(this);
		mSendBtn = (TextView) findViewById(R.id.club_message_bottom_send);
		mSendBtn.setOnClickListener(this);
		
		mPhotoBoardLayout = (FrameLayout) findViewById(R.id.bs_post_addphotoboard_root);
		mPhotoBoardLayout.setVisibility(View.GONE);
		mPhotoMaxCountTV = (TextView) findViewById(R.id.choose_max_count);
		// Fills the max count into the "x" placeholder of the hint string.
		mPhotoMaxCountTV
				.setText(getString(R.string.photo_add_max_count).replace("x",
						PHOTO_MAX_COUNT + ""));
		mPhotoAddByCamera = (TextView) findViewById(R.id.add_by_camera);
		mPhotoAddByCamera.setOnClickListener(this);
		mPhotoAddByAlbum = (TextView) findViewById(R.id.add_by_album);
		mPhotoAddByAlbum.setOnClickListener(this);
		mPhotoGV = (DynamicGridView) findViewById(R.id.photo_gv);
		mPhotoGV.setGridNumColumns(4);
		picChooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
		picDataLayout = (RelativeLayout) findViewById(R.id.pics_layout);
		chooseAdByCamera = (TextView) findViewById(R.id.choose_add_camera);
		chooseAdByAlbum = (TextView) findViewById(R.id.choose_add_album);
		chooseAdByCamera.setOnClickListener(this);
		chooseAdByAlbum.setOnClickListener(this);

		// exception & progressbar
		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);
		mExceptionView.setOnClickListener(this);

		// listener set
		mTopBackIV.setOnClickListener(this);
		mTopSwitchSV.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(boolean isChecked) {
				// A tab switch hides both empty-state views and restarts paging at page 1 before
				// the new tab loads, so data from the old tab is not appended to.
				mNoMineDataLayout.setVisibility(View.GONE);
				mNoAllDataTV.setVisibility(View.GONE);
				mPageNum = 1;
				isLoadCompleted = false;
				if (isChecked) { // 全部
					mAllListView.setVisibility(View.VISIBLE);
					mMineListView.setVisibility(View.GONE);
					Logs.d(TAG, "全部");
					reqType = 0;
					requestNetData();
				} else { // 我的
					mAllListView.setVisibility(View.GONE);
					Logs.d(TAG, "我的");
					reqType = 1;
					// The mine tab needs a login. Without one its list stays hidden and the login
					// dialog opens; LoginSuccessEvent later triggers the fetch.
					if (AccountUtils.isLogin(getApplicationContext())) {
						mMineListView.setVisibility(View.VISIBLE);
						requestNetData();
					} else {
						mMineListView.setVisibility(View.GONE);
						showLoginDialog();
					}

				}
			}
		});

		setAllPullAndLoadMoreFeature(true, true);
		setMinePullAndLoadMoreFeature(true, true);

		// listener
		mRootLayout.setOnResizeListener(this);
		mContentET.setOnClickListener(this);
		mContentET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Returning true consumes the touch, so the field does not start editing for a
				// user who is not logged in or whose admin type is not 0, 1 or 2.
				if (!AccountUtils.isLogin(getApplicationContext())) {
					ToastUtils
							.show(getApplicationContext(),
									getString(R.string.message_no_login_txt));
					return true;

				}

				if (getadminType() != 0 && getadminType() != 1
						&& getadminType() != 2) {
					ToastUtils.show(getApplicationContext(),
							getString(R.string.message_no_joined_txt));
					return true;
				}

				// The first touch in idle mode enters new-message mode and shows its cover. A
				// touch while a reply is pending keeps that reply mode.
				if (sendType == INVALID_TYPE) {
					sendType = TYPE_SEND_LEAVE_MESSAGE;
					mReplyMsgId = INVALID_ID;
					Logs.d(TAG, "进入，发留言状态");
					mSendLeaveWordCoverLayout.setVisibility(View.VISIBLE);
				}
				// Closes both panels 300ms later, which gives the keyboard time to rise in their
				// place.
				mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);
				// False lets the EditText handle the touch normally, so it gains focus and shows
				// the keyboard.
				return false;
			}
		});
		mContentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button looks enabled when the trimmed text is non-empty or at least one
				// photo is chosen. Example: "   " with no photos gives length 0 and the disabled
				// look.
				int len = mContentET.getText().toString().trim().length();
				if (len <= 0 && (imgPathList == null || imgPathList.isEmpty())) {
					mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_unable_bg);
					mSendBtn.setTextColor(getResources().getColor(R.color.txt_gray1));
				} else {
					mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_enable_bg);
					mSendBtn.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
	}

	private int getadminType() {
		// -10000 when no parser exists, a value that fails every 0/1/2 membership check, so
		// actions are refused before the first parse.
		return mParser == null ? -10000 : mParser.getAdminType();
	}

	/**
	 * Confirm starts the login screen and closes the dialog; cancel only closes it.
	 */
	protected void showLoginDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_tip_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.startLogingActivity(ClubMessageActivity.this, null);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setProgressBarVisible(int code) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(code);
		}
		// Showing the progress bar also hides the error view, so the two are never visible
		// together.
		if (code == View.VISIBLE) {
			setErrorViewVisible(View.GONE);
		}
	}

	protected void requestNetData() {
		// Only a non-gesture load shows the full-screen progress; pull gestures rely on the list's
		// own indicators.
		if (!isRefrshOrLoadMore) {
			setProgressBarVisible(View.VISIBLE);
			setErrorViewVisible(View.GONE);
		}
		String userId = "";
		String sessionId = "";
		if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
			userId = AccountUtils.getLoginAccount(getApplicationContext())
					.getUserId();
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
					.getSessionId();
		}

		Logs.d(TAG, "sessionId set: " + !TextUtils.isEmpty(sessionId));

		Logs.d(TAG, "reqType = " + reqType);
		if (reqType == 1) {
			Logs.d(TAG, "userId = " + userId);
			String url = HttpURLs.URL_CLUB_MESSAGE_LIST + "?clubId=" + mClubId
					+ "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum
					+ "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
			// The mine request is the same list URL plus targetId set to the user id; without a
			// login it has no filter. Example: clubId=5, page 2 gives
			// "?clubId=5&pageSize=20&pageNo=2&...&targetId=<userId>".
			if (!"".equals(userId)) {
				url += "&targetId=" + userId;
			}
			Logs.d(TAG, "url = " + url);
			CacheParams cacheParams = new CacheParams(1, false);
			AsyncDownloadUtils.getJson(getApplicationContext(), url, sessionId,
					cacheParams, callback);
			// The flag is set after the call is issued; the callback clears it.
			isLoading = true;
		} else if (reqType == 0) {
			String url = HttpURLs.URL_CLUB_MESSAGE_LIST + "?clubId=" + mClubId
					+ "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum
					+ "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
			Logs.d(TAG, "url = " + url);
			CacheParams cacheParams = new CacheParams(1, false);
			AsyncDownloadUtils.getJson(getApplicationContext(), url, sessionId,
					cacheParams, callback);
			isLoading = true;
		}

	}

	private void handleResponse(JSONObject response) {
		if (reqType == 1) { // 我的 leavewordlist
			// reqType is read when the response arrives, so the response is routed to whichever
			// tab is selected at that moment.
			tempList = mParser.parseCommentList(response);
			Logs.d(TAG,
					"tempList.size = "
							+ (tempList == null ? 0 : tempList.size()));
			refreshMineUI();
			if (mMineDatas.size() == 0) {
				mNoMineDataLayout.setVisibility(View.VISIBLE);
			} else {
				mNoMineDataLayout.setVisibility(View.GONE);
			}
			// More pages remain while the merged size is below the server total. Example: total 45
			// after pages of 20 gives 40 < 45, so load-more stays on; after page 3 the size is 45
			// and load-more is disabled.
			if (mMineDatas.size() < mParser.getTotalSize()) {
				Logs.d(TAG, "还没结束，还有数据~");
				isLoadCompleted = false;
			} else {
				Logs.d(TAG, "加载结束~");
				isLoadCompleted = true;
				setMinePullAndLoadMoreFeature(true, false);
			}
		} else if (reqType == 0) { // 全部
			tempList = mParser.parseCommentList(response);
			Logs.d(TAG,
					"tempList.size = "
							+ (tempList == null ? 0 : tempList.size()));
			refreshAllUI();
			if (mAllDatas.size() < mParser.getTotalSize()) {
				Logs.d(TAG, "还没结束，还有数据~");
				isLoadCompleted = false;
			} else {
				Logs.d(TAG, "加载结束~");
				isLoadCompleted = true;
				setAllPullAndLoadMoreFeature(true, false);
			}
			// The empty view is decided after merging, so a failed parse on a refresh that leaves
			// the list empty still shows it.
			if (mAllDatas == null || mAllDatas.isEmpty()) {
				mNoAllDataTV.setVisibility(View.VISIBLE);
			} else {
				mNoAllDataTV.setVisibility(View.GONE);
			}
		}
	}

	public void onEvent(ClubMessageAvatarEvent clubMessageAvatarEvent) {
		if (clubMessageAvatarEvent == null) {
			return;
		}

		int position = clubMessageAvatarEvent.getPosition();
		// Maps the event position through the all-tab adapter and opens that author's home screen
		// with the user id as a string.
		LeaveMessage bean = mAllAdapter.getData(position);
		String uid = bean.getUserId() + "";
		Bundle bundle = new Bundle();
		bundle.putString("userId", uid);
		IntentUtils.startActivity4OtherCenter(this, OthersHomeActivity.class,
				bundle);
	}

	public void onEvent(ClubMessageAllPicEvent clubMessageAllPicEvent) {
		if (clubMessageAllPicEvent == null) {
			return;
		}
		try {
			int position = clubMessageAllPicEvent.getPos();
			LeaveMessage bean = mAllAdapter
					.getData(position);

			// 获取大图地址
			ArrayList<String> urls = new ArrayList<String>();

			// Collects only non-empty large-image URLs, so the viewer gets one or two images.
			if (!TextUtils.isEmpty(bean.getImage1big())) {
				urls.add(bean.getImage1big());// 加载大图模式
			}
			if (!TextUtils.isEmpty(bean.getImage2big())) {
				urls.add(bean.getImage2big());// 加载大图模式
			}

			Bundle bundle = new Bundle();
			bundle.putString("mofang", "车友会留言大图模式");
			// The index of the tapped picture within the message is passed as "pos" so the viewer
			// opens on it.
			bundle.putInt("pos", clubMessageAllPicEvent.getIndex());
			bundle.putStringArrayList("images", urls);
			Intent intent = new Intent(this, ImageShowActivity.class);
			intent.putExtras(bundle);
			customStartActivity(intent);
		} catch (Exception e) {
			Logs.e(TAG, "onEvent 全部，图片点击 异常" + e.toString());
			e.printStackTrace();
		}
	}

	public void onEvent(ClubMessageMinePicEvent clubMessageMinePicEvent) {
		if (clubMessageMinePicEvent == null) {
			return;
		}
		try {
			int position = clubMessageMinePicEvent.getPos();
			LeaveMessage bean = mMineAdapter.getData(position);

			// 获取大图地址
			ArrayList<String> urls = new ArrayList<String>();

			if (!TextUtils.isEmpty(bean.getImage1big())) {
				urls.add(bean.getImage1big());// 加载大图模式
			}
			if (!TextUtils.isEmpty(bean.getImage2big())) {
				urls.add(bean.getImage2big());// 加载大图模式
			}

			Bundle bundle = new Bundle();
			bundle.putString("mofang", "车友会留言大图模式");
			bundle.putInt("pos", clubMessageMinePicEvent.getIndex());
			bundle.putStringArrayList("images", urls);
			Intent intent = new Intent(this, ImageShowActivity.class);
			intent.putExtras(bundle);
			customStartActivity(intent);
		} catch (Exception e) {
			Logs.e(TAG, "onEvent 我的，图片点击 异常" + e.toString());
			e.printStackTrace();
		}
	}

	public void onEvent(LoginSuccessEvent loginSuccessEvent) {
		if (loginSuccessEvent == null) {
			return;
		}
		// After login the current tab is fetched again, now with the session id and, on the mine
		// tab, the targetId filter.
		requestNetData();
		Logs.d(TAG, "LOGIN SUCCESS!");
	}

	/**
	 * 注册BBSPhotoDelEvent事件监听器，接收删除图片发出的事件
	 * 
	 * @param bbsPhotoDelEvent
	 */
	public void onEvent(BBSPhotoDelEvent bbsPhotoDelEvent) {
		if (bbsPhotoDelEvent == null) {
			return;
		}
		// Only deletions with form 2 change this screen's list. The position removed comes from
		// the event, and then the grid and button state are redrawn.
		if (bbsPhotoDelEvent.getForm() == 2) {
			imgPathList.remove(bbsPhotoDelEvent.getDelPos());
			setPhotoGridViewAndPicCountTxt();
		}
	}
	public void cleanCatchImage() {
		// Deletes, on a background thread, the files in the avatar cache directory whose names
		// contain "album"; it runs from onDestroy.
		if (CacheManager.userAvatar.exists()) {
			new Thread(new Runnable()
			{
				@Override
				public void run() {
					File[] files = CacheManager.userAvatar.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().contains("album")) {
							FileUtils.deleteFile(files[i]);
						}
					}
				}
			}).start();
		}
	}

	private void setPhotoGridViewAndPicCountTxt() {
		// With no photos the chooser replaces the grid, and the send button turns disabled only if
		// the text is also empty.
		if (imgPathList == null || imgPathList.isEmpty()) {
			picChooseLayout.setVisibility(View.VISIBLE);
			picDataLayout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(mContentET.getText().toString())){
				mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_unable_bg);
				mSendBtn.setTextColor(getResources().getColor(R.color.txt_gray1));
			}
		} else {
			if (!imgPathList.isEmpty()) {
				picDataLayout.setVisibility(View.VISIBLE);
				picChooseLayout.setVisibility(View.GONE);
				mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_enable_bg);
				mSendBtn.setTextColor(getResources().getColor(R.color.white));
			}
			// The grid adapter is created on first use and then reset with the current list, which
			// covers addPhotoPreview replacing imgPathList with a new list object.
			if (mAddPhotoGridViewAdapter == null) {
				mAddPhotoGridViewAdapter = new AddPhotoGridViewAdapter(getApplicationContext(), mPhotoGV, imgPathList, PHOTO_MAX_COUNT);
				mPhotoGV.setAdapter(mAddPhotoGridViewAdapter);
			} else {
				mAddPhotoGridViewAdapter.resetPhotoList(imgPathList);
				mAddPhotoGridViewAdapter.notifyDataSetChanged();
			}
			Logs.d(TAG, "setPhotoGridViewAndPicCountTxt： " + imgPathList);
		}
	}
	private void setErrorViewVisible(int code) {
		if (mExceptionView != null) {
			mExceptionView.setVisibility(code);
		}
	}
	
	protected void refreshAllUI() {
		try {
			mMineListView.setVisibility(View.GONE);
			mAllListView.setVisibility(View.VISIBLE);
			// Page 1 clears the list before appending, so a refresh replaces it. Pages after 1
			// append, so load-more accumulates.
			if (tempList != null && mAllDatas != null) {
				if (mPageNum == 1) {
					mAllDatas.clear();
				}
				mAllDatas.addAll(tempList);
			}
			if (mAllAdapter != null) {
				mAllAdapter.resetData(mAllDatas);
				mAllAdapter.notifyDataSetChanged();
				Logs.d(TAG, "all refresh mAllDatas.size = " + mAllDatas.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void refreshMineUI() {
		try {
			// Same merge rule as the all tab, applied to mMineDatas.
			if (tempList != null && mMineDatas != null) {
				if (mPageNum == 1) {
					mMineDatas.clear();
				}
				mMineDatas.addAll(tempList);
			}
			if (mMineAdapter != null) {
				mMineAdapter.resetData(mMineDatas);
				mMineAdapter.notifyDataSetChanged();
				Logs.d(TAG, "mine refresh mMineDatas.size = " + mMineDatas.size());
			}
			mMineListView.setVisibility(View.VISIBLE);
			mAllListView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initData() {
		// The parser is created here and reused by every response. The mine adapter is given
		// mMineDatas directly; the all adapter is fed through resetData.
		mParser = new LeaveWordListParser();
		mAllAdapter = new ClubMessageListAdapter(getApplicationContext());
		mAllAdapter.setAvatarLoader();
		mMineAdapter = new LeaveMessageListAdapter(getApplicationContext(), mMineDatas, 1);
			Logs.d(TAG, "全部");
		mAllListView.setAdapter(mAllAdapter);
		mMineListView.setAdapter(mMineAdapter);
		requestNetData();
		if (mClub != null) {
			// Stores the club's comment sum under last_message_num_<clubId>. Each successful send
			// or reply then increments this stored value.
			PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_message_num_" + mClubId, mClub.getCommentSum());
		}
	}

	@Deprecated
	private void prepareTestData() {
		mAllDatas = new ArrayList<LeaveMessage>();
		for (int i = 0; i < 10; i++) {
			mAllDatas.add(new LeaveMessage());
		}
		mMineDatas = new ArrayList<LeaveMessage>();
		for (int i = 0; i < 10; i++) {
			mMineDatas.add(new LeaveMessage());
		}
	}

	/**
	 * Passing false on failure leaves the list's last-updated time stamp unchanged.
	 */
	private void stopAllLoadMoreOrRefresh(boolean canModifyTimeStamp) {
		mAllListView.stopRefresh(canModifyTimeStamp);
		mAllListView.stopLoadMore();
	}

	private void stopMineLoadMoreOrRefresh(boolean canModifyTimeStamp) {
		mMineListView.stopRefresh(canModifyTimeStamp);
		mMineListView.stopLoadMore();
	}

	private void setAllPullAndLoadMoreFeature(boolean canRefresh,
			boolean canLoadMore) {
		mAllListView.setPullRefreshEnable(canRefresh);
		mAllListView.setPullLoadEnable(canLoadMore);
	}

	private void setMinePullAndLoadMoreFeature(boolean canRefresh,
			boolean canLoadMore) {
		mMineListView.setPullRefreshEnable(canRefresh);
		mMineListView.setPullLoadEnable(canLoadMore);
	}

	/**
	 * One callback serves both tabs and chooses by the current reqType when the response arrives.
	 */
	AsyncDownloadUtils.JsonHttpHandler callback = new AsyncDownloadUtils.JsonHttpHandler() {

		@Override
		public void onSuccess(int statusCode, JSONArray jsonArray) {
			Logs.d(TAG, "onSuccess jsonArray");
			isLoading = false;
			// An array response only stops the indicators and hides progress; nothing is parsed or
			// merged.
			isRefrshOrLoadMore = false;
			if (reqType == 0) {
				stopAllLoadMoreOrRefresh(true);
			} else {
				stopMineLoadMoreOrRefresh(true);
			}
			setProgressBarVisible(View.GONE);

		}

		@Override
		public void onSuccess(int statusCode, JSONObject jsonObject) {
			Logs.d(TAG, "onSuccess jsonObject");
			isLoading = false;
			isRefrshOrLoadMore = false;
			if (reqType == 0) { //刷新全部
				stopAllLoadMoreOrRefresh(true);
			} else { //刷新我的
				stopMineLoadMoreOrRefresh(true);
			}
			setProgressBarVisible(View.GONE);
			// Indicators are stopped before the parse, so an exception in handleResponse still
			// leaves the list idle.
			handleResponse(jsonObject);
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			// Resets the loading flag and the matching list's indicators and allows load-more
			// again.
			super.onFailure(context, error, content);
			isLoading = false;
			if (reqType == 0) {
				stopAllLoadMoreOrRefresh(false);
			} else {
				stopMineLoadMoreOrRefresh(false);
			}
			isLoadCompleted = false;
			// The error view covers the screen only for a non-gesture load. Gesture failures just
			// stop the list indicators, keep the time stamp and step back a failed load-more page.
			if (!isRefrshOrLoadMore) {
				setProgressBarVisible(View.GONE);
				setErrorViewVisible(View.VISIBLE);
			} else if (mPageNum > 1) {
				mPageNum--;
			}
			isRefrshOrLoadMore = false;
			Logs.e(TAG, "请求列表 onFailure " + error.toString());
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// All panel changes run here on the main thread, so delayed messages from the keyboard
			// and panel code are applied in the order they fall due.
			case EDITBAR_RESET:
				setEditBarElementsStateUI();
				break;
			case SHOW_EXPRESSION:
				// Delayed twin of showExpressionLayout, fired 300ms after the keyboard is asked to
				// close.
				if (mExpressionLayout != null && keyBoardHeigh > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							keyBoardHeigh);
					mExpressionLayout.setLayoutParams(params);
				}
				mExpressionLayout.setVisibility(View.VISIBLE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				break;
			case HIDE_EXPRESSION:
				mExpressionLayout.setVisibility(View.GONE);
				break;
			case SHOW_PHOTO_BOARD:
				mPhotoBoardLayout.setVisibility(View.VISIBLE);
				break;
			// Hides both panels and unchecks the smiley toggle, so the edit bar can go back to
			// text entry.
			case OTHER_GONE:
				mExpressionLayout.setVisibility(View.GONE);
				mPhotoBoardLayout.setVisibility(View.GONE);
				mExpressionCV.setChecked(false);
				break;
			default:
				break;
			}

		}
	};

	public void onEvent(ClubMessageAllReplyAuthorEvent clubMessageAllReplyAutherEvent) {
		if (clubMessageAllReplyAutherEvent == null) {
			return;
		}
		// Replying requires a login and an admin type of 0, 1 or 2; otherwise only a toast is
		// shown.
		if (!AccountUtils.isLogin(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), getString(R.string.message_no_login_txt));
			return;
		}
		if (getadminType() != 0 && getadminType() != 1 && getadminType() != 2) {
			ToastUtils.show(getApplicationContext(), getString(R.string.message_no_joined_reply_txt));
			return;
		}

		int pos = clubMessageAllReplyAutherEvent.getPos();
		// The position is read from mAllDatas, which the all adapter is reset with, so both index
		// the same list.
		LeaveMessage bean = mAllDatas.get(pos);
		Logs.d(TAG, "全部 回复 作者 pos = " + pos);
		click2AllReplyAuthor(bean);

	}

	public void onEvent(ClubMessageMineReplyAutherEvent clubMessageMineReplyAutherEvent) {
		if (clubMessageMineReplyAutherEvent == null) {
			return;
		}
		if (!AccountUtils.isLogin(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), getString(R.string.message_no_login_txt));
			return;
		}
		if (getadminType() != 0 && getadminType() != 1 && getadminType() != 2) {
			ToastUtils.show(getApplicationContext(), getString(R.string.message_no_joined_reply_txt));
			return;
		}

		int pos = clubMessageMineReplyAutherEvent.getPos();
		LeaveMessage bean = mMineDatas.get(pos);
		Logs.d(TAG, "我的 回复 作者 pos = " + pos);
		click2MineReplyAuthor(bean);
	}

	private void click2AllReplyAuthor(LeaveMessage bean) {
		if (!AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "not login");
			IntentUtils.startLogingActivityForBBSReply(this);
			return;
		} else {
			Logs.d(TAG, "has login");
			// Enters reply mode. The cover becomes the tap target that cancels the reply, and the
			// target id is stored for sendMessageReply.
			mAllReplyAuthorCoverLayout.setVisibility(View.VISIBLE);
			sendType = TYPE_ALL_REPLY_AUTHOR;
			mReplyMsgId = bean.getLeaveWordId();
			Logs.d(TAG, "进入，全部留言，点击回复按钮");
			// Focus must come before toggleSoftInput, which asks the keyboard for this field.
			mContentET.requestFocus();
			mContentET.setHint("回复");
			toggleSoftInput();
		}
	}

	private void click2MineReplyAuthor(LeaveMessage bean) {
		if (!AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "not login");
			IntentUtils.startLogingActivityForBBSReply(this);
			return;
		} else {
			Logs.d(TAG, "has login");
			mMineReplyAuthorCoverLayout.setVisibility(View.VISIBLE);
			sendType = TYPE_MINE_REPLY_AUTHOR;
			mReplyMsgId = bean.getLeaveWordId();
			Logs.d(TAG, "进入，我的留言，点击回复按钮");
			mContentET.requestFocus();
			mContentET.setHint("回复");
			toggleSoftInput();
		}
	}

	private boolean hasJoinedClub() {
		boolean hasJoind = false;
		// Admin types 0, 1 and 2 count as joined; any other value, including the -10000 default,
		// does not.
		if (getadminType() == 0 || getadminType() == 1 || getadminType() == 2) {
			hasJoind = true;
		}

		return hasJoind;
	}

	private void sendRequset() {

		if (!AccountUtils.isLogin(getApplicationContext())) {
			ToastUtils.show(
					getApplicationContext(),
					getResources().getString(R.string.message_no_login_txt));
			return;
		}

		if (!hasJoinedClub()) {
			ToastUtils.show(getApplicationContext(),
					getResources().getString(R.string.message_no_joined_txt));
			return;
		}

		// Both reply modes go to the same sender and differ only in which cover is dismissed
		// afterwards. Idle mode sends nothing.
		switch (sendType) {
		case TYPE_ALL_REPLY_AUTHOR:
			Logs.d(TAG, "全部，回复 留言");
			sendMessageReply();
			break;
		case TYPE_MINE_REPLY_AUTHOR:
			Logs.d(TAG, "我的，回复 留言");
			sendMessageReply();
			break;
		case TYPE_SEND_LEAVE_MESSAGE:
			Logs.d(TAG, "发留言");
			sendMessage();
			break;
		default:
			break;
		}
	}

	private void sendMessage() {
		// With photos chosen, the message goes through ClubMessageSender and uploadListener
		// reports the result. The compose state is cleared only on success, so a failure keeps the
		// text and photos.
		if (imgPathList != null && !imgPathList.isEmpty()) { // 带图片留言
			if (messageSender == null) {
				messageSender = new ClubMessageSender();
			}
			messageSender.send(HttpURLs.URL_LEAVE_MESSGE_OR_REPLY + "?"
					+ "resp_enc=utf-8&req_enc=utf-8&source_agent=1", mClubId,
					imgPathList, mContentET.getText().toString().trim(),
					uploadListener);

		} else { //不带图片留言
			String sessionId = "";
			if (AccountUtils.isLogin(getApplicationContext())) {
				sessionId = AccountUtils.getLoginAccount(getApplicationContext())
						.getSessionId();
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "common_session_id=" + sessionId);
			// The content is read before the cover click below, which empties the edit text.
			String content = mContentET.getText().toString().trim();
			RequestParams params = new RequestParams(1, false);
			params.put("clubId", mClubId + "");
			params.put("common_session_id", sessionId);
			params.put("content", content);
			params.put("resp_enc", "utf-8");
			params.put("source_agent", "1");

			AsyncDownloadUtils.postJson(getApplicationContext(), 
					HttpURLs.URL_LEAVE_MESSGE_OR_REPLY + "?"
							+ "resp_enc=utf-8&req_enc=utf-8&source_agent=1",
							sessionId, params, null, msgCallback);
			// Clicking the cover runs the onClick handler that clears sendType and resets the edit
			// bar, so the UI leaves compose mode right after posting.
			if (sendType == TYPE_ALL_REPLY_AUTHOR) { // 其他
				mAllReplyAuthorCoverLayout.performClick();
			} else if (sendType == TYPE_MINE_REPLY_AUTHOR) { // 我的
				mMineReplyAuthorCoverLayout.performClick();
			}
			Logs.d(TAG, "content: " + content);
			// The dialog stays up until msgCallback hides it on success or failure.
			DialogUtils.showProgressDialog(this);
			mSendLeaveWordCoverLayout.performClick();
		}
	}
	/**
	 * Progress callbacks for the photo upload. onTotal opens the progress dialog, and each end
	 * state hides it again.
	 */
	UploadListener uploadListener = new UploadListener() {

		@Override
		public void onTotal(int totalSize) {
			Logs.d(TAG, "onTotal");
			DialogUtils.showProgressDialog(ClubMessageActivity.this);
		}

		@Override
		public void onSuccess() {
			Logs.d(TAG, "发送留言 onSuccess");              
			ToastUtils.show(getApplicationContext(),
					getString(R.string.send_msg_success));
			Mofang.onEvent(ClubMessageActivity.this, "club_messages",
					"车友会留言数");
			DialogUtils.hideProgressDialog();
			// On success the list restarts at page 1 and the new-message cover is clicked, which
			// clears the text and photos.
			resetNetData();
			mSendLeaveWordCoverLayout.performClick();
			BusProvider.getEventBusInstance().post(
					new ClubMessageSendSuccessEvent());
			
			// Adds one to the stored count for this club, starting from 0 if nothing was stored.
			long messageCount = PreferencesUtils.getPreference(
					getApplicationContext(), "club",
					"last_message_num_" + mClubId, 0l);
			messageCount++;
			Logs.i(TAG, "图片留言+1  messageCount = " + messageCount);
			PreferencesUtils.setPreferences(getApplicationContext(),
					"club", "last_message_num_" + mClubId,
					messageCount);

		}

		@Override
		public void onProgress(int progress) {
			Logs.d(TAG, "onProgress");
		}

		@Override
		public void onFail(int failType) {
			// A failed upload only hides the dialog and shows a toast, leaving the compose mode
			// and photos in place.
			Logs.d(TAG, "upload onFail failType = " + failType);
			DialogUtils.hideProgressDialog();
			ToastUtils.show(getApplicationContext(),
					getString(R.string.send_message_failure));
		}
		@Override
		public void onPermissionError(int code, String desc) {
			Logs.w(TAG, "uploadListener ---- onPermissionError");
			DialogUtils.hideProgressDialog();
			ToastUtils.show(getApplicationContext(), desc);
			// A permission error shows the server's description and opens the main tab activity
			// with action "1".
			Intent intent = new Intent(ClubMessageActivity.this,
					GalteRoMainTabActivity.class);
			intent.setAction("1");
			customStartActivity(intent);
		}
	};

	JsonHttpResponseHandler msgCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Logs.d(TAG, "发送留言 onSuccess： " + response);
			Mofang.onEvent(ClubMessageActivity.this, "club_messages",
					"车友会留言数");
			DialogUtils.hideProgressDialog();
			ResultMessage msg = InfoClubParser.getInstance(
					getApplicationContext()).parseCodeMessage(response);
			// Code 0 from the parsed result means success. Any other code shows the server's
			// description.
			if (msg.getCode() == 0) {
				resetNetData();
				BusProvider.getEventBusInstance().post(
						new ClubMessageSendSuccessEvent());
				
				long messageCount = PreferencesUtils.getPreference(
						getApplicationContext(), "club",
						"last_message_num_" + mClubId, 0l);
				messageCount++;
				Logs.i(TAG, "文字留言+1  messageCount = " + messageCount);
				PreferencesUtils.setPreferences(getApplicationContext(),
						"club", "last_message_num_" + mClubId,
						messageCount);
			} else {
				ToastUtils.show(getApplicationContext(), msg.getDesc());
				// Code 1001 additionally opens the main tab activity with action "1", as the
				// upload permission-error path does.
				if (msg.getCode() == 1001) {
					Intent intent = new Intent(ClubMessageActivity.this,
							GalteRoMainTabActivity.class);
					intent.setAction("1");
					customStartActivity(intent);
				}
			}
		}

		// The compose state was already cleared when the request was sent, so a failure here loses
		// the typed text.
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logs.e(TAG, "发留言 onFailure " + error.toString());
			DialogUtils.hideProgressDialog();
			ToastUtils.show(getApplicationContext(),
					getString(R.string.send_message_failure));
		}
	};

	JsonHttpResponseHandler msgReplyCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Logs.d(TAG, "msgReplyCallback onSuccess");
			DialogUtils.hideProgressDialog();
			ResultMessage msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(response);
			if (msg.getCode() == 0) {
				Logs.d(TAG, "回复成功 " + msg.getDesc());
				ToastUtils.show(getApplicationContext(), getString(R.string.reply_message_success));
				
				Mofang.onEvent(ClubMessageActivity.this, "club_messages_replies", "车友会留言回复数");
				// Refetches with the current mPageNum rather than going through resetNetData, so
				// paging is not reset to 1.
				requestNetData();
				
				long messageCount = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_message_num_" + mClubId, 0l);
				messageCount++;
				Logs.i(TAG, "文字留言+1  messageCount = " + messageCount);
				PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_message_num_" + mClubId, messageCount);
				
			} else {
				Logs.d(TAG, "onSuccess 操作失败 code: " + msg.getCode() + ", msg: " + msg.getDesc());
				ToastUtils.show(getApplicationContext(), msg.getDesc());
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			DialogUtils.hideProgressDialog();
			Logs.e(TAG, "回复留言 onFailure " + error.toString());
			ToastUtils.show(getApplicationContext(), getString(R.string.send_message_failure));
		}
	};

	private void sendMessageReply() {
		// The content is sent URL-encoded in the query and also as a form parameter.
		String url = HttpURLs.URL_LEAVE_MESSGE_OR_REPLY
				+ "?"
				+ "clubId="
				+ mClubId
				+ "&content="
				+ Uri.encode(mContentET.getText().toString().trim())
				+ "&replyId="
				+ mReplyMsgId
				+ "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
		Logs.d(TAG, "url = " + url);

		String sessionId = "";
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
					.getSessionId();
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "common_session_id=" + sessionId);

		RequestParams params = new RequestParams(1, false);
		params.put("clubId", mClubId + "");
		params.put("content", mContentET.getText().toString().trim());
		params.put("replyId", mReplyMsgId + "");
		params.put("resp_enc", "utf-8");
		params.put("source_agent", "1");

		AsyncDownloadUtils.postJson(getApplicationContext(), url, sessionId,
				params, null, msgReplyCallback);

		// The reply cover is clicked only after the text has been read into the URL and params
		// above, because the click clears the field.
		if (sendType == TYPE_ALL_REPLY_AUTHOR) {// other
			mAllReplyAuthorCoverLayout.performClick();
		} else if (sendType == TYPE_MINE_REPLY_AUTHOR) {
			// 我的
			mMineReplyAuthorCoverLayout.performClick();
		}

		DialogUtils.showProgressDialog(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each cover click discards its compose mode. The bar is recomputed here only while the
		// keyboard is closed; otherwise OnResize recomputes it when the keyboard goes down.
		case R.id.clubmessage_send_leavemessage_cover_layout:
			clearSendLeaveWordMessageData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		case R.id.clubmessage_all_author_cover_layout:
			clearAllReplyAuthorMessageData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		case R.id.clubmessage_all_commenter_cover_layout:
			clearAllReplyCommenterMessageData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		case R.id.clubmessage_mine_author_cover_layout:
			clearMineReplyAuthorMessageData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		case R.id.clubmessage_mine_commenter_cover_layout:
			clearMineReplyCommenterMessageData();
			if (!isKeyBoardOpened) {
				setEditBarElementsState();
			}
			break;
		case R.id.club_message_bottom_addphoto_layout:
			// This branch opens the photo board when it is hidden. Otherwise the click closes it.
			if (View.GONE == mPhotoBoardLayout.getVisibility()) {
				// With the keyboard up, it is closed first and the board appears after 300ms. The
				// break skips the shared tail below, so the bar update runs only through the 302ms
				// delayed message.
				if (isKeyBoardOpened) {
					closeSoftInput();
					showPhotoBoardDelay();
					setPhotoGridViewAndPicCountTxt();
					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionCV.setChecked(false);
					}
					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
					break;
				} else {
					showPhotoBoard();
					if (mExpressionLayout.getVisibility() == View.VISIBLE) {
						mExpressionLayout.setVisibility(View.GONE);
						mExpressionCV.setChecked(false);
					}
					Logs.d(TAG, "mAddPhoto.onClick");
					setEditBarElementsStateDelay();
					setPhotoGridViewAndPicCountTxt();
				}

			} else {
				// A second tap on the photo button closes the board.
				mPhotoBoardLayout.setVisibility(View.GONE);
			}
			// Shared tail for the keyboard-closed and closing cases: the expression panel is
			// hidden and the bar is recomputed at once.
			if (mExpressionLayout.getVisibility() == View.VISIBLE) {
				mExpressionLayout.setVisibility(View.GONE);
				mExpressionCV.setChecked(false);
			}
			Logs.d(TAG, "mAddPhoto.onClick");
			setEditBarElementsState();
			break;
		// Tapping the field closes both panels so the keyboard can take their place.
		case R.id.club_message_bottom_edit:
			mExpressionLayout.setVisibility(View.GONE);
			mPhotoBoardLayout.setVisibility(View.GONE);
			mExpressionCV.setChecked(false);
			break;
		case R.id.club_message_bottom_send:
			sendRequset();
			break;
		case R.id.exceptionView:
			requestNetData();
			break;
		case R.id.add_by_camera:
		case R.id.choose_add_camera:
			zhaoxiang();
			break;
		case R.id.add_by_album:
		case R.id.choose_add_album:
			// Refuses once PHOTO_MAX_COUNT photos are chosen. Otherwise the picker gets the
			// current list and the cap, and its result comes back with request code 0.
			if (imgPathList.size() >= PHOTO_MAX_COUNT) {
				Toast.makeText(getApplicationContext(), "最多只能上传2张图片!",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, PhotoListActivity.class);
				intent.putExtra("photoList", (Serializable) imgPathList);
				intent.putExtra("max_count", PHOTO_MAX_COUNT);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.top_banner_left_iv:
			closeSoftInput();
			// Finishing is delayed 300ms so the keyboard has time to close first.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					customFinish();
				}
			}, 300);
			break;
		default:
			break;
		}
	}

	/**
	 * Each clear method hides its own cover, returns sendType to idle and resets the edit bar.
	 */
	private void clearSendLeaveWordMessageData() {
		mSendLeaveWordCoverLayout.setVisibility(View.GONE);
		sendType = INVALID_TYPE;
		Logs.d(TAG, "放弃 发表留言");
		resetEditBarToDefaultStatus();
	}

	private void clearAllReplyAuthorMessageData() {
		mAllReplyAuthorCoverLayout.setVisibility(View.GONE);
		sendType = INVALID_TYPE;
		Logs.d(TAG, "放弃 全部留言，回复作者");
		resetEditBarToDefaultStatus();
	}
	
	@Deprecated
	private void clearAllReplyCommenterMessageData() {
		mAllReplyCommenterCoverLayout.setVisibility(View.GONE);
		sendType = INVALID_TYPE;
		Logs.d(TAG, "放弃 全部留言，回复评论者");
		resetEditBarToDefaultStatus();
	}
	
	private void clearMineReplyAuthorMessageData() {
		mMineReplyAuthorCoverLayout.setVisibility(View.GONE);
		sendType = INVALID_TYPE;
		Logs.d(TAG, "放弃 我的留言，回复作者");
		resetEditBarToDefaultStatus();
	}
	
	@Deprecated
	private void clearMineReplyCommenterMessageData() {
		mMineReplyCommenterCoverLayout.setVisibility(View.GONE);
		sendType = INVALID_TYPE;
		Logs.d(TAG, "放弃 我的留言，回复评论者");
		resetEditBarToDefaultStatus();
	}
	/**
	 * Clears the text, restores the default hint, closes both panels and the keyboard, and drops
	 * the chosen photos.
	 */
	private void resetEditBarToDefaultStatus() {
		mContentET.setText("");
		mContentET.setHint(R.string.send_leave_msg_txt);
		mExpressionCV.setChecked(false);
		mExpressionLayout.setVisibility(View.GONE);
		mPhotoBoardLayout.setVisibility(View.GONE);
		imgPathList.clear();
		closeSoftInput();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 comes from zhaoxiang. The captured file is handed to the crop screen, whose
		// result returns as request 2.
		if (requestCode == 100) { // 相机拍摄返回码
			if (resultCode == RESULT_OK) {
				if (CropPhotoUtils.getPhotoFileDir() != null) {
					String path = CropPhotoUtils.getPhotoFileDir().getPath()
							+ File.separator
							+ CropPhotoUtils.getPhotoFileName();
					Uri uri = Uri.fromFile(new File(path));
					startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri),
							2);
				}
			}
		} else if (requestCode == 200) {// 系统图库选择返回码
			if (data != null)
				readLocalImage(data);
		} else if (requestCode == 2) {// 裁切回调返回码
			// Request 2 is the crop result, which readCropImage turns into a new entry in
			// imgPathList.
			if (data != null) {
				readCropImage(data);
			}
		} else if (requestCode == 0) {
			if (data != null) {
				// Request 0 is the photo picker; its returned list replaces the current selection.
				addPhotoPreview((List<String>) data.getExtras().getSerializable(
						"photoList"));
			}
		}
	}

	private String photoName;

	private void addPhotoPreview(List<String> photoList) {
		// Replaces the field with the returned list rather than copying into it, so later clears
		// and adds act on the picker's list.
		imgPathList = photoList;

		Logs.i(TAG, "imgPathList: " + imgPathList.size());

		Logs.d(TAG, System.currentTimeMillis() + "");
		setPhotoGridViewAndPicCountTxt();
		Logs.d(TAG, System.currentTimeMillis() + "");
	}

	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		// The crop screen gets the source URI, the avatar cache directory and photoName as its
		// output location.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);
		Intent intent = new Intent("android.intent.action.CROP");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);
	}

	private void readLocalImage(Intent data) {
		if (data != null) {
			// A gallery pick goes straight to the crop step with no duplicate path.
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	private void readCropImage(Intent data) {
		if (data != null) {
			// The crop result URI is decoded into a bitmap and compressed to JPEG in memory. That
			// output is not stored; the list entry is the path built below.
			Uri cropImageUri = data.getParcelableExtra("crop_image_uri");

			Bitmap photo = CropPhotoUtils.getBitmap(ClubMessageActivity.this,
					cropImageUri);

			new BitmapDrawable(getResources(), photo);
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
			// The path is the avatar cache directory plus photoName plus ".jpg", the same
			// directory and name handed to the crop screen.
			String imgPath = CacheManager.userAvatar.getAbsolutePath()
					+ File.separator + photoName + ".jpg";
			imgPathList.add(imgPath);

			setPhotoGridViewAndPicCountTxt();
		}
	}

	private Uri fileUri;

	private void zhaoxiang() {
		// Refuses once two photos are chosen. Otherwise it launches the camera with request code
		// 100.
		if (imgPathList.size() >= PHOTO_MAX_COUNT) {
			Toast.makeText(this, "最多只能上传2张图片!", Toast.LENGTH_SHORT).show();
		} else {
			// photoName is the current time in milliseconds. It names the capture file and,
			// through startPhotoCrop, the cropped output.
			photoName = "" + new Date().getTime();
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			// The camera writes its full-size image to this URI in the avatar cache directory,
			// under photoName.
			fileUri = CropPhotoUtils.getOutputMediaFileUri(
					CacheManager.userAvatar, photoName);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, 100);
		}
	}
	private void showPhotoBoard() {
		// Shows the board only when a keyboard height has been measured; before the first OnResize
		// the call leaves it hidden.
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mPhotoBoardLayout.setVisibility(View.VISIBLE);
		}
	}
	private void showPhotoBoardDelay() {
		// Sets the height now and shows the board 300ms later via SHOW_PHOTO_BOARD. Like
		// showPhotoBoard, it does nothing while keyBoardHeigh is 0.
		if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					keyBoardHeigh);
			mPhotoBoardLayout.setLayoutParams(params);
			mHandler.sendEmptyMessageDelayed(SHOW_PHOTO_BOARD, 300);
		}
	}

	private void resetNetData() {
		// Restarts at page 1 and re-enables load-more for the current tab. A short final page can
		// turn load-more off again in handleResponse.
		mPageNum = 1;
		requestNetData();
		if (reqType == 0) {//全部
			setAllPullAndLoadMoreFeature(true, true);
		} else if (reqType == 1) {//我的
			setMinePullAndLoadMoreFeature(true, true);
		} 
	}

	@Override
	public void onRefresh() {
		Logs.d(TAG, "onRefresh");
		// A refresh that arrives while a load is running is ignored, and the list's indicator
		// stays as it is.
		if (!isLoading) {
			isRefrshOrLoadMore = true;
			resetNetData();
		}
	}

	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// Load-more is ignored after the last page or during a request. The page is incremented
		// before the request, and onFailure steps it back.
		if (!isLoadCompleted && !isLoading) {
			isRefrshOrLoadMore = true;
			mPageNum++;
			requestNetData();
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// The height change is taken as the keyboard height, raised to at least 230dp. Example:
		// 1800 to 1000 px gives 800. A change of 150 px is raised to 230dp but counts as neither
		// open nor close.
		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(
				getApplicationContext(), 230)) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(
					getApplicationContext(), 230);
		}
		// Only a shrink or growth of more than 200px flips isKeyBoardOpened, so small layout
		// changes leave the keyboard state as it is.
		if (oldh - h > 200) {
			isKeyBoardOpened = true;
			Logs.d(TAG, "OnResize openKeyBoard");
			setEditBarElementsState();
		} else if (h - oldh > 200) {
			isKeyBoardOpened = false;
			Logs.d(TAG, "OnResize closekeyBoard");
			setEditBarElementsState();
		}
	}

	private void setEditBarElementsStateDelay() {
		// Posted at 302ms so it is handled just after the 300ms SHOW_EXPRESSION or
		// SHOW_PHOTO_BOARD message and sees the panel already visible.
		mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 300 + 2);
	}

	private void setEditBarElementsState() {
		mHandler.sendEmptyMessage(EDITBAR_RESET);
	}

	private void setEditBarElementsStateUI() {
		// At the bottom, meaning no keyboard and no panel, the camera, send and smiley controls
		// are hidden, leaving only the text field.
		if (whetherEditBarAtBottom()) {
			Logs.v(TAG, "沉在底部");
			mCameraBtn.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.GONE);
			mExpressionCV.setVisibility(View.GONE);
		} else {
			Logs.v(TAG, "浮在中部");
			mSendBtn.setVisibility(View.VISIBLE);
			mExpressionCV.setVisibility(View.VISIBLE);
			// Replies carry no images, so the camera button is hidden in both reply modes.
			if (sendType == TYPE_MINE_REPLY_AUTHOR
					|| sendType == TYPE_ALL_REPLY_AUTHOR) {
				mCameraBtn.setVisibility(View.GONE);
			} else {
				mCameraBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean whetherEditBarAtBottom() {
		// True only when the keyboard is closed and both panels are hidden.
		return !(isKeyBoardOpened
				|| mPhotoBoardLayout.getVisibility() == View.VISIBLE || mExpressionLayout
				.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "车友会留言页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes cached "album" files and unregisters from the bus, which pairs with the
		// registration in onCreate.
		cleanCatchImage();
		BusProvider.getEventBusInstance().unregister(this);
	}

}
