/*
 * All starts go through startActivity or startActivityForResult, which add the enter animation.
 * newIntent copies the caller's bundle into the extras. The login gate checks
 * AccountUtils.isLogin. When the user is not logged in, it passes the target class and bundle to
 * LoginActivity under EXTRA_TARGET_CLASS and EXTRA_TARGET_BUNDLE. The dial helpers start the
 * system dialer without any animation.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;

/**
 * Starts the app's screens with their slide animations. The bundle a caller passes is put into
 * the extras of the started screen. Login-gated screens go through startLogingActivity: a
 * logged-out user gets LoginActivity, which opens the target after a successful login.
 */
public class IntentUtils {

	/** Extra of LoginActivity: the screen to open after login. */
	public static final String EXTRA_TARGET_CLASS = "class";
	/** Extra of LoginActivity: the bundle for that screen. */
	public static final String EXTRA_TARGET_BUNDLE = "bundle";

	public static void startActivity(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		// A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// Only an Activity can override its transition, so other contexts start without the
		// animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
		}
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		if (context == null || cls == null) {
			return;
		}
		startActivity(context, newIntent(context, cls, bundle));
	}

	/** Opens a user's personal page (or a chat with the user). */
	public static void startActivity4OtherCenter(Context context, Class<?> cls, Bundle bundle) {
		// Behaves exactly like startActivity(context, cls, bundle).
		startActivity(context, cls, bundle);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		if (activity == null || intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		if (activity == null || cls == null) {
			return;
		}
		startActivityForResult(activity, newIntent(activity, cls, bundle), requestCode);
	}

	/** Like startActivityForResult, the screen coming up from the bottom. */
	public static void startActivityForResultBottomIn(Activity activity, Class<?> cls,
			Bundle bundle, int requestCode) {
		if (activity == null || cls == null) {
			return;
		}
		// Same as startActivityForResult, but with the bottom_fade_in enter animation.
		activity.startActivityForResult(newIntent(activity, cls, bundle), requestCode);
		activity.overridePendingTransition(R.anim.bottom_fade_in, R.anim.sham_translate);
	}

	/** Login gate without a target: opens LoginActivity. */
	public static void startLogingActivity(Context context, Bundle bundle) {
		startLogingActivity(context, null, bundle);
	}

	/**
	 * Login gate: a logged-in user goes straight to cls (when given); otherwise LoginActivity
	 * opens and, after login, starts cls with the bundle.
	 */
	public static void startLogingActivity(Context context, Class<?> cls, Bundle bundle) {
		if (context == null) {
			return;
		}
		// LoginActivity is never treated as a target, so a logged-in user is not sent to it as if
		// it were one. Without a cls, LoginActivity opens even when the user is logged in.
		if (cls != null && cls != LoginActivity.class && AccountUtils.isLogin(context)) {
			startActivity(context, cls, bundle);
			return;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// The extras are set only for a real target, so LoginActivity opened for its own sake gets
		// none.
		if (cls != null && cls != LoginActivity.class) {
			// A Class is Serializable, so it travels as a serializable extra.
			intent.putExtra(EXTRA_TARGET_CLASS, cls);
			if (bundle != null) {
				intent.putExtra(EXTRA_TARGET_BUNDLE, bundle);
			}
		}
		startActivity(context, intent);
	}

	/** Login before replying in the forum: the user comes back to the post afterwards. */
	public static void startLogingActivityForBBSReply(Context context) {
		// No target and no bundle are passed, so this only opens LoginActivity.
		startLogingActivity(context, null, null);
	}

	/** Opens the dialer with the number filled in; the user places the call. */
	public static void startPhoneDial(Context context, String phone) {
		// A null, empty or blank number does nothing.
		if (context == null || phone == null || phone.trim().length() == 0) {
			return;
		}
		// The number is trimmed, so " 10086 " dials "tel:10086".
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void callPhone(Context context, String phone) {
		startPhoneDial(context, phone);
	}

	/**
	 * Extras are copied from the bundle, not nested under a key.
	 */
	private static Intent newIntent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
