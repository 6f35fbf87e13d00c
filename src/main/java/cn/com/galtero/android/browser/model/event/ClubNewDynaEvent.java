/*
 * Carries a single hasNewDyna flag that the constructor sets, replacing the false default.
 * Receivers read it through isHasNewDyna.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 是否有新的 圈子动态
 * 
 * 
 */
public class ClubNewDynaEvent {
	private boolean hasNewDyna = false;

	public ClubNewDynaEvent(boolean hasNewDyna) {
		super();
		this.hasNewDyna = hasNewDyna;
	}

	public boolean isHasNewDyna() {
		return hasNewDyna;
	}

	public void setHasNewDyna(boolean hasNewDyna) {
		this.hasNewDyna = hasNewDyna;
	}

}
