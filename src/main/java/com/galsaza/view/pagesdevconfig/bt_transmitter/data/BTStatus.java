package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

import com.google.gson.annotations.SerializedName;

/** The speaker's Bluetooth state: mStatus is a BTDeviceUtils.BT_Status number, mServer the server mode. */
public class BTStatus {
    @SerializedName("status")
    public int mStatus;
    @SerializedName("server")
    public int mServer;
}
