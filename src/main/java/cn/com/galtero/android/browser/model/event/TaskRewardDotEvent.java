package cn.com.galtero.android.browser.model.event;

/**
 * 我的任务, 显示奖励
 * 
 * 
 */
public class TaskRewardDotEvent {

}
