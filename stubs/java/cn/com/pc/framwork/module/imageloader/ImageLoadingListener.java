/*
 * Stand-in for the maker's framework interface
 * cn.com.pc.framwork.module.imageloader.ImageLoadingListener: ImageLoader calls it from Glide's
 * request listener (main thread).
 */
package cn.com.pc.framwork.module.imageloader;

public interface ImageLoadingListener {
    void onSuccess();

    void onError();
}
