/*
 * Forwards to GalteRoHomeActivity with the incoming intent's action and finishes itself at once,
 * so it never stays on the back stack.
 */
package cn.com.galtero.android.browser.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;

/**
 * 回到主界面：把已打开的主页带到最前（其上的页面关闭），主页不存在时新建
 */
public class GalteRoMainTabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent home = new Intent(this, GalteRoHomeActivity.class);
		home.setAction(getIntent().getAction());
		// CLEAR_TOP together with SINGLE_TOP hands the intent to an existing home instance through
		// onNewIntent instead of creating a second one.
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(home);
		finish();
	}
}
