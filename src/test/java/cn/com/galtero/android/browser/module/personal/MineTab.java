/*
 * Builds a bare FragmentActivity hosting GalteRoTabFragment with the Mine tab selected. The tests
 * then find the Mine views through the returned host.
 */
package cn.com.galtero.android.browser.module.personal;

import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;

/** Test helper: the home screen's tab fragment, showing the Mine tab, as the home screen hosts it. */
public final class MineTab {

	private MineTab() {
	}

	public static FragmentActivity open() {
		// curIndex is static and is read when the fragment is made, so it must be set before
		// newInstance.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_MINE;
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, GalteRoTabFragment.newInstance(), "tabs").commitNow();
		return host;
	}
}
