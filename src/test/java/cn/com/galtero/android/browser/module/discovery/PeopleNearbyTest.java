/*
 * Covers the Discover and drawer entries for people nearby. Each test logs in, sets or clears the
 * location property, and starts AutoService with the init-location action so the app takes in the
 * location the way it does at start. It then opens the home screen on the club tab and switches to
 * Discover. The canned people response is registered on the ClubServer rule before the screen asks
 * for it. The recorded request shows the coordinates and user id that were sent. Toasts are reset
 * before each test and the location property is cleared after, because both outlive a single test.
 */
package cn.com.galtero.android.browser.module.discovery;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Discover ▸ 附近的人 asks for the people around the user's location (the location setting) and a
 * person opens that user's page.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class PeopleNearbyTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void freshToasts() throws Exception {
		// Toast state is shared across tests, so it is reset before each test and an earlier
		// test's toast cannot satisfy a check here.
		Screens.freshToasts();
	}

	@After
	public void clearLocation() {
		System.clearProperty("galtero.location");
	}

	/** Logs in, lets the app locate the user (as the settings do) and opens the Discover tab. */
	private GalteRoHomeActivity discover(String location) throws Exception {
		// Logging in comes first because the nearby request carries the logged-in user's id.
		Login.in(server);
		// A null location clears the property, so the service starts with no fix.
		if (location != null) {
			System.setProperty("galtero.location", location);
		} else {
			System.clearProperty("galtero.location");
		}
		// startCommand(0, 1) passes no flags and start id 1 and delivers the init-location action,
		// as the app would at startup.
		Robolectric.buildService(AutoService.class, new Intent("cn.com.autobbs.android.browser.initlocation"))
				.create().startCommand(0, 1);
		// settle lets the work queued by the service finish before the home screen is built.
		settle();
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.m_tab_discover).performClick();
		return home;
	}

	@Test
	public void peopleNearbyOpenAPersonsPage() throws Exception {
		// The response holds exactly one person, user 2002.
		server.put(HttpURLs.URL_NEARBY_PEOPLE, "{\"data\":[{\"userId\":\"2002\",\"nickName\":\"隔壁老王\",\"serialName\":\"速腾\","
				+ "\"distance\":\"300米\",\"userImg\":\"\",\"sex\":\"男\"}]}");
		GalteRoHomeActivity home = discover("23.13,113.26");
		home.findViewById(R.id.rlayout_people_surrounding).performClick();
		Intent intent = nextStarted(home, PeopleNearbyActivity.class);

		PeopleNearbyActivity people = Robolectric.buildActivity(PeopleNearbyActivity.class, intent).setup().get();
		ListView list = (ListView) people.findViewById(R.id.people_nearby_list);
		// Header and footer rows are subtracted from the adapter's count, so 1 means one person
		// row.
		waitUntil("people nearby", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 1);
		// get(0) is the first recorded nearby request, the one made when the page opened.
		String query = server.requests(HttpURLs.URL_NEARBY_PEOPLE).get(0).query;
		// The coordinates come from the property "23.13,113.26": 23.13 is sent as latitude and
		// 113.26 as longitude.
		assertTrue(query, query.contains("longitude=113.26") && query.contains("latitude=23.13")
				&& query.contains("&userId=" + Login.USER_ID));

		// The position passed also counts the list's header rows, and 1 is the row of the only
		// person.
		list.performItemClick(null, 1, 1);
		assertEquals("2002", nextStarted(people, OthersHomeActivity.class).getStringExtra("userId"));
	}

	/** Drawer ▸ 附近的人: the drawer's page lists the people around the user too. */
	@Test
	public void peopleNearbyFromTheDrawer() throws Exception {
		// This response has an empty serialName and no distance, which the drawer's page must
		// still list.
		server.put(HttpURLs.URL_NEARBY_PEOPLE, "{\"data\":[{\"userId\":\"2002\",\"nickName\":\"隔壁老王\",\"serialName\":\"\",\"userImg\":\"\",\"sex\":\"男\"}]}");
		GalteRoHomeActivity home = discover("23.13,113.26");
		home.findViewById(R.id.fragment_navigation_person_nearby).performClick();
		ListView list = (ListView) home.findViewById(R.id.people_nearby_list);
		waitUntil("people nearby", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 1);

		list.performItemClick(null, 1, 1);
		assertEquals("2002", nextStarted(home, OthersHomeActivity.class).getStringExtra("userId"));
	}

	/** Without a location fix the entry asks for it; with nobody around the page shows its error view. */
	@Test
	public void noFixOrNobodyNearby() throws Exception {
		// No location is set, so the service records no fix.
		GalteRoHomeActivity home = discover(null);
		home.findViewById(R.id.rlayout_people_surrounding).performClick();
		settle(); // a toast asks to turn the location on (its toast object is kept across screens, so not read here)
		// Without a fix the entry starts no screen.
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());

		server.put(HttpURLs.URL_NEARBY_PEOPLE, "{\"data\":[]}");
		// The location is set only now, so the page opened next has a fix and gets the empty
		// people list.
		System.setProperty("galtero.location", "23.13,113.26");
		PeopleNearbyActivity people = Robolectric.buildActivity(PeopleNearbyActivity.class).setup().get();
		// The error view is looked up by id until the page adds it, which happens after the empty
		// answer arrives.
		waitUntil("the error view", () -> people.findViewById(R.id.exception_view) != null);
		assertEquals(View.GONE, people.findViewById(R.id.people_nearby_list).getVisibility());
	}
}
