package com.galsaza.view.iotaccountcontrol;

import android.widget.CompoundButton;

/**
 * Checked-change listener that passes the toggled button and its new checked state to
 * FragIOTResetPassword.onShowPasswordChanged for the held fragment.
 */
final class ResetPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final FragIOTResetPassword target;

    private ResetPasswordCheckedListener(FragIOTResetPassword target) {
        this.target = target;
    }

    public static CompoundButton.OnCheckedChangeListener create(FragIOTResetPassword target) {
        return new ResetPasswordCheckedListener(target);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        FragIOTResetPassword.onShowPasswordChanged(target, button, isChecked);
    }
}
