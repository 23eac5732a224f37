/*
 * An OptionScreenActivity whose only addition is the option_screen_container string it hands to
 * its base constructor.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class ContainerActivity extends OptionScreenActivity {
    public ContainerActivity() {
        super(R.string.option_screen_container);
    }
}
