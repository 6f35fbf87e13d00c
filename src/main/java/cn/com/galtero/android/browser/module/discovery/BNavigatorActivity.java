/*
 * Keeps the shared BNavigator and BNMapController singletons in step with this activity's
 * lifecycle: resumed in onResume, paused in onPause and destroyed in onDestroy.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * 百度导航的逐向引导页：BaiduNaviManager.launchNavigator 回调 onJumpToNavigator 后打开，extras 是导航参数。
 * 引导画面由导航 SDK 负责，这里只跟随页面的生命周期启停导航。
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		view.setText("导航中");
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, and the pair is paused after super.onPause, so navigation
		// follows the activity's visible state.
		BNavigator.getInstance().resume();
		BNMapController.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNavigator.getInstance().pause();
		BNMapController.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BNavigator.destory();
	}
}
