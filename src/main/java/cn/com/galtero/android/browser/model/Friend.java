/*
 * Stores one friend as five strings, including the id and both counts. Because attentionNum and
 * fansNum are text, any arithmetic or sorting by count needs parsing first, and null or
 * non-numeric values reach the caller unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 好友
 */
public class Friend {
    private String id;
    private String name;
    private String avatarUrl;
    private String attentionNum;
    private String fansNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(String attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }
}
