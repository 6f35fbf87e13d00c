/*
 * Runs the app's launch path once and prints the visible text of each screen it reaches. It serves
 * the data folder through ClubServerStandIn and builds LauncherActivity. It then runs the service
 * the launcher starts by hand and polls the main looper until the launcher starts another
 * activity. That activity is built and printed, and the server is always stopped.
 */
package cn.com.galtero.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

import cn.com.galtero.android.browser.module.launcher.LauncherActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.stub.server.ClubServerStandIn;

/**
 * The app's start under Robolectric (README): the club server's stand-in on the data folder named by
 * -Dstart.data, then LauncherActivity inside GalteRoApp, on to the first screen it opens; prints what that
 * screen shows. Left out of the test runs; run it with -Dtest=AppStart.
 */
@RunWith(GalteRoTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// -Dstart.data picks the data folder; without it, stubs/start-data is used.
		File data = new File(System.getProperty("start.data", "stubs/start-data"));
		// Every request the server receives is written to target/start-requests.log.
		ClubServerStandIn server = new ClubServerStandIn(data, new File("target/start-requests.log"));
		server.start();
		try {
			Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			print(launcher);
			// the background service the launcher starts, run as the system would
			Intent service = Shadows.shadowOf(launcher.getApplication()).getNextStartedService();
			if (service != null) {
				// Uses flags 0 and start id 1, as for a first start.
				Robolectric.buildService(AutoService.class, service).create().startCommand(0, 1);
			}
			Intent next = null;
			// Polls up to 100 times, 100 ms apart (about 10 seconds), running queued main-thread
			// work each time.
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(100);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				next = Shadows.shadowOf(launcher).getNextStartedActivity();
			}
			if (next == null) {
				System.out.println("The launcher opened no screen.");
				return;
			}
			// The started activity is built from its intent's class name, with the same intent
			// passed along.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// the start screen's guide animation loops for ever: its frames wait for the clock
			ShadowChoreographer.setPaused(true);
			Activity first = Robolectric.buildActivity(cls, next).setup().get();
			// Gives background work a second to post its results before the looper runs them and
			// the screen is printed.
			Thread.sleep(1000);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			print(first);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view's whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Walks depth-first, printing non-empty TextView text in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
