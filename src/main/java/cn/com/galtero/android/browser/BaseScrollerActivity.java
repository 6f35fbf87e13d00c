/*
 * Provides activities with a scroll listener that pins a pull-to-refresh scroll view at an
 * indicator view and decides which touch gestures the view intercepts. Subclasses supply the
 * scroll view, the indicator and a top check through the abstract methods. The listener reads the
 * pullToRefreshPinnedHeaderScrollView and indicatorView fields, so both must be assigned before
 * any scroll or touch event reaches it. onScroll keeps scrollY current, and the intercept logic
 * compares it with the indicator's top and with mLastY from the previous event.
 */
package cn.com.galtero.android.browser;

import android.view.MotionEvent;
import android.view.View;

import cn.com.galtero.android.common.widget.pulltorefreshscroller.PullToRefreshPinnedHeaderScrollView;

public abstract class BaseScrollerActivity extends BaseMultiImgActivity {

    protected PullToRefreshPinnedHeaderScrollView pullToRefreshPinnedHeaderScrollView;
    protected View indicatorView;

    protected int scrollY;
    protected float mLastY;
    protected abstract PullToRefreshPinnedHeaderScrollView getScrollView();
    protected abstract View getIndicatorView();
    protected abstract boolean isAtTop();

    /**
     * Once the reported scroll position reaches or passes the indicator's top, onScroll scrolls
     * back to that top, so the content stays pinned at the indicator.
     */
    protected PullToRefreshPinnedHeaderScrollView.OnScrollViewListener mOnScrollViewListener =
            new PullToRefreshPinnedHeaderScrollView.OnScrollViewListener() {
                @Override
                public void onScroll(int y) {
                    scrollY = y;
                    if (isToTop()) {
                        int position = indicatorView.getTop();
                        pullToRefreshPinnedHeaderScrollView.scrollTo(0, position);
                    }
                }

                private boolean isToTop() {
                    return scrollY >= indicatorView.getTop();
                }

                private boolean canPull() {
                    // Returns false only when scrollY sits 1 or 2 pixels above the indicator. For
                    // example, scrollY 98 with top 100 gives offset -2 and returns false, while
                    // offsets of 0 or -3 both return true.
                    int offset = scrollY - indicatorView.getTop();
                    if(offset >= 0 || offset <= -3) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean OnInterceptTouchEvent(MotionEvent ev) {
                    // Returns false to let a move pass uninterrupted in three cases: moves under 2
                    // pixels, upward or still moves once pinned at the indicator, and downward
                    // moves when the subclass is not at top and canPull holds. Any other move
                    // falls through to default and returns true.
                    boolean interceptTouchEvent = true;
                    switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // mLastY is also updated on every move, so dY is the change since the
                        // previous event, not since the press.
                        mLastY = ev.getY();
                        interceptTouchEvent = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float y = ev.getY();
                        float dY = y - mLastY;
                        mLastY = y;
                        float ady = Math.abs(dY);
                        if(ady < 2) {
                            interceptTouchEvent = false;
                            break;
                        }
                        if(isToTop() && dY <= 0) {
                            interceptTouchEvent = false;
                            break;
                        }
                        boolean top = isAtTop();
                        if(!top && (dY > 0) && canPull()) {
                            interceptTouchEvent = false;
                            break;
                        }
                    }
                    default: {
                        interceptTouchEvent = true;
                        break;
                    }
                    }
                    return interceptTouchEvent;
                }
            };
}
