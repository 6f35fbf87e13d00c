package cn.com.galtero.android.browser.model.event;

/**
 * 退出
 * 
 * 
 */
public class LogoutEvent {

}
