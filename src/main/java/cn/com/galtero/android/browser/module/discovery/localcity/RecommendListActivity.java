/*
 * Shows an OfficialActiveFragment in a simple layout with a title and a back button. onCreate sets
 * the content view, then the no-argument findViewById sets the title and back listener, and then
 * the fragment replaces the frame's content.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.officialactive.OfficialActiveFragment;

public class RecommendListActivity extends BaseFragmentActivity {

	private ImageView mIvBack = null;
	private TextView mTvTitle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_simple_layout);
		findViewById();
		Fragment f = OfficialActiveFragment.newInstance();      
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Using replace swaps out any fragment already in the frame.
        ft.replace(R.id.m_frame_layout, f);
        // commitAllowingStateLoss commits even after the state has been saved, and the transaction
        // may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
	
	}
	
	/**
	 * This overload takes no arguments, so the calls inside it resolve to Activity's
	 * findViewById(int).
	 */
	private void  findViewById(){
		mTvTitle = (TextView) findViewById(R.id.title_center_tv);
		mIvBack = (ImageView) findViewById(R.id.title_left_iv);
		
		mTvTitle.setText("官方活动");
		mIvBack.setVisibility(View.VISIBLE);
		
		//监听
		mIvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				RecommendListActivity.this.onBackPressed();
			}
		
		});
		
	}
}
