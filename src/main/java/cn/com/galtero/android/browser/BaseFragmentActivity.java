/*
 * Gives every screen the same enter and exit animations by pairing each start or finish with
 * overridePendingTransition. It also wraps showing and hiding the keyboard.
 */
package cn.com.galtero.android.browser;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.com.galtero.android.browser.utils.SoftInputUtils;

/**
 * Base of the app's screens: starts and closes screens with the app's slide animations.
 * Page statistics (Mofang) are reported by each screen itself.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** Intent reused by subclasses that build one in a click handler. */
	protected Intent intent;

	/** Starts a screen sliding in from the right. */
	public void customStartActivity(Intent intent) {
		startActivity(intent);
		// Called right after the start so the animation applies to that transition: the new screen
		// slides in and the old one uses sham_translate.
		overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	public void customStartActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		// Uses the same animation as customStartActivity; the answer comes back to
		// onActivityResult with requestCode.
		overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	/** Closes this screen sliding out to the right. */
	public void customFinish() {
		finish();
		// An enter animation of 0 leaves the screen underneath still; only this one slides out.
		overridePendingTransition(0, R.anim.right_fade_out);
	}

	/** true hides the soft keyboard, false shows it. */
	protected void isHideSoftInput(boolean hide) {
		if (hide) {
			SoftInputUtils.closedSoftInput(this);
		} else {
			SoftInputUtils.openSoftInput(this);
		}
	}
}
