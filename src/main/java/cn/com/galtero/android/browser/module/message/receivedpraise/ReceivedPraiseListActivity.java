package cn.com.galtero.android.browser.module.message.receivedpraise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.parser.ReceivedPraiseListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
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
 * 收到的赞：谁赞了我的哪条动态、帖子、活动或照片，点击进入被赞的内容
 */
public class ReceivedPraiseListActivity extends BaseMultiImgActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

	private static final String TAG = ReceivedPraiseListActivity.class.getSimpleName();
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView mListView;
	private CustomExceptionView mExceptionView;
	private LinearLayout mProgressBar;

	private ReceivedPraiseListAdapter mAdapter;
	private ReceivedPraiseListParser mParser = new ReceivedPraiseListParser();
	private List<ReceivedPraise> mDatas = new ArrayList<ReceivedPraise>();

	private int mPageNum = 1;
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_praise);
		initView();
		loadData(true);
	}

	private void initView() {
		ImageView backIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.received_praise_title);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mExceptionView.setOnClickListener(this);
		mListView.setTimeTag(TAG);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
		setPullAndLoadMoreFeature(false, false);
		mAdapter = new ReceivedPraiseListAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
	}

	private void loadData(final boolean isFirst) {
		mProgressBar.setVisibility(isFirst ? View.VISIBLE : View.GONE);
		isLoading = true;
		GalteRoHttpUtils.getPraiseList(this, mPageNum, PAGE_SIZE, new GalteRoHttpCallBack(this) {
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
		List<ReceivedPraise> tempList = mParser.parseReceivedPraise(response);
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
			mExceptionView.setEnableNoDataVisibile(true, R.string.no_received_praise_txt);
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

	/**
	 * 照片进入照片浏览，1、4为帖子，6为活动，其余为动态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mDatas.size()) {
			return;
		}
		ReceivedPraise praise = mDatas.get(index);
		Logs.d(TAG, "dynaType = " + praise.getDynaType());
		if (praise.getPhotoId() != 0) {
			JumpUtil.jump2PhotoBrowserActivity(this, 3, praise.getAlbumId(), praise.getPhotoId(), praise.getUrlBig());
			return;
		}
		switch (praise.getDynaType()) {
		case 1:
		case 4:
			Bundle bundle = new Bundle();
			bundle.putString("id", praise.getDynaTargetId() + "");
			bundle.putInt("type", praise.getDynaType());
			Intent intent = new Intent(this, PostsActivity.class);
			intent.putExtras(bundle);
			IntentUtils.startActivity(this, intent);
			break;
		case 6:
			JumpUtil.jump2ActiveDetailActivity(this, praise.getDynaTargetId());
			break;
		default:
			JumpUtil.jump2DynaDetailActivity(this, praise.getDynaInfoId());
			break;
		}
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

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "收到的赞");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
