/*
 * Fetches another user's profile by uid and hands it to a caller-supplied handler as an Account.
 * getUserInfor resets the static account and builds the request URL. The callback parses the body
 * into a JSONObject in the background, then on response copies the fields into a new Account and
 * passes it to onSuccess. Network failures go to the handler's onFailure, which by default defers
 * to AsyncDownloadUtils.exceptionHandler.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.content.Context;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAccountUtil {
    private final static String TAG = OtherAccountUtil.class.getSimpleName();
    /**
     * Shared static slot that clearAccount replaces with an empty Account; getUserInfor fills a
     * separate local Account, not this field.
     */
    public static Account account;

    public static void clearAccount() {
        account = new Account();
    }

    public static Account getAccount() {
        return account;
    }


    /**
     * Subclasses must supply onSuccess; onFailure may be overridden.
     */
    public static abstract class GetInforHandler {


        public abstract void onSuccess(int statusCode,Account account);


        public void onFailure(Context context, Throwable error,
                              String content) {
            AsyncDownloadUtils.exceptionHandler(context, error);
        }

    }

    public static void getUserInfor(Context context, String uid, final GetInforHandler mhandler) {
        OtherAccountUtil.clearAccount();
        CacheParams cacheParams = new CacheParams(1, true);
        // The uid is appended as a query parameter, and the URL is then passed through
        // AccountUtils.parasUserId.
        String url = HttpURLs.ACCOUNT_GET_USER_INFO_URL + "?uid=" + uid;
        //拼出的用户登录url来获取用户信息
        url = AccountUtils.parasUserId(context, url);
        Logs.i(TAG, "url = " + url);
        final Account account = new Account();
        GalteRoHttpUtils.getString(context, url, new GalteRoHttpCallBack(context) {
            JSONObject response;

            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                if (mhandler != null) {
                    mhandler.onFailure(context, e, e.getMessage());
                }
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response1) {
                try {
                    // If parsing fails, response stays null, the error goes to onReceiveFailure,
                    // and onResponse skips the success path.
                    response = new JSONObject(response1.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse response12) {
                // org.json opt getters return "", 0 or false for missing keys instead of throwing,
                // so absent fields become empty values.
                if (response != null) {
                    account.setSessionId(response.optString("common_session_id"));
                    account.setPhotoUrl(response.optString("image"));
                    account.setDisplayName(response.optString("nickname"));
                    account.setLevel(response.optString("level"));
                    account.setType(response.optInt("type"));
                    account.setUserId(response.optString("userId"));
                    account.setLevel(response.optString("level"));
                    account.setFans(response.optInt("fans"));
                    account.setFriends(response.optInt("friends"));
                    account.setVip(response.optBoolean("isVip"));
                    account.setSerialId(response.optString("serialId"));
                    account.setSerialName(response.optString("serialName"));
                    if (mhandler != null) {
                        // Passes the HTTP response code and the filled local Account.
                        mhandler.onSuccess(response12.getCode(), account);
                    }
                }
            }
        });
    }


}
