/*
 * Holds one private message: an unread total, the message id, content, creation time, status, the
 * receiving account's id and nickname, the sender's id, nickname and VIP flag, a reply id and a
 * show status. Values pass through unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 私信
 */
public class PrivateMessage {
    /**
     * Set separately from every other field, so it is whatever the setter last received and is not
     * worked out here.
     */
    private int notReadTotal;
    /**
     * A long, while accountId, senderId and replyId are ints, so the latter cannot hold ids above
     * 2147483647.
     */
    private long id;
    private String content;
    /**
     * A long with no unit fixed by this class; 0 until set.
     */
    private long createTime;
    /**
     * status and showStatus are two independent int codes, with no range check on either.
     */
    private int status;
    private int accountId;
    private String accountNickName;
    private int senderId;
    private String senderNickName;
    /**
     * An int rather than a boolean, so any integer can be stored.
     */
    private int senderIsVip;
    private int replyId;
    private int showStatus;

    public int getNotReadTotal() {
        return notReadTotal;
    }

    public void setNotReadTotal(int notReadTotal) {
        this.notReadTotal = notReadTotal;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccountNickName() {
        return accountNickName;
    }

    public void setAccountNickName(String accountNickName) {
        this.accountNickName = accountNickName;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public int getSenderIsVip() {
        return senderIsVip;
    }

    public void setSenderIsVip(int senderIsVip) {
        this.senderIsVip = senderIsVip;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }
}
