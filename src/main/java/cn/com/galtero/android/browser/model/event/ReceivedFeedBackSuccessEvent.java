package cn.com.galtero.android.browser.model.event;

/**
 * 收到反馈后返回去
 * 
 * 
 */
public class ReceivedFeedBackSuccessEvent {

}
