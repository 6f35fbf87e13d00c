/*
 * Holds one page of conversation results: paging counters, a list of message entries and a list of
 * url and target pairs, along with whatever BaseData provides. The nested types are static plain
 * holders with setters and getters and no logic, and every list and number starts as null or zero
 * until a setter fills it.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * Description :私信会话 model
 */
public class MessageDialogue extends BaseData {

    private int total;
    private int pageNo;
    private int pageCount;
    private int pageSize;
    /**
     * Null until setResultList runs; the getter returns that same list, so callers see later
     * changes to it and must check for null.
     */
    private List<ResultListEntity> resultList;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    /**
     * Static, so entries can be created without an outer MessageDialogue; status and showStatus
     * are raw ints with no constants or checks here.
     */
    public static class ResultListEntity {

        private int id;
        private String content;
        /**
         * The only long field in the entry; every id beside it is an int, so id values must fit in
         * 32 bits.
         */
        private long createTime;
        private int status;
        private int accountId;
        private int senderId;
        private int replyId;
        private int showStatus;

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }

        public void setReplyId(int replyId) {
            this.replyId = replyId;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public int getAccountId() {
            return accountId;
        }

        public int getSenderId() {
            return senderId;
        }

        public int getReplyId() {
            return replyId;
        }

        public int getShowStatus() {
            return showStatus;
        }
    }
    /**
     * Independent of resultList: nothing here pairs its entries with message entries by index or
     * any other key.
     */
    private List<UrlListEntity> urlList;

    /**
     * Each entry holds a url and a target as plain strings, and nothing here checks the url format
     * or the target value.
     */
    public static class UrlListEntity {

        private String url;
        private String target;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getUrl() {
            return url;
        }

        public String getTarget() {
            return target;
        }
    }

    public void setUrlList(List<UrlListEntity> urlList) {
        this.urlList = urlList;
    }

    public List<UrlListEntity> getUrlList() {
        return urlList;
    }
}
