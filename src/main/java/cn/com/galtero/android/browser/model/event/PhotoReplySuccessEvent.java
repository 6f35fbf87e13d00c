/*
 * Carries a photo id with a praise flag, a praise count and a reply count. The constructor sets
 * all four fields, and since only getters are provided, no method can change them after creation.
 */
package cn.com.galtero.android.browser.model.event;

public class PhotoReplySuccessEvent {
	private long photoId = 0l;
	private boolean isPraised = false;
	private int praiseCount = 0;
	private int replyCount = 0;

	public PhotoReplySuccessEvent(long photoId, boolean isPraised,
			int praiseCount, int replyCount) {
		super();
		this.photoId = photoId;
		this.isPraised = isPraised;
		this.praiseCount = praiseCount;
		this.replyCount = replyCount;
	}

	public long getPhotoId() {
		return photoId;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

}
