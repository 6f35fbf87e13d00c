package cn.com.galtero.android.browser.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * Job 1: the launcher starts the background service and, for a user who is not logged in, opens
 * NewLauncherActivity after its pause (or at once for a push's jump action).
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class LauncherRoutingTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Test
	public void loggedOutUserIsRoutedToTheLoginChoice() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		Intent service = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(AutoService.class.getName(), service.getComponent().getClassName());
		assertEquals("cn.com.autobbs.android.browser.openapp.launcher", service.getAction());

		Intent next = null;
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			next = Shadows.shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull("nothing opened after the launcher's pause", next);
		assertEquals(NewLauncherActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pushJumpActionSkipsThePause() {
		Intent push = new Intent("cn.com.galtero.android.browser.home.jump.postsactivity");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(NewLauncherActivity.class.getName(), next.getComponent().getClassName());
	}
}
