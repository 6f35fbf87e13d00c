/*
 * Runs the nearby-search flow from the drawer through to route planning. It writes a JSON file
 * holding three places and one route step, points PoiSearch.PROPERTY at that file and sets a
 * location property. It then opens the home screen, waits for markers and taps one through the
 * map's own marker listener, and checks the place card. Tapping the card's detail starts the
 * route-plan screen, which is built from the captured intent and whose single step is checked.
 * Markers and the listener are read from BaiduMap's private fields by reflection. Both system
 * properties are process-wide, so the @After method clears them for later tests in the same JVM.
 */
package cn.com.galtero.android.browser.module.discovery;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * Drawer ▸ 周边查询 locates the user (the location setting), searches parking nearby on the map
 * stand-ins, shows a tapped place and plans the drive to it.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class MapSearchTest {

	@Rule
	public ClubServer server = new ClubServer();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearSettings() {
		System.clearProperty("galtero.location");
		System.clearProperty(PoiSearch.PROPERTY);
	}

	@Test
	public void parkingNearbyTappedAndRoutePlanned() throws Exception {
		// TemporaryFolder deletes this file after the test, so the path held in the property is
		// only valid while the test runs.
		File data = folder.newFile("baidu.json");
		// Two places carry the keyword 停车场 and one carries 加油站. The later asserts expect the first
		// drawn marker to be 天河停车场 and the last to be 体育中心停车场. The single route step starts at
		// 天河停车场's coordinates.
		Files.write(data.toPath(), ("{\"pois\":["
				+ "{\"uid\":\"p1\",\"name\":\"天河停车场\",\"address\":\"天河路1号\",\"lat\":23.131,\"lng\":113.261,\"keyword\":\"停车场\"},"
				+ "{\"uid\":\"p2\",\"name\":\"体育中心停车场\",\"address\":\"天河路5号\",\"lat\":23.135,\"lng\":113.265,\"keyword\":\"停车场\"},"
				+ "{\"uid\":\"g1\",\"name\":\"中石化加油站\",\"address\":\"天河路9号\",\"lat\":23.132,\"lng\":113.262,\"keyword\":\"加油站\"}],"
				+ "\"route\":[{\"instructions\":\"沿天河路直行\",\"lat\":23.131,\"lng\":113.261,\"distance\":150,\"duration\":60}]}")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty(PoiSearch.PROPERTY, data.getPath());
		// The comma-separated location setting is read by the app as the user's position; the
		// search nearby depends on it.
		System.setProperty("galtero.location", "23.13,113.26,广州市,广东省");

		// curIndex is static: it must be set before the activity is built so the home screen opens
		// on the club tab, and it keeps its value across tests.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		final GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.fragment_navigation_search_nearby).performClick();
		final BaiduMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
		// The search answers after the click returns, so the test waits until at least one Marker
		// overlay has been added.
		waitUntil("parking markers", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !markers(map).isEmpty();
			}
		});

		// Robolectric gives no touch on the map view, so the registered marker listener is called
		// directly with the first marker, as a tap would call it.
		listener(map).onMarkerClick(markers(map).get(0));
		waitUntil("the place shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.choice_info).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("天河停车场", ((TextView) home.findViewById(R.id.choice_info_title)).getText().toString());

		home.findViewById(R.id.choice_info_detail).performClick();
		// nextStarted returns the next intent the home screen started, which is expected to target
		// BaiduRoutePlan.
		Intent plan = nextStarted(home, BaiduRoutePlan.class);
		// A null resolveActivity would mean the manifest does not declare the route screen, and a
		// real launch would fail.
		assertTrue("the route screen is declared", home.getPackageManager().resolveActivity(plan, 0) != null);
		// The end latitude must be the tapped place's 23.131; the 1e-9 tolerance allows only
		// floating-point noise.
		assertEquals(23.131, plan.getDoubleExtra("endLat", 0), 1e-9);
		// Robolectric does not start the recorded intent, so the route screen is built from it
		// here to see what it does with the extras.
		final BaiduRoutePlan route = Robolectric.buildActivity(BaiduRoutePlan.class, plan).setup().get();
		final ListView steps = (ListView) route.findViewById(R.id.route_plan_step);
		waitUntil("route steps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The route in the file has exactly one step, so a count of 1 means the whole
				// route has been loaded.
				return steps.getAdapter().getCount() == 1;
			}
		});
		assertEquals("沿天河路直行", steps.getAdapter().getItem(0));
		assertEquals("天河停车场", ((TextView) route.findViewById(R.id.route_plan_title)).getText().toString());

		// the topmost marker is the second place's, and its own place is shown
		List<Marker> drawn = markers(map);
		// The last Marker in the overlay list was added last, so it is drawn on top. Tapping it
		// must switch the card to that marker's own place rather than keep the first one.
		listener(map).onMarkerClick(drawn.get(drawn.size() - 1));
		waitUntil("the second place shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "体育中心停车场".contentEquals(((TextView) home.findViewById(R.id.choice_info_title)).getText());
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> markers(BaiduMap map) throws Exception {
		// This depends on BaiduMap keeping its overlays in a private field named "overlays". If
		// that field is renamed, getDeclaredField throws NoSuchFieldException.
		Field field = BaiduMap.class.getDeclaredField("overlays");
		field.setAccessible(true);
		List<Marker> markers = new ArrayList<Marker>();
		// Non-Marker overlays, such as anything the route adds, are skipped, so indexes count
		// markers only, in the order they were added.
		for (Overlay overlay : (List<Overlay>) field.get(map)) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	private static BaiduMap.OnMarkerClickListener listener(BaiduMap map) throws Exception {
		// This reads the listener the screen registered on the map. It is null if none has been
		// set yet, and then the caller's onMarkerClick throws.
		Field field = BaiduMap.class.getDeclaredField("onMarkerClickListener");
		field.setAccessible(true);
		return (BaiduMap.OnMarkerClickListener) field.get(map);
	}
}
