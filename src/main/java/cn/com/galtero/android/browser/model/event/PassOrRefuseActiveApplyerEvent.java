package cn.com.galtero.android.browser.model.event;

/**
 * 活动审批之后
 * 
 * 
 */
public class PassOrRefuseActiveApplyerEvent {

}
