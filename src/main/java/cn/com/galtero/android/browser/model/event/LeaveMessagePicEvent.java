/*
 * Pairs pos with subPos for a picture click; the sole constructor sets both, so the -1 and 0
 * initializers never survive construction.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 我的留言图片点击
 * 
 */
public class LeaveMessagePicEvent {
	private int pos = -1;
	private int subPos = 0;

	public LeaveMessagePicEvent(int pos, int subPos) {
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
