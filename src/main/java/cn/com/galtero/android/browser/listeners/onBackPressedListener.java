/*
 * Single-method callback for a back press that returns a boolean.
 */
package cn.com.galtero.android.browser.listeners;

public interface onBackPressedListener {
    boolean onBackPressed();
}
