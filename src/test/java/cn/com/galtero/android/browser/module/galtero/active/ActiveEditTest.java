/*
 * Drives an organiser's event editing under Robolectric: each test builds activities from intents,
 * clicks their views, hands activity results back to the caller by hand, and then checks toasts,
 * result codes and the requests the ClubServer rule recorded. The @Before step saves user 1001 as
 * logged in and adds a club 12 entry to the static AutoService.JOIND_CLUB. The @After step empties
 * that list and clears the galtero.baidu.data property, so nothing carries over into the next
 * test. Waiting on asynchronous work goes through the idle and waitFor helpers of ClubEventsTest.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;

import static cn.com.galtero.android.browser.module.galtero.active.ClubEventsTest.idle;
import static cn.com.galtero.android.browser.module.galtero.active.ClubEventsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The organiser edits an event (title through its editor, venue through the venue picker) and deletes
 * one, against the club server's stand-in; the checks before an event is sent.
 */
@RunWith(GalteRoTestRunner.class)
public class ActiveEditTest {

	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000. Event times are built as now plus
	 * whole days, so the sign-up deadline, start and end all lie ahead and stay in that order.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;
	/**
	 * JUnit creates a new instance for each test method, so every time within one test is measured
	 * from the same instant.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void logInAsOrganiser() {
		context = RuntimeEnvironment.getApplication();
		Account account = new Account();
		// User 1001 is also the creator id the tests give the event (setCreaterId, createBy), so
		// the logged-in user is the event's creator throughout.
		account.setUserId("1001");
		account.setSessionId("s-1001");
		AccountUtils.saveAccount(context, account);
		// commit writes synchronously, so the login flag is stored before any activity built below
		// reads it.
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		ClubPermission permission = new ClubPermission();
		permission.setClubId(12);
		permission.setAdminType(0);
		// JOIND_CLUB is static, so this entry would outlive the test if tearDown did not clear it.
		AutoService.JOIND_CLUB.add(permission);
	}

	@After
	public void tearDown() {
		AutoService.JOIND_CLUB.clear();
		// Only organiserEditsEvent sets this property; clearing it here also covers a run where
		// that test fails midway.
		System.clearProperty("galtero.baidu.data");
	}

	// detail ▸ edit: a new title and a venue picked by search are sent with the event's id
	@Test
	public void organiserEditsEvent() throws Exception {
		// Registers the reply for the send URL; the request sent there is recorded and its body is
		// read at the end.
		server.put(HttpURLs.URL_ACTIVE_SEND, "{\"code\":0,\"activityId\":\"77\",\"message\":\"ok\"}");
		File places = File.createTempFile("baidu", ".json");
		Files.write(places.toPath(), ("{\"pois\":[{\"uid\":\"p1\",\"name\":\"奥林匹克公园\",\"address\":\"北辰东路\","
				+ "\"lat\":40.0,\"lng\":116.39}]}").getBytes(StandardCharsets.UTF_8));
		// Points the place search at the temporary file, which holds exactly one place, so the
		// search below yields one row.
		System.setProperty("galtero.baidu.data", places.getPath());

		ClubActive active = new ClubActive();
		active.setActiveId(77);
		active.setClubId(12);
		active.setCreaterId(1001);
		active.setActiveType(1);
		active.setTitle("周末自驾");
		active.setImgUrl("http://img.carsite.example/cover.jpg");
		active.setAuthorTel("13800000000");
		active.setStartTime(now + 3 * DAY);
		active.setEndTime(now + 4 * DAY);
		active.setSignUpEndTime(now + 2 * DAY);
		LocationResult venue = new LocationResult();
		venue.setDescription("天安门");
		venue.setLatitude(39.91);
		venue.setLngitude(116.40);
		active.setVenue(venue);
		// An existing event in the ClubActive_bean extra makes the screen send its activityId, 77,
		// with the request, as the final assertion checks.
		Intent intent = new Intent(context, ActiveCreateActivity.class).putExtra("ClubActive_bean", active);
		ActiveCreateActivity create = Robolectric.buildActivity(ActiveCreateActivity.class, intent).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(create);

		// the title editor
		create.findViewById(R.id.tv_active_name).performClick();
		// Robolectric records a started activity but does not run it, so the title editor is built
		// from the captured intent.
		Intent titleIntent = shadow.getNextStartedActivityForResult().intent;
		ActiveTitleEditActivity title = Robolectric.buildActivity(ActiveTitleEditActivity.class, titleIntent).setup().get();
		((EditText) title.findViewById(R.id.et)).setText("国庆自驾");
		title.findViewById(R.id.top_banner_right_tv).performClick();
		ShadowActivity titleShadow = Shadows.shadowOf(title);
		// The result goes back with the same intent object that was started, so it reaches the
		// create screen's onActivityResult.
		shadow.receiveResult(titleIntent, titleShadow.getResultCode(), titleShadow.getResultIntent());
		assertEquals("国庆自驾", ((TextView) create.findViewById(R.id.tv_active_name)).getText().toString());

		// the venue picker: search, pick the place, confirm
		create.findViewById(R.id.tv_choose_venue).performClick();
		Intent placeIntent = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ActiveAddressActivity.class.getName(), placeIntent.getComponent().getClassName());
		ActiveAddressActivity place = Robolectric.buildActivity(ActiveAddressActivity.class, placeIntent).setup().get();
		((EditText) place.findViewById(R.id.address_edit)).setText("奥林匹克");
		place.findViewById(R.id.address_select).performClick();
		ListView results = (ListView) place.findViewById(R.id.address_listview);
		// The search answers asynchronously; waitFor polls until the list holds the single place
		// from the file.
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		place.findViewById(R.id.address_button).performClick();
		ShadowActivity placeShadow = Shadows.shadowOf(place);
		// The picker reports a confirmed place with result code 206; venuePickerRules expects the
		// same code for a typed place.
		assertEquals(206, placeShadow.getResultCode());
		shadow.receiveResult(placeIntent, placeShadow.getResultCode(), placeShadow.getResultIntent());
		assertEquals("奥林匹克公园", ((TextView) create.findViewById(R.id.tv_choose_venue)).getText().toString());

		create.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_ACTIVE_SEND).isEmpty());
		// The body is form-encoded, so it is decoded before matching. The venue travels as JSON
		// inside it, with the place's address sent as markName, and the cover URL is kept from the
		// original event.
		String body = URLDecoder.decode(server.requests(HttpURLs.URL_ACTIVE_SEND).get(0).bodyText(), "UTF-8");
		assertTrue(body, body.contains("activityId=77") && body.contains("title=国庆自驾") && body.contains("activityType=1")
				&& body.contains("\"name\":\"奥林匹克公园\"") && body.contains("\"markName\":\"北辰东路\"")
				&& body.contains("activityImgUrl=http://img.carsite.example/cover.jpg"));
		// the saved event opens
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		// Unlike the peek inside the wait, getNextStartedActivity takes the intent off the queue.
		assertEquals(ActiveDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	// a new event is checked before anything is sent: first its title, then its cover
	@Test
	public void newEventNeedsTitleAndCover() throws Exception {
		// Built without extras, the screen holds a new event that has neither a title nor a cover.
		ActiveCreateActivity create = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
		create.findViewById(R.id.tv_confirm).performClick();
		assertEquals(context.getString(R.string.input_activename_txt), ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.tv_active_name).performClick();
		Intent titleIntent = Shadows.shadowOf(create).getNextStartedActivityForResult().intent;
		// Result code 202 with an activeName extra is delivered directly, without running the
		// editor, so only the title gets filled in.
		Shadows.shadowOf(create).receiveResult(titleIntent, 202, new Intent().putExtra("activeName", "国庆自驾"));
		create.findViewById(R.id.tv_confirm).performClick();
		assertEquals(context.getString(R.string.cover_not_null_txt), ShadowToast.getTextOfLatestToast());
		// idle gives any asynchronous send about half a second, so an empty request list means
		// nothing was posted, not merely nothing yet.
		idle();
		assertTrue(server.requests(HttpURLs.URL_ACTIVE_SEND).isEmpty());
	}

	// the venue picker keeps a typed place without a search, and refuses an empty one
	@Test
	public void venuePickerRules() throws Exception {
		// The lat and lng extras seed the position a typed place keeps; it comes back below as
		// 39.91.
		Intent intent = new Intent(context, ActiveAddressActivity.class).putExtra("lat", 39.91).putExtra("lng", 116.40);
		ActiveAddressActivity place = Robolectric.buildActivity(ActiveAddressActivity.class, intent).setup().get();
		place.findViewById(R.id.address_button).performClick();
		assertEquals(context.getString(R.string.no_address_txt), ShadowToast.getTextOfLatestToast());
		// With an empty field the picker shows a toast and leaves the result code at
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(place).getResultCode());

		((EditText) place.findViewById(R.id.address_edit)).setText("公司楼下");
		// No search runs here, so the typed text itself becomes the place name.
		place.findViewById(R.id.address_button).performClick();
		Intent data = Shadows.shadowOf(place).getResultIntent();
		assertEquals(206, Shadows.shadowOf(place).getResultCode());
		assertEquals("公司楼下", data.getStringExtra("name"));
		assertEquals(39.91, data.getDoubleExtra("lat", 0), 1e-9);
	}

	// the organiser deletes the event from the detail's menu after confirming
	@Test
	public void organiserDeletesEvent() throws Exception {
		// In this reply createBy is 1001, the logged-in user, and the sign-up deadline lies half a
		// day (DAY / 2) from now.
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, "{\"code\":0,\"activityId\":77,\"clubId\":12,\"activityType\":3,"
				+ "\"title\":\"线上聚\",\"createBy\":1001,\"beginDate\":" + (now + DAY) + ",\"endDate\":" + (now + 2 * DAY)
				+ ",\"signupDate\":" + (now + DAY / 2) + "}");
		server.put(HttpURLs.URL_ACTIVE_delete, "{\"code\":0,\"message\":\"ok\"}");
		ClubActive active = new ClubActive();
		active.setActiveId(77);
		Intent intent = new Intent(context, ActiveDetailActivity.class).putExtra("ClubActive_bean", active);
		ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
		// Waiting for the title shows that the reply has been applied before the menu is opened.
		waitFor(() -> "线上聚".contentEquals(((TextView) detail.findViewById(R.id.textview_title)).getText()));

		// the creator's menu: edit, copy link, delete, invite
		detail.findViewById(R.id.tv_edit).performClick();
		// Position 2 is delete in the order edit, copy link, delete, invite; onItemClick is called
		// directly instead of clicking a row.
		detail.onItemClick(null, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_comfirm).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_ACTIVE_delete).isEmpty());
		assertTrue(server.requests(HttpURLs.URL_ACTIVE_delete).get(0).bodyText().contains("activityId=77"));
		// After the delete succeeds the detail screen closes itself; waitFor polls isFinishing
		// until it does.
		waitFor(detail::isFinishing);
	}
}
