/*
 * Checks the Discover tab's entries and the scanner. openDiscoverTab() builds the home screen on
 * the club tab and switches to Discover, and next() pops the next started activity, failing if
 * there is none. The scanner tests grant the camera, build CaptureActivity and feed its onFrame()
 * a luminance plane: frame() draws a real QR code with ZXing, and the error test passes an
 * all-white plane. onFrame() returns true only when it decodes a code, in which case it starts
 * ScanResultActivity and finishes.
 */
package cn.com.galtero.android.browser.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.localcity.LocalCityActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * The Discover tab opens its entries (violations, local city; tasks behind the login),
 * and the drawer's scanner reads a QR code from a camera frame and shows its text.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class DiscoverAndScanTest {

	@Rule
	public ClubServer server = new ClubServer();

	private static CaptureActivity openScanner() {
		// Granted before setup so the scanner starts with camera permission already held.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		return Robolectric.buildActivity(CaptureActivity.class).setup().get();
	}

	private GalteRoHomeActivity openDiscoverTab() {
		// The static tab index is set before the build so the home opens on the club tab.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.m_tab_discover).performClick();
		return home;
	}

	private static String next(GalteRoHomeActivity home) {
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		// Fails with a clear assertion instead of a NullPointerException when a tap starts
		// nothing.
		assertNotNull(next);
		return next.getComponent().getClassName();
	}

	/** Each entry of the Discover tab opens its screen; tasks ask a guest to log in. */
	@Test
	public void discoverEntriesOpenTheirScreens() {
		GalteRoHomeActivity home = openDiscoverTab();
		home.findViewById(R.id.rlayout_local_city).performClick();
		assertEquals(LocalCityActivity.class.getName(), next(home));
		home.findViewById(R.id.rlayout_violation_queries).performClick();
		assertEquals(FullScreenWebActivity.class.getName(), next(home));
		// No login was run, so the task entry sends the guest to the login screen.
		home.findViewById(R.id.rlayout_task_rewards).performClick();
		assertEquals(LoginActivity.class.getName(), next(home));
	}

	/** Drawer ▸ scan opens the scanner; a frame holding a QR code opens the result with its text. */
	@Test
	public void scannedQrCodeOpensTheResult() throws Exception {
		GalteRoHomeActivity home = openDiscoverTab();
		home.findViewById(R.id.scan_code).performClick();
		assertEquals(CaptureActivity.class.getName(), next(home));

		CaptureActivity capture = openScanner();
		String text = "http://club.carsite.example/club/123";
		// Frame width and height must match the size given to frame(), 240 by 240.
		assertTrue(capture.onFrame(frame(text, 240), 240, 240));
		Intent result = Shadows.shadowOf(capture).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(capture.isFinishing());

		// The result intent is replayed into the result screen to check the text it carries.
		ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		assertEquals(text, ((TextView) shown.findViewById(R.id.textview_result)).getText().toString());
	}

	/** Error path: a frame without a code opens nothing and the scanner keeps going. */
	@Test
	public void frameWithoutCodeKeepsScanning() {
		CaptureActivity capture = openScanner();
		// One byte per pixel, 57600 bytes for 240 by 240, all white, so there are no dark modules
		// to decode.
		byte[] blank = new byte[240 * 240];
		java.util.Arrays.fill(blank, (byte) 0xff);
		assertTrue(!capture.onFrame(blank, 240, 240));
		assertNull(Shadows.shadowOf(capture).getNextStartedActivity());
		assertTrue(!capture.isFinishing());
	}

	/** The luminance plane of a camera frame showing the QR code of text. */
	private static byte[] frame(String text, int size) throws Exception {
		// The encoder scales the code to fill size by size pixels, quiet zone included.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// Only the Y plane is built, one byte per pixel in row-major order.
		byte[] y = new byte[size * size];
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				// BitMatrix.get takes x then y, hence column before row; set modules become black
				// (0) and the rest white (0xff).
				y[row * size + col] = matrix.get(col, row) ? (byte) 0 : (byte) 0xff;
			}
		}
		return y;
	}
}
