/*
 * Shows the details of one car club, passed in as a serialized GalteRo extra, and lets the user
 * act on it according to their admin type for that club. onCreate reads the club, registers on the
 * event bus, builds the views, draws the club it was given and then refetches it from the server.
 * The server's answer replaces mClub and mClubId and redraws the whole screen. The admin type from
 * AutoService decides which bottom buttons show and whether the logo, declaration and announcement
 * can be edited; it is read again on each redraw, on each edit click and in the quit dialog. A
 * logo change goes through camera or gallery, a crop screen and an upload on a background thread,
 * while join, quit, invite and share each start their own request or screen.
 */
package cn.com.galtero.android.browser.module.galtero.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CameraUtils;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.databases.InfoClubDBManager;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.databases.UserPermissionDBManager;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ClubInfoModifyEvent;
import cn.com.galtero.android.browser.model.event.DropClubEvent;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.JoinClubActivity;
import cn.com.galtero.android.browser.module.galtero.member.ClubMembersAndJudgeActivity;
import cn.com.galtero.android.browser.module.personal.MyQRCodeActivity;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.RonCloudUtil;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.StarView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友会信息详情页
 */
public class ClubDetailInfoActivity extends BaseMultiImgActivity implements
		View.OnClickListener {
	private static final String TAG = ClubDetailInfoActivity.class
			.getSimpleName();
	/**
	 * 顶部 信息
	 */
	private ImageView mTopBackIV = null; // 顶部返回按钮
	private TextView mTopTitleTV = null; // 顶部标题
	/**
	 * Shown while the invite URL is being fetched and hidden again on both success and failure of
	 * that request.
	 */
	private LinearLayout progressBar = null;
	/*
	 * 车友会内容
	 */
	private ImageView mLogoIV = null; // 车友会图标
	private TextView mLogoTv = null; // "点击修改" TextView

	private TextView mClubNameTV = null; // 车友会名称
	private RelativeLayout mRlayoutStar = null;
	private RelativeLayout rlayoutIntro; // 车友会宣言layout
	private RelativeLayout rlayoutAnno; // 公告
	private TextView mTextviewChief = null; // 会长
	private TextView mTextviewMember = null; // 会员人数
	private RelativeLayout mRlayoutMember = null; // 会员布局
	private TextView mDeclarTV = null; // 车友会宣言
	private TextView mCarSeriesTV = null; // 车友会车系
	private TextView mAreaTV = null; // 车友会地域
	private TextView mAnnouncementTV = null; // 车友会公告
	private ImageView declarEditTv; // 车友宣言编辑
	private ImageView annoEditTv; // 车友公告编辑
	private TextView textviewSplit = null; // 分割细线
	private Button mJoinBtn = null; // 加入车友会
	private Button mQuitBtn = null; // 退出车友会
	private Button mCancleJoinBtn = null; // 取消加入
	private Button buttonInvite = null; // 邀请好友
	private Button mUnableBtn = null;
	private Button mButtonShare;// 分享
	private TextView mRQCodeTV; // 二维码

	/**
	 * Replaced by each successful requestClubInfo response; the screen text, the share content and
	 * the logo upload parameters all read from it.
	 */
	private GalteRo mClub = null;// 当前车友会
	/**
	 * Stays -1 when no club extra was passed; initEditStatus then hides every edit control.
	 */
	private long mClubId = -1;
	private Drawable drawableHollowstar;
	private Drawable drawableFillstar;

	private int status = -1;// 状态
	/**
	 * Set only from the intent extra and never from a refresh, so the quit dialog title uses the
	 * name the screen was opened with.
	 */
	private String mClubName = ""; // 当前车友会的name
	/**
	 * Starts as an empty string and is filled only by the response in inviteNew.
	 */
	private String clubUrl = "";
	/**
	 * Message codes for mHander, sent by the logo upload callback.
	 */
	private final static int SUCCESS = 0;
	private final static int FAILURE = 1;

	private AlertDialog chosePhotoDialog;

	private InfoClubParser mClubInfoParser = null;

	/**
	 * Request code for the crop screen, kept apart from 100 (camera) and 200 (gallery) in
	 * onActivityResult.
	 */
	private static final int REQ_CROP_PHOTO = 2;

	/**
	 * Set as soon as a photo source is chosen in the dialog, and cleared once the server answers
	 * the logo edit; uploadLogo does nothing while it is false.
	 */
	private boolean isLogoChanged = false; // logo是否被修改
	/**
	 * Output target handed to the camera, in the userAvatar cache under "original_logo".
	 */
	private Uri fileUri; // 拍照保存的原图

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mClub = (GalteRo) intent.getSerializableExtra("club_bean");
			if (mClub != null) {
				mClubId = mClub.getClubId();
				mClubName = mClub.getClubName();
			}
		}
		// Registered before initData, so refresh events that arrive while the first load runs
		// still reach onEvent; onDestroy unregisters.
		BusProvider.getEventBusInstance().register(this);
		// Must run after mClubId is set, because findView calls initEditStatus and initConfirmBtn,
		// which both read it.
		findView();
		initData();
		setListener();
	}

	/**
	 * 初始化布局
	 */
	private void findView() {
		setContentView(R.layout.activity_club_detailinfo_layout);

		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mButtonShare = (Button) findViewById(R.id.top_banner_right_third_btn);

		mLogoIV = (ImageView) findViewById(R.id.clubdetail_logo_iv);
		mLogoTv = (TextView) findViewById(R.id.clubdetail_logo_tv);

		mClubNameTV = (TextView) findViewById(R.id.clubdetail_name_tv);
		mRlayoutStar = (RelativeLayout) findViewById(R.id.rlayout_star);

		rlayoutIntro = (RelativeLayout) findViewById(R.id.rlayout_intro);
		rlayoutAnno = (RelativeLayout) findViewById(R.id.rlayout_anno);

		mTextviewChief = (TextView) findViewById(R.id.textview_chief);
		mTextviewMember = (TextView) findViewById(R.id.textview_member);
		mRlayoutMember = (RelativeLayout) findViewById(R.id.rlayout_member);
		mDeclarTV = (TextView) findViewById(R.id.clubdetail_declar_tv);
		mCarSeriesTV = (TextView) findViewById(R.id.clubdetail_carseries_tv);
		mAreaTV = (TextView) findViewById(R.id.clubdetail_area_tv);
		mAnnouncementTV = (TextView) findViewById(R.id.clubdetail_anno_tv);

		declarEditTv = (ImageView) findViewById(R.id.clubdetail_declar_edit);
		annoEditTv = (ImageView) findViewById(R.id.clubdetail_anno_edit);
		textviewSplit = (TextView) findViewById(R.id.textview_split);

		mJoinBtn = (Button) findViewById(R.id.clubdetail_join_btn);
		mQuitBtn = (Button) findViewById(R.id.clubdetail_quit_btn);
		mUnableBtn = (Button) findViewById(R.id.clubdetail_unable_btn);
		mCancleJoinBtn = (Button) findViewById(R.id.clubdetail_cancle_join_btn);
		buttonInvite = (Button) findViewById(R.id.button_invite);

		mRQCodeTV = (TextView) findViewById(R.id.textview_code);

		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);

		mTopTitleTV.setText(R.string.club_detail_txt);
		mTopBackIV.setVisibility(View.VISIBLE);
		// The share button is hidden here and nothing in this class shows it again.
		mButtonShare.setVisibility(View.GONE);
		mButtonShare.setText(R.string.share_txt);
		// Built once and reused on every logo click.
		creatPhotoDialog();// 加载弹窗
		// First pass with the intent's club id; setClubInfoUI runs both checks again after each
		// redraw.
		initEditStatus();// 编辑
		initConfirmBtn();

	}

	public void setListener() {
		mTopBackIV.setOnClickListener(this); // 左上角返回按钮
		mLogoIV.setOnClickListener(this); // logo
		rlayoutIntro.setOnClickListener(this); // 车友会宣言布局
		rlayoutAnno.setOnClickListener(this); // 车友会公告布局
		mJoinBtn.setOnClickListener(this); // 加入车友会
		mQuitBtn.setOnClickListener(this); // 退出车友会
		buttonInvite.setOnClickListener(this);// 邀请好友
		mCancleJoinBtn.setOnClickListener(this); // 取消加入
		mButtonShare.setOnClickListener(this); // 分享
		mRQCodeTV.setOnClickListener(this); // 二维码分享
		mRlayoutMember.setOnClickListener(this); // 查看车友会成员
	}

	/**
	 * 初始化画面下方按钮状态
	 */
	private void initConfirmBtn() {
		// Branches by admin type: 2 shows only invite, 0 or 1 show quit and invite, -2 (pending)
		// shows cancel, and any other value, including the -10000 failure value, shows join.
		int adminType = getAdminType();
		Logs.i(TAG, "adminType:" + adminType);
		if (adminType == 2) {
			mJoinBtn.setVisibility(View.GONE);
			mQuitBtn.setVisibility(View.GONE);
			mUnableBtn.setVisibility(View.GONE);
			mCancleJoinBtn.setVisibility(View.GONE);
			buttonInvite.setVisibility(View.VISIBLE);

			textviewSplit.setVisibility(View.GONE);
		} else if (adminType == 0 || adminType == 1) {
			mJoinBtn.setVisibility(View.GONE);
			mQuitBtn.setVisibility(View.VISIBLE);
			mUnableBtn.setVisibility(View.GONE);
			mCancleJoinBtn.setVisibility(View.GONE);
			buttonInvite.setVisibility(View.VISIBLE);

			textviewSplit.setVisibility(View.VISIBLE);
		} else if (adminType == -2) {
			// 待审核
			mCancleJoinBtn.setVisibility(View.VISIBLE);
			mJoinBtn.setVisibility(View.GONE);
			mUnableBtn.setVisibility(View.GONE);
			mQuitBtn.setVisibility(View.GONE);
			buttonInvite.setVisibility(View.GONE);

			textviewSplit.setVisibility(View.VISIBLE);
		} else {
			// 显示加入按钮
			mCancleJoinBtn.setVisibility(View.GONE);
			mJoinBtn.setVisibility(View.VISIBLE);
			mUnableBtn.setVisibility(View.GONE);
			mQuitBtn.setVisibility(View.GONE);
			buttonInvite.setVisibility(View.GONE);

			textviewSplit.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取用户权限
	 * 
	 * @return 权限类型
	 */
	private int getAdminType() {
		// Fallback when AutoService throws; no branch here or in initEditStatus matches it, so a
		// failed lookup looks like a non-member: join button shown, edit controls hidden.
		int type = -10000;
		try {
			type = AutoService.getAdminType(mClubId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;

	}

	/**
	 * 根据权限显示或隐藏logo、车友会宣言、车友会公告的“点击修改”或者“+”按钮
	 */
	private void initEditStatus() {
		// Only types 1 and 2 get the edit icons and the "tap to change" label; type 0 is a member
		// but cannot edit.
		if (mClubId != -1) {
			int type = getAdminType();
			Logs.d(TAG, "getAminType = " + type);
			if (type == 1 || type == 2) {
				// 显示
				declarEditTv.setVisibility(View.VISIBLE);
				annoEditTv.setVisibility(View.VISIBLE);
				mLogoTv.setVisibility(View.VISIBLE);
				mLogoIV.setClickable(true);
			} else {
				declarEditTv.setVisibility(View.GONE);
				annoEditTv.setVisibility(View.GONE);
				mLogoTv.setVisibility(View.GONE);
				mLogoIV.setClickable(false);
			}
		} else {
			declarEditTv.setVisibility(View.GONE);
			annoEditTv.setVisibility(View.GONE);
			mLogoTv.setVisibility(View.GONE);
			mLogoIV.setClickable(false);
		}
	}

	/**
	 * 初始化加载数据
	 */
	private void initData() {
		// With no club extra, nothing is drawn and no request is sent, so the layout keeps its
		// default content.
		if (mClub != null) {
			Resources res = this.getResources();
			drawableHollowstar = res
					.getDrawable(R.drawable.ranking_level_star_hollow_icon);
			drawableFillstar = res
					.getDrawable(R.drawable.ranking_level_star_icon);
			// Draws the passed-in club first so the screen is filled while the refresh request
			// runs.
			setClubInfoUI();
			requestClubInfo();
		}
	}

	private void setStar() {
		StarView star = new StarView(this.getApplicationContext(),
				drawableHollowstar, drawableFillstar);
		View view = star.setView(mClub.getLevel());
		// Clears the old star row first; setClubInfoUI runs on every refresh, and without this the
		// rows would stack.
		mRlayoutStar.removeAllViews();
		mRlayoutStar.addView(view);
	}

	private void setClubInfoUI() {
		// One catch covers the whole fill, so an exception on any field skips every step after it,
		// including the edit and button refresh.
		try {
			mClubNameTV.setText(mClub.getClubName()); // 车友会名称
			setStar();
			mTextviewChief.setText(mClub.getPresidentName());
			String memberNum = getResources().getString(R.string.person_num_txt);
			// The string resource holds an "xx" placeholder; with 35 members "xx" becomes "35".
			memberNum = memberNum.replace("xx", mClub.getMemberNum() + "");
			mTextviewMember.setText(memberNum);
			mDeclarTV.setText(mClub.getIntroduce()); // 车友会宣言
			mCarSeriesTV.setText(mClub.getBrandName() + " "
					+ mClub.getSeriesName()); // 车友会车系
			mAreaTV.setText(mClub.getProvinceName() + " " + mClub.getCityName()); // 车友会地域
			mAnnouncementTV.setText(mClub.getAnnouncement());	//车友会公告
			ImageLoader.load(mClub.getLogoUrl(), mLogoIV,
					R.drawable.app_list_thumb_default, -1, null);

			// Run again because a refreshed club can carry a different id and so a different admin
			// type.
			initEditStatus();
			initConfirmBtn();
		} catch (Exception e) {
			Logs.e(TAG, "setClubInfoUI Exception: " + e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv: // 左上角返回按钮
			customFinish();
			break;
		case R.id.clubdetail_logo_iv: // logo
			// 修改logo
			chosePhotoDialog.show();
			break;
		case R.id.textview_code: // 分享二维码
			QRCode();
			break;
		case R.id.rlayout_member: // 车友会成员
			intent = new Intent(this, ClubMembersAndJudgeActivity.class);
			if (mClub != null) {
				intent.putExtra("club_bean", mClub);
			}
			customStartActivity(intent);
			break;
		case R.id.rlayout_intro: // 车友会宣言
			// 修改车友会宣言
			if (getAdminType() == 1 || getAdminType() == 2) {
				introEdit();
			}
			break;
		case R.id.rlayout_anno: // 车友会公告
			// 修改车友会公告
			if (getAdminType() == 1 || getAdminType() == 2) {
				annoEdit();
			}
			break;
		case R.id.clubdetail_quit_btn: // 退出车友会
			// 弹出二次确认对话框
			showQuitClubDialog();
			break;
		case R.id.button_invite: // 邀请好友
			inviteNew();
			break;
		case R.id.clubdetail_join_btn: // 加入车友会
			// A logged-out user goes to login; a logged-in user gets a server permission check
			// before the join screen opens.
			if (AccountUtils.isLogin(this.getApplicationContext())) {
				checkPermission();
			} else {
				IntentUtils.startLogingActivity(ClubDetailInfoActivity.this,
						null);
			}

			break;
		case R.id.clubdetail_cancle_join_btn:
			// 取消加入
			showQuitClubDialog();
			break;
		case R.id.top_banner_right_third_btn:
			// 分享
			gotoShareActivity();
			break;
		default:
			break;
		}
	}

	private void QRCode() {
		// Without a club the QR screen still opens, with id "-1" and an empty logo URL.
		long clubId = -1;
		String clubLogoUrl = "";
		if (mClub != null) {
			clubId = mClub.getClubId();
			clubLogoUrl = mClub.getLogoUrl();
		}
		Bundle param = new Bundle();
		param.putString("id", clubId + "");
		param.putString("logourl", clubLogoUrl);
		param.putString("type", "club");

		Intent myQRCIntent = new Intent(this, MyQRCodeActivity.class);
		myQRCIntent.putExtra("bundle", param);
		IntentUtils.startActivity(this, myQRCIntent);
	}

	/**
	 * 车友会宣言
	 */
	private void introEdit() {
		// Passes the club and the text currently on screen as the starting value; request code 101
		// is shared with annoEdit, and onActivityResult tells the two apart by result code.
		if (mClub != null) {
			// 获取内容
			String intro = mDeclarTV.getText().toString(); // 宣言内容
			Bundle data = new Bundle();
			data.putString("intro", intro);

			Intent introInEdit = new Intent(this, IntroEditActivity.class);
			introInEdit.putExtra("club_bean", mClub);
			introInEdit.putExtra("intro", intro);
			IntentUtils.startActivityForResult(this, introInEdit, 101);
		}
	}

	/**
	 * 车友会公告
	 */
	private void annoEdit() {
		// Unlike introEdit, this passes only the club id and text in a Bundle and does not check
		// mClub.
		String anno = mAnnouncementTV.getText().toString(); // 公告内容
		Bundle data = new Bundle();
		data.putLong("clubId", mClubId);
		data.putString("anno", anno);

		IntentUtils.startActivityForResult(this, AnnoEditActivity.class, data,
				101);
	}

	/**
	 * Cuts an EditText back to count characters and keeps the cursor in range; for count 10 with
	 * 12 characters and the cursor at 12, the text becomes the first 10 characters and the cursor
	 * lands at 10.
	 */
	protected void bindCountListener(EditText mET, int count) {
		Editable e = mET.getText();
		int len = e.length();
		if (len > count) {
			ToastUtils.show(this.getApplicationContext(), "最多" + count + "个字");
			// Read before setText, which replaces the text and its selection.
			int selEndIndex = Selection.getSelectionEnd(e);
			String str = e.toString();
			String newStr = str.substring(0, count);
			mET.setText(newStr);
			e = mET.getText();
			int newLen = e.length();
			// The old cursor can lie past the cut text, so it is clamped to the new length.
			if (selEndIndex > newLen) {
				selEndIndex = e.length();
			}
			Selection.setSelection(e, selEndIndex);
		}
	}

	/**
	 * 加载选照片窗口
	 */
	private void creatPhotoDialog() {
		chosePhotoDialog = new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setItems(new String[] { "拍照", "从手机相册里选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 starts the camera with request 100 writing to fileUri;
								// item 1 opens the gallery with request 200.
								if (which == 0) {
									fileUri = CropPhotoUtils
											.getOutputMediaFileUri(
													CacheManager.userAvatar,
													"original_logo");
									CameraUtils.startCamera(
											ClubDetailInfoActivity.this,
											100,
											fileUri);
								} else if (1 == which) {
									CameraUtils
											.getLocalImage(
													ClubDetailInfoActivity.this,
													200);
								}
								// Set for either choice, before any photo exists, so a cancelled
								// camera or gallery still leaves the flag on until the next upload
								// finishes.
								isLogoChanged = true;
							}
						}).create();
	}

	private void uploadLogo() {
		if (isLogoChanged) {
			ToastUtils.show(this.getApplicationContext(), "上传中……", Toast.LENGTH_SHORT);
			// 上传
			new Thread() {
				public void run() {
					// Reads the file the crop screen wrote under "crop_logo" in userAvatar, the
					// same folder and name startPhotoCrop passes.
					String filePath = CropPhotoUtils.getCropPhoto(
							CacheManager.userAvatar,
							"crop_logo").getAbsolutePath();
					String fileUrl = null;
					// An IOException leaves fileUrl null, so no edit request is sent and
					// isLogoChanged stays true.
					try {
						fileUrl = UploadService.uploadPhotoForClub(
								ClubDetailInfoActivity.this, filePath, 2);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (fileUrl != null && mClub != null) {
						// The cover and introduction are sent with their current values alongside
						// the change; the new URL goes in both "logo" and "content", with editType
						// "1".
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("clubId", "" + mClubId);
						params.put("appBanner", mClub.getClubCoverUrl());
						params.put("logo", fileUrl);
						params.put("introduce", mClub.getIntroduce());
						params.put("editType", "1");
						params.put("content", fileUrl);
						// 设置编码
						params.put("&resp_enc", "utf-8");
						params.put("source_agent", "1");
						// 修改车友会资料
						GalteRoHttpUtils
								.post(getApplicationContext(),
										HttpURLs.URL_EDIT_CLUB_PUSH+"?resp_enc=utf-8&req_enc=utf-8",
										null,
										params,
										new GalteRoHttpCallBack(
												ClubDetailInfoActivity.this) {
											// Filled by doInBackground and read by onResponse;
											// when parsing fails it stays null and onResponse does
											// nothing.
											JSONObject response;

											@Override
											public void onFailure(
													int statusCode, Exception e) {
												super.onFailure(statusCode, e);
											}

											@Override
											public Object doInBackground(
													HttpManager.PCResponse pcResponse) {
												try {
													response = new JSONObject(
															pcResponse
																	.getResponse());
												} catch (JSONException e) {
													e.printStackTrace();
													onReceiveFailure(e);
												}
												return null;
											}

											@Override
											public void onResponse(
													Object result,
													HttpManager.PCResponse pcResponse) {
												if (response != null) {
													int code = response
															.optInt("code");
													Logs.i(TAG, "上传logo："
															+ response
																	.toString());
													Logs.i(TAG, "code: " + code);
													// Code 0 tells bus listeners that club info changed
													// and shows the success toast through mHander.
													if (code == 0) {
														BusProvider
																.getEventBusInstance()
																.post(new ClubInfoModifyEvent());
														isLogoChanged = false;
														mHander.sendEmptyMessage(SUCCESS);
													} else {
														// Any other code shows the server's "message" text
														// through mHander as a FAILURE message.
														Message msg = mHander
																.obtainMessage();
														msg.what = FAILURE;
														msg.obj = response
																.optString("message");
														mHander.sendMessage(msg);
														isLogoChanged = false;
														// 权限失效，重新获取用户权限
														if (code == 1001) {
															Intent intent = new Intent(
																	getApplicationContext(),
																	AutoService.class);
															intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
															startService(intent);
														}
													}
												}
											}
										});
					}

				};
			}.start();
		}
	}

	/**
	 * 读取剪切完成的 图像 到imageview
	 * 
	 * @param data
	 *            包含信息的 图像文件intent
	 * 
	 * */
	private void readCropImage(Intent data) {
		// Shows the cropped bitmap at once from the URI the crop screen returns, then starts the
		// upload.
		if (data != null) {
			Uri uri = data.getParcelableExtra("crop_image_uri");
			// 获取剪切完的图像文件
			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			mLogoIV.setImageDrawable(drawable);
			uploadLogo();
		}
	}

	/**
	 * 将Uri 图像文件路径传入 文件剪切activity
	 * 
	 * @param uri
	 *            图像文件
	 * @param duplicatePath
	 *            图像文件路径
	 * */
	private void startPhotoCrop(Uri uri, String duplicatePath, int requestCode) {
		// Calls preCrop first, then opens the app's crop action with the source image and the
		// output folder and name that uploadLogo later reads; the result returns under the given
		// request code.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);
		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", "crop_logo");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo chain: camera (100) or gallery (200) leads to the crop screen (REQ_CROP_PHOTO),
		// whose result leads to readCropImage and the upload.
		if (requestCode == 100) {
			// 拍照
			if (resultCode == RESULT_OK) {
				// The camera result is located by rebuilding the path from CropPhotoUtils' folder
				// and file name; if the folder is null, no crop starts.
				if (CropPhotoUtils.getPhotoFileDir() != null) {
					Uri uri = Uri.fromFile(new File(CropPhotoUtils
							.getPhotoFileDir().getPath()
							+ File.separator
							+ CropPhotoUtils.getPhotoFileName()));
					// 开始剪切照片
					startPhotoCrop(uri,
							CropPhotoUtils.getUriString(this, uri),
							REQ_CROP_PHOTO);
				}
			}
		} else if (requestCode == 200) {
			// 相册
			if (data != null) {
				// 显示读取的照片
				readLocalImage(data);
			}
		} else if (requestCode == REQ_CROP_PHOTO) {
			if (data != null) {
				readCropImage(data);
			}
		}
		// 活动跳转数据处理
		if (data != null) {
			if (resultCode == 100) {
				// 车友会宣言：
				String intro = data.getStringExtra("intro"); // 宣言内容
				if (intro != null) {
					mDeclarTV.setText(intro);
				}
			} else if (resultCode == 200) {
				// 车友会公告
				String anno = data.getStringExtra("anno"); // 公告内容

				if (anno != null) {
					mAnnouncementTV.setText(anno);
				}
			}
		}
	}

	/**
	 * 读取相册获得的照片
	 * 
	 * @param data
	 *            包含返回数据信息的intent
	 */
	private void readLocalImage(Intent data) {
		if (data != null) {
			// A null gallery URI, for example when picking was cancelled, skips the crop.
			Uri uri = data.getData();
			if (uri != null) {
				// 开始剪切照片
				startPhotoCrop(uri, null, REQ_CROP_PHOTO);
			}
		}
	}

	/**
	 * 加入车友会前检查用户权限
	 */
	private void checkPermission() {

		// Opens the join screen only when the server reports admin type -1; any other type shows
		// the server's description as a toast.
		AccountUtils.checkPermission(ClubDetailInfoActivity.this, mClubId,
				new PermissionCheckListener() {

					@Override
					public void onChecked(PermissionResult bean) {
						if (bean.getAdminType() == -1) {
							// 启动车友会加入页面
							Intent intent = new Intent(
									ClubDetailInfoActivity.this,
									JoinClubActivity.class);
							if (mClubId != -1) {
								intent.putExtra("clubId", mClubId);
							}
							customStartActivity(intent);
						} else {
							ToastUtils.show(getApplicationContext(),
									bean.getDesc());
						}

					}

					// Errors are ignored, so the user gets no feedback if the check fails.
					@Override
					public void onError() {

					}
				});
	}

	/**
	 * Fetches the invite URL on each click, stores it in clubUrl and then shares; the progress bar
	 * covers the request.
	 */
	private void inviteNew() {
		progressBar.setVisibility(View.VISIBLE);
		GalteRoHttpUtils
				.getInviteUrl(this, new GalteRoHttpCallBack(this) {
					JSONObject jsonObject;

					@Override
					public void onFailure(int statusCode, Exception e) {
						super.onFailure(statusCode, e);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse pcResponse) {
						try {
							jsonObject = new JSONObject(
									pcResponse.getResponse());
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}

						return null;
					}

					@Override
					public void onResponse(Object result,
							HttpManager.PCResponse pcResponse) {
						progressBar.setVisibility(View.GONE);
						if (jsonObject != null) {
							// optString returns an empty string when the key is missing, so invite
							// still runs, with an empty URL.
							clubUrl = jsonObject.optString("inviteUrl");
							invite();
						}
					}
				});
	}

	private void invite() {
		// Stops without sharing when the club name or URL is null.
		if (mClub.getClubName() == null || clubUrl == null) {
			return;
		}
		// The resource's "xx" placeholder is replaced with the club name.
		String shareContent = getResources().getString(R.string.share_content_txt); 
		shareContent = shareContent.replace("xx", mClub.getClubName());
		MFSnsShareContent content = new MFSnsShareContent();
		content.setTitle(mClub.getClubName());
		content.setContent(shareContent);
		content.setDescription(shareContent);
		content.setUrl(clubUrl);
		content.setWapUrl(clubUrl);
		content.setHideContent(clubUrl);
		Logs.d(TAG, "logo: " + mClub.getLogoUrl());
		// Uses a fixed default image address when the club has no logo URL.
		content.setImage(TextUtils.isEmpty(mClub.getLogoUrl()) ? "http://img.example/logo/default_120x120.png"
				: mClub.getLogoUrl());

		ShareUtil.shareCallback(ClubDetailInfoActivity.this, content);
	}

	/**
	 * 分享车友会
	 */
	private void gotoShareActivity() {
		// Same share setup as invite, but the content is just the club name and no description is
		// set.
		if (mClub.getClubName() == null || clubUrl == null) {
			return;
		}
		// mofang分享
		MFSnsShareContent content = new MFSnsShareContent();
		content.setTitle(mClub.getClubName());
		content.setContent(mClub.getClubName());
		content.setUrl(clubUrl);
		content.setWapUrl(clubUrl);
		content.setHideContent(clubUrl);
		Logs.d(TAG, "logo: " + mClub.getLogoUrl());
		content.setImage(TextUtils.isEmpty(mClub.getLogoUrl()) ? "http://img.example/logo/default_120x120.png"
				: mClub.getLogoUrl());

		ShareUtil.shareCallback(ClubDetailInfoActivity.this, content);
	}

	/**
	 * 退出车友会或取消申请,显示二次确认对话框
	 * 
	 */
	public void showQuitClubDialog() {
		// Builds the confirm dialog from a custom layout; confirm dismisses it and calls quitClub,
		// cancel only dismisses.
		View v = getLayoutInflater().inflate(R.layout.dialog_quit_club_layout,
				null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, v);
		TextView textviewTitle = (TextView) v
				.findViewById(R.id.textview_title);
		Button buttonConfirm = (Button) v.findViewById(R.id.button_comfirm);
		Button buttonCancle = (Button) v.findViewById(R.id.button_cancle);
		setDialogTitle(textviewTitle);
		setDialogButton(buttonConfirm, buttonCancle);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				quitClub();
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

	/**
	 * Puts the club name in place of "车友会" in the template and colours it blue. The name is taken
	 * to start at offset 8 in the cancel template and 13 in the quit template. For a 3-character
	 * name in the cancel case: 0–8 black, 8–11 blue, 11 to the end black.
	 */
	private void setDialogTitle(TextView textviewTitle) {
		String quitClub = getResources().getString(R.string.quit_club_txt);
		String cancelClub = getResources().getString(R.string.cancel_apply_club_txt);
		if (!TextUtils.isEmpty(mClubName)) {
			if (getAdminType() == -2) {
				cancelClub = cancelClub.replace("车友会", mClubName);
				SpannableStringBuilder style = new SpannableStringBuilder(
						cancelClub);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.txt_black1)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.txt_blue)), 8, 8+mClubName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
						mClubName.length()+8, cancelClub.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textviewTitle.setText(style);
			} else {
				quitClub = quitClub.replace("车友会", mClubName);
				SpannableStringBuilder style = new SpannableStringBuilder(
						quitClub);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.txt_black1)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.txt_blue)), 13, 13+mClubName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),
						mClubName.length()+13, quitClub.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textviewTitle.setText(style);
			}
		}else {
			// With no name, the plain template is shown without colouring.
			if (getAdminType() == -2) {
				textviewTitle.setText(cancelClub);
			}else {
				textviewTitle.setText(quitClub);
			}
		}
	}

	private void setDialogButton(Button buttonConfirm, Button buttonCancle) {
		// Admin type -2 gets the cancel-application wording; every other type gets plain confirm
		// and cancel.
		if (getAdminType() == -2) {
			buttonConfirm.setText(R.string.cancel_apply_txt);
			buttonCancle.setText(R.string.not_cancel_txt);
		} else {
			buttonConfirm.setText(R.string.confirm_txt);
			buttonCancle.setText(R.string.cancel);
		}
	}

	/**
	 * 退出车友会
	 */
	private void quitClub() {
		// Sends the club id and the current admin type; both the quit and the cancel-application
		// buttons end here.
		GalteRoHttpUtils.quitClub(this, mClubId, getAdminType(),
				new GalteRoHttpCallBack(this) {
					ResultMessage msg;

					@Override
					public void onFailure(int statusCode, Exception e) {
						super.onFailure(statusCode, e);
						ToastUtils.show(ClubDetailInfoActivity.this.getApplicationContext(),"操作失败，请稍候重试");
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse pcResponse) {

						try {
							msg = InfoClubParser
									.getInstance(
											ClubDetailInfoActivity.this
													.getApplicationContext())
									.parseCodeMessage(
											new JSONObject(pcResponse
													.getResponse()));
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}
						return null;
					}

					@Override
					public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
						// 成功后提示用户
						if (msg == null) {
							return;
						}
						if (msg.getCode() == 0) {
							ToastUtils.show(getApplicationContext(),
									msg.getDesc());
							// 1.清空已订阅车友会表和已关注车友会表中对应的clubId
							InfoJoinedClubManager
									.getInstance(getApplicationContext())
									.deleteClub(mClubId);
							InfoClubDBManager.getInstance(
									getApplicationContext())
									.deleteSubsClub(mClubId);
							// 2.从后台获取最新的已订阅车友会和已关注车友会
							Intent intent = new Intent(
									getApplicationContext(), AutoService.class);
							intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
							startService(intent);
							// 3.清除管理权限信息表
							UserPermissionDBManager.getInstance(
									getApplicationContext())
									.clearPermissionList();
							// 4.通知刷新车友会列表
							BusProvider.getEventBusInstance().post(
									new DropClubEvent());
							// 5.通知消息中心 刷新车友会会话
							AccountUtils.quitClubGroup();
							RonCloudUtil.clearConversationList();
							// Reloads the club so the bottom buttons and edit controls follow the
							// new membership state.
							requestClubInfo();
						} else {
							ToastUtils.show(getApplicationContext(),
									msg.getDesc());
						}

					}
				});
	}

	/**
	 * 获取车友会信息
	 * 
	 * */
	private void requestClubInfo() {
		// On success, replaces mClub and mClubId and redraws; on failure, only hides the progress
		// bar and keeps the old data.
		GalteRoHttpUtils.getClubInfo(this, mClubId, "",
				new GalteRoHttpCallBack(ClubDetailInfoActivity.this) {
					GalteRo bean;

					@Override
					public void onFailure(int statusCode, Exception e) {
						super.onFailure(statusCode, e);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse pcResponse) {
						try {
							bean = InfoClubParser
									.getInstance(
											ClubDetailInfoActivity.this
													.getApplicationContext())
									.parseClubDetail(
											new JSONObject(pcResponse
													.getResponse()));
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}
						return null;
					}

					@Override
					public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
						if (bean != null) {
							mClub = bean;
							mClubId = bean.getClubId();
							setClubInfoUI();
						}
					}

				});

	}

	@SuppressWarnings("unused")
	public void onEvent(JoinedClubLoadedEvent event) {
		Logs.d(TAG, "onEvent 接收到刷新订购关系事件");
		if (event != null) {
			requestClubInfo();
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(final UserPermissionEvent event) {
		Logs.d(TAG, "onEvent 接收到用户权限更新事件");
		if (event != null) {
			requestClubInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "车友会资料页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	/**
	 * Created together with the activity, so it is bound to the main thread's looper and its
	 * toasts run there, whichever thread the upload callback sends from.
	 */
	Handler mHander = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS: {
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success,
						getResources().getString(R.string.modify_success_txt));
				break;
			}
			case FAILURE: {
				// FAILURE messages carry the server's message text as obj.
				String str = (String) msg.obj;
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed,
						str);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register in onCreate, so the destroyed activity no longer receives bus
		// events.
		BusProvider.getEventBusInstance().unregister(this);
	}

}
