/*
 * Option screen for the Bluetooth transmitter settings, titled with the Bluetooth setting string
 * passed to the constructor.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class BTSpeakersSettingActivity extends OptionScreenActivity {
    public BTSpeakersSettingActivity() {
        super(R.string.devicelist_Bluetooth_Setting);
    }
}
