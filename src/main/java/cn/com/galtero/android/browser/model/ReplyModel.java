/*
 * Holds one page of ReplyEntity items together with a status code and paging counters, with
 * accessors that store and return values unchanged.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 我的回复分页
 */
public class ReplyModel {
    private int code;
    private List<ReplyEntity> postList;
    /**
     * pageNo is an int while totalPage and totalSize are Strings, so checking for a last page
     * needs a parse, for example comparing pageNo 3 with Integer.parseInt("3").
     */
    private int pageNo;
    private String totalPage;
    private String totalSize;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ReplyEntity> getPostList() {
        return postList;
    }

    public void setPostList(List<ReplyEntity> postList) {
        this.postList = postList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }
}
