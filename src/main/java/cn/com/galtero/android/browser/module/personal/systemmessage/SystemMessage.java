/*
 * One system message: its content, its creation time as a long and its MessageType, with getters
 * and setters only.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

/**
 * 系统消息
 */
public class SystemMessage {
    private String content;
    private long createTime;
    private MessageType type;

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

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }
}
