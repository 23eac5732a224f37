package com.utils.glide;

import android.graphics.Bitmap;

/**
 * Result of {@link GlideMgtUtil#loadBitmap}; called on the main thread.
 */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
