/*
 * Holds one privilege entry: an image URL, a title, a topic link and three long time values,
 * stored and returned unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 特权
 */
public class PrivilegeBean {
    /**
     * endTime, startTime and time are separate longs; nothing here checks that startTime is not
     * after endTime, and each is 0 until set.
     */
    private long endTime;
    private String imgUrl;
    private String title;
    private String topicUrl;
    private long time;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
