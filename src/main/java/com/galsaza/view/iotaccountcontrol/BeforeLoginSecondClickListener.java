package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBeforeLogin.onNotNowClick for the
 * held fragment.
 */
final class BeforeLoginSecondClickListener implements View.OnClickListener {
    private final FragIOTBeforeLogin target;

    private BeforeLoginSecondClickListener(FragIOTBeforeLogin target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBeforeLogin target) {
        return new BeforeLoginSecondClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBeforeLogin.onNotNowClick(target, view);
    }
}
