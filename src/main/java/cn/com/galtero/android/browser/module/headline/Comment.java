/*
 * Holds one comment as plain mutable properties: author fields, text, a string creation time, a
 * support count with a supported flag, and display flags for hot, first-new and expand. Comments
 * nest through storeys, a list of further Comment objects, so one instance can carry a tree of
 * them. No field is checked or derived; every getter returns exactly what its setter last stored,
 * with Java defaults (null, 0, false) before that.
 */
package cn.com.galtero.android.browser.module.headline;

import java.util.ArrayList;

/**
 * 资讯评论
 */
public class Comment {
    private int client;
    private String floor;
    private String nickName;
    private String userId;
    private String content;
    /**
     * Kept as the string received; nothing here parses it or orders comments by it.
     */
    private String createTime;
    private int support;
    private boolean supported;
    /**
     * Nested Comment objects; null until setStoreys is called, so callers must check before
     * iterating.
     */
    private ArrayList<Comment> storeys;
    private int location;
    private String id;
    private boolean isHotComment;
    private boolean isFirstNew;
    private boolean expand;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public ArrayList<Comment> getStoreys() {
        return storeys;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getStoreys.
     */
    public void setStoreys(ArrayList<Comment> storeys) {
        this.storeys = storeys;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHotComment() {
        return isHotComment;
    }

    public void setIsHotComment(boolean isHotComment) {
        this.isHotComment = isHotComment;
    }

    public boolean isFirstNew() {
        return isFirstNew;
    }

    public void setIsFirstNew(boolean isFirstNew) {
        this.isFirstNew = isFirstNew;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
