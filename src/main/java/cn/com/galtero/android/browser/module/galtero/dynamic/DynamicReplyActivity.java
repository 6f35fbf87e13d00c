/*
 * Collects a short text reply, optionally with smiley icons, and sends it to one of three back
 * ends. The back end is chosen by the reply type from the launching intent: post replies go
 * through PostSender and report to postsReplyListener, while photo comments and dynamic replies go
 * through GalteRoHttpUtils and report to dynaReplyCallBack. On success both callbacks show a
 * toast, close the keyboard, set result 200, post a DynamicOrPostReplySuccessEvent and finish.
 * Unsent text is stored per DraftType in shared preferences on pause and restored into the editor
 * on create. The smiley panel takes the keyboard height measured in OnResize, and appears at once
 * or after a short delay depending on whether the keyboard is open.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.module.provider.PostSender;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the root layout (closes the screen) and on the confirm button (submits), and
 * listens to ResizeLayout size changes to follow the soft keyboard.
 */
public class DynamicReplyActivity extends BaseFragmentActivity implements View.OnClickListener, ResizeLayout.OnResizeListener {

    /**
     * Chooses the request in submit: REPLY_POST and REPLY_POST_FLOOR go to replyPost, REPLY_PHOTO
     * and REPLY_PHOTO_FLOOR go to replyPhoto, and any other non-INVALID value goes to replyDyna,
     * where only REPLY_FLOOR adds the replied-to floor id. INVALID sends nothing.
     */
    public enum SEND_TYPE {
        INVALID, REPLY_AUTHOR, REPLY_FLOOR, REPLY_POST, REPLY_POST_FLOOR, REPLY_PHOTO, REPLY_PHOTO_FLOOR
    };

    /**
     * The constant's name is the shared-preferences key, so one draft slot exists per type, and
     * every screen that opens this activity with the same type shares that slot. INVALID or a null
     * value turns draft storage off.
     */
    public enum DraftType {
        INVALID,
        DYNAMIC_DETAIL,
        CLUB_INFO_NEWS,
        LOCAL_CITY,
        MESSAGE,
        REPLY_PHOTO,
    };

    /**
     * Compared with fromType in dynaReplyCallBack to pick which event label is reported after a
     * successful dynamic or photo reply.
     */
    public final static int DYNAMIC_LIST       = 1;
    public final static int DYNAMIC_DETAIL     = 2;
    public final static int BBS_POST_LIST      = 3;
    public final static int PHOTO_REPLY        = 3;

    /**
     * Name of the shared-preferences file that holds drafts keyed by DraftType.
     */
    private static final String SP_REPLY_DRAFT = "reply_draft";

    private static final String TAG = DynamicReplyActivity.class.getSimpleName();

    /**
     * Message codes for mHandler, which changes the smiley panel's visibility.
     */
    private static final int    SHOW_EXPRESSION = 1;
    private static final int    HIDE_EXPRESSION = 2;

    private ResizeLayout        mRootLayout     = null;
    private TextView            mConfirmTV      = null;
    private TextView            mTxtCountTV     = null;
    private EditText            mContentET      = null;

    /**
     * Icon resource ids. Index i here is grid position i and pairs with expressionNames[i] in
     * initExpressionSelectViews.
     */
    private int[] expressions = AutoConstants.getExpression2XIcon();

    /**
     * Created lazily by whichever runs first: initContentET, if a draft exists, or
     * initExpressionViews. initView calls initContentET first.
     */
    SmileyParser mSmileyParser = null;


    private LinearLayout mExpressionLayout;
    private CheckedTextView mExpressionBtn;
    private GridView mExpressionGv;
    private String[] expressionNames;

    /**
     * Maps an icon resource id to its smiley text, so a tap on a grid cell can insert that text
     * into the editor.
     */
    private HashMap<Integer,String> emotionMap;
    // 键盘的高度
    private int keyBoardHeigh = 0;

    /**
     * Set by OnResize when the root layout shrinks or grows by more than 200 px. It decides
     * whether the smiley panel appears immediately or waits for the keyboard to close.
     */
    private boolean isKeyBoardOpened = false;

    /**
     * Mirrors the last state passed to toggleConfirmBtn. The text watcher only re-enables the
     * button while this is false, so typing more text does not reset its colour and background on
     * every keystroke.
     */
    private boolean hasContentInput = false;

    /**
     * Filled from intent extras. The meaning of mDynaId depends on replyType: it is the dynamic
     * id, the post id or the photo id. For photo comments mClubId is sent as the album id, and
     * mFloorId is the reply being answered.
     */
    private long mClubId = 0;
    private long mDynaId = 0;
    private long mFloorId = 0;
    private long mCreateTime = 0;
    private String mTitleName = "";
    // 回复类型，决定回复接口
    private SEND_TYPE replyType = SEND_TYPE.INVALID;

    private DraftType draftType = DraftType.INVALID;

    // 限制输入字数
    private int WORDS_LIMIT = 150;

    /**
     * Value of the "from" extra. It picks the event label on a successful dynamic or photo reply
     * and decides whether the smiley button is visible.
     */
    private int fromType = 0;

    /**
     * Value of the "type" extra. When it is 4, a successful post reply reports a different event
     * label.
     */
    private int type = 0;

    /**
     * Cleared in finish so that a failure arriving after the screen starts closing does not build
     * a dialog on it.
     */
    private boolean IsFailureDialogAllowed = true;

    /**
     * Receives the outcome of PostSender post replies. Each reply outcome handled here hides the
     * progress dialog that replyPost showed.
     */
    private UploadListener postsReplyListener = new UploadListener() {

        @Override
        public void onTotal(int total) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        protected void onPostsReplySuccess(Object json) {
            if (type==4) {
                Mofang.onEvent(getApplicationContext(), "postings_replies", "车问答详情页_回答");
            }else {
                Mofang.onEvent(getApplicationContext(), "postings_replies", "快速回帖量");
            }
            DialogUtils.hideProgressDialog();
            // Assumes the sender delivers the parsed body as a JSONObject. A "code" of 0 means
            // success; any other value shows the server "message", or a fixed failure text when
            // the message is empty.
            JSONObject jo = (JSONObject) json;
            int status = jo.optInt("code");
            if(status == 0) {
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "发送成功");
                SoftInputUtils.closedSoftInput(DynamicReplyActivity.this);
                setResult(200);
                // 回帖刷新列表
                BusProvider.getEventBusInstance().post(new DynamicOrPostReplySuccessEvent(2, mDynaId));
                // Clearing the text before finish means onPause sees an empty editor and removes
                // the stored draft instead of saving the sent text.
                mContentET.setText(null);
                finish();
            } else {
                String msgTxt = jo.optString("message");
                if(msgTxt != null && msgTxt.length() > 0) {
                    ToastUtils.show(getApplicationContext(), msgTxt);
                } else {
                    ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "回帖失败");
                }
            }
        }

        @Override
        public void onFail(int failType) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发送失败");
            DialogUtils.hideProgressDialog();
        }

        @Override
        public void onFailure(int failType, int failureCode) {
            Logs.d(TAG, "onFailure");
            DialogUtils.hideProgressDialog();
            if (IsFailureDialogAllowed) {  // 是否已销毁Activity
                // Only network-related failures reach the dialog; showReplyFailDialog still falls
                // back to a toast for most codes.
                showReplyFailDialog(failType, failureCode);
            }
        }

        @Override
        public void onPermissionError(int code, String desc) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, desc);
            DialogUtils.hideProgressDialog();
        }

    };

    /**
     * Shared by replyDyna and replyPhoto. doInBackground returns null, so onResponse parses the
     * raw response body itself.
     */
    GalteRoHttpCallBack dynaReplyCallBack = new GalteRoHttpCallBack(this) {

        @Override
        public void onFailure(int i, Exception e) {
            super.onFailure(i, e);
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发送失败");
            DialogUtils.hideProgressDialog();
            // submit disabled the button before a dynamic reply, so the button is enabled again
            // here to allow a retry.
            mConfirmTV.setClickable(true);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            return null;
        }

        @Override
        public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
            mConfirmTV.setClickable(true);
            DialogUtils.hideProgressDialog();

            try {
                // Only the code and description are read. A JSONException is printed and nothing
                // else happens, but the progress dialog is already hidden and the button already
                // enabled.
                ResultMessage msg = InfoClubParser.getInstance(getApplicationContext())
                        .parseCodeMessage(new JSONObject(pcResponse.getResponse()));
                int code = msg.getCode();
                switch (code) {
                    case 0: {
                        // fromType picks the event label. Any other value reports no event, but
                        // the success handling below still runs.
                        if(fromType == DYNAMIC_LIST){
                            Mofang.onEvent(getApplicationContext(), "dynamic_replies", "快速回动态量");
                        } else if(fromType == DYNAMIC_DETAIL){
                            Mofang.onEvent(getApplicationContext(), "dynamic_replies", "动态详情页回动态量");
                        } else if(fromType == PHOTO_REPLY){
                            Mofang.onEvent(getApplicationContext(), "pic_replies", "图片评论量");
                        }


                        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "发送成功");
                        // 关闭软键盘
                        SoftInputUtils.closedSoftInput(DynamicReplyActivity.this);
                        setResult(200);
                        // 回复接口成功，发通知，动态列表需要刷新数据
                        BusProvider.getEventBusInstance().post(new DynamicOrPostReplySuccessEvent(1, mDynaId));
                        mContentET.setText(null);
                        finish();
                    }
                    break;
                    // A non-zero code shows the server description and keeps the screen open with
                    // the text intact.
                    default:
                        ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_worning, msg.getDesc());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs on the main thread. showExpressionLayoutDelay posts SHOW_EXPRESSION after 300 ms so the
     * keyboard can slide away before the panel appears.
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
            }
        }
    };
    /**
     * Inflates a new cell on every call without reusing the recycled view, choosing the night
     * layout when Env.isNightMode is set. The click handler looks items up by position, so getItem
     * and getItemId are not needed for insertion.
     */
    private BaseAdapter expressionAdapter = new BaseAdapter(){
        @Override
        public int getCount() {
            return expressions.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1;
            if(Env.isNightMode){
                view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item_night, null);
            }else{
                view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);
            }
            ImageView expression = (ImageView) view1.findViewById(R.id.expressionIv);
            expression.setImageResource(expressions[i]);
            return view1;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_reply);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the panel and unchecking the button together each time the screen returns keeps
        // the button's checked state in step with the panel.
        mExpressionLayout.setVisibility(View.GONE);
        mExpressionBtn.setChecked(false);
    }

    /**
     * Extras are read before the views are built because initContentET needs draftType to find the
     * draft and mTitleName for the hint. Absent serializable extras become null, which the draft
     * methods allow for.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mClubId = intent.getLongExtra("clubId", 0);
            mDynaId = intent.getLongExtra("dynaId", 0);
            mFloorId = intent.getLongExtra("floorId", 0);
            mCreateTime = intent.getLongExtra("createTime", 0);
            mTitleName = intent.getStringExtra("name");

            replyType = (SEND_TYPE) intent.getSerializableExtra("replyType");
            fromType = intent.getIntExtra("from", 0);
            draftType = (DraftType) intent.getSerializableExtra("draftType");
            type = intent.getIntExtra("type", 0);
        }

        mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        mConfirmTV = (TextView) findViewById(R.id.tv_confirm);
        mContentET = (EditText) findViewById(R.id.dyna_reply_content_et);
        mTxtCountTV = (TextView) findViewById(R.id.dyna_reply_txt_num);

        String hint = getResources().getString(R.string.reply) + mTitleName;

        initContentET(hint);

        // Touching the editor closes the smiley panel. Returning false lets the EditText still
        // handle the touch, so focus, the cursor and the keyboard behave normally.
        mContentET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mExpressionLayout.setVisibility(View.GONE);
                mExpressionBtn.setChecked(false);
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
                // 显示输入字数的提示
                int length = s.length();
                // The counter appears only above the limit, for example "151/150" after typing 151
                // characters. At 150 or fewer it is hidden.
                if (length > WORDS_LIMIT) {
                    showCountTV(length);
                } else {
                    if (mTxtCountTV.isShown()) {
                        mTxtCountTV.setVisibility(View.GONE);
                    }
                }

                // Trimmed length means whitespace alone does not enable sending: "   " trims to 0
                // and disables the button, while "a" enables it once.
                int contentLength = s.toString().trim().length(); // 有效字符
                if (!hasContentInput && contentLength > 0) {
                    toggleConfirmBtn(R.color.white, R.drawable.app_reply_confirm_btn_active, true);
                } else if (contentLength == 0) {
                    toggleConfirmBtn(R.color.txt_black2, R.drawable.app_reply_confirm_btn, false);
                }
            }
        });

        mRootLayout.setOnResizeListener(this);
        mRootLayout.setOnClickListener(this);
        initExpressionViews();
        if(fromType == 51){
            mExpressionBtn.setVisibility(View.GONE);
        }else{
            mExpressionBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {

        // Any resize that is smaller than 230 dp or larger than half the screen is replaced by 230
        // dp. At 3 px per dp a 100 px change becomes 690 px, while a 900 px keyboard on a 2000 px
        // screen is kept.
        keyBoardHeigh = Math.abs(h - oldh);

        if(keyBoardHeigh<(DisplayUtils.convertDIP2PX(getApplicationContext(),230f)) || keyBoardHeigh>(Env.screenHeight/2)){
            keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),230f);
        }
        Logs.d("test",keyBoardHeigh+"");

        // The 200 px threshold separates keyboard movement from small layout changes. The layout
        // shrinking means the keyboard opened, and growing means it closed.
        if (oldh - h > 200) {
            isKeyBoardOpened = true;
            Logs.d(TAG, "OnResize openKeyBoard");
        }else if(h - oldh > 200){
            isKeyBoardOpened = false;
            Logs.d(TAG, "OnResize closekeyBoard");
        }
    }
    private void closeSoftInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
    }

    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the editor; it is used when the smiley
        // button is unchecked.
        imm.showSoftInput(mContentET,0);
    }

    private void initExpressionViews() {
        if (mSmileyParser == null) {
            mSmileyParser = new SmileyParser(getApplicationContext());
        }
        // Default panel height used before any resize has been measured, so the panel never opens
        // with zero height.
        keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),230f);
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
        mExpressionLayout.setVisibility(View.GONE);

        mExpressionBtn = (CheckedTextView) findViewById(R.id.dyna_reply_bottom_express);

        mExpressionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is toggled by hand first, so the checked state read next is the new
                // one; checked means the panel was requested.
                mExpressionBtn.toggle();

                CheckedTextView v = (CheckedTextView) view;

                boolean isChecked = v.isChecked();
                if (isChecked) {
                    // With the keyboard open, the keyboard is hidden and the panel is delayed, so
                    // the two are not on screen at the same time. With it closed, the panel is
                    // shown at once. closeSoftInput runs again afterwards in both cases.
                    if(isKeyBoardOpened){
                        closeSoftInput();
                        showExpressionLayoutDelay();
                    }else{
                        showExpressionLayout();
                    }
                    closeSoftInput();
                }else{
                    // Unchecking swaps back: the keyboard is requested and the panel is hidden.
                    toggleSoftInput();
                    mExpressionLayout.setVisibility(View.GONE);
                }
            }
        });

        initExpressionSelectViews();
    }

    /**
     * Gives the panel the measured keyboard height, so it fills the space the keyboard used and
     * the editor does not jump.
     */
    private void showExpressionLayout(){
        if(mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }
        mExpressionLayout.setVisibility(View.VISIBLE);
    }

    private void showExpressionLayoutDelay(){
        if(mExpressionLayout != null && keyBoardHeigh > 0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }
        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION,300);
    }


    /**
     * The limit counts the raw editor text, including the text of each inserted smiley. Exactly
     * 150 characters are sent; 151 show a warning and send nothing.
     */
    private void submit() {
        Logs.d(TAG, "-------submit-------");
        String submitString = mContentET.getText().toString();

        if (submitString.length() > WORDS_LIMIT) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_worning, "已经超过" + WORDS_LIMIT + "个字");
        } else {
            if (replyType != SEND_TYPE.INVALID) {
                if (replyType == SEND_TYPE.REPLY_POST || replyType == SEND_TYPE.REPLY_POST_FLOOR) { // 回帖
                    replyPost(submitString);
                } else { // 回复动态
                    // Left empty when no account is logged in; the dynamic reply request still
                    // carries the empty userId.
                    String userId = "";
                    if (AccountUtils.isLogin(getApplicationContext())) {
                        userId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
                    }

                    if (replyType == SEND_TYPE.REPLY_PHOTO || replyType == SEND_TYPE.REPLY_PHOTO_FLOOR) {  // 图片评论
                        replyPhoto(submitString);
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        if (replyType == SEND_TYPE.REPLY_FLOOR) {
                            params.put("postToDynaReplyId", "" + mFloorId);
                        }
                        params.put("clubId", "" + mClubId);
                        params.put("content", submitString);
                        params.put("dynaInfoId", "" + mDynaId);
                        // The item's creation time from the "createTime" extra, formatted by
                        // TimeUtils.
                        params.put("createDate", TimeUtils.getTimeFromStamp(mCreateTime));
                        params.put("userId", userId);

                        // Stays disabled until dynaReplyCallBack answers, which blocks repeated
                        // submissions of the same reply.
                        mConfirmTV.setClickable(false);
                        GalteRoHttpUtils.replyDyna(this, params, dynaReplyCallBack);
                        DialogUtils.showAlertDialog(this);
                    }
                }

            }
        }
    }

    /**
     * REPLY_POST sends mDynaId as the post id, and REPLY_POST_FLOOR also sends mFloorId. The
     * progress dialog opened here is closed by postsReplyListener.
     */
    private void replyPost(String submitString) {
        PostSender sender = new PostSender(getApplicationContext());

        if (replyType == SEND_TYPE.REPLY_POST) {
            sender.replyPost("" + mDynaId, submitString, null, postsReplyListener);
            DialogUtils.showAlertDialog(this);
        } else if (replyType == SEND_TYPE.REPLY_POST_FLOOR) {
            sender.replyPostFloor("" + mDynaId, "" + mFloorId, submitString, null, postsReplyListener);
            DialogUtils.showAlertDialog(this);
        }
    }

    /**
     * Sends mClubId as albumId and mDynaId as photoId. postToPhotoReplyId is added only when a
     * specific comment is being answered.
     */
    private void replyPhoto(String submitString) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("albumId", "" + mClubId);
        params.put("photoId", "" + mDynaId);
        params.put("content", submitString);
        if (replyType == SEND_TYPE.REPLY_PHOTO_FLOOR) {
            params.put("postToPhotoReplyId", "" + mFloorId);
        }

        GalteRoHttpUtils.replyPhoto(this, params, dynaReplyCallBack);
        DialogUtils.showAlertDialog(this);

        Logs.d(TAG, "params: " + params.toString());
        Logs.d(TAG, "url   : " + HttpURLs.URL_INFO_DYNA_REPLY);
    }

    // 回复失败dialog
    protected void showReplyFailDialog(int failType, int failureCode) {
        // Without a network connection only a toast is shown. A failure code of 401 or -2 opens a
        // dialog whose button just dismisses it, and any other code also gets a toast.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) { // 当前无网络连接
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发送失败");
        } else {
            if (failureCode == 401 || failureCode == -2) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reply_post_exception_layout, null);
                final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

                TextView title = (TextView) view.findViewById(R.id.reply_post_exception_title);
                Button mButton = (Button) view.findViewById(R.id.reply_post_exception_ok);

                title.setText("回复失败");

                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发送失败");
            }
        }
    }

    /**
     * The map is built by index, so the smiley text array must have at least as many entries as
     * expressions.
     */
    private void initExpressionSelectViews() {
        mExpressionGv = (GridView) findViewById(R.id.expressionGv);
        mExpressionGv.setAdapter(expressionAdapter);
        expressionNames = getResources().getStringArray(R.array.default_smiley_texts);

        int length = expressions.length;
        emotionMap = new HashMap<Integer,String>(length);

        for(int i=0;i<length;i++){
            emotionMap.put(expressions[i],expressionNames[i]);
        }

        mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Inserts only while the editor has focus. After inserting at the cursor, the
                // whole text is passed through SmileyParser again, which resets the cursor, so the
                // cursor is moved after the inserted text: from 5, with a 4-character smiley text,
                // it lands at 9.
                if(mContentET.hasFocus()){
                    int start = mContentET.getSelectionStart();
                    Editable edit = mContentET.getEditableText();
                    edit.insert(start, emotionMap.get(expressions[i]));
                    mContentET.setText(mSmileyParser.replace(mContentET.getText()));
                    mContentET.setSelection(start + emotionMap.get(expressions[i]).length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The confirm button only reaches this handler while toggleConfirmBtn has attached the
        // listener, that is, while there is non-blank text.
        switch (v.getId()) {
            case R.id.root_layout:
                finish();
                break;
            case R.id.tv_confirm:// 提交数据
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Non-blank text is saved as the draft and blank text removes it. This also runs after
        // finish, which is how the success paths that clear the text delete the draft.
        String draft = mContentET.getText().toString();
        if (draft.trim().length() > 0) {
            saveReplyDraft(draft);
        } else {
            removeReplyDraft();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after the finish call so that later failure callbacks skip the dialog; the exit
        // animation replaces the default transition.
        IsFailureDialogAllowed = false;
        this.overridePendingTransition(0, R.anim.alph_out);// 为当前界面添加退出动画
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the exit animation and the cleared dialog flag also apply.
        finish();
    }

    // 获取编辑评论草稿的本地保存
    private String getReplyDraft() {
        // Returns null when draftType is null or INVALID, or when no draft is stored for it.
        String draft = null;
        if (draftType != null && draftType != DraftType.INVALID) {
            String key = draftType.toString();
            SharedPreferences sp = getSharedPreferences(SP_REPLY_DRAFT, Context.MODE_PRIVATE);
            draft = sp.getString(key, null);
        }

        return draft;
    }

    // 保存评论草稿，按草稿类型存
    private void saveReplyDraft(String draft) {
        // commit writes synchronously before the pause finishes.
        if (draftType != null && draftType != DraftType.INVALID) {
            String key = draftType.toString();
            SharedPreferences sp = getSharedPreferences(SP_REPLY_DRAFT, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, draft);
            edit.commit();
        }
    }

    private void removeReplyDraft() {
        if (draftType != null && draftType != DraftType.INVALID) {
            String key = draftType.toString();
            SharedPreferences sp = getSharedPreferences(SP_REPLY_DRAFT, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        }
    }

    /**
     * 初始化编辑框，有草稿时填入草稿，否则显示提示
     */
    private void initContentET(String hint) {
        // The text watcher is attached only after this runs, so setting the draft triggers no
        // watcher. The button state and the counter are therefore set by hand below. A draft "abc"
        // is restored with its smileys, the cursor at 3 and sending enabled.
        String draft = getReplyDraft();
        if (TextUtils.isEmpty(draft)) {
            mContentET.setHint(hint);
        } else {
            if (mSmileyParser == null) {
                mSmileyParser = new SmileyParser(getApplicationContext());
            }
            mContentET.setText(mSmileyParser.replace(draft));
            mContentET.setSelection(draft.length());

            toggleConfirmBtn(R.color.white, R.drawable.app_reply_confirm_btn_active, true);

            if (draft.length() > WORDS_LIMIT) {
                showCountTV(draft.length());
            }
        }
    }

    /**
     * Attaches the listener when enabling and removes it when disabling, so a disabled button
     * ignores taps completely. It also records the state in hasContentInput.
     */
    private void toggleConfirmBtn(int textColor, int bgResource, boolean hasContentInput) {
        mConfirmTV.setTextColor(getResources().getColor(textColor));
        mConfirmTV.setBackgroundResource(bgResource);

        if (hasContentInput) {
            mConfirmTV.setClickable(true);
            mConfirmTV.setOnClickListener(this);
        } else {
            mConfirmTV.setClickable(false);
            mConfirmTV.setOnClickListener(null);
        }
        this.hasContentInput = hasContentInput;
    }

    // 显示输入字数的提示
    private void showCountTV(int length) {
        // Colours only the count digits: 163 gives "163/150" with the span over indexes 0 to 3.
        if (!mTxtCountTV.isShown()) {
            mTxtCountTV.setVisibility(View.VISIBLE);
        }
        String text = length + "/" + WORDS_LIMIT;

        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), 0, 
                String.valueOf(length).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTxtCountTV.setText(ss);
    }
}
