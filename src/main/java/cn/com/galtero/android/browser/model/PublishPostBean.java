/*
 * Holds one published post's values as a plain mutable bean: each setter stores its argument
 * unchanged and the matching getter returns it, with no validation or derived values. Numbers
 * start at 0, flags at false and Strings at null until set, so a reader cannot tell an unset field
 * from a real zero.
 */
package cn.com.galtero.android.browser.model;

/**
 * 发表的帖子
 */
public class PublishPostBean {
    /**
     * creatTime and lastPost are raw long values; this class fixes no unit or epoch, so any date
     * conversion happens in callers.
     */
    private long creatTime;
    private long lastPost;
    private String title;
    private long topicId;
    /**
     * The field is uRL but its accessors are getURL and setURL; under the JavaBeans naming rule
     * that pair forms the property URL, so field-based and accessor-based mapping see different
     * names.
     */
    private String uRL;
    private int replyCount;
    private int viewCount;
    private int dynaType;
    /**
     * pic and pick differ by one letter but are independent flags; setting one never touches the
     * other.
     */
    private boolean pic;
    private boolean pick;
    private boolean recommend;
    private long authorId;
    private String nickName;
    private String realName;

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getLastPost() {
        return lastPost;
    }

    public void setLastPost(long lastPost) {
        this.lastPost = lastPost;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getURL() {
        return uRL;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDynaType() {
        return dynaType;
    }

    public void setDynaType(int dynaType) {
        this.dynaType = dynaType;
    }

    public boolean isPic() {
        return pic;
    }

    public void setPic(boolean pic) {
        this.pic = pic;
    }

    public boolean isPick() {
        return pick;
    }

    public void setPick(boolean pick) {
        this.pick = pick;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
