/*
 * Adapter for another user's reply posts; it only passes the context and list to
 * OthersPostAdapter, so its rows match that user's main-post list.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.content.Context;

import cn.com.galtero.android.browser.model.Posts;

import java.util.ArrayList;

/**
 * TA的帖子（回复帖）列表适配器：与TA的主帖列表同样的条目
 */
public class OthersReplyPostAdapter extends OthersPostAdapter {

	public OthersReplyPostAdapter(Context context, ArrayList<Posts> data) {
		super(context, data);
	}
}
