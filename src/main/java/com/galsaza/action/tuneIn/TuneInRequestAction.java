/*
 * Issues the device's login-state commands. These are a DLNA getUserInfo query whose reply decides
 * whether the device holds tokens, a DLNA logout, and a DeviceUrlSender refreshTuneinToken
 * request. Results reach callers through the callback interfaces declared here. When a service is
 * missing or a DLNA request fails, the matching failure callback is called instead of an exception
 * being thrown.
 */
package com.galsaza.action.tuneIn;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.service.DlnaService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.utils.http.DeviceUrlSender;

import java.util.Map;

public class TuneInRequestAction {

    public static String TAG = "TuneInRequestAction";

    /**
     * logined receives a DeviceTokenInfo parsed from the reply, and noLogin means the device holds
     * no usable token. onFailed carries -300 for a missing service or -301 for a failed query.
     */
    public interface ITuneInLoginCallback {
        void logined(Object deviceTokenBean);

        void noLogin();

        void onFailed(int failType, Exception error);
    }

    public static void getUserInfo(DeviceItem deviceItem, String cmd, ITuneInLoginCallback callback) {
        if (deviceItem == null)
            return;

        // The DLNA service is looked up by device uuid; a null deviceItem has already returned
        // without any callback.
        DlnaService service = DlnaServiceManager.getInstance().getDlnaService(deviceItem.uuid);

        if (service == null) {
            if (callback != null)
                callback.onFailed(-300, new Exception("dlna service is null"));
        } else {

            service.sendGetUserInfo(cmd, new DlnaResultCallback() {
                @Override
                public void onSuccess(Map datamap) {
                    AppLog.debug(TAG, "getUserInfo  datamap: " + datamap.toString());
                    if (callback != null) {
                        String data = datamap.get("Result").toString();

                        // The Result value may arrive wrapped as {Result=...}. Removing the prefix
                        // and then the last character strips the wrapper: {Result={"token":"a"}}
                        // becomes {"token":"a"}} and then {"token":"a"}.
                        if (data.contains("{Result=")) {
                            data = data.replace("{Result=", "");
                            data = data.substring(0, data.length() - 1);
                        }
                        AppLog.debug(TAG, "getUserInfo  onSuccess: " + data);

                        // Any reply containing the word token counts as logged in and is parsed
                        // with Gson; malformed JSON and replies without the word both report
                        // noLogin.
                        if (data.contains("token")) {
                            try {
                                DeviceTokenInfo deviceTokenBean = new Gson().fromJson(data, DeviceTokenInfo.class);
                                callback.logined(deviceTokenBean);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                callback.noLogin();//登录态失效
                            }
                        } else {
                            callback.noLogin();//登录态失效
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLog.debug(TAG, "getUserInfo  onFailure: " + error.getLocalizedMessage());
                    if (callback != null)
                        callback.onFailed(-301, new Exception("Get User Info Failed."));
                }
            });
        }
    }

    public interface ITuneInLogoutCallback {
        void onSuccess();

        void onFailure(Exception error);
    }

    public static void getUserLogout(String cmd, ITuneInLogoutCallback callback) {
        // Logout uses the app-wide DLNA service rather than a lookup by device uuid.
        DlnaService service = WAApplication.instance.getDlnaService();
        if (service == null) {
            if (callback != null)
                callback.onFailure(new Exception("dlna service is null"));
        } else {

            service.sendUserLogout(cmd, new DlnaResultCallback() {
                @Override
                public void onSuccess(Map datamap) {
                    Log.d("PRIMEMUSIC", datamap.get("Result").toString());
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onFailure(Throwable error) {
                    // The callback gets a new Exception with a fixed message instead of the DLNA
                    // error.
                    if (callback != null)
                        callback.onFailure(new Exception("User Login Failed."));
                }
            });
        }
    }

    /**
     * Asks the device to refresh its token; a null device returns without calling deviceCallback.
     */
    static void getTokenFromDevice(DeviceItem deviceItem, DeviceUrlSender.Callback deviceCallback) {
        if (deviceItem == null) return;

        DeviceUrlSender.forDevice(deviceItem).sendRequest(getRefreshTokenUrl(deviceItem), deviceCallback);
    }


    private static String getRefreshTokenUrl(DeviceItem deviceItem) {
        String uri = DeviceUrlSender.getBaseUrl(deviceItem) + "refreshTuneinToken";
        return uri;
    }


    /**
     * Button callbacks for ShowMsgDlg, reported after the dialog is dismissed and only when it has
     * a cancel button.
     */
    public interface OnDlgBtnClickListener {
        void onCancel();

        void onOption();
    }
}
