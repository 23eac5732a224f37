package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with the clicked view, to
 * FragIOTAccountLoginBase.onBackClick for the fragment it holds.
 */
final class AccountLoginClickListener implements View.OnClickListener {
    private final FragIOTAccountLoginBase target;

    private AccountLoginClickListener(FragIOTAccountLoginBase target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTAccountLoginBase target) {
        return new AccountLoginClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTAccountLoginBase.onBackClick(target, view);
    }
}
