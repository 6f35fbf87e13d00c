/*
 * Hosts the forum-choosing screen as tabs in a BBSViewPager, with titles from a string array. Page
 * 0 is MyAttentionFragment, and every other page is a ChooseBbsFragment built with its tab name as
 * the tag. Created or restored fragments are recorded in mFragments so that page changes can
 * inspect them. Each ChooseBbsFragment's sliding layer switches pager swiping off when it opens
 * and back on when it closes.
 */
package cn.com.galtero.android.browser.module.choosebbs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;

public class ChooseBbsActivity extends FragmentActivity {

	private BBSViewPager viewPager;
	private TabPageIndicator indicator;// 切换卡标题
	private ImageView mTopLeftiv;// 返回按钮
	private TextView mTitleView;// 标题

	private String[] mTabName;
	private Fragment[] mFragments;

	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bbs_layout);
		if (mTabName == null) {
			mTabName = getResources().getStringArray(
					R.array.choose_bbs_tab_names);
		}
		// Sized to the tab count; entries stay null until getItem or instantiateItem fills them.
		mFragments = new Fragment[mTabName.length];
		initView();
		setLister();
	}

	private void initView() {
		viewPager = (BBSViewPager) findViewById(R.id.choose_bbs_viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.choose_bbs_indicator);
		
		mTopLeftiv = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopLeftiv.setVisibility(View.VISIBLE);
		mTitleView = (TextView) findViewById(R.id.top_banner_center_title);

		mTitleView.setText("选择论坛");

		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mPagerAdapter);
		// Keeps pages up to two positions away from the current one alive, so their fragments and
		// sliding layers persist while the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new MyPagerChangeLinstener());
		indicator.setBackgroundColor(Color.parseColor("#ffffffff"));
	}

	private void setLister() {
		mTopLeftiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2 is set before closing; onBackPressed finishes with the fade-out
				// animation.
				setResult(2);
				onBackPressed();
			}
		});
	}

	private final class MyPagerChangeLinstener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			if (pos == 0) {
				// 切换时启用viewpager滑动功能
				setViewPagerSlide(true);
			} else {
				// Every page except 0 is a ChooseBbsFragment. The entry stays null until the page
				// has been instantiated, so such pages are skipped.
				ChooseBbsFragment fragment = (ChooseBbsFragment) mFragments[pos];
				if (fragment != null) {
					SlidingLayer mSlidingLayer = fragment.getSlidingLayer();
					// Restores swiping to match the newly shown page's layer, since the listener
					// only reacts to open and close events.
					if (mSlidingLayer.isOpened()) {
						setViewPagerSlide(false);
					} else {
						setViewPagerSlide(true);
					}
					if (mTabName[pos] != null
							&& !"按车系"
									.equals(mTabName[pos])
							&& !"按地区"
									.equals(mTabName[pos])
							&& "按主题"
									.equals(mTabName[pos])) {

					}

				}

			}
		}
	}

	public BBSViewPager getViewPager() {
		return viewPager;
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Wraps the position into the tab range; for example, with 4 tabs, position 5 maps to
			// 1.
			int pos = position % getCount();
			// Each fragment is created once and kept in mFragments. If the FragmentManager
			// restores a page itself, getItem is not called; instantiateItem records it instead.
			if (mFragments[pos] == null) {
				if (pos == 0) {
					// 我的关注
					mFragments[pos] = MyAttentionFragment.newInstance();
				} else {
					// 按车系，按地区，按主题       展现ChooseBbsFragment
					mFragments[pos] = ChooseBBSBaseFragment.newInstance(mTabName[pos]);
					// The listener lets this page's sliding layer disable pager swiping while the
					// layer is open.
					if (mFragments[pos] instanceof ChooseBbsFragment) {
						((ChooseBbsFragment) mFragments[pos])
								.setOutsideSlidingLayerListener(onInteractListener);
					}
				}
			}
			return mFragments[pos];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			int pos = position % getCount();
			// Overwrites the cached entry so that onPageSelected sees the fragment actually
			// attached, including one restored by the FragmentManager.
			mFragments[pos] = fragment;
			if (fragment instanceof ChooseBbsFragment) {
				((ChooseBbsFragment) fragment)
						.setOutsideSlidingLayerListener(onInteractListener);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mTabName.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int pos = position % getCount();
			return mTabName[pos];
		}
	}

	// 滑动层打开时禁止viewpager滑动，关闭时恢复
	private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {

		@Override
		public void onOpened() {
		}

		@Override
		public void onOpen() {
			setViewPagerSlide(false);
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onClose() {
			setViewPagerSlide(true);
		}
	};

	@Override
	public void onBackPressed() {
		// Finishes without calling super; the exit animation replaces the default transition.
		finish();
		overridePendingTransition(0, R.anim.right_fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Does nothing if called before initView has found the pager.
	 */
	public void setViewPagerSlide(boolean canSlide) {
		if (viewPager != null) {
			viewPager.setCanSilde(canSlide);
		}
	}
}
