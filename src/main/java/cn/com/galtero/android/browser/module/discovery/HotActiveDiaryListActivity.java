/*
 * Shows a list of hot activity diaries fetched from URL_HOT_ACTIVE_LIST with size=50 in a
 * pull-to-refresh list, and opens PostsActivity with the tapped item's topic id. onCreate runs
 * initView, then initData, then setListener. initData builds the parser and an adapter bound to
 * the shared list before the first loadData, so the adapter exists when a reply arrives. The
 * callback's doInBackground parses the reply into a JSON field that onResponse then hands to the
 * parser. IsExceptionAndProgressViewShow stays true until the first non-empty result. After that,
 * reloads run without the spinner, and failures keep the old list instead of showing the exception
 * view.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.HotActiveDiary;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.parser.HotActiveDiaryListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************
 * 热门活动日记列表
 **************************************/
public class HotActiveDiaryListActivity extends BaseMultiImgActivity {
	private final String TAG = HotActiveDiaryListActivity.class.getSimpleName();

	private ImageView imageviewBack;// 返回
	private LinearLayout exceptionView;// 异常
	private LinearLayout appProgressbar;// 加载动画
	private List<HotActiveDiary> list = new ArrayList<HotActiveDiary>();
	private HotActiveDiaryListAdapter adapter;
	private PullToRefreshListView listview;
	private HotActiveDiaryListParser parser;
	/**
	 * Turns false only after a non-empty list has arrived and is never set back, so the
	 * full-screen spinner and exception view are only used before the first data.
	 */
	private boolean IsExceptionAndProgressViewShow = true;// 控制异常界面和加载条的显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hot_active_list);
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_image_pixel_240), (int) getResources().getDimension(R.dimen.small_image_pixel_160),
				R.drawable.app_list_thumb_default);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.hot_active_txt);
		imageviewBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		appProgressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		listview = (PullToRefreshListView) findViewById(R.id.listview);

		imageviewBack.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		imageviewBack.setOnClickListener(onClickListener);
		exceptionView.setOnClickListener(onClickListener);
		listview.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listview.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		parser = new HotActiveDiaryListParser();
		adapter = new HotActiveDiaryListAdapter(this, list);
		listview.setTimeTag(TAG);
		listview.setAdapter(adapter);

		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Both branches hide the exception view, so a retry or refresh always clears an earlier
		// error first.
		if (IsExceptionAndProgressViewShow) {
			appProgressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		} else {
			appProgressbar.setVisibility(View.GONE);
			exceptionView.setVisibility(View.GONE);
		}
		final CacheParams params = new CacheParams(1, false);
		// Every load fetches the same fixed 50 items; pull-to-refresh replaces the list rather
		// than paging it.
		GalteRoHttpUtils.getString(this.getApplicationContext(), HttpURLs.URL_HOT_ACTIVE_LIST + "&size=50", handler);
	}

	private GalteRoHttpCallBack handler = new GalteRoHttpCallBack(HotActiveDiaryListActivity.this) {
		// Carries the JSON parsed on the background step over to onResponse within the same
		// callback object.
		JSONObject response;

		@Override
		public void onFailure(int errorType, Exception e) {
			super.onFailure(errorType, e);
			// Once data is shown, a failed refresh leaves the old items in place and only ends the
			// pull gesture.
			if (IsExceptionAndProgressViewShow) {
				exceptionView.setVisibility(View.VISIBLE);
			}
			appProgressbar.setVisibility(View.GONE);
			listview.stopRefresh(true);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				this.onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object data, HttpManager.PCResponse response) {
			if (this.response != null) {
				Logs.i(TAG, this.response.toString());
				List<HotActiveDiary> tempList = parser.parseHotActiveDiaryList(this.response);
				// A null or empty parse keeps the current items, and the flag stays as it was.
				if (tempList != null && tempList.size() > 0) {
					IsExceptionAndProgressViewShow = false;
					// The list is refilled in place because the adapter holds this same instance;
					// assigning a new list would leave the adapter showing the old one.
					list.clear();
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				listview.stopRefresh(true);
				appProgressbar.setVisibility(View.GONE);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			try {
				Bundle bundle = new Bundle();
				// Positions count header rows, so with one header a tap at position 1 maps to list
				// index 0. A tap on the header itself gives index -1, whose exception is caught
				// below and opens nothing.
				String id = "" + (list.get(position - listview.getHeaderViewsCount())).getTopicId();
				if (id != null && !"".equals(id))
					bundle.putString("id", id);
				// Starts PostsActivity even when no id was put into the bundle.
				IntentUtils.startActivity(HotActiveDiaryListActivity.this, PostsActivity.class, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 上下拉刷新事件
	 */
	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			// A pull refreshes by reloading the whole list through loadData.
			loadData();
		}

		@Override
		public void onLoadMore() {

		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.exceptionView:
				// Tapping the exception view retries the load, and loadData hides that view again
				// first.
				loadData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume under a fixed page name, paired with the pause call in onPause.
		Mofang.onResume(this, "热门活动日记页");
	}
}
