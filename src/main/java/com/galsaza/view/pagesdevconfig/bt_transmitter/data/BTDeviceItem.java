package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

import java.io.Serializable;

/** A Bluetooth speaker the speaker has been paired with. */
public class BTDeviceItem implements Serializable {
    public String name;
    public String address;

    @Override
    public String toString() {
        return name + " (" + address + ")";
    }
}
