/*
 * Shows the signed-in user's activities as a paged list fetched from the server, and opens an
 * activity's topic when its row is tapped. onCreate builds the views, wires the listeners and then
 * loads the first page. loadData serves the first load, retry, pull-to-refresh and load-more.
 * Before each call, the caller sets pageNo and isLoadingMore, which decide whether the response
 * replaces the list or is appended to it. Each response switches the screen to exactly one of the
 * progress bar, the list, the empty view or the error view.
 */
package cn.com.galtero.android.browser.module.personal.myactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MyActivityBean;
import cn.com.galtero.android.browser.model.MyActivityListModel;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyActiveActivity extends BaseMultiImgActivity implements
		View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

	private ImageView leftIv;
	private PullToRefreshListView mListView;
	private LinearLayout exception, progressbar;
	private View noDataView;
	private TextView textViewNodata;

	/**
	 * Stub for the empty-state layout. Once initLayout inflates it, setVisibility calls on the
	 * stub are forwarded to the inflated view, so activityNoDataView and noDataView control the
	 * same layout.
	 */
	private ViewStub activityNoDataView;

	private MyActivityAdapter mAdapter = null;
	/**
	 * Rows shown by the list. The adapter receives this same list through setData, so the
	 * adapter's count always equals this list's size.
	 */
	private List<MyActivityBean> activityEntityList = new ArrayList<MyActivityBean>();
	private List<MyActivityBean> tempDatas = new ArrayList<MyActivityBean>();
	/**
	 * True while the current request was started by onLoadMore, so the response appends to the
	 * list; when false, the response replaces it. Only onRefresh sets it back to false.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Page passed to the next request. Each successful response overwrites it with the page number
	 * the server reports.
	 */
	private int pageNo = 1;
	private int totalSize = 0;
	private int pageSize = 20;
	private int totalPage = 0;
	private String userId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_my_activity);

		initLayout();
		listener();
		initData();

		CountUtils.incCounterAsyn(Count.PERSONAL_REPLY_POST);
	}

	private void initLayout() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_banner_center_title);
		title.setText(R.string.my_activity);
		mListView = (PullToRefreshListView) findViewById(R.id.my_activity_listview);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		exception = (LinearLayout) findViewById(R.id.exceptionView);
		// noDataView is still null here, so the stub is inflated exactly once.
		if (noDataView == null) {
			activityNoDataView = (ViewStub) findViewById(R.id.activity_nodata_view);

			noDataView = activityNoDataView.inflate();
		}
		textViewNodata = (TextView) noDataView
				.findViewById(R.id.post_tv_nodata);
		textViewNodata.setText("暂无参与的活动");

		// The screen starts in the loading state; loadData's callback later chooses the list,
		// empty or error view.
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	private void listener() {
		leftIv.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The reported position is shifted down by one before it indexes
				// activityEntityList.
				MyActivityBean entity = activityEntityList.get(position - 1);
				if (entity != null) {
					// Opens the activity's topic in PostsActivity with type 1 and the isActive
					// flag set.
					Intent intent = new Intent(MyActiveActivity.this,
							PostsActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("id", entity.getTopicId());
					bundle.putInt("type", 1);
					bundle.putBoolean("isActive", true);
					intent.putExtras(bundle);
					IntentUtils.startActivity(MyActiveActivity.this, intent);
				}

			}
		});

		// Retry from the error view: returns to the loading state and repeats the request with the
		// current pageNo and isLoadingMore.
		exception.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressbar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				activityNoDataView.setVisibility(View.GONE);
				exception.setVisibility(View.GONE);
				loadData();
			}
		});
	}

	private void initData() {
		userId = AccountUtils.getUserId(MyActiveActivity.this);
		mAdapter = new MyActivityAdapter(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setAdapter(mAdapter);
		loadData();

	}

	/**
	 * Requests one page of pageSize entries for userId. The callback parses the response in
	 * doInBackground and updates the views in onResponse or onFailure.
	 */
	private void loadData() {
		GalteRoHttpUtils.getMyActivity(this, userId, pageNo, pageSize,
				new GalteRoHttpCallBack(this) {
					private MyActivityListModel myActivityListModel;

					@Override
					public Object doInBackground(HttpManager.PCResponse response) {
						// The parsed model is kept in a field so onResponse can use it without
						// parsing again; a null result is handled there.
						myActivityListModel = JsonUtils.fromJson(
								response.getResponse(),
								MyActivityListModel.class);
						return null;
					}

					@Override
					public void onResponse(Object t, HttpManager.PCResponse response) {

						if (myActivityListModel != null) {
							// A response counts as data unless code is -1 or the first page is
							// empty. An empty later page still takes this branch, appends nothing
							// and ends load-more. Example: pageNo 1 with zero activities shows the
							// no-data view.
							if (myActivityListModel.getCode() != -1
									&& (myActivityListModel.getActivityList()
											.size() != 0 || pageNo != 1)) {
								mListView.setVisibility(View.VISIBLE);
								progressbar.setVisibility(View.GONE);
								activityNoDataView.setVisibility(View.GONE);
								exception.setVisibility(View.GONE);
								pageNo = myActivityListModel.getPageNo();
								// Page count and total arrive as strings and are parsed here;
								// onLoadMore uses both to decide whether to fetch another page.
								totalPage = Integer
										.parseInt(myActivityListModel
												.getPageCount());
								totalSize = Integer.parseInt(myActivityListModel
										.getTotal());
								tempDatas = myActivityListModel
										.getActivityList();
								// A first load or refresh clears the list and ends the
								// pull-refresh animation; a load-more keeps earlier pages and
								// appends to them.
								if (!isLoadingMore) {
									activityEntityList.clear();
									mListView.stopRefresh(true);
								}

								activityEntityList.addAll(tempDatas);
								mAdapter.setData(activityEntityList);
								mAdapter.notifyDataSetChanged();
								mListView.stopLoadMore();
							} else {
								mListView.setVisibility(View.GONE);
								progressbar.setVisibility(View.GONE);
								activityNoDataView.setVisibility(View.VISIBLE);
								exception.setVisibility(View.GONE);
							}
						} else {
							// A missing model goes through onFailure with a JSONException, so it
							// shows the same error view and toast as a network failure.
							onFailure(-1, new JSONException((String) null));
						}
					}

					@Override
					public void onFailure(int stateCode, Exception e) {
						super.onFailure(stateCode, e);
						mListView.setVisibility(View.GONE);
						progressbar.setVisibility(View.GONE);
						activityNoDataView.setVisibility(View.GONE);
						exception.setVisibility(View.VISIBLE);
						mListView.stopLoadMore();
						ToastUtils.showNetworkException(MyActiveActivity.this);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 in replace mode and re-enables load-more, which onLoadMore turns
		// off once the last page is reached.
		isLoadingMore = false;
		pageNo = 1;
		mListView.setPullLoadEnable(true);
		loadData();
	}

	@Override
	public void onLoadMore() {
		isLoadingMore = true;
		// Fetches more only while the server total exceeds the rows shown and pages remain.
		// Example: total 45 and page count 3; after two pages the adapter holds 40 and pageNo is
		// 2, so page 3 loads. After it, 45 rows and pageNo 3 end paging.
		if (totalSize > mAdapter.getCount() && totalPage > pageNo) {
			pageNo++;
			loadData();
		} else {
			mListView.setPullLoadEnable(false);
			ToastUtils.show(MyActiveActivity.this, R.string.app_loadover_txt);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below and passes this screen's label on every resume.
		Mofang.onResume(this, "我的活动页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
