package cn.com.galtero.android.browser.model.event;

/**
 * 回到首页的动作 本地选择的城市，当地有俱乐部的情况
 * 
 * 
 */
public class BackToHomeCauseLocalClubEvent {
}
