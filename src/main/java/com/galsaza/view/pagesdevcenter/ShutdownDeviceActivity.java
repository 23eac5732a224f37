/*
 * Option screen titled with the sleep-timer string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class ShutdownDeviceActivity extends OptionScreenActivity {
    public ShutdownDeviceActivity() {
        super(R.string.devicelist_Sleep_Timer);
    }
}
