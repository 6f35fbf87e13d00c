/*
 * Holds a title, content and a list of ImageItem pictures, and implements Serializable so the
 * object can be written out through Java serialization.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动描述（标题、内容、图片）
 */
public class SubmitBean implements Serializable {
    /**
     * Kept fixed so that serialized forms stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    /**
     * Serializing the bean also serializes this list and its items, so it throws
     * NotSerializableException if they are not serializable.
     */
    private List<ImageItem> picItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageItem> getPicItems() {
        return picItems;
    }

    public void setPicItems(List<ImageItem> picItems) {
        this.picItems = picItems;
    }
}
