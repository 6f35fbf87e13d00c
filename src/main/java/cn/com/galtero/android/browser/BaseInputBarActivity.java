/*
 * Puts a shared bottom input bar (text field, send button, emoji toggle, camera button) under
 * whatever layout a subclass supplies, with an emoji grid panel and a photo panel that open in the
 * space the soft keyboard used. Subclass layouts go into mContainer through the overridden
 * setContentView methods. OnResize watches the root layout's height to record whether the keyboard
 * is open and how tall it is. Panel and button changes go through mHandler, so a panel can appear
 * about 300 ms after the keyboard is asked to hide. Photos from the camera (then a crop screen) or
 * from an album picker are kept as paths in imgPathList and shown in a grid, and the send button
 * looks enabled whenever there is text or a photo.
 */
package cn.com.galtero.android.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.module.bbs.adapter.AddPhotoGridViewAdapter;
import cn.com.galtero.android.browser.module.common.PhotoListActivity;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.draggridview.DynamicGridView;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the root layout's resize listener to track the keyboard, and as one shared click
 * listener for the camera button, editor, send button and the four photo-source buttons.
 */
public class BaseInputBarActivity extends BaseFragmentActivity implements ResizeLayout.OnResizeListener, View.OnClickListener {

    private static final String TAG = BaseInputBarActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler; posting them, often delayed, lets a visibility change run
     * after the keyboard-hide request has taken effect.
     */
    private static final int EDITBAR_RESET = 0;
    private static final int SHOW_EXPRESSION = 1;
    private static final int HIDE_EXPRESSION = 2;
    private static final int SHOW_PHOTO_BOARD = 3;
    private static final int OTHER_GONE = 5;

    private ResizeLayout mRootLayout = null;

    private ViewGroup mContainer = null;

    /**
     * Set only in OnResize, from how far the root layout's height changed.
     */
    private boolean isKeyBoardOpened = false;
    /**
     * Last height change seen in OnResize, raised to at least 230 dp; the emoji and photo panels
     * are sized to it so they take the keyboard's place. It stays 0 until the first resize, and
     * while it is 0 the panels keep their layout height.
     */
    private int keyBoardHeigh = 0;
    private Uri fileUri;

    /**
     * Checked before the camera or album is opened, passed to the album picker and grid adapter,
     * and written into the max-count label.
     */
    private static final int PHOTO_MAX_COUNT = 2;
    /**
     * Local file paths of the chosen photos: the album picker's result replaces the whole list,
     * while a finished crop appends one path.
     */
    private List<String> imgPathList = new ArrayList<String>();
    /**
     * Current time in milliseconds as a decimal string, set when the camera is launched; used as
     * the captured file's name, the crop output name and the name in the path that readCropImage
     * adds.
     */
    private String photoName;
    private RelativeLayout mCameraBtn = null;
    private EditText mContentET = null;
    private TextView mSendBtn = null;
    private CheckedTextView mExpressionCV = null;

    private FrameLayout mPhotoBoardLayout = null;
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
     * Maps each face drawable id to its smiley text; rebuilt on every initExpressionSelectViews
     * call.
     */
    private static HashMap<Integer, String> emotionMap;
    /**
     * Faces shown in the emoji grid; entry i is paired with expressionNames[i], so the smiley text
     * array needs at least this many entries.
     */
    int[] expressions = {
    R.drawable.face201_2x, R.drawable.face202_2x, R.drawable.face203_2x, R.drawable.face204_2x, R.drawable.face205_2x,
            R.drawable.face206_2x, R.drawable.face207_2x, R.drawable.face208_2x, R.drawable.face209_2x,
            R.drawable.face210_2x };
    String[] expressionValues;
    String[] expressionNames;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity;
     * messages run one after another in the order they are due.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {

            switch (msg.what) {
                case HIDE_EXPRESSION:
                    mExpressionLayout.setVisibility(View.GONE);
                    break;
                case SHOW_EXPRESSION:
                    // The height is only applied once a keyboard height is known; otherwise the
                    // layout's own height is kept.
                    if (mExpressionLayout != null && keyBoardHeigh > 0) {
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(
		                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeigh);
                        mExpressionLayout.setLayoutParams(params);
                    }

                    mExpressionLayout.setVisibility(View.VISIBLE);
                    // The emoji and photo panels share the same space, so showing one hides the
                    // other.
                    mPhotoBoardLayout.setVisibility(View.GONE);

                    break;
                case SHOW_PHOTO_BOARD:
                    mPhotoBoardLayout.setVisibility(View.VISIBLE);
                    break;
                case EDITBAR_RESET:
                    // Recomputes button visibility from the keyboard flag and panel visibility as
                    // they are when the message runs.
                    setEditBarElementsStateUI();
                    break;
                // Posted when the editor is touched, so both panels close and the emoji toggle
                // unchecks as the keyboard comes up.
                case OTHER_GONE:
                    mExpressionLayout.setVisibility(View.GONE);
                    mPhotoBoardLayout.setVisibility(View.GONE);
                    mExpressionCV.setChecked(false);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls super because this class's own setContentView puts views into mContainer; the base
        // layout must be in place and findView must run before any subclass calls setContentView,
        // so subclasses must call super.onCreate first.
        super.setContentView(R.layout.galtero_activity_base_input_layout);

        findView();

        // Runs after findView because the emoji handlers use mContentET and mPhotoBoardLayout.
        initExpression();

    }

    /**
     * Wires the emoji toggle: checking it opens the emoji panel, unchecking it closes the panel,
     * and either way the bar buttons are reset.
     */
    private void initExpression() {

        mExpressionCV = (CheckedTextView) findViewById(R.id.club_message_bottom_express);

        mExpressionCV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 为了写法省事两句写在这里
                mExpressionCV.toggle();
                // toggle() has already flipped the state, so isChecked is the new state after this
                // click.
                CheckedTextView view = (CheckedTextView) v;
                boolean isChecked = view.isChecked();

                if (isChecked) {
                    if (isKeyBoardOpened) {//键盘开着
                        // With the keyboard open, the panel appears 300 ms later and the button
                        // reset follows at 302 ms, so the reset sees the panel visible and keeps
                        // the buttons shown.
                        showExpressionLayoutDelay();
                        setEditBarElementsStateDelay();
                    } else {//键盘没开着
                        showExpressionLayout();
                        setEditBarElementsState();
                    }

                } else {//不需要表情
                    // The reset is only queued here, so it runs after hideExpressionLayout; with
                    // the keyboard closed and no panel showing, the bar sinks to the bottom and
                    // its buttons are hidden.
                    setEditBarElementsState();
                    hideExpressionLayout();

                }

                Logs.d(TAG, "mExpressionBtn.onClick");

            }
        });
        initExpressionSelectViews();
    }

    /**
     * Hides the keyboard first, then shows the emoji panel after 300 ms so it does not open while
     * the keyboard is still on screen.
     */
    protected void showExpressionLayoutDelay() {
        closeSoftInput();

        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
    }

    protected void hideExpressionLayout() {
        mExpressionLayout.setVisibility(View.GONE);
    }

    /**
     * Immediate version, used when the keyboard is already closed.
     */
    private void showExpressionLayout() {
        closeSoftInput();

        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }

        mExpressionLayout.setVisibility(View.VISIBLE);
        mPhotoBoardLayout.setVisibility(View.GONE);
    }

    /**
     * Only asks the keyboard to show for mContentET; it never hides it.
     */
    protected void toggleSoftInput() {
        // 键盘管理类
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && mContentET != null) {
            imm.showSoftInput(mContentET, 0);
        }

    }

    private void closeSoftInput() {
        // 键盘管理类
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token is null until the editor is attached to a window, and then the hide
        // call is skipped.
        if (imm != null && mContentET.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
        }

    }

    /**
     * Inflates a new item view on every call, with the night or day layout chosen by
     * Env.isNightMode at that moment.
     */
    private BaseAdapter mExpressionAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return expressions.length;
        }

        @Override
        public Object getItem(final int i) {
            return expressions[i];
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, final View view, final ViewGroup viewGroup) {

            View layout = null;

            if (Env.isNightMode) {
                layout =
                        LayoutInflater.from(BaseInputBarActivity.this.getApplicationContext()).inflate(
	                        R.layout.bbs_post_expression_item_night, null);
            } else {
                layout =
                        LayoutInflater.from(BaseInputBarActivity.this.getApplicationContext()).inflate(
	                        R.layout.bbs_post_expression_item, null);
            }
            ImageView expression = (ImageView) layout.findViewById(R.id.expressionIv);
            expression.setImageResource(expressions[i]);

            return layout;
        }
    };

    /**
     * Builds the emoji grid and the id-to-text map, and inserts a face's smiley text at the cursor
     * when it is tapped.
     */
    private void initExpressionSelectViews() {
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
        mExpressionLayout.setVisibility(View.GONE);
        mExpressionGv = (GridView) findViewById(R.id.expressionGv);
        // Five columns: the ten faces fill two rows.
        mExpressionGv.setNumColumns(5);
        mExpressionGv.setAdapter(mExpressionAdapter);

        expressionNames = getResources().getStringArray(R.array.default_txt_smiley_texts);

        int len = expressions.length;
        emotionMap = new HashMap<Integer, String>(len);
        for (int i = 0; i < len; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }

        mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The smiley text is inserted at the cursor position, not appended at the end.
                int start = mContentET.getSelectionStart();
                Editable edit = mContentET.getEditableText();
                edit.insert(start, emotionMap.get(expressions[position]));

                // 把表情文字替换成表情图片显示
                LeaveMessageSmileyParser parser = new LeaveMessageSmileyParser(getApplicationContext());
                // setText replaces the whole content with the parsed version, which moves the
                // cursor, so the next line puts it back.
                mContentET.setText(parser.replace(mContentET.getText()));

                // The cursor goes just past the inserted text: with the cursor at 3 and a
                // 4-character smiley text, it ends at 7.
                mContentET.setSelection(start + emotionMap.get(expressions[position]).length());

            }
        });
    }

    /**
     * 302 ms is just after the 300 ms panel delays, so the reset sees the panel that has just been
     * shown.
     */
    private void setEditBarElementsStateDelay() {
        mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 302);
    }

    private void setEditBarElementsState() {
        mHandler.sendEmptyMessage(EDITBAR_RESET);
    }

    /**
     * Hides camera, send and emoji controls when the bar sits at the bottom and shows all three
     * otherwise.
     */
    private void setEditBarElementsStateUI() {
        if (whetherEditBarAtBottom()) {// 输入栏沉在底部
            Logs.v(TAG, "沉在底部");
            mCameraBtn.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.GONE);
            mExpressionCV.setVisibility(View.GONE);
        } else {// 当键盘打开或者显示

            Logs.v(TAG, "浮在中部");
            mSendBtn.setVisibility(View.VISIBLE);
            mExpressionCV.setVisibility(View.VISIBLE);
            mCameraBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At the bottom only when the keyboard is closed and neither panel is visible.
     */
    private boolean whetherEditBarAtBottom() {
        return !isKeyBoardOpened && mPhotoBoardLayout.getVisibility() != View.VISIBLE
                && mExpressionLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * Looks up the bar, editor and photo panel views, registers this activity as their click
     * listener and as the resize listener, and watches the text to update the send button.
     */
    private void findView() {
        mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        mContainer = (ViewGroup) findViewById(R.id.container);

        mRootLayout.setOnResizeListener(this);

        // edit start
        mCameraBtn = (RelativeLayout) findViewById(R.id.club_message_bottom_addphoto_layout);
        mCameraBtn.setOnClickListener(this);
        mContentET = (EditText) findViewById(R.id.club_message_bottom_edit);
        mContentET.setOnClickListener(this);
        mSendBtn = (TextView) findViewById(R.id.club_message_bottom_send);
        mSendBtn.setOnClickListener(this);

        // photo panel start
        mPhotoBoardLayout = (FrameLayout) findViewById(R.id.bs_post_addphotoboard_root);
        mPhotoBoardLayout.setVisibility(View.GONE);

        mPhotoMaxCountTV = (TextView) findViewById(R.id.choose_max_count);
        // Every "x" in the label string is replaced by the limit, so it reads with 2.
        mPhotoMaxCountTV.setText(getString(R.string.photo_add_max_count).replace("x", PHOTO_MAX_COUNT + ""));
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
        // edit end

        mContentET.setOnClickListener(this);
        mContentET.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View arg0, final MotionEvent arg1) {
                // Returns false so the EditText still handles the touch itself (focus, cursor,
                // keyboard); the panels close 300 ms later.
                mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);
                return false;
            }
        });
        mContentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // 根据内容改变按钮图片
                int contentLength = mContentET.getText().toString().trim().length();
                // Looks disabled only when the trimmed text is empty and there are no photos: "
                // " with no photos greys the button, while any photo keeps it enabled.
                if (contentLength <= 0 && (imgPathList == null || imgPathList.isEmpty())) {// 有图片不能全删才能置灰
                    mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_unable_bg);
                    mSendBtn.setTextColor(getResources().getColor(R.color.txt_gray1));
                } else {
                    mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_enable_bg);
                    mSendBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

    }

    /**
     * Subclass layouts replace whatever is in mContainer and fill it, so the input bar from the
     * base layout stays in place; this needs mContainer, which is set in onCreate.
     */
    @Override
    public void setContentView(final int layoutResID) {
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mContainer.removeAllViews();
        mContainer.addView(getLayoutInflater().inflate(layoutResID, null), lp);
    }

    @Override
    public void setContentView(final View view) {
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    @Override
    public void OnResize(final int w, final int h, final int oldw, final int oldh) {
        // The change in root height, e.g. 1800 to 1000 px gives 800, is taken as the keyboard
        // height, with at least 230 dp.
        this.keyBoardHeigh = Math.abs(oldh - h);
        if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230)) {
            keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
        }
        // The 200 threshold is in raw pixels: shrinking by more than 200 counts as the keyboard
        // opening and growing by more than 200 as closing; smaller changes leave the flag alone
        // but still update keyBoardHeigh.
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

    /**
     * Handles the bar, editor and photo-source buttons; the camera button opens or closes the
     * photo panel and closes the emoji panel if it is open.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.club_message_bottom_addphoto_layout://edit
                // With the photo panel hidden, it is opened (after 300 ms if the keyboard must
                // close first); with it showing, it is hidden.
                if (View.GONE == mPhotoBoardLayout.getVisibility()) {
                    if (isKeyBoardOpened) {// 当键盘打开
                        closeSoftInput();
                        showPhotoBoardDelay();

                        setPhotoGridViewAndPicCountTxt();

                        if (mExpressionLayout.getVisibility() == View.VISIBLE) {
                            mExpressionLayout.setVisibility(View.GONE);
                            mExpressionCV.setChecked(false);
                        }
                        Logs.d(TAG, "mAddPhoto.onClick");

                        setEditBarElementsStateDelay();
                        // This break skips the shared steps below, so in this branch only the 302
                        // ms delayed reset updates the buttons.
                        break;
                    } else {// 当键盘关闭或隐藏（表情或底图）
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
                    mPhotoBoardLayout.setVisibility(View.GONE);
                }

                // Reached when the keyboard was closed or the panel was being hidden; the
                // immediate reset and, when it was opened, the delayed one at 302 ms both update
                // the buttons.
                if (mExpressionLayout.getVisibility() == View.VISIBLE) {
                    mExpressionLayout.setVisibility(View.GONE);
                    mExpressionCV.setChecked(false);
                }

                Logs.d(TAG, "mAddPhoto.onClick");

                setEditBarElementsState();
                break;//edit
            case R.id.club_message_bottom_edit://EditText
                // Tapping the editor closes both panels at once; the touch listener also posts
                // OTHER_GONE.
                mExpressionLayout.setVisibility(View.GONE);
                mPhotoBoardLayout.setVisibility(View.GONE);
                mExpressionCV.setChecked(false);
                break;
            case R.id.add_by_camera://插入
            case R.id.choose_add_camera:
                takePhotoByCamera();
                break;

            case R.id.add_by_album://插入
            case R.id.choose_add_album:
                // The current paths go to the picker as its starting selection together with the
                // limit; the result returns under request code 0.
                if (imgPathList.size() >= PHOTO_MAX_COUNT) {
                    Toast.makeText(getApplicationContext(), "最多只能上传2张图片!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, PhotoListActivity.class);
                    intent.putExtra("photoList", (Serializable) imgPathList);// pics
                    intent.putExtra("max_count", PHOTO_MAX_COUNT);
                    startActivityForResult(intent, 0);

                }

            default:
                break;
        }
    }

    /**
     * Request codes: 100 is the camera, 2 the crop screen, 0 the album picker, and 200 a picked
     * image that is then cropped.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            // On a successful capture the file is rebuilt from CropPhotoUtils' directory and name
            // and sent to the crop screen under code 2.
            if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
                Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator
                        + CropPhotoUtils.getPhotoFileName()));
                startPhotoCrop(uri, CropPhotoUtils.getUriString(BaseInputBarActivity.this, uri),
                        2);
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
            // A picker closed without data leaves the current list as it is.
            if (data == null) {
                return;
            }
            // The returned list replaces imgPathList outright, so it must carry the earlier paths
            // that were sent to the picker.
            List<String> photoList = (List<String>) data.getExtras().getSerializable("photoList");
            addPhotoPreview(photoList);
        }
    }

    /**
     * Takes the picker's list as the new photo list and refreshes the grid, logging the time
     * before and after.
     */
    private void addPhotoPreview(final List<String> photoList) {
        imgPathList = photoList;
        Logs.i(TAG, "imgPathList: " + imgPathList.size());
        Logs.d(TAG, "" + System.currentTimeMillis());
        setPhotoGridViewAndPicCountTxt();
        Logs.d(TAG, "" + System.currentTimeMillis());
    }

    /**
     * Prepares the image through CropPhotoUtils, then opens the crop screen, asking it to write
     * into the CacheManager.userAvatar directory under photoName; the result comes back under
     * reqCode.
     */
    private void startPhotoCrop(final Uri uri, final String duplicatePath, final int reqCode) {

        CropPhotoUtils.preCrop(BaseInputBarActivity.this, uri, duplicatePath);

        Intent intent = new Intent("android.intent.action.CROP.galtero");
        intent.putExtra("image_uri", uri);
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", photoName);
        intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
        startActivityForResult(intent, reqCode);
    }

    /**
     * 打开本地图片
     **/
    private void readLocalImage(final Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                startPhotoCrop(uri, null, 2);
            }
        }
    }

    /**
     * 解析裁剪后的图片
     **/
    private void readCropImage(final Intent data) {
        // The path added to the list is built from the directory and name handed to the crop
        // screen, not from the returned uri.
        if (data != null) {
            Uri uri = (Uri) data.getParcelableExtra("crop_image_uri");

            Bitmap addedPhotoBmp = null;
            addedPhotoBmp = CropPhotoUtils.getBitmap(BaseInputBarActivity.this, uri);

            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), addedPhotoBmp);
            if (addedPhotoBmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                addedPhotoBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                try {
                    baos.toByteArray();
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String photoUrl = CacheManager.userAvatar.getAbsolutePath() + File.separator + photoName + ".jpg";

            imgPathList.add(photoUrl);

            setPhotoGridViewAndPicCountTxt();
        }
    }

    /**
     * With no photos, shows the source-choice layout and greys the send button if the text is
     * empty (untrimmed, unlike the text watcher); otherwise shows the grid and enables the send
     * button.
     */
    private void setPhotoGridViewAndPicCountTxt() {
        if (imgPathList == null || imgPathList.isEmpty()) {
            picChooseLayout.setVisibility(View.VISIBLE);
            picDataLayout.setVisibility(View.GONE);

            // 根据内容改变按钮图片
            if (TextUtils.isEmpty(mContentET.getText().toString())) {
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
            // The adapter is created on the first non-empty list; later calls pass the list again
            // because addPhotoPreview may have replaced the instance.
            if (mAddPhotoGridViewAdapter == null) {
                mAddPhotoGridViewAdapter =
                        new AddPhotoGridViewAdapter(getApplicationContext(), mPhotoGV, imgPathList, PHOTO_MAX_COUNT);
                mPhotoGV.setAdapter(mAddPhotoGridViewAdapter);
            } else {
                mAddPhotoGridViewAdapter.resetPhotoList(imgPathList);
                mAddPhotoGridViewAdapter.notifyDataSetChanged();
            }

            Logs.d(TAG, "setPhotoGridViewAndPicCountTxt： " + imgPathList);

        }

    }

    private void takePhotoByCamera() {
        // Refused once the list already holds PHOTO_MAX_COUNT paths.
        if (imgPathList.size() >= PHOTO_MAX_COUNT) {
            Toast.makeText(BaseInputBarActivity.this, "最多只能上传2张图片!", Toast.LENGTH_SHORT).show();
            return;
        }

        photoName = new Date().getTime() + "";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);

        // The camera writes the full-size image to a file named by photoName under
        // CacheManager.userAvatar; the result returns under code 100.
        fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, 100);
    }

    /**
     * Shows the panel at keyboard height, only once a keyboard height is known; while it is still
     * 0 the panel stays hidden.
     */
    private void showPhotoBoard() {
        if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mPhotoBoardLayout.setLayoutParams(params);
            mPhotoBoardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the panel now but shows it 300 ms later, after the keyboard-hide request; it also does
     * nothing while the height is 0.
     */
    private void showPhotoBoardDelay() {
        if (mPhotoBoardLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mPhotoBoardLayout.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(SHOW_PHOTO_BOARD, 300);
        }
    }

    public interface inputListener {
    }

}
