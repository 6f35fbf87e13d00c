package cn.com.galtero.android.browser.module.bbs.event;

/**
 * 用户点击了论坛主界面的 论坛版块Listview
 * 
 */
public class BBSForumVisitedEvent {

}
