/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.FileUtils: a small
 * working replacement for the file helpers the app calls (delete, sizes, text and bytes, bitmaps).
 */
package cn.com.pcgroup.common.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 删除单个文件 */
	public static void deleteFile(File file) {
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	/** 删除文件, 目录则连同其内容一起删除 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			deleteDirectory(file, true);
		} else {
			file.delete();
		}
	}

	/** 删除目录中的内容, deleteSelf 为 true 时连目录本身也删除 */
	public static void deleteDirectory(File dir, boolean deleteSelf) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (deleteSelf && dir != null) {
			dir.delete();
		}
	}

	/** 文件或目录(递归)的字节数, 不存在时为 0 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/** 按扩展名保存: .png 存 PNG, 其余存 JPEG */
	public static void saveBitmap2File(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("compress failed: " + file);
			}
		} finally {
			out.close();
		}
	}

	public static String readTextFile(File file) throws IOException {
		return new String(readFileToByte(file), "UTF-8");
	}

	/** 读完并关闭该流 */
	public static String readTextInputStream(InputStream in) throws IOException {
		try {
			return new String(readBytes(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String text) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static byte[] readFileToByte(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readBytes(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
