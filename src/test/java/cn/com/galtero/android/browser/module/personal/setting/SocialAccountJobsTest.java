/*
 * Checks social sign-in and binding. The start screen's WeChat, QQ and Weibo buttons each end in a
 * toast and leave the user logged out. Binding from settings leaves both rows showing the bind
 * label. The bind-phone web page loads its address and, when it hits the close link, starts
 * AutoService and finishes.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.openStart;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Social sign-in on the start screen and the bind screens. Social sign-in is not
 * available here (its stand-in says so), WeChat counts as not installed.
 */
@RunWith(GalteRoTestRunner.class)
public class SocialAccountJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void freshToasts() throws Exception {
		Screens.freshToasts();
	}

	/** WeChat, QQ and Weibo on the start screen; nobody gets logged in. */
	@Test
	public void socialLoginReportsNotAvailable() throws Exception {
		NewLauncherActivity start = openStart();

		// WeChat is checked for an installed app first, so its toast differs from the other two.
		click(start, R.id.login_weixin_tv);
		waitForToast("您尚未安装微信或微信版本太低");

		click(start, R.id.login_tencent_tv);
		// QQ and Weibo reach the sign-in service, which reports that it is unavailable.
		waitForToast("第三方登录服务不可用");
		click(start, R.id.login_weibo_tv);
		waitForToast("第三方登录服务不可用");

		assertFalse(AccountUtils.isLogin(start));
		assertFalse(start.isFinishing());
	}

	/** Settings ▸ bind: binding Sina reaches the sign-in stand-in and nothing is bound. */
	@Test
	public void bindingASocialAccountLeavesItUnbound() throws Exception {
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.iv_setting).performClick();
		SettingFragmentActivity settings = open(home, SettingFragmentActivity.class);
		click(settings, R.id.relativeLayout_bind);
		BindFragmentActivity bind = open(settings, BindFragmentActivity.class);

		click(bind, R.id.textView_sina_bind);
		click(bind, R.id.textView_tencent_bind);
		// Lets asynchronous callbacks run before the rows are read. Both still show the bind
		// label, so nothing was bound.
		settle();
		String bindText = bind.getString(R.string.app_setting_bind);
		assertEquals(bindText, ((TextView) bind.findViewById(R.id.textView_sina_bind)).getText().toString());
		assertEquals(bindText, ((TextView) bind.findViewById(R.id.textView_tencent_bind)).getText().toString());
	}

	/** The bind-phone page loads the passport page and closes when the page says it is done. */
	@Test
	public void bindPhonePageClosesOnTheDoneLink() throws Exception {
		BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.carseries_query_lowprice_webview);
		// On start, the page loads the bind-phone address into its WebView.
		assertEquals(HttpURLs.WAP_BIND_PHONE_NUM, shadowOf(web).getLastLoadedUrl());

		// The pcaction link is intercepted (true) rather than loaded. Handling it starts the
		// service and closes the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pcaction://active_close"));
		Intent service = shadowOf(page).getNextStartedService();
		assertEquals(AutoService.class.getName(), service.getComponent().getClassName());
		// The assertion pins the exact action the service is started with.
		assertEquals("cn.com.autobbs.android.browser.getuserpermission", service.getAction());
		assertTrue(page.isFinishing());
	}
}
