package cn.com.galtero.android.browser.model.event;

/**
 * 修改用户资料(网络请求成功)
 * 
 * 
 */
public class ModifyUserInfoSuccessedEvent {

}
