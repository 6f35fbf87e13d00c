/*
 * Holds one page of MyAttentionEntity entries with a result code, page number, page count and
 * total. Getters and setters pass values through unchanged, and the list is shared by reference
 * with its setter's caller.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 我关注的版块分页
 */
public class MyAttentionModel {
    private int code;
    /**
     * Null until set; an empty page and an unset list are different states a caller may need to
     * tell apart.
     */
    private List<MyAttentionEntity> forumIdsByUserId;
    private int pageNo;
    /**
     * Unlike the activity page holder, these counts are ints, so they can be compared directly:
     * pageNo 3 with pageCount 3 means the last page.
     */
    private int pageCount;
    private int total;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MyAttentionEntity> getForumIdsByUserId() {
        return forumIdsByUserId;
    }

    public void setForumIdsByUserId(List<MyAttentionEntity> forumIdsByUserId) {
        this.forumIdsByUserId = forumIdsByUserId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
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
}
