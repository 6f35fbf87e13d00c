/*
 * Lets the user find clubs by area and car series and lists the matching clubs page by page. Each
 * pick in either filter panel goes through updateUI, which resets paging and calls loadData.
 * loadData sends the four id fields and pageNo as a query, and handleSuccessData appends the
 * parsed clubs to clubList, which the adapter shows. A pull-up load-more raises pageNo, and a
 * failed or empty follow-up page lowers it again. Event-bus events close the screen or open a
 * club's detail page, and both create-club buttons go through a login and permission check first.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.NewsHomeListAdapter;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.AreaLayout;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查找车友会
 */
public class ExactSeekActivity extends BaseMultiImgActivity implements View.OnClickListener {
	private final static String TAG = ExactSeekActivity.class.getSimpleName();
	private TextView mTitleTV = null;
	private Button mCreateClubBtn = null;
	private ImageView mTopBackIV = null;
	/**
	 * Spinner shown only while the create-club permission check is running.
	 */
	private ProgressBar mPremissionPB = null;
	private PullToRefreshListView mListViewClub;//车友会列表
	/**
	 * Backing list shared with the adapter. It is cleared on a new filter or when page 1 arrives,
	 * and each later page is appended to it.
	 */
	private List<GalteRo> clubList = new ArrayList<GalteRo>();//车友会list
	private ForumRelatedClubListParser mParser = null;
	private Button buttonCreateClub;
	private RelativeLayout areaToggleLayout;
	private RelativeLayout carserToggleLayout;
	private TextView textviewArea;
	private TextView textviewCarSeries;
	private AreaLayout areaLayout;
	private CarSeriesLayout carseriesLayout;
	private TextView textviewAreaLineBottom;
	private TextView textviewCarseriesLineBottom;
	private Drawable drawableArrowBlack;//黑色下箭头
	private Drawable drawableArrowBlue;//蓝色色下箭头
	private NewsHomeListAdapter adapter;
	private String provinceName = "";
	private String cityName = "";
	private String carbrandName = "";
	private String carseriesName = "";
	private String provinceId = "";
	private String cityId = "";
	private String carbrandId = "";
	private String carseriesId = "";
	/**
	 * Read from the launching intent before findView, which uses it to choose the panel shown
	 * first: "area" opens the area panel, and any other value opens the car-series panel.
	 */
	private String tag = "area";//是否地区进入还是车系进入
	/**
	 * True until a non-empty page has been shown. While true, loadData shows the full-screen
	 * progress, a failure shows the retry view, and an empty result shows the no-data layout
	 * instead of rolling the page back.
	 */
	private boolean IsShowProgressAndException = true;
	/**
	 * Set by load-more and cleared only by updateUI; it tells onFailure to undo the pageNo
	 * increment.
	 */
	private boolean IsLoadingMore = false;
	/**
	 * Total club count reported by the parser, compared against the adapter's count to decide
	 * whether more pages exist.
	 */
	private int totalSize = 0;
	/**
	 * 1-based page sent in the query; after each non-empty response it is replaced by the parser's
	 * current page.
	 */
	private int pageNo = 1;//当前查询第几页
	private RelativeLayout dataLayout;
	private LinearLayout nodataLayout;
	private TextView textviewNote;
	private LinearLayout exceptionView;
	private LinearLayout progressbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exactseek);
		Intent intent = getIntent();
		if(intent!=null){
			tag = intent.getStringExtra("tag");
		}
		// findView needs tag already set, and initData needs the list view that findView looks up,
		// so these three calls must stay in this order.
		findView();
		initData();
		setListener();
        // Registration lets the onEvent methods receive bus events; onDestroy undoes it.
        BusProvider.getEventBusInstance().register(this);
	}

	private void findView() {
		mTitleTV = (TextView) this.findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView) this.findViewById(R.id.top_banner_left_iv);
		mCreateClubBtn = (Button) this.findViewById(R.id.top_banner_right_bt);
		progressbar = (LinearLayout) this.findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) this.findViewById(R.id.exceptionView);
		textviewNote = (TextView) this.findViewById(R.id.textview_note);
		dataLayout = (RelativeLayout) this.findViewById(R.id.data_layout);
		nodataLayout = (LinearLayout) this.findViewById(R.id.nodata_layout);
		buttonCreateClub = (Button) this.findViewById(R.id.button_create_club);
		mListViewClub = (PullToRefreshListView) this.findViewById(R.id.exactseek_listview);
		areaToggleLayout = (RelativeLayout) this.findViewById(R.id.area_toggle_layout);
		carserToggleLayout = (RelativeLayout) this.findViewById(R.id.carser_toggle_layout);
		textviewArea = (TextView) this.findViewById(R.id.textview_area);
		textviewCarSeries = (TextView) this.findViewById(R.id.textview_car_series);
		textviewAreaLineBottom = (TextView) this.findViewById(R.id.textview_area_line_bottom);
		textviewCarseriesLineBottom = (TextView) this.findViewById(R.id.textview_carseries_line_bottom);
		mPremissionPB = (ProgressBar) this.findViewById(R.id.club_exactseek_progressbar);
		areaLayout = (AreaLayout) this.findViewById(R.id.area_layout);
		carseriesLayout = (CarSeriesLayout) this.findViewById(R.id.carseries_layout);
		mTitleTV.setText(R.string.search_club_txt);
		mCreateClubBtn.setText(R.string.create_txt);
		
		mTitleTV.setVisibility(View.VISIBLE);
		mTopBackIV.setVisibility(View.VISIBLE);
		// The top-right create button stays hidden here, though its id still shares the
		// create-club branch in onClick.
		mCreateClubBtn.setVisibility(View.GONE);
		
		if(tag.equals("area")){
			showAreaFilter();
		}else{
			showSeriesFilter();
		}
	}
	
	public void setListener() {
		//创建车友会
		mCreateClubBtn.setOnClickListener(this);
		//回退
		mTopBackIV.setOnClickListener(this);
		buttonCreateClub.setOnClickListener(this);
		areaToggleLayout.setOnClickListener(this);
		carserToggleLayout.setOnClickListener(this);
		//加载异常失败后 重试
		exceptionView.setOnClickListener(this);
		//选择地区
		areaLayout.setOnAreaFloatingLayerItemClickListener(onAreaFloatingLayerItemClickListener);
		//选择车系
		carseriesLayout.setOnPopWindowFloatingLayerItemClickListener(onCarserisePopWindowFloatingLayerItemClickListener);
		//刷新控制
		mListViewClub.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}

	private void initData() {
		try {
			drawableArrowBlack = getResources().getDrawable(R.drawable.exact_seek_arrow_down_black);
			drawableArrowBlue = getResources().getDrawable(R.drawable.exact_seek_arrow_down_blue);
			mParser = new ForumRelatedClubListParser();
			adapter = new NewsHomeListAdapter(getApplicationContext(), clubList, NewsHomeListAdapter.TYPE_CLUBFILTER);
			mListViewClub.setAdapter(adapter);
			mListViewClub.setTimeTag(TAG);
			//一开始没有请求数据前禁止刷新
			mListViewClub.setPullRefreshEnable(false);
			// Load-more starts enabled; handleSuccessData turns it off once the adapter holds
			// totalSize clubs.
			mListViewClub.setPullLoadEnable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both create-club ids lead to checkPermission, and a tap on the exception view retries
		// the same query with the current page and filters.
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			//从左侧回退
			this.onBackPressed();
			break;
		case R.id.button_create_club:
			//创建车友会
			checkPermission();
			break;
		case R.id.area_toggle_layout:
			//显示地区
			showAreaFilter();
			break;
		case R.id.carser_toggle_layout:
			//显示车系
			showSeriesFilter();
			break;
		case R.id.exceptionView:
			//加载异常后 重新加载数据
			loadData();
			break;
		case R.id.top_banner_right_bt:
			//创建车友会
			checkPermission();
			break;
		default:
			break;
		}
	}
	
	//显示地区
	private void showAreaFilter(){
		// Opens the area panel and highlights its tab with blue text, the blue arrow and the
		// underline, while the car-series panel closes and its tab returns to black;
		// showSeriesFilter is the mirror image.
		areaLayout.setVisibility(View.VISIBLE);
		carseriesLayout.setVisibility(View.GONE);
		textviewArea.setTextColor(Color.parseColor("#2a96e9"));
		textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlue, null);
		textviewAreaLineBottom.setVisibility(View.VISIBLE);
		textviewCarSeries.setTextColor(Color.BLACK);
		textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
		textviewCarseriesLineBottom.setVisibility(View.GONE);
	}
	
	//显示车系
	private void showSeriesFilter(){
		carseriesLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		textviewCarSeries.setTextColor(Color.parseColor("#2a96e9"));
		textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlue, null);
		textviewCarseriesLineBottom.setVisibility(View.VISIBLE);
		textviewArea.setTextColor(Color.BLACK);
		textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
		textviewAreaLineBottom.setVisibility(View.GONE);
	}
	
	//地区列表点击
	private AreaLayout.OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener = new AreaLayout.OnAreaFloatingLayerItemClickListener() {
		@Override
		public void onItemClick(Province selectedProvince, City selectedCity) {
			try {
				// When either pick is null, the stored filter stays as it was, but the panel still
				// closes and updateUI still reloads from page 1.
				if(selectedProvince!=null&&selectedCity!=null){
					textviewArea.setText(selectedCity.getCityName());
					textviewArea.setTextColor(Color.parseColor("#333333"));
					textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
					provinceId = selectedProvince.getProvId();
					cityId = selectedCity.getCityId();
					// When the city shares the province's id, the city filter is sent empty so
					// only the province narrows the search; for example, province "12" with city
					// "12" yields "&provinceId=12&cityId=".
					if(provinceId.equals(cityId)){
						cityId = "";
					}
					provinceName = selectedProvince.getProvName();
					cityName = selectedCity.getCityName();
				}
				areaLayout.setVisibility(View.GONE);
				
				updateUI();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	//车系列表点击
	private CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener onCarserisePopWindowFloatingLayerItemClickListener = new CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener() {
		@Override
		public void onItemClick(CarBrand.CarBrandB selectedCarbrand, CarSerialList.CarSerialListB selectedCarseries) {
			try {
				if(selectedCarbrand!=null&&selectedCarseries!=null){
					textviewCarSeries.setText(selectedCarseries.getName());
					textviewCarSeries.setTextColor(Color.parseColor("#333333"));
					textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
					carbrandName = selectedCarbrand.getName();
					carseriesName = selectedCarseries.getName();
					carbrandId = selectedCarbrand.getId();
					carseriesId = selectedCarseries.getId();
					// Same rule as the area picker: a series whose id equals its brand's id clears
					// both the series id and name, so the query filters by brand only.
					if(carbrandId.equals(carseriesId)){
						carseriesId = "";
						carseriesName = "";
					}
				}
				carseriesLayout.setVisibility(View.GONE);
				
				updateUI();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	//选择新的地区/车系后的处理
	private void updateUI(){
		// Both tabs return to their unselected look, which replaces the dark grey text the item
		// listener has just set.
		textviewArea.setTextColor(Color.BLACK);
		textviewArea.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
		textviewAreaLineBottom.setVisibility(View.GONE);
		textviewCarSeries.setTextColor(Color.BLACK);
		textviewCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableArrowBlack, null);
		textviewCarseriesLineBottom.setVisibility(View.GONE);
		// A new filter starts over. The progress and error views come back, paging returns to page
		// 1, and the list is emptied on screen before the request, so old results never mix with
		// new ones.
		IsShowProgressAndException = true;
		IsLoadingMore = false;
		pageNo = 1;
		clubList.clear();
		adapter.resetData(clubList);
		adapter.notifyDataSetChanged();
		loadData();
	}
	
	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		
		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoadMore() {
			//加载更多
			IsLoadingMore = true;
			// Advances before the request. onFailure, or an empty result in handleSuccessData,
			// moves it back so the next pull asks for the same page again.
			pageNo++;
			loadData();
		}
	};
	
	//加载数据 获取车友会列表
	public void loadData(){
		//是否显示进度条和错误view
		if(IsShowProgressAndException){
			// Shows the progress indicator and makes the data area visible, hiding the exception
			// and no-data views, until the first page arrives.
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
			textviewNote.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
		}
		// Unset filter ids still appear as empty parameters; for example, a province "12" alone on
		// page 2 gives "&provinceId=12&cityId=&brandId=&seriesId=&pageNo=2".
		String url = HttpURLs.URL_CLUB_SERACH + "&source_agent=1" 
				+ "&provinceId=" + provinceId + "&cityId=" + cityId + "&brandId=" + carbrandId + "&seriesId=" + carseriesId + "&pageNo=" + pageNo;
		
		GalteRoHttpUtils.SearchClub(this, url, new GalteRoHttpCallBack(this) {

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				return null;
			}
			
			@Override
			public void onFailure(int errorCode, Exception e) {
				super.onFailure(errorCode, e);
				// The exception view, whose tap retries loadData, appears only while no page has
				// been shown; after that, a failure just stops the list indicators.
				if (IsShowProgressAndException) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
				
				// Undoes the increment made in onLoadMore.
				if(IsLoadingMore){
					pageNo--;
				}
				mListViewClub.stopRefresh(true);
				mListViewClub.stopLoadMore();
			}

			@Override
			public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
				try {
					// The response text is parsed here. A malformed body goes to the callback's
					// onReceiveFailure instead of reaching handleSuccessData.
					handleSuccessData(new JSONObject(pcResponse.getResponse()));
				} catch (Exception e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
			}
		});
	}
	
	//处理数据
	public void handleSuccessData(JSONObject response){
		if (response!=null) {
			Logs.d(TAG, response.toString());
			List<GalteRo> tempList = mParser.parseForumRelatedClubList(response);
			if (tempList!=null&&tempList.size()>0) {
				// Page 1 replaces the list and re-enables load-more, which the previous filter's
				// results may have switched off.
				if(pageNo == 1){
					clubList.clear();
					mListViewClub.setPullLoadEnable(true);
				}
				clubList.addAll(tempList);
				adapter.resetData(clubList);
				adapter.notifyDataSetChanged();
				IsShowProgressAndException = false;
				//更新分页信息
				pageNo = mParser.getCurPage();
				totalSize = mParser.getTotalSize();
				//判断是否还有更多数据 不加载更多
				if (totalSize == adapter.getCount()) {
					mListViewClub.setPullLoadEnable(false);
				}
			}else if (IsShowProgressAndException) {
				//显示没有数据的view
				dataLayout.setVisibility(View.GONE);
				nodataLayout.setVisibility(View.VISIBLE);
			}else{
				// 加载更多无数据，保留已加载的列表，页数回退
				pageNo--;
			}
		}
		// These run even for a null response, so neither the pull indicators nor the progress bar
		// are left showing.
		mListViewClub.stopRefresh(true);
		mListViewClub.stopLoadMore();
		progressbar.setVisibility(View.GONE);
	}

	//跳转创建车友会界面
	public void startCreateClubActivity() {
		Intent intent = new Intent(this, CreateClubActivity.class);
		intent.putExtra("fromType", 0);
		customStartActivity(intent);
	}
	
	/**
	 * 创建车友会权限检查
	 */
	private void checkPermission() {
		// A logged-out user is sent to the login screen and must tap again afterwards. Otherwise
		// the spinner shows until the permission check answers.
		if (!AccountUtils.isLogin(this)) {
			IntentUtils.startLogingActivity(this, LoginActivity.class, null);
		} else {
			mPremissionPB.setVisibility(View.VISIBLE);
			AccountUtils.checkPermission(getApplicationContext(), 0L, new PermissionCheckListener() {
				@Override
				public void onChecked(PermissionResult bean) {
					mPremissionPB.setVisibility(View.GONE);
					// An admin type of -1 is the only result that opens the create screen; any
					// other result shows the check's description as a toast.
					if (bean.getAdminType() == -1) {
						//跳转创建车友会界面
						startCreateClubActivity();
					} else {
						ToastUtils.show(getApplicationContext(), bean.getDesc());
					}
				}

				@Override
				public void onError() {
					// On error only the spinner is hidden; no message is shown.
					mPremissionPB.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
     * event bus 找车友会首页回退回来
     * @param event
     */
    public void onEvent(BackToHomeCauseSeekEvent event){
        // Finishes this screen through customFinish whenever this event is posted.
        if(event != null){
            customFinish();
        }
    }
    
    /**
     * event bus 点击车友会  跳转车友会详情页
     * @param event
     */
    public void onEvent(ClubFilterClubClickEvent event){
        if(event != null){
            // pos indexes the adapter's data. If no club is found there, the detail page still
            // opens, just without the "club" extra.
            int pos = event.getPos();
            Logs.d(TAG,"onEvent click club pos: "+pos);
            Intent intent = new Intent(ExactSeekActivity.this,ClubInfoAndNewsActivity.class);
            GalteRo club  = adapter.getData(pos);
            if(club != null){
                intent.putExtra("club",club);
            }
            
            customStartActivity(intent);
            Logs.d(TAG,"club = "+club);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to Mofang under its page name; it is paired with Mofang.onPause in
		// onPause.
		Mofang.onResume(this, "查找车友会页");
		if (null != adapter) {
			// Redraws the list each time the screen returns to the front.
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
        // Unregistering stops bus events from reaching a destroyed activity.
        BusProvider.getEventBusInstance().unregister(this);
	}
}
