/*
 * Shows a screen where the user writes a comment on an article or a reply to a numbered floor,
 * checks it and posts it. onCreate reads the intent extras before initView, because the input hint
 * depends on them. The send button calls sendComment, which checks the text, builds form fields
 * and a session cookie, and posts them. The callback shows the server's message and, one second
 * later, the handler either finishes with RESULT_OK or re-enables sending. isSending and the
 * button's clickability together block duplicate posts while a request is in flight, and back and
 * finish run their real work after a 300 ms delay.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯评论界面
 */
public class CommentWriteActivity extends BaseFragmentActivity {

    //评论文章
    public static final int REPLY_ARTICLE = 71;
    //评论评论
    public static final int REPLY_COMMENT = 72;
    //回复楼层
    public static final int REPLY_COMMENT_FLOOR = 73;

    /**
     * Floor number from the extras. When it is non-null, the hint reads "回复N楼" and the value is
     * sent as the replyFloor2 field; when it is null, the text is sent as a plain comment.
     */
    protected String replyFloor2;
    protected EditText inputEdit = null;    //评论内容输入框

    private ResizeLayout rootView;   //主view

    private TextView submit = null;    //"发送"评论
    private InputMethodManager inputMethodManager;
    private String id;
    private String url;
    /**
     * Holds the raw, untrimmed text of the last post, captured just before the request.
     */
    protected String commentsContentStr = "";
    private String title;

    /**
     * Set to true right before the post and cleared on failure or on any response. While it is
     * true, sendComment only shows a toast.
     */
    protected boolean isSending = false;
    /**
     * Compared with the untrimmed length in chars: 150 chars pass and 151 are rejected.
     */
    private int WORDS_LIMIT = 150;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super so the screen opens with no enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_write_activity);
        getBundleData();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * 获取传递状态参数
     */
    protected void getBundleData() {
        // With no extras, every field stays null. The title later becomes "", while id and url go
        // into the form as null values.
        Bundle bundle = getIntent().getExtras();   //获取传递状态参数
        if (bundle != null) {
            replyFloor2 = bundle.getString("replyFloor2");
            from = bundle.getString("from");
            id = bundle.getString("id");
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
    }

    /**
     * 设置初始值
     */
    private void initView() {
        rootView = (ResizeLayout) findViewById(R.id.comment_write_root_layout);
        submit = (TextView) findViewById(R.id.tv_confirm);
        inputEdit = (EditText) findViewById(R.id.dyna_reply_content_et);
        if (replyFloor2 != null) {
            inputEdit.setHint("回复" + replyFloor2 + "楼");
        } else {
            inputEdit.setHint("评论");
        }
        // A tap on the root layout, outside the input, dismisses the screen through finish.
        rootView.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text keeps the inactive style. This only changes the
                // look; the button stays clickable and sendComment does the real check.
                int sLength = s.toString().trim().length();
                if (sLength > 0) {
                    submit.setBackgroundResource(R.drawable.app_reply_confirm_btn_active);
                    submit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submit.setBackgroundResource(R.drawable.app_reply_confirm_btn);
                    submit.setTextColor(getResources().getColor(R.color.txt_black2));
                }
            }
        });
    }

    /**
     * 监听事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    sendComment();
                    break;
            }
            // The second switch handles the root layout; each id matches only one of the two
            // switches.
            switch (v.getId()) {
                case R.id.comment_write_root_layout:
                    finish();
                    break;
            }
        }
    };

    /**
     * 发布评论
     */
    public void sendComment() {
        if (isSending) {
            ToastUtils.show(CommentWriteActivity.this, "正在发送...", Toast.LENGTH_SHORT);
        } else {
            // The empty check uses trimmed text, but the limit check below uses raw text, so
            // leading and trailing spaces count toward the 150 chars.
            if (inputEdit != null && (inputEdit.getText() == null || "".equals(inputEdit.getText().toString().trim()))) {
                ToastUtils.show(CommentWriteActivity.this, "评论内容不能为空,请填写内容！", Toast.LENGTH_SHORT);
                return;
            }
            if (inputEdit != null && (inputEdit.getText() != null && inputEdit.getText().length() > WORDS_LIMIT)) {
                ToastUtils.show(CommentWriteActivity.this, "评论内容长度不能超过" + WORDS_LIMIT + "！", Toast.LENGTH_SHORT);
                return;
            }
            // The button stays disabled until a failure, unparsable JSON or a result code other
            // than 0 or 1 re-enables it.
            submit.setClickable(false);
            if (title != null) {
                // Strips the first bracketed tag: "[视频]Title" becomes "Title", and "[a][b]T"
                // becomes "[b]T". The tag content may not contain '['.
                title = title.replaceFirst("\\[[^\\[]+\\]", "");
            } else {
                title = "";
            }
            String username = AccountUtils.getUserName(CommentWriteActivity.this);
            String anonymous = "0";
            String sessionId = AccountUtils.getLoginAccount(CommentWriteActivity.this).getSessionId();
            commentsContentStr = inputEdit.getText().toString();
            String tuijianUrl = HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_URL;
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("id", id);
            data.put("url", url);
            data.put("username", username);
            data.put("anonymous", anonymous);
            data.put("title", title);
            data.put("content", commentsContentStr);
            data.put("client", Env.POST_SOURCE);
            if (replyFloor2 != null) {
                data.put("replyFloor2", replyFloor2);
            }
            isSending = true;
            HashMap<String, String> headers = new HashMap<>();
            // The cookie name depends on Config.needOnline: common_session_id when it is true,
            // common_session_id1 when it is false.
            headers.put("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
            GalteRoHttpUtils.post(CommentWriteActivity.this, tuijianUrl, headers, data, new GalteRoHttpCallBack(CommentWriteActivity.this) {

                @Override
                public void onFailure(int errno, Exception e) {
                    super.onFailure(errno, e);
                    isSending = false;
                    submit.setClickable(true);
                }

                @Override
                public void onResponse(Object obj, HttpManager.PCResponse response) {
                    super.onResponse(obj, response);
                    Message msg = new Message();
                    isSending = false;
                    try {
                        // A body that is not valid JSON goes to the catch below, which shows
                        // "网络异常" and re-enables the button.
                        JSONObject jsonObj = new JSONObject(response.getResponse());
                        if (jsonObj != null) {
                            int resultCode = jsonObj.optInt("resultCode");
                            // The server's resultMsg is shown whatever the code. The success
                            // decision waits one second so this toast is seen before the screen
                            // closes.
                            ToastUtils.show(CommentWriteActivity.this, jsonObj.optString("resultMsg"), Toast.LENGTH_LONG);
                            msg.what = 1;
                            msg.arg1 = resultCode;
                            handler.sendMessageDelayed(msg, 1000);
                        } else {
                            ToastUtils.show(CommentWriteActivity.this, "网络异常");
                            submit.setClickable(true);
                        }
                    } catch (JSONException e) {
                        ToastUtils.show(CommentWriteActivity.this, "网络异常");
                        submit.setClickable(true);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the thread that created the activity. A message with what 1 carries the server
     * resultCode in arg1, and 0 or 1 counts as success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 == 0 || msg.arg1 == 1) {
                    onCommentSuccess();
                } else {
                    submit.setClickable(true);
                }
            }
        }
    };

    /**
     * Reports RESULT_OK to the caller, then closes the screen.
     */
    protected void onCommentSuccess() {
        CommentWriteActivity.this.setResult(RESULT_OK);
        CommentWriteActivity.this.finish();
    }

    /**
     * 默认弹出软键盘
     */
    private void showSoft() {
        // Asks for the keyboard 300 ms after every resume, which gives the layout time to attach
        // the input first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        }, 300);
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the slide-out exit animation for this close.
        overridePendingTransition(R.anim.sham_translate, R.anim.bottom_fade_out);
        // Starts the exit animation. The back-press handling posted here runs 300 ms later and does
        // nothing, as the screen is finishing by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activityBack();
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSoft();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onStop() {
        isHideSoftInput(true);
        super.onStop();
    }

    private void activityBack() {
        // A finishing screen takes no more back handling, which would call finish and post this again.
        if (isFinishing()) {
            return;
        }
        // Activity.onBackPressed calls the overridden finish, so the exit animation is set there
        // and another delayed activityBack is posted, which returns early.
        super.onBackPressed();
        // Called after finish, so it replaces that exit animation with none.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once. It sets the exit animation and runs activityBack 300 ms
        // later. For example, two presses 100 ms apart post two runnables: the first closes the
        // screen, and the second meets isFinishing and returns.
        overridePendingTransition(R.anim.sham_translate, R.anim.bottom_fade_out);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activityBack();
            }
        }, 300);
    }
}
