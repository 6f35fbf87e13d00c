package cn.com.galtero.android.browser.model.event;

/**
 * 关注或取消关注后 刷新列表
 * 
 * 
 */
public class ActiveListRefreshEvent {

}
