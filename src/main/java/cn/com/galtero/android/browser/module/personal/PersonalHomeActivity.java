/*
 * Hosts the personal home screen by placing a new PersonalHomeFragmet into the m_frame_layout
 * container each time onCreate runs.
 */
package cn.com.galtero.android.browser.module.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;

public class PersonalHomeActivity extends BaseFragmentActivity {
	private static final String TAG = PersonalHomeActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_home);
		Fragment fragment = PersonalHomeFragmet.newInstance();
		FragmentManager mFManager = getSupportFragmentManager();
		FragmentTransaction mFTransaction = mFManager.beginTransaction();
		mFTransaction.replace(R.id.m_frame_layout, fragment);
		// The commit goes through even after state has been saved, but a change made that late is
		// not kept if the activity is later restored.
		mFTransaction.commitAllowingStateLoss();
	}
}
