/*
 * Holds one page of newest topics in resultList, plus a pageCount stored beside it. Nothing here
 * ties pageCount to the size of resultList.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 车友圈最新话题分页
 */
public class CircleHomeTopicItem {
    private List<TopicDetailItem> resultList;
    private int pageCount;

    public List<TopicDetailItem> getResultList() {
        return resultList;
    }

    public void setResultList(List<TopicDetailItem> resultList) {
        this.resultList = resultList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
