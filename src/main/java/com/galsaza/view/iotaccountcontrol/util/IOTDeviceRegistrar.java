/*
 * Registers a device with the IoT account through a chain of asynchronous steps. register checks
 * for a stored access token and, without one, opens AccountLoginActivity on the sign-in fragment
 * instead. bindDevice asks the device over DLNA for its PDA info, onPdaInfoReceived repairs and
 * parses it and sends it to the IoT service, addDeviceToServices checks the server's code and
 * pushes the returned certificate, key, endpoint and account tokens back to the device, and
 * AddDeviceDlnaCallback reports the end result. Several early returns end the chain without
 * calling the callback. param.cxt is cast to Activity throughout.
 */
package com.galsaza.view.iotaccountcontrol.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.action.iotaccountcontrol.IOTAccountAction;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.DeviceUrlResponse;
import com.galsaza.utils.http.DeviceUrlSender;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.model.callback.AddDeviceCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack;

import org.teleal.cling.model.action.ActionArgumentValue;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

public class IOTDeviceRegistrar {
    /**
     * Holds main-thread subscriptions from addDeviceToServices and AddDeviceDlnaCallback;
     * AddDeviceDlnaCallback clears the whole set once login status arrives or times out.
     */
    static CompositeDisposable disposables;

    /**
     * Outcome of a registration; callers may pass null, and every call shown here is made on the
     * main thread.
     */
    public interface RegisterCallback {
        void onSuccess();

        void onFailure();
    }

    static {
        disposables = new CompositeDisposable();
    }

    /**
     * A null deviceItem makes this a no-op, and the login-activity branch returns without calling
     * the callback.
     */
    public static void register(final IOTRegistDeviceParam param, final RegisterCallback callback) {
        if (param.deviceItem != null) {
            AppLog.debug("MUZO-UI", "iot register device: " + param.deviceItem.ssidName);
            if (TextUtils.isEmpty(IOTLocalPreference.Companion.getAccessToken())) {
                Intent intent = new Intent(param.cxt, AccountLoginActivity.class);
                intent.putExtra("IOT_FROM_LOCAL_SETTING", true);
                intent.putExtra("FRAGMENT_TAG", "SIGN IN");
                intent.putExtra("IOT_CURRENT_DEVICE", param.deviceItem);
                param.cxt.startActivity(intent);
                return;
            }
            bindDevice(param, callback);
        }
    }

    private static void bindDevice(final IOTRegistDeviceParam param, final RegisterCallback callback) {
        DlnaService mDlnaControlPoint = DlnaServiceManager.getInstance().getDlnaService(param.deviceItem.uuid);
        // With no DlnaService for the device's uuid nothing happens and the callback is never
        // called.
        if (mDlnaControlPoint != null) {
            // Every later exit hides this loading dialog again when bShowDlg is set.
            if (param.bShowDlg)
                WAApplication.instance.showLoading((Activity) param.cxt, true, null);

            mDlnaControlPoint.getPDADevice(new DlnaResultCallback() {
                @Override
                public void onSuccess(Map returnVals) {
                    AppLog.debug("IOT_SERVICE", "getPDADevice Success: " + returnVals.toString());
                    onPdaInfoReceived(returnVals, param, callback);
                }

                @Override
                public void onFailure(Throwable err) {
                    AppLog.debug("IOT_SERVICE", "getPDADevice failed: " + err.getMessage());
                    ((Activity) param.cxt).runOnUiThread(() -> {
                        if (param.bShowDlg)
                            WAApplication.instance.showLoading((Activity) param.cxt, false, null);
                        if (callback != null)
                            callback.onFailure();
                    });
                }
            });
        }
    }

    private static void onPdaInfoReceived(Map returnVals, IOTRegistDeviceParam param, RegisterCallback callback) {
        // An empty reply hides the loading dialog and stops without calling the callback.
        if (returnVals.size() == 0) {
            if (param.bShowDlg)
                WAApplication.instance.showLoading((Activity) param.cxt, false, null);
            return;
        }
        // Expects all three keys, each holding a String value; a missing key makes the getValue
        // call throw.
        String deviceInfo = (String) ((ActionArgumentValue) returnVals.get("GetDeviceInfo")).getValue();
        String uuid = (String) ((ActionArgumentValue) returnVals.get("UUID")).getValue();
        String MacAddress = (String) ((ActionArgumentValue) returnVals.get("MacAddress")).getValue();
        // remove the trailing comma between a closing array and the closing brace
        deviceInfo = deviceInfo.replaceAll("\\],[\\s]*\\}", "]}");
        // After the rewrite, text ending in "[1,2],  }" ends in "[1,2]}"; if parsing still fails
        // the chain stops quietly once the dialog is hidden.
        GetPDADeviceInfoCallBack deviceInfoCallBack = GsonUtil.fromJson(deviceInfo, GetPDADeviceInfoCallBack.class);
        if (deviceInfoCallBack == null) {
            if (param.bShowDlg)
                WAApplication.instance.showLoading((Activity) param.cxt, false, null);
            return;
        }
        List<GetPDADeviceInfoCallBack.EndpointsBean> endpoints = deviceInfoCallBack.getEndpoints();
        // Only the first endpoint is renamed, to the device's Name; an empty or missing list is
        // sent unchanged.
        if (endpoints != null && endpoints.size() > 0)
            endpoints.get(0).setFriendlyName(param.deviceItem.Name);

        // The uuid and MacAddress sent here come from the device's own reply, while
        // deviceItem.uuid is only used to find the DLNA service.
        IOTAccountAction.Companion.getInstance().iotAddDeviceToServices(param.deviceItem.Name, "DEVICE",
                uuid, MacAddress, MacAddress, "LIGHT", MacAddress, deviceInfoCallBack, null,
                new DeviceUrlSender.Callback() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onSuccess(Object resp) {
                        if (param.bShowDlg)
                            WAApplication.instance.showLoading((Activity) param.cxt, false, null);

                        // A null response hides the dialog but reports nothing to the callback.
                        if (resp != null)
                            addDeviceToServices(resp, param, callback);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        AppLog.error("IOT_SERVICE", "iotAddDeviceToServices is failed:" + error);
                        ((Activity) param.cxt).runOnUiThread(() -> {
                            if (param.bShowDlg)
                                WAApplication.instance.showLoading((Activity) param.cxt, false, null);
                            if (callback != null)
                                callback.onFailure();
                        });
                    }
                });
    }

    private static void addDeviceToServices(Object response, IOTRegistDeviceParam param, RegisterCallback callback) {
        // The response must be a DeviceUrlResponse, whose body holds the JSON parsed next.
        DeviceUrlResponse resp = (DeviceUrlResponse) response;

        AddDeviceCallBack addDeviceCallBack = GsonUtil.fromJson(resp.body, AddDeviceCallBack.class);

        // An unparsable body or an empty code ends the chain without calling the callback.
        if (addDeviceCallBack == null || StringUtils.isEmpty(addDeviceCallBack.getCode()))
            return;

        // Emitting the code through Flowable moves handling onto the main thread; the filter
        // silently drops it when param.cxt is null.
        disposables.add(Flowable.just(addDeviceCallBack.getCode())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(code -> param.cxt != null)
                .subscribe(code -> {
                    AppLog.debug("IOT_SERVICE", "iotAddDeviceToServices callback: " + code);
                    // Only the code "0" counts as success. Any other code shows a short failure
                    // message and reports failure.
                    if (!TextUtils.equals(code, "0")) {
                        if (param.bShowDlg)
                            WAApplication.instance.showMessage((Activity) param.cxt, true,
                                    "Registered device failed");
                        if (callback != null)
                            callback.onFailure();
                        return;
                    }
                    // The service is looked up again by the same uuid; if it is gone by now,
                    // failure is reported.
                    DlnaService dlnaService = DlnaServiceManager.getInstance().getDlnaService(param.deviceItem.uuid);
                    if (dlnaService == null) {
                        if (callback != null)
                            callback.onFailure();
                        return;
                    }
                    AddDeviceCallBack.ResultBean result = addDeviceCallBack.getResult();
                    // The doubled escapes put backslash-quote pairs in the string: account "user",
                    // token "t" and refresh "r" give
                    // {\"account\":\"user\",\"password\":\"\",\"accessToken\":\"t\",\"refreshToken\":\"r\"},
                    // with the password always empty.
                    String clientCfg = String.format("{\\\"account\\\":\\\"%s\\\",\\\"password\\\":\\\"%s\\\",\\\"accessToken\\\":\\\"%s\\\",\\\"refreshToken\\\":\\\"%s\\\"}",
                            IOTLocalPreference.Companion.getCurrentAccount(), "", IOTLocalPreference.Companion.getAccessToken(),
                            IOTLocalPreference.Companion.getRefreshToken());
                    // The final result comes from AddDeviceDlnaCallback, which may still wait up
                    // to 45 seconds for login status.
                    dlnaService.makeDlnaSetPDAClientCfg(result.getDeviceUid(), result.getClientRestEndpoint(),
                            result.getCertificatePem(), result.getPrivateKey(), clientCfg,
                            new AddDeviceDlnaCallback(param, callback));
                })
        );
    }
}
