/*
 * Lets a fragment open another screen with the app's slide-in animation, going through its host
 * activity.
 */
package cn.com.galtero.android.browser;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments: starts screens with the app's slide animation.
 */
public class BaseFragment extends Fragment {

	/** Starts a screen sliding in from the right. */
	public void customStartActivity(Intent intent) {
		FragmentActivity activity = getActivity();
		// A detached fragment has no activity, so the call is dropped instead of throwing.
		if (activity == null) {
			return;
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}
}
