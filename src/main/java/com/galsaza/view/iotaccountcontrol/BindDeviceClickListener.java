package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindDevice.onBindClick for the
 * held fragment.
 */
final class BindDeviceClickListener implements View.OnClickListener {
    private final FragIOTBindDevice target;

    private BindDeviceClickListener(FragIOTBindDevice target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindDevice target) {
        return new BindDeviceClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindDevice.onBindClick(target, view);
    }
}
