/*
 * Drives the same-city feed through both of its entry points, the club tab of the home screen and
 * LocalCityActivity, against the test server. Each test logs in with Login.in, registers replies,
 * then checks the screens started and the queries the app sent. feed waits until the list holds a
 * given number of data rows, net of header and footer views, and tap clicks a data row by shifting
 * its index past the headers. clearLocation removes the coordinate fix that
 * switchingTheCityReloadsTheFeed sets, so it cannot reach later tests.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicDetailInfoActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicSendActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The same-city feed (drawer ▸ 骑友社区, or Discover ▸ 同城) for the user's city: rows open the post or
 * the dynamic, the top-right button writes a dynamic, and a city switch reloads the feed for the new city.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class LocalCityFeedTest {

	/**
	 * Two rows: dynaType 2 with no topic opens the dynamic detail, and dynaType 1 with topicId
	 * 9001 opens the post, as feedOfMyCityOpensItsItemsAndPosts checks by tapping rows 0 and 1.
	 */
	private static final String FEED = "{\"total\":2,\"pageNo\":1,\"dynaList\":["
			+ "{\"dynaInfoId\":51,\"dynaType\":2,\"content\":\"今天洗车\",\"authorName\":\"老王\",\"clubId\":12,\"clubName\":\"广州会\",\"pubTime\":1},"
			+ "{\"dynaInfoId\":52,\"dynaType\":1,\"topicId\":9001,\"topicTitle\":\"周末去哪\",\"forumName\":\"广州论坛\",\"authorName\":\"小李\",\"clubId\":12,\"pubTime\":1}]}";

	@Rule
	public ClubServer server = new ClubServer();

	@After
	public void clearLocation() {
		System.clearProperty("galtero.location");
	}

	private static ListView feed(View root, final int rows) throws Exception {
		final ListView list = (ListView) root.findViewById(R.id.listview);
		// Counts data rows only; for example, an adapter of 4 with 1 header and 1 footer gives 4 -
		// 1 - 1 = 2. The root is a decor view, so the same lookup works for the home screen and
		// for LocalCityActivity.
		waitUntil(rows + " feed rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == rows);
		return list;
	}

	private static void tap(ListView list, int row) {
		// Positions include header views, so data row 0 sits at position getHeaderViewsCount().
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(null, position, position);
	}

	/** Drawer ▸ 骑友社区: the feed and the local clubs of the user's city; rows open the dynamic, the post and the club; ✎ writes a dynamic. */
	@Test
	public void feedOfMyCityOpensItsItemsAndPosts() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_LOCAL_CITY_DYNA, FEED);
		server.put(HttpURLs.URL_LOCAL_CITY_HOME, "{\"tongChengClubData\":[{\"clubId\":12,\"name\":\"广州会\"}]}");
		// The static tab index is set before the home screen is built, so it opens on the club
		// tab.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		// Switches the home screen to the same-city feed.
		home.findViewById(R.id.fragment_navigation_city).performClick();

		ListView list = feed(home.getWindow().getDecorView(), 2);
		// The first request is checked because it is the one made for the city the user starts
		// with.
		String query = server.requests(HttpURLs.URL_LOCAL_CITY_DYNA).get(0).query;
		assertTrue(query, query.contains("provinceId=440000") && query.contains("cityId=440100")
				&& query.contains("userId=" + Login.USER_ID));

		// The horizontal list of local clubs, filled from the URL_LOCAL_CITY_HOME reply.
		AdapterView<?> clubs = (AdapterView<?>) home.findViewById(R.id.h_listview);
		waitUntil("the local clubs", () -> clubs.getAdapter().getCount() == 1);
		assertTrue(server.requests(HttpURLs.URL_LOCAL_CITY_HOME).get(0).query.contains("provinceId=440000&cityId=440100"));
		clubs.performItemClick(null, 0, 0);
		// The started screen gets the club as a serialized GalteRo; 12 is the clubId of the
		// reply's only club.
		assertEquals(12, ((GalteRo) nextStarted(home, ClubInfoAndNewsActivity.class).getSerializableExtra("club")).getClubId());

		tap(list, 0);
		nextStarted(home, DynamicDetailInfoActivity.class);
		tap(list, 1);
		// The topicId is passed on as the string "9001", not as a number.
		assertEquals("9001", nextStarted(home, PostsActivity.class).getStringExtra("id"));

		home.findViewById(R.id.top_banner_right_iv).performClick();
		nextStarted(home, DynamicSendActivity.class);
	}

	/** Discover ▸ 同城: the city at the top opens the city page; the located city chosen there reloads the feed and the clubs. */
	@Test
	public void switchingTheCityReloadsTheFeed() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_LOCAL_CITY_DYNA, FEED);
		LocalCityActivity screen = Robolectric.buildActivity(LocalCityActivity.class).setup().get();
		feed(screen.getWindow().getDecorView(), 2);
		TextView area = (TextView) screen.findViewById(R.id.top_banner_center_assistant);
		assertEquals("广州", area.getText().toString());

		area.performClick();
		// The intent that the feed started is reused to build the city page, so the page sees the
		// same extras the feed passed.
		Intent cityPage = nextStarted(screen, CitySwitchWithAutoActivity.class);
		System.setProperty("galtero.location", "22.54,114.06");
		// A new fix and reply make the located city 深圳 with city code 440300.
		server.put("http://geo.example/ipAreaCoordJson.jsp", "{\"proCode\":\"440000\",\"pro\":\"广东\",\"cityCode\":\"440300\",\"city\":\"深圳\"}"
				.getBytes(Charset.forName("GBK")));
		CitySwitchWithAutoActivity page = Robolectric.buildActivity(CitySwitchWithAutoActivity.class, cityPage).setup().get();
		TextView located = (TextView) page.findViewById(R.id.gps_select_result);
		waitUntil("the located city", () -> "深圳".contentEquals(located.getText()));
		located.performClick();

		// anyMatch is used because the earlier requests for 440100 stay in the server's log; both
		// the feed and the clubs must have been asked for the new city.
		waitUntil("the feed of the new city", () -> server.requests(HttpURLs.URL_LOCAL_CITY_DYNA).stream()
				.anyMatch(r -> r.query.contains("cityId=440300")) && server.requests(HttpURLs.URL_LOCAL_CITY_HOME).stream()
				.anyMatch(r -> r.query.contains("cityId=440300")));
		// The top label now names the new city.
		assertEquals("深圳", area.getText().toString());
	}

	/** A row of a type the app does not know checks for a new version, says it is the latest, and the check's threads end. */
	@Test
	public void unknownRowChecksForUpdate() throws Exception {
		Login.in(server);
		// dynaType 10 is a type the feed does not know, which leads to the update check.
		server.put(HttpURLs.URL_LOCAL_CITY_DYNA, "{\"total\":1,\"pageNo\":1,\"dynaList\":["
				+ "{\"dynaInfoId\":53,\"dynaType\":10,\"content\":\"新玩法\",\"authorName\":\"老王\",\"clubId\":12,\"pubTime\":1}]}");
		LocalCityActivity screen = Robolectric.buildActivity(LocalCityActivity.class).setup().get();
		ListView list = feed(screen.getWindow().getDecorView(), 1);
		// Threads alive before the tap are noted, so only the update check's new threads are
		// awaited.
		Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
		tap(list, 0);
		waitForToast("当前已为最新版本");
		// The check's threads are found by their name, MFUpdate.
		waitUntil("the update check's threads ended", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "MFUpdate".equals(t.getName()) && !earlier.contains(t)));
	}

	/** A failed load shows the error view, whose tap loads again; an empty city says it has no dynamics. */
	@Test
	public void failedAndEmptyFeed() throws Exception {
		Login.in(server);
		// No feed reply is registered yet, so the first load fails.
		LocalCityActivity screen = Robolectric.buildActivity(LocalCityActivity.class).setup().get();
		View error = screen.findViewById(R.id.exceptionView);
		// Both conditions are awaited, so the load has finished and is not just showing the error
		// view mid-load.
		waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE
				&& screen.findViewById(R.id.app_progressbar).getVisibility() == View.GONE);

		// An empty list reply; tapping the error view loads again and gets it.
		server.put(HttpURLs.URL_LOCAL_CITY_DYNA, "{\"total\":0,\"pageNo\":1,\"dynaList\":[]}");
		error.performClick();
		waitUntil("the empty feed", () -> error.getVisibility() == View.GONE);
		// With no rows, the no-data text is shown instead of the error view.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_nodata).getVisibility());
	}
}
