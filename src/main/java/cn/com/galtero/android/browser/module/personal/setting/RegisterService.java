/*
 * Sends the phone registration request and turns the server's JSON reply into RegisterListener
 * callbacks. doInBackground parses the body into the response field, and onResponse then maps the
 * reply's "status" to success or to a failure state with a message. Transport failures are
 * reported as state -1. The class also holds public static registration fields and int constants
 * for registration types and validation errors.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.pc.framwork.module.http.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService {
	public static final int PASSWD_TOO_LONG = 5;
	public static final int PASSWD_TOO_SHORT = 3;
	public static final int USER_NAME_ILLEGAL = 7;
	public static final int USER_NAME_TOO_LONG = 6;
	

	public static boolean isRegist = false;
	public static String userName = "";
	public static String passwd = "";
	public static String mail = "";

	public static final String TAG = "RegisterService";

	/**
	 * The failure state tells callers where the error came from: -1 for a failed request, 1 for
	 * captcha problems, 0 for other server errors. RegisterActivity also uses 2 for captcha
	 * request failures.
	 */
	public interface RegisterListener {
		public void onSuccess(JSONObject response);

		public void onFailure(int state, String content);
	}

	/**
	 * 异步注册
	 * 
	 * @param mobile
	 *            手机号
	 * @param captcha
	 *            验证码
	 * @param username
	 *            用户名
	 * @param passwd
	 *            密码
	 * @param listener
	 */
	public static void registerByPhone(String mobile, String captcha,
			String username, String passwd,
			final RegisterListener listener) {
		GalteRoHttpUtils.registerByPhone(null, mobile, captcha, username,
				passwd, new GalteRoHttpCallBack() {
					JSONObject response;

					@Override
					public void onFailure(int errorNo,Exception error) {
						super.onFailure(errorNo,error);
						listener.onFailure(-1, "注册失败，请重试");
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse response) {
						try {
							this.response = new JSONObject(
									response.getResponse());
						} catch (JSONException e) {
							e.printStackTrace();
							// The parse failure goes to onReceiveFailure, and response stays null.
							onReceiveFailure(e);
						}
						return null;
					}

					@Override
					public void onResponse(Object result, HttpManager.PCResponse response) {
						if (this.response != null) {
							int status = this.response.optInt("status");
							// Status 44 maps to "captcha wrong" and 45 to "captcha wrong or
							// expired", both with state 1. Any other non-zero status passes the
							// server's "desc" on with state 0.
							switch (status) {
							case 0:
								listener.onSuccess(this.response);
								break;
							case 44:
								listener.onFailure(1, "验证码错误");
								break;
							case 45:
								listener.onFailure(1,
										"验证码错误或失效");
								break;
							default:
								listener.onFailure(0,
										this.response.optString("desc"));
							}
						} else {
							onReceiveFailure(null);
						}
					}
				});

	}

	// 注册类型常量
	public static final int PHONE_REGISTER = 101;
	public static final int GET_PHONE_CAPTCHA = 102;
	
	
	public static final int MAIL_REGISTER = 103;
	public static final int CONFIRM_USERNAME = 104;
	public static final int CONFIRM_PHONE_NUM = 105;
	public static final int CONFIRM_MAIL = 106;
	public static final int GET_CAPTCHA_PIC = 107;
	

	public static boolean isMail = false;
	
	
}
