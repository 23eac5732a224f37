package com.zentalia.tuneIn.model.callback;

public interface OnAddorDeleteFavoritesListener {
    void onSuccess();

    void onError();
}
