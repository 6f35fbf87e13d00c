/*
 * Hosts the question-dynamic editor by placing ActiveDescriptionFragment into the frame layout. It
 * passes no initial data and hands the fragment the submitListener inherited from
 * BaseRichTextActivity.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseRichTextActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDescriptionFragment;

public class QuestionDynaCreateActivity extends BaseRichTextActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_notitle_layout);
        
        Fragment fragment = ActiveDescriptionFragment.newInstance(null, submitListener);
        FragmentManager mFManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        // commitAllowingStateLoss lets the commit proceed even if state has already been saved.
        mFTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void doSubmit(SubmitBean bean) {
        
    }
}
