/*
 * Shows a one-to-one private message conversation with the user whose id and nickname arrive as
 * intent extras, and lets the current user send messages of up to 150 characters. loadData fetches
 * pages of 20 through GalteRoHttpUtils; each page is reversed and inserted ahead of what is
 * already in mDatas, and pulling down asks for the next page. publish validates the input, then
 * sendMessage posts it, and on success sendSucess appends a local copy to the end of the list
 * without reloading. The fields pageNum, isLoading and isSending are shared between the HTTP
 * callbacks and the touch handlers to hold back overlapping requests. On destroy a refresh event
 * is posted on the event bus.
 */
package cn.com.galtero.android.browser.module.message.privatemessage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.BaseData;
import cn.com.galtero.android.browser.model.MessageDialogue;
import cn.com.galtero.android.browser.model.event.PrivateMsgRefreshEvent;
import cn.com.galtero.android.browser.module.message.privatemessage.privatenessagerefresh.PrivateMessageRefreshListView;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateMsgTalkingActivity extends BaseFragmentActivity implements
		View.OnClickListener, PrivateMessageRefreshListView.PullAndRefreshListViewListener,
		AdapterView.OnItemClickListener,View.OnTouchListener  {

	/**
	 * Extra keys the launching intent must fill in; onCreate reads both from the extras bundle.
	 */
	public static final String USERID_TAG="userId";
	public static final String NICKNAME_TAG="nickName";
	private static final String TAG = PrivateMsgTalkingActivity.class.getSimpleName();
	/**
	 * Number of messages asked for per page request.
	 */
	private static final int pageSize = 20;

	private TextView mTopTitleTV = null;
	private ImageView mTopBackIV = null;
	private EditText editText;
	private TextView textView_tip;
	private TextView textView_publish;
	private PrivateMessageRefreshListView mListView;
	private CustomExceptionView mExceptionView = null;
	private LinearLayout mProgressBar = null;
	private RelativeLayout noDataView;

	/**
	 * Rows shown by the adapter, which holds this same list via setDate, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private List<MessageDialogue.ResultListEntity> mDatas = new ArrayList<>();
	private	List<MessageDialogue.UrlListEntity> mUrls=new ArrayList<>();

	/**
	 * Raw result and link lists of the most recent page response.
	 */
	private List<MessageDialogue.ResultListEntity> tempList = null;
	private	List<MessageDialogue.UrlListEntity> tempUrlList =null;

	private PrivateMsgTalkingAdapter mAdapter;

	private boolean isLoading=false;
	/**
	 * Page 1 is the first page fetched; onRefresh raises it to load further pages, and onLoadMore
	 * and retries reset or reuse it.
	 */
	private int pageNum=1;
	/**
	 * Server-reported message count; compared with mDatas.size() to decide whether pull-down stays
	 * enabled.
	 */
	private int total=0;

	/**
	 * True from publish until a send callback returns; onClick refuses further sends while it is
	 * set.
	 */
	private Boolean isSending = false;
	private int curPosition = 0;
	private String msgText="";

	/**
	 * Set after a successful send and read in onDestroy to decide what the refresh event carries.
	 */
	private boolean HasSendMsg = false;

	//对方用户id
	private String otherUserId="";
	//收件人名称
	private String otherNickName="";

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_priavate_msg_talking);

		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			otherUserId=bundle.getString(USERID_TAG);
			otherNickName=bundle.getString(NICKNAME_TAG);
		}
		// Extras are read first because initView uses otherNickName for the title and the input
		// hint, and initView must run before initData because initData uses mListView.
		initView();
		initData();
	}

	private void initView() {
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(otherNickName);
		editText = (EditText) findViewById(R.id.editText);
		textView_tip = (TextView) findViewById(R.id.textView_tip);
		textView_publish = (TextView) findViewById(R.id.textView_publish);
		mListView = (PrivateMessageRefreshListView) findViewById(R.id.listView);
		mExceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		noDataView = (RelativeLayout) findViewById(R.id.noreceive_layout);
		mExceptionView.setOnClickListener(this);
		mListView.setPullAndRefreshListViewListener(this);
		mTopBackIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		mTopBackIV.setOnClickListener(this);
		textView_publish.setOnClickListener(this);

		editText.setHint(getHintString());

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The publish button shows for any non-empty text, even whitespace only; publish
				// rejects blank input separately.
				String str = editText.getText().toString();
				// 长度
				int length = str.length();
				// 格式化后的内容
				String transformationWord = "";
				if (length > 0) {

					textView_publish.setVisibility(View.VISIBLE);
				} else {
					textView_publish.setVisibility(View.GONE);
				}
				// The counter stays hidden up to 150 characters; e.g. 163 characters shows
				// "163/150".
				if (150 >= length) {
					textView_tip.setVisibility(View.GONE);
				}
				else if (150 < length) {
					transformationWord = "" + length;
					textView_tip.setVisibility(View.VISIBLE);
					SpannableStringBuilder style = new SpannableStringBuilder(
							length + "/150");
					// The red span covers only the digits of the current length: "163" is three
					// characters, so indices 0 to 3 are coloured and "/150" keeps the default
					// colour.
					style.setSpan(new ForegroundColorSpan(Color
							.parseColor("#FF0000")), 0, transformationWord
							.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView_tip.setText(style);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initData(){
		mAdapter=new PrivateMsgTalkingAdapter(this);
		mListView.setAdapter(mAdapter);

		// Both pull gestures stay off until the first response reports total.
		setPullAndLoadMoreFeature(false, false);//上拉下拉禁止
		loadData(true);
	}

	/**
	 * Checks run in order: network, then blank-after-trim, then length over 150. isSending is set
	 * before sendMessage so a second tap gets the "sending" toast instead of a second request, and
	 * msgText keeps a copy of the text being sent.
	 */
	protected void publish() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "未找到网络连接！");
		}
		// 判断是否输入内容
		else if ((editText.getText() == null || (editText.getText() != null && "".equals(editText.getText().toString().trim())))) {
			CustomToastUtils.getInstance(getApplicationContext()).showIconTopToast("请填写内容", R.drawable.ic_error);
		}
		else if ((editText.getText() != null && editText.getText().length() > 150)) {
			ToastUtils.show(getApplicationContext(), "输入内容超出150字限制！");
		} else {
			isSending=true;
			msgText = editText.getText().toString();
			sendMessage();
		}
	}


	/**
	 * Hint is the reply string, a space, then the other user's nickname.
	 */
	private SpannableString getHintString() {
		String hintStr=getResources().getString(R.string.reply)+" "+otherNickName;
		return new SpannableString(hintStr);
	}

	/**
	 * isFirst shows the full-screen progress bar; pull-triggered loads hide it because the list
	 * shows its own indicator.
	 */
	private void loadData( final boolean isFirst){
		if(isFirst){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
		}

		GalteRoHttpUtils.getMessageDialogue(this, pageNum, pageSize,otherUserId, new GalteRoHttpCallBack(this) {
			// Filled by doInBackground from the response body and read afterwards in onResponse on
			// the same callback object.
			private MessageDialogue messageDialogue;

			@Override
			public void onFailure(int retCode, Exception errMsg) {
				super.onFailure(retCode, errMsg);
				isLoading=false;
				// Undoes the increment made by onRefresh so the next pull asks for the same page
				// again; page 1 is never lowered.
				if(pageNum>1){
					pageNum--;
				}
				stopLoadMoreOrRefresh(false);
				mProgressBar.setVisibility(View.GONE);
				displayErrorView(isFirst);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				messageDialogue = JsonUtils.fromJson(pcResponse.getResponse(), MessageDialogue.class);
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
				isLoading=false;
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setEnableVisibile(false);
				//加载私信数据
				if(messageDialogue!=null){
					tempList = messageDialogue.getResultList();
					tempUrlList=messageDialogue.getUrlList();
					total=messageDialogue.getTotal();
					if (tempList != null && mDatas != null && mAdapter != null) {
						// Page 1 replaces everything, as on first load, retry or onLoadMore; any
						// other page is inserted ahead of existing rows.
						if (pageNum == 1) {
							mDatas.clear();
						}
						// Reversing before inserting at index 0 keeps one direction across pages:
						// with [c, d] shown and a page arriving as [b, a], the list becomes [a, b,
						// c, d].
						Collections.reverse(tempList);
						mDatas.addAll(0, tempList);

						mAdapter.setDate(mDatas);

						//设置跳转链接
						if(tempUrlList!=null) {
							// Link entries are prepended the same way, and setUrlList rebuilds the
							// adapter's lookup map from the whole accumulated list.
							mUrls.addAll(0,tempUrlList);
							mAdapter.setUrlList(mUrls);
						}
						mAdapter.notifyDataSetChanged();

						// Page 1 jumps to the last row; later pages select position
						// tempList.size()+1 with a 55dp top offset, e.g. position 21 after a
						// 20-item page, so the view stays near the rows that were showing instead
						// of jumping to the new top.
						if(pageNum==1) {
							mListView.setSelection(tempList.size()-1);
						}else{
							mListView.setSelectionFromTop(tempList.size()+1,
									DisplayUtils.convertDIP2PX(getApplicationContext(), 55));
						}
					}
					if (mDatas != null && mDatas.isEmpty()) {
					}
					// An empty first page with total 0 shows the no-messages view.
					if(pageNum==1&&total==0){
						setPullAndLoadMoreFeature(false, false);//上拉下拉禁止
						noDataView.setVisibility(View.VISIBLE);
					}
					if(mDatas!=null) {
						// Pull-down stays enabled only while more messages exist: total 45 with 40
						// loaded keeps it on, and after the third page brings 45 it is turned off.
						// Load-more is always left off here.
						if (total > mDatas.size()) {
							setPullAndLoadMoreFeature(true, false);
						} else {
							setPullAndLoadMoreFeature(false, false);
						}
					}
				}
			}
		});
		// Set after the request is issued and cleared by both callbacks; onRefresh and onLoadMore
		// check it.
		isLoading=true;
	}

	/**
	 * Messages already on screen stay visible after a failure; the full-screen error appears only
	 * when nothing is loaded, and it shows the network type or the request type depending on
	 * connectivity at that moment. Pulling is then disabled until a retry.
	 */
	protected void displayErrorView(boolean isFirst) {
		Logs.w(TAG, "displayErrorView");
		if (mExceptionView != null) {
			if (mDatas != null && !mDatas.isEmpty()) { // 数据不为空
				mExceptionView.setEnableVisibile(false);
			} else {
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {// 网络异常
					Logs.w(TAG, "网络未连接");
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else { // 服务器开小差
					Logs.w(TAG, "非网络error");
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
				setPullAndLoadMoreFeature(false, false);
			}
		}
	}

	/**
	 * The publish button stays unclickable until one of the callbacks re-enables it.
	 */
	private void sendMessage(){
		textView_publish.setClickable(false);

		GalteRoHttpUtils.sendPrivateMessage(this, otherUserId,msgText, new GalteRoHttpCallBack(this) {
			BaseData baseData;

			@Override
			public void onFailure(int retCode, Exception errMsg) {
				super.onFailure(retCode, errMsg);
				textView_publish.setClickable(true);
				isSending = false;
				ToastUtils.showInCenter(PrivateMsgTalkingActivity.this, R.drawable.send_failed, R.string.send_message_failure);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				baseData = JsonUtils.fromJson(pcResponse.getResponse(), BaseData.class);
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
				textView_publish.setClickable(true);
				isSending = false;
				// Code 0 means success; any other code shows the server's message. If the body
				// cannot be parsed, no toast is shown, but the button is still re-enabled.
				if (baseData != null) {
					int status = baseData.getCode();
					String message = baseData.getMessage();
					if (status == 0) {
						ToastUtils.showInCenter(PrivateMsgTalkingActivity.this, R.drawable.send_success, "发送成功");
						// sendSucess reads the input text before clearing it, so the sent text is
						// still in the box at this point.
						sendSucess();
						HasSendMsg = true;
						isSending = false;
					} else {
						ToastUtils.showInCenter(PrivateMsgTalkingActivity.this, R.drawable.send_failed, message);
						isSending = false;
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv: // 返回键
			back();
			break;
		case R.id.textView_publish:
			if(isSending){
				ToastUtils.show(getApplicationContext(), "正在发送中...");
			}
			else {
				publish();
			}
			break;
		// Tapping the error view retries with the full-screen progress bar at the current pageNum.
		case R.id.exception_view:
			loadData(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Touches on the list close the keyboard; returning false lets the list still handle the
	 * touch, e.g. scrolling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.listView:
			closeSoftInput();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Adds the sent message locally instead of refetching. Its sender id is the logged-in user, so
	 * the adapter draws it on the right. Clearing the input afterwards also hides the publish
	 * button through the text watcher.
	 */
	private void sendSucess(){
		MessageDialogue.ResultListEntity privateMessage=new MessageDialogue.ResultListEntity();
		privateMessage.setContent(editText.getText().toString());
		privateMessage.setCreateTime(System.currentTimeMillis());
		Account account=AccountUtils.getLoginAccount(getApplicationContext());
		if(account!=null){
			String accoutId=account.getUserId();
			String accountName=account.getUsername();
			// Both ids go through Integer.parseInt, so this path expects numeric user id strings.
			privateMessage.setSenderId(Integer.parseInt(accoutId));
			privateMessage.setAccountId(Integer.parseInt(otherUserId));
		}
		if(mDatas==null){
			mDatas=new ArrayList<>();
		}
		mDatas.add(privateMessage);
		mAdapter.setDate(mDatas);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the new last row, where the appended message sits.
		mListView.setSelection(mDatas.size()-1);

		editText.setText("");
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * Pull-down asks for the next page while no load is running; a failure rolls pageNum back.
	 */
	@Override
	public void onRefresh() {
		if(!isLoading){
			pageNum++;
			loadData(false);
		}
	}

	/**
	 * Reloads from page 1, replacing the list, and re-enables pull-down.
	 */
	@Override
	public void onLoadMore() {
		if(!isLoading){
			pageNum=1;
			loadData(false);
			setPullAndLoadMoreFeature(true, false);
		}
	}

	/**
	 * canRefresh controls the pull-down gesture and canLoadMore the pull-up gesture.
	 */
	private void  setPullAndLoadMoreFeature(boolean canRefresh,boolean canLoadMore){
		Logs.d(TAG, "seting``````````"+canRefresh+"    "+canLoadMore);
		mListView.setPullRefreshEnable(canRefresh);
		mListView.setPullLoadEnable(canLoadMore);
	}

	/**
	 * Ends both list indicators; result is passed to stopRefresh to report whether the load
	 * succeeded.
	 */
	private void stopLoadMoreOrRefresh(boolean result) {
		if(mListView!=null){
			mListView.stopRefresh(result);
			mListView.stopLoadMore();
		}
	}

	private void closeSoftInput() {
		SoftInputUtils.closedSoftInput(PrivateMsgTalkingActivity.this);
	}

	/**
	 * onBackPressed runs 150 ms later, posted on a Handler created on the calling thread.
	 */
	protected void back() {
		// 延时后返回
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				PrivateMsgTalkingActivity.this.onBackPressed();
			}
		}, 150);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Named page tracking starts here and is paired with the onPause call below.
		Mofang.onResume(this, "私信详情页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen loses focus.
		closeSoftInput();
		//私信详情界面
		Mofang.onPause(this);
	}

	/**
	 * The event is posted whether or not a message was sent; it carries the other user's id only
	 * when no message was sent.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivateMsgRefreshEvent event =new PrivateMsgRefreshEvent();
		if(!HasSendMsg){
			event.setUserId(otherUserId);
		}
		BusProvider.getEventBusInstance().post(event);
	}
}
