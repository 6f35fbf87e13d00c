/*
 * Shows a system message's detail by loading the URL passed in the "UrlContent" intent extra into
 * a WebView. The WebView is created in code and inserted beneath the layout's own views. Its
 * client keeps link navigation inside the same view and shows the progress bar while a page loads.
 * When a page finishes after a recorded error, it shows the exception view, choosing the variant
 * by network state. Tapping the exception view clears the error and reloads, and the back key
 * steps through the WebView history before leaving the screen.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

/**
 * 系统消息详情
 *
 */
public class SystemMessageWebActivity extends BaseMultiImgActivity implements
        View.OnClickListener {
    /** log标识 */
    private static final String TAG = SystemMessageWebActivity.class
            .getSimpleName();
    /** 消息详情WebView */
    private WebView mWebview;
    /** 进度条 */
    private LinearLayout mProgressBar = null;
    /** 异常页 */
    private CustomExceptionView mExceptionView = null;
    /** 是否出现异常 */
    private boolean isError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_center_system_message_webview_activity);
        // Created before initView because initView attaches the client and key listener to it;
        // initData later adds it to the content view.
        mWebview = new WebView(SystemMessageWebActivity.this);
        initView();
        initData();
    }

    public void initView() {
        // 异常页
        mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        mExceptionView.setOnClickListener(SystemMessageWebActivity.this);

        // 进度条
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);

        // 页面加载开始/结束时更新进度条和异常页
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.i(TAG, "点击的url = " + url);
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The flag stays set until the exception view is tapped, so every later page
                // finish keeps showing the error.
                isError = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logs.d(TAG, "onPageStarted: " + url);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logs.d(TAG, "onPageFinished: " + url);
                mProgressBar.setVisibility(View.GONE);
                if (isError) {// 发生错误
                    Logs.d(TAG, "isError == true");
                    // Without connectivity it shows the no-connection variant; otherwise it shows
                    // the request-error variant.
                    if (!NetworkUtils
                            .isNetworkAvailable(getApplicationContext())) {
                        mExceptionView.setEnableVisibile(true,
                                CustomExceptionView.EXP.NET_UNCONN);
                    } else {
                        mExceptionView.setEnableVisibile(true,
                                CustomExceptionView.EXP.REQ_EXCEP);
                    }
                } else {// 页面加载成功
                    Logs.d(TAG, "isError == false");
                    mExceptionView.setEnableVisibile(false);
                }
            }
        });

        // 返回键在网页历史中后退
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back-key ACTION_DOWN with history available is consumed. Everything else
                // returns false, so the activity handles back normally and closes when there is no
                // history.
                boolean isConsume = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && mWebview.canGoBack()) {
                        // (如果有上一个历史记录且按下的是返回键)ture继续按返回后退上一历史记录；false或是其它按键时退出
                        mWebview.goBack(); // 后退
                        isConsume = true; // 已处理
                    }
                }
                return isConsume;
            }
        });
    }

    public void initData() {
        String messageHtml = "";
        Intent i = getIntent();
        // If the extra is missing, messageHtml stays null and nothing is loaded.
        if(getIntent() != null) {
            messageHtml = i.getStringExtra("UrlContent");
            Logs.i(TAG, "messageHtml =*= "+ messageHtml);
        }
        ((ViewGroup) findViewById(android.R.id.content)).addView(mWebview, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus is requested so key events, including back, reach the WebView's OnKeyListener.
        if (messageHtml != null) {
            mWebview.loadUrl(messageHtml);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.requestFocus();
        }

    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.exception_view) {
            // Clearing the flag before reloading lets the reload's onPageFinished hide the
            // exception view unless a new error is reported.
            isError = false;
            mWebview.reload();

        }
    }
}
