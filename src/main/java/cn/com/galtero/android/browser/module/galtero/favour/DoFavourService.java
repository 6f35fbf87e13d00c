/*
 * Declares an Android Service that accepts no binding, since onBind returns null, and overrides
 * nothing else.
 */
package cn.com.galtero.android.browser.module.galtero.favour;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 打赏service
 *
 */
public class DoFavourService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
