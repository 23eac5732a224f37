/*
 * Sets up the process-wide singleton and one speaker built from the speaker_address resource, then
 * asks that speaker for getStatusEx. The reply fills in the speaker's identity and registers its
 * DLNA service, which starts polling. Screens reach the service through getDlnaService. They also
 * use showLoading and showMessage, which both post their work to the activity's UI thread.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.widget.Toast;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.tuneIn.TuneInDeviceListener;
import com.galsaza.model.DevStatus;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DlnaService;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.utils.http.DeviceUrlResponse;
import com.galsaza.utils.http.DeviceUrlSender;
import com.google.gson.Gson;
import com.skin.SkinResources;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the known speakers (the one in settings.xml), the current one, its DLNA service
 * and the loading and message helpers of every screen.
 */
public class WAApplication extends Application {
    private static final String TAG = "WAApplication";
    public static WAApplication instance;
    public static Resources appResources;

    public final List<DeviceItem> devices = new ArrayList<DeviceItem>();
    public DeviceItem currentDevice;
    private ProgressDialog loading;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is set first because other code, such as TuneInDeviceListener and
        // IOTLocalPreference, reaches the application through it.
        instance = this;
        appResources = getResources();
        SkinResources.init(this);
        UrlUtils.init(this);
        // The TuneIn pages call back into the host through this static listener, so it must be set
        // before any of them opens.
        TuneInConfig.monOPtionDeviceListener = new TuneInDeviceListener();

        DeviceItem device = new DeviceItem();
        device.address = getString(R.string.speaker_address);
        // Until the status reply arrives, the address doubles as the name and uuid stays null, so
        // no DLNA service is registered for this speaker yet.
        device.Name = device.address;
        devices.add(device);
        currentDevice = device;
        readStatus(device);
    }

    /** Reads the speaker's status block; once its uuid is known, its DLNA service starts refreshing. */
    public void readStatus(final DeviceItem device) {
        DeviceUrlSender.forDevice(device).sendRequest(DeviceUrlSender.getBaseUrl(device) + "getStatusEx",
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        DevStatus status = new Gson().fromJson(((DeviceUrlResponse) resp).body, DevStatus.class);
                        device.devStatus = status;
                        // The uuid must be set before addDevice, because the DLNA service builds
                        // its UDN from it and getDlnaService looks the service up by it.
                        device.uuid = status.uuid;
                        device.Name = status.DeviceName;
                        device.devInfoExt.upnp_version = status.upnp_version;
                        DlnaServiceManager.getInstance().addDevice(WAApplication.this, device).startRefresh();
                        // TYPE_UPDATE_ALIAS tells the play views that the speaker's name changed.
                        AlbumInfoNotifier.getInstance().sendMessage(MessageAlbumType.TYPE_UPDATE_ALIAS);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failed status read is only logged, and the speaker keeps no DLNA
                        // service until a later readStatus succeeds.
                        AppLog.error(TAG, "no status from " + device.address + ": " + error);
                    }
                });
    }

    /** The current speaker's service, or null before its status is known. */
    public DlnaService getDlnaService() {
        return currentDevice == null ? null : DlnaServiceManager.getInstance().getDlnaService(currentDevice.uuid);
    }

    /** Play, pause, stop, previous, next, fast-forward, rewind and play mode of the current speaker. */
    public DlnaService getPlayControl() {
        return getDlnaService();
    }

    public void showLoading(final Activity activity, final boolean show, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog, even one shown for another activity, is dismissed first, so
                // at most one loading dialog exists; show=false therefore only dismisses.
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                // A finishing activity gets no new dialog, since adding a window to it can fail.
                if (show && !activity.isFinishing()) {
                    // A null message is shown as empty text; the dialog is indeterminate.
                    loading = ProgressDialog.show(activity, null, msg == null ? "" : msg, true);
                }
            }
        });
    }

    public void showMessage(final Activity activity, final boolean show, final String msg) {
        // With show=false the call does nothing, so callers can pass a condition directly.
        if (!show) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
