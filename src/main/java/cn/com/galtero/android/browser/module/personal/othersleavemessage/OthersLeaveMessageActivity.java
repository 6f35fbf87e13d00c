/*
 * Shows the leave-message board of the user whose id arrives in the "userId" extra, and lets a
 * logged-in viewer reply to a message with text and smileys. Loading is a chain of callbacks:
 * getUserInfor fetches that user's account, getClubList then fetches the clubs the user joined,
 * and loadData pages through messages of the first club into list and the adapter. The
 * pull-to-refresh listener, the list callback and the reply callback share pageNo, totalSize,
 * IsLoadingMore and IsShowProgressbarAndExceptionView. Bus events from list rows open the reply
 * bar or an image viewer. The reply bar's layout follows keyboard height reported by OnResize, and
 * delayed messages on mHandler order its changes.
 */
package cn.com.galtero.android.browser.module.personal.othersleavemessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.OtherLeaveMessagePicEvent;
import cn.com.galtero.android.browser.model.event.OtherLeaveMessageReplyEvent;
import cn.com.galtero.android.browser.module.galtero.search.ExactSeekActivity;
import cn.com.galtero.android.browser.module.common.ImageShowActivity;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessage;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessageListAdapter;
import cn.com.galtero.android.browser.module.personal.myprivatemessage.OtherAccountUtil;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.LeaveWordListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.LeaveMessageSmileyParser;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OthersLeaveMessageActivity extends BaseMultiImgActivity implements View.OnClickListener,
		ResizeLayout.OnResizeListener {

	private static final String TAG = OthersLeaveMessageActivity.class.getSimpleName();

	// 编辑框动态调整
	private ResizeLayout mRootLayout = null;

	// 异常提示
	private LinearLayout exceptionView = null;
	/**
	 * Accumulated messages across pages. It is cleared only when page 1 returns data, and it is
	 * the list the bus events index into.
	 */
	private List<LeaveMessage> list = new ArrayList<LeaveMessage>();
	/**
	 * Clubs the viewed user joined, in server order. Only element 0 is used for loading messages
	 * and sending replies, and the right tab's text and colour depend on whether the size is below
	 * 2.
	 */
	private List<GalteRo> clubList=new ArrayList<GalteRo>();
	private LeaveWordListParser mParser = null;
	private TextView textViewTitle;
	private TextView textviewNomessage;

	// 留言编辑
	private boolean isKeyBoardOpened = false;
	private LinearLayout mEditLayout = null;
	/**
	 * Height in pixels given to the smiley panel so it fills the space the keyboard used. OnResize
	 * sets it and never lets it fall below 230dp.
	 */
	private int keyBoardHeigh = 0;
	private TextView mCommentCoverLayout = null;
	private EditText mContentET = null;
	private TextView mSendBtn = null;
	private CheckedTextView mExpressionCV = null;
	private LinearLayout mExpressionLayout = null;
	private GridView mExpressionGv = null;
	
	/**
	 * One-based page of the next message request. The list callback overwrites it with the page
	 * the server reports.
	 */
	private int pageNo = 1;
	/**
	 * Total message count reported by the server. onLoadMore compares it with list.size() to stop
	 * paging.
	 */
	private int totalSize;
	/**
	 * Selected club tab: 0 for the left tab, 1 for the right.
	 */
	private int currPosition=0;
	/**
	 * True until the first non-empty page 1 arrives. While true, loads toggle the full-screen
	 * progress, exception and no-data views. After that, only the list's own refresh indicators
	 * change.
	 */
	private boolean IsShowProgressbarAndExceptionView=true;
	/**
	 * Set by onLoadMore and cleared by refresh and by a successful reply. A failed list request
	 * reads it to undo the page increment.
	 */
	private boolean IsLoadingMore=false;

	/**
	 * Id of the message being replied to, sent as replyId. It stays -1 until a reply event
	 * arrives.
	 */
	private long mReplyMsgId = -1;
	private ImageView leftIv;

	private Account account;
	// 控件
	private PullToRefreshListView listView;
	private LinearLayout dataView;
	private RelativeLayout nodataView;
	private RelativeLayout progressBar;
	private LeaveMessageListAdapter adapter;
	private String othersUserId,userId;
	private TextView clubLeft,clubRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_leave_message);
		
		Intent intent = getIntent();
		if(intent!=null){
			// The other user's id must be present: initView compares it with the viewer's id
			// before any request is made.
			othersUserId=intent.getExtras().getString("userId");
		}
		Account userAccount = AccountUtils.getLoginAccount(this);
		if (userAccount != null) {
			userId=userAccount.getUserId();
		}
		// Views are bound before the first request starts, and listeners are attached after
		// binding because setListener dereferences those views.
		initView();
		getUserInfor();
		setListener();

		mParser = new LeaveWordListParser();
		initExpression();
		
		// Registration lets the bus deliver the two onEvent methods below until onDestroy
		// unregisters.
		BusProvider.getEventBusInstance().register(this);
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.top_banner_center_title);
		textviewNomessage = (TextView) findViewById(R.id.textview_nomessage);
		mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
		mCommentCoverLayout = (TextView) findViewById(R.id.other_leaveword_comment_cover_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.other_leaveword_bottom_layout);
		mContentET = (EditText) findViewById(R.id.other_leaveword_bottom_edit);
		mSendBtn = (TextView) findViewById(R.id.other_leaveword_bottom_send);
		
		// When the viewer opens their own board, the title and empty-state text switch to the
		// first-person strings. A logged-out viewer leaves userId null and gets the "others"
		// strings.
		if(othersUserId.equals(userId)){
			textViewTitle.setText(R.string.my_leave_message);
			textviewNomessage.setText(R.string.nomessage_note2);
		}else{
			textViewTitle.setText(R.string.others_leave_message_txt);
			textviewNomessage.setText(R.string.nomessage_note1);
		}

		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setTimeTag(TAG);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		dataView = (LinearLayout) findViewById(R.id.leavemsg_data_layout);
		nodataView = (RelativeLayout) findViewById(R.id.leavemsg_nodata_layout);
		progressBar = (RelativeLayout) findViewById(R.id.progressbar);

		clubLeft=(TextView)findViewById(R.id.galtero_left);
		clubRight=(TextView)findViewById(R.id.galtero_right);
		dataView = (LinearLayout) findViewById(R.id.leavemsg_data_layout);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		adapter = new LeaveMessageListAdapter(this, 2);
		listView.setAdapter(adapter);
		
		setSubTabTxtColor();
	}

	public void setListener() {
		leftIv.setOnClickListener(this);

		mRootLayout.setOnResizeListener(this);
		mCommentCoverLayout.setOnClickListener(this);
		mContentET.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mContentET.addTextChangedListener(textWatcher);
		mContentET.setOnTouchListener(onTouchListener);
		
		clubLeft.setOnClickListener(this);
		clubRight.setOnClickListener(this);

		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		exceptionView.setOnClickListener(this);
	}
	
	/**
	 * 获取用户信息 -- Uid
	 */
	private void getUserInfor(){
		// Progress and exception views are only touched while no data has been shown. A retry
		// after data was loaded changes nothing on screen.
		if(IsShowProgressbarAndExceptionView){
			progressBar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		OtherAccountUtil.getUserInfor(this, othersUserId,
				new OtherAccountUtil.GetInforHandler() {

					@Override
					public void onSuccess(int statusCode, Account mAccount) {
						Logs.i(TAG,"comment account======="+OtherAccountUtil.account.toString());
						Logs.i(TAG,"download account =="+mAccount.toString());
						// The account is stored, and the next step of the chain starts only on
						// success. A failure stops the chain and shows the exception view, whose
						// click restarts from here.
						account=mAccount;
						getClubList();
					}
					@Override
					public void onFailure(Context context, Throwable e,
							String response) {
						super.onFailure(context, e, response);
						if(IsShowProgressbarAndExceptionView){
							progressBar.setVisibility(View.GONE);
							exceptionView.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
	/**
	 * 初始化表情键盘
	 */
	private void initExpression() {
		mExpressionCV = (CheckedTextView) findViewById(R.id.other_leaveword_bottom_express);
		mExpressionCV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is toggled manually, so isChecked afterwards is the new state: checked
				// means the smiley panel should appear.
				mExpressionCV.toggle();
				CheckedTextView view = (CheckedTextView) v;
				boolean isChecked = view.isChecked();
				if (isChecked) {
					// 是选中的状态，说明要切换为表情图标，显示表情键盘
					// 切换键盘
					if (isKeyBoardOpened) {
						showExpressionLayoutDelay();//显示表情键盘
						setEditBarElementsStateDelay();
					} else {
						showExpressionLayout();
						setEditBarElementsState();
					}
				} else {
					setEditBarElementsState();// 区分是键盘中还是键盘下
					hideExpressionLayout();// 隐藏表情布局
				}
				Logs.d(TAG, "mExpressionBtn.onClick");
			}
		});
		initExpressionSelectViews();
	}

	protected void showExpressionLayoutDelay() {
		closeSoftInput();
		// The delay gives the keyboard time to close before the panel takes its place. The
		// SHOW_EXPRESSION case in mHandler does the showing.
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	protected void hideExpressionLayout() {
		mExpressionLayout.setVisibility(View.GONE);
	}

	private void showExpressionLayout() {
		closeSoftInput();
		// Before any resize has been measured, keyBoardHeigh is 0 and the panel keeps its layout
		// height.
		if (null != mExpressionLayout && keyBoardHeigh > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}
		mExpressionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化表情选择区域
	 */

	private String[] expressionNames;
	private String[] expressionValues;
	private static HashMap<Integer, String> emotionMap;

	private void initExpressionSelectViews() {
		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);
		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		// The grid has five columns, so the ten smileys in expressions fill two rows.
		mExpressionGv.setNumColumns(5);
		mExpressionGv.setAdapter(mExpressionAdapter);
		
		// Each name at index i pairs with the drawable at the same index in expressions. The
		// string array needs at least expressions.length entries, or the loop throws.
		expressionNames = getResources().getStringArray(R.array.default_txt_smiley_texts);
		int length = expressions.length;
		emotionMap = new HashMap<Integer, String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}
		
		mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int start = mContentET.getSelectionStart();
				Editable edit = mContentET.getEditableText();
				// The smiley's name text is inserted at the cursor.
				edit.insert(start, emotionMap.get(expressions[position]));
				
				 LeaveMessageSmileyParser parser = new LeaveMessageSmileyParser(getApplicationContext());
				 // The parser rewrites the whole text, not only the new piece. setText then moves
				 // the cursor, so it is put back after the inserted name: a cursor at 3 with a
				 // 4-character name ends at 7.
				 mContentET.setText(parser.replace(mContentET.getText()));
				 mContentET.setSelection(start+emotionMap.get(expressions[position]).length());
			}
		});
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the text field hides the smiley panel and unchecks the toggle 300 ms later,
			// once the keyboard starts opening. Returning false leaves the touch to the EditText
			// so focus and cursor placement still work.
			mHandler.sendEmptyMessageDelayed(OTHER_GONE, 300);
			return false;
		}
	};

	/**
	 * 获取用户加入的车主会
	 */
	private void getClubList() {
		CacheParams params = new CacheParams(1, true);
		// Clubs are looked up for the viewed user (othersUserId), not for the logged-in viewer.
		AsyncDownloadUtils.getJson(this, HttpURLs.URL_GET_JOINED_CLUBS+
				"?source_agent=1&uid="+othersUserId+"&resp_enc=utf-8", params, new AsyncDownloadUtils.JsonHttpHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Logs.i(TAG, "getClubList response : " + response);
				if(IsShowProgressbarAndExceptionView){
					progressBar.setVisibility(View.GONE);
				}
				clubList = InfoClubParser.getInstance(getApplicationContext()).parseJoinedClubList(response);
						
				// With one club, the right tab becomes an add prompt. With two, only the left
				// tab's text is set. With none, messages are never requested and the no-data view
				// is shown.
				if(clubList!=null && clubList.size()!=0){
				switch(clubList.size()){
				case 1:
					clubLeft.setText(clubList.get(0).getClubName());
					clubRight.setText("点击添加＋");
					break;
				case 2:
					clubLeft.setText(clubList.get(0).getClubName());
					break;
				}
				
				loadData();
				nodataView.setVisibility(View.GONE);
				}else{
					nodataView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Context context, Throwable error, String content) {
				super.onFailure(context, error, content);
				if(IsShowProgressbarAndExceptionView){
					progressBar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
			}

		});
	}
	

	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh restarts from page 1. Clearing IsLoadingMore means a failed refresh does
			// not lower pageNo.
			IsLoadingMore=false;
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore=true;
			// Paging stops once every reported message is held. For example, totalSize 45 with 40
			// loaded requests page 3, and the next pull after 45 disables load-more.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};
	
	/**
	 * The order of these drawables defines grid positions and the keys of emotionMap.
	 */
	int[] expressions = new int[] { R.drawable.face201, R.drawable.face202,
			R.drawable.face203, R.drawable.face204, R.drawable.face205,
			R.drawable.face206, R.drawable.face207, R.drawable.face208,
			R.drawable.face209, R.drawable.face210, };
	
	private BaseAdapter mExpressionAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return expressions.length;
		}

		@Override
		public Object getItem(int i) {
			return expressions[i];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated for every position, and convertView is not reused.
			View convertView2 = LayoutInflater
					.from(getApplicationContext())
					.inflate(R.layout.bbs_post_expression_item, null);
			ImageView ivExpression = (ImageView) convertView2.findViewById(R.id.expressionIv);
			ivExpression.setImageResource(expressions[position]);
			return convertView2;
		}
	};
	
	/**
	 * What codes handled by mHandler. The SHOW_PHOTO_BOARD case does nothing.
	 */
	private static final int EDITBAR_RESET = 0;
	private static final int SHOW_EXPRESSION = 1;
	private static final int HIDE_EXPRESSION = 2;
	private static final int SHOW_PHOTO_BOARD = 3;
	private static final int OTHER_GONE = 5;
	
	/**
	 * The Handler is created with the activity, so its messages run on that thread and can touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDITBAR_RESET:
				setEditBarElementsStateUI();
				break;
			case SHOW_EXPRESSION:
				// Same sizing as showExpressionLayout, applied after the delay has let the
				// keyboard close.
				if (null != mExpressionLayout && keyBoardHeigh > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
					mExpressionLayout.setLayoutParams(params);
				}
				mExpressionLayout.setVisibility(View.VISIBLE);
				break;
			case HIDE_EXPRESSION:
				mExpressionLayout.setVisibility(View.GONE);
				break;
			case SHOW_PHOTO_BOARD:
				break;
			// Sent by the text field's touch listener. It both hides the panel and unchecks the
			// toggle so the two stay consistent.
			case OTHER_GONE:
				mExpressionLayout.setVisibility(View.GONE);
				mExpressionCV.setChecked(false);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// The height change of the root layout is taken as the keyboard height, with a 230dp
		// minimum.
		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(),
				230)) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(),
					230);
		}
		// A shrink of more than 200 pixels counts as the keyboard opening, and a growth of more
		// than 200 as closing. For example, 1800 to 1000 gives 800 and marks it open. Smaller
		// changes leave isKeyBoardOpened unchanged.
		if (oldh - h > 200) {
			isKeyBoardOpened = true;
			Logs.d(TAG, "OnResize openKeyBoard");
			setEditBarElementsState();
		} else if (h - oldh > 200) {
			isKeyBoardOpened = false;
			Logs.d(TAG, "OnResize closekeyBoard");
			setEditBarElementsState();
		}
	}
	
	/**
	 * UI刷新延时
	 */
	private void setEditBarElementsStateDelay() {
		// 302 ms lands just after the 300 ms SHOW_EXPRESSION message, so the bar state is computed
		// with the panel already visible.
		mHandler.sendEmptyMessageDelayed(EDITBAR_RESET, 302);
	}

	/**
	 * 设置EditBar浮在中部或者底部
	 */
	private void setEditBarElementsState() {
		// The update is routed through mHandler so it runs after messages already queued.
		mHandler.sendEmptyMessage(EDITBAR_RESET);
	}

	private void setEditBarElementsStateUI() {
		// Send and smiley buttons hide when the bar rests at the bottom, and show while the
		// keyboard or the smiley panel is up.
		if (whetherEditBarAtBottom()) {
			Logs.v(TAG, "沉在底部");
			mSendBtn.setVisibility(View.GONE);
			mExpressionCV.setVisibility(View.GONE);
		} else {
			Logs.v(TAG, "浮在中部");
			mSendBtn.setVisibility(View.VISIBLE);
			mExpressionCV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 沉在底部
	 */
	private boolean whetherEditBarAtBottom() {
		// The bar counts as at the bottom only when neither the keyboard is open nor the smiley
		// panel is visible.
		return !isKeyBoardOpened
				&& mExpressionLayout.getVisibility() != View.VISIBLE;
	}
	
	/**
	 * 唤起键盘
	 */
	protected void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm && null != mContentET) {
			// SHOW_IMPLICIT asks for the keyboard for mContentET, which the reply path focuses
			// just before calling this.
			imm.showSoftInput(mContentET, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a window token, the field is not attached and there is no keyboard to hide, so
		// the call is skipped.
		if (null != imm && null != mContentET.getWindowToken()) {
			imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
		}
	}
	
	/**
	 * TextWatcher
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, so the send button only looks enabled for real
			// content.
			int length = mContentET.getText().toString().trim().length();
			if (length > 0) {
				mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_enable_bg);
				mSendBtn.setTextColor(Color.WHITE);
			} else {
				mSendBtn.setBackgroundResource(R.drawable.edit_send_confirm_unable_bg);
				mSendBtn.setTextColor(getApplication().getResources().getColor(
						R.color.txt_gray1));
			}
		}
	};
	
	/**
	 * 设置车主会标签的文字颜色
	 */
	private void setSubTabTxtColor() {
		// Left tab selected highlights the left label. Right tab selected recolours the labels
		// only when the user has exactly two clubs; otherwise the colours stay as they were.
		if (currPosition == 0) {
			clubLeft.setTextColor(getResources().getColor(R.color.txt_blue));
			clubRight.setTextColor(getResources().getColor(R.color.txt_black1));
		} else {
			if(clubList.size()==2){
			clubLeft.setTextColor(getResources().getColor(R.color.txt_black1));
			clubRight.setTextColor(getResources().getColor(R.color.txt_blue));
			}
		}

	}
	
	/**
	 * 留言列表数据回调
	 */
	private AsyncDownloadUtils.JsonHttpHandler httpHanler = new AsyncDownloadUtils.JsonHttpHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// A null body leaves every indicator as it was.
			if (response != null) {
				Logs.i(TAG, response.toString());
				progressBar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				if (null != list) {
					List<LeaveMessage> tempList = mParser.parseCommentList(response);
					totalSize = mParser.getTotalSize();
					// The server's page number replaces the local one, so later load-more steps
					// continue from what was actually returned.
					pageNo=mParser.getCurPage();
					// Page 1 with data replaces the list and ends the full-screen loading mode.
					// Later pages append. An empty page shows the no-data view only before any
					// data has been shown.
					if(tempList!=null && tempList.size()>0){
					if(pageNo==1){
						IsShowProgressbarAndExceptionView=false;
						list.clear();
					}
					list.addAll(tempList);
					adapter.resetData(list);
					adapter.notifyDataSetChanged();
					}else{
						if(IsShowProgressbarAndExceptionView){
							nodataView.setVisibility(View.VISIBLE);
						}
					}
					showOrHideExceptionView();
				}
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			// Both pull indicators stop in every failure case, so the list never stays stuck in a
			// loading state.
			listView.stopRefresh(false);
			listView.stopLoadMore();
			ToastUtils.showNetworkException(OthersLeaveMessageActivity.this);
			showOrHideExceptionView();
			if(IsShowProgressbarAndExceptionView){
				progressBar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}
			// A failed load-more takes back the increment made by onLoadMore, so the next pull
			// asks for the same page again.
			if(IsLoadingMore){
				pageNo--;
			}
		}
	};

	/**
	 * 加载留言列表的数据
	 */
	private void loadData() {
		if(IsShowProgressbarAndExceptionView){
			progressBar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		String userId = othersUserId;
		// Messages are requested only for the first club, 20 per page. Without a club, nothing is
		// sent.
		if (clubList != null && clubList.size() > 0) {
			long clubId = clubList.get(0).getClubId();
			String url = HttpURLs.URL_CLUB_MESSAGE_LIST + "?pageSize=20"
					+ "&pageNo=" + pageNo + "&targetId=" + userId + "&clubId="
					+ clubId + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
			Logs.i(TAG, url);
			CacheParams cacheParams = new CacheParams(1, false);
			AsyncDownloadUtils.getJson(this, url, cacheParams, httpHanler);
		}

	}

	/**
	 * 控制弹出view的显示隐藏
	 */
	private void showOrHideExceptionView() {
		// A non-empty list shows the list and hides the exception view. An empty list leaves
		// visibility as it was, so any no-data view set earlier stays.
		if (list == null) {
			listView.setVisibility(View.INVISIBLE);
			exceptionView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.INVISIBLE);
		} else if (list != null && list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.INVISIBLE);
			dataView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		listView.stopLoadMore();
	}
	
	
	public void onEvent(OtherLeaveMessageReplyEvent event) {
		// The event's position must fall inside the loaded list before a message is picked.
		if (event != null && event.getPos() < list.size()) {
			int pos = event.getPos();
			LeaveMessage bean = list.get(pos);
			Logs.d(TAG, "全部 回复 作者 pos = " + pos);
			click2AllReplyAuthor(bean);
		}
	}
	
	public void onEvent(OtherLeaveMessagePicEvent event) {
		if (event != null) {
			try {
				int position = event.getPos();

				// Large image URLs are collected for the message at that position, skipping empty
				// ones. The viewer's start index is the event's sub-position. Any exception is
				// printed and the viewer does not open.
				LeaveMessage bean = adapter.getData(position);

				ArrayList<String> urls = new ArrayList<String>();

				if (!TextUtils.isEmpty(bean.getImage1big()))
					urls.add(bean.getImage1big());
				if (!TextUtils.isEmpty(bean.getImage2big()))
					urls.add(bean.getImage2big());

				Bundle bundle = new Bundle();
				bundle.putString("mofang", "他的留言大图模式");
				bundle.putInt("pos", event.getSubPos());
				bundle.putStringArrayList("images", urls);
				Intent intent = new Intent(OthersLeaveMessageActivity.this,
						ImageShowActivity.class);
				intent.putExtras(bundle);
				customStartActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void click2AllReplyAuthor(LeaveMessage bean) {
		// Logged-out viewers are sent to login instead of opening the reply bar.
		if (!AccountUtils.isLogin(getApplicationContext())) {
			Logs.d(TAG, "not login");
			IntentUtils.startLogingActivityForBBSReply(this);
		} else {
			// The bar and the cover appear, and the target message id is stored. The field is
			// focused before the keyboard is requested; the keyboard's resize then marks it open
			// through OnResize.
			mEditLayout.setVisibility(View.VISIBLE);
			Logs.d(TAG, "has login");
			mCommentCoverLayout.setVisibility(View.VISIBLE);
			mReplyMsgId = bean.getLeaveWordId();
			Logs.d(TAG, "进入，全部留言，点击回复按钮");
			mContentET.requestFocus();
			mContentET.setHint("回复");
			toggleSoftInput();// 弹出键盘
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the cover abandons the reply. The bar state is only recomputed here when the
		// keyboard is already closed; otherwise the keyboard's own resize does it.
		case R.id.other_leaveword_comment_cover_layout:
			clearReplyMessageData();
			if(!isKeyBoardOpened){
				setEditBarElementsState();
			}
			break;

		case R.id.other_leaveword_bottom_edit:
			mExpressionLayout.setVisibility(View.GONE);
			mExpressionCV.setChecked(false);
			break;

		case R.id.other_leaveword_bottom_send:// 发送回复
			Logs.d(TAG, "回复 留言");
			sendReply();
			break;

		case R.id.galtero_left:
			currPosition = 0;
			setSubTabTxtColor();
			break;
		case R.id.galtero_right:
			currPosition = 1;
			// Choosing the right tab with fewer than two clubs opens the search screen rather than
			// a second club's messages.
			if (clubList.size() < 2) {
				IntentUtils.startActivity(this, ExactSeekActivity.class, null);
			}
			setSubTabTxtColor();
			break;
		case R.id.exceptionView:
			// Retry restarts the whole chain from the account lookup, beginning at page 1.
			pageNo=1;
			getUserInfor();
			break;
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		}
	}

	private void clearReplyMessageData() {
		mCommentCoverLayout.setVisibility(View.GONE);
		Logs.d(TAG, "放弃 全部留言，回复作者");
		resetEditBarToDefaultStatus();
	}
	
	/**
	 * 恢复初始状态
	 */
	private void resetEditBarToDefaultStatus() {
		// Hides the bar, clears text and hint, unchecks and hides the smiley panel, then closes
		// the keyboard.
		mEditLayout.setVisibility(View.GONE);
		mContentET.setText("");
		mContentET.setHint("");
		mExpressionCV.setChecked(false);
		mExpressionLayout.setVisibility(View.GONE);

		closeSoftInput();
	}
	
	/**
	 * 回复留言
	 */
	private void sendReply() {
		// The reply goes to the first club, the same one whose messages loadData lists.
		long clubId = clubList.get(0).getClubId();
		// The content is URL-encoded into the query and also put, trimmed, in the form parameters.
		String url = HttpURLs.URL_LEAVE_MESSGE_OR_REPLY + "?clubId=" + clubId
				+ "&content=" + Uri.encode(mContentET.getText().toString().trim())
				+ "&replyId=" + mReplyMsgId
				+ "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
		Logs.d(TAG, "it's already post, just for log, url = " + url);

		String sessionId = "";
		if (AccountUtils.isLogin(getApplicationContext())) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
					.getSessionId();
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "common_session_id=" + sessionId);

		RequestParams params = new RequestParams(1, false);
		params.put("clubId", "" + clubId);
		params.put("content", mContentET.getText().toString().trim());
		params.put("replyId", "" + mReplyMsgId);
		params.put("resp_enc", "utf-8");
		params.put("source_agent", "1");

		AsyncDownloadUtils.postJson(getApplicationContext(), url,
				params, null, msgReplyCallback);
		// The click runs clearReplyMessageData, which empties the text field. That is why the
		// content is read into url and params before this line.
		mCommentCoverLayout.performClick();

		// The dialog is hidden in both msgReplyCallback branches.
		DialogUtils.showProgressDialog(this);
	}
	
	JsonHttpResponseHandler msgReplyCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Logs.d(TAG, "msgReplyCallback onSuccess");
			DialogUtils.hideProgressDialog();
			ResultMessage msg = InfoClubParser.getInstance(
					getApplicationContext()).parseCodeMessage(response);
			// A code of 0 means success, and page 1 is reloaded so the reply shows.
			if (msg.getCode() == 0) {
				Logs.d(TAG, "回复成功 " + msg.getDesc());
				ToastUtils.show(getApplicationContext(),
						getString(R.string.reply_message_success));
				// Clearing IsLoadingMore keeps a failed reload from lowering pageNo.
				IsLoadingMore=false;
				pageNo=1;
				loadData();
			} else {
				Logs.d(TAG, "回复失败 " + msg.getDesc());
				ToastUtils.show(getApplicationContext(),
						getString(R.string.reply_message_failure));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			DialogUtils.hideProgressDialog();
			Logs.e(TAG, "msgReplyCallback onFailure");
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "TA的留言页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so bus events stop reaching this activity.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
