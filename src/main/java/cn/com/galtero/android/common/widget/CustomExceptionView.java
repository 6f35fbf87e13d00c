/*
 * A RelativeLayout that inflates an image-and-text layout into itself and shows one of several
 * placeholder states in place of content. Every constructor runs inflateResource and then
 * initView, because initView looks up children that exist only after inflation. Callers drive it
 * through the setEnable... methods: the EXP overload picks an image and hides the text, while the
 * no-data overloads set the text and show it. Passing false to any of them only sets this view
 * GONE and leaves the children as they were.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

/**
 * 自定义空视图.
 * 
 * 
 */
public class CustomExceptionView extends RelativeLayout {

	private Context context;
	private ImageView exceptionImageView;
	private TextView hintTextView;

	/**
	 * Only NET_UNCONN and REQ_EXCEP are tested in setEnableVisibile, so DEFAULT and NO_DATA both
	 * take the default image branch.
	 */
	public enum EXP {
		DEFAULT, NET_UNCONN, REQ_EXCEP, NO_DATA
	}

	public CustomExceptionView(Context context) {
		super(context);
		this.context = context;
		inflateResource(context);
		initView();
	}

	public CustomExceptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateResource(context);
		initView();
	}

	public CustomExceptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateResource(context);
		initView();
	}

	/**
	 * 描述：xml转view.
	 * 
	 * @param context
	 *            the context
	 */
	private void inflateResource(Context context) {
		// Passing this as the root attaches the inflated views as children, which is what lets
		// findViewById on this find them in initView.
		LayoutInflater.from(context).inflate(R.layout.app_exception_layout,
				this);
	}

	private void initView() {
		exceptionImageView = (ImageView) findViewById(R.id.app_exception_img);
		exceptionImageView.setVisibility(View.VISIBLE);
		hintTextView = (TextView) findViewById(R.id.app_exception_text);
	}

	public void setEnableVisibile(boolean isShow) {
		if (isShow) {

			this.setVisibility(View.VISIBLE);
		} else {

			this.setVisibility(View.GONE);
		}
	}

	public void setEnableVisibile(boolean isShow, EXP exp) {
		if (isShow) {

			if (exp == EXP.NET_UNCONN) { // 网络未连接
				showNetUnConnectException();
			} else if (exp == EXP.REQ_EXCEP) {// 请求异常
				showNormalException();
			} else {// 我方异常,默认
				showDefaultException();
			}
			// The error states show only the image; the text stays hidden until a later no-data
			// call makes it visible again.
			hintTextView.setVisibility(View.GONE);
			this.setVisibility(View.VISIBLE);
		} else {

			this.setVisibility(View.GONE);
		}
	}

	public void setEnableNoDataVisibile(boolean isShow, String noDataTip) {
		if (isShow) {

			// A null or empty tip falls back to a fixed text.
			if(TextUtils.isEmpty(noDataTip)){
				hintTextView.setText("暂无数据");
			}else{
				hintTextView.setText(noDataTip);
			}
			exceptionImageView.setImageResource(R.drawable.ic_nodata);
			exceptionImageView.setVisibility(View.VISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	public void setEnableNoDataVisibile(boolean isShow, int noDataTip) {
		if (isShow) {
			// The int is a string resource id; setText(int) throws when the id cannot be resolved,
			// and that exception is caught so the fixed fallback text is shown instead.
			try {
				hintTextView.setText(noDataTip);
			} catch (Exception e) {
				hintTextView.setText("暂无数据");
			}
			// Unlike the String overload, which shows the no-data image, this one hides the image
			// and shows only text.
			exceptionImageView.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：网络未连接.
	 */
	private void showNetUnConnectException() {
		exceptionImageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_normal);
	}

	/**
	 * 描述：普通异常.
	 */
	private void showNormalException() {
		exceptionImageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night);

	}

	/**
	 * 描述：默认异常.
	 */

	private void showDefaultException() {
		exceptionImageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
	}

}
