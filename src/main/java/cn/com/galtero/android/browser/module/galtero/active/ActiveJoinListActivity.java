/*
 * Lists who has signed up for one club activity in two sections: a pending list that only the
 * activity's creator sees, and an approved list that pages in with load-more. findview reads the
 * activity from the launching intent and nests both lists, each with its own header, as headers of
 * one pull list. initData then attaches their adapters and starts the first request.
 * requestNetData fetches a page, replaces the pending entries, adds the approved ones and sets
 * section visibility and load-more from the response. Accept and reject taps arrive as bus events,
 * pass through a confirm dialog to applyToJoin, and a success removes the row locally and reloads.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ActiveAvatarEvent;
import cn.com.galtero.android.browser.model.event.ActiveCallPhoneEvent;
import cn.com.galtero.android.browser.model.event.ActiveJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.ActiveJudgeRejectEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseActiveApplyerEvent;
import cn.com.galtero.android.browser.module.galtero.member.ClubMemberListAdapter;
import cn.com.galtero.android.browser.parser.ActiveApplymemberListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.FxdListView;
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
 * 活动报名会员列表页
 */
public class ActiveJoinListActivity extends BaseMultiImgActivity implements
View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener{

	private static final String TAG = ActiveJoinListActivity.class.getSimpleName();
	private static final int PAGE_COUNT = 10; /*每页的数据大小*/
	/** 会员列表部分当前页 */
	private int mPageNum = 1;

	/**
	 * Read from the intent in findview; when the extra is absent it stays null and the ids below
	 * keep -1.
	 */
	private ClubActive mActive;  //活动
	
	private PullToRefreshListView mPullListView = null;
	private ImageView mTopBackIV = null; /*允许返回*/
	private TextView mTopTitleTV = null; /*Top bar title*/
	private ClubMemberListAdapter defaultAdapter;// 一般会员的adapter
	private FxdListView activeJoiningFxdListview;//报名中
	private FxdListView activeJoinedFxdListview;//已报名
	private View joiningFxdListview = null;
	private View joinedFxdListview = null;
	private ActiveApplyingAdapter activeApplyingAdapter;
	private ActiveApplyedAdapter activeApplyedAdapter;
	
	/**
	 * Pending applicants; each non-empty response replaces its contents rather than appending, and
	 * showConfirmDialog and refreshUI(int) index into it by adapter position.
	 */
	private List<MemberInfo> applyingList = new ArrayList<MemberInfo>();
	/**
	 * Approved applicants; cleared on page 1 and appended to on later pages, and
	 * ActiveCallPhoneEvent positions index into this list.
	 */
	private List<MemberInfo> applyedList = new ArrayList<MemberInfo>();

	private long mClubId = -1;
	/**
	 * Stays -1 until an activity arrives in the intent; requestNetData sends nothing while it is
	 * -1.
	 */
	private long mClubActiveId = -1;
	private ProgressDialog mProgressDialog = null; /*显示Dialog*/
	private TextView distanceTV;
	private LayoutInflater inflater;
	private View applyHeaderView = null;
	private View applyingHeaderView = null;
	private TextView activeApplyingHeaderTV;
	private ImageView activeApplyingHeaderLineIV;
	private TextView activeApplyHeaderTV;
	private ImageView activeApplyHeaderLineIV;

	/**
	 * Set only in findview when the account id matches the creator id; applyingNull and
	 * applyedNull(boolean) need it before they show pending-related views.
	 */
	private boolean ischairman = false;
	/**
	 * True when the last response had pending applicants and false when it had none.
	 */
	private boolean hasApplying = false;
	/**
	 * True when the last response had approved applicants and false when it had none.
	 */
	private boolean hasApplyed = false;
	private boolean isfinish = false;

	/*标记是否正在加载*/
	private boolean isLoading = false;
	/*标记是否已经全部加载完成*/
	private boolean isLoadCompleted = false;
	/*标记是否是下拉刷新和加载更多*/
	private boolean isRefreshOrLoadMore = false;
	//创建者
	private long mCreateBy = -1;
	private String UserId = "";
	private String createby = "";
	private int activejoiningTag = 101;
	private int activejoinedTag = 101;
	private int IsSignStatus = -1000;
	

	/*异常类型view*/
	private CustomExceptionView mExceptionView = null;
	/*加载View*/
	private LinearLayout mProgressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_join_list_layout);
		// Subscribes the onEvent methods below to the bus; paired with unregister in onDestroy.
		BusProvider.getEventBusInstance().register(this);
		findview();
		// Must follow findview, because it uses the views and the ischairman flag that findview
		// sets.
		initData();
	}

	public void findview() {
		
		Intent intent = getIntent();
		if (intent != null) {
			// The key must match the one the launching screen used; a missing extra leaves mActive
			// null and every id at -1.
			mActive = (ClubActive) intent.getSerializableExtra("ClubActive_bean");
			if (mActive != null) {
				mClubId = mActive.getClubId();
				mClubActiveId = mActive.getActiveId();
				mCreateBy = mActive.getCreaterId();
				createby = String.valueOf(mCreateBy);
				IsSignStatus = mActive.getSignStatus();
				Logs.d("mclubId", ""+mClubId);//  测试Log  
				Logs.d("mClubActiveId", ""+mClubActiveId);//  测试Log  
				Logs.i(TAG, "mCreateBy = = = "+mCreateBy);
				Logs.i(TAG, "IsSignStatus = = = "+IsSignStatus);
			}
		}
		

		mPullListView = (PullToRefreshListView) findViewById(R.id.members_listview);
		mPullListView.setTimeTag("ClubNormalMembersActivity_" + mClubId);
		mPullListView.setVisibility(View.VISIBLE);

		inflater = getLayoutInflater();
		// Top bar initialization
		/*返回*/
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		/*标题*/
		mTopTitleTV = (TextView)findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.active_apply_list_title);
		/*异常类型view*/
		mExceptionView = (CustomExceptionView)findViewById(R.id.exception_view);
		mExceptionView.setOnClickListener(this);

		mProgressBar = (LinearLayout)findViewById(R.id.app_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);

		activeJoiningFxdListview = (FxdListView) findViewById(R.id.active_joining_listview);
		activeJoinedFxdListview = (FxdListView) findViewById(R.id.active_joined_listview);
		
		//==========报名中开始
		if (inflater != null) {
			joiningFxdListview = inflater.inflate(
					R.layout.active_joining_header_list_, null, false);
			// Rebinds the field to the list inside the inflated header layout, replacing the
			// lookup made on the content view above.
			activeJoiningFxdListview = (FxdListView) joiningFxdListview
					.findViewById(R.id.active_joining_listview);
			distanceTV = (TextView) joiningFxdListview.findViewById(R.id.distance_tv);
			if (inflater != null) {
				applyingHeaderView = inflater.inflate(
						R.layout.active_apply_header, null, false);
				activeApplyingHeaderTV = (TextView) applyingHeaderView.findViewById(R.id.active_apply_header_tv);
				activeApplyingHeaderTV.setText(R.string.not_check_txt);
				activeApplyingHeaderLineIV = (ImageView) applyingHeaderView.findViewById(R.id.active_apply_header_line_iv);
			}
			// Added with null data and not selectable, so the header row takes no item clicks.
			activeJoiningFxdListview.addHeaderView(applyingHeaderView, null, false);
		}
		//==========报名中结束
		
		//==========已报名开始
		if (inflater != null) {
			joinedFxdListview = inflater.inflate(
					R.layout.active_joined_header_list, null, false);
			// Same rebinding as the pending list: the field now points at the list inside this
			// inflated layout.
			activeJoinedFxdListview = (FxdListView) joinedFxdListview
					.findViewById(R.id.active_joined_listview);
			if (inflater != null) {
				applyHeaderView = inflater.inflate(
						R.layout.active_applyed_header, null, false);
				activeApplyHeaderTV = (TextView) applyHeaderView.findViewById(R.id.active_applyed_header_tv);
				activeApplyHeaderTV.setText(R.string.already_check_txt);
				activeApplyHeaderLineIV = (ImageView) applyHeaderView.findViewById(R.id.active_applyed_header_line_iv);
				activeApplyHeaderTV.setVisibility(View.VISIBLE);
			}
			// Non-selectable header for the approved list, built the same way as the pending one.
			activeJoinedFxdListview.addHeaderView(applyHeaderView, null, false);
		}
		//==========已报名结束

		defaultAdapter = new ClubMemberListAdapter(getApplicationContext());
		mPullListView.setAdapter(defaultAdapter);
		/*报名中*/
		mPullListView.addHeaderView(joiningFxdListview, null, false);
		/*已报名*/
		mPullListView.addHeaderView(joinedFxdListview, null, false);
		
		mPullListView.setPullAndRefreshListViewListener(this);
		mTopBackIV.setOnClickListener(this);
		
		//判断登录用户是否为活动创建者，决定是否显示待审核列表
		UserId = AccountUtils.getUserId(getApplicationContext());
		// With no user id neither branch runs, ischairman stays false and these views keep their
		// layout defaults.
		if (UserId != null) {
			// The ids are compared as strings; a match makes the viewer the chairman, and the
			// pending section can appear only in that case.
			if (UserId.equals(createby)) {
				activeJoiningFxdListview.setVisibility(View.VISIBLE);
				applyingHeaderView.setVisibility(View.VISIBLE);
				activeApplyingHeaderTV.setVisibility(View.VISIBLE);
				activeApplyHeaderLineIV.setVisibility(View.VISIBLE);
				ischairman  = true;
			} else {
				activeJoiningFxdListview.setVisibility(View.GONE);
				applyingHeaderView.setVisibility(View.GONE);
				activeApplyingHeaderTV.setVisibility(View.GONE);
				distanceTV.setVisibility(View.GONE);

			}
		}
		// Both pull gestures start off; the response handler turns load-more on once the server
		// reports more approved entries than are held.
		setPullAndLoadMoreFeature(false, false);
	}
	
	private void initData() {
		activeApplyingAdapter = new ActiveApplyingAdapter(getApplicationContext(),mActive);
		if (applyingList == null && applyingList.isEmpty()) {
			activeJoiningFxdListview.setVisibility(View.GONE);
			applyingHeaderView.setVisibility(View.GONE);
			activeApplyingHeaderLineIV.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
			Logs.i(TAG, "initData---activeJoiningFxdListview");
			if (ischairman) {
				ToastUtils.show(getApplicationContext(), "暂时还没有待审核信息");
				activeJoiningFxdListview.setVisibility(View.GONE);
				applyingHeaderView.setVisibility(View.GONE);
				distanceTV.setVisibility(View.GONE);
			}
		}
		activeJoiningFxdListview.setAdapter(activeApplyingAdapter);
		
		activeApplyedAdapter = new ActiveApplyedAdapter(getApplicationContext(),mActive);
		if (applyedList == null && applyedList.isEmpty()) {
			activeJoinedFxdListview.setVisibility(View.GONE);
			applyHeaderView.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
			Logs.i(TAG, "initData---activeJoinedFxdListview");
		}
		
		activeJoinedFxdListview.setAdapter(activeApplyedAdapter);
		
		// The adapters must be attached before this first request, because its callback resets
		// their data.
		requestNetData();
	}
	//通过
	private void refreshUI(int pos) {
		try {
			applyingList.remove(pos);
			activeApplyingAdapter.resetData(applyingList);
			activeApplyingAdapter.notifyDataSetChanged();
			refreshUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设置pull feature
	 */
	private void setPullAndLoadMoreFeature(boolean pullRefreshEnable, boolean pullLoadEnable) {
		mPullListView.setPullRefreshEnable(pullRefreshEnable);
		mPullListView.setPullLoadEnable(pullLoadEnable);
	}
	
	/***
	 * 停止刷新和加载更多
	 * 
	 * @param timeStamp
	 *            是否更新时间戳
	 */
	private void stopRefreshAndLoadMore(boolean timeStamp) {
		mPullListView.stopLoadMore();
		mPullListView.stopRefresh(timeStamp);
	}
	/**
	 * Pushes both backing lists into their adapters. The pending adapter is skipped when its list
	 * is empty, so it keeps its previous rows; the approved adapter is always reset.
	 */
	private void refreshUI() {
		try {
			if (!applyingList.isEmpty()) {
				activeApplyingAdapter.resetData(applyingList);
				activeApplyingAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			activeApplyedAdapter.resetData(applyedList);
			activeApplyedAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Restarts paging from page 1 and turns both pull features off until the response decides
	 * whether more pages exist.
	 */
	public void resetNetData() {
		mPageNum = 1;
		requestNetData();
		setPullAndLoadMoreFeature(false, false);
	}
	
	private void showProgressDialog() {
		// Built once and reused on later calls; touching outside the dialog does not close it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			String message = getResources().getString(R.string.loading_waiting_txt);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.dismiss();
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Shows the pending section only when the response had pending applicants and the viewer is
	 * the creator; otherwise it hides the list, its header, label, line and distanceTV.
	 */
	private void applyingNull(boolean hasApplying) {
		if (hasApplying) {
			if (ischairman) {			
				activeJoiningFxdListview.setVisibility(View.VISIBLE);
				applyingHeaderView.setVisibility(View.VISIBLE);
				activeApplyingHeaderTV.setVisibility(View.VISIBLE);
				activeApplyingHeaderLineIV.setVisibility(View.VISIBLE);
				distanceTV.setVisibility(View.VISIBLE);
				Logs.i(TAG, "isApplyingNull!");
			}else{
				activeJoiningFxdListview.setVisibility(View.GONE);
				applyingHeaderView.setVisibility(View.GONE);
				activeApplyingHeaderTV.setVisibility(View.GONE);
				activeApplyingHeaderLineIV.setVisibility(View.GONE);
				distanceTV.setVisibility(View.GONE);
			}
		}else{
			activeJoiningFxdListview.setVisibility(View.GONE);
			applyingHeaderView.setVisibility(View.GONE);
			activeApplyingHeaderTV.setVisibility(View.GONE);
			activeApplyingHeaderLineIV.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
		}
	}
	
	private void applyedNull() {
		if (hasApplyed && !hasApplying && UserId.equals(createby)) {
			activeJoinedFxdListview.setVisibility(View.GONE);
			applyHeaderView.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
			Logs.i(TAG, "isApplyedNull!");
		}
	}
	
	/**
	 * With approved entries the approved section is shown, and distanceTV appears only when
	 * pending entries also exist and the viewer is the creator; without approved entries the
	 * section and distanceTV are hidden.
	 */
	private void applyedNull(boolean hasApplyed) {
		
		if (hasApplyed ) {
			
			if (hasApplying) {
				activeJoinedFxdListview.setVisibility(View.VISIBLE);
				applyHeaderView.setVisibility(View.VISIBLE);
				if(ischairman){
					distanceTV.setVisibility(View.VISIBLE);
				}else{
					distanceTV.setVisibility(View.GONE);
				}
			}else {
				distanceTV.setVisibility(View.GONE);
			}
			
			activeJoinedFxdListview.setVisibility(View.VISIBLE);
			applyHeaderView.setVisibility(View.VISIBLE);
			Logs.i(TAG, "isApplyedNull=====" + hasApplyed);
			
		}else {
			activeJoinedFxdListview.setVisibility(View.GONE);
			applyHeaderView.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
			distanceTV.setVisibility(View.GONE);
			Logs.i(TAG, "isApplyedNull=====" + hasApplyed);
		}
	}
	
	/**
	 * code is 1 to accept or -1 to reject, as set by the two judge events. position picks the
	 * member id from the pending adapter, and joineautoId is the user id passed from the confirm
	 * dialog.
	 */
	public void applyToJoin(int code,final int position, long joineautoId) {
		GalteRoHttpUtils.auditApply(this, mClubActiveId, joineautoId,activeApplyingAdapter.getData(position).getMemberId(),code, new GalteRoHttpCallBack(this) {

			@Override
			public void onResponse(Object data, HttpManager.PCResponse response) {
				// Both onResponse and onFailure dismiss the dialog that is shown after the request
				// is queued at the end of this method.
				dismissProgressDialog();

				try {
					JSONObject jsonData = new JSONObject(response.getResponse());
					
					ResultMessage mMessage = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(jsonData);
					// Code 0 is success; any other code shows the server's desc text when present
					// and leaves both lists unchanged.
					switch(mMessage.getCode()){
					case 0:
						/* 操作成功 */
						Logs.d(TAG, "操作成功");
						refreshUI(position);
						// Resetting to page 1 makes the reload below clear and rebuild the
						// approved list instead of appending to it.
						mPageNum = 1;
						if (mMessage.getCode() == 0) {
							isfinish = true;
							/* 设置界面显示 */
							ToastUtils.showInCenter(getApplicationContext(),
									R.drawable.send_success,"操作成功");
							//通过
							BusProvider.getEventBusInstance().post(
									new PassOrRefuseActiveApplyerEvent());
						}
						// This activity also handles the PassOrRefuseActiveApplyerEvent posted
						// above, so a success triggers a reload both from the bus and from this
						// direct call.
						requestNetData();
						break;
					default:
						if (!TextUtils.isEmpty(mMessage.getDesc())) {
							ToastUtils.show(getApplicationContext(),mMessage.getDesc());
						}
						break;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
			}

			@Override
			public void onFailure(int error, Exception ex) {
				super.onFailure(error, ex);
				dismissProgressDialog();

				/* Set animation icon */
				ToastUtils.showInCenter(getApplicationContext(),R.drawable.send_failed,
						getResources().getString(R.string.excute_failure));
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				/* 此方法在子线程中执行 */
				return null;
			}
		});

		showProgressDialog();
	}

	public void onEvent(ActiveJudgeAcceptEvent event) {
		if (event != null) {
			// 1 selects the accept text in the dialog and is sent as the audit code.
			final int code2 = 1;
			int pos = event.getPos();
			showConfirmDialog(pos,code2,event.getMember());
			Logs.i(TAG, "agree-----------");
		}
	}
	
	public void onEvent(ActiveJudgeRejectEvent event) {
		if (event != null) {
			// -1 selects the reject text and is sent as the audit code.
			final int code = -1;
			int pos = event.getPos();
			showConfirmDialog(pos,code,event.getMember());
			Logs.i(TAG, "Reject-----------");
		}
	}
	
	public void onEvent(ActiveCallPhoneEvent event) {
		if (event != null) {
			int pos = event.getPos();
			// A pos of -1 means no row; any other pos indexes the approved list, not the pending
			// one.
			if (pos != -1){
				String phone = applyedList.get(pos).getPhoneNum();
				IntentUtils.startPhoneDial(this, phone);
			}
		}
	}
	
	/**
	 * Reloads after any accept or reject, including the ones this activity posts itself.
	 */
	public void onEvent(PassOrRefuseActiveApplyerEvent event) {
		 if(event!=null){
			 requestNetData();
		 }
	}
	
	public void onEvent(ActiveAvatarEvent event) {
		 if(event!=null){
			 JumpUtil.jump2OtherHomeActivity(this, "" +event.getMember().getUserId());
			
		 }
	}
	
	/**
	 * 确认是否通过或拒绝活动报名
	 * 
	 */
	public void showConfirmDialog(final int position, final int dialogCode, final MemberInfo member) {
		String nickName = "";
		// position must still index applyingList: the name shown comes from that entry, while the
		// id sent on confirm comes from the event's member.
		final MemberInfo bean = applyingList.get(position);
		View view = getLayoutInflater().inflate(R.layout.dialog_active_pass_apply_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

		TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);

		SpannableStringBuilder style = null;
		String str = "";
		
		nickName = bean.getRealName();
		switch (dialogCode) {
		case -1:
			str = getResources().getString(R.string.refuse_active_apply_txt);
			// The resource text has an xxx placeholder, which is replaced by the applicant's real
			// name.
			str = str.replace("xxx", bean.getRealName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The colouring assumes two characters before the name and turns the name plus the
			// next two characters blue. For a three-letter name the blue span is [2, 7), and black
			// runs from 7 to the end.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)),
					2, nickName.length() + 2 + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
					nickName.length() + 2 + 2, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 1:
			str = getResources().getString(R.string.pass_active_apply_txt);
			str = str.replace("xxx", bean.getRealName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
					0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)),
					2, nickName.length() + 2 + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
					nickName.length() + 2 + 2, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
	
		// Any other code leaves style null, so the message view gets null text.
		default:
			break;
		}

		messageTV.setText(style);

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm sends the audit with this dialog's code and position, then closes the
				// dialog.
				applyToJoin(dialogCode,position,member.getUserId());
				Logs.i(TAG, "dialogCode" +dialogCode);
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/***
	 * request netdata
	 */
	private void requestNetData() {
		// Without an activity id nothing is requested, and the progress bar made visible in
		// findview stays on.
		if (mClubActiveId != -1) {
			// While isRefreshOrLoadMore is false the full-screen loader shows. onLoadMore sets it
			// to true and nothing here resets it, so every later request, retries included, skips
			// this step and the error view in onFailure.
			if (!isRefreshOrLoadMore) {
				mProgressBar.setVisibility(View.VISIBLE);/*显示Progress bar*/
				mExceptionView.setEnableVisibile(false);   /*防止因为请求条件不够,同时显示*空数据*和*异常类型view*二者*/
			}

			GalteRoHttpUtils.getActiveJoinList(this, mClubActiveId,mPageNum, new GalteRoHttpCallBack(this) {

				@Override
				public Object doInBackground(HttpManager.PCResponse response) {
					return null;
				}

				@Override
				public void onResponse(Object data, HttpManager.PCResponse response) {
					mProgressBar.setVisibility(View.GONE);/*隐藏动画*/
					ActiveApplymemberListParser parser = new ActiveApplymemberListParser();
					isLoading = false; /*标志是否正在加载*/
					try {
						parser.parse(new JSONObject(response.getResponse()));
						// Pending applicants come in one response: a non-empty result replaces
						// applyingList, while an empty one hides the section and leaves the
						// earlier entries in the list.
						if (parser.getMebApplying() == null || parser.getMebApplying().isEmpty()) {
							hasApplying = false;
							applyingNull(hasApplying);
						}else {
							hasApplying = true;
							List<MemberInfo> applying = parser.getMebApplying();
							if (applying != null && applying.size() > 0) {
								applyingList.clear();
								applyingList.addAll(applying);
								activeApplyingAdapter.resetData(applyingList);
								refreshUI();
							}
							applyingNull(hasApplying);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					try {
						// Approved entries are parsed in a second pass over the same response; a
						// parse error here is only logged, and the checks below still run on
						// whatever the parser holds.
						parser.parseApplyed(new JSONObject(response.getResponse()));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					if (parser.getMebApplyed() == null || parser.getMebApplyed().isEmpty()) {
						hasApplyed = false;
						applyedNull(hasApplyed);
					} else {
						hasApplyed = true;
						List<MemberInfo> applyed = parser.getMebApplyed();
						if (applyed != null && applyed.size() > 0) {
							// Page 1 replaces the approved list and later pages append to it, so
							// two pages of ten entries each give twenty rows.
							if (mPageNum == 1) {
								applyedList.clear();
							}
							applyedList.addAll(applyed);
							activeApplyedAdapter.resetData(applyedList);
							refreshUI();
						}
						applyedNull(hasApplyed);
					}
					// When both lists are empty, the no-data message is shown.
					if (applyingList.size() == 0 && applyedList.size() == 0) {
						mExceptionView.setVisibility(View.VISIBLE);
						mExceptionView.setEnableNoDataVisibile(true,"暂无报名,赶快报名吧!");
					}
					// Load-more stays on while the server total is larger than the rows held. For
					// a total of 25, 20 rows held keeps it on; at 25 it turns off and
					// isLoadCompleted blocks onLoadMore.
					if (parser.getTotalSize() > applyedList.size()) {
						setPullAndLoadMoreFeature(false, true);
						isLoadCompleted = false;
					}else {  
						setPullAndLoadMoreFeature(false, false);  //设置则刷新和加载不可用
						isLoadCompleted = true;
					}
				}

				@Override
				public void onFailure(int error, Exception ex) {
					super.onFailure(error, ex);
					// Clearing the flag on failure lets a later load-more start another request.
					isLoading = false; /*标志停止正在加载*/
					if (!isRefreshOrLoadMore) {
						mProgressBar.setVisibility(View.GONE);  /*隐藏动画*/
						// Connectivity is checked at failure time to choose between the no-network
						// view and the request-error view.
						if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) { /*网络不可用*/
							mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
						} else {  /*Exception*/
							mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);

						}
					}
				}
			});
			
			// Set once the call is queued; onLoadMore checks it so page requests do not stack up.
			isLoading = true;
			if(mExceptionView == null){
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.top_banner_left_iv: /*返回*/
			customFinish();
			break;
		case R.id.exception_view:
			// Tapping the error or empty view repeats the request for the current page.
			requestNetData();
			break;
		}		
	}
	

	/**
	 * Left empty; each call to setPullAndLoadMoreFeature here passes false for pull refresh, so
	 * this code never turns the gesture on.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Does nothing while a request is in flight or all approved entries are loaded; otherwise
		// it moves to the next page, and that response is appended.
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			mPageNum++;
			requestNetData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* Must call it when activity resumed */
		Mofang.onResume(this, "车友会会员页");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate; without it the finished activity would stay subscribed
		// to bus events.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
}
