/*
 * Shows a paged first-run guide of five drawable images in a ViewPager, with a row of dot
 * indicators that both follows and drives the current page. init builds the image list, hands it
 * to AppGuideAdapter, and adds one dot per image. Page changes update the dots through selectDot,
 * and tapping a dot jumps the pager to the index stored in that dot's tag. Back must be pressed
 * twice within two seconds to finish and end the process.
 */
package cn.com.galtero.android.browser.module.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseMultiImgActivity {

	private AppGuideAdapter adapter;
	private ViewPager viewPager;
	private List<Integer> list;
	private LinearLayout pageDot;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide_activity);
		init();
	}

	private void init(){
		list = new ArrayList<Integer>();
		list.add(R.drawable.app_guide5);
		list.add(R.drawable.app_guide1);
		list.add(R.drawable.app_guide2);
		list.add(R.drawable.app_guide3);
		list.add(R.drawable.app_guide4);
		
		adapter = new AppGuideAdapter(this, list);
		viewPager = (ViewPager)findViewById(R.id.app_guide_activity_viewpager);
		// Dots are not built yet at this point, but selectDot tolerates an empty dot layout, so an
		// early page callback is harmless.
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(adapter);
		
		pageDot = (LinearLayout)findViewById(R.id.app_guide_page_dot_layout);
		// One params instance is shared by every dot, so changing it later would affect all of
		// them at once.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		params.rightMargin = 10;
		for(int i = 0; i < list.size(); i++){
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setImageResource(R.drawable.app_guide_dot_bg);
			// The tag is the page index that clickListener reads back to move the pager.
			img.setTag(i);
			img.setOnClickListener(clickListener);
			pageDot.addView(img);
		}
		// Marks dot 0 as current to match the pager's starting page.
		selectDot(0);
	}
	
	/**
	 * The current page's dot is disabled and all others are enabled, so the dot drawable can style
	 * the current one by its disabled state. For example, with 5 dots and posi 2, count runs
	 * 4,3,2,1,0 and only child 2 is disabled. A posi outside the dot range leaves every dot
	 * enabled.
	 */
	private void selectDot(int posi){
		if(pageDot != null && pageDot.getChildCount() > 0){
			int count = pageDot.getChildCount();
			while(count-- > 0){
				ImageView img = (ImageView)pageDot.getChildAt(count);
				if(posi == count){
					img.setEnabled(false);
				}else{
					img.setEnabled(true);
				}
			}
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int posi) {
			selectDot(posi);
			if(pageDot != null){
				if(5 == posi){
					pageDot.setVisibility(View.GONE);
				}else{
					pageDot.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageScrolled(int posi, float posiOffset, int posiOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int posi = (Integer)v.getTag();
			viewPager.setCurrentItem(posi);
		}
	};
	
	@Override
	public void onBackPressed(){
		// A press more than 2000 ms after the recorded one only warns and restarts the window; a
		// press within it exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.show(getApplicationContext(), getString(R.string.app_exit));
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// Called before System.exit because nothing after exit runs.
			Mofang.sendDataInBackground(getApplicationContext(), true);
			System.exit(0);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
}
