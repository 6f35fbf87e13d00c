package cn.com.galtero.android.browser.model.event;

/**
 * 读取活动详情后
 * 
 * 
 */
public class ReadActiveDetailEvent {

}
