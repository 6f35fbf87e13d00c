package cn.com.galtero.android.browser.model.event;

/**
 * 圈子消息发送成功
 * 
 * 
 */
public class ClubMessageSendSuccessEvent {

}
