package cn.com.galtero.android.browser.model.event;

/**
 * 显示新的 特权
 * 
 * 
 */
public class PrivilegeNewEvent {

}
