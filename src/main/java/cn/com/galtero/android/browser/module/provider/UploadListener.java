/*
 * Turns the message codes sent by PostSender and UploadService into callbacks. handleMessage runs
 * on the thread of the Looper this handler is bound to and calls one matching callback per
 * message, except that success may call two. Codes that match no branch are ignored.
 */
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
		if (message.what == UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION) {// 网络不可用
			onFail(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
		} else if (message.what == UploadService.TYPE_SENDFAIL_NOT_LOGIN) {// 没有登录
			onFail(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
		} else if (message.what == UploadService.TYPE_SENDFAIL_PARAMETER_LACK) {// 参数错误
			onFail(UploadService.TYPE_SENDFAIL_PARAMETER_LACK);
		} else if (message.what == UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION) {// 上传失败
			// sendEmptyMessage leaves arg1 at 0, so plain server failures reach onFail; a nonzero
			// arg1 is passed to onFailure as the error code.
			if (message.arg1 == 0) {
				onFail(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
			} else {
				onFailure(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION, message.arg1);
			}
		} else if (message.what == UploadService.TYPE_SENDSUCCESS) {// 上传成功
			// onSuccess(Object) runs first only when obj is set; the no-argument onSuccess always
			// follows.
			if (message.obj != null) {
				onSuccess(message.obj);
			}
			onSuccess();
		} else if (message.what == UploadService.TYPE_SENDING) {// 进度
			onProgress(message.arg1);
		} else if (message.what == UploadService.TYPE_SEND_START) {// 总数
			onTotal(message.arg1);
		} else if (message.what == UploadService.TYPE_PERMISSION_ERROR) {// 权限错误
			// A null obj arrives as the text "null".
			onPermissionError(message.arg1, String.valueOf(message.obj));
		} else if (message.what == UploadService.TYPE_POSTS_REPLY_SUCCESS) {// 回帖成功
			onPostsReplySuccess(message.obj);
		}

	}

}
