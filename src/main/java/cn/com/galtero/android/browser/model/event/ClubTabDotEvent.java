package cn.com.galtero.android.browser.model.event;

/**
 * 有未读的消息 某一个圈子
 * 
 * 
 */
public class ClubTabDotEvent {

}
