/*
 * Wraps Glide to load an image URL into a Bitmap for a BitmapLoadingListener, with an
 * ImageLoadConfig choosing caching, placeholder, error image and whether Glide decodes straight to
 * a Bitmap. loadBitmap reposts itself to the main thread when called elsewhere, then builds the
 * request, passes it through apply and delivers the outcome from a SimpleTarget. defConfig is the
 * shared default, and callers change single settings through ImageLoadConfig.parseBuilder.
 */
package com.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images with Glide.
 */
public class GlideMgtUtil {
    /**
     * With every builder field left at false, null or 0: memory cache used, Glide's disk strategy,
     * no placeholder or error image, and the drawable path.
     */
    public static ImageLoadConfig defConfig = new ImageLoadConfig.Builder().build();

    /** Loads {@code url} as a Bitmap and reports it to {@code listener}. May be called on any thread. */
    public static void loadBitmap(final Context context, final String url, final ImageLoadConfig config,
                                  final BitmapLoadingListener listener) {
        // The reposted call re-enters with the same arguments, and on the main thread it passes
        // this check and builds the request.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Glide starts requests on the main thread only
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap(context, url, config, listener);
                }
            });
            return;
        }
        if (config.asBitmap) {
            // Glide decodes to a Bitmap itself, so the result goes to the listener unchanged.
            apply(Glide.with(context).load(url).asBitmap(), config).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    if (listener != null) listener.onSuccess(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) listener.onError();
                }
            });
        } else {
            apply(Glide.with(context).load(url), config).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                    // A plain bitmap drawable gives its bitmap and a GIF its first frame. Any
                    // other GlideDrawable leaves null and is reported as onError, so the listener
                    // gets exactly one of its two callbacks.
                    Bitmap bitmap = null;
                    if (drawable instanceof GlideBitmapDrawable) {
                        bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof GifDrawable) {
                        bitmap = ((GifDrawable) drawable).getFirstFrame();
                    }
                    if (listener == null) return;
                    if (bitmap != null) listener.onSuccess(bitmap);
                    else listener.onError();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) listener.onError();
                }
            });
        }
    }

    /** The config's cache, placeholder and error settings on a request. */
    public static <B extends GenericRequestBuilder<String, ?, ?, ?>> B apply(B request, ImageLoadConfig config) {
        // Always set, so the default config explicitly keeps the memory cache on.
        request.skipMemoryCache(config.skipMemoryCache);
        // Only SOURCE is mapped; null leaves Glide's own disk strategy.
        if (config.diskCacheStrategy == ImageLoadConfig.DiskCache.SOURCE) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        // A resource id of 0 is never valid on Android, so 0 means no placeholder or error image.
        if (config.placeHolderResId != 0) request.placeholder(config.placeHolderResId);
        if (config.errorResId != 0) request.error(config.errorResId);
        // The same builder is returned so the caller can chain into() on it.
        return request;
    }
}
