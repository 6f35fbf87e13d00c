/*
 * Shows a one-time guide overlay by inflating a ViewStub whose layout holds an image with id
 * guide_pic. It also records under the page key, in the app_sharePreference preferences, that the
 * guide was shown. A tap anywhere on the overlay hides it.
 */
package cn.com.galtero.android.browser.utils;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.R;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

public class ViewStubControl {
	
	public static final String CAR_LIB_MAIN = "car_lib_main"; // 车库主频道
	
	public static final String CAR_LIB_MYCAR_MODEL = "car_lib_mycar_model"; // 我的爱车车型

	public static final String CAR_LIB_MYCAR_SERIES = "car_lib_mycar_series"; // 我的爱车车系

	public static final String CAR_SERIES_DISCOUNT = "car_series_discount"; // 车系报价
	
	public static final String CAR_SERIES_SUMMARIZE = "car_series_sumarize"; // 车系综述
	
	public static final String FINDCAR_RESUALT = "findcar_resualt"; // 选新车结果
	
	public static void setGuidePageshowOrHiden(final ViewStub viewstub,final int resID, String pageKey,boolean isFirst) {
		// 首次显示时记录该引导页已展示
		if(isFirst&&viewstub!=null){
			// The flag is saved before inflating, so it is set even if inflation or the cast below
			// fails.
			PreferencesUtils.setPreferences(GalteRoApp.getContext(), "app_sharePreference", pageKey, true);
		}else {
			return ;
		}
		// A ViewStub can be inflated only once, and the root of its layout must be a LinearLayout
		// for this cast to succeed.
		final LinearLayout lLayout=(LinearLayout) viewstub.inflate();
		if(lLayout!=null){
			lLayout.setVisibility(View.VISIBLE);
			ImageView imageview=(ImageView) lLayout.findViewById(R.id.guide_pic);
			if(imageview!=null){
				imageview.setBackgroundResource(resID);
				imageview.setVisibility(View.VISIBLE);
			}
			lLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					lLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	
}
