package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.SessionCheckResult;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.config.URLHeader;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrelin.android.develop.sns.MFSnsUser;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账户: keeps the logged-in Account (the login flag and the account as JSON in the
 * SharedPreferences file "account"), logs in and out through the passport, and refreshes the
 * account from the club server. Keys written with updateAccount that the Account bean has no
 * field for (e.g. "clubName", "postBindLock") stay in the stored JSON.
 */
public class AccountUtils {

	private static final String TAG = AccountUtils.class.getSimpleName();

	private static final String PREF_FILE = "account";
	private static final String KEY_LOGIN = "isLogin";
	private static final String KEY_ACCOUNT = "account_json";
	/** The last login name; it stays after logout, to prefill the login screen. */
	private static final String KEY_USER_NAME = "userName";

	/** Login error codes (as the passport reports them, and 5 for a failed request). */
	public static final int ERROR_NEED_CAPTCHA = 4;
	public static final int ERROR_NETWORK = 5;
	public static final int ERROR_NOT_AVAILABLE = 6;

	private static final Gson GSON = new Gson();

	/** Result of a login. */
	public interface LoginResult {
		void onSuccess(Account account);

		void onFailure(int errorCode, String errorMessage);
	}

	/** Result of refreshing the logged-in account from the server. */
	public interface CheckLoginAccountCallBack {
		void onSuccess(Account account);

		void onFailure(int errorCode, String error);
	}

	/** Result of a session check. */
	public interface ChenckSessionAvalibleResult {
		void checkResult(boolean isAvalible);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context context) {
		return context != null && prefs(context).getBoolean(KEY_LOGIN, false);
	}

	/** The logged-in account; an empty one (no user id, no session) when nobody is logged in, as the callers read it. */
	public static Account getLoginAccount(Context context) {
		if (!isLogin(context)) {
			return new Account();
		}
		String json = prefs(context).getString(KEY_ACCOUNT, null);
		if (json == null) {
			return new Account();
		}
		try {
			return GSON.fromJson(json, Account.class);
		} catch (RuntimeException e) {
			Logs.e(TAG, "stored account unreadable: " + e);
			return new Account();
		}
	}

	/** The user id of the logged-in account, or "" when logged out. */
	public static String getUserId(Context context) {
		Account account = getLoginAccount(context);
		if (account.getUserId() == null) {
			return "";
		}
		return account.getUserId();
	}

	/** The name last used to log in (kept after logout), or "". */
	public static String getUserName(Context context) {
		return prefs(context).getString(KEY_USER_NAME, "");
	}

	/** Whether the stored account has a complete profile. */
	public static boolean isCompleteUserInfo(Context context) {
		Account account = getLoginAccount(context);
		return account != null && account.isComplete();
	}

	/** Appends the logged-in user's id ("userId") to the url; unchanged when logged out. */
	public static String parasUserId(Context context, String url) {
		if (url == null) {
			return "";
		}
		String userId = getUserId(context);
		if (TextUtils.isEmpty(userId)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "userId=" + userId;
	}

	/** Avatar address of a user, 50x50. */
	public static String pieceAvatarUrl(String userId) {
		return pieceAvatarUrl(userId, 50, 50);
	}

	/** Avatar address of a user at the given size. */
	public static String pieceAvatarUrl(String userId, int width, int height) {
		return URLHeader.URL_UPC_PREFIX + "/face/" + width + "x" + height + "/" + userId + ".jpg";
	}

	// ------------------------------------------------------------------ stored account

	private static JsonObject readJson(Context context) {
		String json = prefs(context).getString(KEY_ACCOUNT, null);
		if (json != null) {
			try {
				JsonElement element = new JsonParser().parse(json);
				if (element.isJsonObject()) {
					return element.getAsJsonObject();
				}
			} catch (RuntimeException e) {
				Logs.e(TAG, "stored account unreadable: " + e);
			}
		}
		return null;
	}

	private static void writeJson(Context context, JsonObject json) {
		prefs(context).edit().putString(KEY_ACCOUNT, json.toString()).commit();
	}

	/** Stores the account as the logged-in one; other stored keys of it are kept. */
	public static void saveAccount(Context context, Account account) {
		if (context == null || account == null) {
			return;
		}
		JsonObject json = GSON.toJsonTree(account).getAsJsonObject();
		JsonObject old = readJson(context);
		if (old != null) {
			for (Map.Entry<String, JsonElement> entry : old.entrySet()) {
				if (!json.has(entry.getKey())) {
					json.add(entry.getKey(), entry.getValue());
				}
			}
		}
		writeJson(context, json);
	}

	/**
	 * Changes one value of the stored account. "isComplete" takes "1"/"true";
	 * "displayName4Modify" is the display name.
	 */
	public static void updateAccount(Context context, String key, String value) {
		JsonObject json = context == null || key == null ? null : readJson(context);
		if (json == null) {
			return;
		}
		if ("isComplete".equals(key)) {
			json.addProperty("complete", "1".equals(value) || "true".equals(value));
		} else if ("displayName4Modify".equals(key)) {
			json.addProperty("displayName", value);
		} else {
			json.addProperty(key, value);
		}
		writeJson(context, json);
	}

	public static void updateAccount(Context context, String key, boolean value) {
		JsonObject json = context == null || key == null ? null : readJson(context);
		if (json == null) {
			return;
		}
		json.addProperty(key, value);
		writeJson(context, json);
	}

	/** Changes the province and city of the stored account. */
	public static void updateAccount(Context context, String cityId, String cityName,
			String provinceId, String provinceName) {
		JsonObject json = context == null ? null : readJson(context);
		if (json == null) {
			return;
		}
		json.addProperty("cityId", cityId);
		json.addProperty("cityName", cityName);
		json.addProperty("provinceId", provinceId);
		json.addProperty("provinceName", provinceName);
		writeJson(context, json);
	}

	/** Forgets the club the account belongs to. */
	public static void removeClubInfo(Context context) {
		JsonObject json = context == null ? null : readJson(context);
		if (json == null) {
			return;
		}
		json.remove("clubId");
		json.remove("clubName");
		json.remove("clubBrand");
		json.remove("clubArea");
		writeJson(context, json);
	}

	/** Leaves the chat group of the account's club. */
	public static void quitClubGroup() {
		Context context = GalteRoApp.getContext();
		Account account = context == null ? null : getLoginAccount(context);
		RongIM rongIM = RongIM.getInstance();
		if (account == null || TextUtils.isEmpty(account.getClubId()) || rongIM == null) {
			return;
		}
		rongIM.quitGroup(account.getClubId(), new RongIM.OperationCallback() {
			@Override
			public void onSuccess() {
				Logs.d(TAG, "quitClubGroup done");
			}

			@Override
			public void onError(RongIM.OperationCallback.ErrorCode errorCode) {
				Logs.e(TAG, "quitClubGroup error: " + errorCode);
			}
		});
	}

	/** Logs out: the account and the login flag are dropped; the login name stays. */
	public static void loginOut(Context context) {
		if (context == null) {
			return;
		}
		prefs(context).edit().remove(KEY_LOGIN).remove(KEY_ACCOUNT).commit();
	}

	// ------------------------------------------------------------------ login

	public static void login(Context context, String username, String password,
			LoginResult loginResult) {
		login(context, username, password, null, null, loginResult, 0);
	}

	/**
	 * Logs in through the passport (ACCOUNT_LONGIN_URL). captcha is the typed code and
	 * captchaValue the cookie of the captcha image, both only when the passport asked for them
	 * (error 4). On success the account is stored and the user is logged in.
	 */
	public static void login(final Context context, final String username, final String password,
			String captcha, String captchaValue, final LoginResult loginResult, int flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("req_enc", "utf-8");
		params.put("resp_enc", "utf-8");
		if (!TextUtils.isEmpty(captcha)) {
			params.put("captcha", captcha);
		}
		GalteRoHttpUtils.postLogin(context, HttpURLs.ACCOUNT_LONGIN_URL,
				TextUtils.isEmpty(captcha) ? null : captchaValue, params, new GalteRoHttpCallBack() {
					@Override
					public Object doInBackground(HttpManager.PCResponse response) {
						return parseJson(response);
					}

					@Override
					public void onResponse(Object result, HttpManager.PCResponse response) {
						handleLoginResponse(context, username, (JSONObject) result, loginResult);
					}

					@Override
					public void onFailure(int statusCode, Exception error) {
						Logs.e(TAG, "login failed: " + error);
						if (loginResult != null) {
							loginResult.onFailure(ERROR_NETWORK, "网络错误,登录失败。");
						}
					}
				});
	}

	/** Reads a passport answer: status 0 logs in, any other status is reported as the error. */
	static void handleLoginResponse(Context context, String username, JSONObject json,
			LoginResult loginResult) {
		if (json == null) {
			if (loginResult != null) {
				loginResult.onFailure(ERROR_NETWORK, "网络错误,登录失败。");
			}
			return;
		}
		int status = json.has("status") ? json.optInt("status", -1) : json.optInt("code", -1);
		String session = json.optString("session", json.optString("common_session_id"));
		if (status != 0 || TextUtils.isEmpty(session)) {
			if (loginResult != null) {
				String message = json.optString("message", json.optString("msg"));
				loginResult.onFailure(status == 0 ? -1 : status, message);
			}
			return;
		}
		Account account = new Account();
		account.setSessionId(session);
		account.setUserId(json.optString("userId", json.optString("accountId")));
		account.setUsername(username);
		account.setTargetUser(json.optInt("targetUser"));
		account.setType(1);
		loginOut(context);
		saveAccount(context, account);
		prefs(context).edit().putBoolean(KEY_LOGIN, true).putString(KEY_USER_NAME, username)
				.commit();
		if (loginResult != null) {
			loginResult.onSuccess(getLoginAccount(context));
		}
	}

	/** Logs in again with the stored name and password, when there are both (a login keeps no password). */
	public static void autoLogin(final Context context) {
		JsonObject json = isLogin(context) ? readJson(context) : null;
		if (json == null || !json.has("username") || !json.has("password")) {
			return;
		}
		String username = json.get("username").getAsString();
		String password = json.get("password").getAsString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		login(context, username, password, new LoginResult() {
			@Override
			public void onSuccess(Account account) {
				Logs.d(TAG, "autoLogin done");
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				Logs.e(TAG, "autoLogin failed: " + errorCode + " " + errorMessage);
			}
		});
	}

	/**
	 * Login with a social account (QQ, Sina, WeChat). The sign-in SDK is not available in this
	 * build, so this reports that the login is not available.
	 */
	public static void checkBind(Context context, MFSnsUser user, int type, LoginResult loginResult) {
		if (loginResult != null) {
			loginResult.onFailure(ERROR_NOT_AVAILABLE, "第三方登录暂不可用");
		}
	}

	/** Asks the passport whether the stored session is still valid (not expired). */
	public static void isSessionAvalible(Context context, final ChenckSessionAvalibleResult result) {
		final Account account = getLoginAccount(context);
		if (TextUtils.isEmpty(account.getSessionId())) {
			if (result != null) {
				result.checkResult(false);
			}
			return;
		}
		final Context appContext = context.getApplicationContext();
		String url = HttpURLs.CHECK_SESSIONID_URL + "?req_enc=utf-8&resp_enc=utf-8";
		GalteRoHttpUtils.getString(context, url, new GalteRoHttpCallBack() {
			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return parseJson(response);
			}

			@Override
			public void onResponse(Object json, HttpManager.PCResponse response) {
				SessionCheckResult bean = json == null ? null : InfoClubParser.getInstance(appContext)
						.parseSessionIdCheckResult((JSONObject) json);
				boolean avalible = bean != null && bean.getExpiryAt() > System.currentTimeMillis();
				if (result != null) {
					result.checkResult(avalible);
				}
			}

			@Override
			public void onFailure(int statusCode, Exception error) {
				// Without an answer the session is kept as it is.
				Logs.e(TAG, "session check failed: " + error);
			}
		});
	}

	/**
	 * Refreshes the logged-in account with the profile on the club server (GET_USERINFO). The
	 * profile is complete with a nickname and a province or city.
	 */
	public static void updateLoginAccountInfo(final Context context,
			final CheckLoginAccountCallBack callBack) {
		Account account = getLoginAccount(context);
		if (!isLogin(context)) {
			if (callBack != null) {
				callBack.onFailure(-1, "未登录");
			}
			return;
		}
		String url = HttpURLs.GET_USERINFO + "&userId=" + account.getUserId();
		GalteRoHttpUtils.getString(context, url, new GalteRoHttpCallBack() {
			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return parseJson(response);
			}

			@Override
			public void onResponse(Object json, HttpManager.PCResponse response) {
				Account updated = json == null ? null : applyUserInfo(context, (JSONObject) json);
				if (callBack == null) {
					return;
				}
				if (updated != null) {
					callBack.onSuccess(updated);
				} else {
					String message = json == null ? "" : ((JSONObject) json).optString("message");
					callBack.onFailure(json == null ? ERROR_NETWORK : ((JSONObject) json).optInt("code", -1),
							message);
				}
			}

			@Override
			public void onFailure(int statusCode, Exception error) {
				if (callBack != null) {
					callBack.onFailure(ERROR_NETWORK, String.valueOf(error));
				}
			}
		});
	}

	/** Copies a GET_USERINFO answer into the stored account; null for an error answer. */
	static Account applyUserInfo(Context context, JSONObject json) {
		if (json.optInt("code", 0) != 0 || !isLogin(context)) {
			return null;
		}
		putIfPresent(context, json, "nickName", "displayName");
		putIfPresent(context, json, "provinceId", "provinceId");
		putIfPresent(context, json, "provinceName", "provinceName");
		putIfPresent(context, json, "cityId", "cityId");
		putIfPresent(context, json, "cityName", "cityName");
		putIfPresent(context, json, "serialId", "serialId");
		putIfPresent(context, json, "serialName", "serialName");
		updateAccount(context, "photoUrl", TextUtils.isEmpty(json.optString("image"))
				? pieceAvatarUrl(getUserId(context)) : json.optString("image"));
		if (json.has("gender")) {
			// The server reports female as 1; locally 1 is male and 2 female.
			updateAccount(context, "gender", json.optInt("gender") == 1 ? "2" : "1");
		}
		if (json.optLong("birthday") != 0) {
			updateAccount(context, "birthday", String.valueOf(json.optLong("birthday")));
		}
		Account account = getLoginAccount(context);
		boolean complete = !TextUtils.isEmpty(account.getDisplayName())
				&& (!TextUtils.isEmpty(account.getProvinceName()) || !TextUtils.isEmpty(account.getCityName()));
		updateAccount(context, "isComplete", complete ? "1" : "0");
		return getLoginAccount(context);
	}

	private static void putIfPresent(Context context, JSONObject json, String serverKey,
			String accountKey) {
		String value = json.optString(serverKey);
		if (!TextUtils.isEmpty(value)) {
			updateAccount(context, accountKey, value);
		}
	}

	/**
	 * Asks the club server what the logged-in user may do in the club (clubId 0: in general).
	 * The listener gets the PermissionResult, or onError when there is no answer.
	 */
	public static void checkPermission(Context context, long clubId,
			final PermissionCheckListener listener) {
		final Context appContext = context.getApplicationContext();
		String url = HttpURLs.URL_CLUB_OPERATE_PERMISSION + "?clubId=" + clubId + "&userId="
				+ getUserId(context) + "&resp_enc=utf-8";
		GalteRoHttpUtils.getString(context, url, new GalteRoHttpCallBack() {
			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				JSONObject json = parseJson(response);
				return json == null ? null : InfoClubParser.getInstance(appContext).parsePermissionResult(json);
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				if (listener == null) {
					return;
				}
				if (result == null) {
					listener.onError();
				} else {
					listener.onChecked((PermissionResult) result);
				}
			}

			@Override
			public void onFailure(int statusCode, Exception error) {
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/** The JSON object of a response, or null for an unreadable or failed one. */
	private static JSONObject parseJson(HttpManager.PCResponse response) {
		if (response == null || response.getResponse() == null) {
			return null;
		}
		try {
			return new JSONObject(response.getResponse());
		} catch (JSONException e) {
			Logs.e(TAG, "not JSON: " + e);
			return null;
		}
	}
}
