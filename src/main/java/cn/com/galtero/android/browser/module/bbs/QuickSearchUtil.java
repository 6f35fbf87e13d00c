/*
 * Reads the forum tree from the bundled bbs.config JSON and searches its third-level forums by
 * name. It also turns a topic-list JSON object into a PostResult. Searching chains getForm, then
 * getForumList(Forum), then a case-insensitive substring match on each forum's pname. Errors are
 * printed and show up as null or partial results rather than being thrown.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Context;

import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickSearchUtil {
    public static final String BBS_CONFIG = "bbs.config";
    private static final String TAG = QuickSearchUtil.class.getSimpleName();


    /**
     * 从文件中获取bbs.config配置论坛数据
     */
    public static Forum getForm(Context context) {
        // Stays null if reading or parsing the config throws.
        Forum form = null;
        try {
            JSONObject jsonObject = InternalConfigUtil.getJsonObjectByFile(context, BBS_CONFIG);
            form = BBSPosthelper.readForumJson(jsonObject, new Forum());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form;
    }

    public static List<Forum> getForumList(Context context) {
        List<Forum> list = null;
        try {
            // The empty list is created first, so if reading the file throws, callers get an empty
            // list rather than null.
            list = new ArrayList<Forum>();
            JSONObject jsonObject = InternalConfigUtil.getJsonObjectByFile(context, BBS_CONFIG);
            list = BBSPosthelper.readForumJson(jsonObject, list);
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取该版块下第三级的所有子版块
     */
    public static List<Forum> getForumList(Forum mForum) {
        // Gathers the children of the root's grandchildren only. For root → A → A1 → {x, y}, the
        // result is x and y. Null forums or child lists are skipped at each level, and a null
        // mForum throws inside the try and yields an empty list.
        List<Forum> list = null;
        try {

            list = new ArrayList<Forum>();

            // 遍历该版块下的所有版块
            List<Forum> m1ForumList = mForum.getChildren();

            if (m1ForumList != null) {

                for (int i = 0; i < m1ForumList.size(); i++) {
                    Forum m1Forum = m1ForumList.get(i);
                    if (m1Forum != null) {
                        List<Forum> m2ForumList = m1Forum.getChildren();

                        if (m2ForumList != null) {
                            for (int j = 0; j < m2ForumList.size(); j++) {
                                Forum m2Forum = m2ForumList.get(j);

                                if (m2Forum != null) {
                                    List<Forum> m3ForumList = m2Forum.getChildren();
                                    if (m3ForumList != null) {
                                        list.addAll(m3ForumList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<Forum> getSearchForumResult(Context context, String pullString) {
        try {

            Forum m1Forum = getForm(context);

            List<Forum> allList = getForumList(m1Forum);

            List<Forum> resultList = new ArrayList<Forum>();

            // Returns null when pullString is null or no forums were found, and otherwise a
            // possibly empty list. Both sides are upper-cased, so "ab" matches a pname of "Abc".
            if (pullString != null && allList != null && allList.size() > 0) {

                for (int i = 0; i < allList.size(); i++) {
                    Forum bean = allList.get(i);
                    String str = bean.getPname();
                    if (str != null && str.toUpperCase().contains(pullString.toUpperCase())) {
                        resultList.add(bean);
                    }
                }
                return resultList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PostResult getDataFromJson(JSONObject jo) {
        String flag = null;

        PostResult mPostResult = new PostResult();

        // Paging fields are read as ints and stored as strings, so a missing key becomes "0".
        String pageNo = String.valueOf(jo.optInt("pageNo"));
        String pageSize = String.valueOf(jo.optInt("pageSize"));
        String total = String.valueOf(jo.optInt("total"));

        mPostResult.setPageNo(pageNo);
        mPostResult.setPageSize(pageSize);
        mPostResult.setTotal(total);
        ArrayList<Posts> postList = new ArrayList<Posts>();
        JSONArray jA = null;
        if (jo != null && !"".equals(jo)) {
            jA = jo.optJSONArray("topicList");
        }
        // A missing topicList leaves jA null, and the loop then yields an empty post list.
        for (int i = 0; jA != null && i < jA.length(); i++) {
            Posts item = new Posts();
            // A JSONException from one entry is printed and only that entry is skipped.
            try {
                JSONObject j = (JSONObject) jA.get(i);
                if (j != null) {
                    String title = j.optString("title");
                    flag = j.optString("flag");

                    // A missing topicId becomes the id "0".
                    String id = String.valueOf(j.optInt("topicId"));
                    int read = j.optInt("access");
                    int replyCount = j.optInt("replycount");

                    String userName = j.optString("userName");

                    long createAt = j.optLong("createAt");

                    String forumName = j.optString("forumName");

                    item.setTitle(nullToEmpty(title));
                    item.setFlag(flag);
                    item.setId(id);
                    item.setAuthor(nullToEmpty(userName));
                    item.setViewNum(read);
                    item.setReplyNum(replyCount);
                    item.setCreateAt(createAt);
                    item.setForumName(forumName);
                    postList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mPostResult.setPostList(postList);
        return mPostResult;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
