/*
 * Broadcast receiver that handles only JPush custom messages. It takes the message text from the
 * intent extra, logs it and passes it with the context to JPushService.onNotificationReceive;
 * every other action is ignored.
 */
package cn.com.galtero.android.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * 接收JPush自定义消息，交给JPushService统计并通知
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = JPushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			Logs.d(TAG, "message: " + message);
			JPushService.onNotificationReceive(context, message);
		}
	}
}
