package cn.com.galtero.android.browser.model.event;

/**
 * 融云 未读消息数目
 * 
 * 
 */
public class RongUnReadCountEvent {

}
