/*
 * Holds one row position; the sole constructor sets it, so the -1 initializer is always replaced.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 待审核成员同意申请
 * 
 */
public class MemberJudgeingAcceptEvent {
	private int pos = -1;

	public MemberJudgeingAcceptEvent(int pos) {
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
