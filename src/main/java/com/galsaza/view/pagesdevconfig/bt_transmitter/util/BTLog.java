package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

/** Log tag of the Bluetooth transmitter screens. */
public class BTLog {
    public static String TAG = "BLUETOOTH";
}
