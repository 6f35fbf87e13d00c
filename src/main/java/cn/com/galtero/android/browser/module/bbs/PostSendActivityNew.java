/*
 * Composes a new forum post, a reply to a post or a reply to a floor, with a title, a smiley-aware
 * body and a list of images that each carry a description. onCreate reads the mode from intent
 * extras, then builds the views, the smiley panel and the data, in that order; initData restores
 * any draft and creates mAdapter last. Images arrive through the camera and crop screens or the
 * multi-album picker and are kept in mDatas. On send, checkSendInfo validates the input, then a
 * Posts object uploads the images and calls back into handComments, which pairs each image with
 * its uploaded URL to build the body. onDestroy saves or clears the draft in
 * CircleDraftBoxDBManager, keyed by forumId, and home-page mode also keeps the chosen forum in
 * shared preferences.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropActivity;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.databases.CircleDraftBoxDBManager;
import cn.com.galtero.android.browser.listeners.SubmitListener;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.DynamicText;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionCarActivity;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SharedPrefenrencesUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks on the title-bar and bottom buttons, for size
 * changes of the root ResizeLayout (used to detect the keyboard) and for touches on the body
 * editor.
 */
public class PostSendActivityNew extends BaseFragmentActivity implements
		View.OnClickListener, ResizeLayout.OnResizeListener, View.OnTouchListener {
	private static final String TAG = PostSendActivityNew.class.getSimpleName();

	/**
	 * Values of the "sendType" extra. send() only branches on TYPE_SNED_POSTS, TYPE_REPLY_POSTS
	 * and TYPE_REPLY_FLOOR, and draft saving only runs for TYPE_SNED_POSTS.
	 */
	public static final int TYPE_SNED_POSTS = 0;
	public static final int TYPE_REPLY_POSTS = 1;
	public static final int TYPE_REPLY_FLOOR = 2;
	public static final int TYPE_REPLY_COMMENT = 3;
	public static final int TYPE_JOIN_TOPIC = 4;
	/**
	 * Values of the "bbsType" extra. BBS_TYPE_HOME_PAGE makes onCreate restore the forum from
	 * shared preferences, initView add the forum-picker footer, and checkSendInfo reject the
	 * placeholder forum name.
	 */
	public static final int BBS_TYPE_DEFAULT = 0;
	public static final int BBS_TYPE_HOME_PAGE = 1;
	/**
	 * Values of the "postType" extra. For a new post, POST_TYPE_QUESTION makes send() call
	 * sendPosts(true).
	 */
	public static final int POST_TYPE_NORMAL = 0;
	public static final int POST_TYPE_QUESTION = 1;
	/**
	 * Values compared against the "from" extra. Only FROM_CLUB_QUESTION changes behaviour: send()
	 * records an extra event for it.
	 */
	public static final int FROM_CLUB_NORMAL = 3;
	public static final int FROM_CLUB_QUESTION = 4;
	/**
	 * Message codes for mHandler. showExpressionLayoutDelay sends SHOW_EXPRESSION.
	 */
	private static final int SHOW_EXPRESSION = 0x1;
	private static final int HIDE_EXPRESSION = 0x2;
	/**
	 * readCropImage appends JPEG to any cropped path that ends in none of these three extensions.
	 */
	private static final String JPG = ".jpg";
	private static final String JPEG = ".jpeg";
	private static final String PNG = ".png";
	private ResizeLayout mRootView = null;
	private ListView mListView = null;
	/**
	 * The images being attached, in display order. The adapter, handComments, getImagePaths and
	 * the draft all share this one list. handComments matches the n-th usable item with the n-th
	 * uploaded URL, so upload order and list order must stay the same.
	 */
	private List<ImageItem> mDatas = new ArrayList<ImageItem>();
	private PostDescListAdapter mAdapter = null;
	private ImageView mIvBack = null;
	private TextView mTopTitleTV = null;
	private TextView mTvDone = null;
	private TextView mTvPostTitle = null;// 帖子title
	private EditText mEtPostTitle = null;// 帖子title
	private PostSendEditText mTopDescET = null;// 富文本编辑
	private TextView mTopDescLimitTV = null;
	private TextView mTvDividerLine = null;
	private TextView tvBbsName = null;
	/**
	 * Set and cleared only by OnResize. onClick reads it to decide whether the smiley panel has to
	 * wait for the keyboard to close.
	 */
	private boolean isKeyBoardOpened = false;// 标识键盘是否开启
	private boolean isExpressionOpen = false;// 表情表情是否开启
	/**
	 * Despite the name, true means a smiley tap inserts into the body editor mTopDescET. False
	 * means it inserts into the focused image-description row of mAdapter. onTouch and initView
	 * set it to true; setTopTitleFocus lets other code change it.
	 */
	private boolean isTopTitleFocus = false;// 焦点是否在标题上可编辑
	/**
	 * Height used for the smiley panel. It starts at 230 dp and is re-measured from each resize in
	 * OnResize.
	 */
	private int keyBoardHeigh = 0;
	private SubmitListener submitListener = null;
	/**
	 * Draft loaded in initData for the current forum key. It is null when no draft exists.
	 */
	private SubmitBean preData = null;
	private int sendType = 0;
	/**
	 * Forum id from the "bbsId" extra. In home-page mode it is replaced by the saved preference,
	 * by "-1" when there is no car, or by the car-series picker result. It is also the key used
	 * for drafts.
	 */
	private String forumId = "";
	private String floorId = "";
	private String floorNum = "";
	private String postId = "";
	private String postTitle = "";
	private String bbsName = "";
	private String defaultBbsName = "请选择";// 首页发帖，默认请选择
	private String userId = "";
	private String userName = "";
	private String content = "";
	/**
	 * Serial-group id sent with new posts through Posts.setSgId. It comes from preferences or from
	 * the login account's serial id, and saveDraftBosx resets the stored preference to "".
	 */
	private String sgId = "";
	private int bbsType = BBS_TYPE_DEFAULT;// 默认小组发帖，1：首页发帖选择bbs
	/**
	 * Re-entrancy guard for the body TextWatcher. changeText calls setText, which fires the
	 * watcher again, and this flag stops that nested callback from clearing the tag ranges or
	 * starting another changeText.
	 */
	private boolean onchange = false;
	/**
	 * Despite the name, true means a non-blank "topic" extra was given, which puts the screen in
	 * topic mode. That mode colours the topic text, changes Back handling and skips draft saving.
	 */
	private boolean isEmptyTopicTitle = false;
	private String topicTitle = "";
	/**
	 * The topic text. rexgString is matched literally through Pattern.quote in changeText.
	 */
	private String rawString = "";// 话题标题
	private String rexgString = "";
	/**
	 * Start and end offsets of every highlighted topic occurrence. They are handed to
	 * mTopDescET.setList and read by keyboardClick so that a tag can be deleted as one unit.
	 */
	private ArrayList<DynamicText> dynamicTextList = new ArrayList<DynamicText>();

	private boolean isTopicSend = false;// 是否是话题发帖
	/**
	 * False only for a first home-page post by an account with no car series. In that case
	 * saveDraftBosx leaves the forum preferences alone unless the user typed or attached
	 * something. Choosing a series in the picker sets it back to true.
	 */
	private boolean needSaveDraft = true;// 是否需要保存草稿

	private RelativeLayout rlCarSeriesSelect;// 选择车系控件

	public void setSubmitListener(SubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_active_description_layout);
		// The account is read only by the first-time home-page branch below, which takes the
		// default forum from the user's car series.
		final Account account = AccountUtils.getLoginAccount(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing int extras fall back to new-post, normal-post, default-forum and a "from"
			// value of 0. Missing string extras stay null.
			sendType = intent.getIntExtra("sendType", TYPE_SNED_POSTS);
			mPostType = intent.getIntExtra("postType", POST_TYPE_NORMAL);
			bbsType = intent.getIntExtra("bbsType", BBS_TYPE_DEFAULT);
			forumId = intent.getStringExtra("bbsId");
			bbsName = intent.getStringExtra("bbsName");
			floorId = intent.getStringExtra("floorId");
			floorNum = intent.getStringExtra("floorNum");
			postId = intent.getStringExtra("postsId");
			postTitle = intent.getStringExtra("postsTitle");
			userId = intent.getStringExtra("userId");
			userName = intent.getStringExtra("userName");
			topicTitle = intent.getStringExtra("topic");
			postFrom = intent.getIntExtra("from", 0);
			// 首页发帖单独处理
			if (bbsType == BBS_TYPE_HOME_PAGE) {
				// 获取上次发帖保存的草稿信息
				sgId = SharedPrefenrencesUtils.load(this,
						"forum_main_post_sgId", "");
				// In home-page mode, the intent's bbsId and bbsName (and sgId just above) are
				// replaced by the values saveDraftBosx stored last time. onDestroy blanks these
				// keys after a publish or in topic mode.
				forumId = SharedPrefenrencesUtils.load(this,
						"forum_main_post_forumId", "");
				bbsName = SharedPrefenrencesUtils.load(this,
						"forum_main_post_bbsName", "");
				// 获取不到草稿信息，说明是第一次发帖
				if (TextUtils.isEmpty(forumId) && TextUtils.isEmpty(sgId)) {
					// 查询是否有爱车
					sgId = account.getSerialId();
					// First home-page post: the car series becomes both sgId and the displayed
					// forum name. forumId stays empty, so the draft key becomes "-1".
					bbsName = account.getSerialName();
					// 没有车默认请选择
					if (TextUtils.isEmpty(sgId)) {
						// With no car series, the placeholder name is shown, and checkSendInfo
						// refuses to send while it is still displayed. forumId "-1" matches the
						// draft key used for an empty forum, and needSaveDraft=false keeps an
						// untouched form from being remembered.
						bbsName = defaultBbsName;
						forumId = "-1";
						needSaveDraft = false;
					}
					// 有爱车系使用默认，不作处理
				}
			}
		}
		// 初始化View
		initView();
		// 初始化表情
		initExpression();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化View
	 * 
	 * */
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.title_left_iv);
		mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
		mTvDone = (TextView) findViewById(R.id.title_right_tv);

		// Title, body and counter live in a ListView header, so they scroll together with the
		// image rows the adapter adds below them.
		View headerView = getLayoutInflater().inflate(
				R.layout.headerview_active_desc_layout, null);
		mTvPostTitle = (TextView) headerView.findViewById(R.id.tv_post_title);
		mEtPostTitle = (EditText) headerView.findViewById(R.id.et_post_title);
		mTopDescET = (PostSendEditText) headerView
				.findViewById(R.id.active_desc_title_tv);
		mTopDescLimitTV = (TextView) headerView
				.findViewById(R.id.active_desc_limit_tv);
		mTvDividerLine = (TextView) headerView
				.findViewById(R.id.tv_divider_line);
		// The editable title is the default. initData swaps it for the read-only TextView in reply
		// modes and hides both in topic mode.
		mTvPostTitle.setVisibility(View.GONE);
		mEtPostTitle.setVisibility(View.VISIBLE);
		// Any editor action that arrives with an Enter key event is reported as handled. Every
		// other action returns false and keeps its default handling.
		mEtPostTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		mEtPostTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns when the trimmed length is exactly 35. Nothing here cuts the text, so
				// any maximum length must come from the layout.
				if (mEtPostTitle.getText().toString().trim().length() == 35) {
					ToastUtils.show(PostSendActivityNew.this, "亲，您已写满35字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mTopTitleTV.setText(R.string.active_note_txt);
		mTvDone.setText(R.string.infor_center_my_message_publish);
		mIvBack.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mIvBack.setVisibility(View.VISIBLE);
		mTvDone.setVisibility(View.VISIBLE);
		// mRootView gets its resize listener in initExpression, and mListView gets its adapter
		// only at the end of initData.
		mRootView = (ResizeLayout) findViewById(R.id.rootview);
		mListView = (ListView) findViewById(R.id.active_desc_lv);
		mListView.addHeaderView(headerView);
		// 首页发帖增加选择论坛，
		if (bbsType == BBS_TYPE_HOME_PAGE) {
			// The forum-picker footer exists only in home-page mode. Elsewhere tvBbsName stays
			// null, and onActivityResult and checkSendInfo both check for that.
			View footerView = getLayoutInflater().inflate(
					R.layout.footer_active_desc_layout, null);
			rlCarSeriesSelect = (RelativeLayout) footerView
					.findViewById(R.id.rl_car_series_select);
			tvBbsName = (TextView) footerView.findViewById(R.id.tv_bbs_name);
			tvBbsName.setText(bbsName);
			rlCarSeriesSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Mofang.onEvent(PostSendActivityNew.this, "postings",
							"发普通帖_选择论坛");
					Intent intent = new Intent(PostSendActivityNew.this,
							CarQuestionCarActivity.class);
					// The picker's answer comes back in onActivityResult under
					// SELECT_CAR_SERIES_CODE and is accepted only with result code 1, carrying
					// "name" and "id" extras.
					startActivityForResult(intent, SELECT_CAR_SERIES_CODE);
					PostSendActivityNew.this.overridePendingTransition(
							R.anim.right_fade_in, R.anim.sham_translate);
				}
			});
			mListView.addFooterView(footerView);
		}

		// The activity's onTouch handles taps on the body, switching the smiley target back to it
		// and letting a long body scroll inside the list.
		mTopDescET.setOnTouchListener(this);

		// 添加默认焦点
		if (sendType == TYPE_SNED_POSTS) {
			mEtPostTitle.requestFocus();
		} else {
			mTopDescET.requestFocus();
		}
		// Set for both branches, so smileys go into the body until a description row takes focus,
		// even while the title has focus.
		isTopTitleFocus = true;

		// In topic mode every user edit re-runs changeText once. The first afterTextChanged sets
		// onchange and calls changeText, whose setText fires the watcher again. That nested
		// beforeTextChanged keeps the new ranges, and its afterTextChanged resets onchange to
		// false, ready for the next edit.
		mTopDescET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!onchange) {
					dynamicTextList.clear();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!onchange && isEmptyTopicTitle) {
					onchange = true;
					changeText();
				} else {
					onchange = false;
				}
				String txt = mTopDescET.getText().toString();
				int len = txt.length();
				// Shows the untrimmed length against LIMIT_CONTENT, for example "120/2000". The
				// limit is checked only when a smiley is inserted, not when text is typed.
				mTopDescLimitTV.setText(len + "/" + LIMIT_CONTENT);
			}

		});

		mEtPostTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the title hides the smiley panel and unchecks its button, because
				// smileys can only go into the body or a description.
				if (hasFocus) {
					closeExpression();
				}
			}
		});

	}

	/**
	 * Cuts the field to count characters and keeps the caret inside the new text. For example,
	 * with count 5, "abcdefg" with the caret at 7 becomes "abcde" with the caret at 5. Shorter
	 * text is left alone.
	 */
	protected void bindCountListener(EditText mET, int count) {
		Editable editable = mET.getText();
		int len = editable.length();

		if (len > count) {
			ToastUtils.show(getApplicationContext(), "最多" + count + "个字");
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = editable.toString().substring(0, count);
			mET.setText(newStr);
			editable = mET.getText();

			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}

	}

	/**
	 * 初始化表情
	 * 
	 * **/
	private void initExpression() {
		mRootView.setOnResizeListener(this);
		// Default panel height before any resize has been measured. OnResize falls back to the
		// same 230 dp.
		keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),
				230);
		mExpressionLayout = ((LinearLayout) findViewById(R.id.expressionLayout));
		mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_post_bottom_express);
		findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
		// The ids do not match what they do: the "addphoto_layout" view toggles the smiley panel,
		// "addphoto" opens the camera and "addpic" opens the album picker, as onClick dispatches
		// them.
		findViewById(R.id.bbs_post_bottom_addphoto_layout).setOnClickListener(
				this);
		findViewById(R.id.bbs_post_bottom_addphoto).setOnClickListener(this);
		findViewById(R.id.bbs_post_bottom_addpic).setOnClickListener(this);

		initExpressionSelectViews();
	}

	/** 表情选择GridView **/
	private GridView expressionGv;
	private BaseAdapter expressionAdapter;
	int[] expressions;
	String[] expressionNames;
	private LinearLayout mExpressionLayout;
	private CheckedTextView mExpressionBtn;

	/**
	 * 初始化表情选择
	 * 
	 * **/
	private void initExpressionSelectViews() {
		expressionGv = (GridView) findViewById(R.id.expressionGv);
		// The smiley resource ids are shared static data, filled once from the application context
		// the first time any screen needs them.
		if (SmileyParser.DEFAULT_SMILEY_RES_IDS == null) {
			SmileyParser.initResIdWithContext(getApplicationContext());
		}
		// 获取表情图标资源
		expressions = SmileyParser.DEFAULT_SMILEY_RES_IDS;
		// getView inflates a new view for every cell and picks the night or day layout from
		// Env.isNightMode at bind time, so a mode change shows up the next time the grid redraws.
		expressionAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return expressions.length;
			}

			@Override
			public Object getItem(int i) {
				return expressions[i];
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				View itemView;
				if (Env.isNightMode) {
					itemView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bbs_post_expression_item_night,
									null);
				} else {
					itemView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bbs_post_expression_item, null);
				}
				ImageView expression = (ImageView) itemView
						.findViewById(R.id.expressionIv);
				expression.setImageResource(expressions[i]);
				return itemView;
			}
		};
		expressionGv.setAdapter(expressionAdapter);
		// 获取表情字符库
		expressionNames = getResources().getStringArray(
				R.array.default_smiley_texts);

		// Pairs each drawable id with the text at the same index of default_smiley_texts. The text
		// array must have at least as many entries as there are ids, in the same order, or this
		// loop throws.
		int length = expressions.length;
		emotionMap = new SparseArray<String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}

		// 设置表情图标点击监听器
		expressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					if (isTopTitleFocus) {// 焦点在title上
						Logs.d(TAG, "焦点在title上");
						// The check uses trimmed length. For example, 1995 characters plus a
						// 6-character smiley code gives 2001, which is over LIMIT_CONTENT, so the
						// tap is ignored.
						int len = mTopDescET.getText().toString().trim()
								.length();
						String exp = emotionMap.get(expressions[position]);
						if (exp.length() + len > LIMIT_CONTENT) {
							return;
						} else {
							// The smiley code is inserted at the caret. Outside topic mode the
							// whole body is then re-rendered with SmileyParser so codes show as
							// images, and the caret moves to just after the inserted code. In
							// topic mode the TextWatcher's changeText does the re-rendering.
							int start = mTopDescET.getSelectionStart();
							Editable edit = mTopDescET.getEditableText();
							edit.insert(start,
									emotionMap.get(expressions[position]));
							if (!isEmptyTopicTitle) {
								SmileyParser parser = new SmileyParser(
										getApplicationContext());
								mTopDescET.setText(parser.replace(mTopDescET
										.getText().toString()));
								mTopDescET.requestFocus();
								mTopDescET.setSelection(start
										+ emotionMap.get(
												expressions[position])
												.length());
							}
						}

					} else {// 焦点在其他地方
						// -1 means no description row has focus, and the tap is dropped. Otherwise
						// the row is found by using the adapter position as a view id.
						int index = mAdapter.getFocusItemPosition();
						if (index != -1) {
							Logs.d(TAG, "焦点在条目上 index = " + index);
							EditText et = (EditText) mListView.findViewById(
									index).findViewById(R.id.item_content_edittext);
							int len = et.getText().toString().trim().length();
							String exp = emotionMap.get(expressions[position]);
							// Descriptions are capped at LIMIT_PHOTO_CONTENT (150). The new text
							// is copied back into mDatas before notifyDataSetChanged, so the
							// redraw does not bring back the old description.
							if (exp.length() + len > LIMIT_PHOTO_CONTENT) {
								return;
							} else {
								int start = et.getSelectionStart();
								Editable edit = et.getEditableText();
								edit.insert(start,
										emotionMap.get(expressions[position]));
								SmileyParser parser = new SmileyParser(
										getApplicationContext());
								et.setText(parser.replace(et.getText().toString()));
								et.setSelection(start
										+ emotionMap.get(expressions[position])
												.length());
								// 点击表情之后更新记录状态
								mDatas.get(index).setDescription(
										et.getText().toString().trim());
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					// Any failure during insertion, such as a missing row view, is only printed,
					// and the tap has no effect.
					e.printStackTrace();
				}
			}
		});

	}

	/** 表情map,表情名映射表情图标资源 **/
	private static SparseArray<String> emotionMap;
	/**
	 * Camera output location passed as EXTRA_OUTPUT. onActivityResult rebuilds the photo path
	 * through CropPhotoUtils instead of reading this field.
	 */
	private Uri fileUri;
	/**
	 * Millisecond timestamp for camera shots, or the last path segment of the image when a crop
	 * starts.
	 */
	private String photoName;

	private void initData() {
		// Topic mode: the title bar changes, the post title is hidden, the body is pre-filled with
		// the topic and highlighted by changeText, and keyboardClick is attached for whole-tag
		// deletion.
		if (topicTitle != null && !"".equals(topicTitle.trim())) {
			mTvDividerLine.setVisibility(View.GONE);
			isEmptyTopicTitle = true;
			isTopicSend = true;// 话题发帖
			mTopTitleTV.setText("参与话题");
			mEtPostTitle.setVisibility(View.GONE);
			rawString = topicTitle;
			rexgString = topicTitle;
			mTopDescET.setText(rawString);
			// Places the caret after the pre-filled topic so typing continues after it.
			mTopDescET.setSelection(mTopDescET.getText().toString().length());
			changeText();
			mTopDescET.setOnKeyListener(keyboardClick);
		} else if (sendType == TYPE_SNED_POSTS) {
			mTopTitleTV.setText(R.string.send_theme_txt);
		} else {
			// Reply modes show the target as read-only text in place of the editable title.
			mTopTitleTV.setText(R.string.reply_theme_txt);
			mEtPostTitle.setEnabled(false);
			mEtPostTitle.setVisibility(View.GONE);
			mTvPostTitle.setVisibility(View.VISIBLE);
			if (sendType == TYPE_REPLY_FLOOR) {
				mTvPostTitle.setText("回复" + floorNum + "楼");
				mTvDividerLine.setVisibility(View.GONE);
			} else {
				mTvPostTitle.setText("回复:" + postTitle);
				CountUtils.incCounterAsyn(Count.FORUM_REPLY_EDIT);
			}

		}
		// In home-page mode an empty forum id maps to the "-1" draft key, the same key
		// saveDraftBosx and the publish clean-up use. Other modes use forumId as given.
		if (bbsType == BBS_TYPE_HOME_PAGE) {
			preData = CircleDraftBoxDBManager.getInstance(this).getDraftBoxInfo(
					TextUtils.isEmpty(forumId) ? "-1" : forumId);
		} else {
			preData = CircleDraftBoxDBManager.getInstance(this).getDraftBoxInfo(
					forumId);
		}
		if (preData != null) {
			String content = preData.getContent();
			SmileyParser parser = new SmileyParser(this);
			// The draft title goes into whichever title view is visible. In topic mode both are
			// hidden, so the title is not restored.
			if (mEtPostTitle.getVisibility() == View.VISIBLE) {
				mEtPostTitle.setText(preData.getTitle());
				mEtPostTitle.setSelection(mEtPostTitle.getText().length());
			} else if (mTvPostTitle.getVisibility() == View.VISIBLE) {
				mTvPostTitle.setText(preData.getTitle());
			}
			// A draft body replaces whatever initData placed in the editor, including the topic
			// text.
			mTopDescET.setText(parser.replace(content));
			mTopDescET.setSelection(mTopDescET.getText().length());
			List<ImageItem> list = preData.getPicItems();

			if (list != null) {
				// Drops images whose files have gone. The i-- makes the loop check the item that
				// shifted into the removed slot; for example, removing index 1 of [a,b,c] moves c
				// to index 1, and it is checked next.
				for (int i = 0; i < list.size(); i++) {
					if (!FileUtils.isExist(list.get(i).getImagePath())) {
						list.remove(i);
						i--;
					}
				}
				mDatas.addAll(list);
				SoftInputUtils.closedSoftInput(this);
			}
		}
		// The adapter is created only here, after any draft images have been added, so code that
		// uses mAdapter depends on initData having run.
		mAdapter = new PostDescListAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// 判断软键盘是否打开
		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(),
				230) || keyBoardHeigh > Env.screenHeight / 2) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),
					230);
		}
		// A shrink of more than 200 px counts as the keyboard opening, and a growth of more than
		// 200 px as it closing. Smaller changes leave isKeyBoardOpened as it was.
		if (oldh - h > 200) {
			// 如果键盘打开
			isKeyBoardOpened = true;
			Logs.d(TAG, "OnResize openKeyBoard");
		} else if (h - oldh > 200) {
			// 如果键盘隐藏
			isKeyBoardOpened = false;
			Logs.d(TAG, "OnResize closekeyBoard");
		}
	}

	/**
	 * 处理标签事件
	 */
	private void changeText() {
		// Quoting makes the topic match literally, so characters like '#' or '.' in it are not
		// treated as regex syntax.
		Pattern pattern = Pattern.compile(Pattern.quote(rexgString));
		SpannableStringBuilder builder;
		ForegroundColorSpan span;
		int indexS = mTopDescET.getSelectionStart();
		int indexE = mTopDescET.getSelectionEnd();
		if (rexgString == null || rexgString.equals("")) {

		} else {
			String replaseString = mTopDescET.getText().toString();
			SmileyParser parser = new SmileyParser(getApplicationContext());
			// Smileys are rendered first, then every literal occurrence of the topic is coloured
			// on the same builder, and its offsets are recorded in dynamicTextList.
			builder = (SpannableStringBuilder) parser.replace(mTopDescET.getText()
					.toString());
			Matcher matcher = pattern.matcher(replaseString);
			int i = 0;
			while (matcher.find()) {
				i++;
				// 设置文字颜色
				span = new ForegroundColorSpan(Color.parseColor("#40A0E9"));
				builder.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dynamicTextList.add(new DynamicText(matcher.start(), matcher
						.end()));
			}
			// setText re-enters the TextWatcher, which onchange keeps from recursing. The caret
			// goes back to where the selection started before the rewrite.
			mTopDescET.setText(builder);
			mTopDescET.requestFocus();
			mTopDescET.setSelection(indexS);
			// When no occurrence is left, for example after the tag was deleted, the guard is
			// reset so that the next edit runs changeText again.
			if (i > 0) {
				mTopDescET.setList(dynamicTextList);
			} else {
				onchange = false;
			}
		}
	}

	/**
	 * 点击话题删除键逻辑
	 */
	View.OnKeyListener keyboardClick = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// A Delete press with a collapsed caret just after a recorded tag selects the whole
			// tag and consumes the key. For a tag at offsets 0–5 with the caret at 5, the first
			// press selects 0–5. The second press has start differing from end, so it is not
			// consumed and removes the selection.
			if (keyCode == KeyEvent.KEYCODE_DEL
					&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				int indexS = mTopDescET.getSelectionStart();
				int indexE = mTopDescET.getSelectionEnd();
				if (indexE != 0 && indexS == indexE) {
					for (DynamicText dynamicText : dynamicTextList) {
						if (indexS == dynamicText.getEndPoint()) {
							mTopDescET.clearFocus();
							mTopDescET.requestFocus();
							mTopDescET.setSelection(dynamicText.getStartPoint(),
									dynamicText.getEndPoint());
							return true;
						}
					}
				}
			}
			return false;
		}
	};

	private void zhaoxiang() {
		Logs.d(TAG, "拍照");
		// A millisecond timestamp gives each shot its own file name inside the
		// CacheManager.userAvatar directory.
		photoName = String.valueOf(new Date().getTime());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar,
				photoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// The shot comes back under REQUEST_CAMERA and goes through the crop screen before being
		// added.
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 相册读取
	 * 
	 * */
	private void album() {
		Logs.d(TAG, "album---从相册读取");
		// The current paths are passed so the picker can show them as already chosen. Whatever
		// list it returns is appended to mDatas as new items.
		ArrayList<String> selectedImages = new ArrayList<String>();
		if (mDatas != null && !mDatas.isEmpty()) {
			for (int i = 0; i < mDatas.size(); i++)
				selectedImages.add(mDatas.get(i).getImagePath());
		}

		// At LIMIT_SIZE (100) images the picker is not opened and only a toast is shown.
		if (selectedImages.size() >= LIMIT_SIZE) {
			ToastUtils.show(this, "已选满" + LIMIT_SIZE + "张照片");
		} else {
			Intent intent = new Intent(getApplicationContext(),
					SysAlbumDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("limit", 20);
			bundle.putInt("maxLimit", LIMIT_SIZE);
			bundle.putStringArrayList("selectedImages", selectedImages);
			bundle.putInt("post_from_type", POST_FROM_TYPE);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_MUTI_ALBUM);
			overridePendingTransition(R.anim.right_fade_in,
					R.anim.sham_translate);
		}

	}

	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Gallery picks go through the crop screen as well, and its result arrives under
				// REQUEST_CROP.
				startPhotoCrop(uri, null, REQUEST_CROP);
			}
		}
	}

	private void readCropImage(Intent data) {
		if (data != null) {
			String imgPath = data.getStringExtra("path");
			if (!TextUtils.isEmpty(imgPath)) {
				// Adds an image extension when none is present. For example, "/cache/abc" becomes
				// "/cache/abc.jpeg", while "/cache/abc.png" is kept.
				if (!(imgPath.endsWith(JPEG) || imgPath.endsWith(PNG) || imgPath
						.endsWith(JPG))) {
					imgPath = imgPath + JPEG;
				}
				Logs.d(TAG, "imgPath : " + imgPath);
				// 清除本地缓存
				ImageLoader.clearCache(this, imgPath);
				addToDatas(imgPath);
			}
		}
	}

	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		try {
			// If preparing the source fails, the error is only printed and the crop screen still
			// opens.
			CropPhotoUtils
					.preCrop(getApplicationContext(), uri, duplicatePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getApplicationContext(), CropActivity.class);
		intent.putExtra("image_uri", uri);// 要裁减的图片路径
		// The crop screen writes into the CacheManager.userAvatar directory under the source's
		// last path segment. That shared name is what lets addToDatas(String) replace an earlier
		// crop of the same image.
		photoName = uri.getLastPathSegment();
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.d(TAG, "onActivityResult: requestCode = " + requestCode);
		if (requestCode == REQUEST_CAMERA) {// 拍照
			// The photo path is rebuilt from CropPhotoUtils' directory and file name. The extra
			// duplicate path is passed on to preCrop through startPhotoCrop.
			if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
				Uri uri = Uri.fromFile(new File(
						CropPhotoUtils.getPhotoFileDir().getPath()
								+ File.separator
								+ CropPhotoUtils.getPhotoFileName()));
				startPhotoCrop(uri, CropPhotoUtils.getUriString(
						getApplicationContext(), uri), REQUEST_CROP);
			}
		} else if (requestCode == REQUEST_IMAGE) {// 相册读取
			if (data != null) {
				readLocalImage(data);
			}
		} else if (requestCode == REQUEST_CROP) {// 裁剪返回
			if (data != null) {
				readCropImage(data);
			}
		} else if (requestCode != 0) {
			if (requestCode == REQUEST_MUTI_ALBUM) {
				if (data != null) {

					Bundle bundle = data.getExtras();
					if (bundle != null) {
						ArrayList<String> images = bundle
								.getStringArrayList("selectedImages");
						if (images != null && !images.isEmpty()) {
							addToDatas(images);
						}
					}
				}
			} else if (requestCode == SELECT_CAR_SERIES_CODE && resultCode == 1) {// 车系选择
				bbsName = data.getStringExtra("name");
				forumId = data.getStringExtra("id");
				// 重置发帖车系保存数据
				needSaveDraft = true;
				if (tvBbsName != null && bbsName != null) {
					tvBbsName.setText(bbsName);
				}
			}
		}
	}

	/**
	 * Request codes for startActivityForResult. Each must differ from the others for
	 * onActivityResult to route results.
	 */
	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_IMAGE = 200;
	private static final int REQUEST_CROP = 2;// 裁剪
	private static final int REQUEST_MUTI_ALBUM = 501;// 多图浏览
	private static final int SELECT_CAR_SERIES_CODE = 1;// 车系选择
	/**
	 * Length limits for the body and each image description, and the maximum image count. These
	 * are enforced at smiley insertion and when adding images, not for typed text.
	 */
	private static final int LIMIT_CONTENT = 2000;// 正文字数上限
	private static final int LIMIT_PHOTO_CONTENT = 150;// 图片描述字数上限
	private static final int LIMIT_SIZE = 100;// 图片数量上限
	private static final int POST_FROM_TYPE = 502;

	/**
	 * Opens the crop screen the same way startPhotoCrop does, but without the preCrop step, and
	 * always with REQUEST_CROP.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(getApplicationContext(), CropActivity.class);
		intent.putExtra("image_uri", uri);// 要裁减的图片路径
		photoName = uri.getLastPathSegment();

		Logs.d(TAG, "startPhotoZoom - photoName = " + photoName);

		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Appends every returned path as a new item without looking for duplicates, then refreshes the
	 * list once.
	 */
	private void addToDatas(ArrayList<String> list) {
		Logs.d(TAG, "addToDatas list : " + list);
		if (list != null && !list.isEmpty() && mDatas != null) {
			for (int i = 0; i < list.size(); i++) {
				ImageItem bean = new ImageItem();
				bean.setImagePath(list.get(i));
				mDatas.add(bean);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An image whose file name matches an existing item only updates that item's path, so its
	 * position and description survive a re-crop. For example, "/a/123.jpg" replaces an item at
	 * "/b/123.jpg". A new name is appended to the end.
	 */
	private void addToDatas(String path) {
		Logs.d(TAG, "addToDatas path : " + path);
		if (!TextUtils.isEmpty(path)) {
			for (int i = 0; i < mDatas.size(); i++) {
				ImageItem bean = mDatas.get(i);
				File newFile = new File(path);
				String name = newFile.getName();
				File existingFile = new File(bean.getImagePath());
				String name2 = existingFile.getName();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name2)
						&& name.equals(name2)) {
					bean.setImagePath(path);
					mAdapter.notifyDataSetChanged();
					return;
				}
			}
			ImageItem bean = new ImageItem();
			bean.setImagePath(path);
			mDatas.add(bean);
			mAdapter.notifyDataSetChanged();
		}
	}

	private int mPostType;
	private int postFrom;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.title_right_tv) {// 发送
			send();
		} else if (id == R.id.bbs_post_bottom_addphoto) {// 拍照
			Logs.d(TAG, "拍照");
			// The camera is blocked at LIMIT_SIZE just as the album is, because each shot adds one
			// item.
			if (mDatas != null && mDatas.size() >= LIMIT_SIZE)
				ToastUtils.show(this, "已选满" + LIMIT_SIZE + "张照片");
			else
				zhaoxiang();
		} else if (id == R.id.bbs_post_bottom_addpic) {// 相册
			album();
		} else if (id == R.id.bbs_post_bottom_addphoto_layout) {// 表情
			// Checking the button hides the keyboard. If the keyboard was open, the panel appears
			// after a 300 ms delay so it does not show while the keyboard is still collapsing; if
			// not, it appears at once.
			mExpressionBtn.toggle();
			boolean isChecked = mExpressionBtn.isChecked();
			if (isChecked) {
				closeSoftInput();
				if (isKeyBoardOpened) {
					showExpressionLayoutDelay();
				} else {
					showExpressionLayout();
				}
				isExpressionOpen = true;
			} else {
				isExpressionOpen = false;
				mExpressionLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.title_left_iv) {// 返回
			// In topic mode, Back asks for confirmation when the body differs from the topic text
			// or any image is attached. Otherwise it leaves directly. For example, topic "#x#"
			// with body "#x#" and no images exits without asking.
			String etContext = mTopDescET.getText().toString().trim();
			if (isEmptyTopicTitle
					&& (!"".equals(etContext) && !etContext.equals(topicTitle) || mDatas
							.size() > 0)) {
				// 参与话题
				cancel();
			} else {
				checkQuit();
			}
		} else if (id == R.id.title_right_tv) {

			onBackPressed();

		}
	}

	/**
	 * Confirming runs back(), which closes the keyboard and schedules customFinish, and then
	 * finishes the activity immediately.
	 */
	private void cancel() {
		if (this != null && !this.isFinishing()) {
			new AlertDialog.Builder(this).setMessage("页面已有内容，是否退出编辑？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							back();
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * 返回
	 * 
	 * */
	public void back() {
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				customFinish();
			}
		}, 300);

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// On finger lift the body becomes the smiley target again, the adapter's row focus is
		// dropped, an open smiley panel is closed and the keyboard is shown.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			isTopTitleFocus = true;
			mAdapter.removeFocus();
			// 关闭表情
			if (isExpressionOpen) {
				mExpressionBtn.setChecked(false);
				mExpressionLayout.setVisibility(View.GONE);
			}
			// 打开输入法键盘
			toggleSoftInput();
		}
		// 设置editext可以滚动
		int spaceHeight = mTopDescET.getHeight() - mTopDescET.getPaddingTop()
				- mTopDescET.getPaddingBottom();// editext空间高度
		int lineHeiht = mTopDescET.getLineHeight();// 每行的高度
		int result = spaceHeight / lineHeiht;
		if (mTopDescET.getLineCount() > result) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning false lets the EditText carry on with normal touch handling, such as placing
		// the caret.
		return false;
	}

	private void closeSoftInput() {
		SoftInputUtils.closedSoftInput(this);
	}

	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
		// Only shows the keyboard for the body; despite the method name, it never hides it.
		imm.showSoftInput(mTopDescET, 0);

	}

	/**
	 * 显示表情布局
	 */
	private void showExpressionLayout() {
		// The panel takes the measured keyboard height, so it fills the space the keyboard just
		// left.
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(lp);
		}
		mExpressionLayout.setVisibility(View.VISIBLE);
	}

	private void showExpressionLayoutDelay() {
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(lp);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300L);
	}

	/**
	 * Runs on the thread that created the activity, so the delayed show touches views on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_EXPRESSION:
				mExpressionLayout.setVisibility(View.VISIBLE);
				break;
			case HIDE_EXPRESSION:
				mExpressionLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/***
	 * 设置焦点是否在上面
	 */
	public void setTopTitleFocus(boolean focus) {
		if (mTopDescET != null) {
			mTopDescET.clearFocus();
		}
		isTopTitleFocus = focus;
	}

	/**
	 * 关闭表情
	 */
	public void closeExpression() {
		if (mExpressionLayout != null) {
			mExpressionLayout.setVisibility(View.GONE);
		}
		if (mExpressionBtn != null) {
			mExpressionBtn.setChecked(false);
		}
	}

	private boolean isPublished;

	@Override
	public void onDestroy() {
		// Temporary "album" files are removed first. A draft is then saved unless a new post was
		// published or topic mode is on; in those two cases the home-page forum preferences are
		// blanked instead.
		super.onDestroy();

		cleanCatchImage();

		if (!isPublished && !isEmptyTopicTitle) {
			saveDraftBosx();
		} else {
			if (bbsType == BBS_TYPE_HOME_PAGE) {
				SharedPrefenrencesUtils.save(getApplicationContext(),
						"forum_main_post_sgId", "");
				SharedPrefenrencesUtils.save(getApplicationContext(),
						"forum_main_post_forumId", "");
				SharedPrefenrencesUtils.save(getApplicationContext(),
						"forum_main_post_bbsName", "");
			}
		}
		// Dismisses rather than hides, so the progress dialog is not left attached to the
		// destroyed activity.
		if (sendProDig != null && sendProDig.isShowing())
			sendProDig.dismiss();
	}

	private void saveDraftBosx() {
		// Both values are read here on the UI thread, and the background threads below read them
		// through these fields. mDatas is passed as the live list.
		postTitle = mEtPostTitle.getText().toString().trim();
		content = mTopDescET.getText().toString().trim();
		if (sendType == TYPE_SNED_POSTS) {// 发帖
			// A new post with no title, no body and no images deletes its draft. Any content
			// replaces the draft under the same key, which is "-1" for an empty home-page forum.
			if (TextUtils.isEmpty(postTitle) && TextUtils.isEmpty(content)
					&& (mDatas == null || mDatas.size() <= 0)) {
				// 删除草稿
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (bbsType == BBS_TYPE_HOME_PAGE) {
							CircleDraftBoxDBManager.getInstance(
									getApplicationContext()).deleteDraftBoxInfo(
									TextUtils.isEmpty(forumId) ? "-1" : forumId);
						} else {
							CircleDraftBoxDBManager.getInstance(
									getApplicationContext()).deleteDraftBoxInfo(
									forumId);
						}

					}
				}).start();
			} else {
				// 保存草稿
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (bbsType == BBS_TYPE_HOME_PAGE) {
							CircleDraftBoxDBManager.getInstance(
									getApplicationContext())
									.updateDraftBoxInfo(
											TextUtils.isEmpty(forumId) ? "-1"
													: forumId, postTitle,
											content, mDatas);
						} else {
							CircleDraftBoxDBManager.getInstance(
									getApplicationContext())
									.updateDraftBoxInfo(forumId, postTitle,
											content, mDatas);
						}

					}
				}).start();
			}
			if (bbsType == BBS_TYPE_HOME_PAGE) {
				// 第一次发帖选择了车系或者填写了信息进行草稿保存
				if (needSaveDraft
						|| (!TextUtils.isEmpty(postTitle)
								|| !TextUtils.isEmpty(content) || (mDatas != null && mDatas
								.size() > 0))) {
					SharedPrefenrencesUtils.save(getApplicationContext(),
							"forum_main_post_sgId", "");
					SharedPrefenrencesUtils.save(getApplicationContext(),
							"forum_main_post_forumId", forumId);
					SharedPrefenrencesUtils.save(getApplicationContext(),
							"forum_main_post_bbsName", bbsName);
				}
			}
		}
	}

	/**
	 * 清除缓存照片
	 */
	private void cleanCatchImage() {
		// Deletes, on a background thread, each file in the avatar cache directory whose name
		// contains "album". Other files there are kept.
		if (CacheManager.userAvatar.exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					File[] files = CacheManager.userAvatar.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().contains("album")) {
							// 如果包含album表示是制定文件删除掉
							FileUtils.deleteFile(files[i]);
						}
					}
				}
			}, TAG + "deleteFile").start();
		}
	}

	private void checkQuit() {
		onBackPressed();
		finish();
	}

	/**
	 * 检查提交发表评论模块的信息 提交的数据, 标题，评论内容 图片 params评论参数
	 * 
	 * @return
	 */
	private boolean checkSendInfo() {
		// Also refreshes postTitle and content, which the send methods use. Checks run in order
		// and the first failure shows its toast and returns false.
		boolean valid = false;
		// 获取标题和内容
		postTitle = mEtPostTitle.getText().toString().trim();
		content = mTopDescET.getText().toString().trim();
		SmileyParser parser = new SmileyParser(getApplicationContext());
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT)
					.show();
			return valid;
		}

		if (!AccountUtils.isLogin(this)) {
			Toast.makeText(getApplicationContext(), "抱歉,发表帖子需要先登录!",
					Toast.LENGTH_SHORT).show();
			return valid;
		} else if (sendType == TYPE_SNED_POSTS && !isTopicSend
				&& "".equals(mEtPostTitle.getText().toString().trim())) {// 发主帖
			ToastUtils.show(getApplicationContext(), "亲，您忘记输入标题啦~");
			return valid;
		} else if (TextUtils.isEmpty(content)
				&& (mDatas == null || mDatas.size() <= 0)) {
			ToastUtils.show(getApplicationContext(), R.string.forget_input_content_txt);
			return valid;
		} else if (TextUtils.isEmpty(content) && mDatas != null
				&& mDatas.size() > 0) {
			ToastUtils.show(getApplicationContext(), R.string.no_pics_only_txt);
			return valid;
		} else if (sendType == TYPE_SNED_POSTS && parser.isEmojiOnly(content)) {
			ToastUtils.show(getApplicationContext(), R.string.no_emoji_only_txt);
			return valid;
		}

		// 首页发帖判断bbsName
		if (bbsType == BBS_TYPE_HOME_PAGE && tvBbsName != null) {
			String bbsNameStr = tvBbsName.getText().toString().trim();
			if ("请选择".equals(bbsNameStr)) {
				ToastUtils.show(getApplicationContext(), "亲，请选择发布论坛");
				return valid;
			}
		}
		valid = true;
		return valid;
	}

	/**
	 * 发送：0发帖 1回复帖子 2回复楼层
	 */
	private void send() {
		if (checkSendInfo()) {
			// The send button stays unclickable until a listener callback calls setSendEnable,
			// which stops a second tap while an upload is running.
			mTvDone.setClickable(false);
			Logs.d(TAG, "sendType:" + sendType);
			if (sendType == TYPE_SNED_POSTS) {
				if (mPostType == POST_TYPE_QUESTION) {
					sendPosts(true);
				} else {
					sendPosts(false);
				}
			} else if (sendType == TYPE_REPLY_POSTS) {
				replyPosts();
				if (mPostType == POST_TYPE_QUESTION) {
					Mofang.onEvent(getApplicationContext(), "postings_replies",
							"提问详情页_回答");
				} else {
					Mofang.onEvent(getApplicationContext(), "postings_replies",
							"快速回帖量");
				}
			} else if (sendType == TYPE_REPLY_FLOOR) {
				replyFloor();

			}
			// Recorded for whichever send type was dispatched.
			if (postFrom == PostSendActivityNew.FROM_CLUB_QUESTION) {
				Mofang.onEvent(this, "postings", "话题详情页_参与话题");
			}
		}
	}

	/**
	 * 发表帖子
	 * 
	 * @param isQuestionPost
	 *            是否为提问帖
	 */
	private void sendPosts(boolean isQuestionPost) {
		// Posts carries forum, title, body and sgId. When it calls the ContentCallBack with the
		// uploaded image URLs, handComments builds the image-and-description text from mDatas.
		final Posts posts = new Posts(this, null);
		posts.setForumId(forumId);
		posts.setTitle(postTitle);
		posts.setContent(content);
		posts.setSgId(sgId);
		posts.setContentCallBack(new Posts.ContentCallBack() {

			@Override
			public String getContent(List<String> urls) {
				StringBuilder sb = handComments(urls);
				return sb.toString();
			}
		});
		Logs.d(TAG, "sendPosts: " + getImagePaths());
		posts.setPicFilePaths(getImagePaths());
		posts.setQuestionPost(isQuestionPost);
		posts.publishPosts(new UploadListener() {

			@Override
			public void onTotal(int total) {
				// onTotal sets the progress maximum, and onProgress then moves the bar.
				showSendDialog("发送中...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				Logs.i(TAG, "progress:" + progress);
				updateSendProgress(progress);
			}

			@Override
			public void onSuccess() {
				setSendEnable();

			}

			@Override
			protected void onPostsReplySuccess(Object json) {
				setSendEnable();

				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					int status = jsonObject.optInt("code");
					// A "code" of 0 in the response means success. Any other code shows the
					// server's "message" when present, or a generic failure toast.
					if (status == 0) {
						hideSendProgress();
						ToastUtils.showInCenter(getApplicationContext(),
								R.drawable.send_success, "发表成功");

						Mofang.onEvent(getApplicationContext(), "postings",
								"发帖数");

						// Drafts are deleted off the UI thread. Home-page mode also deletes the
						// "-1" key, because a draft may have been saved there before a forum was
						// chosen.
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (bbsType == BBS_TYPE_HOME_PAGE) {
									CircleDraftBoxDBManager.getInstance(
											PostSendActivityNew.this)
											.deleteDraftBoxInfo(
													TextUtils
															.isEmpty(forumId) ? "-1"
															: forumId);
									CircleDraftBoxDBManager.getInstance(
											PostSendActivityNew.this)
											.deleteDraftBoxInfo("-1");// 删除固定空草稿bbsid
								} else {
									CircleDraftBoxDBManager.getInstance(
											PostSendActivityNew.this)
											.deleteDraftBoxInfo(forumId);
								}
							}
						}).start();

						// Set before leaving so onDestroy skips saving a draft of the post just
						// published.
						isPublished = true;
						cleanCatchImage();
						onBackPressed();
					} else {// 发送失败
						String msgTxt = jsonObject.optString("message");
						if (msgTxt != null && msgTxt.length() > 0) {
							ToastUtils.show(getApplicationContext(), msgTxt);
						} else {
							ToastUtils.showInCenter(getApplicationContext(),
									R.drawable.send_failed, "发表失败");
						}
						hideSendProgress();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// JSON parse errors and other exceptions are reported through the same path as
					// an upload failure.
					onFail(-1);
				}

			}

			@Override
			public void onFail(int failType) {
				setSendEnable();

				hideSendProgress();
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_failed, "发表失败");
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				setSendEnable();
				hideSendProgress();
				Logs.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}

			@Override
			public void onPermissionError(int code, String desc) {
				setSendEnable();
			}

		}, isTopicSend);
	}

	private void setSendEnable() {
		// Posted to the UI thread so it works from any thread the upload callbacks run on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTvDone.setClickable(true);
			}
		});
	}

	/**
	 * 回复帖子
	 */
	private void replyPosts() {
		// Replies identify the target by post id. The body is built through the same handComments
		// callback as new posts.
		final Posts posts = new Posts(this, null);
		posts.setId(postId);
		posts.setTitle(postTitle);
		posts.setContent(content);
		posts.setContentCallBack(new Posts.ContentCallBack() {

			@Override
			public String getContent(List<String> urls) {
				StringBuilder sb = handComments(urls);
				return sb.toString();
			}
		});
		Logs.d(TAG, "replyPosts: " + getImagePaths());
		posts.setPicFilePaths(getImagePaths());
		posts.replyPosts(new UploadListener() {

			@Override
			public void onTotal(int total) {
				showSendDialog("正在发表评论,请稍候...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				updateSendProgress(progress);
			}

			@Override
			public void onSuccess() {
				setSendEnable();
			}

			@Override
			protected void onPostsReplySuccess(Object json) {
				setSendEnable();

				try {
					Logs.d(TAG, "replyPosts onPostsReplySuccess");
					Mofang.onEvent(getApplicationContext(),
							"postings_replies", "帖子详情页回帖量");
					hideSendProgress();
					// The response is read twice: once by re-parsing its text for "code", and once
					// by casting the object for the other fields. A non-JSONObject response or a
					// non-numeric post id throws and ends in onFail(-1).
					JSONObject jsonObject = new JSONObject(json.toString());
					int status = jsonObject.optInt("code");
					if (status == 0) {
						ToastUtils.showInCenter(getApplicationContext(),
								R.drawable.send_success, "回帖成功");

						cleanCatchImage();

						JSONObject jo = (JSONObject) json;
						Logs.d(TAG,
								"replyPosts onPostsReplySuccess: "
										+ jo.toString());
						String pageNo = jo.optString("Location");
						String floorId = jo.optString("replyToId");
						String topicId = jo.optString("topicId");
						String postId = jo.optString("postId");

						Intent data = new Intent();
						data.putExtra("postId", postId);
						// Result code 24 returns the new "postId" to the caller. The bus event
						// carries the replied post's numeric id.
						setResult(24, data);

						BusProvider.getEventBusInstance().post(
								new DynamicOrPostReplySuccessEvent(2, Long
										.parseLong(posts.getId())));
						onBackPressed();
					} else {// 发送失败
						String msgTxt = jsonObject.optString("message");
						if (msgTxt != null && msgTxt.length() > 0) {
							ToastUtils.show(getApplicationContext(), msgTxt);
						} else {
							ToastUtils.showInCenter(getApplicationContext(),
									R.drawable.send_failed, "回帖失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFail(-1);
				}
			}

			@Override
			public void onFail(int failType) {
				setSendEnable();
				hideSendProgress();
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_failed, "发表失败");
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				setSendEnable();
				hideSendProgress();
				Log.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}

			@Override
			public void onPermissionError(int code, String desc) {
				setSendEnable();
			}

		});
	}

	/**
	 * 回复楼层
	 */
	private void replyFloor() {
		// Floor replies also set the floor id and go through Posts.replyFloor.
		final Posts posts = new Posts(this, null);
		posts.setId(postId);
		posts.setTitle(postTitle);
		posts.setContent(content);
		Logs.d(TAG, "replyFloor: " + getImagePaths());
		posts.setPicFilePaths(getImagePaths());
		posts.setFloorId(floorId);
		posts.setContentCallBack(new Posts.ContentCallBack() {

			@Override
			public String getContent(List<String> urls) {
				StringBuilder sb = handComments(urls);
				return sb.toString();
			}
		});
		posts.replyFloor(new UploadListener() {

			@Override
			public void onTotal(int total) {
				showSendDialog("正在发表评论,请稍候...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				updateSendProgress(progress);
			}

			@Override
			public void onSuccess() {
				setSendEnable();

			}

			@Override
			protected void onPostsReplySuccess(Object json) {
				setSendEnable();

				Logs.d(TAG, "replyFloor onPostsReplySuccess");
				Mofang.onEvent(getApplicationContext(), "postings_replies",
						"帖子详情页回帖量");
				try {
					hideSendProgress();
					cleanCatchImage();
					// This path uses the response object directly as a JSONObject, without
					// re-parsing its text.
					JSONObject jo = (JSONObject) json;
					int status = jo.optInt("code");
					if (status == 0) {
						ToastUtils.showInCenter(getApplicationContext(),
								R.drawable.send_success, "回帖成功");

						Logs.d(TAG,
								"replyFloor onPostsReplySuccess: "
										+ jo.toString());
						String pageNo = jo.optString("Location");
						String floorId = jo.optString("replyToId");
						String topicId = jo.optString("topicId");
						String postId = jo.optString("postId");

						Intent intent = new Intent();
						intent.putExtra("floorId", floorId);
						intent.putExtra("postId", postId);
						// Result code 23 returns both "floorId" and "postId" from the response.
						// These locals hide the activity fields of the same names.
						setResult(23, intent);

						BusProvider.getEventBusInstance().post(
								new DynamicOrPostReplySuccessEvent(2, Long
										.parseLong(posts.getId())));
						onBackPressed();
					} else {// 发送失败
						String msgTxt = jo.optString("message");
						if (msgTxt != null && msgTxt.length() > 0) {
							ToastUtils.show(getApplicationContext(), msgTxt);
						} else {
							ToastUtils.showInCenter(getApplicationContext(),
									R.drawable.send_failed, "回帖失败");
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int failType) {
				setSendEnable();
				hideSendProgress();
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				setSendEnable();
				Log.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}

			@Override
			public void onPermissionError(int code, String desc) {
				setSendEnable();
			}
		});
	}

	/**
	 * 构建发帖内容
	 */
	private StringBuilder handComments(List<String> urls) {
		// For each item in mDatas order, a non-empty path with a non-empty URL at the next index
		// adds "[img=w,h]URL[/img]\n" and moves that index on. Each item then adds its description
		// line or an empty line. For example, one image with URL "…@640x480" and description
		// "front" gives "[img=640,480]…[/img]\nfront\n".
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (ImageItem item : mDatas) {
			Logs.d(TAG, "item.mImageUrl: " + item.getImagePath());
			try {
				if (!TextUtils.isEmpty(item.getImagePath())
						&& !TextUtils.isEmpty(urls.get(count))) {
					sb.append("[img=" + getImageWH(urls.get(count)) + "]");
					sb.append(UploadService
							.getImageOriginalUrl(urls.get(count)));
					sb.append("[/img]\n");
					count++;
				}
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(item.getDescription())) {
				sb.append(item.getDescription() + "\n");
			} else {
				sb.append("\n");
			}
		}
		return sb;
	}

	/**
	 * Reads the dimensions after the last '@' as "WxH" and returns "W,H". For example,
	 * "p.jpg@640x480" gives "640,480". If there is no 'x' after the '@', the exception is printed
	 * and "" is returned.
	 */
	public static String getImageWH(String url) {
		String param = "";
		try {
			String s = url.substring(url.lastIndexOf("@") + 1);
			param = s.split("x")[0] + "," + s.split("x")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return param;
	}

	private ProgressDialog sendProDig;

	/**
	 * One dialog is reused across sends. The cancel button is re-bound each time so it stops the
	 * current Posts upload, resets the bar and re-enables sending. Back-button cancelling is
	 * turned off.
	 */
	private void showSendDialog(String title, int max, final Posts posts) {
		if (sendProDig == null)
			sendProDig = new ProgressDialog(this);
		sendProDig.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						posts.setStopSendThread(true);
						sendProDig.setProgress(0);
						sendProDig.cancel();
						setSendEnable();
					}
				});
		sendProDig.setMax(max);
		sendProDig.setMessage(title);
		sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		sendProDig.setCancelable(false);

		if (!this.isFinishing())
			sendProDig.show();
	}

	private void updateSendProgress(int progress) {
		if (sendProDig != null)
			sendProDig.setProgress(progress);
	}

	private void hideSendProgress() {
		// Hidden rather than dismissed so showSendDialog can show the same dialog again. onDestroy
		// dismisses it.
		if (sendProDig != null)
			sendProDig.hide();
	}

	/**
	 * 显示出错tip
	 * 
	 * @param failType
	 */
	protected void showErrorTip(int failType, int failureCode) {
		// No network means a toast chosen by failType. Failure codes 401 and -2 get a modal dialog
		// titled for posting or replying. Any other failure also falls back to the toast.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showSendFailToast(failType);
		} else if (failureCode == 401 || failureCode == -2) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.reply_post_exception_layout, null);
			final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this,
					view);
			TextView title = (TextView) view
					.findViewById(R.id.reply_post_exception_title);
			Button mButton = (Button) view
					.findViewById(R.id.reply_post_exception_ok);
			if (sendType == TYPE_SNED_POSTS) {
				title.setText("发帖失败");
			} else {
				title.setText("回帖失败");
			}
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if (!this.isFinishing()) {
				dialog.show();
			}
		} else {
			showSendFailToast(failType);
		}
	}

	/**
	 * 错误类型toast
	 */
	private void showSendFailToast(int failType) {
		String toast = "";
		switch (failType) {
		case 1:// 网络错误
			toast = "网络异常,请重试!";
			break;
		case 2:// 服务器错误
			toast = "服务器异常,请稍候再试!";
			break;
		default:
			toast = "出错啦!";
			break;
		}
		ToastUtils.showInCenter(getApplicationContext(),
				R.drawable.send_failed, toast);
	}

	/**
	 * Items whose path is null are not uploaded, and handComments skips them in the same way, so
	 * they use up no URL.
	 */
	private List<String> getImagePaths() {
		int size = mDatas.size();
		ArrayList<String> imgs = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			ImageItem item = mDatas.get(i);
			if (item.getImagePath() != null) {
				imgs.add(item.getImagePath());
			}

		}
		return imgs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name reported on each resume depends on the mode. In topic mode the join-topic
		// counter also goes up on every resume, not only the first.
		if (sendType == TYPE_SNED_POSTS) {
			if (isEmptyTopicTitle) {
				// 参与话题
				Mofang.onResume(this, "参与话题编辑页");
				CountUtils.incCounterAsyn(Count.JOIN_TOPIC);
			} else {
				Mofang.onResume(this, "发表帖子编辑页");
			}
		} else {
			Mofang.onResume(this, "回复帖子编辑页");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the report in onResume.
		Mofang.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware Back key follows the same confirm-or-quit rule as the title-bar back button
		// and is always consumed, so the superclass never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String etContext = mTopDescET.getText().toString().trim();
			if (isEmptyTopicTitle
					&& (!"".equals(etContext) && !etContext.equals(topicTitle) || mDatas
							.size() > 0)) {
				// 参与话题
				cancel();
			} else {
				checkQuit();
			}
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
