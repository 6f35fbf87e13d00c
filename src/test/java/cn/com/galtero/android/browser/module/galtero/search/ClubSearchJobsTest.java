/*
 * Exercises club searching from the ClubSearcHomeActivity hub: a keyword search with its stored
 * history, the empty-keyword and failed cases, clearing the history, and finding clubs by theme or
 * by the saved province and city. open() taps a hub view, checks which screen the hub started and
 * builds that screen from the same intent, so each test follows the hub's own navigation. Club
 * replies come from clubs(), lists are read through wrapped() to skip header rows, and waitFor and
 * idle let background replies reach the main looper. setUp empties the search record store because
 * the history outlives any one screen.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ClubSearchRecordManager;
import cn.com.galtero.android.browser.model.ClubSearchRecord;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.discovery.LocalCityClubActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching clubs by keyword (with the search history) and finding clubs by theme or same city, from the search hub
 * ClubSearcHomeActivity, against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubSearchJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The history is kept by ClubSearchRecordManager rather than by an activity, so it is
		// emptied before each test to start with no records.
		ClubSearchRecordManager.getInstance(context).clearSearchRecordList();
	}

	// hub ▸ search box → keyword → clubs listed, the keyword kept in the history
	@Test
	public void searchClubsByKeywordKeepsHistory() throws Exception {
		// Every keyword search gets this one-club reply, including the repeat search from the
		// history below.
		server.put(HttpURLs.URL_CLUB_SERACH, clubs("宝马车友会", 11L));
		ClubSearchActivity search = open(R.id.textview_search, ClubSearchActivity.class);

		((EditText) search.findViewById(R.id.edittext_search)).setText("宝马");
		// With text entered the search button is expected to be visible.
		assertEquals(View.VISIBLE, search.findViewById(R.id.button_search).getVisibility());
		search.findViewById(R.id.button_search).performClick();
		ListView clubs = (ListView) search.findViewById(R.id.listview_club);
		waitFor(() -> wrapped(clubs).getCount() == 1);

		assertEquals("宝马车友会", ((GalteRo) wrapped(clubs).getItem(0)).getClubName());
		Request request = server.requests(HttpURLs.URL_CLUB_SERACH).get(0);
		// The keyword goes out percent-encoded as UTF-8 under clubName, together with the first
		// page.
		assertTrue(request.query, request.query.contains("clubName=%E5%AE%9D%E9%A9%AC"));
		assertTrue(request.query, request.query.contains("pageNo=1"));
		// Sorted newest first by insertTime, so the keyword just searched is the first record.
		List<ClubSearchRecord> history = ClubSearchRecordManager.getInstance(context)
				.getSearchRecordList(null, null, null, "insertTime desc ");
		assertEquals("宝马", history.get(0).getKeyword());

		// the next visit lists the keyword, and a tap on it searches again
		ClubSearchActivity again = Robolectric.buildActivity(ClubSearchActivity.class).setup().get();
		// A second, freshly built screen reads the stored history into listview_record.
		ListView records = (ListView) again.findViewById(R.id.listview_record);
		assertEquals("宝马", ((ClubSearchRecord) records.getAdapter().getItem(0)).getKeyword());
		// Tapping the record sends a second request to the same URL, so the count reaching 2 shows
		// the search ran again.
		records.performItemClick(records.getChildAt(0), 0, 0);
		waitFor(() -> server.requests(HttpURLs.URL_CLUB_SERACH).size() == 2);
	}

	// an empty keyword asks for one and sends nothing; a failed search shows the retry view
	@Test
	public void emptyKeywordAndFailedSearch() throws Exception {
		ClubSearchActivity search = Robolectric.buildActivity(ClubSearchActivity.class).setup().get();
		// With no text the button should only toast the hint; idle(200) gives any stray request
		// time to arrive before the server's log is checked empty.
		search.findViewById(R.id.button_search).performClick();
		idle(200);
		assertEquals(context.getString(R.string.search_hint_txt), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());

		// nothing answers the search URL (404)
		((EditText) search.findViewById(R.id.edittext_search)).setText("无此会");
		// No reply is registered for the search URL, so the request fails and the retry view
		// should replace the progress bar.
		search.findViewById(R.id.button_search).performClick();
		waitFor(() -> search.findViewById(R.id.exceptionView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.app_progressbar).getVisibility());
	}

	// the history can be cleared from the footer of its list
	@Test
	public void clearHistory() throws Exception {
		// One record is stored before the screen opens so the history and its tag are shown.
		ClubSearchRecord record = new ClubSearchRecord();
		record.setKeyword("奥迪");
		ClubSearchRecordManager.getInstance(context).updateSearchRecord(record);
		ClubSearchActivity search = Robolectric.buildActivity(ClubSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, search.findViewById(R.id.textview_tag).getVisibility());

		ListView records = (ListView) search.findViewById(R.id.listview_record);
		// The last child is taken as the footer row that holds the clear button.
		View footer = records.getChildAt(records.getChildCount() - 1);
		records.performItemClick(footer, 1, 0); // the footer row itself searches nothing
		footer.findViewById(R.id.textview_clear).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Clearing happens only on the dialog's confirm button; the list is then hidden and no
		// record is left.
		dialog.findViewById(R.id.button_comfirm).performClick();

		assertEquals(View.GONE, records.getVisibility());
		List<ClubSearchRecord> left = ClubSearchRecordManager.getInstance(context)
				.getSearchRecordList(null, null, null, "insertTime desc ");
		// Either null or an empty list is accepted as no record left.
		assertTrue(left == null || left.isEmpty());
	}

	// hub ▸ by theme → themes listed → a theme → the clubs of that theme
	@Test
	public void findClubsByTheme() throws Exception {
		// Two themes, so the theme list should show 2 rows; the first, clubTagId 5, is the one
		// tapped.
		server.put(HttpURLs.URL_GET_THEME_LIST,
				"{\"data\":[{\"clubTagId\":5,\"clubTagName\":\"自驾游\"},{\"clubTagId\":6,\"clubTagName\":\"摄影\"}]}");
		server.put(HttpURLs.URL_CLUB_SERACH, clubs("自驾游俱乐部", 21L));
		ThemeListActivity themes = open(R.id.relativelayout_theme, ThemeListActivity.class);
		ListView list = (ListView) themes.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Clicking the first theme is expected to start SearchByThemeActivity, whose search must
		// carry tagId=5.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(themes).getNextStartedActivity();
		assertEquals(SearchByThemeActivity.class.getName(), next.getComponent().getClassName());
		SearchByThemeActivity byTheme = Robolectric.buildActivity(SearchByThemeActivity.class, next).setup().get();
		ListView clubs = (ListView) byTheme.findViewById(R.id.listview_club);
		waitFor(() -> wrapped(clubs).getCount() == 1);

		assertEquals("自驾游俱乐部", ((GalteRo) wrapped(clubs).getItem(0)).getClubName());
		assertTrue(server.requests(HttpURLs.URL_CLUB_SERACH).get(0).query.contains("tagId=5"));
	}

	// hub ▸ local clubs: the clubs of the user's province and city
	@Test
	public void findSameCityClubs() throws Exception {
		// The local-club screen is given its province and city ids through the club preferences,
		// so they are set before the hub opens it.
		PreferencesUtils.setPreferences(context, "club", "province_id", "440000");
		PreferencesUtils.setPreferences(context, "club", "city_id", "440100");
		server.put(HttpURLs.URL_CLUB_SERACH, clubs("广州车友会", 31L));
		LocalCityClubActivity local = open(R.id.relativelayout_localclub, LocalCityClubActivity.class);
		ListView clubs = (ListView) local.findViewById(R.id.listview);
		waitFor(() -> wrapped(clubs).getCount() == 1);

		assertEquals("广州车友会", ((GalteRo) wrapped(clubs).getItem(0)).getClubName());
		String query = server.requests(HttpURLs.URL_CLUB_SERACH).get(0).query;
		// Both ids are expected side by side, in this order, in the query.
		assertTrue(query, query.contains("provinceId=440000&cityId=440100"));
	}

	// a city that is its province (a municipality) asks by province alone; no club there shows "create"
	@Test
	public void municipalityWithNoClub() throws Exception {
		// Province and city ids are equal here; the expected query sends the province with an
		// empty cityId.
		PreferencesUtils.setPreferences(context, "club", "province_id", "110000");
		PreferencesUtils.setPreferences(context, "club", "city_id", "110000");
		server.put(HttpURLs.URL_CLUB_SERACH, "{\"total\":0,\"pageNo\":1,\"data\":[]}");
		LocalCityClubActivity local = Robolectric.buildActivity(LocalCityClubActivity.class).setup().get();
		// An empty data array should show nodata_layout and hide data_layout.
		waitFor(() -> local.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);

		assertTrue(server.requests(HttpURLs.URL_CLUB_SERACH).get(0).query.contains("provinceId=110000&cityId=&"));
		assertEquals(View.GONE, local.findViewById(R.id.data_layout).getVisibility());
	}

	/** Opens the hub, taps the view and starts the screen it opens. */
	private <T extends Activity> T open(int viewId, Class<T> screen) {
		// A new hub for each call; the intent the tapped view starts must name the expected screen
		// before that screen is built from it.
		ClubSearcHomeActivity hub = Robolectric.buildActivity(ClubSearcHomeActivity.class).setup().get();
		hub.findViewById(viewId).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Builds a one-club page; clubId also forms clubUrl, so clubs("x", 11L) gives clubUrl "c11",
	 * and the name field is what getClubName is checked against.
	 */
	static String clubs(String name, long clubId) {
		return "{\"total\":1,\"pageNo\":1,\"data\":[{\"clubId\":" + clubId + ",\"name\":\"" + name
				+ "\",\"memberNum\":12,\"provinceName\":\"广东\",\"cityName\":\"广州\",\"clubUrl\":\"c" + clubId + "\"}]}";
	}

	/**
	 * Unwraps a HeaderViewListAdapter so counts and items leave out header and footer rows; a
	 * plain adapter is returned as is.
	 */
	static ListAdapter wrapped(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Up to 200 rounds of idle(50), about 10 seconds, then one last check that fails as "timed
	 * out".
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Sleeps so background threads can deliver, then runs every task due on the main looper.
	 */
	static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
