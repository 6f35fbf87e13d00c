/*
 * Holds one reply on a photo: the photoId and albumId it belongs to, its own id, content, creation
 * time, the author's nickname and id, and the reply, user and nickname it answers. Getters and
 * setters copy values unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 图片回复
 */
public class PhotoReply {
    /**
     * photoId, albumId and photoReplyId are separate longs, each 0 until set.
     */
    private long photoId;
    private long albumId;
    private long photoReplyId;
    private String content;
    /**
     * A long with no unit fixed by this class.
     */
    private long createDate;
    private String nickname;
    private long userId;
    /**
     * The three postTo fields are filled separately; a reply that answers nobody leaves them at 0,
     * 0 and null, and nothing checks that they agree.
     */
    private long postToDynaReplyId;
    private long postToUserId;
    private String postToNickName;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getPhotoReplyId() {
        return photoReplyId;
    }

    public void setPhotoReplyId(long photoReplyId) {
        this.photoReplyId = photoReplyId;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPostToDynaReplyId() {
        return postToDynaReplyId;
    }

    public void setPostToDynaReplyId(long postToDynaReplyId) {
        this.postToDynaReplyId = postToDynaReplyId;
    }

    public long getPostToUserId() {
        return postToUserId;
    }

    public void setPostToUserId(long postToUserId) {
        this.postToUserId = postToUserId;
    }

    public String getPostToNickName() {
        return postToNickName;
    }

    public void setPostToNickName(String postToNickName) {
        this.postToNickName = postToNickName;
    }
}
