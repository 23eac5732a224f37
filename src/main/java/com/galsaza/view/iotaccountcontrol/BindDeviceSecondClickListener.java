package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindDevice.onSwitchAccountClick for the
 * held fragment.
 */
final class BindDeviceSecondClickListener implements View.OnClickListener {
    private final FragIOTBindDevice target;

    private BindDeviceSecondClickListener(FragIOTBindDevice target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindDevice target) {
        return new BindDeviceSecondClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindDevice.onSwitchAccountClick(target, view);
    }
}
