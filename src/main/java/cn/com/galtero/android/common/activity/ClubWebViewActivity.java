/*
 * Shows a web page with a title bar, back and close buttons, and a popup menu for copying or
 * sharing the link. The intent URL gets a fromPcautoApp marker appended before it is loaded. Each
 * received page title and URL is pushed onto the parallel titles and urls stacks. Back navigation
 * pops them, and copy and share read their top entries. After each page finishes, its HTML goes
 * through the JavaScript bridge to Handler.show, which fills the temp* fields. Non-empty values
 * there override the stack values when sharing or copying.
 */
package cn.com.galtero.android.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.MFSnsShareAdapterListener;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.MetadataUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsService;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 车友会显示页面
 */
public class ClubWebViewActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = ClubWebViewActivity.class
			.getSimpleName();
	private TextView mTopTitleTV = null;
	private ImageView mTopBackIV;
	private ImageView mTopCloseIV;
	private ImageView mTopMenuTV = null;
	private PopupWindow mMenuPop;

	private BaseWebView mWebView = null;
	private ProgressBar mWebViewPb = null;
	private CustomExceptionView mExceptionView = null;
	/**
	 * Set by either error callback, cleared when a page starts, and read in onPageFinished to show
	 * or hide the exception view.
	 */
	private boolean isError = false;
	private String url = null;
	/**
	 * The intent URL with the marker appended; it stays null when the intent carries no url extra.
	 */
	private String loadUrl = null;

	/**
	 * Taken from the first onReceivedTitle call only and never updated afterwards;
	 * gotoShareActivity uses it only when the stacks are empty.
	 */
	private String shareTitle = null;
	private String shareUrl = null;

	private Drawable copyDrawable = null;
	private Drawable shareDrawable = null;
	private boolean isShowMenu = true;
	/**
	 * Set to whatever the intent's title extra holds, so it can become null when the activity is
	 * started without one.
	 */
	private String defaultTitle = "";
	
	/**
	 * Both grow by one entry on every onReceivedTitle call and shrink on back navigation, which
	 * never removes the last entry; the top entry is treated as the current page.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_webview_layout);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			isShowMenu = intent.getBooleanExtra("isShowMenu", true);
			defaultTitle = intent.getStringExtra("title");
			if (url != null) {
				// For example, "a/b?x=1" loads as "a/b?x=1&fromPcautoApp" and "a/b" loads as
				// "a/b?fromPcautoApp"; gotoShareActivity strips the marker again.
				if (url.contains("?")) {
					loadUrl = url + "&fromPcautoApp";
				} else {
					loadUrl = url + "?fromPcautoApp";
				}
			}
		}
		initView();
		initPop();
		initData();

	}

	/**
	 * Does nothing for a null or empty url; no title extra is passed, so the first usable page
	 * title becomes defaultTitle.
	 */
	public static void startClubWebView(Activity activity, String url) {
		if (url != null && !"".equals(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			IntentUtils.startActivity(activity, ClubWebViewActivity.class, bundle);
		}
	}

	public static void startClubWebView(Activity activity, String url,boolean isShowMenu) {
		if (url != null && !"".equals(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putBoolean("isShowMenu", isShowMenu);
			IntentUtils.startActivity(activity, ClubWebViewActivity.class, bundle);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
		mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
		mTopCloseIV = (ImageView) findViewById(R.id.title_left_close);
		mTopMenuTV = (ImageView) findViewById(R.id.title_right_iv);
		mWebViewPb = (ProgressBar) findViewById(R.id.webview_pb);
		mWebView = (BaseWebView) findViewById(R.id.main_webview);
		mExceptionView = (CustomExceptionView)findViewById(R.id.exception_view);

		mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本
		// Exposes Handler to page scripts as window.handler; both onPageFinished and the
		// changePreView scheme call its show method.
		mWebView.addJavascriptInterface(new Handler(), "handler");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (shareTitle == null) {
					shareTitle = title;
				}
				if (shareUrl == null) {
					shareUrl = mWebView.getUrl();
				}
				// An empty title, or the 找不到网页 title, pushes defaultTitle instead, so the bar
				// never shows a blank or error title.
				if (title != null && !title.equals("") && !title.equals("找不到网页")) {
					// The first usable title becomes defaultTitle only when none was passed and
					// nothing has been pushed yet; otherwise a page title of 抽奖 is kept as 每日抽奖
					// when that is the default.
					if ((defaultTitle == null || defaultTitle.equals("")) && titles.size() == 0) {
						defaultTitle = title;
					} else {
						if("每日抽奖".equals(defaultTitle) && "抽奖".equals(title)){
							title = defaultTitle;
						}
					}

					titles.add(title);
					mTopTitleTV.setText(titles.get(titles.size() - 1));
				} else {
					mTopTitleTV.setText(defaultTitle);
					titles.add(defaultTitle);
				}
				// Pushed on both branches so that urls and titles always grow together.
				urls.add(view.getUrl());

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mWebViewPb != null) {
					if (newProgress == 100) {
						mWebViewPb.setVisibility(View.GONE);
					} else {
						mWebViewPb.setVisibility(View.VISIBLE);
						mWebViewPb.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Logs.d(TAG, "shouldOverrideUrlLoading: " + url);
				// Returning true stops the WebView from loading the URL itself.
				boolean isOverriding = true;
				// The changePreView scheme re-reads the page body into Handler without navigating,
				// and action-share opens the share sheet; any other URL has its cookies synced and
				// is routed by URIUtils.dispatchByUrl, whose result decides whether loading is
				// overridden.
				if (url.contains("pcautoclub://changePreView")) {// 截取本地事件
					view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				} else if (url.contains("pcautoclub://action-share")) {
					gotoShareActivity();
				} else {
					mWebView.syncCookie(ClubWebViewActivity.this, url);
					isOverriding = URIUtils.dispatchByUrl(ClubWebViewActivity.this, mWebView, url);
				}

				return isOverriding;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logs.d(TAG, "onPageStarted: " + url);
				// Resets the flag for each new page, so an error on an earlier page does not keep
				// the exception view up.
				isError = false;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				Logs.e(TAG, "onReceivedError");
				isError = true;
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.e(TAG, "onReceivedSslError");
				// Any SSL error cancels the load and marks the page as failed.
				handler.cancel();
				isError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Sends the finished page's HTML to Handler.show so the share metadata matches the
				// current page.
				view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				super.onPageFinished(view, url);
				Logs.d(TAG, "onPageFinished: " + url);
				if(isError){
					Logs.d(TAG, "isError == true");
					// A failed load shows the exception view in its NET_UNCONN state; tapping it
					// reloads, as handled in onClick.
					mExceptionView.setEnableVisibile(true,CustomExceptionView.EXP.NET_UNCONN);
				}else{
					Logs.d(TAG, "isError == false");
					mExceptionView.setEnableVisibile(false);
				}
			}
		});
	}

	private void initData() {
		Logs.d(TAG, "url = " + url);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopCloseIV.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);
		mTopTitleTV.setText(defaultTitle);
		// The menu button is shown only when requested, but its listener is always attached.
		if (isShowMenu) {
			mTopMenuTV.setVisibility(View.VISIBLE);
			mTopMenuTV.setImageResource(R.drawable.menu_horizontal_white);
		}
		mTopMenuTV.setOnClickListener(this);
		// Cookies are synced before the first load so that the initial request carries them.
		mWebView.syncCookie(getApplicationContext(), loadUrl);
		mWebView.loadUrl(loadUrl);
	}

	private void initPop() {
		LayoutInflater inflate = getLayoutInflater();
		View view = inflate.inflate(R.layout.club_menu_pop_two_item,null);
		mMenuPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mMenuPop.setOutsideTouchable(true);
		mMenuPop.setFocusable(true);
		// A non-null background is needed for outside touches to dismiss the popup on older
		// platform versions.
		mMenuPop.setBackgroundDrawable(new BitmapDrawable());
		TextView copyTV = (TextView) view.findViewById(R.id.item_textview_1);
		copyDrawable = getResources().getDrawable(R.drawable.ic_copy_link_grey);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to the
		// intrinsic size first.
		copyDrawable.setBounds(0, 0, copyDrawable.getIntrinsicWidth(),copyDrawable.getIntrinsicHeight());
		copyTV.setCompoundDrawables(copyDrawable, null, null, null);
		copyTV.setCompoundDrawablePadding(5);
		copyTV.setText("复制链接");
		TextView shareTV = (TextView) view.findViewById(R.id.item_textview_2);
		shareDrawable = getResources().getDrawable(R.drawable.ic_share_grey);
		shareDrawable.setBounds(0, 0, shareDrawable.getIntrinsicWidth(),shareDrawable.getIntrinsicHeight());
		shareTV.setCompoundDrawables(shareDrawable, null, null, null);
		shareTV.setCompoundDrawablePadding(5);
		shareTV.setText("分享");
		copyTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				copyUrl();
				mMenuPop.dismiss();
			}
		});
		shareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoShareActivity();
				mMenuPop.dismiss();
			}
		});
	}

	/**
	 * Picks the page-supplied link first, then the top of urls, then the intent URL, and appends
	 * an empty appShare parameter; for example, "a/b" is copied as "a/b?appShare=".
	 */
	private void copyUrl() {
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		String tempUrl = url;
		if(tempLink != null && tempLink.length() > 0){
			tempUrl = tempLink;
		}else if(urls != null && urls.size() > 0){
			tempUrl = urls.get(urls.size()-1);
		}
		if(tempUrl.contains("?")){
			tempUrl +="&appShare=";
		}else{
			tempUrl +="?appShare=";
		}
		clipboardManager.setPrimaryClip(ClipData.newPlainText(null,tempUrl));
		if (clipboardManager.hasPrimaryClip()) {
			clipboardManager.getPrimaryClip().getItemAt(0).getText();
			ToastUtils.show(getApplicationContext(), "复制链接成功！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			// Navigates back inside the WebView only when more than one title is stacked,
			// otherwise it leaves the screen; the close button becomes visible so the user can
			// exit in one tap.
			if (mWebView.canGoBack() && titles.size() > 1) {
				mTopCloseIV.setVisibility(View.VISIBLE);
				mWebView.goBack();
				if(titles.size() > 1){
					titles.remove(titles.size()-1);
				}
				if(urls.size() > 1){
					urls.remove(urls.size()-1);
				}
				if(titles.size() > 0){
					mTopTitleTV.setText(titles.get(titles.size()-1));
				}
			} else {
				customFinish();
			}
			break;
		case R.id.title_left_close:
			customFinish();
			break;
		case R.id.title_right_iv:
			mMenuPop.showAsDropDown(mTopMenuTV, 0, 0);
			break;
		case R.id.exception_view:
			// Tapping the error view retries the current page.
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * Prefers the top of the stacks over shareTitle and shareUrl, and returns without sharing if
	 * either is still null; non-empty page metadata then overrides each field.
	 */
	private void gotoShareActivity() {
		String sUrl = shareUrl;
		String sTitle = shareTitle;
		if(titles != null && titles.size() > 0){
			sTitle = titles.get(titles.size()-1);
		}
		if(urls != null && urls.size() > 0){
			sUrl = urls.get(urls.size()-1);
		}
		if (sUrl == null || sTitle == null) {
			return;
		}
		// Removes the load marker so the shared link is the page's own URL; for example,
		// "a?x=1&fromPcautoApp" becomes "a?x=1" and "a?fromPcautoApp" becomes "a".
		if(sUrl.contains("&fromPcautoApp")){
			sUrl = sUrl.replace("&fromPcautoApp", "");
		}else if(sUrl.contains("?fromPcautoApp")){
			sUrl = sUrl.replace("?fromPcautoApp", "");
		}
		MFSnsShareContent content = new MFSnsShareContent();
		content.setTitle(tempTitile != null && tempTitile.length() > 0 ? tempTitile : sTitle);
		content.setUrl(tempLink != null && tempLink.length() > 0 ? tempLink : sUrl);
		content.setWapUrl(tempLink != null && tempLink.length() > 0 ? tempLink : sUrl);
		content.setContent(tempTitile != null && tempTitile.length() > 0 ? tempTitile : sTitle);
		content.setDescription(tempDesc != null && tempDesc.length() > 0 ? tempDesc : getString(R.string.app_share_app_content));
		content.setHideContent(" #太平洋车友会客户端# " + (tempLink != null && tempLink.length() > 0 ? tempLink : sUrl));
		content.setImage(tempImgUrl != null && tempImgUrl.length() > 0 ? tempImgUrl : "http://img0.example/share/120x120.png");
		
		// 不带登录分享回调
		MFSnsService.shareOri(this, content,new MFSnsShareAdapterListener() {
			@Override
			public void onResume(Context context) {
				Mofang.onResume((Activity) context, "活动-分享页");
			}
			
			@Override
			public void onSucceeded(Context arg0) {
				// After a successful share, the page's appShare() script function is called so the
				// page can react.
				mWebView.loadUrl("javascript:appShare();");
				super.onSucceeded(arg0);
			}
		},"velrelin_center_in", "velrelin_center_out");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(defaultTitle)) {
			Mofang.onResume(this,defaultTitle);
			// Titles matched here change the screen: one hides the menu, and the other logs a
			// visit counter with the loaded URL.
			if("金币商城".equals(defaultTitle)){
				mTopMenuTV.setVisibility(View.GONE);
			}
			if(defaultTitle.equals("官方车友会")){
				CountUtils.incCounterAsyn(Count.OFFICE_CLUB,loadUrl);
			}
		}else{
			Mofang.onResume(this, "车友会WebView");
		}
	}

	@Override
	public void onBackPressed() {
		// Same stack handling as the title back button, except it goes back whenever the WebView
		// can, even with a single title stacked.
		if (mWebView.canGoBack()) {
			mTopCloseIV.setVisibility(View.VISIBLE);
			mWebView.goBack();
			if(titles.size() > 1){
				titles.remove(titles.size()-1);
			}
			if(urls.size() > 1){
				urls.remove(urls.size()-1);
			}
			if(titles.size() > 0){
				mTopTitleTV.setText(titles.get(titles.size()-1));
			}
		} else {
			customFinish();
		}
	}
	
	/**
	 * Filled from the current page's HTML by Handler.show; non-empty values override the stack
	 * values in copyUrl and gotoShareActivity.
	 */
	private String tempTitile;
	private String tempLink;
	private String tempImgUrl;
	private String tempDesc;
	class Handler {
		@JavascriptInterface
		public void show(String data) {
			MetadataUtils.Metadata  metadata = MetadataUtils.praseHtml(data);
			// When the page has no metadata, all four fields are cleared so that values from a
			// previous page do not carry over.
			if(metadata != null && metadata.size() > 0){
				tempTitile = metadata.getString("title", "");
				tempLink = metadata.getString("link", "");
				tempImgUrl = metadata.getString("imgUrl", "");
				tempDesc = metadata.getString("desc", "");
			}else{
				tempTitile = null;
				tempLink = null;
				tempImgUrl = null;
				tempDesc = null;
			}
		}
	}
}
