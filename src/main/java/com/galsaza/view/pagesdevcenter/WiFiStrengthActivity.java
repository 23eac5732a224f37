/*
 * Option screen titled with the Wi-Fi strength string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class WiFiStrengthActivity extends OptionScreenActivity {
    public WiFiStrengthActivity() {
        super(R.string.devicelist_WiFi_Strength);
    }
}
