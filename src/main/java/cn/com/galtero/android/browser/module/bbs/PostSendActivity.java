/*
 * Screen for writing a new forum post, a reply to a post or a reply to a floor. It combines a
 * title field, a SendPostContentView of text and image items, an emoji grid, and photo taking,
 * album picking and cropping. onCreate runs initConfig, initIntent, initViews and initViewsData in
 * that order, because the intent extras fill sendType, the ids and the draft bean that the later
 * steps read to choose labels, focus and the draft-box prompt. Images come from the camera
 * (request 100) or the album (request 0). They pass through CropActivity (request 2) and go into
 * both the content view and imgPathList, whose order must follow the images in the view because
 * handComments matches the returned URLs back by position. send() checks network, login and
 * content, then gives the image paths and a content callback to Posts, whose UploadListener drives
 * the progress dialog, re-enables the send button and, on success, deletes the draft and closes
 * the page.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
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
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.ResizeLayout.OnResizeListener;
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
 * @description: 发帖, 评论主贴, 评论回复
 */

public class PostSendActivity extends BaseFragmentActivity implements OnTouchListener, OnClickListener {

    public static final String TAG = PostSendActivity.class.getSimpleName();

    // 调用系统相机
    public static final int ACTION_TAKE_PHOTO = 68;
    // 图片选择
    public static final int ACTION_ADD = 34;
    // 图片裁剪
    public static final int ACTION_CROP = 51;

    /**
     * Values of the "sendType" extra; TYPE_REPLY_COMMENT is routed like TYPE_REPLY_POSTS in
     * initIntent and send, but initViewsData has no case for it, so the title and button keep
     * their layout state.
     */
    public static final int TYPE_SNED_POSTS = 0;    // 发帖
    public static final int TYPE_REPLY_POSTS = 1;   // 回复主贴
    public static final int TYPE_REPLY_FLOOR = 2;   // 回复楼层
    public static final int TYPE_REPLY_COMMENT = 3; // 回复评论

    /**
     * Message codes for mHandler; SHOW_EXPRESSION is posted with a delay so the emoji panel
     * appears after the keyboard has gone.
     */
    private static final int SHOW_EXPRESSION = 1;
    private static final int HIDE_EXPRESSION = 2;

    /**
     * Suffixes checked in readCropImage; a crop result path ending in neither gets JPEG appended.
     */
    private static final String JPEG = ".jpg";
    private static final String PNG = ".png";

    /**
     * Values of the "postType" extra; POST_TYPE_QUESTION makes send() call sendPosts(true).
     */
    public static final int POST_TYPE_NORMAL = 0;   // 普通帖
    public static final int POST_TYPE_QUESTION = 1; // 问答帖

    /**
     * Values of the "fromType" extra; either one switches the top bar to a cancel text plus page
     * title, and any other value keeps the back icon.
     */
    public static final int FROM_CLUB_NORMAL = 3;// 主题帖

    public static final int FROM_CLUB_QUESTION = 4;// 提问

    public static final int DIALOG_SEND_TYPE = 3;// 发帖,回帖,回复类型选择

    private static final int TITLE_LIMIT = 35;// 标题中文限制35

    private static final int TITLE_WARN_LIMIT = 20;// 标题中文警告20

    /**
     * 发帖类型 0:发帖 1：发表回帖,2：发表回复
     */
    private int sendType = TYPE_SNED_POSTS;


    /**
     * Read from the "postType" extra and also passed to PostsDao.isEmpty when looking for an
     * existing draft.
     */
    private int mPostType;


    /**
     * Overwritten by zhaoxiang with a millisecond timestamp and by the crop launchers with the
     * last path segment of the image URI, which is sent as the "name" extra.
     */
    private String photoName;
    /**
     * Set by zhaoxiang as the camera output target; onActivityResult rebuilds the photo URI from
     * CropPhotoUtils instead of reading this field.
     */
    private Uri fileUri;
    // default smiley values. two arrays are the same length
    int[] expressions;
    /**
     * Filled from R.array.default_smiley_texts; it must have at least as many entries as
     * expressions, or the map loop in initExpressionSelectViews indexes past its end.
     */
    String[] expressionNames;
    /**
     * Maps each smiley drawable id to the text inserted into the edit field; it is static, so it
     * is rebuilt by every new instance in initExpressionSelectViews.
     */
    private static SparseArray<String> emotionMap;
    private AlertDialog choosePhotoDig;
    private ResizeLayout rootLayout = null;
    private TextView mTopTitleTV = null;
    private TextView mTopCancelTV = null;
    private ImageView mTopBackIV = null;
    private ImageView addPhotoBtnLayout;
    private TextView sendTxt;
    /**
     * Its checked state is the only record of whether the emoji button is on; onClick toggles it
     * and onTouch clears it.
     */
    private CheckedTextView mExpressionBtn;
    private LinearLayout mExpressionLayout;
    private GridView expressionGv; // 表情选择
    private BaseAdapter expressionAdapter;
    /**
     * Holds the body as an ordered list of PostItem entries (image plus comment); isDataEmpty and
     * getData drive the exit dialog, send checks and handComments.
     */
    private SendPostContentView mContentView;
    /**
     * The edit field that receives emoji text and keyboard show/hide calls; it is the title while
     * the title has focus and otherwise the last content field reported through
     * FocusCallBack.onFocus, and it is null until one of them gains focus.
     */
    private EditText mCurrentContentEt;
    private String mBBSId = "";
    private String mPostTitle;
    /**
     * Images in upload order; getImagePaths reads it, and the URLs returned after upload are
     * matched to the content view's images by position, so its order must track the view.
     */
    private final LinkedList<PostItem> imgPathList = new LinkedList<PostItem>();

    /**
     * The image being cropped: an existing item from the edit button, or a fresh PostItem after a
     * camera shot; readCropImage writes the cropped path into it.
     */
    private PostItem mEditItem;
    /**
     * Position in mContentView passed by the edit callback, used by updateView after a crop so the
     * same row is replaced rather than a new one added.
     */
    private int mEditPosition;
    // Place of mEditItem in imgPathList while it is being cropped, -1 when none.
    private int mEditListIndex = -1;

    /** 是否是拍照 */
    private boolean isActionTakePhoto = false;

    /**
     * The album button; onClick sends its id to album().
     */
    private ImageView mChoosImageView = null;

    /** 键盘的高度，此处依据此高度值来调整显示表情的窗口大小 */
    private int keyBoardHeigh = 0;
    /** 键盘是否已经打开，依据 这个量值判断表情框和键盘谁先谁后打开 */
    private boolean isKeyBoardOpened = false;
    /** 表情窗口是否已经打开 */
    private boolean isExpressionOpen = false;
    /** 是否是 键盘的焦点获取标题 */
    private boolean isTitleFocusMode = false;

    private String mPostId;
    private String mFloorId;
    private String mFloorNum;

    private EditText titleEt;

    /**
     * Draft record filled from the intent extras; its dustbinId is the draft that is deleted after
     * a successful send.
     */
    PostsBean mPostsBean = null;
    // 是否是从草稿箱打开
    private boolean isFromDustbin;
    // 草稿箱中预载的内容
    private List<PostsBean.PostItem> preLoadList;

    private int fromType = 0; // 0：普通发帖 3:主题帖 4：提问发帖

    /**
     * Only changes the label reported in onResume for floor replies.
     */
    private boolean isFromInfoCenterReply;

    /**
     * Created during construction on the main thread, so its messages run on the UI thread and can
     * change view visibility.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SHOW_EXPRESSION:
                    mExpressionLayout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_EXPRESSION:
                    mExpressionLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The init order matters: initConfig creates mPostsBean before initIntent writes into it, and
     * initViews and initViewsData read the sendType, ids and draft flags that initIntent sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_layout_new);

        initConfig();
        initIntent();
        initViews();
        initViewsData();
    }

    private void initConfig() {
        // Starting emoji panel height until the first resize event measures the real keyboard.
        keyBoardHeigh = DisplayUtils.convertDIP2PX(this, 220);
        mPostsBean = new PostsBean();
    }

    private void initViews(){
        // When PostsDao reports stored data for this combination of floor id, post id, send type,
        // forum id and post type, the user is offered the draft box, except when the page was
        // itself opened from a draft.
        if (!PostsDao.getInstance(this).isEmpty(mFloorId, mPostId, sendType, mBBSId, mPostType)) {
            if (!isFromDustbin)
                showDustbinDialog();
        }
        mContentView = (SendPostContentView) findViewById(R.id.content);
        rootLayout = (ResizeLayout) findViewById(R.id.bbs_post_root);
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
        mTopTitleTV.setVisibility(View.GONE);
        titleEt = (EditText) findViewById(R.id.titleEt);
        // Tracks the title as the current edit field so emoji and keyboard calls go to it; onClick
        // blocks emoji while the title has focus.
        titleEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentContentEt = titleEt;
                }
            }
        });
        // Touching the title runs onTouch, which hides an open emoji panel.
        titleEt.setOnTouchListener(this);
        mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
        mTopBackIV.setVisibility(View.GONE);
        mTopBackIV.setOnClickListener(this);
        mTopCancelTV = (TextView) findViewById(R.id.title_left_tv);
        mTopCancelTV.setText(R.string.cancel);
        mTopCancelTV.setVisibility(View.GONE);
        mTopCancelTV.setOnClickListener(this);
        sendTxt = (TextView) findViewById(R.id.title_right_tv);
        sendTxt.setVisibility(View.VISIBLE);
        sendTxt.setOnClickListener(this);

        addPhotoBtnLayout = (ImageView) findViewById(R.id.bbs_post_bottom_addphoto);

        mChoosImageView = (ImageView) findViewById(R.id.bbs_post_bottom_addpic);
        mChoosImageView.setOnClickListener(this);

        // 标题输入限制
        if (sendType == PostSendActivity.TYPE_SNED_POSTS) {
            // 标题输入限制监听
            titleEt.addTextChangedListener(new TextWatcher() {

                // onTextChanged and beforeTextChanged only log; all limiting is done in
                // afterTextChanged.
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    Log.d(TAG, "onTextChanged===================");
                    Log.d(TAG, "s = " + s + " ||  start = " + start + " ||count =" + count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                    Log.d(TAG, "beforeTextChanged===================");
                    Log.d(TAG, "s = " + s + " ||  start = " + start + " ||count =" + count + "|| after = " + after);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String titleStr = s.toString();
                    if (titleStr != null) {
                        // StringUtils.getTextLength returns a double, so lengths such as 25.5 can
                        // occur and are compared against the limits as is.
                        double length = StringUtils.getTextLength(titleStr);
                        // The warning shows only strictly between 20 and 35; a length of exactly
                        // 20 or exactly 35 shows nothing.
                        if (length > TITLE_WARN_LIMIT && length < TITLE_LIMIT) {
                            // For length 25.0 the remainder is 10.0, giving "10.0", which ends in
                            // "0" and contains ".", so it is cut to "10"; for 25.5 it is "9.5" and
                            // is shown unchanged.
                            String len = String.valueOf(TITLE_LIMIT - length);
                            if (len.endsWith("0")) {
                                if (len.indexOf(".") != -1) {
                                    len = len.substring(0, len.indexOf("."));
                                }
                            }
                            ToastUtils.show(
                                    PostSendActivity.this.getApplicationContext(),
                                    "还可以输入" + len + "个字符", Toast.LENGTH_LONG);
                        }
                        else if (length > TITLE_LIMIT) {
                            ToastUtils.show(
                                    PostSendActivity.this.getApplicationContext(),
                                    "不能输入超出"+TITLE_LIMIT+"个中文字符", Toast.LENGTH_LONG);
                            // The text is cut only when the returned index is positive; the
                            // substring keeps characters 0 to index-2.
                            int index = StringUtils.getRealTextLengthIndex(titleStr, TITLE_LIMIT);
                            if (index > 0) {
                                String titleStr2 = (String) titleStr.subSequence(0, (index-1));
                                // setText runs this watcher again on the shortened text, which
                                // then falls into the warning range or below and does not loop.
                                titleEt.setText(titleStr2);
                                titleEt.setSelection(titleStr2.length());
                            }

                        }
                    }
                }
            });
        }

        // Listeners need mContentView and rootLayout, so this runs after the findViewById calls
        // above.
        registerListener();

        initExpressionViews();

    }

    /**
     * Sets the send label and the title text and state from sendType, then the top bar from
     * fromType, then loads draft images and places the focus.
     */
    private void initViewsData(){
        // Reply modes fill the title with read-only gray text: the post title, or the floor number
        // as "回复N楼".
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

        // These pages show a cancel text and a page title instead of the back icon.
        if (fromType == FROM_CLUB_NORMAL || fromType == FROM_CLUB_QUESTION) {
            // For club pages the top bar labels override the send text chosen above with
            // R.string.publish_txt.
            titleEt.setBackgroundColor(getResources().getColor(R.color.transparent));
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

        // preLoadList is only read from the extras when isFromDustbin is set, so this guard also
        // keeps a null list away from addPhotoPreview.
        if (this.isFromDustbin) {
            addPhotoPreview(preLoadList);
        }

        // Replies start typing in the first content field because their title is disabled; new
        // posts start in the title.
        if (sendType == TYPE_REPLY_FLOOR || sendType == TYPE_REPLY_POSTS ) {
            mContentView.requestFirstChildFocuse();
        } else {
            titleEt.requestFocus();
        }
    }

    /**
     * A missing extras bundle throws NullPointerException on the first getBoolean, which is
     * caught, so all fields keep their defaults and the page acts as a new post.
     */
    private void initIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            isFromInfoCenterReply = bundle.getBoolean("isFromInfoCenterReply", false);
            // Defaults to TYPE_SNED_POSTS when the extra is absent.
            sendType = bundle.getInt("sendType", TYPE_SNED_POSTS);
            isFromDustbin = bundle.getBoolean("hasData", false);
            mPostsBean.dustbinId = bundle.getInt("dustbinId", -1);
            mPostType = bundle.getInt("postType", POST_TYPE_NORMAL);
            mPostsBean.postType = mPostType;
            fromType = bundle.getInt("fromType", 0);
            // The draft item list and, for new posts, the draft title are only read when the page
            // was opened from the draft box.
            if (isFromDustbin) {
                preLoadList = (List<PostItem>) bundle.getSerializable("listData");
            }

            // Each mode copies a different set of ids into both the activity fields and
            // mPostsBean, so the bean matches what would be saved as a draft.
            if (sendType == TYPE_SNED_POSTS) {
                if(isFromDustbin) {
                    mPostTitle = bundle.getString("postsTitle");
                    mPostsBean.postTitle = mPostTitle;
                }
                mBBSId = bundle.getString("bbsId");
                mPostsBean.forumId = mBBSId;
                mPostsBean.forumTitle = bundle.getString("bbsName");
            }else if (sendType == TYPE_REPLY_POSTS || sendType == TYPE_REPLY_COMMENT) {
                mPostId = bundle.getString("postsId");
                mPostTitle = bundle.getString("postsTitle");

                mPostsBean.userId = bundle.getString("userId");
                mPostsBean.userName = bundle.getString("userName");
                mPostsBean.postId = mPostId;
                mPostsBean.postTitle = mPostTitle;
            }else if (sendType == TYPE_REPLY_FLOOR) {
                mPostId = bundle.getString("postsId");
                mFloorId = bundle.getString("floorId");
                mFloorNum = bundle.getString("floorNum");
                mPostTitle = bundle.getString("postsTitle");

                mPostsBean.userName =bundle.getString("userName");
                mPostsBean.postId = mPostId;
                mPostsBean.floor_id = mFloorId;
                mPostsBean.floor = mFloorNum;
                mPostsBean.postTitle = mPostTitle;
            }
            // Written last so the bean's mode is set even when no branch above matched.
            mPostsBean.sendType = sendType;
        } catch (NullPointerException e) {
            Log.e(TAG, "intent 为空");
        }
    }

    /** 显示表情输入面板 */
    private void showExpressionLayout() {
        // Sizes the panel to the last measured keyboard height so the layout does not jump when
        // the panel replaces the keyboard.
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lp);
        }
        // Dereferenced without the null check above; initExpressionViews must have run first.
        mExpressionLayout.setVisibility(View.VISIBLE);

    }

    /** 延时显示表情面板 */
    private void showExpressionLayoutDelay() {
        // Used when the keyboard is open: the panel is sized now but shown 300 ms later through
        // mHandler, after closeSoftInput has had time to take the keyboard away.
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lp);
        }

        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
    }

    /**
     * Finds the emoji panel and button, then builds the grid and the id-to-text map.
     */
    private void initExpressionViews() {
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);

        mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_post_bottom_express);

        initExpressionSelectViews();

    }

    private void initExpressionSelectViews() {

        expressionGv = (GridView) findViewById(R.id.expressionGv);
        // smilies
        if (SmileyParser.DEFAULT_SMILEY_RES_IDS == null) {
            // The smiley id table is filled lazily and shared, so only the first screen to need it
            // pays for init.
            SmileyParser.initResIdWithContext(getApplicationContext());
        }
        expressions = SmileyParser.DEFAULT_SMILEY_RES_IDS;

        // Each item position stands for one drawable id in expressions; getItemId is simply the
        // position.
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

                // A new item view is inflated on every call, choosing the night or day layout by
                // Env.isNightMode at that moment.
                View view1 = null;
                if (Env.isNightMode)
                {
                    view1 = LayoutInflater.from(
                            PostSendActivity.this.getApplicationContext())
                            .inflate(R.layout.bbs_post_expression_item_night, null);
                }
                else {
                    view1 = LayoutInflater.from(
                            PostSendActivity.this.getApplicationContext())
                            .inflate(R.layout.bbs_post_expression_item, null);
                }
                ImageView expression = (ImageView) view1.findViewById(R.id.expressionIv);
                expression.setImageResource(expressions[i]);
                return view1;
            }
        };

        expressionGv.setAdapter(expressionAdapter);

        expressionNames = this.getResources().getStringArray(R.array.default_smiley_texts);
        int length = expressions.length;
        emotionMap = new SparseArray<String>(length);
        // Builds id-to-text pairs by index, so expressions[i] pairs with expressionNames[i].
        for (int i = 0; i < length; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }

        // Inserts the smiley's text code into the current edit field at the cursor; any failure,
        // such as a null mCurrentContentEt before anything had focus, is caught and only printed.
        expressionGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // With the cursor at 4 and a 5-character code, the text is inserted at 4 and
                    // the cursor is then placed at 9, just after the code.
                    int start = mCurrentContentEt.getSelectionStart();
                    Editable edit = mCurrentContentEt.getEditableText();
                    edit.insert(start, emotionMap.get(expressions[position]));
                    mCurrentContentEt.setText(edit);
                    mCurrentContentEt.setSelection(start + emotionMap.get(expressions[position]).length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /** 注册监听事件 */
    private void registerListener() {
        // The emoji toggle lives on this layout; its id is handled in onClick.
        findViewById(R.id.bbs_post_bottom_addphoto_layout).setOnClickListener(this);

        addPhotoBtnLayout.setOnClickListener(this);

        // The content view's edit button starts a crop of an existing image; items without a local
        // image path get an error toast instead.
        mContentView.setEditButtonCallBack(new SendPostContentView.EditButtonCallBack() {
            @Override
            public void onEditButtonClicked(int position, PostItem item) {
                if(!TextUtils.isEmpty(item.mImageUrl)){
                    mEditItem = item;
                    mEditPosition = position;
                    Log.d(TAG, "setEditButtonCallBack  size = " + imgPathList.size());
                    // The image is taken out of the upload list while it is being cropped.
                    // It is put back at its old place when the crop returns, so it is
                    // not listed twice.
                    mEditListIndex = imgPathList.indexOf(item);
                    // indexOf returns -1 for an item not in the list, and then restoreEditItem
                    // does nothing and a cropped result is appended at the end instead.
                    imgPathList.remove(item);
                    Log.d(TAG, "setEditButtonCallBack  size = " + imgPathList.size());
                    //根据地址获取 uri
                    Uri uri = Uri.fromFile(new File(item.mImageUrl));
                    Log.d(TAG, "mImageUrl = " + uri.toString());

                    // The result comes back to onActivityResult with request code 2.
                    startPhotoZoom(uri);
                } else {

                    ToastUtils.show(PostSendActivity.this, "图片错误", Toast.LENGTH_LONG);
                }

            }
        });

        // onFocusChange records whether the title is the current field; onFocus makes the focused
        // content field current and hooks it to onTouch.
        mContentView.setFocusCallBack(new SendPostContentView.FocusCallBack() {
            @Override
            public void onFocusChange(View v) {
                Logs.d(TAG, "onFocusChange()");
                if (mCurrentContentEt == titleEt) {
                    isTitleFocusMode = true;
                } else {
                    isTitleFocusMode = false;
                }
            }

            @Override
            public void onFocus(View v) {
                try {
                    // The cast throws for a view that is not an EditText; the exception is caught
                    // and the previous field stays current.
                    mCurrentContentEt = (EditText) v;
                    mCurrentContentEt.setOnTouchListener(PostSendActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // ResizeLayout reports size changes when the keyboard opens or closes, which this uses to
        // measure the keyboard and track whether it is up.
        rootLayout.setOnResizeListener(new OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {

                // The height is the size change, clamped: anything under 230 dp or over half the
                // screen becomes 230 dp; at density 2 a 300 px change becomes 460 px.
                keyBoardHeigh = Math.abs(h - oldh);
                if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230) || keyBoardHeigh > Env.screenHeight / 2 ) {
                    keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
                }

                // Only changes over 200 px count, so small layout changes leave isKeyBoardOpened
                // as it was; shrinking means opened, growing means closed.
                if (oldh - h > 200) {
                    // 打开键盘
                    isKeyBoardOpened = true;
                    Logs.d(TAG, "OnResize openKeyBoard");
                } else if (h - oldh > 200) {
                    // 关闭键盘
                    isKeyBoardOpened = false;
                    Logs.d(TAG, "OnResize closekeyBoard");
                }
            }
        });

    }

    /**
     * One handler for the top bar, send, camera, album and emoji buttons, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_banner_left_iv:
        case R.id.title_left_tv:
        case R.id.title_left_iv:
            // Same test as quitPostPage but without the keyboard check.
            final String titleTxt = titleEt.getText().toString();
            // && binds tighter than ||, so the dialog shows when a new post has a title, or when
            // any mode has content; a floor reply with only its prefilled title and empty content
            // just closes.
            if (!TextUtils.isEmpty(titleTxt) && sendType == TYPE_SNED_POSTS || !mContentView.isDataEmpty()) {
                showSaveToDustbinDialog();
            } else {
                finish();
                overridePendingTransition(0,R.anim.bottom_fade_out);
            }
            break;
        case R.id.title_right_tv:
            send();
            break;
        // The camera button goes to zhaoxiang and the album button goes to album.
        case R.id.bbs_post_bottom_addphoto:
            zhaoxiang();
            break;
        case R.id.bbs_post_bottom_addpic:
            album();
            break;
        case R.id.bbs_post_bottom_addphoto_layout:
            // 如果是标题在编辑，表情功能被禁止使用
            if (!titleEt.hasFocus() ) {
                // Toggling first and then reading the state makes the button the source of truth
                // for whether the panel is opening or closing.
                mExpressionBtn.toggle();
                boolean isChecked = mExpressionBtn.isChecked();
                if (isChecked) {
                    closeSoftInput();
                    // If the keyboard is up, the panel waits for it to close; otherwise it shows
                    // at once.
                    if (isKeyBoardOpened) {
                        showExpressionLayoutDelay();
                    } else {
                        showExpressionLayout();
                    }
                    isExpressionOpen = true;
                }else {
                    isExpressionOpen = false;

                    mExpressionLayout.setVisibility(View.GONE);
                    // Despite its name, toggleSoftInput only asks to show the keyboard for the
                    // current field.
                    toggleSoftInput();
                }
            } else {
                ToastUtils.show(this, "标题不可输入表情", Toast.LENGTH_SHORT);
            }
            break;
        }

    }

    /**调用相册*/
    private void album() {
        // Opens the in-app picker for at most 9 images, with request code 0.
        Intent intent = new Intent(this, PhotoListActivity.class);
        intent.putExtra("maxCount", 9);
        IntentUtils.startActivityForResult(this, intent, 0);
    }

    /** 结束此次发帖或回帖 退出界面 */
    private void sendOverExist(){
        // Every exit path uses this slide-out animation.
        finish();
        overridePendingTransition (0, R.anim.bottom_fade_out);
    }

    @Override
    public void onBackPressed() {

        // Back goes through the same draft check as the back button, unless the keyboard is open.
        quitPostPage();
    }

    /** 退出发帖,回帖页面 操作 */
    private void quitPostPage(){
        String titleTxt = titleEt.getText().toString();
        // With the keyboard closed, a title on a new post or any content shows the exit dialog,
        // and an empty page just closes.
        if (!isKeyBoardOpened) {
            if (!TextUtils.isEmpty(titleTxt) && sendType == TYPE_SNED_POSTS
                    || !mContentView.isDataEmpty()) {
                showSaveToDustbinDialog();
            } else {
                finish();
                overridePendingTransition(0,R.anim.bottom_fade_out);
            }
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // When the keyboard is open it is closed first and the page finishes 300 ms later
            // without the exit dialog, removing cached album images; if the input manager is not
            // active, nothing happens.
            if (inputMethodManager.isActive()){
                SoftInputUtils.closedSoftInput(this);
                // 延时退出
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs before finish so the delete thread starts while the page is still
                        // alive.
                        cleanCatchImage();
                        finish();
                        overridePendingTransition(0,R.anim.bottom_fade_out);
                    }
                }, 300);
            }
        }
    }

    /** 退出页面,清理缓存的图片 */
    private void cleanCatchImage() {
        // Runs on a separate thread so listing and deleting files does not hold up the UI thread.
        if (CacheManager.userAvatar.exists()) {
            // 在子线程中执行删除,防止UI线程等待
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File[] files = CacheManager.userAvatar.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Only files whose names contain "album" in the user avatar cache
                        // directory are deleted; other cached files stay.
                        if (files[i].getName().contains("album")) {
                            FileUtils.deleteFile(files[i]);
                        }
                    }
                }
            }, TAG + "deleteFile").start();

        }
    }

    /** 发帖 回帖  */
    private void send() {
        // Network, then login, then non-empty content are checked in that order; each failure
        // shows its own message and leaves the button enabled.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
        } else if(!AccountUtils.isLogin(this)){
            Toast.makeText(getApplicationContext(), "抱歉,发表帖子需要先登录!",
                    Toast.LENGTH_SHORT).show();
        } else {
            String title = titleEt.getText().toString().trim();
            title.length();
            // Only the body is checked; a new post with an empty title still goes to sendPosts.
            if (mContentView.isDataEmpty()) {
                ToastUtils.showInCenter(getApplicationContext(),
                        R.drawable.send_failed, "亲 您忘记输入内容啦。");
            } else {

                // Blocks a second tap while sending; every UploadListener callback below calls
                // setSendClickable to turn it back on.
                sendTxt.setClickable(false);
                // TYPE_REPLY_COMMENT goes to replyPosts, just as in initIntent.
                if (sendType == TYPE_SNED_POSTS) {
                    // 发帖
                    if (mPostType == POST_TYPE_QUESTION) {
                        sendPosts(true);
                    } else {
                        sendPosts(false);
                    }
                } else if (sendType == TYPE_REPLY_POSTS || sendType == TYPE_REPLY_COMMENT) {
                    replyPosts();
                } else if (sendType == TYPE_REPLY_FLOOR) {
                    // 回复楼层
                    replyFloor();
                }
            }
        }
    }

    /** 设置发送点击可用 */
    private void setSendClickable(){
        // Posted through runOnUiThread so the listener callbacks can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendTxt.setClickable(true);
            }
        });
    }


    /**
     * Asks before leaving with unsent text; "不，我还要发" only dismisses, while confirm closes the page
     * through sendOverExist.
     */
    public void showSaveToDustbinDialog() {

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        TextView view1 = (TextView) view.findViewById(R.id.public_dialog_title);
        TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
        TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
        TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);

        mCancle.setText("不，我还要发");
        mSave.setText("确认");

        mContent.setText(getResources().getString(R.string.posts_dialog_save));

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is finished before the dialog is dismissed, so both happen in the same
                // click.
                sendOverExist();

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Copies the current content items and, for new posts, the current title into mPostsBean, then
     * hands it to PostsDao.insertIfNotExist.
     */
    private void savePost() {
        mPostsBean.mPostItems = mContentView.getData();

        if (sendType == TYPE_SNED_POSTS) {
            mPostsBean.postTitle = titleEt.getText().toString();
        }
        PostsDao.getInstance(this).insertIfNotExist(mPostsBean);
    }

    private AlertDialog mDustbinDialog = null;

    private void showDustbinDialog() {
        // The dialog is created once and reused on later calls.
        if (mDustbinDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            mDustbinDialog =  builder.setPositiveButton(getResources().getString(R.string.posts_dialog_enter_dustbin),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle b = new Bundle();
                            // Opens MyPostActivity with "opendustbin" set and closes this page;
                            // the negative button leaves the user here.
                            b.putBoolean("opendustbin", true);
                            IntentUtils.startActivity(PostSendActivity.this,
                                    MyPostActivity.class, b);
                            finish();
                        }
                    }).setNegativeButton(getResources().getString(R.string.posts_dialog_pass),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            }).setTitle(getResources().getString(R.string.posts_dialog_show_dustbin_title)).create();
        }
        mDustbinDialog.show();
    }

    /** 发帖 */
    private void sendPosts(boolean isQuestionPost){

        // The body is sent as an empty string up front; the real text is built later by the
        // content callback from the returned image URLs.
        final Posts posts = new Posts(this, null);
        posts.setForumId(mBBSId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent("");
        // The same callback shape is used in replyPosts and replyFloor, all delegating to
        // handComments.
        posts.setContentCallBack(new Posts.ContentCallBack() {
            @Override
            public String getContent(List<String> urls) {
                StringBuilder sb = handComments(urls);
                return sb.toString();
            }
        });
        Logs.d(TAG, "sendPosts: " + getImagePaths());
        // Paths come from imgPathList in its current order, which handComments relies on.
        posts.setPicFilePaths(getImagePaths());
        posts.setQuestionPost(isQuestionPost);
        posts.publishPosts(new UploadListener() {
            @Override
            public void onTotal(int total) {
                // The dialog's maximum is the total reported by Posts; the cancel button is bound
                // to this Posts instance.
                showSendDialog("发送中...", total, posts);
            }

            @Override
            public void onProgress(int percent) {
                updateSendProgress(percent);
            }

            @Override
            public void onSuccess() {
                // On success the button is re-enabled, the progress is hidden, the draft is
                // deleted, cached album images are removed and the page closes.
                setSendClickable();
                hideSendProgress();

                ToastUtils.showInCenter(
                        getApplicationContext(),
                        R.drawable.send_success, "发表成功");

                // Deletes by mPostsBean.dustbinId, which stays -1 when the page was not opened
                // from a draft.
                PostsDao.getInstance(getApplicationContext())
                .delete(mPostsBean.dustbinId);

                Mofang.onEvent(getApplicationContext(), "postings", "发帖数");
                // 清理缓存的图片
                cleanCatchImage();
                sendOverExist();
            }

            @Override
            public void onFail(int code) {
                // Only re-enables the send button; the progress dialog and error tips are left to
                // onFailure.
                setSendClickable();

            }

            @Override
            public void onFailure(int type, int code) {
                setSendClickable();
                hideSendProgress();
                Log.d(TAG, "failureCode = " + code);

                showErrorTip(type, code);

            }

            @Override
            public void onPermissionError(int code, String desc) {
                setSendClickable();
            }
        });

    }

    /**
     * Reply to the whole post; the post id is sent, and the title field holds the read-only post
     * title.
     */
    private void replyPosts() {
        // 回帖
        final Posts posts = new Posts(this, null);
        posts.setId(mPostId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent("");
        posts.setContentCallBack(new Posts.ContentCallBack() {
            @Override
            public String getContent(List<String> urls) {
                StringBuilder sb = handComments(urls);
                return sb.toString();
            }
        });
        Logs.d(TAG, "replyPosts: " + getImagePaths());
        posts.setPicFilePaths(getImagePaths());
        // Here onSuccess only re-enables the button and counts the event; the page closes in
        // onPostsReplySuccess.
        posts.replyPosts(new UploadListener() {
            @Override
            public void onTotal(int total) {
                showSendDialog("正在发表评论,请稍候...", total, posts);
            }

            @Override
            public void onProgress(int percent) {
                updateSendProgress(percent);
            }

            @Override
            public void onSuccess() {
                setSendClickable();
                Mofang.onEvent(getApplicationContext(), "postings_replies", "帖子详情页回帖量");
            }

            // The server's JSON reply is cast to JSONObject; its postId is returned to the caller
            // under result code 24.
            @Override
            protected void onPostsReplySuccess(Object json) {
                setSendClickable();
                Logs.d(TAG, "replyPosts onPostsReplySuccess");
                hideSendProgress();

                ToastUtils.showInCenter(
                        getApplicationContext(),
                        R.drawable.send_success, "回帖成功");

                //回帖成功删除草稿箱的内容。
                PostsDao.getInstance(getApplicationContext())
                .delete(mPostsBean.dustbinId);
                // 清理缓存的图片
                cleanCatchImage();
                // 如果是回帖,返回新的postId供列表定位到指定项
                JSONObject jo = (JSONObject) json;
                Logs.d(TAG, "replyPosts onPostsReplySuccess: " + jo.toString());
                jo.optString("Location");
                jo.optString("replyToId");
                jo.optString("topicId");
                // optString yields an empty string when the key is missing, so the extra is always
                // present.
                String postId = jo.optString("postId");
                Intent data = new Intent();
                data.putExtra("postId", postId);

                setResult(24, data);
                sendOverExist();
            }

            @Override
            public void onFail(int code) {
                setSendClickable();

            }

            @Override
            public void onFailure(int type, int code) {
                setSendClickable();
                hideSendProgress();
                Log.d(TAG, "failureCode = " + code);
                showErrorTip(type, code);

            }

            @Override
            public void onPermissionError(int code, String desc) {
                setSendClickable();
            }
        });
    }

    /**
     * Picks how to report a failed send: a toast when the network is gone, a dialog for codes 401
     * and -2, a toast otherwise.
     */
    protected void showErrorTip(int type, int code) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showSendFailToast(type);
        } else if (code == 401 || code == -2) {
            // The dialog title says post failed for new posts and reply failed for every reply
            // mode.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reply_post_exception_layout, null);
            final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
            TextView title = (TextView) view.findViewById(R.id.reply_post_exception_title);
            Button mButton = (Button) view.findViewById(R.id.reply_post_exception_ok);
            if (sendType == PostSendActivity.TYPE_SNED_POSTS) {
                title.setText("发帖失败");
            }else {
                title.setText("回帖失败");
            }

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Skipped while finishing so a dialog is not shown on a closing page.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            showSendFailToast(type);
        }
    }

    /** 回复楼层 */
    private void replyFloor() {
        // Reply to one floor: like replyPosts, but it also sets the floor id on Posts and returns
        // a different result.
        final Posts posts = new Posts(this, null);
        posts.setId(mPostId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent("");
        Logs.d(TAG, "replyFloor: " + getImagePaths());
        posts.setPicFilePaths(getImagePaths());
        // The floor id comes from the "floorId" extra.
        posts.setFloorId(mFloorId);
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
            public void onProgress(int percent) {
                updateSendProgress(percent);
            }

            @Override
            public void onSuccess() {
                setSendClickable();
                Mofang.onEvent(getApplicationContext(), "postings_replies", "帖子详情页回帖量");
            }

            // The new reply's floor id is read from "replyToId" and returned with the postId under
            // result code 23.
            @Override
            protected void onPostsReplySuccess(Object json) {
                setSendClickable();
                Logs.d(TAG, "replyFloor onPostsReplySuccess");
                hideSendProgress();

                ToastUtils.showInCenter(
                        getApplicationContext(),
                        R.drawable.send_success, "回帖成功");

                //回帖成功删除草稿箱的内容。
                PostsDao.getInstance(getApplicationContext())
                .delete(mPostsBean.dustbinId);
                // 清理缓存的图片
                cleanCatchImage();
                // 如果是回帖,返回新的reply_id供列表定位到指定项
                JSONObject jo = (JSONObject) json;
                Logs.d(TAG, "replyFloor onPostsReplySuccess: " + jo.toString());
                jo.optString("Location");
                String floorId = jo.optString("replyToId");
                jo.optString("topicId");
                String postId = jo.optString("postId");
                Intent intent = new Intent();
                intent.putExtra("floorId", floorId);
                intent.putExtra("postId", postId);
                setResult(23,intent);
                sendOverExist();
            }

            // Unlike the other two flows, this one also hides the progress dialog here.
            @Override
            public void onFail(int code) {
                setSendClickable();
                hideSendProgress();
            }

            // Unlike the other two flows, this one leaves the progress dialog showing here.
            @Override
            public void onFailure(int type, int code) {
                setSendClickable();
                Log.d(TAG, "failureCode = " + code);
                showErrorTip(type, code);

            }

            @Override
            public void onPermissionError(int code, String desc) {
                setSendClickable();
            }
        });
    }

    /**
     * 处理评论内容
     *
     * @param urls 上传后的图片地址
     * @return 拼接好的帖子内容
     */
    private StringBuilder handComments(List<String> urls) {
        // Walks the content items in view order; count indexes urls and moves only when an image
        // was written, so the nth image in the view takes urls[n].
        StringBuilder sb = new StringBuilder();
        List<PostItem> items = mContentView.getData();
        int count = 0;
        for (PostItem item : items) {
            Logs.d(TAG, "item.mImageUrl: " + item.mImageUrl);
            try {
                // Any exception, such as urls having fewer entries than the view has images, is
                // swallowed; that image is left out but its comment is still written.
                if (!TextUtils.isEmpty(item.mImageUrl) && !TextUtils.isEmpty(urls.get(count))) {
                    // With items [image plus "hi", text "yo"] and urls ["a@640x480"], the result
                    // is "[img=640,480]" followed by the original URL, "[/img]\n", "hi\n", "yo\n".
                    sb.append("[img="+ getImageWH(urls.get(count)) +"]");
                    // UploadService.getImageOriginalUrl gives the URL written between the tags.
                    sb.append(UploadService.getImageOriginalUrl(urls.get(count)));
                    sb.append("[/img]\n");
                    count++;
                }
            } catch (Exception e) {

            }
            // Items without a comment still add a line break, so each item ends with a newline.
            if (!TextUtils.isEmpty(item.mComments)) {
                sb.append(item.mComments + "\n");
            } else {
                sb.append("\n");
            }

        }
        return sb;
    }

    /**
     * 获取图片中的宽高
     */
    public static String getImageWH(String url) {
        // Returns "" when parsing fails.
        String wh = "";
        try {
            // Takes everything after the last '@'; with no '@', lastIndexOf gives -1 and the whole
            // URL is used.
            String temp = url.substring(url.lastIndexOf("@")+1);
            wh = temp.split("x")[0]+","+temp.split("x")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wh;
    }

    /** 获取图片路径 */
    private List<String> getImagePaths() {
        // Builds the upload list from imgPathList, skipping items whose mImageUrl is null.
        Logs.d(TAG, "imgPathList size = " + imgPathList.size());
        int size = imgPathList.size();
        ArrayList<String> imgs = new ArrayList<String>();
        for (int i=0 ; i<size; i++) {
            PostItem item = imgPathList.get(i);
            if (item.mImageUrl != null) {
                imgs.add(item.mImageUrl);
            }
        }
        Logs.d(TAG, "getImagePaths size = " + imgs.size());
        return imgs;
    }

    private ProgressDialog sendProDig;

    private AlertDialog mSendTypeDialog = null;

    private AlertDialog mSavePostDialog = null;

    /**
     * One ProgressDialog is kept and reused for every send.
     */
    private void showSendDialog(String title, int total, final Posts posts) {
        if (sendProDig == null) {
            sendProDig = new ProgressDialog(this);
        }
        // The cancel button is bound again on each call so it stops the Posts object of the
        // current send.
        sendProDig.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sets the stop flag on posts, resets the bar, closes the dialog and re-enables
                // sending.
                posts.setStopSendThread(true);
                sendProDig.setProgress(0);
                sendProDig.cancel();
                setSendClickable();
            }
        });
        // onProgress values are passed straight to setProgress against this maximum.
        sendProDig.setMax(total);
        sendProDig.setMessage(title);
        sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back does not close it; only the cancel button ends a running send from here.
        sendProDig.setCancelable(false);
        // Not shown while finishing, because showing a dialog on a closing activity can fail.
        if (!isFinishing()) {
            sendProDig.show();
        }
    }

    /**
     * No-op before the first showSendDialog call.
     */
    private void updateSendProgress(int progress) {
        if (sendProDig != null) {
            sendProDig.setProgress(progress);
        }
    }

    /**
     * hide keeps the dialog object for reuse by the next send.
     */
    private void hideSendProgress() {
        if (sendProDig != null) {
            sendProDig.hide();
        }
    }


    /**
     * 关闭软件键盘
     */
    private void closeSoftInput() {
        // Uses the current field's window token; with no current field the keyboard is left as it
        // is.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mCurrentContentEt != null) {
            imm.hideSoftInputFromWindow(mCurrentContentEt.getWindowToken(), 0);
        }

    }

    /**
     * 打开软件键盘
     */
    protected void toggleSoftInput() {
        // Asks to show the keyboard for mCurrentContentEt; used when the emoji panel is turned
        // off.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCurrentContentEt, 0);
    }

    /** 照相 */
    private void zhaoxiang() {

        // The timestamp in milliseconds is used as the file name for the camera output.
        photoName = String.valueOf(Long.valueOf(new Date().getTime()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        // The photo is written into the user avatar cache directory, the same one cleanCatchImage
        // cleans.
        fileUri = CropPhotoUtils
                .getOutputMediaFileUri(CacheManager.userAvatar, photoName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100; onActivityResult sends the shot on to cropping.
        startActivityForResult(intent, 100);
    }

    /**
     * 从图库中获取图片
     *
     * @param reqCode
     */
    private void getLocalImage(int reqCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, reqCode);
        } catch (Exception e1) {

            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, reqCode);
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 图片剪切
     *
     * @param uri
     * @param duplicatePath
     * @param reqCode
     */
    private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
        // Exceptions from preCrop are swallowed, so CropActivity is started even if that step
        // failed.
        try {
            CropPhotoUtils.preCrop(this, uri, duplicatePath);
        } catch (Exception e) {
        }
        // CropActivity gets the source URI and a target directory and name in the avatar cache; it
        // returns the saved path under "path".
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_uri", uri);
        photoName = uri.getLastPathSegment();
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        // 横屏 还是方式
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        startActivityForResult(intent, reqCode);
    }

    /**
     * Crops an existing image from the edit button; mEditItem must already be set because its
     * DuplicateCount is sent as "duplication".
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_uri", uri);
        // The output name reuses the source file name, taken from the URI's last segment.
        photoName = uri.getLastPathSegment();
        Log.d(TAG, "startPhotoZoom - photoName = " + photoName);

        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        // 横屏 还是方式
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        intent.putExtra("duplication", mEditItem.DuplicateCount);
        // Request code 2, the same as startPhotoCrop, so both results go through readCropImage.
        startActivityForResult(intent, 2);

    }

    /**
     * Starts a crop for a picked image, with no duplicate path, under request code 2.
     */
    private void readLocalImage(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                startPhotoCrop(uri, null, 2);
            }
        }
    }

    /** Puts the item being edited back at its old place in the upload list. */
    private void restoreEditItem() {
        // Puts mEditItem back only if it was taken out of imgPathList; resetting the index to -1
        // turns a second call into a no-op.
        if (mEditListIndex >= 0) {
            imgPathList.add(mEditListIndex, mEditItem);
            // Reset so the restore in onActivityResult after a crop that was already handled does
            // not add the item twice.
            mEditListIndex = -1;
        }
    }

    /**
     * 读取裁剪后的图片
     */
    private void readCropImage(Intent data) {
        // A missing intent or empty path leaves mEditItem unchanged.
        if (data != null) {

            String imgPath = data.getStringExtra("path");
            Logs.d(TAG, "readCropImage imgPath : " + imgPath);
            if (!TextUtils.isEmpty(imgPath)) {
                // A path without ".jpg" or ".png" gets ".jpg" appended, so "x/abc" becomes
                // "x/abc.jpg".
                if (!imgPath.endsWith(JPEG)
                        && !imgPath.endsWith(PNG)) {
                    imgPath += JPEG;
                }
                // The item now points at the cropped file, which is what gets uploaded.
                mEditItem.mImageUrl = imgPath;
                setCommentListAndPicCountTxt(ACTION_CROP, mEditItem);
            }
        }
    }

    /**
     * Album and draft images are added as ACTION_ADD.
     */
    private void setCommentListAndPicCountTxt(List<PostItem> photoList){
        setCommentListAndPicCountTxt(ACTION_ADD, photoList);
    }

    /**
     * Always wraps mEditItem in a one-element list; the single callers pass mEditItem.
     */
    private void setCommentListAndPicCountTxt(int action, final PostItem photoList) {

        ArrayList<PostItem> items = new ArrayList<PostItem>();
        items.add(mEditItem);
        setCommentListAndPicCountTxt(action, items);
    }

    /**
     * Adds or updates images in both the content view and imgPathList, choosing the view call by
     * draft mode and action.
     */
    private void setCommentListAndPicCountTxt(int action, final List<PostItem> photoList) {

        int length = photoList.size();
        // An empty list changes nothing, and isFromDustbin is not cleared.
        if (length > 0) {


            // A pending camera shot turns the crop result into ACTION_TAKE_PHOTO, so it is added
            // as a new item and not marked cropped; the flag is cleared here and nowhere else.
            if (isActionTakePhoto) {
                action = ACTION_TAKE_PHOTO;
                isActionTakePhoto = !isActionTakePhoto;
            }

            for (int i = 0; i < length; i++) {
                PostItem item = photoList.get(i);
                // Items without a path are still passed to the view and the list, only without a
                // name or crop mark.
                if (!TextUtils.isEmpty(item.mImageUrl)) {
                    // The file name is taken after the last separator; a separator at index 0 does
                    // not count, so such paths get no name.
                    int index = item.mImageUrl.lastIndexOf(File.separator);
                    if (index > 0) {
                        item.mImageName = item.mImageUrl.substring(index + 1);
                    }

                    // Only edits of existing images are marked cropped.
                    if (action == ACTION_CROP) {
                        item.mCroped = true;
                    }
                }

                // While still in draft mode, items are written by their index in photoList into
                // rows the content view already has; a crop replaces the row at mEditPosition, and
                // everything else is appended.
                if (this.isFromDustbin)
                    mContentView.updateView(i, item);
                else if (action == ACTION_CROP) {

                    mContentView.updateView(mEditPosition, item);
                }
                else
                    mContentView.addLastView(item);

                // 图片数量加一
                if (action == ACTION_CROP && mEditListIndex >= 0) {
                    // An edited image goes back to its old index so the upload order keeps
                    // following the view; other items are appended.
                    restoreEditItem();
                } else {
                    imgPathList.add(item);
                }
            }
            // Draft mode ends after the first non-empty batch, so later images are appended
            // normally.
            if (this.isFromDustbin) {
                this.isFromDustbin = false;
            }
        }

    }

    /** 添加预览图 */
    private void addPhotoPreview(List<PostItem> photoList) {

        // A null list throws here.
        int size = photoList.size();
        Logs.d(TAG, "imgPathList: " + imgPathList.size());
        Logs.d(TAG, "imgPathList: " + photoList);
        if (size > 0) {

            setCommentListAndPicCountTxt(photoList);
        }
    }

    /**
     * 显示发送失败提示
     *
     * @param type
     */
    private void showSendFailToast(int type) {
        // Type 1 gives the network message, type 2 the server message, and any other value a
        // generic one.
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
        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed,
                title);
    }

    /**
     * Request codes used here: 100 camera, 200 pick, 2 crop, 0 album; result codes are checked
     * only for the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a confirmed shot with a known photo directory goes on to cropping.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (CropPhotoUtils.getPhotoFileDir() != null) {
                    Uri uri = Uri.fromFile(new File(
                            CropPhotoUtils.getPhotoFileDir().getPath()
                            + File.separator
                            + CropPhotoUtils.getPhotoFileName()));
                    // The crop is started before mEditItem is replaced; the crop result comes back
                    // later, so it fills this fresh item.
                    startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri),
                            2);
                    // A new empty item is what readCropImage fills for a camera shot, and
                    // isActionTakePhoto makes it be added rather than replace a row.
                    mEditItem = new PostItem();
                    isActionTakePhoto = true;
                }
            }
        } else if (requestCode == 200) {
            // The result goes on to readLocalImage, which starts the crop.
            if (data != null) {
                readLocalImage(data);
            }
        }else if (requestCode == 2) {
            // Reading the crop result puts the image back via setCommentListAndPicCountTxt.
            if (data != null) {
                readCropImage(data);
            }
            // Also runs when the crop returns no data, putting an edited image back into
            // imgPathList at its old place; after a handled crop the index is already -1 and
            // nothing happens.
            restoreEditItem();
        } else if(requestCode == 0) {
            // The picker returns the chosen file paths under "photoList"; each becomes a new
            // PostItem that is added to the view and list.
            if (data != null) {
                ArrayList<String> datas = (ArrayList)data.getExtras().getSerializable("photoList");
                ArrayList<PostItem> posts = toPostList(datas);
                addPhotoPreview(posts);
            }
        }
    }

    /**
     * Each path becomes a PostItem holding only mImageUrl.
     */
    private ArrayList<PostItem> toPostList(ArrayList<String> datas) {
        ArrayList<PostItem> postItems = new ArrayList<PostItem>();
        for(String s : datas){
            PostItem item = new PostItem();
            item.mImageUrl = s;
            postItems.add(item);
        }
        return postItems;
    }

    /**
     * Any touch on the title or a content field closes an open emoji panel and unchecks the
     * button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isExpressionOpen) {
            mExpressionBtn.setChecked(false);
            mExpressionLayout.setVisibility(View.GONE);
        }
        // Returning false lets the edit field still handle the touch and place the cursor.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Mofang page label is chosen from sendType, fromType and isFromInfoCenterReply;
        // TYPE_REPLY_COMMENT gets no onResume call.
        if (sendType == TYPE_SNED_POSTS) {
            // 发帖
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
            }else {
                Mofang.onResume(this, "论坛-回复楼层页");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the Mofang.onResume call in onResume.
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
