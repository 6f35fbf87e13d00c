/*
 * Builds the discovery screen: a set of entries that each open another screen, a menu button that
 * posts an event, and two red dots for local-city updates and task rewards. The root view is
 * inflated once and reused when the view is recreated. On each resume the screen asks the server
 * for the latest local-city timestamp, stores it in preferences and recomputes both dots from
 * stored values. The fragment registers on the event bus in onCreate and unregisters in onDestroy,
 * so dot events posted anywhere refresh the dots while it exists.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.LocalCityDotEvent;
import cn.com.galtero.android.browser.model.event.TaskRewardDotEvent;
import cn.com.galtero.android.browser.module.galtero.search.ClubSearcHomeActivity;
import cn.com.galtero.android.browser.module.galtero.search.ClubSearchActivity;
import cn.com.galtero.android.browser.module.discovery.localcity.LocalCityActivity;
import cn.com.galtero.android.browser.module.discovery.localcity.RecommendListActivity;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

/**
*@description 发现页面
*/
public class DiscoverHomeFragment extends BaseMultiImgFragment 
				implements View.OnClickListener {
	
	private static final String  TAG = DiscoverHomeFragment.class.getSimpleName();
	
	private ImageView imageviewMenu = null;
	private RelativeLayout mRlayoutDailyLottery = null;
	private RelativeLayout rlayoutAward = null;
	private RelativeLayout rlayoutLocalCity = null;
	private RelativeLayout mRlayoutOfficialActive = null;
	private RelativeLayout mRlayoutOfficialClub = null;
	private RelativeLayout rlayoutPeopleSurrounding = null;
	private RelativeLayout mRlayoutSeachCreateClub = null;
	private RelativeLayout rlayoutViolationQueries = null;
	private RelativeLayout cardDiscount= null;
	private ImageView localCityDot = null;
	private ImageView mTaskDotIV = null; // 任务奖励红点提示
	
	private View rootView = null;
	
	/**
	 * The attached bundle carries no values.
	 */
	public static DiscoverHomeFragment newInstance() {
		DiscoverHomeFragment frag = new DiscoverHomeFragment();
		Bundle bundle = new Bundle();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The two onEvent methods receive LocalCityDotEvent and TaskRewardDotEvent only while this
		// registration lasts. It is paired with unregister in onDestroy.
		BusProvider.getEventBusInstance().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in a field, so findView and setListener run once per instance.
		// On reuse, the old parent's children are cleared first, because a view that still has a
		// parent cannot be returned for a new container.
		if(rootView == null ){
			rootView = inflater.inflate(R.layout.fragment_discoverhome, null);
			findView(rootView);
			setListener();;
		}else{
			ViewGroup viewGroup = (ViewGroup)rootView.getParent();
			if(viewGroup != null){
				viewGroup.removeAllViewsInLayout();
			}
		}
				
		return rootView;
	}
	
	private void findView(View view) {
		((TextView)view.findViewById(R.id.top_banner_center_title)).setText(R.string.discover_txt);
		imageviewMenu                   = (ImageView) view.findViewById(R.id.top_banner_left_iv);
		imageviewMenu.setVisibility(View.VISIBLE);
		imageviewMenu.setImageResource(R.drawable.club_home_menu);
		rlayoutPeopleSurrounding        = (RelativeLayout) view.findViewById(R.id.rlayout_people_surrounding);
		rlayoutLocalCity 				= (RelativeLayout) view.findViewById(R.id.rlayout_local_city);
		mRlayoutOfficialActive          = (RelativeLayout) view.findViewById(R.id.rlayout_official_active);
		mRlayoutOfficialClub            = (RelativeLayout) view.findViewById(R.id.rlayout_office_club);
		rlayoutViolationQueries 		= (RelativeLayout) view.findViewById(R.id.rlayout_violation_queries);
		mRlayoutDailyLottery 		    = (RelativeLayout) view.findViewById(R.id.rlayout_daily_lottery);
		rlayoutAward 					= (RelativeLayout) view.findViewById(R.id.rlayout_task_rewards);
		mRlayoutSeachCreateClub         = (RelativeLayout) view.findViewById(R.id.rlayout_seach_create_club);
		localCityDot = (ImageView) view.findViewById(R.id.local_city_dot);
		mTaskDotIV = (ImageView) view.findViewById(R.id.task_dot);
	}
	
	/**
	 * Must run after findView, because it dereferences the stored rows.
	 */
	public void setListener(){
		imageviewMenu.setOnClickListener(this);
		rlayoutLocalCity.setOnClickListener(this);
		mRlayoutOfficialActive.setOnClickListener(this);
		mRlayoutOfficialClub.setOnClickListener(this);
		mRlayoutDailyLottery.setOnClickListener(this);
		rlayoutAward.setOnClickListener(this);
		rlayoutPeopleSurrounding.setOnClickListener(this);
		mRlayoutSeachCreateClub.setOnClickListener(this);
		rlayoutViolationQueries.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case maps one entry id to its target screen. Some cases pass a Bundle with the keys
		// that screen reads, such as url, title and isShowMenu for the web view screen.
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			// The menu button opens nothing itself. It only posts an event for whichever listener
			// handles the menu.
			BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
			
			break;
		case R.id.top_banner_right_iv:
			Intent it = new Intent(getActivity(), ClubSearchActivity.class);
			customStartActivity(it);
			break;
		case R.id.rlayout_local_city:
			Bundle bundle = new Bundle();
			bundle.putString("fromType", "DiscoverHomeFragment");
			IntentUtils.startActivity(getActivity(), LocalCityActivity.class, bundle);
			break;
		case R.id.rlayout_official_active:
			IntentUtils.startActivity(getActivity(), RecommendListActivity.class, null);
			break;
		case R.id.rlayout_office_club:
			Bundle bundle2 = new Bundle();
			bundle2.putString("url", HttpURLs.OFFICE_CLUB_URL);
			bundle2.putString("title", "官方车友会");
			bundle2.putBoolean("isShowMenu", true);
			Mofang.onEvent(getActivity(), "page_entry", "发现页_官方车友会");
			IntentUtils.startActivity(getActivity(), ClubWebViewActivity.class, bundle2);
			break;
		case R.id.rlayout_daily_lottery:// 每日抽奖
			Bundle bun = new Bundle();
			String urlDaily = "http://lottery.example/auto150507/index.jsp";
			urlDaily = AccountUtils.parasUserId(getActivity().getApplicationContext(), urlDaily);
			bun.putString("url", urlDaily);
			bun.putString("title", "每日抽奖");
			bun.putBoolean("isShowMenu", true);
			IntentUtils.startActivity(getActivity(), ClubWebViewActivity.class, bun);
			break;
		case R.id.rlayout_task_rewards:
			// A user who is not logged in is sent to the login screen instead of to task rewards.
			if(AccountUtils.isLogin(getActivity())){
				customStartActivity(new Intent(getActivity(), TaskRewardsActivity.class));
			}else{
				IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
			}
			break;
		case R.id.rlayout_people_surrounding:
			// A stored location of exactly 0,0 is treated as having no fix. In that case a toast
			// asks the user to turn on network location instead of opening the nearby screen.
			if(Utility.getLocationLat(getActivity()) == 0 && Utility.getLocationLon(getActivity()) == 0){
				ToastUtils.showInCenter(getActivity(), R.drawable.send_worning, "请打开手机网络位置信息");
			}else{
				customStartActivity(new Intent(getActivity(),PeopleNearbyActivity.class));
			}
			break;
		case R.id.rlayout_seach_create_club:
			customStartActivity(new Intent(getActivity(), ClubSearcHomeActivity.class));
			break;
		case R.id.rlayout_violation_queries:
			IntentUtils.startActivity(getActivity(), FullScreenWebActivity.class, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 *  同城接口调用
	 */
	private void checkLocalDyna()
		{
			// Appends the stored province and city ids as query parameters, each only when it is
			// non-empty. For example, province 5 with no city adds only &provinceId=5. The request
			// is cache-first, and its result goes to localDynaListener.
			String url = HttpURLs.URL_LOCALCITY_DYNA_LAST_TIME;
			String proId = PreferencesUtils.getPreference(getActivity(), "club", "province_id", 
					"");
			String cityId = PreferencesUtils.getPreference(getActivity(), "club", "city_id", 
					"");
			if (!TextUtils.isEmpty(proId)){
				url += "&provinceId=" + proId;
			}
			if (!TextUtils.isEmpty(cityId)){
				url += "&cityId=" + cityId;
			}
			Logs.d(TAG, "获取同城最新点： " + url);
			GalteRoHttpUtils.getString(getActivity(), url, HttpManager.RequestType.CACHE_FIRST, localDynaListener);
		}
	/**
	 * The response is parsed in doInBackground and acted on in onResponse. The parsed object is
	 * held in the response field between the two calls.
	 */
	GalteRoHttpCallBack localDynaListener = new GalteRoHttpCallBack(this){
		
		JSONObject response;
		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
		}
		
		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try
			{
				response = new JSONObject(pcResponse.getResponse());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// If parsing fails, response keeps its earlier value and the failure is reported
				// through onReceiveFailure.
				onReceiveFailure(e);
			}
			return null;
		}
		
		@Override
		public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
			// Without a parsed response, nothing is stored and no dot event is posted.
			if (response == null)
			{return;}
			int code = response.optInt("code");
			if (code == 0)
			{
				long timeNew = response.optLong("latestDateTime");
				long timeOld = PreferencesUtils.getPreference(DiscoverHomeFragment.this.getActivity(), 
						"club", AutoConstants.getLastDynaSendOld(), 0l);
				// The first time a timestamp arrives, the old mark is seeded with it, so that
				// first result never shows a dot. After seeding, this code only overwrites the new
				// mark. For example, old 100 and new 150 posts a dot event.
				if (timeOld == 0l)
				{
					PreferencesUtils.setPreferences(DiscoverHomeFragment.this.getActivity(), "club",
							AutoConstants.getLastDynaSendOld(), timeNew);
					timeOld = timeNew;
				}
				PreferencesUtils.setPreferences(DiscoverHomeFragment.this.getActivity(), "club", 
						AutoConstants.getLastDynaSendNew(), timeNew);
				// Because this fragment is registered on the bus, the event also reaches its own
				// onEvent, which calls setLocalCityDot.
				if (timeNew > timeOld)
				{
					//有新点，发送事件通知别的页面
					BusProvider.getEventBusInstance().post(new LocalCityDotEvent(true));
				}
				Logs.d(TAG,"timeNew : "+ timeNew +"------timeOld : "+timeOld + "");
			}
		}
	};
	/**
	 * 同城红点提示
	 * @param event
	 */
	public void onEvent(LocalCityDotEvent event) {
		setLocalCityDot();
	}
	/**
	 * 任务奖励红点提示
	 * @param event
	 */
	public void onEvent(TaskRewardDotEvent event) {
		setTaskRewardDot();
	}
	
	/**
	 * Refreshes both dots from stored values without any network call.
	 */
	public void setRedDotTip() {
		setLocalCityDot();
		setTaskRewardDot();
	}
	
	private void setLocalCityDot(){
		long localDynaTimeOld =PreferencesUtils.getPreference(getActivity(), "club", AutoConstants.getLastDynaSendOld(), 0l);
		long localDynaTimeNew =PreferencesUtils.getPreference(getActivity(), "club", AutoConstants.getLastDynaSendNew(), 0l);
		// The null check covers events that arrive before onCreateView has found the dot, since
		// bus registration happens earlier, in onCreate.
		if (localCityDot != null)
		{
			// The dot shows while the new timestamp is later than the old mark: old 100 and new
			// 150 shows it. Equal values, or both defaults of 0, hide it.
			if (localDynaTimeNew > localDynaTimeOld)
			{
				Logs.d(TAG, "同城 红点显示");
				localCityDot.setVisibility(View.VISIBLE);
			}
			else
			{
				Logs.d(TAG, "同城 红点消失");
				localCityDot.setVisibility(View.GONE);
			}
		}
	}
	// 任务奖励红点提示
	private void setTaskRewardDot(){
		// Compares the shared count MessageHomeService.taskNum with the last count stored in
		// preferences. A higher current count shows the dot, for example 3 against a stored 2, and
		// an equal or lower count hides it.
		int lastTaskNum =PreferencesUtils.getPreference(getActivity(), "club", AutoConstants.getLastTaskNum(), 0);
		Logs.i(TAG, lastTaskNum + " / " + MessageHomeService.taskNum);
		if (mTaskDotIV != null)
		{
			if (MessageHomeService.taskNum > lastTaskNum)
			{
				Logs.d(TAG, "任务奖励 红点显示");
				mTaskDotIV.setVisibility(View.VISIBLE);
			}
			else
			{
				Logs.d(TAG, "任务奖励 红点消失");
				mTaskDotIV.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "发现页");
		// The request starts before the dots are refreshed, so this refresh uses the timestamps
		// already stored. If the response finds a newer time, the dot updates later through the
		// posted event.
		checkLocalDyna();
		setRedDotTip();
	}

     @Override
     public void onPause() {
            super.onPause();
            Mofang.onPause(getActivity());
     }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate, so the bus stops delivering dot events once the
		// fragment is destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
