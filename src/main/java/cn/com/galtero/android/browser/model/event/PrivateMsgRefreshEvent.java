/*
 * Holds a user id that stays null until setUserId runs, since no constructor sets it.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 私信列表刷新
 * 
 */
public class PrivateMsgRefreshEvent {
	private String userId = null;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
