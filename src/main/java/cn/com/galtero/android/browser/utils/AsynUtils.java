/*
 * Merges the user's favourite forums and favourite posts with the server's copies. asyData2Net
 * starts the forum sync and then the post sync. Each sync fetches the server list and, in its
 * callback, compares it with the list held by FavorateManager, then uploads only the local entries
 * the server lacks. The post sync also stores the server posts locally, after it has read the
 * local list. Both callbacks use the Context held by the one shared instance.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.personal.mycollection.MyFavorateService;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AsynUtils {
	
	private static final String TAG = "AsynUtils";
	private static AsynUtils sAsynUtils = null;
	private static boolean isAsyned = true;
	private Context mContext;
	
	private AsynUtils(Context context) {
		mContext = context;
	}
	
	/**
	 * Creates the shared instance lazily on the first call; the Context given then is kept, and
	 * contexts passed on later calls are ignored.
	 */
	public static AsynUtils getInstance(Context context){
		if (sAsynUtils == null) {
			sAsynUtils = new  AsynUtils(context);
		}
		return sAsynUtils;
	}
	
	//异步数据到服务器。先取网络数据做缓存。然后互相同步
	public void asyData2Net(){
		// Only the forum sync checks login and network state; the post sync below starts its
		// request regardless.
		asyFavorateBBSData();
		asyFavoratePostData();
	}

	private void asyFavoratePostData() {	
		CollectService4Network.getCollectByPosts(mContext, -1, -1, new CollectListener() {
			@Override
			public void getPostsList(PostResult postResult) {
				super.getPostsList(postResult);
				List<Posts> netPosts = postResult.getPostList();
				// The local list is read before the next line stores the server posts.
				List<Posts> localPosts = FavorateManager.getInstance(mContext).getFavoratePostList();
				Log.d(TAG, "localPosts = " + localPosts.toString());
				FavorateManager.getInstance(mContext).addFavoratePostList(netPosts);
				// The upload set is the local posts with no equal server post; nothing is sent
				// when it is null (either list null) or empty.
				List<Posts> uploadPosts = crossComparisonPost(localPosts, netPosts);
				if (uploadPosts != null && !uploadPosts.isEmpty()) {
					CollectService4Network.collectPostsList(mContext, uploadPosts, new CollectListener(){
						@Override
						public void onSuccess(String json) {
							super.onSuccess(json);
							Logs.d(TAG, "帖子同步上传到服务器返回的json = " + json);
						}
					});
				}
			}
		});
	}
	
	/**是否是当前用户**/
	public boolean isCurrentUser(){
		return false;
		
	}
	
	//同步论坛收藏内容至服务器
	public void asyFavorateBBSData(){
		if(!AccountUtils.isLogin(mContext) || !NetworkUtils.isNetworkAvailable(mContext)) {
			return;
		}
		// Declared final so the handler can fill it; it starts empty and is never null, so
		// crossComparisonBBS returns null here only when the local list is null.
		final List<Forum> netForums = new ArrayList<Forum>();
		MyFavorateService.sGetFavorateList(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message code 0 is acted on: msg.obj is turned into text with String.valueOf
				// and parsed as forum JSON. Any exception from parsing, comparing or uploading is
				// logged, and the sync is dropped.
				switch (msg.what) {
				case 0:
					try {
						netForums.addAll(MyFavorateService.getForumListFromJson(String.valueOf(msg.obj)));
						List<Forum> localForum = FavorateManager.getInstance(mContext).getFavorateBbsList();
						List<Forum> forums = crossComparisonBBS(localForum, netForums);
						CollectService4Network.collectBBSList(mContext, forums, new CollectListener(){
							@Override
							public void onSuccess(String json) {
								Logs.d(TAG,"论坛同步上传到服务器返回的json = " + json);
							}
						});
					} catch (Exception e) {
						Log.d(TAG, "获取同步数据 错误： " + e);
					}
					break;
				}
			}
		},mContext);
	}
	
	/**比较 两边 差集  获得服务器没有的元素 需要上传本地的 **/
	private List<Forum> crossComparisonBBS(List<Forum> localForum,List<Forum> netForums){
		// Returns the local entries that have no equals() match in the server list, keeping local
		// order and duplicates. It returns null when either list is null and an empty list when
		// all entries match. Example: local [A, B, C] and server [B, D] give [A, C]. Each local
		// entry is checked against every server entry, so the cost is local size times server
		// size.
		List<Forum> forums = null;
		if(localForum == null || netForums == null){
			return forums;
		}
		int localSize = localForum.size();
		int netSize = netForums.size();
		boolean isNeedUp = true;
		forums = new ArrayList<Forum>();
		for (int i = 0; i < localSize; i++) {
			isNeedUp = true;
			for (int j = 0; j < netSize; j++) {
				if (localForum.get(i).equals(netForums.get(j))) {
					isNeedUp = false;
				}
			}
			if (isNeedUp) {   //需要上传
				forums.add(localForum.get(i));
			}
		}
		return forums;
	}
	
	/**比较 两边 差集  获得服务器没有的元素 需要上传本地的 **/
	private List<Posts> crossComparisonPost(List<Posts> localPost,List<Posts> netPost){
		// The same set difference as crossComparisonBBS, for posts, relying on Posts.equals.
		List<Posts> posts  = null;
		if (localPost == null || netPost == null) {
			return posts;
		}
		int localSize = localPost.size();
		int netSize = netPost.size();
		boolean isNeedUp = true;
		posts = new ArrayList<Posts>();
		for (int i = 0; i < localSize; i++) {
			isNeedUp = true;
			for (int j = 0; j < netSize; j++) {
				if (localPost.get(i).equals(netPost.get(j))) {
					isNeedUp = false;
				}
			}
			if (isNeedUp) {   //需要上传
				posts.add(localPost.get(i));
			}
		}
		return posts;
	}
}
