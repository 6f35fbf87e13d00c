/*
 * Shows a static FAQ screen whose only interaction is the top-banner back arrow, and reports pause
 * and resume to Mofang with this page's label. onCreate inflates the layout, then initView finds
 * and shows the arrow, then setlistener attaches this activity as its click handler, so initView
 * must run first or leftIv would still be null.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

public class FAQActivity extends BaseMultiImgActivity implements View.OnClickListener{
	
	
	private ImageView leftIv;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		initView();
		setlistener();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_banner_center_title))
		.setText(R.string.faq_txt);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
	}
	
	private void setlistener() {
		leftIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;

		default:
			break;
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
		Mofang.onResume(this, "常见问题页");
	}
}
