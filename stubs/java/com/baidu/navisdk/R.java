/*
 * Stand-in for the Baidu navigation SDK's resource class, from which app widgets take drawable ids. The
 * drawables are the app's own, under the same names in its res/drawable; each id here is read from the app's
 * generated R by name (0 while the app has no drawable of that name).
 */
package com.baidu.navisdk;

public final class R {

	public static final class drawable {
		public static final int nsdk_drawable_rg_btn_zoom_out_normal = id("nsdk_drawable_rg_btn_zoom_out_normal");
		public static final int nsdk_drawable_rg_btn_zoom_out_disabled = id("nsdk_drawable_rg_btn_zoom_out_disabled");
		public static final int nsdk_drawable_rg_btn_zoom_in_normal = id("nsdk_drawable_rg_btn_zoom_in_normal");
		public static final int nsdk_drawable_rg_btn_zoom_in_normal_night = id("nsdk_drawable_rg_btn_zoom_in_normal_night");
		public static final int nsdk_drawable_rg_btn_zoom_in_disabled_night = id("nsdk_drawable_rg_btn_zoom_in_disabled_night");
		public static final int nsdk_drawable_rg_ic_turn_left_s = id("nsdk_drawable_rg_ic_turn_left_s");
		public static final int nsdk_drawable_rg_bg_zoomout_prj_center_selector = id("nsdk_drawable_rg_bg_zoomout_prj_center_selector");
		public static final int nsdk_drawable_rg_bg_zoomout_prj_center_pressed = id("nsdk_drawable_rg_bg_zoomout_prj_center_pressed");
		public static final int nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night = id("nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night");
		public static final int nsdk_drawable_rg_bg_zoomout_prj_center_normal_night = id("nsdk_drawable_rg_bg_zoomout_prj_center_normal_night");

		private static int id(String name) {
			try {
				return Class.forName("cn.com.galtero.android.browser.R$drawable").getField(name).getInt(null);
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
