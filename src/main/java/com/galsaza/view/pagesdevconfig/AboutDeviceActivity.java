package com.galsaza.view.pagesdevconfig;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class AboutDeviceActivity extends OptionScreenActivity {
    public AboutDeviceActivity() {
        super(R.string.devicelist_Speaker_Info);
    }

    /** Posted on the EventBus to close the device options popup. */
    public static class DismissOptionsMessage {
    }
}
