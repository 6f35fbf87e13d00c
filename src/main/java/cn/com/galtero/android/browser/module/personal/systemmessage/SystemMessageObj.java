/*
 * One page of system messages, with getters and setters only: code, total, pageNo, pageSize and
 * pageCount as ints, plus two message lists. resultList holds ResultListEntity items, the type
 * SystemMessageAdapter shows, while myMessages holds full SystemMessage objects.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息分页
 */
public class SystemMessageObj {
    private int code;
    private List<ResultListEntity> resultList;
    private int total;
    private int pageNo;
    private int pageSize;
    private int pageCount;
    private ArrayList<SystemMessage> myMessages;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public ArrayList<SystemMessage> getMyMessages() {
        return myMessages;
    }

    public void setMyMessages(ArrayList<SystemMessage> myMessages) {
        this.myMessages = myMessages;
    }

    /**
     * 系统消息
     */
    public static class ResultListEntity {
        /**
         * Rendered as HTML by SystemMessageAdapter; a null value is shown as empty text.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
