/* Stand-in for the Mofang SDK's share content (com.velrelin): what the app hands to the share page. */
package com.velrelin.android.develop.sns;

/**
 * Holds the share fields the app sets; there is no getter, and shareOri ignores the content.
 */
public class MFSnsShareContent {
	private String title;
	private String url;
	private String wapUrl;
	private String content;
	private String hideContent;
	private String image;
	private String description;
	private String qqWeiboHideContent;
	private String comment;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHideContent(String hideContent) {
		this.hideContent = hideContent;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setQqWeiboHideContent(String qqWeiboHideContent) {
		this.qqWeiboHideContent = qqWeiboHideContent;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
