/*
 * Lets the user pick one of two gender values and hands the pick back to the caller as a numeric
 * code. getData copies the incoming "content" extra into both gender (the working choice) and
 * defaultGender (the baseline). initView then marks the matching row, and each row tap rewrites
 * gender and swaps the two check icons. Saving or leaving compares the two strings through
 * isChanged: only a real change produces a result, and leaving with an unsaved change raises a
 * confirm dialog.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

public class PerfectGenderActivity extends BaseMultiImgActivity {

	private String gender = "";
	
	private String defaultGender = "";
	
	private TextView rightText;
	
	private ImageView maleIcon,femaleIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_gender_activity);
		getData();
		initView();
	}
	
	private void getData(){
		Intent intent = getIntent();
		if(intent != null){
			// Both fields get the same extra so that isChanged starts out false; only a row tap
			// can make them differ.
			gender = intent.getStringExtra("content");
			defaultGender = intent.getStringExtra("content");
		}
	}
	
	private void initView(){
		String activityName = getResources().getString(R.string.infor_center_modify_sex);
		TextView title = (TextView)findViewById(R.id.top_banner_center_title);
		title.setText(activityName);
		TextView leftText = (TextView)findViewById(R.id.top_banner_left_txt);
		rightText = (TextView)findViewById(R.id.top_banner_right_tv);
		RelativeLayout maleLayout = (RelativeLayout)findViewById(R.id.modify_male_layout);
		RelativeLayout femaleLayout = (RelativeLayout)findViewById(R.id.modify_female_layout);
		maleIcon = (ImageView)findViewById(R.id.modify_male_icon);
		femaleIcon = (ImageView)findViewById(R.id.modify_female_icon);
		
		leftText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		leftText.setText(getResources().getString(R.string.cancel));
		rightText.setText(getResources().getString(R.string.save));
		leftText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);
		maleLayout.setOnClickListener(clickListener);
		femaleLayout.setOnClickListener(clickListener);
		
		// Only the two literals that the row taps write get an icon; any other incoming value
		// leaves both icons in their layout state.
		if(gender.equals("男")){
			maleIcon.setVisibility(View.VISIBLE);
		}else if(gender.equals("女")){
			femaleIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_txt:
				onBackPressed();
				break;
			case R.id.top_banner_right_tv:
				save();
				// Disabled after save so that a second tap cannot run save again while the screen
				// is closing.
				rightText.setClickable(false);
				break;
			case R.id.modify_male_layout:
				gender = "男";
				maleIcon.setVisibility(View.VISIBLE);
				femaleIcon.setVisibility(View.INVISIBLE);
				break;
			case R.id.modify_female_layout:
				gender = "女";
				maleIcon.setVisibility(View.INVISIBLE);
				femaleIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * Maps the male literal to "1", the female literal to "2" and anything else to "0", and
	 * returns it under "sex" with result code 1002. With no change it falls through to
	 * onBackPressed, which then exits without a dialog and without setting a result.
	 */
	private void save(){
		if(isChanged()){
			String genderStr = "0";
			if(gender.equals("男")){
				genderStr = "1";
			}else if(gender.equals("女")){
				genderStr = "2";
			}else{
				genderStr = "0";
			}
			Intent intent = new Intent();
			intent.putExtra("sex", genderStr);
			setResult(1002,intent);
			customFinish();
		}else{
			onBackPressed();
		}
	}
	
	private boolean isChanged(){
			// Plain string comparison, so picking the other row and then the original one again
			// counts as unchanged: start with female, tap male, tap female, and no dialog appears.
			return !((defaultGender).equals(gender)) ;
	}
	
	@Override
	public void onBackPressed() {		
		if(isChanged()){
			// The dialog is not cancelable, so the user must choose: the positive button discards
			// and finishes with a fade-out, and the negative button runs save.
			new AlertDialog.Builder(this)
			.setMessage("您已修改了资料，是否保存？")
			.setCancelable(false)
			.setPositiveButton("不保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
					overridePendingTransition(0, R.anim.right_fade_out);
				}
			}).setNegativeButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					save();
				}
			}).show();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "完善性别页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
		
	}
}
