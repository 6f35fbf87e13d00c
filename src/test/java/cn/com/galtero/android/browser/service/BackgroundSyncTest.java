/*
 * Tests for AutoService, the background service that syncs joined clubs, permissions, chat token,
 * provinces and the forced-update setting. Login.in or an activity asks for service starts.
 * runStartedService replays those starts into one ServiceController. waitUntil then polls the
 * stored account, the databases and the recorded events until the asynchronous work lands.
 * AutoService's static lists are cleared before each test. A Listener is registered on the event
 * bus around each test to record the permission events the service posts.
 */
package cn.com.galtero.android.browser.service;

import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.databases.UserPermissionDBManager;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.launcher.LauncherActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The background service keeps the app in sync. The screens start AutoService with their
 * actions (login, the launcher); the test runs each start as the system would, against the stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class BackgroundSyncTest {

	/**
	 * A permission answer with code 0, a bind phone and one club with id 7; two tests share it.
	 */
	private static final String PERMISSIONS = "{\"code\":0,\"bindPhone\":\"13800000000\",\"permissions\":["
			+ "{\"clubId\":7,\"adminType\":1,\"clubName\":\"广州车友会\",\"brandName\":\"大众\",\"provinceName\":\"广东\"}]}";

	@Rule
	public ClubServer server = new ClubServer();

	/** Receives the service's UserPermissionEvents, as the screens do. */
	public static class Listener {
		public final List<Integer> events = new ArrayList<Integer>();

		public void onEvent(UserPermissionEvent event) {
			events.add(event.applyStatus);
		}
	}

	private final Listener listener = new Listener();
	/**
	 * Created on the first AutoService start and kept for the rest of the test, so later starts
	 * reach the same service instance.
	 */
	private ServiceController<AutoService> service;

	@Before
	public void setUp() {
		// These lists are static and outlive a test, so they are emptied first.
		AutoService.CLUBLIST.clear();
		AutoService.JOIND_CLUB.clear();
		// Registered before any service start, so no event is missed.
		BusProvider.getEventBusInstance().register(listener);
	}

	@After
	public void tearDown() {
		// Unregistered so a later test's events don't reach this test's listener.
		BusProvider.getEventBusInstance().unregister(listener);
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs every start of AutoService the screens asked for so far, in one service as the system does. */
	private void runStartedService() {
		// Drains Robolectric's queue of started services; id is local, so start ids restart at 1
		// on each call.
		Intent intent;
		int id = 0;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Starts of other services are taken off the queue and skipped.
			if (!AutoService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			if (service == null) {
				service = Robolectric.buildService(AutoService.class, intent).create();
			}
			// Delivers the start with no flags and the next start id, as onStartCommand would
			// receive it.
			service.withIntent(intent).startCommand(0, ++id);
		}
	}

	@Test
	public void loginSyncsJoinedClubsPermissionsAndChatToken() throws Exception {
		server.put(HttpURLs.URL_GET_JOINED_CLUBS, "{\"data\":[{\"clubId\":7,\"name\":\"广州车友会\",\"cityName\":\"广州\","
				+ "\"provinceName\":\"广东\",\"addressPhone\":\"13900000000\",\"addressUserName\":\"王五\"}]}");
		server.put(HttpURLs.URL_CLUB_USER_PERMISSION, PERMISSIONS);
		server.put(HttpURLs.URL_GET_RONCLOUD_TOKEN, "{\"code\":0,\"token\":\"T-1001\"}");
		// Logs in, leaving the service starts the login asked for in the queue for
		// runStartedService.
		Login.in(server);
		runStartedService();

		// The sync is asynchronous; the test waits for club 7, the token T-1001 and one stored
		// joined club.
		waitUntil("the sync", () -> "7".equals(AccountUtils.getLoginAccount(app()).getClubId())
				&& "T-1001".equals(AccountUtils.getLoginAccount(app()).getRonToken())
				&& InfoJoinedClubManager.getInstance(app()).getJoinedClubCount() == 1);
		Account account = AccountUtils.getLoginAccount(app());
		assertEquals("广州车友会", account.getClubName());
		assertEquals("13800000000", account.getBindPhoneNum());
		assertEquals("广州车友会", InfoJoinedClubManager.getInstance(app()).getJoinedClubList().get(0).getClubName());
		// the club's contact keeps its own phone and name
		GalteRo joined = InfoJoinedClubManager.getInstance(app()).getJoinedClubList().get(0);
		// The joined club's contact phone and name come from the joined-clubs answer, not from the
		// permission answer's bind phone.
		assertEquals("13900000000", joined.getAddrPhoneNum());
		assertEquals("王五", joined.getAddrUserName());
		assertEquals(1, UserPermissionDBManager.getInstance(app()).getPermissionList().size());
		// The service also fills its static club list from the permissions.
		assertEquals(7L, AutoService.CLUBLIST.get(0).getClubId());
		// An event with applyStatus -1 is among those posted by this sync.
		assertTrue(listener.events.contains(-1));
		// The token request carries the logged-in user's id.
		String body = server.requests(HttpURLs.URL_GET_RONCLOUD_TOKEN).get(0).bodyText();
		assertTrue(body, body.contains("userId=" + Login.USER_ID));
	}

	/** The launcher's start loads the provinces and cities and the forced-update setting. */
	@Test
	public void launcherStartLoadsProvincesAndUpdateSetting() throws Exception {
		server.put(HttpURLs.URL_GET_PROVINCE_CITY, "{\"areas\":[{\"areaCode\":\"440000\",\"areaName\":\"广东\","
				+ "\"areapy\":\"G\",\"citys\":[{\"cityCode\":\"440100\",\"cityName\":\"广州\"}]}]}");
		// appVersion 4700 is read back as the force-update bean's version code.
		server.put(HttpURLs.URL_FORCE_UPDATE_APK, "{\"android\":{\"appVersion\":4700,\"message\":\"请升级\",\"url\":\"\"}}");
		// Only create is run, which is enough for the launcher to ask for its service start.
		Robolectric.buildActivity(LauncherActivity.class).create();
		runStartedService();

		// the app's own province list (assets) is stored first; the server's list then replaces it
		waitUntil("provinces", () -> CityDBManager.getInstance(app()).isExistProvince()
				&& "广东".equals(CityDBManager.getInstance(app()).getProvince().get(0).getProvName())
				&& Utility.getForceUpdateBean(app()) != null);
		// Exactly one province after the sync shows that the server's list replaced the asset list
		// instead of being added to it.
		assertEquals(1, CityDBManager.getInstance(app()).getProvince().size());
		assertEquals(4700, Utility.getForceUpdateBean(app()).getVerCode());
	}

	/**
	 * Rules of the permission sync: an expired login (code -1) says so and opens the start screen; an
	 * unchanged permission list is not announced again.
	 */
	@Test
	public void permissionSyncRules() throws Exception {
		server.put(HttpURLs.URL_CLUB_USER_PERMISSION, PERMISSIONS);
		Login.in(server);
		runStartedService();
		// settle lets any remaining work finish, so the count below includes every event from the
		// first sync.
		waitUntil("the first sync", () -> UserPermissionDBManager.getInstance(app()).getPermissionList() != null);
		settle();
		int announced = listener.events.size();

		// This action asks the service for a permission fetch only.
		Intent again = new Intent(app(), AutoService.class);
		again.setAction("cn.com.autobbs.android.browser.getuserpermission");
		app().startService(again);
		runStartedService();
		// Waits for the third request to the permission URL in all, counting the requests made
		// earlier in this test.
		waitUntil("the next answer", () -> server.requests(HttpURLs.URL_CLUB_USER_PERMISSION).size() == 3);
		settle();
		// The unchanged list posts no new event.
		assertEquals(announced, listener.events.size());

		// Code -1 marks an expired login.
		server.put(HttpURLs.URL_CLUB_USER_PERMISSION, "{\"code\":-1,\"message\":\"登录已失效\"}");
		app().startService(again);
		runStartedService();
		waitForToast("登录已失效");
		// Skips any other started activity until NewLauncherActivity is found; start is null if
		// there is none.
		Intent start = shadowOf(app()).getNextStartedActivity();
		while (start != null && !NewLauncherActivity.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app()).getNextStartedActivity();
		}
		assertNotNull(start);
		// The start screen is opened from a service context, which in Android needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
