/*
 * Option screen titled with the bass and treble string passed to the constructor.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.GioveKEYSOL.R;

public class BassTrebleActivity extends OptionScreenActivity {
    public BassTrebleActivity() {
        super(R.string.devicelist_Bass_Treble);
    }
}
