/*
 * Lets a logged-in user change a password by entering the old password, a new password and a
 * captcha. onCreate binds the views and creates a main-thread Handler, then wires the listeners.
 * It then starts setCaptcha, whose worker thread stores the response cookie in `cookie` and posts
 * the decoded image back as message 8. Text and focus listeners call textViewSubmitStyle so the
 * submit button is enabled only when every field is filled and the trimmed new password has at
 * least 8 characters. Submit sends the fields plus `cookie` through
 * GalteRoHttpUtils.modifyPassword, and `callBack` branches on the JSON `status` of the reply. For
 * target user 99, back press also logs the account out and opens the login screen.
 */
package cn.com.galtero.android.browser.module.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.module.personal.setting.LoginNewActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends BaseFragmentActivity {

	private ImageView leftIv; // 顶部返回
	/**
	 * Created in onCreate; what 8 carries the captcha Bitmap from the setCaptcha thread, what 9
	 * runs onBackPressed.
	 */
	private Handler handler; // 获取验证码图片

	private TextView tv_modify_newpwd_tip; // 新密码注：输入8-16个字母或数字组成的密码的提示

	private RelativeLayout re_modify_root; // 切换皮肤变换颜色，下边的像素灰色线
	private ImageView iv_yzm; // 切换验证码
	private CheckBox passwordChangeIv; // 密码小眼睛
	private ImageView passwordClearIv; // 清空密码的控件
	private ImageView password_clear_old_iv;
	private EditText passwdEt; // 新密码
	private EditText passwdOldEt; // 旧密码
	private TextView tv_update_submit; // 确定按钮
	private EditText modyfypwd_editText_yzm; // 请输入验证码
	private String password; // 用户当前输入的密码
	private LinearLayout progressbar; // 等待页面
	private TextView tv_updatepwd_tip;

	private String netYzm = "hhhhh";
	/**
	 * Written on the setCaptcha worker thread and read on the main thread by modifyPassword; stays
	 * null until a fetch returns a Set-Cookie header.
	 */
	private String cookie; // 验证码的cookie
	/**
	 * Set to -1 on request failure; onBackPressed treats any value other than 0 as a failed change
	 * for target user 99.
	 */
	public int errorCode = -1;
	/**
	 * Reset to false on every edit of the old password field.
	 */
	private boolean oldpwdValidsuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initView();
		// Built after initView so iv_yzm exists before a message arrives, and before setCaptcha
		// because its worker thread posts to this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// BitmapFactory.decodeStream returns null for undecodable data, in which case
				// setImageBitmap clears the image.
				if (msg.what == 8) {
					iv_yzm.setImageBitmap((Bitmap) msg.obj);
				} else if (msg.what == 9) {
					ModifyPasswordActivity.this.onBackPressed();
				}
			}
		};
		setListener();
		setCaptcha();
	}

	private void initView() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		TextView titleTv = (TextView) findViewById(R.id.top_banner_center_title);
		titleTv.setText("修改密码");

		re_modify_root = (RelativeLayout) findViewById(R.id.re_modify_root);
		tv_updatepwd_tip = (TextView) findViewById(R.id.tv_updatepwd_tip);
		tv_modify_newpwd_tip = (TextView) findViewById(R.id.tv_modify_newpwd_tip);
		passwordChangeIv = (CheckBox) findViewById(R.id.password_change_iv);
		passwdEt = (EditText) findViewById(R.id.modyfypwd_editText_newpwd);
		passwdOldEt = (EditText) findViewById(R.id.modyfypwd_editText_oldpwd);
		passwdOldEt.requestFocus();
		SoftInputUtils.openSoftInput(this);
		passwordClearIv = (ImageView) findViewById(R.id.password_clear_iv);
		password_clear_old_iv = (ImageView) findViewById(R.id.password_clear_old_iv);

		tv_update_submit = (TextView) findViewById(R.id.tv_update_submit);
		modyfypwd_editText_yzm = (EditText) findViewById(R.id.modyfypwd_editText_yzm);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		iv_yzm = (ImageView) findViewById(R.id.iv_yzm);
		// Reads key "loginUserName" from the preference file of the same name, default "", so with
		// no stored name the greeting begins with the comma.
		String loginUserName = PreferencesUtils.getPreference(
				ModifyPasswordActivity.this, "loginUserName", "loginUserName",
				"");

		tv_updatepwd_tip.setText(loginUserName
				+ ",您好!系统检测到您当前的密码存在泄露风险，为确保账户安全，请根据提示立即修改您的登录密码。");
	}

	private void setListener() {
		leftIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPasswordActivity.this.onBackPressed();
			}
		});

		// 明文暗文的切换事件
		passwordChangeIv.setChecked(true);
		passwordChangeIv
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 如果true那么切换到明文，如果false那么切换到密文
						if (isChecked) {
							// Changing the input type can move the cursor, so it is put back at
							// the end of the text in both branches.
							passwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
							passwdEt.setSelection(passwdEt.getText()
									.toString().length());
						} else {
							passwdEt.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							passwdEt.setSelection(passwdEt.getText()
									.toString().length());
						}
					}
				});

		// 旧密码输入框改变事件:1.清空键的显示或隐藏2.按钮风格显示
		passwdOldEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change to the old password clears this flag.
				oldpwdValidsuccess = false;
				if (s.length() > 0) {
					password_clear_old_iv.setVisibility(View.VISIBLE);
				} else {
					password_clear_old_iv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				textViewSubmitStyle();
			}
		});

		// 旧密码输入框焦点改变事件: 按钮风格显示
		passwdOldEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					textViewSubmitStyle();
				}
			}
		});

		// 密码输入框焦点事件：获得焦点时隐藏提示语，失去焦点时更新按钮风格
		passwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_modify_newpwd_tip.setVisibility(View.GONE);
				} else {
					textViewSubmitStyle();
				}
			}
		});

		// 密码输入框内改变监听事件
		passwdEt.addTextChangedListener(new TextWatcher() {

			// Text as it was just before the current edit, captured in beforeTextChanged and used
			// to roll back a rejected edit.
			String tmp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					passwordClearIv.setVisibility(View.VISIBLE);

				} else {
					passwordClearIv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				// setText(number) below re-enters this watcher: the nested beforeTextChanged sets
				// tmp to the same text, so the nested call returns here instead of recursing.
				if (number.equals(tmp)) {
					return;
				}

				// Text longer than 16 characters is set again unchanged and the cursor placed at
				// index 15; e.g. 17 characters leaves the cursor before the last one.
				if (number.length() > 16) {
					passwdEt.setText(number);
					passwdEt.setSelection(15);
				}

				// 不允许输入汉字，出现汉字时恢复为修改前的内容
				for (int i = 0; i < number.length(); i++) {
					String str = number.substring(i, i + 1);
					if (str.matches("[\u4e00-\u9fa5]")) {
						passwdEt.setText(tmp);
						passwdEt.setSelection(passwdEt.getText().toString()
								.length());
						return;
					}
				}

				// Only this path shows the eye toggle; emptying the field hides the clear icon but
				// leaves the toggle visible.
				if (number.length() > 0) {
					passwordClearIv.setVisibility(View.VISIBLE);
					passwordChangeIv.setVisibility(View.VISIBLE);
				} else {
					passwordClearIv.setVisibility(View.INVISIBLE);
				}
				textViewSubmitStyle();
			}
		});

		// 修改验证码输入，判断提交按钮是否高亮，和流出提交请求时间
		modyfypwd_editText_yzm.addTextChangedListener(new TextWatcher() {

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
				// While a request is running the progress bar is visible, so captcha edits do not
				// change the button state.
				if (progressbar.getVisibility() == View.GONE) {
					textViewSubmitStyle();
				}

			}
		});

		// 旧密码清除
		password_clear_old_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clear(passwdOldEt.getText().toString(), passwdOldEt);
			}
		});
		// 密码清除
		passwordClearIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clear(passwdEt.getText().toString(), passwdEt);
			}
		});

		// 点击提交按钮
		tv_update_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network a toast is shown and nothing is validated or sent.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.show(getApplicationContext(), "当前无网络", 1000);
					return;
				}
				textViewSubmitStyle();

				// Returns only when (captcha or old password is empty) and (new password is empty
				// or trims to at most 7 characters); e.g. an empty captcha with new password
				// "abcdefgh" still reaches modifyPassword.
				if ((modyfypwd_editText_yzm.getText().length() == 0 || passwdOldEt
						.getText().length() == 0)
						&& (passwdEt.getText().length() == 0 || passwdEt
								.getText().length() == 0 || passwdEt.getText()
								.toString().trim().length() <= 7)) {
					return;
				}
				modifyPassword();

				// modifyPassword shows the progress bar before returning, so the captcha field is
				// cleared only if the bar is hidden again by this point.
				if (progressbar.getVisibility() == View.GONE) {
					modyfypwd_editText_yzm.setText("");
				}

			}
		});

		// Tapping the image fetches a new captcha and a new cookie.
		iv_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCaptcha();
			}
		});
	}

	/**
	 * 改变修改提交按钮的风格 controller
	 */
	private void textViewSubmitStyle() {
		// 任一输入为空，或者新密码输入位数小于8
		if ((modyfypwd_editText_yzm.getText().length() == 0
				|| passwdOldEt.getText().length() == 0
				|| passwdEt.getText().length() == 0 || (passwdEt.getText()
				.length() != 0 && passwdEt.getText().toString().trim()
				.length() < 8))) {
			// Disabled look and not clickable when any field is empty or the trimmed new password
			// is under 8 characters; e.g. "  abcdefg " trims to 7 and stays disabled.
			tv_update_submit
					.setBackgroundResource(R.drawable.modifypwd_btn_corner);
			tv_update_submit.setClickable(false);
		} else {
			tv_update_submit.setClickable(true);
			tv_update_submit
					.setBackgroundResource(R.drawable.modifypwd_btn_corner_enable_true);
		}

	}

	/**
	 * 和服务器交互，发送当前的cookie信息，请求修改密码
	 */
	private void modifyPassword() {
		// Account is read at submit time; the progress bar is shown first so the captcha watcher
		// stops updating the button while the request runs.
		Account loginAccount = AccountUtils
				.getLoginAccount(getApplicationContext());
		progressbar.setVisibility(View.VISIBLE);
		// Sends the cookie from the latest captcha fetch, which may be null if none has arrived;
		// the fourth argument is always an empty string here.
		GalteRoHttpUtils.modifyPassword(this, loginAccount.getUsername(),
				passwdOldEt.getText().toString(), passwdEt.getText().toString(),
				"", modyfypwd_editText_yzm.getText().toString(), cookie,
				callBack);
	}

	/**
	 * 修改密码请求的回调
	 */
	GalteRoHttpCallBack callBack = new GalteRoHttpCallBack(
			ModifyPasswordActivity.this) {

		@Override
		public void onFailure(int statusCode, Exception error) {
			// Failure hides the progress bar, fetches a fresh captcha and shows a toast.
			ModifyPasswordActivity.this.errorCode = -1;
			progressbar.setVisibility(View.GONE);
			setCaptcha();
			ToastUtils.show(ModifyPasswordActivity.this, "修改密码失败", 1000);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {

			return super.doInBackground(pcResponse);
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse response) {
			super.onResponse(result, response);
			progressbar.setVisibility(View.GONE);
			// Defaults apply only if parsing throws; optInt returns 0 when "status" is absent or
			// not numeric, which takes the status 0 branch.
			int status = -1;
			String desc = "";
			try {
				JSONObject jsonObj = new JSONObject(response.getResponse()
						.toString());
				status = jsonObj.optInt("status");
				desc = jsonObj.optString("desc");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Success opens the login screen and closes this one via customFinish; errorCode is
			// not changed here.
			if (status == 0) {
				ToastUtils.showInCenter(ModifyPasswordActivity.this,
						"修改密码成功，请重新登陆");

				IntentUtils.startActivity(ModifyPasswordActivity.this,
						LoginNewActivity.class, null);
				ModifyPasswordActivity.this.customFinish();
			} else if (status == 22) {
				tv_modify_newpwd_tip.setVisibility(View.VISIBLE);
				tv_modify_newpwd_tip.setText("注: " + desc);
			} else if (status == 23) {
				tv_modify_newpwd_tip.setVisibility(View.VISIBLE);
				tv_modify_newpwd_tip.setText("注: " + desc);
			} else if (status == 27) {
				tv_modify_newpwd_tip.setText("注：" + desc);
				tv_modify_newpwd_tip.setVisibility(View.VISIBLE);
			} else if (status == 28) {
				tv_modify_newpwd_tip.setText("注：" + desc);
				tv_modify_newpwd_tip.setVisibility(View.VISIBLE);
			} else {
				// Any other status hides the tip, loads a new captcha and toasts desc, or a fixed
				// message when desc is empty.
				tv_modify_newpwd_tip.setVisibility(View.GONE);
				setCaptcha();
				if (!TextUtils.isEmpty(desc)) {
					ToastUtils.showInCenter(ModifyPasswordActivity.this, desc);
				} else {
					ToastUtils.showInCenter(ModifyPasswordActivity.this,
							"修改密码失败，请重试");
				}
			}
		}
	};

	/**
	 * 清除输入的信息
	 * 
	 * @param information
	 */
	private void clear(String information, EditText editText) {
		// An empty field is left alone, so its text watchers are not triggered.
		if (!TextUtils.isEmpty(information)) {
			editText.setText("");
		}
	}

	/**
	 * 设置验证码 使用http向服务器发送获得验证码的请求。 将"Set-Coookie"的值存入cookie成员变量，
	 * 并用handler将获得的验证码更新到客户端（使用Handler向主线程发送信息）。
	 */
	private void setCaptcha() {
		// Offline, a network toast is shown and no thread starts.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// A new thread, client and connection manager are created on every call; the thread is
			// not tied to the activity lifecycle.
			new Thread() {
				@Override
				public void run() {
					try {
						HttpGet request = new HttpGet(HttpURLs.GET_CAPTCHA);
						request.addHeader("User-Agent", Env.userAgent);
						request.addHeader("Accept-Encoding",
								"gzip, deflate");
						HttpParams params = new BasicHttpParams();
						SchemeRegistry schReg = new SchemeRegistry();
						// Plain HTTP on port 80 and TLS on port 443, so GET_CAPTCHA may use either
						// scheme.
						schReg.register(new Scheme("http",
								PlainSocketFactory.getSocketFactory(), 80));
						schReg.register(new Scheme("https",
								SSLSocketFactory.getSocketFactory(), 443));
						ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
								params, schReg);
						DefaultHttpClient httpClient = new DefaultHttpClient(
								conMgr, params);

						HttpResponse response = httpClient.execute(request);
						// Non-200 responses are ignored and the current image and cookie stay as
						// they were.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							InputStream inputStream = response.getEntity()
									.getContent();
							// 获取返回的Cookie: Set-Coookie,
							// 将它存在cookie变量中，在验证时需要在header带上这个cookie
							Header header = response
									.getFirstHeader("Set-Cookie");
							if (header != null) {
								// Only the part before the first ';' is kept, e.g. "sid=1; Path=/"
								// becomes "sid=1".
								cookie = header.getValue().split(";")[0].trim();
							}
							// The bitmap is decoded on the worker thread and handed to the handler
							// because views may only be touched on the main thread.
							Message msg = new Message();
							msg.what = 8;
							msg.obj = BitmapFactory.decodeStream(inputStream); // 存储bitmap对象
							handler.sendMessage(msg);
							inputStream.close();
						}
					} catch (IOException e) {
						// An IOException from execute or reading is printed and no message is
						// sent, so the old image stays.
						e.printStackTrace();
					}
				}
			}.start();

		} else {
			ToastUtils.showNetworkException(this);
		}

	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		Account account = AccountUtils.getLoginAccount(this);
		// Target user 99 is logged out and sent to login; any other value only clears the stored
		// login name.
		switch (account.getTargetUser()) {
		case 99:
			// When errorCode is not 0, the login screen gets "modifyError" set to "true" and a
			// failure toast is shown.
			if (errorCode != 0) {
				bundle.putString("modifyError", "true");
				ToastUtils.showInCenter(getApplicationContext(), "修改密码失败，请重新登录");
			}
			AccountUtils.loginOut(this);
			// True when no login name is stored, in which case the account's user name is saved
			// under that key.
			boolean isBdAlreadyUser = PreferencesUtils.getPreference(
					ModifyPasswordActivity.this, "loginUserName",
					"loginUserName", "").equals("");
			if (isBdAlreadyUser) {
				PreferencesUtils.setPreferences(ModifyPasswordActivity.this,
						"loginUserName", "loginUserName",
						AccountUtils.getUserName(ModifyPasswordActivity.this));
			}
			IntentUtils.startActivity(this, LoginNewActivity.class, bundle);
			break;
		default:
			PreferencesUtils.setPreferences(ModifyPasswordActivity.this,
					"loginUserName", "loginUserName", "");
			break;
		}
		// Runs for both branches, so the activity is always closed after the switch.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, passing this activity and a page label.
		Mofang.onResume(this, "修改密码页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
