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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Test helper of the account and personal screens: runs the main looper while the app's requests
 * to the club server's stand-in come back, follows the screens one screen opens, and reads toasts.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a while, for work that must not happen. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The next screen that activity started; it must be of class next. */
	public static Intent nextStarted(final Activity activity, final Class<? extends Activity> next) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(next.getSimpleName() + " started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent intent;
				while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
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
		T screen = Robolectric.buildActivity(next, intent).setup().get();
		assertNotNull(screen);
		return screen;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of the latest toast, whether a plain one or one with the app's own view. */
	public static String lastToast() {
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null) {
			return text;
		}
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || toast.getView() == null ? null : textOf(toast.getView());
	}

	private static String textOf(View view) {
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

	/** Waits until a toast shows text (one shown since the last wait), whatever other toasts come with it. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text) || text.equals(lastToast());
			}
		});
		ShadowToast.reset();
	}
}
