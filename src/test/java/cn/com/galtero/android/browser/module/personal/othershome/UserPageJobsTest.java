/*
 * Covers another user's home page and my friends list, with a logged-in user. Tests register the
 * profile, dynamics, friends and follow replies, then open a screen and wait on its list or
 * labels. Follow-state changes are checked in two ways: through the follow button's request
 * bodies, and through an AddOrCancelFollowEvent posted on the app's event bus. A paging test
 * leaves page 2 without a reply to check that a failed page is asked for again.
 */
package cn.com.galtero.android.browser.module.personal.othershome;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.AddOrCancelFollowEvent;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.myfriends.MyFriendsActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * A user's home page (dynamics, follow and unfollow) and my friends list, against the club
 * server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class UserPageJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	/**
	 * The test's own application, used to build intents for screens that are opened directly.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() throws Exception {
		Login.in(server);
	}

	@Test
	public void userPageShowsDynamicsAndFollowsThenUnfollows() throws Exception {
		// User 2002 is the page's owner; the tests expect nickname 老王 on the page.
		server.put(HttpURLs.ACCOUNT_GET_USER_INFO_URL, "{\"userId\":\"2002\",\"nickname\":\"老王\",\"fans\":3}");
		server.put(HttpURLs.URL_PERSONAL_HOME_DYNA_LIST,
				"{\"total\":1,\"pageNo\":1,\"dynaList\":[{\"dynaInfoId\":55,\"dynaType\":2,\"content\":\"周末自驾\",\"pubTime\":1500000000000}]}");
		// The empty friends list means the page starts with 2002 not yet followed.
		server.put(HttpURLs.MY_FRIEND, "{\"total\":0,\"resultList\":[]}");
		server.put(HttpURLs.FOCUSE, "{\"code\":0,\"message\":\"ok\"}");

		Intent intent = new Intent(context, OthersHomeActivity.class).putExtra("userId", "2002");
		final OthersHomeActivity page = Robolectric.buildActivity(OthersHomeActivity.class, intent).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.listView);
		// The dynamics and the profile arrive by separate requests, so the wait needs both.
		waitUntil("dynamics and profile", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& "老王".equals(((TextView) page.findViewById(R.id.textview_nickname)).getText().toString()));
		// The follow-state lookup must have gone out before the click, so the click starts from a
		// settled button.
		waitUntil("follow state looked up", () -> !server.requests(HttpURLs.MY_FRIEND).isEmpty());

		final TextView attention = (TextView) page.findViewById(R.id.textview_attention);
		click(page, R.id.linearlayout_attention);
		// After a follow, the button reads the cancel text.
		waitUntil("followed", () -> page.getString(R.string.cancel_attention_txt).equals(attention.getText().toString()));
		String body = server.requests(HttpURLs.FOCUSE).get(0).bodyText();
		// body is the failure message; the follow goes up as act=add with friendId=2002.
		assertTrue(body, body.contains("act=add") && body.contains("friendId=2002"));

		click(page, R.id.linearlayout_attention);
		// A second click undoes the follow: the button returns to the follow text and the request
		// carries act=delete.
		waitUntil("unfollowed", () -> page.getString(R.string.others_set_attention_txt).equals(attention.getText().toString()));
		assertTrue(server.requests(HttpURLs.FOCUSE).get(1).bodyText().contains("act=delete"));
	}

	@Test
	public void myFriendsListedFromMineTabOpenTheirPage() throws Exception {
		final MyFriendsActivity friends = openMyFriendsWithOneFriend();
		waitUntil("friend listed", () -> {
			ListView list = (ListView) friends.findViewById(R.id.attention_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		ListView list = (ListView) friends.findViewById(R.id.attention_listview);
		// Position 1 is the one friend's row on this screen.
		list.performItemClick(null, 1, 1);
		Intent page = nextStarted(friends, OthersHomeActivity.class);
		// The friend's page opens with accountId 2002 passed as the "userId" string extra.
		assertEquals("2002", page.getStringExtra("userId"));
	}

	@Test
	public void unfollowingTheLastFriendEmptiesMyFriendsList() throws Exception {
		final MyFriendsActivity friends = openMyFriendsWithOneFriend();
		final ListView list = (ListView) friends.findViewById(R.id.attention_listview);
		waitUntil("friend listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		// The friends reply is replaced before the event, so the reload it causes gets the empty
		// list.
		server.put(HttpURLs.MY_FRIEND, "{\"total\":0,\"pageNo\":1,\"resultList\":[]}");
		// Posting the follow-change event makes the open friends screen reload its list.
		BusProvider.getEventBusInstance().post(new AddOrCancelFollowEvent());
		// Once the list is down to its headers and footers, the no-friend layout must show.
		waitUntil("no friends shown", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& friends.findViewById(R.id.nofriend_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void failedMoreDynamicsPageIsAskedForAgain() throws Exception {
		server.put(HttpURLs.ACCOUNT_GET_USER_INFO_URL, "{\"userId\":\"2002\",\"nickname\":\"老王\",\"fans\":3}");
		// Only the pageNo=1 request has a reply, and total 20 implies more pages. Page 2 therefore
		// gets no reply, and its request fails.
		server.put(HttpURLs.URL_PERSONAL_HOME_DYNA_LIST + "?pageNo=1",
				"{\"total\":20,\"pageNo\":1,\"dynaList\":[{\"dynaInfoId\":55,\"dynaType\":2,\"content\":\"周末自驾\",\"pubTime\":1500000000000}]}");
		Intent intent = new Intent(context, OthersHomeActivity.class).putExtra("userId", "2002");
		final OthersHomeActivity page = Robolectric.buildActivity(OthersHomeActivity.class, intent).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.listView);
		waitUntil("first page", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

		page.onLoadMore();
		// requests() for the base URL counts both pages, so 2 means the page 2 request went out.
		waitUntil("second page asked", () -> server.requests(HttpURLs.URL_PERSONAL_HOME_DYNA_LIST).size() == 2);
		// settle lets the failed page 2 be handled before asking again.
		settle();
		page.onLoadMore();
		waitUntil("more asked again", () -> server.requests(HttpURLs.URL_PERSONAL_HOME_DYNA_LIST).size() == 3);
		// The retry must ask for page 2 again: the failed page must not have moved the page number
		// on.
		assertTrue(server.requests(HttpURLs.URL_PERSONAL_HOME_DYNA_LIST).get(2).query.contains("pageNo=2"));
	}

	/** Mine ▸ my friends, with 老王 as the one friend. */
	private MyFriendsActivity openMyFriendsWithOneFriend() throws Exception {
		// The friend is returned as accountId 2002; the page-opening test expects this id as
		// "userId".
		server.put(HttpURLs.MY_FRIEND,
				"{\"total\":1,\"pageNo\":1,\"resultList\":[{\"accountId\":2002,\"nickName\":\"老王\",\"fansNum\":3}]}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_my_friends).performClick();
		final MyFriendsActivity friends = open(home, MyFriendsActivity.class);
		// The started screen is only built here; waiting for its list is left to each test.
		return friends;
	}
}
