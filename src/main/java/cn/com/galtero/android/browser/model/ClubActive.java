/*
 * Serializable data holder for a club activity: ids, title, times, place, counts, creator details,
 * sign-up state, and lists of places and pictures, each exposed through a getter and a void
 * setter. Activity states are public int constants, and the class itself never derives status from
 * the times or counts it stores. Every String field starts as "" and most numbers at 0, while
 * status and adminType start at -1 and signStatus at 2.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情
 */
public class ClubActive implements Serializable {

    /**
     * Default of status, so getStatus returns -1 until setStatus(int) is called; it lies outside
     * the 100–105 and 2xx code ranges below.
     */
    public static final int INVALID_STATUS = -1;

    // 100 : 活动不存在
    public static final int ACTIVE_NO_EXIST = 100;
    // 101 : 因报满结束
    public static final int SIGN_END_BY_LIMITCOUNT = 101;
    // 102 ： 终止状态,因举办时间过期, 当前时间 >= 结束时间
    public static final int ACTIVE_END = 102;
    // 103 ： 进行中，当前时间 >= 开始时间
    public static final int ACTIVE_ING = 103;
    // 104 ： 活动报名因报名截止时间 <= 当前时间 被结束
    public static final int SIGN_END_BY_TIMEOUT = 104;
    // 105 : 热门
    public static final int HOT_SIGN = 105;

    /**
     * IN_APPLY and HAS_JOINED form a separate 2xx group next to the 100–105 activity codes;
     * nothing in this class assigns them to a field.
     */
    public static final int IN_APPLY = 201;

    public static final int HAS_JOINED = 203;

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as field
     * changes stay compatible. Changing the value makes old serialized data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = ClubActive.class.getSimpleName();
    /**
     * activeLimitCount is a String while limitCount below is an int; the two are set independently
     * and are not kept in sync here.
     */
    private String activeLimitCount = "";
    private long clubId = 0;
    private String clubUrl = "";
    private String clubName = "";
    private long activeId = 0;
    private long dynaId = 0;
    private long createAt = 0;
    private String createBy = "";
    private String title = "";
    private String timeRange = "";
    private String address = "";
    private int status = INVALID_STATUS;
    private long memberId = 0;
    private String activityPlace = "";
    /**
     * venue, desList and picList hold LocationResult and ImageItem objects. Serializing a
     * ClubActive with them set requires those objects to be Serializable too, otherwise
     * writeObject throws NotSerializableException. The lists start null.
     */
    private LocationResult venue;
    /**
     * applysCount, joinNumber and limitCount are stored counts; no method here compares them or
     * marks the activity full.
     */
    private int applysCount = 0;
    private int limitCount;
    private int replyCount;
    private String statusDesc = "";
    private String username = "";
    private String content = "";
    private int adminType = -1;
    private long createrId;
    /**
     * startTime, endTime and signUpEndTime are plain longs defaulting to 0; no unit or ordering
     * between them is checked here.
     */
    private long startTime;
    private long endTime;
    private String imgUrl = "";
    private long signUpEndTime;
    private boolean isJoined;
    private int joinNumber;
    /**
     * Starts at 2 rather than 0; this default is returned by getSignStatus until setSignStatus is
     * called.
     */
    private int signStatus = 2;
    private String money = "";
    private int activeListType;
    private int activeType = 0;

    private String nickname = "";
    private String createByAvatarUrl = "";
    private String authorTel = "";
    private List<LocationResult> desList;
    private List<ImageItem> picList;
    private String activedaysnumber = "";

    public ClubActive() {

    }

    public String getAuthorTel() {
        return authorTel;
    }

    public void setAuthorTel(String authorTel) {
        this.authorTel = authorTel;
    }

    public String getActivedaysnumber() {
        return activedaysnumber;
    }

    public void setActivedaysnumber(String activedaysnumber) {
        this.activedaysnumber = activedaysnumber;
    }

    public String getActiveLimitCount() {
        return activeLimitCount;
    }

    public void setActiveLimitCount(String activeLimitCount) {
        this.activeLimitCount = activeLimitCount;
    }

    /**
     * Joins club name and title, then the three times and status. For clubName "Club", title
     * "Ride" and nothing else set it gives "Club Ride, signUpTime = 0, beginTim = 0, endTime = 0,
     * status = -1" followed by a newline.
     */
    @Override
    public String toString() {
        return getClubName() + " " + getTitle() + ", signUpTime = " + getSignUpEndTime() + ", beginTim = "
                + getStartTime() + ", endTime = " + getEndTime() + ", status = " + getStatus() + "\n";
    }

    public String getClubUrl() {
        return clubUrl;
    }

    public void setClubUrl(String clubUrl) {
        this.clubUrl = clubUrl;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }

    public long getDynaId() {
        return dynaId;
    }

    public void setDynaId(long dynaId) {
        this.dynaId = dynaId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getSignUpEndTime() {
        return signUpEndTime;
    }

    public void setSignUpEndTime(long signUpEndTime) {
        this.signUpEndTime = signUpEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isJoined() {
        return isJoined;
    }

    /**
     * The setter is named setJoined while the getter is isJoined, matching the JavaBeans boolean
     * pattern for a property called joined.
     */
    public void setJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(long createrId) {
        this.createrId = createrId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getApplysCount() {
        return applysCount;
    }

    public void setApplysCount(int applysCount) {
        this.applysCount = applysCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getActiveListType() {
        return activeListType;
    }

    public void setActiveListType(int activeListType) {
        this.activeListType = activeListType;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreateByAvatarUrl() {
        return createByAvatarUrl;
    }

    public void setCreateByAvatarUrl(String createByAvatarUrl) {
        this.createByAvatarUrl = createByAvatarUrl;
    }

    public String getActivityPlace() {
        return activityPlace;
    }

    public void setActivityPlace(String activityPlace) {
        this.activityPlace = activityPlace;
    }

    /**
     * Returns the stored LocationResult reference, or null if setVenue was never called.
     */
    public LocationResult getVenue() {
        return venue;
    }

    public void setVenue(LocationResult venue) {
        this.venue = venue;
    }

    public List<LocationResult> getDesList() {
        return desList;
    }

    /**
     * Stores the caller's list reference as is; later changes the caller makes to that list show
     * through getDesList.
     */
    public void setDesList(List<LocationResult> desList) {
        this.desList = desList;
    }

    public List<ImageItem> getPicList() {
        return picList;
    }

    /**
     * Same for the picture list: the reference is kept, so getPicList returns the very list passed
     * here.
     */
    public void setPicList(List<ImageItem> picList) {
        this.picList = picList;
    }

}
