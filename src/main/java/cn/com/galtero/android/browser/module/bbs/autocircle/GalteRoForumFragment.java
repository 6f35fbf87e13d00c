/*
 * Forum home screen: a top bar with a menu button and a search button above a tabbed ViewPager.
 * Tab titles come from a string array read once in onCreate, and PagerAdapter creates the fragment
 * for each tab lazily and caches it in mFragments. The tab fragments' sliding layers switch the
 * pager's swiping off while open and back on when closed, both through the shared listener and
 * through the check on page selection. After the view is built, a Handler polls every second until
 * the pager has been laid out, then stores its top offset in a static field that other code can
 * read.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.module.bbs.BBSBaseFragment;
import cn.com.galtero.android.browser.module.bbs.BBSSearchActivity;
import cn.com.galtero.android.browser.module.bbs.BbsForumsFragment;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;

import com.velrelin.android.basic.Mofang;

/**
 * 汽车车友会论坛一级频道
 * 
 */
public class GalteRoForumFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout outContainer;
	private View mView;
	private BBSViewPager viewPager;
	private TabPageIndicator indicator;
	private PagerAdapter mPagerAdapter;
	private String[] mTabName;
	private Fragment[] mFragments;
	private TextView mTitleView;
	/**
	 * Static, so it is shared by every instance; once it holds a positive value, later instances
	 * skip the polling.
	 */
	public static int viewPagerTopHeight;
	private GetHeightHandler getHeightHandler;
	private ImageView imageviewSearch;
	private ImageView imageviewMenu = null;

	public static int getviewPagerTopHeight() {
		return viewPagerTopHeight;
	}

	public static GalteRoForumFragment newInstance() {
		return new GalteRoForumFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mTabName == null) {
			mTabName = getResources().getStringArray(R.array.bbs_other_tab_names);
		}
		// One cache slot per tab name, filled by PagerAdapter.getItem.
		mFragments = new Fragment[mTabName.length];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; when it is reused, it is first
		// detached from its old parent, because a view with a parent cannot be added to a new one.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_find_circle_layout, null);
			initView();
		} else if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeAllViewsInLayout();
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		CountUtils.incCounterAsyn(Count.FORUM_MAIN_PAGE);
		Mofang.onResume(getActivity(), "论坛首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(GalteRoForumFragment.this.getActivity());
	}

	private void initView() {
		imageviewSearch = (ImageView) mView.findViewById(R.id.top_banner_right_iv);
		imageviewSearch.setVisibility(View.VISIBLE);
		imageviewSearch.setImageResource(R.drawable.app_search_ic);
		imageviewSearch.setOnClickListener(this);
		
		imageviewMenu = (ImageView) mView.findViewById(R.id.top_banner_left_iv);
		imageviewMenu.setImageResource(R.drawable.club_home_menu);
		imageviewMenu.setVisibility(View.VISIBLE);
		imageviewMenu.setOnClickListener(this);
		
		viewPager = (BBSViewPager) mView.findViewById(R.id.find_circle_viewpager);
		indicator = (TabPageIndicator) mView.findViewById(R.id.find_circle_indicator);
		outContainer = (LinearLayout) mView.findViewById(R.id.outter_container);

		mTitleView = (TextView) mView.findViewById(R.id.top_banner_center_title);

		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(mPagerAdapter);
		// Keeps up to two pages on each side of the current one alive instead of the default of
		// one.
		viewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(viewPager);
		// The listener goes on the indicator rather than the pager, since the indicator takes over
		// the pager's page-change listener once it is attached.
		indicator.setOnPageChangeListener(new MyPagerChangeLinstener());

		mTitleView.setText("论坛");
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setTextColor(Color.WHITE);
		outContainer.setBackgroundColor(Color.WHITE);
		indicator.setBackgroundColor(Color.parseColor("#ffffffff"));

		getHeightHandler = new GetHeightHandler();
		// Polling runs only while no offset has been recorded yet.
		if (viewPagerTopHeight <= 0) {
			sendHandler();
		}

	}

	public void setViewPagerSlide(boolean canSlide) {
		if (viewPager != null) {
			viewPager.setCanSilde(canSlide);
		}
	}

	public BBSViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			// The menu tap is posted on the event bus rather than handled here, so any subscriber
			// can react to it.
			BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
			break;
		case R.id.top_banner_right_iv:
			IntentUtils.startActivity(getActivity(), BBSSearchActivity.class, null);
			break;
		default:
			break;
		}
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
			// The first tab has no sliding layer, so swiping is always allowed there.
			if (pos == 0) {
				setViewPagerSlide(true);
			} else {
				BbsForumsFragment fragment = (BbsForumsFragment) mFragments[pos];
				// The slot stays null until the adapter has created that page; in that case the
				// swipe setting and analytics are left as they were.
				if (fragment != null) {
					SlidingLayer mSlidingLayer = fragment.getSlidingLayer();
					// This reapplies the layer's current state when the user returns to a tab
					// whose layer was left open, since open and close callbacks fire only on a
					// state change.
					if (mSlidingLayer.isOpened()) {
						setViewPagerSlide(false);
					} else {
						setViewPagerSlide(true);
					}
					if(mTabName[pos] != null) {
						if("按车系".equals(mTabName[pos])) {
							Mofang.onEvent(getActivity(), "page_entry", "论坛首页_按车系");
						} else if("按地区".equals(mTabName[pos])) {
							Mofang.onEvent(getActivity(), "page_entry", "论坛首页_按地区");
						} else if("按主题".equals(mTabName[pos])) {
							Mofang.onEvent(getActivity(), "page_entry", "论坛首页_按主题");
						}
					}
				}
			}
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Since getCount is the tab count, the modulo leaves valid positions unchanged: with
			// three tabs, position 2 maps to index 2.
			final int index = position % getCount();

			if (mFragments[index] == null) {
				// Index 0 is always the circle page, and every other index gets a forum page built
				// from its tab name.
				if (index == 0) {
					mFragments[index] = CircleFragment.newInstance();
				} else {
					mFragments[index] = BBSBaseFragment.newInstance(mTabName[index]);
					// Only BbsForumsFragment pages get the listener that toggles swiping when
					// their sliding layer opens or closes.
					if (mFragments[index] instanceof BbsForumsFragment) {
						((BbsForumsFragment) mFragments[index]).setOutsideSlidingLayerListener(onInteractListener);
					}
				}
			}

			return mFragments[index];
		}

		@Override
		public int getCount() {
			return mTabName.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final int index = position % getCount();
			return mTabName[index];
		}
	}

	/**
	 * Schedules a delayed check of the ViewPager's top offset
	 */
	private void sendHandler() {
		// What 0 is checked in handleMessage; the one-second delay gives the layout time to run
		// before getTop is read.
		getHeightHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Get ViewPager Layout top distance and save to Static variable
	 */
	private class GetHeightHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// getTop stays 0 until the pager has been laid out, so a zero value schedules
				// another check a second later, repeating until it is positive.
				if (viewPager.getTop() > 0) {
					viewPagerTopHeight = viewPager.getTop();
					Log.i("lgy", "viewPagerTopHeight==" + viewPagerTopHeight);
				} else {
					sendHandler();
				}
				break;
			}
		}
	}

	/**
	 * When SlidingLayer open and close, perform the listener
	 * 
	 * 
	 */
	private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {
		@Override
		public void onOpened() {

		}

		@Override
		public void onOpen() {
			// Swiping is turned off as soon as the layer starts to open, so horizontal drags go to
			// the layer rather than changing tabs.
			setViewPagerSlide(false);
		}

		@Override
		public void onClosed() {

		}

		@Override
		public void onClose() {
			// Swiping is turned back on as soon as the layer starts to close.
			setViewPagerSlide(true);
		}

	};
}
