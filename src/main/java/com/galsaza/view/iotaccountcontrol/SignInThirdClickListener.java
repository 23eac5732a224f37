package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTSignIn.onClearAccountClick for the held
 * fragment.
 */
final class SignInThirdClickListener implements View.OnClickListener {
    private final FragIOTSignIn target;

    private SignInThirdClickListener(FragIOTSignIn target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTSignIn target) {
        return new SignInThirdClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTSignIn.onClearAccountClick(target, view);
    }
}
