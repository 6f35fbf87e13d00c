/*
 * Walks the way into the app with real touch events on a 360 x 740 dp screen, using native
 * graphics so that views get real layout sizes. Both reached and tap go through center. center
 * fails the test unless the view is shown, has a size, has its middle inside the decor view, and
 * the top clickable view under that middle is the view itself or one of its descendants. tap then
 * dispatches a down and an up at that point to the decor view and idles the main looper, so
 * listeners and posted work run before the next step. The walk goes start screen, register and
 * back, login, each home tab, settings, then the drawer.
 */
package cn.com.galtero.android.browser.module.launcher;

import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.openStart;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleFragment;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.module.personal.setting.LoginNewActivity;
import cn.com.galtero.android.browser.module.personal.setting.RegisterActivity;
import cn.com.galtero.android.browser.module.personal.setting.SettingFragmentActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * The way in from the start screen, by touch, on a phone of 360 x 740 dp: each control that the screens
 * on the way use has a size, lies on the screen (scrolled to where it scrolls) and takes the touch aimed at its
 * middle.
 */
@RunWith(GalteRoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartWalkTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Test
	public void everyControlOnTheWayInTakesItsTouch() throws Exception {
		Screens.freshToasts();
		// curIndex is static and may keep a value from an earlier test, so it is set here so the
		// home opens on the club tab.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		NewLauncherActivity start = openStart();
		reached(start, R.id.login_tencent_tv, R.id.login_weibo_tv, R.id.login_weixin_tv);
		tap(start, R.id.login_register_btn);
		RegisterActivity register = open(start, RegisterActivity.class);
		reached(register, R.id.et_phone_num, R.id.bt_getcode, R.id.et_code, R.id.et_password,
				R.id.et_password_again, R.id.bt_commit);
		// The register screen's left banner icon must finish it. The start screen stays open for
		// the account login below.
		tap(register, R.id.top_banner_left_iv);
		assertTrue(register.isFinishing());

		tap(start, R.id.login_account_btn);
		LoginNewActivity login = open(start, LoginNewActivity.class);
		// The login replies are registered before the login button is tapped, so the request finds
		// them.
		Login.answers(server);
		tap(login, R.id.login_editText_account);
		type(login, R.id.login_editText_account, "driver01");
		tap(login, R.id.login_editText_password);
		type(login, R.id.login_editText_password, "pass1234");
		tap(login, R.id.button_login);
		GalteRoHomeActivity home = open(login, GalteRoHomeActivity.class);
		settle();
		reached(home, R.id.title_left_iv, R.id.title_right_iv, R.id.m_tab_galtero);

		// tabs and controls are paired by index. Tapping tab i must set curIndex to TAB_BBS + i,
		// so for example the third tap, m_tab_discover, expects TAB_BBS + 2. This holds only while
		// the tab constants run consecutively from TAB_BBS in this order.
		int[] tabs = { R.id.m_tab_bbs, R.id.m_tab_message, R.id.m_tab_discover, R.id.m_tab_mine };
		int[][] controls = { { R.id.top_banner_left_iv, R.id.top_banner_right_iv, R.id.bbs_main_indicator },
				{ R.id.message_listview }, { R.id.rlayout_local_city, R.id.rlayout_violation_queries },
				{ R.id.imageview_avatar, R.id.tv_edit, R.id.rlayout_my_friends, R.id.rlayout_system_message,
						R.id.rlayout_setting } };
		for (int i = 0; i < tabs.length; i++) {
			tap(home, tabs[i]);
			assertEquals(GalteRoTabFragment.TAB_BBS + i, GalteRoTabFragment.curIndex);
			reached(home, controls[i]);
		}
		// iv_setting is reached from the mine tab, the last tab chosen by the loop.
		tap(home, R.id.iv_setting);
		open(home, SettingFragmentActivity.class);

		((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
		settle();
		reached(home, R.id.fragment_navigation_club_home, R.id.fragment_navigation_club, R.id.fragment_navigation_city,
				R.id.fragment_navigation_free, R.id.fragment_navigation_search_nearby,
				R.id.fragment_navigation_person_nearby, R.id.scan_code);
		tap(home, R.id.fragment_navigation_bbs);
		// The forum item must replace the home's content frame with ClubCircleFragment.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.m_frame_layout) instanceof ClubCircleFragment);
	}

	/** Each view has a size, lies on the screen, and a touch at its middle goes to it. */
	private static void reached(Activity activity, int... ids) {
		for (int id : ids) {
			center(activity, id);
		}
	}

	/** Touches the middle of the view, once it is found there. */
	private static void tap(Activity activity, int id) {
		int[] at = center(activity, id);
		long now = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		// Down and up go through the decor view at the same point 50 ms apart, so the normal hit
		// testing picks the target and a click is recognised there.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int[] center(Activity activity, int id) {
		View root = activity.getWindow().getDecorView();
		String name = activity.getResources().getResourceEntryName(id);
		View view = activity.findViewById(id);
		// isShown also requires every ancestor to be visible, so a view inside a hidden container
		// fails here.
		if (view == null || !view.isShown()) {
			fail(name + " is not shown");
		}
		// a view in a scroll view is scrolled to, as the user would
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			fail(name + " is " + view.getWidth() + " x " + view.getHeight() + " px");
		}
		// The touch point is the view's middle in window coordinates. For example, a view at
		// 20,100 of 300 x 48 px is touched at 170,124.
		int x = at[0] + view.getWidth() / 2;
		int y = at[1] + view.getHeight() / 2;
		// The point must lie inside the decor view, which stands for the screen.
		if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
			fail(name + " is off the screen at " + x + "," + y);
		}
		View hit = hit(root, x, y);
		// Climbs from the hit view through its parents until it meets the target. Reaching a null,
		// or a parent that is not a View, means something else takes the touch. A null hit, where
		// nothing clickable lies under the point, fails at once.
		for (View v = hit; v != view; v = (View) v.getParent()) {
			if (v == null || !(v.getParent() instanceof View)) {
				fail(name + " is covered at " + x + "," + y + " by " + hit);
			}
		}
		return new int[] { x, y };
	}

	/** The top-most clickable or editable view under the point, as the touch finds it. */
	private static View hit(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first, since later children are drawn on top and get
			// the touch first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int[] at = new int[2];
				child.getLocationInWindow(at);
				// Only VISIBLE children whose window bounds contain the point are searched, with
				// the right and bottom edges excluded.
				if (child.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1]
						&& x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
					View found = hit(child, x, y);
					if (found != null) {
						return found;
					}
				}
			}
		}
		// When no child yields a clickable view, this view is the target if it is clickable or
		// long-clickable. Otherwise null is returned, so the caller goes on to the children drawn
		// below.
		return view.isClickable() || view.isLongClickable() ? view : null;
	}
}
