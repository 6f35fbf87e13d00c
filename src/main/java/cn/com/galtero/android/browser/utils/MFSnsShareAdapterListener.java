package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsShareListener;

/**
 * Share callbacks. Overall success and any failure finish the hosting activity, while
 * platform-specific success callbacks do nothing.
 */
public class MFSnsShareAdapterListener extends MFSnsShareListener {

	/** Mofang在onResume中上传的名称 */
	private String mMofangOnResumeName = null;
	/** Mofang 上传事件 所携带的Key */
	private String mMofangEventKey = null;

	public MFSnsShareAdapterListener() {
		super();
	}

	public MFSnsShareAdapterListener(String onResumeContentName) {
		super();
		this.mMofangOnResumeName = onResumeContentName;
	}

	public MFSnsShareAdapterListener(String onResumeContentName,
			String eventContentKey) {
		super();
		this.mMofangOnResumeName = onResumeContentName;
		this.mMofangEventKey = eventContentKey;
	}

	@Override
	public void onTencentWeiBoSucceeded(Context context) {

	}

	@Override
	public void onTencentQzoneSucceeded(Context context) {

	}

	/**
	 * context must be an Activity, because every callback here except onWeiXinNoSupported casts it
	 * without checking.
	 */
	@Override
	public void onSucceeded(Context context) {

		((Activity) context).finish();
	}

	@Override
	public void onSinaSucceeded(Context context) {

	}

	@Override
	public void onRenrenSucceeded(Context context) {

	}

	@Override
	public void onFailed(Context context, String string) {

		// string must not be null. Only the "mf_share_failed" code shows a toast, but the activity
		// is finished for every failure.
		if (string.equals("mf_share_failed")) {
			ToastUtils.show(context, "分享失败");
		}
		((Activity) context).finish();
	}

	@Override
	public void onTencentFailed(Context context, Object obj) {
		ToastUtils.show(context, "分享失败");
		((Activity) context).finish();
	}

	@Override
	public void onWeiXinSucceeded(Context context) {

	}

	@Override
	public void onTencentQQSucceeded(Context context, Object obj) {

	}

	@Override
	public void onWeiXinFriendsSucceeded(Context context) {

	}

	@Override
	public void onWeiXinNoSupported(Context context, boolean isPlugOK) {
		// The toast appears only when the plugin check failed. The activity is finished either way
		// when context is one.
		if (!isPlugOK) {
			ToastUtils.show(context, "您尚未安装微信或微信版本过低");
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@Override
	public void onTextSharedCopy(Context context) {

	}

	@Override
	public void onPause(Context context) {
		Mofang.onPause((Activity) context);
	}

	@Override
	public void onResume(Context context) {
		Mofang.onResume((Activity) context, "微博分享页");
	}

	@Override
	public void onSelectedPause(Context context) {
		super.onSelectedPause(context);
	}

	@Override
	public void onSelectedResume(Context context) {
		super.onSelectedResume(context);
		
	}

}
