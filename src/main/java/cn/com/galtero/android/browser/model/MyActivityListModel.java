/*
 * Holds one page of MyActivityBean entries with a result code, page number, page count and total.
 * Values are stored and returned unchanged, and the list is shared by reference with whoever set
 * it.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 我的活动分页
 */
public class MyActivityListModel {
    private int code;
    private List<MyActivityBean> activityList;
    private int pageNo;
    /**
     * pageCount and total are strings while pageNo is an int, so comparing the current page with
     * the page count needs the string parsed first, and null or non-numeric text must be handled
     * by the caller.
     */
    private String pageCount;
    private String total;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MyActivityBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<MyActivityBean> activityList) {
        this.activityList = activityList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
