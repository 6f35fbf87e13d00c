/*
 * A Serializable holder for one image's description, local and remote locations for the full image
 * and its thumbnail, real width and height, and the ids imageId and dynaId. The getters and
 * setters copy values in and out unchanged.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageItem implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps treating this class as compatible after fields are
     * added or removed; a field missing from older serialized data reads back as its default.
     */
    private static final long serialVersionUID = 1L;
    private String description;
    /**
     * Public, unlike every other field, so code can assign it directly and skip setImagePath;
     * getImagePath returns whatever was written last by either route.
     */
    public String imagePath;
    /**
     * Stays 0 until set, and nothing here checks that width or height is positive.
     */
    private int realWidth;
    private int realHeight;
    private String imageUrl;
    private int qua;
    /**
     * The thumbnail URL and thumbnailPath are kept apart from imageUrl and imagePath, and either
     * pair may be filled while the other stays null.
     */
    private String thumbnailUrl;
    private String imageId;
    private String thumbnailPath;
    private long dynaId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQua() {
        return qua;
    }

    public void setQua(int qua) {
        this.qua = qua;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDynaId() {
        return dynaId;
    }

    public void setDynaId(long dynaId) {
        this.dynaId = dynaId;
    }
}
