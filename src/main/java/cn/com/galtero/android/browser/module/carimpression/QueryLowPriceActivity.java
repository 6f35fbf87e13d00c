/*
 * Hosts the ask-for-lowest-price form for a car series in a WebView. initData reads the series
 * from the intent and the location from preferences or the login account. initUrl then builds a
 * query URL, and the HTML fetched from it is loaded into the WebView and scanned for the embedded
 * model-list JSON. Links the page opens go through handUrl, which starts the city or model pickers
 * and reacts to submit results, while event bus events rebuild the URL. findView must run before
 * initData, since the first load already uses the WebView and the progress bar.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarModels;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SharedPrefenrencesUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.webview.BaseWebViewClient;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class QueryLowPriceActivity extends Activity implements View.OnClickListener, ResizeLayout.OnResizeListener {
    private ResizeLayout mRootLayout = null;

    private TextView mTopTitleTV = null;
    private ImageView mTopBackIV;

    private BaseWebView mWebView = null;

    private CustomExceptionView mExceptionView = null;
    private LinearLayout mProgressBar = null;

    private String mUrl = "";
    /**
     * Sent as dealerId in the query; nothing in this class changes it from "0".
     */
    private String mDearId = "0";
    private String mSeriesId = "";
    private String mModelId = "";
    private String mModelName = "";
    private String mImage = "";
    private String provinceName = "";
    private String cityName = "";
    private String isMain = "1";
    private String mCarSeriesName = "";
    private String carModelPriceListJson;
    /**
     * Preference keys under which the last submitted name and phone are stored; initUrl reads them
     * back to prefill the form.
     */
    private String SUBMIT_NAME = "submit_name";
    private String SUBMIT_TEL = "submit_tel";

    /**
     * isSubmit is set once a result link arrives and decides whether onDestroy logs the
     * not-submitted event; isError is set by WebView errors and read in onPageFinished.
     */
    private boolean isSubmit = false;
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_lowprice_layout);

        findView();
        initData();
        // Registered after the first load has started; the matching unregister is in onDestroy.
        BusProvider.getEventBusInstance().register(this);
    }

    private void findView() {
        // top bar
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);

        mTopBackIV = (ImageView) findViewById(R.id.title_left_close);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(this);

        //browser
        mWebView = (BaseWebView) findViewById(R.id.main_webview);
        mRootLayout = (ResizeLayout) findViewById(R.id.root_querylow);
        mRootLayout.setOnResizeListener(this);

        mTopTitleTV.setText("填写信息");

        //main page
        mWebView = (BaseWebView) findViewById(R.id.carseries_query_lowprice_webview);
        mWebView.setWebViewClient(mClient);

        //exception view
        mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        // findView sets this listener, but a failed load in loadUrl replaces it with one that
        // calls loadUrl directly.
        mExceptionView.setOnClickListener(this);
        mExceptionView.setVisibility(View.GONE);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Intent it = getIntent();
        if (it != null) {
            mSeriesId = it.getStringExtra("seriesId");
            mCarSeriesName = it.getStringExtra("carSerialName");
            // 获取车型数据
            carModelPriceListJson = it.getStringExtra("carModelPriceListJson");
            //获取当前定位
            cityName = PreferencesUtils.getPreference(this, "club",
                    "city_name", "") + "";
            // An empty province means no saved location, so both names come from the logged-in
            // account instead.
            provinceName = PreferencesUtils.getPreference(this, "club",
                    "province_name", "") + "";
            //未保存定位时使用账号所在城市
            if (provinceName.equals("")) {
                cityName = AccountUtils.getLoginAccount(this).getCityName();
                provinceName = AccountUtils.getLoginAccount(this).getProvinceName();
            }
        }
        refreshWebView();
    }

    private void initUrl() {
        try {
            // Values are URL-decoded and kept decoded; only the model name is encoded again, and
            // the other values go into the query as they are.
            cityName = URLDecoder.decode(cityName, "UTF-8");
            provinceName = URLDecoder.decode(provinceName, "UTF-8");
            mModelName = URLDecoder.decode(mModelName, "UTF-8");
            // The parameters follow the base URL directly in this order: provinceName, cityName,
            // dealerId, serialId, serialName, modelId, modelName, image, v fixed at 1.1.0, isMain.
            mUrl = HttpURLs.URL_QUERY_LOWPRICE
                    + "provinceName=" + provinceName
                    + "&cityName=" + cityName
                    + "&dealerId=" + mDearId
                    + "&serialId=" + mSeriesId
                    + "&serialName=" + mCarSeriesName
                    + "&modelId=" + mModelId
                    + "&modelName=" + URLEncoder.encode(mModelName)
                    + "&image=" + mImage
                    + "&v=" + "1.1.0"
                    + "&isMain=" + isMain;
        } catch (Exception ex) {
            // If decoding fails, mUrl keeps its previous value, and the saved name and tel below
            // are still appended to it.
            ex.printStackTrace();
        }
        String name = SharedPrefenrencesUtils.load(getApplicationContext(), SUBMIT_NAME, "");
        String tel = SharedPrefenrencesUtils.load(getApplicationContext(), SUBMIT_TEL, "");
        try {
            name = URLDecoder.decode(name, "UTF-8");
            tel = URLDecoder.decode(tel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Name and tel are added only when a non-empty value was saved by an earlier successful
        // submit.
        if (name != null && !name.equals("")) {
            mUrl += "&name=" + name;
        }
        if (tel != null && !tel.equals("")) {
            mUrl += "&tel=" + tel;
        }
    }

    private void refreshWebView() {
        initUrl();
        if (mWebView != null) {
            loadUrl();
        }
    }

    protected void loadUrl() {
        // Each attempt starts clean, so onPageFinished reflects only errors from this load.
        isError = false;
        mProgressBar.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            GalteRoHttpUtils.getWapString(this, mUrl, new GalteRoHttpCallBack(this) {

                    @Override
                    public void onFailure(int statusCode, Exception exception) {
                        super.onFailure(statusCode, exception);
                        mProgressBar.setVisibility(View.GONE);
                        mExceptionView.setVisibility(View.VISIBLE);
                        // From here on, taps on the exception view retry loadUrl instead of going
                        // through onClick.
                        mExceptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadUrl();
                            }
                        });
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        // No background parsing is done; onResponse receives null and reads the
                        // raw response itself.
                        return null;
                    }

                    @Override
                    public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
                        mProgressBar.setVisibility(View.GONE);
                        // Keeps the model-list JSON from this page for the choose-car screen that
                        // handUrl opens.
                        carModelPriceListJson = CarModelService.getJsonStrFromHtml(pcResponse.getResponse());
                        // Using mUrl as the base URL lets relative links and scripts in the
                        // fetched HTML resolve against the query address.
                        mWebView.loadDataWithBaseURL(mUrl, pcResponse.getResponse(), "text/html",
                                "UTF-8", null);
                        mProgressBar.setVisibility(View.GONE);
                        mExceptionView.setVisibility(View.GONE);
                        // handUrl runs on the request URL itself, so any marker the URL contains
                        // triggers the same action as a tapped link.
                        handUrl(QueryLowPriceActivity.this, mWebView, mUrl);
                    }
                }
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the not-submitted event only when no result link, success or failure, was seen.
        if (!isSubmit) {
            Mofang.onEvent(this, "base_price", "车系印象详情页_未提交");
        }
        BusProvider.getEventBusInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with Mofang.onPause in onPause for page tracking.
        Mofang.onResume(this, "询底价页");
    }

    public void onEvent(LocationEvent event) {
        cityName = event.getCityName();
        provinceName = event.getProvinceName();
        // For these municipalities and regions only the province name is sent; for example,
        // province "北京市" clears cityName to "" before the page reloads.
        if (provinceName.equals("北京市") || provinceName.equals("上海市") || provinceName.equals("天津市") ||
                provinceName.equals("重庆市") || provinceName.equals("台湾省") || provinceName.equals("香港") ||
                provinceName.equals("澳门")) {
            cityName = "";
        }
        refreshWebView();
    }

    /**
     * Receives a chosen model from the event bus and stores its title, photo and id for the query.
     * It then rebuilds the URL before handing these values to the page.
     */
    public void onEvent(CarModels.CarModelItem carModelItem) {
        if (carModelItem != null) {
            // 记录车型信息
            mModelName = carModelItem.getTitle();
            mImage = carModelItem.getPhoto();
            mModelId = carModelItem.getId() + "";
            initUrl();
            setCar(mModelId, mModelName, mUrl);
        }
    }

    protected void setCar(String carId, String carName, String mUrl) {
        StringBuilder js = new StringBuilder(50);
        // JSONObject.quote escapes each argument into a JavaScript string literal, so a name like
        // He said "x" becomes "He said \"x\"" and cannot break the call.
        js.append("setCar(").append(JSONObject.quote(carId))
                .append(",")
                .append(JSONObject.quote(carName))
                .append(",")
                .append(JSONObject.quote(mUrl))
                .append(")");
        mWebView.loadUrl("javascript:" + js.toString());
        // After the setCar script is issued, the WebView navigates to mUrl directly, without the
        // HTTP fetch and JSON extraction that loadUrl does.
        mWebView.loadUrl(mUrl);
    }

    private void loadJS(String js) {
        if (mWebView != null) {
            mWebView.loadUrl(js);
        }
    }

    /**
     * The checks are substring matches tried in this order, and the first match wins. The method
     * returns true in every case, so the WebView itself never loads a URL passed through here.
     */
    protected boolean handUrl(Activity act, WebView view, String url) {
        if (url.contains("pcautoclub://pcauto-model-choosecity")) {
            Bundle dd = new Bundle();
            dd.putInt("from", 2);
            IntentUtils.startActivity(this, CitySwitchWithAutoActivity.class, dd);
        } else if (url.contains("pcautoclub://choose-car")) {
            Bundle dd = new Bundle();
            dd.putString("modelName", mModelName);
            // Passes the JSON taken from the last fetched page; it is null if that page had no
            // marker block.
            dd.putString("jsonContent", carModelPriceListJson);
            dd.putString("carSeriesName", mCarSeriesName);
            IntentUtils.startActivity(this, CarModelPriceListActivity.class, dd);
        } else if (url.contains("pcautoclub://showtip")) {
            ToastUtils.show(getApplicationContext(), "每次最多可选择三家经销商");
        } else if (url.contains("result=1")) {
            saveNameAndTel(url);
            isSubmit = true;
            Mofang.onEvent(this, "base_price", "车系印象详情页_提交成功");
            shoCustomDialog(R.layout.bargain_dialog_success, "恭喜您，询价成功。\n稍后会有商家与您联系 ", true);
        } else if (url.contains("result=0")) {
            isSubmit = true;
            Mofang.onEvent(this, "base_price", "车系印象详情页_提交失败");
            shoCustomDialog(R.layout.bargain_dialog_error, "非常抱歉！询价信息提交失败。\n请您重新提交", false);
        }

        return true;
    }

    private void saveNameAndTel(String url) {
        try {
            // The whole URL is decoded before parsing; if decoding fails, the raw URL is parsed
            // instead.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only keys present in the result URL overwrite the stored values; a missing key keeps the
        // earlier entry.
        Map<String, String> map = URIUtils.getParams(url);
        if (map.containsKey("name")) {
            SharedPrefenrencesUtils.save(getApplicationContext(), SUBMIT_NAME, map.get("name"));
        }
        if (map.containsKey("tel")) {
            SharedPrefenrencesUtils.save(getApplicationContext(), SUBMIT_TEL, map.get("tel"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_close:
                finish();
                // Closes with a fade-out exit animation instead of the default transition.
                overridePendingTransition(0, R.anim.right_fade_out);
                break;
            case R.id.exception_view:
                // Retry from the exception view, reached only until a failed loadUrl sets its own
                // listener.
                isError = false;
                mProgressBar.setVisibility(View.VISIBLE);
                refreshWebView();//刷新页面
                break;
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
    }

    /**
     * The layout must contain bargain_dialog_Btn and bargain_dialog_message. The dialog is shown
     * only when DialogUtils returns one, and its button dismisses it and also finishes the
     * activity when back is true.
     */
    private void shoCustomDialog(int layoutId, String mess, final boolean back) {
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        TextView btn = (TextView) view.findViewById(R.id.bargain_dialog_Btn);
        TextView mTxMsg = (TextView) view.findViewById(R.id.bargain_dialog_message);
        mTxMsg.setText(mess);
        if (dialog != null) {
            final Dialog dialog2 = dialog;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();
                        if (back) {
                            finish();
                        }
                    }
                }
            });
            dialog2.show();
        }
    }

    private BaseWebViewClient mClient = new BaseWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a network the navigation is blocked with a toast; otherwise handUrl decides,
            // and it consumes every URL.
            if (NetworkUtils.isNetworkAvailable(QueryLowPriceActivity.this)) {
                return handUrl(QueryLowPriceActivity.this, view, url);
            } else {
                ToastUtils.showNetworkException(QueryLowPriceActivity.this);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // Shows the no-connection exception view if an SSL or load error was flagged during
            // this load.
            if (isError) {
                mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
            } else {
                mExceptionView.setEnableVisibile(false);
            }
        }

        @Override
        public void onReceivedSslError(
                WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
        }
    };


}
