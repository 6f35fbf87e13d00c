/*
 * Carries a list position and a MemberInfo to receivers. The single constructor sets both fields,
 * replacing the -1 and null defaults, and the setters can change them afterwards.
 */
package cn.com.galtero.android.browser.model.event;

import cn.com.galtero.android.browser.model.MemberInfo;

/**
 * 评审通过
 * 
 */
public class ActiveJudgeAcceptEvent {
	private int pos = -1;
	private MemberInfo member = null;

	public ActiveJudgeAcceptEvent(int pos, MemberInfo member) {
		super();
		this.pos = pos;
		this.member = member;
	}

	public int getPos() {
		return pos;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
