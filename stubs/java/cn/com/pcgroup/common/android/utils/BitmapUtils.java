/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.BitmapUtils: a small
 * working replacement that makes a thumbnail of an image file.
 */
package cn.com.pcgroup.common.android.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtils {

	/** 先按采样率解码, 再裁成 width x height 的缩略图; 文件不可解码时返回 null */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(imagePath, width, height);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
