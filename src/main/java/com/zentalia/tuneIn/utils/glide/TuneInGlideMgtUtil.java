package com.zentalia.tuneIn.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads an image address into an ImageView with Glide.
 */
public class TuneInGlideMgtUtil {
    public static TuneInImageLoadConfig defConfig = new TuneInImageLoadConfig.Builder().build();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadStringRes(Context context, ImageView imageView, String url, TuneInImageLoadConfig config, RequestListener listener) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        GenericRequestBuilder builder = config.asBitmap ? request.asBitmap() : request;
        builder = builder.skipMemoryCache(config.skipMemoryCache);
        if (config.diskCacheStrategy == TuneInImageLoadConfig.DiskCache.SOURCE) {
            builder = builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        if (config.placeHolderResId != 0) {
            builder = builder.placeholder(config.placeHolderResId);
        }
        if (config.errorResId != 0) {
            builder = builder.error(config.errorResId);
        }
        builder.listener(listener).into(imageView);
    }
}
