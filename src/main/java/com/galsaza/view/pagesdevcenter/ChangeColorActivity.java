/*
 * Option screen titled with the color string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class ChangeColorActivity extends OptionScreenActivity {
    public ChangeColorActivity() {
        super(R.string.devicelist_Color);
    }
}
