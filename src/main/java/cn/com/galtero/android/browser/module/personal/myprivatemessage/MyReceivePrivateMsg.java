/*
 * Data holder for one received private message: the sender's nickname and id, the avatar logo, the
 * content, the creation time as a long, and the ints status, replyId and showStatus. It has no
 * logic and every field goes through its getter and setter. It mirrors MySendPrivateMsg, which
 * names the receiver instead of the sender.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

/**
 * 收到的私信
 */
public class MyReceivePrivateMsg {
    private String senderNickname;
    /**
     * A long, like the sent message's createAt, which MyPrivateSendMsgAdapter passes to
     * TimeUtils.getTimeWithHour.
     */
    private long createAt;
    private String content;
    private String logo;
    private int senderId;
    private int id;
    private int accountId;
    private int status;
    private int replyId;
    private int showStatus;

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
