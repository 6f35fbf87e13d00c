/*
 * A JUnit rule that runs a ClubServerStandIn for each test on a fresh temporary folder, which
 * holds a data directory and a request log. put stores an answer's bytes at the file that
 * ClubServerStandIn.fileFor maps the URL to. requests reads back what the app sent. stop shuts the
 * server down and deletes the folder, so answers and logs never carry over between tests.
 */
package cn.com.galtero.android.browser.testing;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import cn.com.galtero.stub.server.ClubServerStandIn;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

/**
 * Test helper: the club server's stand-in (stubs/.../ClubServerStandIn) on a temporary data folder that the
 * test fills with its own answers. As a {@code @Rule} it starts before each test and stops after it:
 *
 * <pre>
 * &#64;Rule public ClubServer server = new ClubServer();
 * server.put(HttpURLs.URL_CLUB_SERACH, "{\"total\":1,...}");
 * ... run the job ...
 * server.requests(HttpURLs.URL_CLUB_SIGNIN).get(0).bodyText();
 * </pre>
 *
 * The setting that sends the app's host names to it is on the JVM command line (surefire argLine), as the JVM
 * reads it once: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/club-server.p12
 * -Djavax.net.ssl.trustStorePassword=club-stand-in. start() makes that key store if it is missing.
 */
public class ClubServer extends ExternalResource {

	/**
	 * Temporary folder that holds data/ and requests.log; null once stopped.
	 */
	private File root;
	private ClubServerStandIn server;

	@Override
	protected void before() throws IOException {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	public void start() throws IOException {
		root = Files.createTempDirectory("club-server").toFile();
		File data = new File(root, "data");
		data.mkdirs();
		// put writes answers into the data folder, and the server logs requests to requests.log
		// beside it.
		server = new ClubServerStandIn(data, new File(root, "requests.log"));
		server.start();
	}

	/** The answer to url (the app's full URL; a query in it narrows the answer to requests that carry it). */
	public ClubServer put(String url, String json) {
		return put(url, json.getBytes(StandardCharsets.UTF_8));
	}

	public ClubServer put(String url, byte[] data) {
		// The path comes from fileFor; its parent folders may not exist yet in a fresh data
		// folder, hence mkdirs.
		File file = ClubServerStandIn.fileFor(server.getDataDir(), url);
		file.getParentFile().mkdirs();
		try {
			// Files.write replaces any earlier answer for the same URL, so a test can change what
			// later requests get.
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			// Wrapped in an unchecked exception so callers of put need not handle IOException.
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** Every request got so far, oldest first. */
	public List<Request> requests() {
		return server.requests();
	}

	/** The requests to url's host and path (queries not compared), oldest first. */
	public List<Request> requests(String url) {
		// trim drops surrounding whitespace, which URI.create would reject as an illegal
		// character.
		URI uri = URI.create(url.trim());
		// A URL with an empty path compares as "/", so a bare host matches requests logged with
		// path /.
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		List<Request> found = new ArrayList<Request>();
		for (Request r : server.requests()) {
			// Host case is ignored, the path must match exactly and the query is never compared,
			// so URLs that differ only in their query share one list.
			if (r.host.equalsIgnoreCase(uri.getHost()) && r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	public void stop() {
		// The null checks let stop run more than once; a second call does nothing.
		if (server != null) {
			server.stop();
			server = null;
		}
		if (root != null) {
			try (Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
				// Reverse order puts children before their folders, so each folder is empty by the
				// time it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				// a temp folder left behind does no harm
			}
			root = null;
		}
	}
}
