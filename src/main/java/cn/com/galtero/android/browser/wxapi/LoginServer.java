/*
 * Keeps one lazily created, process-wide instance that owns an SSO login helper and a WeChat API
 * handle. The handle is created on its first request from the caller's application context with
 * the configured app id, then reused by every later call.
 */
package cn.com.galtero.android.browser.wxapi;

import android.content.Context;

import com.velrelin.android.develop.sns.MFSnsConfig;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginServer {
	private static LoginServer loginServer;
	private MFSnsSSOLogin ssoLogin = new MFSnsSSOLogin();// 第三方登录sso
	private IWXAPI api;

	private LoginServer() {

	}

	public static LoginServer getInstance() {
		if (loginServer == null) {
			synchronized (LoginServer.class) {
				if (loginServer == null) {
					loginServer = new LoginServer();
				}
			}
		}
		return loginServer;
	}
	
	public static MFSnsSSOLogin getSnsSSOLogin(){
		return getInstance().ssoLogin;
	}
	
	public static IWXAPI getIWXAPI(Context activity){
		if (getInstance().api == null) {
			synchronized (LoginServer.class) {
				// getInstance() on the condition above has already assigned loginServer, so the
				// static field can be read directly from here on.
				if (loginServer.api == null) {
					loginServer.api = WXAPIFactory.createWXAPI(activity.getApplicationContext(),
							MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
				}
			}
		}
		return loginServer.api;
	}
}
