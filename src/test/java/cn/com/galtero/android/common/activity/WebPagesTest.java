/*
 * Tests for links that open web pages and videos. Offers are loaded into the home screen's drawer
 * list and opened by tapping rows. A ClubWebViewActivity's WebViewClient is called directly to
 * check how links inside a page are dispatched. The started activities are read back through
 * Screens.nextStarted and Screens.open. A final test checks that the login session cookie is set
 * only for the app's own pages.
 */
package cn.com.galtero.android.common.activity;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.systemmessage.SystemMessageActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Links open web pages and videos. The offers of 专享优惠 (drawer) open through URIUtils: a page
 * in ClubWebViewActivity, an .mp4 in FullScreenVideoActivity; links inside a page are dispatched again.
 */
@RunWith(GalteRoTestRunner.class)
public class WebPagesTest {

	/**
	 * An ordinary page and an .mp4 link; the .mp4 ending is what sends a link to the video player.
	 */
	private static final String PAGE = "http://m.app.example/youhui/1.html";
	private static final String VIDEO = "http://m.app.example/video/wash.mp4";

	@Rule
	public ClubServer server = new ClubServer();

	/**
	 * Registers two offers, builds the home screen on the club tab, opens the offers drawer and
	 * waits for the list to fill.
	 */
	private GalteRoHomeActivity offers() throws Exception {
		server.put(HttpURLs.URL_TONGCHENGYOUHUI, "{\"total\":2,\"pageNo\":1,\"tongChengYouhuiData\":["
				+ "{\"title\":\"洗车五折\",\"topicUrl\":\"" + PAGE + "\"},"
				+ "{\"title\":\"洗车视频\",\"topicUrl\":\"" + VIDEO + "\"}]}");
		// curIndex is static and picks the starting tab, so it is set before the activity is
		// built.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class).setup().get();
		home.findViewById(R.id.fragment_navigation_free).performClick();
		final ListView list = (ListView) home.findViewById(R.id.pulltorefresh);
		// Besides the two offers, the adapter's count includes rows the list adds around them,
		// hence at least 3.
		waitUntil("the offers", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		return home;
	}

	private static void tap(GalteRoHomeActivity home, int row) {
		ListView list = (ListView) home.findViewById(R.id.pulltorefresh);
		// The list position is shifted by the header count, so row 0 is the first offer.
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
	}

	@Test
	public void offerOpensItsPageAndVideo() throws Exception {
		GalteRoHomeActivity home = offers();
		tap(home, 0);
		ClubWebViewActivity page = open(home, ClubWebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.main_webview);
		// The page is loaded with "?fromPcautoApp" appended, since the offer URL has no query.
		assertEquals(PAGE + "?fromPcautoApp", shadowOf(web).getLastLoadedUrl());

		tap(home, 1);
		FullScreenVideoActivity video = open(home, FullScreenVideoActivity.class);
		VideoView player = (VideoView) video.findViewById(R.id.fullscreen_videoview);
		// The .mp4 link goes to the player unchanged.
		assertEquals(VIDEO, shadowOf(player).getVideoURIString());
	}

	/**
	 * Links inside a page: the app's own scheme opens its screen, a video its player, a
	 * browser=fullscreen page the full-screen web view, and any other page loads in place. The official
	 * clubs page keeps its title; an empty link is not handled.
	 */
	@Test
	public void linksInsideAPageAreDispatched() throws Exception {
		Intent intent = new Intent().putExtra("url", HttpURLs.OFFICE_CLUB_URL).putExtra("title", "官方车友会");
		ClubWebViewActivity page = Robolectric.buildActivity(ClubWebViewActivity.class, intent).setup().get();
		// The title comes from the intent's "title" extra.
		assertEquals("官方车友会", ((TextView) page.findViewById(R.id.title_center_tv)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.main_webview);
		// The page's own client is called directly to test how it dispatches each kind of link.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// For the app's own scheme the client returns true and starts the post screen with id
		// "123" taken from the path.
		assertTrue(client.shouldOverrideUrlLoading(web, "pcautoclub://bbs-topic/123"));
		assertEquals("123", nextStarted(page, PostsActivity.class).getStringExtra("id"));
		assertTrue(client.shouldOverrideUrlLoading(web, VIDEO));
		assertEquals(VIDEO, nextStarted(page, FullScreenVideoActivity.class).getStringExtra(URIUtils.URI_URL));
		// browser=fullscreen sends the link to PullScreenWebViewActivity, which loads it
		// unchanged.
		assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "?browser=fullscreen"));
		PullScreenWebViewActivity full = open(page, PullScreenWebViewActivity.class);
		assertEquals(PAGE + "?browser=fullscreen", shadowOf((WebView) full.findViewById(R.id.webview)).getLastLoadedUrl());

		// false lets the WebView load the page itself, so it becomes the last loaded URL.
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// An empty link returns false and starts nothing.
		assertFalse(URIUtils.dispatchByUrl(page, null, ""));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** A link to the app's own screen whose query has a parameter with no value still opens that screen. */
	@Test
	public void ownLinkWithAnEmptyParameterOpensItsScreen() throws Exception {
		ClubWebViewActivity page = Robolectric.buildActivity(ClubWebViewActivity.class,
				new Intent().putExtra("url", PAGE)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.main_webview);
		// The empty value of "type" does not stop the link from opening the system-message screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pcautoclub://sys-message/1?from=push&type="));
		nextStarted(page, SystemMessageActivity.class);
	}

	/** A logged-in user's session goes to the app's own pages, not to a page on another host. */
	@Test
	public void sessionCookieStaysOnTheAppsOwnPages() throws Exception {
		// Logs in before the page is built, so the page can set the session cookie.
		Login.in(server);
		ClubWebViewActivity page = Robolectric.buildActivity(ClubWebViewActivity.class,
				new Intent().putExtra("url", HttpURLs.OFFICE_CLUB_URL)).setup().get();
		CookieManager cookies = CookieManager.getInstance();
		// The app's own page gets a cookie containing the session.
		assertTrue(cookies.getCookie(HttpURLs.OFFICE_CLUB_URL).contains(Login.SESSION));

		WebView web = (WebView) page.findViewById(R.id.main_webview);
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE));
		// Another host's page loads in place with no cookie.
		assertNull(cookies.getCookie(PAGE));
	}
}
