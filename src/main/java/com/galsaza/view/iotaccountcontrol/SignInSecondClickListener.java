package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTSignIn.onForgetPasswordClick for the held
 * fragment.
 */
final class SignInSecondClickListener implements View.OnClickListener {
    private final FragIOTSignIn target;

    private SignInSecondClickListener(FragIOTSignIn target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTSignIn target) {
        return new SignInSecondClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTSignIn.onForgetPasswordClick(target, view);
    }
}
