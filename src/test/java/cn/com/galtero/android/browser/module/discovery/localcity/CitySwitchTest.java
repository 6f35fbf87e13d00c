/*
 * Drives the city-picking page through Robolectric against the test server. startApp runs the
 * background service's launcher start, which fills the province and city lists in the city
 * database and stores the located city in the "club" preferences. open builds the page and waits
 * for the located-city text, pick taps a list row by its shown label, and stored reads back what
 * the page saved. A coordinate fix comes from the "galtero.location" system property, which
 * clearLocation removes after every test so one test's fix cannot reach noFixLocatesNoCity.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.PcGroupLocationService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

/**
 * Pick my city — the app's start fills the province and city lists and locates the user; the city
 * page offers the located city and the lists.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class CitySwitchTest {

	/** The coordinate lookup PcGroupLocationService asks (GBK). */
	private static final String GEO_URL = "http://geo.example/ipAreaCoordJson.jsp";

	/**
	 * JUnit rule, so the test server is set up and torn down around each test.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void clearLocation() {
		// Without this, a fix set by one test would still be present in the next, and
		// noFixLocatesNoCity would find a location.
		System.clearProperty("galtero.location");
	}

	/** The launcher's start of the background service, located in Guangzhou. */
	private void startApp() throws Exception {
		// 广东 with its two cities plus 北京 with no city list; these give the three rows asserted in
		// pickACityOrTheLocatedOne and the municipality case in
		// municipalityStartAndFailedLocation.
		server.put(HttpURLs.URL_GET_PROVINCE_CITY, "{\"areas\":[{\"areaCode\":\"440000\",\"areaName\":\"广东\",\"areapy\":\"G\","
				+ "\"citys\":[{\"cityCode\":\"440100\",\"cityName\":\"广州\",\"citypy\":\"G\"},"
				+ "{\"cityCode\":\"440300\",\"cityName\":\"深圳\",\"citypy\":\"S\"}]},"
				+ "{\"areaCode\":\"110000\",\"areaName\":\"北京\",\"areapy\":\"B\"}]}");
		located("{\"proCode\":\"440000\",\"pro\":\"广东\",\"cityCode\":\"440100\",\"city\":\"广州\"}");
		// Gives the lookup a fix; without it no located city appears, as noFixLocatesNoCity shows.
		System.setProperty("galtero.location", "23.13,113.26");
		// Starts AutoService with the launcher's action; startCommand(0, 1) hands it the intent
		// with start id 1.
		Robolectric.buildService(AutoService.class,
				new Intent("cn.com.autobbs.android.browser.openapp.launcher")).create().startCommand(0, 1);
		// the provinces of the app's own file first, then the server's (these two) in their place
		waitUntil("provinces and the located city", () -> CityDBManager.getInstance(app).getProvince() != null
				&& CityDBManager.getInstance(app).getProvince().size() == 2
				&& "广州".equals(PreferencesUtils.getPreference(app, "club", "city_name", "")));
	}

	private void located(String json) {
		// The reply is registered as GBK bytes rather than a string, so the Chinese names arrive
		// in the encoding the lookup decodes.
		server.put(GEO_URL, json.getBytes(Charset.forName("GBK")));
	}

	private static CitySwitchWithAutoActivity open(Intent intent) throws Exception {
		// setup() creates, starts and resumes the page, but the located city is filled in later by
		// the lookup, hence the wait.
		CitySwitchWithAutoActivity page = Robolectric.buildActivity(CitySwitchWithAutoActivity.class, intent).setup().get();
		TextView gps = (TextView) page.findViewById(R.id.gps_select_result);
		// Any text ends the wait, including a failure text, which
		// municipalityStartAndFailedLocation relies on.
		waitUntil("the located city", () -> gps.getText().length() > 0);
		return page;
	}

	private static void pick(CitySwitchWithAutoActivity page, String row) {
		ListView list = (ListView) page.findViewById(R.id.city_switch_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered with no recycled view to read its label, which is the letter,
			// four spaces and the name, e.g. "S    深圳".
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sort_name);
			if (name.getText().toString().equals(row)) {
				// A null view with the position reused as id is enough for the page's item
				// listener.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private String stored(String key) {
		// Missing keys read as "", which is how municipalityStartAndFailedLocation checks that no
		// city was kept.
		return PreferencesUtils.getPreference(app, "club", key, "");
	}

	/** The city page (as the same-city feed opens it) lists the cities by letter; a city or the located one is kept. */
	@Test
	public void pickACityOrTheLocatedOne() throws Exception {
		startApp();
		// The extra marks the page as opened by the same-city feed; a pick then finishes it with
		// result code 202.
		Intent fromFeed = new Intent().putExtra("fromType", CitySwitchWithAutoActivity.FROM_TYPE_ONE);
		CitySwitchWithAutoActivity page = open(fromFeed);
		assertEquals("广州", ((TextView) page.findViewById(R.id.gps_select_result)).getText().toString());
		assertEquals(3, ((ListView) page.findViewById(R.id.city_switch_listView)).getAdapter().getCount());

		pick(page, "S    深圳");
		assertEquals("440300", stored("city_id"));
		assertEquals("深圳", stored("city_name"));
		assertEquals(202, Shadows.shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());

		// The first page has finished, so a fresh one is opened for the located-city tap.
		page = open(fromFeed);
		// Tapping the located city stores 广州's code 440100 and its province 广东 from the lookup
		// reply.
		page.findViewById(R.id.gps_select_result).performClick();
		assertEquals("440100", stored("city_id"));
		assertEquals("广东", stored("province_name"));
		assertTrue(page.isFinishing());
	}

	/** A municipality keeps no city; from the start the page opens the login choice; a failed lookup says so. */
	@Test
	public void municipalityStartAndFailedLocation() throws Exception {
		startApp();
		// 北京 has no city list, so the pick stores its province 110000 and an empty city id.
		pick(open(new Intent()), "B    北京");
		assertEquals("110000", stored("province_id"));
		assertEquals("", stored("city_id"));

		// "from" 1 is the start path: tapping the located city starts NewLauncherActivity, and the
		// assert below shows the province picked earlier is still stored.
		CitySwitchWithAutoActivity start = open(new Intent().putExtra("from", 1));
		start.findViewById(R.id.gps_select_result).performClick();
		nextStarted(start, NewLauncherActivity.class);
		assertEquals("110000", stored("province_id"));

		// Empty codes make the lookup fail; the page then shows 定位失败! and its tap only toasts.
		located("{\"proCode\":\"\",\"pro\":\"\"}");
		CitySwitchWithAutoActivity failed = open(new Intent());
		TextView gps = (TextView) failed.findViewById(R.id.gps_select_result);
		assertEquals("定位失败!", gps.getText().toString());
		gps.performClick();
		waitForToast("获取城市定位失败");
		assertFalse(failed.isFinishing());
	}

	/** Once the page has the located city, the thread that looked it up ends. */
	@Test
	public void locatedCityLookupThreadEnds() throws Exception {
		located("{\"proCode\":\"440000\",\"pro\":\"广东\",\"cityCode\":\"440100\",\"city\":\"广州\"}");
		System.setProperty("galtero.location", "23.13,113.26");
		// Threads alive before the page opens are noted, so only threads started by this lookup
		// are checked.
		Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
		open(new Intent());
		// The lookup's thread classes are nested in PcGroupLocationService, matched here by the
		// "$" prefix of their class names.
		String lookup = PcGroupLocationService.class.getName() + "$";
		waitUntil("the lookup thread ended", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(lookup) && !earlier.contains(t)));
	}

	/** Without a fix the page offers no located city. */
	@Test
	public void noFixLocatesNoCity() throws Exception {
		located("{\"proCode\":\"440000\",\"pro\":\"广东\",\"cityCode\":\"440100\",\"city\":\"广州\"}");
		CitySwitchWithAutoActivity page = Robolectric.buildActivity(CitySwitchWithAutoActivity.class, new Intent()).setup().get();
		// No fix is set, so once pending work has run the located-city text must still be empty.
		settle();
		assertEquals("", ((TextView) page.findViewById(R.id.gps_select_result)).getText().toString());
	}
}
