/* Stand-in for the Mofang SDK's feedback item (com.velrelin): a text with its sender type and time. */
package com.velrelin.android.basic.feedback;

public class MFFeedback {
	private final String feedback;
	/** 0 = sent by the user, 1 = a reply. */
	private int userType;
	/** Seconds since the epoch, as text. */
	private String timestamp;

	public MFFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getFeedback() {
		return feedback;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
