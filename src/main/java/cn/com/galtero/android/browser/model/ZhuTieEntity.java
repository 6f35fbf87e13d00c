/*
 * Holds one post record as a plain bean of six String fields: title, forum name, creation time,
 * reply count, view count and tid. There is no validation or conversion, and a new instance holds
 * null in every field until its setter runs.
 */
package cn.com.galtero.android.browser.model;

/**
 * 主贴
 *
 */
public class ZhuTieEntity {
	private String title;
	private String forumName;
	private String createAt;
	/**
	 * The counts are Strings, not numbers, so callers must parse them before doing arithmetic;
	 * null means the value was never set.
	 */
	private String replyCount;
	private String viewCount;
	/**
	 * The identifier is kept as a String and is null until setTid is called.
	 */
	private String tid;

	public String getTitle() {
		return title;
	}

	public String getForumName() {
		return forumName;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getTid() {
		return tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

}
