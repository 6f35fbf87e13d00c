/*
 * Shows a feedback chat screen: it reloads stored feedback and replies from MFFeedbackService,
 * lists them through FeedBackAdapter, and submits new text typed into the box. Service callbacks
 * only send messages to updateHandler or submitHandler, which change the list and views. The
 * shared data list is first set by updateHandler, and publish only submits once it exists.
 * isSending is set before each submit and cleared by submitHandler, and the click listener refuses
 * taps while it is set.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ReceivedFeedBackSuccessEvent;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.feedback.MFFeedback;
import com.velrelin.android.basic.feedback.MFFeedbackReplyListener;
import com.velrelin.android.basic.feedback.MFFeedbackService;
import com.velrelin.android.basic.feedback.MFFeedbackSubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseFragmentActivity {
	private static final String TAG = FeedBackActivity.class.getSimpleName();

	private EditText editText;
	private TextView textView_tip, textView_publish;
	private ImageView leftIv;
	private ListView listView;
	private List<MFFeedback> data;
	private FeedBackAdapter adapter;
	/**
	 * True from the start of a submit until submitHandler handles its success or failure message.
	 */
	private Boolean isSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after content
		// is set; the layout is picked once from night mode.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Env.isNightMode) {
			setContentView(R.layout.app_setting_feedback_night);
		} else {
			setContentView(R.layout.app_setting_feedback);
		}
		initView();
		initData();
	}

	/**
	 * 加载本地已有意见显示
	 */
	private void initData() {
		// Both outcomes send the same message, so the list is rebuilt from local storage whether
		// or not new replies arrived.
		MFFeedbackService.update(this, new MFFeedbackReplyListener() {

			@Override
			public void onDetectedNothing() {
				updateHandler.sendEmptyMessage(0);
			}

			@Override
			public void onDetectedNewReplies(List<MFFeedback> arg0) {
				updateHandler.sendEmptyMessage(0);
			}

		});
	}

	private void initView() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		String activityName = getResources().getString(R.string.app_setting_feedback);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(activityName);
		editText = (EditText) findViewById(R.id.editText);
		textView_tip = (TextView) findViewById(R.id.textView_tip);
		textView_publish = (TextView) findViewById(R.id.textView_publish);
		listView = (ListView) findViewById(R.id.listView);

		leftIv.setOnClickListener(clickListener);
		textView_publish.setOnClickListener(clickListener);
		// The hint starts with an inline icon built by getHintString.
		editText.setHint(getHintString());
		// 文本变化监听
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the box itself rather than the callback arguments, and measures the
				// 150-character limit that publish also enforces.
				String str = editText.getText().toString();
				int length = str.length();
				if (length > 0) {
					textView_publish.setVisibility(View.VISIBLE);
				} else {
					textView_publish.setVisibility(View.GONE);
				}
				if (length == 0) {
					textView_tip.setVisibility(View.GONE);
				} else if (150 < length) {
					String passNumStr = " " + (length - 150) + " ";
					textView_tip.setVisibility(View.VISIBLE);
					SpannableStringBuilder style = new SpannableStringBuilder(
							"超出" + passNumStr + "个字");
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0,
							style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文字颜色
					textView_tip.setText(style);
				} else if (!(0 == length) && !str.equals("")) {
					textView_tip.setVisibility(View.VISIBLE);
					textView_tip.setText("还可以输入" + (150 - str.length()) + "个字");
				}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * act back事件
	 */
	protected void back() {
		// Waits 300 ms, then calls onBackPressed on the thread that called back.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				onBackPressed();
			}
		}, 300);
	}

	/**
	 * 发布mf反馈
	 */
	protected void publish() {
		// 没网络
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showMiniToast("未找到网络连接！");
			return;
		}
		if (editText.getText() == null
				|| (editText.getText() != null && "".equals(editText.getText().toString().trim()))) {
			CustomToastUtils.getInstance(getApplicationContext()).showIconTopToast("请填写内容",
					R.drawable.ic_error);
			return;
		}

		if (editText.getText() != null && editText.getText().length() > 150) {
			showMiniToast("意见内容请不要超过150字！");
			return;
		}
		final MFFeedback feedback = new MFFeedback(editText.getText().toString());
		feedback.setUserType(0);
		// Seconds as a string: milliseconds are divided by 1000 with integer division, so 1234567
		// ms gives "1234".
		feedback.setTimestamp(System.currentTimeMillis() / 1000 + "");
		// data is null until updateHandler has run once, so a tap before the first load submits
		// nothing.
		if (null != data) {
			isSending = true;
			MFFeedbackService.submit(this, feedback, new MFFeedbackSubmitListener() {
				@Override
				public void onSubmitSucceeded(MFFeedback arg0) {
					// The listener may run off the main thread, so the result is passed as a
					// message to submitHandler.
					submitHandler.obtainMessage(1, feedback).sendToTarget();
				}

				@Override
				public void onSubmitFailed() {
					submitHandler.sendEmptyMessage(-1);
				}
			});
		}

	}

	/**
	 * 获取提示语
	 * 
	 * @return
	 */
	private SpannableString getHintString() {
		String hintStr = getResources().getString(R.string.app_setting_feedback_hint);
		Drawable drawable = getResources().getDrawable(R.drawable.feedback_hint_icon);
		drawable.setBounds(
				0,
				0,
				(int) getResources().getDimension(R.dimen.textsize14),
				(int) getResources().getDimension(R.dimen.textsize14));
		// The leading and trailing spaces separate the icon from the text; the span covers
		// characters 1 to 6, exactly "[pic]", which the icon replaces.
		SpannableString spannable = new SpannableString(" [pic] " + hintStr);
		// The icon is drawn as a square one textsize14 on each side.
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(span, 1, 1 + "[pic]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;

	}

	/**
	 * 提示
	 * 
	 * @param toastValue
	 */
	protected void showMiniToast(String toastValue) {
		Toast toast = Toast.makeText(this, toastValue, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * 提交意见handler
	 */
	private Handler submitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The entry is the feedback that was submitted, carried in the message, so later
				// edits to the box do not change it.
				final MFFeedback feedback = (MFFeedback) msg.obj;
				// userType 0 makes the adapter draw the entry as a right-hand bubble with the
				// local avatar.
				feedback.setUserType(0);
				feedback.setTimestamp(System.currentTimeMillis() / 1000 + "");
				// 隐藏提交按钮
				editText.setText("");
				// The adapter holds this same list, so adding here and notifying updates the
				// screen.
				data.add(feedback);
				adapter.notifyDataSetChanged();
				// 关闭软键盘
				closeSoftInput();
				if (listView != null && listView.getCount() >= 1) {
					// Scrolls to the newest entry, which was just appended at the end.
					listView.setSelection(listView.getCount() - 1);
					adapter.notifyDataSetChanged();
				}
				isSending = false;
			} else {
				showMiniToast("反馈失败,请稍候再试!");
				closeSoftInput();
				isSending = false;
			}

		};
	};

	/**
	 * 更新意见
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replaces the whole list on each message, so entries added by submitHandler are
			// replaced by what the service has stored.
			data = MFFeedbackService.getLocalAllReply(FeedBackActivity.this);
			if (data == null) {
				data = new ArrayList<MFFeedback>();
			}
			String feedbackStr = getResources().getString(R.string.feedback_hint);
			MFFeedback mFFeedback = new MFFeedback(feedbackStr);
			// userType 1 makes the adapter draw this greeting as a left-hand bubble, and inserting
			// at 0 keeps it at the top.
			mFFeedback.setUserType(1);
			data.add(0, mFFeedback);

			// A new adapter is made because data now points to a new list object.
			adapter = new FeedBackAdapter(FeedBackActivity.this, data);
			listView.setAdapter(adapter);
			/**
			 * act启动，设置新意见数为0
			 */
			PreferencesUtils.setPreferences(getApplicationContext(), "club",
					"feed_back_num", 0);
			// Runs after the stored new-feedback count is reset to 0, so receivers of the event
			// see the reset value.
			BusProvider.getEventBusInstance().post(new ReceivedFeedBackSuccessEvent());
			listView.setSelection(listView.getCount() - 1);
		};
	};

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				back();
				break;
			case R.id.textView_publish:
				// 防止短时间内重复提交
				if (isSending) {
					ToastUtils.show(getApplicationContext(), "正在发送中...");
					break;
				}
				publish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 收起软键盘
	 */
	private void closeSoftInput() {
		SoftInputUtils.closedSoftInput(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "客服中心");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen goes to the background.
		closeSoftInput();
		Mofang.onPause(this);
	}
}
