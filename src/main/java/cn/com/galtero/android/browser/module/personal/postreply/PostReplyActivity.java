package cn.com.galtero.android.browser.module.personal.postreply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.MyMessage;
import cn.com.galtero.android.browser.model.ReceivedReply;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostReplyActivity extends BaseMultiImgActivity {
	private static String TAG = PostReplyActivity.class.getSimpleName();
	private MyMessageAdapter adapter;// 数据适配器
	// 控件引用定义
	private ImageView leftIv;
	private TextView noMessagetv;
	private PullToRefreshListView mListView;
	private LinearLayout loadingProgressBar;
	private ImageView noMessageImg;
	private LinearLayout noMessageLayout;// 显示无消息的界面
	private LinearLayout exceptionView = null;
	// 成员变量定义
	private int position = 0;
	private List<ReceivedReply.ResultListEntity> myMessages = new ArrayList<ReceivedReply.ResultListEntity>(); // 数据结果
																												// 集合
	private List<ReceivedReply.ResultListEntity> tempDatas = new ArrayList<ReceivedReply.ResultListEntity>();

	private boolean isAddMore = false;
	private boolean isRefresh = false;

	private int pageNo = 1;
	private int pageSize = 20;
	private String title;
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_activity);
		initView();
		loadData(false);
	}

	private void initView() {
		leftIv  = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		TextView txt = (TextView) this.findViewById(R.id.top_banner_center_title);
		txt.setText(R.string.car_friend_reply);
		mListView = (PullToRefreshListView) findViewById(R.id.listView_message);
		exceptionView = (LinearLayout) findViewById(R.id.app_exception_layout);
		loadingProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		noMessageLayout = (LinearLayout) findViewById(R.id.app_no_message_layout);
		noMessagetv = (TextView) findViewById(R.id.app_no_message);
		noMessageImg = (ImageView) findViewById(R.id.app_no_message_img);
		noMessageImg.setImageResource(R.drawable.ic_nodata);
		noMessagetv.setText("多发动态，才能收到车友回复呢!");

		mListView.setTimeTag("MyMessageFragment" + title);
		adapter = new MyMessageAdapter(this, true);
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		setListener();
	}

	/**
	 * 监听设置
	 */
	public void setListener() {
		leftIv.setOnClickListener(onClickListener);
		mListView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		mListView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
	}

	/**
	 * 首次加载时启动刷新操作
	 */
	public void refresh() {
		if (!isRefresh) {
			hideEmptyView();
			mListView.showHeaderAndRefresh();
			isRefresh = true;
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param AddMore
	 *            是否加载更多
	 */
	private void loadData(boolean AddMore) {
		this.isAddMore = AddMore;
		if (myMessages != null && myMessages.size() <= 0) {
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
		if (isAddMore) {
			if (pageNo * pageSize >= total) {
				this.mListView.hideFooterView();
				ToastUtils.show(this, "加载完毕");
				return;
			}
			pageNo++;
		} else {
			pageNo = 1;
		}
		hideEmptyView();
		GalteRoHttpUtils.getClubReplyReminds(this, pageNo, pageSize, new GalteRoHttpCallBack(this) {
			ReceivedReply receivedReply;
			@Override
			public void onFailure(int errorNo, Exception e) {
				super.onFailure(errorNo, e);
				if (pageNo > 1) {
					pageNo--;
				}
				showOrHideExceptionView();
				ToastUtils.showNetworkException(PostReplyActivity.this);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				receivedReply = JsonUtils.fromJson(pcResponse.getResponse(), ReceivedReply.class);
				return null;
			}

			@Override
			public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
				if (null != receivedReply) {
					if (receivedReply.getCode() < 0) {
						onReceiveFailure(null);
					} else {
						tempDatas = receivedReply.getResultList();
						if (tempDatas != null) {
							if (!isAddMore) {
								myMessages.clear();
							}
							myMessages.addAll(tempDatas);
							pageNo = receivedReply.getPageNo();
							total = receivedReply.getTotal();
							adapter.setData(myMessages);
						} else {
							ToastUtils.getDataFailure(PostReplyActivity.this);
						}
						showOrHideExceptionView();
						clearNewMsg();
					}
				} else {
					showOrHideExceptionView();
					ToastUtils.showNetworkException(PostReplyActivity.this);
				}

			}
		});
	}

	/**
	 * 隐藏空白页
	 */
	private void hideEmptyView() {
		noMessageLayout.setVisibility(View.INVISIBLE);
	}

	private void goToTheme(MyMessage message) {
		Bundle bundle = new Bundle();
		if (message.getType() == 3) {
			bundle.putSerializable("id", message.getId());
		} else {
			bundle.putSerializable("id", message.getId());
			IntentUtils.startActivity(this, PostsActivity.class, bundle);
		}
	}

	/**
	 * 返回按键及异常页重试事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
				onBackPressed();
				break;
			case R.id.app_exception_layout:
				pageNo = 1;
				loadData(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击进入回复对应的详情页
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = position - mListView.getHeaderViewsCount();
			Logs.i(TAG, "index : " + index);
			if (null != myMessages && index >= 0 && index < myMessages.size()) {
				ReceivedReply.ResultListEntity msg = myMessages.get(index);
				Intent intent2 = new Intent();
				if (msg.getIsPhotoReply() == 1) {
					JumpUtil.jump2PhotoBrowserActivity(PostReplyActivity.this, 3, msg.getAlbumId(), msg.getTargetId(), msg.getUrlBig());
				} else {
					switch (msg.getReplyType()) {
					case 2:
					case 7:
					case 5:
					case 9:
					case 8:
					case 3:
						// 相关动态
						Logs.d(TAG, "去正常动态");
						if (msg.getDynaInfoId() == 0) {
							JumpUtil.jump2DynaDetailActivity(PostReplyActivity.this, msg.getTargetId());
						} else {
							JumpUtil.jump2DynaDetailActivity(PostReplyActivity.this, msg.getDynaInfoId());
						}
						break;
					case 1:
					case 4:
						// 相关帖子
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", msg.getTargetId() + "");
						bundle.putString("postId", msg.getReplyId() + "");
						bundle.putInt("clickFloor", 1);
						bundle.putInt("type", msg.getTopicType().equals("question") ? 4 : 1);
						intent.setClass(PostReplyActivity.this, PostsActivity.class);
						intent.putExtras(bundle);
						IntentUtils.startActivity(PostReplyActivity.this, intent);
						break;
					case 6:
						// 相关活动
						Intent intent3 = new Intent(PostReplyActivity.this, ActiveDetailActivity.class);
						ClubActive active = new ClubActive();
						if (msg.getDynaTargetId() != 0) {
							active.setActiveId(msg.getDynaTargetId());// id
						} else {
							active.setActiveId(msg.getTargetId());// id
						}
						intent3.putExtra("ClubActive_bean", active);
						customStartActivity(intent3);
						break;
					}
				}
			}
		}
	};

	/**
	 * ListView上下拉刷新监听实现
	 */
	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {

			loadData(false);
		}

		@Override
		public void onLoadMore() {
			loadData(true);
		}
	};

	protected void onResume() {
		super.onResume();

		// 站长统计
		Mofang.onResume(this, "车友回复页");

	}

	protected void onPause() {
		super.onPause();

		// 站长统计
		Mofang.onPause(this);

	}

	private void showOrHideExceptionView() {
		if (tempDatas == null) {
			mListView.setVisibility(View.INVISIBLE);
			exceptionView.setVisibility(View.VISIBLE);
		} else if (myMessages != null && myMessages.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.INVISIBLE);
			noMessageLayout.setVisibility(View.INVISIBLE);
		} else if (myMessages == null || myMessages.size() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			exceptionView.setVisibility(View.INVISIBLE);
			noMessageLayout.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		mListView.stopLoadMore();
		if (!isAddMore) {
			mListView.stopRefresh(true);
		}
		loadingProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 清除新消息
	 */
	private void clearNewMsg() {
		Account account = AccountUtils.getLoginAccount(getApplicationContext());
		if (account != null && account.getSessionId() != null) {
			String sessionId = account.getSessionId();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "common_session_id=" + sessionId);
			String clearSystemMessageUrl = HttpURLs.CLEAR_SYSTEM_MESSAGE_URL + "&v=4.5.0&messageType=1&groupType=4";
			String clearUserMessageUrl = HttpURLs.CLEAR_SYSTEM_MESSAGE_URL + "&v=4.5.0&messageType=1&groupType=7";
			clearSystemMessageUrl = AccountUtils.parasUserId(getApplicationContext(), clearSystemMessageUrl);
			clearUserMessageUrl = AccountUtils.parasUserId(getApplicationContext(), clearUserMessageUrl);
			GalteRoHttpUtils.post(getApplicationContext(), clearSystemMessageUrl, null, null, null);
			GalteRoHttpUtils.post(getApplicationContext(), clearUserMessageUrl, null, null, null);
		}
	}
}
