/*
 * Shows a centred custom toast built from app_toast_layout, with text and one icon placed either
 * above or to the left of it. Callers get a lazily created singleton from getInstance, and all of
 * them share one static SimpleCustomToast, so each show reuses and overwrites the same view.
 * onActivityPause cancels that toast and then calls ToastUtils.onActivityPaused.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.R;

public class CustomToastUtils {

	private final static String TAG = "CustomToastUtils";

	/**
	 * Created on the first getInstance call; the context passed on later calls is ignored, so the
	 * first caller's context is the one kept.
	 */
	private static CustomToastUtils sCustomToastUtils = null;
	private static final int DEFAULT_DURATION = 0;

	private Context mContext;

	/**
	 * Static, so it is built once in the constructor and shared; the show methods, setDeration and
	 * onActivityPause all act on this one toast.
	 */
	private static SimpleCustomToast sToast;

	/**
	 * 创建一个CustomToastUtils
	 * 
	 * @param context
	 */
	private CustomToastUtils(Context context) {
		mContext = context;
		if (sToast == null) {
			sToast = new SimpleCustomToast(mContext);
		}
	}

	public void onActivityPause() {
		if (sToast != null) {
			sToast.cancel();
		}
		ToastUtils.onActivityPaused();
	}

	/**
	 * 获取唯一的实例（单态模式）
	 * 
	 * @param context
	 * @return
	 */
	public static final CustomToastUtils getInstance(Context context) {
		if (sCustomToastUtils == null) {
			sCustomToastUtils = new CustomToastUtils(context);
		}
		return sCustomToastUtils;
	}

	/**
	 * 上部带有图标 Toast
	 * 
	 * @param string
	 * @param resId
	 */
	public void showIconTopToast(String string, int resId) {
		sToast.show(string, resId, SimpleCustomToast.TOP);
	}

	/**
	 * 左边带耳图标的 Toast
	 * 
	 * @param string
	 * @param resId
	 */
	public void showIconLeftToast(String string, int resId) {
		sToast.show(string, resId, SimpleCustomToast.LEFT);
	}

	/**
	 * 应用设置显示时间,默认是0
	 * 
	 * @param duration
	 */
	public void setDeration(int duration) {
		sToast.setDuration(duration);
	}

	private final class SimpleCustomToast extends Toast {

		private final static int TOP = 1;
		private final static int LEFT = 2;

		private TextView mTextView;
		private ImageView mLeftImageView;
		private ImageView mTopImageView;

		public SimpleCustomToast(Context context) {
			super(context);
			// DEFAULT_DURATION is 0, which is Toast.LENGTH_SHORT; setDeration changes it for every
			// later toast, since the toast is shared.
			setDuration(DEFAULT_DURATION);
			setGravity(Gravity.CENTER, 0, 0);
			setView(initViewWithContext(context));
		}

		private View initViewWithContext(Context context) {
			// Inflated without a parent; the text view and both icon views are cached here so show
			// can refill them without looking them up again.
			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.app_toast_layout, null);
			mTextView = (TextView) layout.findViewById(R.id.toast_layout_text);
			mLeftImageView = (ImageView) layout
					.findViewById(R.id.toast_layout_left_icon);
			mTopImageView = (ImageView) layout
					.findViewById(R.id.toast_layout_top_icon);
			return layout;
		}

		/**
		 * Calls ToastUtils.onActivityPaused before refilling the view; a position code other than
		 * TOP (1) or LEFT (2) only logs an error and shows nothing.
		 */
		public void show(String text, int resId, int resIdPosition) {
			// 需要一个否则连续两个显示无效
			ToastUtils.onActivityPaused();

			switch (resIdPosition) {
			case TOP:
				setIconPosition(TOP, resId);
				mTextView.setText(text);
				this.show();
				break;
			case LEFT:
				setIconPosition(LEFT, resId);
				mTextView.setText(text);
				this.show();
				break;
			default:
				Log.e(TAG, "Toast layout : UnKnow position code!");
				break;
			}
		}

		/**
		 * Hides one icon view and fills the other, so the layout never shows both; for example
		 * LEFT sets the left image and makes the top one GONE, which also frees its space.
		 */
		private void setIconPosition(int position, int resId) {
			switch (position) {
			case TOP:
				mLeftImageView.setVisibility(View.GONE);
				mTopImageView.setVisibility(View.VISIBLE);
				mTopImageView.setImageResource(resId);
				break;
			case LEFT:
				mLeftImageView.setImageResource(resId);
				mLeftImageView.setVisibility(View.VISIBLE);
				mTopImageView.setVisibility(View.GONE);
				break;
			default:
				Log.e(TAG, "Toast layout : UnKnow position code!");
				break;
			}
		}
	}

}
