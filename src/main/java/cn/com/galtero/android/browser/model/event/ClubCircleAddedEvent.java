/*
 * Carries two flags, isBind and isLocalChange, which the one constructor sets, overwriting the
 * false defaults. The getters keep the is prefix while the setters drop it, so setBind writes the
 * isBind field.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 添加俱乐部 publish 完成
 * 
 * 
 */
public class ClubCircleAddedEvent {
	private boolean isBind = false;
	private boolean isLocalChange = false;

	public ClubCircleAddedEvent(boolean isBind, boolean isLocalChange) {
		super();
		this.isBind = isBind;
		this.isLocalChange = isLocalChange;
	}

	public boolean isLocalChange() {
		return isLocalChange;
	}

	public void setLocalChange(boolean isLocalChange) {
		this.isLocalChange = isLocalChange;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

}
