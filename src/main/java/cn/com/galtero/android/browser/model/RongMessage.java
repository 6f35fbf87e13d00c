/*
 * Holds a pushed message's content, sender, title and send time as a plain bean with unchecked
 * accessors.
 */
package cn.com.galtero.android.browser.model;

/**
 * 融云推送消息
 */
public class RongMessage {
    private String content;
    private String sender;
    private String title;
    /**
     * The underscore name send_time gives the accessors getSend_time and setSend_time; the value
     * is a raw long with no unit fixed here.
     */
    private long send_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }
}
