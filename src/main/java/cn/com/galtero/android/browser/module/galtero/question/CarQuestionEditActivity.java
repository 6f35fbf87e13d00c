/*
 * Runs the screen for writing a car question post, which has a title, a body with emoticons, a
 * picture grid and a chosen car or forum. onCreate restores the camera photo name and the picture
 * list, then initView wires the views and initData reads the launch mode, which may open the
 * camera or album picker at once. Pictures that come back through onActivityResult go into
 * imgPathList, and the grid adapter shares that list. submit validates the input, throttles repeat
 * sends and publishes a Posts object; its UploadListener drives a progress dialog and finishes the
 * screen on success. Resize callbacks measure the keyboard height, and that height sizes the
 * emoticon panel that swaps with the keyboard.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicGridAdapter;
import cn.com.galtero.android.browser.module.bbs.PostSendActivityNew;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.ResizeLayout;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.CommonUtils;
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

import org.json.JSONObject;

/**
 * The activity is its own click, resize and touch listener. onClick dispatches by view id,
 * OnResize tracks the keyboard, and onTouch closes the emoticon panel.
 */
public class CarQuestionEditActivity extends Activity implements View.OnClickListener, ResizeLayout.OnResizeListener, View.OnTouchListener {

	private static final String TAG = CarQuestionEditActivity.class.getSimpleName();

	/*** 自定义的root layout **/
	private ResizeLayout mRootLayout = null;
	/*** 发送 **/
	private TextView textViewSend = null;
	/*** 顶部返回按钮 **/
	private ImageView btnBack = null;
	/*** 九宫格 **/
	private FxdGridView gridview = null;
	/*** 最多输入文字数量 **/
	private TextView textviewNum = null;
	/*** 输入字数提示模板 **/
	private String inputNum = "";
	/*** 输入框 **/
	private EditText mContentET = null;
    /**
     * Title field. Enter key events are swallowed so the title stays on one line, and a toast
     * fires when the trimmed title reaches 35 characters.
     */
    private EditText questionTitle;
	/*** 表情 **/
	private GridView mExpressionGv;
	/*** 表情默认显示图片 **/
	private int[] expressions = AutoConstants.getExpression2XIcon();
	/*** 表情文本 **/
	private String[] expressionNames;
	/*** 存表情数据结构 **/
	private HashMap<Integer, String> emotionMap;
	/*** 表情解析器 **/
	private SmileyParser mSmileyParser = null;
	/*** 折叠切换键盘的表情按钮 **/
	private CheckedTextView mExpressionBtn;
	/*** 软键盘高度 **/
	private int keyBoardHeigh = 0;
	/*** 系统默认键盘是否开启 **/
	private boolean isKeyBoardOpened = false;
	/*** 拍照照片名 **/
	private String photoName;
	/**
	 * Created anew for each publish in showSendDialog and null before the first send, so every
	 * hide or update helper checks for null first.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Taken from the "mForumId" extra in initData and overwritten by the car picker result. It
	 * becomes the post's forum id in submit.
	 */
	private String mForumId  = "";
	private int fromType = 0;
	private String topicTitle = "";
	
	/**
	 * Launch mode passed in the "tag" extra. TXT_TYPE hides the picture grid, CAMERA_TYPE starts
	 * the camera, ALBUM_TYPE opens the album picker, and NONE triggers nothing extra.
	 */
	public enum SEND_DYNA_TYPE {
		TXT_TYPE, CAMERA_TYPE, ALBUM_TYPE, NONE
	};
	
	/**
	 * Stays null when the intent has no "tag" extra, and then no branch in initData runs.
	 */
	private SEND_DYNA_TYPE sendType = null;
	/**
	 * Together with isFromCarSelect, gates the Mofang page callbacks. The page is reported only on
	 * the first resume after creation or after returning from the car picker, and onPause clears
	 * both flags.
	 */
	private boolean isFirst = false;//记录是否第一次进入
	private boolean isFromCarSelect = false; // 选择车回调
	
	/**
	 * Set by takePics and passed to the camera as EXTRA_OUTPUT.
	 */
	private Uri fileUri;

	private LinearLayout mExpressionLayout;
    private TextView car;
    /**
     * Defaults to true when the extra is absent. When false, the car row is hidden and cannot be
     * changed here.
     */
    private boolean isShowChooseCar;
    /**
     * The same list object is handed to the grid adapter, so every change here is followed by
     * notifyDataSetChanged. It is saved and restored across recreation.
     */
    private ArrayList<String> imgPathList = new ArrayList<String>();

	/**
	 * Message codes handled by mHandler. SHOW_EXPRESSION may arrive 300 ms late, after the
	 * keyboard has closed.
	 */
	private static final int SHOW_EXPRESSION = 1;
	private static final int HIDE_EXPRESSION = 2;

    /**
     * 控制表情面板的显示与隐藏
     */
	private Handler mHandler = new Handler() {
		// Runs on the main thread because the handler is created with the activity. Only the
		// panel's visibility is switched here; its height is set by the show helpers before they
		// send the message.
		public void handleMessage(android.os.Message msg) {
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

    /**
     * Backs the emoticon grid with one cell per icon in expressions. getItem and getItemId return
     * placeholders, because clicks are resolved by position through emotionMap.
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
			// Inflates a fresh item view on each call and picks the night layout when
			// Env.isNightMode is set.
			View item;
			if(Env.isNightMode){
				item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item_night, null);
			}else{
				item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bbs_post_expression_item, null);
			}
			
			ImageView expression = (ImageView)item.findViewById(R.id.expressionIv);
			expression.setImageResource(expressions[position]);
			return item;
		}

    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_question_edit);
        // Restored before initView so the adapter is built over the restored list. photoName must
        // survive, because readCropImage rebuilds the cropped file path from it after the camera
        // returns, possibly into a recreated activity.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photoName")) {
                photoName = savedInstanceState.getString("photoName");
            }
            if (savedInstanceState.containsKey("imgPathList")) {
                imgPathList = savedInstanceState.getStringArrayList("imgPathList");
            }
        }

        initView();
        initData();

        // Set after initData, so the onResume that follows onCreate reports the page.
        isFirst = true;
    }

	private void initView() {
        Intent intent = getIntent();
        if(intent != null){
            fromType=intent.getIntExtra("from", 0);
            // Defaults to true when the intent has no such extra.
            isShowChooseCar = intent.getBooleanExtra("isShowChooseCar", true);
        }
        mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
        mRootLayout.setOnResizeListener(this);
        /*** 顶部返回按钮 **/
		((TextView)findViewById(R.id.top_banner_center_title)).setText("提问");
        btnBack = (ImageView) findViewById(R.id.top_banner_left_iv);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        /*** 顶部发表按钮 **/
        textViewSend = (TextView) findViewById(R.id.top_banner_right_tv);
        textViewSend.setOnClickListener(this);
        textViewSend.setVisibility(View.VISIBLE);
        textViewSend.setText("发表");
        /*** 问题标题输入框 **/

        questionTitle = (EditText) findViewById(R.id.question_title);

		/*** 九宫格 **/
		gridview = (FxdGridView) findViewById(R.id.fxd_gridview);
		/*** 最多输入文字数量 **/
		textviewNum = (TextView) findViewById(R.id.textview_num);

		/*** 输入文字框 **/
		mContentET = (EditText) findViewById(R.id.edittext);
        mContentET.addTextChangedListener(textWatcher);
		inputNum = getResources().getString(R.string.input_num_txt);
		// The template contains an "x" placeholder that is replaced with the current body length,
		// so the counter starts by showing 0.
		textviewNum.setText(inputNum.replace("x", "0"));

		// The adapter receives imgPathList itself. Its add-picture callback is addPicsListener,
		// which opens the picture source dialog.
		adapter = new DynamicGridAdapter(getApplicationContext(), imgPathList, gridview, 1);
        adapter.setAddPicsListener(addPicsListener);
		gridview.setAdapter(adapter);

        // 标题不允许换行
        questionTitle.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an actual Enter key event, which consumes it so no line
                // break is inserted. An IME action with a null event returns false and is left to
                // the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }

        });

        questionTitle.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires only when the trimmed title length is exactly 35. Deleting from 36 back
                // down to 35 shows the toast again.
                if(questionTitle.getText().toString().trim().length() == 35) {
                    ToastUtils.show(CarQuestionEditActivity.this, "亲，您已写满35字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
		// Touching either text field goes through onTouch, which closes the emoticon panel.
		questionTitle.setOnTouchListener(this);
		mContentET.setOnTouchListener(this);
        car=(TextView)findViewById(R.id.car);
        // The car label comes first from the "name" extra, then from the logged-in account's
        // serial name, and otherwise shows the placeholder prompt.
        String name=getIntent().getStringExtra("name");
        Account account = AccountUtils.getLoginAccount(this);
        if (name!=null&&!name.equals("")) {
            car.setText(name);
        }else if(!account.getSerialName().equals("")){
            car.setText(account.getSerialName());
        }else{
            car.setText("请选择");
        }
        // With the car row hidden, submit falls back to the "id" extra or the account's serial id
        // for the post.
        if(isShowChooseCar){
            findViewById(R.id.carLayout).setOnClickListener(this);
        }else{
            findViewById(R.id.carLayout).setVisibility(View.GONE);
        }
        initExpressionViews();
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.edittext:
			     // 内容超出可见行数时，由输入框自己处理滑动
			     int evContentHeight = mContentET.getHeight() - mContentET.getPaddingTop()
									- mContentET.getPaddingBottom();
			     int lineHeiht = mContentET.getLineHeight ();
			     int result=evContentHeight/lineHeiht;
			     if(mContentET.getLineCount()>result){
			    	 v.getParent().requestDisallowInterceptTouchEvent(true);
			     }
				break;
			default:
				break;
		}
		// Every touch on either field closes the panel and unchecks its button. Returning false
		// lets the field still handle the touch for focus and cursor placement.
		mExpressionLayout.setVisibility(View.GONE);
		mExpressionBtn.setChecked(false);
		return false;
	}
	/**
     * 初始化表情工具条
     */
	private void initExpressionViews() {
		mSmileyParser = new SmileyParser(getApplicationContext());
		// 默认键盘高度
		keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
        mExpressionLayout = (LinearLayout) findViewById(R.id.expressionLayout);
		mExpressionLayout.setVisibility(View.GONE);
		mExpressionBtn = (CheckedTextView) findViewById(R.id.dyna_send_bottom_express);
		mExpressionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The checked state is flipped here by hand before it is read, so isChecked
				// reflects the new state.
				mExpressionBtn.toggle();
				CheckedTextView v = (CheckedTextView) view;
				boolean isChecked = v.isChecked();
				Logs.d(TAG, "isChecked: " + isChecked);
				if (isChecked) {
					// If the keyboard is open, it is hidden first and the panel appears after 300
					// ms, once the window has resized back. Otherwise the panel shows at once.
					if (isKeyBoardOpened) {
						closeSoftInput();
						showExpressionLayoutDelay();
					} else {
						showExpressionLayout();
					}

				} else {
					// Unchecking hides the panel and asks the input method to show the keyboard
					// for the body field.
					mExpressionLayout.setVisibility(View.GONE);
					toggleSoftInput();
				}
			}
		});

        initExpressionSelectViews();
    }

    /**
     * 显示表情工具条
     */
    private void showExpressionLayout() {
        // Gives the panel the last measured keyboard height, so swapping keyboard and panel keeps
        // the layout the same height.
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }
        mHandler.sendEmptyMessage(SHOW_EXPRESSION);
    }

    /**
     * 先收起键盘然后延时显示表情工具条
     */
    private void showExpressionLayoutDelay() {
        if (mExpressionLayout != null && keyBoardHeigh > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeigh);
            mExpressionLayout.setLayoutParams(params);
        }
        // Same 300 ms delay that back() waits after closing the keyboard.
        mHandler.sendEmptyMessageDelayed(SHOW_EXPRESSION, 300);
	}

	/**
	 * 初始化表情选择器
	 */
	private void initExpressionSelectViews() {
		mExpressionGv = (GridView) findViewById(R.id.expressionGv);
		mExpressionGv.setAdapter(expressionAdapter);
		expressionNames = getResources().getStringArray(R.array.default_smiley_texts);
		// Pairs each icon resource with the text at the same index. default_smiley_texts must have
		// at least as many entries as expressions, or the loop throws
		// ArrayIndexOutOfBoundsException.
		int length = expressions.length;
		emotionMap = new HashMap<Integer, String>(length);
		for (int i = 0; i < length; i++) {
			emotionMap.put(expressions[i], expressionNames[i]);
		}
		mExpressionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Focus is forced onto the body so the emoticon text is inserted there even if the
				// title had focus.
				mContentET.requestFocus();
				if (mContentET.hasFocus()) {
					int start = mContentET.getSelectionStart();
					// The cap is checked against the cursor position, not the total length. For
					// example, with the cursor at 295 and a 6-character code, 295 + 6 = 301
					// exceeds 300, so nothing is inserted.
					if (emotionMap.get(expressions[position]).length() + start <= 300) {
						Editable edit = mContentET.getEditableText();// 获取edittext内容
						edit.insert(start, emotionMap.get(expressions[position]));// 光标所在位置插入文字
						// After insertion the whole text is run through SmileyParser and set
						// again. setText moves the cursor, so the selection is then placed just
						// after the inserted code.
						mContentET.setText(mSmileyParser.replace(mContentET.getText()));
						mContentET.setSelection(start + emotionMap.get(expressions[position]).length());// 光标移到插入的表情之后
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
		if(intent != null){
			// May be null when the extra is absent. The car picker result can replace it later.
			mForumId = intent.getStringExtra("mForumId");
			sendType = (SEND_DYNA_TYPE) intent.getSerializableExtra("tag");

			if(sendType == SEND_DYNA_TYPE.TXT_TYPE){
				gridview.setVisibility(View.INVISIBLE);
			} else if(sendType == SEND_DYNA_TYPE.CAMERA_TYPE){
				// The camera or album picker opens immediately as the screen starts when the
				// launch mode asks for it.
				takePics();
			} else if(sendType == SEND_DYNA_TYPE.ALBUM_TYPE){
				album();
			}
		}

		inputNum = getResources().getString(R.string.input_num_txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the car picker with request code 1. onActivityResult accepts its answer only with
		// result code 1.
		case R.id.carLayout:
            Mofang.onEvent(getApplicationContext(),"postings","发问答帖_选择论坛");
            Intent intent = new Intent(this,CarQuestionCarActivity.class);
            startActivityForResult(intent,1);
            overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
            break;
		case R.id.top_banner_left_iv:
			// Only the body text and the picture list count as content here. A screen with just a
			// title leaves without asking.
			if (TextUtils.isEmpty(mContentET == null ? "" : mContentET.getText().toString())
					&& (imgPathList == null || imgPathList.isEmpty())) {
				back();
			}else {
				cancel();
			}
			break;
		case R.id.top_banner_right_tv:
			submit();
            Mofang.onEvent(getApplicationContext(),"postings","车问答详情页_发提问");
			break;
		default:
			break;
		}
	}

	/**
	 * 退出编辑
	 */
    private void cancel() {
		// Skips the dialog while the activity is finishing, when it can no longer attach a window.
		// Confirming closes the keyboard through back() and finishes at once.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setMessage("动态已有内容，是否退出编辑？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							back();
                            customFinish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * 提交提问
	 */
	private void submit() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
			return;

		}

		// Throttle shared through the "club" preferences. If the last send was at 10,000 ms and
		// now is 11,000 ms, 1,000 < 2,500 and the send is refused. abs also refuses if the clock
		// moved back by less than 2.5 s.
		long timeStamp = PreferencesUtils.getPreference(getApplicationContext(), "club", "last_dyna_send_timestamp", 0L);
		// 两次发表间隔过短时不允许发表
		long dur = System.currentTimeMillis() - timeStamp;
		if (Math.abs(dur) < 2500) {
			ToastUtils.show(getApplicationContext(), R.string.dyna_send_limit_tip);
		} else {
			// The timestamp is stored before the title and body checks. A rejected attempt, such
			// as an empty title, therefore starts a new 2.5 s window too.
			PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_dyna_send_timestamp", System.currentTimeMillis());
            String titleContent=questionTitle.getText().toString();
			// A whitespace-only title is rejected. The body is checked only for being empty, so
			// whitespace alone passes this step.
			if("".equals(titleContent.trim())){
                ToastUtils.show(getApplicationContext(), "亲，您忘记输入标题啦~");
                return;
            }
		String content = mContentET == null ? "" : mContentET.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(getApplicationContext(), "亲，您忘记输入内容啦~");
				return;
			}
            // A body made only of emoticon codes is rejected.
            if (mSmileyParser.isEmojiOnly(content)) {
                ToastUtils.show(getApplicationContext(), R.string.no_emoji_only_txt);
                return;
            }
		final Posts posts = new Posts(this, null);
            // Serial id comes from the "id" extra and falls back to the logged-in account's serial
            // id when that is empty.
            String serialId="";
            if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getString("id","")!=null){
                serialId=getIntent().getExtras().getString("id","");
            }
            if (serialId.equals("")) {
                serialId = AccountUtils.getLoginAccount(this).getSerialId();
            }
			posts.setForumId(mForumId);
			posts.setSgId(serialId);
		posts.setTitle(titleContent);
		posts.setContent(content);
		// Posts calls this with the uploaded picture URLs. The returned string is built only from
		// those URLs by handComments.
		posts.setContentCallBack(new Posts.ContentCallBack() {
			@Override
			public String getContent(List<String> urls) {
                StringBuilder sb = handComments(urls);
                return sb.toString();
			}
		});
		posts.setPicFilePaths(imgPathList);
            posts.setQuestionPost(true);
		// Callback order used here: onTotal opens the progress dialog with its maximum, onProgress
		// advances it, and onPostsReplySuccess reads the server's reply code.
		posts.publishPosts(new UploadListener() {
			@Override
			public void onTotal(int total) {
				Logs.d(TAG, "uploadListener ---- onTotal：" + total);
				String title = getResources().getString(R.string.publishing_txt);
				// Wording changes when there are no pictures to upload.
				if (imgPathList == null || imgPathList.isEmpty()) {
					title = getString(R.string.sending_txt);
				}
				showSendDialog(title, total, posts);
			}

			@Override
			public void onProgress(int progress) {
				Logs.d(TAG, "uploadListener ---- onProgress：" + progress);
				updateSendProgress(progress);
			}

			// Left empty; success is handled in onPostsReplySuccess, which reads the reply code.
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail(int failType) {
				Logs.e(TAG, "uploadListener ---- onFail");
				hideSendDialog();
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
			}

			@Override
			public void onFailure(int failType, int failureCode) {
				// Both the shared progress dialog from DialogUtils and this screen's send dialog
				// are closed before the failure dialog or toast is chosen.
				DialogUtils.hideProgressDialog();
				hideSendDialog();
				showReplyFailDialog(failType, failureCode);
			}
				@Override
				public void onPermissionError(int code, String desc) {
					// Shows the server's description and starts AutoService with the permission
					// action.
					Logs.w(TAG, "uploadListener ---- onPermissionError");
					hideSendDialog();
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, desc);
					Intent intent = new Intent(getApplicationContext(), AutoService.class);
					intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
					startService(intent);
				}

			@Override
			protected void onPostsReplySuccess(Object json) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // Code 0 hides the dialog, announces success, posts PostSuccessEvent on the
                    // event bus and finishes. Code -1 shows the server message if one is present,
                    // otherwise a generic failure. Any other code is treated as a failure.
                    int status = jsonObject.optInt("code");
                    if (status == 0) {// 发表成功
                        hideSendProgress();
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "发表成功");
                        Mofang.onEvent(getApplicationContext(),"postings","发帖数");
                        BusProvider.getEventBusInstance().post(new PostSuccessEvent());
                        customFinish();
                    } else if (status == -1) {
                        String msg = jsonObject.optString("message");
                        if (msg != null && !"".equals(msg)) {
                            ToastUtils.show(getApplicationContext(), msg);
                            hideSendProgress();
                        } else {
							ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发表失败");
                            hideSendProgress();
                        }
                    } else {
						ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "发表失败");
                        hideSendProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
		}
	}


    /**
     * @param urls 上传后的图片地址
     * @return 拼接图片标签后的内容
     */
    private StringBuilder handComments(List<String> urls) {
        // Each non-empty URL becomes "[img=size]originalUrl[/img]" followed by a newline, and
        // every entry also adds one more newline. For two URLs a and b, the result is the a tag,
        // two newlines, the b tag, two newlines. An empty entry adds only one newline.
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String item : urls) {
            Logs.d(TAG, "item.mImageUrl: " + item);
            try {
                // count follows the loop position, so urls.get(count) is the current item. Any
                // exception while building a tag is swallowed, and the loop moves on.
                if (!TextUtils.isEmpty(urls.get(count))) {
                    sb.append("[img=").append(PostSendActivityNew.getImageWH(urls.get(count))).append("]");
                    sb.append(UploadService.getImageOriginalUrl(urls.get(count)));
                    sb.append("[/img]").append("\n");
                }
            } catch (Exception e) {
            }
            count++;
            sb.append("\n");
        }

        return sb;
    }

    protected void showReplyFailDialog(int failType, int failureCode) {
        // With no network, only a toast is shown. Failure codes 401 and -2 get a modal dialog with
        // an OK button, and all others get a toast.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
        } else if (failureCode == 401 || failureCode == -2) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reply_post_exception_layout, null);
            final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
            TextView title = (TextView) view.findViewById(R.id.reply_post_exception_title);
            Button mButton = (Button) view.findViewById(R.id.reply_post_exception_ok);
            title.setText(R.string.send_failure);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
			ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, R.string.send_failure);
        }
    }

	/**
	 * 显示自定义等待Dialog
	 *
	 * @param max 加载数据的数量
	 */
	private void showSendDialog(String title, int max, final Posts posts) {
		// A new dialog is created for each publish. Its maximum is the total from onTotal, and the
		// Back key cannot dismiss it, so only the Cancel button closes it early.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (posts != null) {
					// Cancel asks Posts to stop its send thread through the stop flag, then closes
					// the dialog.
					posts.setStopSendThread(true);
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
		mProgressDialog.setMax(max);
		mProgressDialog.setMessage(title);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Dismisses only while the dialog is showing. customFinish and the failure callbacks rely on
	 * this.
	 */
	private void hideSendDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void updateSendProgress(int progress) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * Dismisses without checking isShowing. It is used from the server reply callback.
	 */
	private void hideSendProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Lets the user choose between camera and album. Each button closes the dialog before starting
	 * its flow.
	 */
	public void showChoosePicsDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);
		Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
		Button buttonAlbum = (Button) view.findViewById(R.id.button_album);
		buttonTakePics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePics();
			}
		});
		buttonAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				album();
			}
		});
		dialog.show();
	}

	private void takePics(){
		// The current time in milliseconds names the photo. readCropImage later rebuilds the same
		// name as photoName + ".jpg", and the crop screen receives it as "name".
		photoName = String.valueOf(new Date().getTime());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, photoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, 100);
	}

	private void album(){
		Intent intent = new Intent(this, SysAlbumDetailActivity.class);
		Bundle bundle = new Bundle();
		// The picker gets limit 20 and maxLimit 100, plus the current selection. Results come back
		// under request code 501 and are appended to the list.
		bundle.putInt("limit", 20);
		bundle.putInt("maxLimit", 100);
		bundle.putInt("post_from_type", 502);
        bundle.putStringArrayList("selectedImages",imgPathList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 501);
        overridePendingTransition(R.anim.right_fade_in, R.anim.sham_translate);
	}

	

	/**
	 * preCrop runs before the crop activity is started. The crop screen gets the source URI, the
	 * userAvatar directory and photoName, and its result returns under reqCode.
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		CropPhotoUtils.preCrop(this, uri, duplicatePath);
		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		// *** 图片名称 ***
		intent.putExtra("name", photoName);
		intent.putExtra(CropPhotoUtils.CROP_RECT_KEY, false);
		startActivityForResult(intent, reqCode);
	}

	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			// Crop results come back with request code 2 and are handled by readCropImage.
			if (uri != null) startPhotoCrop(uri, null, 2);
		}
	}

	private void readCropImage(Intent data) {
		if (data != null) {
			Uri mUri = data.getParcelableExtra("crop_image_uri");
			// The list entry is userAvatar/photoName.jpg, built from photoName and not from the
			// returned URI. refreshUI runs even when the bitmap could not be read.
			Bitmap photo = CropPhotoUtils.getBitmap(this, mUri);
			if (photo != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String imgPath = CacheManager.userAvatar.getAbsolutePath() + File.separator + photoName + ".jpg";
			refreshUI(imgPath, null);
		}
	}
	

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 for the camera, 200 for a local image, 2 for a crop, 0 for a photo
        // list, 501 for the album picker, and 1 with result 1 for the car picker. Any other case
        // with result 2 only marks a return from car selection.
        if (requestCode == 100) {// 相机处理
            Logs.i(TAG, "相机获取照片");
            if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
            	// The captured file is located through CropPhotoUtils' directory and file name,
            	// then sent to cropping with a duplicate path string.
            	Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
            	startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri), 2);
			}
        } else if (requestCode == 200) {// 相册处理
			Logs.i(TAG, "相册获取处理");
            if (data != null) readLocalImage(data);
        } else if (requestCode == 2) {// 照片剪裁
            Logs.i(TAG, "照片剪裁");
            if (data != null) readCropImage(data);
        } else if (requestCode == 0) {
		   Logs.i(TAG, "照片集合");
		   if(data != null) {
			   @SuppressWarnings("unchecked")
			   List<String> tempList = (List<String>) data.getExtras().getSerializable("photoList");
			   if (tempList != null && tempList.size() > 0) {
				   refreshUI(null, tempList);
			   }
		   }
	   } else if(requestCode == 501) {
            Logs.i(TAG, "自定义相册选取");
            if(data != null ) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
					List<String> images = bundle.getStringArrayList("selectedImages");
                    if (images != null && !images.isEmpty()) {
                        // Album results are appended to the existing pictures, not swapped in for
                        // them.
                        imgPathList.addAll(images);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }else if(requestCode == 1 && resultCode == 1){
            // Replaces the forum id and car label from the picker. The flag makes the next
            // onResume report the page.
            mForumId=data.getStringExtra("id");
            car.setText(data.getStringExtra("name"));
            isFromCarSelect = true;
        } else if (resultCode == 2) {
			isFromCarSelect = true;
		}
    }
	
	/**
	 * A single path is appended. A list replaces the whole picture list, but only while fewer than
	 * 9 pictures are held; with 9 or more, the list is ignored.
	 */
	private void refreshUI(String path, List<String> listPath){
		if (!TextUtils.isEmpty(path)) {
			Logs.i(TAG, "添加照相图片：　" + imgPathList);
			imgPathList.add(path);
			adapter.notifyDataSetChanged();
		}

		if(listPath != null &&  listPath.size() > 0
				   && imgPathList.size() < 9){
			imgPathList.clear();
			imgPathList.addAll(listPath);
			adapter.notifyDataSetChanged();
		}
	}
	
	private DynamicGridAdapter.AddPicsListener addPicsListener = new DynamicGridAdapter.AddPicsListener() {
		@Override
		public void onAdd() {
			// Closes the emoticon panel before anything else. Fast repeat taps are dropped, and
			// the 100-picture cap matches the album picker's maxLimit.
			mExpressionLayout.setVisibility(View.GONE);
			mExpressionBtn.setChecked(false);
			if (CommonUtils.isFastClick()) {
				return;
			}
			if (imgPathList.size() < 100) {
				showChoosePicsDialog();
			} else {
				ToastUtils.show(CarQuestionEditActivity.this, "已选满100张照片");
			}
		}
	};

    /**
     * Closes the keyboard and waits 300 ms before customFinish runs the exit animation.
     */
    public void back() {
		SoftInputUtils.closedSoftInput(this);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
                    customFinish();
				}

			}, 300);

    }

    /**
     * 计算软键盘高度
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // The keyboard height is taken from the height change. For example, oldh 1800 and h 1000
        // give 800, which is kept on a 1920-pixel screen since it is at most 960. Values below
        // 230dp or above half the screen fall back to 230dp.
        keyBoardHeigh = Math.abs(h - oldh);

        // 软键盘高度小于230dp或者大于0.5倍屏幕高度时，取默认键盘高度
		if ((keyBoardHeigh < DisplayUtils.convertDIP2PX(getApplicationContext(), 230)) || (keyBoardHeigh > (Env.screenHeight / 2))) {
			keyBoardHeigh = DisplayUtils.convertDIP2PX(getApplicationContext(), 230);
        }
        // 高度变化大于200视为键盘打开或关闭，两个状态一个为负数一个为正数
        if ((oldh - h) > 200) {
            isKeyBoardOpened = true;
            Logs.d(TAG, "OnResize openKeyBoard");
        } else if ((h - oldh) > 200) {
            isKeyBoardOpened = false;
            Logs.d(TAG, "OnResize closekeyBoard");
        }
    }

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the body field's window token, which works whichever field has
		// focus.
		imm.hideSoftInputFromWindow(mContentET.getWindowToken(), 0);
	}

	/**
	 * Show the soft input for the content field
	 */
	protected void toggleSoftInput() {
		// Only shows the keyboard for the body field; it never hides it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mContentET, 0);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page only when the flags set by onCreate or the car picker allow it.
		if (isFirst || isFromCarSelect) {
			Mofang.onResume(this, "提问编辑页");
		}
	}

	 @Override
	 protected void onPause() {
		 super.onPause();
			if (isFirst || isFromCarSelect) {
				Mofang.onPause(this);
			}
            // Cleared so later resumes, such as returning from the camera, are not reported.
            isFirst = false;
            isFromCarSelect = false;
	 }

    @Override
    public void onBackPressed() {
    	// Same rule as the top back button: leave at once if there is no body text and no picture,
    	// otherwise ask first.
    	if(TextUtils.isEmpty(mContentET == null ? "" : mContentET.getText().toString())
    			&& (imgPathList == null || imgPathList.isEmpty())){
    		back();
    	}else{
    		cancel();
    	}

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the raw length, including spaces. The toast fires only when the
            // trimmed length is exactly 300.
            textviewNum.setText(inputNum.replace("x", s.length() + ""));
			if (mContentET.getText().toString().trim().length() == 300) {
				ToastUtils.show(CarQuestionEditActivity.this, "亲，您已写满300字");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Assigned in initView and notified after every change to imgPathList.
     */
    private DynamicGridAdapter adapter = null;

   private void customFinish(){
	   // The send dialog is closed before finish so it is not left attached to a finished
	   // activity, then the slide-out animation runs.
	   hideSendDialog();
       finish();
	   overridePendingTransition(0, R.anim.right_fade_out);
   }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate before the views and the adapter are built.
        outState.putString("photoName", photoName);
        outState.putStringArrayList("imgPathList", imgPathList);
        super.onSaveInstanceState(outState);
    }
}
