/*
 * Walks CreateClubActivity through its three steps, with each server call answered by canned JSON
 * registered on the ClubServer rule. Step one holds the name, domain, type and theme. Step two
 * holds the creator, gender, phone and SMS code. A submit reveals step three. Login.in runs before
 * every test. The type and theme pickers are separate activities: the test captures the intent the
 * create screen started for a result, then either builds the picker and copies its result back, or
 * feeds a result back directly. Every server round trip is awaited with waitFor, which alternates
 * real sleeps with main-looper idling.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ThemeInfo;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a club (type, theme, name and domain checks, SMS code, submit), against the club server's
 * stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class CreateClubTest {

	/**
	 * The SMS code is requested from this absolute URL rather than an HttpURLs constant, so the
	 * test registers and inspects it under this string.
	 */
	private static final String SMS_URL =
			"http://passport3.passportsite.example/passport3/api/sendVerificationCode.jsp";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before each test, so both flows start logged in against the same rule.
		Login.in(server);
	}

	// a theme club: type and theme picked, name and domain checked, code by SMS, submitted
	@Test
	public void createThemeClub() throws Exception {
		// One theme, with id 5; picking row 0 later makes themeId=5 appear in the submitted form.
		server.put(HttpURLs.URL_GET_THEME_LIST, "{\"data\":[{\"clubTagId\":5,\"clubTagName\":\"自驾游\"}]}");
		// Both verify answers use code 1, which lets step two open; the other test shows that code
		// 0 keeps step one and toasts the server's message.
		server.put(HttpURLs.URL_CLUB_NAME_VERIFY, "{\"code\":1}");
		server.put(HttpURLs.URL_DOMAIN_NAME_VERIFY, "{\"code\":1}");
		server.put(HttpURLs.URL_CREATE_CLUBDRAFT, "{\"code\":0}");
		server.put(SMS_URL, "{\"message\":\"验证码已发送\"}");
		server.put(HttpURLs.URL_CREATE_CLUB_BY_THEME, "{\"code\":0,\"message\":\"提交成功\"}");
		// No intent extras are given; setup shows step one with both pickers unset.
		CreateClubActivity create = Robolectric.buildActivity(CreateClubActivity.class).setup().get();

		((EditText) create.findViewById(R.id.edittext_clubname)).setText("周末自驾");
		((EditText) create.findViewById(R.id.edittext_realmname)).setText("zjy");
		// type: the picker answers with the row tapped
		create.findViewById(R.id.textview_type_select).performClick();
		ShadowActivity.IntentForResult typePick = shadowOf(create).getNextStartedActivityForResult();
		TypeSelectionActivity types = Robolectric.buildActivity(TypeSelectionActivity.class, typePick.intent).setup().get();
		types.findViewById(R.id.textview_theme).performClick();
		// The picker's own result code and intent are copied back to the create screen, so the
		// create screen handles exactly what the picker set.
		shadowOf(create).receiveResult(typePick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		// The theme row only becomes visible once a theme-club type has come back from the type
		// picker.
		assertEquals(View.VISIBLE, create.findViewById(R.id.rlayout_theme_select).getVisibility());
		// theme: the list comes from the server
		create.findViewById(R.id.textview_theme_select).performClick();
		ShadowActivity.IntentForResult themePick = shadowOf(create).getNextStartedActivityForResult();
		ThemeSelectionActivity themes = Robolectric.buildActivity(ThemeSelectionActivity.class, themePick.intent).setup().get();
		ListView list = (ListView) themes.findViewById(R.id.listview);
		// The theme list loads from the server, so the test waits for its single row before
		// clicking it.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(create).receiveResult(themePick.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());

		create.findViewById(R.id.button_next_first_step).performClick();
		// Step two appears only after both name and domain checks have answered; the asserts that
		// follow confirm the name and the domain were each sent in the query.
		waitFor(() -> create.findViewById(R.id.sv_second_step).getVisibility() == View.VISIBLE);
		assertTrue(server.requests(HttpURLs.URL_CLUB_NAME_VERIFY).get(0).query.contains("name=%E5%91%A8"));
		assertTrue(server.requests(HttpURLs.URL_DOMAIN_NAME_VERIFY).get(0).query.contains("clubUrl=zjy"));

		((EditText) create.findViewById(R.id.edittext_creator_name)).setText("张三");
		create.findViewById(R.id.textview_gender_select).performClick();
		// Item 0 of the gender dialog is what later shows up as gender=0 in the submitted form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) create.findViewById(R.id.edittext_phone)).setText("13800138000");
		create.findViewById(R.id.textview_get_identify_code).performClick();
		// The toast text is the message field of the SMS answer, so seeing it proves that the
		// answer was handled.
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The phone number travels in the request body, not in the query.
		assertTrue(server.requests(SMS_URL).get(0).bodyText().contains("mobile=13800138000"));
		((EditText) create.findViewById(R.id.edittext_identify_code)).setText("123456");
		create.findViewById(R.id.button_next_second_step).performClick();
		// Step three showing is the sign that the create call has answered.
		waitFor(() -> create.findViewById(R.id.rlayout_third_step).getVisibility() == View.VISIBLE);

		// The form body is URL-encoded, so it is decoded before matching the non-ASCII club name.
		String body = URLDecoder.decode(server.requests(HttpURLs.URL_CREATE_CLUB_BY_THEME).get(0).bodyText(), "UTF-8");
		assertTrue(body, body.contains("clubName=周末自驾"));
		assertTrue(body, body.contains("themeId=5"));
		assertTrue(body, body.contains("gender=0"));
		assertTrue(body, body.contains("code=123456"));
		assertEquals(View.GONE, create.findViewById(R.id.sv_second_step).getVisibility());
	}

	// step one: an empty name is asked for before any check; a name the server refuses keeps step one
	@Test
	public void emptyOrTakenClubName() throws Exception {
		// Nothing is registered for the verify URLs at this point, and none is expected to be
		// called.
		CreateClubActivity create = Robolectric.buildActivity(CreateClubActivity.class).setup().get();
		((EditText) create.findViewById(R.id.edittext_realmname)).setText("zjy");
		create.findViewById(R.id.button_next_first_step).performClick();
		// Checked right after the click, without waiting: the empty name is refused synchronously,
		// and no verify request has been made.
		assertEquals(context.getString(R.string.input_club_name_note), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests(HttpURLs.URL_CLUB_NAME_VERIFY).isEmpty());

		server.put(HttpURLs.URL_CLUB_NAME_VERIFY, "{\"code\":0,\"message\":\"该名称已被使用\"}");
		((EditText) create.findViewById(R.id.edittext_clubname)).setText("周末自驾");
		// the pickers answer: a theme club, theme 自驾游
		create.findViewById(R.id.textview_type_select).performClick();
		Intent typePick = shadowOf(create).getNextStartedActivityForResult().intent;
		// The type result is fed straight back without building TypeSelectionActivity, carrying
		// the theme-club label under the type extra.
		shadowOf(create).receiveResult(typePick, 400, new Intent().putExtra("type", context.getString(R.string.theme_club_txt)));
		create.findViewById(R.id.textview_theme_select).performClick();
		Intent themePick = shadowOf(create).getNextStartedActivityForResult().intent;
		ThemeInfo theme = new ThemeInfo();
		theme.setClubTagId(5);
		theme.setClubTagName("自驾游");
		// The same shortcut is used for the theme: a ThemeInfo with id 5 travels under the THEME
		// extra.
		shadowOf(create).receiveResult(themePick, 500, new Intent().putExtra("THEME", theme));
		create.findViewById(R.id.button_next_first_step).performClick();
		waitFor(() -> ShadowToast.showedToast("该名称已被使用")); // a late toast of earlier work may come after it
		assertEquals(View.VISIBLE, create.findViewById(R.id.sv_first_step).getVisibility());
		assertEquals(View.GONE, create.findViewById(R.id.sv_second_step).getVisibility());
		// The domain check is never called, so a name refused with code 0 stops step one before
		// the domain is checked.
		assertTrue(server.requests(HttpURLs.URL_DOMAIN_NAME_VERIFY).isEmpty());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			// At most 200 rounds of 50 ms, about 10 s, before the final assert fails.
			idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idle(long millis) throws InterruptedException {
		// The real sleep lets off-thread work such as HTTP calls move forward; idling the main
		// looper then runs the callbacks it posted.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
