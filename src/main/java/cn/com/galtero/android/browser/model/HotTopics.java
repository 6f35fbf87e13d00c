/*
 * A plain data holder for a group of topics: a title, link, id, logo and description, plus a list
 * of nested SubjectListEntity entries and a total count. Every field is read and written only
 * through getters and setters that do no checking or conversion. A field that is never set keeps
 * its Java default: null for strings and the list, 0 for the numbers.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 热门话题
 */
public class HotTopics {
    private String title;
    private String appUrl;
    private long subjectId;
    private String logo;
    private String description;
    /**
     * The setter keeps the caller's list object and the getter hands that same object back, so
     * changes made through either reference show up in both; the value is null until set.
     */
    private List<SubjectListEntity> subjectList;
    /**
     * Set separately from subjectList, so nothing keeps it equal to that list's size; a total of
     * 20 with a list of 5 entries is a valid state here.
     */
    private int total;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SubjectListEntity> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectListEntity> subjectList) {
        this.subjectList = subjectList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 话题
     */
    public static class SubjectListEntity {
        /**
         * One entry inside subjectList, with its own logo, title, description and subjectId,
         * independent of the outer object's fields of the same names.
         */
        private String logo;
        private String title;
        private String description;
        /**
         * Both counts are stored as text, unlike the outer int total, so a caller must parse them
         * before doing arithmetic and must handle null or non-numeric values itself.
         */
        private String replyCount;
        private String pvCount;
        /**
         * Same long type as the outer subjectId, so the two can be compared directly without
         * conversion.
         */
        private long subjectId;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public String getPvCount() {
            return pvCount;
        }

        public void setPvCount(String pvCount) {
            this.pvCount = pvCount;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }
    }
}
