/*
 * Keeps one shared instance, created lazily on first call, that holds the pending RongIM location
 * callback. RcLocationActivity completes that callback and clears it. It also installs a
 * conversation behaviour listener that logs portrait clicks and opens RcLocationActivity in view
 * mode for clicked location messages.
 */
package cn.com.galtero.android.browser.module.conversation;

import android.content.Context;
import android.content.Intent;

import cn.com.pcgroup.common.android.utils.Logs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

public class RongCloudContext {
	
	public static String TAG = RongCloudContext.class.getSimpleName();
	
	private static RongCloudContext instance;

	private RongIM.LocationProvider.LocationCallback locationCallback;

	/**
	 * The instance is created on the first call and reused afterwards, with no locking around the
	 * null check.
	 */
	public static RongCloudContext getInstance() {
		if (instance == null) {
			instance = new RongCloudContext();
		}
		return instance;
	}

	public RongIM.LocationProvider.LocationCallback getLocationCallback() {
		return locationCallback;
	}

	/**
	 * Passing null drops the pending callback; RcLocationActivity does this after send, back and
	 * destroy.
	 */
	public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
		this.locationCallback = locationCallback;
	}

	public void setConversationBehaviorListener(){
		RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {  
	          @Override  
	          public boolean onClickUserPortrait(Context arg0, RongIMClient.ConversationType arg1,  
	                  RongIMClient.UserInfo arg2) {
	        	  Logs.i(TAG, "点击了用户头像。。。");
	        	  
	              // Portrait clicks are only logged and return true.
	              return true;
	          }  
	          @Override  
	          public boolean onClickMessage(final Context context, RongIMClient.Message message) {
                // Non-location messages are only logged. A location message is passed as the
                // location extra, which makes RcLocationActivity show it with send hidden, and
                // false is returned in both cases.
                if(message.getContent() instanceof LocationMessage){
                	Intent intent = new Intent(context, RcLocationActivity.class);  
                	intent.putExtra("location", message.getContent()); 
                    context.startActivity(intent); 
                }
	        	Logs.i(TAG, "点击了消息体。。。");
	            return false;
	          }  
	      });  
	}

}
