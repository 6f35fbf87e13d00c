/*
 * Parses a paged topic list into PublishPostBean objects, copying the total and page number into
 * inherited fields and flattening the nested author object into each bean.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.PublishPostBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishPostParser extends BaseParser {
    private static String TAG = PublishPostParser.class.getSimpleName();

    /**
     * 解析发帖列表
     */
    public  List<PublishPostBean> parserPublishList(JSONObject root) {

        // Null when isError reports true or topicList is absent. Because this local is returned
        // after the catch, an exception midway still returns the beans added before it.
        List<PublishPostBean> publishList = null;
        try {
            if (isError(root)) {
                return null;
            }

            totalSize = root.optInt("total");
            curPage = root.optInt("pageNo");

            JSONArray jsonArray = root.optJSONArray("topicList");
            if (jsonArray != null) {
                publishList = new ArrayList<PublishPostBean>();

                for (int i = 0; i < jsonArray.length(); i++) {
                	PublishPostBean bean = new PublishPostBean();
                    // getJSONObject throws for an element that is not an object, which ends the
                    // whole loop through the catch rather than skipping that element.
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    if (jObject == null) {
                        break;
                    }
                    bean.setCreatTime(jObject.optLong("createAt"));
                    bean.setLastPost(jObject.optLong("lastPostAt"));
                    bean.setTitle(jObject.optString("title"));
                    bean.setTopicId(jObject.optLong("topicId"));
                    bean.setURL(jObject.optString("url"));
                    bean.setReplyCount(jObject.optInt("replyCount"));
                    bean.setViewCount(jObject.optInt("viewCount"));
                    bean.setDynaType(jObject.optInt("dynaType"));
                    // Each of the three flags is set only when its value is exactly 1; 0, a
                    // missing key or any other number leaves the bean's default untouched.
                    if (jObject.optInt("isPic") == 1) {
                        bean.setPic(true);
                    }
                    if (jObject.optInt("isPick") == 1) {
                        bean.setPick(true);
                    }
                    if (jObject.optInt("isRecommend") == 1) {
                        bean.setRecommend(true);
                    }
                    // Without an author object, the author id, nickname and real name stay unset.
                    JSONObject object = jObject.optJSONObject("author");
                    if (object != null) {
                        bean.setAuthorId(object.optLong("userId"));
                        bean.setNickName(object.optString("nickName"));
                        bean.setRealName(object.optString("realName"));
                    }
                    publishList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return publishList;

    }

}
