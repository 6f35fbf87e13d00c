/*
 * Models one forum thread (or, when postFrom is 51, a news-detail article) and drives its network
 * traffic. getPostUrl builds the page URL from paging, sort order, author filter, night mode and
 * picture rule; the getContent variants fetch that page and parseArticleMetadata fills the fields
 * from metadata in the returned HTML before the OnRequestListener is told. Publishing and replying
 * all go through the private upload method. It checks content, network and login, then uploads the
 * pictures on a background thread, posts the form and reports progress and results to an
 * UploadListener as numbered messages. Network and upload methods need the Context/listener
 * constructor, the only one that sets the context and listener.
 */
package cn.com.galtero.android.browser.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.databases.ForumRecordDBManager;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.MetadataUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表中 单个帖子的model
 *
 */
public class Posts {
	private static final String TAG = Posts.class.getSimpleName();

	/*
	 * 发帖，回复 接口回调
	 */
	public interface ContentCallBack {
		/**
		 * Called on the upload thread with the URLs of the pictures uploaded so far. For replies
		 * the returned text is appended to the content; for a new thread it is sent as the
		 * messageImage field.
		 */
		String getContent(List<String> imgUrlList);
	}

	/**  * 新闻详情，帖子 回调
	 */
	public interface OnRequestListener {
		/**  * 获取数据成功
		 * @param from   区分新闻详情，与帖子 -----------  -1 代表帖子，51代表新闻详情
		 * @param response
		 */
		void onSuccess(int from, String response);

		void onFail();
	}

	public static final int FLAG_GENARAL = 0x00;
	public static final int FLAG_PICK = 0x01;
	public static final int FLAG_PICTURE = 0x02;
	public static final int FLAG_TOP = 0x04;


	/**
	 * 显示方式：楼主，全部
	 */
	public static final int SHOWSTYLE_ALL = 0x01;
	/**
	 * With this style getPostUrl sends authorId=moderatorId; with SHOWSTYLE_ALL it sends
	 * authorId=0.
	 */
	public static final int SHOWSTYLE_MODERATOR = 0x02;

	private Context context;
	/**
	 * Receives the results of getContent() and getCommentInfoByUrl(); updateCollectID reports to
	 * the listener passed to it instead.
	 */
	private OnRequestListener onRequestListener;

	/**
	 * Replaced by the metadata "url" value when a page is parsed; getPostUrl builds its result in
	 * a local variable and does not read this field.
	 */
	private String url;

	private String forumId;
	private String forumName;
	private String title;
	private String content;
	private String id;//帖子ID
	private String postId;
	private int type;
	private String author;
	private int authorId;
	private String authorPhoto;
	private String authorNickName;
	private String dynaId;
	/**
	 * One-based page number sent as pageNo. The sort and filter methods reset it to 1, and parsing
	 * a forum thread overwrites it with the page the server returned.
	 */
	private int currentPage = 1;
	private String littlePicUrl;//小图url
	private int pageCount;
	private int surpportNum;
	private int supportNum;
	private int opposeNum;
	private int clickFloor;
	private String floorId;
	private String commentId;
	/**
	 * Set to "精" for picked threads and "荐" for recommended ones. Recommended is checked second,
	 * so it wins when both are true.
	 */
	private String flag;
	private int viewNum;//浏览数
	private int replyNum;
	private long createAt;
	private boolean isPick;
	private boolean isLock;
	private boolean isRecommend;
	private boolean isBestAnswer;
	private String sgId = "";
	private boolean isHasSupport;
	/**
	 * Null unless the Context/listener constructor or setPicFilePaths supplies a list;
	 * addFilePicPath and upload both dereference it.
	 */
	private List<String> picFilePaths;
	private String collectId;
	private int showStyle = SHOWSTYLE_ALL;
	private boolean isFirstRequest = true;
	/**
	 * upload checks this before each picture and again before posting the content. Setting it true
	 * makes the thread return without sending any further message.
	 */
	private boolean stopSendThread = false;
	private boolean isQuestionPost = false;
	private String userName;
	private String nickName;
	private String shareUrl;
	private long lastReplyTimeStamp = 0;
	private boolean isContainImage = false;
	/**
	 * Filled from availableTotal in the comment-info response for news-detail articles.
	 */
	private int floorNum = 0;
	/**
	 * When true the page URL carries desc=true in place of the gotoComment parameter.
	 */
	private boolean isDesc;
	private ArrayList<String> pageTitles;
	/**
	 * -1 by default; 51 switches getPostUrl, getCopyUrl and parseArticleMetadata to the
	 * news-detail path.
	 */
	private int postFrom = -1;
	private boolean isGotoComment;

	private String channelId;//栏目id


	public boolean isGotoComment() {
		return isGotoComment;
	}


	public void setGotoComment(boolean isGotoComment) {
		this.isGotoComment = isGotoComment;
	}


	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private ContentCallBack mCallBack;
	/**
	 * Filled by parseArticleMetadata from the metadata userId (default 1) as a string.
	 */
	private String moderatorId;// 楼主id
	private String message;
	private String topicType ;//帖子类型


	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public int getClickFloor() {
		return clickFloor;
	}

	public void setClickFloor(int clickFloor) {
		this.clickFloor = clickFloor;
	}

	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getModeratorId() {
		return moderatorId;
	}

	public void setModeratorId(String moderatorId) {
		this.moderatorId = moderatorId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public Posts() {

	}

	/**
	 * 获取评论数量
	 */
	public void getCommentInfoByUrl() {
		// A missing id returns without any request, so the listener is never called in that case.
		if (id == null || id.equals("")) {
			return;
		}
		GalteRoHttpUtils.getCommentCounts(context, HttpURLs.COMMENT_INFO_URL, new GalteRoHttpCallBack(context) {
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				onRequestListener.onFail();
			}

			@Override
			public void onResponse(Object jsonParse, HttpManager.PCResponse response) {
				super.onResponse(jsonParse, response);
				// If the body is not JSON, floorNum and commentId keep their previous values, and
				// onSuccess is still called below with postFrom and a null response.
				JSONObject jsObj = null;
				try {
					jsObj = new JSONObject(response.getResponse());
					floorNum = jsObj.optInt("availableTotal");
					commentId = jsObj.optString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onRequestListener.onSuccess(postFrom, null);
			}

		}, id);
	}

	/**   * 获取分享带统计代码的URL
	 */
	public String getCopyUrl() {
		// For a news article with id "7" this gives HEADLINE_DETAIL_URL +
		// "7?size=18&pageNo=1&appShare=". Otherwise it appends "&appShare=" to the current page
		// URL, which does not jump to the last page.
		return postFrom==51?(HttpURLs.HEADLINE_DETAIL_URL + id + "?size=18&pageNo=1&appShare="):(getPostUrl(false) + "&appShare=");
	}

	/**
	 * Example: id "123", user "9", page 2, ascending, gotoComment false and no clicked floor give
	 * BBS_POSTS + "topicId=123&userId=9&pageNo=2&pageSize=20&gotoComment=false". Then "&night" (in
	 * night mode), "&picRule=…" and "&authorId=0" follow. With isPostLastPage true, gotoComment
	 * becomes "foot" unless the order is descending.
	 */
	public String getPostUrl(boolean isPostLastPage) {
		String userId = AccountUtils.getUserId(context);
		String url;
		if(postFrom==51){//新闻详情
			url=HttpURLs.HEADLINE_DETAIL_URL+ id + "?size=18&pageNo=" + currentPage + "&channelId="+getChannelId();
		}else{
			// A clicked floor anchors the page by postId with no pageNo, and isPostLastPage has no
			// effect on this branch.
			if (getClickFloor()==1) {
				url = HttpURLs.BBS_POSTS
						+ "topicId="
						+ getId()
						+ "&postId="
						+ getPostId()
						+ "&userId="
						+ userId
						+ "&pageSize=20"
						+ (isDesc ? "&desc=true" : "&gotoComment="+isGotoComment);
			}else{
				url = HttpURLs.BBS_POSTS
						+ "topicId="
						+ getId()
						+ "&userId="
						+ userId
						+ "&pageNo="
						+ currentPage
						+ "&pageSize=20"
						+(isDesc ? "&desc=true" : "&gotoComment="+(isPostLastPage?"foot":isGotoComment));
			}
		}

		// Night mode is appended as a bare flag with no value.
		String night = "";
		if(SettingSaveUtil.isNightModeState(context)){
			night = "&night";
		}
		url = url+night;
		// 图片规则 添加的url参数
		int picRule = 2;
		if (NetworkUtils.getNetworkState(context) == 2) {
			picRule = SettingSaveUtil.getPicruleState(context);
		}
		url = url+"&picRule="+picRule;
		if (showStyle == Posts.SHOWSTYLE_ALL) {
			url = url+"&authorId=0";
		} else {
			url = url+"&authorId="+moderatorId;
		}
		return url;
	}

	
	
	/**
	 * @Description:读取帖子
	 */
	public void getContent() {
		Map<String, String> headMap = new HashMap<String, String>();
		if (AccountUtils.getLoginAccount(context) != null) {
			String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
			headMap.put("Cookie", "common_session_id=" + sessionId);
			headMap.put("Cookie", "common_session_id=" + sessionId);
		}
		System.out.println("加载帖子");
		new CacheParams(1, false);

		// The URL reflects the current page, sort and author state, so callers set those before
		// calling here.
		String url =getPostUrl(false);
		Log.d(TAG, "帖子页Url = " + url);


		// doInBackground returns null, so jsonParse is always null here and the raw response body
		// is used directly.
		GalteRoHttpUtils.getBBSPost(context, url, new GalteRoHttpCallBack(context){
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				onRequestListener.onFail();
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object jsonParse, HttpManager.PCResponse response) {
				// Fields are refreshed before onSuccess fires, so the listener sees the parsed
				// values; -1 marks the result as a forum thread.
				parseArticleMetadata(response.getResponse());
				onRequestListener.onSuccess(-1, response.getResponse());
			}
		});
	}

	/**
	 * Fetches the page through the caller's handler. It does not parse metadata or call
	 * onRequestListener; the flag only changes gotoComment as described in getPostUrl.
	 */
	public void getContent(boolean isGetLastPage, GalteRoHttpCallBack handle) {
		String url = getPostUrl(isGetLastPage);
		GalteRoHttpUtils.getBBSPost(context, url, handle);
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public boolean isQuestionPost() {
		return isQuestionPost;
	}

	public void setQuestionPost(boolean isQuestionPost) {
		this.isQuestionPost = isQuestionPost;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Changes only the page number; sort order and author filter stay as they were.
	 */
	public void getContent4PageNum(int pageNum) {
		currentPage = pageNum;
		getContent();
	}

	/**
	 * Restricts the page to the moderatorId author, starting at page 1 in ascending order.
	 */
	public void getContent4Moderator() {
		this.currentPage = 1;
		this.showStyle = Posts.SHOWSTYLE_MODERATOR;
		isDesc = false;
		getContent();
	}
	public void getContent4All() {
		currentPage = 1;
		this.showStyle = Posts.SHOWSTYLE_ALL;
		isDesc = false;
		getContent();
	}
	/**
	 * Shows all authors, starting at page 1, newest first.
	 */
	public void getContentDesc() {
		currentPage = 1;
		this.showStyle = Posts.SHOWSTYLE_ALL;
		isDesc = true;
		getContent();
	}
	public void getContenAsc() {
		currentPage = 1;
		this.showStyle = Posts.SHOWSTYLE_ALL;
		isDesc = false;
		getContent();
	}
	/**
	 * Re-requests the current page so parseArticleMetadata refreshes collectId from favoriteId. It
	 * assumes a logged-in account and reports to the listener passed in rather than the field.
	 */
	public void updateCollectID(final OnRequestListener onRequestListener) {
		String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Cookie", "common_session_id=" + sessionId);
		new CacheParams(1, true);
		String url =getPostUrl(false);

		GalteRoHttpUtils.getBBSPost(context, url, new GalteRoHttpCallBack(context){
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				onRequestListener.onFail();
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object jsonParse, HttpManager.PCResponse response) {
				parseArticleMetadata(response.getResponse());
				onRequestListener.onSuccess(-1, response.getResponse());
			}
		});
	}

	/**
	 * @Description:解析帖子数据，得到帖子对象
	 * @param html
	 */
	public void parseArticleMetadata(String html) {
		// If the metadata is null or empty, no field changes and no forum record is written.
		MetadataUtils.Metadata metadata = MetadataUtils.praseHtml(html);
		if (metadata != null && metadata.size() > 0) {
			pageCount = metadata.getInt("pageCount", 1);
			dynaId = metadata.getString("dynaInfoId", "");
			Logs.d(TAG, "dynaId:"+dynaId);
			// A praise flag of 1 means liked; any other value, or its absence, means not liked.
			isHasSupport = metadata.getInt("isPraise", 0) == 1;//点赞标识 0-未点赞，1-已点赞
			supportNum = metadata.getInt("praiseCount", 0);//点赞数
			forumId = metadata.getString("forumId", "0");
			forumName = metadata.getString("forumName", "太平洋");
			if(metadata.get("forumIcon")!=null){
				forumIcon =  metadata.getString("forumIcon", "");
			}
			// Stored as a string, so a thread not yet favorited yields "-1".
			collectId = ""+metadata.getInt("favoriteId",-1);//如果收藏过值为收藏id，否则默认值为-1
			title = metadata.getString("title", "");
			shareUrl = metadata.getString("webUrl", "");
			moderatorId = ""+metadata.getInt("userId", 1);
			// userName is overwritten further down with the nickname value, and nickName then
			// receives the username value.
			userName = metadata.getString("username", "");
			topicType = metadata.getString("topicType", "");//帖子类型
			if (metadata.get("url") != null) {
				url = (String) metadata.get("url");
			}

			if (metadata.get("pages") != null) {
				pageTitles = metadata.getArrayList("pages");
			}
			if (metadata.get("isContainImage") != null) {
				isContainImage = (Boolean) metadata.get("isContainImage");
			}

			if (metadata.get("isPick") != null) {
				isPick = (Boolean) metadata.get("isPick");
				if(isPick){
					flag = "精";
				}
			}

			if (metadata.get("isRecommend") != null) {
				isRecommend = (Boolean) metadata.get("isRecommend");
				if(isRecommend){
					flag = "荐";
				}
			}
			// The metadata value must be a Long, and the isPick, isRecommend, isLock and
			// isContainImage values must be Booleans, or the cast throws.
			if (metadata.get("createAt") != null) {//创建时间
				createAt= (Long) metadata.get("createAt");
			}
			if (metadata.get("isLock") != null) {//帖子是否锁定
				isLock = (Boolean) metadata.get("isLock");
			}
			viewNum = metadata.getInt("view", 0);
			replyNum = metadata.getInt("replyCount", 0);
			userName = metadata.getString("nickname", "");
			nickName = metadata.getString("username", "");
			if (metadata.get("createAt") != null) {//创建时间
				createAt= (Long) metadata.get("createAt");
			}
			if (metadata.get("isLock") != null) {//帖子是否锁定
				isLock = (Boolean) metadata.get("isLock");
			}
			// News articles take their share URL from wap_url and start a second request for the
			// comment count. Forum threads take currentPage from pageNo, which must be a decimal
			// string for Integer.valueOf.
			if(postFrom==51){
				shareUrl = metadata.getString("wap_url", "");
				getCommentInfoByUrl();
			}else{
				currentPage = Integer.valueOf(metadata.getString("pageNo", "1"));
			}
			// The forum is written to the local record table off the calling thread. forumId must
			// parse as an integer; it defaults to "0" when absent.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ForumRecordDBManager.getInstance(context.getApplicationContext()).insertForum(Integer.valueOf(forumId),forumName,forumIcon);
				}
			}).start();
		}
	}

	/**
	 * Updated only when the metadata contains forumIcon, so otherwise the previous icon is kept.
	 */
	private String forumIcon;

	/**   * 发帖
	 *
	 * @param uploadListener  
	 */
	public void publishPosts(UploadListener uploadListener) {
		// Posts a new thread as upload type 0; type is "question" for question threads and empty
		// otherwise.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("forumId", forumId));
		list.add(new BasicNameValuePair("sgId", sgId));
		list.add(new BasicNameValuePair("agent", Env.POST_SOURCE));
		list.add(new BasicNameValuePair("appTitle", title));
		if (isQuestionPost) {
			list.add(new BasicNameValuePair("type", "question"));
		} else {
			list.add(new BasicNameValuePair("type", ""));
		}

		upload(HttpURLs.BBS_SEND_POSTS, 0, list, uploadListener);
	}
	
	/**
	 * Same form as the single-argument version; postToSubjectForum adds that field set to true and
	 * targets TOPIC_SEND_POSTS instead of BBS_SEND_POSTS.
	 */
	public void publishPosts(UploadListener uploadListener, boolean postToSubjectForum){
		String url ;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("forumId", forumId));
		list.add(new BasicNameValuePair("sgId", sgId));
		list.add(new BasicNameValuePair("agent", Env.POST_SOURCE));
		list.add(new BasicNameValuePair("appTitle", title));
		if(postToSubjectForum){
			list.add(new BasicNameValuePair("postToSubjectForum", "true"));
			url = HttpURLs.TOPIC_SEND_POSTS;
		} else {
			url = HttpURLs.BBS_SEND_POSTS;
		}
		if (isQuestionPost) {
			list.add(new BasicNameValuePair("type", "question"));
		} else {
			list.add(new BasicNameValuePair("type", ""));
		}
		upload(url, 0, list, uploadListener);
	}


	/**   * 回复主题（追加回复）
	 * @param uploadListener   
	 */
	public void replyPosts(UploadListener uploadListener) {
		// Posts a reply to the whole thread (type 1), keyed only by topicId.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("agent", Env.POST_SOURCE));
		list.add(new BasicNameValuePair("topicId", id));
		upload(HttpURLs.BBS_REPLY, 1, list, uploadListener);
	}

	/**   * 回复某楼层
	 * @param uploadListener 
	 */
	public void replyFloor(UploadListener uploadListener) {
		// Posts a reply to floorId (type 2). It also sends the current title and the topicId.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("title", title));
		list.add(new BasicNameValuePair("replyToId", floorId));
		list.add(new BasicNameValuePair("agent", Env.POST_SOURCE));
		list.add(new BasicNameValuePair("topicId", id));
		upload(HttpURLs.BBS_REPLY, 2, list, uploadListener);
	}
	/**
	 * @param url
	 * @param type (0:发主题，	1:追加回复， 	2:回复某个楼层)
	 * @param list
	 * @param uploadListener
	 */
	private void upload(final String url, final int type,
			final List<NameValuePair> list,
			final UploadListener uploadListener) {

		// The title check leaves the flag false on both branches, so the content check below
		// decides it alone.
		boolean isParameterExp = false;
		if (title != null && !"".equals(title.trim())) {
			isParameterExp = false;
		} else {
			isParameterExp = false;
		}

		// Blank or null content is rejected only when no ContentCallBack is set; with a callback,
		// an empty body can still be posted.
		if (!(mCallBack == null && (content == null || "".equals(content.trim())))) {
			isParameterExp = false;
		} else {
			isParameterExp = true;
		}
		// 各种判空 等
		if (isParameterExp) {
			// Message 0 means the input failed the empty check; message 1 below means no network;
			// message 3 means no login account.
			uploadListener.sendEmptyMessage(0);
		} else {
			if (!NetworkUtils.isNetworkAvailable(context)) {// 无网络时
				uploadListener
				.sendEmptyMessage(1);
			} else {// 有网络时
				if (AccountUtils.getLoginAccount(context) == null) {
					uploadListener
					.sendEmptyMessage(3);
					return;
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							int i = 0;
							int progress = 0;
							List<String> imgUrlList = new ArrayList<String>();
							Message msg = Message.obtain();
							Logs.d(TAG, picFilePaths.size()+" "+String.valueOf(picFilePaths));
							// Total steps are the pictures plus one for the text, so 3 pictures
							// give 4, and the final progress message carries arg1 4.
							msg.arg1 = picFilePaths.size() + 1;// 待上传的图片+内容=总任务
							msg.what = 6;
							uploadListener.sendMessage(msg);

							for (; i < picFilePaths.size(); i++) {
								// 上传图片
								if (stopSendThread)
									return;
								try {
									// Empty paths are skipped without an upload but still advance
									// progress, which keeps the count matching the total.
									if (!TextUtils.isEmpty(picFilePaths.get(i))) {
										Logs.i(TAG, "相册图片路径: "
												+ picFilePaths.get(i));
										String url = UploadService
												.uploadPhotos(context,picFilePaths.get(i));
										Logs.i(TAG, "upc图片url: " + url);
										imgUrlList.add(url);
									}
									progress++;
									msg = Message.obtain();
									msg.arg1 = progress;
									msg.what = 5;
									uploadListener.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									uploadListener
											.sendEmptyMessage(2);
									return;
								}
							}
							//发帖和回复是有回调的，回复什么帖子的时候会用
							if (mCallBack != null) {
								switch (type) {
								case 1:// 回复主题
									// 追加
									content += "\n"
											+ mCallBack.getContent(imgUrlList);
									break;
								case 2:// 回复楼层
									// 追加
									content += "\n"
											+ mCallBack.getContent(imgUrlList);
									break;
								}
							}

							try {
								// A new thread sends the callback's text as messageImage, so
								// publishing needs a ContentCallBack. Without one the call throws
								// and the outer catch sends message 2.
								if (type == 0) {// 发帖
									list.add(new BasicNameValuePair("message",
											content));
									list.add(new BasicNameValuePair(
											"messageImage", mCallBack
													.getContent(imgUrlList)));
								} else {// 回复
									list.add(new BasicNameValuePair("message",
											content));
								}

								Logs.d(TAG, "url:"+url);
								Logs.d(TAG, "帖子内容 :"+content);
								Logs.d(TAG, "uploadParam:"+list);
								// The last cancellation point: after this check the request goes
								// out and its result is always reported.
								if (stopSendThread)
									return;
								//post发送帖子
								String result = UploadService
										.uploadContentForPosts(context, url,
												list, uploadListener);

								Logs.d(TAG, "result:"+result);
								// Message 5 reports the finished text step, then message 8 carries
								// the response parsed as a JSONObject. A response that is not JSON
								// sends message 2 after the progress message.
								progress++;
								Message msg2 = new Message();
								try {
									msg2.arg1 = progress;
									msg2.what = 5;
									uploadListener.sendMessage(msg2);
									msg2 = new Message();

									msg2.what = 8;
									msg2.obj = new JSONObject(result);
									uploadListener.sendMessage(msg2);
								} catch (Exception e) {
									uploadListener
											.sendEmptyMessage(2);
								}
							}
							catch (PostsSendAccountException e) {
								return;
							}
							catch (Exception e) {
								uploadListener
										.sendEmptyMessage(2);
							}
						}
					}).start();
				}
			}
		}
	}




	public void setContentCallBack(ContentCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Needs picFilePaths to exist, which only the Context/listener constructor or setPicFilePaths
	 * provides.
	 */
	public void addFilePicPath(String picFilePath) {
		picFilePaths.add(picFilePath);
	}

	public void collect() {// 收藏该帖子

	}

	public void share() {// 分享该帖子

	}

	public void support() {// 点击顶该帖子

	}

	public void oppose() {// 点击踩该帖子

	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}


	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public int getOpposeNum() {
		return opposeNum;
	}

	public void setOpposeNum(int opposeNum) {
		this.opposeNum = opposeNum;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public String getFloorId() {
		return floorId;
	}


	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}

	public String getDynaId() {
		return dynaId;
	}

	public void setDynaId(String dynaId) {
		this.dynaId = dynaId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	/**
	 * @Description:返回帖子图片路径集合
	 * @return
	 */
	public List<String> getPicFilePaths() {
		return picFilePaths;
	}

	/**
	 * @Description:设置帖子图片路径集合
	 * @param picFilePaths
	 */
	public void setPicFilePaths(List<String> picFilePaths) {
		this.picFilePaths = picFilePaths;
	}


	/**
	 * @Description:返回主题帖子的版块id
	 * @return
	 */
	public String getForumId() {
		return forumId;
	}


	/**
	 * @Description:设置主题帖子的版块id
	 * @param forumId
	 */
	public void setForumId(String forumId) {
		this.forumId = forumId;
	}



	/**
	 * Sets only the forum id; the context, listener and picture list remain null, so the network
	 * and upload methods cannot be used on this instance.
	 */
	public Posts(String forumId) {
		this.forumId = forumId;
	}


	public void setSgId(String sgId) {
		this.sgId = sgId;
	}

	public String getLittlePicUrl() {
		return littlePicUrl;
	}


	public void setLittlePicUrl(String littlePicUrl) {
		this.littlePicUrl = littlePicUrl;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public void setReplyNum(int reply) {
		this.replyNum = reply;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public boolean isStopSendThread() {
		return stopSendThread;
	}

	public void setStopSendThread(boolean stopSendThread) {
		this.stopSendThread = stopSendThread;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * The only constructor that prepares an instance for loading, parsing and uploading. It stores
	 * the Context and listener and starts an empty picture list.
	 */
	public Posts(Context context,OnRequestListener onRequestListener) {
		this.context = context;
		this.onRequestListener = onRequestListener;
		picFilePaths = new ArrayList<String>();
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isHasSupport() {
		return isHasSupport;
	}

	public void setIsHasSupport(boolean isHasSupport) {
		this.isHasSupport = isHasSupport;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthorPhoto() {
		return authorPhoto;
	}

	public void setAuthorPhoto(String authorPhoto) {
		this.authorPhoto = authorPhoto;
	}

	public long getLastReplyTimeStamp() {
		return lastReplyTimeStamp;
	}

	public void setLastReplyTimeStamp(long lastReplyTimeStamp) {
		this.lastReplyTimeStamp = lastReplyTimeStamp;
	}

	public boolean isContainImage() {
		return isContainImage;
	}

	public void setContainImage(boolean isContainImage) {
		this.isContainImage = isContainImage;
	}

	public int getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(int floorNum) {
		this.floorNum  = floorNum;
		
	}

	public boolean isPick() {
		return isPick;
	}

	public void setPick(boolean isPick) {
		this.isPick = isPick;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public boolean isBestAnswer() {
		return isBestAnswer;
	}

	public void setBestAnswer(boolean isBestAnswer) {
		this.isBestAnswer = isBestAnswer;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public boolean isDesc() {
		return isDesc;
	}

	public void setIsDesc(boolean isDesc) {
		this.isDesc = isDesc;
	}

	public String getAuthorNickName() {
		return authorNickName;
	}

	public void setAuthorNickName(String authorNickName) {
		this.authorNickName = authorNickName;
	}


	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public int getPostFrom() {
		return postFrom;
	}

	public void setPostFrom(int postFrom) {
		this.postFrom = postFrom;
	}



	public ArrayList<String> getPageTitles() {
		return pageTitles;
	}

	public void setPageTitles(ArrayList<String> pageTitles) {
		this.pageTitles = pageTitles;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}


	public String getForumIcon() {
		return forumIcon;
	}

	public void setForumIcon(String forumIcon) {
		this.forumIcon = forumIcon;
	}



}
