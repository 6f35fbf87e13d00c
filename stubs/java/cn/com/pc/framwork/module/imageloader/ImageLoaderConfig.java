/*
 * Stand-in for the maker's framework class cn.com.pc.framwork.module.imageloader.ImageLoaderConfig:
 * a small working replacement holding the load settings the app sets through the Builder and that
 * ImageLoader reads (no-fade, priority and network policy are read but never set by the app, so they
 * keep false and null).
 */
package cn.com.pc.framwork.module.imageloader;

public class ImageLoaderConfig {
    private int defResId;
    private int errorResId;
    private boolean noFade;
    private int fixType;
    private ImageTargetSize imageSize;
    private MemoryPolicy[] memoryPolicies;
    private RoundedTransformationBuilder roundedTransformationBuilder;
    private Priority priority;
    private NetworkPolicy networkPolicies;

    public int getDefResId() {
        return defResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public boolean isNoFade() {
        return noFade;
    }

    /** 1: centerCrop, 2: fitCenter, 其他: 不变 */
    public int getFixType() {
        return fixType;
    }

    public ImageTargetSize getImageSize() {
        return imageSize;
    }

    public MemoryPolicy[] getMemoryPolicies() {
        return memoryPolicies;
    }

    public RoundedTransformationBuilder getRoundedTransformationBuilder() {
        return roundedTransformationBuilder;
    }

    public Priority getPriority() {
        return priority;
    }

    public NetworkPolicy getNetworkPolicies() {
        return networkPolicies;
    }

    /** NO_CACHE: 不读内存缓存; NO_STORE: 不写磁盘缓存 */
    public enum MemoryPolicy {
        NO_CACHE, NO_STORE
    }

    public enum Priority {
        HIGH, NORMAL, LOW
    }

    /** OFFLINE: 只用缓存; NO_CACHE: 只用网络; NO_STORE: 原样交给 Glide */
    public enum NetworkPolicy {
        OFFLINE, NO_CACHE, NO_STORE
    }

    public static class Builder {
        private final ImageLoaderConfig config = new ImageLoaderConfig();

        public Builder setImageDefault(int resId) {
            config.defResId = resId;
            return this;
        }

        public Builder setImageOnFail(int resId) {
            config.errorResId = resId;
            return this;
        }

        public Builder setFixType(int fixType) {
            config.fixType = fixType;
            return this;
        }

        public Builder setImageSize(ImageTargetSize imageSize) {
            config.imageSize = imageSize;
            return this;
        }

        public Builder setMemoryPolicies(MemoryPolicy[] memoryPolicies) {
            config.memoryPolicies = memoryPolicies;
            return this;
        }

        public Builder setRoundedTransformationBuilder(RoundedTransformationBuilder builder) {
            config.roundedTransformationBuilder = builder;
            return this;
        }

        public ImageLoaderConfig build() {
            return config;
        }
    }
}
