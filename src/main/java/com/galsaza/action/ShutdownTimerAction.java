/*
 * Wraps the speaker's sleep-timer HTTP commands. Both public methods build a command string and
 * pass it to send. send prefixes the device's base URL, posts the request through that device's
 * sender and adapts the sender's callback to this class's Callback, trimming the reply text first.
 */
package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DeviceUrlSender;

/**
 * The speaker's sleep (shutdown) timer over its HTTP commands getShutdown (the seconds left, 0 when
 * off) and setShutdown:<seconds>. Callbacks arrive on the sender's thread.
 */
public class ShutdownTimerAction {

    public interface Callback {
        void onSuccess(String data);

        void onFailure(Throwable error);
    }

    public static void getShutdownTime(DeviceItem device, Callback cb) {
        send(device, "getShutdown", cb);
    }

    public static void setShutdownTime(DeviceItem device, int seconds, Callback cb) {
        // The seconds go out as plain decimal text, so 900 gives setShutdown:900; the value is not
        // range-checked here.
        send(device, "setShutdown:" + seconds, cb);
    }

    private static void send(DeviceItem device, String command, final Callback cb) {
        DeviceUrlSender.forDevice(device).sendRequest(DeviceUrlSender.getBaseUrl(device) + command,
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        cb.onSuccess(String.valueOf(resp).trim());
                    }

                    @Override
                    public void onFailure(Exception error) {
                        cb.onFailure(error);
                    }
                });
    }
}
