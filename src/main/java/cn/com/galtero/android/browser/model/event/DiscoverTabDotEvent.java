package cn.com.galtero.android.browser.model.event;

/**
 * 新闻tab 小圆点展示
 * 
 * 
 */
public class DiscoverTabDotEvent {

}
