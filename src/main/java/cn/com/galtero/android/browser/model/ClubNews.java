/*
 * Holds one club entry as a plain serializable record: club and author identity, title and body
 * text, up to three image URLs plus an image list, forum and topic ids, counters for replies,
 * support, shares, photos, votes and sign-ups, and a set of flags. Every method is a direct get or
 * set, with no validation and no value computed from another field. Strings start empty and
 * numbers at zero, while the image list, vote item list and URL map start null. Fields are
 * declared between accessors, which Java accepts in any order.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 【文章说明】车友会文章信息实体类
 */
public class ClubNews implements Serializable {
    /**
     * A fixed value keeps older serialized copies readable after fields are added; a field missing
     * from such a copy is left at null, 0 or false rather than the initializer here, because field
     * initializers do not run during deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With every String field starting as an empty string, a new object returns non-null text from
     * each String getter until a setter stores null.
     */
    private String localCityTag = "";

    private long clubId = 0l;
    private String clubName = "";

    /**
     * Kept as a raw long with no conversion here, so its unit is set by whoever fills it.
     */
    private long pubTime = 0l;

    private String content = "";

    private String title = "";

    private String pcTitle = "";
    private String message = "";
    private String shareUrl = "";

    /**
     * A plain int with no named constants in this class; no value is checked.
     */
    private int type = 0;

    private long authorId = 0l;

    private String authorName = "";

    private String nickName = "";

    private String authorAvatar = "";

    private String brandLogo = "";

    private String img1Url = "";

    private String img2Url = "";

    private String img3Url = "";
    /**
     * Starts null, unlike the string fields, so check before iterating; img1Url to img3Url are
     * separate fields that nothing here keeps in step with this list.
     */
    private List<ImageItem> imagesList = null;

    private long forumId = 0;

    public String getPcTitle() {
        return pcTitle;
    }

    public void setPcTitle(String pcTitle) {
        this.pcTitle = pcTitle;
    }

    /**
     * Reads photoCount, declared further down; instance fields are visible throughout the class
     * body, so the order is irrelevant.
     */
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Returns the stored map itself, so edits through the result change this object; it is null
     * until setUrlList runs.
     */
    public HashMap<String, String> getUrlList() {
        return urlList;
    }

    public void setUrlList(HashMap<String, String> urlList) {
        this.urlList = urlList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private String forumName = "";

    private int contributionOilPoint = 0;

    private long topicId = 0l;
    private HashMap<String, String> urlList;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * An independent flag: setting image URLs or the image list does not update it, and changing
     * it does not touch them.
     */
    private boolean hasPic = false;
    private int photoCount = 0;

    private boolean isPick = false;

    private boolean isPost = false;
    private boolean isRecommend = false;

    private boolean isTop = false;

    private int replyCount = 0;

    private long dynaId = 0;

    private boolean hasSupport = false;

    private int supportNum = 0;

    private boolean isVip = false;

    private int shareCount = 0;

    private int dynaType = 0;

    private long dynaTargetId = 0;

    private int voteCount = 0;

    /**
     * Null until set, like imagesList; voteCount is a separate counter and is not derived from
     * this list's size.
     */
    private List<VoteDynaItem> items = null;

    private long votedId = 0;

    private int signUpCount = 0;
    private int activityCost = 0;
    private String activityCover = "";
    private String albumName = "";

    public int getSignUpCount() {
        return signUpCount;
    }

    public void setSignUpCount(int signUpCount) {
        this.signUpCount = signUpCount;
    }

    public int getActivityCost() {
        return activityCost;
    }

    public void setActivityCost(int activityCost) {
        this.activityCost = activityCost;
    }

    public String getActivityCover() {
        return activityCover;
    }

    public void setActivityCover(String activityCover) {
        this.activityCover = activityCover;
    }

    public long getVotedId() {
        return votedId;
    }

    public void setVotedId(long votedId) {
        this.votedId = votedId;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public List<VoteDynaItem> getItems() {
        return items;
    }

    public void setItems(List<VoteDynaItem> items) {
        this.items = items;
    }

    public long getDynaTargetId() {
        return dynaTargetId;
    }

    public void setDynaTargetId(long dynaTargetId) {
        this.dynaTargetId = dynaTargetId;
    }

    public int getDynaType() {
        return dynaType;
    }

    public void setDynaType(int dynaType) {
        this.dynaType = dynaType;
    }

    /**
     * These accessors drop the is prefix, so bean tools see properties vip, pick, post, recommend
     * and top while the fields are isVip, isPick and so on; renaming either side changes which key
     * each kind of tool uses.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public boolean isHasSupport() {
        return hasSupport;
    }

    public void setHasSupport(boolean hasSupport) {
        this.hasSupport = hasSupport;
    }

    public String getLocalCityTag() {
        return localCityTag;
    }

    public void setLocalCityTag(String localCityTag) {
        this.localCityTag = localCityTag;
    }

    public long getDynaId() {
        return dynaId;
    }

    public void setDynaId(long dynaId) {
        this.dynaId = dynaId;
    }

    /**
     * Static, so it is a class-level value and not an instance property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public boolean isHasPic() {
        return hasPic;
    }

    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic;
    }

    public String getImg1Url() {
        return img1Url;
    }

    public void setImg1Url(String img1Url) {
        this.img1Url = img1Url;
    }

    public String getImg2Url() {
        return img2Url;
    }

    public void setImg2Url(String img2Url) {
        this.img2Url = img2Url;
    }

    public String getImg3Url() {
        return img3Url;
    }

    public void setImg3Url(String img3Url) {
        this.img3Url = img3Url;
    }

    public List<ImageItem> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<ImageItem> imagesList) {
        this.imagesList = imagesList;
    }

    public long getForumId() {
        return forumId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public int getContributionOilPoint() {
        return contributionOilPoint;
    }

    public void setContributionOilPoint(int contributionOilPoint) {
        this.contributionOilPoint = contributionOilPoint;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public boolean isPick() {
        return isPick;
    }

    public void setPick(boolean isPick) {
        this.isPick = isPick;
    }

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean isPost) {
        this.isPost = isPost;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }
}
