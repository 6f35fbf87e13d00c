/*
 * Shows a car series' impression detail page. The page URL is built from the series id extra, and
 * its HTML is fetched through GalteRoHttpUtils. A JSON string embedded in that HTML supplies the
 * share title and link, and the HTML is then rendered into the WebView with the page URL as its
 * base. Page links using two custom schemes open the question editor (or phone binding) and the
 * low-price inquiry screens, and all other links go to URIUtils. A title-bar menu offers copy-link
 * and share, and isError ties the WebView error callbacks to the error view that loadUrl resets on
 * each fetch.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionEditActivity;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class CarImpressionDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTopTitleTV = null;
    private ImageView mTopMenuTV = null;
    private BaseWebView mWebView = null;

    private LinearLayout mProgressBar = null;
    private CustomExceptionView mExceptionView = null;

    private ImageView mTopBackIV;
    private String url = null;
    private String loadUrl = null;
    /**
     * shareTitle and shareUrl stay null until a response carries the embedded JSON, and
     * gotoShareActivity does nothing until both are set.
     */
    private String shareTitle = null, shareUrl = null, shareString = "";
    private JSONObject shareObject;
    private PopupWindow mMenuPop;
    private Drawable copyDrawable = null, shareDrawable = null;
    /**
     * Set by the WebView error callbacks, read in onPageFinished, and cleared at the start of each
     * loadUrl.
     */
    private boolean isError = false;
    private String carSerialId = "";
    private String carSerialName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview_layout);
        Intent it = getIntent();
        if (it != null) {
            // A missing extra yields 0, so the page requested is the one ending in "0.html"; the
            // "" prefix turns the int into a string for the URL and the bundles below.
            carSerialId = "" + it.getIntExtra("carSerialId", 0);
            carSerialName = it.getStringExtra("carSerialName");
            loadUrl= HttpURLs.CAR_IMPRESSION_DETAIL + carSerialId + ".html";
        }
        initView();
        initPop();
        // initData needs the views found by initView, and it starts the first load.
        initData();
    }

    private void initView() {
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
        mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
        mTopMenuTV = (ImageView) findViewById(R.id.title_right_iv);
        mWebView = (BaseWebView) findViewById(R.id.main_webview);
        mTopTitleTV.setText("详情");
        mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both custom-scheme branches fall through to return true, which stops the WebView
                // from loading those URLs itself.
                if (url.startsWith("pcautoclub://bbs-topics-ask/")) {
                    // getLoginAccount is dereferenced without a null check. When the account
                    // requires a bound phone to post and has no number, the user is sent to phone
                    // binding instead of the editor.
                    if (AccountUtils.getLoginAccount(CarImpressionDetailActivity.this).isPostBindLock()) {
                        if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(CarImpressionDetailActivity.this).getBindPhoneNum())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", carSerialId);
                            bundle.putString("name", carSerialName);
                            IntentUtils.startActivity(CarImpressionDetailActivity.this, CarQuestionEditActivity.class, bundle);
                        } else {
                            IntentUtils.startActivity(CarImpressionDetailActivity.this, BindPhoneActivity.class, null);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", carSerialId);
                        bundle.putString("name", carSerialName);
                        IntentUtils.startActivity(CarImpressionDetailActivity.this, CarQuestionEditActivity.class, bundle);
                    }
                } else if (url.startsWith("pcautoclub://auto-ask-price/")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("seriesId",carSerialId);
                    bundle.putString("carSerialName",carSerialName);
                    IntentUtils.startActivity(CarImpressionDetailActivity.this, QueryLowPriceActivity.class, bundle);
                } else {
                    // URIUtils decides both the navigation and whether the WebView should skip
                    // loading the URL.
                    return URIUtils.dispatchByUrl(CarImpressionDetailActivity.this,mWebView,url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // onPageFinished fires even after a failed load, so the flag set by the error
                // callbacks picks which view to show.
                if (isError) {
                    mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    mExceptionView.setEnableVisibile(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient behaviour cancels the load on an SSL error; the flag
                // makes onPageFinished show the no-network view.
                super.onReceivedSslError(view, handler, error);
                isError = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
            }
        });
    }

    private void initData() {
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(this);
        mExceptionView.setOnClickListener(this);
        mTopMenuTV.setVisibility(View.VISIBLE);
        mTopMenuTV.setImageResource(R.drawable.menu_horizontal_white);
        mTopMenuTV.setOnClickListener(this);
        loadUrl();
    }

    protected void loadUrl() {
        // Clearing the flag first keeps an earlier failure from showing the error view after a
        // successful retry.
        isError = false;
        mProgressBar.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            GalteRoHttpUtils.getWapString(this, loadUrl, new GalteRoHttpCallBack(this) {
                @Override
                public void onFailure(int statusCode, Exception exception) {
                    super.onFailure(statusCode, exception);
                    mProgressBar.setVisibility(View.GONE);
                    mExceptionView.setVisibility(View.VISIBLE);
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    return null;
                }

                @Override
                public void onResponse(Object obj, HttpManager.PCResponse pcResponse) {
                    // If no JSON string is found, parsing is skipped and any earlier share values
                    // remain. Malformed JSON is only logged, and the page still renders.
                    shareString = CarModelService.getJsonStrFromHtml(pcResponse.getResponse());
                    try {
                        if (!TextUtils.isEmpty(shareString)) {
                            shareObject = new JSONObject(shareString);
                            shareUrl = shareObject.optString("wap_url");
                            shareTitle = shareObject.optString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HTML is rendered from the fetched string, with loadUrl as base so
                    // relative links and resources resolve against the detail page.
                    mWebView.loadDataWithBaseURL(loadUrl, pcResponse.getResponse(), "text/html", "UTF-8", null);
                    mProgressBar.setVisibility(View.GONE);
                    mExceptionView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initPop() {
        View menuPopView = getLayoutInflater().inflate(R.layout.club_menu_pop_two_item, null);
        // Outside-touchable plus a non-null background drawable lets a tap outside the popup
        // dismiss it; focusable lets it take key events such as back.
        mMenuPop = new PopupWindow(menuPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuPop.setOutsideTouchable(true);
        mMenuPop.setFocusable(true);
        mMenuPop.setBackgroundDrawable(new BitmapDrawable());
        TextView copyTV = (TextView) menuPopView.findViewById(R.id.item_textview_1);
        copyDrawable = getResources().getDrawable(R.drawable.ic_copy_link_grey);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        copyDrawable.setBounds(0, 0, copyDrawable.getIntrinsicWidth(), copyDrawable.getIntrinsicHeight());
        copyTV.setCompoundDrawables(copyDrawable, null, null, null);
        copyTV.setCompoundDrawablePadding(5);
        copyTV.setText("复制链接");
        TextView shareTV = (TextView) menuPopView.findViewById(R.id.item_textview_2);
        shareDrawable = getResources().getDrawable(R.drawable.ic_share_grey);
        shareDrawable.setBounds(0, 0, shareDrawable.getIntrinsicWidth(), shareDrawable.getIntrinsicHeight());
        shareTV.setCompoundDrawables(shareDrawable, null, null, null);
        shareTV.setCompoundDrawablePadding(5);
        shareTV.setText("分享");
        copyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUrl();
                mMenuPop.dismiss();
            }
        });
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareActivity();
                mMenuPop.dismiss();
            }
        });
    }

    private void copyUrl() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty appShare parameter is appended with & if a query already exists, else with ?;
        // e.g. a URL ending "123.html" becomes "123.html?appShare=".
        String url = loadUrl.contains("?") ? loadUrl + "&appShare=" : loadUrl + "?appShare=";
        cm.setPrimaryClip(ClipData.newPlainText(null, url));
        // The toast is shown only when the clipboard reports holding a clip after the set.
        if (cm.hasPrimaryClip()) {
            ClipData cd = cm.getPrimaryClip();
            ClipData.Item item = cd.getItemAt(0);
            CharSequence textToPaste = item.getText();
            ToastUtils.showInCenter(getApplicationContext(), "复制链接成功！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                customFinish();
                break;
            case R.id.title_left_close:
                customFinish();
                break;
            case R.id.title_right_iv:
                // The menu drops down directly beneath the title-bar menu icon.
                mMenuPop.showAsDropDown(mTopMenuTV, 0, 0);
                break;
            case R.id.exception_view:
                // Tapping the error view retries the whole fetch.
                loadUrl();
                break;
        }
    }

    private void gotoShareActivity() {
        if (shareUrl != null && shareTitle != null) {
            // Only one form of the marker is removed per call, & checked first; e.g.
            // "a.html?x=1&fromPcautoApp" becomes "a.html?x=1". shareUrl is overwritten, so later
            // shares reuse the stripped value.
            if (shareUrl.contains("&fromPcautoApp")) {
                shareUrl = shareUrl.replace("&fromPcautoApp", "");
            } else if (shareUrl.contains("?fromPcautoApp")) {
                shareUrl = shareUrl.replace("?fromPcautoApp", "");
            }
            final MFSnsShareContent shareContent = new MFSnsShareContent();

            shareContent.setTitle(shareTitle);

            shareContent.setUrl(shareUrl);

            shareContent.setWapUrl(shareUrl);

            shareContent.setContent(shareTitle);

            shareContent.setHideContent(shareUrl);

            shareContent.setImage("http://img.example/share/8014012_120x120.png");
            ShareUtil.shareCallback(this, shareContent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "车系印象详情页");
        // The counter is bumped on every resume with loadUrl, so coming back from a child screen
        // counts again.
        CountUtils.incCounterAsyn(Count.CAR_SERIAL_IMPRESSION_DETAIL_COUNT,loadUrl);
    }

    @Override
    public void onBackPressed() {
        // Back goes to customFinish like the back icon, not to WebView history.
        customFinish();
    }
}
