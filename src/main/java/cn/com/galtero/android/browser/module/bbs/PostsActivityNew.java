/*
 * Lets a user write a new forum thread, a reply to a thread or a reply to one floor, mixing text
 * blocks and images in a SendPostContentView, and then uploads it through Posts. onCreate reads
 * the launch extras into fields and a PostsBean draft, builds the views, and then labels them for
 * the send type. Images come from the camera (request 100), the gallery (200), the crop page (2)
 * or the app's album picker (0). Each image is registered both in the content view and in
 * imgPathList, and imgPathList supplies the local file paths for upload. On send, Posts is given
 * those paths and a callback that turns the returned URLs into an [img] tagged body; a progress
 * dialog follows the upload, and on success the draft row is deleted and the page closes. Leaving
 * with content offers to keep a draft in PostsDao.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropActivity;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.databases.PostsDao;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.Posts.ContentCallBack;
import cn.com.galtero.android.browser.model.PostsBean;
import cn.com.galtero.android.browser.model.PostsBean.PostItem;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.bbs.widget.SendPostContentView;
import cn.com.galtero.android.browser.module.personal.myforum.MyPostActivity;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touching the title or any content field, each of which
 * registers this activity, closes the emoji panel.
 */
public class PostsActivityNew extends BaseFragmentActivity implements
		OnTouchListener {
	/**
	 * Suffixes that readCropImage accepts as they are; any other non-empty crop path has JPEG
	 * appended.
	 */
	private static final String JPEG = ".jpg";
	private static final String PNG = ".png";
	// 0:发帖
	// 1：回帖
	// 2：回复
	public static final int TYPE_SNED_POSTS = 0;
	public static final int TYPE_REPLY_POSTS = 1;
	public static final int TYPE_REPLY_FLOOR = 2;
	// 回复评论
	public static final int TYPE_REPLY_COMMENT = 3;
	public final static String TAG = "PostsActivityNew";
	/**
	 * Chooses which upload method send calls and how initViewsData labels the page; read from the
	 * "sendType" extra, with a new thread as the default.
	 */
	private int sendType = TYPE_SNED_POSTS;
	private SendPostContentView mContentView;
	private EditText titleEt;
	private TextView sendTxt;
	private ResizeLayout rootLayout = null;
	private TextView mTopTitleTV = null;
	private TextView mTopCancelTV = null;
	private ImageView mTopBackIV = null;
	private String mBBSId = "";
	private String mPostTitle;
	/**
	 * Every image item handed to the content view, in the order it was added; getImagePaths builds
	 * the upload file list from it, and handComments then matches returned URLs by position
	 * against the content view's image items.
	 */
	private final LinkedList<PostItem> imgPathList = new LinkedList<PostItem>();
	/**
	 * Set after a camera shot so that the next setCommentListAndPicCountTxt call treats its item
	 * as ACTION_TAKE_PHOTO and appends it; cleared there.
	 */
	private boolean isActionTakePhoto = false;
	private ImageView mChoosImageView = null;
	private Uri fileUri;
	/**
	 * Pixel height given to the emoji panel so it takes the keyboard's place; starts at 220dp and
	 * is measured again on each root resize.
	 */
	private int keyBoardHeigh = 0;
	/**
	 * Derived from root height changes of more than 200 px; quitPostPage uses it to choose between
	 * hiding the keyboard and showing the draft prompt.
	 */
	private boolean isKeyBoardOpened = false;
	private boolean isExpressionOpen = false;

	private boolean isTitleFocusMode = false;
	/**
	 * 是否来自草稿箱
	 */
	private boolean isFromDustbin;
	/**
	 * 贴子或评论id
	 */
	private String mPostId;
	private String mFloorId;
	private String mFloorNum;
	// 普通发帖，问答发帖
	private int mPostType;
	/**
	 * One progress dialog, created on first send and reused for later sends.
	 */
	private ProgressDialog sendProDig;
	// 草稿箱中预加载的图片
	private List<PostItem> preLoadList;
	// 当前正在被编辑的文本框
	private EditText mCurrentContentEt;
	/**
	 * 表情
	 */
	private LinearLayout mExpressionLayout;
	private GridView expressionGv;
	private BaseAdapter expressionAdapter;
	/**
	 * Smiley drawable ids taken from SmileyParser; index i pairs with expressionNames[i] when
	 * emotionMap is built.
	 */
	int[] expressions;
	// 页面来源类型
	private int fromType;
	private CheckedTextView mExpressionBtn;
	/**
	 * Message codes for mHandler, which only toggles the emoji panel's visibility.
	 */
	private static final int SHOW_EXPRESSION = 1;
	private static final int HIDE_EXPRESSION = 2;
	/**
	 * Item and content position being cropped; readCropImage writes the new path into mEditItem,
	 * and a crop updates the view at mEditPosition.
	 */
	private PostItem mEditItem;
	private int mEditPosition;
	/**
	 * Overwritten with the last path segment of the image whenever the crop page is opened, and
	 * with the timestamp name for a camera shot.
	 */
	private String photoName;
	/**
	 * Maps each smiley drawable id to its text code; it is static and rebuilt by every
	 * initExpressionSelectViews call.
	 */
	private static SparseArray<String> emotionMap;
	// 待发贴对象
	PostsBean mPostsBean = null;
	private ImageView addPhotoBtnLayout;
	private AlertDialog choosePhotoDig;
	// 是否来自我的评论

	private boolean isFromInfoCenterReply;

	/**
	 * Runs on the main thread; showExpressionLayoutDelay posts SHOW_EXPRESSION 300 ms ahead so the
	 * panel appears after the keyboard has had time to close.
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
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which initViews does
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The order matters: initConfig creates the PostsBean that initIntent writes into, and
		// initViews needs sendType and the ids from initIntent for its draft check and title
		// watcher.
		initConfig();
		initIntent();
		initViews();
		initViewsData();
	}

	private void initConfig() {
		// Default panel height before any resize has been measured.
		keyBoardHeigh = DisplayUtils.convertDIP2PX(this, 220);
		mPostsBean = new PostsBean();
	}

	/**
	 * 初始化话findviewbyid
	 */
	private void initViews() {

		// 初始化顶部按钮以及标签
		if (Env.isNightMode) {
			// The theme is switched before setContentView so the layout inflates with it; a
			// failure is ignored.
			try {
				setTheme(android.R.style.Theme_Holo);
			} catch (Exception e) {

			}
			setContentView(R.layout.post_layout_new);
		} else {
			setContentView(R.layout.post_layout_new);
		}
		// 草稿箱逻辑
		if (!PostsDao.getInstance(this).isEmpty(mFloorId, mPostId, sendType,
				mBBSId, mPostType)
				&& !isFromDustbin) {
			// Shown only when PostsDao already holds a draft matching this floor, thread, send
			// type, forum and post type, and this page was not opened from the draft box.
			showDustbinDialog();
		}
		mContentView = (SendPostContentView) findViewById(R.id.content);
		rootLayout = (ResizeLayout) findViewById(R.id.bbs_post_root);
		mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
		mTopTitleTV.setVisibility(View.GONE);
		titleEt = (EditText) findViewById(R.id.titleEt);
		// Makes the title the target for smiley insertion; content fields do the same through
		// FocusCallBack.
		titleEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mCurrentContentEt = titleEt;
				}
			}
		});
		// Touching the title closes the emoji panel through onTouch.
		titleEt.setOnTouchListener(this);
		mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
		mTopBackIV.setVisibility(View.GONE);
		mTopBackIV.setOnClickListener(onClickListener);
		mTopCancelTV = (TextView) findViewById(R.id.title_left_tv);
		mTopCancelTV.setText(R.string.cancel);
		mTopCancelTV.setVisibility(View.GONE);
		mTopCancelTV.setOnClickListener(onClickListener);
		sendTxt = (TextView) findViewById(R.id.title_right_tv);
		sendTxt.setVisibility(View.VISIBLE);
		sendTxt.setOnClickListener(onClickListener);
		addPhotoBtnLayout = (ImageView) findViewById(R.id.bbs_post_bottom_addphoto);
		mChoosImageView = (ImageView) findViewById(R.id.bbs_post_bottom_addpic);
		mChoosImageView.setOnClickListener(onClickListener);
		// Only a new thread has an editable title, so only that case gets the length watcher.
		if (sendType == TYPE_SNED_POSTS) {
			titleEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.d(TAG, "onTextChanged===================");
					Log.d(TAG, "s = " + s + " ||  start = " + start
							+ " ||count =" + count);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					Log.d(TAG, "beforeTextChanged===================");
					Log.d(TAG, "s = " + s + " ||  start = " + start
							+ " ||count =" + count + "|| after = " + after);

				}

				@Override
				public void afterTextChanged(Editable s) {
					String titleStr = s.toString();
					if (titleStr != null) {
						// 超过20且不足35时提示剩余字数
						// 超过35处提示文字超出长度
						double length = StringUtils.getTextLength(titleStr);
						// getTextLength returns a double, so the remaining count can be
						// fractional. Between 20 and 35 the count left is shown: 22.5 gives
						// "12.5", and 25.0 gives "10.0", which is trimmed to "10". Exactly 20 or
						// 35 shows nothing.
						if (length > TITLE_WARN_LIMIT
								&& length < TITLE_LIMIT) {
							String len = String.valueOf(TITLE_LIMIT - length);
							if (len.endsWith("0") && len.indexOf(".") != -1) {
								len = len.substring(0, len.indexOf("."));
							}
							ToastUtils
									.show(getApplicationContext(),
											"还可以输入" + len + "个字符",
											Toast.LENGTH_LONG);
						} else if (length > TITLE_LIMIT) {
							ToastUtils.show(getApplicationContext(),
									"不能输入超出" + TITLE_LIMIT + "个中文字符",
									Toast.LENGTH_LONG);
							// Past the limit, the title is cut one character before the index
							// getRealTextLengthIndex gives for 35, and the cursor moves to the
							// end. setText fires this watcher again with the shorter text.
							int index = StringUtils.getRealTextLengthIndex(
									titleStr, TITLE_LIMIT);
							if (index > 0) {
								String titleStr1 = (String) titleStr.subSequence(0, index - 1);
								titleEt.setText(titleStr1);
								titleEt.setSelection(titleStr1.length());
							}
						}
					}
				}
			});
		}
		registerListener();
		initExpressionViews();
	}

	/**
	 * Action codes for setCommentListAndPicCountTxt: ACTION_CROP replaces the view at
	 * mEditPosition, while the others append a new view.
	 */
	public static final int ACTION_ADD = 34;
	public static final int ACTION_CROP = 51;
	public static final int ACTION_TAKE_PHOTO = 68;
	/**
	 * Values of the "postType" extra; POST_TYPE_QUESTION makes send call sendPosts with
	 * isQuestionPost true.
	 */
	public final static int POST_TYPE_NORMAL = 0;
	public final static int POST_TYPE_QUESTION = 1;
	/**
	 * Title limits are measured with StringUtils.getTextLength, not String.length.
	 */
	private static final int TITLE_LIMIT = 35;

	private static final int TITLE_WARN_LIMIT = 20;

	/**
	 * 主要根据发帖、回复、回帖设置标题和文本
	 */
	private void initViewsData() {
		// Runs after initIntent and initViews, so mPostTitle, mFloorNum and fromType are already
		// set. Reply titles are shown read-only in grey.
		switch (sendType) {
		case TYPE_SNED_POSTS:
			sendTxt.setText("发帖");
			if (isFromDustbin) {
				titleEt.setText(mPostTitle);
			}
			break;
		case TYPE_REPLY_POSTS:
			sendTxt.setText("回帖");
			titleEt.setText(mPostTitle);
			titleEt.setTextColor(Color.GRAY);
			titleEt.setEnabled(false);
			titleEt.setSingleLine(false);
			break;
		case TYPE_REPLY_FLOOR:
			sendTxt.setText("回复");
			titleEt.setText("回复" + mFloorNum + "楼");
			titleEt.setTextColor(Color.GRAY);
			titleEt.setEnabled(false);
			break;
		}
		// Opening from a club page swaps the back arrow for a text cancel, shows a heading and
		// relabels the send button, overriding the label set above.
		if (fromType == FROM_CLUB_NORMAL || fromType == FROM_CLUB_QUESTION) {
			titleEt.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			mTopCancelTV.setVisibility(View.VISIBLE);
			mTopBackIV.setVisibility(View.GONE);
			if (fromType == FROM_CLUB_QUESTION) {
				mTopTitleTV.setText("提问");
			} else {
				mTopTitleTV.setText("帖子");
			}
			mTopTitleTV.setVisibility(View.VISIBLE);
			sendTxt.setText(R.string.publish_txt);

		} else {
			mTopCancelTV.setVisibility(View.GONE);
			mTopBackIV.setVisibility(View.VISIBLE);
		}
		// Draft images are replayed into the content view; while isFromDustbin is true they go
		// through updateView by index rather than addLastView.
		if (isFromDustbin) {
			addPhotoPreview(preLoadList);
		}
		// Replies focus the first content field because their title is disabled.
		if (sendType == TYPE_REPLY_FLOOR || sendType == TYPE_REPLY_POSTS) {
			mContentView.requestFirstChildFocuse();
		} else {
			titleEt.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a page name to Mofang analytics that depends on the send type and the entry
		// point.
		if (sendType == TYPE_SNED_POSTS) {
			if (fromType == FROM_CLUB_NORMAL) {
				Mofang.onResume(this, "帖子编辑页");
			} else if (fromType == FROM_CLUB_QUESTION) {
				Mofang.onResume(this, "帖子编辑页");
			} else {
				Mofang.onResume(this, "论坛-发帖页");
			}
		} else if (sendType == TYPE_REPLY_POSTS) {
			Mofang.onResume(this, "论坛-回帖页");
		} else if (sendType == TYPE_REPLY_FLOOR) {
			if (isFromInfoCenterReply) {
				Mofang.onResume(this, "我的-帖子回复页");
			} else {
				Mofang.onResume(this, "论坛-回复楼层页");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	// 接收数据
	private void initIntent() {
		// If the extras bundle is missing, the NullPointerException is logged and every field
		// keeps its default, which means a new thread.
		try {
			Bundle bundle = getIntent().getExtras();
			isFromInfoCenterReply = bundle.getBoolean("isFromInfoCenterReply",
					false);
			sendType = bundle.getInt("sendType", TYPE_SNED_POSTS);
			isFromDustbin = bundle.getBoolean("hasData", false);
			// -1 when the page was not opened from drafts; used as the draft row to delete.
			mPostsBean.dustbinId = bundle.getInt("dustbinId", -1);
			mPostType = bundle.getInt("postType", POST_TYPE_NORMAL);
			mPostsBean.postType = mPostType;
			fromType = bundle.getInt("fromType", 0);
			if (isFromDustbin) {
				// Only a draft opening carries "listData"; it is later replayed by
				// addPhotoPreview.
				preLoadList = (List<PostItem>) bundle
						.getSerializable("listData");
			}

			switch (sendType) {
			case TYPE_SNED_POSTS:
				if (isFromDustbin) {
					mPostTitle = bundle.getString("postsTitle");
					mPostsBean.postTitle = mPostTitle;
				}
				mBBSId = bundle.getString("bbsId");
				mPostsBean.forumId = mBBSId;
				mPostsBean.forumTitle = bundle.getString("bbsName");
				break;
			// Falls through, so a thread reply reads the thread id, title and author the same way
			// as TYPE_REPLY_COMMENT.
			case TYPE_REPLY_POSTS: // 回贴

			case TYPE_REPLY_COMMENT:
				mPostId = bundle.getString("postsId");
				mPostTitle = bundle.getString("postsTitle");
				mPostsBean.userId = bundle.getString("userId");
				mPostsBean.userName = bundle.getString("userName");
				mPostsBean.postId = mPostId;
				mPostsBean.postTitle = mPostTitle;
				break;
			case TYPE_REPLY_FLOOR:
				mPostId = bundle.getString("postsId");
				mFloorId = bundle.getString("floorId");
				mFloorNum = bundle.getString("floorNum");
				mPostTitle = bundle.getString("postsTitle");
				mPostsBean.userName = bundle.getString("userName");
				mPostsBean.postId = mPostId;
				mPostsBean.floor_id = mFloorId;
				mPostsBean.floor = mFloorNum;
				mPostsBean.postTitle = mPostTitle;
				break;
			}
			// Stored on the draft so PostsDao can tell drafts of different send types apart.
			mPostsBean.sendType = sendType;
		} catch (NullPointerException e) {
			Log.e(TAG, "intent 为空");
		}
	}

	/**
	 * Sizes the panel to the last keyboard height so the content above it does not jump, then
	 * shows it at once; used when the keyboard was closed.
	 */
	private void showExpressionLayout() {
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					keyBoardHeigh);
			mExpressionLayout.setLayoutParams(lp);
		}
		mExpressionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same sizing as showExpressionLayout, but the panel is shown through mHandler after 300 ms.
	 */
	private void showExpressionLayoutDelay() {
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT,
					keyBoardHeigh);
			mExpressionLayout.setLayoutParams(lp);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	private void initExpressionViews() {
		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_post_bottom_express);
		initExpressionSelectViews();

	}

	String[] expressionNames;

	/**
	 * SmileyParser's shared id table is built from the application context on first use.
	 */
	private void initExpressionSelectViews() {
		expressionGv = (GridView) findViewById(R.id.expressionGv);
		if (SmileyParser.DEFAULT_SMILEY_RES_IDS == null) {
			SmileyParser.initResIdWithContext(getApplicationContext());
		}
		expressions = SmileyParser.DEFAULT_SMILEY_RES_IDS;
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
				View view1 = null;
				if (Env.isNightMode) {
					view1 = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bbs_post_expression_item_night,
									null);
				} else {
					view1 = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bbs_post_expression_item, null);
				}
				ImageView expression = (ImageView) view1
						.findViewById(R.id.expressionIv);
				expression.setImageResource(expressions[i]);
				return view1;
			}

		};
		expressionGv.setAdapter(expressionAdapter);

		// Names pair with ids by index, so default_smiley_texts must have at least as many entries
		// as there are smiley ids.
		expressionNames = getResources().getStringArray(
				R.array.default_smiley_texts);
		int length = expressions.length;
		emotionMap = new SparseArray<String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}
		expressionGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Inserts the smiley's text code at the cursor of the field that last took
					// focus; for example, a cursor at 4 and a 5-character code leave the cursor at
					// 9. Any exception, such as no field having focus yet, is printed and ignored.
					int start = mCurrentContentEt.getSelectionStart();
					Editable edit = mCurrentContentEt.getEditableText();
					edit.insert(start, emotionMap.get(expressions[position]));
					// Setting the text again resets the selection, which is why setSelection
					// follows.
					mCurrentContentEt.setText(edit);
					mCurrentContentEt.setSelection(start
							+ emotionMap.get(expressions[position]).length());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 监听事件处理
	 */
	private void registerListener() {
		// 表情
		findViewById(R.id.bbs_post_bottom_addphoto_layout).setOnClickListener(
				onClickListener);
		// The icon and its surrounding layout share one listener but different ids, so they act
		// differently in onClick.
		addPhotoBtnLayout.setOnClickListener(onClickListener);
		mContentView
				.setEditButtonCallBack(new SendPostContentView.EditButtonCallBack() {

					@Override
					public void onEditButtonClicked(int position,
							PostsBean.PostItem item) {
						// Only image items can be edited. The item and its position are stored so
						// that the crop result on request code 2 updates that same entry.
						if (!TextUtils.isEmpty(item.mImageUrl)) {
							mEditItem = item;
							mEditPosition = position;
							Log.d(TAG, "setEditButtonCallBack  size = "
									+ imgPathList.size());
							// The edited image keeps its place in the upload list, and a
							// returned crop updates its path there.
							Log.d(TAG, "setEditButtonCallBack  size = "
									+ imgPathList.size());
							// The crop page receives the local file as a file URI.
							Uri uri = Uri.fromFile(new File(item.mImageUrl));
							Log.d(TAG, "mImageUrl = " + uri.toString());
							startPhotoZoom(uri);
						} else {
							ToastUtils.show(PostsActivityNew.this, "图片错误",
									Toast.LENGTH_LONG);
						}
					}

				});
		mContentView
				.setFocusCallBack(new SendPostContentView.FocusCallBack() {

					@Override
					public void onFocus(View v) {

						try {
							// A view that is not an EditText makes the cast throw; the error is
							// printed and the previous target stays.
							mCurrentContentEt = (EditText) v;
							mCurrentContentEt.setOnTouchListener(PostsActivityNew.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFocusChange(View v) {
						Logs.d(TAG, "onFocusChange()");
						if (mCurrentContentEt == titleEt) {
							isTitleFocusMode = true;
						} else {
							isTitleFocusMode = false;
						}
					}
				});
		rootLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {

					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// The height change is taken as the keyboard height but clamped: under
						// 230dp or over half the screen it becomes 230dp. At density 2, a 300 px
						// change becomes 460 px.
						keyBoardHeigh = Math.abs(h - oldh);
						if (keyBoardHeigh < DisplayUtils.convertDIP2PX(
								getApplicationContext(), 230)
								|| keyBoardHeigh > (Env.screenHeight / 2)) {
							keyBoardHeigh = DisplayUtils.convertDIP2PX(
									getApplicationContext(), 230);
						}
						// A shrink of more than 200 px means the keyboard opened, and a growth of
						// more than 200 px means it closed; smaller changes leave the flag as it
						// was.
						if (oldh - h > 200) {
							isKeyBoardOpened = true;
							Logs.d(TAG, "OnResize openKeyBoard");
						} else if (h - oldh > 200) {
							isKeyBoardOpened = false;
							Logs.d(TAG, "OnResize closekeyBoard");
						}
					}
				});
	}

	/**
	 * The album picker allows up to 9 photos; its result arrives as request code 0 with a
	 * "photoList" of path strings.
	 */
	private void album() {
		Intent intent = new Intent(this, PhotoListActivity.class);
		intent.putExtra("maxCount", 9);
		IntentUtils.startActivityForResult(this, intent, 0);
	}

	/**
	 * 发帖成功后退出
	 * 
	 */
	private void sendOverExist() {

		// Used after a successful send, with the same fade-out animation as the other exits.
		finish();
		overridePendingTransition(0, R.anim.right_fade_out);
	}

	/**
	 * 重写返回事件，如果软件盘打开，那么先隐藏软件盘，如果软件盘隐藏则弹出退出流程
	 */
	@Override
	public void onBackPressed() {
		quitPostPage();
	}

	/**
	 * 退出流程
	 */
	private void quitPostPage() {
		// With the keyboard closed, a non-empty new-thread title or any content opens the draft
		// prompt; otherwise the page just closes. With it open, the keyboard is hidden and the
		// page closes after 300 ms once cached album files are cleared, with no draft prompt. If
		// the input method reports itself inactive, the press does nothing.
		String titleTxt = titleEt.getText().toString();

		if (!isKeyBoardOpened) {
			// 判断贴子是否已输入内容，如果没有输入内容直接退出页面
			if ((!TextUtils.isEmpty(titleTxt) && sendType == TYPE_SNED_POSTS)
					|| !mContentView.isDataEmpty()) {
				showSaveToDustbinDialog();
			} else {
				finish();
			}
		} else {
			if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.isActive()) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 清空缓存
						cleanCatchImage();
						finish();
						overridePendingTransition(0, R.anim.right_fade_out);
					}
				}, 300);
			}
		}
	}

	/**
	 * 清空缓存
	 * **/
	private void cleanCatchImage() {
		// Deletes, on a background thread, each file in the avatar cache directory whose name
		// contains "album"; the existence check runs on the caller's thread.
		if (CacheManager.userAvatar.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = CacheManager.userAvatar.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().contains("album")) {
							FileUtils.deleteFile(files[i]);
						}
					}
				}
			}, "PostsActivityNewdeleteFile").start();
		}

	}

	/*
	 * 效验后发送
	 */
	private void send() {
		// 判断是否有网络
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// The checks run in order: network, login, a non-empty trimmed title for new threads
			// only, then non-empty content. The first that fails shows its toast and stops the
			// send.
			Toast.makeText(getApplicationContext(), "网络未连接",
					Toast.LENGTH_SHORT).show();
		}
		// 判断是否登录
		else if (!AccountUtils.isLogin(this)) {
			Toast.makeText(getApplicationContext(), "抱歉,发表帖子需要先登录!",
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断是否为发帖，如果是判断标题字数是否小于一
			String title = titleEt.getText().toString().trim();
			int length = title.length();
			if (sendType == TYPE_SNED_POSTS && TextUtils.isEmpty(title)) {
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_failed, "帖子标题不能少于1个字!");
			} else if (mContentView.isDataEmpty()) {
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_failed, "帖子内容不能为空!");
			} else {
				if (sendType == TYPE_SNED_POSTS) {
					if (mPostType == POST_TYPE_QUESTION) {
						sendPosts(true);
					} else {
						sendPosts(false);
					}
				} else if (sendType == TYPE_REPLY_POSTS) {
					replyPosts();
				} else if (sendType == TYPE_REPLY_FLOOR) {
					replyFloor();
				}
			}
		}
	}

	private AlertDialog mSendTypeDialog = null;
	public static final int DIALOG_SEND_TYPE = 0x03;
	/**
	 * Values of the "fromType" extra for club entry; they change the header in initViewsData and
	 * the analytics name in onResume.
	 */
	public static final int FROM_CLUB_NORMAL = 0x03;
	public static final int FROM_CLUB_QUESTION = 0x04;

	/**
	 * Builds the save-or-discard AlertDialog once and reuses it. Saving writes the draft,
	 * discarding deletes the draft row, and both close the page.
	 */
	private void showIfSaveToDustbinDialog() {
		if (mSavePostDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mSavePostDialog = builder

			.setPositiveButton("保存", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					savePost();
					finish();
					overridePendingTransition(0, R.anim.right_fade_out);
				}
			})
					.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									PostsDao.getInstance(
											PostsActivityNew.this
													.getApplicationContext())
											.delete(mPostsBean.dustbinId);
									finish();
									overridePendingTransition(0,
											R.anim.right_fade_out);
								}
							})
					.setTitle(getResources().getString(R.string.posts_dialog_save))
					.create();
		}
		mSavePostDialog.show();
	}

	/**
	 * Inflates a new custom dialog on each call. "不保存" deletes the draft row named by
	 * mPostsBean.dustbinId, "存草稿箱" writes the current state through savePost, and both close the
	 * page.
	 */
	public void showSaveToDustbinDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.public_dialog_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

		TextView view1 = (TextView) view.findViewById(R.id.public_dialog_title);
		TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
		TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
		TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);
		mCancle.setText("不保存");
		mSave.setText("存草稿箱");
		mContent.setText(getResources().getString(R.string.posts_dialog_save));
		mCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PostsDao.getInstance(PostsActivityNew.this
						.getApplicationContext())
						.delete(mPostsBean.dustbinId);
				finish();
				overridePendingTransition(0, R.anim.right_fade_out);
				dialog.dismiss();
			}
		});
		mSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePost();
				finish();
				overridePendingTransition(0, R.anim.right_fade_out);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 保存此贴
	 */
	private void savePost() {
		// Takes the current content items; the title is stored only for a new thread, since reply
		// titles come from the extras.
		mPostsBean.mPostItems = mContentView.getData();
		if (sendType == TYPE_SNED_POSTS) {
			mPostsBean.postTitle = titleEt.getText().toString();
		}
		PostsDao.getInstance(this).insertIfNotExist(mPostsBean);
	}

	private void showDustbinDialog() {
		// Built once. The positive button opens MyPostActivity with "opendustbin" and closes this
		// page; the negative button only dismisses, so writing continues.
		if (mDustbinDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mDustbinDialog = builder
					.setPositiveButton(
							getResources().getString(
									R.string.posts_dialog_enter_dustbin),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Bundle b = new Bundle();
									b.putBoolean("opendustbin", true);
									IntentUtils.startActivity(
											PostsActivityNew.this,
											MyPostActivity.class, b);
									finish();
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.posts_dialog_pass),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setTitle(
							getResources().getString(
									R.string.posts_dialog_show_dustbin_title))
					.create();
		}
		mDustbinDialog.show();
	}

	private AlertDialog mSavePostDialog = null;
	private AlertDialog mDustbinDialog = null;

	/**
	 * 发贴
	 */
	private void sendPosts(boolean isQuestionPost) {

		// The body starts empty; Posts gets it through ContentCallBack, which passes the uploaded
		// image URLs to handComments.
		final Posts posts = new Posts(this, null/* String id */);

		posts.setForumId(mBBSId);
		posts.setTitle(titleEt.getText().toString());
		posts.setContent("");
		posts.setContentCallBack(new ContentCallBack() {

			@Override
			public String getContent(List<String> urls) {
				StringBuilder sb = handComments(urls);
				return sb.toString();
			}
		});
		Logs.d(TAG, "sendPosts: " + getImagePaths().toString());
		posts.setPicFilePaths(getImagePaths());
		posts.setQuestionPost(isQuestionPost);
		// onTotal opens the progress dialog with the total as its maximum, and onProgress moves
		// it. On success the dialog is hidden, the draft row deleted, the event logged, album
		// cache files removed and the page closed.
		posts.publishPosts(new UploadListener() {
			@Override
			public void onTotal(int total) {
				showSendDialog("正在发表帖子,请稍候...", total, posts);
			}

			@Override
			public void onProgress(int progress) {
				updateSendProgress(progress);
			}

			@Override
			public void onSuccess() {
				hideSendProgress();
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_success, "发表成功");
				PostsDao.getInstance(
						PostsActivityNew.this.getApplicationContext()).delete(
						mPostsBean.dustbinId);
				Mofang.onEvent(getApplicationContext(), "postings", "发帖数");
				cleanCatchImage();
				sendOverExist();
			}

			@Override
			public void onFail(int failType) {
			}

			@Override
			public void onPermissionError(int code, String desc) {
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				hideSendProgress();
				Log.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}

		});
	}

	private void replyPosts() {
		// Same setup as sendPosts but aimed at a thread id. Here onSuccess only logs the analytics
		// event; the finishing work happens in onPostsReplySuccess.
		final Posts posts = new Posts(this, null/* String id */);
		posts.setId(mPostId);
		posts.setTitle(titleEt.getText().toString());
		posts.setContent("");
		posts.setContentCallBack(new ContentCallBack() {

			@Override
			public String getContent(List<String> urls) {
				StringBuilder sb = handComments(urls);
				return sb.toString();
			}
		});
		Logs.d(TAG, "replyPosts: " + getImagePaths().toString());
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
				Mofang.onEvent(PostsActivityNew.this.getApplicationContext(),
						"postings_replies", "帖子详情页回帖量");
			}

			@Override
			protected void onPostsReplySuccess(Object obj) {
				Logs.d(TAG, "replyPosts onPostsReplySuccess");
				hideSendProgress();
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_success, "回帖成功");
				PostsDao.getInstance(
						PostsActivityNew.this.getApplicationContext()).delete(
						mPostsBean.dustbinId);
				cleanCatchImage();
				// The reply result is read as a JSONObject; only postId is passed back, with
				// result code 24.
				JSONObject jo = (JSONObject) obj;
				Logs.d(TAG, "replyPosts onPostsReplySuccess: " + jo.toString());
				String location = jo.optString("Location");
				String replyToId = jo.optString("replyToId");
				String topicId = jo.optString("topicId");
				String postId = jo.optString("postId");
				Intent intent = new Intent();
				intent.putExtra("postId", postId);
				setResult(24, intent);
				sendOverExist();
			}

			@Override
			public void onFail(int failType) {
			}

			@Override
			public void onPermissionError(int code, String desc) {

			}

			@Override
			public void onFailure(int failType, int failureCode) {
				hideSendProgress();
				Log.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}
		});
	}

	/**
	 * Without network, the toast for failType is shown. With network, failure codes 401 and -2
	 * open a modal titled by the send type, and other codes fall back to the toast. The modal is
	 * not shown while the activity is finishing.
	 */
	protected void showErrorTip(int failType, int failureCode) {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showSendFailToast(failType);
		} else {
			if (failureCode == 401 || failureCode == -2) {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.reply_post_exception_layout, null);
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
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				if (!isFinishing()) {
					dialog.show();
				}
			}else{
				showSendFailToast(failType);
			}
		}

	}

	/**
	 * 显示发送失败提示
	 */
	private void showSendFailToast(int type) {
		// failType 1 means a network error and 2 a server error; any other value gets a generic
		// message.
		String title = "";
		switch (type) {
		case 1:
			title = "网络异常,请重试!";
			break;
		case 2:
			title = "服务器异常,请稍候再试!";
			break;
		default:
			title = "出错啦!";
			break;
		}
		ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, title);
	}

	/**
	 * Like replyPosts, but it also sets the floor id and returns a different result.
	 */
	private void replyFloor() {
		final Posts posts = new Posts(this, null/* String id */);
		posts.setId(mPostId);
		posts.setTitle(titleEt.getText().toString());
		posts.setContent("");
		Logs.d(TAG, "replyFloor: " + getImagePaths().toString());
		posts.setPicFilePaths(getImagePaths());
		posts.setFloorId(mFloorId);
		posts.setContentCallBack(new ContentCallBack() {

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
				Mofang.onEvent(PostsActivityNew.this.getApplicationContext(),
						"postings_replies", "帖子详情页回帖量");
			}

			@Override
			protected void onPostsReplySuccess(Object obj) {
				Logs.d(TAG, "replyFloor onPostsReplySuccess");
				hideSendProgress();
				ToastUtils.showInCenter(getApplicationContext(),
						R.drawable.send_success, "回帖成功");
				PostsDao.getInstance(
						PostsActivityNew.this.getApplicationContext()).delete(
						mPostsBean.dustbinId);
				cleanCatchImage();
				JSONObject jo = (JSONObject) obj;
				Logs.d(TAG, "replyFloor onPostsReplySuccess: " + jo.toString());

				String location = jo.optString("Location");
				String replyToId = jo.optString("replyToId");
				String topicId = jo.optString("topicId");
				String postId = jo.optString("postId");
				Intent intent = new Intent();
				// The floor id returned to the caller is the response's replyToId; the result code
				// is 23.
				intent.putExtra("floorId", replyToId);
				intent.putExtra("postId", postId);
				setResult(23, intent);
				sendOverExist();
			}

			@Override
			public void onFail(int failType) {
				hideSendProgress();
			}

			@Override
			public void onPermissionError(int code, String desc) {
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				Log.d(TAG, "failureCode = " + failureCode);
				showErrorTip(failType, failureCode);
			}

		});
	}

	/**
	 * 拼接图文混编内容
	 * 
	 * @return
	 */
	private StringBuilder handComments(List<String> urls) {
		// Walks the content items in order. Each item with a local image takes the next URL and
		// writes "[img=w,h]" + the original URL + "[/img]\n", then the item's text and "\n", or
		// just "\n" when it has no text. For example, (image, "hi") then (no image, "") with urls
		// ["a@640x480"] give the tag line, "hi\n" and "\n". An empty URL does not advance count,
		// and an index past the list throws, which is swallowed.
		StringBuilder sb = new StringBuilder();
		List<PostItem> items = mContentView.getData();
		int count = 0;
		for (PostItem item : items) {
			Logs.d(TAG, "item.mImageUrl: " + item.mImageUrl);
			try {
				if (!TextUtils.isEmpty(item.mImageUrl)) {
					if (!TextUtils.isEmpty(urls.get(count))) {
						sb.append("[img=" + getImageWH(urls.get(count)) + "]");
						sb.append(UploadService
								.getImageOriginalUrl(urls.get(count)));
						sb.append("[/img]\n");
						count++;
					}
				}
			} catch (Exception e) {
			}

			if (!TextUtils.isEmpty(item.mComments)) {
				sb.append(item.mComments + "\n");
			} else {
				sb.append("\n");
			}
		}
		return sb;
	}

	/**
	 * Takes the text after the last '@' and splits it on 'x', so "pic@640x480" gives "640,480". If
	 * there is no second part, the exception is printed and "" is returned.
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

	/**
	 * Collects the non-null local paths in imgPathList order; this list becomes the upload file
	 * list.
	 */
	private List<String> getImagePaths() {
		Logs.d(TAG, "imgPathList size = " + imgPathList.size());
		final int size = imgPathList.size();
		ArrayList<String> imgs = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			PostItem item = imgPathList.get(i);
			if (item.mImageUrl != null) {
				imgs.add(item.mImageUrl);
			}
		}
		Logs.d(TAG, "getImagePaths size = " + imgs.size());
		return imgs;
	}

	/**
	 * The cancel button is bound again on every call so it stops the current Posts. The dialog
	 * ignores the back key and is not shown while the activity is finishing.
	 */
	private void showSendDialog(String title, int max, final Posts posts) {
		if (sendProDig == null) {
			sendProDig = new ProgressDialog(this);
		}
		sendProDig.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						posts.setStopSendThread(true);
						sendProDig.dismiss();
					}
				});
		sendProDig.setMax(max);
		sendProDig.setMessage(title);
		sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		sendProDig.setCancelable(false);
		if (!isFinishing()) {
			sendProDig.show();
		}
	}

	private void updateSendProgress(int progress) {
		if (sendProDig != null) {
			sendProDig.setProgress(progress);
		}
	}

	/**
	 * hide keeps the dialog object so showSendDialog can reuse it.
	 */
	private void hideSendProgress() {
		if (sendProDig != null) {
			sendProDig.hide();
		}
	}

	/**
	 * 关闭吓键盘
	 */
	private void closeSoftInput() {
		// Does nothing when no field has taken focus yet.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(mCurrentContentEt != null){
			imm.hideSoftInputFromWindow(mCurrentContentEt.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 */
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard for the field that last had focus; used when the emoji panel is
		// closed.
		imm.showSoftInput(mCurrentContentEt, 0);
	}

	/**
	 * 照相方式添加图片
	 */
	private void zhaoxiang() {
		// Names the photo after the current epoch milliseconds and asks the camera to write it
		// into the avatar cache; the result comes back as request 100.
		photoName = String.valueOf(new Date().getTime());
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		fileUri = CropPhotoUtils.getOutputMediaFileUri(
				CacheManager.userAvatar, photoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, 100);

	}

	/*
	 * 选中本地图库中的图片进行裁剪
	 */
	private void getLocalImage(int requestCode) {
		// Tries ACTION_PICK on external images first and falls back to ACTION_GET_CONTENT if
		// starting it throws; if both fail, the errors are printed.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
		} catch (Exception firstException) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, requestCode);
				firstException.printStackTrace();
			} catch (Exception secondException) {

				secondException.printStackTrace();
			}
		}
	}

	/**
	 * 裁剪前预处理图片，然后打开裁剪页面
	 * 
	 * @param requestCode
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int requestCode) {
		// preCrop failures are ignored and the crop page opens anyway. Output goes to the avatar
		// cache under the source URI's last path segment, and the result returns on requestCode.
		try {
			CropPhotoUtils.preCrop(PostsActivityNew.this, uri, duplicatePath);
		} catch (Exception e) {
		}

		Intent intent = new Intent(PostsActivityNew.this,
				CropActivity.class);
		intent.putExtra("image_uri", uri);
		photoName = uri.getLastPathSegment();
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 编辑已添加的图片时打开裁剪页面
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(PostsActivityNew.this,
				CropActivity.class);
		intent.putExtra("image_uri", uri);
		photoName = uri.getLastPathSegment();
		Log.d(TAG, "startPhotoZoom - photoName = " + photoName);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		// Unlike startPhotoCrop, this skips preCrop, passes the item's DuplicateCount and always
		// uses request code 2. mEditItem must already be set, as onEditButtonClicked does.
		intent.putExtra("duplication", mEditItem.DuplicateCount);
		startActivityForResult(intent, 2);
	}

	/*
	 * 读取本地图库中的图片
	 */
	private void readLocalImage(Intent data) {
		// Gallery picks go to the crop page with request code 2, so their result is handled by
		// readCropImage.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// 跳转到裁剪插件裁剪图片
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/*
	 * 如果是选中了裁剪功能，会返回本地文件路径 data.getExtras() 里面包含图片bitmap，这里改变用文件路径而不是位图传输
	 */
	private void readCropImage(Intent data) {
		if (data != null) {
			// The crop page returns a file path. A path ending in .jpg or .png is used as it is,
			// any other non-empty path gets .jpg appended (".../123" becomes ".../123.jpg"), and
			// an empty path is ignored.
			String imgPath = data.getStringExtra("path");
			Logs.d(TAG, "readCropImage imgPath : " + imgPath);
			if (!TextUtils.isEmpty(imgPath)
					&& (imgPath.endsWith(JPEG) || imgPath.endsWith(PNG))) {
				mEditItem.mImageUrl = imgPath;
				setCommentListAndPicCountTxt(ACTION_CROP, mEditItem);
			} else {
				// 路径没有图片后缀时补上.jpg
				if (!TextUtils.isEmpty(imgPath)) {
					mEditItem.mImageUrl = imgPath + JPEG;
					setCommentListAndPicCountTxt(ACTION_CROP, mEditItem);
				}
			}
		}
	}

	private void setCommentListAndPicCountTxt(List<PostItem> photoList) {
		setCommentListAndPicCountTxt(ACTION_ADD, photoList);
	}

	/**
	 * Wraps mEditItem, the item being edited or just created for a camera shot, in a one-element
	 * list for the list overload.
	 */
	private void setCommentListAndPicCountTxt(int action, PostItem photoList) {
		List<PostItem> items = new ArrayList<PostItem>();
		items.add(mEditItem);
		setCommentListAndPicCountTxt(action, items);
	}

	private void setCommentListAndPicCountTxt(int action,
			List<PostItem> photoList) {
		// For each item, the file name after the last separator is stored, and a crop marks the
		// item as cropped. A pending camera shot turns the action into ACTION_TAKE_PHOTO, so the
		// new item is appended instead of replacing the view at mEditPosition.
		int length = photoList.size();
		if (length > 0) {
			if(isActionTakePhoto){
				action = ACTION_TAKE_PHOTO;
				isActionTakePhoto = false;
			}
			for (int i = 0; i < length; i++) {
				PostItem item = photoList.get(i);
				if (!TextUtils.isEmpty(item.mImageUrl)) {
					int index = item.mImageUrl.lastIndexOf(File.separator);
					if (index > 0) {
						item.mImageName = item.mImageUrl.substring(index + 1);
					}
					if (action == ACTION_CROP) {
						item.mCroped = true;
					}
				}
				// The first batch after opening from drafts updates views by index i; after it,
				// later batches append, or replace at mEditPosition for a crop.
				if (isFromDustbin) {
					mContentView.updateView(i, item);
				} else {
					if (action == ACTION_CROP) {
						mContentView.updateView(mEditPosition, item);
					} else {
						mContentView.addLastView(item);
					}
				}
				// Items from any action other than a crop are always added to imgPathList; a
				// cropped item is added only if it is not already there, so editing an image again
				// keeps one entry.
				if (action != ACTION_CROP || !imgPathList.contains(item)) {
					imgPathList.add(item);
				}
			}
			// Clears the draft flag after the first non-empty batch; it can only change from true
			// to false.
			isFromDustbin = (isFromDustbin ? false : isFromDustbin);
		}
	}

	/**
	 * 将照片添加到预览列表，同时对底部预览删除单个照片进行相关逻辑处理
	 * 
	 * @param photoList
	 */
	private void addPhotoPreview(List<PostItem> photoList) {
		// Empty lists are ignored.
		int size = photoList.size();
		Logs.d(TAG, "imgPathList: " + imgPathList.size());
		Logs.d(TAG, "imgPathList: " + photoList);
		// 将照片添加到预览列表，同时对底部预览删除单个照片进行相关逻辑处理，并且
		// 发贴输出本地文字和图片到同一List中相应的位置
		if (size > 0) {
			setCommentListAndPicCountTxt(photoList);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
			case R.id.title_left_tv:
			case R.id.title_left_iv: {
				// 返回：已输入内容时弹出是否放入草稿箱的对话框，否则直接关闭
				String titleTxt = titleEt.getText().toString();
				// Unlike the back key, this ignores the keyboard state and always takes the
				// draft-prompt path.
				if ((!TextUtils.isEmpty(titleTxt) && sendType == TYPE_SNED_POSTS)
						|| !mContentView.isDataEmpty()) {
					showSaveToDustbinDialog();
				} else {
					finish();
				}
			}
				break;
			case R.id.title_right_tv:
				send();
				break;
			// The camera icon starts the camera; its surrounding layout, handled below, toggles
			// the emoji panel.
			case R.id.bbs_post_bottom_addphoto:
				zhaoxiang();
				break;
			case R.id.bbs_post_bottom_addpic:
				album();
				break;
			case R.id.bbs_post_bottom_addphoto_layout:
				// Smileys can't go into the title. Checking the button closes the keyboard and
				// shows the panel, 300 ms later if the keyboard was open; unchecking hides the
				// panel and shows the keyboard for the current field.
				if (!titleEt.hasFocus()) {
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
						toggleSoftInput();
					}
				} else {
					ToastUtils.show(PostsActivityNew.this, "标题不可输入表情",
							Toast.LENGTH_SHORT);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理拍照、裁剪和相册选图的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 100 camera, 200 gallery, 2 crop, 0 album picker. The camera photo's file
		// is built from CropPhotoUtils' stored directory and name, not from the returned intent.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				if (CropPhotoUtils.getPhotoFileDir() != null) {
					// 用户选择直接调用相机照相的情况，拿到照片
					Uri uri = Uri.fromFile(new File(CropPhotoUtils
							.getPhotoFileDir().getPath()
							+ File.separator
							+ CropPhotoUtils
									.getPhotoFileName()));
					// 效验uri，然后裁剪
					startPhotoCrop(uri,
							CropPhotoUtils.getUriString(
									PostsActivityNew.this, uri), 2);
					// Set after the crop page is launched but before its result arrives, so
					// readCropImage fills this new item and it is appended as a camera shot.
					mEditItem = new PostItem();
					isActionTakePhoto = true;
				}
			}
		} else if (requestCode == 200) {
			// 用户选择直接进图库选择的情况
			if (data != null)
				readLocalImage(data);
		} else if (requestCode == 2) {
			if (data != null)
				readCropImage(data);
		} else if (requestCode == 0) {
			if (data != null) {
				// "photoList" holds path strings, which toPostList turns into image-only items.
				ArrayList datas = (ArrayList) data.getExtras().getSerializable(
						"photoList");
				ArrayList<PostItem> posts = toPostList(datas);
				addPhotoPreview(posts);
			}
		}
	}

	/**
	 * Every entry must be a String, or the cast throws ClassCastException.
	 */
	private ArrayList<PostItem> toPostList(ArrayList fileListData) {
		ArrayList<PostItem> postItems = new ArrayList<PostItem>();
		for (Object obj : fileListData) {
			String s = (String) obj;
			PostsBean.PostItem item = new PostsBean.PostItem();
			item.mImageUrl = s;
			postItems.add(item);
		}
		return postItems;
	}

	/**
	 * 输入框隐藏表情
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returns false so the touch still reaches the field, letting it take focus and raise the
		// keyboard.
		if (isExpressionOpen) {
			mExpressionBtn.setChecked(false);
			mExpressionLayout.setVisibility(View.GONE);

		}
		return false;
	}

}
