/*
 * Checks that the JVM-wide host and trust settings send an http and an https app URL to the
 * ClubServer rule for each of three HTTP clients. Each client fetches each URL once, so the server
 * must log exactly three requests per URL. For the https URL the test also checks the recorded
 * scheme and host.
 */
package cn.com.galtero.android.browser.testing;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.OkHttpClient;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The setting (JVM argLine) sends the app's http and https URLs to the club server's stand-in for each client
 * the app uses: OkHttp 2 (the framework's HttpManager), HttpURLConnection and Apache DefaultHttpClient.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubServerTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Test
	public void appUrlsReachTheStandInOverHttpAndHttps() throws Exception {
		String http = HttpURLs.URL_GET_PROVINCE_CITY;
		String https = HttpURLs.ACCOUNT_LONGIN_URL;
		server.put(http, "{\"province\":[]}");
		server.put(https, "{\"status\":0}");

		assertEveryClientGets("{\"province\":[]}", http);
		assertEveryClientGets("{\"status\":0}", https);

		// Three per URL, one for each client; a client that bypassed the server would leave this
		// count lower.
		assertEquals(3, server.requests(http).size());
		assertEquals(3, server.requests(https).size());
		assertEquals("https", server.requests(https).get(0).scheme);
		assertEquals("passport3.carsite.example", server.requests(https).get(0).host);
	}

	private static void assertEveryClientGets(String expected, String url) throws Exception {
		OkHttpClient ok = new OkHttpClient();
		// The call is synchronous, and body().string() reads the whole response.
		assertEquals(expected, ok.newCall(new com.squareup.okhttp.Request.Builder().url(url).build())
				.execute().body().string());

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// try-with-resources closes the stream once readAllBytes has taken the body, which is
		// decoded as UTF-8.
		try (InputStream in = connection.getInputStream()) {
			assertEquals(expected, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// DefaultHttpClient works here only because the runner leaves org.apache.http to the class
		// path.
		assertEquals(expected, EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity()));
	}
}
