/*
 * Lets the user write a reply to the MyMessage passed in the "message" intent extra and sends it
 * over HTTP through MyMessageUtil. Tapping the right banner text sends a comment reply for type 3
 * messages and a floor reply for every other type, and the left icon goes back. Both send paths
 * share the isSending flag and the progress bar. Each path sets them before its request and clears
 * them in its success and failure callbacks, which keeps one request in flight at a time. A
 * successful send closes the screen after 300 ms, and the keyboard is requested 200 ms after every
 * resume.
 */
package cn.com.galtero.android.browser.module.personal.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.MyMessage;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.module.personal.postreply.MyMessageUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageReplyActivity extends BaseFragmentActivity {
	private ImageView leftIv;
	private TextView textViewSubmit;
	private MyMessage message;
	private EditText editText_content;
	private ProgressBar progressBar;// 发送进度条
	/**
	 * While this is true, a tap on send only shows the 正在发送... toast.
	 */
	private boolean isSending = false;// 是否正在回复发表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_center_message_reply);
		Intent intent = getIntent();
		if (intent != null) {
			// message stays null when there is no intent or extra, and the click handler and both
			// send paths use it without a check.
			message = (MyMessage) intent.getSerializableExtra("message");
		}
		initView();
		setListener();
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.top_banner_center_title);
		tv.setText(R.string.reply);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		textViewSubmit = (TextView) findViewById(R.id.top_banner_right_tv);
		textViewSubmit.setText(R.string.infor_center_my_message_publish);
		textViewSubmit.setVisibility(View.VISIBLE);
		editText_content = (EditText) findViewById(R.id.editText_content);
		progressBar = (ProgressBar) findViewById(R.id.loadprogress);

	}

	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		textViewSubmit.setOnClickListener(onClickListener);
	}

	private void replyFloor() {
		// Whitespace-only text such as "  " trims to length 0, so it reaches the empty-content
		// toast instead of being sent. The text that is sent is the untrimmed original.
		if (!isSending && editText_content.getText().toString().trim().length() > 0) {
			// Requires a logged-in account, because getSessionId is called on the result directly.
			Account account = AccountUtils.getLoginAccount(getApplicationContext());
			String id = message.getId();// 帖子id
			String content = editText_content.getText().toString();// 回复内容
			String tittle = message.getTitle();// 帖子主题
			// Appending an empty string turns the floor id into text for the request, for example
			// 12 becomes "12".
			String floor = message.getFloorId() + "";// 楼层id
			String sessionId = account.getSessionId();
			// The flag and spinner are set before the call, so a second tap during the request is
			// turned away.
			isSending = true;
			progressBar.setVisibility(View.VISIBLE);
			MyMessageUtil.replyFloor(id, content, tittle, floor, sessionId, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					isSending = false;
					progressBar.setVisibility(View.GONE);
					ToastUtils.show(MyMessageReplyActivity.this, "回复成功!", Toast.LENGTH_SHORT);
					// Closes the screen after the toast; this path sets no activity result.
					back();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					ToastUtils.showNetworkException(MyMessageReplyActivity.this);
					isSending = false;
					progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			// When both conditions hold, a running request takes priority over empty text in the
			// message shown.
			if (isSending) {
				ToastUtils.show(this, "正在发送...", Toast.LENGTH_SHORT);
			} else if (editText_content.getText().toString().trim().length() <= 0) {
				ToastUtils.show(this, "回复内容不能为空", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Works with or without a login; without one, the nick name and session id go out as the empty
	 * strings set below. This path uses the topic id, topic url and floor instead of the message
	 * id and floor id.
	 */
	private void replyComment() {
		if (isSending) {
			ToastUtils.show(this, "正在发送...", Toast.LENGTH_SHORT);
		} else {
			String id = message.getTopicId();
			String url = message.getTopicUrl();
			String content = editText_content.getText().toString();// 回复内容
			String tittle = message.getTitle();// 帖子主题
			String floor = message.getFloor() + "";// 楼层
			String nickName = "";
			String sessionId = "";
			if (AccountUtils.isLogin(getApplicationContext())) {
				Account account = AccountUtils.getLoginAccount(getApplicationContext());
				nickName = account.getDisplayName();
				sessionId = account.getSessionId();
			}

			isSending = true;
			progressBar.setVisibility(View.VISIBLE);
			MyMessageUtil.replyComment(id, url, content, tittle, floor, nickName, sessionId,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							isSending = false;
							progressBar.setVisibility(View.GONE);
							// The body is parsed as JSON and resultMsg is always shown. Only
							// resultCode 0 on an activity that is not finishing sets result 1 and
							// closes the screen. For example, {"resultCode":0,"resultMsg":"ok"}
							// closes it. A body without resultCode also closes it, since optInt
							// then returns 0. A nonzero code leaves the screen open with the text
							// intact.
							try {
								JSONObject jsonObj = new JSONObject(content);
								if (null != jsonObj) {
									int resultCode = jsonObj.optInt("resultCode");
									String resultMsg = jsonObj.optString("resultMsg");
									ToastUtils.show(MyMessageReplyActivity.this, resultMsg, Toast.LENGTH_SHORT);
									if (resultCode == 0 && MyMessageReplyActivity.this != null
											&& !MyMessageReplyActivity.this.isFinishing()) {
										MyMessageReplyActivity.this.setResult(1);// 回复成功
										back();
									}

								}
							} catch (JSONException e) {
								ToastUtils.showLoadFailure(MyMessageReplyActivity.this);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							ToastUtils.showNetworkException(MyMessageReplyActivity.this);
							isSending = false;
							progressBar.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Asks the input method to show the keyboard for the edit text 200 ms later, posted on the
	 * main thread.
	 */
	private void showSoft() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(editText_content, 0);
			}
		}, 200);
	}

	/**
	 * Closes the screen 300 ms after the call by posting onBackPressed on the main thread.
	 */
	private void back() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		}, 300);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(MyMessageReplyActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard is requested again whenever the user comes back to
		// this screen.
		showSoft();
		Mofang.onResume(MyMessageReplyActivity.this, "个人中心-回复页");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				back();
				break;
			case R.id.top_banner_right_tv:// 发表
				// Type 3 goes to replyComment, and every other type, including an unknown one,
				// goes to replyFloor.
				if (message.getType() == 3) {
					replyComment();// 评论回复 文字直播
				} else {
					replyFloor();// 楼层回复 帖子楼层
				}
				break;
			default:
				break;
			}

		}
	};
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = editText_content.getText().toString();
			if (str.length() != 0) {
				textViewSubmit.setTextColor(Color.parseColor("#0090FF"));
			} else {
				textViewSubmit.setTextColor(Color.parseColor("#CCCCCC"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
