package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindDevice.onCancelClick for the
 * held fragment.
 */
final class BindDeviceThirdClickListener implements View.OnClickListener {
    private final FragIOTBindDevice target;

    private BindDeviceThirdClickListener(FragIOTBindDevice target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindDevice target) {
        return new BindDeviceThirdClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindDevice.onCancelClick(target, view);
    }
}
