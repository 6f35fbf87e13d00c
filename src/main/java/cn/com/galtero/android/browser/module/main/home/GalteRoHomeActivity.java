/*
 * Hosts the main screen: a left navigation drawer whose item choices swap one content fragment at
 * a time inside the frame layout, each fragment created on first use and then cached in a field.
 * Launch and new intents carry an action that routes to a post, forum, activity, topic or dynamic
 * detail screen, or to a tab of the club home fragment. Two HTTP callbacks compare server totals
 * or timestamps with stored preferences and post event-bus events when something new appears. The
 * shared appIsBack flag, set in onStop, makes onRestart restart the service and check club
 * dynamics. Two back presses within two seconds stop the service and end the process.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import static cn.com.galtero.android.browser.GalteRoApp.appIsBack;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.LauncherDismissEvent;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.ClubNewDynaEvent;
import cn.com.galtero.android.browser.model.event.DirectorToMineTabEvent;
import cn.com.galtero.android.browser.model.event.PrivilegeNewEvent;
import cn.com.galtero.android.browser.model.event.RestartFromBackEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleFragment;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.discovery.BaiduMapSearchFragment;
import cn.com.galtero.android.browser.module.discovery.CaptureActivity;
import cn.com.galtero.android.browser.module.discovery.PeopleNearbyFragment;
import cn.com.galtero.android.browser.module.discovery.localcity.RidersCommunityFragment;
import cn.com.galtero.android.browser.module.main.MainTabActivity;
import cn.com.galtero.android.browser.parser.PrivilegeListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.PcGroupLocationService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友会主页
 */
public class GalteRoHomeActivity extends MainTabActivity implements View.OnClickListener,
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private static final String TAG = GalteRoHomeActivity.class.getSimpleName();

	/**
	 * callback when a item in navigation drawer is selected
	 */
	@Override
	public void onNavigationDrawerItemSelected(int id) {
		// Each case either starts an activity or calls initMainFragment with a tag. Both club ids
		// lead to the same club home fragment, and only some cases fire a Mofang event first.
		switch (id) {
		case R.id.scan_code:// 点击二维码
			Mofang.onEvent(GalteRoHomeActivity.this, "navigation", "扫描二维码");
			Intent intent = new Intent(GalteRoHomeActivity.this, CaptureActivity.class);
			IntentUtils.startActivity(GalteRoHomeActivity.this, intent);
			break;
		case R.id.fragment_navigation_club_home: // 车友会首页
			Mofang.onEvent(GalteRoHomeActivity.this, "navigation", "首页");
			initMainFragment(INDEX_CLUBHOME);
			break;
		case R.id.fragment_navigation_club: // 车友会首页已加入车友会列表
			initMainFragment(INDEX_CLUBHOME);
			break;
		case R.id.fragment_navigation_city: // 骑友社区
			initMainFragment(INDEX_RIDERSCOMMUNITY);
			break;
		case R.id.fragment_navigation_bbs: // 汽车论坛
			initMainFragment(INDEX_BBSHOME);
			break;
		case R.id.fragment_navigation_free://专享优惠
			Mofang.onEvent(GalteRoHomeActivity.this, "navigation", "专享优惠");
			initMainFragment(INDEX_PRIVILEGE);
			break;
		case R.id.fragment_navigation_search_nearby://周边查询
			Mofang.onEvent(GalteRoHomeActivity.this, "navigation", "周边查询");
			initMainFragment(INDEX_MAPSEARCH);
			break;
		case R.id.fragment_navigation_person_nearby://附近的人
			// A latitude and longitude of exactly 0,0 is taken as having no location. The method
			// then shows a toast and returns early without switching fragments.
			if (Utility.getLocationLat(GalteRoHomeActivity.this) == 0 && Utility.getLocationLon(GalteRoHomeActivity.this) == 0) {
				ToastUtils.showInCenter(GalteRoHomeActivity.this, R.drawable.send_worning, "请打开手机网络位置信息");
				return;
			}
			initMainFragment(INDEX_PEOPLENEAR);
			break;
		}
	}

	/**
	 * The fragment currently attached in the frame layout. showFragment compares against it by
	 * identity to skip switching to the fragment already shown.
	 */
	private Fragment mCurrentFragment = null;
	private FragmentManager mFManager = null;
	/**
	 * Holds references stored with putFragment under each tag. This lets getFragment find an
	 * instance that was shown before, so it is reattached rather than added again.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Tag of the fragment currently shown. It stays empty until the first successful showFragment,
	 * and showFragment uses that to skip the visitor count on the very first display.
	 */
	private String mCurFragName = "";
	private DrawerLayout mClubMenuLayout = null;

	private NavigationDrawerFragment mNavigationDrawerFragmentLeft;

	/**
	 * These tags are both the keys in the bundle and the selectors in initMainFragment.
	 * showFragment tests the literal string rather than INDEX_CLUBHOME, so the two must stay equal
	 * for its visitor-count branch to run.
	 */
	private static final String INDEX_CLUBHOME = "clubHomeFrag";
	private static final String INDEX_RIDERSCOMMUNITY = "ridersCommunityFrag";
	private static final String INDEX_BBSHOME = "bbsHomeFrag";
	private static final String INDEX_MAPSEARCH = "mapSearchFrag";
	private static final String INDEX_PRIVILEGE = "privilegeFrag";
	private static final String INDEX_PEOPLENEAR = "peopleNearbyFrag";
	
	/**
	 * Each of these fields is created lazily on first selection and reused afterwards, for as long
	 * as this activity instance lives.
	 */
	private GalteRoTabFragment mGalteRoTabFragment = null;
	private RidersCommunityFragment mRidersCommunityFragment = null;
	private ClubCircleFragment clubCircleFragment = null;
	private BaiduMapSearchFragment mapSearchFragment = null;
	private PeopleNearbyFragment peopleNearbyFragment = null;//附近的人
	
	private PrivilegeFragment mPrivilegeFragment = null;


	/**
	 * doInBackground parses the body into the response field, and onResponse later reads that
	 * field. If parsing throws, the field keeps whatever value it held before, which is null until
	 * a parse succeeds.
	 */
	GalteRoHttpCallBack privilegeHandler = new GalteRoHttpCallBack() {

		JSONObject response;

		@Override
		public void onFailure(int errorNo, Exception e) {
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object response, HttpManager.PCResponse pcResponse) {
			if (this.response != null) {
				int localTotal = PreferencesUtils.getPreference(getApplicationContext(), PrivilegeListParser.FREE_KEY,
						PrivilegeListParser.TOTAL_KEY, 0);
				int netTotal = this.response.optInt("total");
				Logs.i(TAG, "loadPrivilegeData localTotal:" + localTotal + ",netTotal:" + netTotal);
				// Example: stored total 5, server total 7, so PrivilegeNewEvent is posted and the
				// visible flag is set. The server total is stored afterwards in every case, so a
				// drop to 3 only lowers the stored total and posts nothing.
				if (netTotal > localTotal) {
					BusProvider.getEventBusInstance().post(new PrivilegeNewEvent());
					PreferencesUtils.setPreferences(getApplicationContext(), PrivilegeListParser.FREE_KEY,
							PrivilegeListParser.VISIBLE_KEY, true);
				}
				PreferencesUtils.setPreferences(getApplicationContext(), PrivilegeListParser.FREE_KEY,
						PrivilegeListParser.TOTAL_KEY, netTotal);

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		Env.appRunning = true;
		initView();
		// On a fresh start the club home fragment is shown. On recreation the framework restores
		// the fragments, so the one in the frame layout is taken as current; the tag and the
		// cached fragment fields stay empty in that case.
		if (savedInstanceState == null) {
			initData();
		} else {
			mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.m_frame_layout);
		}
		initDrawerLayout();

		Logs.d(TAG, "DevId: " + Mofang.getDevId(GalteRoHomeActivity.this));
		// The launch intent is routed only on a fresh start, so a recreated activity does not
		// repeat the jump.
		if (savedInstanceState == null) {
			initIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to the running instance are routed the same way as the launch intent.
		initIntent(intent);
	}

	/**
	 * 点击通知跳转到某个指定页面处理
	 */
	private void initIntent(Intent intent) {
		String action = intent.getAction();
		Logs.d(TAG, "action: " + action);

		// The notification extra is reported to Mofang before any routing, whatever the action is.
		String notification = intent.getStringExtra("notification");
		if (!TextUtils.isEmpty(notification)) {
			Mofang.onNotificationClick(getApplicationContext(), notification);
		}
		
		// Each action is compared through equals on the constant, so a null action matches no
		// branch and nothing further happens.
		if ("cn.com.galtero.android.browser.home.jump.mine.message".equals(action)) { // 我的消息
			
			directTabIndex(intent);
		} else if ("cn.com.galtero.android.browser.home.jump.postsactivity".equals(action)) {//帖子详情
			
			String postId = intent.getStringExtra("id");
			Logs.d(TAG, "postId: " + postId);
			
			BbsUITools.startPostActivity(GalteRoHomeActivity.this, postId, "");
		} else if ("cn.com.galtero.android.browser.home.jump.clubcircleactivity".equals(action)) {//版块详情
			
			String bbsId = intent.getStringExtra("id"); // 论坛版块id
			Logs.d(TAG, "bbsId: " + bbsId);
			
			BbsUITools.startForumActivity(GalteRoHomeActivity.this, bbsId, "");
		} else if ("cn.com.galtero.android.browser.home.jump.activedetailactivity".equals(action)) {//活动详情
			
			// Activity, topic and dynamic ids are read as longs defaulting to 0. Post and forum
			// ids are read as strings and are null when the extra is absent.
			long activityId = intent.getLongExtra("id", 0);
			Logs.d(TAG, "activityId: " + activityId);
			
			JumpUtil.jump2ActiveDetailActivity(GalteRoHomeActivity.this, activityId);
		} else if ("cn.com.galtero.android.browser.home.jump.topicdetailactivity".equals(action)) {//话题详情
			
			long talkId = intent.getLongExtra("id", 0);
			Logs.d(TAG, "talkId: " + talkId);
			
			JumpUtil.jump2TopicActivity(GalteRoHomeActivity.this, talkId, "");
		} else if ("cn.com.galtero.android.browser.home.jump.dynamicdetailactivity".equals(action)) {//动态详情
			
			long dynaId = intent.getLongExtra("id", 0);
			Logs.d(TAG, "dynaId: " + dynaId);
			
			JumpUtil.jump2DynaDetailActivity(GalteRoHomeActivity.this, dynaId);
		}
	}

	private void directTabIndex(Intent intent) {

		// A curTab of 0, which is also the default, means no redirect. For any other value the
		// club home fragment is shown and the static curIndex is set before DirectorToMineTabEvent
		// is posted, so a handler that reads curIndex sees the new value.
		byte destTab = intent.getByteExtra("curTab", (byte) 0);

		if (destTab != 0) {

			initMainFragment(INDEX_CLUBHOME);
			GalteRoTabFragment.curIndex = destTab;

			BusProvider.getEventBusInstance().post(new DirectorToMineTabEvent());
		}
	}

	private void initDrawerLayout() {
		// This relies on setContentView having already inflated the layout that declares the
		// drawer fragment under this id. The cast assumes that fragment is a
		// NavigationDrawerFragment.
		mNavigationDrawerFragmentLeft = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
				R.id.navigation_drawer_left);

		mNavigationDrawerFragmentLeft.setUp(R.id.navigation_drawer_left,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	private void initView() {
		this.mClubMenuLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	private void initData() {
		initMainFragment(INDEX_CLUBHOME);
	}

	/**
	 * 初始化fragment
	 */
	private void initMainFragment(String index) {
		// Each branch creates its fragment on first use and passes it, with its tag, to
		// showFragment. An unknown tag only logs.
		if (INDEX_CLUBHOME.equals(index)) {//车友会

			if (mGalteRoTabFragment == null) {
				mGalteRoTabFragment = GalteRoTabFragment.newInstance();
			}
			showFragment(mGalteRoTabFragment, INDEX_CLUBHOME);
		} else if (INDEX_RIDERSCOMMUNITY.equals(index)) {//骑友社区
			
			Logs.d(TAG, "切换车友社区fragment");
			
			if (mRidersCommunityFragment == null) {
				mRidersCommunityFragment = RidersCommunityFragment.newInstance();
			}
			showFragment(mRidersCommunityFragment, INDEX_RIDERSCOMMUNITY);
		} else if (INDEX_BBSHOME.equals(index)) {//汽车论坛
			Logs.d(TAG, "切换论坛fragment");
			if (clubCircleFragment == null) {
				clubCircleFragment = new ClubCircleFragment();
			}
			showFragment(clubCircleFragment, INDEX_BBSHOME);
		}else if (INDEX_MAPSEARCH.equals(index)) {//周边搜索
			Logs.d(TAG, "切换周边搜索fragment");
			if (mapSearchFragment == null) {
				mapSearchFragment = BaiduMapSearchFragment.newInstance();
			}
			showFragment(mapSearchFragment, INDEX_MAPSEARCH);
		}else if(INDEX_PEOPLENEAR.equals(index)){
			Logs.d(TAG, "切换附近的人fragment");
			if(peopleNearbyFragment == null){
				peopleNearbyFragment = PeopleNearbyFragment.newInstance();
			}
			showFragment(peopleNearbyFragment, INDEX_PEOPLENEAR);
		}else if(INDEX_PRIVILEGE.equals(index)){//专享优惠
			Logs.d(TAG, "切换到专享优惠fragment");
			if (mPrivilegeFragment == null) {
				mPrivilegeFragment = PrivilegeFragment.newInstance();
			}
			showFragment(mPrivilegeFragment, INDEX_PRIVILEGE);
		} else {
			Logs.d(TAG, "切换 其他");
		}
	}

	/**
	 * Requests the first page of 10 items for the stored province, and for the city when one is
	 * stored. Example: province "5" with an empty city gives a URL ending
	 * "&pageNo=1&pageSize=10&provinceId=5". With no province it starts a location lookup whose
	 * listener is empty, and no request is sent.
	 */
	private void loadPrivilegeDatas() {
		int mPageNo = 1;
		int mPageSize = 10;
		String cityId = "";
		String provinceId = PreferencesUtils.getPreference(getApplicationContext(), "club",
				"province_id", "");
		cityId = PreferencesUtils.getPreference(getApplicationContext(), "club",
				"city_id", "");
		if (!TextUtils.isEmpty(provinceId)) {
			String url = HttpURLs.URL_TONGCHENGYOUHUI + "&pageNo=" + mPageNo + "&pageSize=" + mPageSize + "&provinceId="
					+ provinceId;
			if (!"".equals(cityId)) {// 二级地域信息，cityId不能为空
				url += "&cityId=" + cityId;
			}
			Logs.i(TAG, "loadNetData url:" + url);
			GalteRoHttpUtils.getString(getApplicationContext(), url, privilegeHandler);
		} else {
			PcGroupLocationService.startLocationLoc(getApplicationContext(), new PcGroupLocationService.LocationSuccessListener() {

				@Override
				public void onLocationResult(LocationResult result) {
				}
			});
		}
	}

	private void showFragment(Fragment fragment, String destTab) {

		Logs.d(TAG, "showFragment destTab = " + destTab);
		try {
			// Selecting the fragment already shown returns here, which also skips the visitor
			// count.
			if (mCurrentFragment == fragment) {
				return;
			}
			// The visitor count is sent only when switching to club home from another fragment. It
			// is not sent on the first display, because the current tag is still empty then.
			if ("clubHomeFrag".equals(destTab) && !TextUtils.isEmpty(mCurFragName)) {
				Logs.d("addVisitorPV", "点击侧栏车友会");
				Utility.addVisitorPV(getApplicationContext(), AutoService.getDefaultJoindClubId());// 车友会访客服务接口
			}
			if (mFManager == null) {
				mFManager = getSupportFragmentManager();
			}
			FragmentTransaction mFTransaction = mFManager.beginTransaction();

			Fragment frag;
			// This looks up a fragment previously stored in the bundle under the target tag. On
			// the first visit nothing is stored, so the result is null and the new instance is
			// added below.
			frag = mFManager.getFragment(bundle, destTab);

			// The outgoing fragment is stored in the bundle under its own tag before it is
			// detached. Switching back to it then finds it and attaches it instead of adding a
			// duplicate.
			if (mCurrentFragment != null) {
				mFManager.saveFragmentInstanceState(mCurrentFragment);// 保存Fragment的状态，并保存到Bundle中。
				mFManager.putFragment(bundle, mCurFragName, mCurrentFragment);// 把Fragment添加到Bundle中。
			}
			if (frag != null) {

				Logs.d(TAG, "Use saved Fragment");
				mFTransaction.attach(frag);
			} else {

				Logs.d(TAG, "Create New Fragment");
				mFTransaction.add(R.id.m_frame_layout, fragment);
			}
			// Detach rather than remove keeps the outgoing fragment in the manager, so it can be
			// attached again later.
			if (mCurrentFragment != null) {
				mFTransaction.detach(mCurrentFragment);
			}
			// commitAllowingStateLoss lets a switch go through even after state has been saved.
			// executePendingTransactions applies it at once, so the fields set below match what is
			// on screen.
			mFTransaction.commitAllowingStateLoss();
			mFManager.executePendingTransactions();// 立即执行commit的操作
			mCurrentFragment = fragment;
			mCurFragName = destTab;

		} catch (Exception e) {

			// When any step throws, the exception is only logged. The current fragment and tag
			// stay unchanged, because they are assigned only after the transaction runs.
			Logs.e(TAG, "showFragment Exception --> " + e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
	}

	 public void onEvent(UserPermissionEvent event) {
	 }

	/**
	 * Each top-menu click opens the left drawer and checks the privilege total again.
	 */
	public void onEvent(ClubHomeTopMenuClickEvent event) {
		if (mClubMenuLayout != null) {
			mClubMenuLayout.openDrawer(Gravity.LEFT);
			loadPrivilegeDatas();
		}
	}

	/**
	 * Finishes this activity whenever a LauncherDismissEvent arrives.
	 */
	public void onEvent(LauncherDismissEvent event) {
		if (event != null) {
			finish();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	// 按两次退出应用程序
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)) {
			// Example: a press at 10000 ms shows the toast and sets exitTime to 10000. A press at
			// 11500 is 1500 ms later, no more than 2000, so the app exits. A press at 12500
			// instead would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), this.getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Exit order: stop the service, call Mofang.onPause, disconnect RongIM when an
				// instance exists, finish, send Mofang data, and finally System.exit ends the
				// process.
				stopService(new Intent(this.getApplicationContext(), AutoService.class));
				Mofang.onPause(this);
				RongIM rongIm = RongIM.getInstance();
				if (rongIm != null) {
					rongIm.disconnect();
				}
				finish();
				Mofang.sendDataInBackground(getApplicationContext(), true);
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void checkClubLastDyna() {
		// The request is sent only for a logged-in user with a nonzero default club, and
		// clubLastDynaHandler handles the reply.
		if (AccountUtils.isLogin(getApplicationContext())) {
			long clubId = AutoService.getDefaultJoindClubId();
			if (clubId != 0) {
				String url_key = HttpURLs.URL_CLUB_DYNA_LAST_TIME + "&clubId=" + clubId;
				new CacheParams(1, true);
				Logs.d(TAG, "获取车友会动态最新动态发布时间： " + url_key);
				GalteRoHttpUtils.getString(GalteRoHomeActivity.this, url_key, clubLastDynaHandler);
			} else {
				Logs.d(TAG, "获取车友会动态最新动态发布时间： clubId为0");
			}

		}
	}

	/**
	 * Parses the body the same way as privilegeHandler does. Only a reply whose code is 0 goes on
	 * to otherDo.
	 */
	GalteRoHttpCallBack clubLastDynaHandler = new GalteRoHttpCallBack(this) {

		JSONObject response;

		@Override
		public void onFailure(int errorNo, Exception e) {
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object response, HttpManager.PCResponse pcResponse) {

			if (this.response != null) {

				Logs.d(TAG, "clubLastDynaHandler onSuccess: " + this.response);

				int code = this.response.optInt("code");
				if (code == 0) {
					otherDo();
				}
			}

		}

		// Login and club id are checked again here, because they are read fresh when the reply
		// arrives. Example: with nothing stored, the old time is set to the new time, so no event
		// is posted. With old 1000 and new 1500, ClubNewDynaEvent(true) is posted. The new time is
		// stored under its own key on every call, while the old key is written here only when it
		// is 0.
		public void otherDo() {

			boolean isLogin = AccountUtils.isLogin(getApplicationContext());
			if (isLogin) {
				long clubId = AutoService.getDefaultJoindClubId();
				if (clubId != 0) {

					long timeNew = response.optLong("latestTime");
					long timeOld = PreferencesUtils.getPreference(getApplicationContext(),
							"club", AutoConstants.getClubDynaLastTimeOld(clubId), 0L);
					if (timeOld == 0) {
						PreferencesUtils.setPreferences(getApplicationContext(), "club",
								AutoConstants.getClubDynaLastTimeOld(clubId), timeNew);
						timeOld = timeNew;
					}
					PreferencesUtils.setPreferences(getApplicationContext(), "club",
							AutoConstants.getClubDynaLastTimenew(clubId), timeNew);

					if (timeNew > timeOld) {//判断是否有新的动态发布
						BusProvider.getEventBusInstance().post(new ClubNewDynaEvent(true));
					}

					Logs.d(TAG, "timeNew : " + timeNew + "------" + "timeOld : " + timeOld);
				}
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("lbe", "onRestart : " + appIsBack);
		// appIsBack is set in onStop. On a return from the background this restarts the service
		// with an action, posts RestartFromBackEvent, checks for new club dynamics, and then
		// clears the flag.
		if (appIsBack) {// 进入后台后重启服务

			Intent service = new Intent(this, AutoService.class);
			service.setAction("cn.com.autobbs.android.browser.app.restart.from.background");
			startService(service);

			BusProvider.getEventBusInstance().post(new RestartFromBackEvent());

			checkClubLastDyna();
		}
		if (appIsBack) {

			appIsBack = false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// The top task's top activity decides the flag. Another package counts as going to the
		// background, except for the three share-target packages listed below. When the top
		// activity is still this package, the flag is left unchanged.
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		if (taskInfos != null && !taskInfos.isEmpty()) {
			String packageName = taskInfos.get(0).topActivity.getPackageName();
			if (!packageName.equals(GalteRoHomeActivity.this.getPackageName())) {

				// 跳转到分享应用时不算进入后台
				if (packageName.contains("com.tencent.mobileqq") || packageName.contains("com.sina.weibo")
						|| packageName.contains("com.tencent.mm.sdk")) {
					appIsBack = false;
				} else {
					appIsBack = true;
				}
			}
		}

	}
}
