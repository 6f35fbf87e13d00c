/*
 * Data holder for one sent private message, with getters and setters only. MyPrivateSendMsgAdapter
 * shows receiverNickname, createAt formatted with the hour, content after HTML special-character
 * replacement, and logo as the avatar url.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

/**
 * 发出的私信
 */
public class MySendPrivateMsg {
    private int id;
    private int accountId;
    private String content;
    private long createAt;
    /**
     * Passed as a string under "userId" to open the receiver's home page.
     */
    private int receiverId;
    private String logo;
    private String receiverNickname;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }
}
