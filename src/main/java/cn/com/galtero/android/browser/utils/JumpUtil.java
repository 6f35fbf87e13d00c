package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.module.album.AlbumPhotoBrowserActivity;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDescriptionActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.galtero.active.ActiveListviewActivity;
import cn.com.galtero.android.browser.module.galtero.album.ClubAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicDetailInfoActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicSendActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.QuestionDynaCreateActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.VoteDynaCreateActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.VoteDynaDetailFragment;
import cn.com.galtero.android.browser.module.galtero.member.ClubMembersAndJudgeActivity;
import cn.com.galtero.android.browser.module.bbs.BBSPostListActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostSendActivityNew;
import cn.com.galtero.android.browser.module.discovery.topic.TopicDetailActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.PerfectInfoActivity;

/**
 * Screen launch helpers. Extra keys and value types must match what each target screen reads.
 * Changing a key or a type, such as long versus String, silently gives the target its default
 * value.
 */
public class JumpUtil {

	/**
	 * 跳转到其他用户的个人主页 参数类型活动
	 * 
	 * @param context
	 * @param userId
	 */
	public static void jump2OthersHome(Activity context, String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);

		IntentUtils.startActivity4OtherCenter(context, OthersHomeActivity.class, bundle);
	}
	/**
	 * 跳转到其他用户的个人主页 参数类型 context
	 * 
	 * @param context
	 * @param userId
	 */
	public static void jump2OthersHome(Context context, String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);

		Intent intent = new Intent(context, OthersHomeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void jump2BBSPostListActivity(Activity context, String bbsId,
			String bbsName) {
		Intent intent = new Intent(context, BBSPostListActivity.class);
		intent.putExtra("id", bbsId);// 论坛ID
		intent.putExtra("bbsName", bbsName);
		IntentUtils.startActivity(context, intent);
	}

	
	/**
	 * 跳转到动态详情
	 * 
	 * @param context
	 * @param cn
	 */
	public static void jump2DynaDetailActivity(Activity context, ClubNews cn) {
		Intent intent = new Intent();
		intent.setClass(context, DynamicDetailInfoActivity.class);
		intent.putExtra("clubNews", cn);
		IntentUtils.startActivity(context, intent);
	}

	/**
	 * 跳转到动态详情
	 * 
	 * @param context
	 * @param cn
	 * @param isShowCommentOnly
	 *            是否只定位评论
	 */
	public static void jump2DynaDetailActivity(Activity context, ClubNews cn,
			boolean isShowCommentOnly) {
		Intent intent = new Intent();
		intent.setClass(context, DynamicDetailInfoActivity.class);
		intent.putExtra("clubNews", cn);
		intent.putExtra("isShowCommentOnly", isShowCommentOnly);
		IntentUtils.startActivity(context, intent);
	}

	

	public static void jump2DynaDetailActivity(Activity context, long dynaId) {
		Intent intent = new Intent();
		intent.setClass(context, DynamicDetailInfoActivity.class);
		// Only the id is set. The detail screen gets the same "clubNews" extra as the other
		// overloads, with every other field at its default.
		ClubNews news = new ClubNews();
		news.setDynaId(dynaId);
		intent.putExtra("clubNews", news);
		IntentUtils.startActivity(context, intent);
	}

	
	/**
	 * desc:跳转到帖子回复页面
	 * 
	 * @param context
	 * @param sendType
	 * @param clubId
	 * @param postsId
	 * @param floorId
	 * @param createTime
	 * @param name
	 * @param calledType
	 * @param draftType
	 */

	public static void jump2ReplyActivity(Activity context, DynamicReplyActivity.SEND_TYPE sendType,
			long clubId, long postsId, long floorId, long createTime,
			String name, int calledType, DynamicReplyActivity.DraftType draftType) {
		Intent intent = new Intent(context, PostReplyActivity.class);
		intent.putExtra("replyType", sendType);
		intent.putExtra("clubId", clubId);
		intent.putExtra("name", name);// 回复人名称
		intent.putExtra("postsTitle", "");
		// Ids go in as strings here, while the dynamic reply screen receives them as longs.
		// PostReplyActivity must read them with getStringExtra.
		intent.putExtra("postsId", postsId + "");
		intent.putExtra("floorId", String.valueOf(floorId));
		intent.putExtra("createTime", createTime);
		intent.putExtra("draftType", draftType);
		intent.putExtra("from", calledType);
		// Request code 100 is shared by all reply launchers, so the caller's onActivityResult
		// cannot tell them apart by code alone.
		context.startActivityForResult(intent, 100);
	}

	/**
	 * desc:跳转到车友社动态回复页面
	 * 
	 * @param context
	 * @param sendType
	 * @param clubId
	 * @param dynaId
	 * @param floorId
	 * @param createTime
	 * @param name
	 * @param calledType
	 * @param draftType
	 */
	public static void jump2DynaReplyActivity(Activity context,
			DynamicReplyActivity.SEND_TYPE sendType, long clubId, long dynaId,
			long floorId, long createTime, String name,
			int calledType, DynamicReplyActivity.DraftType draftType) {
		Intent intent = new Intent(context, DynamicReplyActivity.class);
		intent.putExtra("replyType", sendType);
		intent.putExtra("clubId", clubId);
		intent.putExtra("name", name);// 回复人名称
		intent.putExtra("dynaId", dynaId);
		intent.putExtra("floorId", floorId);
		intent.putExtra("createTime", createTime);
		intent.putExtra("draftType", draftType);
		intent.putExtra("from", calledType);
		context.startActivityForResult(intent,100);
	}
	
	/**
	 * Same as the previous overload, plus featureType under the "type" key.
	 */
	public static void jump2DynaReplyActivity(Activity context,
			DynamicReplyActivity.SEND_TYPE sendType, long clubId, long dynaId,
			long floorId, long createTime, String name,
			int calledType, DynamicReplyActivity.DraftType draftType, int featureType) {
		Intent intent = new Intent(context, DynamicReplyActivity.class);
		intent.putExtra("replyType", sendType);
		intent.putExtra("clubId", clubId);
		intent.putExtra("name", name);// 回复人名称
		intent.putExtra("dynaId", dynaId);
		intent.putExtra("floorId", floorId);
		intent.putExtra("createTime", createTime);
		intent.putExtra("draftType", draftType);
		intent.putExtra("from", calledType);
		intent.putExtra("type", featureType);
		context.startActivityForResult(intent,100);
	}

	public static void jump2DynaReplyActivityFromFragment(VoteDynaDetailFragment context,
			DynamicReplyActivity.SEND_TYPE sendType, long clubId, long dynaId,
			long floorId, long createTime, String name,
			int calledType, DynamicReplyActivity.DraftType draftType) {
		// Returns silently when the fragment is null or detached, since no Activity is available
		// to build the intent.
		if (context==null||context.getActivity()==null)return;
		
			
		Intent intent = new Intent(context.getActivity(), DynamicReplyActivity.class);
		intent.putExtra("replyType", sendType);
		intent.putExtra("clubId", clubId);
		intent.putExtra("name", name);// 回复人名称
		intent.putExtra("dynaId", dynaId);
		intent.putExtra("floorId", floorId);
		intent.putExtra("createTime", createTime);
		intent.putExtra("draftType", draftType);
		intent.putExtra("from", calledType);
		// Started through the fragment, so the result is delivered to the fragment's
		// onActivityResult.
		context.startActivityForResult(intent,100);
	}
	/**
	 * desc:跳转到车友社动态发表页面
	 * 
	 * @param context
	 * @param type
	 * @param clubId
	 *            车友社id
	 */

	public static void jump2DynaSendActivity(Activity context,
			DynamicSendActivity.SEND_DYNA_TYPE type, long clubId, int calledType, String topicTitle) {
		Intent intent = new Intent(context, DynamicSendActivity.class);
		intent.putExtra("tag", type);
		intent.putExtra("clubId", clubId);
		intent.putExtra("from", calledType);
    	intent.putExtra("topic", topicTitle);
		context.startActivity(intent);
		// Must follow startActivity so the animation applies to this transition.
		context.overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	public static void jump2DynaSendActivity(Activity context,
			DynamicSendActivity.SEND_DYNA_TYPE type, long clubId, int calledType) {
    	// Passes null for topicTitle.
    	jump2DynaSendActivity(context, type, clubId, calledType, null);
	}

	public static void jump2DynaSendActivity(Activity context,
			DynamicSendActivity.SEND_DYNA_TYPE type, long clubId, String topicTitle) {
    	// Passes the fixed value 3 as "from".
    	jump2DynaSendActivity(context, type, clubId, 3, topicTitle);
	}
	
	/**
	 * desc:跳转到井盖发表页面
	 * 
	 * @param context
	 * @param sendType
	 * @param clubId
	 * @param topicTitle
	 */

	public static void jump2ParticipateSendActivity(Activity context,
			int sendType, String clubId, String topicTitle) {
		// Passes the fixed value 4 as "from".
		jump2ParticipateSendActivity(context, sendType, clubId, 4, topicTitle);
	}

	/**
	 * desc:跳转到井盖发表页面
	 * 
	 * @param context
	 * @param sendType
	 * @param clubId
	 * @param from
	 * @param topicTitle
	 */

	public static void jump2ParticipateSendActivity(Activity context,
			int sendType, String clubId, int from, String topicTitle) {
		Intent intent = new Intent(context, PostSendActivityNew.class);
		intent.putExtra("sendType", sendType);
		intent.putExtra("from", from);
    	intent.putExtra("topic", topicTitle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	/**
	 * desc:跳转到车友社详情界面
	 * 
	 * @param context
	 * @param clubId
	 *            车友社id
	 * @param clubUrl
	 */

	public static void jump2ClubInfoNewsActivity(Activity context,
			long clubId, String clubUrl) {
		Intent intent = new Intent(context, ClubInfoAndNewsActivity.class);
		GalteRo club = new GalteRo();
		club.setClubId(clubId);
		club.setClubUrl(clubUrl);
		intent.putExtra("club", club);
		IntentUtils.startActivity(context, intent);
	}
	/**
	 * desc:跳转到车友社详情界面
	 * 
	 * @param context
	 * @param bean
	 */

	public static void jump2ClubInfoNewsActivity(Activity context, GalteRo bean) {
		Intent intent = new Intent(context, ClubInfoAndNewsActivity.class);
		intent.putExtra("club", bean);
		IntentUtils.startActivity(context, intent);
	}
	/**
	 * desc:跳转到车友社活动列表
	 * 
	 * @param context
	 * @param cid
	 */

	public static void jump2ActiveListActivity(Activity context, String cid) {
		Intent intent = new Intent(context, ActiveListviewActivity.class);
		GalteRo bean = new GalteRo();
		bean.setClubUrl(cid);
		// The club id travels in clubUrl. activeSum is set to -111, and no other field is filled.
		bean.setActiveSum(-111);
		intent.putExtra("club_bean", bean);
		IntentUtils.startActivity(context, intent);
	}

	/***
	 * desc:相册详情列表界面
	 * 
	 * @param context
	 * @param clubId
	 * @param albumId
	 */
	public static void jump2AlbumDetailActivity(Activity context, long clubId,
			long albumId) {
		AlbumFolder bean = new AlbumFolder();
		bean.setClubId(clubId);
		bean.setAlbumId(albumId);
		Intent intent = new Intent(context, ClubAlbumDetailActivity.class);
		intent.putExtra("album_bean", bean);
		IntentUtils.startActivity(context, intent);
	}

	/**
	 * desc:跳转到车友社活动详情界面
	 * 
	 * @param context
	 * @param activeId
	 */
	public static void jump2ActiveDetailActivity(Activity context, long activeId) {
		try {
			Intent intent = new Intent(context, ActiveDetailActivity.class);
			ClubActive bean = new ClubActive();
			bean.setActiveId(activeId);
			intent.putExtra("ClubActive_bean", bean);
			IntentUtils.startActivity(context, intent);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * desc:跳转到车友社成员列表界面
	 * 
	 * @param context
	 * @param cid
	 */

	public static void jump2MemberListActivity(Activity context, String cid) {
		Intent intent = new Intent(context, ClubMembersAndJudgeActivity.class);
		GalteRo bean = new GalteRo();
		bean.setClubUrl(cid);
		// Same pattern as the active list: the id goes in clubUrl and memberNum is fixed at -111.
		bean.setMemberNum(-111);
		intent.putExtra("club_bean", bean);
		IntentUtils.startActivity(context, intent);
	}

	

	/**
	 * desc:跳转到其他用户的个人主页面
	 * 
	 * @param context
	 * @param uid
	 */

	public static void jump2OtherHomeActivity(Activity context, String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", uid);

		IntentUtils.startActivity4OtherCenter(context, OthersHomeActivity.class, bundle);
	}

	/**
	 * desc:跳到创建投票动态页面
	 * 
	 * @param context
	 */

	public static void jump2VoteDynaCreateActivity(Activity context) {
		Intent intent = new Intent(context, VoteDynaCreateActivity.class);
		IntentUtils.startActivity(context, intent);
	}

	/**
	 * desc:跳到创建问答动态页面
	 * 
	 * @param context
	 */

	public static void jump2QuestionDynaCreateActivity(Activity context) {
		Intent intent = new Intent(context, QuestionDynaCreateActivity.class);
		IntentUtils.startActivity(context, intent);
	}

	/**
	 * desc:跳到活动描述界面
	 * 
	 * @param context
	 * @param description
	 */

	public static void jump2ActiveDescActivity(Activity context,
			SubmitBean description) {
		Intent intent = new Intent(context, ActiveDescriptionActivity.class);
		intent.putExtra("description_bean", description);
		// Request code 101 identifies the returned description in the caller's onActivityResult.
		IntentUtils.startActivityForResult(context, intent, 101);
	}
	/**
     * desc:跳转到相册详情大图页面
     * 
     * @param context
     * @param type
     * @param albumId
     * @param photoId
     * @param url
     */
    public static void jump2PhotoBrowserActivity(Activity context, int type, long albumId, long photoId, String url) {
        Intent intent = new Intent(context, AlbumPhotoBrowserActivity.class);

        final Bundle mbundle = new Bundle();
        mbundle.putInt("photoType", type);
        AlbumInfo.PhotoInfo bean = new AlbumInfo.PhotoInfo();
        bean.setAlbumId(albumId);
        bean.setPhotoId(photoId);
        bean.setUrlBig(url);
        mbundle.putParcelable("photoInfo", bean);
        intent.putExtras(mbundle);
        
        // Request code 1009. The photo bean carries only the album id, the photo id and the large
        // image url.
        IntentUtils.startActivityForResult(context, intent, 1009);
    }
    /**
     * 跳转话题详情界面
     * @param title
     */
    public static void jump2TopicActivity(Activity activity, long subjectId,String title) {
			Intent intent = new Intent(activity , TopicDetailActivity.class);
			intent.putExtra("id", subjectId);
			intent.putExtra("title",title);
			IntentUtils.startActivity(activity , intent);
	}
    /**
     * 跳转到完善资料界面
     * @param activity
     * @param account
     */
	public static void jump2PerfectInfoActivity(Activity activity,
			Account account) {
			Bundle bundle = new Bundle();
    		bundle.putSerializable("UserInfo", account);
			// "from" is passed as the string "1", not as an int like in the other launchers.
			bundle.putString("from", "1");
			IntentUtils.startActivity(activity, PerfectInfoActivity.class, bundle);
		
	}

}
