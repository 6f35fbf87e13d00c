package cn.com.galtero.android.browser.model.event;

/**
 * 个人信息编辑完成
 * 
 * 
 */
public class PersonalInfoEditEvent {

}
