/*
 * Shows a paged, pull-to-refresh list of local discount activities for the province and city
 * stored in preferences. onCreate builds the views, wires the listeners and starts the first
 * loadData. loadData builds a paged URL from provId, cityId and pageNo and hands it to the shared
 * handler, whose onResponse passes the parsed JSON to refreshUI. pageNo, totalSize, IsLoadingMore
 * and IsShowProgressAndException are shared by the pull listener, the callback and onEvent;
 * onEvent restarts from page 1 when a LocationEvent arrives. The activity registers on the event
 * bus in onCreate and unregisters in onDestroy.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.DiscountInfo;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.parser.DiscountParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城优惠页面
 *
 */
public class LocalCityDiscountActivity extends BaseMultiImgActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the log tag in refreshUI and as the list view's time tag.
     */
    private static final String TAG = LocalCityDiscountActivity.class.getSimpleName();

    private ImageView leftIv;//左按钮
    private TextView textviewArea;//右按钮

    private PullToRefreshListView listview;
    //无数据或网络异常提示
    private LinearLayout progressbar;
    private LinearLayout exceptionView;
    private LocalCityDiscountListAdapter adapter;
    private DiscountParser parser;
    /**
     * Backing list handed to the adapter in initData and never reassigned, so refreshUI mutates it
     * in place and then notifies the adapter.
     */
    private List<DiscountInfo> list = new ArrayList<DiscountInfo>();

    //当前所在省市id
    private String provId = "";
    /**
     * Ids stay empty until getLocation reads preferences, and an empty id is put into the request
     * URL as it is.
     */
    private String cityId = "";
    private String provName = "";
    private String cityName = "";

    /**
     * Read from the parser only when the list is empty or page 1 arrives; onLoadMore stops paging
     * once list.size() reaches it.
     */
    private int totalSize;//列表的总条数

    /**
     * Stays true until the first non-empty page arrives, so later loads and failures leave the
     * progress and exception views alone and the loaded list stays visible; onEvent sets it back
     * to true.
     */
    private boolean IsShowProgressAndException = true;//是否主动改变进度条和异常框状态

    //----------上拉下拉相关-----------------------------//
    //是否是加载更多
    private boolean IsLoadingMore = false;
    //当前页码
    private int pageNo = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        //改变list中图片尺寸的设置
        setLoadedImgSize(((int) this.getResources().getDimension(R.dimen.small_img_list_w)), ((int) this.getResources().getDimension(R.dimen.small_img_list_h)));
        super.onCreate(savedInstanceState);

        //设置在图片下载前先加载默认图片的尺寸
        setLoadingImgSize(((int) this.getResources().getDimension(R.dimen.small_img_list_bg_w)), ((int) this.getResources().getDimension(R.dimen.small_img_list_bg_h)), R.drawable.app_list_thumb_default);

        setContentView(R.layout.activity_local_city_discount);

        // initView must run first because setListener, initData and loadData all use the views it
        // looks up.
        initView();
        setListener();
        initData();

        // Registration lets onEvent receive LocationEvent; onDestroy undoes it.
        BusProvider.getEventBusInstance().register(this);
    }

    /**
     * findViewById
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.top_banner_center_title);

        title.setText(R.string.local_city_discount_txt);

        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        textviewArea = (TextView) findViewById(R.id.top_banner_right_tv);

        leftIv.setVisibility(View.VISIBLE);
        textviewArea.setVisibility(View.VISIBLE);
        // The location icon is drawn to the left of the area text.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_location_w);
        textviewArea.setTextSize(15);
        textviewArea.setCompoundDrawablePadding(5);
        textviewArea.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
        exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        leftIv.setOnClickListener(this);
        textviewArea.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        listview.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);

    }


    /**
     * 数据初始化
     */
    private void initData() {
        setArea();
        parser = new DiscountParser();
        adapter = new LocalCityDiscountListAdapter(getApplicationContext(), list);
        listview.setAdapter(adapter);
        listview.setTimeTag(TAG);
        loadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                onBackPressed();
                break;
            case R.id.top_banner_right_tv://右按钮
                // Opens the city switch screen with request code 100.
                IntentUtils.startActivityForResult(this, CitySwitchWithAutoActivity.class, null, 100);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first adapter positions, so they are subtracted; with one header,
        // position 1 maps to index 0 and the header itself becomes -1, which the range check
        // ignores.
        position = position - listview.getHeaderViewsCount();
        if (list != null && position >= 0 && position < list.size()) {
            DiscountInfo bean = list.get(position);
            // Items without a topic URL do nothing when tapped.
            if (bean != null && !TextUtils.isEmpty(bean.getTopicUrl())) {
                URIUtils.dispatchByUrl(this, null, bean.getTopicUrl());
            }
        }
    }

    //加载同城优惠活动
    public void loadData() {
        //加载网络数据时 主动显示进度条或异常框
        if (IsShowProgressAndException) {
            // Progress shows and the exception view hides only while the flag is still true.
            progressbar.setVisibility(View.VISIBLE);
            exceptionView.setVisibility(View.GONE);
        }

        CacheParams cparam = new CacheParams(1, false);
        // The page size is fixed at 20; for example, page 2 gives
        // "...&provinceId=P&cityId=C&pageNo=2&pageSize=20".
        String url = HttpURLs.URL_LOCAL_CITY_DISCOUNT + "&provinceId=" + provId + "&cityId=" + cityId + "&pageNo=" + pageNo + "&pageSize=20";

        // The request is asynchronous and its result comes back through handler.
        GalteRoHttpUtils.getString(getApplicationContext(), url, handler);
    }

    // 处理网络请求结束后返回数据
    private GalteRoHttpCallBack handler = new GalteRoHttpCallBack(this) {

        // Carries the parsed JSON from doInBackground to onResponse; it is set only when parsing
        // succeeds.
        private JSONObject response;

        @Override
        public void onFailure(int failureResulte, Exception e) {
            super.onFailure(failureResulte, e);
            if (IsShowProgressAndException) {
                progressbar.setVisibility(View.GONE);
                exceptionView.setVisibility(View.VISIBLE);
            }
            // A failed load-more steps pageNo back, so the next pull asks for the same page again:
            // requesting page 3 fails, pageNo returns to 2, and the next onLoadMore asks for 3
            // again.
            if (IsLoadingMore) {
                --pageNo;
            }
            // Both stop calls are made so that whichever gesture started the load ends.
            listview.stopRefresh(true);
            listview.stopLoadMore();
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                // The return value is unused; onResponse reads the response field instead.
                response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error is reported through onReceiveFailure.
                onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object obj, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                refreshUI(response);
            }
        }
    };

    /**
     * 更新列表的布局
     */
    private void refreshUI(JSONObject response) {
        if (response != null && list != null) {
            Logs.i(TAG, response.toString());
            listview.stopRefresh(true);
            listview.stopLoadMore();
            progressbar.setVisibility(View.GONE);
            List<DiscountInfo> tempList = parser.parseDiscountList(response);
            // pageNo is overwritten with the page the server reports, so the local counter follows
            // the server.
            pageNo = parser.getCurPage();
            // totalSize is read while the list is empty or when page 1 replaces its contents.
            // onLoadMore compares against it.
            if (list.size() <= 0 || pageNo == 1) {
                totalSize = parser.getTotalSize();
            }
            // Page 1 replaces the contents and turns pull-load back on, because onLoadMore may
            // have turned it off.
            if (pageNo == 1) {
                listview.setPullLoadEnable(true);
                list.clear();
                adapter.notifyDataSetChanged();
            }
            // An empty page leaves the list as it is and keeps the progress and exception flag
            // unchanged.
            if (tempList != null && tempList.size() > 0) {
                IsShowProgressAndException = false;
                list.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }
    }


    //上拉刷新下载更多
    private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            IsLoadingMore = false;
            // Resetting to page 1 makes refreshUI clear the list when the response arrives.
            pageNo = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            IsLoadingMore = true;
            // With totalSize 45, a list of 40 loads the next page; once 45 items are shown, a
            // toast appears and pull-load is disabled.
            if (list.size() >= totalSize) {
                ToastUtils.show(getApplicationContext(), R.string.app_loadover_txt);
                listview.setPullLoadEnable(false);
            } else {
                ++pageNo;
                loadData();
            }

        }
    };

    /**
     * 设置定位
     */
    private void setArea() {
        // Preferences are read first so the ids and names below are current.
        getLocation();
        //直辖市等地区显示省名，其余显示城市名
        if (provId.equals("110000") || provId.equals("120000") || provId.equals("310000") || provId.equals("500000") ||
                provId.equals("810000") || provId.equals("820000") || provId.equals("710000")) {
            textviewArea.setText(provName);
        } else {
            textviewArea.setText(cityName);
        }
    }

    /**
     * 获取定位
     */
    private void getLocation() {
        // All four values come from the "club" preferences and default to empty when absent.
        provId = PreferencesUtils.getPreference(this, "club", "province_id", "");
        cityId = PreferencesUtils.getPreference(this, "club", "city_id", "");
        provName = PreferencesUtils.getPreference(getApplicationContext(), "club", "province_name", "");
        cityName = PreferencesUtils.getPreference(getApplicationContext(), "club", "city_name", "");
    }

    /**
     * 定位改变 重新下载数据
     */
    public void onEvent(LocationEvent lbs) {
        // A null event is ignored; otherwise the area is re-read and page 1 reloads with progress
        // shown again, and the list is replaced when it arrives.
        if (lbs != null) {
            setArea();
            pageNo = 1;
            IsShowProgressAndException = true;
            loadData();
        }
    }

    /**
     * 统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the statistics library.
        Mofang.onPause(this);
    }

    /**
     * 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to the statistics library under this page's label.
        Mofang.onResume(this, "同城优惠页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops calling onEvent.
        BusProvider.getEventBusInstance().unregister(this);
    }

}
