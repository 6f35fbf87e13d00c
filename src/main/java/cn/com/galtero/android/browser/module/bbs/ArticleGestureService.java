/*
 * Classifies a fling between two touch events by its direction and slope. A leftward fling faster
 * than 200 horizontally, whose horizontal travel is more than twice its vertical travel, returns
 * true. The same kind of rightward fling calls the activity's onBackPressed and returns false.
 * Every other gesture returns false.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Activity;
import android.view.MotionEvent;

public class ArticleGestureService {

	private static final int mvelocityX = 200;

	public static boolean onFling(Activity activity, MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			float e1X = e1.getX();
			float e2X = e2.getX();
			float e1Y = e1.getY();
			float e2Y = e2.getY();
			// 向左上滑动
			if (Math.abs(velocityX) > mvelocityX &&  e2Y < e1Y && e1X > e2X && (e1X -e2X) > (e1Y - e2Y) * 2) {
				return true;
			} else if (e2Y < e1Y && e1X > e2X && (e1X -e2X) < (e1Y - e2Y)) {
				return false;
			}

			// 向左下滑动
			if (Math.abs(velocityX) > mvelocityX &&  e2Y > e1Y && e1X > e2X && (e1X -e2X) > (e2Y - e1Y) * 2) {
				return true;
			} else if (e2Y > e1Y && e1X > e2X && (e1X -e2X) < (e2Y - e1Y)) {
				return false;
			}

			// 向右上滑动，水平方向为主时返回
			if (e2X > e1X && e1Y > e2Y && (e2X -e1X) < (e1Y - e2Y)) {
				return false;
			} else if (Math.abs(velocityX) > mvelocityX && e2X > e1X && e1Y > e2Y && (e2X -e1X) > (e1Y - e2Y) * 2) {
				activity.onBackPressed();
				return false;
			}

			// 向右下滑动，水平方向为主时返回
			if (e2X > e1X && e2Y > e1Y && (e2X -e1X) < (e2Y - e1Y)) {
				return false;
			} else if (Math.abs(velocityX) > mvelocityX && e2X > e1X && e2Y > e1Y && (e2X -e1X) > (e2Y - e1Y) * 2) {
				activity.onBackPressed();
				return false;
			}
		}

		return false;
	}

}
