/*
 * A member record that Android can pass between components as a Parcelable, holding ids, names,
 * location, avatar, VIP data, join count, license plate and isdriving. writeToParcel flattens the
 * fields into a Parcel in a fixed order, and CREATOR rebuilds an object by calling the Parcel
 * constructor, which reads them back in that same order. Getters and setters copy values
 * unchanged.
 */
package cn.com.galtero.android.browser.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车友会成员信息
 */
public class MemberInfo implements Parcelable {
    /**
     * userId, clubId and memberId are three separate long ids, each set on its own and each 0
     * until set.
     */
    private long userId;
    private long clubId;
    private String phoneNum;
    private String vipInfo;
    private String userName;
    private String province;
    private long memberId;
    private int adminType;
    private String avatarUrl;
    private String city;
    private String nickName;
    private String realName;
    private String descript;
    /**
     * Plain boolean held alongside the vipInfo string; nothing keeps the two consistent.
     */
    private boolean vip;
    private int joinNum;
    private String licensePlate;
    /**
     * An int, not a boolean, so any integer value can be stored.
     */
    private int isdriving;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public int getIsdriving() {
        return isdriving;
    }

    public void setIsdriving(int isdriving) {
        this.isdriving = isdriving;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor, and code building an empty member relies on this one.
     */
    public MemberInfo() {
    }

    /**
     * Reads must follow writeToParcel's exact order and types (long, long, six strings, long, int,
     * and so on); adding a field on one side without the same position on the other makes every
     * later read return the wrong field.
     */
    protected MemberInfo(Parcel source) {
        userId = source.readLong();
        clubId = source.readLong();
        phoneNum = source.readString();
        vipInfo = source.readString();
        userName = source.readString();
        province = source.readString();
        memberId = source.readLong();
        adminType = source.readInt();
        avatarUrl = source.readString();
        city = source.readString();
        nickName = source.readString();
        realName = source.readString();
        descript = source.readString();
        // Reverses the byte written in writeToParcel: any nonzero byte becomes true, 0 becomes
        // false.
        vip = source.readByte() != 0;
        joinNum = source.readInt();
        licensePlate = source.readString();
        isdriving = source.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, so the Parcel carries no
        // special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire layout the Parcel constructor depends on; the flags argument is
        // ignored.
        dest.writeLong(userId);
        dest.writeLong(clubId);
        dest.writeString(phoneNum);
        dest.writeString(vipInfo);
        dest.writeString(userName);
        dest.writeString(province);
        dest.writeLong(memberId);
        dest.writeInt(adminType);
        dest.writeString(avatarUrl);
        dest.writeString(city);
        dest.writeString(nickName);
        dest.writeString(realName);
        dest.writeString(descript);
        // Parcel is written here with a byte, 1 for true and 0 for false, which the constructor
        // turns back into the boolean.
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeInt(joinNum);
        dest.writeString(licensePlate);
        dest.writeInt(isdriving);
    }

    /**
     * Android looks up this static field by name to unparcel the class; without it, reading a
     * MemberInfo from a Parcel fails.
     */
    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; the framework
            // fills them.
            return new MemberInfo[size];
        }
    };
}
