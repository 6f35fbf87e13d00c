/*
 * Runs phone-number registration followed by automatic login. getPhoneCode checks the number,
 * requests an SMS captcha and, once it is sent, drives a 60-second countdown on the button through
 * mHandler. commit validates all fields with checkData, which also stores phone and password in
 * fields that login later reuses. It then registers through RegisterService and, on success, logs
 * in with AccountUtils. The isSuccess and isLogined flags let a second commit after a failed login
 * retry only the login instead of registering again. A successful login opens PerfectInfoActivity,
 * starts background sync and AutoService work, and finishes this screen.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.RegExp;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证注册界面，涉及手机号验证及密码验证
 * 
 */
public class RegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Log tag for the Logs calls below.
	 */
	private static String TAG = RegisterActivity.class.getSimpleName();
	private EditText mPhone = null;
	private EditText mCode = null;
	private EditText mPassword = null;
	private EditText mRePassword = null;
	private Button mGetCode = null;
	private Button mCommit = null;
	private TextView mRemind = null;
	private TextView mTitle = null;
	private ImageView mBack = null;
	private LinearLayout mProgressBar = null;
	/**
	 * Seconds left in the captcha countdown. mHandler counts it down once per second and resets it
	 * to 60 when it reaches 0.
	 */
	private int time = 60;
	/**
	 * Filled from the trimmed input by checkData or getPhoneCode, then used for registration and
	 * login.
	 */
	private String phone = "";
	private String password = "";
	private String repassword = "";
	/**
	 * Set once the server accepts the registration; after that, commit skips registration.
	 */
	private boolean isSuccess = false;
	/**
	 * Set by a successful login. Together with isSuccess it decides whether commit retries only
	 * the login.
	 */
	private boolean isLogined = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_register);
		initView();
	}

	private void initView() {
		mPhone = (EditText) findViewById(R.id.et_phone_num);
		mCode = (EditText) findViewById(R.id.et_code);
		mPassword = (EditText) findViewById(R.id.et_password);
		mRePassword = (EditText) findViewById(R.id.et_password_again);
		mGetCode = (Button) findViewById(R.id.bt_getcode);
		mCommit = (Button) findViewById(R.id.bt_commit);
		mRemind = (TextView) findViewById(R.id.error_password);
		mTitle = (TextView) findViewById(R.id.top_banner_center_title);
		mBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		mBack.setVisibility(View.VISIBLE);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		// 设置标题
		mTitle.setText("通行证注册");

		mGetCode.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.bt_commit:
			commit();
			break;
		case R.id.bt_getcode:
			getPhoneCode();
			break;
		default:
			break;

		}
	}

	/**
	 * 注册提交
	 */
	private void commit() {
		// Validation must pass before anything is sent; when it fails, checkData has already shown
		// the reason.
		if (checkData()) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			return;
		}
		// The account already exists but login failed earlier, so only the login is repeated.
		if (isSuccess && !isLogined) {
			login();
		}
		// Stops a second registration request for a phone that has already registered.
		if (isSuccess) {
			return;
		}
		// The phone number is passed as both the mobile and the username.
		RegisterService.registerByPhone(phone, mCode.getText().toString(),
				phone, password, new RegisterService.RegisterListener() {

					@Override
					public void onSuccess(JSONObject response) {
						Logs.i(TAG, "register success:" + response.toString());
						ToastUtils.showInCenter(RegisterActivity.this,
								R.drawable.send_success, "注册成功");
						// Recorded before login so that, if login fails, the next commit goes
						// straight to the login retry.
						isSuccess = true;
						login();
					}

					@Override
					public void onFailure(int state, String content) {
						isSuccess = false;
						mProgressBar.setVisibility(View.GONE);
						if (!NetworkUtils
								.isNetworkAvailable(RegisterActivity.this)) {
							ToastUtils.showInCenter(RegisterActivity.this,
									R.drawable.cry_face, "网络异常，请检查网络");
						} else {
							ToastUtils.showInCenter(RegisterActivity.this,
									R.drawable.cry_face, content);
						}
						Logs.i(TAG, "code:" + state + ",content:" + content);
					}
				});
	}

	/**
	 * 登录
	 */
	protected void login() {
		// Uses the phone and password saved by checkData; the result arrives in loginResul.
		AccountUtils.login(this, phone, password, loginResul);

	}

	/**
	 * 登录结果
	 */
	AccountUtils.LoginResult loginResul = new AccountUtils.LoginResult() {

		/**
		 * 登录成功
		 */

		@Override
		public void onSuccess(Account account) {
			isLogined = true;
			ToastUtils.showInCenter(RegisterActivity.this,
					R.drawable.send_success, "登录成功");
			// Push status is uploaded as soon as login succeeds, before any of the UI work below.
			JPushService.uploadPushStatus(getApplicationContext());
			if (account != null) {
				if (account.getType() == 1) {

				} else if (account.getType() == 2) {

				} else if (account.getType() == 3) {

				}
				String address = account.getAddress();
				String city = account.getProvinceName();
				String nickname = account.getDisplayName();
				Logs.i(TAG, "check accunt = ="
						+ address + "," + nickname + "," + city + ",account"
						+ account.toString());
			}

			mProgressBar.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			mCommit.setClickable(true);

			Logs.i(TAG, "imperfect");
			Bundle bundle = new Bundle();
			// The logged-in Account is passed to PerfectInfoActivity under "UserInfo", with "from"
			// set to "0".
			bundle.putSerializable("UserInfo", account);
			bundle.putString("from", "0");
			Intent intentFirst = new Intent(RegisterActivity.this,
					PerfectInfoActivity.class);
			intentFirst.putExtras(bundle);
			customStartActivity(intentFirst);
			ToastUtils.showInCenter(RegisterActivity.this, R.drawable.send_success,
					"登录成功,请完善资料");
			// Deletes a leftover cropped avatar named "crop_avatar" from the avatar cache, but
			// only if it exists as a regular file.
			File file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar,
					"crop_avatar");
			if (file != null && file.isFile()) {
				FileUtils.delete(file);
			}
			Logs.d(TAG, "account: " + AccountUtils.getLoginAccount(getApplicationContext()));
			AsynUtils.getInstance(getApplicationContext()).asyData2Net();
			// Other components are told about the login through the shared event bus.
			BusProvider.getEventBusInstance().post(new LoginSuccessEvent());
			// AutoService is started twice, each time with a different action: once for the
			// login-success action and once for the token request.
			Intent service = new Intent(RegisterActivity.this,
					AutoService.class);
			service.setAction("cn.com.autobbs.android.browser.login.success");
			startService(service);
			Logs.i(TAG, "-------------启动autoservice-------initRong---------");
			// 获取融云token
			Intent intent = new Intent(RegisterActivity.this,
					AutoService.class);
			intent.setAction("cn.com.galtero.android.browser.getrontoken");
			startService(intent);
			Mofang.onEvent(RegisterActivity.this, "passport_login_success", "日均登陆用户数");
			// The profile screen was started above, so finishing here takes this screen out of the
			// back stack.
			finish();
			overridePendingTransition(0, R.anim.right_fade_out);

		}

		/**
		 * 登录失败
		 */
		@Override
		public void onFailure(int errorCode, String errorMessage) {
			isLogined = false;
			Logs.i(TAG, "login failure code ===" + errorCode);
			Logs.i(TAG, "errorCode = ="
					+ errorCode);
			mProgressBar.setVisibility(View.GONE);
			// Code 4 means three or more failed attempts, code 2 or 3 means wrong account or
			// password, and code 5 means a network error.
			if (errorCode == 4) {
				ToastUtils.showInCenter(RegisterActivity.this,
						R.drawable.send_failed, "失败超过3次,登录失败。");
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				mCommit.setClickable(true);

			} else if (errorCode == 2 || errorCode == 3) {
				ToastUtils.showInCenter(RegisterActivity.this,
						R.drawable.send_failed, "抱歉，输入的账号或密码有误。");
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				mCommit.setClickable(true);

			} else if (errorCode == 5) {
				ToastUtils.showInCenter(RegisterActivity.this,
						R.drawable.send_failed, "网络错误,登录失败。");
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				mCommit.setClickable(true);

			} else {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				mCommit.setClickable(true);

			}
		}
	};

	/**
	 * 注册界面数据判断处理
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Inputs are trimmed before they are saved, so leading or trailing spaces never reach
		// registration or login.
		phone = mPhone.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		repassword = mRePassword.getText().toString().trim();

		// 判断手机号码
		if (RegExp.doMatchMore(mPhone.getText().toString().trim()) != 3) {

			ToastUtils.showInCenter(this, R.drawable.cry_face, "手机号码格式不正确");
		} else if (mCode.getText().toString().trim().equals("")) {

			ToastUtils.showInCenter(this, R.drawable.cry_face, "请输入验证码");
		} else if (!repassword.equals(password)) {

			ToastUtils.showInCenter(this, R.drawable.cry_face, "两次输入密码不一致哦");
		} else if (password.length() < 6 || password.length() > 16) {

			ToastUtils.showInCenter(this, R.drawable.cry_face, "密码必须为6-16个字符哦");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 发送验证码
	 */
	private void getPhoneCode() {
		phone = mPhone.getText().toString().trim();
		// 手机号码为空
		if (mPhone != null && mPhone.getText().toString().trim().equals("")) {
			ToastUtils.showInCenter(this, R.drawable.cry_face, "请输入手机号码");
			return;
		}
		// 手机号码格式不正确
		if (mPhone != null && RegExp.doMatchMore(mPhone.getText().toString().trim()) != 3) {

			ToastUtils.showInCenter(this, R.drawable.cry_face, "手机号码格式不正确");
			return;
		}
		// The button is disabled before the request so repeated taps cannot send several captcha
		// requests. It is re-enabled on failure or when the countdown ends.
		mGetCode.setClickable(false);

		getPhoneCaptcha(phone, new RegisterService.RegisterListener() {

			@Override
			public void onSuccess(JSONObject response) {
				ToastUtils.show(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT);
				// 获取验证码成功就开始计时
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int state, String content) {
				ToastUtils.show(RegisterActivity.this, content,
						Toast.LENGTH_SHORT);
				mGetCode.setClickable(true);
				}
		});

	}

	/**
	 * Message 1 is one countdown tick. The first tick shows "60 秒", schedules the next tick one
	 * second later and lowers time to 59, so the labels run from 60 down to 1. The tick that finds
	 * time at 0 restores "重新获取", re-enables the button and resets time to 60. Message 2 opens
	 * PerfectInfoActivity with the phone as "nickname" and closes this screen.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (time == 0) {
					mGetCode.setText("重新获取");
					mGetCode.setClickable(true);
					time = 60;
				} else {
					mGetCode.setText(time + " 秒");
					mHandler.sendEmptyMessageDelayed(1, 1000);
					time--;
				}
				break;

			case 2:
					ToastUtils.show(RegisterActivity.this, "注册成功");
					Intent intent = new Intent();
					intent.putExtra("nickname", phone);
					intent.putExtra("from", "0");
					intent.setClass(RegisterActivity.this,
							PerfectInfoActivity.class);
					customStartActivity(intent);
					customFinish();
				break;
			}
		}
	};

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 * @param listener
	 */
	private void getPhoneCaptcha(String phone,
			final RegisterService.RegisterListener listener) {
		// Sends the captcha request. doInBackground parses the raw body into the response field,
		// which stays null if parsing fails. onResponse then reports code 0 as success and any
		// other code as a failure with state 2 and the server's "message".
		GalteRoHttpUtils.getPhoneCaptcha(this, phone,
				new GalteRoHttpCallBack(this) {
					JSONObject response;

					@Override
					public void onFailure(int errorNo,Exception error) {
						super.onFailure(errorNo,error);
						
						// When the network is up, the error message is parsed as JSON and its
						// "desc" is shown; if parsing fails, only a stack trace is printed. Either
						// way the button is re-enabled at the end.
						if (NetworkUtils
								.isNetworkAvailable(RegisterActivity.this)) {
							
							try {
								JSONObject obj = new JSONObject(error.getMessage().trim());
								ToastUtils.show(RegisterActivity.this,
										obj.optString("desc"),
										Toast.LENGTH_LONG);
							} catch (Exception e) {
								error.printStackTrace();

							}
						} else {
							ToastUtils
									.showNetworkException(RegisterActivity.this);

						}
						mGetCode.setClickable(true);
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse response) {
						try {
							this.response = new JSONObject(
									response.getResponse());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onResponse(Object result, HttpManager.PCResponse response) {
						if (this.response != null) {
							int code = this.response.optInt("code");
							if (code == 0) {
								listener.onSuccess(this.response);
							} else {
								listener.onFailure(2,
										this.response.optString("message"));
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-tracking calls are paired: resume names this page, and pause ends it.
		Mofang.onResume(this, "通行证注册页");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
