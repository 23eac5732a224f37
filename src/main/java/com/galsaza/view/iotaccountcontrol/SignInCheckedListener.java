package com.galsaza.view.iotaccountcontrol;

import android.widget.CompoundButton;

/**
 * Checked-change listener that passes the toggled button and its new checked state to
 * FragIOTSignIn.onShowPasswordChanged for the held fragment.
 */
final class SignInCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final FragIOTSignIn target;

    private SignInCheckedListener(FragIOTSignIn target) {
        this.target = target;
    }

    public static CompoundButton.OnCheckedChangeListener create(FragIOTSignIn target) {
        return new SignInCheckedListener(target);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        FragIOTSignIn.onShowPasswordChanged(target, button, isChecked);
    }
}
