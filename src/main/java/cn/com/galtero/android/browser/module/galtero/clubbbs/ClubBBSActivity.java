/*
 * Opens the club forum screen by reading a GalteRo serialized under "club_bean" from the launching
 * intent and placing a ClubBBSFragment built from it into m_frame_layout. If the extra is absent
 * the fragment gets a null club. commitAllowingStateLoss lets the replace go through even after
 * state has been saved, at the cost of that change being lost if the activity is restored.
 */
package cn.com.galtero.android.browser.module.galtero.clubbbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;

/**
 * 论坛Activity
 */
public class ClubBBSActivity extends BaseFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_club_home_layout);
		
		GalteRo bean = (GalteRo) getIntent().getSerializableExtra("club_bean");
		Fragment fragment = ClubBBSFragment.newInstance(bean);
		FragmentManager mFManager = getSupportFragmentManager();
		FragmentTransaction mFTransaction = mFManager.beginTransaction();
		mFTransaction.replace(R.id.m_frame_layout, fragment);
		mFTransaction.commitAllowingStateLoss();
	}
}
