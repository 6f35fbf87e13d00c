/*
 * Lists clubs for the user's saved province and city, fetched page by page through
 * GalteRoHttpUtils.getLocalCityClub, with pull-to-load-more enabled and pull-to-refresh disabled.
 * onCreate runs initView, initData, setListener and loadData in that order, because loading needs
 * the views, the region ids and the adapter already in place; it then registers with the event
 * bus. Each successful response goes through refreshUI, which appends the page to the list shared
 * with the adapter. Row taps arrive as LocalCityClubClickEvent on the bus and open the club
 * screen. The create-club button first checks login and permission.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.event.BackToHomeCauseLocalClubEvent;
import cn.com.galtero.android.browser.model.event.LocalCityClubClickEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.NewsHomeListAdapter;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalCityClubActivity extends BaseMultiImgActivity {

	private static final String TAG = LocalCityClubActivity.class.getSimpleName();
	/**
	 * The same instance is handed to the adapter and only ever appended to here, so pages
	 * accumulate in order.
	 */
	private List<GalteRo> list = new ArrayList<GalteRo>();
	private ImageView leftIv;
	private LinearLayout exceptionView;
	private LinearLayout progressbar;
	private PullToRefreshListView listview;
	private NewsHomeListAdapter adapter;
	/**
	 * Set only from the first successful page, when the list is still empty, and compared with
	 * list size to stop load-more.
	 */
	private int totalSize; // 信息总数
	private RelativeLayout dataLayout; // 数据layout
	private LinearLayout nodataLayout; // 数据为空时的layout
	private Button buttonCreateClub; // 创建俱乐部按钮

	/**
	 * True until the first successful page. While true, loading shows the full-screen progress bar
	 * and a failure shows the tap-to-retry exception view.
	 */
	private boolean IsShowProgressbar = true;
	/**
	 * Set by the pull listener and read on failure, to decide whether the page counter must be
	 * rolled back.
	 */
	private boolean IsLoadingMore = false;
	private ForumRelatedClubListParser mParser = null;
	private TextView textviewTag; // 标签
	private String sessionId = "0";
	private String provId = "";
	private String cityId = "";

	/**
	 * Incremented before a load-more request, replaced by the server's current page on success and
	 * decremented when a load-more request fails.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();
		loadData();
		BusProvider.getEventBusInstance().register(this);
	}

	public void initView() {
		setContentView(R.layout.activity_discovery_local_city_club);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.local_city_club_txt);
		textviewTag = (TextView) findViewById(R.id.textview_tag);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		progressbar.setVisibility(View.VISIBLE);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		dataLayout = (RelativeLayout) findViewById(R.id.data_layout);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		buttonCreateClub = (Button) findViewById(R.id.button_create_club);
		listview = ((PullToRefreshListView) findViewById(R.id.listview));
		// The adapter shares this activity's list, so appending to list and notifying is enough to
		// show new rows.
		adapter = new NewsHomeListAdapter(LocalCityClubActivity.this, list, 1);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		// Only load-more can fire, so onRefresh just clears the load-more flag.
		listview.setPullRefreshEnable(false);
		listview.setTimeTag(TAG);
		mParser = new ForumRelatedClubListParser();
	}

	private void initData() {
		provId = PreferencesUtils.getPreference(LocalCityClubActivity.this, "club", "province_id", "");
		cityId = PreferencesUtils.getPreference(LocalCityClubActivity.this, "club", "city_id", "");
		// When both stored ids are equal, cityId is cleared, so the request is sent with the
		// province id and an empty cityId.
		if (cityId.equals(provId)) {
			cityId = "";
		}
	}

	public void setListener() {
		leftIv.setOnClickListener(onClickListener);
		exceptionView.setOnClickListener(onClickListener);
		buttonCreateClub.setOnClickListener(onClickListener);
		listview.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}

	public void loadData() {
		if (IsShowProgressbar) {
			progressbar.setVisibility(View.VISIBLE);
		}
		GalteRoHttpUtils.getLocalCityClub(this, pageNo, pageSize, provId, cityId, new GalteRoHttpCallBack(this) {
			@Override
			public void onFailure(int respCode, Exception e) {
				super.onFailure(respCode, e);
				if (IsShowProgressbar) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
				if (IsLoadingMore) {
					// Undoes the increment from onLoadMore, so the next attempt requests the same
					// page again.
					pageNo--;
				}
				// Both indicators are stopped whatever the request type, since the list view does
				// not report which one is running.
				listview.stopRefresh(true);
				listview.stopLoadMore();
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object t, HttpManager.PCResponse response) {
				try {
					refreshUI(new JSONObject(response.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is passed to onReceiveFailure instead of
					// refreshUI.
					onReceiveFailure(e);
				}
			}
		});
	}

	private void refreshUI(JSONObject response) {
		if (response == null || list == null) {
			return;
		}
		Logs.i(TAG, response.toString());
		listview.stopRefresh(true);
		listview.stopLoadMore();
		progressbar.setVisibility(View.GONE);
		exceptionView.setVisibility(View.GONE);
		List<GalteRo> tempList = mParser.parseForumRelatedClubList(response);
		// The page counter follows the page the server reports, not the one that was requested.
		pageNo = mParser.getCurPage();
		// This branch runs only while nothing has been appended yet. It turns off the full-screen
		// progress bar for later loads and fixes totalSize from the first page.
		if (list.size() <= 0) {
			IsShowProgressbar = false;
			totalSize = mParser.getTotalSize();
		}
		// A zero total replaces the data layout with the empty-state layout, which holds the
		// create-club button.
		if (totalSize <= 0) { // 数据为空时
			dataLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}

		// An empty or null page leaves the list unchanged. The tag label appears once any clubs
		// have arrived.
		if (tempList != null && tempList.size() > 0) {
			list.addAll(tempList);
			adapter.resetData(list);
			adapter.notifyDataSetChanged();
			textviewTag.setVisibility(View.VISIBLE);
		}
	}

	private void checkPermission() {
		// A guest is sent to the login screen. A logged-in user gets a permission check, and only
		// an adminType of -1 opens club creation; any other value shows the returned description
		// as a toast. Errors are ignored.
		if (AccountUtils.isLogin(this)) {
			AccountUtils.checkPermission(LocalCityClubActivity.this, 0L, new PermissionCheckListener() {
				@Override
				public void onChecked(PermissionResult bean) {
					if (bean.getAdminType() == -1) {
						Bundle bundle = new Bundle();
						bundle.putInt("fromType", 1);
						IntentUtils.startActivity(LocalCityClubActivity.this, CreateClubActivity.class, bundle);
					} else {
						ToastUtils.show(getApplicationContext(), bean.getDesc());
					}
				}

				@Override
				public void onError() {

				}
			});
		} else {
			IntentUtils.startLogingActivity(this, LoginActivity.class, null);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.button_create_club:
				checkPermission();
				break;
			case R.id.exceptionView:
				// Retries with the current pageNo, which a failed load-more has already rolled
				// back.
				loadData();
				break;
			default:
				break;
			}
		}
	};

	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() { // 下拉刷新
			IsLoadingMore = false;
		}

		@Override
		public void onLoadMore() { // 加载更多
			IsLoadingMore = true;
			// For example, with totalSize 45 and pages of 20, the list grows to 20 and then 40,
			// both below 45, so page 3 is requested. Once it holds 45, the toast shows and
			// load-more is turned off.
			if (list.size() >= totalSize) {
				ToastUtils.show(getApplicationContext(), R.string.app_loadover_txt);
				listview.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	// =======================================用于事件处理=============================================

	public void onEvent(LocalCityClubClickEvent event) {
		if (event != null) {
			int pos = event.getPos();
			Logs.d(TAG, "onEvent click club pos: " + pos);

			Intent intent = new Intent(this, ClubInfoAndNewsActivity.class);
			// The event position indexes the adapter's data. If no club is found, the screen still
			// opens, but without the "club" extra.
			GalteRo club = adapter.getData(pos);
			if (club != null) {
				intent.putExtra("club", club);
			}
			customStartActivity(intent);
			Logs.d(TAG, "club = " + club);
		}
	}

	public void onEvent(BackToHomeCauseLocalClubEvent event) {
		if (event != null) {
			// Any posted event of this type closes this activity.
			customFinish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "同城车友会页");
		if (adapter != null) {
			// Redraws the rows every time the screen returns to the foreground.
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
		// Pairs with the register call in onCreate, so the bus stops delivering events to a
		// destroyed activity.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
