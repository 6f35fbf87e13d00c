package cn.com.galtero.android.browser.module.provider;

import android.os.Handler;
import android.os.Message;

/**
 * @name 上传发帖过程监听
 * 
 */
public abstract class UploadListener extends Handler {
	public abstract void onSuccess();

	protected void onSuccess(Object obj) {

	}

	protected void onPostsReplySuccess(Object obj) {

	}

	public void onFailure(int failType, int code) {

	}

	public abstract void onFail(int failType);

	public abstract void onProgress(int progress);

	public abstract void onTotal(int totle);

	public abstract void onPermissionError(int errorCode, String errorDesc);

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {// 网络不可用
			onFail(1);
		} else if (message.what == 3) {// 没有登录
			onFail(3);
		} else if (message.what == 0) {// 参数错误
			onFail(0);
		} else if (message.what == 2) {// 上传失败
			// sendEmptyMessage(2) leaves arg1 at 0 and goes to onFail. A non-zero arg1 is passed
			// on as the failure code.
			if (message.arg1 == 0) {
				onFail(2);
			} else {
				onFailure(2, message.arg1);
			}
		} else if (message.what == 4) {// 上传成功
			// When obj is set, both success callbacks run, the one with obj first.
			if (message.obj != null) {
				onSuccess(message.obj);
			}
			onSuccess();
		} else if (message.what == 5) {// 进度
			onProgress(message.arg1);
		} else if (message.what == 6) {// 总数
			onTotal(message.arg1);
		} else if (message.what == 7) {// 权限错误
			// A null obj arrives as the text "null".
			onPermissionError(message.arg1, String.valueOf(message.obj));
		} else if (message.what == 8) {// 回帖成功
			onPostsReplySuccess(message.obj);
		}

	}

}
