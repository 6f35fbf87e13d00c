/*
 * A LinearLayout holding an inflated layout with three children chosen by setVisible: a progress
 * area, an error area with a reload image, and a no-data text. init picks the day or night layout
 * from Env.isNightMode, adds it, looks up the children and only then attaches the click listener,
 * so a tap on the error area calls the registered LoadViewReloadListener. setVisible also repaints
 * the outer layout: transparent while loading, and the night or white colour otherwise. With a
 * null context nothing is inflated, so the setters and getters null-check each child before
 * touching it.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Env;

public class LoadView extends LinearLayout {
	private Context context;
	private TextView noData;
	private LinearLayout progressBar;
	private LinearLayout exception;
	private ImageView reLoad;
	/**
	 * Null until setClickReLoadListener is called; taps on the error area are ignored while it is
	 * null.
	 */
	private LoadViewReloadListener reLoadListener;
	
	/**
	 * The inflated root whose background setVisible repaints.
	 */
	private View layout;
	
	public interface LoadViewReloadListener{
		void reLoad();
	}
	
	public LoadView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		if(context != null){
			int resId = R.layout.app_load_view;
			if(Env.isNightMode){
				resId = R.layout.app_load_view_night;
			}
			// Inflated without a parent and then added, so addView gives it default LinearLayout
			// params instead of the XML root's layout attributes.
			layout = LayoutInflater.from(context).inflate(resId, null);
			addView(layout);
			initView(layout);
			// Must follow initView, because the listener is attached to the exception child found
			// there.
			setOnClick();
		}
	}
	
	private void initView(View view){
		noData = (TextView) view.findViewById(R.id.app_load_no_data);
		progressBar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		exception = (LinearLayout) view.findViewById(R.id.exceptionView);
		reLoad = (ImageView) view.findViewById(R.id.app_exception_reload);
	}
	
	/** 设置夜间蒙板 */
	public void setNightModel(Context context){
		// Only recolours existing children; the layout inflated in init is not swapped, so the
		// night or day layout chosen then stays.
		if(context != null){
			if(noData != null){
				noData.setBackgroundColor(context.getResources().getColor(R.color.app_night_mode));
			}
			if(exception != null){
				exception.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled);
			}
			if(progressBar != null){
				progressBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}
		}
	}
	
	/** 取消夜间蒙板 */
	public void setDayModel(Context context){
		if(context != null){
			if(noData != null){
				noData.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			if(exception != null){
				exception.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_normal_night);
			}
			if(progressBar != null){
				progressBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}
		}
	}
	
	private void setOnClick(){
		exception.setOnClickListener(clickListener);
	}
	
	public void setNoDataContent(String content){
		if(content != null && noData != null){
			noData.setText(content);
		}
	}
	
	public void setVisible(boolean progressVisible, boolean exceptionVisible, boolean noDataVisible){
		setViewVisible(progressBar, progressVisible);
		// The condition reduces to !progressVisible, so the error area's visibility changes only
		// when progress is hidden. For example, setVisible(true, true, false) shows progress,
		// leaves the error area as it was and hides the no-data text.
		if((!progressVisible && exception.getVisibility() == View.GONE) || !progressVisible){
			setViewVisible(exception, exceptionVisible);
		}
		setViewVisible(noData, noDataVisible);
		if(context != null){
			// Transparent while loading so what lies behind shows through; otherwise the
			// background is opaque, with Env.isNightMode read at this call to choose the colour.
			if(progressVisible){
				layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}else{
				if(Env.isNightMode){
					layout.setBackgroundColor(context.getResources().getColor(R.color.app_night_mode));
				}else{
					layout.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
		}
	}
	
	/**
	 * A null child is skipped; false means GONE rather than INVISIBLE, so hidden children take no
	 * space.
	 */
	private void setViewVisible(View view,  boolean show){
		if(view != null){
			if(show){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	/** 进度条背景色，此方法应用可以设置透明度 */
	public void setProgressBackgroudColor(int progressBackgroundColor){
		// The colour int carries alpha, so a value such as 0x80000000 gives a half-transparent
		// black behind the progress area.
		if(progressBar != null){
			progressBar.setBackgroundColor(progressBackgroundColor);
		}
	}
	
	public void setClickReLoadListener(LoadViewReloadListener listener){
		this.reLoadListener = listener;
	}
	
	public void setNoDataBackgroundResource(int resId){
		if(noData != null){
			noData.setBackgroundResource(resId);
		}
	}
	
	public void setNoDataBackgroundColor(int backgroundColor){
		if(noData != null){
			noData.setBackgroundColor(backgroundColor);
		}
	} 
	
	public void setExceptionBackgroundResource(int resId){
		if(exception != null){
			exception.setBackgroundResource(resId);
		}
	} 
	
	public void setExceptionBackgroundColor(int backgroundColor){
		if(exception != null){
			exception.setBackgroundColor(backgroundColor);;
		}
	} 
	
	public void setReloadBackgroundColor(int backgroundColor){
		if(reLoad != null){
			reLoad.setBackgroundColor(backgroundColor);
		}
	}
	
	public void setReloadBackgroundResource(int resId){
		if(reLoad != null){
			reLoad.setBackgroundResource(resId);
		}
	}
	
	public TextView getNoData() {
		return noData;
	}
	public LinearLayout getProgressBar() {
		return progressBar;
	}
	public LinearLayout getException() {
		return exception;
	}

	public boolean getNoDataVisible(){ 
		// Returns false when the child is missing as well as when it is hidden; the two getters
		// below work the same way.
		if( noData != null && noData.getVisibility() == View.VISIBLE ){
			return true;
		}else{
			return false;
		}
	} 
	public boolean getProgressBarVisible(){
		if(progressBar != null && progressBar.getVisibility() == View.VISIBLE ){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean getExceptionVisible(){
		if(exception != null && exception.getVisibility() == View.VISIBLE ){
			return true;
		}else{
			return false;
		}
	} 
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the error area is registered with this listener; the id check keeps any other
			// view from triggering a reload.
			if(v.getId() == R.id.exceptionView){
				if(reLoadListener != null){
					reLoadListener.reLoad();
				}
			}
		}
	};

}
