/*
 * Declares a screen that only passes the devicelist_Alarm_Clock string resource to
 * OptionScreenActivity.
 */
package com.galsaza.view.alarm;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.pagesdevcenter.OptionScreenActivity;

public class AlarmSettingMainActivity extends OptionScreenActivity {
    public AlarmSettingMainActivity() {
        super(R.string.devicelist_Alarm_Clock);
    }
}
