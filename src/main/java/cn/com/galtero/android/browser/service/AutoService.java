/*
 * Runs in the background and, for each action intent it is started with, refreshes account data
 * from the server, clears local state on logout, or sets up the RongIM chat connection. JOIND_CLUB
 * is static shared state: getUserClubPermission fills it first from the local database and then
 * from the server, and the static lookups such as getAdminType, isMemberOfClub and getForumId read
 * it for any caller. Chat setup goes through initRonCloudAndGetToken, which registers providers
 * and then either connects with the stored token or fetches a new one; a successful connection
 * joins the group of the first club in CLUBLIST, which getJoinedClub fills. Most network callbacks
 * parse the body in doInBackground into a field and act on that field in onResponse.
 */
package cn.com.galtero.android.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.databases.InfoClubDBManager;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.databases.UserPermissionDBManager;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.SessionCheckResult;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.model.event.LogoutEvent;
import cn.com.galtero.android.browser.model.event.RongNewMsgEvent;
import cn.com.galtero.android.browser.model.event.RongUnReadCountEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsFragment;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.conversation.RcLocationActivity;
import cn.com.galtero.android.browser.module.conversation.RongCloudContext;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.parser.CityParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.InitUtils;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.RonCloudUtil;
import cn.com.galtero.android.browser.utils.RongMsgSharedPrefUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.UpdateOnlineConfig;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.LogUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台运行的服务
 */
public class AutoService extends Service {
	private final static String TAG = AutoService.class.getSimpleName();
	/**
	 * Created anew in every onStartCommand rather than in onCreate; the logout branch and
	 * postFriendCallBack both depend on it having been set.
	 */
	public RongMsgSharedPrefUtils rongShared;
	/**
	 * Holds the last token passed to createRonCloudConnection. It is assigned before the connect
	 * result is known, so it can hold a token the server has rejected.
	 */
	public static String TOKEN = "";// 融云token
	/**
	 * Friends list that postFriendCallBack rebuilds on each friends reply. The friends provider
	 * hands this same instance to RongIM, and getSenderName and the user info provider search it.
	 */
	public static Vector<RongIMClient.UserInfo> USERLIST = new Vector<RongIMClient.UserInfo>();
	/**
	 * Joined clubs; getJoinedClub replaces the whole reference on each reply. Only element 0 is
	 * ever read: for the group join, for group info, and for the club id in againPostFriendList.
	 */
	public static List<GalteRo> CLUBLIST = new ArrayList<GalteRo>();

	/**
	 * Per-club permission records for the logged-in user, emptied on logout. The static lookups
	 * treat adminType 0, 1 and 2 as membership; isUserUnderApplying looks for -2 and
	 * isCreatedClubUnderApplying looks for -3.
	 */
	public static List<ClubPermission> JOIND_CLUB = new ArrayList<ClubPermission>();

	/**
	 * Returning null means clients can only start this service with intents; they cannot bind to
	 * it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs once per service instance, before the first onStartCommand. It seeds the province/city
	 * table from the asset when the table is empty, and if a user is logged in it also refreshes
	 * the switch flags and loads permissions with applyStatus -1.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logs.d(TAG, "---onCreate---");
		prepareAssetsProCity();
		getSwitchStatus();
		if (AccountUtils.isLogin(getApplicationContext())) {
			getUserClubPermission(-1);
		}
	}

	@Override
	public void onDestroy() {
		Logs.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/** 根据action分发处理 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The dispatch is a chain of equals tests on the intent action. A null intent, an empty
		// action or an unknown action does nothing beyond the rongShared rebuild and logging, and
		// the superclass result is still returned.
		rongShared = new RongMsgSharedPrefUtils(getApplicationContext());
		Logs.d(TAG, "Env.isAppOpen: " + Env.appRunning);
		LogUtils.enableDebug();
		if (intent != null) {
			// Read for every intent, with -1 when the extra is missing, but only the
			// ACTION_GETUSERPERMISSION branch uses it, passing it through to the
			// UserPermissionEvent.
			int applyStatus = intent.getIntExtra("applyStatus", -1);
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				Logs.v(TAG, "action: " + action);
				// The open-app and restart-from-background actions only log.
				if (ACTION_OPEN_APP.equals(action)) {
					Logs.v(TAG, "openApp init");
				} else if (ACTION_RESTART_FROM_BACKGROUND.equals(action)) {
					Logs.v(TAG, "从后台到前台 action: " + action);
				} else if (ACTION_LOGIN_SUCCESS.equals(action)) {
					Logs.v(TAG, "Login success");
					// The clubs request and the permissions request run at the same time with no
					// ordering between them, so CLUBLIST and JOIND_CLUB can be updated in either
					// order.
					getJoinedClub();
					postBBSCounter();
					getUserClubPermission(-1);// 赋予默认的发贴权限
				} else if (ACTION_LOGOUT.equals(action)) {
					Logs.v(TAG, "LogOut");
					// Logout resets chat conversations, message counts, fan and rank preferences,
					// and the stored last chat message, then removes every WebView cookie before
					// clearing the databases.
					RonCloudUtil.clearConversationList();
					MessageHomeService.CleanMessageNum();
					cleanFansCountDatas();
					rongShared.clearRongLastMsg();
					CookieSyncManager.createInstance(getApplicationContext());
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();

					// 清除数据库
					clearDataBase();
				} else if (ACTION_GETJOINEDCLUBS.equals(action)) {
					Logs.v(TAG, "重新获取已订阅的club");
					// Reloads both the joined clubs and the permissions, each through its own
					// request.
					getJoinedClub();
					getUserClubPermission(-1);
				} else if (ACTION_INITLOCATION.equals(action)) {
					Logs.v(TAG, "定位。。。");
					initLocation();
				} else if (ACTION_GETRONTOKEN.equals(action)) {
					Logs.i(TAG, "..........servive action........初始化融云并获取 token:" + Env.appRunning);
					// Does nothing when no user is logged in, because initRonCloudAndGetToken
					// checks login first.
					initRonCloudAndGetToken();
				} else if (ACTION_OPENAPP_LAUNCHER.equals(action)) {
					Logs.v(TAG, "从launcher进入app");
					// Launcher entry starts every startup job in sequence: the chat connection,
					// the network province/city fetch, location, the forum counter, online config,
					// preloading and the force-update check. Each job that makes a request returns
					// before its reply arrives.
					initRonCloudAndGetToken();

					initProvinceCitys();
					initPreLoad();
					initLocation();
					postBBSCounter();
					UpdateOnlineConfig.updateAppCfg(this);
					InitUtils.initPreloadConfig();
					InitUtils.startPreload(getApplicationContext());
					GetForceUpdateVersionCode();

				} else if (ACTION_UPDATAPORTRAIT.equals(action)) {
					Logs.i(TAG, "更新好友列表 action:" + action.toString());
					// Refreshes only the friends list and the group provider; it does not
					// reconnect to chat.
					initFriendsList();
				} else if (ACTION_GETUSERPERMISSION.equals(action)) {
					Logs.d(TAG, "更新用户权限");
					// The event carrying applyStatus is posted only if the server's permissions
					// differ from the cached ones, so an unchanged list produces no event even
					// with a status value set.
					getUserClubPermission(applyStatus);
					getSwitchStatus();
				} else if (ACTION_NETCHANGE_CONNECTED.equals(action)) {// 网络切换引发
					// A reconnect only reconnects chat and runs SupportHelper while Env.appRunning
					// is true; in the background it is ignored.
					if (Env.appRunning) {// 处于前台
						initRonCloudAndGetToken();
						SupportHelper.getInstance(getApplicationContext()).doExcute();
					}
				} else if (ACTION_ADD_VISITOR_PV.equals(action)) {// club游客pv
					// The extra defaults to 0, and only a positive id leads to a request, so an
					// intent without clubId is dropped.
					long clubId = intent.getLongExtra("clubId", 0);
					if (clubId > 0) {
						addVisitorPv(clubId);
					}

				}
			}
		}

		// Keeps the platform's default start result for a service.
		return super.onStartCommand(intent, flags, startId);
	}

	/** 添加club下面游客pv */
	private void addVisitorPv(long clubId) {
		// Posts the club id as the only form parameter. If clubId were 0, the ternary would send
		// the account's club id instead, but onStartCommand only calls this with ids above zero.
		String url = HttpURLs.URL_ADD_VISITOR_PV;
		HashMap<String, String> params = new HashMap<String, String>();
		// Both branches end with + "", so the map gets a String; for example clubId 42 becomes
		// "42".
		params.put("clubId", (clubId != 0 ? clubId + "" : AccountUtils.getLoginAccount(getApplicationContext())
				.getClubId()) + "");
		GalteRoHttpUtils.post(getApplicationContext(), url, null, params, new GalteRoHttpCallBack() {

			// Written in doInBackground and read in onResponse of the same callback instance. Each
			// call creates a new instance, so separate requests do not share this field.
			JSONObject response;

			@Override
			public void onFailure(int statusCode, Exception error) {

			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is passed on as a failure, and the field stays
					// null.
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object t, HttpManager.PCResponse response) {
				if (this.response != null) {
				}
			}

		});
	}

	/** 清除数据库 */
	private void clearDataBase() {
		// A single try covers every step, so an exception in an early clear skips all later ones,
		// including the LogoutEvent, and is only printed.
		try {
			InfoDynaDBManager.getInstance(getApplicationContext()).clearDyna();
			UserPermissionDBManager.getInstance(getApplicationContext()).clearPermissionList();
			if (JOIND_CLUB != null) {
				// Emptying the static list here makes every static lookup report no membership
				// before any UI reacts to the events below.
				JOIND_CLUB.clear();
			}
			// Posted with -1, the same default applyStatus the other callers use, so listeners
			// re-read the now-empty permission state.
			BusProvider.getEventBusInstance().post(new UserPermissionEvent(-1));
			FavorateManager.getInstance(getApplicationContext()).clearCollections();
			ReadHistoryManager.getInstance(getApplicationContext()).clearReadedActiveList();
			InfoClubDBManager.getInstance(getApplicationContext()).clearSubClubList();
			InfoJoinedClubManager.getInstance(getApplicationContext()).clearGalteRoList();
			UserPermissionDBManager.getInstance(getApplicationContext()).clearPermissionList();
			BusProvider.getEventBusInstance().post(new LogoutEvent());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取我的消息和修改资料的开关状态 */
	private void getSwitchStatus() {
		// Skipped for users who are not logged in. On a reply whose code is 0, it stores the two
		// server flags in the account.
		if (AccountUtils.isLogin(getApplicationContext())) {
			String url = HttpURLs.CHECK_BIND_PHONE_LOCK_URL;
			GalteRoHttpUtils.getString(getApplicationContext(), url, new GalteRoHttpCallBack() {

				@Override
				public void onFailure(int statusCode, Exception error) {

				}

				@Override
				public void onResponse(Object t, HttpManager.PCResponse response) {
					String result = response.getResponse();
					if (null != result) {
						try {
							JSONObject obj = new JSONObject(result);
							// optInt returns 0 when "code" is missing, so a reply with no code is
							// treated as success.
							if (obj.optInt("code") == 0) {
								// optBoolean gives false for a missing key, so an absent "clubapp"
								// stores false for postBindLock; "clubapp_reply" is handled the
								// same way.
								AccountUtils.updateAccount(getApplicationContext(), "postBindLock",
										obj.optBoolean("clubapp"));
								AccountUtils.updateAccount(getApplicationContext(), "replyPostBindLock",
										obj.optBoolean("clubapp_reply"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Copies the cached permission list from the database into JOIND_CLUB at once, so the lookups
	 * work before the server replies. The server reply then updates the bound phone and car data,
	 * and if its permissions differ from the cache, rewrites the database, reloads JOIND_CLUB and
	 * posts UserPermissionEvent carrying applyStatus. A user who is not logged in gets only a log
	 * line.
	 */
	private void getUserClubPermission(final int applyStatus) {
		if (!AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "getUserClubPermission off line 未登录");
		} else {
			Logs.d(TAG, "getUserClubPermission start");
			// JOIND_CLUB is public, static and assignable, so null is checked here and again in
			// the callback.
			if (JOIND_CLUB == null) {
				JOIND_CLUB = new ArrayList<ClubPermission>();
			}
			// Kept for the comparison in the callback. isUserPermissionChanged later sorts this
			// list in place.
			final List<ClubPermission> oldList = UserPermissionDBManager.getInstance(getApplicationContext())
					.getPermissionList();
			// A null cache leaves JOIND_CLUB holding whatever it had before.
			if (oldList != null) {
				JOIND_CLUB.clear();
				JOIND_CLUB.addAll(oldList);
			}

			AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();

			String url = HttpURLs.URL_CLUB_USER_PERMISSION;

			url = AccountUtils.parasUserId(getApplicationContext(), url);
			// The current time in milliseconds is appended, so requests made at different moments
			// use different URLs.
			url += "&timeStamp=" + System.currentTimeMillis();

			Logs.d(TAG, "getUserClubPermission url = " + url);

			GalteRoHttpUtils.getString(getApplicationContext(), url, new GalteRoHttpCallBack() {

				JSONObject response;

				@Override
				public void onFailure(int statusCode, Exception error) {

				}

				@Override
				public Object doInBackground(HttpManager.PCResponse response) {
					// Guards both a missing response object and a missing body before parsing.
					if (response != null && response.getResponse() != null) {
						try {
							this.response = new JSONObject(response.getResponse());
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}
					}
					return null;
				}

				@Override
				public void onResponse(Object t, HttpManager.PCResponse response) {
					// The body is parsed again from the raw string by parseClubPermission. The
					// parsed field only gates this step, so an invalid JSON body skips everything
					// below.
					if (this.response != null) {
						Result result = parseClubPermission(response.getResponse());
						if (result != null) {
							// Code -1 comes either from the server or from a missing "code" key,
							// since parseClubPermission uses -1 as the default. While the app is
							// not in the background it shows a toast, with the server message when
							// there is one that is not blank, and opens NewLauncherActivity.
							// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK.
							// The steps below still run afterwards.
							if (result.getCode() == -1) {// 登录过期,需要重新登录
								if (!GalteRoApp.appIsBack) {
									String msg = "登录状态已过期,请重新登录";
									if (!(result.getMessage() == null) && !(result.getMessage().trim().equals(""))) {
										msg = result.getMessage();
									}
									ToastUtils.show(getApplicationContext(), msg, 2000);
									Intent intent = new Intent(AutoService.this, NewLauncherActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}
							// optString gives "" for a missing bindPhone, so a reply without it
							// blanks the stored number.
							AccountUtils.updateAccount(getApplicationContext(), "bindPhoneNum", result.getBindPhone());// 更新手机绑定号码
							Result.CarInfoEntity carInfo = result.getCarInfo();// 更新购买车型
							if (carInfo != null) {
								AccountUtils.updateAccount(getApplicationContext(), "serialId",
										carInfo.getSerialId());
								AccountUtils.updateAccount(getApplicationContext(), "serialName",
										carInfo.getSerialName());
							}
							List<ClubPermission> newList = result.getPermissions();
							// When the two lists match entry by entry, the database, JOIND_CLUB
							// and the account club fields are all left as they are, and no event
							// is posted.
							if (isUserPermissionChanged(oldList, newList)) {// 权限改变了
								Logs.d(TAG, "" + newList);
								// The parsed list is written and then emptied. JOIND_CLUB is
								// refilled from a fresh database read, not from the parsed
								// objects, so the database copy is the one the lookups see. A null
								// list instead clears the stored permissions.
								if (newList != null) {
									UserPermissionDBManager.getInstance(getApplicationContext()).addPermissionList(
											newList);
									newList.clear();
								} else {
									UserPermissionDBManager.getInstance(getApplicationContext()).clearPermissionList();
								}
								newList = UserPermissionDBManager.getInstance(getApplicationContext())
										.getPermissionList();
								Logs.d(TAG, "getUserClubPermission: " + newList);
								if (JOIND_CLUB == null) {
									JOIND_CLUB = new ArrayList<ClubPermission>();
								}
								JOIND_CLUB.clear();
								if (newList != null) {
									JOIND_CLUB.addAll(newList);
									// addAll has already copied the element references into
									// JOIND_CLUB, so emptying the list read from the database does
									// not affect JOIND_CLUB.
									newList.clear();
								}

								// Each record with adminType 0, 1 or 2 overwrites the account club
								// fields, so the last such record wins. For example, records [A
								// type 3, B type 1, C type 0] leave C's club in the account. The
								// loop stops at the first null record.
								if (!(JOIND_CLUB == null) && !(JOIND_CLUB.isEmpty())) {
									for (int i = 0; i < JOIND_CLUB.size(); i++) {
										ClubPermission bean = JOIND_CLUB.get(i);
										if (bean == null) {
											break;
										}
										if ((bean.getAdminType() == 0 || bean.getAdminType() == 1 || bean
												.getAdminType() == 2)) {
											AccountUtils.updateAccount(getApplicationContext(), "clubId",
													"" + bean.getClubId());
											AccountUtils.updateAccount(getApplicationContext(), "clubName",
													bean.getClubName());
											AccountUtils.updateAccount(getApplicationContext(), "clubBrand",
													bean.getBrandName());
											AccountUtils.updateAccount(getApplicationContext(), "clubArea",
													bean.getProvinceName());
										}
									}
								}

								BusProvider.getEventBusInstance().post(new UserPermissionEvent(applyStatus));
							}

						}
					}

				}

			});
		}
	}

	/**
	 * Returns null only when the input is null. If the string is not valid JSON, the Result has
	 * already been created, so it is returned with code 0 and every other field null; because code
	 * 0 is not -1, no re-login prompt follows.
	 */
	private Result parseClubPermission(String response2) {
		Result result = null;
		if (null != response2) {
			try {
				result = new Result();
				JSONObject jsObj = new JSONObject(response2);
				// A missing "code" defaults to -1, which the caller treats as an expired login.
				result.setCode(jsObj.optInt("code", -1));
				result.setMessage(jsObj.optString("message"));
				result.setVersion(jsObj.optString("version"));
				result.setBindPhone(jsObj.optString("bindPhone"));
				// carInfo is mapped only when it is a JSON object, so a missing or non-object
				// value leaves getCarInfo null and the caller skips the serial update.
				if (jsObj.optJSONObject("carInfo") != null) {
					result.setCarInfo(JsonUtils.fromJson(jsObj.optJSONObject("carInfo").toString(),
							Result.CarInfoEntity.class));
				}
				// The permission parser gets the whole reply object, not a sub-array.
				result.setPermissions(InfoClubParser.getInstance(getApplicationContext()).parseJoinClubPermission(
						jsObj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 判断用户在club的权限是否发送更改
	 *
	 * @param oldList
	 * @param newList
	 * @return
	 */
	private boolean isUserPermissionChanged(List<ClubPermission> oldList, List<ClubPermission> newList) {

		// A null list, an empty list or a size mismatch counts as changed, so two empty lists also
		// count as changed and cause a rewrite. Otherwise both lists are sorted in place by clubId
		// ascending and compared pair by pair on id, adminType, checkIn, member id, forum id and
		// the three names.
		boolean isChanged = true;
		if ((oldList == null) || (newList == null) || oldList.isEmpty() || newList.isEmpty()
				|| oldList.size() != newList.size()) {
			return isChanged;
		}

		Collections.sort(oldList, new Comparator<ClubPermission>() {

			@Override
			public int compare(ClubPermission lhs, ClubPermission rhs) {
				return (lhs.getClubId() - rhs.getClubId()) > 0 ? 1 : -1;
			}
		});
		Collections.sort(newList, new Comparator<ClubPermission>() {

			@Override
			public int compare(ClubPermission lhs, ClubPermission rhs) {
				return (lhs.getClubId() - rhs.getClubId()) > 0 ? 1 : -1;
			}
		});

		try {

			int index = 0;
			int max = oldList.size();
			for (int i = 0; i < oldList.size(); i++) {
				ClubPermission bean = oldList.get(i);
				ClubPermission beanNew = newList.get(i);
				// Example: old [club 5, adminType 1] and new [club 5, adminType 0] match 0 of 1
				// pairs, so index stays below max and the result is true.
				if ((bean.getClubId() == beanNew.getClubId()) && (bean.getAdminType() == beanNew.getAdminType())
						&& (bean.isCheckIn() == beanNew.isCheckIn()) && (bean.getMemberId() == beanNew.getMemberId())
						&& (bean.getForumId() == beanNew.getForumId())
						&& bean.getBrandName().equals(beanNew.getBrandName())
						&& bean.getClubName().equals(beanNew.getClubName())
						&& bean.getProvinceName().equals(beanNew.getProvinceName())) {
					index++;
				}
			}

			if (index == max) {
				isChanged = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the comparison, such as a null name, is treated as no change,
			// so the database and JOIND_CLUB keep the cached list.
			isChanged = false;
		}
		return isChanged;
	}

	/**
	 * Looks only at element 0 of JOIND_CLUB, and builds a club from it only if its adminType is 0,
	 * 1 or 2. A later member entry is never returned, unlike the account update in
	 * getUserClubPermission, which takes the last member entry.
	 */
	public static GalteRo getDefaultJoindClub() {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return null;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return null;
		}

		try {
			ClubPermission cp = JOIND_CLUB.get(0);
			if (cp.getAdminType() == 0 || cp.getAdminType() == 1 || cp.getAdminType() == 2) {
				GalteRo club = new GalteRo();
				club.setClubId(cp.getClubId());
				club.setClubName(cp.getClubName());
				club.setBrandName(cp.getBrandName());
				club.setProvinceName(cp.getProvinceName());
				return club;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 when there is no default club, which the club-id checks elsewhere in this class
	 * treat as unknown.
	 */
	public static long getDefaultJoindClubId() {
		GalteRo bean = getDefaultJoindClub();
		return bean == null ? 0 : bean.getClubId();
	}

	/**
	 * 获取用户在club中的adminType，未找到时返回-10000
	 *
	 * @param clubId
	 * @return
	 */
	public static int getAdminType(long clubId) {
		// -10000 is the single result for every miss: not logged in, empty list, id of 0 or below,
		// a null entry reached before a match, an exception, or no match. Otherwise the adminType
		// of the first entry with this id is returned.
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			Logs.d(TAG, "AdminType :: " + clubId + " / -10000" + " not login");
			return -10000;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			Logs.d(TAG, "AdminType :: " + clubId + " / -10000" + " list is null");
			return -10000;
		}
		if (clubId <= 0) {
			Logs.d(TAG, "AdminType :: " + clubId + " / -10000" + " clubId not true");
			return -10000;
		}
		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return -10000;
				}
				if (clubId == bean.getClubId()) {
					Logs.d(TAG, clubId + " / " + bean.getAdminType());
					return bean.getAdminType();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.d(TAG, "AdminType :: " + clubId + " / -10000" + " Exception");
			return -10000;
		}
		Logs.d(TAG, "AdminType :: " + clubId + " / -10000" + " else.other");
		return -10000;
	}

	/**
	 * adminType为0、1、2时视为该club成员
	 *
	 * @param clubId
	 * @return
	 */
	public static boolean isMemberOfClub(long clubId) {
		// getAdminType is evaluated up to three times. The -10000 miss value falls outside 0 to 2,
		// so an unknown club always gives false.
		return getAdminType(clubId) == 0 || getAdminType(clubId) == 1 || getAdminType(clubId) == 2;
	}

	/**
	 * Returns true if any entry before the first null one has adminType -3. A null entry ends the
	 * search with false.
	 */
	public static boolean isCreatedClubUnderApplying() {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return false;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return false;
		}

		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return false;
				}
				if (-3 == bean.getAdminType()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same scan as isCreatedClubUnderApplying, but it looks for adminType -2.
	 */
	public static boolean isUserUnderApplying() {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return false;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return false;
		}

		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return false;
				}
				if (-2 == bean.getAdminType()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true if any entry up to the first null one has adminType 0, 1 or 2, whichever club
	 * it belongs to.
	 */
	public static boolean isUserJoindClub() {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return false;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return false;
		}
		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return false;
				}
				if ((0 == bean.getAdminType()) || (1 == bean.getAdminType()) || (2 == bean.getAdminType())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the check-in flag of the first entry with this club id, and false for every miss
	 * case.
	 */
	public static boolean getCheckIn(long clubId) {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return false;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return false;
		}
		if (clubId <= 0) {
			return false;
		}
		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return false;
				}
				if ((clubId == bean.getClubId())) {
					return bean.isCheckIn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the forum id of the first matching entry. Every miss gives 0, so callers cannot tell
	 * a missing club from a forum id of 0.
	 */
	public static long getForumId(long clubId) {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return 0;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return 0;
		}
		if (clubId <= 0) {
			return 0;
		}
		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return 0;
				}
				if ((clubId == bean.getClubId())) {
					return bean.getForumId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the member id of the first matching entry, with 0 for every miss, following the same
	 * pattern as getForumId.
	 */
	public static long getMemberId(long clubId) {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return 0;
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return 0;
		}
		if (clubId <= 0) {
			return 0;
		}
		try {
			for (int i = 0; i < JOIND_CLUB.size(); i++) {
				ClubPermission bean = JOIND_CLUB.get(i);
				if (bean == null) {
					return 0;
				}
				if ((clubId == bean.getClubId())) {
					return bean.getMemberId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns "" for every miss. Unlike the lookups above it has no catch, so an exception from
	 * the list reaches the caller.
	 */
	public static String getProviceName(long clubId) {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return "";
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return "";
		}
		if (clubId <= 0) {
			return "";
		}
		for (int i = 0; i < JOIND_CLUB.size(); i++) {
			ClubPermission bean = JOIND_CLUB.get(i);
			if (bean == null) {
				return "";
			}
			if ((clubId == bean.getClubId())) {
				return bean.getProvinceName();
			}
		}
		return "";
	}

	/**
	 * Same lookup as getProviceName, but it returns the brand name.
	 */
	public static String getBrandName(long clubId) {
		if (!AccountUtils.isLogin(GalteRoApp.getContext())) {
			return "";
		}

		if ((JOIND_CLUB == null) || (JOIND_CLUB.isEmpty())) {
			return "";
		}
		if (clubId <= 0) {
			return "";
		}
		for (int i = 0; i < JOIND_CLUB.size(); i++) {
			ClubPermission bean = JOIND_CLUB.get(i);
			if (bean == null) {
				return "";
			}
			if ((clubId == bean.getClubId())) {
				return bean.getBrandName();
			}
		}
		return "";
	}

	/**
	 * Fetches the force-update settings and, when the body parses, stores the "android" sub-object
	 * as a JSON string through Utility for later version checks.
	 */
	private void GetForceUpdateVersionCode() {
		String url = HttpURLs.URL_FORCE_UPDATE_APK;

		GalteRoHttpUtils.getString(getApplicationContext(), url, new GalteRoHttpCallBack() {

			JSONObject response;

			@Override
			public void onFailure(int statusCode, Exception error) {
				super.onFailure(statusCode, error);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object t, HttpManager.PCResponse response) {
				if (this.response != null) {

					Utility.saveForceUpdateAPKJson(getApplicationContext(), this.response.optJSONObject("android")
							.toString());
					Logs.d(TAG, "GetForceUpdateVersionCode：" + this.response);
				}
			}

		});

	}

	/**
	 * 初始化本地配置的省市
	 */
	private void prepareAssetsProCity() {
		// Runs from onCreate on the main thread. The asset is parsed and inserted only while the
		// province table is empty, so a failure here leaves it empty and the next onCreate tries
		// again.
		try {
			Logs.d(TAG, "检查省市信息");
			if (!CityDBManager.getInstance(getApplicationContext()).isExistProvince()) {
				Logs.d(TAG, "解析本地省市信息 asset -> database");
				JSONObject jo = InternalConfigUtil.getJsonObjectByAssetFile(getApplicationContext(), "area_tree.config");
				Logs.d(TAG, "省市本地 jo: " + jo);
				List<Province> ll = CityParser.getInstance().parse(jo);
				Logs.d(TAG, "省市解析后：" + ll);
				CityDBManager.getInstance(getApplicationContext()).addProvinceCitys(ll);
			} else {
				Logs.d(TAG, "已有数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 论坛统计上报
	 */
	private void postBBSCounter() {

		// Only for a logged-in user. It posts to the statistics URL with no body parameters, and
		// nothing is done with the reply.
		if (AccountUtils.isLogin(getApplicationContext())) {

			String sessionId = "";
			if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
				sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
			}

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "common_session_id=" + sessionId);

			GalteRoHttpUtils.post(getApplicationContext(), HttpURLs.URL_BBS_STATISTICS, null, null,
					new GalteRoHttpCallBack() {

						@Override
						public void onFailure(int statusCode, Exception error) {

						}

						@Override
						public Object doInBackground(HttpManager.PCResponse response) {
							return null;
						}

						@Override
						public void onResponse(Object t, HttpManager.PCResponse response) {
						}

					});
		}
	}

	/**
	 * 接收消息
	 */
	private void receiverConversations() {
		// Each received message only posts RongNewMsgEvent; the message object and the left count
		// are not passed on, so subscribers must read the new state themselves. It is registered
		// on each successful connect.
		RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {

			/**
			 * 收到消息后通知刷新
			 */
			@Override
			public void onReceived(RongIMClient.Message message, int left) {

				BusProvider.getEventBusInstance().post(new RongNewMsgEvent());

			}

		});
	}

	// ///// 融云功能

	/**
	 * @param userId
	 *            获取发送者姓名
	 * @return sendername
	 */
	public String getSenderName(String userId) {
		// Linear search of USERLIST by user id; the first match wins and an unknown id gives "".
		String displayName = "";
		for (RongIMClient.UserInfo info : USERLIST) {
			if (info.getUserId().equals(userId)) {
				displayName = info.getName();
				break;
			}
		}
		return displayName;
	}

	/**
	 * Set by joinInGroup before the join request is sent, so syncRongGroup can send it once the
	 * join succeeds.
	 */
	private RongIMClient.Group mGroup = null;

	/**
	 * 初始化融云功能项
	 */
	private void initRonCloudAndGetToken() {
		// Does nothing unless a user is logged in. It starts the friends-list request
		// (asynchronous) and registers the friends, location and behaviour hooks, then connects at
		// once with a stored token or asks the server for one, in which case getTokenCallBack
		// connects and stores it.
		if (AccountUtils.isLogin(getApplicationContext())) {
			initFriendsList();
			setFriendsProvider();

			setLocationProvider();
			setBehaviorListener();
			Account account = AccountUtils.getLoginAccount(getApplicationContext());
			String rongToken = account.getRonToken();
			if (TextUtils.isEmpty(rongToken)) {
				Logs.i(TAG, ">>>>>>>>>>>>>> 用户未有融云token 从服务端获取融云token  <<<<<<<<<<<");
				getRonCloudToken();
			} else {
				Logs.i(TAG, ">>>>>>>>>>>>>> 用户已有融云token <<<<<<<<<<<");
				createRonCloudConnection(rongToken);
			}
		}
	}

	/**
	 * 设置实现提供地址信息的提供者。
	 */
	private void setLocationProvider() {
		// When chat asks for a location, the library callback is stored in RongCloudContext for
		// RcLocationActivity to answer. The activity is started from the service, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		RongIM.setLocationProvider(new RongIM.LocationProvider() {
			@Override
			public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
				Logs.i(TAG, "实现地址信息的提供者。。。。");
				RongCloudContext.getInstance().setLocationCallback(locationCallback);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, RcLocationActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置消息交互行为的监听器。
	 */
	private void setBehaviorListener() {
		RongCloudContext.getInstance().setConversationBehaviorListener();
	}

	/**
	 * 加入车友会聊群
	 */
	private void joinInGroup() {
		// Uses only the first club in CLUBLIST and returns without action when the list is empty.
		// The group id is the club id as text; for example club 1234 joins group "1234".
		if (CLUBLIST == null || CLUBLIST.size() == 0) {
			return;
		}
		long mClubId = CLUBLIST.get(0).getClubId();
		final String targetId = String.valueOf(mClubId);
		final String targetTitle = CLUBLIST.get(0).getClubName();
		mGroup = new RongIMClient.Group(targetId, targetTitle, null);
		RongIM.getInstance().joinGroup(targetId, targetTitle, new RongIM.OperationCallback() {
			@Override
			public void onError(RongIM.OperationCallback.ErrorCode arg0) {
				Logs.e(TAG, " ===== joinGroup ===== error =====:" + arg0);
				// 超时则退出该群组
				if (RongIM.OperationCallback.ErrorCode.TIMEOUT.toString().equals(arg0.toString())) {
					RongIM.getInstance().quitGroup(targetId, new RongIM.OperationCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(RongIM.OperationCallback.ErrorCode arg0) {
						}
					});
				}
			}

			@Override
			public void onSuccess() {
				Logs.i(TAG, " ===== joinGroup ===== success =====:");
				syncRongGroup();
			}
		});
	}

	/**
	 * 设置群组信息提供者，根据groupid返回group对象
	 */
	private void setGroupProvider() {
		// Registers the provider only when CLUBLIST has a club. The provider reads CLUBLIST when a
		// query arrives, so a later reassignment by getJoinedClub is picked up without registering
		// again.
		if (CLUBLIST == null || CLUBLIST.size() == 0) {
			Logs.e(TAG, "正在确认是否加入车友会。。。。。。");
			return;
		}
		Logs.d(TAG, "*******setGroupProvider********");
		RongIM.setGetGroupInfoProvider(new RongIM.GetGroupInfoProvider() {
			@Override
			public RongIMClient.Group getGroupInfo(String groupid) {
				if ((CLUBLIST != null) && (CLUBLIST.size() != 0)) {
					String targetId = String.valueOf(CLUBLIST.get(0).getClubId());
					String targetName = CLUBLIST.get(0).getClubName();
					// Only the first club's group id gets an answer; any other group id yields
					// null.
					if (targetId != null && groupid != null && groupid.equals(targetId)) {
						return new RongIMClient.Group(targetId, targetName, null);
					}
				}
				return null;
			}
		});
	}

	/**
	 * 本地通过对照userid返回userinfo信息
	 */
	private void setUserInfoProvider() {
		// Registers only when USERLIST is non-empty; postFriendCallBack calls this again after
		// every rebuild of the list.
		if ((USERLIST != null) && (USERLIST.size() > 0)) {
			RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {
				@Override
				public RongIMClient.UserInfo getUserInfo(String userId) {
					for (int j = 0; j < USERLIST.size(); j++) {
						if (userId.equals(USERLIST.get(j).getUserId())) {
							String targetId = USERLIST.get(j).getUserId();
							String targetName = USERLIST.get(j).getName();
							String targetPortrait = USERLIST.get(j).getPortraitUri();
							// Returns a new UserInfo built from the matching entry's id, name and
							// portrait.
							RongIMClient.UserInfo info = new RongIMClient.UserInfo(targetId, targetName, targetPortrait);
							Logs.i(TAG, ">>>>>>>>>>>>>>>>>聊天对象 :" + info.getName() + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
							return info;
						}
					}
					// An unknown user id sends a fresh friends-list request and returns null, so
					// each lookup that misses sends its own request.
					Logs.i(TAG, "。。。。。。。。。新用户，更新好友关系。。。。。。");
					againPostFriendList();// 如果没有更新好友列表
					return null;
				}
			}, true);
		} else {
			Logs.w(TAG, "setUserInfoProvider---------好友list为空，稍后加载。。。");
		}

	}

	/**
	 * 设置获取好友的提供者。
	 */
	private void setFriendsProvider() {
		// Returns the live USERLIST, so the library sees the list as postFriendCallBack later
		// rebuilds it.
		RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {

			@Override
			public List<RongIMClient.UserInfo> getFriends() {
				return USERLIST;
			}
		});
	}

	/**
	 * 更新好友列表接口
	 */
	private void initFriendsList() {
		// Needs an account with a user id and a non-empty club id. The club id is read from the
		// account and parsed as a long, so a non-numeric value throws here.
		Account account = AccountUtils.getLoginAccount(getApplicationContext());
		if (account == null) {
			return;
		}
		String userId = account.getUserId();
		if (userId == null || TextUtils.isEmpty(account.getClubId())) {
			return;
		}
		long clubId = Long.parseLong(account.getClubId());
		setGroupProvider();

		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("clubId", String.valueOf(clubId));

		// A random number is appended to the query, so each friends request uses a different URL.
		String getFriendsUrl = HttpURLs.URL_GET_FRIENDS_LIST + "?" + Math.random();
		GalteRoHttpUtils.post(getApplicationContext(), getFriendsUrl, null, params2, postFriendCallBack);

		// Compares the account's club id with the first-entry member club from
		// getDefaultJoindClubId. When both are non-zero and differ, it reports the mismatch with
		// type 3; for example account 10 and default 12 sends (12, 10, 3).
		if (CLUBLIST.size() > 0 && CLUBLIST.get(0) != null) {
			long tureClubId = AutoService.getDefaultJoindClubId();// 当前登录用户真正的clubId
			if ((clubId != tureClubId) && (clubId != 0) && (tureClubId != 0)) {
				ClubInfoAndNewsFragment.postCluIdException(getApplicationContext(), tureClubId, clubId, 3);
			}
		}
	}

	/** 获取用户云token */
	private void getRonCloudToken() {
		// Needs a stored account with a non-empty user id. It posts the user id with grabber set
		// to "1", and getTokenCallBack handles the reply; a user who is not logged in gets a toast
		// instead.
		Logs.d(TAG, "------------getRonCloudToken-----------");
		if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
			Account account = AccountUtils.getLoginAccount(getApplicationContext());
			String userId = account == null ? "" : account.getUserId();
			Logs.d(TAG, "userId: " + userId + "   " + account);
			if (!TextUtils.isEmpty(userId)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("grabber", "1");
				if (AccountUtils.isLogin(getApplicationContext())) {
					Logs.i(TAG, userId + ",params:" + params.toString());
					Logs.d(TAG, "请求IM token:" + HttpURLs.URL_GET_RONCLOUD_TOKEN);
					GalteRoHttpUtils.post(getApplicationContext(), HttpURLs.URL_GET_RONCLOUD_TOKEN, null, params,
							getTokenCallBack);
				} else {
					ToastUtils.show(getApplicationContext(), "请先登录。。");
				}
			}

		}

	}

	/**
	 * @Description: 使用融云token建立连接
	 * @param token
	 *            融云token
	 */
	private void createRonCloudConnection(String token) {
		// An empty token is ignored. On TOKEN_INCORRECT the stored token is blanked, so the next
		// initRonCloudAndGetToken fetches a new one instead of retrying the rejected one.
		Logs.i(TAG, "----------------createRonCloudConnection-------------------");
		if (TextUtils.isEmpty(token)) {
			return;
		}
		TOKEN = token;
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode e) {
					Logs.e(TAG, " rongim ------error" + e.toString());
					if (e == RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT) {
						Logs.w(TAG, "ErrorCode.TOKEN_INCORRECT");
						Account account = AccountUtils.getLoginAccount(getApplicationContext());
						if (account != null) {
							account.setRonToken("");
							AccountUtils.saveAccount(getApplicationContext(), account);
						}
					} else {
						Logs.w(TAG, "other error: " + e);
					}
				}

				@Override
				public void onSuccess(String userid) {
					Logs.i(TAG, " rongim ------seccess :" + userid + "-------------");
					joinInGroup();
					BusProvider.getEventBusInstance().post(new RongUnReadCountEvent());
					receiverConversations();
				}
			});
		} catch (Exception e) {
			Logs.w(TAG, e.toString());
		}
	}

	/**
	 * 同步群组信息
	 */
	protected void syncRongGroup() {
		// Sends a list holding only mGroup, and does nothing while no join has been attempted.
		List<RongIMClient.Group> mGroups = new ArrayList<RongIMClient.Group>();
		if (mGroup != null) {
			mGroups.add(mGroup);
			RongIM.getInstance().syncGroup(mGroups, new RongIM.OperationCallback() {

				@Override
				public void onSuccess() {
					Logs.i(TAG, "融云群组同步成功！");
				}

				@Override
				public void onError(RongIM.OperationCallback.ErrorCode arg0) {
					Logs.e(TAG, "融云群组同步失败:" + arg0.toString());
				}
			});
		}
	}

	// 获取地址信息
	private void initLocation() {
		// The listener only logs; the log text states that the location service updates the local
		// province and city itself.
		PcGroupLocationService.startLocationLoc(getApplicationContext(),
				new PcGroupLocationService.LocationSuccessListener() {

			@Override
			public void onLocationResult(LocationResult result) {
				Logs.d(TAG, "定位成功，本地省市已被更新");
			}

		});
	}

	/**
	 * When Config.needOnline is false it logs in again without checking; otherwise it asks whether
	 * the session is still valid and logs in again only if it is not.
	 */
	private void checkSession() {
		if (!Config.needOnline) {
			AccountUtils.autoLogin(getApplicationContext());
		} else {
			AccountUtils.isSessionAvalible(getApplicationContext(), new AccountUtils.ChenckSessionAvalibleResult() {
				@Override
				public void checkResult(boolean isAvalible) {
					Logs.w(TAG, "checkSession isAvalible: " + isAvalible);
					if (!isAvalible) {
						AccountUtils.autoLogin(getApplicationContext());
					}
				}
			});
		}

	}

	/**
	 * Logs in again with the stored user id and password, only when both are non-empty;
	 * loginResult handles the result.
	 */
	private void login() {
		Logs.d(TAG, "service 自动登录");
		String username = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
		String password = AccountUtils.getLoginAccount(getApplicationContext()).getPassword();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			AccountUtils.login(getApplicationContext(), username, password, loginResult);
		}
	}

	/**
	 * On a non-null account it deletes the cached crop avatar file, syncs local data to the
	 * network, posts LoginSuccessEvent, and restarts this service with ACTION_LOGIN_SUCCESS so
	 * clubs, counter and permissions reload. It then records an analytics event. A failure is only
	 * logged.
	 */
	private AccountUtils.LoginResult loginResult = new AccountUtils.LoginResult() {

		@Override
		public void onSuccess(Account accunt) {
			if (null != accunt) {
				File file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
				if (null != file && file.isFile()) {
					FileUtils.delete(file);
				}
				Logs.d(TAG, "account: " + AccountUtils.getLoginAccount(getApplicationContext()));
				AsynUtils.getInstance(getApplicationContext()).asyData2Net();
				BusProvider.getEventBusInstance().post(new LoginSuccessEvent());
				Intent intent = new Intent(getApplicationContext(), AutoService.class);
				intent.setAction(ACTION_LOGIN_SUCCESS);
				startService(intent);
				Mofang.onEvent(getApplicationContext(), "passport_login_success", "日均登陆用户数");
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			Logs.e(TAG, "login failure code = " + code);
		}
	};

	/**
	 * Only the JSONObject-with-status overload acts; the other overloads only log.
	 */
	@Deprecated
	JsonHttpResponseHandler checkSessionCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			Logs.d(TAG, "检查session onSuccess response = " + arg1);
			SessionCheckResult bean = InfoClubParser.getInstance(getApplicationContext()).parseSessionIdCheckResult(
					arg1);
			long curTime = System.currentTimeMillis();
			long expirtyAt = bean.getExpiryAt();
			// The threshold is 10 * 60 * 60 = 36000. When expiry minus the current time falls
			// below it, both login and autoLogin are started.
			if ((expirtyAt - curTime) < 10 * 60 * 60) {
				Logs.d(TAG, "session快要过期了，重新登陆~");
				AutoService.this.login();
				AccountUtils.autoLogin(getApplicationContext());
			}
		}

		@Override
		public void onSuccess(int i, String s) {
			Logs.d(TAG, "检查session onSuccess (int statusCode, String content) = " + s);
		}

		@Override
		public void onSuccess(int i, JSONArray jsonArray) {
			Logs.d(TAG, "检查session onSuccess (int statusCode, JSONArray response) = " + jsonArray);
		}

		@Override
		public void onSuccess(JSONArray jsonArray) {
			Logs.d(TAG, "检查session onSuccess(JSONArray response) = " + jsonArray);
		}

		@Override
		public void onSuccess(JSONObject jsonObject) {
			Logs.d(TAG, "检查session onSuccess(JSONObject response) = " + jsonObject);
		}

		@Override
		public void onSuccess(String s) {
			Logs.d(TAG, "检查session onSuccess(String content)  = " + s);
		}

		@Override
		public void onFailure(Throwable throwable, String s) {
			Logs.e(TAG, "检查session onFailure error = " + throwable.toString());
		}

		@Override
		public void onFailure(Throwable throwable) {
			Logs.e(TAG, "检查session onFailure error = " + throwable.toString());
		}
	};

	/**
	 * Parses the network province/city reply and adds it to the same table that
	 * prepareAssetsProCity seeds, then reads the table back only to log its size. Any exception is
	 * printed and ignored.
	 */
	GalteRoHttpCallBack cityCallback = new GalteRoHttpCallBack() {

		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object t, HttpManager.PCResponse response) {
			try {
				if (this.response != null) {
					Logs.w(TAG, "initProvinceCitys onSuccess JSONObject");
					List<Province> list = CityParser.getInstance().parse(this.response);
					CityDBManager.getInstance(getApplicationContext()).addProvinceCitys(list);
					list = CityDBManager.getInstance(getApplicationContext()).getProvince();
					Logs.d(TAG, "initProvinceCitys List<Province>().size = " + (list == null ? 0 : list.size()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	private void initPreLoad() {
	}

	/**
	 * 从网络获取省市信息
	 */
	private void initProvinceCitys() {
		// Fetches province and city data from the network; cityCallback handles the reply.
		try {
			new CacheParams(1, false);
			GalteRoHttpUtils.getString(getApplicationContext(), HttpURLs.URL_GET_PROVINCE_CITY, cityCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户加入的club
	 */
	private void getJoinedClub() {
		// Requests the joined clubs for the account's user id, skipping the request when the id is
		// "". A reply that parses is stored in InfoJoinedClubManager and becomes CLUBLIST.
		try {
			String uid = "";
			if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
				uid = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
			}

			if (!"".equals(uid)) {
				String url = HttpURLs.URL_GET_JOINED_CLUBS + "?source_agent=1&uid=" + uid
						+ "&resp_enc=utf-8&req_enc=utf-8";
				url = AccountUtils.parasUserId(getApplicationContext(), url);
				Logs.d(TAG, "url = " + url);

				GalteRoHttpUtils.getString(getApplicationContext(), url, new GalteRoHttpCallBack() {

					JSONObject response;

					@Override
					public void onFailure(int statusCode, Exception error) {
						super.onFailure(statusCode, error);
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse response) {
						try {
							this.response = new JSONObject(response.getResponse());
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}
						return null;
					}

					@Override
					public void onResponse(Object t, HttpManager.PCResponse response) {
						if (this.response != null) {
							List<GalteRo> list = InfoClubParser.getInstance(getApplicationContext())
									.parseJoinedClubList(this.response);
							Logs.d(TAG, "getJoinedClub list: " + (list == null ? "null" : list.size()));
							if (list != null) {
								InfoJoinedClubManager.getInstance(getApplicationContext()).addJoinedClubList(list);
								// This replaces the reference instead of filling the old list, so
								// code still holding the previous list keeps the old contents.
								CLUBLIST = list;// 群聊(joinInGroup、消息页)读它
								if (list.size() > 0 && list.get(0) != null) {
									long clubId = list.get(0).getClubId();
									long tureClubId = AutoService.getDefaultJoindClubId();// 当前登录用户真正的clubId
									// Reported only when both ids are non-zero and differ; for
									// example a first joined club of 10 and a default club of 12
									// sends (12, 10, 3).
									if ((clubId != tureClubId) && (clubId != 0) && (tureClubId != 0)) {
										ClubInfoAndNewsFragment.postCluIdException(getApplicationContext(),
												tureClubId, clubId, 3);
									}
								}
							}
						}
					}

				});
			} else {
				Logs.d(TAG, "getJoinedClub  uid为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared by initFriendsList and againPostFriendList. It acts only on an HTTP 200 reply that
	 * parsed.
	 */
	public GalteRoHttpCallBack postFriendCallBack = new GalteRoHttpCallBack() {

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
		}

		JSONObject response;

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object t, HttpManager.PCResponse response) {
			JSONObject object1, object2;
			if ((this.response != null) && (response.getCode() == 200)) {
				Account account = AccountUtils.getLoginAccount(getApplicationContext());
				String loginUserId = account.getUserId();
				Logs.i(TAG, "-------------onSuccess------------" + this.response);
				JSONArray orderArray = this.response.optJSONArray("friendList");
				String imageUrl = this.response.optString("image");
				rongShared.saveGroupImage(imageUrl);
				// USERLIST is emptied before the array is checked, so a reply without "friendList"
				// leaves it empty.
				if (USERLIST != null) {
					USERLIST.clear();
				} else {
					USERLIST = new Vector<RongIMClient.UserInfo>();
				}
				if (orderArray != null) {
					for (int i = 0; i < orderArray.length(); i++) {
						object1 = new JSONObject();
						object2 = orderArray.optJSONObject(i);
						String targetName = object2.optString("userName");
						String targetId = object2.optString("userId");
						// The portrait is the faceUrl value followed by "?" and a random double,
						// so each rebuild gives a different portrait address.
						String targetPor = object2.optString("faceUrl") + "?" + (Math.random());
						RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(targetId, targetName, targetPor);
						USERLIST.add(userInfo);
					}
				}
				// The user info provider is registered only once USERLIST has entries, so it must
				// run after the rebuild.
				setUserInfoProvider();// 可以获取好友列表了 再去获取UserIntfo一次
			}
		}
	};

	/**
	 * On an HTTP 200 reply that parses, it connects with the token and then saves the same token
	 * into the account, so the next start connects without asking again.
	 */
	private GalteRoHttpCallBack getTokenCallBack = new GalteRoHttpCallBack() {

		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object t, HttpManager.PCResponse response) {
			if (this.response != null && response.getCode() == 200) {
				Logs.i(TAG, "onSuccess-------------token---------------------------");
				createRonCloudConnection(RonCloudUtil.getTokenFromJson(this.response));
				Account account = AccountUtils.getLoginAccount(getApplicationContext());
				account.setRonToken(RonCloudUtil.getTokenFromJson(this.response));
				AccountUtils.saveAccount(getApplicationContext(), account);
				Logs.i(TAG, ">>>>>>>>>>>>>>  用户的token设置完成  <<<<<<<<<<<");
			}
		}
	};

	/**
	 * These strings must match the actions that senders put on intents for this service;
	 * onStartCommand compares them with equals.
	 */
	private static final String ACTION_OPEN_APP = "cn.com.autobbs.android.browser.open.application";// 从手机桌面上打开app
	private static final String ACTION_LOGOUT = "cn.com.autobbs.android.browser.logout";// 登出动作
	private static final String ACTION_OPENAPP_LAUNCHER = "cn.com.autobbs.android.browser.openapp.launcher";// 从launcher进入app
	private static final String ACTION_RESTART_FROM_BACKGROUND = "cn.com.autobbs.android.browser.app.restart.from.background";// 从后台到前台
	private static final String ACTION_LOGIN_SUCCESS = "cn.com.autobbs.android.browser.login.success";// 成功登录后触发
	private static final String ACTION_GETJOINEDCLUBS = "cn.com.autobbs.android.browser.getjoinedclubs";// 重新获取已订阅的club
	private static final String ACTION_INITLOCATION = "cn.com.autobbs.android.browser.initlocation";// 定位
	private static final String ACTION_GETRONTOKEN = "cn.com.galtero.android.browser.getrontoken";// 获取融云token
	private static final String ACTION_UPDATAPORTRAIT = "cn.com.galtero.android.browser.updataportrait";// 更新好友图像
	private static final String ACTION_GETUSERPERMISSION = "cn.com.autobbs.android.browser.getuserpermission";// 更新用户权限
	private static final String ACTION_NETCHANGE_CONNECTED = "cn.com.galtero.android.browser.netchange.connected";// 网络切换引发
	private static final String ACTION_ADD_VISITOR_PV = "cn.com.autobbs.android.browser.add.visitor.pv";// 添加club游客pv

	/**
	 * Uses the first CLUBLIST club rather than the account club id that initFriendsList uses, and
	 * returns early when CLUBLIST is empty. The reply goes to the shared postFriendCallBack.
	 */
	void againPostFriendList() {
		if (CLUBLIST == null || CLUBLIST.size() <= 0) {
			return;
		}
		long mClubId = CLUBLIST.get(0).getClubId();
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("clubId", String.valueOf(mClubId));
		Log.i(TAG, "mClubId:" + mClubId);

		if (AccountUtils.isLogin(getApplicationContext())) {
			AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
			GalteRoHttpUtils.post(getApplicationContext(), HttpURLs.URL_GET_FRIENDS_LIST + "?" + Math.random(), null,
					params2, postFriendCallBack);
		} else {
			ToastUtils.show(getApplicationContext(), "请先登录。。");
		}
	}

	// 清理偏好设置中的粉丝及排名数据
	void cleanFansCountDatas() {
		// Removes the "fans" preferences, sets the six old and new rank values in "club" to 0, and
		// blanks the stored province and city ids and names.
		PreferencesUtils.clearPreference(getApplicationContext(), "fans");
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "brandRankOld", 0);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "provinceRankOld", 0);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "rankOld", 0);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "brandRankNew", 0);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "provinceRankNew", 0);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "rankNew", 0);

		PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_id", "");
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_name", "");
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_id", "");
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_name", "");
	}

	/**
	 * Holds one parsed permission reply, filled only by parseClubPermission. getUserClubPermission
	 * reads code -1 as an expired login and takes the permission list, bound phone and car info
	 * from it.
	 */
	public static class Result {

		private String bindPhone;
		private String message;
		private int code;
		private CarInfoEntity carInfo;
		private String version;
		private List<ClubPermission> permissions;

		public String getBindPhone() {
			return bindPhone;
		}

		public void setBindPhone(String bindPhone) {
			this.bindPhone = bindPhone;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public void setCarInfo(CarInfoEntity carInfo) {
			this.carInfo = carInfo;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setPermissions(List<ClubPermission> permissions) {
			this.permissions = permissions;
		}

		public String getMessage() {
			return message;
		}

		public int getCode() {
			return code;
		}

		public CarInfoEntity getCarInfo() {
			return carInfo;
		}

		public String getVersion() {
			return version;
		}

		public List<ClubPermission> getPermissions() {
			return permissions;
		}

		/**
		 * Filled from the reply's carInfo object. getUserClubPermission copies only serialId and
		 * serialName into the account.
		 */
		public static class CarInfoEntity {
			private String brandId;
			private String brandName;
			private int isVip;
			private String serialId;
			private String serialName;

			public void setSerialName(String serialName) {
				this.serialName = serialName;
			}

			public void setIsVip(int isVip) {
				this.isVip = isVip;
			}

			public void setSerialId(String serialId) {
				this.serialId = serialId;
			}

			public void setBrandName(String brandName) {
				this.brandName = brandName;
			}

			public void setBrandId(String brandId) {
				this.brandId = brandId;
			}

			public String getSerialName() {
				return serialName;
			}

			public int getIsVip() {
				return isVip;
			}

			public String getSerialId() {
				return serialId;
			}

			public String getBrandName() {
				return brandName;
			}

			public String getBrandId() {
				return brandId;
			}

		}
	}

}
