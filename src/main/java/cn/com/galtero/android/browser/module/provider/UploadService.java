/*
 * Sends form posts and image uploads to the server through Apache HttpClient and turns the replies
 * into results for callers. Form posts go through uploadContent or uploadContentForPosts. Both
 * attach a session cookie when an account is logged in, encode the parameters as UTF-8, and report
 * failures as exceptions and as Message objects handed to an UploadListener. Image uploads first
 * shrink the local file into JPEG bytes with compressWithWidth and send them as a multipart "file"
 * part. A parser chosen by upload kind then picks one URL out of the reply's "files" array. The
 * getImage helpers read the "@WxH" suffix that some of those parsers append.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.BitmapDecoder;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no instance state. Each call builds its own DefaultHttpClient, so
 * calls share only the login account read through AccountUtils and the Config.needOnline flag.
 */
public class UploadService {
    
    /**
     * Result codes placed in Message.what when a listener is notified. The methods here set only
     * TYPE_SENDSUCCESS, TYPE_SENDFAIL_SERVER_EXCEPTION and TYPE_PERMISSION_ERROR; the other codes
     * are not set in this class.
     */
    public static final int TYPE_SENDFAIL_PARAMETER_LACK = 0;
    public static final int TYPE_SENDFAIL_NETWORK_EXCEPTION = 1;
    public static final int TYPE_SENDFAIL_SERVER_EXCEPTION = 2;
    public static final int TYPE_SENDFAIL_NOT_LOGIN = 3;
    public static final int TYPE_SENDSUCCESS = 4;
    public static final int TYPE_SENDING = 5;    
    public static final int TYPE_SEND_START = 6;    
    public static final int TYPE_PERMISSION_ERROR = 7;
    public static final int TYPE_POSTS_REPLY_SUCCESS = 8;
    
    /**
     * Has the same value, 5, as TYPE_SENDING, so a receiver switching on Message.what cannot tell
     * the two apart.
     */
    public static final int TYPE_TEST = 5;
    
    private static final String TAG = UploadService.class.getSimpleName();
    
    /**
     * Upload kinds for the type argument of uploadPhotoForClub. Each kind selects the query
     * string, the target width passed to compressWithWidth and the parser applied to the reply.
     * The numbers overlap with the result codes above but form a separate set.
     */
    public static final int TYPE_ALUBM = 0;
    public static final int TYPE_MESSAGE = 1;    
    public static final int TYPE_LOGO = 2;
    public static final int TYPE_DYNA = 3;
    public static final int TYPE_CAR_AUTH = 4;
    public static final int TYPE_ACTIVE_COVER = 5;
    public static final int TYPE_ACTIVE = 6;
    
    /**
     * Appended to the current Date's text, so each multipart part's file name is that date string
     * followed by ".jpg".
     */
    private static final String UPLOAD_PHOTO_SUFFIX = ".jpg";
    
    public static void uploadFiles(Context context, String url, List<String> filePathList, long albumFolderId,
            UploadListener listener) {
        String files = "";
        
        // Appends a comma after every path except the last, so the list [a, b, c] becomes "a,b,c".
        // An empty list skips the loop entirely.
        for(int i = 0 ; i < filePathList.size(); i++) {
            if(i == filePathList.size() -1) {
                files += filePathList.get(i);
            } else {
                files += filePathList.get(i) + ",";
            }
        }
    }
    
    /**
     * Overload with no listener, so only the return value and exceptions carry the outcome.
     * Without a listener, the permission checks are skipped and a 401 reply falls through to the
     * IOException branch instead of PostsSendAccountException.
     */
    public static boolean uploadContent(Context context, String url, List<NameValuePair> params) throws IOException, PostsSendAccountException {
    	
       return uploadContent(context, url, params, null);
    }
    
    /**
     * Posts params as a UTF-8 form and returns true when a 200 reply parses cleanly and shows
     * neither a permission failure nor status -2. It returns false for a permission reply (only
     * when a listener is given) or for unparsable JSON. It throws PostsSendAccountException for
     * status -2 or for a 401 when a listener is given, and IOException for any other HTTP status.
     */
    public static boolean uploadContent(Context context, String url, List<NameValuePair> params, UploadListener uploadListener) throws IOException, PostsSendAccountException {
           HttpClient httpclient = new DefaultHttpClient();
           httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
           // The URL is checked before any request is made. A null or blank URL throws
           // IllegalStateException, which is unchecked, so callers catching only the declared
           // exceptions will not catch it.
           if(url == null || "".equals(url.trim())){
               throw new IllegalStateException("SERVER REQUEST ERROR!!!");
           }
           HttpPost httpPost = new HttpPost(url);
           // The cookie is added only for a logged-in account. Config.needOnline decides which of
           // two cookie names carries the same session id.
           if(AccountUtils.isLogin(context)) {
               String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
               // add cookie
               httpPost.addHeader("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
           }

           // Parameters are sent URL-encoded in UTF-8. execute runs synchronously and blocks the
           // calling thread until the response arrives.
           httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
           HttpResponse response = httpclient.execute(httpPost);
           int stateCode = response.getStatusLine().getStatusCode();
           Logs.i(TAG, "stateCode = " + stateCode);
           // Only 200 counts as success here, whereas uploadContentForPosts also accepts 201.
           if (stateCode == 200) { 
               // The whole body is read as UTF-8 first. The same text is then parsed twice: once
               // by InfoClubParser and again into result below.
               String msg = EntityUtils.toString(response.getEntity(), "utf-8");
               Logs.i(TAG, "json = " + msg);
               // For the active-send URL, the raw reply goes to the listener as TYPE_SENDSUCCESS
               // before any check runs. The same reply can therefore also produce a permission or
               // server-error message afterwards.
               if(url.equals(HttpURLs.URL_ACTIVE_SEND)){
                   Message message = new Message();
                   message.what = TYPE_SENDSUCCESS;
                   message.obj = msg;
                   uploadListener.sendMessage(message);
               }
               try {
                   InfoClubParser clubParser = InfoClubParser.getInstance(context);
                   ResultMessage resultMessage = clubParser.parseCodeMessage(new JSONObject(msg));
                   // A reply whose description contains a fixed phrase is reported as
                   // TYPE_PERMISSION_ERROR, with the code in arg1 and the description in obj, and
                   // the method returns false. This test comes first, so such a reply takes this
                   // path whatever its code.
                   if(resultMessage.getDesc().contains("只有该车友会会员才能") && uploadListener != null){
                       Logs.d(TAG, "只有该车友会会员才能  - 错误");                       
                       Message message = new Message();
                       message.what = TYPE_PERMISSION_ERROR;
                       message.arg1 = resultMessage.getCode();
                       message.obj = resultMessage.getDesc();
                       uploadListener.sendMessage(message);                                                
                       // The request is aborted here, and the finally block aborts it once more on
                       // the way out.
                       if(httpPost != null){
	                       	httpPost.abort();
	                   }
                       return false;
                   }else if(resultMessage.getCode() == -1 && uploadListener != null){
                       Message message = new Message();
                       message.what = TYPE_PERMISSION_ERROR;
                       message.arg1 = resultMessage.getCode();
                       message.obj = resultMessage.getDesc();
                       uploadListener.sendMessage(message);
                       return false;
                   }
                   // status is read from a fresh parse of msg. optInt yields 0 when the field is
                   // absent, so only an explicit -2 takes the failure branch.
                   JSONObject result = new JSONObject(msg);
                   int status = result.optInt("status");
                   // Status -2 notifies TYPE_SENDFAIL_SERVER_EXCEPTION, with the status in arg1
                   // and the desc text in obj (if a listener exists), and then throws
                   // PostsSendAccountException.
                   if (status == -2) {
                       Message message = Message.obtain();
                       message.what = TYPE_SENDFAIL_SERVER_EXCEPTION;
                       message.arg1 = status;
                       message.obj = result.optString("desc");
                       if (uploadListener != null) {
                           uploadListener.sendMessage(message);
                       }
                       throw new PostsSendAccountException("send post -2");
                   }  
               } catch (JSONException e) {
                   e.printStackTrace();
                   return false;
               }finally{
                   if(httpPost != null){
	                   	httpPost.abort();
	               } 
               }
               // Reached only when no check above returned or threw, after the finally block has
               // already aborted the request.
               httpPost.abort();
               return true;
           } else if(stateCode == 401 && uploadListener != null){
               Message message = Message.obtain();
               message.what = TYPE_SENDFAIL_SERVER_EXCEPTION;
               message.arg1 = stateCode;
               uploadListener.sendMessage(message);  
               throw new PostsSendAccountException("send post 401");
           }else {
               // Every other status, e.g. 404 or 500, becomes an IOException that carries the code
               // in its message.
               throw new IOException("SERVER REQUEST ERROR!!! code: " + stateCode);
           }
    }
    
    /**
     * Builds the same request as uploadContent but returns the raw reply text for the caller to
     * parse. It accepts 200 or 201 and lets JSONException escape when the body is not a JSON
     * object. Any status other than 200, 201, or a 401 with a listener ends in
     * IllegalStateException rather than IOException.
     */
    public static String uploadContentForPosts(Context context, String url, List<NameValuePair> params, UploadListener uploadListener) throws IOException, PostsSendAccountException, JSONException {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        if(url == null || "".equals(url.trim())){
            throw new IllegalStateException("SERVER REQUEST ERROR!!!");
        }
        HttpPost httpPost = new HttpPost(url);
        if(AccountUtils.isLogin(context)) {
            String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
            // add cookie
            httpPost.addHeader("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
        }

        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse response = httpclient.execute(httpPost);
        int stateCode = response.getStatusLine().getStatusCode();
        Logs.d(TAG, "stateCode:" + stateCode);
        if (stateCode == 200 || stateCode ==201) { 
            String msg = EntityUtils.toString(response.getEntity(), "utf-8");
            JSONObject result = new JSONObject(msg);
            Logs.d(TAG, "uploadContentForPosts json = " + msg);
            int status = result.optInt("status");
            // Status -2 notifies the listener with the status in arg1 and the desc text in obj,
            // then throws PostsSendAccountException instead of returning the text.
            if (status == -2) {
                Message message = Message.obtain();
                message.what = TYPE_SENDFAIL_SERVER_EXCEPTION;
                message.arg1 = status;
                message.obj = result.optString("desc");
                uploadListener.sendMessage(message);
                throw new PostsSendAccountException("send post -2");
            }  
            // The abort comes only after the body has been read into msg, so the returned text is
            // complete.
            httpPost.abort();
            return msg;
        } else if(stateCode == 401 && uploadListener != null){
            Message message = Message.obtain();
            message.what = TYPE_SENDFAIL_SERVER_EXCEPTION;
            message.arg1 = stateCode;
            uploadListener.sendMessage(message);                
            throw new PostsSendAccountException("send post 401");
        }else {
            throw new IllegalStateException("SERVER REQUEST ERROR!!!");
        }
    }
    
    /**
     * Uploads one local image for a post and returns the URL chosen by getPostsImgUrl, or null
     * when the reply is not readable JSON. The session id is read without an isLogin check, so a
     * logged-in account is a precondition.
     */
    public static String uploadPhotos(Context context, String nativeUrl) throws IOException {
        Logs.i(TAG, "uploadPhotos");
        // The query string is fixed for every post image, unlike uploadPhotoForClub, which builds
        // it per upload kind.
        String url = HttpURLs.BBS_UPLOAD_IMG + "?application=bbs6&command=1&command=31000&command=31001&command=31002&command=31003&keepSrc=yes&waterMark=/data/pc-config/upc/watermark/autobbswm.png";
        String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httpPost;
        try {
            httpPost = new HttpPost(url);
        } catch (IllegalStateException e) {
            throw new IllegalStateException("SERVER REQUEST ERROR!!!");
        }
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        httpPost.addHeader("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
        // Shrinks the image to at most 1200 pixels wide and re-encodes it as JPEG. null means an
        // empty path or a failed decode, and it is reported as IOException before any network
        // call.
        final byte[] mydata = compressWithWidth(nativeUrl, 1200);
        if (mydata == null) {
            throw new IOException("IMAGE DECODE ERROR!!!");
        }
        ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
        // The part streams from the in-memory bytes. getContentLength is overridden to report the
        // byte count, because an InputStreamBody otherwise reports an unknown length.
        mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
            @Override
            public long getContentLength() {
                return mydata.length;
            }
        });
        httpPost.setEntity(mpEntity);
        HttpResponse response = httpclient.execute(httpPost);
        int stateCode = response.getStatusLine().getStatusCode();
        // Only 200 is accepted. The body is read fully before abort releases the connection, and
        // any other status throws IllegalStateException.
        if (stateCode == 200) {
            HttpEntity entity = response.getEntity();
            final String json = EntityUtils.toString(entity, "utf-8");
            Logs.d(TAG, "json = " + json);
            String resultUrl = getPostsImgUrl(json);
            Logs.d(TAG, "fit url: " + resultUrl);
            httpPost.abort();
            return resultUrl;
        } else {
            throw new IllegalStateException("SERVER REQUEST ERROR!!!");
        }
    }
    
    /**
     * Uploads one local image for the given kind and returns the URL picked from the reply. It
     * returns null when reading the entity throws ParseException or the parser gets unreadable
     * JSON. For a type matching none of the seven constants, no query string or file part is added
     * and the reply goes to getImgUrl.
     */
    public static String uploadPhotoForClub(Context context, String nativeUrl, int type) throws IOException {
        String resultUrl = null;
        try {
            String url = HttpURLs.BBS_UPLOAD_IMG;
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
            // Stays empty when no account is logged in. The cookie header is still added below in
            // either case.
            String sessionId = "";
            if(AccountUtils.isLogin(context)){
                sessionId = AccountUtils.getLoginAccount(context).getSessionId();
            }
            // Logs only whether an id exists, never the id itself.
            Logs.d(TAG, "sessionId present: " + !TextUtils.isEmpty(sessionId));
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            // Each branch appends its own query string and chooses a width: 240 for TYPE_MESSAGE,
            // 135 for TYPE_LOGO and 1000 for the other kinds. The TYPE_ALUBM, TYPE_MESSAGE,
            // TYPE_LOGO and TYPE_DYNA branches throw IOException when the image cannot be decoded.
            if(type == TYPE_ALUBM){
                // The TYPE_ALUBM, TYPE_ACTIVE and TYPE_ACTIVE_COVER query strings take their
                // command part from Utility; the other kinds spell out their commands here.
                url += "?application=galtero&" + Utility.getPhotoUpcCommand(context) + "&keepSrc=true&waterMark=/data/pc-config/upc/watermark/uc_auto.png";
                final byte[] mydata = compressWithWidth(nativeUrl, 1000);
                if (mydata == null) {
                    throw new IOException("IMAGE DECODE ERROR!!!");
                }
                ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                    @Override
                    public long getContentLength() {
                        return mydata.length;
                    }
                });
            }else if(type == TYPE_MESSAGE){
                url += "?application=galtero&command=53003&command=53005&command=53013&keepSrc=true&waterMark=/data/pc-config/upc/watermark/uc_auto.png";
                final byte[] mydata = compressWithWidth(nativeUrl, 240);
                if (mydata == null) {
                    throw new IOException("IMAGE DECODE ERROR!!!");
                }
                ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                    @Override
                    public long getContentLength() {
                        return mydata.length;
                    }
                });
            }else if(type == TYPE_LOGO){
                url += "?application=galtero&command=53000&command=53029&keepSrc=true";
                final byte[] mydata = compressWithWidth(nativeUrl, 135);
                if (mydata == null) {
                    throw new IOException("IMAGE DECODE ERROR!!!");
                }
                ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                    @Override
                    public long getContentLength() {
                        return mydata.length;
                    }
                });
            }else if(type == TYPE_DYNA){
            	url += "?application=galtero&command=53016&command=53017&command=53018&command=53019&command=53020&waterMark=/data/pc-config/upc/watermark/uc_auto.png";
                final byte[] mydata = compressWithWidth(nativeUrl, 1000);
                if (mydata == null) {
                    throw new IOException("IMAGE DECODE ERROR!!!");
                }
                ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                    @Override
                    public long getContentLength() {
                        return mydata.length;
                    }
                });
            }else if(type == TYPE_CAR_AUTH){                
                url += "?application=galtero&command=53003&keepSrc=yes";
                final byte[] mydata = compressWithWidth(nativeUrl, 1000);
                // On a failed decode, TYPE_CAR_AUTH does not throw. It skips the file part and
                // still sends the request.
                if(mydata != null){
                    ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                    mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                        @Override
                        public long getContentLength() {
                            return mydata.length;
                        }
                    });
                }
            }else if(type == TYPE_ACTIVE){
                //活动详情
                try {
                    // This branch has its own try, so an exception while building the URL or the
                    // part is printed and the request is still sent with whatever URL and parts
                    // exist at that point.
                    url += "?application=galtero&" + Utility.getActiveDescUpcCommand(context) + "&keepSrc=yes";
                    final byte[] mydata = compressWithWidth(nativeUrl, 1000);
                    ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                    mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                        @Override
                        public long getContentLength() {
                            return mydata.length;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(type == TYPE_ACTIVE_COVER){
                //活动封面
                try {
                    // Follows the same pattern as TYPE_ACTIVE but takes its command part from
                    // Utility's cover method.
                    url += "?application=galtero&" + Utility.getActiveCoverUpcCommand(context) + "&keepSrc=yes";
                    final byte[] mydata = compressWithWidth(nativeUrl, 1000);
                    ByteArrayInputStream bis1 = new ByteArrayInputStream(mydata);
                    mpEntity.addPart("file", new InputStreamBody(bis1, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
                        @Override
                        public long getContentLength() {
                            return mydata.length;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logs.d(TAG, "url: " + url);
            // The request is built after the branches so that the appended query string is part of
            // its URL.
            HttpPost httpPost;
            try {
                httpPost = new HttpPost(url);
            } catch (IllegalStateException e) {
                throw new IllegalStateException("SERVER REQUEST ERROR!!!");
            }
            httpPost.addHeader("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId);
            httpPost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httpPost);
            int stateCode = response.getStatusLine().getStatusCode();
            // On 200, the reply is read fully and passed to the parser matching the same type that
            // chose the query string above.
            if (stateCode == 200) {
                if(type == TYPE_ALUBM){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getAlbumImgUrl(json);
                    Logs.d(TAG, "album fit url: " + resultUrl);
                }else if(type == TYPE_MESSAGE){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getMessageImgUrl(json);
                    Logs.d(TAG, "clubmsg fit url: " + resultUrl);
                }else if(type == TYPE_LOGO){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getClubLogoImgUrl(json);
                    Logs.d(TAG, "logo fit url: " + resultUrl);
                }else if(type == TYPE_DYNA){
                	HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getDynaImgUrl(json);
                    Logs.d(TAG, "dyna fit url: " + resultUrl);
                }else if(type == TYPE_CAR_AUTH){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getCarAuthImgUrl(json);
                    Logs.d(TAG, "carAuth fit url: " + resultUrl);
                }else if(type == TYPE_ACTIVE){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getActiveImgUrl(json);
                    Logs.i(TAG, "dyna fit url: " + resultUrl);
                }else if(type == TYPE_ACTIVE_COVER){
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getActiveCoverImgUrl(json);
                    Logs.i(TAG, "dyna fit url: " + resultUrl);
                }else{
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity, "utf-8");
                    resultUrl = getImgUrl(json);
                    Logs.d(TAG, "default fit url: " + resultUrl);
                }
                Logs.i(TAG, "resultUrl: " + resultUrl);
                // Any status other than 200 throws IllegalStateException, which the ParseException
                // catch below does not intercept.
                httpPost.abort();
            } else {
                throw new IllegalStateException("SERVER REQUEST ERROR!!!");
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
       
        return resultUrl;
    }
    
    /**
     * Returns the text after the last '@', rebuilt from its first two 'x'-separated fields. For
     * example, "a.jpg@800x600" gives "800x600". A suffix with no 'x', such as "800*600", fails on
     * index 1, so the empty string is returned; a null url also yields it.
     */
    public static String getImageWH(String url){
        String imgSize = "";
        try {
            String s = url.substring(url.lastIndexOf("@") + 1);
            imgSize = s.split("x")[0] + "x" + s.split("x")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgSize;
    }
    
    /**
     * Returns the first 'x'-separated field after the last '@', e.g. "800" for "a.jpg@800x600". A
     * suffix with no 'x' comes back whole. A null URL is caught and gives the empty string.
     */
    public static String getImageW(String Url) {
        String imgW = "";
        try {
            imgW = Url.substring(Url.lastIndexOf("@") + 1).split("x")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgW;
    } 
    
    /**
     * Returns the second field, e.g. "600" for "a.jpg@800x600". A suffix such as "800*600" has no
     * second field, so the empty string is returned.
     */
    public static String getImageH(String Url) {
        String imgH = "";
        try {
            imgH = Url.substring(Url.lastIndexOf("@") + 1).split("x")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgH;
    }
    
    /**
     * Cuts the string at the last '@', so "a.jpg@800x600" gives "a.jpg". With no '@', substring(0,
     * -1) throws and the input comes back unchanged; a null input comes back as null.
     */
    public static String getImageOriginalUrl(String imgUrl) {
        String url = imgUrl;
        Logs.d(TAG, "getImageOriginalUrl: " + imgUrl);
        try {
            url = url.substring(0, imgUrl.lastIndexOf("@"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.d(TAG, "getImageOriginalUrl: " + url);
        return url;
    }
    
    /**
     * Returns the url of the first files entry. It returns null when the text is not a JSON
     * object, has no files array or the array is empty. optString gives an empty string when that
     * entry has no url.
     */
    private static String getImgUrl(String json){
        try {
            JSONObject result = new JSONObject(json);
            Logs.d(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    private static String getAlbumImgUrl(String json){
        try {
            JSONObject result = new JSONObject(json);
            Logs.i(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_700")){
                    String widthStr = jsonObject.optInt("width") + "";
                    String heightStr = jsonObject.optInt("height") + "";
                    url = url.replace("_700", "") + "@" + widthStr + "x" + heightStr;
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Returns the first url containing "_240.", else the last entry's url. The dot means a name
     * such as "_2400.jpg" does not match.
     */
    private static String getMessageImgUrl(String json){
        Logs.d(TAG, "message urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            Logs.d(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_240.")){
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Returns the first url containing "135x100", else the url of the last entry in files.
     */
    private static String getClubLogoImgUrl(String json){
        Logs.d(TAG, "getClubLogoImgUrl urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            Logs.d(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("135x100")){
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    private static String getDynaImgUrl(String json){
    	Logs.d(TAG, "getDynaImgUrl urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            Logs.d(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_1024x1024")){
                	String widthStr = jsonObject.optInt("width") + "";
                    String heightStr = jsonObject.optInt("height") + "";
                    url += ("@" + widthStr + "*" + heightStr);
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    private static String getActiveImgUrl(String json){
        Logs.i(TAG, "getActiveImgUrl urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_600")){  
                    //筛选一张尺寸为宽600,高待定的图片
                    String widthStr = jsonObject.optInt("width") + "";
                    String heightStr = jsonObject.optInt("height") + "";
                    url += ("@" + widthStr + "*" + heightStr);
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Returns the first url containing "_300x200" as it stands, with no size suffix, else the last
     * entry's url.
     */
    private static String getActiveCoverImgUrl(String json){
        Logs.i(TAG, "getActiveCoverImgUrl urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_300x200")){
                    //筛选一张尺寸为宽300高200的图片
                    int w = jsonObject.optInt("width");
                    int h = jsonObject.optInt("height");
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Returns the reply body unchanged, so TYPE_CAR_AUTH callers of uploadPhotoForClub receive the
     * raw JSON text rather than a URL.
     */
    private static String getCarAuthImgUrl(String json){
        return json;
    }
    
    private static String getPostsImgUrl(String json){
        Logs.d(TAG, "message urls: " + json);
        try {
            JSONObject result = new JSONObject(json);
            Logs.d(TAG, "result: " + result);
            JSONArray jsonArray = result.getJSONArray("files");
            JSONObject jsonObject = null;
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                String url = jsonObject.optString("url");
                if(url.contains("_1024x1024")){
                    url += ("@" + jsonObject.optString("width") + "x" + jsonObject.optString("height"));
                    return url;
                }
            }
            return jsonObject.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Decodes the file with sampling aimed at targetWidth, scales it to at most targetWidth wide,
     * and returns JPEG bytes. It returns null for an empty path or when no bitmap results. Both
     * bitmaps are recycled before returning, so only the byte array escapes.
     */
    public static byte[] compressWithWidth(String pathName, int targetWidth) {

        byte[] mydata = null;
        
        if(!TextUtils.isEmpty(pathName)){
            // to reduce memory allocate
            Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(pathName, targetWidth, targetWidth);        
            
            // The decoded bitmap ends up recycled in either case: by the overload when
            // createBitmap makes a new one, or below when createBitmap hands back its source.
            Bitmap resizeBitmap = compressWithWidth(bitmap, targetWidth);
            if(resizeBitmap != null){
                ByteArrayOutputStream baos = new ByteArrayOutputStream();                
                // Quality 90 applies to every image upload in this class, since uploadPhotos and
                // uploadPhotoForClub both go through this method.
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                mydata = baos.toByteArray();
            }            
            if(resizeBitmap != null && !resizeBitmap.isRecycled()){
                resizeBitmap.recycle();
            }            
        }        
        return mydata;
    }
    
    /**
     * Returns the raw width divided by reqWidth, rounded to the nearest integer, or 1 when the
     * image is no wider. For example, 3000/1000 gives 3 and 2400/1000 gives 2. Only outWidth is
     * read, so options must come from a decode that filled it in.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Raw width of image
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth) {

            // Ratio of raw width to requested width
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = widthRatio;
        }

        return inSampleSize;
    }
    
    /**
     * Scales uniformly to targetWidth when the bitmap is wider, keeping the aspect ratio. For
     * example, 2000x1500 with a target of 1000 gives scale 0.5 and a 1000x750 result. Narrower
     * bitmaps pass through createBitmap at scale 1, the false argument turns off filtering, and a
     * null input returns null.
     */
    public static Bitmap compressWithWidth(Bitmap bitmap, int targetWidth) {    
        Bitmap resizeBitmap = null;        
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = 1;
            float scaleHeight = 1;
            if(width > targetWidth){
                scaleWidth = ((float) targetWidth) / width;
                scaleHeight = scaleWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // The source is recycled only when createBitmap made a new bitmap, so afterwards the
            // caller holds exactly one live bitmap: the returned one.
            if(bitmap != resizeBitmap){
                bitmap.recycle();
            }
        }        
        return resizeBitmap;
    }
}
