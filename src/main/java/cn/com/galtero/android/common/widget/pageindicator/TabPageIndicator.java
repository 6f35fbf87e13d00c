/*
 * Shows one TextView tab per ViewPager page inside a horizontal scroller, and keeps tab and page
 * in step both ways. setViewPager installs this indicator as the pager's page-change listener and
 * builds the tabs. A tab click moves the pager, and the pager's onPageSelected marks the tab and
 * scrolls it to the middle. mSelectedTabIndex is the selection that survives tab rebuilds.
 * setCurrentItem and notifyDataSetChanged read mViewPager without a null check, so setViewPager
 * must be called before them.
 */
package cn.com.galtero.android.common.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

/**
 * ViewPager 的标签栏: 每页一个标签(标题取自 adapter 的 getPageTitle, adapter 实现
 * IconPagerAdapter 时带图标), 点击标签切换到该页, 翻页时选中对应标签并滚动到可见.
 * 标签使用主题中 vpiTabPageIndicatorStyle 指定的样式.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Holds only the tabs, in page order, so a child's index is its page number.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The clicked view's position among the tabs is the page to show; a view not in the
			// layout gives -1 and is ignored.
			int index = mTabLayout.indexOfChild(view);
			if (mViewPager != null && index >= 0) {
				mViewPager.setCurrentItem(index);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to the scroller's width when the tabs are narrower,
		// so the equal-weight tabs share the full width.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		// Detach from the previous pager so it no longer reports page changes here.
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		// The pager's listener slot now belongs to this indicator; other code that wants page
		// events registers through setOnPageChangeListener and gets them forwarded.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 按 adapter 重建全部标签
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			// Icons appear only when the adapter implements IconPagerAdapter, and they are placed
			// to the right of the title.
			if (iconAdapter != null) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconAdapter.getIconResId(i), 0);
			}
			// Zero width with weight 1 gives every tab the same share of the row.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Clamp the kept selection when pages were removed, e.g. selection 4 with count 3 becomes
		// 2; with no pages it becomes -1 and selectTab marks no tab.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		selectTab(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * 第 index 个标签, 没有时返回 null
	 */
	protected TextView getTab(int index) {
		return (TextView) mTabLayout.getChildAt(index);
	}

	/**
	 * Marks only the tab at item as selected and clears all others; an out-of-range item clears
	 * every tab.
	 */
	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View child = mTabLayout.getChildAt(i);
			boolean selected = i == item;
			child.setSelected(selected);
			// Example: tab left 300, tab width 100, scroller width 400 gives scroll x 300 - (400 -
			// 100) / 2 = 150.
			if (selected) {
				// 把选中的标签滚动到中间
				smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Scroll events are passed on unchanged to the listener set with setOnPageChangeListener.
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keep the stored selection in step with swipes so the next rebuild reselects the current
		// page.
		mSelectedTabIndex = position;
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
