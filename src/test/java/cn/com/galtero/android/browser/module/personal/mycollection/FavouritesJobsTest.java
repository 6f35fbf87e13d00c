/*
 * Covers the favourites screen with a logged-in user: the list comes from the club server or from
 * the device's own store. Tests register the list reply, reach MyCollectionActivity either through
 * the Mine tab or by building it directly, and wait for the adapter to hold one row. The cancel
 * path is edit button, row checkbox, delete button, then confirm; it ends with an upload to the
 * favourite endpoint. The outcome depends on whether that upload has a registered reply.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * My favourite threads from the Mine tab — pulled from the server's list, opened, and one
 * cancelled (edit, tick, delete, confirm), which goes up to the server as its delete list.
 */
@RunWith(GalteRoTestRunner.class)
public class FavouritesJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void logIn() throws Exception {
		// Every test starts logged in as Login.USER_ID.
		Login.in(server);
	}

	@Test
	public void favouriteThreadsListedOpenedAndCancelled() throws Exception {
		// The list URL ends with the user id, which is why "1001" is appended. "id" 88 is the
		// record that gets cancelled, while "topicId" 3456 is the thread that opens.
		server.put(HttpURLs.GET_POSTS_LIST + "1001", "{\"pageNo\":1,\"pageSize\":999,\"total\":1,\"topicList\":[{\"id\":88,"
				+ "\"topicId\":3456,\"name\":\"春季自驾游路线\",\"forumName\":\"自驾游论坛\",\"replyCount\":5,\"viewCount\":99,\"createAt\":1500000000000}]}");
		server.put(HttpURLs.BBS_UPLOAD_FAVORITE, "{\"status\":0}");
		FragmentActivity home = MineTab.open();
		// On the Mine tab, the view with id rlayout_daily_lottery is the entry that opens the
		// favourites screen.
		home.findViewById(R.id.rlayout_daily_lottery).performClick();
		final MyCollectionActivity favourites = open(home, MyCollectionActivity.class);
		// The list may exist before its adapter does, so the wait guards both, then expects
		// exactly the one row.
		waitUntil("favourite listed", () -> {
			ListView list = (ListView) favourites.findViewById(R.id.favorate_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		});
		ListView list = (ListView) favourites.findViewById(R.id.favorate_listview);
		// Position 0 is the thread itself; this list has no header row before it.
		list.performItemClick(null, 0, 0);
		Intent post = nextStarted(favourites, PostsActivity.class);
		// The thread opens with its topicId as the "id" extra, not with the record id 88.
		assertEquals("3456", post.getStringExtra("id"));

		click(favourites, R.id.top_banner_right_bt);
		// A fresh row view is built from the adapter to check that edit mode now shows the
		// checkbox.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout_checkbox).getVisibility());
		row.findViewById(R.id.relativeLayout_checkbox).performClick();
		// textView_result is the delete action; it opens a confirmation dialog.
		click(favourites, R.id.textView_result);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntil("cancel sent", () -> !server.requests(HttpURLs.BBS_UPLOAD_FAVORITE).isEmpty());
		String json = URLDecoder.decode(server.requests(HttpURLs.BBS_UPLOAD_FAVORITE).get(0).bodyText(), "UTF-8");
		// The delete list carries the record id 88, not the topic id 3456; json is the failure
		// message, to show the body if it fails.
		assertTrue(json, json.contains("\"deleteList\":[88]"));
		// The row is removed only after the server's reply, so it is waited for.
		waitUntil("row removed", () -> list.getAdapter().getCount() == 0);
	}

	/** A cancel the server refuses (no answer for the upload: 404) is told and the thread stays. */
	@Test
	public void refusedCancelIsToldAndTheThreadStays() throws Exception {
		// No reply is registered for BBS_UPLOAD_FAVORITE here, which is what makes the cancel
		// fail.
		server.put(HttpURLs.GET_POSTS_LIST + "1001", "{\"pageNo\":1,\"pageSize\":999,\"total\":1,\"topicList\":[{\"id\":88,"
				+ "\"topicId\":3456,\"name\":\"春季自驾游路线\"}]}");
		// The screen is built directly, without going through the Mine tab.
		final MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitUntil("favourite listed", () -> {
			ListView list = (ListView) favourites.findViewById(R.id.favorate_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		});
		ListView list = (ListView) favourites.findViewById(R.id.favorate_listview);
		click(favourites, R.id.top_banner_right_bt);
		list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayout_checkbox).performClick();
		click(favourites, R.id.textView_result);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitForToast("网络不通畅,取消收藏失败!");
		// After the refusal, the thread is still in the list.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void offlineFavouriteThreadsListedFromTheDevice() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Posts post = new Posts();
		post.setId("3456");
		post.setTitle("春季自驾游路线");
		// The thread is saved in the device's favourites store before the screen opens.
		FavorateManager.getInstance(context).addFavoratePost(post);
		// A null active network makes the device look offline, so the screen takes its list from
		// the local store.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitUntil("local favourite listed", () -> {
			ListView list = (ListView) favourites.findViewById(R.id.favorate_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
		});
	}
}
