/*
 * Stacks a ViewPager and a CircleIndicator. The first addSlider creates one RecyleAdapter shared
 * by both, and every add calls notifyDataChange, which refreshes the adapter, jumps to page 0 and
 * relays out the indicator. Page jumps go through the indicator, which moves the pager and tracks
 * the real page. Auto paging is a Runnable on mHandler that advances one page and reposts itself
 * every mInterval ms; while mAutoScroll is set, touches pause and restart it.
 */
package cn.com.galtero.android.common.widget.autoscrollviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.CircleIndicator;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.PageIndicator;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.RecyleAdapter;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;

import java.util.List;

/**
 * 可无限循环、自动翻页的轮播图, 带页码圆点指示器.
 * addSlider 添加页面, startAutoScroll 后每隔 interval 毫秒翻到下一页, 按住时暂停.
 * 属性 indicator_type 选择指示器样式(anim_line 为线形, 其余为圆点).
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	private static final long DEFAULT_INTERVAL = 3000;

	private final ViewPager mViewPager;
	private final CircleIndicator mIndicator;
	private RecyleAdapter mRecyleAdapter;
	private long mInterval = DEFAULT_INTERVAL;
	/**
	 * Records whether startAutoScroll is in effect, so touch handling reschedules the task only
	 * then.
	 */
	private boolean mAutoScroll = false;
	private final Handler mHandler = new Handler();

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one real page the pager stays still, but the task reposts anyway, so
			// paging starts if more sliders are added later.
			if (mRecyleAdapter != null && mRecyleAdapter.getRealCount() > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		this(context, null);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfiniteIndicatorLayout);
		int type = a.getInt(R.styleable.InfiniteIndicatorLayout_indicator_type, 0);
		a.recycle();

		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIndicator = new CircleIndicator(context);
		// indicator_type is used as an index into IndicatorType.values() and defaults to 0; only
		// ANIM_LINE selects the line style.
		mIndicator.setLineStyle(PageIndicator.IndicatorType.values()[type] == PageIndicator.IndicatorType.ANIM_LINE);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		mIndicator.setPadding(padding, padding, padding, padding);
		// Added after the pager, so the indicator draws on top of the pages.
		addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must come after addView, because setIndicatorPosition reads the RelativeLayout params
		// set there.
		setIndicatorPosition(IndicatorPosition.Center_Bottom);
	}

	public RecyleAdapter getmRecyleAdapter() {
		return mRecyleAdapter;
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		ensureAdapter();
		mRecyleAdapter.addSlider(slider);
		notifyDataChange();
	}

	public <T extends BaseSliderView> void addSlider(List<T> sliders) {
		ensureAdapter();
		for (T slider : sliders) {
			mRecyleAdapter.addSlider(slider);
		}
		notifyDataChange();
	}

	private void ensureAdapter() {
		// The pager gets its adapter before the indicator is bound, because setViewPager reads the
		// adapter's real count.
		if (mRecyleAdapter == null) {
			mRecyleAdapter = new RecyleAdapter();
			mViewPager.setAdapter(mRecyleAdapter);
			mIndicator.setViewPager(mViewPager);
		}
	}

	/**
	 * 页面变化后刷新, 并回到第一页
	 */
	public void notifyDataChange() {
		if (mRecyleAdapter == null) {
			return;
		}
		mRecyleAdapter.notifyDataSetChanged();
		// Runs after the adapter refresh, so scrollTo uses the current page count.
		scrollTo(0);
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * 翻到第 page 页(实际页序号)
	 */
	public void scrollTo(int page) {
		if (mRecyleAdapter == null) {
			return;
		}
		// A non-null mRecyleAdapter also means the indicator is already bound to the pager, which
		// its setCurrentItem needs.
		int count = mRecyleAdapter.getRealCount();
		if (count > 1) {
			// 从中间开始, 两个方向都能一直翻
			int middle = RecyleAdapter.INFINITE_COUNT / 2;
			mIndicator.setCurrentItem(middle - middle % count + page % count);
		} else if (count == 1) {
			mIndicator.setCurrentItem(0);
		}
	}

	public void setInterval(long interval) {
		// Takes effect from the next post; a post already pending keeps its old delay.
		mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps only one pending task, however often this is called.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
		// Passing 0 as the anchor clears each rule, so switching positions leaves no anchor from
		// the previous one.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		switch (position) {
		case Right_Bottom:
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case Custom_Forum_Top:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		default:
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		}
		mIndicator.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按住时暂停自动翻页, 松开后恢复
		if (mAutoScroll) {
			int action = ev.getAction();
			// A press cancels the pending page turn; release or cancel schedules a full interval
			// from that moment.
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 指示器的位置
	 */
	public enum IndicatorPosition {
		Center_Bottom, Right_Bottom, Custom_Forum_Top
	}
}
