/*
 * A Serializable record of one message: sender face and name, content, a type code, title, reply
 * text, several string ids, a creation time, a topic link and a floor. Getters and setters copy
 * values unchanged, and unset fields keep their Java defaults.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 我的消息
 */
public class MyMessage implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps accepting older streams after fields change; fields
     * absent from the stream read back as defaults.
     */
    private static final long serialVersionUID = 1L;
    private String face;
    private String userName;
    private String content;
    /**
     * An int code with no range check here; any value can be stored.
     */
    private int type;
    private String title;
    private String toReply;
    private String id;
    /**
     * A string id here, so it cannot be compared with long or int ids in other holders without
     * conversion.
     */
    private String userId;
    private String noticeId;
    /**
     * A long with no unit fixed by this class; 0 until set.
     */
    private long createAt;
    private String topicId;
    private String topicUrl;
    /**
     * floorId is a string and floor an int, set independently, so nothing keeps them describing
     * the same position.
     */
    private String floorId;
    private int floor;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToReply() {
        return toReply;
    }

    public void setToReply(String toReply) {
        this.toReply = toReply;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }
}
