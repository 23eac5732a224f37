/*
 * Callbacks through which the TuneIn pages hand actions to the host; the pages below reach it
 * through TuneInConfig.monOPtionDeviceListener to start playback and open the left menu.
 */
package com.zentalia.tuneIn.view.callBack;

import android.support.v4.app.FragmentActivity;

public interface OnOPtionDeviceListener {
    void gotoPlay(FragmentActivity activity, String url, String title);
    void signout(FragmentActivity activity, int fragId);
    void refreshTokenFormDevice(FragmentActivity activity);
    void setlocation(String country, String zip);
    void openLeftMenu(FragmentActivity activity);
}
