/*
 * Covers the my-threads and my-replies screens reached from the Mine tab, with a logged-in user.
 * Each test registers the list reply, clicks the entry, builds the started screen and waits for
 * the result. Row counts leave out the list's header and footer views, whose number is not fixed.
 */
package cn.com.galtero.android.browser.module.personal.myzhutie;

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
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.myreply.MyReplyActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * My threads (listed, opening the thread) and my replies (none yet: the empty page) from
 * the Mine tab.
 */
@RunWith(GalteRoTestRunner.class)
public class MyPostsJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void logIn() throws Exception {
		// Login.in also registers the login and profile replies, which stay in place for the whole
		// test.
		Login.in(server);
	}

	@Test
	public void myThreadsListedAndOpened() throws Exception {
		// Here the paging numbers and ids are strings; the screen must accept them in that form.
		server.put(HttpURLs.MY_ZHUTIE_URL, "{\"code\":0,\"pageNo\":1,\"totalPage\":\"1\",\"totalSize\":\"1\",\"topicList\":[{\"tid\":\"3456\","
				+ "\"title\":\"春季自驾游路线\",\"forumName\":\"自驾游论坛\",\"createAt\":\"2017-04-01\",\"replyCount\":\"5\",\"viewCount\":\"99\"}]}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_my_zhutie).performClick();
		final MyZhuTieActivity threads = open(home, MyZhuTieActivity.class);
		final ListView list = (ListView) threads.findViewById(R.id.my_zhutie_listview);
		// The adapter count includes headers and footers; subtracting them must leave exactly the
		// one thread.
		waitUntil("thread listed", () -> list.getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// The user is sent as "uid", not "userId".
		assertTrue(server.requests(HttpURLs.MY_ZHUTIE_URL).get(0).query.contains("uid=1001"));

		// The first data row sits right after the header views, so its position equals the header
		// count.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent post = nextStarted(threads, PostsActivity.class);
		// The thread opens with its "tid" as the "id" extra.
		assertEquals("3456", post.getStringExtra("id"));
	}

	@Test
	public void noRepliesShowTheEmptyPage() throws Exception {
		// An empty postList with totalSize "0" should bring up the empty page, not an empty list.
		server.put(HttpURLs.MY_REPLEY_URL, "{\"code\":0,\"pageNo\":1,\"totalPage\":\"0\",\"totalSize\":\"0\",\"postList\":[]}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_my_reply).performClick();
		final MyReplyActivity replies = open(home, MyReplyActivity.class);
		waitUntil("empty page", () -> replies.findViewById(R.id.post_nodata).getVisibility() == View.VISIBLE);
		// The empty page carries this exact no-replies text.
		assertEquals("暂无回帖记录", ((TextView) replies.findViewById(R.id.post_tv_nodata)).getText().toString());
	}
}
