/*
 * Posts a message with pictures to a club. After checking network and login on the caller's
 * thread, a background thread uploads each picture in turn, then sends the club id, content,
 * picture URLs and user id as form parameters. Progress and outcome reach the UploadListener as
 * messages whose what codes come from UploadService. The stopSendThread flag, set through
 * setStopSendThread, ends the upload loop before the next picture.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 车友会消息发送
 */
public class ClubMessageSender {

    private static final String TAG = ClubMessageSender.class.getSimpleName();

    private Context mContext = null;

    /**
     * Checked only before each picture upload, not during the final content post; once set it
     * stays true for later sends until set back to false.
     */
    protected boolean stopSendThread = false;

    public ClubMessageSender() {
        mContext = GalteRoApp.getContext();
    }

    public void setStopSendThread(boolean stopSendThread) {
        this.stopSendThread = stopSendThread;
    }

    public void send(final String sendUrl, final long clubId, final List<String> picFilePaths,
            final String content, final UploadListener uploadListener) {
        Logs.d(TAG, "uploadPhoto2Album");

        // 判断当前网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // This check and the login check below fail before any thread starts, so the listener
            // receives only this one message.
            uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
            return;
        }

        // 判断是否登录
        if (AccountUtils.getLoginAccount(mContext) == null) {
            uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // progress counts finished steps: one per uploaded picture plus one for the
                // content post. Example: three pictures give TYPE_SENDING with arg1 1, 2 and 3,
                // then 4 after the post, followed by TYPE_SENDSUCCESS.
                int progress = 0;
                List<String> imgUrlList = new ArrayList<String>();
                Message msg = new Message();
                msg.what = UploadService.TYPE_SEND_START;
                uploadListener.sendMessage(msg);

                // With an empty picture list the loop is skipped and the content is posted
                // straight away, without the stop flag being checked.
                for (int j = 0; j < picFilePaths.size(); j++) {
                    // 判断是否终止发送
                    if (stopSendThread) {
                        return;
                    }

                    String imgUpUrl = null;
                    try {
                        Logs.d(TAG, "图片path: " + picFilePaths.get(j));
                        imgUpUrl = UploadService.uploadPhotoForClub(mContext,
                                picFilePaths.get(j), UploadService.TYPE_MESSAGE);
                        Logs.d(TAG, "图片url : " + imgUpUrl);
                        // A null or empty URL counts as a server failure and abandons the whole
                        // send, discarding URLs already collected.
                        if (!TextUtils.isEmpty(imgUpUrl)) {
                            imgUrlList.add(imgUpUrl);
                            progress++;// 用以标记发送进度
                            Message msgs = new Message();
                            msgs.arg1 = progress;
                            msgs.what = UploadService.TYPE_SENDING;
                            uploadListener.sendMessage(msgs);
                        } else {
                            uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
                            return;
                        }
                    } catch (IOException ex) {
                        uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
                        return;
                    }
                }

                // Parameters are assembled only after every picture succeeded; "" + content turns
                // a null content into the text null.
                try {
                    // 拼帖子参数
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // 车友会ID
                    nvps.add(new BasicNameValuePair(
                            "clubId", "" + clubId));
                    // 内容
                    nvps.add(new BasicNameValuePair(
                            "content", "" + content));
                    // 拼图片
                    for (int m = 0; m < imgUrlList.size(); m++) {
                        // Picture parameters are numbered from 1 in upload order, e.g. imgUrl1,
                        // imgUrl2.
                        nvps.add(new BasicNameValuePair("imgUrl" + (m + 1),
                                imgUrlList.get(m)));
                    }
                    // 登录用户ID
                    if (AccountUtils.isLogin(mContext)) {
                        // Login is read again here rather than reused from the earlier check;
                        // without a login the userId parameter is left out.
                        nvps.add(new BasicNameValuePair(
                                "userId",
                                AccountUtils.getLoginAccount(mContext).getUserId()));
                    }

                    Logs.d(TAG, "uploadContent: " + nvps);

                    // uploadContent also receives the listener; a false return is reported here as
                    // a server failure.
                    if (UploadService.uploadContent(mContext, sendUrl, nvps, uploadListener)) {
                        progress++;// 用以标记发送进度
                        Message msgs = new Message();
                        msgs.arg1 = progress;
                        msgs.what = UploadService.TYPE_SENDING;
                        uploadListener.sendMessage(msgs);
                    } else {
                        uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
                        return;
                    }
                } catch (PostsSendAccountException e) {
                    // An account exception ends the thread without this method sending any failure
                    // message, unlike the other exceptions below.
                    Logs.e(TAG, "账户问题 Exception " + e.toString());
                    return;
                } catch (Exception e) {
                    Logs.e(TAG, "Exception " + e.toString());
                    uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
                    return;
                }
                uploadListener.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);
            }
        }).start();
    }

}
