/*
 * Holds one page of MyMessage items with page number, page size and total count, passing values
 * through unchanged.
 */
package cn.com.galtero.android.browser.model;

import java.util.ArrayList;

/**
 * 我的消息分页
 */
public class MyMessageObj {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    /**
     * Typed as ArrayList, so the setter accepts only that class. The list is kept by reference,
     * and this holder is not itself Serializable even though its items are.
     */
    private ArrayList<MyMessage> myMessages;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<MyMessage> getMyMessages() {
        return myMessages;
    }

    public void setMyMessages(ArrayList<MyMessage> myMessages) {
        this.myMessages = myMessages;
    }
}
