/*
 * Uploads car-authentication pictures one after another on a background thread, after checking
 * network and login on the calling thread. Start, per-picture progress and failures go to the
 * UploadListener as Messages. On success the message obj holds the URL returned for the last
 * picture. No content request follows the uploads.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CarAuthPicSender {
	
	private static final String TAG = CarAuthPicSender.class.getSimpleName();

	/**
	 * Read before each picture and never reset here, so a true value also stops later uploads on
	 * this instance.
	 */
	protected boolean stopSendThread = false;

	private Context mContext = null;

	public CarAuthPicSender() {

		this.mContext = GalteRoApp.getContext();

	}

	public void setStopSendThread(boolean stopSendThread) {
		this.stopSendThread = stopSendThread;
	}

	/**
	 * 上传车辆认证图片，成功时把最后一张图片的地址放在消息的 obj 中
	 * 
	 * @param picFilePaths
	 * @param uploadListener
	 */
	public void upLaod(final List<String> picFilePaths,
			final UploadListener uploadListener) {

		Logs.d(TAG, "uploadPhoto2Album");

		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
			return;
		}

		if (null == AccountUtils.getLoginAccount(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				int progress;
				// 图片基地址+json串
				List<String> imgUrlList = new ArrayList<String>();

				Message startMsg = new Message();
				// The start message leaves arg1 at 0, so the listener gets no total step count
				// from this sender.
				startMsg.what = UploadService.TYPE_SEND_START;
				uploadListener.sendMessage(startMsg);

				progress = 0;
				// Overwritten by each upload. With an empty path list the loop never runs, and
				// success is sent with obj "".
				String picUrl = "";
				
				for (int i = 0; i < picFilePaths.size(); i++) {

					// Returns without a message, so a stopped upload reports neither failure nor
					// success.
					if (stopSendThread) {
						return;
					}

					try {
						Logs.d(TAG, "图片path: " + picFilePaths.get(i));
						picUrl = UploadService.uploadPhotoForClub(
								mContext, picFilePaths.get(i), UploadService.TYPE_CAR_AUTH);
						Logs.d(TAG, "图片url : " + picUrl);
						if (!TextUtils.isEmpty(picUrl)) {
							imgUrlList.add(picUrl);
						} else {
							// 如果上传过程中的图片返回为空则认为是失败，其他不影响
							uploadListener
									.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}

						progress++;
						/**
						 * 图片上传成功 i+1を渡す
						 */
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = UploadService.TYPE_SENDING;
						uploadListener.sendMessage(msg);

					} catch (IOException e) {
						// An IOException from any picture ends the whole upload. Pictures already
						// uploaded are not reported.
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				}
				
				Message msg = new Message();
				msg.what = UploadService.TYPE_SENDSUCCESS;
				// Only the last picture's URL is passed on. The URLs collected in imgUrlList are
				// not used after the loop.
				msg.obj = picUrl;
				uploadListener.sendMessage(msg);
			}
		}).start();

	}
	
}
