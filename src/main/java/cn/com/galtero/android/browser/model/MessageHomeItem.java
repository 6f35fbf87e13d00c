/*
 * Holds one item for a message home list: content, time, type, title and an image URL, all strings
 * set and read unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 消息首页条目
 */
public class MessageHomeItem {
    private String content;
    private String time;
    /**
     * Held as a string, so any value is accepted and callers compare it as text.
     */
    private String type;
    private String title;
    private String imageUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
