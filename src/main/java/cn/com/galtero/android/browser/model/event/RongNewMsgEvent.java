package cn.com.galtero.android.browser.model.event;

/**
 * 融云新的消息
 * 
 * 
 */
public class RongNewMsgEvent {

}
