/*
 * Shows the detail screen for one club activity. The launching intent supplies either a ClubActive
 * bean or just an id. Whatever bean arrived is drawn at once, then loadData fetches the full
 * detail and applicants and redraws. All detail views sit in a header inflated into a ListView,
 * and scrolling fades a top banner in over the cover image. The status button, popup menu and
 * dialogs branch on the viewer's role from checkAdminType and on the sign status to sign up,
 * cancel, edit, delete, copy a link or share. Event-bus events registered in onCreate each trigger
 * a reload until onDestroy unregisters.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.databases.ReadHistoryManager;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ActiveJoinSuccessEvent;
import cn.com.galtero.android.browser.model.event.ActiveListRefreshEvent;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseActiveApplyerEvent;
import cn.com.galtero.android.browser.model.event.ReadActiveDetailEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.JoinClubActivity;
import cn.com.galtero.android.browser.module.galtero.member.ClubMemberJudgeAdapter;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.ActiveDetailAndJoinedPeopleParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.InterStatesUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.BaiduMapControl;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.mapapi.model.LatLng;
import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance serves as click listener for every tappable view, item listener for the
 * popup menu, and scroll listener for the list, so each callback below dispatches by view id, menu
 * position or scroll state.
 */
public class ActiveDetailActivity extends BaseMultiImgActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = ActiveDetailActivity.class.getSimpleName();

	private ImageView mTvBack = null;
	private ImageView mTvEdit = null;
	private View mHeaderView = null;
	private ListView mListView = null;
	private TextView mTopTitleColorTV = null;
	private ImageView mIvCover = null;
	private TextView mTvActiveType = null;
	private TextView textviewTitle = null;
	private TextView mTvCall = null;
	private CircularImage mIvAvatar = null;
	private TextView mTvCreator = null;
	private TextView textviewTime = null;
	private TextView textviewSignUpDate = null;
	private TextView mTvContent = null;
	private TextView mTvMoney = null;
	private TextView mTvLimitCount = null;
	private TextView mTvVenue = null;
	private LinearLayout mLlayouDes = null;
	private LinearLayout mLlayoutVenue = null;
	private BaiduMapControl mBaiduMapControl = null;
	private TextView mTvJoinNum = null;
	private FxdGridView mGvApplicant = null;
	private FxdListView mLvPic = null;
	private RelativeLayout mRlayoutApplicant = null;
	private TextView mTvApplicant = null;

	private TextView mTvActiveStatus = null;
	private RelativeLayout mRlayoutComment = null;
	private TextView mTvComment = null;

	private ApplicantGridAdapter mApplicantGridAdapter = null;
	private ActivePicListAdapter mActivePicListAdapter = null;

	/**
	 * Null until the intent or a successful response supplies it; each successful load replaces it
	 * with the parsed bean, and several handlers check it for null before use.
	 */
	private ClubActive mActive = null;
	/**
	 * The id sent in the detail request: taken from the "id" extra (default 0), overridden by the
	 * bean's id, and refreshed from each parsed bean.
	 */
	private long activeId = 0L;
	private LocationResult venue = null;
	/**
	 * The destination, picture and applicant lists are cleared and refilled in place on every
	 * load, then the adapters are notified, so the list objects themselves are never swapped.
	 */
	private List<LocationResult> desList = new ArrayList<LocationResult>();
	private List<ImageItem> picList = new ArrayList<ImageItem>();
	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	/**
	 * Loaded from resources in initData and used as the title of the applicant check dialog.
	 */
	private String checkTitle = "";

	private LinearLayout mExceptionView = null;
	private LinearLayout mProgressBar = null;

	private ActiveDetailPopMenu mPopMenu = null;

	/**
	 * Last percentage applied in the partial-fade range of slideTopBanner, kept so identical
	 * values in successive scroll callbacks skip the alpha update.
	 */
	int lastAlph = 0;

	/**
	 * Three message codes: 0 scrolls the list back to the top after a redraw, 1 drives the sign-up
	 * countdown, and 2 blanks price and limit and disables editing and comments after the server
	 * returns a non-zero code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0: {
				mListView.scrollTo(0, 0);
				break;
			}
			case 1: {
				// Milliseconds left before sign-up closes; for example, a deadline 90 s away gives
				// 90000, so the remaining time is shown and the message is posted again in 1000
				// ms, and once the gap reaches zero or less the formatted deadline is shown and
				// the loop stops.
				long gap = mActive.getSignUpEndTime() - System.currentTimeMillis();
				if (gap > 0) {
					String temp= TimeUtils.remainTimeStr(gap);
					textviewSignUpDate.setText(temp);
					Logs.d(TAG, "剩余 倒计时：" + temp);
					// Re-posting itself makes this a once-per-second loop; onDestroy removes
					// pending code-1 messages so the loop cannot outlive the screen.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					textviewSignUpDate.setText(TimeUtils.getTimeFromStampWithHour(mActive.getSignUpEndTime()));
				}
				break;
			}
			case 2: {
				// Code 2 clears the fields that would otherwise show stale values from an earlier
				// load or the intent bean.
				mTvMoney.setText("");
				mTvLimitCount.setText("");
				mTvEdit.setVisibility(View.INVISIBLE);
				mRlayoutComment.setClickable(false);
				break;
			}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activedetail_layout);
		// Registration happens before any load so the onEvent handlers below can receive events as
		// soon as the screen exists.
		BusProvider.getEventBusInstance().register(this);

		// 获取传递的数据
		Intent intent = getIntent();
		if (intent != null) {
			// The serialized bean is preferred; the plain "id" extra is only a fallback when no
			// bean is passed.
			mActive = (ClubActive) intent.getSerializableExtra("ClubActive_bean");
			activeId = intent.getLongExtra("id", 0);

			if (mActive != null) {
				// When both extras are present the bean's own id wins over the "id" extra.
				activeId = mActive.getActiveId();
			}

			// 处理各种push消息，进行数据统计
			String notificationId = intent.getStringExtra("notification");
			// Only a non-empty notification id is reported to Mofang, so normal launches record no
			// notification click.
			if(!TextUtils.isEmpty(notificationId)){
				Mofang.onNotificationClick(getApplicationContext(), notificationId);
			}
		}

		// Order matters: views must be found before listeners are attached, and initData adds the
		// header and adapters to those views before the first render.
		findView();
		setListener();
		initData();


		Logs.d("addVisitorPV", "活动详情页");
		// Club id 0 is reported when the screen was opened with only an id and no bean.
		Utility.addVisitorPV(getApplicationContext(), mActive == null ? 0 : mActive.getClubId());
	}

	private void findView() {
		// Inflated without a parent because initData attaches it to the list as a header.
		mHeaderView = getLayoutInflater().inflate(R.layout.header_active_detail_layout, null);
		mListView = (ListView) findViewById(R.id.active_detail_lv);
		mTopTitleColorTV = (TextView) findViewById(R.id.tv_top_background);
		mTvBack = (ImageView) findViewById(R.id.tv_back);
		mTvEdit = (ImageView) findViewById(R.id.tv_edit);

		// init it
		mTopTitleColorTV.setAlpha(0);
		mTopTitleColorTV.setContentDescription("0");

		// header view
		mIvCover = (ImageView) mHeaderView.findViewById(R.id.iv_cover);
		mTvActiveType = (TextView) mHeaderView.findViewById(R.id.tv_active_type);
		textviewTitle = (TextView) mHeaderView.findViewById(R.id.textview_title);
		mTvCall = (TextView) mHeaderView.findViewById(R.id.tv_call);
		mIvAvatar = (CircularImage) mHeaderView.findViewById(R.id.iv_avatar);
		mTvCreator = (TextView) mHeaderView.findViewById(R.id.textview_creator);
		textviewTime = (TextView) mHeaderView.findViewById(R.id.textview_time);
		textviewSignUpDate = (TextView) mHeaderView.findViewById(R.id.textview_signup_date);
		mTvContent = (TextView) mHeaderView.findViewById(R.id.tv_content);
		mTvMoney = (TextView) mHeaderView.findViewById(R.id.textview_money);
		mTvLimitCount = (TextView) mHeaderView.findViewById(R.id.textview_limit_max);
		mLlayoutVenue = (LinearLayout) mHeaderView.findViewById(R.id.llayout_venue);
		mTvVenue = (TextView) mHeaderView.findViewById(R.id.tv_venue);
		mLlayouDes = (LinearLayout) mHeaderView.findViewById(R.id.llayou_des);
		mBaiduMapControl = (BaiduMapControl) mHeaderView.findViewById(R.id.baidu_map_control);
		mTvJoinNum = (TextView) mHeaderView.findViewById(R.id.tv_join_num);
		mGvApplicant = (FxdGridView) mHeaderView.findViewById(R.id.gv_applicant);
		mLvPic = (FxdListView) mHeaderView.findViewById(R.id.lv_pic);
		mRlayoutApplicant = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_applicant);
		mTvApplicant = (TextView) mHeaderView.findViewById(R.id.tv_applicant);

		mTvActiveStatus = (TextView) findViewById(R.id.tv_active_status);
		mRlayoutComment = (RelativeLayout) findViewById(R.id.rlayout_comment);
		mTvComment = (TextView) findViewById(R.id.tv_comment);

		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);

		// Cover height is two thirds of the screen width with integer division first: 1080 gives
		// 360*2 = 720, while 1000 gives 333*2 = 666. slideTopBanner repeats this formula, so the
		// two must stay in step.
		mIvCover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Env.screenWidth / 3 * 2));
	}

	/**
	 * Every tappable view routes to onClick, and list scrolling routes to onScroll.
	 */
	public void setListener() {

		mTvBack.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);

		mTvCall.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mRlayoutApplicant.setOnClickListener(this);
		mTvApplicant.setOnClickListener(this);

		mRlayoutComment.setOnClickListener(this);
		mTvActiveStatus.setOnClickListener(this);

		mTvVenue.setOnClickListener(this);
		mLlayouDes.setOnClickListener(this);
		mBaiduMapControl.setOnClickListener(this);

		mListView.setOnScrollListener(this);
	}

	/**
	 * 数据显示
	 */
	private void initData() {

		// The header is added before setAdapter, which older Android releases require for header
		// views.
		mListView.addHeaderView(mHeaderView);
		// A 1-pixel footer is appended below the header and rows.
		TextView footView = new TextView(getApplicationContext());
		footView.setHeight(1);
		footView.setWidth(1);
		mListView.addFooterView(footView);

		//准备数据
		mListView.setAdapter(new ClubMemberJudgeAdapter(getApplicationContext()));
		checkTitle = getResources().getString(R.string.check_txt);

		// The picture list and applicant grid are bound to the shared lists, which stay empty
		// until a response fills them.
		mActivePicListAdapter = new ActivePicListAdapter(getApplicationContext(), picList);
		mLvPic.setAdapter(mActivePicListAdapter);
		mApplicantGridAdapter = new ApplicantGridAdapter(this, members);
		mGvApplicant.setAdapter(mApplicantGridAdapter);

		// 设置管理员属性
		setChiefProperty();
		// displayData first draws whatever bean came from the intent, and it does nothing when
		// none came; requetNetData then replaces it with server data.
		displayData();
		requetNetData();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
	}

	@Override
	public void onScroll(AbsListView view, int i, int i1, int i2) {
		// The fade is recomputed on every scroll callback. When the last item becomes visible the
		// banner is forced fully opaque, which covers content too short to scroll the header past
		// the fade distance.
		slideTopBanner();
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			Logs.d(TAG, "滑到底部了" + " -- " + "不透明");
			setTopBannerAlph(100);
		}
	}

	/**
	 * Fades the banner by how far the first visible child has scrolled up. Example: screen width
	 * 1080 gives cover height 720; with a 120 px banner, height = 600 and the ignored band is 60.
	 * A distance of 300 gives 300/600*100 = 50, which is 0.5 alpha; 700 exceeds 600 and gives full
	 * opacity; 30 is below 60 and gives 0. A distance of exactly 60 matches no branch and leaves
	 * the banner unchanged.
	 */
	public void slideTopBanner() {
		View c = mListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			Logs.d(TAG, "FVP : " + firstVisiblePosition);

			int top = c.getTop();

			int height = Env.screenWidth / 3 * 2 - mTopTitleColorTV.getHeight();
			int distance = Math.abs(top);

			int ingnoreHeight = mTopTitleColorTV.getHeight()/2;

			if (distance > ingnoreHeight && distance <= height) {

				int alphValue = ((int)((float)distance / (float)(height) * 100));
				if (alphValue != lastAlph) {
					setTopBannerAlph(alphValue);
					lastAlph = alphValue;
				}

			} else if (distance > height) {
				setTopBannerAlph(100);
			} else if (distance < ingnoreHeight) {
				setTopBannerAlph(0);
			}
		}
	}

	/**
	 * Takes a percentage from 0 to 100. The two end values are skipped when the cached content
	 * description already matches; values in between are scaled to a 0–1 fraction. View.setAlpha
	 * only exists from Honeycomb on, so older releases skip the fade entirely.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTopBannerAlph(float value) {
		Logs.d(TAG, "alph: " + value);
		if (mTopTitleColorTV != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (value == 0) {
					if (!"0".equals(mTopTitleColorTV.getContentDescription())) {
						mTopTitleColorTV.setAlpha(0);
						mTopTitleColorTV.setContentDescription("0");
					}
				} else if (value == 100) {
					if (!"100".equals(mTopTitleColorTV.getContentDescription())) {
						mTopTitleColorTV.setAlpha(100);
						mTopTitleColorTV.setContentDescription("100");
					}
				} else {
					// For example, 50 becomes an alpha of 0.5.
					mTopTitleColorTV.setAlpha(value/100);
					mTopTitleColorTV.setContentDescription("" + value);
				}
			}
		}
	}

	private void setChiefProperty() {
		Logs.d(TAG, "adminType=" + getAdminType());
		if (getAdminType() != 1 && getAdminType() == 2) {
		}
	}

	/**
	 * The single reload entry point, used by the error-view retry, every bus event and
	 * onNewIntent.
	 */
	private void requetNetData() {
		loadData();
	}

	/**
	 * 数据请求
	 */
	public void loadData() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTvActiveStatus.setClickable(false);

		String userId = "";
		if (AccountUtils.isLogin(getApplicationContext())) {
			userId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
		}
		String url = HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS + "?source_agent=1&activityId=" + activeId +"&userId=" + userId + "&resp_enc=utf-8&req_enc=utf-8";
		GalteRoHttpUtils.getActiveDetail(ActiveDetailActivity.this, url, new GalteRoHttpCallBack(ActiveDetailActivity.this) {

			@Override
			public void onFailure(int requestId, Exception exception) {
				super.onFailure(requestId, exception);
				mListView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.VISIBLE);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.GONE);

				try {
					// The body is parsed twice: first just for the result code and message, then
					// in full by the detail parser when the code is 0.
					ResultMessage msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(new JSONObject(response.getResponse()));
					int code = msg.getCode();
					// Code 0 means success; any other code blanks the fields through handler
					// message 2 and toasts the server's description.
					if (code == 0) {
						// 解析数据
						ActiveDetailAndJoinedPeopleParser parser = ActiveDetailAndJoinedPeopleParser.getInstance();
						try {
							parser.parse(new JSONObject(response.getResponse()));

							mActive = parser.getActive();
							if (mActive != null) {
								activeId = mActive.getActiveId();
							}

							venue = parser.getVenue();

							// Each list is cleared first and refilled only from a non-empty parser
							// result, so a null or empty result leaves it empty rather than
							// holding the previous load's entries.
							desList.clear();
							List<LocationResult> tempDesList = parser.getDesList();
							if (tempDesList != null && tempDesList.size() > 0) {
								desList.addAll(tempDesList);
							}

							picList.clear();
							List<ImageItem> tempPicList = parser.getPicList();
							if (tempPicList != null && tempPicList.size() > 0) {
								picList.addAll(tempPicList);
							}

							members.clear();
							List<MemberInfo> tempMembers = parser.getMebs();
							if (tempMembers != null && tempMembers.size() > 0) {
								//只添加前六个
								if (tempMembers.size() > 6) {
									for (int i = 0 ; i < 6 ; i++) {
										members.add(tempMembers.get(i));
									}
								} else {
									members.addAll(tempMembers);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						displayData();
						setChiefProperty();
						mListView.setVisibility(View.VISIBLE);
					} else {
						mHandler.sendEmptyMessage(2);
						ToastUtils.show(getApplicationContext(), msg.getDesc());
					}

				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing while mActive is null. Each call records the activity in read history, posts
	 * ReadActiveDetailEvent, and rebuilds the popup menu for the viewer's current role before
	 * filling the header.
	 */
	private void displayData() {
		if (mActive != null) {

			ReadHistoryManager.getInstance(getApplicationContext()).updateReadedActive(mActive);
			BusProvider.getEventBusInstance().post(new ReadActiveDetailEvent());

			// The menu's entries depend on checkAdminType, and onItemClick maps positions using
			// the same value, so the two must agree.
			mPopMenu = new ActiveDetailPopMenu(getApplicationContext(), checkAdminType());
			mPopMenu.setOnItemClickListener(this);

			// uiSetUp 设置
			ImageLoader.load(mActive.getImgUrl(),  mIvCover, -1, -1, null);
			ImageLoader.load(AccountUtils.pieceAvatarUrl("" + mActive.getCreaterId()), mIvAvatar, R.drawable.app_member_avatar_default_rectangle, -1, null);
			textviewTitle.setText(mActive.getTitle());
			mTvCreator.setText(mActive.getNickname());

			mTvJoinNum.setText("" + mActive.getApplysCount());

			// 设置活动类型
			if (mActive.getActiveType() == 1) {
				mTvActiveType.setText(R.string.meeting_txt);
				mTvActiveType.setBackgroundResource(R.drawable.active_list_meeting_bg);
				mLlayoutVenue.setVisibility(View.VISIBLE);
				mLlayouDes.setVisibility(View.GONE);
				mBaiduMapControl.setVisibility(View.VISIBLE);
			} else if (mActive.getActiveType() == 2) {
				mTvActiveType.setText(R.string.active_driving_ravel_txt);
				mTvActiveType.setBackgroundResource(R.drawable.actvie_list_driving_bg);
				mLlayoutVenue.setVisibility(View.VISIBLE);
				mLlayouDes.setVisibility(View.VISIBLE);
				mBaiduMapControl.setVisibility(View.GONE);
			} else if (mActive.getActiveType() == 3) {
				mTvActiveType.setText(R.string.online_txt);
				mTvActiveType.setBackgroundResource(R.drawable.active_list_online_bg);
				mLlayoutVenue.setVisibility(View.GONE);
				mLlayouDes.setVisibility(View.GONE);
				mBaiduMapControl.setVisibility(View.GONE);
			}

			// 评论
			if (mActive.getDynaId() != 0) {
				mRlayoutComment.setVisibility(View.VISIBLE);
				mTvComment.setVisibility(View.VISIBLE);
				mRlayoutComment.setClickable(true);
				if (mActive.getReplyCount() > 0) {
					mTvComment.setText("" + mActive.getReplyCount());
				} else {
					mTvComment.setText(R.string.comment_txt);
				}
			} else {
				mRlayoutComment.setVisibility(View.GONE);
				mTvComment.setVisibility(View.INVISIBLE);
				mRlayoutComment.setClickable(false);
			}

			// 活动状态
			setActiveStatus();

			// 活动时间
			if (mActive.getStartTime() != 0 || mActive.getEndTime() !=0) {
				textviewTime.setText(TimeUtils.longToString(mActive.getStartTime(), "MM-dd HH:mm") + " 至 " + TimeUtils.longToString(mActive.getEndTime(), "MM-dd HH:mm"));
			}

			// 截止报名时间
			if (mActive.getSignUpEndTime() != 0) {
				// 距离结束报名不足一天时显示倒计时
				if (mActive.getSignUpEndTime() - System.currentTimeMillis() < 86400000L) {
					mHandler.sendEmptyMessage(1);
				} else {
					textviewSignUpDate.setText(TimeUtils.getTimeFromStampWithHour(mActive.getSignUpEndTime()));
				}
			}

			//设置活动的内容
			if (picList != null && picList.size() > 0) {
				if (!TextUtils.isEmpty(mActive.getContent())) {
					mTvContent.setVisibility(View.VISIBLE);
					SmileyParser mSmileyParser = new SmileyParser(getApplicationContext());
					mTvContent.setText(mSmileyParser.replace(mActive.getContent()));
				} else {
					mTvContent.setVisibility(View.GONE);
				}
			} else {
				if (!TextUtils.isEmpty(mActive.getContent())) {
					mTvContent.setVisibility(View.VISIBLE);
					SmileyParser mSmileyParser = new SmileyParser(getApplicationContext());
					mTvContent.setText(mSmileyParser.replace(mActive.getContent()));
				} else {
					mTvContent.setVisibility(View.VISIBLE);
					mTvContent.setText(R.string.active_description_hint_txt);
				}
			}

			// An empty price, or one that trims to "0", shows the free label; for example " 0 "
			// counts as free, while "50" is shown with a per-person suffix.
			if (!TextUtils.isEmpty(mActive.getMoney()) && !mActive.getMoney().trim().equals("0")) {
				mTvMoney.setText(mActive.getMoney() + "元/人");
			} else {
				mTvMoney.setText(R.string.free_txt);
			}
			// A limit of 0 is shown as a no-limit text; any other value gets a people suffix.
			if (mActive.getLimitCount() == 0) {
				mTvLimitCount.setText("无");
			} else {
				mTvLimitCount.setText(mActive.getLimitCount() + "人");
			}
			// 活动地点
			if ((mActive.getActiveType() == 1 || mActive.getActiveType() == 2) && venue != null) {
				mTvVenue.setText(venue.getDescription());
			}

			// Both helpers read venue and desList from the last load, so calling displayData with
			// the intent bean alone draws no destinations or map.
			addDestination();
			setMapView();

			mApplicantGridAdapter.notifyDataSetChanged();
			mActivePicListAdapter.notifyDataSetChanged();

			// The list is scrolled back to the top after each redraw.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * A static map centred on the venue is drawn only when there are no destinations and the venue
	 * latitude is non-zero.
	 */
	private void setMapView() {
		if (venue != null && desList.isEmpty()) {
			if (venue.getLatitude() != 0) {
				mBaiduMapControl.showMapWithStaticImage(new LatLng(venue.getLatitude(), venue.getLngitude()));
			}
		}
		if (desList != null && desList.size() > 0) {
			ArrayList<LatLng> mList = new ArrayList<>();
			mList.add(new LatLng(venue.getLatitude(), venue.getLngitude()));
			LatLng mLatLng;
			for (int i = 0; i < desList.size(); i++) {
				mLatLng = new LatLng(desList.get(i).getLatitude(), desList.get(i).getLngitude());
				mList.add(mLatLng);
			}
		}
	}

	/**
	 * Rebuilds the destination rows from scratch; removeAllViews keeps reloads from stacking
	 * duplicates. Tags are numbered from index + 1, so null entries are skipped but still consume
	 * a number: a null at index 1 yields tags 1 and 3.
	 */
	private void addDestination() {
		mLlayouDes.removeAllViews();

		if (desList != null && desList.size() > 0) {
			LocationResult bean;
			for (int i = 0 ; i < desList.size() ; i++) {
				bean = desList.get(i);
				if (bean != null) {
					View view = getLayoutInflater().inflate(R.layout.active_detail_des_layout, null);
					TextView tvTag = (TextView)view.findViewById(R.id.tv_tag);
					TextView tvDestination = (TextView)view.findViewById(R.id.tv_destination);

					mLlayouDes.addView(view);

					tvTag.setText("目的地" + (i+1));
					tvDestination.setText(bean.getDescription());
				}
			}
		}
	}

	private boolean hasLogin() {
		return AccountUtils.isLogin(getApplicationContext());
	}

	/**
	 * Returns -10000 when the role lookup throws, which also covers a null mActive since getClubId
	 * is called inside the try.
	 */
	private int getAdminType() {
		int type = -10000;
		try {
			type = AutoService.getAdminType(mActive.getClubId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * 检测管理员类型
	 */
	private int checkAdminType() {
		String currentId = AccountUtils.getUserId(getApplicationContext());
		String userId = mActive.getCreaterId() + "";
		int type;

		// Both ids are compared as strings, with the long creator id turned into text.
		if (currentId.equals(userId)) {
			type = 3;
		}
		else {
			type = getAdminType();
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		// Venue, destinations and map all open the route plan, and the applicant row and its label
		// both open the applicant list.
		switch(v.getId()) {
		case R.id.rlayout_comment:
			startDynamicDetail();
			break;
		case R.id.tv_active_status:
			clickStatus();
			break;
		case R.id.tv_back:
			customFinish();
			break;
		case R.id.tv_edit:
			if (mPopMenu != null) {
				// The popup menu only exists after displayData has run with a bean, so edit does
				// nothing before that.
				mPopMenu.showAsDropDown(v);
			}
			break;
		case R.id.exceptionView:
			requetNetData();
			break;
		case R.id.iv_avatar:
			// The avatar and call handlers do nothing until mActive is loaded.
			if (mActive != null) {
				JumpUtil.jump2OtherHomeActivity(this, mActive.getCreaterId() + "");
			}
			break;
		case R.id.tv_call:
			if (mActive != null) {
				IntentUtils.startPhoneDial(this, mActive.getAuthorTel());
			}
			break;
		case R.id.tv_venue:
			showRoutePlan();
			break;
		case R.id.llayou_des:
			showRoutePlan();
			break;
		case R.id.baidu_map_control:
			showRoutePlan();
			break;
		case R.id.rlayout_applicant:
			startApplicant();
			break;
		case R.id.tv_applicant:
			startApplicant();
			break;
		}
	}

	/**
	 * Requires a venue. Destinations are wrapped in a DesListBean with their count only when there
	 * are any, and the route screen receives both through a bundle.
	 */
	private void showRoutePlan() {
		if (venue != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("venue", venue);
			if (desList != null && !desList.isEmpty()) {
				//目的地
				Logs.i(TAG, "目的地非空。。desList:" + desList.size());

				DesListBean bean = new DesListBean();
				bean.setCount(desList.size());
				bean.setDesList(desList);

				bundle.putSerializable("desList", bean);
			}
			IntentUtils.startActivity(this, ActiveRoutePlanActivity.class, bundle);
		}
	}

	/**
	 * PopMenu item click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logs.i(TAG, "checkAdminType():" + checkAdminType());

		if (checkAdminType() == 3) {
			if(position == 0) {
				editActive();
			}
			else if(position == 1) {
				copyLink();
			}
			else if(position == 2) {
				showDeleteDialog();
			}
			else if(position == 3) {
				invite();
			}
		}
		else if (checkAdminType() == 1 || checkAdminType() == 2) {
			if (position == 0) {
				copyLink();
			}
			else if(position == 1) {
				showDeleteDialog();
			}
			else if(position == 2) {
				invite();
			}
		}
		else {
			if(position == 0) {
				copyLink();
			}
			else if(position == 1) {
				invite();
			}
		}
		mPopMenu.dismiss();
	}

	/**
	 * Chooses the action by comparing the button's current label with string resources, so the
	 * labels set in setActiveStatus drive it and any other label does nothing. Roles 0–3 may sign
	 * up; other roles get a note toast instead.
	 */
	private void clickStatus() {
		String statusDes = mTvActiveStatus.getText().toString();
		int adminType = checkAdminType();
		Resources resource = getResources();

		if (statusDes.equals(resource.getString(R.string.sign_right_now_txt))) {
			if (adminType == 0
					|| adminType == 1
					|| adminType == 2
					|| adminType == 3) {
				signUp();
			} else {
				ToastUtils.show(getApplicationContext(), R.string.sign_note_txt);
			}
		} else if(statusDes.equals(resource.getString(R.string.cancle_sign_txt))) {
			showCancelSignUpDialog();
		}
	}

	/**
	 * 设置活动状态
	 */
	private void setActiveStatus() {
		if (mActive != null) {
			long startTime = mActive.getStartTime();
			long endTime = mActive.getEndTime();
			long signupEndTime = mActive.getSignUpEndTime();
			long currentTime = System.currentTimeMillis();

			int activeStatus = mActive.getStatus();
			int signStatus = mActive.getSignStatus();

			int adminType = checkAdminType();

			Logs.i(TAG, "activeStatus:" + activeStatus);
			Logs.i(TAG, "signStatus:" + signStatus);
			Logs.i(TAG, "adminType:" + adminType);
			Logs.i(TAG, "AutoService.isUserJoindClub():" + AutoService.isUserJoindClub());

			// The phone button visibility is decided before the status label, from the same role
			// and sign status.
			setBtnCall(adminType, signStatus);

			mTvActiveStatus.setClickable(true);
			if (signStatus == 2) {
				if (currentTime <= startTime && currentTime <= signupEndTime) {
					mTvActiveStatus.setText(R.string.sign_right_now_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#F8AE33"));
				}
				else if(currentTime <= signupEndTime) {
					mTvActiveStatus.setText(R.string.sign_right_now_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#F8AE33"));
				}
				else if(endTime > currentTime && currentTime > activeStatus) {
					mTvActiveStatus.setText(R.string.sign_up_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
				else if(currentTime >= endTime) {
					mTvActiveStatus.setText(R.string.active_over_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
			}
			else if(signStatus == 0) {
				if(currentTime <= signupEndTime) {
					mTvActiveStatus.setText(R.string.cancle_sign_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
				else if(currentTime > endTime) {
					mTvActiveStatus.setText(R.string.active_over_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
				else if(currentTime > signupEndTime && currentTime < endTime) {
					mTvActiveStatus.setText(R.string.sign_up_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
			}
			else {
				if(currentTime <= signupEndTime) {
					mTvActiveStatus.setText(R.string.cancle_sign_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
				else if(endTime > currentTime && currentTime > signupEndTime){
					mTvActiveStatus.setText(R.string.cancle_sign_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
				else if(currentTime >= endTime) {
					mTvActiveStatus.setText(R.string.active_over_txt);
					mTvActiveStatus.setBackgroundColor(Color.parseColor("#aaaaaa"));
				}
			}
		}
	}

	/**
	 * 设置 call 可见性
	 */
	private void setBtnCall(int adminType, int signStatus) {
		if (adminType != 1
				&& adminType != 2
				&& adminType != 3
				&& signStatus != 1) {
			mTvCall.setVisibility(View.GONE);
		}
		else {
			mTvCall.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检测是否加入活动
	 */
	private void checkIsJoinedActive() {
		Intent intent = new Intent(this, JoinActiveActivity.class);
		if (mActive != null) {
			intent.putExtra("ClubActive_bean", mActive);
		}
		customStartActivity(intent);
	}

	/**
	 * 进入报名列表
	 */
	private void startApplicant() {
		if (mActive != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ClubActive_bean", mActive);
			bundle.putInt("adminType", checkAdminType());
			IntentUtils.startActivity(this, ActiveJoinListActivity.class, bundle);
		}
	}

	/**
	 * 删除的dialog
	 */
	private void showDeleteDialog() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

		TextView mTitle = (TextView) view.findViewById(R.id.public_dialog_title);
		TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
		TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
		TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);
		mTitle.setText("提示");
		mCancle.setText("否");
		mSave.setText("是");
		mContent.setText("是否删除该活动？");
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteActive();
			}
		});

		dialog.show();
	}

	/**
	 * Offers three actions for one applicant: open their home page with userId and nickName, show
	 * their details dialog, or dial their phone. The call action leaves the dialog open.
	 */
	public void showCheckDialog(MemberInfo memberInfo) {
		View manageAuthorityView = getLayoutInflater().inflate(R.layout.dialog_active_check_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialog(this, manageAuthorityView);
		dialog.setTitle(checkTitle);
		TextView textviewViewInfocenter = (TextView) manageAuthorityView.findViewById(R.id.textview_view_infocenter);
		TextView textviewViewMember = (TextView) manageAuthorityView.findViewById(R.id.textview_view_member);
		TextView textviewCall = (TextView) manageAuthorityView.findViewById(R.id.textview_call);
		TextView textviewCancle = (TextView) manageAuthorityView.findViewById(R.id.textview_cancle);

		textviewViewInfocenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Bundle bundle = new Bundle();
				String id = memberInfo.getUserId() + "";
				String nickName = memberInfo.getNickName();
				bundle.putString("userId", id);
				bundle.putString("nickName", nickName);
				IntentUtils.startActivity(ActiveDetailActivity.this, OthersHomeActivity.class, bundle);
			}
		});
		textviewViewMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showMemberInfoDialog(memberInfo);
			}
		});
		textviewCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.callPhone(ActiveDetailActivity.this, memberInfo.getPhoneNum());
			}
		});
		textviewCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 成员基本信息
	 */
	public void showMemberInfoDialog(MemberInfo memberInfo) {
		View menberInfoView = getLayoutInflater().inflate(R.layout.dialog_sign_up_detail_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, menberInfoView);

		ImageView imageviewAvatar = (ImageView) menberInfoView.findViewById(R.id.imageview_avatar);
		TextView textviewNickname = (TextView) menberInfoView.findViewById(R.id.textview_nickname);
		TextView textviewName = (TextView) menberInfoView.findViewById(R.id.textview_name);
		TextView textviewLicensePlate = (TextView) menberInfoView.findViewById(R.id.textview_license_plate);
		TextView textviewPhone = (TextView) menberInfoView.findViewById(R.id.textview_phone);
		TextView textviewJoinNum = (TextView) menberInfoView.findViewById(R.id.textview_join_num);
		TextView textviewCancle = (TextView) menberInfoView.findViewById(R.id.textview_cancle);

		ImageLoader.load(AccountUtils.pieceAvatarUrl("" + memberInfo.getUserId(), 100, 100), imageviewAvatar, R.drawable.app_member_avatar_default_rectangle, -1, null);

		textviewNickname.setText(memberInfo.getNickName());
		textviewName.setText(memberInfo.getRealName());
		textviewPhone.setText(memberInfo.getPhoneNum());
		textviewJoinNum.setText(memberInfo.getJoinNum() + "人");
		if (!TextUtils.isEmpty(memberInfo.getLicensePlate())) {
			textviewLicensePlate.setText(memberInfo.getLicensePlate());
		}

		textviewCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The button names the club when a name is present. On tap, role -2, a pending created club or
	 * an existing membership all show the same already-joined toast; otherwise JoinClubActivity
	 * opens with the club id.
	 */
	public void showJoinClubDialog(ClubActive clubActive) {
		View menberInfoView = getLayoutInflater().inflate(R.layout.dialog_join_club_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, menberInfoView);

		Button buttonJoinClub = (Button) menberInfoView.findViewById(R.id.button_join_club);
		if (!TextUtils.isEmpty(clubActive.getClubName())) {
			buttonJoinClub.setText("加入" + clubActive.getClubName());
		}

		buttonJoinClub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (getAdminType() == -2) {
					ToastUtils.show(getApplicationContext(), R.string.already_join_club_txt);
				} else if (AutoService.isCreatedClubUnderApplying()) {
					ToastUtils.show(getApplicationContext(), R.string.already_join_club_txt);
				} else if (AutoService.isUserJoindClub()) {
					ToastUtils.show(getApplicationContext(), R.string.already_join_club_txt);
				}
				else {
					Bundle bundle = new Bundle();
					bundle.putLong("clubId", mActive.getClubId());
					IntentUtils.startActivity(ActiveDetailActivity.this, JoinClubActivity.class, bundle);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 报名
	 */
	public void signUp() {
		if (!InterStatesUtils.isNetworkUsable(getApplicationContext())) {
			ToastUtils.show(ActiveDetailActivity.this, "请检查网络");
		} else if(hasLogin()) {
			if (getAdminType() == 0 || getAdminType() == 1 || getAdminType() == 2 || mActive == null) {
				checkIsJoinedActive();
			} else {
				showJoinClubDialog(mActive);
			}
		} else {
			IntentUtils.startActivity(this, LoginActivity.class, null);
		}
	}

	/**
	 * The confirmation dialog is only built when the network is usable; otherwise a toast is shown
	 * and nothing else happens.
	 */
	public void showCancelSignUpDialog() {
		if (!InterStatesUtils.isNetworkUsable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "网络异常");
		} else {
			View view = getLayoutInflater().inflate(R.layout.dialog_quit_club_layout, null);
			final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

			TextView textviewTitle = (TextView) view.findViewById(R.id.textview_title);
			textviewTitle.setText(R.string.cancle_active_txt);
			Button buttonCancle = (Button) view.findViewById(R.id.button_cancle);
			Button buttonComfirm = (Button) view.findViewById(R.id.button_comfirm);
			buttonCancle.setText("否");
			buttonComfirm.setText("是");

			buttonComfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelSignUp();
				}
			});
			buttonCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 取消报名
	 */
	public void cancelSignUp() {
		GalteRoHttpUtils.cancelSignUp(ActiveDetailActivity.this, mActive.getActiveId() + "", new GalteRoHttpCallBack(ActiveDetailActivity.this) {

			@Override
			public void onFailure(int requestId, Exception exception) {
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				try {
					ResultMessage resultMessage = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(new JSONObject(response.getResponse()));
					int code = resultMessage.getCode();
					String desc = resultMessage.getDesc();
					if (code == 0) {
						BusProvider.getEventBusInstance().post(new ActiveJoinSuccessEvent());
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "取消报名成功");
					} else {
						ToastUtils.show(getApplicationContext(), desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
			}
		});
	}

	/**
	 * Opens the create screen with the current bean so it can be edited in place.
	 */
	private void editActive(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("ClubActive_bean", mActive);
		IntentUtils.startActivity(this, ActiveCreateActivity.class, bundle);
	}

	/**
	 * On success it posts list and dynamic refresh events so other screens drop the activity, then
	 * leaves with onBackPressed. The dynamic event carries the activity's dynaId when a bean is
	 * held.
	 */
	private void deleteActive() {
		GalteRoHttpUtils.deleteActive(ActiveDetailActivity.this, mActive.getActiveId() + "", new GalteRoHttpCallBack(ActiveDetailActivity.this) {

			@Override
			public void onFailure(int requestId, Exception exception) {
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				try {
					ResultMessage resultMessage = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(new JSONObject(response.getResponse()));
					int code = resultMessage.getCode();
					String desc = resultMessage.getDesc();
					if (code == 0) {
						BusProvider.getEventBusInstance().post(new ActiveListRefreshEvent());

						if(mActive != null) {
							BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent(1, mActive.getDynaId()));
						} else {
							BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent());
						}
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "删除活动成功");
						onBackPressed();
					} else {
						Logs.i(TAG, "deletActive: description：" + response.toString());
						ToastUtils.show(getApplicationContext(), desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
			}
		});
	}

	/**
	 * Appends an appShare parameter with "&" when the URL already has a query and "?" otherwise;
	 * for example, ".../123/" becomes ".../123/?appShare=".
	 */
	private void copyLink() {
		if (mActive != null) {
			String activeUrl;
			if (getActiveUrl().contains("?")) {
				activeUrl = getActiveUrl() + "&appShare=";
			} else {
				activeUrl = getActiveUrl() + "?appShare=";
			}
			Utility.copyMessage(activeUrl, getApplicationContext());
		}
	}

	/**
	 * Builds the link from ACTIVE_COPYLINK plus the activity id and a trailing slash, then
	 * replaces the literal "clubId" placeholder with the club id. It returns an empty string when
	 * there is no bean.
	 */
	private String getActiveUrl() {
		String url = "";
		if (mActive != null) {
			url = HttpURLs.ACTIVE_COPYLINK + mActive.getActiveId() + "/";
			url = url.replace("clubId", "" + mActive.getClubId());
		}
		Logs.i(TAG, "shareActive url : " + url);
		return url;
	}

	/**
	 * The share title, text and comment all use the same sentence with the activity title; the
	 * link doubles as normal and wap URL, and the cover image is attached. ShareUtil receives the
	 * dynaId as text.
	 */
	private void invite() {
		if (mActive != null) {
			String activeUrl = getActiveUrl();
			String shareContent = "我在太平洋车友会发现了一个不错的车友活动“" + mActive.getTitle() + "”，大家一起来参加呗！";
			MFSnsShareContent content = new MFSnsShareContent();
			content.setTitle(shareContent);
			content.setContent(shareContent);
			// 默认url
			content.setUrl(activeUrl);
			content.setWapUrl(activeUrl);
			content.setHideContent(" #"+ "太平洋车友会客户端#" +" "+activeUrl);
			content.setQqWeiboHideContent(" #" + getResources().getString(R.string.app_name) + "#");
			// 分享图片
			content.setImage(mActive.getImgUrl());
			content.setComment(shareContent);
			ShareUtil.shareCallback(this, content, mActive.getDynaId() + "", "0");
		}
	}

	/**
	 * 进入动态详情
	 */
	private void startDynamicDetail() {
		if (mActive != null) {
			ClubNews clubNews = new ClubNews();
			clubNews.setDynaId(mActive.getDynaId());
			clubNews.setPubTime(mActive.getCreateAt());
			JumpUtil.jump2DynaDetailActivity(this, clubNews, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10010)
			Logs.d(TAG, "onActivityResult");
	}

	public void onEvent(DynamicOrPostReplySuccessEvent event) {		// 回复成功后更新回复数量
		// Only replies to this activity's own dynamic count. The label shows the stored count plus
		// one, and the stored count itself stays unchanged until the next load.
		if (event != null && mActive != null) {
			long dynaId = mActive.getDynaId();
			int replyCount = mActive.getReplyCount();
			if (event.getDynaId() == dynaId) {
				mTvComment.setText((replyCount + 1) + "");
			}
		}
	}

	/**
	 * 报名成功
	 */
	public void onEvent(ActiveJoinSuccessEvent event) {
		if (event != null) {
			Logs.i(TAG, "ActiveJoinSuccessEvent");
			requetNetData();
		}
	}

	/**
	 * 审核报名者
	 */
	public void onEvent(PassOrRefuseActiveApplyerEvent event) {
		if (event != null) {
			Logs.i(TAG, "PassOrRefuseActiveApplyerEvent");
			requetNetData();
		}
	}

	/**
	 * A login changes the userId sent and the viewer's role, so the page reloads.
	 */
	public void onEvent(LoginSuccessEvent event) {
		if (event != null) {
			Logs.i(TAG, "LoginSuccessEvent");
			requetNetData();
		}
	}

	/**
	 * Club membership drives getAdminType, so the page reloads once the joined clubs are known.
	 */
	public void onEvent(JoinedClubLoadedEvent event) {
		if (event != null) {
			Logs.i(TAG, "JoinedClubLoadedEvent");
			requetNetData();
		}
	}

	/**
	 * A permission change can change the role, so the page reloads.
	 */
	public void onEvent(UserPermissionEvent event) {
		if (event != null) {
			Logs.i(TAG, "UserPermissionEvent");
			requetNetData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with Mofang.onResume so page-view time for this screen is tracked between resume
		// and pause.
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "活动详情页");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads using the activeId already held.
		super.onNewIntent(intent);
		Logs.i(TAG, "onNewIntent");
		requetNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching a destroyed screen, and removing code-1
		// messages ends the countdown loop.
		BusProvider.getEventBusInstance().unregister(this);

		if (mHandler != null) {
			mHandler.removeMessages(1);
		}
	}

}
