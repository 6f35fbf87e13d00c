/*
 * Turns forum-service JSON into Forum and Posts models, loads the bundled forum tree config, and
 * drives a few forum actions. The static parsers read topic lists, a forum's id and name, and
 * favourite-forum lists. The readForumJson overloads walk a tree in which each node holds a "me"
 * array (id, name, optionally logo) and an optional "children" array. getForum builds that tree
 * off the main thread and hands it to a Handler, and getForumById can then search it. Instance
 * methods, reached through the getInstance singleton, pick forums needing fresh data, request them
 * in one call, and trim the read history kept by ReadHistoryManager.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.event.BBSForumVisitedEvent;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.HttpClient;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSPosthelper {
    private Context mContext;
    /**
     * Level value handed to the root node when getForum starts the recursive tree read.
     */
    public static int ROOT_LEVEL = 0;
    public static final String FORUM_ORDER_DEFAULT_GET_TYPE = "1";
    /**
     * Name of the config file that getForum reads through InternalConfigUtil to build the forum
     * tree.
     */
    public static final String BBS_CONFIG = "bbs.config";
    private static final String TAG = "BBSPosthelper";
    /**
     * Created on the first getInstance call; the Context given then stays in mContext for every
     * later call, whatever context later callers pass.
     */
    private static BBSPosthelper mBbsPosthelper;
    private static String fileName = "forum";
    /**
     * Query-string fragments for paging, e.g. PAGESPARATOR2 + PAGESIZE + "20" + PAGESPARATOR +
     * PAGENUM + "1" gives ?pageSize=20&pageNo=1.
     */
    public static final String PAGESIZE = "pageSize=";
    public static final String PAGENUM = "pageNo=";
    public static final String PAGESPARATOR = "&";

    public static final String PAGESPARATOR2 = "?";

    /**缓存参数**/
    private CacheParams cacheParams;
    private BBSPosthelper(Context context) {
        mContext = context;
        cacheParams = new CacheParams(1 , true);   
    }

    public static BBSPosthelper getInstance(Context context) {
        if (mBbsPosthelper == null) {
            mBbsPosthelper = new BBSPosthelper(context);
        }

        return mBbsPosthelper;
    }

    public void finalizeMememry() {
    }

    private static final String CALLBACK = "callback";
    private static final String JSON = "json";

    
    /**
     * 获得论坛帖子内容的总数
     * 
     * @param response
     * @return
     */
    public static int getTotalSize4Json(JSONObject response) {
        // optInt yields 0 when "total" is absent or not numeric, so a missing count reads as zero
        // instead of throwing.
        return response.optInt("total");
    }

    /**
     * Builds one Posts per topicList entry and stamps each with the id and name of the top-level
     * "forum" object, or empty strings when that object is missing. A JSONException from
     * topicList.get ends the loop, but the posts parsed before it are still returned.
     */
    public static ArrayList<Posts> getPosts4Json(JSONObject response) {
        ArrayList<Posts> posts = new ArrayList<Posts>();
        try {
            String bbsId = "";
            String bbsName = "";
            JSONObject forumObject = response.optJSONObject("forum"); // 帖子所属论坛

            if (forumObject != null) {
                bbsId = forumObject.optString("forumId");
                bbsName = forumObject.optString("name");
            }

            JSONArray topicList = response.optJSONArray("topicList");
            int length = topicList.length();

            for (int i = 0; i < length; i++) {
                Posts post = new Posts();
                JSONObject postObject = (JSONObject) topicList.get(i);

                // optString returns "" for a missing key, so trimming title, image and topicId
                // cannot hit null.
                post.setTitle(postObject.optString("title").trim());
                post.setLittlePicUrl(postObject.optString("image").trim());
                post.setReplyNum(postObject.optInt("replyCount"));

                JSONObject authorObject = postObject.optJSONObject("author");
                if (authorObject != null) {
                    post.setAuthor(authorObject.optString("nickname"));
                }

                // createAt and lastpostAt are read as longs and default to 0 when absent.
                post.setCreateAt(postObject.optLong("createAt"));
                post.setViewNum(postObject.optInt("view"));
                
                post.setSupportNum(postObject.optInt("ups"));
                post.setOpposeNum(postObject.optInt("downs"));
                
                post.setId(postObject.optString("topicId").trim());
                post.setLastReplyTimeStamp(postObject.optLong("lastpostAt"));

                post.setForumId(bbsId);
                post.setForumName(bbsName);
                String flagStr = postObject.optString("flag").trim();

                if ("图".equals(flagStr)) {
                    flagStr = flagStr;
                } else if ("精".equals(flagStr)) {
                    flagStr = flagStr;
                } else if ("荐".equals(flagStr)) {
                    flagStr = flagStr;
                } else {
                    flagStr = flagStr;
                }

                if ("".equals(flagStr)) {
                    post.setFlag("");
                } else {
                    post.setFlag(flagStr);
                }
                posts.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts;
    }

    /**
     * Copies the "forum" object's name and forumId into the caller's Forum. A null forum is left
     * alone; when "forum" is missing, getJSONObject throws, the trace is printed and forum keeps
     * its old values.
     */
    public static void getForum4Json(JSONObject response, Forum forum) {
        if (forum != null) {
            JSONObject jsonObject;
            try {
                jsonObject = response.getJSONObject("forum");
                forum.setPname(jsonObject.optString("name"));
                forum.setPid(jsonObject.optString("forumId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Unlike getPosts4Json, forum id and name come from each topic, and reply, up and down counts
     * are clamped at zero, so a replyCount of -1 becomes 0. A missing topicList makes getJSONArray
     * throw, which is caught and gives an empty list. Views come from "viewCount", and titles are
     * not trimmed.
     */
    public static ArrayList<Posts> getHotPosts4Json(JSONObject response) {
        ArrayList<Posts> posts = new ArrayList<Posts>();
        try {
            JSONArray topicList = response.getJSONArray("topicList");
            int length = topicList.length();
            for (int i = 0; i < length; i++) {
                Posts post = new Posts();
                JSONObject postObject = (JSONObject) topicList.get(i);
                post.setTitle(postObject.optString("title"));
                post.setLittlePicUrl(postObject.optString("image"));
                post.setForumName(postObject.optString("forumName"));
                post.setReplyNum(Math.max(0, postObject.optInt("replyCount")));
               
                post.setSupportNum(Math.max(postObject.optInt("ups"), 0));
                post.setOpposeNum(Math.max(postObject.optInt("downs"), 0));
                
                post.setForumId(postObject.optString("forumId"));
                post.setId(postObject.optString("topicId"));
                post.setViewNum(postObject.optInt("viewCount"));
                posts.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts;
    }

    /**
     * 从本地文件中获取bbs数据
     * 
     * @param context
     * @return
     */
    private static String getLocalForumString(Context context) {
        // Returns null when the file does not exist or the read fails; otherwise returns the
        // trimmed text.
        String localFileContent = null;
        try {

            // The file "forum" lives inside an app directory of the same name.
            File dir = context.getDir(fileName, Context.MODE_PRIVATE);
            File localFilePath = new File(dir, fileName);
            if (localFilePath.exists()) {
                localFileContent = FileUtils.readTextFile(localFilePath).trim();
            }
        } catch (IOException e) {
            Log.e("yzh", "从本地读取论坛数据IO异常");
        }
        return localFileContent;
    }

    /**
     * 从本地配置文件读取论坛数据，结果通过handler发送
     * 
     * @param handler
     * @param context
     * @param forumNames
     *            论坛的名字集合
     */
    public static void getForum(final Handler handler, final Context context, final List<Forum> forumNames) {
        // Exactly one Message is sent when a handler is given, and it is delivered on that
        // Handler's thread. If the config file cannot be read, what stays 0 and obj null. On
        // success what is 1 and obj holds the root Forum.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                Forum result;
                Message msg = Message.obtain();
                msg.what = 0;
                try {
                    long t1 = System.currentTimeMillis();

                    JSONObject forumJson = InternalConfigUtil.getJsonObjectByFile(context, BBS_CONFIG);
                    // what is set to 1 before parsing, so an exception inside readForumJson still
                    // sends what 1 with obj null; receivers must check obj as well.
                    msg.what = 1;
                    result = BBSPosthelper.readForumJson(forumJson, new Forum(), ROOT_LEVEL, forumNames);
                    msg.obj = result;
                    Logs.d(TAG, "getForm() send handler");
                    long t2 = System.currentTimeMillis();
                    // Integer division: a 1500 ms parse logs "1", and anything under a second logs
                    // "0".
                    Logs.d(TAG, (t2 - t1) / 1000 + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return null;
            }
        }.execute("");

    }

    public static void getForum(final Handler handler, final Context context) {
        getForum(handler, context, null);
    }

    /**
     * Returns null when the text is not valid JSON or a node lacks its "me" array; nodes are read
     * without logos.
     */
    private static Forum getforum4JsonString(String forumString) {
        JSONObject json;
        try {

            json = new JSONObject(forumString);
            return readForumJson(json, new Forum());

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean checkContent(String content) {
        // Only a shape check: "{}" passes, " {}" fails because nothing is trimmed here, and null
        // gives false.
        return content == null ? false : (content.startsWith("{") && content.endsWith("}"));
    }

    /**
     * Fills forum from one node, then makes one child Forum per "children" entry, depth first. A
     * node without "me" makes getJSONArray throw, which aborts the whole read. optString on a
     * short "me" array gives "", so a two-element array leaves an empty logo.
     */
    public static Forum readForumJson(JSONObject json, Forum forum, int level, List<Forum> forumNames) throws Exception {
        forum.setPid(json.getJSONArray("me").optString(0));
        forum.setPname(json.getJSONArray("me").optString(1).trim());
        forum.setLogo(json.getJSONArray("me").optString(2).trim());

        JSONArray childrenJsonArray = json.optJSONArray("children");
        level++;
        if (childrenJsonArray != null) {
            List<Forum> childrenForums = new ArrayList<Forum>();
            for (int i = 0; i < childrenJsonArray.length(); i++) {
                Forum childrenForum = new Forum();
                // The recursive call fills childrenForum in place before it is added, so each
                // child carries its full subtree when attached.
                readForumJson(childrenJsonArray.optJSONObject(i), childrenForum, level, forumNames);
                childrenForums.add(childrenForum);
            }
            // A node without "children" never gets setChildren called; getForumById treats a null
            // children list as a leaf.
            forum.setChildren(childrenForums);
        }
        return forum;
    }

    /**
     * 把论坛树展开到列表中
     * 
     * @param json
     * @param list
     * @return
     * @throws Exception
     */
    public static List<Forum> readForumJson(JSONObject json, List<Forum> list) throws Exception {
        if (list != null) {
            try {
                Forum forum = new Forum();
                forum.setPid(json.getJSONArray("me").optString(0));
                forum.setPname(json.getJSONArray("me").optString(1).trim());
                list.add(forum);
                JSONArray childrenJsonArray = json.optJSONArray("children");
                if (childrenJsonArray != null) {
                    for (int i = 0; i < childrenJsonArray.length(); i++) {
                        readForumJson(childrenJsonArray.optJSONObject(i), list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same walk as the level overload but without logos; getforum4JsonString and
     * readForumJsonWithCircle rely on it.
     */
    public static Forum readForumJson(JSONObject json, Forum forum) throws Exception {

        forum.setPid(json.getJSONArray("me").optString(0));
        forum.setPname(json.getJSONArray("me").optString(1).trim());

        JSONArray childrenJsonArray = json.optJSONArray("children");

        if (childrenJsonArray != null) {
            List<Forum> childrenForums = new ArrayList<Forum>();
            for (int i = 0; i < childrenJsonArray.length(); i++) {
                Forum childrenForum = new Forum();
                readForumJson(childrenJsonArray.optJSONObject(i), childrenForum);
                childrenForums.add(childrenForum);
            }
            forum.setChildren(childrenForums);
        }
        return forum;
    }

    /**
     * 这个json数据跟circle是一样的结构
     * 
     * @param json
     * @param forum
     * @return
     * @throws Exception
     */
    private static Forum readForumJsonWithCircle(JSONObject json, Forum forum) throws Exception {

        forum.setPid(json.getJSONArray("me").optString(0));
        forum.setPname(json.getJSONArray("me").optString(1).trim());
        forum.setLogo(json.getJSONArray("me").optString(2).trim());

        JSONArray childrenJsonArray = json.optJSONArray("children");
        if (childrenJsonArray != null) {
            List<Forum> childrenForums = new ArrayList<Forum>();
            for (int i = 0; i < childrenJsonArray.length(); i++) {
                Forum childrenForum = new Forum();
                readForumJson(childrenJsonArray.optJSONObject(i), childrenForum);
                childrenForums.add(childrenForum);
            }
            forum.setChildren(childrenForums);
        }
        return forum;

    }

    /**
     * 根据forumId获得对应的Forum
     * 
     * @param forumId
     * @param forum
     * @return
     */
    public static Forum getForumById(String forumId, Forum forum) {
        // Depth-first search that returns the first match in pre-order, or null when no node
        // matches. A null forumId never matches, because equals(null) is false.
        Forum result = null;
        if (String.valueOf(forum.getPid()).equals(forumId)) {
            return forum;
        } else {
            if (forum.getChildren() != null) {
                for (Forum f : forum.getChildren()) {
                    result = getForumById(forumId, f);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static Rect getRect4View(View v) {
        // Uses the view's layout position relative to its parent, not screen coordinates.
        Rect rect = new Rect();
        rect.bottom = v.getBottom();
        rect.left = v.getLeft();
        rect.right = v.getRight();
        rect.top = v.getTop();
        return rect;
    }

    public int getCarSerialLayoutWidth(Context context) {
        // 300 is used only for a null context; otherwise the result is the screen width minus 82
        // dp converted to pixels by DisplayUtils.
        int carSerialLayoutW = 300;
        if (context != null) {
            carSerialLayoutW = Env.screenWidth - DisplayUtils.convertDIP2PX(context, 82);
        }
        return carSerialLayoutW;
    }

    /**
     * 选出需要网络请求最新数据的forum
     * 
     * @param forums
     * @return
     */
    public List<Forum> getNeedNetLoadForums(List<Forum> forums) {
        List<Forum> tForums = new ArrayList<Forum>();
        int size = forums.size();
        for (int i = 0; i < size; i++) {
            Forum tForum = forums.get(i);
            long recordTime = tForum.getUpdateTime();
            Log.d(TAG, "isHasFecheredNewData = " + tForum.isHasFecheredNewData());
            Log.d(TAG, "TimeUtils.isCurrentDay(recordTime) = " + TimeUtils.isCurrentDay(recordTime));
            // 不是当天或者没有被请求过数据的才需要网络请求新数据
            if (!TimeUtils.isCurrentDay(recordTime)) {
                tForums.add(tForum);
                continue;
            } else if (tForum.isHasFecheredNewData()) {
                continue;
            } else {
                tForums.add(tForum);
            }
        }
        return tForums;
    }

    /**
     * 获取收藏夹的论坛数据
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static ArrayList<Forum> getForumListFromJson(String jsonData) throws JSONException {
        // Null input returns null, not an empty list; malformed text throws JSONException to the
        // caller.
        ArrayList<Forum> favorateList = null;
        if (jsonData == null) {
            Log.e("yzh", "Json data is null in Forum Collection Page!");
            return null;
        } else {
            JSONObject jsonObject = new JSONObject(jsonData);
            favorateList = getForumListFromJson(jsonObject);
        }
        return favorateList;

    }

    /**
     * A missing "forumList" yields an empty list. Each entry's "id" is stored as the collect id,
     * kept apart from the forum's own "forumId".
     */
    public static ArrayList<Forum> getForumListFromJson(JSONObject jsonObject) {
        ArrayList<Forum> favorateList = new ArrayList<Forum>();
        JSONArray forumList = jsonObject.optJSONArray("forumList");
        if (forumList != null) {
            for (int i = 0; i < forumList.length(); i++) {
                JSONObject forum = forumList.optJSONObject(i);
                Forum favorate = new Forum();
                favorate.setCollectId(forum.optString("id").trim());
                favorate.setPid(forum.optString("forumId").trim());
                favorate.setPname(forum.optString("name").trim());
                favorateList.add(favorate);
            }
        }
        return favorateList;
    }

    /**
     * 网络请求新数据
     * 
     * @param needNetLoadLists
     * @param mhandler
     * @param context
     */

    public void getNewDateFromNet4Lists(final List<Forum> needNetLoadLists, final GalteRoHttpCallBack mhandler,Context context) {

        // One GET covers all forums: their pids are joined by commas into fids, so pids 12, null,
        // 34 give "12,34". An empty list sends nothing, and the response reaches mhandler through
        // GalteRoHttpUtils.
        if (!needNetLoadLists.isEmpty()) {
            String url = HttpURLs.URL_GET_NEWEST_FORUM_INFO;
            RequestParams rp = new RequestParams();
            int size = needNetLoadLists.size();
            StringBuilder sb = new StringBuilder();
            if (size > 0 && needNetLoadLists.get(0).getPid() != null) {
                sb.append(needNetLoadLists.get(0).getPid());
            }
            for (int i = 1; i < size; i++) {
                if (needNetLoadLists.get(i).getPid() != null) {
                    sb.append(",");
                    sb.append(needNetLoadLists.get(i).getPid());
                }
            }
            Logs.d(TAG, "getNewDateFromNet4Lists() $ Request params: fids = " + sb.toString());
            rp.put("fids", sb.toString());
            // callback, resp_enc and source_agent are fixed values sent with every request.
            rp.put(CALLBACK, JSON);
            rp.put("resp_enc", "utf-8");
            rp.put("source_agent", "1");
            
            if(cacheParams==null){
                cacheParams = new CacheParams(1 , true);
            }
            url = HttpClient.getUrlWithQueryString(url, rp);
            Log.d(TAG, "getNewDateFromNet4Lists$url = "+url);
            GalteRoHttpUtils.getString(context, url, mhandler);
        }
    }
    
    /**
     * 保存的最多结点数——20个，再多的结点将被删除
     */
   public void preserveReadHistoryDB() {
       // The first call ever only stores the current time and trims nothing. Every later call
       // trims, while the stored time is refreshed only after more than a day (86,400,000 ms) has
       // passed.
       long time  = PreferencesUtils.getPreference(mContext, 
                "readHistory_preserve_time", "time_key", 0L);
       if(time==0){
           PreferencesUtils.setPreferences(mContext, 
                   "readHistory_preserve_time", 
                   "time_key", System.currentTimeMillis());
       }else{
           long nowTime = System.currentTimeMillis();
           if((nowTime-time)>(1000*60*60*24)){
               PreferencesUtils.setPreferences(mContext, 
                       "readHistory_preserve_time",
                       "time_key", nowTime);
           }

           ReadHistoryManager manager = ReadHistoryManager.getInstance(mContext);
           List<Forum> forums = manager.getReadHistoryList();
           // Keeps the first 20 entries in the order getReadHistoryList returns them and deletes
           // the rest through the manager, so 25 entries lose the last 5.
           if (forums.size() > 20) {
               List<Forum> destinForums = forums.subList(20, forums.size());
               int size = destinForums.size();
               for (Forum f : destinForums) {
                   manager.deletReadHistory(f);
               }
           }
       }
    }

    /**
     * 启动论坛的帖子列表
     * 
     * @param fragmentActivity
     * @param bbsId
     * @param bbsName
     */

    public static void startForumActivity(Activity fragmentActivity, String bbsId, String bbsName) {
        startForumActivity(fragmentActivity, bbsId, bbsName, false);
    }
    /**
     * Opens BBSPostListActivity with extras "id" and "bbsName", launched through IntentUtils.
     */
    public static void startForumActivity(Activity fragmentActivity, String bbsId, String bbsName, boolean isCarserilsBBS) {

        Intent intent = new Intent(fragmentActivity, BBSPostListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("id", bbsId);
        intent.putExtra("bbsName", bbsName);
        IntentUtils.startActivity(fragmentActivity, intent);
    }

    /**
     * 记录访问历史
     * 
     * @param mForum
     * @param context
     */
    public static void recordVisited(Forum mForum, Context context) {
        // The flag is cleared before record, so the read history sees the forum as not yet
        // requested. The event is posted last, so subscribers see the updated history.
        mForum.setHasRequestNewData(false);
        ReadHistoryManager.getInstance(context).record(mForum);
        BusProvider.getEventBusInstance().post(new BBSForumVisitedEvent());
    }
}
