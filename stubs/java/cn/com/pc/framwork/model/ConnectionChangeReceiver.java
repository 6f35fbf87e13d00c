/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.model.ConnectionChangeReceiver: a
 * small working replacement. HttpCDNManager_wangsu registers it for CONNECTIVITY_CHANGE; it tells
 * the manager so the CDN list is looked up again for the new network.
 */
package cn.com.pc.framwork.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pc.framwork.module.http.HttpCDNManager_wangsu;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    public ConnectionChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpCDNManager_wangsu.getInstants().onConnectionStateChange();
    }
}
