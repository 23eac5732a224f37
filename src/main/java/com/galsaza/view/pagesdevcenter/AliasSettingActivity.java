/*
 * Option screen titled with the rename string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class AliasSettingActivity extends OptionScreenActivity {
    public AliasSettingActivity() {
        super(R.string.devicelist_Rename);
    }
}
