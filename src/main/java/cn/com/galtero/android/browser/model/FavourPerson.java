/*
 * Describes one user entry: a long user id, a nickname, a club name and two flags, vip and
 * hasFocus, all kept as plain mutable fields.
 */
package cn.com.galtero.android.browser.model;

/**
 * 点赞的人
 */
public class FavourPerson {
    private long userId;
    private String nickName;
    private boolean vip;
    private boolean hasFocus;
    private String clubName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * The boolean property is named hasFocus, so its accessor pair is isHasFocus/setHasFocus. Like
     * vip, it starts false.
     */
    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }
}
