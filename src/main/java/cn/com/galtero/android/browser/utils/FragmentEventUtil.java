/*
 * Reports fragment pages inside a ViewPager to Mofang by imitating onResume and onPause for each
 * page. All state lives in a FragmentEventServiceBean the caller keeps: nameList maps pager
 * positions to page names, and the bean tracks current and last names, the last reported position
 * and whether the host is paused. The expected order is onGetItem once for the default page,
 * onPageSelected on each swipe, and onPause/onResume from the host's lifecycle. While paused, page
 * changes update the names but report nothing.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.util.Log;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

/**
 * fragment界面的页面上报工具类
 * 
 * 
 */
public class FragmentEventUtil {

	/**
	 * viewpager滑动时，fragment界面的页面上报工具类
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 * @param position
	 *            当前的viewpager的位置(必须大于等于0)
	 */
	public static void onPageSelected(Activity activity,
			FragmentEventServiceBean bean, int position) {
		// Skips when the position or the stored lastPosition is outside nameList; e.g. with three
		// names, position 3 or lastPosition 5 returns without reporting.
		if (activity == null
				|| bean == null
				|| (position < 0)
				|| (bean.getNameList() == null)
				|| bean.getNameList().isEmpty()
				|| (bean.getNameList().size() <= position || bean.getNameList()
						.size() <= bean.getLastPosition()))
			return;
		// Names are set before reporting so setOnPageSelected can close the previous page
		// (lastName) and open the new one (currentName).
		bean.setCurrentName(bean.getNameList().get(position)).setLastName(
				bean.getNameList().get(bean.getLastPosition()));
		setOnPageSelected(activity, position, bean);
	}

	/**
	 * 初始化fragment界面的页面上报
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 * @param position
	 *            当前的viewpager的位置(必须大于等于0)
	 */
	public static void onGetItem(Activity activity,
			FragmentEventServiceBean bean, int position) {
		// Runs only for the default pager position and only while stateItemFirst is true, which is
		// cleared next, so the first page is reported once even if getItem is called again.
		if (activity == null
				|| bean == null
				|| (position != bean.getViewPagerDefaultPosition())
				|| (bean.getNameList() == null)
				|| bean.getNameList().isEmpty()
				|| bean.getNameList().size() <= bean.getLastPosition()
				|| bean.getNameList().size() <= position
				|| !bean.isStateItemFirst())
			return;
		bean.setStateItemFirst(false);

		bean.setCurrentName(bean.getNameList().get(position)).setLastName(
				bean.getNameList().get(bean.getLastPosition()));
		imitateOnResume(activity, bean);
	}

	/**
	 * 在onResume方法里添加fragment界面的页面上报工具类
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 */
	public static void onResume(Activity activity,
			FragmentEventServiceBean bean) {
		if (activity == null || bean == null || (bean.getNameList() == null)
				|| bean.getNameList().isEmpty())
			return;
		// Starts at -1 until onPause stores a position, so an onResume before any onPause reports
		// nothing but still clears the paused flag.
		int position = bean.getBeforChangedViewpagerPosition();
		if (position >= 0 && position < bean.getNameList().size()) {
			bean.setCurrentName(bean.getNameList().get(
					bean.getBeforChangedViewpagerPosition()));
			imitateOnResume(activity, bean);
		}
		bean.setIsCallOnPause(false);
	}

	/**
	 * 在onPause方法里添加fragment界面的页面上报工具类
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 * @param beforChangedViewpagerPosition
	 *            当前的viewpager的位置(必须大于等于0)
	 */
	public static void onPause(Activity activity, FragmentEventServiceBean bean,
			int beforChangedViewpagerPosition) {
		if (activity == null || bean == null || (beforChangedViewpagerPosition < 0))
			return;
		// lastName takes the current name, so imitateOnPause reports only when a current page name
		// was set.
		bean.setBeforChangedViewpagerPosition(beforChangedViewpagerPosition)
				.setIsCallOnPause(true).setLastName(bean.getCurrentName());
		imitateOnPause(activity, bean);
	}

	/**
	 * 订阅界面时，在onPause方法里添加fragment界面的页面上报工具类
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 * @param beforChangedViewpagerPosition
	 *            当前的viewpager的位置(必须大于等于0)
	 * @return true表示该方法有起作用
	 */
	public static boolean onPauseInSubscribe(Activity activity,
			FragmentEventServiceBean bean, int beforChangedViewpagerPosition) {
		if (activity == null || bean == null || (beforChangedViewpagerPosition < 0))
			return false;
		bean.setBeforChangedViewpagerPosition(beforChangedViewpagerPosition)
				.setIsCallOnPause(true).setLastName(bean.getCurrentName());
		// Because lastName was just set to currentName, this returns true only when a current page
		// name was known.
		return imitateOnPauseInSubscribe(activity, bean);
	}

	/**
	 * viewpager切换页面时，模拟上一个页面的onPause和当前页面的onResume
	 * 
	 * @param activity
	 * @param position
	 *            当前的viewpager的位置(必须大于等于0)
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 */
	private static void setOnPageSelected(Activity activity, int position,
			FragmentEventServiceBean bean) {
		// While paused, onPageSelected has already changed the names, but nothing is reported and
		// lastPosition stays, so onResume later reports the page stored by onPause.
		if (!bean.getIsCallOnPause()) {
			if (bean.getLastName() != null)
				imitateOnPause(activity, bean);
			imitateOnResume(activity, bean);
			// Example: names [A, B, C], lastPosition 0, select 2: pause is reported for A, resume
			// for C, lastName becomes C and lastPosition 2.
			bean.setLastPosition(position);
		}
	}

	/**
	 * 每次进入fragment界面执行一次
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 */
	private static void imitateOnResume(Activity activity,
			FragmentEventServiceBean bean) {
		if (bean.getCurrentName() != null) {
			Mofang.onResume(activity, bean.getCurrentName());
			// Records the page just opened as lastName, so the next imitateOnPause has a name to
			// close.
			bean.setLastName(bean.getCurrentName());
			Log.i("Mofang_dev", "模拟onResum －－－ 当前是：" + bean.getCurrentName());
		}
	}

	/**
	 * 每次退出fragment界面执行一次
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 */
	private static void imitateOnPause(Activity activity,
			FragmentEventServiceBean bean) {
		if (bean.getLastName() != null) {
			// Mofang.onPause gets only the activity; the page name is used just for the check and
			// the log.
			Mofang.onPause(activity);
			Log.i("Mofang_dev", "模拟onPause －－－ 当前是：" + bean.getLastName());
		}
	}

	/**
	 * 在监听订阅界面退出后，执行退出一次fragment界面时执行
	 * 
	 * @param activity
	 * @param bean
	 *            fragment界面的页面上报数据对象
	 * @return true表示有起作用
	 */
	private static boolean imitateOnPauseInSubscribe(Activity activity,
			FragmentEventServiceBean bean) {

		if (bean.getLastName() != null) {
			Mofang.onPause(activity);
			Log.i("Mofang_dev", "模拟onPause －－－ 当前是：" + bean.getLastName());
			return true;
		}
		return false;
	}

	public static class FragmentEventServiceBean {

		private String currentName;// 当前fragment的名称

		private String lastName;// 上上一个fragment的名称

		/**
		 * True between onPause and onResume; it stops onPageSelected from reporting.
		 */
		private boolean isCallOnPause = false;

		private int lastPosition = 0;// 上上一个fragment的位置

		private int beforChangedViewpagerPosition = -1;// 进入app时viewpager的位置

		private int viewPagerDefaultPosition = 0;// viewpager的默认位置

		/**
		 * Gate for onGetItem, which reports only while this is true and then clears it.
		 */
		private boolean stateItemFirst = true;

		private ArrayList<String> nameList = new ArrayList<String>();// 页面名称对应的链表
																// 顺序必须与页面print的对应名称保持一致

		public int getLastPosition() {
			return lastPosition;
		}

		/**
		 * Setters return this so calls can be chained, as onPause and onPageSelected do.
		 */
		public FragmentEventServiceBean setLastPosition(int lastPosition) {
			this.lastPosition = lastPosition;
			return this;
		}

		public int getBeforChangedViewpagerPosition() {
			return beforChangedViewpagerPosition;
		}

		public FragmentEventServiceBean setBeforChangedViewpagerPosition(
				int beforChangedViewpagerPosition) {
			this.beforChangedViewpagerPosition = beforChangedViewpagerPosition;
			return this;
		}

		public boolean getIsCallOnPause() {
			return isCallOnPause;
		}

		public FragmentEventServiceBean setIsCallOnPause(boolean isCallOnPause) {
			this.isCallOnPause = isCallOnPause;
			return this;
		}

		public String getCurrentName() {
			return currentName;
		}

		public FragmentEventServiceBean setCurrentName(String currentName) {
			this.currentName = currentName;
			return this;
		}

		public String getLastName() {
			return lastName;
		}

		public FragmentEventServiceBean setLastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public ArrayList<String> getNameList() {
			return nameList;
		}

		/**
		 * Replaces the list reference; getNameList returns that same list, so later changes by the
		 * caller are seen here.
		 */
		public FragmentEventServiceBean setNameList(ArrayList<String> nameList) {
			this.nameList = nameList;
			return this;
		}

		public int getViewPagerDefaultPosition() {
			return viewPagerDefaultPosition;
		}

		public FragmentEventServiceBean setViewPagerDefaultPosition(
				int viewPagerDefaultPosition) {
			this.viewPagerDefaultPosition = viewPagerDefaultPosition;
			return this;
		}

		public boolean isStateItemFirst() {
			return stateItemFirst;
		}

		public FragmentEventServiceBean setStateItemFirst(boolean stateItemFirst) {
			this.stateItemFirst = stateItemFirst;
			return this;
		}

	}

}
