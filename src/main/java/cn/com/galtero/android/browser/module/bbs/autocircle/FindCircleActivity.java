/*
 * Hosts a single FindCircleFragment inside the m_frame_layout container of a bare layout. It
 * reports each resume and pause of the page to Mofang.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

/**
 * 查找车友圈 Activity
 *
 */
public class FindCircleActivity extends BaseMultiImgActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_notitle_layout);
        Fragment fragment = FindCircleFragment.newInstance();
        FragmentManager mFManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        // replace removes whatever already sits in the container. On recreation, any restored
        // fragment is therefore swapped for the fresh one built here.
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // accepting that this transaction may not be restored.
        mFTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here is the label recorded on resume. The Mofang.onPause call in
        // onPause closes it.
        Mofang.onResume(this, "查找圈子页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
