/*
 * Callback that receives a layout's new left, top, right and bottom edges; SendPostContentView
 * calls it after each layout pass.
 */
package cn.com.galtero.android.browser.module.bbs.widget;

public interface OnResizeLayoutLinstener {

	public abstract void onResize(int l, int t, int r, int b);

}
