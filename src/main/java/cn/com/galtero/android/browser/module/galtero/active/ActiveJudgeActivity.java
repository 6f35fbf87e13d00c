/*
 * Shows the pending sign-up list for one club activity and lets an organiser approve or refuse
 * each applicant. onCreate registers on the event bus, and findView reads the ClubActive extra for
 * the ids. initData then binds an empty adapter and calls requestNetData, which fetches only when
 * an activity id was found. jsonInfo parses the reply and fills mDatas and the adapter. A row tap
 * opens an action dialog; refuse (-1) or an ActiveJudgeAcceptEvent (1) leads to showConfirmDialog,
 * whose confirm calls applyToJoin, and a success code removes the row and posts
 * PassOrRefuseActiveApplyerEvent. Positions index both mDatas and the adapter, so the two lists
 * must stay in the same order.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ActiveJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseActiveApplyerEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.parser.ActiveJudgeMemberListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审核列表
 * 
 *
 */
public class ActiveJudgeActivity extends BaseMultiImgActivity implements View.OnClickListener, 
																		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	private static final String TAG = ActiveJudgeActivity.class.getSimpleName();

	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;
	
	private ListView mListView = null;
	private ActiveJudgeAdapter mAdapter = null;
	
	/**
	 * Backing list for the adapter. Row positions from clicks and events are used both here and in
	 * mAdapter, so every change is pushed to the adapter with resetData.
	 */
	private List<MemberInfo> mDatas = new ArrayList<MemberInfo>();
	
	/**
	 * Both ids stay -1 when no ClubActive extra was passed; requestNetData then sends nothing.
	 */
	private long mClubId = -1;
	private long mClubActiveId = -1;
	
	private ProgressDialog mProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_judge_layout);
		BusProvider.getEventBusInstance().register(this);
		findView();
		initData();
	}

	private void findView(){
		Intent intent = getIntent();
		if(intent != null){
			ClubActive mActive = (ClubActive) intent.getSerializableExtra("ClubActive_bean");
			if (mActive != null) {
				mClubId = mActive.getClubId();
				mClubActiveId = mActive.getActiveId();
				Logs.d("mclubId", "" + mClubId);
				Logs.d("mClubActiveId", "" + mClubActiveId);
			}
		}
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV.setText(R.string.wait_check_txt);
		mTopBackIV.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.active_judge_listview);
		mListView.setOnItemClickListener(this);
	}
	
	private void initData(){
		mAdapter = new ActiveJudgeAdapter(getApplicationContext());		
		
		mAdapter.addAll(mDatas);
		
		mListView.setAdapter(mAdapter);
		
		requestNetData();
	}
	
	/**
	 * Removes one row after a successful approve or refuse. An out-of-range pos throws inside
	 * remove before resetData runs, so the exception is printed and the list is left unchanged.
	 */
	private void refreshUI(int pos){
		try {
			mDatas.remove(pos);
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void refreshUI(){
		try {
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the dialog once and reuses it; the isShowing check means a second request while one
	 * is pending does not show it twice.
	 */
	private void showProgressDialog() {
		if (null == mProgressDialog) {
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
		if ((null!=mProgressDialog) && (mProgressDialog.isShowing())) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 接收待审核报名列表的回调信息，先接收数据再显示UI
	 */
	GalteRoHttpCallBack jsonInfo = new GalteRoHttpCallBack(this) {

		// Holds the JSON parsed on the background thread for onResponse. If parsing fails it stays
		// null and onResponse does nothing.
		JSONObject response;

		@Override
		public void onFailure(int httpStatusCode, Exception error) {
			super.onFailure(httpStatusCode, error);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object bean, HttpManager.PCResponse response) {
			if (this.response != null) {
				ActiveJudgeMemberListParser parser = new ActiveJudgeMemberListParser();
				// parse returns true on error, and the parser's description is then shown as the
				// toast.
				boolean isError = parser.parse(this.response);
				if(isError){
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, parser.getDesc());
				}else{
					List<MemberInfo> tempList = parser.getMebs();
					
					Log.d("applyers", null == tempList ? "null" : tempList.toString());
					
					// Appends to what mDatas already holds; the list starts empty, so the first
					// load simply fills it.
					mDatas.addAll(tempList);
					mAdapter.resetData(mDatas);
					refreshUI();
				}
			}
		}
	};
	
	/**
	 * 提交同意或拒绝报名的操作
	 */
	public void applyToJoin(final int action, final int pos){
		// A new callback is built per request so it can capture pos and remove that row when the
		// server confirms.
		GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {

			JSONObject response;

			@Override
			public void onFailure(int httpStatusCode, Exception error) {
				super.onFailure(httpStatusCode, error);
				dismissProgressDialog();
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, getResources().getString(R.string.excute_failure));
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object bean, HttpManager.PCResponse response) {
				// The progress dialog is dismissed only when the reply parsed as JSON.
				if (this.response != null) {
					dismissProgressDialog();
					ResultMessage msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(this.response);

					// Code 0 is success. Any other code leaves the row in place and shows the
					// server's description if there is one.
					switch (msg.getCode()) {
						case 0: {
							Logs.d(TAG, "操作成功");
							// Removes the row at the position captured when the request was sent,
							// then tells other screens through the bus.
							refreshUI(pos);			
							BusProvider.getEventBusInstance().post(new PassOrRefuseActiveApplyerEvent());
							ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "操作成功");		
							break;
						}
						default: {
							if (!TextUtils.isEmpty(msg.getDesc()))
								ToastUtils.show(getApplicationContext(), msg.getDesc());
							break;
						}
					}
					Logs.i(TAG, msg.getDesc());
				}
			}
		};
		
		try {
			String sessionId = "";
			// Falls back to an empty session id when no account is logged in.
			if(AccountUtils.getLoginAccount(getApplicationContext()) != null){
				sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "common_session_id=" + sessionId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("activityId", mClubActiveId + "");
			params.put("action", action + "");
			// The target member comes from the adapter at pos, which relies on the adapter
			// matching mDatas.
			params.put("targetId", mAdapter.getData(pos).getMemberId() + "");
			params.put("resp_enc", "utf-8");
			params.put("source_agent", "1");
			// The encoding flags go in the query string, and the remaining values are passed as
			// params.
			String url = HttpURLs.URL_ACTIVE_APPLY_EDIT + "?resp_enc=utf-8&req_enc=utf-8";
			GalteRoHttpUtils.post(getApplicationContext(), url, null, params, callback);
			// The dialog is shown only after the post call returns. Any exception while building
			// the request skips both and is only printed.
			showProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//同意报名删除列表的特定项
	public void onEvent(ActiveJudgeAcceptEvent e){
		if(e != null){
			final int pos = e.getPos();
			showConfirmDialog(pos,1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		showOpeateDialog(position);
	}
	
	
	
	/**
	 * Offers four choices for a row: open the member's profile by userId, show sign-up details,
	 * refuse (which goes through confirmation with -1), or cancel. The profile choice only acts
	 * and dismisses when the row has data.
	 */
	private void showOpeateDialog(final int position){
		final MemberInfo bean = mAdapter.getData(position);
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_active_judge_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		
		TextView viewInfo = (TextView) view.findViewById(R.id.view_infocenter);
		TextView viewApplyInfo = (TextView) view.findViewById(R.id.view_memberinfo);
		TextView refuse = (TextView) view.findViewById(R.id.refuse_apply);
		TextView cancel = (TextView) view.findViewById(R.id.textview_cancle);
		
		viewInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean != null){
					String uid = bean.getUserId() + "";
					Bundle bundle = new Bundle();
					bundle.putString("userId",uid);
					IntentUtils.startActivity4OtherCenter(ActiveJudgeActivity.this, OthersHomeActivity.class, bundle);
					dialog.dismiss();
				}
			}
		});
		viewApplyInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showApplayInfoDialog(position);
				dialog.dismiss();
			}
		});
		
		refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDialog(position,-1);
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * 当用戶點擊了同意或者拒絕後，彈出此對話框
	 * action: 1 同意，-1 拒绝
	 */
	public void showConfirmDialog(final int position,final int action){
		// Reads from mDatas while the other dialogs read the adapter; the two lists hold the same
		// items in the same order.
		final MemberInfo bean = mDatas.get(position);
		View view = getLayoutInflater().inflate(R.layout.dialog_active_pass_apply_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		
		TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		
		String nickName = bean.getRealName();
		SpannableStringBuilder style = null;
		String str = null;
		switch (action) {
			case 1:
				str = getResources().getString(R.string.pass_active_apply_txt);
				str = str.replace("xxx", bean.getRealName());
				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The colour ranges assume the name starts at index 2 of the filled text. For
				// example, with a 3-character name the first 2 characters are black, 2 to 7 are
				// blue and 7 to the end are black. A template shorter than that makes setSpan
				// throw.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, 2 + nickName.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 2 + nickName.length() + 2, str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case -1:
				str = getResources().getString(R.string.refuse_active_apply_txt);
				str = str.replace("xxx", bean.getRealName());
				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, 2 + nickName.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 2 + nickName.length() + 2, str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
		}
		// For any action other than 1 or -1, style stays null and the message is left empty; the
		// callers here pass only those two values.
		messageTV.setText(style);
				
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirm button forwards the chosen action to the server; any other value
				// just closes the dialog.
				switch (action) {
					case 1:
						applyToJoin(1,position);
						break;
					case -1:
						applyToJoin(-1,position);
						break;
					default:
						break;
				}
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
	
	/**
	 * Fills a read-only detail dialog for the row. The avatar is a 100x100 URL built from the user
	 * id, and the licence plate is set only when it is non-empty, so the layout's default text
	 * stays otherwise.
	 */
	public void showApplayInfoDialog(int position){
		final MemberInfo memberInfo = mAdapter.getData(position);
		View menberInfoView = getLayoutInflater().inflate(R.layout.dialog_acitive_judge_apply_detail_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(ActiveJudgeActivity.this,menberInfoView);
		ImageView imageviewAvatar = (ImageView) menberInfoView.findViewById(R.id.imageview_avatar);
		TextView textviewNickname = (TextView) menberInfoView.findViewById(R.id.textview_nickname);
		TextView textviewName = (TextView) menberInfoView.findViewById(R.id.textview_name);
		TextView textviewJoinNum = (TextView) menberInfoView.findViewById(R.id.textview_join_num);
		TextView textviewPhone = (TextView) menberInfoView.findViewById(R.id.textview_phone);
		TextView textviewLicensePlate = (TextView) menberInfoView.findViewById(R.id.textview_license_plate);
		TextView textviewCancle = (TextView) menberInfoView.findViewById(R.id.textview_cancle);
		
		ImageLoader.load(AccountUtils.pieceAvatarUrl(memberInfo.getUserId()+"",100,100), imageviewAvatar,R.drawable.app_member_avatar_default_rectangle,-1,null);
		textviewNickname.setText(memberInfo.getNickName());
		textviewName.setText(memberInfo.getRealName());
		textviewPhone.setText(memberInfo.getPhoneNum());
		textviewJoinNum.setText(memberInfo.getJoinNum()+"人");
		if(!TextUtils.isEmpty(memberInfo.getLicensePlate()))
			textviewLicensePlate.setText(memberInfo.getLicensePlate());
		textviewCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * 当Activity启动的时候请求网络
	 */
	private void requestNetData() {
		// Without an activity id from the extra no list is requested, and the screen stays empty.
		if (mClubActiveId != -1) {
			String sessionId = "";
			if(AccountUtils.getLoginAccount(getApplicationContext()) != null){
				sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
			}
			Logs.d(TAG, "sessionId present = " + !TextUtils.isEmpty(sessionId));
			
			CacheParams cacheParams = new CacheParams(1, false);
			String url = HttpURLs.URL_ACTIVE_APPLY_LIST + "?activityId=" + mClubActiveId + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
			url = AccountUtils.parasUserId(getApplicationContext(), url);
			GalteRoHttpUtils.getString(getApplicationContext(), url, jsonInfo);
			Logs.d(TAG, "url = " + url);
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
		Mofang.onResume(this, "活动报名待审核页");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_banner_left_iv: {
				customFinish();
				break;
			}
			default: break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
	
}
