/*
 * An OptionScreenActivity that only hands the option_screen_link_device string to its base
 * constructor.
 */
package com.galsaza.view.pagesmsccontent.easylink;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class LinkDeviceAddActivity extends OptionScreenActivity {
    public LinkDeviceAddActivity() {
        super(R.string.option_screen_link_device);
    }
}
