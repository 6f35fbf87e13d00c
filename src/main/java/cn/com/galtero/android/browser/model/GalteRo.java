/*
 * Holds one club's full profile as a flat, mutable bean of sixty fields. Each field has a getter
 * that returns it and a setter that assigns it, with no validation, copying or syncing between
 * fields. Identity and ranking numbers, counts, display names, an address block and a user block
 * sit side by side, so keeping related fields consistent is up to whoever fills the object. It
 * implements Serializable with a fixed serialVersionUID. Unset numbers read 0, booleans false and
 * strings null, except clubCoverUrl, which starts as an empty string.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 车友会信息
 */
public class GalteRo implements Serializable {
    /**
     * Fixed at 1L, so Java serialization still reads streams after fields are added or removed,
     * but fails on read if a field's type has changed.
     */
    private static final long serialVersionUID = 1L;
    private String logoUrl;
    /**
     * clubStatus and adminType hold raw int codes. No constants for them appear in this class, and
     * both read 0 until set.
     */
    private int clubStatus;
    private int adminType;
    private String announcement;
    /**
     * Counts use mixed widths: memberNum, applyCount, activeSum, albumSum and photoSum are int,
     * while commentSum, topicNum, totalOilPoint, weekPetrol, weekVipNum and vipNum are long, so
     * copying between them may need a cast.
     */
    private int memberNum;
    private String cityName;
    private long commentSum;
    private String introduce;
    private String provinceName;
    private long topicNum;
    private long totalOilPoint;
    /**
     * clubId is a long like the other ids except typeId. Every id reads 0 when never set, so here
     * a 0 cannot be told apart from a missing id.
     */
    private long clubId;
    private int applyCount;
    /**
     * level and levelName are separate fields. setLevel never updates levelName, so callers set
     * both.
     */
    private int level;
    private String seriesName;
    /**
     * The countryrank spelling, with a lowercase r, carries into getCountryrank and
     * setCountryrank, so the bean property name is countryrank. Renaming the field or its
     * accessors changes that property.
     */
    private long countryrank;
    private long regionRank;
    private int activeSum;
    private String clubName;
    private String levelName;
    private int albumSum;
    private String latestActiveName;
    private String brandName;
    private int photoSum;
    private String clubUrl;
    /**
     * memberId is a long kept apart from clubId, and nothing here relates the two.
     */
    private long memberId;
    /**
     * A plain flag defaulting to false; setting it on one instance has no effect on others.
     */
    private boolean checked;
    /**
     * The only field with an initializer, so getClubCoverUrl returns an empty string rather than
     * null on a fresh object. setClubCoverUrl(null) can still store null.
     */
    private String clubCoverUrl = "";
    /**
     * A raw int that reads 0 until set; this class gives its values no meaning.
     */
    private int levelupTip;
    private String themeName;
    /**
     * area is independent of provinceName and cityName, and nothing builds it from them.
     */
    private String area;
    /**
     * typeId is the only id kept as int; the other ids are long.
     */
    private int typeId;
    private long brandId;
    private long seriesId;
    private long provinceId;
    /**
     * provinceId and cityId sit beside provinceName and cityName with nothing tying an id to its
     * name. Each setter updates only its own field.
     */
    private long cityId;
    /**
     * Stored as a String, so any leading zeros or non-digit text are kept as given.
     */
    private String qqGroup;
    /**
     * themeId and themeName are set separately and are never kept in sync.
     */
    private long themeId;
    private long weekPetrol;
    /**
     * weekVipNum and vipNum are separate counts, and neither is computed from the other.
     */
    private long weekVipNum;
    private long vipNum;
    /**
     * The addr fields form their own address block, with their own province and city ids and
     * names. They are independent of provinceId, cityId, provinceName and cityName above, and
     * setting one block never changes the other.
     */
    private String addrPhoneNum;
    private String addrUserName;
    private long addrProvinceId;
    private String addrProvinceName;
    private long addrCityId;
    private String addrCityName;
    private String addrDetail;
    /**
     * addrPostCode and addrPhoneNum are strings, so no numeric parsing or format check happens
     * here.
     */
    private String addrPostCode;
    /**
     * The user fields form a further independent block. userProvince and userCity are names only,
     * with no matching id fields.
     */
    private String userName;
    private String userNickName;
    private String userPhone;
    private String userCar;
    private String userProvince;
    private String userCity;
    /**
     * A raw int with no constants defined here; it reads 0 until set.
     */
    private int userGender;
    private String presidentName;
    /**
     * forumId is another long id, and no link to clubId is checked here.
     */
    private long forumId;
    /**
     * brandRank is int, while provinceRank, regionRank and countryrank are long.
     */
    private int brandRank;
    private long provinceRank;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getClubStatus() {
        return clubStatus;
    }

    public void setClubStatus(int clubStatus) {
        this.clubStatus = clubStatus;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(long commentSum) {
        this.commentSum = commentSum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(long topicNum) {
        this.topicNum = topicNum;
    }

    public long getTotalOilPoint() {
        return totalOilPoint;
    }

    public void setTotalOilPoint(long totalOilPoint) {
        this.totalOilPoint = totalOilPoint;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public long getCountryrank() {
        return countryrank;
    }

    public void setCountryrank(long countryrank) {
        this.countryrank = countryrank;
    }

    public long getRegionRank() {
        return regionRank;
    }

    public void setRegionRank(long regionRank) {
        this.regionRank = regionRank;
    }

    public int getActiveSum() {
        return activeSum;
    }

    public void setActiveSum(int activeSum) {
        this.activeSum = activeSum;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getAlbumSum() {
        return albumSum;
    }

    public void setAlbumSum(int albumSum) {
        this.albumSum = albumSum;
    }

    public String getLatestActiveName() {
        return latestActiveName;
    }

    public void setLatestActiveName(String latestActiveName) {
        this.latestActiveName = latestActiveName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getPhotoSum() {
        return photoSum;
    }

    public void setPhotoSum(int photoSum) {
        this.photoSum = photoSum;
    }

    public String getClubUrl() {
        return clubUrl;
    }

    public void setClubUrl(String clubUrl) {
        this.clubUrl = clubUrl;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getClubCoverUrl() {
        return clubCoverUrl;
    }

    public void setClubCoverUrl(String clubCoverUrl) {
        this.clubCoverUrl = clubCoverUrl;
    }

    public int getLevelupTip() {
        return levelupTip;
    }

    public void setLevelupTip(int levelupTip) {
        this.levelupTip = levelupTip;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getWeekPetrol() {
        return weekPetrol;
    }

    public void setWeekPetrol(long weekPetrol) {
        this.weekPetrol = weekPetrol;
    }

    public long getWeekVipNum() {
        return weekVipNum;
    }

    public void setWeekVipNum(long weekVipNum) {
        this.weekVipNum = weekVipNum;
    }

    public long getVipNum() {
        return vipNum;
    }

    public void setVipNum(long vipNum) {
        this.vipNum = vipNum;
    }

    public String getAddrPhoneNum() {
        return addrPhoneNum;
    }

    public void setAddrPhoneNum(String addrPhoneNum) {
        this.addrPhoneNum = addrPhoneNum;
    }

    public String getAddrUserName() {
        return addrUserName;
    }

    public void setAddrUserName(String addrUserName) {
        this.addrUserName = addrUserName;
    }

    public long getAddrProvinceId() {
        return addrProvinceId;
    }

    public void setAddrProvinceId(long addrProvinceId) {
        this.addrProvinceId = addrProvinceId;
    }

    public String getAddrProvinceName() {
        return addrProvinceName;
    }

    public void setAddrProvinceName(String addrProvinceName) {
        this.addrProvinceName = addrProvinceName;
    }

    public long getAddrCityId() {
        return addrCityId;
    }

    public void setAddrCityId(long addrCityId) {
        this.addrCityId = addrCityId;
    }

    public String getAddrCityName() {
        return addrCityName;
    }

    public void setAddrCityName(String addrCityName) {
        this.addrCityName = addrCityName;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getAddrPostCode() {
        return addrPostCode;
    }

    public void setAddrPostCode(String addrPostCode) {
        this.addrPostCode = addrPostCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserCar() {
        return userCar;
    }

    public void setUserCar(String userCar) {
        this.userCar = userCar;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getPresidentName() {
        return presidentName;
    }

    public void setPresidentName(String presidentName) {
        this.presidentName = presidentName;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public int getBrandRank() {
        return brandRank;
    }

    public void setBrandRank(int brandRank) {
        this.brandRank = brandRank;
    }

    public long getProvinceRank() {
        return provinceRank;
    }

    public void setProvinceRank(long provinceRank) {
        this.provinceRank = provinceRank;
    }
}
