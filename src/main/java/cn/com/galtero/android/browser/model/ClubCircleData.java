/*
 * Bundles a page of newest topics with two forum lists, one of ForumIdsByBannerEntity and one of
 * ForumIdsByUserIdEntity. The two entity classes have the same three fields but are distinct
 * types. A list of one cannot be passed where the other is expected without copying field by
 * field. Every field stays null until its setter runs.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 车友圈首页数据
 */
public class ClubCircleData {
    /**
     * A nested page object, not a flat list. Topics are reached through
     * getNewestTopics().getResultList(), and both steps can return null.
     */
    private CircleHomeTopicItem newestTopics;
    private List<ForumIdsByBannerEntity> forumIdsByBanner;
    private List<ForumIdsByUserIdEntity> forumIdsByUserId;

    public CircleHomeTopicItem getNewestTopics() {
        return newestTopics;
    }

    public void setNewestTopics(CircleHomeTopicItem newestTopics) {
        this.newestTopics = newestTopics;
    }

    public List<ForumIdsByBannerEntity> getForumIdsByBanner() {
        return forumIdsByBanner;
    }

    public void setForumIdsByBanner(List<ForumIdsByBannerEntity> forumIdsByBanner) {
        this.forumIdsByBanner = forumIdsByBanner;
    }

    public List<ForumIdsByUserIdEntity> getForumIdsByUserId() {
        return forumIdsByUserId;
    }

    public void setForumIdsByUserId(List<ForumIdsByUserIdEntity> forumIdsByUserId) {
        this.forumIdsByUserId = forumIdsByUserId;
    }

    /**
     * 推荐的圈子
     */
    public static class ForumIdsByBannerEntity {
        private String forumName;
        private String forumIcon;
        /**
         * A long, the same type as CircleForum.forumId, so ids from these lists can be compared
         * with forum ids directly.
         */
        private long forumId;

        public String getForumName() {
            return forumName;
        }

        public void setForumName(String forumName) {
            this.forumName = forumName;
        }

        public String getForumIcon() {
            return forumIcon;
        }

        public void setForumIcon(String forumIcon) {
            this.forumIcon = forumIcon;
        }

        public long getForumId() {
            return forumId;
        }

        public void setForumId(long forumId) {
            this.forumId = forumId;
        }
    }

    /**
     * 已加入的圈子
     */
    public static class ForumIdsByUserIdEntity {
        private String forumName;
        private String forumIcon;
        private long forumId;

        public String getForumName() {
            return forumName;
        }

        public void setForumName(String forumName) {
            this.forumName = forumName;
        }

        public String getForumIcon() {
            return forumIcon;
        }

        public void setForumIcon(String forumIcon) {
            this.forumIcon = forumIcon;
        }

        public long getForumId() {
            return forumId;
        }

        public void setForumId(long forumId) {
            this.forumId = forumId;
        }
    }
}
