/*
 * Carries one hasNewDyna flag that the constructor sets, replacing the false default. Receivers
 * read it through isHasNewDyna.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 系统读取本地是否有新的信息
 * 
 * 
 */
public class LocalCityDotEvent {
	private boolean hasNewDyna = false;

	public LocalCityDotEvent(boolean hasNewDyna) {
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
