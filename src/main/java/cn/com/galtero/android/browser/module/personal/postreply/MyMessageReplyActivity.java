package cn.com.galtero.android.browser.module.personal.postreply;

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
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息回复
 * 
 */
public class MyMessageReplyActivity extends BaseFragmentActivity {
	/** 顶部标题栏右侧“发布”按钮 */
	private TextView textViewSubmit;
	/** 返回 */
	private ImageView leftIv;
	/** 输入框 */
	private EditText editText_content;

	private MyMessage message;

	private ProgressBar progressBar;

	/** 是否正在发送数据 */
	private boolean isSending = false;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_banner_left_iv: {// 返回
				back();
				break;
			}
			case R.id.top_banner_right_tv: {// 发送
				if (message.getType() == 3) {// 回复跟帖
					replyComment();
				} else {// 回复楼层
					replyFloor();
				}
				break;
			}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_center_message_reply);
		Intent intent = getIntent();
		if (null != intent) {
			message = (MyMessage) intent.getSerializableExtra("message");
		}
		initView();
		setListener();
	}

	private void initView() {
		TextView textViewTitle = (TextView) findViewById(R.id.top_banner_center_title);
		textViewTitle.setText(R.string.reply);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		textViewSubmit = (TextView) findViewById(R.id.top_banner_right_tv);
		textViewSubmit.setText(R.string.infor_center_my_message_publish);
		textViewSubmit.setVisibility(View.VISIBLE);
		editText_content = (EditText) findViewById(R.id.editText_content);
		progressBar = (ProgressBar) findViewById(R.id.loadprogress);
	}

	/** 设置监听 */
	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		textViewSubmit.setOnClickListener(onClickListener);
	}

	/**
	 * 回复楼层
	 */
	private void replyFloor() {
		if (isSending) {
			ToastUtils.show(this, "正在发送...", Toast.LENGTH_SHORT);
		} else if (editText_content.getText().toString().trim().length() <= 0) {
			ToastUtils.show(this, "回复内容不能为空", Toast.LENGTH_SHORT);
		} else {
			Account account = AccountUtils
					.getLoginAccount(getApplicationContext());

			String id = message.getId();
			String content = editText_content.getText().toString();
			String tittle = message.getTitle();
			String floor = message.getFloorId() + "";
			String sessionId = account.getSessionId();
			isSending = true;
			progressBar.setVisibility(View.VISIBLE);
			MyMessageUtil.replyFloor(id, content, tittle, floor, sessionId,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							isSending = false;
							progressBar.setVisibility(View.GONE);
							ToastUtils.show(MyMessageReplyActivity.this,"回复成功!", Toast.LENGTH_SHORT);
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

		}
	}

	/**
	 * 回复跟帖
	 */
	private void replyComment() {
		if (isSending) {
			ToastUtils.show(this, "正在发送...", Toast.LENGTH_SHORT);
		} else {
			String id = message.getTopicId();
			String url = message.getTopicUrl();
			String content = editText_content.getText().toString();
			String tittle = message.getTitle();
			String floor = message.getFloor() + "";
			String name = "";
			String sessionId = "";
			if (AccountUtils.isLogin(getApplicationContext())) {
				Account account = AccountUtils
						.getLoginAccount(getApplicationContext());
				name = account.getDisplayName();
				sessionId = account.getSessionId();
			}
			isSending = true;
			progressBar.setVisibility(View.VISIBLE);
			MyMessageUtil.replyComment(id, url, content, tittle, floor, name,
					sessionId, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							isSending = false;
							progressBar.setVisibility(View.GONE);
							try {
								JSONObject jsonObj = new JSONObject(content);
								if (null != jsonObj) {
									int result = jsonObj.optInt("resultCode");
									ToastUtils.show(MyMessageReplyActivity.this, jsonObj.optString("resultMsg"), Toast.LENGTH_SHORT);
									if (result == 0 && null != MyMessageReplyActivity.this && !MyMessageReplyActivity.this.isFinishing()) {
										setResult(1);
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

	/** 延迟弹出软键盘 */
	private void showSoft() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.showSoftInput(editText_content, 0);
			}
		}, 200);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int start, int before,
				int count) {
			String s = editText_content.getText().toString();
			if (s.length() != 0) {
				textViewSubmit.setTextColor(Color.parseColor("#0090FF"));
			} else {
				textViewSubmit.setTextColor(Color.parseColor("#CCCCCC"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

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
		Mofang.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		showSoft();
		Mofang.onResume(this, "个人中心-回复页");
	}
}
