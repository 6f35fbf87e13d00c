package cn.com.galtero.android.common.widget.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager and set the initial position.
	 * 
	 * @param view
	 *            the ViewPager
	 * @param initialPosition
	 *            the initial position when binding the ViewPager.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * Set the current position.
	 * </p>
	 * 
	 * @param item
	 * @see ViewPager#setCurrentItem(int)
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	public void notifyDataSetChanged();
}
