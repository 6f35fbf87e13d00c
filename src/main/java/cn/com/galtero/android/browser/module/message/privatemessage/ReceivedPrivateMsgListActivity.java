package cn.com.galtero.android.browser.module.message.privatemessage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PrivateMessage;
import cn.com.galtero.android.browser.model.event.PrivateMsgRefreshEvent;
import cn.com.galtero.android.browser.parser.ReceivedPrivateMsgListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信通知页：与每位车友的最新一条私信，点击进入与其的私信对话
 */
public class ReceivedPrivateMsgListActivity extends BaseMultiImgActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

	private static final String TAG = ReceivedPrivateMsgListActivity.class.getSimpleName();
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView mListView;
	private CustomExceptionView mExceptionView;
	private LinearLayout mProgressBar;

	private ReceivedPrivateMsgListAdapter mAdapter;
	private ReceivedPrivateMsgListParser mParser = new ReceivedPrivateMsgListParser();
	private List<PrivateMessage> mDatas = new ArrayList<PrivateMessage>();

	private int mPageNum = 1;
	private boolean isLoading = false;
	private String myUserId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_private_msg);
		BusProvider.getEventBusInstance().register(this);
		myUserId = AccountUtils.getUserId(this);
		initView();
		loadData(true);
	}

	private void initView() {
		ImageView backIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.received_private_msg_title);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mExceptionView.setOnClickListener(this);
		mListView.setTimeTag(TAG);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
		setPullAndLoadMoreFeature(false, false);
		mAdapter = new ReceivedPrivateMsgListAdapter(this, mDatas, myUserId);
		mListView.setAdapter(mAdapter);
	}

	private void loadData(final boolean isFirst) {
		mProgressBar.setVisibility(isFirst ? View.VISIBLE : View.GONE);
		isLoading = true;
		GalteRoHttpUtils.getMessageList(this, mPageNum, PAGE_SIZE, new GalteRoHttpCallBack(this) {
			JSONObject response;

			@Override
			public void onFailure(int errCode, Exception e) {
				super.onFailure(errCode, e);
				isLoading = false;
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
				if (response != null) {
					mExceptionView.setEnableVisibile(false);
					handleResponse(response);
				}
			}
		});
	}

	private void handleResponse(JSONObject response) {
		List<PrivateMessage> tempList = mParser.parsereceivedPrivateMsgList(response);
		if (tempList == null) {
			// 服务器返回错误
			displayErrorView();
			return;
		}
		if (mPageNum == 1) {
			mDatas.clear();
		}
		mDatas.addAll(tempList);
		mAdapter.notifyDataSetChanged();
		if (mDatas.isEmpty()) {
			setPullAndLoadMoreFeature(false, false);
			mExceptionView.setEnableNoDataVisibile(true, R.string.no_private_msg_txt);
		} else {
			setPullAndLoadMoreFeature(true, mParser.getTotalSize() > mDatas.size());
		}
	}

	private void displayErrorView() {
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
			mPageNum = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mDatas.size()) {
			return;
		}
		PrivateMessage msg = mDatas.get(index);
		Bundle bundle = new Bundle();
		bundle.putString(PrivateMsgTalkingActivity.USERID_TAG, String.valueOf(mAdapter.getOtherUserId(msg)));
		bundle.putString(PrivateMsgTalkingActivity.NICKNAME_TAG, mAdapter.getOtherNickName(msg));
		IntentUtils.startActivity(this, PrivateMsgTalkingActivity.class, bundle);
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
			mPageNum++;
			loadData(false);
		}
	}

	/**
	 * 从对话页返回：只看了对话则把这位车友的未读数清零；发过私信则重新加载列表
	 */
	public void onEvent(PrivateMsgRefreshEvent event) {
		if (event == null) {
			return;
		}
		Logs.d(TAG, "PrivateMsgRefreshEvent userId = " + event.getUserId());
		if (event.getUserId() != null) {
			for (PrivateMessage msg : mDatas) {
				if (event.getUserId().equals(String.valueOf(mAdapter.getOtherUserId(msg)))) {
					msg.setNotReadTotal(0);
				}
			}
			mAdapter.notifyDataSetChanged();
		} else if (!isLoading) {
			mPageNum = 1;
			loadData(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "私信通知页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
}
