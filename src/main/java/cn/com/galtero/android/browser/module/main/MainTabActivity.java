/*
 * Base screen that stays registered on the event bus from onCreate until onDestroy. It starts app
 * services once on creation and reports resume and pause under the page name 首页.
 */
package cn.com.galtero.android.browser.module.main;

import android.os.Bundle;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.utils.InitUtils;
import cn.com.galtero.android.common.config.BusProvider;

import com.velrelin.android.basic.Mofang;

/**
 * 主界面基类：接收事件总线上的事件，启动推送等服务，统计页面
 */
public class MainTabActivity extends BaseFragmentActivity {

	/**
	 * 返回键监听：返回true表示已处理
	 */
	public interface OnBackListener {
		boolean onBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering the instance lets a subclass's event handlers receive bus events for as long
		// as the activity exists.
		BusProvider.getEventBusInstance().register(this);
		// 开启推送、展示更新
		InitUtils.initService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "首页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
}
