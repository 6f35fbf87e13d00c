/*
 * Holds the recommend page as one mutable bean: a few fields describe a single featured topic,
 * four lists carry activity images, picture items, text links and recommend entries, and pageNo
 * and total carry paging. Each list is stored and returned by reference, with no copy, and is null
 * until set. The nested static types are plain holders built independently of the outer class.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 推荐页数据
 */
public class RecommendFocus {
    /**
     * The name is topicid in lower case, giving getTopicid, unlike the topicId used elsewhere in
     * this package; it is a String, not a long.
     */
    private String topicid;
    private String title;
    private String url;
    /**
     * url and appUrl are kept side by side; this class never chooses between them.
     */
    private String appUrl;
    private String createAt;
    private String forumName;
    private String nickname;
    /**
     * pic is a String here, unlike the boolean pic of PublishPostBean.
     */
    private String pic;
    private String summary;
    private int viewCount;
    private int replyCount;
    private List<ActivelistData> activelist;
    private List<PicturesData> pics;
    private List<TextData> txts;
    private List<RecommendListData> data;
    /**
     * pageNo and total are Strings, so numeric use needs a parse; Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String pageNo;
    private String total;

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<ActivelistData> getActivelist() {
        return activelist;
    }

    public void setActivelist(List<ActivelistData> activelist) {
        this.activelist = activelist;
    }

    public List<PicturesData> getPics() {
        return pics;
    }

    public void setPics(List<PicturesData> pics) {
        this.pics = pics;
    }

    public List<TextData> getTxts() {
        return txts;
    }

    public void setTxts(List<TextData> txts) {
        this.txts = txts;
    }

    public List<RecommendListData> getData() {
        return data;
    }

    public void setData(List<RecommendListData> data) {
        this.data = data;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * 活动焦点图
     */
    public static class ActivelistData {
        /**
         * ActivelistData holds an image with both a url and an appUrl, while PicturesData holds
         * only an image and a single link.
         */
        private String img;
        private String appUrl;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 图片焦点图
     */
    public static class PicturesData {
        private String img;
        private String link;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * 推荐条目
     */
    public static class RecommendListData {
        private String style;
        /**
         * image2 has no companion image field in this type, and style and color are uninterpreted
         * Strings.
         */
        private String image2;
        private String from;
        private String group;
        private String color;
        private int replyCount;
        private String title;
        /**
         * preView is a list of Strings stored by reference and null until set.
         */
        private List<String> preView;
        private String url;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getImage2() {
            return image2;
        }

        public void setImage2(String image2) {
            this.image2 = image2;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getPreView() {
            return preView;
        }

        public void setPreView(List<String> preView) {
            this.preView = preView;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 文字链
     */
    public static class TextData {
        /**
         * TextData carries only a link; any display text must come from elsewhere.
         */
        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
