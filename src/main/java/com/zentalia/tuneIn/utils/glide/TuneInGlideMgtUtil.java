/*
 * Builds a Glide request for an image address, switches it to a bitmap load when the config asks
 * for one, applies the config's options through GlideMgtUtil.apply, attaches the listener and
 * loads the result into the view.
 */
package com.zentalia.tuneIn.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

/**
 * Loads an image address into an ImageView with Glide.
 */
public class TuneInGlideMgtUtil {
    public static ImageLoadConfig defConfig = GlideMgtUtil.defConfig;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadStringRes(Context context, ImageView imageView, String url, ImageLoadConfig config, RequestListener listener) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        // The raw builder type lets the bitmap request and the drawable request share one
        // variable.
        GenericRequestBuilder builder = config.asBitmap ? request.asBitmap() : request;
        GlideMgtUtil.apply(builder, config).listener(listener).into(imageView);
    }
}
