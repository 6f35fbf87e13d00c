/*
 * Holds one club message as a serializable bean: the club it belongs to, its author, creation time
 * and text, up to two pictures each stored as a big and a small URL, and its list of replies. The
 * list adapter in this package reads the text, the time, the small picture URLs and the reply list
 * to draw one row. Club id, club name and user id start as 0 or empty string, while the other
 * object fields start as null.
 */
package cn.com.galtero.android.browser.module.personal.myleavemessage;

import cn.com.galtero.android.browser.utils.AccountUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveMessage implements Serializable {

	/**
	 * Kept at 1; Java serialization rejects a stream whose stored value differs, so changing it
	 * makes messages serialized earlier, with their reply lists, unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 俱乐部id
	 */
	private long clubId = 0;
	/**
	 * 俱乐部名称
	 */
	private String clubName = "";
	/**
	 * 留言Id
	 */
	private long leaveWordId = 0;
	/**
	 * 留言作者id
	 */
	private String userId = "";
	/**
	 * 留言作者名称
	 */
	private String UserName;

	/**
	 * 留言作者图像
	 */
	private String authorUrl = "";
	/**
	 * 留言创建时间
	 */
	private long createAt;
	/**
	 * 留言内容
	 */
	private String Title;
	/**
	 * 留言图片1
	 */
	private String image1big;
	/**
	 * 留言图片2
	 */
	private String image2big;
	/**
	 * 留言图片1
	 */
	private String image1small;
	/**
	 * 留言图片2
	 */
	private String image2small;
	/**
	 * 回复列表
	 */
	private ArrayList<LeaveMessageReply> replayList;

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public long getLeaveWordId() {
		return leaveWordId;
	}

	public void setLeaveWordId(long leaveWordId) {
		this.leaveWordId = leaveWordId;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTitle() {
		return Title;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public void setTitle(String title) {
		Title = title;
	}

	@Override
	public String toString() {
		// Reports the number of replies rather than the replies themselves, 0 when the list is
		// null, so three replies print as "replays=3"; club and picture fields are left out.
		return "LeaveWord [UserName=" + UserName + ", userId=" + userId
				+ ", createAt=" + createAt + ", Title=" + Title + ", replays="
				+ (replayList == null ? 0 : replayList.size()) + "] \n";
	}

	/**
	 * Returns the list object itself, which stays null until set; callers such as the adapter
	 * check for null and empty before using it.
	 */
	public ArrayList<LeaveMessageReply> getReplayList() {
		return replayList;
	}

	public void setReplayList(ArrayList<LeaveMessageReply> replayList) {
		this.replayList = replayList;
	}

	/**
	 * Builds the avatar URL from the author's user id and the requested size through
	 * AccountUtils.pieceAvatarUrl instead of reading the authorUrl field, so the result follows
	 * setUserId.
	 */
	public String getAuthorUrl(int width, int height) {
		return AccountUtils.pieceAvatarUrl(getUserId(), width, height);
	}
	public void setAuthorUrl(String authorUrl) {
		this.authorUrl = authorUrl;
	}

}
