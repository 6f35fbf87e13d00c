/*
 * Lets the user compose a reply to a forum post, or to one floor inside it, with text of at most
 * 2000 characters, emoji picked from a grid and photos shown in swipeable pages. On creation the
 * intent extras choose the reply target, and a stored draft for the same post and floor is
 * restored. Send checks network, login and text, then hands content and image paths to Posts. The
 * upload listener drives a progress dialog, re-enables the confirm button and, on success, deletes
 * the draft and finishes with a result. Leaving without a successful send saves a draft in onStop.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CircleDraftBoxDBManager;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.module.bbs.widget.PostReplyPhotoSliderView;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.RecyleAdapter;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PostReplyActivity extends BaseFragmentActivity implements View.OnClickListener, ResizeLayout.OnResizeListener, PostReplyPhotoSliderView.OnPhotoClickListener {
    /**
     * Value of the "sendType" extra: a reply to the post itself, routed through replyPosts.
     */
    public static final int TYPE_REPLY_POSTS = 1;
    /**
     * Reply to one floor of the post, routed through replyFloor with floorId.
     */
    public static final int TYPE_REPLY_FLOOR = 2;
    /**
     * Read from the intent in initView, defaulting to TYPE_REPLY_POSTS; send() handles only the
     * two constants.
     */
    private int sendType = 0;
    private ResizeLayout mRootLayout = null;
    private TextView mConfirmTV = null;
    private TextView mTxtCountTV = null;
    private EditText mContentET = null;
    /**
     * Icon resource ids of the emoji grid; index i pairs with entry i of expressionNames in
     * emotionMap.
     */
    private int[] expressions = AutoConstants.getExpression2XIcon();
    SmileyParser mSmileyParser = null;

    private ImageView mExpressionBtn;
    private ImageView mSelectPhotoBtn;

    private LinearLayout mExpressionLayout;
    private GridView mExpressionGv;
    private String[] expressionNames;
    /**
     * Maps an emoji icon resource id to the text inserted into the editor, filled in
     * initExpressionSelectViews.
     */
    private HashMap<Integer, String> emotionMap;

    /**
     * Message codes for mHandler, sent with a 300 ms delay when a panel is opened while the
     * keyboard is up.
     */
    private final static int SHOW_EXPRESSION = 1;
    private final static int SHOW_PHOTO = 2;


    /**
     * Height in pixels for both the emoji panel and the photo panel, 200 dp converted in initView
     * before either panel is set up.
     */
    private int expresionHeigh = 0;
    /**
     * Last height change seen by OnResize, taken as the keyboard height.
     */
    private int keyBoardHeigh = 0;
    private boolean isKeyBoardOpened = false;
    /**
     * Set by onActivityResult after the album returns, so the following onResume shows the photo
     * panel; cleared there.
     */
    private boolean isSelectedPhotoLayoutOpened = false;

    private ProgressDialog sendProDig;
    /**
     * Written by toggleConfirmBtn.
     */
    private boolean hasContentInput = false;
    /**
     * Character cap enforced in afterTextChanged and shown by showCountTV.
     */
    private int WORDS_LIMIT = 2000;
    /**
     * Photos to send, in order. Draft restore, album results and delete clicks all change it, and
     * the preview pages are sublists of it, so it is re-paged after each change.
     */
    private ArrayList<ImageItem> selectedPhotos = new ArrayList<ImageItem>();
    private InfiniteIndicatorLayout mSelectPhotoLayout;
    private TextView mImageCountTV;
    private String postId = "";
    private String postTitle = "";
    /**
     * Trimmed editor text. checkSendInfo and saveDraft set it, and replyPosts and replyFloor send
     * it.
     */
    private String content = "";
    /**
     * Normalised to "0" when the extra is missing or the string "null", the same rule readRaft
     * applies to the draft's floor id so the two compare equal.
     */
    private String floorId = "";
    private String floorNum = "";
    private String nickName = "";
    private String floorNickName = "";
    private GetHeightHandler getHeightHandler;
    private LinearLayout parentLayout;
    /**
     * Draft row read by readRaft; null when none is stored.
     */
    private SubmitBean preData = null;
    /**
     * True once a draft for this post and floor is restored. saveDraft then writes even with empty
     * text and no photos, which overwrites the old draft.
     */
    private boolean isEditDraft;
    /**
     * Set on a successful send so onStop does not save the text back as a draft.
     */
    private boolean isPublished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_reply_activity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExpressionLayout.setVisibility(View.GONE);
        if (isSelectedPhotoLayoutOpened) {
            mSelectPhotoLayout.setVisibility(View.VISIBLE);
            closeSoftInput();
            isSelectedPhotoLayoutOpened = false;
        } else {
            mSelectPhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the delayed panel openings queued by the emoji and photo buttons on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_EXPRESSION:
                    mExpressionLayout.setVisibility(View.VISIBLE);
                    break;
                case SHOW_PHOTO:
                    mSelectPhotoLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Reads the reply target from the intent, wires the editor and its listeners, and builds both
     * panels. It restores the draft before building the photo pages so restored photos are paged
     * on first display.
     */
    private void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            sendType = intent.getIntExtra("sendType", TYPE_REPLY_POSTS);
            postId = intent.getStringExtra("postsId");
            postTitle = intent.getStringExtra("postsTitle");

            floorId = intent.getStringExtra("floorId");
            // Missing, empty or literal "null" floor ids become "0" so the draft key comparison in
            // readRaft matches.
            if (TextUtils.isEmpty(floorId) || floorId.equals("null")) {
                floorId = "0";
            }
            floorNum = intent.getStringExtra("floorNum");
            nickName = intent.getStringExtra("name");
            floorNickName = intent.getStringExtra("floorNickName");
            // The floor author's name arrives URL-encoded, for example "%E5%BC%A0" becomes its
            // UTF-8 character; on decoding failure the raw extra is kept.
            if (!TextUtils.isEmpty(floorNickName)) {
                try {
                    floorNickName = URLDecoder.decode(floorNickName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        mRootLayout = (ResizeLayout) findViewById(R.id.post_reply_root_layout);
        mConfirmTV = (TextView) findViewById(R.id.post_reply_btn_confirm);
        mContentET = (EditText) findViewById(R.id.post_reply_edt);
        mConfirmTV.setClickable(true);
        mConfirmTV.setOnClickListener(this);
        mTxtCountTV = (TextView) findViewById(R.id.post_reply_txt_num);
        mImageCountTV = (TextView) findViewById(R.id.post_reply_tx_image_count);
        // The hint names the replied user: the "name" extra wins, then the floor author for floor
        // replies, otherwise the post's author.
        if (!TextUtils.isEmpty(nickName)) {
            mContentET.setHint("回复" + nickName);
        } else if (sendType == TYPE_REPLY_FLOOR) {
            mContentET.setHint("回复" + floorNickName);
        } else {
            mContentET.setHint("回复楼主");
        }

        // Touching the editor closes both panels; returning false lets the EditText still handle
        // the touch and raise the keyboard.
        mContentET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mExpressionLayout.setVisibility(View.GONE);
                mSelectPhotoLayout.setVisibility(View.GONE);
                return false;
            }
        });
        mContentET.addTextChangedListener(new TextWatcher() {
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

                int length = s.length();
                // Text longer than 2000 is cut to its first 2000 characters. setText fires this
                // watcher again with length 2000, which takes the else branch, so the loop ends
                // after one pass. Example: pasting to 2050 characters keeps 0..2000 and puts the
                // cursor at the end.
                if (length > WORDS_LIMIT) {
                    ToastUtils.show(PostReplyActivity.this, "亲，您已输满2000字");
                    content = mContentET.getText().toString().substring(0, 2000);
                    mContentET.setText(content);
                    mContentET.setSelection(content.length());
                } else if (mTxtCountTV.isShown()) {
                    mTxtCountTV.setVisibility(View.GONE);
                }
                // Runs on every change, so any edit, including one that empties the field, makes
                // the confirm button active and clickable again after checkSendInfo greyed it.
                toggleConfirmBtn(R.color.white, R.drawable.app_reply_confirm_btn_active, true);
            }
        });
        mRootLayout.setOnResizeListener(this);

        mRootLayout.setOnClickListener(this);

        expresionHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 200);
        initExpressionViews();

        // Draft restore failures are only logged; a draft title without "&&" or a missing post id
        // would otherwise crash creation.
        try {
            readRaft();     //草稿箱
        } catch (Exception e) {
            e.printStackTrace();
        }

        initSelectPhotoViews();


        parentLayout = (LinearLayout) findViewById(R.id.post_reply_parent_layout);
        getHeightHandler = new GetHeightHandler();

        // The layout height is measured only until it has once been stored in
        // Env.INPUT_LAYOUT_HEIGHT.
        if (Env.INPUT_LAYOUT_HEIGHT <= 0) {
            sendHandler();
        }
    }


    /**
     * Queues one height check a second later; GetHeightHandler calls this again until the layout
     * has a height.
     */
    private void sendHandler() {
        getHeightHandler.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * Restores text and photos from the draft stored under the fixed key "-999", but only when its
     * title, written by saveDraft as "postId&&floorId", names this same post and floor. Example:
     * title "123&&0" matches postId "123" with no floor.
     */
    private void readRaft() {
        preData = CircleDraftBoxDBManager.getInstance(PostReplyActivity.this).getDraftBoxInfo("-999");

        if (preData != null) {
            String[] postInfo = preData.getTitle().split("&&");

            String lastPostId = postInfo[0];
            String fid = postInfo[1];

            if (TextUtils.isEmpty(fid) || fid.equals("null")) {
                fid = "0";
            }

            if (postId.equals(lastPostId) && fid.equals(floorId)) {

                isEditDraft = true;

                String content = preData.getContent();

                SmileyParser parser = new SmileyParser(this);
                // Emoji text in the saved content is turned back into images. The cursor is placed
                // by the raw content length, which assumes the replaced text keeps that length.
                mContentET.setText(parser.replace(content));
                mContentET.setSelection(content.length());

                List<ImageItem> list = preData.getPicItems();
                if (list != null) {
                    // backwards so removals don't skip the following item
                    for (int i = list.size() - 1; i >= 0; i--) {
                        // Photos whose files no longer exist are dropped, so sending does not try
                        // to upload missing paths.
                        if (!FileUtils.isExist(list.get(i).getImagePath())) {
                            list.remove(i);
                        }
                    }
                    selectedPhotos.addAll(list);
                }
            }
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        keyBoardHeigh = Math.abs(h - oldh);

        if ((oldh - h) > 200) {
            isKeyBoardOpened = true;
            if (Env.INPUT_METHOD_HEIGHT <= 0) {
                Env.INPUT_METHOD_HEIGHT = keyBoardHeigh;
                SettingSaveUtil.saveInputMethodHeight(this, Env.INPUT_METHOD_HEIGHT);
            }
        } else if ((h - oldh) > 200) {
            isKeyBoardOpened = false;
        }

    }

    /**
     * Sizes the emoji panel, hides it, and wires its toggle button before filling the grid.
     */
    private void initExpressionViews() {
        if (mSmileyParser == null) {
            mSmileyParser = new SmileyParser(this.getApplicationContext());
        }
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, expresionHeigh);
        mExpressionLayout.setLayoutParams(params);
        mExpressionLayout.setVisibility(View.GONE);
        mExpressionBtn = (ImageView) findViewById(R.id.post_reply_btn_express);

        mExpressionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With the keyboard up the panel is shown 300 ms later, after closeSoftInput below
                // has started hiding the keyboard. Otherwise it appears at once.
                if (isKeyBoardOpened) {
                    mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
                } else {
                    mExpressionLayout.setVisibility(View.VISIBLE);
                }
                mSelectPhotoLayout.setVisibility(View.GONE);
                closeSoftInput();
            }
        });
        initExpressionSelectViews();
    }

    /**
     * Builds the photo preview panel at the shared panel height and wires the photo button. It
     * then builds the pages from the photos already restored from the draft.
     */
    private void initSelectPhotoViews() {

        mSelectPhotoLayout = (InfiniteIndicatorLayout) findViewById(
                R.id.post_reply_selected_photo_viewpager);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, expresionHeigh);
        mSelectPhotoLayout.setLayoutParams(params);
        mSelectPhotoLayout.setVisibility(View.GONE);
        mSelectPhotoBtn = (ImageView) findViewById(R.id.post_reply_btn_image);

        mSelectPhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no photos yet, the button goes straight to the album picker, and the panel
                // below is also opened for when the user returns.
                if (selectedPhotos.size() <= 0) {
                    onAddPhotoClick(null);
                }

                if (isKeyBoardOpened) {
                    mHandler.sendEmptyMessageDelayed(SHOW_PHOTO, 300);
                } else {
                    mSelectPhotoLayout.setVisibility(View.VISIBLE);
                }
                mExpressionLayout.setVisibility(View.GONE);
                closeSoftInput();
            }
        });

        loadSelectPhotoViews(0);
    }

    //加载图片预览控件
    private void loadSelectPhotoViews(int currentPage) {
        if (selectedPhotos.size() > 0) {
            mImageCountTV.setVisibility(View.VISIBLE);
            mImageCountTV.setText("" + selectedPhotos.size());
        } else {
            mImageCountTV.setVisibility(View.GONE);
        }

        RecyleAdapter recyleAdapter = mSelectPhotoLayout.getmRecyleAdapter();
        if (recyleAdapter != null) {
            recyleAdapter.removeAllSliders();
        }

        List<List<ImageItem>> photoList = generatePhotoLists();
        for (int i = 0; i < photoList.size(); i++) {
            PostReplyPhotoSliderView photoSliderView =
                    new PostReplyPhotoSliderView(this, photoList.get(i), i);

            photoSliderView.setOnPhotoClickListener(this);
            mSelectPhotoLayout.addSlider(photoSliderView);
        }

        mSelectPhotoLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        if (currentPage > 0) {
            mSelectPhotoLayout.scrollTo(currentPage);
        }
        mSelectPhotoLayout.stopAutoScroll();
    }

    //将图片分组为页
    private ArrayList<List<ImageItem>> generatePhotoLists() {

        ArrayList<List<ImageItem>> photosList = new ArrayList<>();

        if (selectedPhotos.size() <= 7) {
            photosList.add(selectedPhotos);
        } else {

            photosList.add(selectedPhotos.subList(0, 7));

            // Ceiling division of the photos beyond the first 7 by 8.
            int pageCount = (selectedPhotos.size() - 7) / 8;
            if ((selectedPhotos.size() - 7) % 8 > 0) {
                pageCount++;
            }

            for (int i = 0; i < pageCount; i++) {
                // The last page ends at the list size, because it may hold fewer than 8.
                if (i == pageCount - 1) {       //最后一页
                    photosList.add(selectedPhotos.subList(7 + 8 * i, selectedPhotos.size()));
                } else {
                    photosList.add(selectedPhotos.subList(7 + 8 * i, 7 + 8 * (i + 1)));
                }
            }
        }

        return photosList;
    }

    //关闭键盘
    private void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
    }

    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mContentET, 0);
    }

    /**
     * Fills the emoji grid and builds emotionMap. expressionNames needs at least as many entries
     * as expressions, or the loop throws.
     */
    private void initExpressionSelectViews() {
        mExpressionGv = (GridView) findViewById(R.id.expressionGv);
        mExpressionGv.setAdapter(expressionAdapter);

        expressionNames = getResources().getStringArray(R.array.default_smiley_texts);

        int length = expressions.length;

        emotionMap = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            emotionMap.put(expressions[i], expressionNames[i]);
        }

        mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Emoji are inserted only while the editor has focus. The text goes in at the
                // cursor and the whole text is re-run through SmileyParser so the new text shows
                // as an image. The cursor then moves past the inserted text, for example from 5 to
                // 9 for a four-character emoji name.
                if (mContentET.hasFocus()) {
                    int start = mContentET.getSelectionStart();
                    Editable edit = mContentET.getEditableText();
                    edit.insert(start, emotionMap.get(expressions[position]));

                    mContentET.setText(mSmileyParser.replace(mContentET.getText()));
                    mContentET.setSelection(start + emotionMap.get(expressions[position])
                            .length());
                }
            }
        });
    }

    /**
     * Grid adapter with one cell per icon. Each cell is inflated fresh, using the night-mode
     * layout when Env.isNightMode is set.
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

            View itemView = null;
            if (Env.isNightMode) {
                itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.bbs_post_expression_item_night, null);
            } else {
                itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.bbs_post_expression_item, null);
            }

            ImageView expression = (ImageView) itemView.findViewById(R.id.expressionIv);
            expression.setImageResource(expressions[position]);
            return itemView;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area outside the editor closes the screen; the confirm button sends.
            case R.id.post_reply_root_layout:
                finish();
                break;
            case R.id.post_reply_btn_confirm:
                send();
                break;
        }
    }

    /**
     * Disables the confirm button once the checks pass so a second tap cannot start another send.
     * Each listener callback that ends a send turns it back on through setSendEnable.
     */
    private void send() {
        if (checkSendInfo()) {
            mConfirmTV.setClickable(false);
            if (sendType == TYPE_REPLY_POSTS) {
                replyPosts();
            } else if (sendType == TYPE_REPLY_FLOOR) {
                replyFloor();
            }
        }
    }

    /**
     * 回帖
     */
    private void replyPosts() {

        // The post gets the text and image paths. Its callback builds the final body from the
        // uploaded image URLs with handComments, so photos and their descriptions are placed in
        // the body.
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

        posts.setPicFilePaths(getImagePaths());

        posts.replyPosts(new UploadListener() {

            @Override
            public void onTotal(int total) {
                // The dialog maximum is one less than the total reported here, while replyFloor
                // uses the total as is.
                showSendDialog("正在发表评论,请稍候...", total - 1, posts);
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
                    Mofang.onEvent(getApplicationContext(), "postings_replies", "帖子详情页回帖量");
                    hideSendProgress();

                    // A "code" of 0 means success. Any other code shows the server's "message" if
                    // present, or a generic failure toast.
                    JSONObject jsonObject = new JSONObject(json.toString());
                    int status = jsonObject.optInt("code");
                    if (status == 0) {
                        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "回帖成功");
                        isPublished = true;

                        // Draft deletion runs off the main thread, using the same "-999" key as
                        // readRaft and saveDraft.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CircleDraftBoxDBManager.getInstance(PostReplyActivity.this).deleteDraftBoxInfo("-999");
                            }
                        }).start();

                        JSONObject jo = (JSONObject) json;
                        String postId = jo.optString("postId");
                        Intent data = new Intent();
                        data.putExtra("postId", postId);
                        // Result code 24 carries the server's postId back to the caller.
                        setResult(24, data);
                        // Posts a reply-success event carrying the post id as a long. A
                        // non-numeric id throws here, and the catch below reports it through
                        // onFail(-1).
                        BusProvider.getEventBusInstance().post(new DynamicOrPostReplySuccessEvent(2, Long.parseLong(posts.getId())));
                        finish();

                    } else {
                        String msgTxt = jsonObject.optString("message");
                        if (null != msgTxt && msgTxt.length() > 0) {
                            ToastUtils.show(getApplicationContext(), msgTxt);
                        } else {
                            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "回帖失败");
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
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "回帖失败");

            }

            @Override
            public void onFailure(int failType, int failureCode) {
                setSendEnable();
                hideSendProgress();
                showErrorTip(failType, failureCode);
            }

            @Override
            public void onPermissionError(int code, String desc) {
                setSendEnable();
            }
        });
    }

    /**
     * 楼中楼回复
     */
    private void replyFloor() {
        // Same flow as replyPosts, with the floor id added, and its own result code and extras.
        final Posts posts = new Posts(this, null);

        posts.setId(postId);
        posts.setTitle(postTitle);
        posts.setContent(content);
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
                // Re-enabling and hiding happen before the response is read, so the button works
                // again whatever the code says.
                setSendEnable();
                Mofang.onEvent(getApplicationContext(), "postings_replies", "帖子详情页回帖量");
                try {
                    hideSendProgress();
                    // Unlike replyPosts, the response is used directly as a JSONObject, and only
                    // NumberFormatException is caught.
                    JSONObject jo = (JSONObject) json;
                    int status = jo.optInt("code");
                    if (status == 0) {
                        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "回帖成功");
                        isPublished = true;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CircleDraftBoxDBManager.getInstance(PostReplyActivity.this).deleteDraftBoxInfo("-999");
                            }
                        }).start();

                        jo.optString("Location");
                        String floorId = jo.optString("replyToId");
                        jo.optString("topicId");
                        String postId = jo.optString("postId");

                        Intent intent = new Intent();
                        intent.putExtra("floorId", floorId);
                        intent.putExtra("postId", postId);
                        // Result code 23 returns the server's replyToId as "floorId", plus
                        // "postId".
                        setResult(23, intent);
                        BusProvider.getEventBusInstance().post(new DynamicOrPostReplySuccessEvent(2, Long.parseLong(posts.getId())));
                        finish();

                    } else {
                        String msgTxt = jo.optString("message");
                        if (null != msgTxt && msgTxt.length() > 0) {
                            ToastUtils.show(getApplicationContext(), msgTxt);
                        } else {
                            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "回帖失败");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int failType) {
                // A failure here re-enables sending and hides the dialog but shows no toast,
                // unlike replyPosts.
                setSendEnable();
                hideSendProgress();

            }

            @Override
            public void onFailure(int failType, int failureCode) {
                setSendEnable();
                hideSendProgress();
                showErrorTip(failType, failureCode);
            }

            @Override
            public void onPermissionError(int code, String desc) {
                setSendEnable();
            }
        });
    }

    /**
     * 检查目前的帖子信息
     */
    private boolean checkSendInfo() {

        boolean isReady = false;
        content = mContentET.getText().toString().trim();

        new SmileyParser(getApplicationContext());

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
        } else if (!AccountUtils.isLogin(PostReplyActivity.this)) {
            Toast.makeText(getApplicationContext(), "抱歉,发表帖子需要先登录!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "亲，您还没输入内容");
            mConfirmTV.setBackgroundResource(R.drawable.app_reply_confirm_btn);
            mConfirmTV.setClickable(false);
        } else {
            isReady = true;
        }

        return isReady;
    }

    /**
     * With no network, failType picks the toast text. A failureCode of 401 or -2 opens a
     * one-button dialog, shown only while the activity is not finishing. Any other code falls back
     * to the failType toast.
     */
    protected void showErrorTip(int failType, int failureCode) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showSendFailToast(failType);
        } else if (failureCode == 401 || failureCode == -2) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reply_post_exception_layout, null);
            final Dialog dialog = DialogUtils.showCustomDialogNoTitle(PostReplyActivity.this, view);
            TextView title = (TextView) view.findViewById(R.id.reply_post_exception_title);
            Button mButton = (Button) view.findViewById(R.id.reply_post_exception_ok);
            title.setText("回帖失败");
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            showSendFailToast(failType);
        }
    }

    private void showSendFailToast(int failType) {
        String ex;
        // failType 1 means a network error, 2 a server error, and any other value a generic error.
        switch (failType) {
            case 1:
                ex = "网络异常,请重试!";
                break;
            case 2:
                ex = "服务器异常,请稍候再试!";
                break;
            default:
                ex = "出错啦!";
                break;
        }
        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, ex);
    }

    /**
     * The change is posted to the UI thread, so upload callbacks may call this from any thread.
     */
    private void setSendEnable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfirmTV.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 501) {

            if (data != null) {
                //获取图片路径
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<String> images = bundle.getStringArrayList("selectedImages");
                    addToSelectedList(images);
                }
            }

            isSelectedPhotoLayoutOpened = true;
        }
    }

    private void updateSendProgress(int progress) {
        if (null != sendProDig) {
            sendProDig.setProgress(progress);
        }
    }

    /**
     * Reuses one dialog across sends. The cancel button is re-bound each time so it stops the
     * current Posts object's send thread, resets progress and re-enables sending.
     * setCancelable(false) keeps the back key from closing it mid-upload.
     */
    private void showSendDialog(String msg, int max, final Posts posts) {

        if (sendProDig == null) {
            sendProDig = new ProgressDialog(this, R.style.custom_dialog_2);
        }
        sendProDig.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                posts.setStopSendThread(true);
                sendProDig.setProgress(0);
                sendProDig.cancel();
                setSendEnable();
            }
        });

        sendProDig.setMax(max);
        sendProDig.setMessage(msg);
        sendProDig.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sendProDig.setCancelable(false);

        if (!isFinishing()) {
            sendProDig.show();
        }
    }

    private void hideSendProgress() {
        // hide() rather than dismiss() keeps the dialog object for reuse by the next
        // showSendDialog.
        if (null != sendProDig) {
            sendProDig.hide();
        }
    }

    /***
     * 组合用户添加内容和图片
     */
    private StringBuilder handComments(List<String> urls) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (ImageItem item : selectedPhotos) {

            try {
                if (!TextUtils.isEmpty(item.getImagePath()) && !TextUtils.isEmpty(urls.get(count))) {

                    sb.append("[img=" + getImageWH(urls.get(count)) + "]");
                    sb.append(UploadService.getImageOriginalUrl(urls.get(count)));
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
     * Takes the text after the last "@" and joins its parts on both sides of the first "x" with a
     * comma; "a@640x480" gives "640,480". Without an "@" the whole URL is used, and with no "x"
     * the exception leaves the result as "".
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
     * 获取已选择的图片路径
     */
    private List<String> getImagePaths() {
        int size = selectedPhotos.size();
        ArrayList<String> imgs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageItem item = selectedPhotos.get(i);
            if (item.getImagePath() != null) {
                imgs.add(item.getImagePath());
            }
        }

        return imgs;
    }

    /**
     * 把选中的图片加入到列表缓存
     *
     * @param images
     */
    private void addToSelectedList(List<String> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.setImagePath(images.get(i));
            selectedPhotos.add(imageItem);
        }
        loadSelectPhotoViews(0);
    }


    /**
     * 保存草稿
     */
    private void saveDraft() {
        //内容
        content = mContentET.getText().toString().trim();

        if (!TextUtils.isEmpty(content) || (selectedPhotos != null && selectedPhotos.size() > 0) || isEditDraft) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    CircleDraftBoxDBManager.getInstance(PostReplyActivity.this.getApplicationContext()).updateDraftBoxInfo("-999", postId + "&&" + floorId, content, selectedPhotos);
                }
            }).start();
        }
    }

    @Override
    public void finish() {
        // Adds a fade-out animation for every way the screen closes.
        super.finish();
        overridePendingTransition(0, R.anim.alph_out);
    }

    @Override
    public void onBackPressed() {
        if (mExpressionLayout.getVisibility() == View.VISIBLE) {
            mExpressionLayout.setVisibility(View.GONE);
        } else if (mSelectPhotoLayout.getVisibility() == View.VISIBLE) {
            mSelectPhotoLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }


    /**
     * Applies the button colour and background. When true it also makes the button clickable and
     * re-registers this activity as its listener.
     */
    private void toggleConfirmBtn(int textColor, int bgResource, boolean hasContentInput) {
        mConfirmTV.setTextColor(getResources().getColor(textColor));
        mConfirmTV.setBackgroundResource(bgResource);
        if (hasContentInput) {
            mConfirmTV.setClickable(true);
            mConfirmTV.setOnClickListener(this);
        }
        this.hasContentInput = hasContentInput;
    }

    /**
     * Shows the counter as "length/2000" with only the length digits in dark red. Example: 150
     * gives "150/2000" with characters 0..3 coloured.
     */
    private void showCountTV(int length) {
        if (!mTxtCountTV.isShown()) {
            mTxtCountTV.setVisibility(View.VISIBLE);
        }
        String text = length + "/" + WORDS_LIMIT;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), 0, String.valueOf(length).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTxtCountTV.setText(ss);
    }

    @Override
    public void onPhotoClick(View view, int pageNo, int position, ImageItem imageItem) {
    }

    @Override
    public void onPhotoDelClick(View view, int pageNo, int position, ImageItem imageItem) {
        //删除图片
        if (pageNo == 0) {
            selectedPhotos.remove(position);
        } else {
            selectedPhotos.remove(7 + 8 * (pageNo - 1) + position);
        }

        if (selectedPhotos.size() > 7) {
            loadSelectPhotoViews(pageNo);
        } else {
            if (selectedPhotos.size() == pageNo * 8 - 1) {
                loadSelectPhotoViews(pageNo - 1);
            } else {
                loadSelectPhotoViews(0);
            }
        }
    }

    @Override
    public void onAddPhotoClick(View view) {
        ArrayList<String> selectedPhotoPaths = new ArrayList<>();
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                selectedPhotoPaths.add(selectedPhotos.get(i).getImagePath());
            }
        }

        if (selectedPhotoPaths.size() >= 100) {
            ToastUtils.show(PostReplyActivity.this, "已选满100张照片");
        } else {
            Intent intent = new Intent(this, SysAlbumDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("limit", 20);
            bundle.putInt("maxLimit", 100);
            bundle.putStringArrayList("selectedImages", selectedPhotoPaths);
            bundle.putInt("post_from_type", 502);
            intent.putExtras(bundle);
            startActivityForResult(intent, 501);
            overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isPublished) {       //未发表成功,才保存草稿
            saveDraft();
        }
    }


    /**
     * Polls once a second until the reply layout has a height. It then stores that height in Env
     * and settings and stops rescheduling.
     */
    private class GetHeightHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (parentLayout.getHeight() > 0) {
                    Env.INPUT_LAYOUT_HEIGHT = parentLayout.getHeight();
                    SettingSaveUtil.saveInputLayoutHeight(PostReplyActivity.this, Env.INPUT_LAYOUT_HEIGHT);
                } else {
                    sendHandler();
                }
            }
        }

    }

    /**
     * Callback contract receiving a clicked item's position.
     */
    public interface OnReplyPostClickListener {
        void onclick(int position);
    }
}
