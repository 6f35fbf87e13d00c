/*
 * Holds one row position; the sole constructor sets it, replacing the -1 initializer.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 成员审核通过
 * 
 */
public class MemberJudgeAcceptEvent {
	private int pos = -1;

	public MemberJudgeAcceptEvent(int pos) {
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
