/*
 * Pager adapter that serves the fragments the forum activity already built. It labels positions 0
 * to 2 with the main-post, reply and excellent-post titles, and reports each getItem call to
 * FragmentEventUtil using the activity's statistics bean.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.utils.FragmentEventUtil;

import java.util.ArrayList;

public class OthersPostPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> fragmentsList;

	/**
	 * This constructor leaves the fragment list null, so getCount returns 0 and the pager shows no
	 * pages.
	 */
	public OthersPostPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	private Context context;

	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

	public OthersPostPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context, FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean) {
		super(fm);
		this.fragmentsList = fragments;
		this.context = context;
		this.mofangCountServiceBean = mofangCountServiceBean;
	}

	@Override
	public int getCount() {
		return fragmentsList == null ? 0 : fragmentsList.size();
	}

	/**
	 * context is cast to Activity for the statistics call, so the four-argument constructor must
	 * be given an Activity. The fragment is taken from the list as is, not created here.
	 */
	@Override
	public Fragment getItem(int position) {
		// 魔方页面统计
		FragmentEventUtil.onGetItem((Activity) context, mofangCountServiceBean, position);
		return fragmentsList.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions outside 0 to 2 get an empty title.
		String str = "";
		switch (position) {
		case 0:
			str = "主帖";
			break;
		case 1:
			str = "回帖";
			break;
		case 2:
			str = "精华帖";
			break;
		}
		return str;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Does nothing instead of calling the base implementation, so the base adapter neither removes
	 * nor saves state for pages that scroll away.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

}
