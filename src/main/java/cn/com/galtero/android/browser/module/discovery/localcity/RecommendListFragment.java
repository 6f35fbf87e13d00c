/*
 * Shows a paged list of recommended items fetched as JSON, 20 per page, with pull-to-refresh and
 * load-more. onCreateView builds the view only once, and initData then creates the parser and
 * adapter and calls loadData. The JSON handler passes each response to handleSuccessData, which
 * accumulates recomlist, converts all of it to adapter rows through toRows, and takes the current
 * page and total from the parser. pageNo, prevPageNo and IsLoadingMore are shared between the
 * listeners and the failure callback so that a failed request can roll back the page number.
 * Tapping a row dispatches the item's app URL, and the menu icon posts a bus event.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.RecommendFocus;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.parser.RecommendListParser;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendListFragment extends BaseMultiImgFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener {

	private final static String TAG = RecommendListFragment.class
			.getSimpleName();

	private View rootView = null;
	private TextView mTitle;
	private ImageView mMenuIV;

	private PullToRefreshListView mLvClub = null;
	private RecommendListAdapter mAdapter = null;
	private List<RecommendFocus> recomlist = new ArrayList<RecommendFocus>();
	private RecommendListParser mParser = null;

	/**
	 * Stays true until the first non-empty page arrives. After that, loadData and failures no
	 * longer touch the progress bar or the exception view.
	 */
	private boolean IsShowProgressAndException = true;
	private boolean IsLoadingMore = false;
	/**
	 * Total reported by the server; onLoadMore compares it with the adapter count to decide
	 * whether more pages exist.
	 */
	private int totalSize = 0;
	private int pageNo = 1;
	/**
	 * Holds the page number from before a refresh, so that a failed refresh can put it back.
	 */
	private int prevPageNo = 1;
	private LinearLayout exceptionView;
	private ProgressBar progressbar;

	public static RecommendListFragment newInstance() {
		final RecommendListFragment newFragment = new RecommendListFragment();
		final Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept across view recreation. When it is reused, its old parent's
		// children are removed so that it can be attached again without already having a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_recomend_list_layout,
					null);
			initView(rootView);
			setListener();
			initData();
		} else {
			final ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	private void initView(View rootView) {
		mTitle = (TextView) rootView.findViewById(R.id.title_center_tv);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.daily_txt);
		mMenuIV = (ImageView) rootView.findViewById(R.id.title_left_iv);
		mMenuIV.setVisibility(View.VISIBLE);
		mMenuIV.setImageResource(R.drawable.club_home_menu);
		mMenuIV.setOnClickListener(this);

		mLvClub = (PullToRefreshListView) rootView
				.findViewById(R.id.listview_club);
		progressbar = (ProgressBar) rootView
				.findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) rootView
				.findViewById(R.id.exceptionView);
	}

	private void setListener() {
		mLvClub.setPullAndRefreshListViewListener(this);
		mLvClub.setOnItemClickListener(this);
		exceptionView.setOnClickListener(this);
	}

	private void initData() {
		mParser = new RecommendListParser();
		mAdapter = new RecommendListAdapter(getActivity());
		mLvClub.setTimeTag(TAG);
		// Pull-to-refresh stays off until handleSuccessData receives the first page and turns it
		// on.
		mLvClub.setPullRefreshEnable(false);
		mLvClub.setPullLoadEnable(true);
		mLvClub.setAdapter(mAdapter);
		/* 加载数据 */
		loadData();
	}

	public void loadData() {
		if (IsShowProgressAndException) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		/* 加载精选数据 */
		final CacheParams cacheParams = new CacheParams(1, false);
		// For example, pageNo 3 produces "&pageNo=3&pageSize=20" after the base URL.
		final String url = HttpURLs.URL_RECOM_LIST + "&pageNo=" + pageNo
				+ "&pageSize=20";
		Logs.i(TAG, url);
		AsyncDownloadUtils.getJson(getActivity(), url, cacheParams, handler);
	}

	public void handleSuccessData(JSONObject response) {
		if (response != null) {
			Logs.i(TAG, response.toString());
			final List<RecommendFocus> tempList = mParser
					.parseRecomList(response);
			// A null or empty parse leaves the list and pageNo as they are, but the indicators
			// below are still stopped.
			if (tempList != null && tempList.size() > 0) {
				// A first-page result replaces the accumulated items instead of appending to them.
				if (pageNo <= 1) {
					recomlist.clear();
					mLvClub.setPullRefreshEnable(true);
					mLvClub.setPullLoadEnable(true);
				}

				recomlist.addAll(tempList);

				// The whole accumulated list is converted again on each page, so the adapter
				// always receives every row.
				mAdapter.setData(toRows(recomlist));
				mAdapter.notifyDataSetChanged();
				IsShowProgressAndException = false;

				// The page number comes from the response and overrides the local increment from
				// onLoadMore.
				pageNo = mParser.getCurPage();
				totalSize = mParser.getTotalSize();
			}
		}
		mLvClub.stopRefresh(true);
		mLvClub.stopLoadMore();
		progressbar.setVisibility(View.GONE);
	}

	private AsyncDownloadUtils.JsonHttpHandler handler = new AsyncDownloadUtils.JsonHttpHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Parsing or UI errors are printed and swallowed. When that happens, handleSuccessData
			// does not reach its code that stops the refresh indicators.
			try {
				handleSuccessData(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			if (IsShowProgressAndException) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			// Rolls back the page number. A failed load-more undoes its increment. A failed
			// refresh restores the earlier page: on page 3, refresh sets pageNo to 1 and
			// prevPageNo to 3, and a failure puts 3 back.
			if (IsLoadingMore) {
				pageNo--;
			} else {
				pageNo = prevPageNo;
			}
			mLvClub.stopRefresh(true);
			mLvClub.stopLoadMore();
		}
	};

	/**
	 * The adapter shows RecommendListData rows; each recommended item becomes a row with its
	 * picture on the right (or text only without a picture).
	 */
	private static List<RecommendFocus.RecommendListData> toRows(List<RecommendFocus> items) {
		List<RecommendFocus.RecommendListData> rows = new ArrayList<RecommendFocus.RecommendListData>();
		for (RecommendFocus item : items) {
			RecommendFocus.RecommendListData row = new RecommendFocus.RecommendListData();
			row.setStyle("0");
			row.setImage2(item.getPic());
			row.setTitle(item.getTitle());
			row.setFrom(item.getForumName());
			row.setReplyCount(item.getReplyCount());
			row.setUrl(item.getAppUrl());
			rows.add(row);
		}
		return rows;
	}

	@Override
	public void onRefresh() {
		// Clearing this flag makes a failed refresh restore prevPageNo instead of decrementing
		// pageNo.
		IsLoadingMore = false;
		prevPageNo = pageNo;
		pageNo = 1;
		mLvClub.setPullLoadEnable(true);
		loadData();
	}

	@Override
	public void onLoadMore() {
		IsLoadingMore = true;
		// For example, a total of 45 with 40 rows in the adapter fetches the next page. A total of
		// 40 with 40 rows turns load-more off and shows a toast instead.
		if (totalSize <= mAdapter.getCount()) {
			mLvClub.setPullLoadEnable(false);
			ToastUtils.show(getActivity(), R.string.app_loadover_txt);
		} else {
			pageNo = pageNo + 1;
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			BusProvider.getEventBusInstance().post(
					new ClubHomeTopMenuClickEvent());
			break;
		// A retry from the exception view requests the same pageNo again.
		case R.id.exceptionView:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (recomlist != null && recomlist.size() > 0) {
			// List positions include header rows, so the header count is subtracted: with one
			// header, position 1 maps to item 0.
			position = position - mLvClub.getHeaderViewsCount();
			RecommendFocus bean = recomlist.get(position);
			if (bean != null) {
				Bundle data = new Bundle();
				if (!TextUtils.isEmpty(bean.getAppUrl()))
					URIUtils.dispatchByUrl(getActivity(), null,
							bean.getAppUrl());
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "精选日报页");
	}

	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}
}
