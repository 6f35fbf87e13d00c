/*
 * Builds and sends asynchronous HTTP requests for club, album, photo, activity, messaging, forum,
 * push and account features, each one through the HttpManager singleton with a caller-supplied
 * callback that receives the outcome. A typical method takes a HttpURLs constant, appends query
 * text or fills a parameter map, and passes the URL, RequestType, RequestMode, a label string,
 * headers and parameters to asyncRequest. getDefaultHeaders is the shared piece: it builds a fresh
 * header map on every call from the device id, app version and the current login session, so
 * headers reflect AccountUtils login state at the moment of the call. Many methods also pass the
 * finished URL through AccountUtils.parasUserId, and a few skip the default headers or overwrite
 * the Cookie entry with their own value.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.HttpManager.RequestCallBack;
import cn.com.pc.framwork.module.http.HttpManager.RequestMediaType;
import cn.com.pc.framwork.module.http.HttpManager.RequestMode;
import cn.com.pc.framwork.module.http.HttpManager.RequestType;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static helpers and no fields, so calls share no state here and can be made in any
 * order; login state and config are read afresh inside every call.
 */
public class GalteRoHttpUtils {

  /**
   * Returns a new mutable map each time, so a caller may add or overwrite entries such as Referer
   * or Cookie without affecting any other request. With a null context nothing is added and the
   * map comes back empty, so the request carries none of these headers.
   */
  private static HashMap<String, String> getDefaultHeaders(Context mContext) {
    HashMap<String, String> header = new HashMap<String, String>();
    if (mContext != null) {
      // Appsession is set only when the device-id lookup returns non-null; the lookup is then run
      // a second time to get the value that is stored.
      if (null != Mofang.getDevId(mContext)) {
        header.put("Appsession", Mofang.getDevId(mContext));
      }
      // Version is the numeric Env.versionCode turned into text, while App and User-Agent below
      // are fixed strings sent on every request that uses these defaults.
      header.put("Version", String.valueOf(Env.versionCode));
      header.put("App", "PCAUTO_CLUB_ANDR");
      header.put("User-Agent", "PCGroup Android APP");
      // Starts empty so a logged-out user still gets a Cookie header, only with nothing after the
      // '='.
      String userSession = "";
      // The session id is read only after isLogin reports a login, so getLoginAccount is not
      // consulted on the logged-out path.
      if (AccountUtils.isLogin(mContext)) {
        userSession = AccountUtils.getLoginAccount(mContext).getSessionId();
      }
      // Config.needOnline picks the cookie name: common_session_id when true, common_session_id1
      // when false. Example: needOnline false with session abc gives Cookie
      // common_session_id1=abc.
      header.put("Cookie",
          (Config.needOnline ? "common_session_id=" : "common_session_id1=") + userSession);
    }

    return header;
  }

  /**
   * GET to a caller-built URL with default headers and FORCE_NETWORK; here the URL is also passed
   * as the fifth, label argument, where most methods below pass their own method name.
   */
  public static void getString(Context context, String url, RequestCallBack requestCallBack) {
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, url, getDefaultHeaders(context), null);
  }

  /**
   * Same request as the three-argument form except that the caller chooses the RequestType instead
   * of FORCE_NETWORK.
   */
  public static void getString(Context context, String url, RequestType cacheType,
      RequestCallBack requestCallBack) {
    HttpManager.getInstance().asyncRequest(url, requestCallBack, cacheType, RequestMode.GET, url,
        getDefaultHeaders(context), null);
  }

  public static void getString(Context context, String url, HashMap<String, String> header,
      HashMap<String, String> args, RequestCallBack requestCallBack) {
    // Defaults are put in first and caller headers merged over them, so a caller entry with the
    // same key, such as Cookie, replaces the default value; a null header map keeps the defaults
    // untouched.
    HashMap<String, String> mHeader = getDefaultHeaders(context);
    if (header != null) {
      mHeader.putAll(header);
    }
    // args is handed to HttpManager unchanged as the parameter map of this GET request.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, url, mHeader, args);
  }

  public static void post(Context context, String url, HashMap<String, String> header,
      HashMap<String, String> body, RequestCallBack requestCallBack) {
    // Same merge order as the GET form: defaults first, caller headers override, then body goes as
    // the POST parameters.
    HashMap<String, String> mHeader = getDefaultHeaders(context);
    if (header != null) {
      mHeader.putAll(header);
    }
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, url, mHeader, body);
  }

  public static void createNewAlbum(Context context, String albumName,
      RequestCallBack requestCallBack) {
    // The form body holds only the album name, sent to URL_ALBUM_EDIT under the label
    // createNewAlbum.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("albumName", albumName);
    HttpManager.getInstance().asyncRequest(HttpURLs.URL_ALBUM_EDIT, requestCallBack,
        RequestType.FORCE_NETWORK, RequestMode.POST, "createNewAlbum", getDefaultHeaders(context),
        params);
  }

  public static void delAlbum(Context context, long mAlbumId, RequestCallBack requestCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    // The long album id becomes decimal text; the album and photo methods below repeat this
    // conversion for each id they send.
    params.put("albumId", String.valueOf(mAlbumId));
    HttpManager.getInstance().asyncRequest(HttpURLs.URL_DELETE_ALBUM, requestCallBack,
        RequestType.FORCE_NETWORK, RequestMode.POST, "delAlbum", getDefaultHeaders(context), params);
  }

  /**
   * 删除相册子图片
   */
  public static void delAlbumPhotos(Context context, long mAlbumId, String photosId,
      RequestCallBack requestCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("albumId", String.valueOf(mAlbumId));
    // photosId goes into the body exactly as given, so putting several ids into one value is left
    // to the caller.
    params.put("photoIds", photosId);
    HttpManager.getInstance().asyncRequest(HttpURLs.URL_DELETE_PHOTO, requestCallBack,
        RequestType.FORCE_NETWORK, RequestMode.POST, "delAlbumPhotos", getDefaultHeaders(context),
        params);
  }

  public static void getAlbumPhotos(Context context, int pageSize, int pageNo, long mAlbumId,
      RequestCallBack requestCallBack) {
    // Query text is appended with '&' and no '?' is added here, so any separator the query needs
    // comes from the HttpURLs constant. Example: pageSize 20, pageNo 2, albumId 7 append
    // &pageSize=20&pageNo=2&albumId=7.
    String realyUrl = HttpURLs.URL_ALBUM_PHOTOS + "&" + "pageSize=" + pageSize + "&" + "pageNo="
        + pageNo + "&" + "albumId=" + mAlbumId;
    // GET with a null parameter map, since every value is already in realyUrl.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getAlbumPhotos", getDefaultHeaders(context), null);
  }

  public static void getReplyList(Context context, int pageSize, int pageNo, long mPhotoId,
      RequestCallBack requestCallBack) {
    // Same paging query shape as the album photos request, keyed by photoId instead of albumId.
    String realyUrl = HttpURLs.URL_REPLY_LIST + "&" + "pageSize=" + pageSize + "&" + "pageNo="
        + pageNo + "&" + "photoId=" + mPhotoId;
    // parasUserId runs after the query text is complete, and its return value replaces realyUrl,
    // so that value is exactly what gets requested.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getReplyList", getDefaultHeaders(context), null);
  }

  public static void getPhotoPraiseList(Context context, int pageSize, int pageNo, long mPhotoId,
      RequestCallBack requestCallBack) {
    // Same URL shape as the reply list, against the praise list endpoint.
    String realyUrl = HttpURLs.URL_PRAISE_LIST + "&" + "pageSize=" + pageSize + "&" + "pageNo="
        + pageNo + "&" + "photoId=" + mPhotoId;

    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPhotoPraiseList", getDefaultHeaders(context), null);
  }

  public static void getPraiseReplyCount(Context context, long mAlbumId, long mPhotoId,
      RequestCallBack requestCallBack) {
    // Sends both the album and the photo id and no paging values.
    String realyUrl = HttpURLs.URL_PRAISE_REPLY_COUNT + "&" + "albumId=" + mAlbumId + "&"
        + "photoId=" + mPhotoId;

    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPraiseReplyCount", getDefaultHeaders(context), null);
  }

  public static void setCover(Context context, long mAlbumId, long mPhotoId,
      RequestCallBack requestCallBack) {
    // Both ids travel in the POST body rather than in the URL.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("albumId", String.valueOf(mAlbumId));
    params.put("photoId", String.valueOf(mPhotoId));
    HttpManager.getInstance().asyncRequest(HttpURLs.URL_SET_COVER, requestCallBack,
        RequestType.FORCE_NETWORK, RequestMode.POST, "setCover", getDefaultHeaders(context), params);
  }

  public static void getLatestPhotos(Context context, int pageSize, int pageNo, long mClubId,
      RequestCallBack requestCallBack) {
    // Paged by club id; no parasUserId step is applied to this URL.
    String realyUrl = HttpURLs.URL_LATEST_PHOTOS + "&" + "pageSize=" + pageSize + "&" + "pageNo="
        + pageNo + "&" + "clubId=" + mClubId;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getLatestPhotos", getDefaultHeaders(context), null);
  }

  public static void getAlbumList(Context context, int pageSize, int pageNo, long mClubId,
      RequestCallBack requestCallBack) {
    // Same query shape as the latest photos request, against the album list endpoint.
    String realyUrl = HttpURLs.URL_ALBUM_LIST + "&" + "pageSize=" + pageSize + "&" + "pageNo="
        + pageNo + "&" + "clubId=" + mClubId;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getAlbumList", getDefaultHeaders(context), null);
  }

  public static void getPhotosOfAlbum(Context context, int pageSize, int pageNo, long mAlbumId,
      RequestCallBack requestCallBack) {
    // Unlike the '&'-prefixed builders above, this one opens the query with '?' itself and adds
    // source_agent and the utf-8 request and response flags.
    String realyUrl = HttpURLs.URL_PHOTOS_OF_ALBUM + "?source_agent=1&" + "albumId=" + mAlbumId
        + "&" + "pageSize=" + pageSize + "&" + "pageNo=" + pageNo + "&resp_enc=utf-8&req_enc=utf-8";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPhotosOfAlbum", getDefaultHeaders(context), null);
  }

  public static void getPhotosOfClub(Context context, long mClubId,
      RequestCallBack requestCallBack) {
    // Sends only the club id plus the fixed agent and encoding flags; there is no paging.
    String realyUrl = HttpURLs.URL_ALBUMS_OF_CLUB + "?source_agent=1&" + "clubId=" + mClubId
        + "&resp_enc=utf-8&req_enc=utf-8";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPhotosOfClub", getDefaultHeaders(context), null);
  }

  public static void createAlbumFolder(Context context, long mClubId, String userId,
      long mUploadAlbumId, String name, RequestCallBack requestCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    // Numeric ids become text through + "", and name + "" turns a null name into the text null
    // instead of a null entry.
    params.put("clubId", mClubId + "");
    params.put("userId", userId);
    params.put("albumId", mUploadAlbumId + "");
    params.put("name", name + "");
    // resp_enc is sent both in this body and in the query string appended to the URL below.
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(HttpURLs.URL_CREATE_ALBUM_FOLDER
        + "?resp_enc=utf-8&req_enc=utf-8", requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "createAlbumFolder", getDefaultHeaders(context), params);
  }

  public static void getClubHomeBbsReplyList(Context context, int pageSize, int mPageNo,
      long mClubId, RequestCallBack requestCallBack) {
    // Page number comes before page size in this query, with clubId last.
    String realyUrl =
        HttpURLs.URL_CLUB_HOME_BBS_REPLY_LIST + "&" + "pageNo=" + mPageNo + "&" + "pageSize="
            + pageSize + "&" + "clubId=" + mClubId;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubHomeBbsReplyList", getDefaultHeaders(context), null);
  }

  public static void getClubHomeBBSPostList(Context context, int pageSize, int mPageNo,
      long mClubId, RequestCallBack requestCallBack) {
    // Same query shape as the BBS reply list, against the post list endpoint.
    String realyUrl =
        HttpURLs.URL_CLUB_HOME_BBS_POST_LIST + "&" + "pageNo=" + mPageNo + "&" + "pageSize="
            + pageSize + "&" + "clubId=" + mClubId;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubHomeBBSPostList", getDefaultHeaders(context), null);
  }

  public static void getCreateClubInfo(Context context, RequestCallBack requestCallBack) {
    // No query text is added; the bare constant goes straight through parasUserId.
    String realyUrl = HttpURLs.URL_GET_CREATE_CLUBINFO;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getCreateClubInfo", getDefaultHeaders(context), null);
  }

  public static void getCreateClubDraft(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // POST whose body is the caller's params map, passed on unchanged after the URL has gone
    // through parasUserId.
    String realyUrl = HttpURLs.URL_CREATE_CLUBDRAFT;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "getCreateClubDraft", getDefaultHeaders(context), params);
  }

  public static void getClubNameVerify(Context context, String mClubName,
      RequestCallBack requestCallBack) {
    // The club name is concatenated into the URL with no encoding in this method, so it reaches
    // the query exactly as typed.
    String realyUrl = HttpURLs.URL_CLUB_NAME_VERIFY + "&name=" + mClubName;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubNameVerify", getDefaultHeaders(context), null);
  }

  public static void getDomainNameVerify(Context context, String mClubDomainName,
      RequestCallBack requestCallBack) {
    // clubUrl sits right after '?', followed by the encoding flags and source_agent.
    String realyUrl =
        HttpURLs.URL_DOMAIN_NAME_VERIFY + "?clubUrl=" + mClubDomainName
            + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getDomainNameVerify", getDefaultHeaders(context), null);
  }

  /**
   * create club getPhoneVerifyCode
   */
  public static void getPhoneVerifyCode(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Starts from the default headers and adds a Referer, so the session Cookie and Appsession
    // still accompany this request.
    HashMap<String, String> mHeader = getDefaultHeaders(context);
    mHeader.put("Referer", "http://www.carportal.example/appGalteRo");
    // The endpoint is a fixed absolute address rather than an HttpURLs constant, yet it still
    // passes through parasUserId before sending.
    String realyUrl =
        "http://passport3.passportsite.example/passport3/api/sendVerificationCode.jsp?resp_enc=utf-8&req_enc=utf-8";
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "getPhoneVerifyCode", mHeader, params);
  }

  /**
   * create club
   */
  public static void createClub(Context context, String realyUrl, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // The full endpoint comes from the caller and is not rewritten by parasUserId.
    HashMap<String, String> mHeader = getDefaultHeaders(context);
    // The Referer here is the bare string "appGalteRo", not a url.
    mHeader.put("Referer", "appGalteRo");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "createClub", mHeader, params);
  }

  public static void getThemeList(Context context, RequestCallBack requestCallBack) {
    // No query text; the constant goes through parasUserId and is sent with default headers.
    String realyUrl = HttpURLs.URL_GET_THEME_LIST;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getThemeList", getDefaultHeaders(context), null);
  }

  public static void getClubSubject(Context context, String url, RequestType requestType,
      RequestCallBack requestCallBack) {

    // Caller chooses both the URL and the RequestType; only the label is fixed.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, requestType, RequestMode.GET,
        "getClubSubject", getDefaultHeaders(context), null);
  }

  public static void getCircleHomeList(Context context, RequestCallBack requestCallBack,
      boolean isNetRefresh) {
    // The constant is rewritten by parasUserId before the cache mode is chosen.
    String realyUrl = HttpURLs.URL_CLUB_CIRCLE_MAIN;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    // isNetRefresh true uses FORCE_NETWORK and false uses CACHE_FIRST; the label passed is
    // getClubCircleMain.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack,
        isNetRefresh ? RequestType.FORCE_NETWORK : RequestType.CACHE_FIRST, RequestMode.GET,
        "getClubCircleMain", getDefaultHeaders(context), null);
  }

  public static void getCircleSubject(Context context, String url, final RequestType requestType,
      RequestCallBack requestCallBack) {

    // Same request as getClubSubject apart from its label.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, requestType, RequestMode.GET,
        "getCircleSubject", getDefaultHeaders(context), null);
  }

  public static void getMyAttention(Context context, String mUserId, int mPageNo, int pageSize,
      RequestCallBack requestCallBack) {

    // userId opens the query after '?', and the page size written into the URL is fixed at 20.
    String realyUrl =
        HttpURLs.URL_MY_ATTENTION + "?userId=" + mUserId + "&pageSize=20&pageNo=" + mPageNo;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMyAttention", getDefaultHeaders(context), null);
  }

  /**
   * bind
   */
  public static void getClubCircleBind(Context context, String mClubId,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_CLUB_CIRCLE_BIND;
    // The URL is rewritten by parasUserId before the body is built.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    Map<String, String> params = new HashMap<String, String>();
    // The club id argument is sent under the key forumId.
    params.put("forumId", mClubId);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "getClubCircleBind", getDefaultHeaders(context), params);
  }

  /**
   * unbind
   */
  public static void getClubCircleUnBind(Context context, String mClubId,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_CLUB_CIRCLE_UNBIND;
    // Mirror of the bind request: the same one-entry forumId body, sent to the unbind endpoint.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    Map<String, String> params = new HashMap<String, String>();
    params.put("forumId", mClubId);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "getClubCircleUnBind", getDefaultHeaders(context), params);
  }

  /**
   * postLogin; a given captcha is sent as a cookie
   */
  public static void postLogin(Context context, String url, String cookie,
      HashMap<String, String> params, RequestCallBack requestCallBack) {
    // Starts from the default headers, session Cookie included.
    HashMap<String, String> headers = getDefaultHeaders(context);
    // A non-null captcha value overwrites the default Cookie entry because both use the key
    // Cookie, so the session cookie is then not sent; with null the default session cookie stays.
    // Example: cookie x1 sends captcha=x1 followed by the domain and path attributes.
    if (cookie != null) {
      headers.put("Cookie", "captcha=" + cookie + "; domain=.carportal.example; path=/");
    }
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "login", headers, params);
  }

  public static void getFriendResult(Context context, String flag, int pageNum, int pageSize,
      RequestCallBack requestCallBack) {

    // Stays null unless flag matches one of the two cases below.
    String realyUrl = null;
    // With no stored login account nothing is sent and the callback is never called.
    Account mAccount = AccountUtils.getLoginAccount(context);

    if (null != mAccount) {
      String cuserId = mAccount.getUserId();
      String cuserSession = mAccount.getSessionId();


      // A missing user id or session also returns before any request, again without calling back.
      if (null == cuserId || null == cuserSession) {
        return;
      }

      // compareTo == 0 serves as an equality test, and a null flag would throw here. friend
      // selects act=findFocus, fans selects act=findFocusBy; both send the account's user id,
      // never the session.
      if (flag.compareTo("friend") == 0) {
        realyUrl =
            HttpURLs.MY_FRIEND + "?resp_enc=utf-8&accountId=" + cuserId
                + "&act=findFocus&pageNo=" + pageNum + "&pageSize=" + pageSize;
      } else if (flag.compareTo("fans") == 0) {
        realyUrl =
            HttpURLs.MY_FRIEND + "?resp_enc=utf-8&accountId=" + cuserId
                + "&act=findFocusBy&pageNo=" + pageNum + "&pageSize=" + pageSize;
      }

      HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
          RequestMode.GET, "getFriendResult", getDefaultHeaders(context), null);
    }
  }

  public static void getPraiseList(Context context, int pageNo, int pageSize,
      RequestCallBack requestCallBack) {
    // Page number opens the query with '?', then page size.
    String realyUrl = HttpURLs.URL_RECEIVED_PRAISE_LIST + "?pageNo=" + pageNo + "&pageSize="
        + pageSize;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    // When parasUserId returns null or an empty string the request is skipped silently and the
    // callback is never called.
    if (!TextUtils.isEmpty(realyUrl)) {

      HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
          RequestMode.GET, "getPraiseList", getDefaultHeaders(context), null);
    }
  }

  public static void getClubReplyReminds(Context context, int pageNum, int pageSize,
      RequestCallBack requestCallBack) {
    // The page size written into the URL is fixed at 20; only the page number varies.
    String realyUrl = HttpURLs.URL_RECEIVED_REPLY + "&pageSize=20&pageNo=" + pageNum;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubReplyReminds", getDefaultHeaders(context), null);
  }

  public static void getMessageList(Context context, int pageNum, int pageSize,
      RequestCallBack requestCallBack) {
    String realyUrl =
        HttpURLs.URL_PRIVATE_MESSAGE_LIST + "?pageNo=" + pageNum + "&pageSize=" + pageSize;
    // The paged URL is rewritten by parasUserId before sending.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMessageList", getDefaultHeaders(context), null);
  }

  public static void getMessageDialogue(Context context, int pageNum, int pageSize,
      String otherUserId, RequestCallBack requestCallBack) {
    // senderId carries otherUserId, followed by the paging values.
    String realyUrl =
        HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST + "?senderId=" + otherUserId + "&pageNo="
            + pageNum + "&pageSize=" + pageSize;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMessageDialogue", getDefaultHeaders(context), null);
  }

  /**
   * Sends a private message
   */

  public static void sendPrivateMessage(Context context, String senderId, String msgText,
      RequestCallBack requestCallBack) {
    String realyUrl;
    realyUrl = HttpURLs.SEND_PRIVATE_MSG;
    // accountId carries the senderId argument and content the message text; unlike the list
    // requests, this URL does not go through parasUserId.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("accountId", senderId);
    params.put("content", msgText);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, " sendPrivateMessage", getDefaultHeaders(context), params);

  }

  public static void getSysnotice(Context context, int mPagerNum, int pageSize,
      RequestCallBack requestCallBack) {
    // The fixed filter values are sent unchanged on every call; only mPagerNum and pageSize vary.
    String realyUrl =
        HttpURLs.SYSTEM_MESSAGE_URL + "&act=find&siteId=2&status=-1&groupType=0&pageNo="
            + mPagerNum + "&pageSize=" + pageSize;
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getSysnotice", getDefaultHeaders(context), null);
  }

  /**
   * Resets the new-message state
   */
  public static void clearNewMsg(Context context, RequestCallBack requestCallBack) {
    // POST with a null body: every value sits in the query string, which then goes through
    // parasUserId.
    String realyUrl = HttpURLs.CLEAR_SYSTEM_MESSAGE_URL + "&v=4.5.0&messageType=1&groupType=0";
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "clearNewMsg", getDefaultHeaders(context), null);
  }

  public static void getMyZhiTie(Context context, String cuserId, int mPagerNum, int pageSize,
      int xssEncode, RequestCallBack requestCallBack) {
    // uid= follows the constant directly with no separator added here; the page size is fixed at
    // 20 and xssEncode is sent as a number.
    String realyUrl =
        HttpURLs.MY_ZHUTIE_URL + "uid=" + cuserId + "&pageSize=20&pageNo=" + mPagerNum
            + "&xssEncode=" + xssEncode;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMyZhiTie", getDefaultHeaders(context), null);
  }

  /**
   * getMyReply
   */
  public static void getMyReply(Context context, String cuserId, int mPagerNum, int pageSize,
      int xssEncode, RequestCallBack requestCallBack) {
    // Same URL shape as the topic list, against the reply endpoint.
    String realyUrl =
        HttpURLs.MY_REPLEY_URL + "uid=" + cuserId + "&pageSize=20&pageNo=" + mPagerNum
            + "&xssEncode=" + xssEncode;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMyReply", getDefaultHeaders(context), null);
  }

  /**
   * getMyActivity
   */
  public static void getMyActivity(Context context, String cuserId, int mPagerNum, int pageSize,
      RequestCallBack requestCallBack) {
    // Same uid-first shape as the topic and reply lists, with no xssEncode value.
    String realyUrl =
        HttpURLs.MY_ACTIVITY_URL + "uid=" + cuserId + "&pageSize=20&pageNo=" + mPagerNum;
    // Logs the complete URL at verbose level under tag dev1 before the request goes out.
    Log.v("dev1", "我的活动url=" + realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getMyActivity", getDefaultHeaders(context), null);
  }

  /**
   * getLocalCityClub
   */
  public static void getLocalCityClub(Context context, int mPageNum, int PAGE_COUNT, String provId,
      String cityId, RequestCallBack requestCallBack) {

    // Province and city ids go into the URL as given, and the caller's PAGE_COUNT becomes
    // pageSize.
    String realyUrl =
        HttpURLs.URL_CLUB_SERACH + "&source_agent=1" + "&provinceId=" + provId + "&cityId="
            + cityId + "&pageNo=" + mPageNum + "&pageSize=" + PAGE_COUNT;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getLocalCityClub", getDefaultHeaders(context), null);
  }

  /**
   * getLocalCitydDynamic
   */
  public static void getLocalCitydDynamic(Context context, int mPagerNum, int pageSize,
      String provId, String cityId, RequestCallBack requestCallBack) {

    // The user id is read straight from the stored login account.
    String userId = AccountUtils.getLoginAccount(context).getUserId();
    // The page size written into the URL is fixed at 20.
    String realyUrl =
        HttpURLs.URL_LOCAL_CITY_DYNA + "&provinceId=" + provId + "&cityId=" + cityId + "&userId="
            + userId + "&pageNo=" + mPagerNum + "&pageSize=20";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getLocalCitydDynamic", getDefaultHeaders(context), null);
  }

  /**
   * getOfficialActive
   */
  public static void getOfficialActive(Context context, int mPagerNum, int pageSize,
      RequestCallBack requestCallBack) {

    // Page size and number come from the arguments; the encoding flags close the query.
    String realyUrl =
        HttpURLs.URL_OFFICIAL_ACTIVE_REPLY + "?source_agent=1&?&pageSize=" + pageSize + "&pageNo="
            + mPagerNum + "&resp_enc=utf-8&req_enc=utf-8";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getOfficialActive", getDefaultHeaders(context), null);
  }

  /**
   * getPeopleNearby
   */
  public static void getPeopleNearby(Context context, RequestCallBack requestCallBack) {
    String userId = AccountUtils.getLoginAccount(context).getUserId();
    // Longitude and latitude are read from Utility at call time; the first page with a page size
    // of 100 is requested.
    String realyUrl =
        HttpURLs.URL_NEARBY_PEOPLE + "?longitude=" + Utility.getLocationLon(context) + "&latitude="
            + Utility.getLocationLat(context) + "&userId=" + userId + "&pageNo=1&&pageSize=100";
    // Headers are null here, so none of the defaults, the session cookie included, go with this
    // request.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPeopleNearby", null, null);
  }

  /**
   * Gets task rewards
   */
  public static void getTaskRewards(Context context, RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_DISCOVER_MISSION_REWARDS;
    // No query text; the constant goes through parasUserId.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getTaskRewards", getDefaultHeaders(context), null);
  }

  /**
   * Recommended clubs
   */
  public static void getRecommendLis(Context context, int pageNum, int pageSize,
      RequestCallBack requestCallBack) {
    // Paging values are appended with '&'; no parasUserId step.
    String realyUrl = HttpURLs.URL_RECOM_LIST + "&pageNo=" + pageNum + "&pageSize=" + pageSize;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getRecommendLis", getDefaultHeaders(context), null);
  }

  /**
   * getClubHomePage
   */
  public static void getClubHomePage(Context context, int pageNum,
      RequestCallBack requestCallBack) {
    // pageNo= follows the constant directly; the request uses NETWORK_FIRST and the label
    // getHomePage.
    String realyUrl = HttpURLs.URl_CLUB_HOME_PAGE + "pageNo=" + pageNum;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.NETWORK_FIRST,
        RequestMode.GET, "getHomePage", getDefaultHeaders(context), null);
  }

  public static void getHotTopicsList(Context context, String realyUrl, RequestType requestType,
      RequestCallBack requestCallBack) {
    // Caller supplies both the URL and the RequestType.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, requestType, RequestMode.GET,
        "getHotTopicsList", getDefaultHeaders(context), null);
  }

  public static void getTopicsPage(Context context, int type, int mPageNum, long mSubjectId,
      String mTitle, RequestCallBack requestCallBack) {
    // The user id is read straight from the stored login account.
    String userId = AccountUtils.getLoginAccount(context).getUserId();
    // mTitle goes into the URL as given; subject id, user id and page number follow, with the page
    // size fixed at 20.
    String realyUrl =
        HttpURLs.URL_TOPIC_DETAIL + "&subjectId=" + mSubjectId + "&title=" + mTitle + "&userId="
            + userId + "&pageNo=" + mPageNum + "&pageSize=20";
    // Uses NETWORK_FIRST rather than the FORCE_NETWORK of most list requests.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.NETWORK_FIRST,
        RequestMode.GET, "getTopicsPage", getDefaultHeaders(context), null);
  }

  public static void getActiveList(Context context, String realyUrl,
      RequestCallBack requestCallBack) {
    // Caller builds the whole URL; only default headers and the label are added.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getActiveList", getDefaultHeaders(context), null);
  }

  public static void getActiveDetail(Context context, String realyUrl,
      RequestCallBack requestCallBack) {
    // Same caller-built pattern as the activity list, under its own label.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getActiveDetail", getDefaultHeaders(context), null);
  }

  /**
   * Cancels the sign-up for an activity
   */
  public static void cancelSignUp(Context context, String mClubActiveId,
      RequestCallBack requestCallBack) {
    // The utf-8 flags appear both in the query string and, for resp_enc, in the body.
    String realyUrl = HttpURLs.URL_CANCEL_JOIN_ACTIVE + "?resp_enc=utf-8&req_enc=utf-8";
    HashMap<String, String> params = new HashMap<String, String>();
    // The activity id travels in the body with resp_enc and source_agent.
    params.put("activityId", mClubActiveId);
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "cancelSignUp", getDefaultHeaders(context), params);
  }

  /**
   * Deletes an activity
   */
  public static void deleteActive(Context context, String mClubActiveId,
      RequestCallBack requestCallBack) {
    // Same URL and body shape as cancelling a sign-up, sent to the delete endpoint.
    String realyUrl = HttpURLs.URL_ACTIVE_delete + "?resp_enc=utf-8&req_enc=utf-8";
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("activityId", mClubActiveId);
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "deleteActive", getDefaultHeaders(context), params);
  }

  public static void getActiveJoinList(Context context, long mClubActiveId, int pageNo,
      RequestCallBack requestCallBack) {
    // Page size is fixed at 10, and the URL then goes through parasUserId.
    String realyUrl =
        HttpURLs.URL_ACTIVE_APPLYS_LIST + "?activityId=" + mClubActiveId + "&pageNo=" + pageNo
            + "&pageSize=10&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getActiveJoinList", getDefaultHeaders(context), null);
  }

  public static void auditApply(Context context, long mClubActiveId, long mCuserId,
      long mMemberId, int mAction, RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_ACTIVE_AUDIT_APPLY_LIST + "?resp_enc=utf-8&req_enc=utf-8";
    HashMap<String, String> params = new HashMap<String, String>();
    // Every id and the action code become decimal text through + ""; mMemberId is sent as
    // targetId.
    params.put("activityId", mClubActiveId + "");
    params.put("userId", mCuserId + "");
    params.put("action", mAction + "");
    params.put("targetId", mMemberId + "");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "auditApply", getDefaultHeaders(context), params);
  }

  /**
   * Joins an activity
   */
  public static void applyActivity(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Only the URL is built here; the whole body comes from the caller.
    String realyUrl = HttpURLs.URL_JOIN_ACTIVE + "?resp_enc=utf-8&req_enc=utf-8";

    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "applyActivity", getDefaultHeaders(context), params);
  }

  public static void editAnnouncement(Context context, long mClubId, String anno,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_EDIT_CLUB_ANNO;
    HashMap<String, String> params = new HashMap<String, String>();
    // The club id and the notice text make up the body.
    params.put("clubId", mClubId + "");
    params.put("notice", anno);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "editAnnouncement", getDefaultHeaders(context), params);
  }

  public static void editIntroduction(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Posts the caller's map to URL_EDIT_CLUB_PUSH, the endpoint setClubCover also uses, with the
    // encoding flags in the query.
    String realyUrl = HttpURLs.URL_EDIT_CLUB_PUSH + "?resp_enc=utf-8&req_enc=utf-8";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "editAnnouncement", getDefaultHeaders(context), params);
  }

  /**
   * Gets the club info
   */
  public static void getClubInfo(Context context, long mClubId, String mClubUrl,
      RequestCallBack requestCallBack) {
    // Stays empty when mClubId is 0 or below and mClubUrl is null or empty, and the request is
    // then still issued with that empty URL.
    String realyUrl = "";
    // A positive club id takes precedence; mClubUrl is used only without one. Example: id 0 and
    // url abc send &clubUrl=abc plus the user id.
    if (mClubId > 0) {
      realyUrl =
          HttpURLs.URL_CLUB_DETAIL_INFOS + "&source_agent=1&clubId=" + mClubId + "&userId="
              + AccountUtils.getUserId(context);
    } else if (!TextUtils.isEmpty(mClubUrl)) {

      realyUrl =
          HttpURLs.URL_CLUB_DETAIL_INFOS + "&source_agent=1&clubUrl=" + mClubUrl + "&userId="
              + AccountUtils.getUserId(context);
    }
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubInfo", getDefaultHeaders(context), null);
  }

  /**
   * Gets the invite url
   */
  public static void getInviteUrl(Context context, RequestCallBack requestCallBack) {

    // Sends the constant unchanged with default headers.
    String realyUrl = HttpURLs.CLUB_INVITE_URL;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getInviteUrl", getDefaultHeaders(context), null);
  }

  /**
   * Quits a club; adminType -2 cancels a pending application instead
   */
  public static void quitClub(Context context, long mClubId, int adminType,
      RequestCallBack requestCallBack) {
    String realyUrl;
    HashMap<String, String> params = new HashMap<String, String>();
    // adminType -2 picks the cancel-application endpoint and also sends userId; any other value
    // posts to the quit endpoint with just the club id.
    if (adminType == -2) {
      realyUrl = HttpURLs.URL_CANCEL_CLUB_APPLY;
      params.put("clubId", mClubId + "");
      params.put("userId", AccountUtils.getUserId(context));
    } else {
      realyUrl = HttpURLs.URL_QUIT_CLUB_BY_SELF;
      params.put("clubId", mClubId + "");
    }
    // These flags are added on both paths, after the branch.
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "quitClub", getDefaultHeaders(context), params);
  }

  public static void getClubMemberList(Context context, long mClubId, int mPageNum, String mClubUrl,
      RequestCallBack requestCallBack) {
    String realyUrl;
    // A positive id selects clubId; otherwise clubUrl is concatenated as is, so a null url becomes
    // the text null.
    if (mClubId > 0) {
      realyUrl =
          HttpURLs.URL_CLUB_MEMBER_LIST + "?source_agent=1&" + "clubId=" + mClubId + "&isShowAdmin="
              + 1 + "&pageNo=" + mPageNum + "&pageSize=100&resp_enc=utf-8&req_enc=utf-8";
    } else {
      realyUrl =
          HttpURLs.URL_CLUB_MEMBER_LIST + "?source_agent=1&" + "clubUrl=" + mClubUrl
              + "&isShowAdmin=" + 1 + "&pageNo=" + mPageNum
              + "&pageSize=100&resp_enc=utf-8&req_enc=utf-8";
    }
    // Applied after the branch, so both URL forms pass through parasUserId.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubMemberList", getDefaultHeaders(context), null);
  }

  public static void editMemberPermission(Context context, String realyUrl,
      HashMap<String, String> params, RequestCallBack requestCallBack) {
    // Caller supplies both the URL and the body.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "editMemberPermission", getDefaultHeaders(context), params);
  }

  public static void applyToJoinClub(Context context, long mClubId, long applicationId, int action,
      RequestCallBack requestCallBack) {
    String url;
    // The encoding flags go into the query here and resp_enc again into the body.
    url = HttpURLs.URL_APPLY_TO_JOIN + "?resp_enc=utf-8&req_enc=utf-8";
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("clubId", mClubId + "");
    params.put("action", action + "");
    // applicationId and action become text with + "" alongside the club id.
    params.put("applicationId", applicationId + "");
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "applyToJoinClub", getDefaultHeaders(context), params);
  }

  public static void SearchClub(Context context, String realyUrl, RequestCallBack requestCallBack) {

    // Caller-built search URL sent with default headers.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "SearchClub", getDefaultHeaders(context), null);
  }

  public static void getClubRanking(Context context, int type, RequestCallBack requestCallBack) {
    String realyUrl = "";
    // The user id is read once and appended to whichever ranking URL is chosen.
    String userId = AccountUtils.getUserId(context);
    // 2: nationwide
    // 3: brand
    // 4: area
    if (type == 2) {
      realyUrl = HttpURLs.URL_CLUB_RANK_BY_NATIONWIDE + "&userId=" + userId;
    } else if (type == 3) {
      realyUrl = HttpURLs.URL_CLUB_RANK_BY_BRAND + "&userId=" + userId;
    } else if (type == 4) {
      realyUrl = HttpURLs.URL_CLUB_RANK_BY_AREA + "&userId=" + userId;
    }
    // Any type other than 2, 3 or 4 leaves realyUrl empty, and the request is still sent.
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getClubRanking", getDefaultHeaders(context), null);
  }

  public static void getClubRankBoard(Context context, RequestCallBack requestCallBack) {
    // Fixed type and showType values with the current user id; no parasUserId step.
    String realyUrl =
        HttpURLs.URL_CLUB_RANK + "?type=2&userId=" + AccountUtils.getUserId(context)
            + "&showType=1&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "URL_CLUB_RANK", getDefaultHeaders(context), null);
  }

  /**
   * type 1: photo praise list, type 0: dynamic support list
   *
   * @param context
   * @param type
   * @param mPhotoId
   * @param requestCallBack
   */
  public static void getDynaPraiseList(Context context, int type, long mPhotoId, int pageNum,
      int PAGE_COUNT, RequestCallBack requestCallBack) {
    String realyUrl = null;
    // cuserId is used only on the type 0 path.
    String cuserId = AccountUtils.getUserId(context);
    // Type 1 keys by photoId with a page size fixed at 20; type 0 sends mPhotoId as dynaInfoId
    // with PAGE_COUNT. Any other type leaves realyUrl null when it reaches parasUserId.
    if (type == 1) {

      realyUrl =
          HttpURLs.URL_PRAISE_LIST + "&photoId=" + mPhotoId + "&pageSize=20&pageNo=" + pageNum;
    } else if (type == 0) {
      realyUrl =
          HttpURLs.URL_SUPPORT_USER_LIST + "&accountId=" + cuserId + "&dynaInfoId=" + mPhotoId
              + "&pageSize=" + PAGE_COUNT + "&pageNo=" + pageNum;
    }

    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getDynaPraiseList", getDefaultHeaders(context), null);
  }

  /**
   * getCommenteList
   */
  public static void getCommenteList(Context context, long dynaInfoId, String pubDate, int pageNum,
      RequestCallBack requestCallBack) {
    // pubDate is sent as createDate, and the page size is fixed at 50.
    String realyUrl =
        HttpURLs.URL_INFO_DYNA_REPLY_LIST + "&dynaInfoId=" + dynaInfoId + "&createDate=" + pubDate
            + "&pageSize=50&pageNo=" + pageNum;

    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getCommenteList", getDefaultHeaders(context), null);
  }

  /**
   * Follows or unfollows a user
   */
  public static void setFocus(Context context, String friendId, boolean isFouceStatue,
      RequestCallBack requestCallBack) {
    HashMap<String, String> mHeader = getDefaultHeaders(context);
    // A Referer is added on top of the default headers, session cookie included.
    mHeader.put("Referer", "http://app.carportal.example");
    String realyUrl = HttpURLs.FOCUSE + "?resp_enc=utf-8&req_enc=utf-8";
    // The encoding flags are in the URL before parasUserId rewrites it.
    realyUrl = AccountUtils.parasUserId(context, realyUrl);
    HashMap<String, String> params = new HashMap<String, String>();
    // accountId is the current user's id from AccountUtils and friendId the other user.
    params.put("accountId", AccountUtils.getUserId(context));
    params.put("friendId", friendId);

    // isFouceStatue true sends act=delete and false sends act=add.
    if (isFouceStatue) {
      params.put("act", "delete");
    } else {
      params.put("act", "add");
    }
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "setFocus", mHeader, params);

  }

  public static void getDynamicDetails(Context context, long dynamicId,
      RequestCallBack requestCallBack) {
    // dynaInfoId opens the query and the current user id follows.
    String realyUrl =
        HttpURLs.URL_GET_DYNA_DETAILS + "?dynaInfoId=" + dynamicId + "&userId="
            + AccountUtils.getUserId(context);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getDynamicDetails", getDefaultHeaders(context), null);
  }

  public static void submitVote(Context context, long mVoteId, long mSelId,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_DYNAMIC_DO_VOTE;
    HashMap<String, String> params = new HashMap<String, String>();
    // Vote id and chosen item id become text in the body.
    params.put("voteId", mVoteId + "");
    params.put("voteItemId", mSelId + "");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "submitVote", getDefaultHeaders(context), params);
  }

  public static void delDynamic(Context context, long mDynaInfoId,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_DELETE_DYNA_FROM_DETAIL;
    HashMap<String, String> params = new HashMap<String, String>();
    // Only the dynamic id is posted.
    params.put("dynaInfoId", mDynaInfoId + "");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "delDynamic", getDefaultHeaders(context), params);
  }

  public static void getVoteDynamic(Context context, long mVoteId,
      RequestCallBack requestCallBack) {
    // voteId opens the query, followed by the current user id.
    String realyUrl =
        HttpURLs.URL_VOTE_DYNA_DETAIL + "?voteId=" + mVoteId + "&userId="
            + AccountUtils.getUserId(context);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getVoteDynamic", getDefaultHeaders(context), null);
  }

  public static void createDynamic(Context context, String voteTitle, String voteItems,
      RequestCallBack requestCallBack) {
    String realyUrl = HttpURLs.URL_VOTE_DYNA_CREATE;
    HashMap<String, String> params = new HashMap<String, String>();
    // voteItems is sent as a single string, so combining several items is left to the caller.
    params.put("voteTitle", voteTitle);
    params.put("voteItems", voteItems);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "createDynamic", getDefaultHeaders(context), params);
  }

  public static void getClubCoverList(Context context, int pageNo, int pageSize,
      RequestCallBack requestCallBack) {
    // Paging values are appended with '&'; the label passed is setClubCover.
    String realyUrl =
        HttpURLs.URL_CLUB_COVER_LIST + "&pageSize=" + pageSize + "&pageNo=" + pageNo;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "setClubCover", getDefaultHeaders(context), null);
  }

  public static void setClubCover(Context context, long mClubId, String selectedStr, String logo,
      String introduce, RequestCallBack requestCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("clubId", mClubId + "");
    // selectedStr is sent as appBanner, alongside logo and introduce text.
    params.put("appBanner", selectedStr);
    params.put("logo", logo);
    params.put("introduce", introduce);
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    // A bare '?' ends the URL; every value travels in the POST body.
    String realyUrl = HttpURLs.URL_EDIT_CLUB_PUSH + "?";
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "setClubCover", getDefaultHeaders(context), params);
  }

  public static void toDynaOnTheTop(Context context, long mDynaId, int mType,
      RequestCallBack requestCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("dynaInfoId", mDynaId + "");
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    // Stays empty for any mType other than 0, 1 or 2, and the request is still sent.
    String realyUrl = "";
    // 0 targets URL_SET_DYNA_TOP, 1 URL_CANCEL_DYNA_TOP and 2 URL_DELETE_DYNA; all three share the
    // same body.
    if (mType == 0) {
      realyUrl = HttpURLs.URL_SET_DYNA_TOP + "?resp_enc=utf-8&req_enc=utf-8";
    } else if (mType == 1) {
      realyUrl = HttpURLs.URL_CANCEL_DYNA_TOP + "?resp_enc=utf-8&req_enc=utf-8";
    } else if (mType == 2) {
      realyUrl = HttpURLs.URL_DELETE_DYNA + "?resp_enc=utf-8&req_enc=utf-8";
    }

    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "toDynaOnTheTop", getDefaultHeaders(context), params);
  }

  public static void getTopDynaList(Context context, long mClubId,
      RequestCallBack requestCallBack) {
    // Only the club id is appended; there is no paging.
    String realyUrl = HttpURLs.URL_DYNA_TOP_LIST + "&clubId=" + mClubId;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getTopDynaList", getDefaultHeaders(context), null);
  }

  public static void getDynaList(Context context, long mClubId, int mPageNum, int PAGE_COUNT,
      RequestCallBack requestCallBack) {
    // Club id and the current user id come before the paging values.
    String realyUrl =
        HttpURLs.URL_CLUB_HOME_DYNA_LIST + "&clubId=" + mClubId + "&userId="
            + AccountUtils.getUserId(context) + "&" + "pageSize=" + PAGE_COUNT + "&" + "pageNo="
            + mPageNum;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getDynaList", getDefaultHeaders(context), null);
  }

  public static void replyDyna(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Body comes entirely from the caller.
    String realyUrl = HttpURLs.URL_INFO_DYNA_REPLY;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "replyDyna", getDefaultHeaders(context), params);
  }

  public static void replyPhoto(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Same pattern as replyDyna against the photo reply endpoint.
    String realyUrl = HttpURLs.URL_PHOTO_REPLY;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "replyPhoto", getDefaultHeaders(context), params);
  }

  public static void getclubList(Context context, String mRequestApi,
      RequestCallBack requestCallBack) {

    // mRequestApi is used as the full URL.
    HttpManager.getInstance().asyncRequest(mRequestApi, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getclubList", getDefaultHeaders(context), null);
  }

  /**
   * signUp
   */
  public static void signUp(Context context, long mClubId, RequestCallBack requestCallBack) {
    // The encoding flags are in the query and again in the body below.
    String realyUrl = HttpURLs.URL_CLUB_SIGNIN + "?resp_enc=utf-8&req_enc=utf-8";
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("clubId", mClubId + "");
    // agent and source_agent both carry 1, and the current user id goes in as userId.
    params.put("agent", "1");
    params.put("userId", AccountUtils.getUserId(context));
    params.put("req_enc", "utf-8");
    params.put("resp_enc", "utf-8");
    params.put("source_agent", "1");
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "signUp", getDefaultHeaders(context), params);
  }

  // Hot car brands
  public static void getHotBand(Context mContext, RequestCallBack requestCallBack) {
    // Uses NETWORK_FIRST with the fixed hot-brand constant.
    String realyUrl = HttpURLs.HOT_CAR_BRAND;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.NETWORK_FIRST,
        RequestMode.GET, "getHotBand", getDefaultHeaders(mContext), null);
  }

  // All car brands
  public static void getBandList(Context mContext, RequestCallBack requestCallBack) {
    String url = HttpURLs.CAR_BRAND;
    // Uses CACHE_FIRST, unlike the NETWORK_FIRST hot-brand request.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.CACHE_FIRST,
        RequestMode.GET, "getBandList", getDefaultHeaders(mContext), null);
  }

  // Car series of a brand
  public static void getCarserial(Context mContext, String bid, RequestCallBack requestCallBack) {
    // bid is appended unencoded after ?bid=, and type=1 is fixed.
    String url = HttpURLs.GET_CAR_SERIES_URL + "?" + "bid=" + bid + "&type=1";

    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.CACHE_FIRST,
        RequestMode.GET, "getCarserial", getDefaultHeaders(mContext), null);
  }

  public static void getWapString(Context mContext, String url, RequestCallBack requestCallBack) {

    // Caller URL, FORCE_NETWORK, default headers.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getWapString", getDefaultHeaders(mContext), null);
  }

  // Post content
  public static void getBBSPost(Context mContext, String url, RequestCallBack requestCallBack) {

    // Same as getWapString under its own label.
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getBBSPost", getDefaultHeaders(mContext), null);
  }

  // Marks a post as featured
  public static void addBBSCream(Context mContext, String json, RequestCallBack requestCallBack) {
    String url = HttpURLs.BBS_ADD_CREAM;
    HashMap<String, String> params = new HashMap<String, String>();
    // The entire payload is one json string under the key json.
    params.put("json", json);
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "addBBSCream", getDefaultHeaders(mContext), params);
  }

  // Scores a post
  public static void addBBSScore(Context mContext, String json, RequestCallBack requestCallBack) {
    String url = HttpURLs.BBS_SCORE;
    HashMap<String, String> params = new HashMap<String, String>();
    // Same single json-string body as the featured-post request.
    params.put("json", json);
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "addBBSScore", getDefaultHeaders(mContext), params);
  }

  public static void deleteBBSPost(Context mContext, String postId,
      RequestCallBack requestCallBack) {
    String url = HttpURLs.BBS_DELETE_POST;
    HashMap<String, String> params = new HashMap<String, String>();
    // postId is sent under the key tid.
    params.put("tid", postId);
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "deleteBBSPost", getDefaultHeaders(mContext), params);
  }

  // Uploads an avatar
  public static void uploadAvatar(Context mContext, File file, RequestCallBack requestCallBack) {
    String url = HttpURLs.UPLOAD_AVATAR;
    // Uses the file-upload variant: the file goes with media type IMAGE_JPG after the two image
    // string arguments, with default headers and no extra parameters.
    HttpManager.getInstance().asyncRequestWithFile("image", "image", url, requestCallBack,
        RequestMediaType.IMAGE_JPG, file, "uploadAvatar", getDefaultHeaders(mContext), null);
  }

  public static void checkBind(Context mContext, String mLoginRedirectUrl,
      Map<String, String> headers, Map<String, String> body, RequestCallBack requestCallBack) {
    // Headers and body come only from the caller; no default headers are added.
    HttpManager.getInstance().asyncRequest(mLoginRedirectUrl, requestCallBack,
        RequestType.FORCE_NETWORK, RequestMode.POST, "checkBind", headers, body);
  }

  /**
   * Sends the avatar address to the account
   * 
   * @param mContext
   * @param headerUrl
   * @param cookie session id of the account
   * @param requestCallBack
   */
  public static void upLoadHead(Context mContext, String headerUrl, String cookie,
      RequestCallBack requestCallBack) {

    String realyUrl = HttpURLs.ACCOUNT_UPLOAD_HEAR_URL;

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("srcURL", headerUrl);
    HashMap<String, String> headers = getDefaultHeaders(mContext);
    // Replaces the default Cookie with the supplied session id, using the same needOnline name
    // rule as getDefaultHeaders; a null cookie yields the text null after the '='.
    headers.put("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=")
        + cookie);
    // Logs the avatar address at info level under tag dev2.
    Log.i("dev2", "headerUrl==" + headerUrl);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "upLoadHead", headers, params);

  }

  public static void registerByPhone(Context mContext, String phone, String pinCode,
      String username, String password, RequestCallBack requestCallBack) {
    String url = HttpURLs.REGISTER_BY_PHONE;
    HashMap<String, String> params = new HashMap<String, String>();
    // noAccountName is fixed at 1, and both encoding flags go in the body.
    params.put("noAccountName", "1");
    params.put("mobile", phone);
    params.put("mobileVCode", pinCode);
    params.put("req_enc", "utf-8");
    params.put("resp_enc", "utf-8");
    params.put("username", username);
    params.put("password", password);
    // The single password argument fills both password and passwordConfirm, so the two always
    // match.
    params.put("passwordConfirm", password);
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "registerByPhone", getDefaultHeaders(mContext), params);
  }

  /**
   * Gets the captcha image
   */
  public static void getCaptcha(Context context, RequestCallBack requestCallBack) {

    String realyUrl = HttpURLs.GET_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8";

    // Uses the input-stream variant of HttpManager, which takes no RequestType.
    HttpManager.getInstance().asyncRequestForInputStream(realyUrl, requestCallBack,
        RequestMode.GET, "getCaptcha", getDefaultHeaders(context), null);
  }

  /**
   * Gets a verification code for a phone number
   */
  public static void getPhoneCaptcha(Context context, String phone,
      RequestCallBack requestCallBack) {

    String url = HttpURLs.GET_PHONE_CAPTCHA;
    // A fresh map is used instead of the defaults, so only a lowercase referer is sent, with no
    // cookie, version or Appsession.
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("referer", "mobileRegister.jsp");
    String Vkey = "sendVerificationCode.jsp";
    // One timestamp feeds both vCodeKey and VCodeTime, so the two values match. Example: time 1000
    // digests the text sendVerificationCode.jsp1000 and sends VCodeTime 1000.
    long vCodeTime = System.currentTimeMillis();
    String vCodeKey = MD5.digest2Str(Vkey + vCodeTime);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("req_enc", "utf-8");
    params.put("resp_enc", "utf-8");
    params.put("mobile", phone);
    params.put("vCodeKey", vCodeKey);
    params.put("VCodeTime", vCodeTime + "");
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "getPhoneCaptcha", headers, params);
  }

  /**
   * Registers with the push server
   */

  public static void pushSetUrl(Context context, HashMap<String, String> params,
      RequestCallBack requestCallBack) {
    // Fixed absolute endpoint; the body is the caller's params map.
    String url = "http://wxzs.carportal.example/interface/club/do_galteRoUserApp.jsp";
    HttpManager.getInstance().asyncRequest(url, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "pushSetUrl", getDefaultHeaders(context), params);
  }

  /**
   * Gets the list of posts
   */
  public static void getPostsList(Context context, int pageNum, int pageSize,
      RequestCallBack requestCallBack) {
    String realUrl = HttpURLs.GET_POSTS_LIST;
    // Stays empty when logged out, so the constant is then used alone.
    String userId = "";
    if (AccountUtils.isLogin(context)) {
      userId = AccountUtils.getLoginAccount(context).getUserId();
    }
    // The user id is appended right after the constant with no key or separator added here.
    realUrl += userId;
    HashMap<String, String> rp = new HashMap<String, String>();
    // A page number of 0 or below falls back to 1.
    if (pageNum > 0) {
      rp.put("pageNo", pageNum + "");
    } else {
      rp.put("pageNo", "1");
    }
    // A page size of 0 or below falls back to 999. Example: pageNum 0 and pageSize -5 send pageNo
    // 1 and pageSize 999.
    if (pageSize > 0) {
      rp.put("pageSize", pageSize + "");
    } else {
      rp.put("pageSize", "999");
    }
    // The paging values go as the parameter map of this GET.
    HttpManager.getInstance().asyncRequest(realUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getPostsList", getDefaultHeaders(context), rp);
  }

  /**
   * Counts an app start for a channel
   * 
   * @param ch
   *          channel
   */
  public static void postAppCounter(int ch, RequestCallBack requestCallBack) {
    // Needs no Context; the channel goes in the query, and the POST carries null headers and a
    // null body.
    String action_url = HttpURLs.APP_COUNTER + "?channel=" + ch;
    HttpManager.getInstance()
        .asyncRequest(action_url, requestCallBack, RequestType.FORCE_NETWORK, RequestMode.POST,
            "postAppCounter", null, null);
  }

  /**
   * Sets the best answer
   */

  public static void setBestAnswer(Context mContext, RequestCallBack callBack, final String tid,
      final String pid) {
    String url = HttpURLs.CAR_QUESITON_ADOPT;
    Map<String, String> body = new HashMap<String, String>();
    // doNotOverride is always true; tid and pid identify the thread and the post.
    body.put("doNotOverride", "true");
    body.put("tid", tid);
    body.put("pid", pid);
    HttpManager.getInstance().asyncRequest(url, callBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "setBestAnswer", getDefaultHeaders(mContext), body);
  }

  /**
   * Share counter
   * 
   * @param mDynaInfoId dynamic id
   * @param mClubId topic id
   */
  public static void inCounterShare(String mDynaInfoId, String mClubId) {
    // Needs no Context; mClubId is sent as topicId.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("dynaInfoId", mDynaInfoId);
    params.put("topicId", mClubId);
    String count_url = HttpURLs.URL_DO_SHARE;
    // Fired with a null callback and null headers, so no caller is told of the outcome.
    HttpManager.getInstance().asyncRequest(count_url, null, RequestType.FORCE_NETWORK,
        RequestMode.POST, "inCounterShare", null, params);
  }

  /*
   * Check-in details
   */
  public static void getCheckInItems(Context mContext, RequestCallBack callBack, String clubId) {
    String url = HttpURLs.URL_CHECK_IN_ITEMS;
    // The club id goes in the parameter map of a GET that carries null headers.
    HashMap<String, String> parms = new HashMap<String, String>();
    parms.put("clubId", clubId);
    HttpManager.getInstance().asyncRequest(url, callBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getCheckInItems", null, parms);
  }

  /*
   * Check-in ranking
   */
  public static void getCheckinRanking(Context mContext, RequestCallBack callBack, String clubId,
      int pageNo, int pageSize, boolean isFocus) {
    String url = HttpURLs.URL_CHECK_IN_RANKING;
    HashMap<String, String> parms = new HashMap<String, String>();
    parms.put("clubId", clubId);
    parms.put("pageNo", String.valueOf(pageNo));
    parms.put("pageSize", String.valueOf(pageSize));

    // isFocus true uses FORCE_NETWORK and false CACHE_FIRST; no default headers are sent.
    HttpManager.getInstance().asyncRequest(url, callBack,
        isFocus ? RequestType.FORCE_NETWORK : RequestType.CACHE_FIRST, RequestMode.GET,
        "getCheckinRanking", null, parms);
  }

  public static void getHeadLineData(Context mContext, String url, RequestCallBack callBack,
      int page, int pageSize, final String carSerial, boolean isNetWork) {
    HashMap<String, String> parms = new HashMap<String, String>();
    // Page and page size become text in the parameter map.
    parms.put("pageNo", String.valueOf(page));
    parms.put("pageSize", String.valueOf(pageSize));

    // isNetWork true uses FORCE_NETWORK and false NETWORK_FIRST.
    HttpManager.getInstance().asyncRequest(url, callBack,
        isNetWork ? RequestType.FORCE_NETWORK : RequestType.NETWORK_FIRST, RequestMode.GET,
        "getHeadLineData", getDefaultHeaders(mContext), parms);
  }

  public static void getCommentCounts(Context mContext, String url, RequestCallBack callBack,
      final String articleId) {
    HashMap<String, String> parms = new HashMap<String, String>();
    // articleId is sent under the key id.
    parms.put("id", articleId);
    HttpManager.getInstance().asyncRequest(url, callBack, RequestType.FORCE_NETWORK,
        RequestMode.GET, "getCommentCounts", getDefaultHeaders(mContext), parms);
  }

  public static void getCommentData(Context mContext, String url, final String topicId,
      final String articleId, int pageSize, int reverse, int page, boolean isForce,
      RequestCallBack callBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("topicId", topicId);
    // reverse and page go as decimal text, pageSize through "" + pageSize.
    params.put("reverse", String.valueOf(reverse));
    params.put("pageNo", String.valueOf(page));
    params.put("pageSize", "" + pageSize);
    params.put("articleId", articleId);
    // isForce true uses FORCE_NETWORK and false NETWORK_FIRST.
    HttpManager.getInstance().asyncRequest(url, callBack,
        isForce ? RequestType.FORCE_NETWORK : RequestType.NETWORK_FIRST, RequestMode.GET,
        "getCommentData", getDefaultHeaders(mContext), params);
  }

  // BBS hot brands
  public static void getBbsHotBand(Context mContext, RequestCallBack requestCallBack) {
    // Uses NETWORK_FIRST with the fixed BBS hot-brand constant.
    String realyUrl = HttpURLs.BBS_HOT_BRAND;
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.NETWORK_FIRST,
        RequestMode.GET, "getBbsHotBand", getDefaultHeaders(mContext), null);
  }

  /**
   * Changes the password
   */
  public static void modifyPassword(Context mContext, String account_name, String password,
      String newPassword, String windowname, String captcha, String cookie,
      RequestCallBack requestCallBack) {
    HashMap<String, String> header = getDefaultHeaders(mContext);
    // The raw cookie string replaces the default Cookie as a whole, with no session name prefix
    // added.
    header.put("Cookie", cookie);
    String realyUrl = HttpURLs.ACCOUNT_MODIFY_PASSWORD;
    // Account name, old and new password, captcha and windowname make up the POST body.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("account_name", account_name);
    params.put("password", password);
    params.put("newPassword", newPassword);
    params.put("captcha", captcha);
    params.put("windowname", windowname);
    HttpManager.getInstance().asyncRequest(realyUrl, requestCallBack, RequestType.FORCE_NETWORK,
        RequestMode.POST, "modifyPassword", header, params);
  }
}
