/*
 * Option screen titled with the preset-content string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class DeviceContentActivity extends OptionScreenActivity {
    public DeviceContentActivity() {
        super(R.string.devicelist_Preset_Content);
    }
}
