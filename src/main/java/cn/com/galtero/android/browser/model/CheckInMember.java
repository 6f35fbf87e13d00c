/*
 * Records one check-in: a string user id, a nickname and a check-in time held as a long.
 */
package cn.com.galtero.android.browser.model;

/**
 * 签到成员
 */
public class CheckInMember {
    private String userId;
    private String nickName;
    /**
     * Zero until set. This class fixes no unit or epoch for the value.
     */
    private long checkInTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(long checkInTime) {
        this.checkInTime = checkInTime;
    }
}
