/*
 * Hosts a ClubInfoAndNewsTouristFragment built from the club in the "club" extra, putting it into
 * the layout's frame when the activity is created.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;

/** 俱乐部资讯列表 */
public class ClubInfoAndNewsActivity extends BaseFragmentActivity{
	private static final String TAG = ClubInfoAndNewsActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_notitle_layout);
		Intent mIntent=getIntent();
		GalteRo mClub=(GalteRo) mIntent.getSerializableExtra("club");
		Fragment mFragment=ClubInfoAndNewsTouristFragment.newInstance(mClub);
		FragmentManager mFManager=getSupportFragmentManager();
		FragmentTransaction mFTransaction=mFManager.beginTransaction();
		mFTransaction.replace(R.id.m_frame_layout, mFragment);
		 // commitAllowingStateLoss still commits if the activity state was already saved, though
		 // the change may then be lost when that state is restored.
		 mFTransaction.commitAllowingStateLoss();
	}
}
