/*
 * Base request callback whose doInBackground returns null and whose onResponse does nothing, for
 * subclasses to override. onFailure shows a toast chosen by error type using the application
 * context. It shows at most one network-error toast per burst, timed by a static field shared by
 * all instances.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class GalteRoHttpCallBack extends RequestCallBackHandler{


    /**
     * Time of the last network error, shared by every instance; it starts at 0, so the first
     * network error always shows a toast.
     */
    private static long showTime;
    
	public GalteRoHttpCallBack() {
		super();
	}

	public GalteRoHttpCallBack(Context context){
		super(context);
	}
	
	public GalteRoHttpCallBack(Fragment fragment){
		super(fragment);
	}
	
	@Override
	public Object doInBackground(HttpManager.PCResponse response) {
		
		return null;
	}
	
	@Override
	public void onResponse(Object t, HttpManager.PCResponse response) {
		
		
	}
	
	@Override
	public void onFailure(int throwType, Exception error) {
		// Any exception thrown while choosing or showing the toast is swallowed here and never
		// reaches the caller.
		try{
	        Context context = GalteRoApp.getContext();
	        if (context != null) {
	            if (error instanceof JSONException) {
	                ToastUtils.showLoadFailure(context);
	            } else if (error instanceof NullPointerException) {
	                ToastUtils.getDataFailure(context);
	            } else if (error instanceof UnknownHostException ||error instanceof SocketException || error instanceof IOException) {
	            	// 2秒内重复的网络异常不再提示
	            	if(System.currentTimeMillis() - showTime < 2000){	            		
	            		showTime = System.currentTimeMillis();
	            		return;
	            	}
	            	showTime = System.currentTimeMillis();
	                ToastUtils.showNetworkException(context);
	            } else {
	            	ToastUtils.showLoadFailure(context);
	            }
	        }
		}catch(Exception e){
			
		}
    
	}

}
