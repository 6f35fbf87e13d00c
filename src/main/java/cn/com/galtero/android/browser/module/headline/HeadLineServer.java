/*
 * Fetches the headline feed over HTTP and turns the JSON body into a HeadLineBean for a Callback.
 * Each path ends with onFinal after onFailure or onSuccess. An HTTP failure reports -2, while an
 * empty article list or any exception during parsing or handling of the result reports -1.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Context;

import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;

import com.google.gson.Gson;

public class HeadLineServer {

    public static void getHeadLineData(final Context context,
                                       int pageNo,
                                       int pageSize,
                                       boolean isForseNet,
                                       final Callback callback) {
        GalteRoHttpUtils.getHeadLineData(context, HttpURLs.HEADLINE_MAIN_URL, new GalteRoHttpCallBack(context) {
            @Override
            public void onFailure(int statusCode, Exception error) {
                super.onFailure(statusCode, error);
                // -2 marks a transport failure, so callers can tell it apart from the -1 content
                // errors below.
                callback.onFailure(-2);
                callback.onFinal();
            }

            @Override
            public void onResponse(Object content, HttpManager.PCResponse response) {
                Gson gson = new Gson();
                try {
                    HeadLineBean headLineBean = gson.fromJson(response.getResponse(), HeadLineBean.class);
                    // A page with no articles counts as a failure even when it has focus items.
                    if (headLineBean.isNull()) {
                        callback.onFailure(-1);
                    } else {
                        callback.onSuccess(200, headLineBean);
                    }
                    callback.onFinal();
                } catch (Exception e) {
                    callback.onFailure(-1);
                    callback.onFinal();
                }
            }
        }, pageNo, pageSize, "", isForseNet);
    }

    /**
     * Callers rely on onFinal for cleanup that must run on both success and failure.
     */
    public static interface Callback {

        <T> void onSuccess(int statusCode, T object);

        void onFailure(int sec);

        void onFinal();
    }
}
