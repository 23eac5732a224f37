package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTForgetPassword.onSendCodeClick for
 * the held fragment.
 */
final class ForgetPasswordClickListener implements View.OnClickListener {
    private final FragIOTForgetPassword target;

    private ForgetPasswordClickListener(FragIOTForgetPassword target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTForgetPassword target) {
        return new ForgetPasswordClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTForgetPassword.onSendCodeClick(target, view);
    }
}
