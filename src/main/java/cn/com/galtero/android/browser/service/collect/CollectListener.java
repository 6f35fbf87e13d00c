/*
 * Turns messages into calls on empty callback methods that a subclass overrides as needed.
 * handleMessage picks the method by msg.what, passing msg.arg1 as the collected id or casting
 * msg.obj to a PostResult or a typed list. A sender must therefore pair each code with the
 * matching object. The list casts are unchecked, so a wrong element type surfaces only where the
 * list is used.
 */
package cn.com.galtero.android.browser.service.collect;

import android.os.Handler;
import android.os.Message;

import cn.com.galtero.android.browser.model.ArticleModel;
import cn.com.galtero.android.browser.model.CarModel;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;

import java.util.List;

public class CollectListener extends Handler {
	/**
	 * Message codes read from msg.what. Codes outside 0 to 6 are ignored.
	 */
	public static final int OPERATE_SUCCESS = 0;
	public static final int OPERATE_FAILURE = 1;
	public static final int OPERATE_GET_COLLECT_ID = 2;
	public static final int OPERATE_GET_POSTS = 3;
	public static final int OPERATE_GET_ARTICLES = 4;
	public static final int OPERATE_GET_CARTYPES = 5;
	public static final int OPERATE_GET_FORUM = 6;

	@Override
	public void handleMessage(Message msg) {
		// onSuccess always receives an empty string here, never an id from the message.
		if (msg.what == OPERATE_SUCCESS)
			onSuccess("");
		else if (msg.what == OPERATE_FAILURE)
			onFailure();
		else if (msg.what == OPERATE_GET_COLLECT_ID)
			getCollectedId(msg.arg1);
		else if (msg.what == OPERATE_GET_POSTS)
			getPostsList((PostResult) msg.obj);
		else if (msg.what == OPERATE_GET_ARTICLES)
			getArticleList((List<ArticleModel>) msg.obj);
		else if (msg.what == OPERATE_GET_CARTYPES)
			getCartypeList((List<CarModel>) msg.obj);
		else if (msg.what == OPERATE_GET_FORUM) {
			getForumList((List<Forum>) msg.obj);
		}
	}

	/**
	 * Default bodies do nothing, so a subclass overrides only the results it cares about.
	 */
	public void onSuccess(String collectId) {

	}

	public void onFailure() {

	}

	public void getCollectedId(int id) {

	}

	public void getPostsList(PostResult postResult) {

	}

	public void getArticleList(List<ArticleModel> articleModelList) {

	}

	public void getCartypeList(List<CarModel> carModelList) {

	}

	public void getForumList(List<Forum> carForumList) {

	}

}
