/*
 * Holds the HTTP addresses that the app's features call, covering accounts, forum posts, clubs,
 * albums, activities, messages, tasks and article comments. Most entries join a host prefix from
 * URLHeader with a fixed path. A few choose between two full addresses by Config.needOnline,
 * AD_CMS comes from Config.getUrl, and URL_QUERY_LOWPRICE and APP_COUNTER append the Mofang device
 * query built by getMofangUrlParams. Entries ending in "?", "&" or "/" expect the caller to add
 * query pairs or a path segment. Entries that already contain a "?" need further pairs joined with
 * "&".
 */
package cn.com.galtero.android.common.config;

import cn.com.galtero.android.browser.GalteRoApp;

import com.velrelin.android.basic.Mofang;

/**
 * Every member is static, and the fields that are not compile-time constants get their values
 * once, in declaration order, when the class first initializes. URL_CLUB_DETAIL_INFO copies
 * URL_CLUB_SERACH, so that entry must stay declared above it. The first read of a non-constant
 * field runs every initializer here, including the two getMofangUrlParams calls and
 * Config.getUrl("ad-cms"), using whatever GalteRoApp.getContext() returns at that moment.
 * UPLOAD_AVATAR and BBS_NEW_POSTS_LIST are not final, so any code may reassign them, and every
 * later reader then sees the new address.
 */
public class HttpURLs {
    /**
     * 车主回复主帖
     */
    public final static String PERSONAL_EXTENDS = "";
    /**
     * 车主回复主帖
     */
    public final static String URL_BBS_HOME = "";
    /**
     * 获取推送设置
     */
    public static final String PUSH_SET_URL = "http://wxzs.pcauto.com.cn/interface/club/do_galteRoUserApp.jsp";

    /**
     * 俱乐部规则
     */
    public static final String URL_CHINA_GALTERO_RULES = "http://www.pcauto.com.cn/forum/club/rule/";
    /**
     * Initialized from a string literal, so this is a compile-time constant. The compiler copies
     * its value into each class that reads it, and such a read does not by itself initialize
     * HttpURLs or run getMofangUrlParams. If the literal changes, the classes that read it must be
     * recompiled to see the new value.
     */
    public static final String URL_CLUB_SUBJECT_LIST = "";
    /**
     * 根据位置获取地区
     */
    public static final String URL_GETAREA_BY_LOCATION = "http://whois.pconline.com.cn/ipAreaCoordJson.jsp?level=2&json=true&resp_enc=gbk&req_enc=gbk";
    /**
     * 获取手机验证码
     */
    public static final String URL_GET_PHONE_VERIFY_CODE = "http://passport3.pconline.com.cn/passport3/api/sendVerificationCode.jsp";
    /**
     * Like URL_CLUB_SUBJECT_LIST, this is a literal-initialized compile-time constant. It is
     * inlined into the classes that read it, and reading it does not trigger static initialization
     * of HttpURLs.
     */
    public static final String URL_NEW_RISE_FANS_NUM = "";
    /**
     * Also a literal-initialized compile-time constant, inlined at each use. A change to its value
     * only reaches classes that are recompiled against this one.
     */
    public static final String URL_RANK_CHANGE_NUM = "";
    /**
     * 更新日志
     */
    public static final String URL_SETTING_UPDATE_LOG = "http://www1.pcauto.com.cn/app/readme.html";

    /**
     * 信息，社区阅读设置中获取区域列表,相关文章区域列表
     */
    public static final String INFORMATION_ARTICLE_SELECTED_CITY_URL = URLHeader.URL_MOROBOT_PREFIX + "/v2/cms/area_tree?order=alpha";
    /**
     * 车型品牌列表
     */
    public static final String CAR_BRAND = URLHeader.URL_MOROBOT_PREFIX + "/v2/price/brands?v=4.0.0&type=1";
    /**
     * 热卖品牌
     */
    public static final String HOT_CAR_BRAND = URLHeader.URL_MOROBOT_PREFIX + "/configs/pcauto_hot_brands";

    /**
     * 常见问题
     */
    public static final String QA = "http://www1.pcauto.com.cn/app/galtero/QA.html";
    /**
     * 养车点点洗车
     */
    public static final String URL_YCDD = "http://open.yangchediandian.com/carwash/index.php?";
    /**
     * 用户体验计划地址
     */
    public static final String USER_EXPERIENCE = "http://www.pconline.com.cn/sjzh/ued/app/cyh/android/";
    /**
     * 天天抽奖
     */
    public final static String WAP_DAILY_LOTTERY = "http://play10.pcauto.com.cn/auto150507/index.jsp";

    /**
     * 车型印象详情
     */
    public static final String CAR_IMPRESSION_DETAIL = Config.needOnline ? "http://m.pcauto.com.cn/club/impressApp-" : "http://v24.pcauto.com.cn/club/impressApp-";

    /**
     * Builds the query start "?dev_id=<id>&appKey=<key>&" from the Mofang device id and app key of
     * the application context. For example, a device id of "abc" and an app key of "k1" give
     * "?dev_id=abc&appKey=k1&". The leading "?" means the result may only go onto an address that
     * has no query string yet. The trailing "&" lets the caller append the next "name=value" pair
     * with no extra separator. GalteRoApp.getContext() is read twice on every call.
     * URL_QUERY_LOWPRICE and APP_COUNTER call this during class initialization, so those two
     * constants hold the id and key as they were at that moment. Callers that need current values
     * must call this method again rather than reuse the constants.
     */
    public static String getMofangUrlParams() {
        // The id and key are inserted as returned, with no URL encoding. Characters such as "&",
        // "=" or a space in either value would pass straight into the query. If either Mofang call
        // returns null, Java string concatenation writes the four letters "null" in its place
        // rather than throwing. For example, a null device id with key "k1" gives
        // "?dev_id=null&appKey=k1&".
        return "?dev_id=" + Mofang.getDevId(GalteRoApp.getContext()) + "&appKey=" + Mofang.getAppKey(GalteRoApp.getContext()) + "&";
    }

    /**
     * 询价
     */
    public static final String URL_QUERY_LOWPRICE = URLHeader.URL_MOROBOT_PREFIX + "/club/price/askprice" + getMofangUrlParams();

    /**
     * 所有论坛信息
     */
    public static final String BBS_ALL_FORUM = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/pcauto_v3_bbs_forum_tree";


    /**
     * Ends with a slash and carries no query, so the caller appends a path segment directly after
     * it. For example, appending "3" gives the prefix followed by
     * "/v3/price/getSerialListByBrandId/3". Any query parameters then start with "?" after that
     * segment.
     */
    public static final String CAR_SERIAL = URLHeader.URL_MOROBOT_PREFIX + "/v3/price/getSerialListByBrandId/";
    /**
     * Sits under the same "/configs/" path as HOT_CAR_BRAND and ends with no separator. A caller
     * adding parameters must begin them with "?". Its host follows URLHeader.URL_MOROBOT_PREFIX as
     * it was read when this class initialized.
     */
    public static final String CAR_SERIAL_HOT = URLHeader.URL_MOROBOT_PREFIX + "/configs/pcauto_hot_serials";
    /**
     * 热门品牌
     */
    public static final String BBS_HOT_BRAND = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.8/hotBand.xsp";

    /**
     * 获取系统消息
     */
    public static final String SYSTEM_MESSAGE_URL = URLHeader.URL_BIP_PREFIX + "/intf/sysnotice.jsp?resp_enc=utf-8";
    /**
     * 清空系统消息
     */
    public static final String CLEAR_SYSTEM_MESSAGE_URL = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/setNewMsgState?resp_enc=utf-8";
    /**
     * 资讯内容评论发送
     */
    public static final String INFORMATION_ARTICLE_COMMENTS_SEND_URL = URLHeader.URL_CMT_PREFIX + "/action/comment/create_utf8.jsp";
    /**
     * 登陆地址
     */
    public static final String ACCOUNT_LONGIN_URL = URLHeader.URL_PASSPORT3_SAFE_PREFIX + "/passport3/rest/login_new.jsp";
    /**
     * 修改密码界面
     */
    public static final String ACCOUNT_MODIFY_PASSWORD = URLHeader.URL_PASSPORT3_SAFE_PREFIX + "/passport3/passport/safe_change_app.jsp";
    /**
     * 检查是否绑定过账号
     */
    public static final String ACCOUNT_CHECK_BING_URL = URLHeader.URL_PASSPORT3_SAFE_PREFIX + "/passport3/api/login_xauth.jsp";
    /**
     * 绑定账号
     */
    public static final String ACCOUNT_BIND_URL = URLHeader.URL_PASSPORT3_SAFE_PREFIX + "/passport3/api/registerOpen4App.jsp";
    /**
     * 检查sessionid
     */
    public static final String CHECK_SESSIONID_URL = URLHeader.URL_PASSPORT3_PREFIX + "/passport3/passport/session.jsp";
    /**
     * 获取用户的各项信息
     */
    public static final String ACCOUNT_GET_USER_INFO_URL = URLHeader.URL_MOROBOT_PREFIX + "/club/bbs/getUserInfo";

    /**
     * 修改头像
     */
    public static final String ACCOUNT_UPLOAD_HEAR_URL = URLHeader.URL_UPC_PREFIX + "/upload_head_url.jsp";
    /**
     * 获取我的帖子
     */
    public static final String MY_POST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/myTopics/";

    /**
     * 主题回复提醒
     */
    public static final String MY_TOPIC_REPLY = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getTopicReplyReminds";
    /**
     * 帖子回复提醒
     */
    public static final String MY_COMMENT_REPLY = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getCommentReplyReminds";

    /**
     * 获取提醒所有消息数目
     */
    public static final String MY_REMINDS_NUMS = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getNewMsgCount?resp_enc=UTF-8&req_enc=UTF-8&source_agent=1";

    /**
     * 发送私信
     */
    public static final String SEND_PRIVATE_MSG = URLHeader.URL_BIP_PREFIX + "/intf/message.jsp?act=create&resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取私信
     */
    @Deprecated
    public static final String GET_PRIVATE_MSG = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getMessageList?resp_enc=utf-8";

    /**
     * 车型库首页
     */
    public static final String GET_CAR_SERIES_URL = URLHeader.URL_MOROBOT_PREFIX + "/v3/price/modelLibraryHomePage";

    /**
     * 获取好友
     */
    public static final String MY_FRIEND = URLHeader.URL_MY_PREFIX + "/intf/app/focus.jsp";
    /**
     * 最近来访
     */
    public static final String LAST_VISIT = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/newsfeed/";
    /**
     * 关注某人
     */
    public static final String FOCUSE = Config.needOnline ? "   http://bip.pcauto.com.cn/intf/focus.jsp" : "http://test232.pcauto.com.cn:8001/intf/focus.jsp";
    /**
     * 用户修改用户名
     */
    public static final String UPLOAD_NAME = URLHeader.URL_MY_PREFIX + "/intf/updateUser.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 修改头像
     */
    public static String UPLOAD_AVATAR = URLHeader.URL_UPC_PREFIX + "/upload_head.jsp?resp_enc=utf-8";

    /**
     * Shares URLHeader.URL_UPC_PREFIX with UPLOAD_AVATAR but is final, so reassigning
     * UPLOAD_AVATAR at run time leaves this address unchanged. It already carries a query with
     * action=save and resp_enc, so any extra parameters must be joined with "&", not "?".
     */
    public static final String UPLOAD_AVATAR_SAVE = URLHeader.URL_UPC_PREFIX + "/process_head_tmp.jsp?action=save&resp_enc=utf-8";

    /**
     * 验证码地址
     */
    public static final String GET_CAPTCHA = Config.needOnline ? "http://captcha.pcauto.com.cn/captcha/v.jpg" : "http://v46.pcauto.com.cn:81/captcha/v.jpg";

    /**
     * 获取收藏帖子不同类型的内容，如文字、视频、图片
     */
    public static final String DOWNLOAD_FAVORITE_CONTENT = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/collectionDownload/";
    /**
     * 将收藏帖子上传到服务器
     */
    public static final String BBS_UPLOAD_FAVORITE = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/collectionUpload";
    /**
     * 收藏帖子
     */
    public static final String COLLECT_POSTS = URLHeader.URL_BBS_PREFIX + "/action/user/favorite.jsp";
    /**
     * 取消收藏
     */
    public static final String CANCEL_COLLECT_POSTS = URLHeader.URL_BBS_PREFIX + "/action/user/favorite_delete.jsp";
    /**
     * 检查主贴是否已收藏
     */
    public static final String CHECK_COLLECTED = URLHeader.URL_BBS_PREFIX + "/action/user/check_favorite.jsp";
    /**
     * 获取收藏的帖子列表
     */
    public static final String GET_POSTS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getFavoriteTopics/";

    /**
     * bbs热帖信息流
     */
    public static final String BBS_HOT_POSTS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/hot?";

    /**
     * 热门论坛
     */
    public static final String BBS_HOT_FORUM = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/hotForums";

    /**
     * 发帖
     */
    public static final String BBS_SEND_POSTS = URLHeader.URL_BBS_PREFIX + "/appapi/1/topic/create.ajax?";

    /**
     * 发主题
     */
    public static final String TOPIC_SEND_POSTS = URLHeader.URL_BBS_PREFIX + "/intf/topic/create.ajax?";

    /**
     * 上传图片
     */
    public static final String BBS_UPLOAD_IMG = URLHeader.URL_UPC_PREFIX + "/upload_quick.jsp";

    /**
     * 回帖
     */
    public static final String BBS_REPLY = URLHeader.URL_BBS_PREFIX + "/appapi/1/post/create.ajax";
    /**
     * 根据论坛ID获取主贴列表
     */
    public static final String BBS_POSTS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/newForums/";
    /**
     * 根据论坛ID获取主贴列表
     */
    public static String BBS_NEW_POSTS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/newForumsv45/";

    /**
     * 根据论坛ID获取主贴列表
     */
    public static final String BBS_POSTS = URLHeader.URL_MOROBOT_PREFIX + "/club/bbs/forumTopics?";
    /**
     * 删除帖子
     */
    public static final String BBS_DELETE_POST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/deleteTopic";

    /**
     * 获取积分
     */
    public static final String BBS_GET_SCORE = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/getCurScore?";
    /**
     * 加分
     */
    public static final String BBS_SCORE = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/grade";

    /**
     * 获取是否有"加精","置顶"等个人权限
     */
    public static final String BBS_GET_CREAM = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/pickSettings";
    /**
     * 加精
     */
    public static final String BBS_ADD_CREAM = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/pick";
    /**
     * 搜索帖子
     */
    public final static String BBS_SEARCH_POSTS = URLHeader.URL_MOROBOT_PREFIX + "/club/bbs/search";
    /**
     * 获取车主提问帖子列表
     */
    public final static String CAR_QUESTION_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/listQuestionTopics.xsp";
    /**
     * 获取车主求助提问帖子列表
     */
    public final static String CAR_QUESITON_MINE = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/listAsk4AdviceTopics.xsp";
    /**
     * 采纳回答
     */
    public final static String CAR_QUESITON_ADOPT = URLHeader.URL_BBS_PREFIX + "/appapi/1/post/bestAnswer.do";

    /**
     * 违章信息查询
     */
    public static final String VIOLATION_INFO = URLHeader.URL_MOROBOT_PREFIX + "/club/pingan/illegalInf";

    /**
     * 广告位
     */
    public static final String AD_CMS = Config.getUrl("ad-cms");

    /**
     * 客户端计数
     */
    public static final String APP_COUNTER = "http://count.velrelin.com/count" + getMofangUrlParams();

    /**
     * 查新车
     */
    public static final String CAR_SERACH_AD = URLHeader.URL_MOROBOT_PREFIX + "/v3/price/modelsForSearch";

    /**
     * 首页图片推荐
     */
    public static final String PHOTOS_RECOMMENED = URLHeader.URL_MOROBOT_PREFIX + "/v2/photo/recommendAlbums";

    /**
     * 俱乐部搜索
     */
    public final static String URL_CLUB_SERACH = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/getClubBasic.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 俱乐部详细信息
     */
    public final static String URL_CLUB_DETAIL_INFO = URL_CLUB_SERACH;

    /**
     * 俱乐部详细信息-----修改
     */
    public final static String URL_CLUB_DETAIL_INFOS = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/getClubDetail.do?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 获取自己加入的俱乐部列表
     */
    public final static String URL_GET_JOINED_CLUBS = URLHeader.URL_CLUB_PREFIX + "/club/getJoinedClubList.do";


    /**
     * 获取俱乐部列表newshome
     */
    public final static String URL_CLUB_LIST_NEWSHOME = URLHeader.URL_CLUB_PREFIX + "/club/getClubByUIdOrRegionId.do";

    /**
     * 获取俱乐部各版块列表
     */
    public final static String URL_CLUBS_NEWSHOME = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.6/club_list.xsp";
    /**
     * 根据俱乐部id获取相册
     */
    public final static String URL_ALBUMS_OF_CLUB = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/getAlbumByClubId.do";
    /**
     * 获取相册内照片列表（根据相册ID）
     */
    public static final String URL_PHOTOS_OF_ALBUM = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/getPhotoByAlbumId.do";

    /**
     * 上传图片
     */
    public static final String URL_UPDATE_PHOTO = URLHeader.URL_CLUB_PREFIX + "/album/uploadPic.do";

    /**
     * 创建或修改相册文件夹
     */
    public static final String URL_CREATE_ALBUM_FOLDER = URLHeader.URL_CLUB_PREFIX + "/album/updateSaveAlbum.do";

    /**
     * 相册信息列表
     */
    public static final String URL_ALBUM_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/album_homepage_list.xsp?resp_enc=UTF-8&req_enc=UTF-8";
    /**
     * 创建编辑相册信息
     */
    public final static String URL_ALBUM_EDIT = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/editAlbum.do?";
    /**
     * 相册的照片列表
     */
    public static final String URL_ALBUM_PHOTOS = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/getPhotoByAlbumId.do?resp_enc=UTF-8&req_enc=UTF-8";

    /**
     * 俱乐部图片
     */
    public static final String URL_LATEST_PHOTOS = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/getLatestPhotosByClubId.do?resp_enc=UTF-8&req_enc=UTF-8";
    /**
     * 支持赞列表
     */
    public static final String URL_PRAISE_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/photo/getPraiseUserList.do?resp_enc=UTF-8&req_enc=UTF-8";
    /**
     * 照片回复列表
     */
    public static final String URL_REPLY_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/photo/getReplyList.do?resp_enc=UTF-8&req_enc=UTF-8";
    /**
     * 照片上传
     */
    public static final String URL_PHOTO_UPLOAD = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/uploadPhotos.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取照片的赞和回复总数
     */
    public static final String URL_PRAISE_REPLY_COUNT = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/photos_praise_detail.xsp?resp_enc=utf-8&resp_enc=uft-8";
    /**
     * 设置相册封面
     */
    public static final String URL_SET_COVER = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/setAlbumCover.do?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 删除相片
     */
    public static final String URL_DELETE_PHOTO = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/delPhotos.do?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 删除相册
     */
    public static final String URL_DELETE_ALBUM = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/album/delAlbum.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 活动详情,队员，队员申请
     */
    public static final String URL_ACTIVE_DETAIL_AND_MEMBERS = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/activity_detail.xsp";
    /**
     * 复制链接
     */
    public static final String ACTIVE_COPYLINK = URLHeader.URL_CLUB_PREFIX + "/clubId/activity/a";

    // --------俱乐部相关接口-begin-------------------------------------------------

    /**
     * 获取成员列表
     */
    public final static String URL_MEMBERS_LIST = URLHeader.URL_CLUB_PREFIX + "/member/getMemberByClubId.do";
    /**
     * 俱乐部成员列表
     */
    public final static String URL_CLUB_MEMBER_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/getMemberList.do";
    /**
     * 俱乐部会长让位
     */
    public static final String URL_MEMBER_TRANSFER_CHIEF = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/transferClubAdmin.do";
    /**
     * 委任俱乐部副主席
     */
    public static final String URL_MEMBER_SETVICE_CHIEF = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/setClubViceAdmin.do";
    /**
     * 取消俱乐部副主席
     */
    public static final String URL_MEMBER_REMOVE_VICE_CHIEF = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/removalClubOffice.do";
    /**
     * 移除俱乐部成员
     */
    public static final String URL_MEMBER_REMOVE_MEMBER = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/removeClub.do";
    /**
     * 副主席移除俱乐部成员
     */
    public static final String URL_MEMBER_REMOVE_MEMBER_BY_VICE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/removeClubByVice.do";
    /**
     * 用户主动退出俱乐部
     */
    public static final String URL_QUIT_CLUB_BY_SELF = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/quitClub.do";
    /**
     * 取消入群申请
     */
    public static final String URL_CANCEL_CLUB_APPLY = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/member/cancleApplyRecord.do";
    /**
     * 获取用户的权限
     */
    public static final String URL_CLUB_USER_PERMISSION = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/user/getUserPermission.do";
    /**
     * 判断用户资料是否填写
     */
    public static final String URL_USER_INFO_IS_COMPLETE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/user/isCompleteUserInfo.do";

    /**
     * 申请加入俱乐部
     */
    public final static String URL_APPLY_JOIN_CLUB_CLUB = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/applyJoinClub.do";

    /**
     * 留言或回复
     */
    public final static String URL_LEAVE_MESSGE_OR_REPLY = URLHeader.URL_CLUB_PREFIX + "/comment/addComment.do";

    /**
     * 留言列表（车友会留言板、我的留言、TA的留言；调用方接 ?clubId=… 或 ?pageSize=…）
     */
    public final static String URL_CLUB_MESSAGE_LIST = URLHeader.URL_CLUB_PREFIX + "/comment/listComment.do";

    /**
     * 创建俱乐部
     */
    public static final String URL_CREATE_CLUB = URLHeader.URL_CLUB_PREFIX + "/club/createClub.do";
    /**
     * 根据品牌创建俱乐部
     */
    public static final String URL_CREATE_CLUB_BY_BRAND = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/createClubByBrand.do";
    /**
     * 根据地区创建俱乐部
     */
    public static final String URL_CREATE_CLUB_BY_AREA = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/createClubByArea.do";
    /**
     * 根据主题创建俱乐部
     */
    public static final String URL_CREATE_CLUB_BY_THEME = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/createClubByTheme.do";

    /**
     * 创建俱乐部获取草稿信息
     */
    public static final String URL_GET_CREATE_CLUBINFO = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/getCreateClubInfo.do?";
    /**
     * 创建俱乐部草稿
     */
    public static final String URL_CREATE_CLUBDRAFT = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/createClubDraft.do";
    /**
     * 编辑俱乐部
     */
    public static final String URL_EDIT_CLUB_PUSH = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/editClub.do";
    /**
     * 编辑俱乐部公告
     */
    public static final String URL_EDIT_CLUB_ANNO = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/editClubNotice.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 检验域名是否存在
     */
    public static final String URL_DOMAIN_NAME_VERIFY = URLHeader.URL_CLUB_PREFIX + "/club/checkClubUrl.do";
    /**
     * 俱乐部名称是否存在
     */
    public static final String URL_CLUB_NAME_VERIFY = URLHeader.URL_CLUB_PREFIX + "/club/checkClubName.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 俱乐部签到
     */
    public static final String URL_CLUB_SIGNIN = URLHeader.URL_CLUB_PREFIX + "/checkIn.do";
    /**
     * 论坛管理推送----俱乐部管理员
     */
    public static final String URL_EDIT_BBS_PUSH = URLHeader.URL_BBS_PREFIX + "/intf/hotForums.do";
    /**
     * 论坛下的俱乐部个数
     */
    public static final String URL_ABOUT_BBS_CLUB_COUNT = URLHeader.URL_CLUB_PREFIX + "/club/countClubByForumId.do";
    /**
     * 查看论坛所有相关俱乐部
     */
    @Deprecated
    public static final String URL_BBS_RELATIVE_CLUB_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listClubByForumId.do";
    /**
     * 获取俱乐部推荐
     */
    public static final String URL_RECOM_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/recommendedFocus.xsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取俱乐部排行列表
     */
    public static final String URL_CLUB_RANK = URLHeader.URL_CLUB_PREFIX + "/club/listTopClubWeekly.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取俱乐部排行列表--按认证
     */
    public static final String URL_CLUB_RANK_BY_AUTH = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listTopClubWeeklyByAuth.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取俱乐部排行列表---按版块
     */
    public static final String URL_CLUB_RANK_BY_PETROL = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listTopClubWeeklyByPetrol.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取俱乐部排行列表----全国
     */
    public static final String URL_CLUB_RANK_BY_NATIONWIDE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listTopClubWeeklyByNationwide.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取全国或区域的俱乐部排行列表---品牌
     */
    public static final String URL_CLUB_RANK_BY_BRAND = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listTopClubWeeklyByBrand.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取俱乐部排行列表---地区
     */
    public static final String URL_CLUB_RANK_BY_AREA = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/listTopClubWeeklyByArea.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";

    // --------俱乐部相关接口-end-------------------------------------------------

    /**
     * 获取省份与城市列表
     */
    public static final String URL_GET_PROVINCE_CITY = URLHeader.URL_MY_PREFIX + "/intf/jsonArea.jsp?resp_enc=utf-8&req_enc=utf-8&source_agent=1";

    /**
     * 根据ip获取城市信息接口
     */
    public static final String URL_GET_CITYID_BYIP = URLHeader.URL_MY_PREFIX + "/intf/getAreaIdByIp.jsp";
    /**
     * 申请加入俱乐部
     */
    public static final String URL_APPLY_TO_JOIN = URLHeader.URL_CLUB_PREFIX + "/member/audit.do";

    /**
     * 最新论坛信息
     */
    public static final String URL_GET_NEWEST_FORUM_INFO = URLHeader.URL_BBS_PREFIX + "/intf/common/_block_forums_app.jsp";
    /**
     * 根据地区id查询地域信息
     */
    public static final String URL_GET_AREA_BY_ID = URLHeader.URL_MY_PREFIX + "/intf/getAreaIdByIp.jsp?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取活动日记审核
     */
    public static final String URL_ACTIVE_APPLY_LIST = URLHeader.URL_CLUB_PREFIX + "/activity/listActivityAudit.do";
    /**
     * 活动日记编辑审核
     */
    public static final String URL_ACTIVE_APPLY_EDIT = URLHeader.URL_CLUB_PREFIX + "/activity/auditActivity.do";
    /**
     * 发现轮播图
     */
    public static final String URL_DISCOVER_BANNER_LIST = Config.needOnline ? "http://www.pcauto.com.cn/forum/club/activeapp/?resp_enc=utf-8&req_enc=utf-8&source_agent=1" : "http://test1.pcauto.com.cn:8002/index.html";
    /**
     * 热点活动列表
     */
    public static final String URL_HOT_ACTIVE_LIST = URLHeader.URL_CLUB_PREFIX + "/activity/listHostActivityDiary.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取俱乐部\活动操作权限
     */
    public static final String URL_CLUB_OPERATE_PERMISSION = URLHeader.URL_CLUB_PREFIX + "/club/getOperateAuthority.do";
    /**
     * 主题列表
     */
    public static final String URL_GET_THEME_LIST = URLHeader.URL_CLUB_PREFIX + "/club/listAllTheme.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 聊天接口
     */
    public static final String URL_GET_RONCLOUD_TOKEN = URLHeader.URL_CLUB_PREFIX + "/club/getToken.do";
    /**
     * 获取好友列表
     */
    public static final String URL_GET_FRIENDS_LIST = URLHeader.URL_CLUB_PREFIX + "/club/getFriendList.do";
    /**
     * 发布资讯
     */
    public static final String URL_SEND_INFO_DYNA = URLHeader.URL_CLUB_PREFIX + "/dyna/createCommentDyna.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 修改用户的信息
     */
    public static final String URL_UPLOAD_USE_INFO = URLHeader.URL_MY_PREFIX + "/intf/updateUser.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * bbs首页俱乐部圈子
     */
    public static final String URl_CLUB_HOME_PAGE = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.8/communityHomePage.xsp?";
    /**
     * 回复动态
     */
    public static final String URL_INFO_DYNA_REPLY = URLHeader.URL_CLUB_PREFIX + "/dyna/replyDyna.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 回复照片
     */
    public static final String URL_PHOTO_REPLY = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/photo/replyPhoto.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取回复列表
     */
    public static final String URL_INFO_DYNA_REPLY_LIST = URLHeader.URL_CLUB_PREFIX + "/dyna/getReplyList.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 个人主页帖子列表
     */
    public static final String URL_PERSONAL_HOME_POSTS_LIST = URLHeader.URL_BBS_PREFIX + "/plugins/galtero/user/topics.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 论坛首页统计
     */
    public static final String URL_BBS_STATISTICS = URLHeader.URL_TASK_PREFIX + "/intf/app/appLogin.do";
    /**
     * 俱乐部回复提醒
     */
    public static final String URL_RECEVED_REPLY = URLHeader.URL_MOROBOT_PREFIX + "/club/bbs/getClubReplyReminds?resp_enc=UTF-8&req_enc=UTF-8&source_agent=1";
    /**
     * 获取动态详情
     */
    public static final String URL_GET_DYNA_DETAILS = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.4/dyna_detail.xsp";
    /**
     * 俱乐部等级
     */
    public static final String WAP_CLUB_LEVEL_UP = URLHeader.URL_CLUB_PREFIX + "/wap/club/levelPrizes.do";
    /**
     * 车主认证
     */
    public static final String WAP_CAROWNER_AUTHENTICATION = Config.needOnline ? "http://m.pcauto.com.cn/bbs/3g/toApply.do?fromPcautoApp&FromApp=true" : "http://dev11.pcauto.com.cn/bbs7/3g/toApply.do?fromPcautoApp&FromApp=true";
    /**
     * Unlike WAP_CAROWNER_AUTHENTICATION just above, which picks between two fixed addresses by
     * Config.needOnline, this one takes its host from URLHeader.URL_BBS_PREFIX. The two can
     * therefore point at different hosts. It has no query string, so callers start parameters with
     * "?".
     */
    public static final String WAB_CAROWNER_AUTHENTICATION = URLHeader.URL_BBS_PREFIX + "/plugin/vip/toApply.do";
    /**
     * 绑定手机号
     */
    public static final String WAP_BIND_PHONE_NUM = Config.needOnline ? "http://m.pcauto.com.cn/my/passport/bind/bindMobile.jsp?FromApp=1&needReturn=1&return=pcaction://active_close" : "http://v22.pcauto.com.cn:83/my/passport/bind/bindMobile.jsp?FromApp=1&needReturn=1&return=pcaction://active_close&fromPcautoApp";
    /**
     * 俱乐部封面列表
     */
    public static final String URL_CLUB_COVER_LIST = URLHeader.URL_CLUB_PREFIX + "/club/listAppBanner.do?resp_enc=UTF-8&req_enc=UTF-8&source_agent=1";
    /**
     * 附近的人
     */
    public static final String URL_NEARBY_PEOPLE = URLHeader.URL_CLUB_PREFIX + "/user/listUserByPosition.do";
    /**
     * 上传用户位置
     */
    public static final String URL_POST_LOCATION = URLHeader.URL_CLUB_PREFIX + "/user/updateUserPosition.do";

    /**
     * 任务中心列表
     */
    public static final String URL_DISCOVER_MISSION_REWARDS = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/app/taskList.do";

    /**
     * 领取任务金币
     */
    public static final String URL_GET_MISSION_REWARD = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/recieveGoldCoin.do";
    /**
     * 金币兑换：用户金币信息、礼品列表、兑换记录、兑换申请
     */
    public static final String URL_EXCHANGE_USER_INFO = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/getUserCoin.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * The three entries from here down share URLHeader.URL_TASK_PREFIX and the "/intf/clubgc/"
     * path with URL_EXCHANGE_USER_INFO, covering the gift list, the exchange records and the
     * exchange request. Each already ends with resp_enc and req_enc pairs, so callers add paging
     * or user parameters after an "&".
     */
    public static final String URL_GOLD_EXCHANGE_LIST = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/listGift.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * Built like URL_GOLD_EXCHANGE_LIST. The only difference is the listExchangeRecord.do path, so
     * the same "&" rule applies to anything appended.
     */
    public static final String URL_EXCHANGE_RECORD = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/listExchangeRecord.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * Built like the other exchange entries, on the task prefix with both encoding pairs already
     * in the query, so further parameters are joined with "&".
     */
    public static final String URL_EXCHANGE_APPLY = URLHeader.URL_TASK_PREFIX + "/intf/clubgc/exchangeGift.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 同城优惠
     */
    public static final String URL_LOCAL_CITY_DISCOUNT = URLHeader.URL_CLUB_PREFIX + "/club/listLocalPromotion.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 同城首页
     */
    public static final String URL_LOCAL_CITY_HOME = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v3.1/city.xsp?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 同城动态
     */
    public static final String URL_LOCAL_CITY_DYNA = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.6/city_dynas.xsp?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 获取个人用户二维码
     */
    public static final String URL_PERSONAL_QR_CODE = URLHeader.URL_CLUB_PREFIX + "/util/userQrCode.jsp";
    /**
     * 获取俱乐部二维码
     */
    public static final String URL_CLUB_QR_CODE = URLHeader.URL_CLUB_PREFIX + "/util/clubQrCode.jsp";

    /**
     * 你可能感兴趣的帖子
     */
    public static final String BBS_YOU_LIKE_POSTS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/v3/bbs/guessYouLike";
    /**
     * 检测IM内测版是否强制更新
     */
    public static final String URL_FORCE_UPDATE_APK = URLHeader.URL_MOROBOT_PREFIX + "/configs/pcauto_club_im_version";

    /**
     * 点赞
     */
    public static final String URL_DO_SUPPORT = URLHeader.URL_CLUB_PREFIX + "/appapi/2.0/dyna/doPraise.do";

    /**
     * 转发
     */
    public static final String URL_DO_SHARE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/doShare.do";
    /**
     * 照片点赞
     */
    public static final String URL_PHOTO_DO_SUPPORT = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/photo/doPraise.do";
    /**
     * 动态的支持用户列表
     */
    public static final String URL_SUPPORT_USER_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v3.1/dyna_praise_users.xsp?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 获取收到的赞列表
     */
    public static final String URL_RECEIVED_PRAISE_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/praiseList.xsp";

    /**
     * 私信列表
     */
    public static final String URL_PRIVATE_MESSAGE_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v3.1/message_list.xsp";

    /**
     * 聊天私信列表
     */
    public static final String URL_PRIVATE_MESSAGE_TALKING_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v3.1/message_dialogue.xsp";
    /**
     * 个人主页用户动态
     */
    public static final String URL_PERSONAL_HOME_DYNA_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v3.1/user_dynas.xsp";
    /**
     * 用户的动态列表（TA的主页 动态）
     */
    public static final String URL_CLUB_INFO_DYNA = URLHeader.URL_CLUB_PREFIX + "/dyna/listUserDyna.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 用户参加过的活动列表（TA的活动）
     */
    public static final String URL_GET_JOINED_ACTIVE_LIST = URLHeader.URL_CLUB_PREFIX + "/activity/listJoinedActivity.do";
    /**
     * 获取未读消息个数
     */
    public static final String URL_GET_UNREAD_MESSAGE_COUNT = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/getNewMsgCount.xsp";
    /**
     * 同城动态最后一条的时间
     */
    public static final String URL_LOCALCITY_DYNA_LAST_TIME = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/getTongChengDynaDateTime.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 创建投票
     */
    public static final String URL_VOTE_DYNA_CREATE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/vote/createVote.do";
    /**
     * 投票详情
     */
    public static final String URL_VOTE_DYNA_DETAIL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/vote_detail.xsp";
    /**
     * 对投票投票
     */
    public static final String URL_DYNAMIC_DO_VOTE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/vote/takeVote.do";

    /**
     * 删除投票
     */
    public static final String URL_VOTE_DYNA_DEL = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/vote/deleteVote.do";
    /**
     * 发布活动
     */
    public static final String URL_ACTIVE_SEND = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/activity/editActivity.do";
    /**
     * 发布活动--编辑--删除
     */
    public static final String URL_ACTIVE_delete = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/activity/delActivity.do";
    /**
     * 取消参加活动
     */
    public static final String URL_CANCEL_JOIN_ACTIVE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/activity/cancelActivity.do";
    /**
     * 活动参加
     */
    public static final String URL_JOIN_ACTIVE = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/activity/applyActivity.do";

    /**
     * 获取活动Dyna列表
     */
    public static final String URL_CLUB_ACTIVE_LISTS = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/activity_list.xsp";

    /**
     * 获取活动审核列表
     */
    public static final String URL_ACTIVE_AUDIT_APPLY_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/activity/auditApply.do";

    /**
     * 获取活动参加列表
     */
    public static final String URL_ACTIVE_APPLYS_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/activity_member_list.xsp";

    /**
     * 置顶动态
     */
    public static final String URL_SET_DYNA_TOP = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/setDynaTop.do";
    /**
     * 取消动态置顶
     */
    public static final String URL_CANCEL_DYNA_TOP = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/cancelDynaTop.do";
    /**
     * 动态置顶列表
     */
    public static final String URL_DYNA_TOP_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/dynaTopList.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 删除动态
     */
    public static final String URL_DELETE_DYNA = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/deleteDyna.do";
    /**
     * 删除详情页的动态
     */
    public static final String URL_DELETE_DYNA_FROM_DETAIL = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/dyna/deleteDynaFromDetail.do";
    /**
     * 俱乐部首页
     */
    public static final String URL_CLUB_HOME_DYNA_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.6/homepage.xsp?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    /**
     * 俱乐部首页----bbs发布时间
     */
    public static final String URL_CLUB_HOME_BBS_POST_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/topicListByCreateTime.xsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 俱乐部首页----bbs回复时间
     */
    public static final String URL_CLUB_HOME_BBS_REPLY_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/topicListByPostTime.xsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取会员卡
     */
    public static final String URL_CLUB_GET_SHIP_CARD = URLHeader.URL_CLUB_PREFIX + "/wap/club/getMemberShipCard.do";

    /**
     * 官方活动
     */
    public static final String URL_OFFICIAL_ACTIVE_REPLY = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.0/officialActivities.xsp";

    /**
     * 俱乐部回复提醒
     */
    public static final String URL_RECEIVED_REPLY = URLHeader.URL_MOROBOT_PREFIX + "/club/bbs/getClubReplyRemindsV46?resp_enc=UTF-8&req_enc=UTF-8&source_agent=1";

    /**
     * 同城优惠
     */
    public static final String URL_TONGCHENGYOUHUI = URLHeader.URL_CLUB_PREFIX + "/appapi/2.0/club/listTongChengYouhui.do?resp_enc=utf-8&req_enc=utf-8&source_agent=1";

    /**
     * 增加游客PV
     */
    public static final String URL_ADD_VISITOR_PV = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/addVisitorPv.do";
    /**
     * 热门话题
     */
    public static final String URL_HOT_TOPICS_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/2.0/subject/hotSubjectList.do";
    /**
     * 最新话题
     */
    public static final String URL_HOT_TOPICS_WEEK_LIST = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/subject/getNewestSubjects.do";
    /**
     * 热门话题帖子的详情
     */
    public static final String URL_HOT_TOPIC_DETAIL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.1/topicDetailListByPostCont.xsp??resp_enc=utf-8&req_enc=utf-8";
    /**
     * 话题帖子的详情 ，按照发布时间排序
     */
    public static final String URL_LAST_TOPIC_DETAIL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.1/topicDetailListByCreateDay.xsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 话题详情
     */
    public static final String URL_TOPIC_DETAIL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/topicsPage.xsp?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 金币商城
     */
    public static final String WAP_GOLD_MALL = Config.needOnline ? "http://m.pcauto.com.cn/club/duihuan" : "http://v72.pcauto.com.cn/club/duihuan";

    /**
     * 俱乐部邀请链接
     */
    public final static String CLUB_INVITE_URL = URLHeader.URL_CLUB_PREFIX + "/appapi/4.0/club/getInviteLink.do";

    /**
     * 俱乐部圈子首页
     */
    public final static String URL_CLUB_CIRCLE_MAIN = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/clubHomePage.xsp";
    /**
     * 俱乐部圈子--我的关注
     */
    public final static String URL_MY_ATTENTION = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.8/myFollow.xsp";
    /**
     * 俱乐部圈子--最新
     */
    public final static String URL_CLUB_CIRCLE_NEW = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/newestList.xsp";
    /**
     * 论坛二级页面uid={UID}&type={1,2}&talkTime={最晚请求时间}&recommend&forumId={论坛ID}&pageSize={页码}
     */
    public final static String URL_CLUB_CIRCLE_TOPIC_LIST = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.7/forumsHomePage.xsp";
    /**
     * 绑定论坛--uid={UID}&username={username}&sessionid={sessionId}
     * 
     * &forumId={带绑定论坛}&source_agent=1&req_enc=UTF-8&resp_enc=UTF-8
     */
    public final static String URL_CLUB_CIRCLE_BIND = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/forum/bundUserForum.do";
    /**
     * 取消绑定论坛
     */
    public final static String URL_CLUB_CIRCLE_UNBIND = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/forum/unBundUserForum.do";

    /**
     * 获取帖子图片接口
     */
    public final static String URL_CLUB_CIRCLE_TOPIC_IAMGELIST = URLHeader.URL_BBS_PREFIX_V15 + "/appapi/1/forum/getImagesByTid.do";
    /**
     * 更新用户信息
     */
    public final static String UPDATE_UESRINFO = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/user/updateUserInfo.do?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 获取用户信息
     */
    public final static String GET_USERINFO = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/user/getUserInfo.do?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 获取手机验证码
     */
    public final static String GET_PHONE_CAPTCHA = URLHeader.URL_PASSPORT3_PREFIX + "/passport3/api/sendVerificationCode.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 手机号注册接口
     */
    public final static String REGISTER_BY_PHONE = URLHeader.URL_PASSPORT3_SAFE_PREFIX + "/passport3/api/registerForMobile.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 用户名存在性验证
     */
    public final static String CONFIRM_USERNAME = URLHeader.URL_PASSPORT3_PREFIX + "/passport3/api/validate_account.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 手机号存在性验证
     */
    public final static String CONFIRM_PHONE_NUM = URLHeader.URL_PASSPORT3_PREFIX + "/passport3/api/validate_mobile.jsp?resp_enc=utf-8&req_enc=utf-8";
    /**
     * 违章查询
     */
    public final static String VIOLATION_SEARCH = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.3/illegalQuery.xsp";
    /**
     * 俱乐部动态最后一条时间
     */
    public final static String URL_CLUB_DYNA_LAST_TIME = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/getLatestTimeByClubId.do?resp_enc=utf-8&req_enc=utf-8";

    /**
     * 上传日志信息
     */
    public static final String URL_CLUB_ID_EXCEPTION_LOG = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/user/createChroasLog.do?resp_enc=utf-8&req_enc=utf-8";
    
    /**
     * 打卡项目
     */
    public static final String URL_CHECK_IN_ITEMS= URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/checkinItems.do";

    //------------------------------------------------------------资讯评论------------------------------------------------------------------------------

    /**
     * 资讯评论顶 url
     */
    public static final String INFORMATION_ARTICLE_COMMENTS_SEND_SUPPORT_URL = URLHeader.URL_CMT_PREFIX + "/action/comment/support_json.jsp";

    /**
     * 资讯评论接口
     */
    public static final String INFORMATION_ARTICLE_COMMENTS_SETTING_URL = URLHeader.URL_CMT_PREFIX + "/cmt4_setting.jsp";

    /**
     * Sits in the comments section but is built from URLHeader.URL_MOROBOT_PREFIX and the club
     * "/xsp/s/club/v4.6/" path, like the club list entries above. It ends with no separator, so
     * callers start their query with "?".
     */
    public static final String COMMENTS_DATA_URL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.6/newTopics.xsp";

    /**
     * 获取评论楼层
     */
    public static final String COMMENT_INFO_URL = URLHeader.URL_MOROBOT_PREFIX + "/club/cmt/get_newest_floor";
    /**
     * 头条 详情页
     */
    public static final String HEADLINE_DETAIL_URL = URLHeader.URL_MOROBOT_PREFIX + "/club/cms/articles/";
    /**
     * 头条 列表 页
     */
    public static final String HEADLINE_MAIN_URL = URLHeader.URL_MOROBOT_PREFIX + "/club/cms/channels";

    /**
     * 已参加俱乐部打卡排名接口
     */
    public static final String URL_CHECK_IN_RANKING = URLHeader.URL_CLUB_PREFIX + "/appapi/1.0/club/checkinRanking.do";
    
    /**
     * The host is chosen here by Config.needOnline, in the same way as WAP_GOLD_MALL and
     * GET_CAPTCHA, rather than through a URLHeader prefix. The choice is fixed once the class has
     * initialized. The address has no trailing slash or query, so a caller adds "/" before a path
     * segment or "?" before parameters.
     */
    public static final String OFFICE_CLUB_URL = Config.needOnline ? "http://m.pcauto.com.cn/club/brand" : "http://v22.pcauto.com.cn:83/club/brand";

    /**
     * 我的主贴
     */
    public static final String MY_ZHUTIE_URL = URLHeader.URL_BBS_PREFIX + "/appapi/1/my/topicList.ajax?";

    /**
     * 我的回复
     */
    public static final String MY_REPLEY_URL = URLHeader.URL_BBS_PREFIX + "/appapi/1/my/postList.ajax?";

    /**
     * 我参加的活动
     */
    public static final String MY_ACTIVITY_URL = URLHeader.URL_BBS_PREFIX + "/appapi/1/my/activityList.do?";

    /**
     * 获取默认论坛
     */
    public static final String GET_DEFALUT_FORUM_URL = URLHeader.URL_BBS_PREFIX + "/appapi/1/my/defaultForum.do";

    /**
     * 绑定成功，获取登录与注册保护开关状态
     */
    public static final String CHECK_BIND_PHONE_LOCK_URL = URLHeader.URL_BBS_PREFIX + "/appapi/1/switchStatus.do";

    /**
     * 获取关注的论坛列表
     */
    public static final String GET_FORUM_LIST_URL = URLHeader.URL_MOROBOT_PREFIX + "/xsp/s/club/v4.8/myFollow.xsp";
}
