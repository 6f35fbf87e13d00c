/*
 * Pull-to-refresh list for a private message conversation that adds no behaviour of its own; its
 * three constructors only forward the code, XML and XML-with-style cases to PullToRefreshListView,
 * so layouts can name it.
 */
package cn.com.galtero.android.browser.module.message.privatemessage.privatenessagerefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;

/**
 * 私信对话列表: 下拉加载更早的消息, 用法与 PullToRefreshListView 相同.
 */
public class PrivateMessageRefreshListView extends PullToRefreshListView {

	public PrivateMessageRefreshListView(Context context) {
		super(context);
	}

	public PrivateMessageRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrivateMessageRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
