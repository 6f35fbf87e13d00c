package cn.com.galtero.android.browser.module.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.PrivilegeNewEvent;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleFragment;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicDetailInfoActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.personal.PersonalHomeFragmet;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.service.JPushReceiver;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;
import cn.jpush.android.api.JPushInterface;

/**
 * The home's tabs and drawer items switch its content, a push's jump action opens its
 * target, and 专享优惠 lists the offers of the stored province/city.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class HomeNavigationTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void setUp() {
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
	}

	private GalteRoHomeActivity openHome(Intent intent) {
		return Robolectric.buildActivity(GalteRoHomeActivity.class, intent).setup().get();
	}

	private static Fragment content(GalteRoHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.m_frame_layout);
	}

	private static Fragment tabContent(GalteRoHomeActivity home) {
		return content(home).getChildFragmentManager().findFragmentById(R.id.m_container);
	}

	/** The home opens on the club tab; a tab and the drawer items switch what it shows. */
	@Test
	public void tabsAndDrawerItemsSwitchTheContent() {
		GalteRoHomeActivity home = openHome(new Intent());
		assertTrue(content(home) instanceof GalteRoTabFragment);
		assertTrue(tabContent(home) instanceof ClubHomeFragment);

		home.findViewById(R.id.m_tab_mine).performClick();
		assertTrue(tabContent(home) instanceof PersonalHomeFragmet);
		assertEquals(GalteRoTabFragment.TAB_MINE, GalteRoTabFragment.curIndex);

		home.findViewById(R.id.fragment_navigation_bbs).performClick();
		assertTrue(content(home) instanceof ClubCircleFragment);

		home.findViewById(R.id.fragment_navigation_club_home).performClick();
		assertTrue(content(home) instanceof GalteRoTabFragment);
		// the same tab fragment comes back, still on the tab last chosen
		assertTrue(tabContent(home) instanceof PersonalHomeFragmet);
	}

	/** Error path: 附近的人 without a location fix (0,0) keeps the current content. */
	@Test
	public void peopleNearbyWithoutLocationFixKeepsTheContent() {
		GalteRoHomeActivity home = openHome(new Intent());
		Fragment before = content(home);
		home.findViewById(R.id.fragment_navigation_person_nearby).performClick();
		assertSame(before, content(home));
	}

	/** A push for a club dynamic opens its detail when the app was not running. */
	@Test
	public void pushDynamicActionOpensTheDynamicDetail() {
		Intent push = new Intent();
		push.setAction("cn.com.galtero.android.browser.home.jump.dynamicdetailactivity");
		push.putExtra("id", 77L);
		GalteRoHomeActivity home = openHome(push);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DynamicDetailInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A post push that carries no push_id is still notified; a logged-out user's tap opens the start screen. */
	@Test
	public void pushWithoutPushIdIsNotified() {
		Context app = RuntimeEnvironment.getApplication();
		new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"content\":\"新帖\",\"url\":\"pcautoclub://bbs-topic/123\"}"));
		List<Notification> shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		Intent tap = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(NewLauncherActivity.class.getName(), tap.getComponent().getClassName());
	}

	/** A message push (curTab 5) shows the mine tab; curTab 0 leaves the club tab. */
	@Test
	public void messagePushSelectsTheMineTab() {
		Intent push = new Intent("cn.com.galtero.android.browser.home.jump.mine.message");
		push.putExtra("curTab", (byte) 5);
		assertTrue(tabContent(openHome(push)) instanceof PersonalHomeFragmet);

		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		Intent none = new Intent("cn.com.galtero.android.browser.home.jump.mine.message");
		assertTrue(tabContent(openHome(none)) instanceof ClubHomeFragment);
	}

	/** New offers dot the drawer's 专享优惠, which asks for the stored province and city and lists them. */
	@Test
	public void privilegeListsTheOffersOfTheStoredCity() throws Exception {
		GalteRoHomeActivity home = openHome(new Intent());
		PreferencesUtils.setPreferences(home, "club", "province_id", "19");
		PreferencesUtils.setPreferences(home, "club", "city_id", "201");
		server.put(HttpURLs.URL_TONGCHENGYOUHUI, "{\"total\":2,\"pageNo\":1,\"tongChengYouhuiData\":["
				+ "{\"title\":\"洗车五折\",\"img\":\"\",\"topicUrl\":\"http://a\",\"time\":1,\"startTime\":1,\"endTime\":2},"
				+ "{\"title\":\"保养八折\",\"img\":\"\",\"topicUrl\":\"http://b\",\"time\":1,\"startTime\":1,\"endTime\":2}]}");
		// the club tab's menu opens the drawer and asks for the offers: more than the none stored shows the dot
		FirstOffersEvent first = new FirstOffersEvent(home.findViewById(R.id.fragment_navigation_free_dot));
		BusProvider.getEventBusInstance().register(first);
		home.findViewById(R.id.title_left_iv).performClick();
		Screens.waitUntil("the new-offers event", () -> first.visibility != null);
		BusProvider.getEventBusInstance().unregister(first);
		assertEquals(View.VISIBLE, (int) first.visibility);

		home.findViewById(R.id.fragment_navigation_free).performClick();
		assertTrue(content(home) instanceof PrivilegeFragment);
		ListView list = waitForRows(home, 2);

		List<ClubServerStandIn.Request> requests = server.requests(HttpURLs.URL_TONGCHENGYOUHUI);
		assertFalse(requests.isEmpty());
		String query = requests.get(requests.size() - 1).query;
		assertTrue(query, query.contains("provinceId=19") && query.contains("cityId=201"));
		assertEquals(2, rowCount(list));
	}

	/** The dot as the first PrivilegeNewEvent leaves it (home screens left by earlier tests post more). */
	public static class FirstOffersEvent {
		private final View dot;
		Integer visibility;

		FirstOffersEvent(View dot) {
			this.dot = dot;
		}

		public void onEvent(PrivilegeNewEvent event) {
			if (visibility == null) {
				visibility = dot.getVisibility();
			}
		}
	}

	private static ListView waitForRows(GalteRoHomeActivity home, int rows) throws InterruptedException {
		ListView list = (ListView) home.findViewById(R.id.pulltorefresh);
		for (int i = 0; i < 100; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (rowCount(list) >= rows) {
				break;
			}
			Thread.sleep(50);
		}
		return list;
	}

	private static int rowCount(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}
}
