/*
 * Shows one club's roster as a pull-to-refresh list topped by three header grids, for pending
 * applicants, admins and ordinary members, and lets viewers of admin type 1 or 2 act on the people
 * listed. onCreate reads the club from the intent, findview builds the headers and initData
 * attaches the grid adapters before loadNetData asks for page mPageNum. handleResponse parses each
 * reply into the temp lists, copies them into the displayed lists and decides whether load-more
 * stays on. Approving or refusing an applicant (applyToJoin) and changing a member's role
 * (editMemberPermission) both go through confirmation dialogs and then reload. Event-bus events
 * start reloads or dialogs, while the isLoading, isLoadCompleted and mPageNum fields control
 * paging across callbacks.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.MemberJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.MemberJudgeingAcceptEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseApplyerEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.parser.ClubMemberListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子成员
 * 
 */
public class ClubMembersAndJudgeActivity extends BaseMultiImgActivity implements View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = ClubMembersAndJudgeActivity.class.getSimpleName();
	private static int PAGE_COUNT = 20;

	private ImageView mTopBackIV = null;
	private TextView mTopTitleTV = null;// 圈会员列表

	private PullToRefreshListView mPullListView = null;

	private View judgeingHeaderView = null;
	private FxdGridView mJudgeingGridView = null;// 会员申请
	private TextView mJudgeingCountTV = null;// 申请的数量

	private View chairmanHeaderView = null;
	private FxdGridView mChairGridView = null;// 会长
	private LinearLayout mChairCountLayout = null;// 主席

	private View memberHeaderView = null;
	private FxdGridView mMembersGridView = null;// 会员成员
	private LinearLayout mMemberCountLayout = null;// 所有成员

	/**
	 * One adapter per header grid. initData builds each with the club bean, and every update goes
	 * through resetData followed by notifyDataSetChanged.
	 */
	private ClubJudgeingAdaper mClubJudgeingAdaper;
	private ClubChairmanAdapter mClubChairmanAdapter;
	private ClubMembersAdapter mClubMembersAdapter;

	/**
	 * Lists shown in the grids. judgeList and chairmanList are also read directly by position in
	 * the dialogs and item clicks, so their order must match what the matching adapter shows.
	 */
	private List<MemberInfo> judgeList = new ArrayList<MemberInfo>();// 申请会员
	private List<MemberInfo> chairmanList = new ArrayList<MemberInfo>();// 会长
	private List<MemberInfo> memberList = new ArrayList<MemberInfo>();// 圈成员
	private List<MemberInfo> mApplyers = null;
	/**
	 * Per-response buffers that handleResponse fills from the parser. refreshUI copies them back
	 * into the shown lists, except memberTempList, which replaces memberList only on page 1.
	 */
	private List<MemberInfo> judgeTempList = new ArrayList<MemberInfo>();// 申请会员
	private List<MemberInfo> chairTempList = new ArrayList<MemberInfo>();// 主席
	private List<MemberInfo> memberTempList = new ArrayList<MemberInfo>();// 圈成员
	/**
	 * loadNetData shows the full progress bar only when this list is null or empty and the request
	 * is neither a refresh nor a load-more.
	 */
	private List<MemberInfo> mDatas = new ArrayList<MemberInfo>();// 成员列


	/**
	 * Club bean from the "club_bean" intent extra. initData and onItemClick read it, and
	 * handleResponse writes the server's club id and URL back into it.
	 */
	private GalteRo mClub = null;
	/**
	 * -1 means no club id was received; loadNetData sends no request while it still holds.
	 */
	private long mClubId = -1;
	private String mClubUrl = "";
	private ClubMemberListParser mParser = null;
	/**
	 * 1-based page of the member list. onLoadMore raises it before the request, and onFailure
	 * lowers it again when it is above 1.
	 */
	private int mPageNum = 1;
	/**
	 * Tags stored on the grids with setTag so that onItemClick can tell which grid was tapped;
	 * onItemClick compares them both through these fields and as the literals 102 and 103.
	 */
	private int memberJudgeTag = 101;
	private int memberChairmanTag = 102;
	private int membersTag = 103;
	private String UserId = "";
	/**
	 * Admin type of the member last opened in showAuthorityDialog. getAdminType(), by contrast,
	 * gives the viewer's own type for this club.
	 */
	private int adminType = -1;
	private LayoutInflater inflater;
	private TextView mChairdistanceTV,mJudgeingdistanceTV,mMemberdistanceTV ;// 分类管理的标题,申请,主席成员
	private TextView mChairHeaderTitleTV, mMemberHeaderTitleTV;// 分类管理的标题
	private ImageView mChairHeaderLineIV, mMemberHeaderLineIV;
	private ImageView memberJudgeingHeaderLineIV;// 分类管理的分割线
	private TextView memberJudgeingHeaderTitleTV;// 分类管理的标题
	private RelativeLayout memberLayout;// 会员成员标题栏

	private RelativeLayout chairmanLayout;// 会长标题栏
	private ClubMemberListAdapter defaultAdapter = null;
	/**
	 * isRefreshOrLoadMore is set by onRefresh and onLoadMore. Once it is set, loadNetData no
	 * longer shows the progress bar and onFailure no longer shows the error view.
	 */
	private boolean isfinish = false;
	private boolean isRefreshOrLoadMore = false;
	// 网络请求锁
	private boolean isLoading = false;
	// 全部加载完毕
	private boolean isLoadCompleted = false;
	/**
	 * Set when a chief transfer is confirmed. editMemberPermission's success handler then asks
	 * AutoService to reload joined clubs and clears it.
	 */
	private boolean isTransferChief = false;
	/**
	 * Whether the last response held any applicants or members. handleResponse passes both flags
	 * to refreshJudgeList to show or hide those headers.
	 */
	private boolean isjudge = false;
	private boolean isMember = false;
	private boolean isConfirm = false;
	
	private LinearLayout mExceptionView = null;// 数据异常时显示此View
	private LinearLayout mProgressBar = null;// 局部加载进度条
	/**
	 * Created on the first call to showProgressDialog; dismissProgressDialog is called from both
	 * applyToJoin callbacks.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * The club is read before setContentView and findview because findview builds the refresh time
	 * tag from mClubId. initData needs the views found by findview, and the bus is registered
	 * last, so event handlers only ever touch views that already exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mClub = (GalteRo) intent.getSerializableExtra("club_bean");
			if (mClub != null) {
				mClubId = mClub.getClubId();
				mClubUrl = mClub.getClubUrl();
			}
		}
		setContentView(R.layout.activity_member_and_judge_layout);
		findview();
		initData();
		BusProvider.getEventBusInstance().register(this);
	}

	/**
	 * Inflates the three header layouts and adds them to the list in the order applicants, admins,
	 * members, so they sit above any list rows. Only the admin and member grids get this activity
	 * as their item-click listener and a tag. Pull-to-refresh starts enabled and load-more
	 * disabled.
	 */
	public void findview() {
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV.setText(R.string.member_huiyuan_txt);
		mPullListView = (PullToRefreshListView) findViewById(R.id.members_listview);
		// The tag includes mClubId, so onCreate must set the id before this runs.
		mPullListView.setTimeTag("ClubNormalMembersActivity_" + mClubId);
		mPullListView.setVisibility(View.VISIBLE);
		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);

		inflater = getLayoutInflater();
		if (inflater != null) {
			judgeingHeaderView = inflater.inflate(R.layout.club_member_judegeing_header_grid, null, false);
			memberJudgeingHeaderTitleTV = (TextView) judgeingHeaderView.findViewById(R.id.member_judgeing_header_title_tv);
			memberJudgeingHeaderLineIV = (ImageView) judgeingHeaderView.findViewById(R.id.member_judgeing_header_line_iv);
			mJudgeingGridView = (FxdGridView) judgeingHeaderView.findViewById(R.id.member_judgeing_header_grid);
			mJudgeingdistanceTV = (TextView) judgeingHeaderView.findViewById(R.id.distance_tv);
			mJudgeingCountTV = (TextView) judgeingHeaderView.findViewById(R.id.members_apply_count_tv);
			// The applicant count stays hidden until JoinedClubLoadedEvent or UserPermissionEvent
			// finds that the viewer has admin type 1 or 2.
			mJudgeingCountTV.setVisibility(View.GONE);
		}

		if (inflater != null) {
			chairmanHeaderView = inflater.inflate(R.layout.club_member_chairman_header_grid, null, false);
			chairmanLayout = (RelativeLayout) chairmanHeaderView.findViewById(R.id.rl_chairman_judgeing_title);
			mChairGridView = (FxdGridView) chairmanHeaderView.findViewById(R.id.member_chairman_header_grid);
			mChairHeaderTitleTV = (TextView) chairmanHeaderView.findViewById(R.id.member_chairman_header_title_tv);
			mChairHeaderLineIV = (ImageView) chairmanHeaderView.findViewById(R.id.member_chairman_header_line_iv);
			mChairdistanceTV = (TextView) chairmanHeaderView.findViewById(R.id.chairman_distance_tv);
			mChairGridView.setOnItemClickListener(this);
			mChairGridView.setTag(memberChairmanTag);
		}

		if (inflater != null) {
			memberHeaderView = inflater.inflate(R.layout.club_judge_members_header_grid, null, false);
			memberLayout = (RelativeLayout) memberHeaderView.findViewById(R.id.rl_member_judgeing_title);
			mMembersGridView = (FxdGridView) memberHeaderView.findViewById(R.id.judge_members_header_grid);
			mMemberHeaderTitleTV = (TextView) memberHeaderView.findViewById(R.id.judge_member_header_title_tv);
			mMemberHeaderLineIV = (ImageView) memberHeaderView.findViewById(R.id.judge_members_header_line_iv);
			mMemberdistanceTV = (TextView) memberHeaderView.findViewById(R.id.member_distance_tv);
			mMembersGridView.setOnItemClickListener(this);
			mMembersGridView.setTag(membersTag);
		}
		
		// The false argument makes each header non-selectable as a list item, so taps inside a
		// header reach its grid rather than the list.
		mPullListView.addHeaderView(judgeingHeaderView, null, false);
		mPullListView.addHeaderView(chairmanHeaderView, null, false);
		mPullListView.addHeaderView(memberHeaderView, null, false);
		
		defaultAdapter = new ClubMemberListAdapter(getApplicationContext());
		
		mPullListView.setAdapter(defaultAdapter);
		mExceptionView.setOnClickListener(this);
		mPullListView.setPullAndRefreshListViewListener(this);
		mTopBackIV.setOnClickListener(this);

		// Load-more stays off until handleResponse sees a total larger than the number of members
		// loaded.
		setPullAndLoadMoreFeature(true, false);
	}

	/**
	 * Reads the viewer's admin type for this club from AutoService, so it reflects whatever
	 * AutoService last stored. The permission checks below go through this method, except
	 * onItemClick, which makes the same call directly.
	 */
	private int getAdminType() {
		Logs.d(TAG, "getAdminType = " + AutoService.getAdminType(mClubId));
		return AutoService.getAdminType(mClubId);
	}

	/**
	 * Sets the first visibility of the applicant header from the admin type stored on the club
	 * bean, not from AutoService: 2 shows it, any other value hides it, and nothing changes when
	 * no user id is stored. handleResponse later overrides this through refreshJudgeList, based
	 * only on whether applicants came back. The adapters must be attached before loadNetData
	 * because handleResponse calls resetData on them.
	 */
	public void initData() {
		mDatas = new ArrayList<MemberInfo>();
		mParser = new ClubMemberListParser();
		UserId = AccountUtils.getUserId(getApplicationContext());
		int Type = mClub.getAdminType();
		Logs.i(TAG, "type---" + mClub.getAdminType());
		if (UserId != null) {
			if (Type == 2) {
				Logs.i(TAG, "asdfadf");
				mJudgeingGridView.setVisibility(View.VISIBLE);
				judgeingHeaderView.setVisibility(View.VISIBLE);
				memberJudgeingHeaderTitleTV.setVisibility(View.VISIBLE);
				mJudgeingdistanceTV.setVisibility(View.VISIBLE);
			}else {
				mJudgeingGridView.setVisibility(View.GONE);
				judgeingHeaderView.setVisibility(View.GONE);
				memberJudgeingHeaderTitleTV.setVisibility(View.GONE);
				mJudgeingdistanceTV.setVisibility(View.GONE);
			}
		}
		mClubJudgeingAdaper = new ClubJudgeingAdaper(getApplicationContext(), mClub);
		mJudgeingGridView.setAdapter(mClubJudgeingAdaper);

		mClubChairmanAdapter = new ClubChairmanAdapter(getApplicationContext(), mClub);
		mChairGridView.setAdapter(mClubChairmanAdapter);

		mClubMembersAdapter = new ClubMembersAdapter(getApplicationContext(), mClub);
		mMembersGridView.setAdapter(mClubMembersAdapter);

		loadNetData();
	}

	private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
		mPullListView.setPullRefreshEnable(canRefresh);
		mPullListView.setPullLoadEnable(canLoadMore);
	}

	/**
	 * Removes the applicant at pos from the shown list and then calls refreshUI(), which refills
	 * judgeList from judgeTempList. The removal therefore lasts only if that entry was also taken
	 * out of judgeTempList. Any exception, such as one from an out-of-range pos, is printed and
	 * ignored.
	 */
	private void refreshUI(int pos) {
		try {
			judgeList.remove(pos);
			mClubJudgeingAdaper.resetData(judgeList);
			mClubJudgeingAdaper.notifyDataSetChanged();
			refreshUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies each temp list into its shown list and pushes the result to the adapter. Members are
	 * copied only on page 1: on later pages memberTempList holds just the last page, and copying
	 * it would drop the earlier pages from memberList.
	 */
	private void refreshUI() {
		if (judgeTempList != null) {
			judgeList.clear();
			judgeList.addAll(judgeTempList);
		}
		if (judgeList != null && mClubJudgeingAdaper != null) {
			mClubJudgeingAdaper.resetData(judgeList);
			mClubJudgeingAdaper.notifyDataSetChanged();//adapter数据更新
		}

		if (chairTempList != null) {
			chairmanList.clear();
			chairmanList.addAll(chairTempList);
		}
		if (chairmanList != null && mClubChairmanAdapter != null) {
			mClubChairmanAdapter.resetData(chairmanList);
			mClubChairmanAdapter.notifyDataSetChanged();//adapter数据更新
		}

		if (memberTempList != null && mPageNum == 1) {
			Logs.i(TAG, "refreshUI--pageNum == " + mPageNum);
			memberList.clear();
			memberList.addAll(memberTempList);
		}
		if (memberList != null && mClubMembersAdapter != null) {
			mClubMembersAdapter.resetData(memberList);
			mClubMembersAdapter.notifyDataSetChanged();//adapter数据更新
		}
	}

	/**
	 * Builds the dialog once, with outside touches not cancelling it, and shows it only when it
	 * isn't already showing, so repeated calls don't stack dialogs.
	 */
	private void showProgressDialog() {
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

	/** 获取成员列表的网络请求 */
	private void loadNetData() {
		if (mClubId != -1) {
			// The full-screen spinner is used only for a first load with nothing shown yet;
			// refresh and load-more rely on the list's own indicators.
			if (!isRefreshOrLoadMore && (mDatas == null || mDatas.isEmpty())) {
				setProgressBarVisible(View.VISIBLE);
			}
			// doInBackground returns null, so all parsing happens in onResponse from the raw
			// response text.
			GalteRoHttpUtils.getClubMemberList(this, mClubId, mPageNum, mClubUrl, new GalteRoHttpCallBack(this) {
				@Override
				public void onFailure(int i, Exception e) {
					super.onFailure(i, e);
					// Releases the request lock so that onRefresh and onLoadMore accept the next
					// call.
					isLoading = false;
					// Example: load-more raised mPageNum from 2 to 3 and the request failed, so it
					// drops back to 2 and the next load-more asks for page 3 again. Page 1 is
					// never lowered.
					if (mPageNum > 1) {
						mPageNum--;
					}
					stopRefreshAndLoadMore(false);
					// A failed refresh or load-more keeps the current content. Only a failed first
					// load swaps in the error view, and tapping that view calls loadNetData again.
					if (!isRefreshOrLoadMore) {// 初始网络请求异常时
						setProgressBarVisible(View.GONE);
						setErrorViewVisible(View.VISIBLE);
					}
				}

				@Override
				public Object doInBackground(HttpManager.PCResponse pcResponse) {
					return null;
				}

				@Override
				public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
					isLoading = false;
					setProgressBarVisible(View.GONE);
					// The admin and member title bars appear once any reply arrives, even before
					// the reply is parsed.
					chairmanLayout.setVisibility(View.VISIBLE);
					memberLayout.setVisibility(View.VISIBLE);
					// Passes true here and false on failure, through canModifyHeaderTimeStamp.
					stopRefreshAndLoadMore(true);
					try {
						// If the JSON is malformed, the error is printed and every list keeps its
						// previous content.
						handleResponse(new JSONObject(pcResponse.getResponse()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// The lock stays set until onResponse or onFailure clears it, and onRefresh and
			// onLoadMore both check it.
			isLoading = true;
		}
	}

	/**
	 * Showing the spinner always hides the error view, so a retry from the error view swaps it for
	 * the spinner. Hiding the spinner leaves the error view as it is.
	 */
	private void setProgressBarVisible(int code) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(code);
		}
		if (code == View.VISIBLE) {
			setErrorViewVisible(View.GONE);
		}
	}

	private void setErrorViewVisible(int code) {
		if (mExceptionView != null) {
			mExceptionView.setVisibility(code);
		}
	}

	/**
	 * Ends both indicators, whichever gesture started the request.
	 */
	private void stopRefreshAndLoadMore(boolean canModifyHeaderTimeStamp) {
		mPullListView.stopLoadMore();
		mPullListView.stopRefresh(canModifyHeaderTimeStamp);
	}

	/**
	 * Updates the three sections from one parsed page. Admins and applicants are replaced as a
	 * whole each time. Members replace memberList on page 1 and are appended on later pages. The
	 * server's club id and URL replace the local ones and are written into mClub, so later
	 * requests use them. Any exception is printed and skips the remaining steps, including the
	 * load-more decision.
	 */
	protected void handleResponse(JSONObject response) {
		try {
			Logs.i(TAG, "handleResponse");
			// The parser receives the page number together with the JSON.
			mParser.parseCharacterSeparate(response, mPageNum);
			Logs.i(TAG, "mParser = =" + mParser);
			mClubUrl = mParser.getClubUrl();
			mClubId = mParser.getClubId();
			mClub.setClubId(mClubId);
			mClub.setClubUrl(mClubUrl);
			// 会长和副会长
			if (chairTempList == null) {
				chairTempList = new ArrayList<MemberInfo>();
			}
			// The buffer is cleared even when the parser has no admins, but chairmanList is
			// replaced only when at least one admin came back. An empty admin result therefore
			// leaves the previous grid showing.
			chairTempList.clear();
			if (mParser.getAdmins() != null) {
				chairTempList.addAll(mParser.getAdmins());
				Logs.i(TAG, "tempList---getAdmins" + chairTempList);
				if (chairTempList != null && chairTempList.size() > 0) {
					chairmanList.clear();
					chairmanList.addAll(chairTempList);
					mClubChairmanAdapter.resetData(chairmanList);
					mClubChairmanAdapter.notifyDataSetChanged();
				}
			}
			// 成员
			if (memberTempList == null) {
				memberTempList = new ArrayList<MemberInfo>();
			}
			memberTempList.clear();
			// Example: page 1 returns 20 members, so memberList holds 20; page 2 returns 20 more
			// and memberList grows to 40. An empty page sets isMember false, which hides the whole
			// member header even when earlier pages filled memberList.
			if (mParser.getMembers() != null && mParser.getMembers().size() > 0) {
				isMember = true;
				memberTempList.addAll(mParser.getMembers());
				Logs.i(TAG, "tempList---getMembers" + memberTempList);
				if (memberTempList != null && memberTempList.size() > 0) {
					if (mPageNum == 1) {
						memberList.clear();
					}
					memberList.addAll(memberTempList);
					mClubMembersAdapter.resetData(memberList);// adapter数据更新
					mClubMembersAdapter.notifyDataSetChanged();//adapter数据更新
				}
			}else {
				isMember = false;
			}
			
			Logs.d(TAG, "allmem:  " + (mParser.getAllMember() == null ? "0" : mParser.getAllMember().size()));
			Logs.d(TAG, "admins:  " + (mParser.getAdmins() == null ? "0" : mParser.getAdmins().size()));
			Logs.d(TAG, "members: " + (mParser.getMembers() == null ? "0" : mParser.getMembers().size()));
			Logs.d(TAG, "applys:  " + (mParser.getApplys() == null ? "0" : mParser.getApplys().size()));
			Logs.d(TAG, "adminType:  " + getAdminType());
			Logs.i(TAG, "allMember: " + mParser.getAllMember());
			
			/** 修改申请会员列表的数据 */
			if (judgeTempList == null) {
				judgeTempList = new ArrayList<MemberInfo>();
			}
			Logs.i(TAG, "mParser.getApplys() ===" + mParser.getApplys());
			// judgeTempList is cleared only when applicants come back. When none do, it keeps the
			// old entries for refreshUI(), and only isjudge=false hides the header.
			if (mParser.getApplys() != null && mParser.getApplys().size() > 0) {
				isjudge = true;
				Logs.i(TAG, "isJudge = =" + isjudge);
				judgeTempList.clear();
				judgeTempList.addAll(mParser.getApplys());
				if (judgeTempList != null && judgeTempList.size() > 0) {
					judgeList.clear();
					judgeList.addAll(judgeTempList);
					mClubJudgeingAdaper.resetData(judgeList);// adapter数据更新
					mClubJudgeingAdaper.notifyDataSetChanged();//adapter数据更新
				}
			}else {
				Logs.i(TAG, "isjudgeing = =" + isjudge);
				isjudge = false;
			}
			Logs.i(TAG, "judgeList === " + judgeList);
			// Header visibility follows the returned data here, overriding initData's check of the
			// admin type.
			refreshJudgeList(isjudge,isMember);
			
			//上拉加载的处理
			if (mParser.getTotalSize() > memberList.size()) {
				Logs.d(TAG, "with sessionId onSuccess 还有数据");
				setPullAndLoadMoreFeature(true, true);
				Logs.i(TAG, "TotalSize == " + mParser.getTotalSize());
				Logs.i(TAG, "memberSize ==" + memberList.size());
				isLoadCompleted = false;
			} else {
				Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
				Logs.i(TAG, "TotalSize == " + mParser.getTotalSize());
				Logs.i(TAG, "memberSize ==" + memberList.size());
				setPullAndLoadMoreFeature(true, false);
				isLoadCompleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新圈子成员或者分类管理的申请会员 */
	public void refreshJudgeList(boolean isjudeVisble,boolean isMemberVisble) {
		Logs.i(TAG, "isjudgeing === = " + isjudeVisble);
		// 申请
		if (isjudeVisble) {
			mJudgeingGridView.setVisibility(View.VISIBLE);
			judgeingHeaderView.setVisibility(View.VISIBLE);
			memberJudgeingHeaderTitleTV.setVisibility(View.VISIBLE);
			mJudgeingdistanceTV.setVisibility(View.VISIBLE);
		}else {
			mJudgeingGridView.setVisibility(View.GONE);
			judgeingHeaderView.setVisibility(View.GONE);
			memberJudgeingHeaderTitleTV.setVisibility(View.GONE);
			mJudgeingdistanceTV.setVisibility(View.GONE);
		}
		//认证会员
		if (isMemberVisble) {
			memberHeaderView.setVisibility(View.VISIBLE);
			mMembersGridView.setVisibility(View.VISIBLE);
			mMemberHeaderTitleTV.setVisibility(View.VISIBLE);
			mMemberHeaderLineIV.setVisibility(View.VISIBLE);
			mMemberdistanceTV.setVisibility(View.VISIBLE);
		}else {
			memberHeaderView.setVisibility(View.GONE);
			mMembersGridView.setVisibility(View.GONE);
			mMemberHeaderTitleTV.setVisibility(View.GONE);
			mMemberHeaderLineIV.setVisibility(View.GONE);
			mMemberdistanceTV.setVisibility(View.GONE);
		}
		

	}

	/** 通过或拒绝入会申请 */
	public void applyToJoin(int action, final int pos) {
		MemberInfo info = mClubJudgeingAdaper.getData(pos);
		if (info == null) {
			ToastUtils.show(getApplicationContext(), getResources().getString(R.string.excute_failure));
		} else {
			GalteRoHttpUtils.applyToJoinClub(this, mClubId, mClubJudgeingAdaper.getData(pos).getMemberId(), action, new GalteRoHttpCallBack(this) {
				// Shared between doInBackground and onResponse. It stays null when parsing fails,
				// and onResponse then does nothing.
				ResultMessage msg;

				@Override
				public void onFailure(int i, Exception e) {
					super.onFailure(i, e);
					dismissProgressDialog();
					// On failure the applicant is removed from the shown list, then refreshUI()
					// refills every section from the temp lists and the current page is requested
					// again.
					refreshUI(pos);
					loadNetData();
					refreshUI();
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.excute_failure));
				}

				/** 在新线程中运行 */
				@Override
				public Object doInBackground(HttpManager.PCResponse pcResponse) {
					try {
						msg = InfoClubParser.getInstance(getApplicationContext()).parseResultMessage(new JSONObject(pcResponse.getResponse()));
					} catch (JSONException e) {
						e.printStackTrace();
						onReceiveFailure(e);
					}
					return null;
				}

				@Override
				public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
					if (msg != null) {
						if (msg.getCode() == 0) {
							Logs.d(TAG, "操作成功");
							dismissProgressDialog();
							// Removing the applicant from judgeTempList first matters, because
							// refreshUI(pos) ends in refreshUI(), which copies judgeTempList back.
							// Without this step the handled applicant would reappear until the
							// reload returns.
							judgeTempList.remove(info);
							refreshUI(pos);
							// This activity is registered for this event itself, and its handler
							// calls resetNetData, which restarts at page 1.
							BusProvider.getEventBusInstance().post(new PassOrRefuseApplyerEvent());
							loadNetData();
							refreshUI();
							if (action == 1) {
								// For approvals, increments a counter in the "club" preferences
								// keyed by "last_member_num_" plus the club id plus the user id.
								// The counter starts from 0 when absent.
								int memberCount = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_member_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), 0);
								PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_member_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), memberCount + 1);
							}
							// Closes the screen once no applicant is left in the shown list.
							if (judgeList == null || judgeList.isEmpty()) {
								customFinish();
							}
						} else {
							dismissProgressDialog();
							ToastUtils.show(getApplicationContext(), msg.getDesc());
							// Code 1001 starts AutoService with the user-permission action; the
							// toast with the server's text is shown for every non-zero code.
							if (msg.getCode() == 1001) {
								Intent service = new Intent(getApplicationContext(), AutoService.class);
								service.setAction("cn.com.autobbs.android.browser.getuserpermission");
								startService(service);
							}
						}
					}
				}
			});
		}
	}

	/** 重新加载网络数据 */
	public void resetNetData() {
		// Restarts paging at page 1. Load-more is switched off here, and handleResponse switches
		// it back on when more members remain.
		mPageNum = 1;
		loadNetData();
		setPullAndLoadMoreFeature(true, false);
	}

	/** 圈子成员详情以及权限设置列表 */
	public void showAuthorityDialog(int position, MemberInfo member) {

		View manageAuthorityView = getLayoutInflater().inflate(R.layout.dialog_member_judgeing_detail_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(ClubMembersAndJudgeActivity.this, manageAuthorityView);

		ImageView personAvatarIV = (ImageView) manageAuthorityView.findViewById(R.id.member_permission_person_avatar);
		TextView vipMemberIV = (TextView) manageAuthorityView.findViewById(R.id.member_item_type_identification_tv);
		TextView personNicknameTV = (TextView) manageAuthorityView.findViewById(R.id.member_judgeing_person_nickname);
		TextView homepageTV = (TextView) manageAuthorityView.findViewById(R.id.member_permission_homepage_btn);
		TextView realNameTV = (TextView) manageAuthorityView.findViewById(R.id.permission_member_realname_tv);
		TextView loveCarTV = (TextView) manageAuthorityView.findViewById(R.id.permission_member_love_car_tv);
		TextView PhoneTV = (TextView) manageAuthorityView.findViewById(R.id.permission_member_phone_tv);
		TextView addressTV = (TextView) manageAuthorityView.findViewById(R.id.permission_member_address_tv);

		LinearLayout viceChairman = (LinearLayout) manageAuthorityView.findViewById(R.id.LinearLayout_member_permission_set);
		ImageView view = (ImageView) manageAuthorityView.findViewById(R.id.member_set_iv);
		TextView viceChairmanTV = (TextView) manageAuthorityView.findViewById(R.id.member_set_tv);

		LinearLayout repeal = (LinearLayout) manageAuthorityView.findViewById(R.id.LinearLayout_member_permission_repeal);
		ImageView view1 = (ImageView) manageAuthorityView.findViewById(R.id.member_repeal_iv);
		TextView repealTV = (TextView) manageAuthorityView.findViewById(R.id.member_repeal_tv);

		LinearLayout expel = (LinearLayout) manageAuthorityView.findViewById(R.id.LinearLayout_member_permission_expel);
		ImageView view2 = (ImageView) manageAuthorityView.findViewById(R.id.member_expel_iv);
		TextView expelTV = (TextView) manageAuthorityView.findViewById(R.id.member_expel_tv);

		LinearLayout transfer = (LinearLayout) manageAuthorityView.findViewById(R.id.LinearLayout_member_permission_transfer);
		ImageView view3 = (ImageView) manageAuthorityView.findViewById(R.id.member_transfer_iv);
		TextView transferTV = (TextView) manageAuthorityView.findViewById(R.id.member_transfer_tv);

		if (member != null) {
			final MemberInfo judgebean = member;
			// Overwritten each time a dialog opens, so it always describes the member most
			// recently shown.
			adminType = judgebean.getAdminType();
			Logs.i(TAG, "bean.getUserId() = = " + judgebean.getUserId());
			// The avatar is loaded only for a non-zero user id; otherwise the image keeps whatever
			// the layout gives it.
			if (judgebean.getUserId() != 0) {
				String avatarUrl1 = AccountUtils.pieceAvatarUrl(judgebean.getUserId()+"", 100, 100);
				ImageLoader.load(avatarUrl1, personAvatarIV, R.drawable.app_member_avatar_default_rectangle, -1, null);
			}
			if (judgebean.isVip()) {
				vipMemberIV.setVisibility(View.VISIBLE);
			} else {
				vipMemberIV.setVisibility(View.GONE);
			}

			// "".endsWith(name) is true only for an empty name, so this works like the equals
			// checks below.
			if (!"".endsWith(judgebean.getNickName())) {
				personNicknameTV.setText(judgebean.getNickName());
			} else {
				personNicknameTV.setText(R.string.no_nickname_txt);
			}

			if (!"".equals(judgebean.getRealName())) {
				realNameTV.setText(judgebean.getRealName());
			} else {
				realNameTV.setText(R.string.no_realname_txt);
			}

			if (!"".equals(judgebean.getVipInfo())) {
				loveCarTV.setText(judgebean.getVipInfo());
			} else {
				loveCarTV.setText(R.string.no_fav_car_txt);
			}

			if (!"".equals(judgebean.getPhoneNum())) {
				PhoneTV.setText(judgebean.getPhoneNum());
			} else {
				PhoneTV.setText(R.string.no_phone_txt);
			}

			// Both the province and the city must be non-empty; they are joined with no separator.
			if (!"".equals(judgebean.getProvince()) && !("".equals(judgebean.getCity()))) {
				addressTV.setText(judgebean.getProvince() + judgebean.getCity());
			} else {
				addressTV.setText(R.string.no_address_txt);
			}

			// Checked in order: member 1 with viewer 2 shows repeal, expel and transfer and hides
			// viceChairman. Member 2, or member 1 with viewer 1, hides repeal, expel and transfer.
			// Member 0 with viewer 2 shows viceChairman, expel and transfer. Member 0 with viewer
			// 1 shows only expel. Every other combination hides repeal, expel and transfer.
			if (adminType == 1 && getAdminType() == 2) {
				viceChairman.setVisibility(View.GONE);
				repeal.setVisibility(View.VISIBLE);
				repealTV.setText(R.string.repealMember_txt);

				expel.setVisibility(View.VISIBLE);
				expelTV.setText(R.string.expelMember_txt);
				transfer.setVisibility(View.VISIBLE);
				transferTV.setText(R.string.transferchairMember_txt);
			} else if (adminType == 2 || (adminType == 1 && getAdminType() == 1 )) {
				repeal.setVisibility(View.GONE);
				expel.setVisibility(View.GONE);
				transfer.setVisibility(View.GONE);
			} else if (adminType == 0 && getAdminType() == 2) {
				viceChairman.setVisibility(View.VISIBLE);
				viceChairmanTV.setVisibility(View.VISIBLE);
				viceChairmanTV.setText(R.string.set_Member_txt);

				repeal.setVisibility(View.GONE);
				expel.setVisibility(View.VISIBLE);
				expelTV.setText(R.string.expelMember_txt);
				transfer.setVisibility(View.VISIBLE);
				transferTV.setText(R.string.transferchairMember_txt);
			} else if (adminType == 0 && getAdminType() == 1) {
				repeal.setVisibility(View.GONE);
				transfer.setVisibility(View.GONE);
				expel.setVisibility(View.VISIBLE);
				expelTV.setText(R.string.expelMember_txt);
			} else {
				repeal.setVisibility(View.GONE);
				expel.setVisibility(View.GONE);
				transfer.setVisibility(View.GONE);
			}

			homepageTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uid = "" + judgebean.getUserId();
					Bundle bundle = new Bundle();
					bundle.putString("userId", uid);
					IntentUtils.startActivity4OtherCenter(ClubMembersAndJudgeActivity.this, OthersHomeActivity.class, bundle);
					dialog.dismiss();
				}
			});
			// The listener is attached for every member, but it can only fire when the branches
			// above made the row visible.
			transfer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showcheckDialog(judgebean, 1, dialog);
				}
			});

			// Each row gets a listener only for the member type it suits: viceChairman for type 0
			// and repeal for type 1.
			if (adminType == 0) {
				Logs.i(TAG, "1111111111111");
				viceChairman.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showcheckDialog(judgebean, 2, dialog);
					}
				});
			} else if (adminType == 1) {
				Logs.i(TAG, "2222222222");
				repeal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showcheckDialog(judgebean, 3, dialog);

					}
				});
			}
			expel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showcheckDialog(judgebean, 4, dialog);
				}
			});
		}
		dialog.show();
	}

	private void IsConfirm(boolean isConfirm) {

	}

	/**
	 * Shows confirmation text for one of the four role actions. The member's nickname replaces the
	 * "xxx" placeholder, and the text is coloured by fixed character offsets. These offsets depend
	 * on the wording of each string resource and on the nickname's length, so changing a string
	 * means changing the numbers. Confirm runs editMemberPermission with the same type and closes
	 * both this dialog and the detail dialog; cancel closes only this one.
	 */
	private void showcheckDialog(final MemberInfo judgebean, final int type, final Dialog detaildialog) {
		final MemberInfo bean = judgebean;
		View view = getLayoutInflater().inflate(R.layout.dialog_member_center_pass_apply_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

		TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		String nickName = bean.getNickName();
		String str = null;
		SpannableStringBuilder style = null;
		switch (type) {
		case 1:
			str = getResources().getString(R.string.transfer_job_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example for type 1 with a 4-character nickname: blue covers 14 to 19 (4 + 14 + 1),
			// and black covers 19 to the end of the string.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 14, nickName.length() + 14 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 14 + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 2:
			str = getResources().getString(R.string.set_vice_chief_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example for type 2 with a 4-character nickname: blue covers 2 to 8 (4 + 2 + 2),
			// which is two characters past the name's own length.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 2 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 3:
			str = getResources().getString(R.string.remove_job_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example for type 3 with a 3-character nickname: black covers 0 to 6, blue 6 to 11 (3
			// + 6 + 2), then black to the end.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 6, nickName.length() + 6 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 6 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 4:
			str = getResources().getString(R.string.remove_member_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example for type 4 with a 3-character nickname: blue covers 5 to 10 (3 + 5 + 2).
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 5, nickName.length() + 5 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 5 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}

		messageTV.setText(style);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm = true;
				switch (type) {
				case 1:
					editMemberPermission(bean.getUserId()+"", 1);
					// Read by the success handler in editMemberPermission, which then reloads
					// joined clubs and clears the flag.
					isTransferChief = true;// 转让会长
					isConfirm = true;
					if (detaildialog != null) {
						detaildialog.dismiss();
					}
					break;
				case 2:
					editMemberPermission(bean.getUserId()+"", 2);
					isConfirm = true;
					if (detaildialog != null) {
						detaildialog.dismiss();
					}
					break;
				case 3:
					editMemberPermission(bean.getUserId()+"", 3);
					isConfirm = true;
					if (detaildialog != null) {
						detaildialog.dismiss();
					}
					break;
				case 4:
					editMemberPermission(bean.getUserId()+"", 4);
					isConfirm = true;
					if (detaildialog != null) {
						detaildialog.dismiss();
					}
					break;
				}
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirm = true;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts a role change for targetId in this club to one of four URLs chosen by type. Expel (4)
	 * uses a different URL depending on whether the viewer's admin type is 2. For any other type
	 * the URL stays empty. The reply is parsed in doInBackground with parseCodeMessage. Code 0
	 * shows the server's text and reloads from page 1, and after a transfer also asks AutoService
	 * to reload joined clubs; code 1001 asks AutoService to refresh permissions.
	 */
	private void editMemberPermission(String targetId, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clubId", mClubId + "");
		params.put("userId", targetId);
		params.put("resp_enc", "utf-8");
		params.put("source_agent", "1");
		String url = "";
		switch (type) {
		case 1:
			url = HttpURLs.URL_MEMBER_TRANSFER_CHIEF;
			break;
		case 2:
			url = HttpURLs.URL_MEMBER_SETVICE_CHIEF;
			break;
		case 3:
			url = HttpURLs.URL_MEMBER_REMOVE_VICE_CHIEF;
			break;
		case 4:
			if (getAdminType() == 2) {
				url = HttpURLs.URL_MEMBER_REMOVE_MEMBER;
			} else {
				url = HttpURLs.URL_MEMBER_REMOVE_MEMBER_BY_VICE;
			}
			break;
		}
		GalteRoHttpUtils.editMemberPermission(ClubMembersAndJudgeActivity.this, url, params, new GalteRoHttpCallBack(this) {
			// Filled in doInBackground and read in onResponse. It stays null when the JSON can't
			// be parsed, and onResponse then does nothing.
			ResultMessage msg;

			@Override
			public void onFailure(int i, Exception e) {
				super.onFailure(i, e);
				// A network failure only shows a toast; the lists are not reloaded.
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.excute_failure));
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				try {
					msg = InfoClubParser.getInstance(ClubMembersAndJudgeActivity.this.getApplicationContext()).parseCodeMessage(new JSONObject(pcResponse.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
				if (msg != null) {
					if (msg.getCode() == 0) {
						ToastUtils.show(getApplicationContext(), msg.getDesc());
						resetNetData();
						if (isTransferChief) {
							Intent service = new Intent(ClubMembersAndJudgeActivity.this, AutoService.class);
							service.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
							startService(service);
							isTransferChief = false;
						}
					} else {
						ToastUtils.show(getApplicationContext(), msg.getDesc());
						if (msg.getCode() == 1001) {
							Intent service = new Intent(getApplicationContext(), AutoService.class);
							service.setAction("cn.com.autobbs.android.browser.getuserpermission");
							startService(service);
						}
					}
				}
			}
		});
	}

	/** 待审核会员信息弹框 */
	public void showjudgeDialog(int position, int action) {
		final int judgeingPosition = position;

		final MemberInfo bean = judgeList.get(position);
		View view = getLayoutInflater().inflate(R.layout.dialog_member_center_pass_judgeing_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

		String avatarUrl = bean.getAvatarUrl();
		ImageView judgeingPersonAvatarIV = (ImageView) view.findViewById(R.id.member_judgeing_person_avatar);
		Logs.i(TAG, "bean.getUserId() = = " + bean.getUserId());
		if (bean.getUserId() != 0) {
			String avatarUrl1 = AccountUtils.pieceAvatarUrl(bean.getUserId()+"", 100, 100);
			ImageLoader.load(avatarUrl1, judgeingPersonAvatarIV, R.drawable.app_member_avatar_default_rectangle, -1, null);
		}
		TextView vipMemberIV = (TextView) view.findViewById(R.id.member_item_type_check_identification_tv);
		TextView judgeingPersonNicknameTV = (TextView) view.findViewById(R.id.member_judgeing_person_nickname);
		if (!"".equals(bean.getNickName())) {
			judgeingPersonNicknameTV.setText(bean.getNickName());
		} else {
			judgeingPersonNicknameTV.setText(R.string.no_nickname_txt);
		}
		TextView judgeingPersonHomepageBtn = (TextView) view.findViewById(R.id.member_judgeing_homepage_btn);

		TextView judgeingPersonRealNameTV = (TextView) view.findViewById(R.id.judgeing_member_realname_tv);
		if (!"".equals(bean.getRealName())) {
			judgeingPersonRealNameTV.setText(bean.getRealName());
		} else {
			judgeingPersonRealNameTV.setText(R.string.no_realname_txt);
		}

		TextView judgeingPersonLovecarTV = (TextView) view.findViewById(R.id.judgeing_member_love_car_tv);
		if (!"".equals(bean.getVipInfo())) {
			judgeingPersonLovecarTV.setText(bean.getVipInfo());
		} else {
			judgeingPersonLovecarTV.setText(R.string.no_fav_car_txt);
		}

		TextView judgeingPersonPhoneTV = (TextView) view.findViewById(R.id.judgeing_member_phone_tv);
		if (!"".equals(bean.getPhoneNum())) {
			judgeingPersonPhoneTV.setText(bean.getPhoneNum());
		} else {
			judgeingPersonPhoneTV.setText(R.string.no_phone_txt);
		}

		TextView judgeingPersonAddressTV = (TextView) view.findViewById(R.id.judgeing_member_address_tv);
		if (!"".equals(bean.getProvince()) && !("".equals(bean.getCity()))) {
			judgeingPersonAddressTV.setText(bean.getProvince() + bean.getCity());
		} else {
			judgeingPersonAddressTV.setText(R.string.no_address_txt);
		}

		// The view found by judgeing_cancel_btn is stored in judgeingConfirmTV and leads to action
		// 1; the view found by judgeing_confirm_btn leads to -1.
		TextView judgeingcancelTV = (TextView) view.findViewById(R.id.judgeing_confirm_btn);
		TextView judgeingConfirmTV = (TextView) view.findViewById(R.id.judgeing_cancel_btn);

		String str = null;
		String nickName = bean.getNickName();
		SpannableStringBuilder style = null;
		switch (action) {
		case 1:
			str = getResources().getString(R.string.pass_club_apply_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 2 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case -1:
			str = getResources().getString(R.string.refuse_club_apply_txt);
			str = str.replace("xxx", bean.getNickName());
			style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 2 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}
		judgeingConfirmTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog(judgeingPosition, 1);
				dialog.dismiss();
			}
		});

		judgeingcancelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog(judgeingPosition, -1);
				dialog.dismiss();
			}
		});

		judgeingPersonHomepageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (judgeList != null && position < judgeList.size()) {
					MemberInfo news = judgeList.get(position);
					String uid = "" + news.getUserId();
					Bundle bundle = new Bundle();
					bundle.putString("userId", uid);
					IntentUtils.startActivity4OtherCenter(ClubMembersAndJudgeActivity.this, OthersHomeActivity.class, bundle);
				}
			}
		});

		if (bean.isVip()) {
			vipMemberIV.setVisibility(View.VISIBLE);
		} else {
			vipMemberIV.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/** 待审核会员的确定对话框 */
	public void showConfirmDialog(int position, int action) {
		final int judgePosition = position;
		final int judgeAction = action;

		if (judgeList != null && judgeList.size() > position) {
			final MemberInfo bean = judgeList.get(position);
			View view = getLayoutInflater().inflate(R.layout.dialog_member_center_pass_apply_layout, null);
			final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

			TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
			TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
			TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
			String nickName = bean.getNickName();
			String str = null;
			SpannableStringBuilder style = null;
			switch (action) {
			case 1:
				str = getResources().getString(R.string.pass_club_apply_txt);
				str = str.replace("xxx", bean.getNickName());
				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Example: with a 3-character nickname, black covers 0 to 2, blue 2 to 7 (3 + 2 +
				// 2), then black to the end.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 2 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case -1:
				str = getResources().getString(R.string.refuse_club_apply_txt);
				str = str.replace("xxx", bean.getNickName());
				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length() + 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length() + 2 + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			}

			messageTV.setText(style);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (judgeAction) {
					case 1:
						applyToJoin(1, judgePosition);
						break;
					case -1:
						applyToJoin(-1, judgePosition);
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
	}

	// 通过或拒绝申请后刷新列表
	public void onEvent(PassOrRefuseApplyerEvent event) {
		// Posted by applyToJoin after a successful decision. The handler restarts paging at page
		// 1.
		if (event != null) {
			resetNetData();
		}
	}

	// 判断圈子的角色是否为会长或者副会长
	public void onEvent(JoinedClubLoadedEvent evnet) {
		// Shows the applicant count only to viewers of admin type 1 or 2. The current page is then
		// reloaded, and that reload also happens when the event is null.
		if (evnet != null) {
			if (isChiefOrVice()) {
				Logs.d(TAG, "is Chief");
				mJudgeingCountTV.setVisibility(View.VISIBLE);
			} else {
				Logs.d(TAG, "not chief");
				mJudgeingCountTV.setVisibility(View.GONE);
			}
		}
		loadNetData();
	}

	public void onEvent(UserPermissionEvent evnet) {
		// Same handling as JoinedClubLoadedEvent: the count's visibility follows the viewer's
		// admin type, then the current page is reloaded.
		if (evnet != null) {
			if (isChiefOrVice()) {
				Logs.d(TAG, "is Chief");
				mJudgeingCountTV.setVisibility(View.VISIBLE);
			} else {
				Logs.d(TAG, "not chief");
				mJudgeingCountTV.setVisibility(View.GONE);
			}
		}
		loadNetData();
	}

	// 收到同意申请的操作
	public void onEvent(MemberJudgeAcceptEvent event) {
		// Approves the applicant at the event's position directly, without any dialog. The
		// position must index the applicant adapter, as applyToJoin reads it there.
		if (event != null) {
			int pos = event.getPos();
			applyToJoin(1, pos);
			Logs.i(TAG, "同意Event = " + event.getPos());
		}
	}

	// 收到待审核同意申请的操作
	public void onEvent(MemberJudgeingAcceptEvent event) {
		// Opens the applicant detail dialog with action 1 instead of approving at once.
		if (event != null) {
			int pos = event.getPos();
			Logs.i(TAG, "同意judgeingEvent = " + event.getPos());
			showjudgeDialog(pos, 1);
		}
	}

	private boolean isMember() {
		int type = getAdminType();
		// Any of the three admin types 0, 1 and 2 counts; every other value does not.
		return type == 0 || type == 1 || type == 2;

	}

	private boolean isChiefOrVice() {
		int adminType = getAdminType();
		return adminType == 2 || adminType == 1;
	}

	private boolean isChief() {
		return getAdminType() == 2;
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, and the error view retries the current page.
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		case R.id.exceptionView:
			loadNetData();
			break;
		}
	}

	@Override
	public void onRefresh() {
		Logs.i(TAG, "onRefresh isLoading = " + isLoading);
		// Ignored while a request is still open. Otherwise it clears the lock's purpose by
		// restarting at page 1 through resetNetData.
		if (!isLoading) {
			isRefreshOrLoadMore = true;
			mPageNum = 1;
			resetNetData();
		}
	}

	@Override
	public void onLoadMore() {
		Logs.d(TAG, "onLoadMore");
		// Ignored once all pages are loaded or while a request is open. The page is raised before
		// the request so that onFailure can lower it again.
		if (!isLoadCompleted && !isLoading) {
			isRefreshOrLoadMore = true;
			mPageNum++;
			loadNetData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Viewers of admin type 1 or 2 get the authority dialog for items in the admin grid (102)
		// or the member grid (103). Other viewers open the tapped person's home page. The admin
		// type is read with the club id stored in mClub.
		int type = AutoService.getAdminType(mClub.getClubId());
		Logs.i(TAG, "type = ="+type);
		// The cast needs an Integer tag on the grid; findview sets one on both grids that use this
		// listener.
		int tag = (Integer) parent.getTag();
		Logs.i(TAG, "tag =  ="+tag);
		if (type == 2 || type == 1) {// 会长或副会长
			// 会长栏
			if (tag == 102 ) {
				FxdGridView mChairGridView = this.mChairGridView;
				// Admin items come straight from chairmanList, unlike member items, which come
				// from the adapter's getData.
				MemberInfo listchair= chairmanList.get(position);
				Logs.i(TAG, "chairmanList =="+listchair);
				if (isChiefOrVice()) {
					Logs.i(TAG, "position ==="+position);
					if (listchair != null) {
						showAuthorityDialog(position, listchair);
					}
				}
			}else if (tag == 103 ) {
				// 会员成员栏
				FxdGridView mMembersGridView = this.mMembersGridView;
				MemberInfo listmember=mClubMembersAdapter.getData(position);
				Logs.i(TAG, "memberList =="+listmember);
				if (isChiefOrVice()) {
					Logs.i(TAG, "position ==="+position);
					// Opens the dialog only when position is within memberList.
					if (memberList != null && position < memberList.size()) {
						showAuthorityDialog(position, listmember);
					}
				} 
			}
		}else {
			if (tag == memberJudgeTag) {// 待审核圈子会员
				MemberInfo listData= judgeList.get(position);
				String uid = "" + listData.getUserId();
				Bundle bundle = new Bundle();
				bundle.putString("userId", uid);
				IntentUtils.startActivity4OtherCenter(ClubMembersAndJudgeActivity.this, OthersHomeActivity.class, bundle);
			} else if (tag == memberChairmanTag) {// 圈子会长
				MemberInfo chairData = chairmanList.get(position);
				String uid = "" + chairData.getUserId();
				Bundle bundle = new Bundle();
				bundle.putString("userId", uid);
				IntentUtils.startActivity4OtherCenter(ClubMembersAndJudgeActivity.this, OthersHomeActivity.class, bundle);
			}else if (tag == membersTag) {
				MemberInfo memberData = memberList.get(position);
				String uid = "" + memberData.getUserId();
				Bundle bundle = new Bundle();
				bundle.putString("userId", uid);
				IntentUtils.startActivity4OtherCenter(ClubMembersAndJudgeActivity.this, OthersHomeActivity.class, bundle);
			}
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
		Mofang.onResume(this, "车友会会员页");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate, so bus events stop reaching this activity once it
		// is destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}

}
