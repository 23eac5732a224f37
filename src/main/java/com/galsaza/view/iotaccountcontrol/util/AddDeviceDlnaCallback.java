/*
 * Finishes device registration after the device has been sent its PDA client configuration over
 * DLNA. On success it either reports success straight away on the UI thread, when
 * AppConfig.pdaLoginCheckEnabled is false, or waits for a PDA login status event from RxBus,
 * racing it against a 45-second timer; both subscriptions live in the shared
 * IOTDeviceRegistrar.disposables set. Failure logs the error, optionally shows a message and
 * reports failure on the UI thread. param.cxt must be an Activity, since it is cast for every UI
 * call.
 */
package com.galsaza.view.iotaccountcontrol.util;

import android.app.Activity;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;

import config.AppConfig;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

final class AddDeviceDlnaCallback implements DlnaResultCallback {
    final IOTRegistDeviceParam param;
    final IOTDeviceRegistrar.RegisterCallback callback;

    AddDeviceDlnaCallback(IOTRegistDeviceParam param, IOTDeviceRegistrar.RegisterCallback callback) {
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map returnVals) {
        AppLog.info("IOT_SERVICE", "makeDlnaSetPDAClientCfg success");
        if (!AppConfig.pdaLoginCheckEnabled) {
            ((Activity) param.cxt).runOnUiThread(() -> {
                if (callback != null) {
                    // Exceptions thrown by the callback are printed and swallowed so they do not
                    // escape the posted Runnable.
                    try {
                        callback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        IOTDeviceRegistrar.disposables.add(RxBus.Companion.getInstance().getFlowable()
                .filter(event -> event.getType() == RxBusEventType.EVENT_PDA_LOGIN_STATUS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Throwable::printStackTrace)
                .subscribe(event -> {
                    Boolean loggedIn = (Boolean) event.getData();
                    AppLog.info("IOT_SERVICE", "pda login status: " + loggedIn);
                    // An event whose data is null reports nothing, yet the set is still cleared
                    // below, which also cancels the timer, so the callback is then never called.
                    if (callback != null && loggedIn != null) {
                        if (loggedIn) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                    // Clearing the shared set disposes both this subscription and the timer, so
                    // whichever fires first is the only one to report; it also disposes every
                    // other subscription still held in the set.
                    IOTDeviceRegistrar.disposables.clear();
                }));

        // stop waiting for the login status after 45 seconds
        IOTDeviceRegistrar.disposables.add(Flowable.timer(45, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ticks -> {
                    AppLog.error("IOT_SERVICE", "pda login status timeout");
                    if (callback != null)
                        callback.onFailure();
                    IOTDeviceRegistrar.disposables.clear();
                }));
    }

    @Override
    public void onFailure(Throwable err) {
        AppLog.error("IOT_SERVICE", "makeDlnaSetPDAClientCfg failed:" + err.getMessage());
        // The short failure message and then the failure callback both run on the UI thread.
        if (param.bShowDlg)
            WAApplication.instance.showMessage((Activity) param.cxt, true, "Registered device failed");
        ((Activity) param.cxt).runOnUiThread(() -> {
            if (callback != null)
                callback.onFailure();
        });
    }
}
