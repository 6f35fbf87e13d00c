/*
 * Shows the list of club activities that a given user has joined, loaded page by page from a JSON
 * endpoint. onCreate reads the target user's id from the intent extra "id" and the logged-in
 * user's id, then builds the views, wires the listeners and sends the first request through
 * initData. loadData builds the request URL from othersUserId and pageNo. The handler passes a
 * successful response to refreshUI, which merges it into the list that the adapter shares, and
 * shows the error view on failure. The fields list, pageNo, totalSize and the two flags hold the
 * paging state that the pull listener, the request and the response all read and change. Tapping a
 * row opens ActiveDetailActivity with that row's item.
 */
package cn.com.galtero.android.browser.module.personal.othersactive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.personal.ClubActivityListAdapter;
import cn.com.galtero.android.browser.parser.ActiveListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 俱乐部活动列表
 */
public class OthersActivity extends BaseMultiImgActivity {

	private static final String TAG = OthersActivity.class.getSimpleName();

	private ImageView leftIv;
	private TextView textviewTitle;
	private ProgressBar progressbar;
	private LinearLayout exceptionView;
	private RelativeLayout dataLayout;
	private LinearLayout nodataLayout;
	private PullToRefreshListView listview;
	private ClubActivityListAdapter adapter;

	/**
	 * Id of the user whose activities are requested; it goes into the URL, and it is compared with
	 * userId only to choose the title.
	 */
	private String othersUserId = "";
	private String userId = "";
	private List<ClubActive> list = new ArrayList<ClubActive>();
	/**
	 * Stays true until the first non-empty first page arrives. After that the progress bar,
	 * exception view and no-data view are no longer toggled, so a later failed refresh or
	 * load-more leaves the list on screen.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;
	/**
	 * Set by onRefresh (false) and onLoadMore (true); on failure it decides whether pageNo is
	 * rolled back.
	 */
	private boolean IsLoadingMore = false;
	/**
	 * 0 means unknown; refreshUI fills it from the first response while it is still 0 and never
	 * updates it afterwards.
	 */
	private int totalSize = 0;
	private int pageNo = 1;

	private ActiveListParser mParser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			othersUserId = intent.getStringExtra("id");
		}
		Account userAccount = AccountUtils.getLoginAccount(OthersActivity.this);
		if (null != userAccount) {
			userId = userAccount.getUserId();
		}
		// initView must run first, because setListener and loadData use the views it looks up, and
		// initData must come last because it creates the parser that refreshUI uses.
		initView();
		setListener();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_others_layout);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		textviewTitle = (TextView) findViewById(R.id.top_banner_center_title);
		// The title is "my active" only when both ids are non-empty and equal. Any other case,
		// including a user who is not logged in, gets the others title.
		if (TextUtils.isEmpty(othersUserId) || TextUtils.isEmpty(userId)
				|| !othersUserId.equals(userId)) {
			textviewTitle.setText(R.string.others_active_txt);
		} else {
			textviewTitle.setText(R.string.my_active);
		}
		progressbar = (ProgressBar) findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		dataLayout = (RelativeLayout) findViewById(R.id.data_layout);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new ClubActivityListAdapter(OthersActivity.this, list);
		listview.setAdapter(adapter);
		listview.setTimeTag(TAG);
		// Both gestures start disabled. refreshUI enables pull-refresh after a non-empty page, and
		// onRefresh then enables load-more.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
	}

	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		exceptionView.setOnClickListener(onClickListener);
		listview.setOnItemClickListener(onItemClickListener);
		listview.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
	}

	/**
	 * 单击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.exceptionView:
				loadData(); // 单击重新加载
				break;
			default:
				break;
			}

		}
	};

	/**
	 * listview加载提示,下拉刷新和上拉显示更多
	 */
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			IsLoadingMore = false;
			listview.setPullLoadEnable(true);
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// For example, with totalSize 25 and 20 items, pageNo becomes 2 and a request goes
			// out. With 25 items, load-more is switched off and nothing is requested.
			if (list.size() >= totalSize) {
				listview.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The position counts header rows, so they are subtracted to index into list. The
				// size check skips footer rows past the data.
				int i = position - listview.getHeaderViewsCount();
				if (list != null && i < list.size()) {
					Intent intent = new Intent(getApplicationContext(),
							ActiveDetailActivity.class);
					ClubActive bean = list.get(i);
					if (bean != null) {
						intent.putExtra("ClubActive_bean", bean);
					}
					customStartActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 初始化解析器并加载活动列表
	 */
	private void initData() {
		mParser = new ActiveListParser();
		loadData();
	}

	public void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		CacheParams cacheParams = new CacheParams(1, false);
		// The other user's id is sent, not the logged-in id.
		String url = HttpURLs.URL_GET_JOINED_ACTIVE_LIST
				+ "?source_agent=1&userId=" + othersUserId + "&pageNo="
				+ pageNo + "&resp_enc=utf-8&req_enc=utf-8";
		Logs.i(TAG, url);
		AsyncDownloadUtils.getJson(getApplicationContext(), url, cacheParams,
				handler);
	}

	/**
	 * handler异步处理
	 */
	AsyncDownloadUtils.JsonHttpHandler handler = new AsyncDownloadUtils.JsonHttpHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			refreshUI(response);
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			listview.stopRefresh(true);
			listview.stopLoadMore();
			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			// Undoes the increment from onLoadMore, so a failed page 3 leaves pageNo at 2 and the
			// next load-more asks for page 3 again.
			if (IsLoadingMore)
				pageNo--;

		}
	};

	/**
	 * 刷新UI为下拉刷新或加载更多
	 */
	public void refreshUI(JSONObject response) {
		if (null != response) {
			Logs.i(TAG, response.toString());
			listview.stopRefresh(true);
			listview.stopLoadMore();
			progressbar.setVisibility(View.GONE);

			List<ClubActive> tempList = mParser.parseClubActiveList(response);
			// The page number reported by the parser replaces the local count.
			pageNo = mParser.getCurPage();
			if (0 == totalSize) {
				totalSize = mParser.getTotalSize();
			}
			if (null != tempList && tempList.size() > 0) {

				// Page 1 replaces the list, as on refresh, and later pages append. An empty page
				// leaves the list unchanged and shows the no-data view only if no content has been
				// shown yet.
				if (1 == pageNo) {
					IsShowProgressbarAndExceptionView = false;
					list.clear();
				}
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
				listview.setPullRefreshEnable(true);
			} else {
				if (IsShowProgressbarAndExceptionView) {
					nodataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(OthersActivity.this, "TA的活动页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(OthersActivity.this);
	}

}
