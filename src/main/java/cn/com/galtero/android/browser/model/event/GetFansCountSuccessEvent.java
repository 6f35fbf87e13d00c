package cn.com.galtero.android.browser.model.event;

/**
 * 获取粉丝数成功
 * 
 * 
 */
public class GetFansCountSuccessEvent {

}
