/*
 * Runs a club name search: the keyword from the search box is URL-encoded and requested page by
 * page, 20 clubs per page, and each JSON reply is parsed into a temporary list that is appended to
 * the shown results. A search click resets the results and starts at page 1, scrolling to the end
 * asks for the next page, and a failure rolls the page number back. isLoading blocks a second
 * request while one is pending, and isLoadCompleted turns off load-more once the shown count
 * reaches the total the parser reports. The screen also opens the filter page, the club detail
 * page and, after login and a permission check, club creation, and it finishes when a
 * BackToHomeCauseSearchEvent arrives on the event bus.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.event.BackToHomeCauseSearchEvent;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.galtero.search.ExactSeekActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.InfoClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * club search page
 * 
 */
public class ClubSearchActivity_1010 extends BaseMultiImgActivity implements View.OnClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = ClubSearchActivity_1010.class.getSimpleName();

	private ImageView mTopBackBtn = null;
	private TextView mTopTitleTV = null;
	private TextView mTopSearchBtn = null;

	private EditText mSearchET = null;
	private Button mSearchBtn = null;
	private TextView mClearBtn = null;

	private PullToRefreshListView mListView = null;
	private ClubSearchResultAdapter mAdapter = null;
	private ProgressBar mPermissionPB = null; // 权限检查的进度条

	/**
	 * Starts at 0 and is set to 1 by a search or refresh, so requests are numbered from 1;
	 * refreshUI drops old results only for page 1.
	 */
	private int mPageNum = 0; // 当前页
	private final int PAGE_COUNT = 20; // 每页的个数
	private InfoClubListParser mParser = null; // 俱乐部列表的Parser
	private List<GalteRo> mDatas = new ArrayList<GalteRo>(); // 搜索结果列表数据
	// 记录临时获取到的数据
	private List<GalteRo> tempList = null;
	private boolean isLoading = false; // 是否正在加载
	private boolean isLoadCompleted = false; // 是否加载完成(是否有更多页)

	private LinearLayout mNoDataLayout = null; // 没有数据
	private Button mCreateClubBtn = null; // 创建俱乐部按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_search_layout_1010);
		findView();
		initData();
		// The keyboard opens at once for typing; the bus registration is paired with the
		// unregister in onDestroy.
		SoftInputUtils.openSoftInput(this);
		BusProvider.getEventBusInstance().register(this);
	}

	/**
	 * find 控件
	 */
	private void findView() {
		mTopBackBtn = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackBtn.setVisibility(View.VISIBLE);
		mTopBackBtn.setOnClickListener(this);

		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.club_search_txt);
		mTopSearchBtn = (TextView) findViewById(R.id.top_banner_right_tv);
		mTopSearchBtn.setText(R.string.filter_txt);
		mTopSearchBtn.setVisibility(View.VISIBLE);
		mTopSearchBtn.setOnClickListener(this);

		mSearchET = (EditText) findViewById(R.id.edittext_search);
		mSearchBtn = (Button) findViewById(R.id.button_search);
		mSearchBtn.setOnClickListener(this);

		mClearBtn = (TextView) findViewById(R.id.club_search_edit_clear_btn);
		mClearBtn.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.club_search_result_list);
		// Pull-to-refresh is off and load-more on; setPullAndLoadMoreFeature below sets the same
		// pair again.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setTimeTag("clubSearchAvtivity");

		mNoDataLayout = (LinearLayout) findViewById(R.id.club_search_nodata_layout);
		mCreateClubBtn = (Button) findViewById(R.id.club_search_create_club_btn);
		mCreateClubBtn.setOnClickListener(this);
		mPermissionPB = (ProgressBar) findViewById(R.id.club_search_progressbar);

		// 控制刷新与加载更多的特性
		setPullAndLoadMoreFeature(false, true);

		mSearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Logs.d(TAG, "afterTextChanged show del icon");
				// The clear button shows only when the trimmed text is non-empty, so a box holding
				// only spaces hides it.
				String str = mSearchET.getText().toString().trim();
				if ("".equals(str)) {
					mClearBtn.setVisibility(View.GONE);
				} else {
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 请求网络
	 */
	protected void requestData() {
		String keyWord = mSearchET.getText().toString().trim();
		// An empty keyword shows the hint toast and sends nothing, leaving isLoading false.
		if (TextUtils.isEmpty(keyWord)) {
			ToastUtils.show(getApplicationContext(), getResources().getString(R.string.search_hint_txt));
		} else {
			String encodedKeyWord;
			// Java always supports UTF-8, so the raw-keyword fallback is only a formal catch.
			try {
				encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
			} catch (UnsupportedEncodingException e) {
				encodedKeyWord = keyWord;
			}
			// The URL carries the encoded keyword, page size and current page; for example page 2
			// asks for pageSize=20&pageNo=2.
			String url = HttpURLs.URL_CLUB_SERACH + "?source_agent=1&clubName=" + encodedKeyWord
					+ "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNum + "&resp_enc=utf-8&req_enc=utf-8";
			CacheParams cacheParams = new CacheParams(1, false);
			AsyncDownloadUtils.getJson(getApplicationContext(), url, cacheParams, callback);
			Logs.d(TAG, "url = " + url);
			// Set once the request is handed off; every callback branch clears it again.
			isLoading = true;
		}
	}

	/**
	 * initializing data
	 */
	private void initData() {
		mParser = new InfoClubListParser();
		mAdapter = new ClubSearchResultAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 当网络请求回来时，刷新UI
	 */
	protected void refreshUI() {
		// Without a parsed list nothing is merged, but the no-data layout below still follows
		// whatever mDatas holds.
		if (tempList != null && mAdapter != null) {
			// Page 1 means a fresh search or refresh, so earlier results are dropped before
			// appending; later pages only append.
			if (mPageNum == 1) {
				// 如果第一页，清空原有数据
				mDatas.clear();
			}
			Logs.d(TAG, "refreshUI mDatas.size = " + mDatas.size());
			mDatas.addAll(tempList);
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}

		Logs.d(TAG, "mDatas : " + mDatas.size());
		if (mDatas.isEmpty()) {
			// 没有数据
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			// 有数据
			mNoDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新和加载更多特性
	 * 
	 * @param refreshAvailable
	 * @param loadMoreAvailable
	 */

	private void setPullAndLoadMoreFeature(boolean refreshAvailable, boolean loadMoreAvailable) {
		mListView.setPullRefreshEnable(refreshAvailable);
		mListView.setPullLoadEnable(loadMoreAvailable);
	}

	/**
	 * 关闭加载更多或刷新的状态
	 * 
	 * @param isCallBack
	 */
	private void stopLoadMoreOrRefresh(boolean isCallBack) {
		// isCallBack is passed through to stopRefresh: true after a success, false after a
		// failure.
		mListView.stopRefresh(isCallBack);
		mListView.stopLoadMore();
	}

	public void onEvent(BackToHomeCauseSearchEvent event) {
		// Any non-null BackToHomeCauseSearchEvent finishes this screen.
		if (event != null) {
			customFinish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.club_search_edit_clear_btn:
			// Clearing empties the text and results and hides the no-data layout, but leaves the
			// page number and load flags as they are; the next search resets those.
			mSearchET.setText("");
			mDatas.clear();
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			mNoDataLayout.setVisibility(View.GONE);
			break;
		case R.id.button_search:
			// A new search empties the list, restarts at page 1, clears the completed flag and
			// turns load-more back on, which an earlier last page may have turned off.
			mDatas.clear();
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			mPageNum = 1;
			isLoadCompleted = false;
			setPullAndLoadMoreFeature(false, true);
			requestData();
			SoftInputUtils.closedSoftInput(this);
			break;
		case R.id.club_search_create_club_btn:
			checkPermission();
			break;
		case R.id.top_banner_left_iv:
			back();
			break;
		case R.id.top_banner_right_tv: {
			Intent intent = new Intent(this, ExactSeekActivity.class);
			customStartActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		Logs.d(TAG, "onRefresh");
		if (!isLoading) {
			mPageNum = 1;
			requestData();
			setPullAndLoadMoreFeature(false, true);
		}

	}

	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// Nothing happens while a request is pending or after the last page; otherwise the page
		// advances before the request, and onFailure undoes that step.
		if (!isLoadCompleted && !isLoading) {
			++mPageNum;
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ClubInfoAndNewsActivity.class);
		// List positions count header rows, so subtracting them gives the adapter index; with one
		// header, position 1 maps to item 0. If no club is found, the detail page opens without
		// the club extra.
		GalteRo club = mAdapter.getData(position - mListView.getHeaderViewsCount());
		if (club != null) {
			intent.putExtra("club", club);
		}

		customStartActivity(intent);

		Logs.d(TAG, "club = " + club);
	}

	/**
	 * 加载网络回调的JSON数据
	 */
	private AsyncDownloadUtils.JsonHttpHandler callback = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			// An array reply only ends the loading state and indicators; no results are parsed or
			// shown.
			Logs.d(TAG, "onSuccess JsonArray");
			isLoading = false;
			stopLoadMoreOrRefresh(true);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Logs.d(TAG, "onSuccess JsonObject ");
			Logs.i(TAG, "response = " + response);
			// 关闭刷新
			stopLoadMoreOrRefresh(true);
			isLoading = false;
			// 解析JSON结果
			tempList = mParser.parseClubList(response);
			refreshUI(); // 刷新UI
			// For a total of 45: page 1 gives 20 < 45, page 2 gives 40 < 45, page 3 gives 45 >=
			// 45, so load-more is turned off and isLoadCompleted stays true until a new search.
			if (mDatas.size() >= mParser.getTotalSize()) {
				// 没有更多页了
				Logs.i(TAG, "onSuccess 没有更多数据了~");
				// 当列表加载完所有数据后，不允许再刷新，直接不显示刷新的View
				setPullAndLoadMoreFeature(false, false);
				isLoadCompleted = true;
			} else {
				Logs.i(TAG, "onSuccess 还有数据");
				isLoadCompleted = false;
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			Logs.e(TAG, "onFailure");
			isLoading = false;
			isLoadCompleted = false; // 不确定是否加载完成
			// The page never drops below 1, so a failed first page is simply asked for again.
			if (mPageNum > 1) {
				--mPageNum;
			}
			stopLoadMoreOrRefresh(false);
		}

	};

	/**
	 * 检查，是否具备权限创建俱乐部
	 */
	private void checkPermission() {
		if (AccountUtils.isLogin(this)) {
			// Only an admin type of -1 opens club creation, marked with fromType 2; any other type
			// shows the just_join_one message, and onError does nothing. A user who is not logged
			// in is sent to the login page instead.
			AccountUtils.checkPermission(this, 0L, new PermissionCheckListener() {
				@Override
				public void onChecked(PermissionResult bean) {
					if (bean.getAdminType() == -1) {
						Intent in = new Intent(ClubSearchActivity_1010.this, CreateClubActivity.class);
						in.putExtra("fromType", 2); // 表示从搜索页面跳转
						customStartActivity(in);
					} else {
						ToastUtils.show(getApplicationContext(), R.string.just_join_one);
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

	/**
	 * back btn Clicked
	 */
	public void back() {
		SoftInputUtils.closedSoftInput(this);
		// The finish is posted 300 ms later on this thread's handler, so the keyboard close
		// request is issued before the screen finishes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				customFinish();
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page label given on resume is paired with the onPause call below.
		Mofang.onResume(this, "车友会搜索页");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register in onCreate, so no bus events reach this screen
		// after it is destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
