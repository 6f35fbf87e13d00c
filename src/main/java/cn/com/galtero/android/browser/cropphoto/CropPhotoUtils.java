/*
 * Turns a folder and a name into the JPEG file used for a photo, reads pictures from uris at a
 * bounded size, and puts camera photos upright before cropping. Only getOutputMediaFileUri records
 * the camera file in the static fields. getBitmap is shared by CropActivity and preCrop, so both
 * get pictures of the same bounded size.
 */
package cn.com.galtero.android.browser.cropphoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪的文件: a photo named "name" in a folder is the file name + ".jpg" there. The camera
 * writes to the file of getOutputMediaFileUri, which is remembered for getPhotoFileDir and
 * getPhotoFileName; CropActivity writes its result to the file of getCropPhoto.
 */
public class CropPhotoUtils {

	private static final String TAG = CropPhotoUtils.class.getSimpleName();

	/** Extra of the crop intent: true (the default) crops a square, false keeps the whole picture. */
	public static final String CROP_RECT_KEY = "crop_rect";

	/** Longest side of a decoded picture, in pixels. */
	private static final int MAX_SIDE = 1280;

	/**
	 * These are static, so each later getOutputMediaFileUri overwrites them, and they are not kept
	 * across a process restart.
	 */
	private static File photoFileDir = null;
	private static String photoFileName = null;

	/** The file name + ".jpg" in dir; dir is made when missing. Null when it cannot be made. */
	public static File getOutputMediaFile(File dir, String name) {
		// The folder must already exist or be created here. name is used as given with ".jpg"
		// appended, so "avatar" becomes avatar.jpg.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return null;
		}
		return new File(dir, name + ".jpg");
	}

	/**
	 * Uri of getOutputMediaFile(dir, name), remembered as the camera's file. Null when the
	 * folder cannot be made.
	 */
	public static Uri getOutputMediaFileUri(File dir, String name) {
		File file = getOutputMediaFile(dir, name);
		if (file == null) {
			return null;
		}
		// Recorded only after the folder is known to exist, so a failed call leaves the previous
		// values in place.
		photoFileDir = dir;
		photoFileName = file.getName();
		return Uri.fromFile(file);
	}

	/** Folder of the last getOutputMediaFileUri, or null. */
	public static File getPhotoFileDir() {
		return photoFileDir;
	}

	/** File name of the last getOutputMediaFileUri, with ".jpg". */
	public static String getPhotoFileName() {
		return photoFileName;
	}

	/** The cropped photo "name" in dir; it may not exist yet. */
	public static File getCropPhoto(File dir, String name) {
		// Unlike getOutputMediaFile, this neither creates the folder nor returns null.
		return new File(dir, name + ".jpg");
	}

	/** File path of a file or media-store uri, or null when there is none. */
	public static String getUriString(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already holds the path. Any other uri is looked up in the media store's DATA
		// column, and the first row's value is returned.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Logs.e(TAG, "getUriString: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The picture of uri, scaled down by powers of 2 until its longest side is at most 1280
	 * pixels; null when it cannot be read.
	 */
	public static Bitmap getBitmap(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, no pixels. The real decode reopens the stream
			// because a stream can be read only once.
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			int side = Math.max(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size until the longest side fits: for 4000×3000, 4000 > 1280 and
			// 2000 > 1280, then 1000 fits, so the size is 4 and the result is about 1000×750. If
			// the first pass found no size, side is not above 1280, the size stays 1, and the
			// second decode gives null for a picture it cannot read.
			while (side / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			return decode(context, uri, options);
		} catch (IOException e) {
			Logs.e(TAG, "getBitmap: " + e);
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		// A null stream is treated as no picture.
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Before cropping a camera photo (duplicatePath is its file), turns it upright as its EXIF
	 * orientation says and writes it back, so the crop screen shows it the right way up. Gallery
	 * pictures (duplicatePath null) are left as they are.
	 */
	public static void preCrop(Context context, Uri uri, String duplicatePath) {
		if (duplicatePath == null) {
			return;
		}
		try {
			// A missing orientation tag counts as normal, so the file is left alone.
			int orientation = new ExifInterface(duplicatePath).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees == 0) {
				return;
			}
			// The upright copy is decoded through getBitmap, so the file written back is also
			// limited to 1280 px on its longest side.
			Bitmap bitmap = getBitmap(context, Uri.fromFile(new File(duplicatePath)));
			if (bitmap == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// Overwrites the camera file in place, so the caller keeps using the same path or uri.
			FileOutputStream out = new FileOutputStream(duplicatePath);
			try {
				upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logs.e(TAG, "preCrop: " + e);
		}
	}
}
