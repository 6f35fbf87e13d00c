/*
 * Callback for a permission check: an error, or a PermissionResult.
 */
package cn.com.galtero.android.browser.listeners;

import cn.com.galtero.android.browser.model.PermissionResult;

public interface PermissionCheckListener {
    void onError();
    void onChecked(PermissionResult checkResult);
}
