/*
 * Adapter for the user's reply posts that adds nothing: it passes the context and posts to
 * MainPostListAdapter, so its rows look like the main-post list.
 */
package cn.com.galtero.android.browser.module.personal.myforum;

import android.content.Context;

import cn.com.galtero.android.browser.model.Posts;

import java.util.List;

/**
 * 我的帖子（回复帖）列表适配器：与主帖列表同样的条目
 */
public class ReplyPostListAdapter extends MainPostListAdapter {

	public ReplyPostListAdapter(Context context, List<Posts> data) {
		super(context, data);
	}
}
