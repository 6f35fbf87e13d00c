/*
 * Drives the notification screens reached from the Mine tab against the ClubServer rule. Each test
 * stubs the JSON answer for one URL, clicks the tab's entry row and waits for the opened screen's
 * list to fill. It then reads the row views that the adapter builds. JUnit runs the rule around
 * the @Before method, so the server is already up when Login.in uses it. The last test builds the
 * likes screen directly and answers with a refusal.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicDetailInfoActivity;
import cn.com.galtero.android.browser.module.message.receivedpraise.ReceivedPraiseListActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.postreply.PostReplyActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Notifications from the Mine tab — system notices (listed, then cleared on the server), replies
 * to me, and the likes I received (listed, opening the liked dynamic; a refused list shows the error view).
 */
@RunWith(GalteRoTestRunner.class)
public class NotificationJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void logIn() throws Exception {
		Login.in(server);
	}

	/**
	 * Counts only data rows, because the adapter's count includes header and footer views; with
	 * one header and one data row, getCount() is 2 and this returns 1.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void systemNoticesListedThenCleared() throws Exception {
		// The content carries a bold tag, yet the row's text must read without it, so the screen
		// drops the markup before the string is read back.
		server.put(HttpURLs.SYSTEM_MESSAGE_URL, "{\"code\":0,\"total\":1,\"pageNo\":1,\"resultList\":[{\"content\":\"<b>欢迎</b>加入车友会\"}]}");
		// The clear request is made by the screen on its own, without a click; its answer is
		// stubbed here so that call gets code 0.
		server.put(HttpURLs.CLEAR_SYSTEM_MESSAGE_URL, "{\"code\":0}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_system_message).performClick();
		final SystemMessageActivity notices = open(home, SystemMessageActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.system_msg_listview);
		// Loading is asynchronous, so the test polls instead of asserting as soon as the screen
		// opens.
		waitUntil("notice listed", () -> rows(list) == 1);
		// Position getHeaderViewsCount() is the first data row; a null convertView makes the
		// adapter build a fresh row view.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("欢迎加入车友会", ((TextView) row.findViewById(R.id.system_message_content)).getText().toString());
		// Clearing follows the listing without any user action, so the test waits for that request
		// to reach the server before reading its method and query.
		waitUntil("notices cleared", () -> !server.requests(HttpURLs.CLEAR_SYSTEM_MESSAGE_URL).isEmpty());
		assertEquals("POST", server.requests(HttpURLs.CLEAR_SYSTEM_MESSAGE_URL).get(0).method);
		// The user id travels in the query string even though the method is POST.
		assertTrue(server.requests(HttpURLs.CLEAR_SYSTEM_MESSAGE_URL).get(0).query.contains("userId=1001"));
	}

	@Test
	public void receivedLikesOpenTheLikedDynamic() throws Exception {
		// praiseTime is in epoch milliseconds; dynaInfoId 77 is the value the detail screen must
		// receive when the row is clicked.
		server.put(HttpURLs.URL_RECEIVED_PRAISE_LIST, "{\"total\":1,\"pageNo\":1,\"praiseList\":[{\"userId\":\"2002\","
				+ "\"nickName\":\"老王\",\"praiseTime\":1500000000000,\"dynaType\":2,\"dynaInfoId\":77,\"content\":\"新车提了\"}]}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_praised_me).performClick();
		final ReceivedPraiseListActivity likes = open(home, ReceivedPraiseListActivity.class);
		final ListView list = (ListView) likes.findViewById(R.id.listview);
		waitUntil("like listed", () -> rows(list) == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("老王", ((TextView) row.findViewById(R.id.praise_nickname)).getText().toString());
		assertEquals("新车提了", ((TextView) row.findViewById(R.id.praise_content)).getText().toString());

		// The click goes through the list's item-click listener with a null view and id 0, at the
		// first data position, so the header offset matters here too.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = nextStarted(likes, DynamicDetailInfoActivity.class);
		// The detail screen receives a serialized ClubNews under the key clubNews, and its dynaId
		// must carry the row's dynaInfoId.
		assertEquals(77L, ((ClubNews) detail.getSerializableExtra("clubNews")).getDynaId());
	}

	@Test
	public void replyToMeWithoutItsTargetTextIsListed() throws Exception {
		// This reply has replyType 2 and no text of the item replied to; it must still be listed.
		server.put(HttpURLs.URL_RECEIVED_REPLY, "{\"code\":0,\"total\":1,\"pageNo\":1,\"resultList\":[{\"replyType\":2,"
				+ "\"replyUserId\":\"2002\",\"replyUserName\":\"老王\",\"time\":1500000000000,\"replyContent\":\"同去\"}]}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_received_reply).performClick();
		final PostReplyActivity replies = open(home, PostReplyActivity.class);
		final ListView list = (ListView) replies.findViewById(R.id.listView_message);
		waitUntil("reply listed", () -> rows(list) == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// For this type the source label is a fixed prefix, with nothing after the colon and space
		// because there is no target text.
		assertEquals("回复我的说说: ", ((TextView) row.findViewById(R.id.message_frome)).getText().toString());
	}

	@Test
	public void refusedLikesListShowsTheErrorView() throws Exception {
		// Code -1 with a message is the server's refusal; the screen must show its error view and
		// hide the progress bar.
		server.put(HttpURLs.URL_RECEIVED_PRAISE_LIST, "{\"code\":-1,\"message\":\"请先登录\"}");
		// The screen is built here rather than opened through the Mine tab; setup() runs create,
		// start and resume, and the first load begins from these.
		final ReceivedPraiseListActivity likes = org.robolectric.Robolectric.buildActivity(ReceivedPraiseListActivity.class).setup().get();
		waitUntil("error view", () -> likes.findViewById(R.id.exception_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, likes.findViewById(R.id.app_progressbar).getVisibility());
	}
}
