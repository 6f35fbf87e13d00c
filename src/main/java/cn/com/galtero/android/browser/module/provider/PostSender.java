/*
 * Posts a reply to a topic, or to one floor of it, by uploading any attached images first and then
 * posting the text with one [img=w,h]url[/img] tag per image. Each reply method checks content,
 * network and login on the calling thread and stops at the first failure. If all checks pass, it
 * does the uploading on a new thread and reports to the UploadListener as Handler messages. The
 * thread sends one TYPE_SEND_START with the step count, one TYPE_SENDING per finished step, and
 * then success messages, a failure type, or nothing if stopped. The replyContent and
 * stopSendThread fields are shared by every thread this instance starts.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostSender {

	private static final String TAG = PostSender.class.getSimpleName();
	private Context mContext = null;

	/**
	 * Built up on the send thread: it starts as the user's text and gets one image tag per
	 * uploaded image before it is posted.
	 */
	private String replyContent = "";
	/**
	 * Checked before each image upload and before posting; when true, the running thread returns
	 * without sending any further message.
	 */
	private boolean stopSendThread = false;

	public PostSender(Context context) {
		this.mContext = context;
	}

	public void setStopSendThread(boolean stopSendThread) {
		this.stopSendThread = stopSendThread;
	}

	/**
	 * 
	 * <p>
	 * 方法名称: replyPost
	 * </p>
	 * <p>
	 * 功能描述: 回复帖子
	 * </p>
	 * <p>
	 * 参数要求：
	 * <ul>
	 * <li>imgList 内容图片的缓存路径列表</li>
	 * </ul>
	 * 
	 * @param postId
	 *            帖子id
	 * @param content
	 *            回复内容
	 * @param imgList
	 *            图片
	 * @param uploadListener
	 *            执行上传状态的监听
	 * 
	 */
	public void replyPost(final String postId, final String content, final List<String> imgList,
			final UploadListener uploadListener) {

		// A null or empty content counts as missing; each failed check sends one empty failure
		// message and starts no thread.
		boolean isParameterExp = false;
		if (TextUtils.isEmpty(content)) {
			isParameterExp = true;
		}

		if (isParameterExp) {// 参数错误
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_PARAMETER_LACK);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(mContext)) {// 网络不可用
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
			return;
		}

		if (AccountUtils.getLoginAccount(mContext) == null) {// 没有登录
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Resetting here discards a stop requested before this thread began.
				stopSendThread = false;

				int progress = 0;
				List<String> imgUrlList = new ArrayList<String>();

				Message msg = new Message();
				// 图片列表数量加文本内容数量
				if (imgList != null) {
					// For example, two images give 3 steps; with a null list arg1 stays 0.
					msg.arg1 = imgList.size() + 1;
				}
				msg.what = UploadService.TYPE_SEND_START;
				uploadListener.sendMessage(msg);
				replyContent = content;

				// 上传图片 如果出错则在方法内部中断上传post内容
				if (imgList != null) {
					for (int i = 0; i < imgList.size(); i++) {
						if (stopSendThread) {
							return;
						}
						try {
							// Images are uploaded one at a time in list order, so imgUrlList keeps
							// the order of imgList. The first IOException ends the send with a
							// server failure, and the text is never posted.
							String url = UploadService.uploadPhotos(mContext, imgList.get(i));
							Logs.d(TAG, "相册图片路径:" + imgList.get(i));
							imgUrlList.add(url);
							// update progress
							progress++;
							Message msg1 = new Message();
							msg1.arg1 = progress;
							msg1.what = UploadService.TYPE_SENDING;
							uploadListener.sendMessage(msg1);
						} catch (IOException e) {
							uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}
					}
				}
				// 继续上传帖子内容
				if (!stopSendThread) {

					// 处理图片的参数【把图片的服务器上原始图地址和(图片的width,height)拼接进[img=width,height]
					// 原始图片地址[/img]中
					for (int i = 0; i < imgUrlList.size(); i++) {
						String imgUrl = imgUrlList.get(i);
						// Only the first tag is preceded by a newline; later tags follow directly.
						// For example, content "hi" with images ending @640x480 and @800x600 gives
						// "hi\n[img=640,480]…[/img][img=800,600]…[/img]", where each … is the URL
						// returned by UploadService.getImageOriginalUrl.
						if (i == 0) {
							replyContent = replyContent + "\n[img=" + getImageWH(imgUrl) + "]" + UploadService.getImageOriginalUrl(imgUrl) + "[/img]";
						} else {
							replyContent = replyContent + "[img=" + getImageWH(imgUrl) + "]" + UploadService.getImageOriginalUrl(imgUrl) + "[/img]";
						}

					}

					if (!stopSendThread) {// 正式提交数据

						try {
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();

							nvps.add(new BasicNameValuePair("agent", Env.POST_SOURCE)); // 标识发帖来源
							nvps.add(new BasicNameValuePair("message", replyContent)); // 回复内容
							nvps.add(new BasicNameValuePair("topicId", postId));

							// After the server returns, progress reaches the total, e.g. 3 of 3
							// for two images. The parsed reply is then sent as
							// TYPE_POSTS_REPLY_SUCCESS, followed by a plain TYPE_SENDSUCCESS.
							String results = UploadService.uploadContentForPosts(mContext,
									HttpURLs.BBS_REPLY, nvps, uploadListener);
							// update progress
							progress++;
							Message msg1 = new Message();
							msg1.arg1 = progress;
							msg1.what = UploadService.TYPE_SENDING;
							uploadListener.sendMessage(msg1);

							// reply success
							Message msg3 = new Message();
							msg3.what = UploadService.TYPE_POSTS_REPLY_SUCCESS;
							msg3.obj = new JSONObject(results);
							uploadListener.sendMessage(msg3);

						} catch (PostsSendAccountException ae) {
							return;
						} catch (Exception e) {
							uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}

						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);
					}

				}

			}
		}).start();

	}

	public static String getImageWH(String imagePath) {
		String str = "";
		try {
			String imageWH = imagePath.substring(imagePath.lastIndexOf("@") + 1);
			str = imageWH.split("x")[0] + "," + imageWH.split("x")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 
	 * <p>
	 * 方法名称: replyPostFloor
	 * </p>
	 * <p>
	 * 功能描述: 回复某楼,replyToId的值是当前楼的id
	 * </p>
	 * <p>
	 * 参数要求：
	 * <ul>
	 * <li>imgList 内容图片的缓存路径列表</li>
	 * </ul>
	 * 
	 * @param postId
	 *            帖子id
	 * @param floorId
	 *            楼层id
	 * @param content
	 *            回复内容
	 * @param imgList
	 *            图片
	 * @param uploadListener
	 *            执行上传状态的监听
	 * 
	 */
	public void replyPostFloor(final String postId, final String floorId,
			final String content, final List<String> imgList,
			final UploadListener uploadListener) {

		// Same checks in the same order as replyPost, stopping at the first failure without
		// starting a thread.
		boolean isParameterExp = false;
		if (TextUtils.isEmpty(content)) {
			isParameterExp = true;
		}

		if (isParameterExp) {// 参数错误
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_PARAMETER_LACK);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(mContext)) {// 网络不可用
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
			return;
		}

		if (AccountUtils.getLoginAccount(mContext) == null) {// 没有登录
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
			return;
		}

		// The thread follows the same steps as in replyPost; the posted form also carries floorId
		// as replyToId.
		new Thread(new Runnable() {
			@Override
			public void run() {
				stopSendThread = false;

				int progress = 0;
				List<String> imgUrlList = new ArrayList<String>();

				Message msg = new Message();
				// 图片列表数量加文本内容数量
				if (imgList != null) {
					msg.arg1 = imgList.size() + 1;
				}
				msg.what = UploadService.TYPE_SEND_START;
				uploadListener.sendMessage(msg);
				replyContent = content;

				// 上传图片 如果出错则在方法内部中断上传post内容
				if (imgList != null) {
					for (int i = 0; i < imgList.size(); i++) {
						if (stopSendThread) {
							return;
						}
						try {
							String url = UploadService.uploadPhotos(mContext, imgList.get(i));
							Log.i("uploadtag", "相册图片路径:" + imgList.get(i));
							imgUrlList.add(url);
							// update progress
							progress++;
							Message msg1 = new Message();
							msg1.arg1 = progress;
							msg1.what = UploadService.TYPE_SENDING;
							uploadListener.sendMessage(msg1);
						} catch (IOException e) {
							uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}
					}
				}
				// 继续上传帖子内容
				if (!stopSendThread) {

					// 处理图片的参数【把图片的服务器上原始图地址和(图片的width,height)拼接进[img=width,height]
					// 原始图片地址[/img]中
					for (int i = 0; i < imgUrlList.size(); i++) {
						String imgUrl = imgUrlList.get(i);
						if (i == 0) {
							replyContent = replyContent + "\n[img="
									+ getImageWH(imgUrl)
									+ "]"
									+ UploadService
											.getImageOriginalUrl(imgUrl)
									+ "[/img]";
						} else {
							replyContent = replyContent
									+ "[img="
									+ getImageWH(imgUrl)
									+ "]"
									+ UploadService
											.getImageOriginalUrl(imgUrl)
									+ "[/img]";
						}
					}

					if (!stopSendThread) {// 正式提交数据

						try {
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();

							nvps.add(new BasicNameValuePair("agent", Env.POST_SOURCE)); // 标识发帖来源
							nvps.add(new BasicNameValuePair("message", replyContent)); // 回复内容
							nvps.add(new BasicNameValuePair("replyToId",floorId));// 回复楼层id
							nvps.add(new BasicNameValuePair("topicId", postId)); // 回复帖子id
							Logs.d(TAG, "" + nvps);
							String results = UploadService
									.uploadContentForPosts(mContext,
											HttpURLs.BBS_REPLY, nvps,
											uploadListener);
							// update progress
							progress++;
							Message msg1 = new Message();
							msg1.arg1 = progress;
							msg1.what = UploadService.TYPE_SENDING;
							uploadListener.sendMessage(msg1);

							// reply success
							Message msg3 = new Message();
							msg3.what = UploadService.TYPE_POSTS_REPLY_SUCCESS;
							msg3.obj = new JSONObject(results);
							uploadListener.sendMessage(msg3);

						} catch (PostsSendAccountException ae) {
							return;
						} catch (Exception e) {
							uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}

						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);
					}

				}

			}
		}).start();

	}
}
