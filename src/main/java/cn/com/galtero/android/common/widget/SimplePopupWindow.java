/*
 * Builds PopupWindows that take focus and close on outside touches, either wrapping their content
 * or at a given size. Each call stores the new window in the static field, replacing the previous
 * one, and returns it without showing it.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 快速简单创建popupWindow
 * @Class: SimplePopupWindow
 */
public class SimplePopupWindow {

	private static PopupWindow popupWindow;

	public SimplePopupWindow() {

	}
	
	/**
	 * 默认popupWindow
	 * @param context
	 * @param popview
	 * @return popupWindow
	 */
	public static PopupWindow createPopupWindow(Context context,View popview){
		popupWindow = new PopupWindow(popview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
        // An empty BitmapDrawable gives the window a background, which together with
        // outside-touchable lets a touch outside dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);                   
		return popupWindow;
	}
	
	/**
	 * 传入宽高pupupWindow
	 * @param context
	 * @param popview 
	 * @param width 
	 * @param height 
	 * @return popupWindow
	 */
	public static PopupWindow createPopupWindow(Context context,View popview,int width,int height){
		// Width and height go straight to PopupWindow, so layout constants such as WRAP_CONTENT
		// work as well as pixel sizes.
		popupWindow = new PopupWindow(popview,width,height); 
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);                   
		return popupWindow;
	}
}
