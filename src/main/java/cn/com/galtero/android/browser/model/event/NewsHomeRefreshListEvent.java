package cn.com.galtero.android.browser.model.event;

/**
 * 首页刷新数据
 * 
 * 
 */
public class NewsHomeRefreshListEvent {

}
