/*
 * Shows the clubs tagged with one theme as a paged list and lets the user open a club or start
 * creating one. onCreate reads the ThemeInfo passed under "theme", builds the views and requests
 * page 1. Each pull-up asks for the next page, and each successful page is appended to clubList,
 * which the adapter renders. Row clicks arrive as ClubFilterClubClickEvent through the event bus,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.ThemeInfo;
import cn.com.galtero.android.browser.model.event.ClubFilterClubClickEvent;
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
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchByThemeActivity
 * @Description: 按主题搜索
 */
public class SearchByThemeActivity extends BaseMultiImgActivity implements
		View.OnClickListener {
	private static final String TAG = SearchByThemeActivity.class
			.getSimpleName();

	private ImageView imageviewBack = null;// 返回
	private PullToRefreshListView listviewClub = null;
	private Button buttonCreateClub = null;// 创建车友会按钮
	private NewsHomeListAdapter adapter;
	private List<GalteRo> clubList = new ArrayList<GalteRo>();
	private ForumRelatedClubListParser mParser = null;
	private LinearLayout progressbar;// progressbar
	private LinearLayout exceptionView;// 无网络时显示的View
	private LinearLayout nodataLayout;// ListView无数据时显示的数据为空的提示信息
	/**
	 * Starts true and becomes false once any page has returned clubs. From then on loadData and
	 * onFailure leave the progress, empty and error views alone, so a failing later page does not
	 * cover the list already shown.
	 */
	private boolean IsShowProgressAndException = true;// 是否需要显示loading和异常状态(无网络时)
	/**
	 * Set true on the first pull-up and never reset here, so every later failure, including a
	 * retry from the error view, rolls pageNo back.
	 */
	private boolean IsLoadingMore = false;
	/**
	 * Total club count reported by the server for this theme. It is compared with clubList.size()
	 * to decide whether another page exists.
	 */
	private int totalSize = 0;
	/**
	 * Page asked for by the next loadData call. After a success it is replaced by the page number
	 * the parser read from the response.
	 */
	private int pageNo = 1;
	private String themeName = "";
	private String themeId = "";

	/**
	 * Only the pull-up callback does work, because pull-to-refresh is switched off in initData.
	 */
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// Example: totalSize is 25 with 10 clubs a page. After pages 1 to 3, clubList holds
			// 25, so the fourth pull switches loading off instead of asking for page 4.
			if (clubList.size() >= totalSize) {
				listviewClub.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_theme);
		final Intent intent = getIntent();
		if (intent != null) {
			ThemeInfo themeInfo = (ThemeInfo) intent
					.getSerializableExtra("theme");
			themeName = themeInfo.getClubTagName();
			// The tag id is turned into a String so it can be appended to the request URL.
			themeId = "" + themeInfo.getClubTagId();
		}
		initView();
		setListener();
		initData();
		// Registering here lets onEvent receive row clicks sent by the adapter; onDestroy undoes
		// it.
		BusProvider.getEventBusInstance().register(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.top_banner_center_title))
				.setText(themeName);
		imageviewBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		imageviewBack.setVisibility(View.VISIBLE);

		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);

		buttonCreateClub = (Button) findViewById(R.id.button_create_club);
		listviewClub = (PullToRefreshListView) findViewById(R.id.listview_club);
	}

	private void setListener() {
		imageviewBack.setOnClickListener(this);
		buttonCreateClub.setOnClickListener(this);
		exceptionView.setOnClickListener(this);
		listviewClub
				.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}

	private void initData() {
		mParser = new ForumRelatedClubListParser();
		// The adapter is built over clubList, so appending to that list and then calling resetData
		// and notifyDataSetChanged is what refreshes the rows.
		adapter = new NewsHomeListAdapter(getApplicationContext(), clubList, NewsHomeListAdapter.TYPE_CLUBFILTER);
		listviewClub.setAdapter(adapter);
		listviewClub.setTimeTag(TAG);
		listviewClub.setPullRefreshEnable(false);
		listviewClub.setPullLoadEnable(true);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:// 返回
			onBackPressed();
			break;
		case R.id.button_create_club:// 创建车友会
			checkPermission();
			break;
		case R.id.exceptionView:// 无网络时，点击重新加载
			loadData();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadData() {
		if (IsShowProgressAndException) {
			progressbar.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			exceptionView.setVisibility(View.GONE);
		}

		// Example: with themeId "7" and pageNo 2, this appends &source_agent=1&tagId=7&pageNo=2 to
		// the search URL.
		String url = HttpURLs.URL_CLUB_SERACH
				+ "&source_agent=1" + "&tagId=" + themeId
				+ "&pageNo=" + pageNo;
		GalteRoHttpUtils.SearchClub(this, url, new GalteRoHttpCallBack(this) {

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				try {
					handleSuccessData(new JSONObject(response.getResponse()));
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON is handed to the callback's own failure handling instead of
					// being dropped.
					onReceiveFailure(e);
				}
			}

			@Override
			public void onFailure(int rCode, Exception e) {
				super.onFailure(rCode, e);
				if (IsShowProgressAndException) {
					exceptionView.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.GONE);
				}
				// Undoes the increment made in onLoadMore, so the same page is asked for again on
				// the next pull.
				if (IsLoadingMore) {
					pageNo--;
				}
				// Both list indicators are stopped here as well as on success, so the footer does
				// not keep spinning.
				listviewClub.stopRefresh(true);
				listviewClub.stopLoadMore();
			}
		});
	}

	/**
	 * 处理返回的json数据
	 * 
	 * @param json
	 */
	private void handleSuccessData(JSONObject json) {
		if (json != null) {
			Logs.i(TAG, json.toString());
			List<GalteRo> tempList = mParser.parseForumRelatedClubList(json);
			// An empty page shows the no-data view, but clubs already listed stay in clubList and
			// in the adapter.
			if (tempList != null && tempList.size() > 0) {
				IsShowProgressAndException = false;
				nodataLayout.setVisibility(View.GONE);
				clubList.addAll(tempList);
				adapter.resetData(clubList);
				adapter.notifyDataSetChanged();
				// Page number and total both come from the response, which keeps onLoadMore's end
				// check in step with the server.
				pageNo = mParser.getCurPage();
				totalSize = mParser.getTotalSize();
			} else {
				nodataLayout.setVisibility(View.VISIBLE);
			}
		}
		listviewClub.stopRefresh(true);
		listviewClub.stopLoadMore();
		progressbar.setVisibility(View.GONE);
	}

	/**
	 * 检查是否可以创建车友会
	 */
	private void checkPermission() {
		if (AccountUtils.isLogin(this)) {
			progressbar.setVisibility(View.VISIBLE);
			AccountUtils.checkPermission(getApplicationContext(), 0,
					new PermissionCheckListener() {
						@Override
						public void onChecked(PermissionResult bean) {
							progressbar.setVisibility(View.GONE);
							// An admin type of -1 lets the user go on to CreateClubActivity; any
							// other value shows the server's description as a toast.
							if (bean.getAdminType() == -1) {
								IntentUtils.startActivity(
										SearchByThemeActivity.this,
										CreateClubActivity.class, null);
							} else {
								ToastUtils.show(getApplicationContext(),
										bean.getDesc());
							}
						}

						@Override
						public void onError() {
							progressbar.setVisibility(View.GONE);
						}
					});
		} else {
			// Without a login, the login screen opens instead of the permission check.
			IntentUtils.startLogingActivity(SearchByThemeActivity.this,
					LoginActivity.class, null);
		}
	}

	public void onEvent(ClubFilterClubClickEvent event) {
		if (event != null) {
			int pos = event.getPos();
			Logs.d(TAG, "onEvent click club pos: " + pos);
			Intent intent = new Intent(this, ClubInfoAndNewsActivity.class);
			// pos is looked up in the adapter's data. When no club is found, the detail screen
			// still opens, but without a "club" extra.
			GalteRo club = adapter.getData(pos);
			if (club != null) {
				intent.putExtra("club", club);
			}
			customStartActivity(intent);
			Logs.d(TAG, "club = " + club);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this); // 页面统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "主题车友会页"); // 页面统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}

}
