/*
 * Lets a user compose and send a short post of text, inline smiley names and up to nine images,
 * then closes the screen. Images arrive through the camera, which is followed by a crop step, or
 * through an in-app album screen, and all of them land in imgPathList, the list the grid adapter
 * displays. The smiley panel and the soft keyboard swap places, using flags and a height that
 * OnResize updates as the root layout changes size. submit throttles repeat sends, hands text and
 * paths to ClubNewsSender, and the uploadListener callbacks drive a progress dialog, toasts and
 * the final finish.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicGridAdapter.AddPicsListener;
import cn.com.galtero.android.browser.module.provider.ClubNewsSender;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.galtero.android.common.widget.ResizeLayout.OnResizeListener;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 车友会动态发动页
 */
public class DynamicSendActivity extends BaseMultiImgActivity implements OnClickListener, OnResizeListener {

	private static final String TAG = DynamicSendActivity.class.getSimpleName();

	/**
	 * Launch mode read from the "tag" extra: TXT_TYPE hides the image grid, CAMERA_TYPE and
	 * ALBUM_TYPE open the matching picker at once, and NONE or a missing extra does neither.
	 */
	public enum SEND_DYNA_TYPE {
		TXT_TYPE, CAMERA_TYPE, ALBUM_TYPE, NONE
	};

	private ResizeLayout mRootLayout = null;

	private TextView textViewSend = null;
	private TextView textViewCancel = null;

	private GridView gridview = null;// 图片集合
	private TextView textviewNum = null;//限制输入数量

	private DynamicGridAdapter adapter = null;
	/**
	 * Given to the adapter as the same object, so the code changes it in place with clear, add and
	 * addAll and then calls notifyDataSetChanged; assigning a new list would leave the grid
	 * showing the old one.
	 */
	private ArrayList<String> imgPathList = new ArrayList<String>();
	private String inputNum = "";
	private EditText mContentET = null; // 输入框

	private int[] expressions = AutoConstants.getExpression2XIcon();
	private SmileyParser mSmileyParser = null;
	/**
	 * Height in pixels given to the smiley panel; it starts at 230 dip and OnResize replaces it
	 * with the measured keyboard height.
	 */
	private int keyBoardHeigh = 0;
	private boolean isKeyBoardOpened = false;

	private ClubNewsSender mSender = null;

	// 图片选取 BEGIN
	private ProgressDialog mProgressDialog = null;
	/**
	 * Millisecond timestamp of the latest camera launch, reused as the capture file name, the crop
	 * "name" extra and the final ".jpg" path, so it must be set before the crop result is read.
	 */
	private String photoName;
	// 图片选取 END

	private long mClubId = 0; // 车友会ID
	/**
	 * Only 1 and 2 trigger an event on success; the value 3 with a non-empty topic pre-fills the
	 * text box in initData.
	 */
	private int fromType = 0; // 0 为默认发动态；1 为车友会详情页发动态；2 同城页发动态

	private String topicTitle = ""; //带着话题（如同城活动）
	private SEND_DYNA_TYPE sendType = null; // 是否直接打开相机，相册
	private boolean isFirst = false;

	private Uri fileUri; // 图片uri

	private LinearLayout mExpressionLayout;
	private GridView mExpressionGv;
	private HashMap<Integer, String> emotionMap;// 表情(emotion)的含义
	private String[] expressionNames;
	private CheckedTextView mExpressionBtn;

	private static final int SHOW_EXPRESSION = 1;
	private static final int HIDE_EXPRESSION = 2;

	/**
	 * Bound to the looper of the thread that builds the activity; SHOW_EXPRESSION can be posted
	 * with a delay so the panel appears only after the keyboard has gone.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_EXPRESSION:
				Logs.d(TAG, "keyBoardHeigh: " + keyBoardHeigh);
				mExpressionLayout.setVisibility(View.VISIBLE);
				break;

			case HIDE_EXPRESSION:
				mExpressionLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData may call takePics or album and
		// changes views such as gridview and mContentET.
		setContentView(R.layout.activity_dynamic_send);
		initView();
		initData();
		// Stays true only until the first onPause, so the page enter and leave calls in onResume
		// and onPause run for the first visit only.
		isFirst = true;
		/*
		 * 获取焦点，系统弹出键盘
		 */
		mContentET.requestFocus();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// Read before anything else so fromType is set before initData tests it for the topic
			// pre-fill.
			fromType = intent.getIntExtra("from", 0);
		}
		mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
		mRootLayout.setOnResizeListener(this);
		TextView title = (TextView) findViewById(R.id.top_banner_center_title);
		title.setText("说说");
		textViewCancel = (TextView) findViewById(R.id.top_banner_left_txt);
		textViewCancel.setOnClickListener(this);
		textViewSend = (TextView) findViewById(R.id.top_banner_right_tv);
		textViewSend.setOnClickListener(this);
		textViewSend.setVisibility(View.VISIBLE);
		textViewCancel.setVisibility(View.VISIBLE);
		textViewCancel.setText(R.string.cancel);
		textViewSend.setText(R.string.publish_txt);
		gridview = (GridView) findViewById(R.id.fxd_gridview);
		textviewNum = (TextView) findViewById(R.id.textview_num);
		mContentET = (EditText) findViewById(R.id.edittext);
		mContentET.addTextChangedListener(textWatcher);
		inputNum = getResources().getString(R.string.input_num_txt);
		// 按要求限制输入字数
		textviewNum.setText(inputNum.replace("x", "0"));//输入框字数限制
		adapter = new DynamicGridAdapter(getApplicationContext(), imgPathList, gridview, 2);
		adapter.setAddPicsListener(addPicsListener);
		gridview.setAdapter(adapter);
		// Touching the text box closes the smiley panel and unchecks its button; returning false
		// lets the EditText still handle the touch for focus and keyboard.
		mContentET.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mExpressionLayout.setVisibility(View.GONE);
				mExpressionBtn.setChecked(false);
				return false;
			}
		});
		initExpressionViews();
	}

	private void initExpressionViews() {
		mSmileyParser = new SmileyParser(getApplicationContext());
		// Default panel height used until OnResize has measured a real keyboard.
		keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);

		mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);

		mExpressionBtn = (CheckedTextView) findViewById(R.id.dyna_send_bottom_express);
		mExpressionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button is toggled by hand first, so isChecked below is the new state the
				// user just asked for.
				mExpressionBtn.toggle();
				CheckedTextView v = (CheckedTextView) view;
				boolean isChecked = v.isChecked();

				Logs.d(TAG, "isChecked: " + isChecked);

				if (isChecked) {
					// 打开表情
					if (isKeyBoardOpened) {
						closeSoftInput();
						showExpressionLayoutDelay();
					} else {
						showExpressionLayout();
					}
				} else {
					// 关闭表情
					mExpressionLayout.setVisibility(View.GONE);
					// Closing the panel brings the keyboard back up on the text box.
					toggleSoftInput();
				}
			}
		});

		initExpressionSelectViews();
	}

	/**
	 * Draws one icon for each entry of expressions, choosing the night or day item layout from
	 * Env.isNightMode; it inflates a new view on each call and ignores convertView.
	 */
	private BaseAdapter expressionAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return expressions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			if (Env.isNightMode) {
				itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item_night, null);
			} else {
				itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);
			}
			ImageView expression = (ImageView) itemView.findViewById(R.id.expressionIv);
			expression.setImageResource(expressions[position]);
			return itemView;
		}
	};

	private void showExpressionLayout() {
		// Sizing the panel to keyBoardHeigh lets it take the space the keyboard left, so the
		// layout does not jump.
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}
		mHandler.sendEmptyMessage(SHOW_EXPRESSION);
	}

	private void showExpressionLayoutDelay() {
		if (mExpressionLayout != null && keyBoardHeigh > 0) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, keyBoardHeigh);
			mExpressionLayout.setLayoutParams(params);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	private void initExpressionSelectViews() {
		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		mExpressionGv.setAdapter(expressionAdapter);

		expressionNames = getResources().getStringArray(R.array.default_smiley_texts);
		// Pairs each icon id with the name at the same index, so default_smiley_texts needs at
		// least as many entries as expressions; if an icon id appears twice, only its last name is
		// kept.
		int length = expressions.length;
		emotionMap = new HashMap<Integer, String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}
		mExpressionGv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserts only while the text box has focus, at the cursor position returned by
				// getSelectionStart.
				if (mContentET.hasFocus()) {
					int start = mContentET.getSelectionStart();
					// The limit tests the cursor position plus the name length, not the whole
					// text: with the cursor at 295, a 4 character name gives 299 and is inserted,
					// while a 6 character name gives 301 and is skipped.
					if (emotionMap.get(expressions[position]).length() + start <= 300) {
						Editable edit = mContentET.getEditableText();
						edit.insert(start, emotionMap.get(expressions[position]));
						// Rebuilding the text through SmileyParser.replace turns the inserted name
						// into its image; setText moves the cursor, so the next line puts it just
						// after the inserted name.
						mContentET.setText(mSmileyParser.replace(mContentET.getText()));
						mContentET.setSelection(emotionMap.get(expressions[position]).length() + start);
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The club id goes straight to ClubNewsSender.send; when the extra is absent it is 0.
			mClubId = intent.getLongExtra("clubId", 0l);
			sendType = (SEND_DYNA_TYPE) intent.getSerializableExtra("tag");
			topicTitle = intent.getStringExtra("topic");
			if (sendType == SEND_DYNA_TYPE.TXT_TYPE) {
				// INVISIBLE hides the grid but keeps its space in the layout.
				gridview.setVisibility(View.INVISIBLE);
			} else if (sendType == SEND_DYNA_TYPE.CAMERA_TYPE) {
				takePics();
			} else if (sendType == SEND_DYNA_TYPE.ALBUM_TYPE) {
				album();
			}
			if (fromType == 3 && !TextUtils.isEmpty(topicTitle)) {
				mContentET.setText(topicTitle);
			}
		}
		inputNum = getResources().getString(R.string.input_num_txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_txt:
			String content = null;
			if (mContentET == null) {
				content = "";
			} else {
				content = mContentET.getText().toString();
			}
			// Empty text and no images close the screen at once; otherwise the user must confirm
			// losing the draft.
			if (TextUtils.isEmpty(content) && (imgPathList == null || imgPathList.isEmpty())) {
				back();
			} else {
				cancel();
			}
			break;
		case R.id.top_banner_right_tv:
			submit();
			break;
		default:
			break;
		}
	}

	private void cancel() {
		// The isFinishing check keeps the dialog from being shown on an activity that is already
		// finishing.
		if (this != null && !this.isFinishing()) {
			new AlertDialog.Builder(this).setMessage("动态已有内容，是否退出编辑？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					back();
					// back() finishes after a 300 ms delay, while this finish() runs at once.
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	private void submit() {
		// The time of the last send is kept in the "club" preferences, so the 2.5 second limit
		// holds even when the screen has been closed and opened again.
		long timeStamp = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_dyna_send_timestamp", 0l);
		long dur = System.currentTimeMillis() - timeStamp;
		// Math.abs also blocks when the clock is earlier than the stored time, for example a
		// stored time 1000 ms in the future gives dur -1000, which still counts as too soon.
		if (Math.abs(dur) < 2500l) {
			ToastUtils.show(getApplicationContext(), R.string.dyna_send_limit_tip);
		} else {
			// The timestamp is written before the empty-content check, so an attempt with no text
			// and no images also starts a new 2.5 second window.
			PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_dyna_send_timestamp", System.currentTimeMillis());
			mSender = new ClubNewsSender();
			String content = null;
			if (mContentET == null) {
				content = "";
			} else {
				content = mContentET.getText().toString();
			}
			if (TextUtils.isEmpty(content) && (imgPathList == null || imgPathList.isEmpty())) {
				ToastUtils.show(getApplicationContext(), R.string.input_content_txt);
			} else {

				Logs.d(TAG, "content = " + content);
				// Progress, success and failure are reported only through uploadListener, which
				// drives the dialog and closes the screen.
				mSender.send(HttpURLs.URL_SEND_INFO_DYNA, mClubId, imgPathList, content, uploadListener);
			}
		}
	}

	/**
	 * Receives the send steps: onTotal opens the progress dialog with its maximum, onProgress
	 * moves it, and exactly one of the end callbacks closes it and shows the result.
	 */
	UploadListener uploadListener = new UploadListener() {

		@Override
		public void onTotal(int total) {
			Logs.d(TAG, "uploadListener ---- onTotal：" + total);
			String title = getResources().getString(R.string.publishing_txt);
			// With no images the title switches from the publishing text to the sending text.
			if (imgPathList == null || imgPathList.isEmpty()) {
				title = getString(R.string.sending_txt);
			}
			showSendDialog(title, total);
		}

		@Override
		public void onProgress(int progress) {
			Logs.d(TAG, "uploadListener ---- onProgress：" + progress);
			updateSendProgress(progress);
		}

		@Override
		public void onSuccess() {
			Logs.d(TAG, "uploadListener ---- onSuccess");

			if (fromType == 1) {
				// 车友会详情页发动态
				Mofang.onEvent(getApplicationContext(), "dynamics", "车友会详情页发动态量");
			} else if (fromType == 2) {
				// 同城页发动态
				Mofang.onEvent(getApplicationContext(), "dynamics", "同城页发动态量");
			}

			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, R.string.send_success);
			// The list is cleared and the success event posted before the screen closes, so
			// listeners on the bus can refresh while this screen finishes.
			imgPathList.clear();
			hideSendProgress();
			BusProvider.getEventBusInstance().post(new PostSuccessEvent());
			customFinish();
		}

		@Override
		public void onFail(int failType) {
			Logs.e(TAG, "uploadListener ---- onFail");
			hideSendDialog();
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
		}

		@Override
		public void onFailure(int failType, int failureCode) {
			// Hides both the DialogUtils progress dialog and this screen's own upload dialog
			// before showReplyFailDialog picks the message.
			DialogUtils.hideProgressDialog();
			hideSendDialog();
			showReplyFailDialog(failType, failureCode);
		}

		@Override
		public void onPermissionError(int code, String desc) {
			Logs.w(TAG, "uploadListener ---- onPermissionError");
			hideSendDialog();
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, desc);
			// After the error text is shown, AutoService is started with a permission action, so
			// the permission refresh runs as a service after the toast.
			Intent intent2 = new Intent(getApplicationContext(), AutoService.class);
			intent2.setAction("cn.com.autobbs.android.browser.getuserpermission");
			startService(intent2);
		}
	};

	/**
	 * 回复发送失败弹出框
	 */
	protected void showReplyFailDialog(int failType, int failureCode) {
		// 先判断下是否有网络
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
		} else if (failureCode == 401 || failureCode == -2) {
			// 无权回复
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reply_post_exception_layout, null);
			final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
			final TextView title = (TextView) view.findViewById(R.id.reply_post_exception_title);
			Button mButton = (Button) view.findViewById(R.id.reply_post_exception_ok);
			title.setText(R.string.send_failure);
			mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			// 其他回复失败
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
		}
	}

	/**
	 * 显示上传进度
	 * 
	 * @param title
	 *            提示文字
	 * @param max
	 *            进度总数
	 */
	private void showSendDialog(String title, int max) {
		// A new dialog is built for each onTotal, and the field keeps only the latest one for the
		// progress and hide methods.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Cancel sets the sender's stop flag and dismisses the dialog;
				// setCancelable(false) makes this button the only way out besides a callback.
				mSender.setStopSendThread(true);
				mProgressDialog.dismiss();
			}
		});
		mProgressDialog.setMax(max);
		mProgressDialog.setMessage(title);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}

	private void hideSendDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 更新进度
	 * 
	 * @param progress
	 *            当前进度
	 */
	private void updateSendProgress(int progress) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * Unlike hideSendDialog, this dismisses only while the dialog is showing.
	 */
	private void hideSendProgress() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}

	/**
	 * edit监听，显示已输入字数
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts characters in the whole text, so each inserted smiley name adds its full
			// length.
			textviewNum.setText(inputNum.replace("x", "" + s.length()));
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable editable) {
		}
	};

	/**
	 * Cuts the text to count characters, shows a toast and keeps the cursor in range: with count
	 * 300, a 305 character text and the cursor at 305, the text becomes 300 characters and the
	 * cursor moves to 300.
	 */
	protected void bindCountListener(EditText mET, final int count) {
		Editable editable = mET.getText();
		int len = editable.length();
		Logs.d(TAG, "len: " + len);
		if (len > count) {
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_worning, "最多" + count + "个字");
			int selEndIndex = Selection.getSelectionEnd(editable);
			String newStr = editable.toString().substring(0, count);
			mET.setText(newStr);
			// setText replaces the Editable, so it is read again before the cursor is set on it.
			editable = mET.getText();

			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

	/**
	 * 动态GridView Item 添加功能
	 */
	private AddPicsListener addPicsListener = new AddPicsListener() {

		@Override
		public void onAdd() {
			// 点击添加图片
			mExpressionLayout.setVisibility(View.GONE);
			mExpressionBtn.setChecked(false);
			showChoosePicsDialog();
		}
	};

	/**
	 * 图片选择弹出框
	 */
	public void showChoosePicsDialog() {

		View view = getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);

		Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
		Button buttonAlbum = (Button) view.findViewById(R.id.button_album);

		buttonTakePics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePics();
			}
		});

		buttonAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				album();
			}
		});

		dialog.show();
	}

	/**
	 * 拍照
	 */
	private void takePics() {
		// Each capture gets a name from the current time in milliseconds, so taking a new photo
		// does not overwrite the file of an earlier one.
		photoName = String.valueOf(new Date().getTime());
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		// The camera writes its full-size image to this Uri in the CacheManager.userAvatar folder;
		// the result comes back with request code 100.
		fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		this.startActivityForResult(intent, 100);
	}

	/**
	 * 打开相册
	 */
	private void album() {
		Intent intent = new Intent(this, SysAlbumDetailActivity.class);
		Bundle bundle = new Bundle();
		// The album screen receives the nine image limit and the current selection, and sends back
		// a full selection under request code 501.
		bundle.putInt("limit", 9);
		bundle.putStringArrayList("selectedImages", imgPathList);
		intent.putExtras(bundle);
		customStartActivityForResult(intent, 501);
	}

	/**
	 * 获取相册图片
	 * 
	 * @param reqCode
	 */
	private void getLocalImage(int reqCode) {

		try {
			// Intent.ACTION_PICK：启用系统相册
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			try {
				final Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, reqCode);
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 执行图片裁剪操作
	 * 
	 * @param uri
	 *            图片Uri地址
	 * @param duplicatePath
	 *            复制的路径
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {

		// CropPhotoUtils.preCrop runs first, with the source Uri and duplicatePath, before the
		// crop screen opens.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);

		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		// The crop screen receives the source Uri, the userAvatar folder and photoName, and
		// replies with reqCode, which is 2 for both callers.
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);
	}

	/**
	 * 获取本地图片
	 * 
	 * @param data
	 */
	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Passes null as duplicatePath, unlike the camera path in onActivityResult.
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/**
	 * 剪切照片处理
	 * 
	 * @param data
	 */
	private void readCropImage(Intent data) {
		if (data != null) {
			// The crop result arrives as the "crop_image_uri" extra and is decoded into a Bitmap.
			Uri uri = data.getParcelableExtra("crop_image_uri");
			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);

			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// 转换出来数据的byte
				byte[] b = null;
				try {
					b = baos.toByteArray();
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The path that is added is built from the userAvatar folder and photoName, not from
			// the returned Uri; for photoName 1700 it ends in "1700.jpg".
			String imgPath = CacheManager.userAvatar.getAbsolutePath() + File.separator + photoName + ".jpg";

			refreshUI(imgPath, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 照片获取
		if (requestCode == 100) {
			Logs.i(TAG, "相机获取照片");
			// A canceled capture or a null photo folder drops the result, and no image is added.
			if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {

				Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
				// Both the camera and album paths reach the crop step with request code 2, which
				// readCropImage then handles below.
				startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri), 2);

			}
		} else if (requestCode == 200) {

			Logs.i(TAG, "相册获取处理");
			// 相册获取图片
			if (data != null) {
				readLocalImage(data);
			}
		} else if (requestCode == 2) {
			Logs.i(TAG, "照片剪裁");
			if (data != null) {
				readCropImage(data);
			}
		} else if (requestCode == 0) {
			Logs.i(TAG, "照片集合");
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
				if (tempList != null && tempList.size() > 0) {
					refreshUI(null, tempList);
				}
			}
		} else if (requestCode == 501) {
			Logs.i(TAG, "自定义相册选取");
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					List<String> images = bundle.getStringArrayList("selectedImages");
					if (images != null && !images.isEmpty()) {
						// The album screen sends back the whole selection, so it replaces the
						// current list rather than being added to it; an empty result keeps the
						// old list.
						imgPathList.clear();
						imgPathList.addAll(images);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 更新页面显示图片
	 * 
	 * @param path
	 *            单张图路径
	 */
	private void refreshUI(String path, List<String> listPath) {

		if (!TextUtils.isEmpty(path)) {
			Logs.i(TAG, "添加照相图片：　" + imgPathList);
			// A single cropped photo is appended to the selection, and the grid is refreshed at
			// once.
			imgPathList.add(path);
			adapter.notifyDataSetChanged();
		}

		if (listPath != null && listPath.size() > 0) {
			// A list result replaces the selection only while fewer than nine images are held;
			// with nine already, it is ignored.
			if (imgPathList.size() < 9) {
				imgPathList.clear();
				imgPathList.addAll(listPath);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void back() {
		// The keyboard is closed first, and finishing waits 300 ms.
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				customFinish();
			}
		}, 300);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {

		// The change in height is taken as the keyboard height; values below 230 dip or above half
		// the screen fall back to 230 dip. For example, if 230 dip is 690 px and the screen is
		// 1920 px, a 700 px drop stays 700, while a 400 px drop becomes 690.
		keyBoardHeigh = Math.abs(h - oldh);
		if (keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230) || keyBoardHeigh > Env.screenHeight / 2) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
		}

		// Only changes of more than 200 px flip the flag; a drop means the keyboard opened, a rise
		// means it closed, and smaller changes leave it as it was.
		if (oldh - h > 200) {
			// 键盘打开
			isKeyBoardOpened = true;
			Logs.d(TAG, "OnResize openKeyBoard");
		} else if (h - oldh > 200) {
			isKeyBoardOpened = false;
			Logs.d(TAG, "OnResize closekeyBoard");
		}
	}

	private void closeSoftInput() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
	}

	protected void toggleSoftInput() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Despite the name, this only shows the keyboard for the text box and never hides it.
		imm.showSoftInput(mContentET, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the resume that follows onCreate.
		if (isFirst) {
			Mofang.onResume(this, "动态-说说编辑页");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFirst) {
			Mofang.onPause(this);
		}
		// Cleared after the first pause, so the later resume and pause pairs are not recorded.
		isFirst = false;
	}

	@Override
	public void onBackPressed() {
		// Same check as the cancel button; super.onBackPressed is never called, so the back key
		// always goes through back() or the confirmation dialog.
		String content = null;
		if (mContentET == null) {
			content = "";
		} else {
			content = mContentET.getText().toString();
		}
		if (TextUtils.isEmpty(content) && (imgPathList == null || imgPathList.isEmpty())) {
			back();
		} else {
			cancel();
		}
	}

}
