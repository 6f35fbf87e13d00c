/*
 * Hosts VoteDynaCreateFragment in a frame layout and lets the fragment take over the back key.
 * Once a BackListener is registered, back presses go to it instead of the default handling.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;

public class VoteDynaCreateActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_notitle_layout);
        
        Fragment fragment = VoteDynaCreateFragment.newInstance();
        FragmentManager mFManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        mFTransaction.commitAllowingStateLoss();
    }
    
    /**
     * This stays null until setBackListener is called, and back presses use the default handling
     * until then.
     */
    BackListener listener = null;
    
    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed whatever canBack returns, so while a listener is registered the
        // activity never closes through this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null){
            listener.canBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Receives the back key while registered. Its boolean result is not read by onKeyDown.
     */
    public interface BackListener{
        boolean canBack();
    }
}
