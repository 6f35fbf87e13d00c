/*
 * Renders a laid-out view into a bitmap, writes it as a PNG into a folder under the public
 * Pictures directory, tells the media scanner about the file and toasts the outcome.
 */
package cn.com.galtero.android.browser.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把二维码所在的布局截成图片，存到相册目录（Pictures/GalteRo/qrcode_类型_id.png）。
 */
public class ScreenShot {
	private static final String TAG = ScreenShot.class.getSimpleName();

	public static void shootView(Context context, View view, String type, String id) {
		// A view that has not been laid out has zero size and cannot be drawn, so it fails early
		// with the same toast.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			ToastUtils.show(context, "保存失败");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GalteRo");
		// Example: type "club" and id "12" give qrcode_club_12.png, and saving the same pair again
		// overwrites that file.
		File file = new File(dir, "qrcode_" + type + "_" + id + ".png");
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The scan broadcast makes the new file appear in gallery apps.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			ToastUtils.show(context, "二维码已保存到" + file.getParent());
		} catch (Exception e) {
			Logs.e(TAG, "save qrcode: " + e);
			ToastUtils.show(context, "保存失败");
		} finally {
			// The bitmap is recycled on success and on failure alike, after compress has finished
			// with it.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
