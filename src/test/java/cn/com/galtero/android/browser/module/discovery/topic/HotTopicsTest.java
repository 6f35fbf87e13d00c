/*
 * Robolectric tests of the topic screens against the ClubServer rule. A logged-in user opens a
 * topic from the week list, and its detail page is built from the captured intent. A guest opening
 * the detail page is sent to login instead. Responses are registered before each activity is
 * built, and waits poll a Callable because loads are asynchronous.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The hot topics list opens a topic's page, which shows the topic and its dynamics.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class HotTopicsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Test
	public void hotTopicOpensItsPage() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_HOT_TOPICS_WEEK_LIST, "{\"total\":1,\"subjectList\":[{\"subjectId\":7,\"title\":\"自驾游\","
				+ "\"description\":\"说说你的路线\",\"logo\":\"\",\"replyCount\":\"3\",\"pvCount\":\"100\"}]}");
		// The all-topics list is left empty so that the week list holds the only topic row.
		server.put(HttpURLs.URL_HOT_TOPICS_LIST, "{\"total\":0,\"subjectList\":[]}");
		server.put(HttpURLs.URL_TOPIC_DETAIL, "{\"subjectHead\":{\"subjectId\":7,\"title\":\"自驾游\",\"description\":\"说说你的路线\","
				+ "\"logo\":\"\",\"replyCount\":3,\"pvCount\":100},\"dynaListAll\":{\"total\":1,\"pageNo\":1,\"dynaList\":["
				+ "{\"dynaInfoId\":1,\"content\":\"去西藏\",\"authorName\":\"老王\",\"createAt\":1,\"dynaType\":2}]}}");

		HotTopicsListsActivity topics = Robolectric.buildActivity(HotTopicsListsActivity.class).setup().get();
		// The pager holds one list per tab; findViewById returns the first hot_topics_listview
		// found under it, the week's list here.
		final ListView list = (ListView) topics.findViewById(R.id.viewpager).findViewById(R.id.hot_topics_listview);
		waitUntil("the week's topics", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount includes header and footer views, so a count above their sum means at
				// least one topic row has arrived.
				return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The first data row sits right after the headers.
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		Intent intent = nextStarted(topics, TopicDetailActivity.class);
		// subjectId 7 from the week list reaches the detail page as the long extra "id"; the
		// default of 0 would show it missing.
		assertEquals(7L, intent.getLongExtra("id", 0));

		TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		final ListView dynas = (ListView) page.findViewById(R.id.topic_detail_listview);
		waitUntil("the topic's dynamics", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly one dynamic row after the headers, with no footer counted, matching the
				// single entry in dynaListAll.
				return dynas.getCount() == dynas.getHeaderViewsCount() + 1;
			}
		});
		// The description label is filled from subjectHead.
		assertEquals("说说你的路线", ((TextView) page.findViewById(R.id.topic_detail_description)).getText().toString());
		String query = server.requests(HttpURLs.URL_TOPIC_DETAIL).get(0).query;
		// The detail request names the topic and the logged-in user.
		assertTrue(query, query.contains("subjectId=7") && query.contains("userId=" + Login.USER_ID));
	}

	/** A guest who opens a topic (from a link or a push) logs in first and comes back to it. */
	@Test
	public void guestLogsInBeforeTheTopicPage() throws Exception {
		// No Login.in here, so the page opens as a guest, with only the id and title an external
		// link would carry.
		Intent intent = new Intent().putExtra("id", 7L).putExtra("title", "自驾游");
		TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		Intent login = nextStarted(page, LoginActivity.class);
		// The "class" extra tells the login screen which page to return to, and the topic page
		// finishes so it does not stay under login.
		assertEquals(TopicDetailActivity.class, login.getSerializableExtra("class"));
		assertTrue(page.isFinishing());
	}
}
