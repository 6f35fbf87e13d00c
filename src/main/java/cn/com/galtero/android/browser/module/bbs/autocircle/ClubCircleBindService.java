/*
 * Sends bind and unbind requests for a forum's circle as JSON POSTs. Both static methods build
 * request parameters that carry only forumId and pass them to AsyncDownloadUtils.postJson with a
 * null fourth argument. The caller's handler receives the outcome. The two methods differ only in
 * the URL constant they read from HttpURLs.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.content.Context;

import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 *  绑定与解绑服务
 */
public class ClubCircleBindService {


    /**
     * 绑定车友圈
     * @param context
     * @param forumId 论坛id
     * @param handler
     */
    public static void bindClubCircle(Context context, String forumId, JsonHttpResponseHandler handler){
        String bindUrl = HttpURLs.URL_CLUB_CIRCLE_BIND;
        // The log tag is ClubCircleTopicListFragment, not this class, so filter debug output by
        // that tag.
        Logs.d("ClubCircleTopicListFragment", "绑定车友圈 url = " + bindUrl);
        RequestParams requestParams = new RequestParams();
        requestParams.put("forumId", forumId);
        // The method returns nothing, so the response reaches the caller only through handler.
        AsyncDownloadUtils.postJson(context, bindUrl, requestParams, null, handler);
    }

    /**
     * 解绑车友圈
     * @param context
     * @param forumId 论坛id
     * @param handler
     */
    public static void unBindClubCircle(Context context, String forumId, JsonHttpResponseHandler handler){
        String bindUrl = HttpURLs.URL_CLUB_CIRCLE_UNBIND;
        // Uses the same borrowed log tag as bindClubCircle.
        Logs.d("ClubCircleTopicListFragment", "解绑车友圈 url = " + bindUrl);
        RequestParams requestParams = new RequestParams();
        requestParams.put("forumId", forumId);
        // Same call shape as the bind request, so a server reply is handled by whatever handler
        // the caller supplies.
        AsyncDownloadUtils.postJson(context, bindUrl, requestParams, null, handler);
    }
}
