package com.zentalia.tuneIn.utils;

import com.zentalia.tuneIn.view.callBack.OnOPtionDeviceListener;

/**
 * The hook through which the TuneIn pages call the host app; the host sets it at start.
 */
public class TuneInConfig {
    public static OnOPtionDeviceListener monOPtionDeviceListener;
}
