/*
 * Carries one praise notification as a mutable bean whose accessors store and return values
 * without checks. Identifiers are split across types: userId is a String while createBy,
 * dynaInfoId, dynaTargetId, albumId and photoId are longs, so each must be compared in its own
 * type. Time is likewise held twice, as the long praiseTime and the String creatDate, and nothing
 * here keeps the two consistent.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 收到的赞
 */
public class ReceivedPraise {
    private String userId;
    private String nickName;
    private boolean vip;
    /**
     * hadRead is an int rather than a boolean; this class gives its values no meaning and it
     * defaults to 0.
     */
    private int hadRead;
    private long praiseTime;
    private int dynaType;
    private long dynaInfoId;
    private String creatDate;
    private long createBy;
    private long dynaTargetId;
    private String content;
    private String title;
    private String activityCover;
    private long albumId;
    private long photoId;
    /**
     * urlSmall and urlBig are independent; nothing here falls back from one to the other when one
     * is null.
     */
    private String urlSmall;
    private String urlBig;
    /**
     * No copy is made on get or set, so the list returned by getImagesList is the one passed to
     * setImagesList, and changing it changes this object; it stays null until set.
     */
    private List<ImageItem> imagesList;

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

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getHadRead() {
        return hadRead;
    }

    public void setHadRead(int hadRead) {
        this.hadRead = hadRead;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(long praiseTime) {
        this.praiseTime = praiseTime;
    }

    public int getDynaType() {
        return dynaType;
    }

    public void setDynaType(int dynaType) {
        this.dynaType = dynaType;
    }

    public long getDynaInfoId() {
        return dynaInfoId;
    }

    public void setDynaInfoId(long dynaInfoId) {
        this.dynaInfoId = dynaInfoId;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public long getDynaTargetId() {
        return dynaTargetId;
    }

    public void setDynaTargetId(long dynaTargetId) {
        this.dynaTargetId = dynaTargetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityCover() {
        return activityCover;
    }

    public void setActivityCover(String activityCover) {
        this.activityCover = activityCover;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public String getUrlBig() {
        return urlBig;
    }

    public void setUrlBig(String urlBig) {
        this.urlBig = urlBig;
    }

    public List<ImageItem> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<ImageItem> imagesList) {
        this.imagesList = imagesList;
    }
}
