/*
 * Fetches web text and decodes it as GBK. invokeText sends a GET through one lazily built shared
 * client with a thread-safe connection pool for http on 80 and https on 443, unzips gzip bodies,
 * and returns the text or an empty string. invokeText4Post builds a new client per call, posts a
 * UTF-8 form with a session cookie when an account is logged in, and returns the GBK body for 200
 * or 201, otherwise null.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.util.Log;

import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GBKHttpUtil {

	public static final int BUFFER = 1024;
	private static final String TAG = Env.logTagPrefix
			+ GBKHttpUtil.class.getSimpleName();
	private static final String USER_AGENT = Env.userAgent;
	private static final String Accept_Encoding = "gzip, deflate";
	private static DefaultHttpClient httpClient = null;

	/**
	 * Synchronized so concurrent first callers build only one client; later calls return at once
	 * since the field is already set.
	 */
	public static synchronized void init() {
		if (GBKHttpUtil.httpClient == null) {
			HttpParams params = new BasicHttpParams();
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schReg);

			GBKHttpUtil.httpClient = new DefaultHttpClient(cm, params);
		}
	}

	/**
	 * Calls init every time, so invokeText works without any earlier setup.
	 */
	public static DefaultHttpClient getHttpClient() {
		init();
		return httpClient;
	}

	public static String invokeText(String url) throws IOException {
		Log.v(TAG, "invokeText: " + url);
		StringBuffer textBuff = new StringBuffer();
		BufferedReader in = null;
		try {
			HttpGet request = new HttpGet(url);
			request.addHeader("User-Agent", USER_AGENT);
			request.addHeader("Accept-Encoding", Accept_Encoding);
			HttpResponse response = getHttpClient().execute(request);
			int StatusCode = response.getStatusLine().getStatusCode();
			if (StatusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				// Only a gzip Content-Encoding, matched ignoring case, is unwrapped; other bodies
				// are read as they arrive.
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}
				in = new BufferedReader(new InputStreamReader(is, "GBK"), BUFFER);
				String line = "";
				// readLine drops each line ending and every line is given "\r\n", including the
				// last; e.g. a body of a, newline, b comes back as a\r\nb\r\n.
				while ((line = in.readLine()) != null) {
					textBuff.append(line).append("\r\n");
				}
			} else {
				// the unread body would keep the pooled connection (2 per host) taken for ever
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clears any text already read, so a failure returns an empty string instead of part
			// of the body; closing the reader in finally may still throw the declared IOException.
			textBuff.setLength(0);
		} finally {
			if (in != null)
				in.close();
		}
		return textBuff.toString();
	}

	public static String invokeText4Post(Context context, String target,
			List<NameValuePair> params) {
		String retSrc = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httpost = new HttpPost(target);
		if (AccountUtils.isLogin(context)) {
			String sid = AccountUtils.getLoginAccount(context).getSessionId();
			// The cookie name depends on Config.needOnline: common_session_id when true,
			// common_session_id1 otherwise.
			httpost.addHeader("Cookie",
					((Config.needOnline) ? "common_session_id=" + sid
							: "common_session_id1=" + sid));
		}
		try {
			httpost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse resp = httpclient.execute(httpost);
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK
					|| statusCode == HttpStatus.SC_CREATED) {
				// Any other status, and any caught exception, leaves retSrc null.
				retSrc = EntityUtils.toString(resp.getEntity(), "GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, after the body has already been read into a string, so the
			// request is ended whether or not it succeeded.
			httpost.abort();
		}
		return retSrc;
	}
}
