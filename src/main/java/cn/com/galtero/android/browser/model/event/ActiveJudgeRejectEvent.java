/*
 * Carries a list position and a MemberInfo to receivers. The sole constructor assigns both, so the
 * -1 and null defaults never survive creation, and the setters can change them later.
 */
package cn.com.galtero.android.browser.model.event;

import cn.com.galtero.android.browser.model.MemberInfo;

/**
 * 评审打回
 * 
 * 
 */
public class ActiveJudgeRejectEvent {
	private int pos = -1;
	private MemberInfo member = null;

	public ActiveJudgeRejectEvent(int pos, MemberInfo member) {
		super();
		this.pos = pos;
		this.member = member;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

}
