/*
 * Holds a page of friend entries: an int total plus a list of ResultListEntity items. total is
 * stored as given and is not checked against the list size.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 好友分页
 */
public class FriendResult {
    private int total;
    /**
     * The getter and setter pass the same list reference through without copying, and the field is
     * null until set.
     */
    private List<ResultListEntity> resultList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResultListEntity> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListEntity> resultList) {
        this.resultList = resultList;
    }

    /**
     * 好友
     */
    public static class ResultListEntity {
        /**
         * accountId, focusNum and fanNum are all strings, so any numeric use requires parsing, and
         * an unset value reads null rather than 0.
         */
        private String accountId;
        private String nickName;
        private String focusNum;
        private String fanNum;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getFocusNum() {
            return focusNum;
        }

        public void setFocusNum(String focusNum) {
            this.focusNum = focusNum;
        }

        public String getFanNum() {
            return fanNum;
        }

        public void setFanNum(String fanNum) {
            this.fanNum = fanNum;
        }
    }
}
