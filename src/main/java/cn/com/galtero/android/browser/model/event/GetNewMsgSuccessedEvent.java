package cn.com.galtero.android.browser.model.event;

/**
 * 获取新消息数成功
 * 
 */
public class GetNewMsgSuccessedEvent {

}
