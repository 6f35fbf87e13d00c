package cn.com.galtero.android.common.widget.pageindicator;

/**
 * <p>
 * Extension for {@link android.support.v4.view.PagerAdapter} that has icons for
 * each of its pages.
 * </p>
 * 
 */
public interface IconPagerAdapter {
  /**
   * Get icon representing the page at {@code index} in the adapter.
   * 
   * @param index
   * @return
   */
  int getIconResId(int index);

  // From PagerAdapter
  /**
   * Get the number of pages in the adapter.
   * 
   * @return
   */
  int getCount();
}
