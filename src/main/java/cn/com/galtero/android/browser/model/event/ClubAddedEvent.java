package cn.com.galtero.android.browser.model.event;

/**
 * 添加俱乐部 publish 完成
 * 
 * 
 */
public class ClubAddedEvent {

}
