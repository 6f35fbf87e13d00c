/*
 * Starts a full-screen web view Activity for an ad path. Each overload parses the path into a
 * PullScreenParam, puts it in a Bundle under "adParam" together with extra values, and hands the
 * Bundle to IntentUtils.startActivity. PullScreenParam keeps the whole path as its URL and reads
 * the orient query value from it.
 */
package cn.com.galtero.android.browser.model;

import android.app.Activity;
import android.os.Bundle;

import cn.com.galtero.android.browser.utils.IntentUtils;

import java.io.Serializable;

public class PullScreenWebView {
	
	//无标题
	public static final String PULL_SCREEN = "browser=fullscreen";
	
	public static final String ORIENTATION = "orient";
	
	/** 
	 * <p>启动新的y类型的PullScreenWebViewActivity</p>
	 * @param activity
	 * @param class1	跳转的目标Activity
	 * @param adPath	广告地址
	 * @param moFangPath mofang地址
	 * @param className 当前activity的字符串类名
	 */
	public static void startFullscreenWebView(Activity activity, Class<?> class1, String adPath, String moFangPath, String className) {
		// A null or empty path starts nothing.
		if(adPath == null || "".equals(adPath)) {
			return;
		}
		
		PullScreenParam adParam = new PullScreenParam();
		adParam.parseParam(adPath);
		
		Bundle adBundle = new Bundle();
		adBundle.putSerializable("adParam", adParam);
		adBundle.putString("mofangPath", moFangPath); 
		adBundle.putString("activityName", className);
		IntentUtils.startActivity(activity, class1, adBundle);
	}
	
	
	/**
	 * Works like the overload above, but passes an int under "type" in place of the mofang path
	 * and class name.
	 */
	public static void startFullscreenWebView(Activity activity, Class<?> class1, String adPath, int type) {
		if(adPath == null || "".equals(adPath)) {
			return;
		}
		
		PullScreenParam adParam = new PullScreenParam();
		adParam.parseParam(adPath);
		
		Bundle adBundle = new Bundle();
		adBundle.putSerializable("adParam", adParam);
		adBundle.putInt("type", type);
		IntentUtils.startActivity(activity, class1, adBundle);
	}
	
	public static class PullScreenParam implements Serializable {

		private static final long serialVersionUID = 1L;
		private String url; // 广告URL地址
		/**
		 * Stays 0 when the path has no orient pair.
		 */
		private int orient = 0; //屏幕方向
		
		public PullScreenParam() {

		}
		
		/**
		 * For "a.html?x=1&orient=2" the part after '?' splits into "x=1" and "orient=2", giving
		 * orient 2. Without a '?' the whole path is split, a later orient pair overrides an
		 * earlier one, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
		 */
		public void parseParam(String adPath) {
			setAdUrl(adPath);
			
			//parse orientation from URI:	xxxxx.html?param1=xxx&param2=xxx&orient=x&xxxxxx
			//首先检测URI中有没有orient参数，没有直接返回
			int index = adPath.indexOf(ORIENTATION+"=");
			if(index > -1) {	//可找到参数
				String paramPairs = adPath.substring(adPath.indexOf("?") + 1, adPath.length());
				String[] arr = paramPairs.split("&");
				for (int i = 0; i < arr.length; i++) {
					String pair = arr[i];
					
					if (pair.contains(ORIENTATION + "=")) {
						String orientation = pair.substring(pair.indexOf("=") + 1, pair.length());
						setOrient(Integer.valueOf(orientation));
					}
				}
			}
		}
		public String getAdUrl() {
			return url;
		}

		public void setAdUrl(String adUrl) {
			this.url = adUrl;
		}

		public int getOrient() {
			return orient;
		}

		public void setOrient(int orient) {
			this.orient = orient;
		}
	}
}
