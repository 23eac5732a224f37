package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindSuccess.onSwitchAccountClick for the
 * held fragment.
 */
final class BindSuccessSecondClickListener implements View.OnClickListener {
    private final FragIOTBindSuccess target;

    private BindSuccessSecondClickListener(FragIOTBindSuccess target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindSuccess target) {
        return new BindSuccessSecondClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindSuccess.onSwitchAccountClick(target, view);
    }
}
