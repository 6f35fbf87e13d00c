/*
 * Serializable bean for one reply under a LeaveMessage: reply id, author id and name, text,
 * creation time and up to two pictures as big and small URLs. It must stay Serializable, because
 * LeaveMessage holds an ArrayList of replies and Java serialization fails on a non-serializable
 * element.
 */
package cn.com.galtero.android.browser.module.personal.myleavemessage;

import java.io.Serializable;

public class LeaveMessageReply implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String replyId;

	/**
	 * Starts as an empty string, while every other field of the reply starts as null.
	 */
	private String replyUserId = "";
	private String replyName;
	private String replyContent;
	/**
	 * A boxed Long, unlike the primitive time in LeaveMessage, so it is null until set and
	 * unboxing it then throws a NullPointerException.
	 */
	private Long createAt;
	private String image1big;
	private String image2big;
	private String image1small;
	private String image2small;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replayId) {
		this.replyId = replayId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replayName) {
		this.replyName = replayName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replayContent) {
		this.replyContent = replayContent;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public String getImage1big() {
		return image1big;
	}

	public void setImage1big(String image1big) {
		this.image1big = image1big;
	}

	public String getImage2big() {
		return image2big;
	}

	public void setImage2big(String image2big) {
		this.image2big = image2big;
	}

	public String getImage1small() {
		return image1small;
	}

	public void setImage1small(String image1small) {
		this.image1small = image1small;
	}

	public String getImage2small() {
		return image2small;
	}

	public void setImage2small(String image2small) {
		this.image2small = image2small;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

}
