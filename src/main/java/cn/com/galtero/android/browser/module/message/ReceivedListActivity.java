/*
 * Base list screen that loads pages of 20 items into mDatas through subclass hooks. request sends
 * the call, parse turns the JSON into items or null on a server error, and getParser exposes the
 * total count. loadData drives one request, and handleResponse either replaces the list (page 1)
 * or appends to it, then decides whether pull-to-refresh and load-more stay enabled. isLoading
 * blocks overlapping loads, and mPageNum is rolled back when a later page fails so the same page
 * is asked for again.
 */
package cn.com.galtero.android.browser.module.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的私信、收到的赞等通知列表页的共同部分：分页加载、下拉刷新、上拉加载、出错与无数据提示
 */
public abstract class ReceivedListActivity<T> extends BaseMultiImgActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

	private static final int PAGE_SIZE = 20;

	private final int layoutId;
	private final int titleId;
	private final int noDataTextId;
	private final String pageName;

	private PullToRefreshListView mListView;
	private CustomExceptionView mExceptionView;
	private LinearLayout mProgressBar;

	private BaseAdapter mAdapter;
	protected List<T> mDatas = new ArrayList<T>();

	protected int mPageNum = 1;
	protected boolean isLoading = false;

	/**
	 * Subclasses fix the layout, title text, empty-list text and reported page name here. The
	 * layout must contain every id that initView looks up.
	 */
	protected ReceivedListActivity(int layoutId, int titleId, int noDataTextId, String pageName) {
		this.layoutId = layoutId;
		this.titleId = titleId;
		this.noDataTextId = noDataTextId;
		this.pageName = pageName;
	}

	/** 列表的适配器（initView 时创建一次） */
	protected abstract BaseAdapter createAdapter();

	/** 请求第 pageNo 页 */
	protected abstract void request(int pageNo, int pageSize, GalteRoHttpCallBack callBack);

	/** 解析一页，服务器返回错误时为 null */
	protected abstract List<T> parse(JSONObject response);

	/** 解析用的解析器，翻页时读它的总条数 */
	protected abstract BaseParser getParser();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initView();
		// Runs after initView because the load uses the progress bar and the list that initView
		// finds.
		loadData(true);
	}

	private void initView() {
		ImageView backIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(titleId);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mExceptionView.setOnClickListener(this);
		mListView.setTimeTag(getClass().getSimpleName());
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
		setPullAndLoadMoreFeature(false, false);
		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
	}

	protected void loadData(final boolean isFirst) {
		// Only the first load shows the full-screen progress; refresh and load-more rely on the
		// list's own indicators.
		mProgressBar.setVisibility(isFirst ? View.VISIBLE : View.GONE);
		isLoading = true;
		request(mPageNum, PAGE_SIZE, new GalteRoHttpCallBack(this) {
			JSONObject response;

			@Override
			public void onFailure(int errCode, Exception e) {
				super.onFailure(errCode, e);
				isLoading = false;
				// Example: load-more advanced mPageNum to 3 and the request failed, so it returns
				// to 2 and the next load-more asks for page 3 again.
				if (mPageNum > 1) {
					mPageNum--;
				}
				stopLoadMoreOrRefresh(false);
				mProgressBar.setVisibility(View.GONE);
				displayErrorView();
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse result) {
				try {
					response = new JSONObject(result.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object sth, HttpManager.PCResponse pcResponse) {
				isLoading = false;
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				// response stays null when the body was not valid JSON. The spinners still stop,
				// but the list and exception view are left as they were.
				if (response != null) {
					mExceptionView.setEnableVisibile(false);
					handleResponse(response);
				}
			}
		});
	}

	private void handleResponse(JSONObject response) {
		List<T> tempList = parse(response);
		if (tempList == null) {
			// 服务器返回错误
			if (mPageNum > 1) {
				mPageNum--;
			}
			displayErrorView();
			return;
		}
		// Page 1 replaces the list, so refresh and retry discard the old rows.
		if (mPageNum == 1) {
			mDatas.clear();
		}
		mDatas.addAll(tempList);
		mAdapter.notifyDataSetChanged();
		if (mDatas.isEmpty()) {
			setPullAndLoadMoreFeature(false, false);
			mExceptionView.setEnableNoDataVisibile(true, noDataTextId);
		} else {
			// Load-more stays on while the server total exceeds what is loaded: a total of 45 with
			// 40 loaded keeps it on, and 45 loaded turns it off.
			setPullAndLoadMoreFeature(true, getParser().getTotalSize() > mDatas.size());
		}
	}

	private void displayErrorView() {
		// When rows are already shown, a failed page keeps them visible and only hides the
		// exception view.
		if (!mDatas.isEmpty()) {
			mExceptionView.setEnableVisibile(false);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
		} else {
			mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
		}
		setPullAndLoadMoreFeature(false, false);
	}

	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		mListView.setPullRefreshEnable(canRefresh);
		mListView.setPullLoadEnable(canLoadMore);
	}

	private void stopLoadMoreOrRefresh(boolean result) {
		mListView.stopRefresh(result);
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.exception_view:
			// Retry always starts over from page 1 with the progress view.
			mPageNum = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}

	/** 点中的一条，表头与越界时为 null */
	protected T itemAt(int position) {
		// Header rows come first in positions: with one header, position 1 maps to mDatas index 0
		// and position 0 returns null.
		int index = position - mListView.getHeaderViewsCount();
		return index < 0 || index >= mDatas.size() ? null : mDatas.get(index);
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			mPageNum = 1;
			loadData(false);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// Incremented before the request so loadData asks for the next page; onFailure or a
			// null parse undoes the step.
			mPageNum++;
			loadData(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, pageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
