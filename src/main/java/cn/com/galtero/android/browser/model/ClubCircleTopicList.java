/*
 * Describes one forum's topic listing. The forum header is in forum, pinned posts are in topList
 * as TopSubject, regular posts are in topicList as Topic, and a totalSize value sits alongside
 * them. Each Topic links to an Author, a list of TopicImageItem and its own CircleForum, and a
 * CircleForum lists its ForumAdmins. Every class only stores what its setters receive and keeps
 * list references as given. A field that was never set stays null, zero or false.
 */
package cn.com.galtero.android.browser.model;

import java.util.ArrayList;

/**
 * 圈子帖子列表
 */
public class ClubCircleTopicList {
    /**
     * The header forum for the whole list. Each Topic also carries its own forum field, which is a
     * separate object unless a caller assigns the same instance to both.
     */
    private CircleForum forum;
    private ArrayList<TopSubject> topList;
    /**
     * Both lists are null until set; callers must check for null before iterating.
     */
    private ArrayList<Topic> topicList;
    /**
     * Stored apart from topicList, and nothing here keeps the two in step. A list can hold 20
     * topics while totalSize is 135.
     */
    private int totalSize;

    public CircleForum getForum() {
        return forum;
    }

    public void setForum(CircleForum forum) {
        this.forum = forum;
    }

    public ArrayList<TopSubject> getTopList() {
        return topList;
    }

    public void setTopList(ArrayList<TopSubject> topList) {
        this.topList = topList;
    }

    public ArrayList<Topic> getTopicList() {
        return topicList;
    }

    public void setTopicList(ArrayList<Topic> topicList) {
        this.topicList = topicList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 作者
     */
    public static class Author {
        private String name;
        /**
         * name and nickname are separate fields with no fallback between them. Reading nickname
         * returns null when only name was set.
         */
        private String nickname;
        private String userface;
        /**
         * A String, while ForumAdmins.uid is an int. Matching an author to an admin needs a
         * conversion such as String.valueOf(uid).
         */
        private String userId;
        private boolean vip;
        private boolean expert;
        private String roleName;
        private String validBrandIcon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserface() {
            return userface;
        }

        public void setUserface(String userface) {
            this.userface = userface;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isExpert() {
            return expert;
        }

        public void setExpert(boolean expert) {
            this.expert = expert;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getValidBrandIcon() {
            return validBrandIcon;
        }

        public void setValidBrandIcon(String validBrandIcon) {
            this.validBrandIcon = validBrandIcon;
        }
    }

    /**
     * 圈子广告
     */
    public static class Banner {
        private String img;
        private String url;
        /**
         * url and appUrl are independent strings. Nothing here picks one over the other or falls
         * back when one of them is null.
         */
        private String appUrl;
        /**
         * A stored flag only; nothing in this class acts on it being false.
         */
        private boolean display;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }
    }

    /**
     * 圈子（版块）信息
     */
    public static class CircleForum {
        /**
         * A long, matching the forum ids in ClubCircleData, so the same id can be compared across
         * both without conversion.
         */
        private long forumId;
        private String forumName;
        /**
         * bound and noPost are plain flags that default to false. This class enforces nothing
         * based on them, so any behaviour tied to them lives with the caller.
         */
        private boolean bound;
        private boolean noPost;
        /**
         * Zero until set, and never recomputed here from any topic list.
         */
        private int todayNewPostCount;
        private String forumIcon;
        private String forumUrl;
        /**
         * Null rather than empty when never set; the setter keeps the caller's list.
         */
        private ArrayList<ForumAdmins> forumAdminsList;
        private String latestTopicContent;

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

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        public boolean isNoPost() {
            return noPost;
        }

        public void setNoPost(boolean noPost) {
            this.noPost = noPost;
        }

        public int getTodayNewPostCount() {
            return todayNewPostCount;
        }

        public void setTodayNewPostCount(int todayNewPostCount) {
            this.todayNewPostCount = todayNewPostCount;
        }

        public String getForumIcon() {
            return forumIcon;
        }

        public void setForumIcon(String forumIcon) {
            this.forumIcon = forumIcon;
        }

        public String getForumUrl() {
            return forumUrl;
        }

        public void setForumUrl(String forumUrl) {
            this.forumUrl = forumUrl;
        }

        public ArrayList<ForumAdmins> getForumAdminsList() {
            return forumAdminsList;
        }

        public void setForumAdminsList(ArrayList<ForumAdmins> forumAdminsList) {
            this.forumAdminsList = forumAdminsList;
        }

        public String getLatestTopicContent() {
            return latestTopicContent;
        }

        public void setLatestTopicContent(String latestTopicContent) {
            this.latestTopicContent = latestTopicContent;
        }
    }

    /**
     * 版主
     */
    public static class ForumAdmins {
        private String nickname;
        /**
         * Zero until set, so an unset uid cannot be told apart from a uid of 0.
         */
        private int uid;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * 置顶帖
     */
    public static class TopSubject {
        /**
         * Only a flag; a TopSubject carries no image list of its own.
         */
        private boolean containImage;
        private boolean pick;
        private String title;
        private String topicUrl;
        /**
         * A long, the same type as Topic.topicId, so a pinned post can be matched to a regular
         * topic by id.
         */
        private long topicId;
        /**
         * A String, while Topic keeps creatAt and lastpostAt as longs. Sorting pinned and regular
         * posts together by time requires parsing this text first.
         */
        private String updateAt;

        public boolean isContainImage() {
            return containImage;
        }

        public void setContainImage(boolean containImage) {
            this.containImage = containImage;
        }

        public boolean isPick() {
            return pick;
        }

        public void setPick(boolean pick) {
            this.pick = pick;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTopicUrl() {
            return topicUrl;
        }

        public void setTopicUrl(String topicUrl) {
            this.topicUrl = topicUrl;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(String updateAt) {
            this.updateAt = updateAt;
        }
    }

    /**
     * 帖子
     */
    public static class Topic {
        /**
         * Null until set, so callers must check it before reading nickname or userface.
         */
        private Author author;
        /**
         * May be null when never set. imageSize is a separate count, and nothing here keeps it
         * equal to images.size().
         */
        private ArrayList<TopicImageItem> images;
        private long topicId;
        private String content;
        /**
         * creatAt and lastpostAt are zero until set. Nothing here orders them or checks that
         * lastpostAt is not earlier than creatAt.
         */
        private long creatAt;
        private CircleForum forum;
        /**
         * Stored apart from praiseCount. Setting praise to true does not change praiseCount, so a
         * caller that toggles it must update both.
         */
        private boolean praise;
        private int imageSize;
        private long lastpostAt;
        private boolean pick;
        private boolean recommend;
        /**
         * replyCount, praiseCount and shareCount are plain ints that start at zero. Unlike
         * PhotoInfo, there is no -1 marker for a count that has not been fetched.
         */
        private int replyCount;
        private int praiseCount;
        private int shareCount;
        private String title;
        /**
         * dynaInfoId and dynaType are stored as given; this class gives no meaning to dynaType
         * values.
         */
        private String dynaInfoId;
        private String uri;
        private int dynaType;
        /**
         * appTitle and title are separate fields with no fallback between them.
         */
        private String appTitle;

        public Author getAuthor() {
            return author;
        }

        public void setAuthor(Author author) {
            this.author = author;
        }

        public ArrayList<TopicImageItem> getImages() {
            return images;
        }

        public void setImages(ArrayList<TopicImageItem> images) {
            this.images = images;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreatAt() {
            return creatAt;
        }

        public void setCreatAt(long creatAt) {
            this.creatAt = creatAt;
        }

        public CircleForum getForum() {
            return forum;
        }

        public void setForum(CircleForum forum) {
            this.forum = forum;
        }

        public boolean isPraise() {
            return praise;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public int getImageSize() {
            return imageSize;
        }

        public void setImageSize(int imageSize) {
            this.imageSize = imageSize;
        }

        public long getLastpostAt() {
            return lastpostAt;
        }

        public void setLastpostAt(long lastpostAt) {
            this.lastpostAt = lastpostAt;
        }

        public boolean isPick() {
            return pick;
        }

        public void setPick(boolean pick) {
            this.pick = pick;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDynaInfoId() {
            return dynaInfoId;
        }

        public void setDynaInfoId(String dynaInfoId) {
            this.dynaInfoId = dynaInfoId;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public int getDynaType() {
            return dynaType;
        }

        public void setDynaType(int dynaType) {
            this.dynaType = dynaType;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public void setAppTitle(String appTitle) {
            this.appTitle = appTitle;
        }
    }

    /**
     * 帖子图片
     */
    public static class TopicImageItem {
        private String url;
        /**
         * width and height are ints that start at zero. An aspect ratio computed as height / width
         * in int arithmetic throws ArithmeticException while width is still 0. For a 300 by 200
         * image, 200 / 300 truncates to 0. Cast to float and guard against zero first.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
