/*
 * Queues like and unlike operations in a local table through InfoClubDBManager and sends them to
 * the server in batches. excuteOpreation stores each operation. If no batch request is in flight,
 * it calls doExcute, which reads the pending ordinary and photo lists, empties the table and posts
 * each non-empty group through postJson. The callbacks in postJson put failed entries back into
 * the table: either the single ids reported through getFailSupportDynaIds, or the whole batch. The
 * isDoing and isPhotoDoing flags stop a new batch from starting while one is pending.
 */
package cn.com.galtero.android.browser.module.galtero.favour;

import android.content.Context;
import android.text.TextUtils;

import cn.com.galtero.android.browser.databases.InfoClubDBManager;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportHelper {
    private static final String TAG = SupportHelper.class.getSimpleName();
    private Context context = null;
    private static SupportHelper instance = null;
    /**
     * Used only as selectors in pieceParams: DO_FAVOUR returns the string built from doList, and
     * UNDO_FAVOUR the one built from unDoList.
     */
    public static final int DO_FAVOUR = 17;//点赞
    public static final int UNDO_FAVOUR = 18;//取消点赞

    /**
     * True while an ordinary batch posted by postJson awaits its callback; isPhotoDoing does the
     * same for photo batches. Both are cleared in onFailure, and in onResponse only when the body
     * parsed.
     */
    private boolean isDoing = false;
    private boolean isPhotoDoing = false;

    private SupportHelper(Context context) {
        this.context = context;
    }

    /**
     * The one shared instance keeps the Context given on the first call; later calls ignore their
     * argument.
     */
    public static SupportHelper getInstance(Context context) {
        if (instance == null)
            instance = new SupportHelper(context);
        return instance;
    }

    /**
     * Holds this instance's lock, as excuteOpreation does. The list argument 1 reads ordinary
     * entries and 3 reads photo entries, matching the dynaType given to pieceParams for each.
     */
    public synchronized void doExcute() {
        HashMap<String, String> params = new HashMap<String, String>();
        List<SupportBean> doList = InfoClubDBManager.getInstance(context).getSupportList(1);
        if (doList != null && !doList.isEmpty()) {
            // Each list goes into pieceParams alone, with the other list null, so only one of its
            // two builders does any work.
            params.put("praiseDynaInfoIds", pieceParams(DO_FAVOUR, 0, doList, null));
        }

        List<SupportBean> unDoList = InfoClubDBManager.getInstance(context).getUnSupportList(1);
        if (unDoList != null && !unDoList.isEmpty()) {
            params.put("unPraiseDynaInfoIds", pieceParams(UNDO_FAVOUR, 0, null, unDoList));
        }

        //图片点赞
        HashMap<String, String> params2 = new HashMap<String, String>();
        List<SupportBean> photoDoList = InfoClubDBManager.getInstance(context).getSupportList(3);
        if (photoDoList != null && !photoDoList.isEmpty()) {
            params2.put("praisePhotoIds", pieceParams(DO_FAVOUR, 3, photoDoList, null));
        }

        List<SupportBean> photoUnDoList = InfoClubDBManager.getInstance(context).getUnSupportList(3);
        if (photoUnDoList != null && !photoUnDoList.isEmpty()) {
            params2.put("unPraisePhotoIds", pieceParams(UNDO_FAVOUR, 3, null, photoUnDoList));
        }

        // Emptied after all four lists are read and before any post, so afterwards the table holds
        // only entries the callbacks put back and operations saved later by excuteOpreation.
        InfoClubDBManager.getInstance(context).clearSupprotTB();

        // A group with no pending entries sends no request and leaves its flag untouched, so an
        // empty table leads to no network call.
        if ((doList != null && !doList.isEmpty()) || (unDoList != null && !unDoList.isEmpty()))
            postJson(HttpURLs.URL_DO_SUPPORT, params, doList, unDoList, 0);
        if ((photoDoList != null && !photoDoList.isEmpty()) || (photoUnDoList != null && !photoUnDoList.isEmpty()))
            postJson(HttpURLs.URL_PHOTO_DO_SUPPORT, params2, photoDoList, photoUnDoList, 3);
    }

    /**
     * @param url
     * @param params
     * @param doList
     * @param unDoList
     * @param type     0 则是普通的打赏等操作 3 则是图片的打赏操作
     */
    private void postJson(String url, HashMap<String, String> params, final List<SupportBean> doList, final List<SupportBean> unDoList, final int type) {
        // Set before the call, so that excuteOpreation, seeing it true, only stores further
        // operations until this batch's callback clears it.
        if (type == 3) isPhotoDoing = true;
        else isDoing = true;
        GalteRoHttpUtils.post(context, url, null, params, new GalteRoHttpCallBack(context) {
            // Parsed body written by doInBackground and read by onResponse; it stays null when the
            // body is not valid JSON.
            JSONObject response;

            @Override
            public void onFailure(int statusCode, Exception mException) {
                if (type == 3) isPhotoDoing = false;
                else isDoing = false;
                Logs.e(TAG, "请求错误 点赞失败 error: " + mException.getMessage());
                Logs.d(TAG, "doList: " + String.valueOf(doList) + "\n unDoList: " + String.valueOf(unDoList));
                // Both batches go back into the table unchanged, so they are sent again with the
                // next doExcute.
                if (doList != null) {
                    InfoClubDBManager.getInstance(SupportHelper.this.context).addList2SupportTB(doList);
                    Logs.d(TAG, "点赞失败，数据回插");
                }
                if (unDoList != null) {
                    InfoClubDBManager.getInstance(SupportHelper.this.context).addList2SupportTB(unDoList);
                    Logs.d(TAG, "取消赞失败，数据回插");
                }
                // The lists are cleared only after their entries are back in the table.
                if (doList != null) doList.clear();
                if (unDoList != null) unDoList.clear();

            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                try {
                    this.response = new JSONObject(response.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // this.response stays null on this path, so onResponse skips its handling.
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object obj, HttpManager.PCResponse response) {
                // Handled only when doInBackground parsed the body.
                if (this.response != null) {
                    if (type == 3) isPhotoDoing = false;
                    else isDoing = false;
                    Logs.v(TAG, "请求回调success: " + this.response);

                    // optInt gives 0 when code is missing or not a number, so such a reply is
                    // logged as a success and does not trigger whole-batch re-queueing.
                    if (this.response.optInt("code") == 0)
                        Logs.v(TAG, "点赞成功 code = " + this.response.optInt("code"));
                    else
                        Logs.v(TAG, "点赞失败 code = " + this.response.optInt("code"));

                    // The server may reject single ids even when the request as a whole succeeds.
                    // Only those ids are queued again, unless the whole request failed without any.
                    List<SupportBean> list = getFailSupportDynaIds(this.response);
                    if (list != null && !list.isEmpty()) {
                        //将操作失败的id回插到数据库中
                        InfoClubDBManager.getInstance(SupportHelper.this.context).addList2SupportTB(list);
                    } else if (this.response.optInt("code") != 0) {
                        if (doList != null)
                            InfoClubDBManager.getInstance(SupportHelper.this.context).addList2SupportTB(doList);
                        if (unDoList != null)
                            InfoClubDBManager.getInstance(SupportHelper.this.context).addList2SupportTB(unDoList);
                    }

                    // All three lists are cleared in every case, once any failed entries are back
                    // in the table.
                    if (list != null) list.clear();
                    if (doList != null) doList.clear();
                    if (unDoList != null) unDoList.clear();
                }
            }
        });
    }

    /**
     * 得到操作失败的id
     *
     * @param res
     * @return
     */
    private List<SupportBean> getFailSupportDynaIds(JSONObject res) {
        // A null result makes onResponse fall back to checking the code.
        if (res == null) return null;
        List<SupportBean> list = null;
        try {
            list = new ArrayList<SupportBean>();
            // optString returns an empty string for a missing key, so isEmpty covers both cases.
            // For example "12, 34" splits into "12" and " 34"; trim lets both parse, giving beans
            // with ids 12 and 34 and type 1.
            String failPraiseStr = res.optString("failPraiseDynaInfoIds");
            if (!TextUtils.isEmpty(failPraiseStr)) {
                String[] split = failPraiseStr.split(",");
                Logs.d(TAG, "failPraiseStr = " + failPraiseStr);
                Logs.d(TAG, "split length= " + split.length);
                for (int i = 0; i < split.length; i++) {
                    SupportBean bean = new SupportBean();
                    bean.setId(Long.valueOf(split[i].trim()));
                    bean.setType(1);
                    list.add(bean);
                }
            } else {//图片点赞操作
                // Photo failures are read only when the ordinary praise string is empty; each
                // element gives a bean with photoId as id, its albumId, type 1 and dynaType 3.
                JSONArray jasOfPhotoIds = res.optJSONArray("failPraisePhotoIds");
                if (jasOfPhotoIds != null) {
                    for (int i = 0; i < jasOfPhotoIds.length(); i++) {
                        // optJSONObject returns null for an element that is not an object, and the
                        // next call on jo then throws, which the catch turns into a null result.
                        JSONObject jo = jasOfPhotoIds.optJSONObject(i);
                        SupportBean bean = new SupportBean();
                        bean.setId(jo.optLong("photoId"));
                        bean.setAlbumId(jo.optLong("albumId"));
                        bean.setType(1);
                        bean.setDynaType(3);
                        list.add(bean);
                    }
                }
            }

            // Unlike failures are read the same way with type 2, so one list can hold both praise
            // and unpraise failures.
            String failUnPraiseStr = res.optString("failUnPraiseDynaInfoIds");
            if (!TextUtils.isEmpty(failUnPraiseStr)) {
                String[] split = failUnPraiseStr.split(",");
                for (int i = 0; i < split.length; i++) {
                    SupportBean bean = new SupportBean();
                    bean.setId(Long.valueOf(split[i].trim()));
                    bean.setType(2);
                    list.add(bean);
                }
            } else {
                JSONArray jauOfPhotoIds = res.optJSONArray("failUnPraisePhotoIds");
                if (jauOfPhotoIds != null) {
                    for (int i = 0; i < jauOfPhotoIds.length(); i++) {
                        JSONObject jo = jauOfPhotoIds.optJSONObject(i);
                        SupportBean bean = new SupportBean();
                        bean.setId(jo.optLong("photoId"));
                        bean.setAlbumId(jo.optLong("albumId"));
                        bean.setType(2);
                        bean.setDynaType(3);
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "getFailSupportDynaIds exception: " + e.toString());
            e.printStackTrace();
            // Any parse error, such as a non-numeric id in the comma string, discards everything
            // collected so far.
            list = null;
        }
        return list;
    }

    /**
     * 拼接打赏到服务器的参数
     *
     * @param type:
     * @param doList
     * @param unDoList
     * @return 拼接好的字符串
     */
    private String pieceParams(int type, int dynaType, List<SupportBean> doList, List<SupportBean> unDoList) {
        // Starts empty and is returned empty when the chosen list is null or empty, or when
        // building fails.
        String result = "";
        try {
            JSONArray supJa = null;
            StringBuffer supSB = null;
            if (doList != null && !doList.isEmpty()) {
                supJa = new JSONArray();
                supSB = new StringBuffer();
                for (int i = 0; i < doList.size(); i++) {

                    // Photo entries become JSON objects with photoId and albumId; the others
                    // become a comma-separated id string, e.g. ids 5 and 7 give "5,7".
                    if (dynaType == 3) {
                        JSONObject jo = new JSONObject();
                        jo.put("photoId", doList.get(i).getId());
                        jo.put("albumId", doList.get(i).getAlbumId());
                        supJa.put(jo);
                    } else {
                        // A comma goes before every id but the first, so the string has no leading
                        // or trailing comma.
                        if (i == 0) supSB.append(doList.get(i).getId());
                        else supSB.append("," + doList.get(i).getId());
                    }
                }
            }

            JSONArray unSupJa = null;
            StringBuffer unSupSB = null;
            if (unDoList != null && !unDoList.isEmpty()) {
                unSupJa = new JSONArray();
                unSupSB = new StringBuffer();
                for (int i = 0; i < unDoList.size(); i++) {
                    if (dynaType == 3) {
                        JSONObject jo = new JSONObject();
                        jo.put("photoId", unDoList.get(i).getId());
                        jo.put("albumId", unDoList.get(i).getAlbumId());
                        unSupJa.put(jo);
                    } else {
                        if (i == 0) unSupSB.append(unDoList.get(i).getId());
                        else unSupSB.append("," + unDoList.get(i).getId());
                    }
                }
            }
            // Both builders may run, but type decides which result is returned; with dynaType 3 it
            // is the array text, e.g. [{"photoId":9,"albumId":2}].
            switch (type) {
                case DO_FAVOUR:
                    if (dynaType == 3) {
                        if (supJa != null) result = supJa.toString();
                        Logs.d(TAG, "DO_FAVOUR json: " + result);
                    } else if (supSB != null) result = supSB.toString();
                    break;
                case UNDO_FAVOUR:
                    if (dynaType == 3) {
                        if (unSupJa != null) result = unSupJa.toString();
                        Logs.d(TAG, "UNDO_FAVOUR json: " + result);
                    } else if (unSupSB != null) result = unSupSB.toString();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logs.e(TAG, "pieceParams Exception: " + e.toString());
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    /**
     * 将请求添加到本地数据库
     *
     * @param bean
     */
    private void saveRequest2Local(SupportBean bean) {
        Logs.d(TAG, "" + bean);
        // Only praise operations, type 1, raise an analytics event, labelled by dynaType 1, 2 or
        // 3; other types are only stored.
        if (bean.getType() == 1) {
            if (bean.getDynaType() == 1) {
                Mofang.onEvent(context, "praise", "帖子点赞量");
            } else if (bean.getDynaType() == 2) {
                Mofang.onEvent(context, "praise", "动态点赞量");
            } else if (bean.getDynaType() == 3) {
                Mofang.onEvent(context, "praise", "图片点赞量");
            }
        }
        // Stored in every case before any send, so an operation is kept even when no request
        // starts now.
        InfoClubDBManager.getInstance(context).add2SupprotTB(bean);
    }

    /**
     * 进行打赏操作:首先保存本地，检查后再发送服务器
     *
     * @param bean
     */
    public synchronized void excuteOpreation(SupportBean bean) {
        // Saving comes first, so an operation that arrives while a batch is in flight is picked up
        // by a later doExcute rather than lost.
        saveRequest2Local(bean);
        // Either flag blocks sending, so a pending photo batch also holds back ordinary
        // operations, and the reverse.
        if (isDoing == false && isPhotoDoing == false) {
            Logs.d(TAG, "excuteOpreation: " + bean);
            doExcute();
        } else {
            Logs.w(TAG, "当前有操作正在执行，wait下一波: " + bean);
        }

    }

}
