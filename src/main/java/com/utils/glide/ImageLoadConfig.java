/*
 * Holds the options for one GlideMgtUtil load, copied from a Builder into final fields by the
 * private constructor. parseBuilder copies every field of an existing config into a fresh Builder,
 * so one setting can change without touching the original. For example,
 * parseBuilder(defConfig).setAsBitmap(true).build() differs from defConfig only in asBitmap.
 */
package com.utils.glide;

/**
 * How {@link GlideMgtUtil} loads one image. Made with a {@link Builder}, usually copied from
 * {@link GlideMgtUtil#defConfig} with {@link #parseBuilder(ImageLoadConfig)}.
 */
public class ImageLoadConfig {
    public enum DiskCache {
        /** Keep the original data in the disk cache. */
        SOURCE
    }

    /**
     * Package-private so that GlideMgtUtil.apply reads them; only asBitmap is public, because
     * callers outside the package check it.
     */
    final boolean skipMemoryCache;
    public final boolean asBitmap;
    /** null: Glide's default. */
    final DiskCache diskCacheStrategy;
    /**
     * 0 means no image; apply then leaves the request without one.
     */
    final int placeHolderResId;
    final int errorResId;

    private ImageLoadConfig(Builder builder) {
        skipMemoryCache = builder.skipMemoryCache;
        asBitmap = builder.asBitmap;
        diskCacheStrategy = builder.diskCacheStrategy;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
    }

    /**
     * The config must not be null; each of its fields is read directly.
     */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder builder = new Builder();
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.asBitmap = config.asBitmap;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        builder.placeHolderResId = config.placeHolderResId;
        builder.errorResId = config.errorResId;
        return builder;
    }

    /**
     * Fields never set keep Java's defaults of false, null and 0, which are exactly the values
     * behind defConfig.
     */
    public static class Builder {
        private boolean skipMemoryCache;
        private boolean asBitmap;
        private DiskCache diskCacheStrategy;
        private int placeHolderResId;
        private int errorResId;

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
