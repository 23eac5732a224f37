package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTResetPassword.onResetClick for
 * the held fragment.
 */
final class ResetPasswordClickListener implements View.OnClickListener {
    private final FragIOTResetPassword target;

    private ResetPasswordClickListener(FragIOTResetPassword target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTResetPassword target) {
        return new ResetPasswordClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTResetPassword.onResetClick(target, view);
    }
}
