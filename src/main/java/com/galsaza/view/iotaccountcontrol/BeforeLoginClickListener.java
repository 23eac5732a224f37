package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBeforeLogin.onSignInClick for the
 * held fragment.
 */
final class BeforeLoginClickListener implements View.OnClickListener {
    private final FragIOTBeforeLogin target;

    private BeforeLoginClickListener(FragIOTBeforeLogin target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBeforeLogin target) {
        return new BeforeLoginClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBeforeLogin.onSignInClick(target, view);
    }
}
