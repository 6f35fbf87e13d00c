package cn.com.galtero.android.browser.model.event;

/**
 * 活动报名成功
 * 
 * 
 */
public class ActiveJoinSuccessEvent {

}
