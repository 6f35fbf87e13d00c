/*
 * Holder for one reply: its own text, ids and creation time, plus the id, title, text and author
 * of the reply it quotes when isQuote is set.
 */
package cn.com.galtero.android.browser.model;

public class ReplyEntity {
	
	private String content;
	private String quoteContent;
	/**
	 * Set on its own by setQuote, and nothing here ties it to whether the quote fields are filled;
	 * it is false until set.
	 */
	private boolean isQuote;
	private String pid;
	/**
	 * Creation time kept as a String, so its format is whatever the setter received.
	 */
	private String postCreateAt;
	/**
	 * Null until set, even when isQuote is true.
	 */
	private QuoteAuthor quoteAuthor;
	private String quoteId;
	private String quoteTitle;
	private String tid;
	
	public String getQuoteContent() {
		return quoteContent;
	}
	public String getContent() {
		return content;
	}
	public boolean isQuote() {
		return isQuote;
	}
	public String getPid() {
		return pid;
	}
	public String getPostCreateAt() {
		return postCreateAt;
	}
	public QuoteAuthor getQuoteAuthor() {
		return quoteAuthor;
	}
	public String getQuoteId() {
		return quoteId;
	}
	public String getQuoteTitle() {
		return quoteTitle;
	}
	public String getTid() {
		return tid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setQuote(boolean isQuote) {
		this.isQuote = isQuote;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPostCreateAt(String postCreateAt) {
		this.postCreateAt = postCreateAt;
	}
	public void setQuoteAuthor(QuoteAuthor quoteAuthor) {
		this.quoteAuthor = quoteAuthor;
	}
	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}
	public void setQuoteTitle(String quoteTitle) {
		this.quoteTitle = quoteTitle;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}
	
	/**
	 * 被引用回复的作者
	 */
	public static class QuoteAuthor {
		/**
		 * The author's name and id are both Strings and null until set.
		 */
		private String nickname;
		private String uid;

		public String getNickname() {
			return nickname;
		}
		public String getUid() {
			return uid;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
	}

}
