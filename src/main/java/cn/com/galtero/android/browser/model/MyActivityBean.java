/*
 * Holds one activity a user joined: a status code, title, forum name, join time, join count and
 * topic id, stored and returned unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 我参加的活动
 */
public class MyActivityBean {
    /**
     * Any int is accepted; nothing here limits which status values are valid.
     */
    private int status;
    private String title;
    private String forumName;
    /**
     * A long with no unit fixed by this class; it is 0 until set.
     */
    private long joinAt;
    private int joinCount;
    /**
     * A string, unlike the numeric ids in other holders, so it cannot be used in arithmetic
     * without parsing.
     */
    private String topicId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public long getJoinAt() {
        return joinAt;
    }

    public void setJoinAt(long joinAt) {
        this.joinAt = joinAt;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
