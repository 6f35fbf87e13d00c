/*
 * Holds one page of posts with total, page number and page size, all as strings, plus a list of
 * Posts entries.
 */
package cn.com.galtero.android.browser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子分页
 */
public class PostResult {
    /**
     * All three counts are text, so paging arithmetic needs them parsed, and null or non-numeric
     * values are the caller's to handle.
     */
    private String total;
    private String pageNo;
    private String pageSize;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    private ArrayList<Posts> postList;

    public ArrayList<Posts> getPostList() {
        return postList;
    }

    public void setPostList(List<Posts> postList) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach this
        // object. A LinkedList of 3 posts, for example, becomes a separate 3-element ArrayList,
        // and null stays null. The getter still returns the stored list itself.
        this.postList = postList == null ? null : new ArrayList<Posts>(postList);
    }
}
