package com.galsaza.utils.http;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.model.DeviceItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP GET requests, such as the speaker's commands (getBaseUrl(device) + "command:args"), off
 * the caller's thread. A 2xx reply reaches Callback.onSuccess as a DeviceUrlResponse; anything else
 * reaches onFailure, both on the sender's thread.
 */
public class DeviceUrlSender {
    private static final String TAG = "DeviceUrlSender";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Result of one request; the defaults only log, so subclasses may call super. */
    public static class Callback {
        public void onSuccess(Object resp) {
            AppLog.debug(TAG, "onSuccess " + resp);
        }

        public void onFailure(Exception error) {
            AppLog.error(TAG, "onFailure " + error);
        }
    }

    /** A sender for this speaker's requests. */
    public static DeviceUrlSender forDevice(DeviceItem device) {
        return new DeviceUrlSender();
    }

    /** The speaker's command URL, to which a command and its arguments are appended. */
    public static String getBaseUrl(DeviceItem device) {
        return "http://" + device.address + "/httpapi.asp?command=";
    }

    public void sendRequest(final String url, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceUrlResponse response;
                try {
                    response = get(url);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                if (response.statusCode / 100 == 2) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(new Exception("HTTP " + response.statusCode + " " + response.body));
                }
            }
        });
    }

    private static DeviceUrlResponse get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        connection.disconnect();
        return new DeviceUrlResponse(status, bytes.toString("UTF-8"));
    }
}
