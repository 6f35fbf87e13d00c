/*
 * Callback pair for registering item views and marking one of them selected.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.view.View;

public interface OnDrawableListener {
    public void changeBack(View itemView);
    public void addView(View itemView);
}
