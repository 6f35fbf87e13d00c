/*
 * Holds a user's coin figures beside their id, name and image, with accessors that store and
 * return values unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 用户金币信息
 */
public class UserCoinInfo {
    private String userId;
    private String userName;
    private String userImg;
    /**
     * goldCount and exchangeCount are plain ints with no range check, so negative values are
     * stored as given and nothing here deducts one count from the other.
     */
    private int goldCount;
    private int exchangeCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getExchangeCount() {
        return exchangeCount;
    }

    public void setExchangeCount(int exchangeCount) {
        this.exchangeCount = exchangeCount;
    }
}
