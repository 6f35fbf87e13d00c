/*
 * Lets the user pick a city from an alphabetical list read from the local city database, or take
 * the city found by automatic location, and saves the choice to the club preferences. onCreate
 * reads from and fromType from the intent first, because initView and back depend on them. It then
 * loads the list and starts location; the location callback fills locationCity and posts to
 * handler, which shows the result. A pick either opens NewLauncherActivity (from 1) or returns
 * result 202 and posts a LocationEvent.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.service.PcGroupLocationService;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 城市定位
 */
public class CitySwitchWithAutoActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * When fromType equals this value, the back icon becomes a cancel icon and the screen closes
     * with the bottom fade animation instead of the right one.
     */
    public static final String FROM_TYPE_ONE = "LocalCityFragment";

    protected static final String TAG = CitySwitchWithAutoActivity.class.getSimpleName();
	private static final int SHADOW_ALPHA = 150;
	private static final float SHADOW_WIDTH_RATE = 0.3f;
	
	private ImageView leftIv;
	private RelativeLayout locationLayout;
	private TextView textviewResult;
	private ImageView locationImage;
	private AlphabetListView alphabetListView;
	private ProgressBar progressBar;
	private ListView listView;
	private LinearLayout exceptionLayout;
	
	/**
	 * Rows that back the adapter, the letter lookup and the item clicks; loadData refills it in
	 * place.
	 */
	private List<CityInfo> cityList = new ArrayList<CityInfo>();
	private List<String> indexs = new ArrayList<String>();
	/**
	 * Stays null until the location callback delivers a non-null result; an empty province ID in
	 * it marks a failed location.
	 */
	private CityInfo locationCity;
	private CityAdapter adapter;
	/**
	 * Each row's city ID is compared with this value so the saved city is shown highlighted.
	 */
	private String selectedCityId = "";//根据SharedPreferences获取选中的城市ID
	/**
	 * Set by the handler when location fails and cleared again in onResume.
	 */
	private boolean isLocationFailure = false;
	/**
	 * getStringExtra can overwrite this with null, which is why every use checks isEmpty first.
	 */
	private String fromType ="default";
	private int from = 0;//1从启动页面进入，默认0,2从应用下载进入

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_switch_with_auto_layout);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
            fromType = intent.getStringExtra("fromType");
        }
		initView();
		setListener();
		loadData();
		startAutoLocation();
	}
	
	private void setListener(){
		leftIv.setOnClickListener(this);
		textviewResult.setOnClickListener(this);
		exceptionLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	private void initView(){
		leftIv = (ImageView)findViewById(R.id.top_banner_left_iv);
		if(from == 1){
		    leftIv.setVisibility(View.GONE);
		    ((TextView)findViewById(R.id.top_banner_center_title)).setText(R.string.city_choose_txt);
		}else{
		    leftIv.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.top_banner_center_title)).setText(R.string.area_selection_txt);
		}

        if(!TextUtils.isEmpty(fromType) && fromType.equals(FROM_TYPE_ONE)){
            leftIv.setImageResource(R.drawable.ic_cancle_w);
        }
        
		locationLayout = (RelativeLayout)findViewById(R.id.product_location_layout);
		textviewResult = (TextView)findViewById(R.id.gps_select_result);
		locationImage = (ImageView)findViewById(R.id.location_selected_tag);
		alphabetListView = (AlphabetListView)findViewById(R.id.city_list);
		alphabetListView.setTextSize(11);
		listView = (ListView)findViewById(R.id.city_switch_listView);
		progressBar = (ProgressBar)findViewById(R.id.online_product_city_switch_loadprogress);
		exceptionLayout = (LinearLayout)findViewById(R.id.app_exception_layout);
	}
	
	private void startAutoLocation(){
		// A null result is ignored, so the location text keeps whatever the layout showed.
		PcGroupLocationService.startLocationLoc(getApplicationContext(), new PcGroupLocationService.LocationSuccessListener() {
			@Override
			public void onLocationResult(LocationResult result) {
				if (result != null) {
					locationCity = new CityInfo();
					locationCity.setCityId(result.getCityId());
					locationCity.setCityName(result.getCity());
					locationCity.setProvId(result.getProvinceId());
					locationCity.setProvName(result.getProvince());
					
					// The UI update is handed to handler, which was created with the activity,
					// rather than done inside the callback.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	private void loadData(){
		progressBar.setVisibility(View.VISIBLE);

		//获取已保存的选中城市
		getLocationCityId();
		
		//从本地数据库读取城市数据
		List<CityInfo> tempList = parseCityList();
		if(tempList != null && tempList.size() > 0){
			tempList = getOrderCityList(tempList);
			if(tempList != null && tempList.size() > 0){
				// If the database yields nothing, cityList keeps its earlier contents, and
				// showOrHideExceptionView decides from those.
				cityList.clear();
				cityList.addAll(tempList);
				//获得城市队列首字母,在listListView中建立字母索引
				indexs = getIndex(tempList);
				adapter = new CityAdapter(this);
				alphabetListView.setAdapter(listView, adapter, alphaListener, indexs);
			}
		}
		showOrHideExceptionView();
	}
	
	/**
	 * A LinkedHashMap keeps the first-seen order and drops duplicates, so sorted letters A, A, B,
	 * C, C give the index [A, B, C].
	 */
	private List<String> getIndex(List<CityInfo> tempList){
		List<String> indexsList = new ArrayList<String>();
		Map<String,String> map = new LinkedHashMap<String, String>();
		for(int i =0;i<tempList.size();i++){
			map.put((tempList.get(i)).getLetter(),"");
		}
		Set<String> set = map.keySet();  
		for(String letter:set){
			indexsList.add(letter);
		}
		return indexsList;
	}
	
	private List<CityInfo> parseCityList() {
		List<Province> provinces = CityDBManager.getInstance(this).getProvince();

		List<CityInfo> list = new ArrayList<CityInfo>();

		if (provinces != null) {
			for (int i = 0; i < provinces.size(); i++) {
				Province province = provinces.get(i);

				// Each of the seven listed province IDs becomes one row whose city ID equals its
				// province ID; every other province adds one row per city.
				if(province.getProvId().equals("110000")||
                        province.getProvId().equals("120000")||
                        province.getProvId().equals("310000")||
                        province.getProvId().equals("500000")||
                        province.getProvId().equals("810000")||
                        province.getProvId().equals("820000")||
                        province.getProvId().equals("710000")){
					CityInfo cityInfo = new CityInfo();
					cityInfo.setCityId(province.getProvId());
					cityInfo.setCityName(province.getProvName());
					cityInfo.setLetter(province.getLetter());
					cityInfo.setProvId(province.getProvId());
					cityInfo.setProvName(province.getProvName());
					list.add(cityInfo);
				}else{
					List<City> tempList = province.getCitys();
					if (tempList != null) {
						for (City city : tempList) {
							CityInfo cityInfo = new CityInfo();
							cityInfo.setCityId(city.getCityId());
							cityInfo.setCityName(city.getCityName());
							cityInfo.setLetter(city.getLetter());
							cityInfo.setProvId(province.getProvId());
							cityInfo.setProvName(province.getProvName());
							list.add(cityInfo);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**根据城市字母进行排序*/
	@SuppressWarnings("unchecked")
	protected  List<CityInfo> getOrderCityList(List<CityInfo> tempList){
		// Returns null for a null or empty input. Arrays.asList gives a fixed-size list, which is
		// why loadData copies it into cityList with addAll.
		List<CityInfo> mList = null;
		if (tempList != null && tempList.size() > 0) {
			CityInfo[] arr = new CityInfo[tempList.size()];
            arr = tempList.toArray(arr);
            CityComparator<CityInfo> comparator = new CityComparator<CityInfo>();
            // Arrays.sort on objects is stable, so cities sharing a letter keep their database
            // order.
            Arrays.sort(arr, comparator);
            mList = Arrays.asList(arr);
		}
		return mList;
	}
	
	public void showOrHideExceptionView(){
	    if(cityList != null && cityList.size() > 0){
	    	alphabetListView.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
        }else{
        	alphabetListView.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
        }
	    // The progress bar is always hidden at the end, whichever view is shown.
	    progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			back();
			break;
		case R.id.app_exception_layout:
			loadData();
			break;
		case R.id.gps_select_result:
			// No toast appears when locationCity is still null, and in that case a tap does
			// nothing unless from is 1.
			if(isLocationFailure || (locationCity != null && TextUtils.isEmpty(locationCity.getProvId()))){
				ToastUtils.showInCenter(CitySwitchWithAutoActivity.this, "获取城市定位失败");
				return;
			}
			// With from 1, the located city is not saved; the tap only opens the launcher.
			if(from == 1){
				Intent intent = new Intent();
				intent.setClass(this, NewLauncherActivity.class);
				IntentUtils.startActivity(this, intent);
				back();
			}else{
				if(locationCity != null){
					if(from != 2){
					    //from != 2 不是从下载应用社区，则保存数据
						saveArea(locationCity);
					}
					Intent intent = new Intent();
					// Callers are given result code 202 for a chosen area.
					setResult(202, intent);
					back(); 
					
					// The event is still posted after back(), because finish() does not stop this
					// method.
					LocationEvent locationEvent = new LocationEvent();
					locationEvent.setCityName(locationCity.getCityName());
					locationEvent.setProvinceName(locationCity.getProvName());
					BusProvider.getEventBusInstance().post(locationEvent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isLocationFailure = false;
	}
	
	private void back(){
		finish();
		if(!TextUtils.isEmpty(fromType) && fromType.equals(FROM_TYPE_ONE)){
		    overridePendingTransition(0, R.anim.bottom_fade_out);
		}else{
		    overridePendingTransition(0, R.anim.right_fade_out);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight to cityList because the adapter counts its rows from the same
		// list.
		if(cityList != null && cityList.size() > 0){
			CityInfo bean = cityList.get(position);
			if(bean != null){
				if(from != 2){
					saveArea(bean);
				}
				if(from == 1){
				    Intent intent = new Intent();
                    intent.setClass(this, NewLauncherActivity.class);
                    IntentUtils.startActivity(this, intent);
                    
                    overridePendingTransition(R.anim.sham_translate, R.anim.sham_translate);
                    back();
				}else{
					Intent intent = new Intent();
					setResult(202, intent);
					back();
					LocationEvent locationEvent = new LocationEvent();
					locationEvent.setProvinceName(bean.getProvName());
					locationEvent.setCityName(bean.getCityName());
					BusProvider.getEventBusInstance().post(locationEvent);
				}
			}
		}
	}
	
	private void saveArea(CityInfo bean){
		String provId = bean.getProvId();
		String provName = bean.getProvName();
		String cityId = bean.getCityId();
		String cityName = bean.getCityName();
		// Rows built from a whole province have equal IDs. For example, a row with province ID and
		// city ID 110000 saves city_id and city_name as empty strings.
		if(bean.getProvId().equals(bean.getCityId())){
			cityId = "";
			cityName = "";
		}
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_id", provId);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_name", provName);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_id", cityId);
		PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_name", cityName);
	}
	
	/**字母分类监听*/
	private AlphabetListView.AlphabetPositionListener alphaListener = new AlphabetListView.AlphabetPositionListener() {
		@Override
		public int getPosition(String letter) {
			// Returns the index of the first row with the letter, or -1 when no row has it, so
			// jumps land on the start of each letter group.
			if(cityList != null){
				for (int i = 0; i < cityList.size(); i++) {  
					CityInfo bean = cityList.get(i);
					if ((bean.getLetter()).equals(letter)) {  
						return i;
					}
				}  
				return -1;
			}else{
				return -1;
			}
		}
	};
	
	private class CityAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		
		public CityAdapter(Activity context){
			inflater = context.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the CityInfo; item clicks read cityList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_switch_sort_list_item, null);
                holder.layout = (RelativeLayout)convertView.findViewById(R.id.product_sort_layout);
                holder.sortName = (TextView)convertView.findViewById(R.id.sort_name);
                holder.sortImg = (ImageView)convertView.findViewById(R.id.sort_tag);
                // Adds 100 pixels of right padding to the check mark.
                holder.sortImg.setPadding(0, 0, 100, 0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            if(position <= cityList.size() -1){
            	CityInfo bean = cityList.get(position);
            	String name = cityList.get(position).getCityName();
            	holder.sortName.setText(bean.getLetter()+"    "+name);
            	
            	// An empty selectedCityId matches no row as long as every row has a non-empty city
            	// ID.
            	if(selectedCityId.equals(bean.getCityId())){//判断当前的位置是否是已选中的城市
            		holder.sortImg.setVisibility(View.VISIBLE);
            		holder.sortName.setTextColor(Color.parseColor("#1F89E3"));
            	}else{
            		holder.sortImg.setVisibility(View.INVISIBLE);
            		holder.sortName.setTextColor(Color.parseColor("#333333"));
            	}
            }
            return convertView;
		}
		
		class ViewHolder {
			RelativeLayout layout;
            TextView sortName;
            ImageView sortImg;
        }
    }
	
	private void getLocationCityId(){
		// For the seven listed provinces, saveArea stored an empty city_id, so the province ID is
		// used instead; it matches the row whose city ID equals the province ID.
		String provId = PreferencesUtils.getPreference(this, "club", "province_id", "");
		String cityId = PreferencesUtils.getPreference(this, "club", "city_id", "");
		if(provId.equals("110000")||provId.equals(
                "120000")||provId.equals("310000")
                ||provId.equals("500000")
                ||provId.equals("810000")
                ||provId.equals("820000")
                ||provId.equals("710000")){
			selectedCityId = provId;
		}else{
			selectedCityId = cityId;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so the same exit animation as the back icon is used.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(locationCity != null){
					// An empty province ID means location failed, which the tap handler then
					// reports with a toast.
					if(TextUtils.isEmpty(locationCity.getProvId())){
						textviewResult.setText("定位失败!");
						isLocationFailure = true;
					}else{
						String provName = locationCity.getProvName();
						String provId = locationCity.getProvId();
						String cityName = locationCity.getCityName();
						// The seven listed provinces show the province name; all others show the
						// city name.
						if(provId.equals("110000")||
								provId.equals("120000")||
	                            provId.equals("310000")||
	                            provId.equals("500000")||
	                            provId.equals("810000")||
								provId.equals("820000")||
								provId.equals("710000")){
							textviewResult.setText(provName);
						}else{
							textviewResult.setText(cityName);
						}
					}
				}
				break;
			}
		}
	};
}
