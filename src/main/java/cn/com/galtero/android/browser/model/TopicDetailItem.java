/*
 * Holder for one topic: ids, counts, times, title and body, an image list and a nested
 * AuthorEntity for the author. Fields are filled only through setters and returned as stored. No
 * value is derived from another, so a count such as imagesSize must be kept in step with images by
 * the caller.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

public class TopicDetailItem {
	
	/**
	 * Author details nested in a topic; only roleName has a default, an empty string, while the
	 * other Strings start null and the flags false.
	 */
	public static class AuthorEntity {
		private String name;
		private String nickname;
		private String userface;
		private String roleName = "";	//多用户级别
		private boolean isExpert;
		private int userId;
		/**
		 * isVip and validBrandIcon are set independently, so the icon may be present or null
		 * whatever the flag says.
		 */
		private boolean isVip;	//vip用户
		private String validBrandIcon;	//vip子标识
		
		public boolean isVip() {
			return isVip;
		}
		public void setIsVip(boolean isVip) {
			this.isVip = isVip;
		}
		public String getValidBrandIcon() {
			return validBrandIcon;
		}
		public void setValidBrandIcon(String validBrandIcon) {
			this.validBrandIcon = validBrandIcon;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getUserface() {
			return userface;
		}
		public void setUserface(String userface) {
			this.userface = userface;
		}
		public String getRoleName() {
			return roleName;
		}
		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}
		public boolean isExpert() {
			return isExpert;
		}
		public void setIsExpert(boolean expert) {
			this.isExpert = expert;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		
	}
	
		/**
		 * createAt and lastPostAt are long values whose unit is fixed by whoever calls the
		 * setters.
		 */
		private long createAt;	//服务器时间
		/**
		 * dynaInfoId and dynaType are plain ints whose values are not defined in this class.
		 */
		private int dynaInfoId;
		private int dynaType;
		private int fid;			//论坛ID
		/**
		 * Read through isIsPick, and isRecommend likewise through isIsRecommend.
		 */
		private boolean isPick;	//是否是精华贴
		private boolean isRecommend;
		private long lastPostAt;
		private String nickName;
		/**
		 * postCount and replyCount are separate counters, and neither is computed from the other.
		 */
		private int postCount;		//转帖数
		private String content;	//内容
		private int floorId;
		private int replyCount;	//回复数
		private int tid;	//帖子Id
		/**
		 * uid, userId and author.userId are three separate ints, and nothing here keeps them
		 * equal.
		 */
		private int uid;
		private String uri;
		private String userName;
		/**
		 * topicId sits beside tid; each is set only by its own setter.
		 */
		private int topicId;
		private int view;	//点击数
		private String title;	//主题名字
		/**
		 * A second title held beside title and set only through setAppTitle.
		 */
		private String appTitle;
		private int userId;
		private int shareCount;
		private AuthorEntity author;
		/**
		 * Stored apart from images; getImagesSize returns the number that was set, not
		 * images.size().
		 */
		private int imagesSize;
		private int praiseCount;
		/**
		 * An int rather than a boolean; its values are not defined in this class.
		 */
		private int isPraise;
		/**
		 * Null until setImages runs; the list reference is stored and returned as is.
		 */
		private List<String> images;
		private String forumName;
		
		public int getPraiseCount() {
			return praiseCount;
		}
		public void setPraiseCount(int praiseCount) {
			this.praiseCount = praiseCount;
		}
		public int getIsPraise() {
			return isPraise;
		}
		public void setIsPraise(int isPraise) {
			this.isPraise = isPraise;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setCreateAt(long createAt) {
			this.createAt = createAt;
		}
		public void setDynaType(int dynaType) {
			this.dynaType = dynaType;
		}
		public void setFid(int fid) {
			this.fid = fid;
		}
		public void setForumName(String forumName) {
			this.forumName = forumName;
		}
		public void setIsPick(boolean isPick) {
			this.isPick = isPick;
		}
		public void setIsRecommend(boolean isRecommend) {
			this.isRecommend = isRecommend;
		}
		public void setLastPostAt(long lastPostAt) {
			this.lastPostAt = lastPostAt;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}
		public void setTid(int tid) {
			this.tid = tid;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public void setView(int view) {
			this.view = view;
		}
		public void setFloorId(int floorId) {
			this.floorId = floorId;
		}
		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}
		/**
		 * Stores the reference it is given, so later changes to that AuthorEntity show through
		 * getAuthor.
		 */
		public void setAuthor(AuthorEntity author) {
			this.author = author;
		}
		public void setImagesSize(int imagesSize) {
			this.imagesSize = imagesSize;
		}
		public void setImages(List<String> images) {
			this.images = images;
		}
		public String getContent() {
			return content;
		}
		public long getCreateAt() {
			return createAt;
		}
		public int getDynaType() {
			return dynaType;
		}
		public int getFid() {
			return fid;
		}
		public String getForumName() {
			return forumName;
		}

		public boolean isIsPick() {
			return isPick;
		}
		public boolean isIsRecommend() {
			return isRecommend;
		}
		public long getLastPostAt() {
			return lastPostAt;
		}

		public String getNickName() {
			return nickName;
		}
		public int getReplyCount() {
			return replyCount;
		}
		public int getTid() {
			return tid;
		}
		public String getTitle() {
			return title;
		}
		public int getUid() {
			return uid;
		}
		public String getUri() {
			return uri;
		}
		public String getUserName() {
			return userName;
		}
		public int getView() {
			return view;
		}
		public int getFloorId() {
			return floorId;
		}
		public int getTopicId() {
			return topicId;
		}
		public int getUserId() {
			return userId;
		}
		public int getShareCount() {
			return shareCount;
		}
		public AuthorEntity getAuthor() {
			return author;
		}
		public int getImagesSize() {
			return imagesSize;
		}
		public List<String> getImages() {
			return images;
		}
		public void setPostCount(int postCount) {
			this.postCount = postCount;
		}
		public void setDynaInfoId(int dynaInfoId) {
			this.dynaInfoId = dynaInfoId;
		}
		public void setAppTitle(String appTitle) {
			this.appTitle = appTitle;
		}
		public int getPostCount() {
			return postCount;
		}
		public int getDynaInfoId() {
			return dynaInfoId;
		}
		public String getAppTitle() {
			return appTitle;
		}
		
	
}
