/*
 * Hosts LocalCityFragment inside the frame of a layout with no title bar. Each time onCreate runs,
 * it puts a new fragment into m_frame_layout, replacing what was there. commitAllowingStateLoss
 * lets the transaction commit even after the state has been saved.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

public class LocalCityActivity extends BaseMultiImgActivity {

    private static final String TAG = LocalCityActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_notitle_layout);
        Fragment fragment = LocalCityFragment.newInstance();
        FragmentManager mFManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        mFTransaction.commitAllowingStateLoss();
    }
}
