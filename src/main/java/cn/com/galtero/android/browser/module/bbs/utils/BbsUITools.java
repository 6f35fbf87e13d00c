/*
 * Launches forum screens through IntentUtils, packing arguments either as Intent extras or into a
 * Bundle under fixed string keys. The post-sending and cream-setting entry points first check
 * AccountUtils.isLogin. When the user is not logged in, they open LoginActivity instead and the
 * prepared arguments are discarded. Overloads differ only in which extra keys they add.
 */
package cn.com.galtero.android.browser.module.bbs.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.galtero.android.browser.module.bbs.BbsCreamSetActivity;
import cn.com.galtero.android.browser.module.bbs.PostActivity;
import cn.com.galtero.android.browser.module.bbs.PostSendActivityNew;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleTopicListActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;

/**
 *
 *         跳转页面处理
 */
public class BbsUITools {

	/**
	 * 启动登陆窗口
	 *
	 * @param activity
	 */
	public static void startLogingActivity(Activity activity) {

		Intent intent = new Intent(activity, LoginActivity.class);
		IntentUtils.startActivity(activity, intent);
	}

	/**
	 * 启动论坛窗口
	 *
	 * @param activity
	 * @param pid
	 * @param name
	 */
	public static void startForumActivity(Activity activity, String pid,String name) {

		// The forum id and name travel as the extras "id" and "bbsName" on the Intent itself.
		Intent intent = new Intent(activity, ClubCircleTopicListActivity.class);
		intent.putExtra("id", pid);
		intent.putExtra("bbsName", name);
		IntentUtils.startActivity(activity, intent);
	}

	/**
	 * 启动帖子详情
	 *
	 * @param activity
	 * @param id
	 * @param bbsName
	 */
	public static void startPostActivity(Activity activity, String id,
			String bbsName) {
		// Arguments go through IntentUtils' Bundle overload under the keys "id" and "bbsName"
		// instead of being put on an Intent directly.
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("bbsName", bbsName);
		IntentUtils.startActivity(activity, PostsActivity.class, b);
	}

	/**
	 * 启动帖子详情
	 *
	 * @param activity
	 * @param id
	 * @param bbsName
	 * @param type
	 * @param gotoComment
	 */
	public static void startPostActivity(Activity activity, String id,
			String bbsName, int type, boolean gotoComment) {
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("bbsName", bbsName);
		// This overload adds "type" and "gotoComment" to the same keys as the two-argument
		// version.
		b.putInt("type", type);
		b.putBoolean("gotoComment", gotoComment);
		IntentUtils.startActivity(activity, PostsActivity.class, b);
	}

	/**
	 * 启动指定窗口
	 *
	 * @param activity
	 * @param cls
	 */
	public static void startActivity(Activity activity, Class<?> cls) {

		Intent intent = new Intent(activity, cls);
		IntentUtils.startActivity(activity, intent);
	}

	/**
	 * 启动指定窗口并传入参数
	 *
	 * @param activity
	 * @param cls
	 * @param someInfo
	 */
	public static void startActivity(Activity activity, Class<?> cls,
			Bundle someInfo) {
		IntentUtils.startActivity(activity, cls, someInfo);
	}

	/**
	 * 启动发帖窗口
	 *
	 * @param activity
	 * @param type
	 * @param postType
	 * @param bbsId
	 * @param bbsName
	 */
	public static void startSendPostActivity(Activity activity, int type,
			int postType, String bbsId, String bbsName) {
		// The bundle is built before the login check, but when not logged in only LoginActivity is
		// opened, so the send screen is not reopened with these arguments after login.
		Bundle b = new Bundle();
		b.putInt("sendType", type);
		b.putString("bbsName", bbsName);
		b.putString("bbsId", bbsId);
		b.putInt("postType", postType);
		if (AccountUtils.isLogin(activity)) {
			startActivity(activity, PostSendActivityNew.class, b);
		} else {
			startLogingActivity(activity);
		}
	}

	/**
	 * 启动发帖窗口
	 *
	 * @param activity
	 * @param type
	 * @param postType
	 * @param bbsId
	 * @param bbsName
	 * @param fromType
	 */
	public static void startSendPostActivity(Activity activity, int type,
			int postType, String bbsId, String bbsName, int fromType) {
		// Same as the five-argument version plus "fromType".
		Bundle b = new Bundle();
		b.putInt("sendType", type);
		b.putString("bbsName", bbsName);
		b.putString("bbsId", bbsId);
		b.putInt("postType", postType);
		b.putInt("fromType", fromType);
		if (AccountUtils.isLogin(activity)) {
			startActivity(activity, PostSendActivityNew.class, b);
		} else {
			startLogingActivity(activity);
		}
	}

	 /** 
	 * 启动发帖窗口 
	 * 
	 * @param activity 
	 * @param type 
	 * @param postType 
	 * @param bbsId 
	 * @param bbsName 
	 * @param fromType 
	 * @param bbsType 
	 */ 
	 public static void startSendPostActivity(Activity activity, int type, 
	 int postType, String bbsId, String bbsName, int fromType, int 
	 bbsType) { 
	 // Same as the six-argument version plus "bbsType".
	 Bundle b = new Bundle(); 
	 b.putInt("sendType", type); 
	 b.putString("bbsName", bbsName); 
	 b.putString("bbsId", bbsId); 
	 b.putInt("postType", postType); 
	 b.putInt("fromType", fromType); 
	 b.putInt("bbsType", bbsType); 
	 if (AccountUtils.isLogin(activity)) { 
	 startActivity(activity, PostSendActivityNew.class, b); 
	 } else { 
	 startLogingActivity(activity); 
	 } 
	 } 

	/**
	 * 启动发帖窗口
	 *
	 * @param activity
	 * @param type
	 * @param bbsId
	 */
	public static void startSendPostActivity(Activity activity, int type,
			String bbsId) {
		// This overload targets PostActivity and nests the arguments under the extra "bundle"
		// rather than as flat keys, so the receiver must read sendType and bbsId from that nested
		// bundle.
		Intent intent = new Intent(activity, PostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("sendType", type);
		bundle.putString("bbsId", bbsId);
		intent.putExtra("bundle", bundle);
		if (AccountUtils.isLogin(activity)) {
			IntentUtils.startActivity(activity, intent);
		} else {
			startLogingActivity(activity);
		}
	}
	
	/**
	 * 启动设置帖子精华窗口
	 *
	 * @param context
	 * @param forumId 版块id
	 * @param postId 帖子id
	 */
	public static void startSetPostCreamActivity(Activity context, String forumId, String postId) {
		// Forum and post ids are packed first, but they are only used when the login check passes;
		// otherwise LoginActivity opens instead.
		Bundle b = new Bundle();
		b.putString("forumId", forumId);
		b.putString("postId", postId);
		if (AccountUtils.isLogin(context)) {
			startActivity(context, BbsCreamSetActivity.class, b);
		} else {
			startLogingActivity(context);
		}
		
	}
}
