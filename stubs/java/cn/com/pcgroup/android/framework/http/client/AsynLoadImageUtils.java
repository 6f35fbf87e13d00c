/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.AsynLoadImageUtils: a small working replacement. It
 * downloads an image through OkHttp 2 off the main thread (kept in CacheManager store 2 when asked),
 * then on the main thread shows it in the ImageView and hands a readable copy of the bytes to the
 * DownloadImgListener.
 */
package cn.com.pcgroup.android.framework.http.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.com.pcgroup.android.framework.cache.CacheManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class AsynLoadImageUtils {
	private static final int IMAGE_EXPIRE_SECONDS = 24 * 3600;
	private static AsynLoadImageUtils instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AsynLoadImageUtils() {
		client.setConnectTimeout(20, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
	}

	public static synchronized AsynLoadImageUtils getInstance() {
		if (instance == null) {
			instance = new AsynLoadImageUtils();
		}
		return instance;
	}

	/** imageView 可以为 null, 这时只回调 params 中的监听 */
	public void loadImage(Context context, String url, ImageView imageView, BuildParams params) {
		load(url, params.cache, params.refresh, imageView, params.fadeOut, params.listener);
	}

	/** 按原图大小填入 imageView, 再回调监听 */
	public void loadAndFillBigImg(Context context, ImageView imageView, String url,
			DownloadImgListener listener) {
		load(url, true, false, imageView, false, listener);
	}

	private void load(final String url, final boolean cache, final boolean refresh,
			final ImageView imageView, final boolean fade, final DownloadImgListener listener) {
		client.getDispatcher().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = cache && !refresh ? CacheManager.getCache(url, 2) : null;
					if (data == null) {
						Response response = client.newCall(new Request.Builder().url(url).build())
								.execute();
						if (!response.isSuccessful()) {
							response.body().close();
							throw new IOException("HTTP " + response.code());
						}
						data = response.body().bytes();
						if (cache) {
							CacheManager.putCache(url, data, 2, IMAGE_EXPIRE_SECONDS);
						}
					}
					Bitmap bitmap = imageView == null ? null
							: BitmapFactory.decodeByteArray(data, 0, data.length);
					deliver(url, data, bitmap, imageView, fade, listener);
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.failure(e, e.getMessage());
							}
						}
					});
				}
			}
		});
	}

	private void deliver(final String url, final byte[] data, final Bitmap bitmap,
			final ImageView imageView, final boolean fade, final DownloadImgListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					if (fade) {
						AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
						fadeIn.setDuration(300);
						imageView.startAnimation(fadeIn);
					}
				}
				if (listener != null) {
					listener.success(url, new ByteArrayInputStream(data));
				}
			}
		});
	}

	public static class BuildParams {
		private boolean cache;
		private boolean refresh;
		private boolean fadeOut;
		private DownloadImgListener listener;

		public BuildParams() {
		}

		/** 是否把图片存入缓存并优先使用缓存 */
		public void setCache(boolean cache) {
			this.cache = cache;
		}

		/** 为 true 时不用缓存中的旧图 */
		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		/** 图片显示时是否渐显 */
		public void setFadeOut(boolean fadeOut) {
			this.fadeOut = fadeOut;
		}

		public void setDownloadImgListener(DownloadImgListener listener) {
			this.listener = listener;
		}
	}

	/** 在主线程回调 */
	public interface DownloadImgListener {
		void success(String url, InputStream in);

		void failure(Throwable error, String msg);
	}
}
