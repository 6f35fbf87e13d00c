/*
 * Stand-in for the maker's framework interface
 * cn.com.pc.framwork.module.imageloader.BitmapLoadingListener: ImageLoader.getBitmap reports the
 * decoded bitmap (may be null) or the failure.
 */
package cn.com.pc.framwork.module.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
