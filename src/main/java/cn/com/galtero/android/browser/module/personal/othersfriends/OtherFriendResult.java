/*
 * One page of another user's friends, with getters and setters only. The paging values total,
 * pageNo and pageSize are stored as strings, so a caller must parse them before any arithmetic. It
 * holds two friend lists, friendList and friendtList, each with its own accessors, and nothing
 * here copies one into the other.
 */
package cn.com.galtero.android.browser.module.personal.othersfriends;

import cn.com.galtero.android.browser.model.Friend;
import java.util.ArrayList;
import java.util.List;

/**
 * 他人的好友分页
 */
public class OtherFriendResult {
    private String total;
    private String pageNo;
    private List<Friend> friendList;
    private String pageSize;
    private ArrayList<Friend> friendtList;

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

    public List<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<Friend> getFriendtList() {
        return friendtList;
    }

    public void setFriendtList(ArrayList<Friend> friendtList) {
        this.friendtList = friendtList;
    }
}
