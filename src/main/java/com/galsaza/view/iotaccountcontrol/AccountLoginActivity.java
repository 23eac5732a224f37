package com.galsaza.view.iotaccountcontrol;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

/** Placeholder until the IoT account screens are merged: shows the extras it was opened with. */
public class AccountLoginActivity extends OptionScreenActivity {
    public AccountLoginActivity() {
        super(R.string.option_screen_account_login);
    }
}
