/*
 * Shared Robolectric helpers for the personal-screen tests. Most of them drive the main looper by
 * hand. waitUntil polls a condition while running the looper, and nextStarted, open and
 * waitForToast are built on it. nextStarted consumes the recorded start intents. waitForToast
 * keeps the static seenToasts counter, which freshToasts resets and which must be reset before
 * each test.
 */
package cn.com.galtero.android.browser.module.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.utils.CustomToastUtils;

/**
 * Test helper of the account and personal screens: runs the main looper while the app's requests
 * to the club server's stand-in come back, follows the screens one screen opens, and reads toasts.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Opens the start screen. Its guide animation restarts itself for ever, and Robolectric, drawing
	 * every frame at once, would never let the main looper go idle: frames wait while the screen
	 * opens, the guide animation is taken off before its first frame, and frames go on.
	 */
	public static NewLauncherActivity openStart() {
		// Pausing the choreographer holds back frame callbacks while the screen is built, so the
		// animation cannot start a frame loop.
		ShadowChoreographer.setPaused(true);
		NewLauncherActivity start = Robolectric.buildActivity(NewLauncherActivity.class).setup().get();
		start.findViewById(R.id.imageview).clearAnimation();
		// With the animation cleared, frames can run again, and idling for one second lets the
		// screen's delayed work run.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start;
	}

	/**
	 * The app's icon toast is one static toast made with the first application it sees; each test
	 * has an application of its own, so the toast is made again for it (call before each test).
	 */
	public static void freshToasts() throws Exception {
		// The counter indexes the toasts of an earlier application's list; restarting at 0 keeps
		// it valid for the new list.
		seenToasts = 0;
		// These private static field names must match CustomToastUtils exactly, or
		// getDeclaredField throws NoSuchFieldException and every test's @Before fails.
		Field instance = CustomToastUtils.class.getDeclaredField("sCustomToastUtils");
		Field toast = CustomToastUtils.class.getDeclaredField("sToast");
		instance.setAccessible(true);
		toast.setAccessible(true);
		// Nulling both the singleton and its toast makes the next toast be built again with the
		// current application.
		instance.set(null, null);
		toast.set(null, null);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 200 tries with a 50 ms sleep give about 10 s, plus the time spent idling and checking.
		for (int i = 0; i < 200; i++) {
			// The looper is idled before every check, so replies delivered back to the main thread
			// get handled between checks.
			shadowOf(Looper.getMainLooper()).idle();
			// A null result counts as false, not as an error.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a while, for work that must not happen. */
	public static void settle() throws Exception {
		// 20 rounds of 50 ms run the looper for about a second; there is no condition, so a call
		// always takes the full time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The next screen that activity started; it must be of class next. */
	public static Intent nextStarted(final Activity activity, final Class<? extends Activity> next) throws Exception {
		// A one-slot array lets the anonymous Callable pass the matched intent back out.
		final Intent[] found = new Intent[1];
		waitUntil(next.getSimpleName() + " started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				// The loop pulls intents off the activity's queue; any non-matching intents pulled
				// before the match are gone, and later calls cannot see them.
				while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
					// A null component (an implicit intent) never matches; classes are compared by
					// full name.
					if (intent.getComponent() != null && next.getName().equals(intent.getComponent().getClassName())) {
						found[0] = intent;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Starts the next screen of class next that activity opened, as the system would. */
	public static <T extends Activity> T open(Activity activity, Class<T> next) throws Exception {
		Intent intent = nextStarted(activity, next);
		// The screen is built with the intent that started it, so its extras reach the new
		// activity.
		T screen = Robolectric.buildActivity(next, intent).setup().get();
		assertNotNull(screen);
		return screen;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		// Idling after the click runs the work it posted before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text is set directly, with no click events and no looper run.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The first text a toast's own view shows. */
	private static String textOf(View view) {
		// This is a depth-first search: empty TextViews are skipped, and the first non-empty text
		// found wins.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = textOf(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/** Toasts already looked at by waitForToast. */
	private static int seenToasts;

	/** Waits until a toast shows text (one shown since the last wait), whatever other toasts come with it. */
	public static void waitForToast(final String text) throws Exception {
		final List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// If the counter is larger than the current list (left from another application's list),
		// it restarts at 0 so that no toast is skipped.
		if (seenToasts > shown.size()) {
			seenToasts = 0;
		}
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With no toast shown since the last wait, the condition stays false.
				if (shown.size() <= seenToasts) {
					return false;
				}
				// showedToast covers toasts made with a text. The loop covers toasts with a view
				// of their own, looking only at those from seenToasts onward and matching their
				// first text.
				boolean found = ShadowToast.showedToast(text);
				for (int i = seenToasts; i < shown.size() && !found; i++) {
					View view = shown.get(i).getView();
					found = view != null && text.equals(textOf(view));
				}
				if (found) {
					// Every toast shown so far is marked seen, so the next waitForToast for the
					// same text needs a newer toast.
					seenToasts = shown.size();
				}
				return found;
			}
		});
	}
}
