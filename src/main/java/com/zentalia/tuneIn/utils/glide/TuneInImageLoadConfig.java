package com.zentalia.tuneIn.utils.glide;

/**
 * Options of one image load: caching, bitmap or drawable, placeholder and error images.
 */
public class TuneInImageLoadConfig {
    public enum DiskCache {
        SOURCE
    }

    final boolean skipMemoryCache;
    final boolean asBitmap;
    final int placeHolderResId;
    final int errorResId;
    final DiskCache diskCacheStrategy;

    private TuneInImageLoadConfig(Builder builder) {
        skipMemoryCache = builder.skipMemoryCache;
        asBitmap = builder.asBitmap;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        diskCacheStrategy = builder.diskCacheStrategy;
    }

    /** A builder holding the options of the given config. */
    public static Builder parseBuilder(TuneInImageLoadConfig config) {
        Builder builder = new Builder();
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.asBitmap = config.asBitmap;
        builder.placeHolderResId = config.placeHolderResId;
        builder.errorResId = config.errorResId;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        return builder;
    }

    public static class Builder {
        private boolean skipMemoryCache;
        private boolean asBitmap;
        private int placeHolderResId;
        private int errorResId;
        private DiskCache diskCacheStrategy;

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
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

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public TuneInImageLoadConfig build() {
            return new TuneInImageLoadConfig(this);
        }
    }
}
