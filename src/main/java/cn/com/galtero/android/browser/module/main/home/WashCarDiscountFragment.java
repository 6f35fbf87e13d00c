/*
 * Shows a web page inside a fragment and reuses one root view and WebView across view re-creation.
 * onCreateView inflates the layout once; initView wires the title bar, the exception view and a
 * WebViewClient, and then initData loads the page. The client's error callbacks set isError, and
 * onPageFinished reads it to show or hide the exception view. A click on that view clears the flag
 * and reloads. A separate chain builds a signed URL: getParam sorts and joins the query
 * parameters, getSignCode turns them into a signature based on HMAC-SHA1, and pieceUrl appends
 * that signature.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import android.util.Base64;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.MD5;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.webview.BaseWebView;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 车惠折扣
 */
public class WashCarDiscountFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = WashCarDiscountFragment.class.getSimpleName();
    
    /**
     * Base URL that pieceUrl signs; getParam reads its query string, and it must already carry a
     * '?' query because the signature is appended with '&'.
     */
    private static String URL_YCDD = "";
    /**
     * One algorithm name is used for both the SecretKeySpec and the Mac instance, so the key and
     * the MAC always agree.
     */
    private static final String MAC_NAME = "HmacSHA1";  
    /**
     * Charset for turning both the key and the signed text into bytes; a different charset would
     * change the signature for non-ASCII input.
     */
    private static final String ENCODING = "utf-8"; 
    
    private String APP_ID="YOUR_APP_ID";
    /**
     * HMAC key that getSignCode passes to HmacSHA1Encrypt.
     */
    private String SECRET_KEY="YOUR_SECRET_KEY";
    private TextView mTitleTV = null;                   //  title bar center title text
    private ImageView mMenuIV = null;                   //  DrawLayout menu

    private View mRootView = null;                      //  rootview

    private ProgressBar mWebViewPb = null;              //  web view progress bar
    private BaseWebView mWebView = null;                //  web view
    /**
     * Only a click on the exception view clears this flag, so once it is set, every later page
     * finish shows the exception view until that click.
     */
    private boolean isError = false;                    //  web view load error
    private CustomExceptionView mExceptionView = null;  //  web view load exception view

    double lng = 0.0;
    double lat = 0.0;

    /**
     *创建新的实例
     */
    public static WashCarDiscountFragment newInstance()
    {
        WashCarDiscountFragment frag = new WashCarDiscountFragment();

        // Only an empty argument Bundle is set; nothing is passed in.
        Bundle bundle = new Bundle();

        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is cached in mRootView, so initView and initData run only on the first
        // call, and the WebView with its loaded page survives later view re-creation.
        View view = mRootView;

        if (view == null)
        {
            mRootView = view = inflater.inflate(R.layout.fragment_washcar_layout, null);

            initView();
            initData();
        }
        else
        {
            // A cached view may still be attached to its previous parent, and Android rejects
            // adding a view that already has a parent, so the old parent's children are removed
            // without a layout pass before the view is returned.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null)
            {
                viewGroup.removeAllViewsInLayout();
            }
        }

        return view;
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        // init title bar 
        mTitleTV = (TextView) mRootView.findViewById(R.id.top_banner_center_title);
        mTitleTV.setText(R.string.calculation_auto_insurance);

        // 显示ActionBar左点击按钮
        mMenuIV = (ImageView) mRootView.findViewById(R.id.top_banner_left_iv);
        mMenuIV.setImageResource(R.drawable.club_home_menu);
        mMenuIV.setVisibility(View.VISIBLE);
        mMenuIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The icon does not act on the click itself; it posts a ClubHomeTopMenuClickEvent
                // on the shared event bus for subscribers elsewhere to handle.
                BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
            }
        });

        // 初始化异常界面
        mExceptionView = (CustomExceptionView) mRootView.findViewById(R.id.exception_view);
        // The fragment's onClick handles this view by clearing isError and reloading the page.
        mExceptionView.setOnClickListener(this);

        // webview
        mWebViewPb = (ProgressBar) mRootView.findViewById(R.id.webview_pb);
        mWebView = (BaseWebView) mRootView.findViewById(R.id.washcar_webview);
        mWebView.setProgressBar(mWebViewPb);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Logs.d(TAG, "url: " + url);

                // tel: links go to the phone dialer with the prefix stripped (tel:12345 dials
                // 12345), and returning true stops the WebView from loading them; other URLs fall
                // through to default handling.
                if (url.startsWith("tel:"))
                {
                    String tel = url.replace("tel:", "");

                    IntentUtils.startPhoneDial(getActivity(), tel);

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                Logs.d(TAG, "onPageStarted: " + url);


            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Logs.e(TAG, "onReceivedError");

                // This only records the failure; the exception view is switched later, in
                // onPageFinished.
                isError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                Logs.e(TAG, "onReceivedSslError");

                // An SSL error is treated like a load error: the flag is set and onPageFinished
                // shows the exception view.
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                Logs.d(TAG, "onPageFinished: " + url);

                if (isError)
                {
                    Logs.d(TAG, "isError == true");

                    // With isError set, the message depends on connectivity: no network gives
                    // NET_UNCONN, otherwise REQ_EXCEP.
                    if (!NetworkUtils.isNetworkAvailable(getActivity()))
                    {
                        mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                    }
                    else
                    {
                        mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                    }
                }
                else
                {
                    Logs.d(TAG, "isError == false");

                    mExceptionView.setEnableVisibile(false);
                }
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only ACTION_UP is acted on, so one back press, which delivers both a down and an
                // up event, steps back one page; returning false when there is no history lets the
                // back key reach the activity.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
                {
                    mWebView.goBack();
                    return true;
                }
                
                return false;
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Runs once per fragment instance, from the first onCreateView.
        mWebView.loadUrl("http://www.cheche365.com/m/channel/pcauto");
    }
    /**
     * The signature covers the sorted, lowercased parameters of URL_YCDD, and the result is
     * URL_YCDD with '&sign=' and that code appended; for a query '?b=2&a=1' the signed text is
     * 'a=1&b=2'.
     */
    private String pieceUrl(){
        String baseUrl = getParam(URL_YCDD);
        String signCode = getSignCode(baseUrl);
        return URL_YCDD + "&sign=" + signCode;
    }
    /**
     * Builds the canonical text for signing. It drops the sign parameter and any parameter with an
     * empty value, sorts keys in dictionary order, joins them as key=value with '&', and
     * lowercases everything. For example, '?b=X&a=1&sign=z&c=' gives 'a=1&b=x'. A parsing
     * exception is printed and yields the empty string.
     */
    private String getParam(String url) {
        String param = "";
        try {
            Map<String, String> map = getParamsFromUrl(url);
            List<String> listKeys = new ArrayList<String>();
            Set<String> keyset = map.keySet();
            for (String key : keyset) {
                if (!"sign".equals(key)) {
                    String value = map.get(key);
                    if (!TextUtils.isEmpty(value)) {//剔除sign字段和值为空的参数
                        listKeys.add(key);
                    }
                }
            }
            // Sorting makes the signed text independent of parameter order in the URL, since
            // HashMap iteration order is arbitrary.
            Collections.sort(listKeys);//按照字典排序
            for (int i = 0; i < listKeys.size(); i++) {
                String key = listKeys.get(i);
                // The '&' goes only between entries, never after the last one.
                if (i < listKeys.size() - 1) {
                    param += key + "=" + map.get(key) + "&";
                } else {
                    param += key + "=" + map.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  
        }
        return param.toLowerCase();
    } 
    //url中截取参数
    public static Map<String, String> getParamsFromUrl(String url) {  
        // Everything after the first '?' is split on '&', and each piece is split at its first
        // '='; with no '?', the whole string is parsed. A later duplicate key replaces an earlier
        // one, a value keeps any further '=' characters, and a piece without '=' (including an
        // empty piece from '&&') throws StringIndexOutOfBoundsException.
        Map<String, String> map = new HashMap<String, String>();  
      
        String data = url.substring(url.indexOf("?")+1);  
        String[] paramArray = data.split("&");   //获取参数组
        if(paramArray!=null){  
            for (int i = 0; i < paramArray.length; i++) {   //循环每个字参数
                String param = paramArray[i];  
                String key = param.substring(0, param.indexOf("="));  
                String value = param.substring(param.indexOf("=")+1);  
                map.put(key, value);  
            }  
              
        }  
        return map;  
    }
    /**
     * Derives the sign in these steps: HMAC-SHA1 of item with SECRET_KEY; Base64 without line
     * breaks; that text repeated three times; the characters at positions 1, 2, 4, 7, 11 and so on
     * taken in order; MD5 of that string; uppercase. Any exception is printed and the empty string
     * is returned.
     */
    private String getSignCode(String item) {
        String sign = "";
        try {            
            //采用HmacSHA1加密                
            byte[] messages = HmacSHA1Encrypt(item, SECRET_KEY);
            //转成base64格式
            String messages_Base64=Base64.encodeToString(messages, Base64.NO_WRAP);
            Logs.d(TAG, "Base64: "+ messages_Base64);
            // The 20-byte HMAC-SHA1 result encodes to 28 Base64 characters with one '=' pad, so
            // the tripled string has 84 characters.
            String messages_Base64_4=messages_Base64+messages_Base64+messages_Base64;
            //顺序取值 1,2,4,7,11,……
            String temp="";
            int n=0;
            int num=0;
            do
            {
                // num = n(n+1)/2 + 1, so n = 0, 1, 2, 3, 4 gives 1, 2, 4, 7, 11. For 84 characters
                // the positions taken are 1, 2, 4, 7, 11, 16, 22, 29, 37, 46, 56, 67 and 79,
                // thirteen characters. The next value, 92, ends the loop without adding one. Index
                // 0 is never taken.
                num=(1+n)*n/2+1;
                if(num<messages_Base64_4.length())
                    temp=temp+messages_Base64_4.charAt(num);
                n=n+1;
            }
            while(num<messages_Base64_4.length());
                
            //md5加密
            String messages_MD5=MD5.digest2Str(temp);
            // The digest string is uppercased so the sign has a single letter case.
            sign =messages_MD5.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    
    public byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception
    {
        // The key and the text are both encoded with ENCODING before the MAC is computed.
        byte[] data=encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        //生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        //用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        //完成 Mac 操作 
        return mac.doFinal(text);
    }
    /**************************************** 监听 ****************************************/

    @Override
    public void onClick(View v)
    {
        // In initView the fragment is registered as the exception view's listener, while the menu
        // icon gets its own listener.
        switch (v.getId())
        {
        case R.id.top_banner_left_iv:
            // Back goes through WebView history first and finishes the host activity only when
            // there is none.
            if (mWebView != null && mWebView.canGoBack())
            {
                mWebView.goBack();
            }
            else 
            {
                getActivity().finish();
            }
            break;

        case R.id.exception_view:
            // The flag is cleared before reload so onPageFinished hides the exception view if the
            // reload succeeds; if the reload fails, the error callbacks set it again.
            isError = false;
            mWebView.reload();
            break;

        default:
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume()
    {
        // Mofang.onResume with the page label here is paired with Mofang.onPause in onPause.
        super.onResume();

        //  魔方
        Mofang.onResume(getActivity(), "车险计算页");
    }

    @Override
    public void onPause()
    {
        super.onPause();

        //  魔方
        Mofang.onPause(getActivity());
    }
}
