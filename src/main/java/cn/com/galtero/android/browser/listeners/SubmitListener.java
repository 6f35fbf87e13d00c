/*
 * Single-method callback that is handed a SubmitBean to submit.
 */
package cn.com.galtero.android.browser.listeners;

import cn.com.galtero.android.browser.model.SubmitBean;

public interface SubmitListener {
    void submit(SubmitBean postBean);
}
