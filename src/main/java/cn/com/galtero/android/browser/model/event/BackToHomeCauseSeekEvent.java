package cn.com.galtero.android.browser.model.event;

/**
 * 回到首页的动作 本地选择的城市，发现当地没有俱乐部及活动，更换为推荐城市搜索
 * 
 * 
 */
public class BackToHomeCauseSeekEvent {

}
