/*
 * Drives ClubBBSActivity for club 12 and checks its new-posts tab against canned JSON registered
 * per URL on the ClubServer rule. The open helper starts the activity with a club extra. The list
 * helper searches the fragments nested inside it for the tab's list, and adapter unwraps that
 * list's header wrapper. Because loading happens off the test thread, every check first polls with
 * waitFor, which sleeps and then runs the main looper's queued work. Only after that does the test
 * read adapter items, the recorded request query, or the activity started by a row click.
 */
package cn.com.galtero.android.browser.module.galtero.clubbbs;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PublishPostBean;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing my club's forum (new posts and latest replies), against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubBBSTest {

	/**
	 * The rule answers each URL with the body given to put and records every request per URL;
	 * requests(url).get(0) is the first call made to that URL.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	// club page ▸ posts: the new posts tab lists the club's threads, and a thread opens
	@Test
	public void browseNewPostsAndOpenOne() throws Exception {
		server.put(HttpURLs.URL_CLUB_HOME_BBS_POST_LIST, posts("周末去哪玩", 9001));
		server.put(HttpURLs.URL_CLUB_HOME_BBS_REPLY_LIST, posts("刚回复的帖子", 9002));
		ClubBBSActivity bbs = open();
		// list returns null until the tab's view exists, so the null check must come before
		// adapter is called, or the poll would throw instead of retrying.
		waitFor(() -> list(bbs, NewPostFragment.class) != null && adapter(list(bbs, NewPostFragment.class)).getCount() == 1);

		ListView newPosts = list(bbs, NewPostFragment.class);
		assertEquals("周末去哪玩", ((PublishPostBean) adapter(newPosts).getItem(0)).getTitle());
		// The value 12 is the club id that open puts into the club_bean extra.
		assertTrue(server.requests(HttpURLs.URL_CLUB_HOME_BBS_POST_LIST).get(0).query.contains("clubId=12"));
		// the first row after the list's header is the thread
		int first = newPosts.getHeaderViewsCount();
		// ListView positions count header rows, so the first data row is at the header count; for
		// example, with one pull-to-refresh header the thread row is position 1.
		newPosts.performItemClick(null, first, first);
		Intent thread = shadowOf(bbs).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), thread.getComponent().getClassName());
	}

	// a forum with no posts says so instead of an empty list
	@Test
	public void noPosts() throws Exception {
		server.put(HttpURLs.URL_CLUB_HOME_BBS_POST_LIST, "{\"total\":0,\"pageNo\":1,\"topicList\":[]}");
		ClubBBSActivity bbs = open();
		// The request is awaited first because the empty-state view is only expected to change
		// after the list answer has been handled.
		waitFor(() -> !server.requests(HttpURLs.URL_CLUB_HOME_BBS_POST_LIST).isEmpty());
		// The exception view is looked up in the list's parent, so it belongs to the same tab as
		// the list.
		View newPosts = (View) list(bbs, NewPostFragment.class).getParent();
		waitFor(() -> newPosts.findViewById(R.id.exception_view).getVisibility() == View.VISIBLE);
		assertEquals(0, adapter(list(bbs, NewPostFragment.class)).getCount());
	}

	private ClubBBSActivity open() {
		GalteRo club = new GalteRo();
		club.setClubId(12);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, ClubBBSActivity.class).putExtra("club_bean", club);
		// setup takes the activity through create, start and resume, so the tabs' fragments are
		// attached before the helpers search them.
		return Robolectric.buildActivity(ClubBBSActivity.class, intent).setup().get();
	}

	/** The list of the forum tab of the given type, once its view is made. */
	private static ListView list(ClubBBSActivity bbs, Class<? extends Fragment> tab) {
		// Searches two levels only: the activity's fragments, then each one's child fragments. A
		// tab nested any deeper would return null, and waitFor would then time out.
		for (Fragment outer : bbs.getSupportFragmentManager().getFragments()) {
			for (Fragment inner : outer.getChildFragmentManager().getFragments()) {
				if (tab.isInstance(inner) && inner.getView() != null) {
					return (ListView) inner.getView().findViewById(R.id.pullToRefreshListView);
				}
			}
		}
		return null;
	}

	private static ListAdapter adapter(ListView list) {
		// Once headers are added, ListView wraps the adapter, so getCount and getItem would
		// include header rows; unwrapping keeps index 0 as the first post.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static String posts(String title, long topicId) {
		// The title is put into the JSON unescaped, so a title with a quote or backslash would
		// make the body invalid.
		return "{\"total\":1,\"pageNo\":1,\"topicList\":[{\"topicId\":" + topicId + ",\"title\":\"" + title
				+ "\",\"createAt\":1700000000000,\"lastPostAt\":1700000000000,\"replyCount\":3,\"viewCount\":10,"
				+ "\"author\":{\"userId\":1003,\"nickName\":\"老会员\"}}]}";
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s of waiting; the final assert reports "timed out"
		// if the condition still fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
