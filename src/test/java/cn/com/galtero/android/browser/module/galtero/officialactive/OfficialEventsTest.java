/*
 * Opens RecommendListActivity with a canned official-events reply and checks that one event is
 * listed and that clicking it starts another screen, or that an empty reply shows the exception
 * view. The list is read through its header wrapper, and waitFor lets the background request land
 * by idling the main looper between short sleeps.
 */
package cn.com.galtero.android.browser.module.galtero.officialactive;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.localcity.RecommendListActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Official events (Discover ▸ official events), against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class OfficialEventsTest {

	@Rule
	public ClubServer server = new ClubServer();

	// the official events are listed; one opens its page
	@Test
	public void officialEventsListed() throws Exception {
		server.put(HttpURLs.URL_OFFICIAL_ACTIVE_REPLY, "{\"total\":\"1\",\"pageNo\":\"1\",\"totalPage\":\"1\",\"data\":"
				+ "[{\"title\":\"车友节\",\"hot\":1,\"date\":\"05-01\",\"pic\":\"\",\"appUrl\":\"http://www.carsite.example/fest.html\"}]}");
		RecommendListActivity screen = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.officialactive_listview);
		// The list carries header views, so the count is taken from the wrapped adapter; one entry
		// in data gives 1.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		// The first page must be requested as pageNo=1.
		String query = server.requests(HttpURLs.URL_OFFICIAL_ACTIVE_REPLY).get(0).query;
		assertTrue(query, query.contains("pageNo=1"));

		// Position getHeaderViewsCount() is the first real row after the headers; the test passes
		// a null view to the click.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertNotNull(Shadows.shadowOf(screen).getNextStartedActivity());
	}

	// no official event: the no-data view shows
	@Test
	public void noOfficialEvents() throws Exception {
		// A total of 0 with an empty data array is expected to show exception_view rather than an
		// empty list.
		server.put(HttpURLs.URL_OFFICIAL_ACTIVE_REPLY, "{\"total\":\"0\",\"pageNo\":\"1\",\"totalPage\":\"0\",\"data\":[]}");
		RecommendListActivity screen = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		waitFor(() -> screen.findViewById(R.id.exception_view).getVisibility() == View.VISIBLE);
	}

	/**
	 * At most 200 rounds of a 50 ms sleep plus a main-looper idle, then a final check that fails
	 * as "timed out".
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
