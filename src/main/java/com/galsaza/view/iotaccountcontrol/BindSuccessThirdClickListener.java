package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindSuccess.onBindAgainClick for the
 * held fragment.
 */
final class BindSuccessThirdClickListener implements View.OnClickListener {
    private final FragIOTBindSuccess target;

    private BindSuccessThirdClickListener(FragIOTBindSuccess target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindSuccess target) {
        return new BindSuccessThirdClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindSuccess.onBindAgainClick(target, view);
    }
}
