package com.galsaza.view.pagesdevconfig.bt_transmitter.service;

/** Result of a BTService call, delivered on the main thread. */
public interface BTCallback {
    void onSuccess(Object result);

    void onFailure(Object result, Exception e);
}
