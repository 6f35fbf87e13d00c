/*
 * Carries one status code in a public field, which the constructor sets.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 读取用户身份权限
 * 
 * 
 */
public class UserPermissionEvent {
	public int applyStatus;

	public UserPermissionEvent(int status) {
		super();
		applyStatus = status;
	}

}
