package com.galsaza.service.dlna;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.service.callback.DlnaResultCallback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.message.UpnpResponse;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs prepared UPnP action callbacks off the caller's thread and turns their outcome into calls on
 * the app's DlnaResultCallback (which may be null).
 */
public class CommandBase {
    private static final String TAG = "DLNA";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(ActionCallback command) {
        executor.execute(command);
    }

    /** A local error before or while sending the action. */
    public static void reportError(Exception error, DlnaResultCallback callback) {
        AppLog.error(TAG, String.valueOf(error));
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    /** The speaker refused the action, or the exchange failed. */
    public static void handleResponse(String actionName, UpnpResponse operation, String defaultMsg,
            DlnaResultCallback callback) {
        String message = actionName + " failed " + (operation == null ? "" : operation + " ") + defaultMsg;
        AppLog.error(TAG, message);
        if (callback != null) {
            callback.onFailure(new Exception(message));
        }
    }

    /** The speaker accepted the action: its output arguments go to onSuccess. */
    public static void reportSuccess(Map outputs, DlnaResultCallback callback) {
        if (callback != null) {
            callback.onSuccess(outputs);
        }
    }
}
