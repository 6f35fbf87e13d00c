package cn.com.galtero.android.browser.module.bbs.autocircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ForumRecordDBManager;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

/**
 * The car community home (slots and links) and the community's forums (followed forums,
 * the forum page and following it, my follows and the reading history), against the club server's
 * stand-in, from the home's drawer (the forums' home in a plain host, see openCircleHome).
 */
@RunWith(GalteRoTestRunner.class)
public class CarCommunityJobsTest {

	private static final String FORUM_12 = "{\"forumId\":12,\"forumName\":\"自驾论坛\","
			+ "\"forumIcon\":\"http://img.carsite.example/f12.png\"}";

	private static final String CIRCLE_HOME = "{\"newestTopics\":{\"pageCount\":1,\"resultList\":["
			+ "{\"topicId\":900,\"fid\":12,\"forumName\":\"自驾论坛\",\"title\":\"周末自驾路线\",\"content\":\"去海边\","
			+ "\"createAt\":1500000000000,\"replyCount\":3,\"praiseCount\":5,\"images\":[],"
			+ "\"author\":{\"nickname\":\"老张\",\"userface\":\"\"}}]},"
			+ "\"forumIdsByBanner\":[" + FORUM_12 + ",{\"forumId\":13,\"forumName\":\"改装论坛\",\"forumIcon\":\"\"}],"
			+ "\"forumIdsByUserId\":[" + FORUM_12 + "]}";

	private static final String FORUM_PAGE = "{\"forumList\":[{\"forumId\":12,\"forumName\":\"自驾论坛\","
			+ "\"forumIcon\":\"http://img.carsite.example/f12.png\",\"isBound\":0,\"noPost\":0,\"topicCount\":8,"
			+ "\"forumAdmins\":[{\"nickname\":\"版主甲\",\"uid\":7}]}],"
			+ "\"topList\":[{\"title\":\"版规\",\"topicId\":1}],"
			+ "\"topicResult\":{\"total\":2,\"topicList\":["
			+ "{\"topicId\":900,\"title\":\"周末自驾路线\",\"content\":\"去海边\",\"createAt\":1500000000000,"
			+ "\"replyCount\":3,\"images\":[],\"author\":{\"nickname\":\"老张\"}},"
			+ "{\"topicId\":901,\"title\":\"油耗多少\",\"content\":\"\",\"createAt\":1500000000000,"
			+ "\"replyCount\":0,\"images\":[\"http://img.carsite.example/a.jpg\"],\"author\":{\"nickname\":\"小王\"}}]}}";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
	}

	@After
	public void tearDown() {
		AccountUtils.loginOut(context);
	}

	private void logIn() throws InterruptedException {
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":0,\"session\":\"s-1001\",\"userId\":\"1001\"}");
		AccountUtils.login(context, "driver", "secret", null);
		waitFor(() -> AccountUtils.isLogin(context));
	}

	private static GalteRoHomeActivity openHome() {
		return Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
	}

	/** Drawer ▸ 汽车论坛: the car community home (ClubCircleFragment); its view. */
	private static View openCommunityHome(GalteRoHomeActivity home) {
		home.findViewById(R.id.fragment_navigation_bbs).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.m_frame_layout);
		assertTrue(content instanceof ClubCircleFragment);
		return content.getView();
	}

	/**
	 * The forums' home (CircleFragment, the 推荐 tab of drawer ▸ 骑友社区) in a plain host: that tab's
	 * page opens first on 同城, whose screen belongs to another job.
	 */
	private static FragmentActivity openCircleHome() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, CircleFragment.newInstance()).commitNow();
		return host;
	}

	private ClubCircleTopicListActivity openForum(Intent intent) {
		assertEquals(ClubCircleTopicListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ClubCircleTopicListActivity.class, intent).setup().get();
	}

	// drawer ▸ 汽车论坛 shows the recommended items, the picture slots, and the links
	@Test
	public void communityHomeShowsRecommendationsAndOpensItsLinks() throws Exception {
		server.put(HttpURLs.URl_CLUB_HOME_PAGE + "pageNo=1", "{\"pageNo\":\"1\",\"total\":\"2\","
				+ "\"activelist\":[{\"img\":\"\",\"appUrl\":\"pcautoclub://bbs-topics/12\",\"url\":\"\"}],"
				+ "\"pics\":[{\"img\":\"http://img.carsite.example/p0.jpg\",\"link\":\"pcautoclub://bbs-topics/12\"},"
				+ "{\"img\":\"\",\"link\":\"\"},{\"img\":\"\",\"link\":\"\"}],\"txts\":[{\"link\":\"\"}],"
				+ "\"data\":[{\"style\":\"0\",\"image2\":\"\",\"title\":\"周末自驾路线\",\"from\":\"自驾论坛\",\"replyCount\":3,"
				+ "\"url\":\"pcautoclub://bbs-topics/12\"},{\"style\":\"0\",\"image2\":\"\",\"title\":\"新车到店\","
				+ "\"from\":\"车头条\",\"replyCount\":0,\"url\":\"\"}]}");
		GalteRoHomeActivity home = openHome();
		View page = openCommunityHome(home);

		ListView list = (ListView) page.findViewById(R.id.listview_club);
		waitFor(() -> rows(list) == 2);
		assertEquals(View.VISIBLE, inHeaders(list, R.id.layout_pictures).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.app_progressbar).getVisibility());

		// the left picture slot opens the forum its link names
		inHeaders(list, R.id.picture0).performClick();
		Intent forum = shadowOf(home).getNextStartedActivity();
		assertEquals(ClubCircleTopicListActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("12", forum.getStringExtra("id"));

		// a recommended item opens its link too; 车问答 opens the car Q&A
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(ClubCircleTopicListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		inHeaders(list, R.id.layout_car_question).performClick();
		assertEquals(CarQuestionActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// paging rule: a pull-up asks for the next page until the rows reach the total, then says
	// all is loaded and asks no more
	@Test
	public void communityHomePagesUntilTheTotal() throws Exception {
		String page = "{\"pageNo\":\"%d\",\"total\":\"3\",\"activelist\":[],"
				+ "\"pics\":[{\"img\":\"\"},{\"img\":\"\"},{\"img\":\"\"}],\"txts\":[],\"data\":[%s]}";
		String row = "{\"style\":\"0\",\"image2\":\"\",\"title\":\"帖子\",\"url\":\"\"}";
		server.put(HttpURLs.URl_CLUB_HOME_PAGE + "pageNo=1", String.format(page, 1, row + "," + row));
		server.put(HttpURLs.URl_CLUB_HOME_PAGE + "pageNo=2", String.format(page, 2, row));
		GalteRoHomeActivity home = openHome();
		View view = openCommunityHome(home);
		ClubCircleFragment community = (ClubCircleFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.m_frame_layout);
		ListView list = (ListView) view.findViewById(R.id.listview_club);
		waitFor(() -> rows(list) == 2);
		// all three picture slots empty: the picture block stays hidden
		assertEquals(View.GONE, inHeaders(list, R.id.layout_pictures).getVisibility());

		community.onLoadMore();
		waitFor(() -> rows(list) == 3);
		assertTrue(lastQuery(HttpURLs.URl_CLUB_HOME_PAGE).contains("pageNo=2"));

		int asked = server.requests(HttpURLs.URl_CLUB_HOME_PAGE).size();
		community.onLoadMore();
		idle();
		assertEquals(context.getString(R.string.app_loadover_txt), ShadowToast.getTextOfLatestToast());
		assertEquals(asked, server.requests(HttpURLs.URl_CLUB_HOME_PAGE).size());
	}

	// a home page that sends no picture slots lists its items with the picture block hidden
	@Test
	public void communityHomeWithoutPictureSlots() throws Exception {
		server.put(HttpURLs.URl_CLUB_HOME_PAGE + "pageNo=1", "{\"pageNo\":\"1\",\"total\":\"1\",\"activelist\":[],"
				+ "\"pics\":[],\"txts\":[],\"data\":[{\"style\":\"0\",\"image2\":\"\",\"title\":\"帖子\",\"url\":\"\"}]}");
		ListView list = (ListView) openCommunityHome(openHome()).findViewById(R.id.listview_club);
		waitFor(() -> rows(list) == 1);
		assertEquals(View.GONE, inHeaders(list, R.id.layout_pictures).getVisibility());
	}

	// the forums' home lists the newest threads and my followed forum, recommends only the
	// forums not followed; the followed forum opens its page, which is followed with one tap
	@Test
	public void followedForumOpensItsPageAndTheForumIsFollowed() throws Exception {
		logIn();
		server.put(HttpURLs.URL_CLUB_CIRCLE_MAIN, CIRCLE_HOME);
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE);
		server.put(HttpURLs.URL_CLUB_CIRCLE_BIND, "{\"code\":0}");
		FragmentActivity home = openCircleHome();
		ListView list = (ListView) home.findViewById(R.id.lv_personal_circle);
		waitFor(() -> rows(list) == 1);
		assertTrue(server.requests(HttpURLs.URL_CLUB_CIRCLE_MAIN).get(0).query.contains("userId=1001"));

		GridView grid = (GridView) inHeaders(list, R.id.lv_added_circle);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, inHeaders(list, R.id.ll_recommend_circle).getVisibility());
		assertEquals(View.GONE, inHeaders(list, R.id.club_circle_nodata_layout).getVisibility());

		// the followed forum's cell opens the forum page
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.performClick();
		ClubCircleTopicListActivity forum = openForum(shadowOf(home).getNextStartedActivity());
		ListView topics = (ListView) forum.findViewById(R.id.fragment_circle_subject_listview);
		waitFor(() -> rows(topics) == 2);
		Request asked = server.requests(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST).get(0);
		assertTrue(asked.query, asked.query.contains("forumId=12") && asked.query.contains("pageNo=1")
				&& asked.query.contains("userId=1001"));
		assertEquals("自驾论坛", ((TextView) forum.findViewById(R.id.tv_circle_top_name)).getText().toString());
		TextView bind = (TextView) forum.findViewById(R.id.tv_bind);
		waitFor(() -> "关注".equals(bind.getText().toString()));
		// the page records the forum in the reading history on a thread of its own
		waitFor(() -> ForumRecordDBManager.getInstance(context).queryAllForums().size() == 1);

		// follow: the button turns at once and the forum id is posted
		forum.findViewById(R.id.layout_bind_circle).performClick();
		idle(); // the button turns in a posted task; the wait below may end before any idle
		waitFor(() -> !server.requests(HttpURLs.URL_CLUB_CIRCLE_BIND).isEmpty());
		assertEquals("已关注", bind.getText().toString());
		Request follow = server.requests(HttpURLs.URL_CLUB_CIRCLE_BIND).get(0);
		assertEquals("POST", follow.method);
		assertTrue(URLDecoder.decode(new String(follow.body, "UTF-8"), "UTF-8").contains("forumId=12"));

		// the essence tab asks for the picked threads
		forum.findViewById(R.id.tv_single_circle_essence).performClick();
		waitFor(() -> lastQuery(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST).contains("filter=pick"));
	}

	// a forum with no pinned threads (no topList) still lists its threads
	@Test
	public void forumWithoutPinnedThreadsListsItsThreads() throws Exception {
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE.replace("\"topList\":[{\"title\":\"版规\",\"topicId\":1}],", ""));
		ClubCircleTopicListActivity forum = openForum(new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12"));
		ListView topics = (ListView) forum.findViewById(R.id.fragment_circle_subject_listview);
		waitFor(() -> rows(topics) == 2);
	}

	// error path: the pinned threads have loaded, then a tab opened for the first time can't be
	// loaded: the spinner that tab showed goes away
	@Test
	public void failedFirstLoadOfATabHidesTheSpinner() throws Exception {
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE);
		ClubCircleTopicListActivity forum = openForum(new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12"));
		ListView topics = (ListView) forum.findViewById(R.id.fragment_circle_subject_listview);
		waitFor(() -> rows(topics) == 2);

		server.stop();
		forum.findViewById(R.id.tv_single_circle_pub).performClick();
		View progress = forum.findViewById(R.id.app_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
	}

	// error path: a reply without the forum says the forum is missing, and the page closes 2 s later
	@Test
	public void missingForumClosesThePage() throws Exception {
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, "{\"topicResult\":{\"total\":0,\"topicList\":[]}}");
		ClubCircleTopicListActivity forum = openForum(new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "99"));
		waitFor(() -> "论坛不存在".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(forum::isFinishing);
	}

	// error path: the server refuses the follow: its message shows, the button reads 关注 and a
	// second tap asks to follow again
	@Test
	public void refusedFollowShowsTheServersMessage() throws Exception {
		logIn();
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE);
		server.put(HttpURLs.URL_CLUB_CIRCLE_BIND, "{\"code\":-1,\"message\":\"关注的论坛太多了\"}");
		Intent intent = new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12");
		ClubCircleTopicListActivity forum = openForum(intent);
		TextView bind = (TextView) forum.findViewById(R.id.tv_bind);
		waitFor(() -> "关注".equals(bind.getText().toString()));
		// the page records the forum in the reading history on a thread of its own
		waitFor(() -> ForumRecordDBManager.getInstance(context).queryAllForums().size() == 1);

		forum.findViewById(R.id.layout_bind_circle).performClick();
		waitFor(() -> "关注的论坛太多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", bind.getText().toString());
		forum.findViewById(R.id.layout_bind_circle).performClick();
		waitFor(() -> server.requests(HttpURLs.URL_CLUB_CIRCLE_BIND).size() == 2);
	}

	// error path: the follow can't reach the server: the button reads 关注 again
	@Test
	public void followThatFailsKeepsTheForumUnfollowed() throws Exception {
		logIn();
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE);
		ClubCircleTopicListActivity forum = openForum(new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12"));
		TextView bind = (TextView) forum.findViewById(R.id.tv_bind);
		waitFor(() -> "关注".equals(bind.getText().toString()));

		server.stop();
		forum.findViewById(R.id.layout_bind_circle).performClick();
		waitFor(() -> "网络异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertEquals("关注", bind.getText().toString());
	}

	// error path: the server refuses the unfollow: its message shows, the button reads 已关注 again
	// and a second tap asks again
	@Test
	public void refusedUnfollowKeepsTheForumFollowed() throws Exception {
		logIn();
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE.replace("\"isBound\":0", "\"isBound\":1"));
		server.put(HttpURLs.URL_CLUB_CIRCLE_UNBIND, "{\"code\":-1,\"message\":\"请稍后再试\"}");
		ClubCircleTopicListActivity forum = openForum(new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12"));
		TextView bind = (TextView) forum.findViewById(R.id.tv_bind);
		waitFor(() -> "已关注".equals(bind.getText().toString()));

		forum.findViewById(R.id.layout_bind_circle).performClick();
		waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertEquals("已关注", bind.getText().toString());
		forum.findViewById(R.id.layout_bind_circle).performClick();
		waitFor(() -> server.requests(HttpURLs.URL_CLUB_CIRCLE_UNBIND).size() == 2);
	}

	// my follows lists the followed forums of the user; the reading history lists the forum
	// just read, and a cell opens that forum
	@Test
	public void myFollowsAndTheReadingHistory() throws Exception {
		logIn();
		server.put(HttpURLs.GET_FORUM_LIST_URL, "{\"pageNo\":1,\"pageCount\":1,\"total\":2,\"forumIdsByUserId\":["
				+ FORUM_12 + ",{\"forumId\":13,\"forumName\":\"改装论坛\",\"forumIcon\":\"\"}]}");
		Intent follows = new Intent(context, ForumListActivity.class).putExtra("title", "我的关注")
				.putExtra(ForumListActivity.PAGE_TYPE, ForumListActivity.TYPE_MY_FOCUS_FORUMS_LIST);
		ForumListActivity mine = Robolectric.buildActivity(ForumListActivity.class, follows).setup().get();
		GridView grid = (GridView) mine.findViewById(R.id.forum_list_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertTrue(server.requests(HttpURLs.GET_FORUM_LIST_URL).get(0).query.contains("userId=1001"));

		// reading forum 12 records it in the history
		server.put(HttpURLs.URL_CLUB_CIRCLE_TOPIC_LIST, FORUM_PAGE);
		ClubCircleTopicListActivity forum = openForum(
				new Intent(context, ClubCircleTopicListActivity.class).putExtra("id", "12"));
		ListView topics = (ListView) forum.findViewById(R.id.fragment_circle_subject_listview);
		waitFor(() -> rows(topics) == 2);
		waitFor(() -> ForumRecordDBManager.getInstance(context).queryAllForums().size() == 1);

		Intent history = new Intent(context, ForumListActivity.class).putExtra("title", "浏览记录")
				.putExtra(ForumListActivity.PAGE_TYPE, ForumListActivity.TYPE_RECORDS_FORUMS_LIST);
		ForumListActivity records = Robolectric.buildActivity(ForumListActivity.class, history).setup().get();
		GridView recordGrid = (GridView) records.findViewById(R.id.forum_list_gridview);
		waitFor(() -> recordGrid.getAdapter().getCount() == 1);
		recordGrid.getAdapter().getView(0, null, recordGrid).performClick();
		Intent next = shadowOf(records).getNextStartedActivity();
		assertEquals(ClubCircleTopicListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("id"));
	}

	// empty case: no followed forum: the page says so instead of an empty grid
	@Test
	public void noFollowedForumSaysSo() throws Exception {
		logIn();
		server.put(HttpURLs.GET_FORUM_LIST_URL, "{\"pageNo\":1,\"pageCount\":0,\"total\":0,\"forumIdsByUserId\":[]}");
		Intent follows = new Intent(context, ForumListActivity.class)
				.putExtra(ForumListActivity.PAGE_TYPE, ForumListActivity.TYPE_MY_FOCUS_FORUMS_LIST);
		ForumListActivity mine = Robolectric.buildActivity(ForumListActivity.class, follows).setup().get();
		View empty = mine.findViewById(R.id.exception_view);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertTrue(texts(empty).contains("您暂时没有关注的论坛哦"));
	}

	private String lastQuery(String url) {
		List<Request> requests = server.requests(url);
		return requests.isEmpty() ? "" : String.valueOf(requests.get(requests.size() - 1).query);
	}

	/** The view of that id in the list's header views (shown or not). */
	private static View inHeaders(ListView list, int id) {
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list's rows, headers and footers left out. */
	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
