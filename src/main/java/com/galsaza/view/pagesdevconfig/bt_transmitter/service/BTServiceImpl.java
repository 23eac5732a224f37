/*
 * Runs the Bluetooth transmitter calls as HTTP commands to the speaker and hands the replies back
 * on the main thread. Each public method builds a command string and gives send() the type to
 * parse the reply into. send() turns parse errors into failures, so the callback gets either a
 * parsed result or an error.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.service;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DeviceUrlResponse;
import com.galsaza.utils.http.DeviceUrlSender;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** BTService over the speaker's HTTP commands getBtStatus, startBtServer:<mode> and getBtHistory. */
public class BTServiceImpl implements BTService {
    /**
     * Built from an anonymous TypeToken subclass so that Gson keeps the element type of
     * ArrayList<BTDeviceItem>, which erasure would otherwise lose.
     */
    private static final Type HISTORY = new TypeToken<ArrayList<BTDeviceItem>>() {
    }.getType();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void getBTStatus(DeviceItem device, String args, BTCallback cb) {
        // With args "1" the command is "getBtStatus:1"; with null args it is just "getBtStatus".
        send(device, "getBtStatus" + (args == null ? "" : ":" + args), BTStatus.class, cb);
    }

    @Override
    public void startBTServer(DeviceItem device, BTStatus status, BTCallback cb) {
        // Only the server mode is sent; for example, mServer 2 gives "startBtServer:2".
        send(device, "startBtServer:" + status.mServer, null, cb);
    }

    @Override
    public void getBTHistory(DeviceItem device, String args, BTCallback cb) {
        send(device, "getBtHistory" + (args == null ? "" : ":" + args), HISTORY, cb);
    }

    /** Sends the command and delivers its reply parsed as type (the text itself when type is null). */
    private void send(DeviceItem device, String command, final Type type, final BTCallback cb) {
        DeviceUrlSender.forDevice(device).sendRequest(DeviceUrlSender.getBaseUrl(device) + command,
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        final String body = ((DeviceUrlResponse) resp).body;
                        final Object result;
                        try {
                            // Gson reports bad JSON as a RuntimeException, which is caught here
                            // and routed to onFailure so it does not escape the sender's callback.
                            result = type == null ? body : new Gson().fromJson(body, type);
                        } catch (RuntimeException e) {
                            // This calls the callback's own onFailure, so a parse error reaches cb
                            // through the same main-thread post as a transport error.
                            onFailure(e);
                            return;
                        }
                        // Results are posted to the main-looper handler, which keeps BTCallback's
                        // promise of delivery on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception error) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(null, error);
                            }
                        });
                    }
                });
    }
}
