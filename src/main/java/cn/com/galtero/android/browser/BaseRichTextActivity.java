/*
 * Base for rich-text editing screens: back presses are gated by a registered listener, and beans
 * passed to submitListener are forwarded to the subclass's doSubmit.
 */
package cn.com.galtero.android.browser;

import cn.com.galtero.android.browser.listeners.SubmitListener;
import cn.com.galtero.android.browser.listeners.onBackPressedListener;
import cn.com.galtero.android.browser.model.SubmitBean;

public abstract class BaseRichTextActivity extends BaseFragmentActivity {

    private onBackPressedListener listener = null;

    public void setBackPressListener(final onBackPressedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {

        // The activity closes only when the listener returns true; setBackPressListener has to be
        // called before the first back press.
        if (listener.onBackPressed()) {
            super.onBackPressed();
        }

    }

    protected abstract void doSubmit(SubmitBean paramSubmitBean);

    protected SubmitListener submitListener = new SubmitListener() {
        @Override
        public void submit(final SubmitBean bean) {
            BaseRichTextActivity.this.doSubmit(bean);
        }
    };

}
