/*
 * Exposes app and device facts to JavaScript running in a WebView, one value per
 * @JavascriptInterface method, read fresh on every call from Env, the account helper, the network
 * helper, an imported device helper or Build. Methods that need the stored Context return "" or
 * false when it is null, without calling any helper, so a page always gets a value of the expected
 * type.
 */
package cn.com.galtero.android.common.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

/**
 *  webview 自定义js 的相关接口
 *
 *
 */

public class WebViewJavaScriptSInterface {
	
	/**
	 * The only state, set once by the constructor and never changed; every method that reads it
	 * tolerates null.
	 */
	private Context context;
	
	public WebViewJavaScriptSInterface(Context context ) {
		
		this.context = context;
	
	}
	

	@JavascriptInterface
	public String appId() {//应用ID
		return Env.packageName;
	}
	
	@JavascriptInterface
	public String appVer() {//App版本号
		// The int version code is turned into text for the page, for example 42 becomes "42".
		return String.valueOf(Env.versionCode);
	}
	
	@JavascriptInterface
	public String commonSessionId() {//sessionId
		if( null == context )return "";
		// The session id is read only for a logged-in account, so a logged-out user and a missing
		// context both give the page "".
		if( AccountUtils.isLogin(context) ) {
			return AccountUtils.getLoginAccount(context).getSessionId();
		}
		return "";
	}
	
	@JavascriptInterface
	public boolean login() {//登录状态
		if( null == context )return false;
		return AccountUtils.isLogin(context);
	}
	
	@JavascriptInterface
	public boolean isWiFi() {//当前网络是否为WIFI
		if( null == context )return false;
		return NetworkUtils.isWifi(context);
	}
	
	@JavascriptInterface
	public String devId() {//device id
		if( null == context )return "";
		return Mofang.getDevId(context);
	}
	
	@JavascriptInterface
	public String mofanAppkey() {//魔方App key
		if( null == context )return "";
		return Mofang.getAppKey(context);
	}
	
	@JavascriptInterface
	public String platform() {//平台
		return Env.platform;
	}
	
	@JavascriptInterface
	public String systemVer() {//操作系统版本
		return Build.VERSION.RELEASE;
	}
	

	
	
}
