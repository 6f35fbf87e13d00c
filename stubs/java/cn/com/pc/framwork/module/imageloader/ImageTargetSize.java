/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.module.imageloader.ImageTargetSize:
 * the size (in px) ImageLoader asks Glide to load an image at.
 */
package cn.com.pc.framwork.module.imageloader;

public class ImageTargetSize {
    private final int targetWidth;
    private final int targetHeight;

    public ImageTargetSize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }
}
