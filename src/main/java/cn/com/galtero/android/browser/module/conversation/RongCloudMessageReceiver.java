/*
 * Shows a toast with the count extra (0 when absent) for every broadcast it receives.
 */
package cn.com.galtero.android.browser.module.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.galtero.android.browser.utils.ToastUtils;

public class RongCloudMessageReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent){
    	String actions = intent.getAction();
        int count = intent.getIntExtra("count", 0);
    	ToastUtils.show(context, "您有一条新的消息，请注意查收" + count);
        // Only the receivermassage action adds a second toast with a separator, so that action
        // shows two toasts.
        if("cn.com.galtero.android.browser.receivermassage".equals(actions)){
        	ToastUtils.show(context, "您有一条新的消息，请注意查收---" + count);
        }
    }
}
