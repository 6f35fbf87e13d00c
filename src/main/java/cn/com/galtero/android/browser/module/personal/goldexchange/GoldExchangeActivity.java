/*
 * Shows a two-column grid of goods that can be bought with gold coins, above a header with the
 * user's name, coin balance and exchange count. onCreate builds the views, then initData starts
 * two independent requests. updateCoinExchange fills mCoinInfo, which the grid adapter reads when
 * a buy button is tapped. loadData fetches one page of goods, which handleResponse parses and
 * refreshUI merges into mDatas. Pull-to-refresh resets mPageNum to 1 and load-more advances it,
 * both skipped while isLoading is set. Login and exchange events from the event bus refresh the
 * header and coin info, and the bus registration made in onCreate is undone in onDestroy.
 */
package cn.com.galtero.android.browser.module.personal.goldexchange;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GoodsItem;
import cn.com.galtero.android.browser.model.UserCoinInfo;
import cn.com.galtero.android.browser.model.event.ExchangeSuccessEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.module.personal.PersonalService;
import cn.com.galtero.android.browser.parser.GoldExchangeListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoldExchangeActivity extends BaseMultiImgActivity implements View.OnClickListener, 
	AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener{
	private static final String TAG = GoldExchangeActivity.class.getSimpleName();
	/**
	 * Sent as pageSize on every list request; handleResponse compares the server total with
	 * mDatas.size() to decide whether load-more stays enabled.
	 */
	private static final int PAGE_COUNT = 20;
	
	private ImageView	mTopBackIV = null;
	private TextView mTopTitleTV = null;
	private ImageView mAvatarIV = null;
	private TextView mUserNameTV = null;
	private TextView mCoinTV = null;
	private TextView mRecordTV = null;
	private RelativeLayout mMemberInfoLayout = null;
	private RelativeLayout mLoginTipLayout = null;
	
	private PullToRefreshListView mGridContainer = null;     
    private FxdGridView mGridView = null;
	private CustomExceptionView mExceptionView = null;
	private ProgressBar mProgressBar = null;
	
    private GoldExchangeGridAdapter mAdapter = null;
    private GoldExchangeListParser mParser = null;
	
	/**
	 * Accumulates every page loaded so far; it is cleared only when page 1 is loaded again.
	 */
	private List<GoodsItem> mDatas = new ArrayList<GoodsItem>();
	/**
	 * Holds just the most recently parsed page before refreshUI copies it into mDatas.
	 */
	private List<GoodsItem> tempList = null;
	/**
	 * Set true right after a list request is queued and false in both callbacks, so refresh and
	 * load-more gestures are ignored while a page is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * One-based page index sent as pageNo.
	 */
	private int mPageNum = 1;
	/**
	 * Null until the first coin request succeeds; the grid adapter reads it directly to compare
	 * the balance with an item's cost.
	 */
	protected UserCoinInfo mCoinInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galtero_activity_gold_exchange_layout);
		// Paired with the unregister in onDestroy; onEvent methods below receive the posted
		// events.
		BusProvider.getEventBusInstance().register(this);
		initView();
		initData();
	}
	
	private void initView() {
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.goldcoin_exchange);
		mMemberInfoLayout = (RelativeLayout) findViewById(R.id.member_info_layout);
		mLoginTipLayout = (RelativeLayout) findViewById(R.id.no_login_layout);
		mLoginTipLayout.setOnClickListener(this);
		setTopLayoutVisiable();
		mAvatarIV = (ImageView) findViewById(R.id.member_avatar);
		PersonalService.setUserAvatar(getApplicationContext(), mAvatarIV);
		mUserNameTV = (TextView) findViewById(R.id.member_name);
		mCoinTV = (TextView) findViewById(R.id.member_gold_num);
		mRecordTV = (TextView) findViewById(R.id.member_exchange_num);
		mRecordTV.setOnClickListener(this);
		mGridContainer = (PullToRefreshListView) findViewById(R.id.gift_listview);
		mGridContainer.setTimeTag(TAG);
		// The grid is inflated as a header of the pull-to-refresh list so it scrolls with it and
		// gets its pull and load gestures; the list's own adapter is a separate
		// GoldExchangeGridAdapter built without a grid.
		View view = LayoutInflater.from(this).inflate(R.layout.coin_exchange_header_grid, null);
		mGridView = (FxdGridView) view.findViewById(R.id.member_header_grid);
		mGridView.setNumColumns(2);
		mGridView.setOnItemClickListener(this);
		mGridContainer.addHeaderView(view);
		mGridContainer.setAdapter(new GoldExchangeGridAdapter(this));
		mGridContainer.setPullAndRefreshListViewListener(this);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);
		// Both gestures stay off until the first page either arrives (handleResponse) or fails
		// (displayErrorView).
		setPullAndLoadMoreFeature(false, false);
	}
	
	/**
	 * Exactly one of the two header layouts is visible depending on login state; the null checks
	 * matter because the event handlers call this again later.
	 */
	private void setTopLayoutVisiable() {
		if (AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "登录");
			if (mMemberInfoLayout != null) {
				mMemberInfoLayout.setVisibility(View.VISIBLE);
			}
			if (mLoginTipLayout != null) {
				mLoginTipLayout.setVisibility(View.GONE);
			}
		} else {
			Logs.d(TAG, "未登录");
			if (mMemberInfoLayout != null) {
				mMemberInfoLayout.setVisibility(View.GONE);
			}
			if (mLoginTipLayout != null) {
				mLoginTipLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private void initData() {
		mAdapter = new GoldExchangeGridAdapter(this, mGridView);
		mGridView.setAdapter(mAdapter);
		// mDatas is still empty here, so this binds an empty grid until loadData returns.
		mAdapter.addAll(mDatas);
		mAdapter.notifyDataSetChanged();
		updateCoinExchange();
		loadData(true);
	}
	
	private void updateCoinExchange() {
		String url = HttpURLs.URL_EXCHANGE_USER_INFO;
		Logs.d(TAG, "updateCoinExchange url: " + url);
		// When logged out the empty session id is still sent, so the request runs without a
		// session.
		String sessionId = "";
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
		}
		CacheParams cacheParams = new CacheParams(1, true);
		AsyncDownloadUtils.getJson(getApplicationContext(), url, sessionId, cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Logs.d(TAG, "updateCoinExchange onSuccess: " + response);
				handleCoinInfo(response);
			}
			@Override
			public void onFailure(Context context, Throwable error, String content) {
				super.onFailure(context, error, content);
				Logs.e(TAG, "updateCoinExchange onFailure: " + error);

			}
		});
	}
	
	/**
	 * A null response is ignored, so mCoinInfo and the header keep their previous values.
	 */
	protected void handleCoinInfo(JSONObject response) {
		if (response != null) {
			mCoinInfo = InfoClubParser.getInstance(getApplicationContext()).parseGoldCoin(response);
			Logs.d(TAG, "mCoinInfo: " + mCoinInfo);
			setUserCoinInfo(mCoinInfo);
		}
	}

	private void setUserCoinInfo(UserCoinInfo bean) {
		// Any exception, including a null bean, is only printed, and the views set before it keep
		// their new text.
		try {
			mUserNameTV.setText(bean.getUserName());
			mCoinTV.setText("" + bean.getGoldCount());
			mRecordTV.setText(getResources().getString(R.string.exchange_record) + "(" + bean.getExchangeCount() + ")");
			PersonalService.setUserAvatar(getApplicationContext(), mAvatarIV);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With mPageNum 3 the URL ends in pageSize=20 and pageNo=3. isFirst only chooses whether the
	 * centered progress bar shows; refresh and load-more pass false so it stays hidden.
	 */
	private void loadData(final boolean isFirst) {
		String url = HttpURLs.URL_GOLD_EXCHANGE_LIST
					+ "&pageSize=" + PAGE_COUNT
					+ "&pageNo=" + mPageNum;
		Logs.d(TAG, "loadData url: " + url);
		if (!TextUtils.isEmpty(url)) {
			if (isFirst) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			CacheParams cacheParams = new CacheParams(1, true);
			AsyncDownloadUtils.getJson(getApplicationContext(), url, 
					cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					Logs.d(TAG, "loadData onSuccess");
					isLoading = false;
					stopLoadMoreOrRefresh(true);
					mExceptionView.setEnableVisibile(false);
					mProgressBar.setVisibility(View.GONE);
					handleResponse(response);
				}
				@Override
				public void onFailure(Context context, Throwable error, String content) {
					super.onFailure(context, error, content);
					Logs.e(TAG, "loadData onFailure: " + error);
					isLoading = false;
					// Rolls back the page that onLoadMore advanced, so the next load-more asks for
					// the same page again; e.g. moving from 2 to 3 fails and mPageNum returns to
					// 2. Page 1 is never lowered.
					if (mPageNum > 1) {
						mPageNum--;
					}
					stopLoadMoreOrRefresh(false);
					mProgressBar.setVisibility(View.GONE);
					displayErrorView(isFirst);
				}
			});
			// Set after the request is queued; both callbacks clear it again.
			isLoading = true;
		}
	}
	
	/**
	 * If items are already on screen the error view stays hidden and both gestures are re-enabled
	 * so the user can retry. With nothing loaded it shows a no-network or request-error state and
	 * disables the gestures; tapping that view retries through onClick.
	 */
	protected void displayErrorView(boolean isFirst) {
		if (mExceptionView != null) {
			if (mDatas != null && ! mDatas.isEmpty()) {
				mExceptionView.setEnableVisibile(false);
				setPullAndLoadMoreFeature(true, true);
			} else {
				if (! NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					Logs.d(TAG, "");
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
				setPullAndLoadMoreFeature(false, false);
			}
		}
	}

	protected void handleResponse(JSONObject root) {
		if (root != null) {
			// Created once and reused, so getTotalSize below reflects the page just parsed.
			if (mParser == null) {
				mParser = new GoldExchangeListParser();
			}
			// Clearing the previous page is harmless to mDatas, because addAll copied its element
			// references into mDatas.
			if (tempList != null) {
				tempList.clear();
			}
			tempList = mParser.parseGiftList(root);
			refreshUI();
			if (mDatas != null) {
				Logs.d(TAG, "mDatas : " + mDatas.size() + " / " + mParser.getTotalSize());
			}
			// E.g. total 45: after pages 1 and 2 mDatas holds 40, so load-more stays on; after
			// page 3 it holds 45 and load-more is turned off.
			if (mParser.getTotalSize() > mDatas.size()) {
				Logs.i(TAG, "no sessionid onSuccess 还有数据");
				setPullAndLoadMoreFeature(true, true);
			} else {
				Logs.i(TAG, "no sessionid onSuccess 没有更多数据了~");
				setPullAndLoadMoreFeature(true, false);
			}
		}
	}
	
	private void refreshUI() {
		Logs.d(TAG, "refreshUI");
		if (tempList != null && mDatas != null && mAdapter != null) {
			// Page 1 replaces the list and later pages append, which keeps a refresh from
			// duplicating items.
			if (mPageNum == 1) {
				mDatas.clear();
			}
			mDatas.addAll(tempList);
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
		// Also reached when a parsed page is null and nothing was loaded before, which shows the
		// no-data state.
		if (mDatas == null || mDatas.isEmpty()) {
			mExceptionView.setEnableNoDataVisibile(true, "");
		}
	}

	Dialog tipDialog = null;
	/**
	 * Called by the grid adapter when the balance is too low. shortof replaces the "xx"
	 * placeholder in the string resource. A logged-out user is sent to login instead of seeing the
	 * dialog.
	 */
	public void showExchangeTipDialog(int shortof) {
		if (! AccountUtils.isLogin(getApplicationContext())) {
			IntentUtils.startLogingActivity(this, null);
		} else {
			View view = getLayoutInflater().inflate(R.layout.dialog_exchange_failure_tip_layout, null);
			tipDialog = DialogUtils.showCustomDialogNoTitle(this, view);
			TextView contentTV = (TextView) view.findViewById(R.id.dialog_tip_content);
			TextView confirmTV = (TextView) view.findViewById(R.id.dialog_tip_confirm);
			String content = getResources().getString(R.string.shortof_coin_txt);
			content = content.replace("xx", ""+shortof);
			contentTV.setText(content);
			confirmTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			});
			
			tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			tipDialog.show();
		}
	}
	
	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		if (mGridContainer != null) {
			mGridContainer.setPullRefreshEnable(canRefresh);
			mGridContainer.setPullLoadEnable(canLoadMore);
		}
	}
	
	/**
	 * result goes to stopRefresh, true from the success callback and false from the failure
	 * callback; load-more is stopped in both cases.
	 */
	private void stopLoadMoreOrRefresh(boolean result) {
		if (mGridContainer != null) {
			mGridContainer.stopRefresh(result);
			mGridContainer.stopLoadMore();
		}
	}
	
	@Override
	public void onRefresh() {
		// Also reloads coin info. Load-more is disabled until handleResponse decides from the new
		// total whether more pages exist.
		if (!isLoading) {
			mPageNum = 1;
			updateCoinExchange();
			loadData(false);
			setPullAndLoadMoreFeature(true, false);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onFailure undoes it.
		if (!isLoading) {
			mPageNum++;
			loadData(false);
		}
	}
	
	/**
	 * Any message dismisses the exchange tip dialog if one was shown, and pending messages with
	 * the same what are dropped.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (tipDialog != null ) {
				tipDialog.dismiss();
			}
			mHandler.removeMessages(msg.what);
		}
	};
	
	/**
	 * Updates the header layouts and reloads coin info so the balance matches the new login.
	 */
	public void onEvent(LoginSuccessEvent event) {
		setTopLayoutVisiable();
		updateCoinExchange();
	}
	
	/**
	 * Reloads coin info after a purchase so the balance and exchange count are current.
	 */
	public void onEvent(ExchangeSuccessEvent event) {
		setTopLayoutVisiable();
		updateCoinExchange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.no_login_layout:
			IntentUtils.startLogingActivity(this, null);
			break;
		case R.id.member_exchange_num:
			// With no coin info yet, or zero exchanges, only a toast is shown. Otherwise
			// ExchangeRecordActivity opens with request code 100, whose result onActivityResult
			// only logs.
			if ((mCoinInfo != null && mCoinInfo.getExchangeCount() == 0) || mCoinInfo == null) {
				ToastUtils.show(getApplicationContext(),R.string.no_exchange_record_txt);
			} else {
				Logs.d(TAG, "jump2ModifyActivity");
				Bundle bundle = new Bundle();
				bundle.putString("type", "name");
				bundle.putString("content", "xx");
				bundle.putInt("from", 2);
				IntentUtils.startActivityForResult(this, ExchangeRecordActivity.class, bundle,
						100 );
			}
			break;
		case R.id.exception_view:
			// Retry from the error view reloads both coin info and the first page with the
			// centered progress bar.
			updateCoinExchange();
			loadData(true);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		Logs.d(TAG, "onActivityResult " + resCode);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "金币兑换页");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery to this destroyed activity.
		BusProvider.getEventBusInstance().unregister(this);
	}

}
