/*
 * Starts one of two ways of getting a picture, the camera or the gallery, and returns at once. The
 * picture comes back in the caller's onActivityResult under requestCode.
 */
package cn.com.galtero.android.browser.cropphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照和相册取图
 */
public class CameraUtils {

	/**
	 * Starts the camera, which writes its picture to fileUri (from
	 * CropPhotoUtils.getOutputMediaFileUri) and answers requestCode.
	 */
	public static void startCamera(Activity activity, int requestCode, Uri fileUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera where to write the full picture, so the caller reads the
		// file at fileUri afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Lets the user pick an image from the gallery; the answer to requestCode carries its uri as
	 * data.
	 */
	public static void getLocalImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
