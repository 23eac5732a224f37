/*
 * An OptionScreenActivity whose details text is the name of the speaker last passed to
 * setDeviceItem; the speaker is held statically because activities are started without constructor
 * arguments.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class AlexaSettingsActivity extends OptionScreenActivity {
    private static DeviceItem deviceItem;

    /** The speaker whose settings the next start shows. */
    public static void setDeviceItem(DeviceItem device) {
        deviceItem = device;
    }

    public AlexaSettingsActivity() {
        super(R.string.devicelist_Alexa_Settings);
    }

    @Override
    protected String details() {
        // Empty until a speaker has been set.
        return deviceItem == null ? "" : deviceItem.Name;
    }
}
