/*
 * Same fields as LeaveMessagePicEvent, pos and subPos, both set by the sole constructor; the
 * separate type lets handlers tell the two picture sources apart by class.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 他人留言图片点击
 * 
 */
public class OtherLeaveMessagePicEvent {
	private int pos = -1;
	private int subPos = 0;

	public OtherLeaveMessagePicEvent(int pos, int subPos) {
		super();
		this.pos = pos;
		this.subPos = subPos;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getSubPos() {
		return subPos;
	}

	public void setSubPos(int subPos) {
		this.subPos = subPos;
	}

}
