/*
 * Loads bitmaps for paths one at a time on a single background thread and hands each result back
 * to the caller through a Handler on the calling thread. Results go into a byte-bounded LruCache
 * sized to a quarter of the app's memory class. Bitmaps leaving that cache move into a static,
 * access-ordered map of soft references capped at 40 entries, which getBitmap checks second. A
 * miss in both reads a thumbnail from disk, rotates it by its EXIF orientation and recompresses
 * it. futureMap tracks in-flight loads per path so that duplicate requests are dropped, and
 * cancelAllTask cancels them.
 */
package cn.com.galtero.android.browser.module.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import cn.com.pcgroup.common.android.utils.BitmapUtils;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncImageLoader {

    /**
     * In-flight loads keyed by path. This map is only touched from the thread that calls
     * loadBitmap, because the handler that removes entries runs on that thread's Looper.
     */
    private Map<String, Future<String>> futureMap = new HashMap<String, Future<String>>();

    /**
     * Thumbnail target size in dip, converted to pixels in getBitmapFromSDCard; it is 110 by 80
     * unless the constructor is given other values.
     */
    private int mWidth = 110;

    private int mHeight = 80;

    /**
     * A single worker thread, so queued loads run strictly one after another in submission order.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Static, yet replaced by every constructor call, so creating a new loader drops the soft
     * entries gathered by earlier ones.
     */
    private static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;

    private LruCache<String, Bitmap> mMemoryCache;

    private static final String TAG = "AsyncImageLoader";

    private static final int SOFT_CACHE_CAPACITY = 40;

    private Context context;

    private int memClass;

    private int cacheSize;

    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    /**
     * Carries a path and its loaded bitmap. loadBitmap subclasses it with the real call body and
     * sends the instance itself as the Message payload.
     */
    public class TaskRunnable implements Callable<String> {

        private String url;

        private Bitmap bitmap;

        public TaskRunnable(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
        }

        public String call() throws Exception {
            return null;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

    }

    public AsyncImageLoader(Context context, int width, int height) {
        this.context = context;
        this.mHeight = height;
        this.mWidth = width;
        // The third argument, true, makes the map access-ordered, so removeEldestEntry drops the
        // least recently used entry; a 41st insertion evicts one, keeping at most 40.
        sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
                SOFT_CACHE_CAPACITY, 0.75f, true) {

            @Override
            protected boolean removeEldestEntry(
                    Map.Entry<String, SoftReference<Bitmap>> eldest) {
                if (size() > SOFT_CACHE_CAPACITY) {
                    return true;
                }
                return false;
            }

            @Override
            public SoftReference<Bitmap> put(String key,
                    SoftReference<Bitmap> value) {
                return super.put(key, value);
            }
        };

        memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/4th of the available memory for this memory cache.
        cacheSize = 1024 * 1024 * memClass / 4;
        // With a memory class of 64 MB the budget is 1024 * 1024 * 64 / 4 = 16,777,216 bytes.
        // sizeOf charges a bitmap its row bytes times its height, for example 800 * 100 = 80,000
        // bytes for a 200 by 100 ARGB_8888 image.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                // LruCache calls this for evictions and also for explicit removals and
                // replacements, so every bitmap leaving the memory cache lands in the soft map.
                sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
            }
        };
    }

    /**
     * Null bitmaps are refused and reported with false, so a failed load is never cached.
     */
    public boolean putBitmap(String key, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (mMemoryCache) {
                mMemoryCache.put(key, bitmap);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks the strong cache first, then the soft map. A soft entry whose bitmap has already been
     * collected is deleted along the way, and the result is then null.
     */
    public Bitmap getBitmap(String key) {
        synchronized (mMemoryCache) {
            final Bitmap bitmap = mMemoryCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Fall back to bitmaps evicted from the memory cache
        synchronized (sSoftBitmapCache) {
            final SoftReference<Bitmap> bitmapReference = sSoftBitmapCache
                    .get(key);
            if (bitmapReference != null) {
                final Bitmap bitmap2 = bitmapReference.get();
                if (bitmap2 == null) {
                    sSoftBitmapCache.remove(key);
                } else {
                    return bitmap2;
                }
            }
        }
        return null;
    }
    
    public AsyncImageLoader(Context context) {
        this(context,110, 80);
    }

    /**
     * The memory cache is cleared before the soft map because removing from LruCache pushes the
     * bitmap into the soft map through entryRemoved, and the following remove drops it again.
     */
    public void removeCache(String imageUrl) {
        futureMap.remove(imageUrl);
        mMemoryCache.remove(imageUrl);
        sSoftBitmapCache.remove(imageUrl);
    }

    public void loadBitmap(final String imageUrl, final ImageCallback callback) {

        // Created without a Looper argument, the handler binds to the calling thread, which must
        // have a Looper. The callback runs there, and the futureMap entry is cleared before the
        // result is reported.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                TaskRunnable taskRunnable = (TaskRunnable) message.obj;
                futureMap.remove(taskRunnable.getUrl());
                callback.imageLoaded(taskRunnable.getBitmap(),
                        taskRunnable.getUrl());
            }
        };

        // A path that is already loading is ignored, and only its first callback receives the
        // result. The put after submit still comes before the handler's remove, because that
        // remove runs on this same thread and only after the current call returns.
        if (!futureMap.containsKey(imageUrl)) {
            Future<String> future = executorService.submit(new TaskRunnable(
                    imageUrl, null) {
                @Override
                public String call() throws Exception {
                    String imagePath = getUrl();
                    Bitmap bitmap = AsyncImageLoader.this.getBitmap(imagePath);
                    if (bitmap != null) {
                        Message msg = Message.obtain();
                        setBitmap(bitmap);
                        msg.obj = this;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            // A disk read that throws ends in the catch below, which still sends a
                            // message with a null bitmap, so the caller always gets a reply.
                            bitmap = getBitmapFromSDCard(imagePath);
                            putBitmap(imageUrl, bitmap);
                            Message msg = Message.obtain();
                            setBitmap(bitmap);
                            msg.obj = this;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Log.e(TAG, "getThumb error : " + e);
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            setBitmap(null);
                            msg.obj = this;
                            handler.sendMessage(msg);
                        }
                    }
                    return imagePath;
                }
            });
            futureMap.put(imageUrl, future);
        }
    }

    /**
     * cancel(true) interrupts a running load and stops queued ones from starting; a load that is
     * already running may still post its result afterwards.
     */
    public void cancelAllTask() {
        Iterator<Map.Entry<String, Future<String>>> iterator = futureMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Future<String>> entry = iterator.next();
            String key = entry.getKey();
            Future<String> value = entry.getValue();
            value.cancel(true);
        }
        futureMap.clear();
    }

    public void finish() {
        cancelAllTask();
        futureMap = null;

    }

    /**
     * Writes the bitmap as JPEG with the given quality, from 0 to 100, to filePath, creating the
     * file if needed. Any exception is printed and swallowed.
     */
    public static void writeToFile(Bitmap bitmap, String filePath, int quality) {
        File f = new File(filePath);
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromSDCard(String photoPath) {
        long begin = System.currentTimeMillis();
        Bitmap bitmap = BitmapUtils.getImageThumbnail(photoPath,
                DisplayUtils.convertDIP2PX(context, mWidth),
                DisplayUtils.convertDIP2PX(context, mHeight));

        Logs.i(TAG,
                "creatImagethumbnail takes time : "
                        + (System.currentTimeMillis() - begin));

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Orientations other than the three plain rotations, and a missing or unreadable EXIF
        // block, leave the angle at 0, so no rotation is applied.
        int digree = 0;
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        if (digree != 0) {
            Matrix m = new Matrix();
            m.postRotate(digree);
            // Rotating with filtering builds a new bitmap whose width and height are swapped for
            // 90 and 270 degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the thumbnail at JPEG quality 10 and decodes the bytes, so the returned
        // bitmap is a heavily compressed copy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
