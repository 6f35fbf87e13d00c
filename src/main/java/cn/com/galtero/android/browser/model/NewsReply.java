/*
 * Holds one reply: the dynaInfoId it belongs to, the author's id, nickname and photo, the reply's
 * id, content and creation time, and the user, reply and nickname it answers. Values pass through
 * getters and setters unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 动态回复
 */
public class NewsReply {
    /**
     * A long id, 0 until set; nothing here rejects 0 or negative values.
     */
    private long dynaInfoId;
    private long userId;
    private long replyId;
    private String nickname;
    private String authorPhoto;
    private String content;
    /**
     * A long with no unit fixed by this class.
     */
    private long createDate;
    /**
     * postToUserId, postToDynaReplyId and postToNickName are set independently. When a reply
     * answers nobody they stay 0, 0 and null unless a caller sets them, and nothing keeps the
     * three consistent.
     */
    private long postToUserId;
    private long postToDynaReplyId;
    private String postToNickName;

    public long getDynaInfoId() {
        return dynaInfoId;
    }

    public void setDynaInfoId(long dynaInfoId) {
        this.dynaInfoId = dynaInfoId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public void setAuthorPhoto(String authorPhoto) {
        this.authorPhoto = authorPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getPostToUserId() {
        return postToUserId;
    }

    public void setPostToUserId(long postToUserId) {
        this.postToUserId = postToUserId;
    }

    public long getPostToDynaReplyId() {
        return postToDynaReplyId;
    }

    public void setPostToDynaReplyId(long postToDynaReplyId) {
        this.postToDynaReplyId = postToDynaReplyId;
    }

    public String getPostToNickName() {
        return postToNickName;
    }

    public void setPostToNickName(String postToNickName) {
        this.postToNickName = postToNickName;
    }
}
