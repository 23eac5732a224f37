package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTSignIn.onSignInClick for the held
 * fragment.
 */
final class SignInClickListener implements View.OnClickListener {
    private final FragIOTSignIn target;

    private SignInClickListener(FragIOTSignIn target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTSignIn target) {
        return new SignInClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTSignIn.onSignInClick(target, view);
    }
}
