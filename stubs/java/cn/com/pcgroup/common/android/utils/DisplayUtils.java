/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.DisplayUtils: a
 * small working replacement (dp/px conversion by the display density).
 */
package cn.com.pcgroup.common.android.utils;

import android.content.Context;

public class DisplayUtils {

	/** dp 转 px, 四舍五入 */
	public static int convertDIP2PX(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/** px 转 dp, 四舍五入 */
	public static int convertPX2DIP(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return convertDIP2PX(context, dip);
	}
}
