/*
 * Holds one decoded picture, lets the user turn it in 90 degree steps, and on save writes it as a
 * JPEG and returns the file's uri. The bitmap comes from CropPhotoUtils.getBitmap, so it is
 * already scaled down. Each rotate replaces mBitmap, and save crops from whatever mBitmap is at
 * that moment.
 */
package cn.com.galtero.android.browser.cropphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪页 (action "android.intent.action.CROP.galtero"). Extras: "image_uri" the picture,
 * "path" and "name" the folder and name of the result (CropPhotoUtils.getCropPhoto(path, name)),
 * CropPhotoUtils.CROP_RECT_KEY true (default) for a centred square, false for the whole picture.
 * The picture can be turned; saving answers RESULT_OK with the result's uri in "crop_image_uri",
 * discarding answers RESULT_CANCELED without data.
 */
public class CropActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = CropActivity.class.getSimpleName();

	private ImageView mImageView = null;
	private Bitmap mBitmap = null;
	private String mPath = null;
	private String mName = null;
	private boolean mCropRect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		Intent intent = getIntent();
		Uri uri = intent.getParcelableExtra("image_uri");
		mPath = intent.getStringExtra("path");
		mName = intent.getStringExtra("name");
		mCropRect = intent.getBooleanExtra(CropPhotoUtils.CROP_RECT_KEY, true);
		mBitmap = CropPhotoUtils.getBitmap(this, uri);
		Logs.d(TAG, "crop " + uri + " -> " + mPath + "/" + mName);
		// save needs all three values. When any is missing the screen closes without setResult, so
		// the caller receives RESULT_CANCELED.
		if (mBitmap == null || mPath == null || mName == null) {
			ToastUtils.show(getApplicationContext(), "图片读取失败");
			finish();
			return;
		}
		mImageView = (ImageView) findViewById(R.id.preview_view);
		mImageView.setImageBitmap(mBitmap);
		findViewById(R.id.textview_cancel).setOnClickListener(this);
		findViewById(R.id.rotate).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Rotates clockwise and swaps width and height, so 1000×750 becomes 750×1000; the view
			// then shows the new bitmap.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			mImageView.setImageBitmap(mBitmap);
			break;
		case R.id.save:
			save();
			break;
		case R.id.textview_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void save() {
		Bitmap result = mBitmap;
		if (mCropRect) {
			// Takes a centred square of the shorter side: 1000×750 gives side 750, starting at x
			// 125, y 0.
			int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
			result = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
					(mBitmap.getHeight() - side) / 2, side, side);
		}
		// Uses the same folder and name form as CropPhotoUtils.getCropPhoto, so the caller can
		// also find the file that way. The folder is created if it is missing.
		File file = CropPhotoUtils.getOutputMediaFile(new File(mPath), mName);
		FileOutputStream out = null;
		// Any failure, including a file that could not be created, shows the toast and returns,
		// leaving the screen open for another try.
		try {
			out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Logs.e(TAG, "save: " + e);
			ToastUtils.show(getApplicationContext(), "图片保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		// The uri is returned only after the stream has been closed in finally, so the written
		// file is complete when the caller gets it.
		data.putExtra("crop_image_uri", Uri.fromFile(file));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are reported per visible screen, so the onResume and onPause calls must
		// stay paired.
		Mofang.onResume(this, "图片裁剪页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
