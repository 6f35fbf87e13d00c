/*
 * Holds one diary entry: a club id and name, an author user id and nickname, a topic id, a title,
 * a publish time and three image strings, all set and read without checks.
 */
package cn.com.galtero.android.browser.model;

/**
 * 热门活动游记
 */
public class HotActiveDiary {
    private long clubId;
    private String clubName;
    /**
     * image1 to image3 are three fixed slots rather than a list, so an entry carries at most three
     * images and unused slots stay null.
     */
    private String image1;
    private String image2;
    private String image3;
    private String nickName;
    /**
     * pubTime is a raw long with no unit fixed here, and it reads 0 if never set.
     */
    private long pubTime;
    private String title;
    /**
     * topicId, clubId and userId are separate longs, and nothing here checks that they refer to
     * each other.
     */
    private long topicId;
    private long userId;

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

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
