/*
 * Screen for writing a private message to one recipient. onCreate reads userId, nickName and from
 * out of the launching intent's "bundle" extra, shows the nickname and wires the back and send
 * buttons. Send checks that the text is not empty, then posts accountId and content to
 * SEND_PRIVATE_MSG while the logged-in session id is present. The send button is disabled during
 * the request and re-enabled in both callbacks. A reply code of 0 shows a success toast and closes
 * the screen; any other code shows the server's message.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReplyMsgActivity extends BaseMultiImgActivity{
	private static final String TAG  = ReplyMsgActivity.class.getSimpleName();
	private ImageView leftIv;//返回按钮
	private Button buttonSend;//发送按钮
	private EditText contentEdit;//私信内容
	private TextView nameTextView;//收件人名字
	private ImageView checkImg;//校验图片
	private EditText checkEdit;//校验编辑框
	private String userId,checkText,msgText,nickName,from;//传过来的userId,校验编辑框内容,文本消息内容
	private CacheParams params;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_center_private_message_reply);
		// The launcher must supply a "bundle" extra; without it getString is called on null and
		// throws NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		userId = bundle.getString("userId");
		nickName = bundle.getString("nickName");
		from = bundle.getString("from");// 从哪里进入发私信页面
		initView();
		setListener();
		params = new CacheParams(1, true);
	}

	private void initView(){
		leftIv = (ImageView) this.findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		String activityName = getResources().getString(R.string.send_private_message);
		String sendMessage = getResources().getString(R.string.send_message);
		((TextView)findViewById(R.id.top_banner_center_title)).setText(activityName);		
		buttonSend = (Button) findViewById(R.id.top_banner_right_bt);
		buttonSend.setVisibility(View.VISIBLE);
		buttonSend.setText(sendMessage);
		contentEdit = (EditText) findViewById(R.id.editText_content);
		nameTextView = (TextView) findViewById(R.id.send_to_name);
		checkImg = (ImageView) findViewById(R.id.check_img);
		checkEdit = (EditText) findViewById(R.id.check_edittext);
		// Only the nickname is shown; userId is sent later as the recipient's accountId.
		nameTextView.setText(nickName);
	}
	
	private void setListener(){
		leftIv.setOnClickListener(clicklistener);
		buttonSend.setOnClickListener(clicklistener);
		checkImg.setOnClickListener(clicklistener);
	}
	
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:				
				customFinish();
				break;
			case R.id.top_banner_right_bt:				
				msgText = contentEdit.getText().toString();
				// Only an exactly empty string is blocked, so whitespace-only text is still sent.
				if(msgText == null || msgText.compareTo("") == 0){
					ToastUtils.show(ReplyMsgActivity.this, "请输入私信内容", Toast.LENGTH_SHORT);
				}else {
					sendMessage();
				}
				break;
			}	
		}
	};
	
	/**
	 * 发送信息service
	 * */
	private void sendMessage() {
		Account account = AccountUtils.getLoginAccount(this);
		String sessionId = account.getSessionId();
		RequestParams params = new RequestParams();
		// With a null or empty session id nothing is sent and no message is shown.
		if (sessionId != null && !"".equals(sessionId)) {
			// Blocks repeat taps while the post is in flight; both callbacks below make the button
			// clickable again.
			buttonSend.setClickable(false);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "common_session_id=" + sessionId);
			params.put("accountId", userId);
			params.put("content", msgText);
			AsyncDownloadUtils.postJson(getApplicationContext(),
					HttpURLs.SEND_PRIVATE_MSG, params, null,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							buttonSend.setClickable(true);
							if (response != null) {
								Logs.i(TAG, response.toString());
								int code = response.optInt("code");
								// optInt returns 0 when "code" is absent, so a reply without a
								// code counts as success.
								if (code == 0) {
									ToastUtils.showInCenter(ReplyMsgActivity.this, R.drawable.send_success, "发送成功");
									// Closes the screen after the success toast.
									onBackPressed();
								} else {
									// Shows the server's "message" text beside the failure icon.
									ToastUtils.showInCenter(ReplyMsgActivity.this, R.drawable.send_failed, response.optString("message"));
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							buttonSend.setClickable(true);
							// Transport failures get a fixed string resource instead of a server
							// message.
							ToastUtils.show(ReplyMsgActivity.this, R.string.send_message_failure);
						}

					});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes this page's label to Mofang.onResume, paired with Mofang.onPause in onPause.
		Mofang.onResume(this, "发私信页");
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

}
