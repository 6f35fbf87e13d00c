/*
 * Holds one page of followed-forum results: a list of ForumIdsByUserIdBean entries together with
 * pageNo, pageCount and total, each set independently. The nested static bean describes a single
 * forum by name, icon, int id and long timestamp.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 关注的版块分页
 */
public class ForumListData {
    /**
     * The getter returns, and the setter stores, this same list reference without copying, so
     * edits made through either side are shared. The field is null until set.
     */
    private List<ForumIdsByUserIdBean> forumIdsByUserId;
    /**
     * pageCount, total and pageNo are not derived from each other or from the list size. For
     * example, total 25 with an empty list is stored as given.
     */
    private int pageCount;
    private int total;
    private int pageNo;

    public List<ForumIdsByUserIdBean> getForumIdsByUserId() {
        return forumIdsByUserId;
    }

    public void setForumIdsByUserId(List<ForumIdsByUserIdBean> forumIdsByUserId) {
        this.forumIdsByUserId = forumIdsByUserId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * 版块
     */
    public static class ForumIdsByUserIdBean {
        private String forumName;
        private String forumIcon;
        private int forumId;
        private long timeStamp;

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

        public int getForumId() {
            return forumId;
        }

        public void setForumId(int forumId) {
            this.forumId = forumId;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
