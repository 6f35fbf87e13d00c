/*
 * Shows a two-page ranking screen (a PetrolFragment page and a VipFragment page) in a ViewPager
 * with a tab indicator and a back button. onCreate creates the fragments in the same order as the
 * titles and builds the event bean. It then calls initView to wire up the adapter and page
 * listener, and calls setListener last because leftIv is only looked up in initView. Page
 * selections, resume and pause are reported through FragmentEventUtil using the bean's page names.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 排行榜页面
 * 
 */
public class RankingActivity1016 extends BaseMultiImgActivity {
	private ViewPager myPostPager;
	private TabPageIndicator mIndicator;
	private CarClubPagerAdapter mPagerAdapter;
	private ImageView leftIv;
	/**
	 * Tab titles; index i labels fragmentsList entry i.
	 */
	private String[] title = { "一周加油榜", "一周认证榜" };
	private ArrayList<Fragment> fragmentsList;
	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

	/**
	 * Page names are in tab order, so a pager position indexes the matching name.
	 */
	private void initMofangCountServiceBean(){
		mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
		mofangCountServiceBean.getNameList().add("排行榜页-油值");
		mofangCountServiceBean.getNameList().add("排行榜页-认证");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages are added in title order before initView passes this list to the adapter.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(PetrolFragment.newInstance(""));
		fragmentsList.add(VipFragment.newInstance(""));
		// Built before initView so the adapter and the page listener get a non-null bean.
		initMofangCountServiceBean();
		initView();
		setListener();
	}

	public void initView() {
		setContentView(R.layout.public_activity_tabpage_indicator_layout);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		TextView centerText = (TextView) findViewById(R.id.top_banner_center_title);
		centerText.setText(R.string.rangking_txt);
		myPostPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(),
				fragmentsList, title, RankingActivity1016.this,mofangCountServiceBean);
		myPostPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(myPostPager);
		mIndicator.setOnPageChangeListener(new PagerChangerListener());
	}

	public void setListener() {
		leftIv.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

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
	};

	class PagerChangerListener implements ViewPager.OnPageChangeListener {
		

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentPosition = arg0;
			if(mofangCountServiceBean!=null){
				FragmentEventUtil.onPageSelected(RankingActivity1016.this, mofangCountServiceBean, arg0);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume is reported only when the bean exists.
		if(mofangCountServiceBean!=null){
			FragmentEventUtil.onResume(this, mofangCountServiceBean);
		}
	}
	private int currentPosition = 0;
	@Override
	protected void onPause() {
		super.onPause();
		// The position is read straight from the pager, and the bean passed here was set in
		// onCreate.
		FragmentEventUtil.onPause(this, mofangCountServiceBean, myPostPager.getCurrentItem());
	}

}
