/*
 * Holds a topic's detail as one mutable bean: header fields such as title, description, logo and
 * counts, plus three lists of ClubNews. The hot and last lists each carry their own total and
 * current page number, so the two can be paged independently; topDynaList has no paging fields of
 * its own. Every list is stored and returned by reference, with no copy, and is null until set.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 话题详情
 */
public class TopicDetail {
    private long subjectId;
    private String title;
    private String description;
    private String logo;
    private int replyCount;
    /**
     * replyCount and pvCount are independent ints; neither is derived from the lists held here.
     */
    private int pvCount;
    private String nickName;
    private String shareUrl;
    /**
     * imageList holds plain Strings rather than image objects.
     */
    private List<String> imageList;
    private List<ClubNews> topDynaList;
    /**
     * hotTotal and hotCurPageNo belong only to hotDynaList; advancing the hot page never changes
     * lastCurPageNo.
     */
    private int hotTotal;
    private int hotCurPageNo;
    private List<ClubNews> hotDynaList;
    /**
     * lastTotal and lastCurPageNo pair with lastDynaList in the same way, so a caller appending a
     * page must update the matching counter itself.
     */
    private int lastTotal;
    private int lastCurPageNo;
    private List<ClubNews> lastDynaList;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getPvCount() {
        return pvCount;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<ClubNews> getTopDynaList() {
        return topDynaList;
    }

    public void setTopDynaList(List<ClubNews> topDynaList) {
        this.topDynaList = topDynaList;
    }

    public int getHotTotal() {
        return hotTotal;
    }

    public void setHotTotal(int hotTotal) {
        this.hotTotal = hotTotal;
    }

    public int getHotCurPageNo() {
        return hotCurPageNo;
    }

    public void setHotCurPageNo(int hotCurPageNo) {
        this.hotCurPageNo = hotCurPageNo;
    }

    public List<ClubNews> getHotDynaList() {
        return hotDynaList;
    }

    public void setHotDynaList(List<ClubNews> hotDynaList) {
        this.hotDynaList = hotDynaList;
    }

    public int getLastTotal() {
        return lastTotal;
    }

    public void setLastTotal(int lastTotal) {
        this.lastTotal = lastTotal;
    }

    public int getLastCurPageNo() {
        return lastCurPageNo;
    }

    public void setLastCurPageNo(int lastCurPageNo) {
        this.lastCurPageNo = lastCurPageNo;
    }

    public List<ClubNews> getLastDynaList() {
        return lastDynaList;
    }

    public void setLastDynaList(List<ClubNews> lastDynaList) {
        this.lastDynaList = lastDynaList;
    }
}
