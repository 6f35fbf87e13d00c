/*
 * Lets the user pick a push-notification time window as two whole hours and hands the pair back to
 * the caller. The launching intent supplies the preselected hours as "startNum" and "endNum",
 * which getData reads before initView so that setQuietTimeValues can apply them to both pickers.
 * OK only succeeds when the hours differ, and then returns them as "startTime" and "endTime" with
 * result code 8; cancel or a tap on the backdrop just closes the screen.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.numberpicker.NumberPicker;

/**
 * 选择推送时间设置页面
 * 
 *
 */
public class PushTimeSelectActivity extends BaseFragmentActivity {
	/**
	 * Used only to delay dimming the backdrop in onResume.
	 */
	private Handler handler;
	private NumberPicker startTime;
	private NumberPicker endTime;
	private int startNum,endNum;
	private View transparentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_center_push_select_time);
		handler = new Handler();
		// Must run before initView, because initView ends in setQuietTimeValues, which reads
		// startNum and endNum.
		getData();
		initView();

	}

	private void initView() {
		transparentLayout  = findViewById(R.id.push_transparent_layout);
		TextView cancle = (TextView) findViewById(R.id.push_cancle);
		TextView ok = (TextView) findViewById(R.id.push_ok);
		startTime = (NumberPicker) findViewById(R.id.push_start_time);
		endTime = (NumberPicker) findViewById(R.id.push_end_time);
		transparentLayout.setOnClickListener(clickListener);
		cancle.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);
		setQuietTimeValues();
	}
	/**
	 * 获取传递的数据 
	 */
	private void getData() {
		Intent intent = getIntent();
		startNum = intent.getIntExtra("startNum", 0);
		endNum = intent.getIntExtra("endNum", 0);
		
	}

	/**
	 * 显示时间
	 */
	private void setQuietTimeValues() {
		// Label i is shown for picker value i, so 8 appears as "8：00"; 24 labels exactly cover the
		// range 0 to 23 set below.
		final int nums = 24;
		String[] str = new String[nums];
		for (int i = 0; i < nums; i++) {
			str[i] = i + "：00";
		}

		this.startTime.setMaxValue(23);
		this.startTime.setMinValue(0);
		this.startTime.setDisplayedValues(str);

		this.endTime.setMaxValue(23);
		this.endTime.setMinValue(0);
		this.endTime.setDisplayedValues(str);

		// Missing extras default to 0, so both pickers then start at "0：00", and pressing OK
		// unchanged gives the equal-hours toast.
		this.startTime.setValue(startNum);
		this.endTime.setValue(endNum);
	}

	/** 按钮监听 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.push_transparent_layout:
			case R.id.push_cancle:
				onBackPressed();
				break;
			case R.id.push_ok:
				int start = startTime.getValue();
				int end = endTime.getValue();
				// A window cannot start and end on the same hour, so the screen stays open and
				// only a toast is shown.
				if (start == end) {
					ToastUtils.show(getApplicationContext(), "开始时间不能等于结束时间", Toast.LENGTH_SHORT);
				} else {
					// 结果回传
					Intent intent = getIntent();
					intent.putExtra("startTime", start);
					intent.putExtra("endTime", end);
					setResult(8, intent);
					onBackPressed();
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {   
		super.onBackPressed();
		// Runs after the activity starts finishing, replacing the default exit with a fade-out
		// toward the bottom.
		this.overridePendingTransition(0, R.anim.bottom_fade_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After 330 ms the full-screen backdrop gets a partly transparent dark colour, dimming the
		// screen behind the pickers.
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                transparentLayout.setBackgroundColor(Color.parseColor("#b0222222"));
            }
        },330);
	}
}
