package cn.com.galtero.android.browser.model.event;

/**
 * 登录成功
 * 
 * 
 */
public class LoginSuccessEvent {

}
