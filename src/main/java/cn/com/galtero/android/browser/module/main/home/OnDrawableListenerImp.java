/*
 * Makes selection exclusive among registered views: changeBack clears the selected state of every
 * view added through addView, then selects the given view, which need not be registered itself.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.view.View;

import java.util.ArrayList;

public class OnDrawableListenerImp implements OnDrawableListener {
    ArrayList<View> mViewList = new ArrayList<View>();

    public OnDrawableListenerImp() {
        if (mViewList == null) {
            mViewList = new ArrayList<View>();
        }
    }

    @Override
    public void changeBack(View itemView) {
        for (View v : mViewList) {
            v.setSelected(false);
        }
        itemView.setSelected(true);
    }

    @Override
    public void addView(View itemView) {
        this.mViewList.add(itemView);
    }
}
