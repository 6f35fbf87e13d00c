/*
 * Holds one row position; the sole constructor sets it, replacing the -1 initializer, and
 * setPosition can change it afterwards.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 车友会留言头像点击
 * 
 */
public class ClubMessageAvatarEvent {
	private int position = -1;

	public ClubMessageAvatarEvent(int position) {
		super();
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
