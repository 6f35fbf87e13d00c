/*
 * Plain data holders for the question-list JSON response, filled by JsonUtils.fromJson in
 * CarQuestionFragment and holding no logic beyond getters and setters. The top level carries the
 * status code, message, paging numbers, a forum block and the list of topics; ForumEntity,
 * TopicListEntity and its nested AuthorEntity model the inner objects. The fragment reads the
 * total and the topic list, and after a reply succeeds it changes a topic's reply count in place
 * rather than reloading it.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import java.util.List;

public class ListData {

    private int code;

    private ForumEntity forum;
    private String message;
    /**
     * The fragment keeps its own page number and always asks for 20 per page, rather than reading
     * these two values.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Copied into the fragment's long mTotal and compared with the adapter's item count to decide
     * whether load-more may ask for another page.
     */
    private int total;
    private String version;

    /**
     * Given to the adapter as a whole for page 1 and appended for later pages, so these objects
     * are the ones the list shows and the reply-count update changes.
     */
    private List<TopicListEntity> topicList;

    public void setCode(int code) {
        this.code = code;
    }

    public void setForum(ForumEntity forum) {
        this.forum = forum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTopicList(List<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    public int getCode() {
        return code;
    }

    public ForumEntity getForum() {
        return forum;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public String getVersion() {
        return version;
    }

    public List<TopicListEntity> getTopicList() {
        return topicList;
    }

    /**
     * Describes the forum the topics belong to; the fragment does not read it.
     */
    public static class ForumEntity {
        private int bbs;
        private int forumId;
        private int lastQuestionCreateAt;
        private String name;
        private int parentId;

        public void setBbs(int bbs) {
            this.bbs = bbs;
        }

        public void setForumId(int forumId) {
            this.forumId = forumId;
        }

        public void setLastQuestionCreateAt(int lastQuestionCreateAt) {
            this.lastQuestionCreateAt = lastQuestionCreateAt;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getBbs() {
            return bbs;
        }

        public int getForumId() {
            return forumId;
        }

        public int getLastQuestionCreateAt() {
            return lastQuestionCreateAt;
        }

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }
    }

    /**
     * One question row in the list; its fields match the JSON keys of a topic item.
     */
    public static class TopicListEntity {

        private AuthorEntity author;
        private int authorId;
        private String content;
        private long createAt;
        private boolean isBestAnswer;
        private boolean isPick;
        private boolean isRecommend;
        private long lastPostAt;
        /**
         * Raised by one in place when a reply succeeds, so the shown count can be ahead of the
         * server until the next refresh brings the real value.
         */
        private int replyCount;
        private String title;
        /**
         * Passed as a string "id" to the posts screen, and compared with the long dyna id of a
         * reply event when finding the topic to update.
         */
        private int topicId;
        private String uri;

        /**
         * 提问贴 图片个数和图片id列表
         */
        private int imagesSize;
        /**
         * Kept apart from imagesSize; nothing in this class makes the two agree.
         */
        private List<String> images;

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        /**
         * Boolean accessors here use get/set with an "Is" prefix, matching the field names, unlike
         * the isExpert pair in AuthorEntity.
         */
        public void setIsBestAnswer(boolean isBestAnswer) {
            this.isBestAnswer = isBestAnswer;
        }

        public void setIsPick(boolean isPick) {
            this.isPick = isPick;
        }

        public void setIsRecommend(boolean isRecommend) {
            this.isRecommend = isRecommend;
        }

        public void setLastPostAt(long lastPostAt) {
            this.lastPostAt = lastPostAt;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setAuthor(AuthorEntity author) {
            this.author = author;
        }

        public void setImagesSize(int imagesSize) {
            this.imagesSize = imagesSize;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public int getAuthorId() {
            return authorId;
        }

        public String getContent() {
            return content;
        }

        public long getCreateAt() {
            return createAt;
        }

        public boolean getIsBestAnswer() {
            return isBestAnswer;
        }

        public boolean getIsPick() {
            return isPick;
        }

        public boolean getIsRecommend() {
            return isRecommend;
        }

        public long getLastPostAt() {
            return lastPostAt;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public String getTitle() {
            return title;
        }

        public int getTopicId() {
            return topicId;
        }

        public String getUri() {
            return uri;
        }

        public AuthorEntity getAuthor() {
            return author;
        }

        public int getImagesSize() {
            return imagesSize;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Author of a topic, nested inside each topic item of the response.
         */
        public static class AuthorEntity {
            private String userface;
            private int userId;
            private String nickname;
            private boolean isVip;
            private String validBrandIcon;
            /**
             * Starts as an empty string instead of null, so a reader gets a non-null value unless
             * a null is set explicitly.
             */
            private String roleName ="";
            private boolean isExpert;
            private String name;

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            /**
             * This pair follows the isX/setX form, unlike the getIsVip and setIsVip accessors
             * below.
             */
            public boolean isExpert() {
                return isExpert;
            }

            public void setExpert(boolean expert) {
                isExpert = expert;
            }

            public void setIsVip(boolean isVip) {
                this.isVip = isVip;
            }

            public void setValidBrandIcon(String validBrandIcon) {
                this.validBrandIcon = validBrandIcon;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserface(String userface) {
                this.userface = userface;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public boolean getIsVip() {
                return isVip;
            }

            public String getValidBrandIcon() {
                return validBrandIcon;
            }

            public String getName() {
                return name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserface() {
                return userface;
            }

            public int getUserId() {
                return userId;
            }
        }
    }
}
