package cn.com.galtero.android.browser.model.event;

/**
 * 已加入圈子 读取
 * 
 * 
 */
public class JoinedClubLoadedEvent {

}
