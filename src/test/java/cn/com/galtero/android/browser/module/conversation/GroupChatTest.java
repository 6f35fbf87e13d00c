/*
 * Brings the app far enough through start-up for the message tab to list the club group, then
 * checks what tapping that row opens. tapGroupRow() seeds the joined club and permission
 * responses, creates the launcher, logs in and replays every queued service start on one
 * AutoService, then waits for the club list and the update check before opening the home screen on
 * the message tab. The two tap tests differ only in the forced-update response, which decides
 * whether the chat opens or an update dialog appears first. The last test builds the chat screen
 * with no group at all.
 */
package cn.com.galtero.android.browser.module.conversation;

import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.module.launcher.LauncherActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The message tab's club group row opens the club's group chat, on the IM stand-in (never
 * connected): the screen shows the club's name, and its settings stay closed.
 */
@RunWith(GalteRoTestRunner.class)
public class GroupChatTest {

	@Rule
	public ClubServer server = new ClubServer();

	/** Logs in, runs the service starts of the launcher and the login, opens the message tab and taps the group row. */
	private GalteRoHomeActivity tapGroupRow() throws Exception {
		// CLUBLIST is static and outlives a test, so it is cleared to keep an earlier test's clubs
		// from satisfying the wait below.
		AutoService.CLUBLIST.clear();
		server.put(HttpURLs.URL_GET_JOINED_CLUBS, "{\"data\":[{\"clubId\":7,\"name\":\"广州车友会\"}]}");
		server.put(HttpURLs.URL_CLUB_USER_PERMISSION, "{\"code\":0,\"permissions\":[{\"clubId\":7,\"adminType\":1,"
				+ "\"clubName\":\"广州车友会\"}]}");
		// Only create() is run, enough for the launcher to queue its service starts.
		Robolectric.buildActivity(LauncherActivity.class).create();
		Login.in(server);
		// the service the launcher and the login started, as the system runs it
		Application app = RuntimeEnvironment.getApplication();
		// One controller is built from the first intent and reused, so every later start reaches
		// the same service instance, as with a running system service.
		ServiceController<AutoService> service = null;
		Intent intent;
		// Drains the application's queue of started services, including the ones the login added.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service = service == null ? Robolectric.buildService(AutoService.class, intent).create() : service;
			service.withIntent(intent).startCommand(0, 1);
		}
		// The update request must have been made too, because the forced update test depends on
		// its response being known before the row is tapped.
		waitUntil("joined clubs and update setting", () -> !AutoService.CLUBLIST.isEmpty()
				&& server.requests(HttpURLs.URL_FORCE_UPDATE_APK).size() > 0);
		settle();

		// curIndex is static and read when the home screen is built, so it is set first.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class).setup().get();
		home.findViewById(R.id.m_tab_message).performClick();
		final ListView list = (ListView) home.findViewById(R.id.message_listview);
		// The group row is expected at position 1, so the wait also checks that the item there has
		// the group type.
		waitUntil("the group row", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& MessageHomeService.RONYUN_TYPE.equals(((MessageHomeItem) list.getAdapter().getItem(1)).getType()));
		list.performItemClick(null, 1, 1);
		return home;
	}

	@Test
	public void messageTabOpensTheClubGroupChat() throws Exception {
		// With this update response the chat opens; the other tap test uses 4800 to trigger the
		// update dialog.
		server.put(HttpURLs.URL_FORCE_UPDATE_APK, "{\"android\":{\"appVersion\":4700,\"message\":\"旧版本\"}}");
		GalteRoHomeActivity home = tapGroupRow();

		GroupConversationFragment chat = open(home, GroupConversationFragment.class);
		assertEquals("广州车友会", ((TextView) chat.findViewById(R.id.top_banner_center_title)).getText().toString());
		// The chat's own action bar stays hidden; the title comes from the club's name.
		assertEquals(View.GONE, chat.findViewById(R.id.rc_actionbar).getVisibility());
		// not connected: the group's settings do not open
		chat.findViewById(R.id.top_banner_right_iv).performClick();
		settle();
		// No activity was started by the settings tap.
		assertNull(shadowOf(chat).getNextStartedActivity());
	}

	/** Rule: while a forced update targets this version, the group row asks for the update instead. */
	@Test
	public void forcedUpdateComesBeforeTheChat() throws Exception {
		server.put(HttpURLs.URL_FORCE_UPDATE_APK, "{\"android\":{\"appVersion\":4800,\"message\":\"请升级到新版本\"}}");
		GalteRoHomeActivity home = tapGroupRow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the message from the update response.
		assertEquals("请升级到新版本", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
		settle();
		Intent next;
		// Drains every started activity, and none may be the group chat.
		while ((next = shadowOf(home).getNextStartedActivity()) != null) {
			assertFalse(GroupConversationFragment.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	/** Opened without a group (no club joined yet), the screen shows its empty state. */
	@Test
	public void withoutAGroupShowsTheEmptyState() {
		// Built without an intent, so no group is given.
		GroupConversationFragment chat = Robolectric.buildActivity(GroupConversationFragment.class).setup().get();
		assertNull(chat.findViewById(R.id.top_banner_center_title));
		View content = chat.findViewById(android.R.id.content);
		// The title view is absent and the content's text shows the empty state.
		assertTrue(shadowOf(content).innerText().contains("暂无车友会群聊"));
	}
}
