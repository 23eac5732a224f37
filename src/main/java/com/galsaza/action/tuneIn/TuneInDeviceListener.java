/*
 * Answers the TuneIn pages' requests against the application's current speaker. gotoPlay asks that
 * speaker's DLNA service to play the address, then waits for a polled track source that reports
 * TuneIn before it shows the play controls. refreshTokenFormDevice reads the speaker's stored
 * TuneIn login and hands it to TuneInPlayHelper. setlocation only keeps country and zip in public
 * fields for others to read.
 */
package com.galsaza.action.tuneIn;

import android.support.v4.app.FragmentActivity;

import com.galsaza.GioveKEYSOL.R;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.service.DlnaService;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.view.callBack.OnOPtionDeviceListener;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The host's side of the TuneIn pages (TuneInConfig.monOPtionDeviceListener): playing on the current
 * speaker, sign-out, the speaker's tokens, the location and the side menu.
 */
public class TuneInDeviceListener implements OnOPtionDeviceListener {
    private static final String TAG = "TuneInDeviceListener";
    public String country;
    public String zip;

    /** Plays the address on the current speaker; the play view opens once it reports a TuneIn source. */
    @Override
    public void gotoPlay(final FragmentActivity activity, String url, String title) {
        // The device is captured now, so the observer below keeps checking this speaker even if
        // currentDevice is replaced later.
        final DeviceItem device = WAApplication.instance.currentDevice;
        DlnaService service = WAApplication.instance.getDlnaService();
        // The service stays null until the speaker's status reply has registered it, so playing
        // before then only shows a failure message.
        if (service == null) {
            WAApplication.instance.showMessage(activity, true, activity.getString(R.string.prime_Fail));
            return;
        }
        service.playUrl(url, new DlnaResultCallback() {
            @Override
            public void onSuccess(Map returnVals) {
                // Success here only means the speaker took SetAVTransportURI and Play. The
                // controls wait for an AlbumInfoNotifier event after which the device's track
                // source contains tunein, which the DLNA service's one-second polling sets.
                AlbumInfoNotifier.getInstance().addObserver(new Observer() {
                    @Override
                    public void update(Observable observable, Object arg) {
                        if (device.devInfoExt.isTuneInPlay()) {
                            // The observer removes itself on the first match, so later events
                            // cannot show the controls again; events before the match leave it
                            // registered.
                            observable.deleteObserver(this);
                            // Notifications run on whichever thread sent them, not necessarily the
                            // UI thread, so the view change is posted there.
                            activity.runOnUiThread(() -> FragMenuContentCT.setPlayControlVisible(activity, true));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                AppLog.error(TAG, "play " + title + " failed: " + error);
                WAApplication.instance.showMessage(activity, true, activity.getString(R.string.prime_Fail));
            }
        });
    }

    @Override
    public void signout(FragmentActivity activity, int fragId) {
        TuneInPlayHelper.onLogout(activity, fragId);
    }

    /** Takes over the tokens the speaker holds. */
    @Override
    public void refreshTokenFormDevice(final FragmentActivity activity) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        TuneInRequestAction.getUserInfo(device, "newTuneIn", new TuneInRequestAction.ITuneInLoginCallback() {
            @Override
            public void logined(Object deviceTokenBean) {
                // The callback's object is cast to DeviceTokenInfo; the "newTuneIn" service name
                // passed above selects which stored login the speaker reports.
                TuneInPlayHelper.UpdateTokenInfo(activity, device, (DeviceTokenInfo) deviceTokenBean);
            }

            @Override
            public void noLogin() {
                AppLog.info(TAG, "the speaker holds no TuneIn login");
            }

            @Override
            public void onFailed(int failType, Exception error) {
                AppLog.info(TAG, "no TuneIn login from the speaker " + failType + ": " + error);
            }
        });
    }

    @Override
    public void setlocation(String country, String zip) {
        this.country = country;
        this.zip = zip;
    }

    @Override
    public void openLeftMenu(FragmentActivity activity) {
        if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).showMenu(true);
        }
    }
}
