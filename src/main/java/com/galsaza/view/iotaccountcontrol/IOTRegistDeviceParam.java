package com.galsaza.view.iotaccountcontrol;

import android.content.Context;

import com.galsaza.model.DeviceItem;

/**
 * One registration request: the device, the Activity for dialogs and UI posts, and whether to show
 * the progress and message dialogs.
 */
public class IOTRegistDeviceParam {
    public Context cxt;
    public boolean bShowDlg;
    public DeviceItem deviceItem;
}
