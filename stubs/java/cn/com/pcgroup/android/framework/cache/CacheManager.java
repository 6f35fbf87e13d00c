/*
 * Stand-in for the maker's framework class cn.com.pcgroup.android.framework.cache.CacheManager: a
 * small working replacement. It sets up its own folders from the application context and keeps a
 * disk cache of response bodies by URL: store 1 under the app's cache dir (internal), store 2
 * under its external cache dir (or the internal one when there is none).
 */
package cn.com.pcgroup.android.framework.cache;

import android.content.Context;

import cn.com.pcgroup.common.android.utils.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class CacheManager {
	/** 缓存条目未指定时的有效期(秒) */
	public static final int DEFAULT_EXPIRE_SECONDS = 3600;

	public static final File userAvatar;
	public static final File downloadDir;
	public static final File offlineZip;
	public static final File offlineUnZip;
	public static final File logDir;

	private static final File internalCache;
	private static final File externalCache;

	static {
		Context context = appContext();
		File files, cache, extCache;
		if (context != null) {
			files = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
					: context.getFilesDir();
			cache = context.getCacheDir();
			extCache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : cache;
		} else {
			files = cache = extCache = new File(System.getProperty("java.io.tmpdir"), "pcgroup");
		}
		userAvatar = mkdirs(new File(files, "avatar"));
		downloadDir = mkdirs(new File(files, "download"));
		offlineZip = mkdirs(new File(files, "offline/zip"));
		offlineUnZip = mkdirs(new File(files, "offline/unzip"));
		logDir = mkdirs(new File(files, "log"));
		internalCache = mkdirs(new File(cache, "http"));
		externalCache = mkdirs(new File(extCache, "http_ext"));
	}

	private static Context appContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	private static File mkdirs(File dir) {
		dir.mkdirs();
		return dir;
	}

	private static File store(int cacheType) {
		return cacheType == 2 ? externalCache : internalCache;
	}

	private static File entry(File store, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b));
			}
			return new File(store, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 读取条目: [过期时间毫秒][内容]; ignoreExpire 为 false 时过期条目视为不存在 */
	private static byte[] read(File file, boolean ignoreExpire) {
		if (!file.isFile()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long expireAt = in.readLong();
				if (!ignoreExpire && expireAt < System.currentTimeMillis()) {
					return null;
				}
				byte[] data = new byte[(int) file.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** 按 url 读取缓存, 不管是否过期; 先找内部存储, 再找外部存储 */
	public static byte[] getCacheIgnoreExpire(String url) {
		if (url == null) {
			return null;
		}
		byte[] data = read(entry(internalCache, url), true);
		return data != null ? data : read(entry(externalCache, url), true);
	}

	/** 按 url 读取未过期的缓存 */
	public static byte[] getCache(String url, int cacheType) {
		return url == null ? null : read(entry(store(cacheType), url), false);
	}

	/** 写入缓存, 先写临时文件再改名, 读者不会看到写了一半的条目 */
	public static void putCache(String url, byte[] data, int cacheType, int expireSeconds) {
		if (url == null || data == null) {
			return;
		}
		File file = entry(store(cacheType), url);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			try {
				out.writeLong(System.currentTimeMillis() + expireSeconds * 1000L);
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		}
	}

	/** 1 = 内部存储, 2 = 外部存储 */
	public static long getUsedCacheSize(int cacheType) {
		return FileUtils.getDirSize(store(cacheType));
	}

	/** 删除该存储中已过期的条目 */
	public static void clearNeedClearCache(int cacheType) {
		File[] files = store(cacheType).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".tmp") && read(file, false) == null) {
				file.delete();
			}
		}
	}

	/** 删除中途失败留下的临时文件 */
	public static void clearUnUserFile() {
		for (File store : new File[] {internalCache, externalCache}) {
			File[] files = store.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (file.getName().endsWith(".tmp")
						&& System.currentTimeMillis() - file.lastModified() > 60 * 1000L) {
					file.delete();
				}
			}
		}
	}

	public static void clearAllCache() {
		FileUtils.deleteDirectory(internalCache, false);
		FileUtils.deleteDirectory(externalCache, false);
	}
}
