/*
 * Holds one discount entry: a topic URL, a title and an image string, plus three long time fields,
 * all set and read through plain accessors with no checks.
 */
package cn.com.galtero.android.browser.model;

/**
 * 本地优惠信息
 */
public class DiscountInfo {
    private String topicUrl;
    private String title;
    private String img;
    /**
     * startTime, endTime and time are independent longs that read 0 until set. Nothing here
     * requires startTime <= endTime or places time between them.
     */
    private long startTime;
    private long endTime;
    private long time;

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
