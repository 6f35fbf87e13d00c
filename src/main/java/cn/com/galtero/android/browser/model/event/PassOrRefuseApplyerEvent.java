package cn.com.galtero.android.browser.model.event;

/**
 * 圈子审批之后
 * 
 * 
 */
public class PassOrRefuseApplyerEvent {

}
