/*
 * Holds one row position, pos; the sole constructor sets it, replacing the -1 initializer.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 活动报名者拨打电话
 * 
 */
public class ActiveCallPhoneEvent {
	private int pos = -1;

	public ActiveCallPhoneEvent(int pos) {
		super();
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
