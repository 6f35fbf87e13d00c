/*
 * Drives the list, index and pager widgets under Robolectric with made-up touch events and direct
 * calls, then checks which callbacks fire and which row, tab or page ends up selected. Most tests
 * build their widgets by hand on the application context from setUp, and measure and lay them out
 * wherever touch position matters. Callbacks are caught by small recorders: the Calls counters,
 * one-element arrays written from overridden methods, or forwarded listeners. Touch events come
 * from the two event helpers, so a gesture is only the order and coordinates of its events.
 */
package cn.com.galtero.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.model.FocusPic;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsPHListViewAdapter;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.CircleIndicator;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.galtero.android.common.widget.sectionlist.AlphabetListView;

/**
 * The widget behaviour the list screens rest on: pulling and scrolling reach the refresh and
 * load-more callbacks, the letter index jumps to its section, and the indicators follow the pager.
 */
@RunWith(GalteRoTestRunner.class)
@Config(application = Application.class)
public class WidgetJobsTest {

	/**
	 * Application context, set before each test; the widgets that need no activity are built on
	 * it.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Fixes x at 10 for the tests where only the vertical position matters, the list pulls and the
	 * letter index.
	 */
	private static MotionEvent event(int action, float y) {
		return event(action, 10, y);
	}

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime and metaState is 0, so no time
		// passes between the steps of a gesture.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/**
	 * Counts each callback so a test can assert exactly how often it fired; one object implements
	 * both listener interfaces, so it serves the head and the no-head mode alike.
	 */
	private static class Calls implements PullToRefreshListView.PullAndRefreshListViewListener,
			PullToRefreshListView.OnPullTORefreshNoHeadListener {
		int refresh, loadMore, refreshNoHead, loadMoreNoHead;

		public void onRefresh() { refresh++; }
		public void onLoadMore() { loadMore++; }
		public void OnRefreshNoHead() { refreshNoHead++; }
		public void OnNoHeadLoadMore() { loadMoreNoHead++; }
	}

	/**
	 * Three rows and an exact 480 by 800 layout give the touch handling a sized, positioned view
	 * to work on.
	 */
	private PullToRefreshListView laidOutList() {
		PullToRefreshListView list = new PullToRefreshListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Takes the adapter's last position as the footer row, so it expects the footer to come right
	 * after the data rows.
	 */
	private static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void pullAndFooterReachTheListener() {
		PullToRefreshListView list = laidOutList();
		Calls calls = new Calls();
		list.setPullAndRefreshListViewListener(calls);

		// A short pull springs back; a long one refreshes once released.
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		// A 30 px pull, from 100 to 130, springs back without a call, while the 300 px pull below,
		// from 100 to 400, refreshes once released.
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 130));
		assertEquals(0, calls.refresh);
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 400));
		assertEquals(1, calls.refresh);
		// Ending the refresh lets showHeaderAndRefresh start a second one, which takes the count
		// to 2.
		list.stopRefresh(true);
		list.showHeaderAndRefresh();
		assertEquals(2, calls.refresh);
		list.stopRefresh(true);

		// The footer loads once until stopLoadMore, and not at all once load-more is off.
		View footer = footer(list);
		footer.performClick();
		// The second click comes while the first load is still running and is not counted, so
		// loadMore stays at 1.
		footer.performClick();
		assertEquals(1, calls.loadMore);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls.loadMore);
		list.stopLoadMore();
		// With load-more off, the click below leaves the count at 2.
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, calls.loadMore);

		// Pulling does nothing while refresh is off.
		list.setPullRefreshEnable(false);
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 400));
		assertEquals(2, calls.refresh);
	}

	@Test
	public void withoutHeadTheNoHeadListenerIsCalled() {
		PullToRefreshListView list = laidOutList();
		Calls calls = new Calls();
		// With the head hidden, the long pull and refresh() give refreshNoHead 2 and the footer
		// click gives loadMoreNoHead 1.
		list.setHeadIsVisible(false);
		list.setOnNoHeadListener(calls);

		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 400));
		list.refresh();
		list.stopRefresh(true);
		footer(list).performClick();
		assertEquals(2, calls.refreshNoHead);
		assertEquals(1, calls.loadMoreNoHead);
		assertEquals(0, calls.refresh + calls.loadMore);
	}

	/**
	 * Only the letter is set, because the sections are built from it.
	 */
	private static Forum forum(String letter) {
		Forum forum = new Forum();
		forum.setLetter(letter);
		return forum;
	}

	@Test
	public void letterIndexJumpsToItsSection() {
		// Section A covers rows 0 and 1, B row 2 and C rows 3 to 5, so C starts at 3, row 4 lies
		// in section 2, and there is no section 3, which gives -1.
		List<Forum> forums = new ArrayList<Forum>(Arrays.asList(forum("A"), forum("A"), forum("B"),
				forum("C"), forum("C"), forum("C")));
		final BbsPHListViewAdapter adapter = new BbsPHListViewAdapter(context, forums, "");

		assertEquals(3, adapter.getPositionbySection("C"));
		assertEquals(2, adapter.getSectionForPosition(4));
		assertEquals(-1, adapter.getPositionForSection(3));
		// Row 1 ends section A, so its pinned header is pushed up; row 0 just shows it.
		assertEquals(2, adapter.getPinnedHeaderState(1));
		assertEquals(1, adapter.getPinnedHeaderState(0));

		// The array lets the anonymous subclass record the position it was given, since it cannot
		// assign to a local variable.
		final int[] selected = { -1 };
		ListView listView = new ListView(context) {
			@Override
			public void setSelection(int position) {
				selected[0] = position;
			}
		};
		// The header shifts each list position by one.
		listView.addHeaderView(new View(context));
		AlphabetListView alphabet = new AlphabetListView(context);
		alphabet.setAdapter(listView, adapter, new AlphabetListView.AlphabetPositionListener() {
			@Override
			public int getPosition(String letter) {
				// Maps Z to -1 to stand for a letter that has no section.
				return "Z".equals(letter) ? -1 : adapter.getPositionbySection(letter);
			}
		}, Arrays.asList("A", "B", "C", "Z"));
		alphabet.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		alphabet.layout(0, 0, 30, 400);

		// Letters are 100 px apart; the list row is the section start plus the list's header.
		alphabet.onTouchEvent(event(MotionEvent.ACTION_DOWN, 250));
		// y 250 falls in the third slot, C, whose section starts at row 3; the header adds one,
		// giving 4.
		assertEquals(4, selected[0]);
		alphabet.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150));
		// y 150 falls in B, which starts at row 2, plus one for the header, giving 3.
		assertEquals(3, selected[0]);
		alphabet.onTouchEvent(event(MotionEvent.ACTION_MOVE, 350));
		// y 350 falls in Z; its -1 brings no new selection, so the last one, 3, remains.
		assertEquals(3, selected[0]);
	}

	@Test
	public void indicatorsFollowThePager() {
		ViewPager pager = new ViewPager(context);
		// Three bare pages whose titles are there for the indicator's tabs.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View view, Object object) { return view == object; }
			public CharSequence getPageTitle(int position) { return "tab" + position; }
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		TabPageIndicator tabs = new TabPageIndicator(context);
		tabs.setViewPager(pager);
		final int[] forwarded = { -1 };
		// Set on the indicator rather than on the pager; the assertion below shows that page
		// changes are passed on to it.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				forwarded[0] = position;
			}
		});
		// The indicator's first child holds one tab view per page.
		ViewGroup tabRow = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, tabRow.getChildCount());

		// Selecting page 2 marks only tab 2 as selected and forwards 2; clicking tab 1 then moves
		// the pager to page 1.
		pager.setCurrentItem(2);
		assertTrue(tabRow.getChildAt(2).isSelected());
		assertFalse(tabRow.getChildAt(0).isSelected());
		assertEquals(2, forwarded[0]);
		tabRow.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());

		// The banner loops: paging on from the last slide comes back to the first.
		InfiniteIndicatorLayout banner = new InfiniteIndicatorLayout(context);
		for (int i = 0; i < 3; i++) {
			// Stub sliders that return a plain view and load no image.
			banner.addSlider(new BaseSliderView(context) {
				public View getView() { return new View(getContext()); }
				public void loadByImageLoader(View v, android.widget.ImageView target) { }
			});
		}
		// The banner holds its pager at child 0 and its dots at child 1, as these casts require.
		ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
		CircleIndicator dots = (CircleIndicator) banner.getChildAt(1);
		// The dots count the three sliders added, not the pages of the looping pager.
		assertEquals(3, dots.getRealCount());
		banner.scrollTo(2);
		assertEquals(2, dots.getCurrentPage());
		// One page on from slide 2 brings the dots back to 0.
		bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
		assertEquals(0, dots.getCurrentPage());
	}

	@Test
	public void dragOnTheHorizontalListLeavesUpAndDownToThePage() {
		// Records the last value the list passes up to its parent.
		final boolean[] disallowed = { false };
		FrameLayout page = new FrameLayout(context) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				disallowed[0] = disallow;
			}
		};
		HorizontalListView list = new HorizontalListView(context, null);
		page.addView(list);

		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 20));
		// 5 px sideways and 60 px down is mostly vertical, so the list leaves the gesture to the
		// page.
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 105, 80));
		assertFalse(disallowed[0]);
		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 20));
		// 60 px left and 5 px down is mostly horizontal, so the list asks the page not to
		// intercept.
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 25));
		assertTrue(disallowed[0]);
	}

	@Test
	public void bannerOfTwoPicturesHasAPageOnEachSide() {
		FocusPic first = new FocusPic();
		first.setImage("");
		FocusPic second = new FocusPic();
		second.setImage("");
		// A real activity attaches the banner to a window; idling the main looper afterwards runs
		// the work posted after setFocusMapData.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FocusMapView banner = new FocusMapView(activity);
		activity.setContentView(banner);
		banner.setFocusMapData(Arrays.asList(first, second), null);
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) banner.getChildAt(0);
		// The pages at either side of the first one, for a swipe either way.
		Set<Integer> lefts = new HashSet<Integer>();
		// Collects each laid-out page's left edge; the expected -width, 0 and width mean one page
		// on either side of the one shown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			lefts.add(pager.getChildAt(i).getLeft());
		}
		int width = pager.getWidth();
		assertEquals(new HashSet<Integer>(Arrays.asList(-width, 0, width)), lefts);
	}
}
