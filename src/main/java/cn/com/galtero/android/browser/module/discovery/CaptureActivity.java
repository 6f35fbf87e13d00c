/*
 * Scans a QR code from the camera preview. The camera opens only when three things hold at once:
 * the surface exists, camera permission is granted and no camera is already open. startPreview is
 * called from surfaceCreated, onResume and the permission result, and whichever of these comes
 * last opens the camera. Frames arrive one at a time through a one-shot preview callback, which is
 * re-armed after each failed decode, so decodes never overlap. The first decoded text opens
 * ScanResultActivity and finishes this screen, and onPause and surfaceDestroyed release the
 * camera.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrelin.android.basic.Mofang;

/**
 * 扫描二维码（侧边栏“扫一扫”）：摄像头预览帧交给 zxing 识别，识别出的文字交给 ScanResultActivity（extra "scanResult"）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	private static final int REQUEST_CAMERA = 1;

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by the first successful decode, so a frame delivered afterwards cannot open a second
	 * result page.
	 */
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.drawer_scan_code_tag);
		ImageView back = (ImageView) findViewById(R.id.top_banner_left_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPreview();
		} else {
			ToastUtils.show(this, "无法使用摄像头，请在设置中允许使用相机");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
		stopPreview();
	}

	private void startPreview() {
		// The early return makes repeated calls harmless: the second of onResume and
		// surfaceCreated finds the camera already open and does nothing.
		if (camera != null || holder == null
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			// One-shot means the camera delivers a single frame to onPreviewFrame and then stops
			// calling back until the callback is set again.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Logs.e(TAG, "camera: " + e);
			// Releases a camera that opened but failed later in setup. If Camera.open itself
			// threw, camera is still null and this call does nothing.
			stopPreview();
			ToastUtils.show(this, "无法打开摄像头");
		}
	}

	private void stopPreview() {
		if (camera != null) {
			// The callback is cleared before stopping so that no further frame is handed to this
			// activity. camera is set to null so that startPreview can reopen it later.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (!onFrame(data, size.width, size.height) && this.camera != null) {
			// 没认出来：等下一帧
			this.camera.setOneShotPreviewCallback(this);
		}
	}

	/** 一帧预览（YUV，前 width*height 字节是亮度）；认出二维码时打开扫描结果页并返回 true。 */
	boolean onFrame(byte[] data, int width, int height) {
		String text = decode(data, width, height);
		// Returns false both when no code was found and when a code is found after an earlier hit.
		// The caller then re-arms the callback, but scanned keeps the result page from opening
		// twice.
		if (text == null || scanned) {
			return false;
		}
		scanned = true;
		Intent intent = new Intent(this, ScanResultActivity.class);
		intent.putExtra("scanResult", text);
		startActivity(intent);
		finish();
		return true;
	}

	static String decode(byte[] data, int width, int height) {
		try {
			// The crop rectangle is the whole frame (left 0, top 0, full width and height), and
			// the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// ReaderException covers the not-found, checksum and format failures. Each becomes
			// null, meaning nothing was read in this frame.
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPreview();
		Mofang.onResume(this, "扫一扫");
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPreview();
		Mofang.onPause(this);
	}
}
