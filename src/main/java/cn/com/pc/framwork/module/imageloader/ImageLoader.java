/*
 * Loads images into ImageView widgets through Glide, fetching network images with a shared OkHttp
 * client whose disk cache lives in a directory picked from external or internal cache storage. One
 * of the init overloads has to run first: it creates the static client, the cache directory and
 * the OkHttp cache, and registers the client with Glide for GlideUrl models, and the other methods
 * rely on that state. Every public load overload passes to one of two loadImage variants, which
 * choose the request model and the placeholder and error settings, and then to the private load,
 * which applies the settings through translateConfig, attaches a listener and starts the request.
 * getBitmap, getCache and both clearCache methods use the same caches, taking the dlw disk cache
 * when it is set and the OkHttp cache otherwise.
 */
package cn.com.pc.framwork.module.imageloader;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;

import cn.com.pc.framwork.module.http.HttpCDNManager_wangsu;
import cn.com.pc.framwork.module.http.HttpManager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp.OkHttpGlideHeader;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载工具类
 *
 */
public class ImageLoader {
    /**
     * The Constant JOURNAL_FILE.
     */
    private static final String JOURNAL_FILE = "journal";

    /**
     * The Constant NETWORK.
     */
    static final int NETWORK = 0;

    /**
     * The Constant FILE.
     */
    static final int FILE = 1;

    /**
     * The Constant ASSETS.
     */
    static final int ASSETS = 2;

    /**
     * The Constant RESOURCE ID.
     */
    static final int RESROUCEID = 3;

    /**
     * The Constant URI.
     */
    static final int URI = 4;

    /**
     * The Constant CACHE_PATH.
     */
    private static final String CACHE_PATH = "pc-bitmaps";

    /**
     * The connect timeout.
     */
    private static final long CONNECT_TIMEOUT = 10;

    /**
     * The read timeout.
     */
    private static final long READ_TIMEOUT = 10;

    /**
     * The write timeout.
     */
    private static final long WRITE_TIMEOUT = 10;

    /**
     * The okcache.
     */
    private static Cache okCache;

    /**
     * 前置cache.
     */
    private static Cache cache;

    /**
     * okhttp对象.
     */
    private static OkHttpClient okHttpClient;

    /** 默认缓存最小大小 */
    private static int MIN_DISK_CACHE_SIZE  = 5 * 1024 * 1024; // 5M
    /** 默认缓存最大大小 */
    private static int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50M

    /**
     * 默认加载配图.
     */
    private static ImageLoaderConfig defaultImageLoaderConfig;

    /** 磁盘缓存 */
    public static DiskCache dlw;

    /** 缓存根目录 */
    public static File cacheDir;

    /**
     * 初始化.
     *
     * @param context
     *            the context
     */
    public static void init(Context context) {
        // Each call builds a fresh client and replaces the previous one, so interceptors attached
        // to an earlier client are not carried over.
        okHttpClient = new OkHttpClient();
        // The directory is worked out only once; if createCacheDir returned null, the field stays
        // null and the next init tries again.
        if (cacheDir == null) {
            cacheDir = createCacheDir(context);
        }

        //前置cache
        okCache = new Cache(cacheDir, MAX_DISK_CACHE_SIZE);
        // Every request made through this client, including image fetches that Glide hands to it,
        // goes through this OkHttp response cache, which is capped at MAX_DISK_CACHE_SIZE (50 MB).
        okHttpClient.setCache(okCache);
        // Connecting, reading and writing each give up after 10 seconds.
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Glide.get builds the Glide singleton if it is not set up yet. The factory makes Glide
        // fetch GlideUrl models with this client, which is how the header maps built in loadImage
        // reach OkHttp.
        Glide.get(context).register(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    /**
     * 初始化图片加载库.
     *
     * @param context
     *            视图
     * @param defaultLoadingImage
     *            默认加载配图
     */
    public static void init(Context context, ImageLoaderConfig defaultLoadingImage) {
        // The config is stored before init so that translateConfig can fall back to it for any
        // later request that has no config of its own; passing null removes that fallback.
        defaultImageLoaderConfig = defaultLoadingImage;
        init(context);
    }

    /**
     * Inits the.
     *
     * @param context
     *            the context
     * @param interceptorCallBack
     *            http请求回调函数.
     * @param maxPoolSize 最大线程池.
     */
    @SuppressWarnings("deprecation")
    public static void init(Context context, HttpManager.InterceptorCallBack interceptorCallBack, int maxPoolSize) {
        // The pool size has to be set before init, so it is in place when Glide.get runs inside
        // init; zero or negative values, or a Glide already set up, keep the current pool.
        if (maxPoolSize > 0 && !Glide.isSetup()) {
            // Take maxPoolSize 4 as an example: Glide's resize service gets a FIFO priority pool
            // with 4 threads.
            Glide.setup(new GlideBuilder(context).setResizeService(new FifoPriorityThreadPoolExecutor(maxPoolSize)));
        }
        init(context);
        // The logging interceptor is added only after init, because init replaces okHttpClient and
        // an interceptor added earlier would end up on the discarded client.
        if (interceptorCallBack != null) {
            okHttpClient.interceptors().add(new HttpManager.LoggingInterceptor(interceptorCallBack));
        }
    }

    /**
     *
     * @param url           图片的网络地址
     * @param imageView     显示图片的ImageView
     * @param config        配置信息[可以为空]
     * @param loadingListener        加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(String url, ImageView imageView,  ImageLoaderConfig config,
                            ImageLoadingListener loadingListener) {
        // A String source is parsed as a URL in loadImage so that it can get CDN headers and the
        // network policy; a string that fails to parse is still wrapped and sent to Glide.
        loadImage(url, imageView, config, loadingListener);
    }

    /**
     *
     * @param uri    图片的Uri
     * @param imageView    显示图片的ImageView
     * @param config    设置信息[可以为空]
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(Uri uri, ImageView imageView,  ImageLoaderConfig config,
                            ImageLoadingListener loadingListener) {
        // Only String and URL sources count as network addresses, so a Uri skips the CDN header
        // and network policy steps and goes to Glide as it is.
        loadImage(uri, imageView, config, loadingListener);
    }

    /**
     *
     * @param resourceId    图片的本地资源ID
     * @param imageView    显示图片的ImageView
     * @param config    设置信息[可以为空]
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(int resourceId, ImageView imageView,  ImageLoaderConfig config,
                            ImageLoadingListener loadingListener) {
        // The id is boxed to an Integer and handed to Glide as the request model, with no header
        // handling.
        loadImage(resourceId, imageView, config, loadingListener);
    }

    /**
     *
     * @param imageFile 图片的文件
     * @param imageView 显示图片的ImageView
     * @param config     设置信息[可以为空]
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(File imageFile, ImageView imageView,  ImageLoaderConfig config,
                            ImageLoadingListener loadingListener) {
        // A File source goes to Glide unchanged; only the config settings apply to it.
        loadImage(imageFile, imageView, config, loadingListener);
    }

    /**
     *
     * @param url 图片的网络地址
     * @param imageView 显示图片的ImageView
     * @param config     设置信息[可以为空]
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(URL url, ImageView imageView,  ImageLoaderConfig config,
                            ImageLoadingListener loadingListener) {
        // The URL object is used directly for the host lookup and its toString becomes the
        // GlideUrl address.
        loadImage(url, imageView, config, loadingListener);
    }

    /**
     *
     * @param url           图片的网络地址
     * @param imageView    显示图片的ImageView
     * @param defId   加载(显示)的默认图片
     * @param errId   如果加载图片失败,显示的错误图片
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(String url, ImageView imageView, int defId, int errId,
                            ImageLoadingListener loadingListener) {
        // This variant builds its config from defId and errId and skips the CDN header and network
        // policy step, so even a String address goes to Glide as a plain string.
        loadImage(url, imageView, defId, errId, loadingListener);
    }

    /**
     *
     * @param uri   图片的Uri
     * @param imageView    显示图片的ImageView
     * @param defId 加载(显示)的默认图片
     * @param errId 如果加载图片失败,显示的错误图片
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(Uri uri, ImageView imageView, int defId, int errId,
                            ImageLoadingListener loadingListener) {
        loadImage(uri, imageView, defId, errId, loadingListener);
    }

    /**
     *
     * @param resourceId   图片的本地资源ID
     * @param imageView    显示图片的ImageView
     * @param defId 加载(显示)的默认图片
     * @param errId 如果加载图片失败,显示的错误图片
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(int resourceId, ImageView imageView, int defId, int errId,
                            ImageLoadingListener loadingListener) {
        loadImage(resourceId, imageView, defId, errId, loadingListener);
    }

    /**
     *
     * @param imageFile   图片的文件
     * @param imageView    显示图片的ImageView
     * @param defId 加载(显示)的默认图片
     * @param errId 如果加载图片失败,显示的错误图片
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(File imageFile, ImageView imageView, int defId, int errId,
                            ImageLoadingListener loadingListener) {
        loadImage(imageFile, imageView, defId, errId, loadingListener);
    }

    /**
     *
     * @param url   图片的网络地址
     * @param imageView    显示图片的ImageView
     * @param defId 加载(显示)的默认图片
     * @param errId 如果加载图片失败,显示的错误图片
     * @param loadingListener   加载图片时,请求结果的回调事件[可以为空]
     */
    public static void load(URL url, ImageView imageView, int defId, int errId,
                            ImageLoadingListener loadingListener) {
        loadImage(url, imageView, defId, errId, loadingListener);
    }

    /**
     *
     * @param resourceId    图片来源(地址、文件、Uri或资源ID)
     * @param imageView    显示图片的ImageView
     * @param config        设置信息[可以为空]
     * @param loadingListener        加载图片时,请求结果的回调事件[可以为空]
     */
    private static void loadImage(Object resourceId, ImageView imageView,  ImageLoaderConfig config,
                                  final ImageLoadingListener loadingListener) {
        // isException is set whenever no request could be started, and it decides whether the
        // fallback image is applied at the end.
        boolean isException = false;
        // With a null view or a null source nothing is requested and the listener is not called;
        // only the fallback image below can be set, and only when the view exists.
        if (imageView == null || resourceId == null) {
            isException = true;
        } else {
            // url starts out as the raw source and is replaced by a GlideUrl only for network
            // addresses under a policy that wraps them.
            Object url = resourceId;
            HashMap<String, String> header = new HashMap<String, String>();
            String sNetUrl = null;
            URL url2 = null;
            if (resourceId instanceof String) {
                try {
                    // sNetUrl is assigned before parsing, so a malformed string keeps sNetUrl set
                    // with url2 null: it gets no CDN headers but is still wrapped as a GlideUrl
                    // below.
                    sNetUrl = (String) resourceId;
                    url2 = new URL(sNetUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else if (resourceId instanceof URL) {
                sNetUrl = resourceId.toString();
                url2 = (URL) resourceId;
            }
            // A CDN lookup needs both the address string and a parsed URL, because the host comes
            // from url2.
            if (sNetUrl != null && url2 != null) {
                String host = url2.getHost();
                String ip = null;
                // The CDN manager is asked only when its global switch is on; when no IP comes
                // back, the header map stays empty.
                if (HttpCDNManager_wangsu.httpCDNEnable) {
                    ip = HttpCDNManager_wangsu.getInstants().getCNDIP(host);
                }
                // When an IP is found, the request carries the original host under "Host" and the
                // IP under "CDN"; OkHttpGlideHeader and the client decide how these are used.
                if (ip != null) {
                    header.put("Host", host);
                    header.put("CDN", ip);
                }
            }
            try {
                // 网络地址按网络策略包装成带请求头的GlideUrl, 其他来源原样加载
                if (config == null || config.getNetworkPolicies() == null) {
                    if (sNetUrl != null) {
                        url = new GlideUrl(sNetUrl, new OkHttpGlideHeader(header, OkHttpGlideHeader.RequestType.NONE));
                    }
                } else {
                    switch (config.getNetworkPolicies()) {
                        // OFFLINE asks for FORCE_CACHE, so the response should come from the
                        // OkHttp cache and not the network.
                        case OFFLINE:
                            if (sNetUrl != null) {
                                url = new GlideUrl(sNetUrl, new OkHttpGlideHeader(header, OkHttpGlideHeader.RequestType.FORCE_CACHE));
                            }
                            break;
                        // NO_CACHE asks for FORCE_NETWORK, so the OkHttp cache is not used to
                        // answer the request.
                        case NO_CACHE:
                            if (sNetUrl != null) {
                                url = new GlideUrl(sNetUrl, new OkHttpGlideHeader(header, OkHttpGlideHeader.RequestType.FORCE_NETWORK));
                            }
                            break;
                        // NO_STORE leaves url as the original String or URL object, so neither the
                        // CDN headers nor a request type are attached.
                        case NO_STORE:

                            break;
                        default:
                            if (sNetUrl != null) {
                                url = new GlideUrl(sNetUrl, new OkHttpGlideHeader(header, OkHttpGlideHeader.RequestType.NONE));
                            }
                            break;
                    }
                }
                final DrawableTypeRequest requestCreator;
                // Glide.with ties the request to the lifecycle of the view's context.
                requestCreator = Glide
                        .with(imageView.getContext())
                        .load(url);
                load(requestCreator, imageView, config, loadingListener,url);
            } catch (Exception e) {
                isException = true;
                if (loadingListener != null) {
                    loadingListener.onError();
                }
            }
        }
        // The fallback uses only the config passed in, not defaultImageLoaderConfig, and an error
        // image takes precedence over the default one. Example: error id 0 and default id 7 means
        // resource 7 is shown.
        if (isException && imageView != null && config != null) {
            try {
                if (config.getErrorResId() > 0) {
                    imageView.setImageResource(config.getErrorResId());
                } else if (config.getDefResId() > 0) {
                    imageView.setImageResource(config.getDefResId());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     *
     * @param resourceId    图片来源(地址、文件、Uri或资源ID)
     * @param imageView    显示图片的ImageView
     * @param defId    加载(显示)的默认图片
     * @param errId 如果加载图片失败,显示的错误图片
     * @param loadingListener        加载图片时,请求结果的回调事件[可以为空]
     */
    private static void loadImage(Object resourceId, ImageView imageView, int defId, int errId,
                                  final ImageLoadingListener loadingListener) {
        // Same flow as the config variant, but the source goes to Glide as it is, without CDN
        // headers or a network policy.
        boolean isException = false;
        if (imageView == null || resourceId == null) {
            isException = true;
        } else {
            try {
                final DrawableTypeRequest requestCreator;
                requestCreator = Glide
                        .with(imageView.getContext())
                        .load(resourceId);
                // Because a config is always built here, translateConfig never falls back to
                // defaultImageLoaderConfig for these calls. Ids of 0 or less leave the placeholder
                // and error image unset, because translateConfig applies only positive ids.
                ImageLoaderConfig config = new ImageLoaderConfig.Builder()
                        .setImageDefault(defId)
                        .setImageOnFail(errId)
                        .build();
                load(requestCreator, imageView, config, loadingListener, resourceId);
            } catch (Exception e) {
                isException = true;
                if (loadingListener != null) {
                    loadingListener.onError();
                }
            }
        }
        // The fallback checks errId before defId, so errId 5 and defId 9 shows 5, while errId 0
        // and defId 9 shows 9.
        if (isException && imageView != null) {
            if (errId > 0) {
                try {
                    imageView.setImageResource(errId);
                } catch (Exception e) {

                }
            } else if (defId > 0) {
                try {
                    imageView.setImageResource(defId);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 加载图片.
     *
     * @param requestCreator the request creator
     * @param imageView the image view
     * @param config 设置
     * @param loadingListener 加载图片时,请求结果的回调事件[可以为空]
     * @param requestUrlOrFile 图片地址
     */
    private static void load(final DrawableTypeRequest requestCreator, ImageView imageView, ImageLoaderConfig config,
                             final ImageLoadingListener loadingListener, Object requestUrlOrFile) {
        // Neither caller can pass null here, because both check the view and the builder comes
        // from Glide.
        if (requestCreator == null || imageView == null) {
            throw new IllegalArgumentException("context==null | requestCreator ==null | imageView==null");
        }
        // translateConfig changes the same builder and returns it, so request and requestCreator
        // are one object.
        DrawableTypeRequest request = translateConfig(requestCreator, config, requestUrlOrFile);
        // Both callbacks return false, so Glide still does its own handling: it shows the error
        // drawable on failure and sets the image into the view on success.
        request.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                if (loadingListener != null) {
                    loadingListener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (loadingListener != null) {
                    loadingListener.onSuccess();
                }
                return false;
            }
        });
        // into starts the load; Glide clears any earlier request bound to the same view.
        request.into(imageView);
    }

    /**
     * 图片加载设置转换.
     *
     * @param requestCreator the request creator 图片监视器
     * @param config 图片加载设置
     * @param requestUrlOrFile 图片地址
     * @return the request creator
     */
    private static DrawableTypeRequest translateConfig(DrawableTypeRequest requestCreator, ImageLoaderConfig config, Object requestUrlOrFile) {
        int errId = -1;
        int defaultId = -1;
        // SOURCE is set first so that a NO_STORE memory policy applied later can switch it to
        // NONE; by default only the original downloaded data is kept on disk.
        requestCreator.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // When neither the caller nor init supplied a config, the request carries only the SOURCE
        // disk strategy.
        if (config == null) {
            config = defaultImageLoaderConfig;
        }
        if (config != null) {
            if(config.getPriority() != null) {
                // Only these three priorities are mapped; any other value keeps Glide's default
                // priority.
                switch (config.getPriority()) {
                    case HIGH :
                        requestCreator.priority(Priority.HIGH);
                        break;
                    case NORMAL :
                        requestCreator.priority(Priority.NORMAL);
                        break;
                    case LOW :
                        requestCreator.priority(Priority.LOW);
                        break;
                }
            }
            // NO_CACHE 跳过内存缓存, NO_STORE 不写入磁盘缓存
            if (config.getMemoryPolicies() != null && config.getMemoryPolicies().length > 0) {
                // Policies are applied in array order and each one only adds a restriction, so
                // their order does not change the result.
                for (ImageLoaderConfig.MemoryPolicy memoryPolicy : config.getMemoryPolicies()
                        ) {
                    switch (memoryPolicy) {
                        case NO_CACHE:
                            requestCreator.skipMemoryCache(true);
                            break;
                        case NO_STORE:
                            requestCreator.diskCacheStrategy(DiskCacheStrategy.NONE);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Resource ids of 0 or less mean "not set" and leave Glide's error and placeholder
            // drawables empty.
            if (config.getErrorResId() > 0) {
                errId = config.getErrorResId();
                requestCreator.error(errId);
            }
            if (config.getDefResId() > 0) {
                defaultId = config.getDefResId();
                requestCreator.placeholder(defaultId);
            }

            if (config.isNoFade()) {
                requestCreator.crossFade();
            }
            requestCreator.dontAnimate();

            // 图片变换
            if (config.getRoundedTransformationBuilder() != null) {
                // build may return null, in which case no bitmap transformation is added.
                Transformation<Bitmap> bitmapTransformation = config.getRoundedTransformationBuilder().build();
                if (bitmapTransformation != null) {
                    requestCreator.bitmapTransform(bitmapTransformation);
                }
            }

            // 指定图片尺寸
            if (config.getImageSize() != null) {
                // override fixes the decoded size in pixels, whatever the size of the ImageView.
                requestCreator.override(config.getImageSize().getTargetWidth(),config.getImageSize().getTargetHeight());
            }

            // 1: centerCrop, 2: fitCenter
            switch (config.getFixType()) {
                case 1:
                    requestCreator.centerCrop();
                    break;
                case 2:
                    requestCreator.fitCenter();
                    break;
                // Fix types other than 1 and 2 keep Glide's default scaling for the view.
                default:
                    break;
            }
        }

        // The same builder that was passed in is returned, now carrying all the settings.
        return requestCreator;
    }

    /**
     * 读取图片
     * @param context               图片加载的环境
     * @param url                   地址
     * @param bitmapLoadingListener 结果监听
     * @param width                 宽
     * @param height                高
     */
    @SuppressWarnings("unused")
    public static void getBitmap(Context context, String url, final BitmapLoadingListener bitmapLoadingListener, int width, int height) {
        // A null address reports an error right away and starts no request.
        if (url == null) {
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError();
            }
            return;
        }
        if (dlw != null) {
            // When dlw is set, Glide decodes the image at width by height with no disk caching;
            // only success is reported from this branch.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onSuccess(bitmap);
                    }

                }
            });
        } else {
            // When dlw is null, the shared OkHttp client fetches the image, so init must have run,
            // or okHttpClient is null.
            Request.Builder requestBuilder = new Request.Builder().url(url);
            Request request = requestBuilder.build();
            // enqueue runs the call asynchronously and OkHttp calls back on a background thread,
            // so listeners must not touch views directly.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onError();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        if (bitmapLoadingListener != null) {
                            // width and height are not applied here, so the image is decoded at
                            // full size; decodeStream returns null for data that is not an image,
                            // and the listener then gets null.
                            bitmapLoadingListener.onSuccess(BitmapFactory.decodeStream(response.body().byteStream()));
                        }
                    } finally {
                        // The body is closed in finally, even when decoding or the listener
                        // throws.
                        response.body().close();
                    }
                }
            });
        }

    }

    /**
     * 读取图片
     * @param context               图片加载的环境
     * @param url                   地址
     * @param bitmapLoadingListener 结果监听
     */
    @SuppressWarnings("unused")
    public static void getBitmap(Context context, String url, final BitmapLoadingListener bitmapLoadingListener) {
        if (url == null) {
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError();
            }
            return;
        }
        if (dlw != null) {
            // This overload uses a fixed 500 by 500 target in the Glide branch.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(new SimpleTarget<Bitmap>(500, 500) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onSuccess(bitmap);
                    }

                }
            });
        } else {
            Request.Builder requestBuilder = new Request.Builder().url(url);
            Request request = requestBuilder.build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onError();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        if (bitmapLoadingListener != null) {
                            // As in the sized overload, the network branch decodes at full size
                            // and may pass null.
                            bitmapLoadingListener.onSuccess(BitmapFactory.decodeStream(response.body().byteStream()));
                        }
                    } finally {
                        response.body().close();
                    }
                }
            });
        }

    }

    /**
     * 获取某个url对应的缓存文件.
     * @param context 图片加载的环境
     * @param uri 地址
     * @return 缓存文件
     */
    @SuppressWarnings("unused")
    public static File getCache(Context context, String uri) {
        // The dlw entry is looked up with the address wrapped in a StringSignature as the key.
        if (dlw != null && uri != null) {
            return dlw.get(new StringSignature(uri));
        } else if (okCache != null) {
            // The path follows the naming OkHttp's cache uses for a stored response body: the MD5
            // hex of the address plus the ".1" suffix, inside the pc-bitmaps directory. The file
            // is returned without checking that it exists.
            String fileName = Util.md5Hex(uri);
            String path = getBitmapCachePath(context, CACHE_PATH) + File.separatorChar + fileName + ".1";
            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * 清除缓存.
     * @param context  图片加载的环境
     * @param cacheKey 图片缓存key.
     */
    @SuppressWarnings("unused")
    public static void clearCache(Context context, String cacheKey) {
        // Any exception during removal is swallowed, so a missing entry or file is not reported.
        try {
            if (dlw != null && cacheKey != null) {
                dlw.delete(new StringSignature(cacheKey));
                // Glide's memory cache is cleared after the disk entry is deleted, so a copy held
                // in memory is not shown again; Glide requires this call on the main thread.
                Glide.get(context).clearMemory();
            }
            // The OkHttp file check also runs when dlw handled the key, so both caches lose the
            // entry.
            if (okCache != null) {
                String fileName = Util.md5Hex(cacheKey);
                String path = getBitmapCachePath(context, CACHE_PATH) + File.separatorChar + fileName + ".1";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 获取缓存大小.
     *
     * @return Cache size
     */
    public synchronized static long getCacheSize() {
        long sotalCacheSize = 0;
        // A missing or never created directory counts as zero bytes.
        if (cacheDir == null || !cacheDir.exists()) {
            return 0;
        }

        File[] listFiles = cacheDir.listFiles();
        if (listFiles != null) {
            // Only regular files directly inside cacheDir are counted, not subdirectories; for
            // example, files of 100 and 250 bytes give 350.
            for (File file : listFiles) {
                if (file.isFile()) {
                    sotalCacheSize += file.length();
                }
            }
        }
        return sotalCacheSize;

    }

    /**
     * 清除缓存.
     * @param context
     * *            the context
     */
    public static void clearCache(Context context) {
        // Clears every cache layer: dlw if set, the OkHttp cache, and then Glide's own disk cache.
        if (dlw != null) {
            dlw.clear();
        }

        if (okCache != null) {
            try {
                // Deleting the OkHttp cache closes it and removes its files, so a new Cache is
                // created in the same directory and set on the client, which would otherwise keep
                // the closed one.
                okCache.delete();
                okCache = new Cache(cacheDir, MAX_DISK_CACHE_SIZE);
                okHttpClient.setCache(okCache);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Glide requires clearDiskCache to run off the main thread, so this method must not be
        // called from the UI thread.
        Glide.get(context).clearDiskCache();
    }


    /**
     * 检测Sd卡是否可以.
     *
     * @return true or false
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @SuppressWarnings("unused")
    private static boolean isSDCardAvaliable() {
        // True only when the external storage state is exactly MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取Service.
     *
     * @param <T>            the generic type
     * @param context        the context
     * @param serviceConstant the service constant
     * @return Service
     */
    @SuppressWarnings("unchecked")
    private static <T> T getService(Context context, String serviceConstant) {
        // The cast is unchecked, so the caller's expected type must match the service named by the
        // constant.
        return (T) context.getSystemService(serviceConstant);
    }

    /**
     * 计算缓存大小.
     *
     * @param context the context
     * @return 缓存大小
     */
    private static int calculateMemoryCacheSize(Context context) {
        // getMemoryClass returns the heap limit in megabytes.
        ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The large memory class is used only when the app requests a large heap and runs on
            // Honeycomb or later; the call sits in a nested class that is loaded only on those
            // versions.
            memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(am);
        }
        // 取可用堆的 1/8
        return memoryClass / 8 * 1024 * 1024;
    }

    /**
     * Creates the cache dir.
     *
     * @param context
     *            the context
     */
    private static File createCacheDir(Context context) {
        File diskLruCacheFile = null;
        try {
            String fileExtension;
            String filePath;
            fileExtension = CACHE_PATH;
            // The path comes from getBitmapCachePath, so it points into external storage when that
            // is mounted, and into the app's internal cache otherwise.
            filePath = getBitmapCachePath(context, fileExtension);
            diskLruCacheFile = new File(filePath);

            if (diskLruCacheFile != null && !diskLruCacheFile.exists()) {
                // The result of mkdirs is ignored; an exception while building the path makes this
                // method return null, which init keeps and tries again on its next call.
                diskLruCacheFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            diskLruCacheFile = null;
        }
        return diskLruCacheFile;
    }

    /**
     * 获取缓存路径.
     *
     * @param context
     *            the context
     * @param fileExtension
     *            the file extension
     * @return the bitmap cache path
     */
    private static String getBitmapCachePath(Context context, String fileExtension) {
        String filePath;
        // The internal cache directory is the default. When external storage is mounted, API 8 and
        // below use the root of external storage, and later versions use the app's external cache
        // directory if it exists.
        filePath = context.getCacheDir().getAbsolutePath() + File.separatorChar + fileExtension;
        if (isSDCardAvaliable()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + fileExtension;
            } else {
                boolean isHaveCache = context.getExternalCacheDir() != null;
                if (isHaveCache) {
                    filePath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar + fileExtension;
                }
            }
        }
        return filePath;
    }

    /**
     * Calculate disk cache size.
     *
     * @param dir
     *            the dir
     * @return the long
     */
    private static long calculateDiskCacheSize(File dir) {
        // The size is the total block count times the block size, divided by 50 and limited to 5
        // MB–50 MB. For example, 1073741824 bytes gives about 21474836, which lies within the
        // limits, while 104857600 gives 2097152 and is raised to 5 MB.
        long size = MIN_DISK_CACHE_SIZE;

        try {
            // StatFs throws IllegalArgumentException for a path it cannot read; the size then
            // stays at the 5 MB minimum.
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            @SuppressWarnings("deprecation")
            long available = ((long) statFs.getBlockCount() * statFs.getBlockSize());
            size = available / 50;
            size = Math.min(size, MAX_DISK_CACHE_SIZE);
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(size, MIN_DISK_CACHE_SIZE);
    }

    /**
     * The Class ActivityManagerHoneycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class ActivityManagerHoneycomb {

        /**
         * Gets the large memory class.
         *
         * @param activityManager
         *            the activity manager
         * @return the large memory class
         */
        static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }
}
