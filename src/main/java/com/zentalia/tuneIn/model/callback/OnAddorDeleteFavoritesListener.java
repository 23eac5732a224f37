package com.zentalia.tuneIn.model.callback;

import android.app.Activity;

public interface OnAddorDeleteFavoritesListener {
    void onSuccess();

    void onError();

    /** A listener that hands each answer to the activity's UI thread. */
    static OnAddorDeleteFavoritesListener onUiThread(final Activity activity, final Runnable success, final Runnable error) {
        return new OnAddorDeleteFavoritesListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(success);
            }

            @Override
            public void onError() {
                activity.runOnUiThread(error);
            }
        };
    }
}
