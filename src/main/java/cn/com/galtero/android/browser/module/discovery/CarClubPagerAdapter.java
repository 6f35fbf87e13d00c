/*
 * Supplies a fixed list of fragments and titles to a ViewPager, holding both by reference. Each
 * time a page is built, its position is passed to FragmentEventUtil.onGetItem together with the
 * stored activity and bean.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.galtero.android.browser.utils.FragmentEventUtil;

import java.util.List;

/**
 * Pager of tab fragments with their titles. When a page statistics bean is given, building the
 * default page reports it (FragmentEventUtil.onGetItem).
 */
public class CarClubPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;
	private Activity activity;
	private FragmentEventUtil.FragmentEventServiceBean eventServiceBean;

	public CarClubPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles,
			Activity activity, FragmentEventUtil.FragmentEventServiceBean eventServiceBean) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		this.activity = activity;
		this.eventServiceBean = eventServiceBean;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when the page's fragment is not already in the
		// FragmentManager, so this report runs once per page creation, not on every swipe.
		FragmentEventUtil.onGetItem(activity, eventServiceBean, position);
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing or shorter titles array gives an empty title instead of an exception. For
		// example, 3 fragments with 2 titles leave the third tab blank.
		if (titles == null || position < 0 || position >= titles.length) {
			return "";
		}
		return titles[position];
	}
}
