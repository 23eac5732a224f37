package com.galsaza.view.pagesdevconfig.bt_transmitter.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;

/** The speaker's Bluetooth transmitter. args, when not null, are appended to the command. */
public interface BTService {
    /** Delivers a BTStatus. */
    void getBTStatus(DeviceItem device, String args, BTCallback cb);

    /** Starts the Bluetooth server in status.mServer mode; delivers the speaker's reply. */
    void startBTServer(DeviceItem device, BTStatus status, BTCallback cb);

    /** Delivers the List of BTDeviceItem paired before. */
    void getBTHistory(DeviceItem device, String args, BTCallback cb);
}
