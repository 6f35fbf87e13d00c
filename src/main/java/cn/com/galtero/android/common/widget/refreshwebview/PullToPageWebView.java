/*
 * PullToPageBase whose content is a BaseWebView; the constructor attributes are passed on, so
 * attributes set in a layout also reach the web view.
 */
package cn.com.galtero.android.common.widget.refreshwebview;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.galtero.android.common.webview.BaseWebView;

/**
 * 上下拉翻页的 WebView(帖子分页).
 */
public class PullToPageWebView extends PullToPageBase<BaseWebView> {

	public PullToPageWebView(Context context) {
		super(context);
	}

	public PullToPageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseWebView createLoadableView(Context context, AttributeSet attrs) {
		return new BaseWebView(context, attrs);
	}
}
