/*
 * Holds a message type string, null until setMsgType runs; no constructor sets it.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 推送新消息
 * 
 */
public class PushNewMsgEvent {
	private String msgType = null;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

}
