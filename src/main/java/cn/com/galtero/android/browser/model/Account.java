/*
 * Carries one signed-in user's data as plain properties: each getter returns its field and each
 * setter stores its argument as given, with no checks or conversion. It is Serializable with a
 * fixed serialVersionUID, and every field is a String, int or boolean, so an Account can be
 * written to a stream or put into an Intent or Bundle as a single value. A new Account has null
 * strings, zero numbers and false flags until set.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class Account implements Serializable {
    /**
     * Fixed so that saved forms stay readable by later builds of this class as long as the fields
     * stay compatible. Change it only when old saved accounts must be rejected.
     */
    private static final long serialVersionUID = 1L;
    private String clubBrand;
    private String clubArea;
    /**
     * Ids are kept as Strings, so compare them with equals, not ==, and expect null when one was
     * never set.
     */
    private String serialId;
    private String userId;
    private String serialName;
    private String realName;
    private String gender;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String phoneNumber;
    private String sessionId;
    /**
     * false until setComplete(true) is called; nothing in this class derives it from the other
     * fields.
     */
    private boolean complete;
    private String username;
    private String photoUrl;
    private String displayName;
    private String level;
    /**
     * Stored as given. This class attaches no meaning to any value, and the default is 0.
     */
    private int type;
    /**
     * The setters accept any int, negatives included.
     */
    private int fans;
    private int friends;
    private boolean vip;
    private int targetUser;
    private String address;
    private String post;
    private String birthday;
    private String ronToken;
    private String clubId;
    private String bindPhoneNum;
    /**
     * Two separate flags with their own setters; changing one leaves the other as it was.
     */
    private boolean postBindLock;
    private boolean replyPostBindLock;
    private String clubName;
    /**
     * Written out with the rest of the object when an Account is serialized, since the field is
     * not transient.
     */
    private String password;

    public String getClubBrand() {
        return clubBrand;
    }

    public void setClubBrand(String clubBrand) {
        this.clubBrand = clubBrand;
    }

    public String getClubArea() {
        return clubArea;
    }

    public void setClubArea(String clubArea) {
        this.clubArea = clubArea;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(int targetUser) {
        this.targetUser = targetUser;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRonToken() {
        return ronToken;
    }

    public void setRonToken(String ronToken) {
        this.ronToken = ronToken;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public boolean isPostBindLock() {
        return postBindLock;
    }

    public void setPostBindLock(boolean postBindLock) {
        this.postBindLock = postBindLock;
    }

    public boolean isReplyPostBindLock() {
        return replyPostBindLock;
    }

    public void setReplyPostBindLock(boolean replyPostBindLock) {
        this.replyPostBindLock = replyPostBindLock;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 修改资料时提交的昵称
     */
    public String getDisplayName4Modify() {
        // Reads the same displayName field as getDisplayName, so there is no separate edited name;
        // setDisplayName changes what both return.
        return displayName;
    }
}
