/*
 * Screen for writing a new forum thread, replying to a thread, or replying to one floor, with up
 * to 8 attached images. The mode and ids come from the launching Intent. They decide the labels,
 * which editor is editable, and which Posts call send() makes. Photos come from the camera
 * (captured, then cropped) or from PhotoListActivity, and all land in imgPathList. That list is
 * also changed by delete events from the event bus, and it is read by the grid adapter, the
 * send-label colour rule and the exit prompt. Keyboard height is measured in ResizeLayout resize
 * callbacks and is used to size the emoticon panel and the photo board. When the keyboard must
 * close first, mHandler shows the panel 300 ms later.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.event.BBSPhotoDelEvent;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.bbs.adapter.AddPhotoGridViewAdapter;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.draggridview.DynamicGridView;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PostActivity extends BaseFragmentActivity {
    private static final String TAG = PostActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler. The *Delay methods post SHOW_EXPRESSION and
     * SHOW_PHOTO_BOARD 300 ms late, so the panel appears only after the keyboard has had time to
     * close.
     */
    private final static int SHOW_EXPRESSION = 1;
    private final static int HIDE_EXPRESSION = 2;
    private final static int SHOW_PHOTO_BOARD = 3;
    private final static int HIDE_PHOTO_BOARD = 4;

    /**
     * Values of sendType read from the launching bundle. For TYPE_REPLY_COMMENT, initIntent reads
     * postsId and postsTitle, but onResume, initViewsData and send() branch only on the other
     * three values.
     */
    public static final int TYPE_SNED_POSTS = 0; // 发表主题帖
    public static final int TYPE_REPLY_POSTS = 1; // 回复主题帖
    public static final int TYPE_REPLY_FLOOR = 2; // 回复楼层
    public static final int TYPE_REPLY_COMMENT = 3; // 回复评论
    public static final int POST_TYPE_NORMAL = 0; // 普通主题
    public static final int POST_TYPE_QUESTION = 1; // 问答主题

    /**
     * Replaced in initIntent before any view setup reads it.
     */
    private int sendType = TYPE_SNED_POSTS;
    private int postType = POST_TYPE_NORMAL; // 贴类型, 0: 普通主题 1: 问答主题
    private ResizeLayout rootLayout = null;

    private FrameLayout backBtn;// 顶部按钮-返回
    private FrameLayout sendBtnLayout;// 顶部按钮-发表
    private EditText titleEt;// 顶部编辑-标题
    private EditText contentEt;// 顶部编辑-内容
    private TextView sendTxt;// 顶部按钮-发表文字
    private TextView sendTypeTxt;

    /**
     * Icon resource ids. Position i in this array is paired with name i of
     * R.array.default_smiley_texts in emotionMap, and it is also the grid position in
     * expressionAdapter.
     */
    int[] expressions = AutoConstants.getExpression2XIcon();
    private ProgressDialog sendProDig;
    /**
     * These defaults survive only when initIntent does not read the matching key for the current
     * sendType; for example, a reply keeps the default bbsId.
     */
    private String bbsId = "19017";
    private String postsId = "4172349";
    private String floorId;
    private String floorNum;
    private String postsTitle;
    private LinearLayout photoLayout;
    private ImageView addPhotoBtnLayout;
    private LinearLayout mExpressionLayout;

    private AlertDialog choosePhotoDig;
    /**
     * Local file paths of the attached images. Every path added through the camera or album
     * buttons first checks size() >= 8. The album result replaces this reference with the picker's
     * list.
     */
    private List<String> imgPathList = new ArrayList<String>();
    private List<String> imgUrlList = new ArrayList<String>();
    /**
     * Output URI given to the camera in zhaoxiang; the capture result itself is located through
     * CropPhotoUtils in onActivityResult.
     */
    private Uri fileUri;
    /**
     * Base file name set before a capture or pick. readCropImage later rebuilds the cropped file
     * path as userAvatar/photoName.jpg, so it must not change between starting the crop and
     * receiving its result.
     */
    private String photoName;
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private TextView picNumTV = null;
    private FrameLayout mPhotoBoardLayout = null;

    private TextView mPhotoAddByCamera = null;
    private TextView mPhotoAddByAlbum = null;
    private DynamicGridView mPhotoGV = null;
    private AddPhotoGridViewAdapter mAddPhotoGridViewAdapter = null;
    private RelativeLayout picChooseLayout = null;
    private RelativeLayout picDataLayout = null;
    private TextView chooseAdByCamera = null;
    private TextView chooseAdByAlbum = null;

    /**
     * Zero until the first resize callback. showPhotoBoard and showPhotoBoardDelay do nothing
     * while it is zero; the expression panel methods only skip the resizing.
     */
    private int keyBoardHeigh = 0;
    /**
     * Set only by the resize listener, from which way the root layout's height changed.
     */
    private boolean isKeyBoardOpened = false;

    /**
     * Created with the activity, so it runs on the main thread. Each code only flips the
     * visibility of one panel; the sizing is done beforehand by the caller.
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

                case SHOW_PHOTO_BOARD:
                    mPhotoBoardLayout.setVisibility(View.VISIBLE);
                    break;

                case HIDE_PHOTO_BOARD:
                    mPhotoBoardLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * requestWindowFeature must come before the content view is set. initIntent must run before
     * initViewsData, which switches on sendType. initViews must run before both initViewsData and
     * the bus registration, because onEvent uses the grid views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_post);
        initIntent();
        initViews();
        initViewsData();
        registerBroadCast();
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering BBSPhotoDelEvent
        // to a destroyed activity.
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    private void registerBroadCast() {

    }

    /**
     * Reports a page name chosen by sendType; TYPE_REPLY_COMMENT reports none. onPause closes the
     * session whatever the type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sendType == TYPE_SNED_POSTS) {
            Mofang.onResume(this, "论坛-发帖页");
        } else if (sendType == TYPE_REPLY_POSTS) {
            Mofang.onResume(this, "论坛-回帖页");
        } else if (sendType == TYPE_REPLY_FLOOR) {
            Mofang.onResume(this, "论坛-回复楼层页");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    /**
     * Precondition: the Intent carries a Bundle under "bundle"; without it, bundle is null and
     * getInt throws. Each type reads only its own keys. A floor reply reads postsId, floorId,
     * floorNum and postsTitle; a new thread reads only bbsId.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        sendType = bundle.getInt("sendType");
        if (sendType == TYPE_SNED_POSTS) {
            bbsId = bundle.getString("bbsId");
        } else if (sendType == TYPE_REPLY_POSTS || sendType == TYPE_REPLY_COMMENT) {
            postsId = bundle.getString("postsId");
            postsTitle = bundle.getString("postsTitle");
        } else if (sendType == TYPE_REPLY_FLOOR) {
            postsId = bundle.getString("postsId");
            floorId = bundle.getString("floorId");
            floorNum = bundle.getString("floorNum");
            postsTitle = bundle.getString("postsTitle");
        }
    }

    /**
     * Gives the board the measured keyboard height, so it fills the space the keyboard used and
     * the edit bar stays in place. It does nothing before a resize has been observed.
     */
    private void showPhotoBoard() {
        if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    keyBoardHeigh);
            mPhotoBoardLayout.setLayoutParams(lytParams);
            mPhotoBoardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the board now but reveals it only after 300 ms through mHandler. The caller has just
     * asked the keyboard to close.
     */
    private void showPhotoBoardDelay() {
        if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    keyBoardHeigh);
            mPhotoBoardLayout.setLayoutParams(lytParams);
            mHandler.sendEmptyMessageDelayed(SHOW_PHOTO_BOARD, 300);
        }
    }

    /**
     * Unlike the photo board, the panel becomes visible even when keyBoardHeigh is still zero; it
     * then keeps whatever height it already has.
     */
    private void showExpressionLayout() {
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lytParams);
        }
        mExpressionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showExpressionLayout, but the reveal is posted 300 ms later so it follows the
     * keyboard closing.
     */
    private void showExpressionLayoutDelay() {
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    keyBoardHeigh);
            mExpressionLayout.setLayoutParams(lytParams);
        }
        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
    }

    private void initViews() {
        rootLayout = (ResizeLayout) findViewById(R.id.bbs_post_root);
        // Every resize updates keyBoardHeigh; only large changes flip isKeyBoardOpened.
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // The absolute height change is taken as the keyboard height, then clamped below.
                keyBoardHeigh = Math.abs(h - oldh);
                // A value under 230 dp, or over half the screen height, is replaced by 230 dp. If
                // the conversion gives 690 px and the screen is 1920 px high, a change of 500
                // becomes 690, 1200 (over 960) becomes 690, and 800 is kept.
                if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230F)
                        || keyBoardHeigh > (Env.screenHeight / 2)) {
                    keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230F);
                }

                // A shrink of more than 200 px counts as the keyboard opening and a growth of more
                // than 200 px as closing. Changes of 200 px or less leave the flag unchanged but
                // have still updated keyBoardHeigh above.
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
        });

        backBtn = (FrameLayout) findViewById(R.id.backBtn);
        sendTxt = (TextView) findViewById(R.id.sendTxt);
        sendBtnLayout = (FrameLayout) findViewById(R.id.sendBtnLayout);
        titleEt = (EditText) findViewById(R.id.titleEt);
        contentEt = (EditText) findViewById(R.id.contentEt);
        addPhotoBtnLayout = (ImageView) findViewById(R.id.bbs_post_bottom_addphoto);
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);

        // The photo board holds two layouts: picChooseLayout for the empty state, and
        // picDataLayout with the grid for the non-empty state. setPhotoGridViewAndPicCountTxt
        // switches between them.
        mPhotoBoardLayout = (FrameLayout) findViewById(R.id.bs_post_addphotoboard_root);
        mPhotoAddByCamera = (TextView) findViewById(R.id.add_by_camera);
        mPhotoAddByCamera.setOnClickListener(onClickListener);
        mPhotoAddByAlbum = (TextView) findViewById(R.id.add_by_album);
        mPhotoAddByAlbum.setOnClickListener(onClickListener);
        mPhotoGV = (DynamicGridView) findViewById(R.id.photo_gv);
        // Four columns per row, so 8 photos fill two rows.
        mPhotoGV.setGridNumColumns(4);
        picNumTV = (TextView) findViewById(R.id.bbs_post_bottom_pic_num);
        // Hidden until at least one photo is attached.
        picNumTV.setVisibility(View.GONE);
        picChooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
        picDataLayout = (RelativeLayout) findViewById(R.id.pics_layout);
        // The buttons inside the empty state do the same as the board's own camera and album
        // buttons; all four route through onClickListener by view id.
        chooseAdByCamera = (TextView) findViewById(R.id.choose_add_camera);
        chooseAdByAlbum = (TextView) findViewById(R.id.choose_add_album);
        chooseAdByCamera.setOnClickListener(onClickListener);
        chooseAdByAlbum.setOnClickListener(onClickListener);

        // Tapping or touching either editor hides both panels and unchecks the emoticon button, so
        // the keyboard that follows is not stacked under a panel. mExpressionBtn is assigned later
        // in initExpressionViews, but these listeners read it only at event time.
        titleEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoBoardLayout.setVisibility(View.GONE);
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionBtn.setChecked(false);
            }
        });
        // Returning false lets the EditText still handle the touch itself: focus, cursor placement
        // and the keyboard.
        titleEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mPhotoBoardLayout.setVisibility(View.GONE);
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionBtn.setChecked(false);
                return false;
            }
        });
        contentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoBoardLayout.setVisibility(View.GONE);
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionBtn.setChecked(false);
            }
        });
        contentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mPhotoBoardLayout.setVisibility(View.GONE);
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionBtn.setChecked(false);
                return false;
            }
        });

        // Built once and reused by openChoosePtoDialog. Item 0 goes to zhaoxiang. Item 1 opens
        // PhotoListActivity with request code 0, passing the current paths and a maximum of 8;
        // onActivityResult handles the result.
        choosePhotoDig = new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).setItems(new String[]{"拍照", "从手机相册里选择"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (whichButton) {
                    case 0:
                        zhaoxiang();
                        break;
                    case 1:
                        if (1 == whichButton) {
                            if (imgPathList.size() >= 8) {
                                Toast.makeText(getApplicationContext(), "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(PostActivity.this, PhotoListActivity.class);
                                intent.putExtra("photoList", (Serializable) imgPathList);
                                intent.putExtra("maxCount", 8);
                                IntentUtils.startActivityForResult(PostActivity.this, intent, 0);
                            }
                        }
                        break;
                }
            }
        }).create();

        // Must run inside initViews, so mExpressionBtn is set before any editor or photo listener
        // can fire.
        initExpressionViews();
    }

    /**
     * Protected hook called from the resize listener each time isKeyBoardOpened flips, so a
     * subclass can adjust the edit bar.
     */
    protected void setEditBarElementsState() {

    }

    /**
     * True only when the keyboard is closed and neither panel is visible.
     */
    private boolean whetherEditBarAtBottom() {
        return (!isKeyBoardOpened && mPhotoBoardLayout.getVisibility() != View.VISIBLE && mExpressionLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * registerListener runs first, so the setText calls below already fire the title watcher. In
     * the reply modes this turns the send label white, because the prefilled title is not empty.
     */
    private void initViewsData() {
        registerListener();
        switch (sendType) {
            // A new thread starts with an empty, editable title that has focus, and a light-blue
            // send label until something is typed.
            case TYPE_SNED_POSTS:
                sendTxt.setText("发帖");
                sendTxt.setTextColor(getResources().getColor(R.color.txt_light_blue));
                titleEt.requestFocus();
                break;

            case TYPE_REPLY_POSTS:
                sendTxt.setText("回帖");
                // The thread title is shown greyed out and locked. replyPosts and replyFloor still
                // send this text as the reply's title.
                titleEt.setText(postsTitle);
                titleEt.setTextColor(Color.GRAY);
                titleEt.setEnabled(false);
                contentEt.requestFocus();
                break;

            case TYPE_REPLY_FLOOR:
                sendTxt.setText("回复");
                // floorNum is concatenated as given, so "5" yields "回复5楼".
                titleEt.setText("回复" + floorNum + "楼");
                titleEt.setTextColor(Color.GRAY);
                titleEt.setEnabled(false);
                contentEt.requestFocus();
                break;

            // TYPE_REPLY_COMMENT ends here, leaving the title empty and editable and the send
            // label without text set.
            default:
                break;

        }
    }

    /** 显示按钮的点击状态 */
    private CheckedTextView mExpressionBtn;

    /**
     * Wires the emoticon toggle and builds the emoticon grid. The toggle closes the photo board
     * whenever it opens the emoticon panel.
     */
    private void initExpressionViews() {
        mExpressionBtn = (CheckedTextView) findViewById(R.id.bbs_post_bottom_express);
        mExpressionBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // and then read back.
                mExpressionBtn.toggle();
                CheckedTextView v = (CheckedTextView) view;

                boolean isChecked = v.isChecked();
                if (isChecked) {
                    // If the keyboard is open, it is asked to close and the panel is revealed
                    // after 300 ms; otherwise the panel appears at once.
                    if (isKeyBoardOpened) {
                        closeSoftInput();
                        showExpressionLayoutDelay();
                    } else {
                        showExpressionLayout();
                    }
                    mPhotoBoardLayout.setVisibility(View.GONE);
                } else {
                    // Unchecking hides the panel and toggles the keyboard back, so the keyboard
                    // replaces the panel.
                    mExpressionLayout.setVisibility(View.GONE);
                    toggleSoftInput();
                }
            }
        });
        initExpressionSelectViews();
    }

    private GridView expressionGv;
    String[] expressionNames;

    /**
     * Pairs each icon id with the name at the same index. Precondition: the string array is at
     * least as long as expressions, or the loop throws ArrayIndexOutOfBoundsException. A repeated
     * icon id would keep only the last name.
     */
    private void initExpressionSelectViews() {
        expressionGv = (GridView) findViewById(R.id.expressionGv);
        expressionGv.setAdapter(expressionAdapter);
        expressionNames = getResources().getStringArray(R.array.default_smiley_texts);
        int length = expressions.length;

        emotionMap = new HashMap<Integer, String>(length);
        for (int i = 0; i < length; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }

        expressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Emoticons are inserted only into the content editor; with focus in the title, a
                // tap does nothing.
                if (contentEt.hasFocus()) {
                    int displayStart = contentEt.getSelectionStart(); // 获取光标所在位置
                    Editable edit = contentEt.getEditableText(); // 获取EditText的文字
                    // The name text is inserted at the cursor first; the parser then rebuilds the
                    // whole text.
                    edit.insert(displayStart, emotionMap.get(expressions[position])); // 光标所在位置插入文字
                    SmileyParser parser = new SmileyParser(getApplicationContext());
                    // setText replaces the content and moves the cursor, so the next line restores
                    // it from offsets computed before the replace. A cursor at 4 with a
                    // 3-character name ends at 7.
                    contentEt.setText(parser.replace(contentEt.getText()));
                    contentEt.setSelection(displayStart + emotionMap.get(expressions[position]).length());
                }
            }
        });
    }

    /**
     * Inflates a new item view on every getView call and ignores convertView. The day or night
     * layout is chosen from Env.isNightMode at each call. Clicks use only the position, which is
     * why getItem and getItemId return fixed values.
     */
    private BaseAdapter expressionAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return expressions.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (Env.isNightMode) {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item_night, null);
            } else {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);
            }
            ImageView expressionIv = (ImageView) v.findViewById(R.id.expressionIv);
            expressionIv.setImageResource(expressions[position]);
            return v;
        }
    };

    /**
     * One listener, shared by back, send, add-photo and the four camera and album buttons,
     * dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (R.id.backBtn == vId) {
                quitPostPage();
            } else if (R.id.sendBtnLayout == vId) {
                send();
            } else if (R.id.bbs_post_bottom_addphoto == vId) {
                Logs.d(TAG, "");
                // When the board is hidden, this opens it: the keyboard is closed, and the board
                // appears after 300 ms if the keyboard was open, otherwise at once. The grid and
                // counter are refreshed, and the emoticon panel is closed, so only one panel
                // shows.
                if (View.GONE == mPhotoBoardLayout.getVisibility()) {
                    if (isKeyBoardOpened) {
                        closeSoftInput();
                        showPhotoBoardDelay();
                    } else {
                        closeSoftInput();
                        showPhotoBoard();
                    }

                    setPhotoGridViewAndPicCountTxt();
                    mExpressionLayout.setVisibility(View.GONE);
                    mExpressionBtn.setChecked(false);
                } else {
                    mPhotoBoardLayout.setVisibility(View.GONE);
                    mExpressionLayout.setVisibility(View.GONE);
                    mExpressionBtn.setChecked(false);
                    toggleSoftInput();
                }
            } else if (R.id.add_by_camera == vId || R.id.choose_add_camera == vId) {
                zhaoxiang();
            } else if (R.id.add_by_album == vId || R.id.choose_add_album == vId) {
                if (imgPathList.size() >= 8) {
                    Toast.makeText(getApplicationContext(), "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PostActivity.this, PhotoListActivity.class);
                    intent.putExtra("photoList", (Serializable) imgPathList);
                    intent.putExtra("maxCount", 8);
                    IntentUtils.startActivityForResult(PostActivity.this, intent, 0);
                }
            }
        }
    };

    /**
     * Both text watchers apply the same rule after every change. The label is white when the
     * trimmed title or trimmed content is non-empty, or when any photo is attached; otherwise it
     * is light blue. For example, a title of only spaces with empty content and no photos gives
     * light blue.
     */
    private void registerListener() {
        backBtn.setOnClickListener(onClickListener);
        sendBtnLayout.setOnClickListener(onClickListener);
        addPhotoBtnLayout.setOnClickListener(onClickListener);

        titleEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int lengthT = titleEt.getText().toString().trim().length();
                int lengthC = contentEt.getText().toString().trim().length();
                if ((lengthT > 0 || lengthC > 0) || (imgPathList != null && !imgPathList.isEmpty())) {
                    sendTxt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sendTxt.setTextColor(getResources().getColor(R.color.txt_light_blue));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int lengthT = titleEt.getText().toString().trim().length();
                int lengthC = contentEt.getText().toString().trim().length();
                if ((lengthT > 0 || lengthC > 0) || (imgPathList != null && !imgPathList.isEmpty())) {
                    sendTxt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sendTxt.setTextColor(getResources().getColor(R.color.txt_light_blue));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Static, so it is shared by every instance of the activity; each instance rebuilds it in
     * initExpressionSelectViews. Keys are icon resource ids.
     */
    private static HashMap<Integer, String> emotionMap;

    /**
     * Shows the panel without resizing or delay, then asks the keyboard to close.
     */
    private void openExpressionMenu() {
        mExpressionLayout.setVisibility(View.VISIBLE);
        closeSoftInput();
    }

    /**
     * Used after a successful send. overridePendingTransition is called right after finish, so the
     * exit animation applies to this activity's closing.
     */
    private void sendOverExist() {
        finish();
        overridePendingTransition(0, R.anim.right_fade_out);
    }

    /**
     * Reached only when both panels are hidden; onKeyDown consumes back while a panel is open.
     */
    @Override
    public void onBackPressed() {
        quitPostPage();
    }

    /**
     * Asks for confirmation before discarding anything typed or attached; confirming goes through
     * hideSoft, which cleans up and finishes.
     */
    private void quitPostPage() {
        // Guards against a back press arriving before initViews has found the editors.
        if (null == titleEt || null == contentEt) {
            return;
        }
        String title = titleEt.getText().toString();
        String contentEtStr = contentEt.getText().toString();
        Logs.d(TAG, "title   = " + title);
        Logs.d(TAG, "content = " + contentEtStr);
        if (null == title || null == contentEtStr) {
            hideSoft();
            return;
        }
        // The texts are not trimmed here, unlike in send(). A title of a single space therefore
        // still triggers the confirmation dialog.
        if (!"".equals(contentEtStr) || !"".equals(title) || !imgPathList.isEmpty()) {
            AlertDialog.Builder alterBuilder = new AlertDialog.Builder(PostActivity.this);
            alterBuilder.setMessage("退出后将丢失所编辑的内容，确定退出吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    hideSoft();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alterBuilder.create();
            alert.show();
        } else {
            hideSoft();
        }
    }

    /**
     * Closes the keyboard, then waits 300 ms before clearing cached album files and finishing, so
     * the keyboard is down when the activity leaves. Each call creates a new Handler on the
     * calling thread.
     */
    private void hideSoft() {
        SoftInputUtils.closedSoftInput(PostActivity.this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanCatchImage();
                finish();
                overridePendingTransition(0, R.anim.right_fade_out);
            }
        }, 300);
    }

    /**
     * Deletes files in the userAvatar cache whose names contain "album". It runs on a new
     * background thread, so the file IO does not block the UI, and finish() goes ahead without
     * waiting for it. Camera captures named by a bare timestamp do not match.
     */
    private void cleanCatchImage() {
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
            }).start();

        }
    }

    /**
     * Checks run in this order: network, login, title (new threads only), then content for every
     * type. The first failure shows a toast and stops.
     */
    private void send() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            Toast.makeText(getApplicationContext(), "抱歉,发表帖子需要先登录!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The trimmed strings are used only for validation. The send methods read the editors
        // again and send the untrimmed text.
        String title = titleEt.getText().toString().trim();
        int titlelength = title.length();
        if (sendType == TYPE_SNED_POSTS) {
            if ("".equals(title) || null == title || titlelength < 1) {
                Toast.makeText(getApplicationContext(), "帖子标题不能少于1个字!", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new thread's title must be 1 to 35 characters after trimming; for example, 36
            // characters are rejected.
            if (titlelength > 35) {
                Toast.makeText(getApplicationContext(), "帖子标题不能超过35个字!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String content = contentEt.getText().toString().trim();
        int contentLength = content.length();
        if ("".equals(content) || null == content || contentLength < 1) {
            Toast.makeText(getApplicationContext(), "帖子内容不能少于1个字!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any other sendType passes validation and sends nothing.
        if (sendType == TYPE_SNED_POSTS) {
            sendPosts();
        } else if (sendType == TYPE_REPLY_POSTS) {
            replyPosts();
        } else if (sendType == TYPE_REPLY_FLOOR) {
            replyFloor();
        }
    }

    /**
     * Builds a new thread for bbsId and publishes it. UploadListener first reports the total
     * through onTotal, then progress, then success or failure.
     */
    private void sendPosts() {
        final Posts posts = new Posts(this, null);
        posts.setForumId(bbsId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent(contentEt.getText().toString());
        // Once the grid has been built, the adapter's getPhotos() supplies the paths; before that,
        // imgPathList is used directly.
        if (mAddPhotoGridViewAdapter != null) {
            posts.setPicFilePaths(mAddPhotoGridViewAdapter.getPhotos());
        } else {
            posts.setPicFilePaths(imgPathList);
        }
        posts.publishPosts(new UploadListener() {
            @Override
            public void onTotal(int total) {
                // Passing posts lets the dialog's Cancel button set its stop flag.
                showSendDialog("正在发表帖子,请稍候...", total, posts);
            }

            @Override
            public void onProgress(int index) {
                updateSendProgress(index);
            }

            @Override
            public void onSuccess() {
                hideSendProgress();
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "发表成功");
                Mofang.onEvent(getApplicationContext(), "postings", "发帖数");
                BusProvider.getEventBusInstance().post(new PostSuccessEvent());
                cleanCatchImage();
                sendOverExist();
            }

            @Override
            public void onFail(int type) {
                hideSendProgress();
                // A new thread's failure shows the failure dialog; the two reply paths show a
                // toast chosen by the failure type instead.
                showDialog();
            }

            @Override
            public void onPermissionError(int errorCode, String errString) {
            }
        });
    }

    /**
     * Reassigned on every showDialog call, to the views of the dialog just inflated.
     */
    private TextView dialogTitleTV;
    private TextView dialogCheckTV;
    private TextView dialogItem1TV;
    private TextView dialogItem2TV;
    private TextView dialogItem3TV;
    private TextView dialogconfirmTV;

    /**
     * Inflates the failure layout, shows it through DialogUtils without a title, and lets the
     * confirm text dismiss it. The other TextViews are only looked up.
     */
    private void showDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_failure_judge_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        dialogTitleTV = (TextView) view.findViewById(R.id.dialog_title);
        dialogCheckTV = (TextView) view.findViewById(R.id.dialog_try_operation);
        dialogItem1TV = (TextView) view.findViewById(R.id.dialog_item1);
        dialogItem2TV = (TextView) view.findViewById(R.id.dialog_item2);
        dialogItem3TV = (TextView) view.findViewById(R.id.dialog_item3);
        dialogconfirmTV = (TextView) view.findViewById(R.id.dialog_confirm);
        dialog.show();
        dialogconfirmTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replies to thread postsId with the locked title, the content and imgPathList. It reuses the
     * progress helpers, and on failure shows a toast by failure type.
     */
    private void replyPosts() {
        final Posts posts = new Posts(this, null);
        posts.setId(postsId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent(contentEt.getText().toString());
        posts.setPicFilePaths(imgPathList);
        posts.replyPosts(new UploadListener() {
            @Override
            public void onTotal(int total) {
                showSendDialog("正在发表评论,请稍候...", total, posts);
            }

            @Override
            public void onProgress(int index) {
                updateSendProgress(index);
            }

            @Override
            public void onSuccess() {
                hideSendProgress();
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "发表完成");
                cleanCatchImage();
                sendOverExist();
            }

            @Override
            public void onFail(int type) {
                hideSendProgress();
                showSendFailToast(type);
            }

            @Override
            public void onPermissionError(int errorCode, String errString) {
            }
        });
    }

    /**
     * Same as replyPosts, with floorId set as well, so the reply targets that floor through
     * replyFloor.
     */
    private void replyFloor() {
        final Posts posts = new Posts(this, null);
        posts.setId(postsId);
        posts.setTitle(titleEt.getText().toString());
        posts.setContent(contentEt.getText().toString());
        posts.setPicFilePaths(imgPathList);
        posts.setFloorId(floorId);
        posts.replyFloor(new UploadListener() {
            @Override
            public void onTotal(int total) {
                showSendDialog("正在发表评论,请稍候...", total, posts);
            }

            @Override
            public void onProgress(int index) {
                updateSendProgress(index);
            }

            @Override
            public void onSuccess() {
                hideSendProgress();
                Toast.makeText(getApplicationContext(), "回帖成功", Toast.LENGTH_SHORT).show();
                cleanCatchImage();
                sendOverExist();
            }

            @Override
            public void onFail(int type) {
                hideSendProgress();
                showSendFailToast(type);
            }

            @Override
            public void onPermissionError(int errorCode, String errString) {

            }
        });
    }

    /**
     * Maps UploadListener failure types to messages: 1 is network, 2 is server, and any other
     * value, including 0 or a negative, gives the generic message.
     */
    private void showSendFailToast(int type) {
        String toast;
        switch (type) {
            case 1: // 网络异常
                toast = "网络异常,请重试!";
                break;
            case 2: // 服务器异常
                toast = "服务器异常,请稍候再试!";
                break;
            default:
                toast = "出错啦!";
                break;
        }
        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, toast);
    }

    /**
     * Creates a new dialog on every call and replaces sendProDig. It is not cancelable by back or
     * touch, so only the Cancel button ends it early. Cancel sets the Posts stop flag and
     * dismisses.
     */
    private void showSendDialog(String message, int total, final Posts posts) {
        sendProDig = new ProgressDialog(this);
        sendProDig.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                posts.setStopSendThread(true);
                sendProDig.dismiss();
            }
        });
        sendProDig.setMax(total);
        sendProDig.setMessage(message);
        sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sendProDig.setCancelable(false);
        sendProDig.show();
    }

    /**
     * Precondition: onTotal has already created sendProDig; otherwise this throws
     * NullPointerException. hideSendProgress has the same requirement.
     */
    private void updateSendProgress(int index) {
        sendProDig.setProgress(index);
    }

    private void hideSendProgress() {
        sendProDig.hide();
    }

    private void openChoosePtoDialog() {
        choosePhotoDig.show();
    }

    /**
     * Uses the decor view's window token, so it works whichever editor has focus.
     */
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏或者显示输入法
     */
    protected void toggleSoftInput() {
        // Flips the keyboard: it shows it if hidden and hides it if shown. Callers use it to bring
        // the keyboard back after closing a panel.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Launches the system camera with request code 100, writing to a file in the userAvatar cache
     * named from the current milliseconds. When 8 images are already attached, it only shows the
     * limit toast.
     */
    private void zhaoxiang() {
        if (imgPathList.size() >= 8) {
            Toast.makeText(this, "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
        } else {
            photoName = "" + new Date().getTime();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", false);
            fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
            startActivityForResult(intent, 100);
        }
    }

    private void xiangce() {
        if (imgPathList.size() >= 8) {
            Toast.makeText(this, "最多只能上传8张图片!", Toast.LENGTH_SHORT).show();
        } else {
            // The "album" suffix makes this file match cleanCatchImage's name filter, so it is
            // deleted on exit.
            photoName = new Date().getTime() + "album";
            getLocalImage(200);
        }
    }

    private void getLocalImage(int result) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, result);
        } catch (Exception e) {
            try {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, result);
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Prepares the crop through CropPhotoUtils.preCrop, then starts the crop screen through its
     * custom action. It passes the image URI, the cache directory and photoName, and turns the
     * selection frame off. Both callers use request code 2, so the result goes to readCropImage.
     */
    private void startPhotoCrop(Uri dataUri, String location, int resultCode) {
        CropPhotoUtils.preCrop(this, dataUri, location);
        Intent intent = new Intent("android.intent.action.CROP.galtero");
        intent.putExtra("image_uri", dataUri);
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);// 设置是否显示选框
        startActivityForResult(intent, resultCode);
    }

    /**
     * A null Intent or a null data URI ends the flow silently; otherwise the picked image goes to
     * cropping with no location string.
     */
    private void readLocalImage(Intent data) {
        if (null != data) {
            Uri dataUri = data.getData();
            if (null != dataUri) {
                startPhotoCrop(dataUri, null, 2);
            }
        }
    }

    /**
     * Decodes the cropped image from the "crop_image_uri" extra and compresses it to JPEG at
     * quality 100 in memory. The path recorded is rebuilt from the cache directory and photoName,
     * not taken from the returned URI. It is appended even when the bitmap is null, then the grid
     * and counter are refreshed.
     */
    private void readCropImage(Intent data) {
        if (null != data) {
            Uri uri = data.getParcelableExtra("crop_image_uri");
            Bitmap b = CropPhotoUtils.getBitmap(this, uri);
            new BitmapDrawable(getResources(), b);
            if (b != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                try {
                    byte[] byteArray = baos.toByteArray();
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
     * Switches the board between its empty and filled states and keeps the counter and send label
     * in step.
     */
    private void setPhotoGridViewAndPicCountTxt() {
        if (null == imgPathList || imgPathList.isEmpty()) {
            picChooseLayout.setVisibility(View.VISIBLE);
            picDataLayout.setVisibility(View.GONE);

            picNumTV.setText("");
            picNumTV.setVisibility(View.GONE);

            // In the empty state the label turns light blue only if both editors are empty,
            // untrimmed; otherwise the colour set by the text watchers is left as it is.
            if (contentEt.getText().toString().isEmpty() && titleEt.getText().toString().isEmpty()) {
                sendTxt.setTextColor(getResources().getColor(R.color.txt_light_blue));
            }
        } else {
            if (!imgPathList.isEmpty()) {
                picDataLayout.setVisibility(View.VISIBLE);
                picChooseLayout.setVisibility(View.GONE);

                // The counter shows the list size, so three photos show "3", and any attached
                // photo makes the send label white.
                picNumTV.setText("" + imgPathList.size());
                picNumTV.setVisibility(View.VISIBLE);

                sendTxt.setTextColor(getResources().getColor(R.color.white));
            }

            // The adapter is created once, around the grid and the current list. Later calls hand
            // it the current list and notify it, which also covers imgPathList having been
            // replaced by addPhotoPreview.
            if (null == mAddPhotoGridViewAdapter) {
                mAddPhotoGridViewAdapter = new AddPhotoGridViewAdapter(getApplicationContext(), mPhotoGV, imgPathList, 1);
                mPhotoGV.setAdapter(mAddPhotoGridViewAdapter);
            } else {
                mAddPhotoGridViewAdapter.resetPhotoList(imgPathList);
                mAddPhotoGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the list with the one returned by PhotoListActivity instead of merging, so the
     * picker's result becomes the full attachment set. A null list throws at size().
     */
    private void addPhotoPreview(List<String> photoList) {
        imgPathList = photoList;
        Log.i(TAG, "imgPathList: " + imgPathList.size());

        Logs.d(TAG, "" + System.currentTimeMillis());
        setPhotoGridViewAndPicCountTxt();
        Logs.d(TAG, "" + System.currentTimeMillis());

    }

    /**
     * Delete events from the bus are applied only when getForm() is 1. delPos is used with
     * remove(int), so it removes by position and must be within 0 to size()-1.
     */
    public void onEvent(BBSPhotoDelEvent event) {
        if (event != null && event.getForm() == 1) {
            int delPos = event.getDelPos();
            imgPathList.remove(delPos);
            setPhotoGridViewAndPicCountTxt();
        }
    }

    /**
     * Decodes a file with its EXIF rotation applied. inJustDecodeBounds is reset to false before
     * decoding, so real pixels are always returned. Paths containing "Camera" are sampled down
     * with inSampleSize 20; other paths are decoded at full size.
     */
    private Bitmap getBitmap(String photoPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (photoPath.contains("Camera")) {
            opts.inSampleSize = 20;
        }

        opts.inJustDecodeBounds = false;
        InputStream is = null;
        try {
            is = new FileInputStream(photoPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the three pure rotations are applied; flips, transposes and undefined orientations
        // give 0 and no rotation. For example, ORIENTATION_ROTATE_90 turns a 300×200 bitmap into
        // 200×300.
        int degree = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        }

        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    m, true);
        }

        return bitmap;
    }

    /**
     * Leaves the add-photo button visible whether or not any image is attached.
     */
    private void updateAddPhoModule() {
        if (imgPathList.isEmpty()) {
            addPhotoBtnLayout.setVisibility(View.VISIBLE);
        } else {
            addPhotoBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation, then removes the thumbnail view and the first list entry equal to
     * imgPath. remove(Object) matches by value, not by position.
     */
    private void removePhote(final View view, final String imgPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定是否删除此图片？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoLayout.removeView(view);
                imgPathList.remove(imgPath);
                updateAddPhoModule();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Routes by request code. 100 is a camera capture and goes to cropping. 200 is a system pick
     * and goes to cropping. 2 is a finished crop, which appends a path. 0 is PhotoListActivity,
     * which replaces the list. Only the camera branch checks resultCode; the others act whenever
     * data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
                // The capture file is located through CropPhotoUtils' directory and file name, not
                // through fileUri.
                Uri photoUri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
                startPhotoCrop(photoUri, CropPhotoUtils.getUriString(this, photoUri), 2);
            }
        } else if (requestCode == 200) {
            if (null != data) {
                readLocalImage(data);
            }
        } else if (requestCode == 2) {
            if (null != data) {
                readCropImage(data);
            }
        } else if (requestCode == 0) {
            Logs.d(TAG, "" + System.currentTimeMillis());
            if (null != data) {
                // The picker must return its list under "photoList"; the cast is unchecked, so the
                // elements are assumed to be path Strings.
                List<String> photoList = (List<String>) data.getExtras().getSerializable("photoList");
                addPhotoPreview(photoList);
            }
        }
    }

    /**
     * Back with either panel open closes the panels and consumes the key, so quitPostPage is not
     * reached. Any other key, or back with both panels hidden, takes the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && (mPhotoBoardLayout.getVisibility() == View.VISIBLE || mExpressionLayout.getVisibility() == View.VISIBLE)) {
            closeAllAssistBoard();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Also unchecks the emoticon button, so the next tap on it checks it again and opens the
     * panel.
     */
    private void closeAllAssistBoard() {
        mExpressionBtn.setChecked(false);
        mPhotoBoardLayout.setVisibility(View.GONE);
        mExpressionLayout.setVisibility(View.GONE);
    }

}
