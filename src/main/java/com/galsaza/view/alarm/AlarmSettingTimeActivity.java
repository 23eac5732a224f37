/*
 * Declares a screen that only passes the devicelist_Setting_Time string resource to
 * OptionScreenActivity.
 */
package com.galsaza.view.alarm;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class AlarmSettingTimeActivity extends OptionScreenActivity {
    public AlarmSettingTimeActivity() {
        super(R.string.devicelist_Setting_Time);
    }
}
