package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

/** Bluetooth transmitter helpers. */
public class BTDeviceUtils {

    /** The speaker's Bluetooth server states by the number it reports; any other number: running. */
    public enum BT_Status {
        BT_STOP(0),
        BT_START_FAILED(1),
        BT_SERVER_FAIL(2);

        private final int value;

        BT_Status(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }
}
