/*
 * Lets the user pick a province/city and a car series from two floating layers, then runs a paged
 * club search with those ids and shows the results in a list that loads more pages when pulled up.
 * Each selection listener stores names and ids and calls updateUI, which resets paging and the
 * list before calling loadData. loadData builds the request URL, and the handler passes the
 * returned JSON to handleSuccessData, which appends the parsed clubs and takes the page number and
 * total from the parser. The fields pageNo, IsShowProgressAndException and IsLoadingMore are
 * shared across these steps and decide which layers are shown and how failures roll back the page.
 * The create buttons check login and permission before opening CreateClubActivity with the stored
 * selection, and event-bus events open a club's page or messages, or finish the activity.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.event.BackToHomeCauseSeekEvent;
import cn.com.galtero.android.browser.model.event.ClubFilterClubClickEvent;
import cn.com.galtero.android.browser.model.event.ClubFilterMsgClickEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.ClubMessageActivity;
import cn.com.galtero.android.browser.module.galtero.NewsHomeListAdapter;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.AreaLayout;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精准搜索页面(选择区域以及车系后点击加号添加新车友会)
 *
 */
public class ExactSeekActivity_1021 extends BaseMultiImgActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the list's time tag, under which the list stores its refresh
     * time.
     */
    private final static String TAG = ExactSeekActivity_1021.class.getSimpleName();
    private TextView mTitleTV = null;
    private Button mCreateClubBtn = null;
    private ImageView mTopBackIV = null;
    /**
     * Visible only while the create-club permission check started by checkPermission is running.
     */
    private ProgressBar mPremissionPB = null;
    private ProgressBar progressbar;// 进度条
    private LinearLayout exceptionView;// 异常提示层
    private TextView textviewNote;// 正在加载
    
    private LinearLayout nodataLayout;
    private RelativeLayout dataLayout;
    private Button buttonCreateClub;// 创建车友圈
    private PullToRefreshListView mListViewClub;// 车友圈列表
    private RelativeLayout areaToggleLayout,carserToggleLayout;
    private Drawable drawableArrowBlack,drawableArrowBlue;
    private TextView textviewArea,textviewCarSeries,textviewAreaLineBottom,textviewCarseriesLineBottom;
    private AreaLayout areaLayout;// 区域选择浮层
    private CarSeriesLayout carseriesLayout;// 车系选择浮层
	
    private NewsHomeListAdapter adapter;// 车友圈列表适配器
    private List<GalteRo> clubList = new ArrayList<GalteRo>();// 车友圈列表数据集
    private ForumRelatedClubListParser mParser = null;// 解析

    /**
     * Filled only by the selection listeners and forwarded to CreateClubActivity; they stay empty
     * strings until the user picks something.
     */
    private String provinceName="",cityName="",carbrandName="",carseriesName="";// 用于本地创建车友会
    /**
     * Sent as query values in loadData, except carbrandId, which only goes to CreateClubActivity.
     * cityId is blanked when it equals provinceId.
     */
    private String provinceId = "", cityId = "", carbrandId = "",carseriesId = "";// 筛选车友会所需参数id
    
    /**
     * True while a fresh search is in progress, so the progress, exception and no-data layers are
     * used. handleSuccessData sets it false after the first non-empty page, so later load-more
     * results never replace the list with those layers.
     */
    private boolean IsShowProgressAndException = true;// 默认进度以及异常层显示
    /**
     * Set by onLoadMore and cleared only in updateUI, so it stays true for every later request
     * until the next selection.
     */
    private boolean IsLoadingMore = false;// 是否是加载更多，用于访问接口失败pageNo需要减一
    
    /**
     * Total reported by the parser; compared with the adapter count to decide when to stop
     * offering load-more.
     */
    private int totalSize = 0;// 搜索总条数
    /**
     * One-based. onLoadMore raises it before a request, a failed load-more or an empty load-more
     * lowers it again, and a successful page replaces it with the parser's current page.
     */
    private int pageNo = 1;// 当前页数

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// findView must run before initData and setListener, because both use the views it looks
		// up.
		super.onCreate(savedInstanceState);
        findView();// 初始化布局
        initData();// 初始化数据
        setListener();// 设置监听
        // Registration lets the onEvent methods below receive bus events; it is undone in
        // onDestroy.
        BusProvider.getEventBusInstance().register(this);
	}
	
    /**
     * 初始化布局
     */
    private void findView() {

        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_exactseek_1021);
        mTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mCreateClubBtn = (Button) findViewById(R.id.top_banner_right_bt);
        
        progressbar = (ProgressBar) findViewById(R.id.app_progressbar);// 进度
        exceptionView = (LinearLayout) findViewById(R.id.exceptionView);// 异常
        textviewNote = (TextView) findViewById(R.id.textview_note);// 正在加载...
        
        dataLayout = (RelativeLayout) findViewById(R.id.data_layout);// 有数据
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);// 无数据
        buttonCreateClub = (Button) findViewById(R.id.button_create_club);
        
        mListViewClub = (PullToRefreshListView) findViewById(R.id.exactseek_listview);// 列表
        areaToggleLayout = (RelativeLayout) findViewById(R.id.area_toggle_layout);// 区域层
        carserToggleLayout = (RelativeLayout) findViewById(R.id.carser_toggle_layout);// 车系层
        
        textviewArea = (TextView) findViewById(R.id.textview_area);// 所选区域
        textviewCarSeries = (TextView) findViewById(R.id.textview_car_series);// 所选车系
        
        textviewAreaLineBottom = (TextView) findViewById(R.id.textview_area_line_bottom);// 区域选中横线
        textviewCarseriesLineBottom = (TextView) findViewById(R.id.textview_carseries_line_bottom);// 车系选中横线
        
        mPremissionPB = (ProgressBar) findViewById(R.id.club_exactseek_progressbar);

        areaLayout = (AreaLayout) findViewById(R.id.area_layout); // 区域选择浮层
        carseriesLayout = (CarSeriesLayout) findViewById(R.id.carseries_layout);// 车系选择浮层

        mTitleTV.setText(R.string.filter_txt);
        mCreateClubBtn.setText(R.string.create_txt);

        // 可见性
        mTitleTV.setVisibility(View.VISIBLE);
        mTopBackIV.setVisibility(View.VISIBLE);
        mCreateClubBtn.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置监听
     */
    public void setListener() {
        mCreateClubBtn.setOnClickListener(this);// 创建车友会
        mTopBackIV.setOnClickListener(this);
        buttonCreateClub.setOnClickListener(this);
        areaToggleLayout.setOnClickListener(this);
        carserToggleLayout.setOnClickListener(this);
        exceptionView.setOnClickListener(this);
        areaLayout.setOnAreaFloatingLayerItemClickListener(onAreaFloatingLayerItemClickListener);// 区域选择回调监听
        carseriesLayout.setOnPopWindowFloatingLayerItemClickListener(onCarserisePopWindowFloatingLayerItemClickListener);// 车系选择回调监听
        mListViewClub.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);// pull回调监听
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
		try {
			// Black and blue arrows mark the unselected and selected filter tabs in onClick, the
			// selection listeners and updateUI.
			drawableArrowBlack = getResources().getDrawable(R.drawable.exact_seek_arrow_down_black);
			drawableArrowBlue = getResources().getDrawable(R.drawable.exact_seek_arrow_down_blue);
			mParser = new ForumRelatedClubListParser();// 解析
			// The adapter is built over the same clubList instance that updateUI and
			// handleSuccessData clear and refill.
			adapter = new NewsHomeListAdapter(getApplicationContext(), clubList, NewsHomeListAdapter.TYPE_CLUBFILTER);
			mListViewClub.setAdapter(adapter);// 车友会列表适配器
			mListViewClub.setTimeTag(TAG);// 时间tag用来存储刷新时间
			// Pull-down is disabled, so the empty onRefresh is never needed; only pull-up paging
			// is used.
			mListViewClub.setPullRefreshEnable(false);// 不能下拉刷新，只能上拉加载
			mListViewClub.setPullLoadEnable(true);// 可以上拉加载
		} catch (Exception e) {
			// Any failure here is only printed. The activity continues, and adapter may then be
			// null, which onResume checks for.
			e.printStackTrace();
		}
	}
    
    @Override
    public void onClick(View v) {
        // Both create buttons go to checkPermission. The two toggles each show their own layer and
        // hide the other, highlight their tab with colour #2a96e9, a blue arrow and an underline,
        // and reset the other tab to black.
        switch (v.getId()) {
            case R.id.button_create_club:
                checkPermission();// 检验是否登录
                break;
            case R.id.area_toggle_layout:// 区域点击选项
                areaLayout.setVisibility(View.VISIBLE);
                carseriesLayout.setVisibility(View.GONE);
                
                textviewArea.setTextColor(Color.parseColor("#2a96e9"));
                textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlue, null);
                textviewAreaLineBottom.setVisibility(View.VISIBLE);
                
                textviewCarSeries.setTextColor(Color.BLACK);
                textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
                textviewCarseriesLineBottom.setVisibility(View.GONE);
                break;

            case R.id.carser_toggle_layout:// 车系点击选项
            	carseriesLayout.setVisibility(View.VISIBLE);
                areaLayout.setVisibility(View.GONE);

                textviewCarSeries.setTextColor(Color.parseColor("#2a96e9"));
                textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlue, null);
                textviewCarseriesLineBottom.setVisibility(View.VISIBLE);
                
                textviewArea.setTextColor(Color.BLACK);
                textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
                textviewAreaLineBottom.setVisibility(View.GONE);
                break;
            // The exception layer is only shown on a failed fresh search, so tapping it repeats
            // that search with the same ids and pageNo.
            case R.id.exceptionView:
            	loadData();
                break;
            case R.id.top_banner_left_iv:// 后退
                onBackPressed();
                break;// 创建车友会
            case R.id.top_banner_right_bt:
            	checkPermission();
	        default:
	            break;
       }
   }
    /**
     * 区域选择回调监听
     */
    AreaLayout.OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener = new AreaLayout.OnAreaFloatingLayerItemClickListener()
    {
        @Override
        public void onItemClick(Province seletedProvince, City seletedCity)
        {

            try
            {
                // Only a complete province and city selection changes the stored filter. In every
                // case the layer is hidden and updateUI reruns the search with whatever filter is
                // already stored.
                if (seletedProvince != null && seletedCity != null)
                {
                	textviewArea.setText(seletedCity.getCityName());// 更新状态栏区域
                  	textviewArea.setTextColor(Color.parseColor("#333333"));
                	textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
                    provinceId = seletedProvince.getProvId();// 设置城市id
                    cityId = seletedCity.getCityId();
                    // When both ids match, for example provId "12" and cityId "12", cityId is sent
                    // empty, so the search filters by province alone. cityName is still set, so
                    // updateUI still searches.
                    if(provinceId.equals(cityId)){
                    	cityId = "";
                    }
                    provinceName = seletedProvince.getProvName();
                    cityName = seletedCity.getCityName();
                }
                areaLayout.setVisibility(View.GONE);// 隐藏浮层

                // 更新数据
                updateUI();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * 车系选择回调监听
     */
    CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener onCarserisePopWindowFloatingLayerItemClickListener = new CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener() {

        @Override
        public void onItemClick(CarBrand.CarBrandB carbrand, CarSerialList.CarSerialListB carseries) {

            try {
            	// As in the area listener, both values must be present to change the filter, and
            	// the search is rerun either way.
            	if (carbrand != null && carseries != null)
            	{
            		textviewCarSeries.setText(carseries.getName());// 更新状态栏车系
                	textviewCarSeries.setTextColor(Color.parseColor("#333333"));
                	textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
                    carbrandName = carbrand.getName();
                    carseriesName= carseries.getName();
                    carbrandId = carbrand.getId();
                    carseriesId = carseries.getId();
            	}
            	carseriesLayout.setVisibility(View.GONE);// 隐藏浮层
            	  // 更新数据
                updateUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * 刷新数据
     */
    private void updateUI() {

    	// Both tabs return to the unselected look, because the floating layer that was open has
    	// just been closed.
    	textviewArea.setTextColor(Color.BLACK);
        textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
        textviewAreaLineBottom.setVisibility(View.GONE);
        
        textviewCarSeries.setTextColor(Color.BLACK);
        textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
        textviewCarseriesLineBottom.setVisibility(View.GONE);

        // A new filter starts a fresh search: page 1, progress and exception layers enabled, no
        // load-more rollback, and an emptied list shown at once.
        IsShowProgressAndException = true;// 变量重置
        IsLoadingMore = false;
        pageNo = 1;
        clubList.clear();// 清空数据
        adapter.resetData(clubList);
        adapter.notifyDataSetChanged();// 刷新ui
        
        // A request is made only if a city name or a series name has been chosen. With neither,
        // the list just stays empty.
        if (!TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(carseriesName)) {// 如果只要有地区或车型,访问数据
           loadData();
        }
    }
    /***
     * 重新加载
     */
    public void loadData() {
    	
        // Only for a fresh search: show the progress bar and the data layout and hide the other
        // layers. Load-more requests leave the current list on screen.
        if (IsShowProgressAndException) {
            progressbar.setVisibility(View.VISIBLE);
            textviewNote.setVisibility(View.GONE);
            exceptionView.setVisibility(View.GONE);// 异常隐藏
            nodataLayout.setVisibility(View.GONE);// 无数据隐藏
            dataLayout.setVisibility(View.VISIBLE);// 有数据显示
        }
        
	    CacheParams cacheParams = new CacheParams(1, false);
	    // For example, provinceId "1", cityId "", seriesId "5" and pageNo 2 produce the query part
	    // "...&source_agent=1&provinceId=1&cityId=&seriesId=5&pageNo=2". The values are
	    // concatenated as they are, without encoding.
	    String url = HttpURLs.URL_CLUB_SERACH + "&source_agent=1&provinceId=" + provinceId + "&cityId=" + cityId  + "&seriesId=" + carseriesId  + "&pageNo=" + pageNo;
        Logs.i(TAG, url);
        // The request is asynchronous; its result comes back through handler.
        AsyncDownloadUtils.getJson(getApplicationContext(), url, cacheParams, handler);
    }
    
    /**
     * 车友会搜索异步请求类
     */
    AsyncDownloadUtils.JsonHttpHandler handler = new AsyncDownloadUtils.JsonHttpHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response)
        {
            try
            {
                // Exceptions thrown while handling the response are only printed.
                handleSuccessData(response);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Context context, Throwable exception, String errorResponse)
        {
    		super.onFailure(context, exception, errorResponse);
            // On a fresh search the progress bar is replaced by the exception layer, which the
            // user can tap to retry.
            if (IsShowProgressAndException)
            {
                progressbar.setVisibility(View.GONE);
                exceptionView.setVisibility(View.VISIBLE);

            }

            // 访问接口失败pageNo需要减一
            if (IsLoadingMore) {
                 pageNo--;
             }
             // Stops the list's refresh and load-more indicators whatever kind of request failed.
             mListViewClub.stopRefresh(true);
             mListViewClub.stopLoadMore();

        }

    };
    
    /**
     * 成功返回数据
     *
     * @param response
     */
    public void handleSuccessData(JSONObject response)
    {

        // A null response skips straight to stopping the indicators and hiding the progress bar.
        if (response != null)
        {
            Logs.d(TAG, response.toString());
            // Besides returning the clubs, the parser keeps the current page and the total size,
            // which are read further down.
            List<GalteRo> tempList = mParser.parseForumRelatedClubList(response);

            if (tempList != null && tempList.size() > 0)
            {
                // Page 1 replaces the list and turns load-more back on, since an earlier search
                // may have turned it off.
                if (pageNo == 1)
                { // 标示是第一页需要清空数据，下拉刷新获取数据
                    clubList.clear();
                    mListViewClub.setPullLoadEnable(true);// 可以上拉加载
                }

                // 更新数据
                clubList.addAll(tempList);
                adapter.resetData(clubList);
                adapter.notifyDataSetChanged();

                // 变量重置
                IsShowProgressAndException = false;
                // Taking the page from the parser means the next onLoadMore requests the page
                // after the one the server says it returned.
                pageNo = mParser.getCurPage();
                totalSize = mParser.getTotalSize();

                // For example, a total of 25 with 20 rows loaded keeps load-more on; after the
                // next 5 rows the count reaches 25 and pull-up is disabled.
                if (totalSize == adapter.getCount()) 
                {
                	 mListViewClub.setPullLoadEnable(false);// 不能上拉加载
                }
            } else if (IsShowProgressAndException)
            {
                // 无数据
                dataLayout.setVisibility(View.GONE);
                // Reached only on a fresh search with no results: the list area gives way to the
                // no-data layout, which holds the create-club button. An empty load-more page
                // instead keeps the list and lowers pageNo.
                nodataLayout.setVisibility(View.VISIBLE);
            } else
            {
                // 加载更多无数据，保留已加载的列表，页数回退
                pageNo--;
            }
        }
        
        // Runs for every outcome, including a null response, so the list indicators and the
        // progress bar never stay visible.
        mListViewClub.stopRefresh(true);
        mListViewClub.stopLoadMore();
        progressbar.setVisibility(View.GONE);
    }
    
    /**
     * 下拉刷新和上拉加载更多
     */
    PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        // Never triggered, because initData disables pull-down refresh.
        @Override
        public void onRefresh() {
            // 下拉刷新暂时不需要
           
        }
        @Override
        public void onLoadMore() {
            // Marks the request as a load-more, so a failure rolls pageNo back, then advances the
            // page and fetches it.
            IsLoadingMore = true;
            pageNo++;// 当前页数++
            loadData();
        }
    };

    public void startCreateClubActivity() {
        // fromType 0 and the current selection are passed along. Anything not yet chosen arrives
        // as an empty string, and cityId is empty when it was blanked.
        Intent intent = new Intent(this, CreateClubActivity.class);
        intent.putExtra("fromType", 0);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("carbrandName", carbrandName);
        intent.putExtra("carseriesName", carseriesName);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        intent.putExtra("carbrandId", carbrandId);
        intent.putExtra("carseriesId", carseriesId);
        customStartActivity(intent);
    }

    private void checkPermission() {
        // A user who is not logged in is sent to LoginActivity and nothing else happens; a
        // logged-in user gets an asynchronous permission check.
        if (AccountUtils.isLogin(ExactSeekActivity_1021.this)) {
            mPremissionPB.setVisibility(View.VISIBLE);
            AccountUtils.checkPermission(getApplicationContext(), 0L, new PermissionCheckListener() {

                @Override
                public void onChecked(PermissionResult bean) {
                    mPremissionPB.setVisibility(View.GONE);
                    // Only an adminType of -1 opens the create screen; any other value shows the
                    // just_join_one message.
                    if (bean.getAdminType() == -1) {
                        startCreateClubActivity();
                    }
                    else {
                        ToastUtils.show(getApplicationContext(), R.string.just_join_one);
                    }
                }

                @Override
                public void onError() {
                    // A failed check only hides the progress bar, with no message shown.
                    mPremissionPB.setVisibility(View.GONE);
                }

            });
        }
        else {
            IntentUtils.startLogingActivity(ExactSeekActivity_1021.this, LoginActivity.class, null);
        }
    }

    /**
     * Any non-null event of this type closes the page through customFinish.
     */
    public void onEvent(BackToHomeCauseSeekEvent event) {
        if (event != null) {
            customFinish();
        }
    }

    /**
     * pos indexes the adapter's data. The club extra is added only when getData returns a club,
     * but the activity is started either way.
     */
    public void onEvent(ClubFilterClubClickEvent event) {
        if (event != null) {
            int pos = event.getPos();
            Logs.d(TAG, "onEvent click club pos: " + pos);

            Intent intent = new Intent(ExactSeekActivity_1021.this, ClubInfoAndNewsActivity.class);
            GalteRo club = adapter.getData(pos);
            if (club != null) {
                intent.putExtra("club", club);
            }

            customStartActivity(intent);
            Logs.d(TAG, "club = " + club);
        }
    }

    /**
     * Same flow as the club click, but it opens ClubMessageActivity and uses the extra key
     * "club_bean".
     */
    public void onEvent(ClubFilterMsgClickEvent event) {
        if (event != null) {
            int pos = event.getPos();
            Logs.d(TAG, "onEvent click msg pos: " + pos);

            Intent intent = new Intent(ExactSeekActivity_1021.this, ClubMessageActivity.class);
            GalteRo club = adapter.getData(pos);
            if (club != null) {
                intent.putExtra("club_bean", club);
            }

            customStartActivity(intent);
            Logs.d(TAG, "club = " + club);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the Mofang.onPause call in onPause, with this page's label.
        Mofang.onResume(this, "车友会筛选页");
        
        // The null check covers the case where initData failed before the adapter was created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so a destroyed activity stops
        // receiving bus events.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
