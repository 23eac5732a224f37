package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTSwitchAccount.access$4200 for
 * the held fragment.
 */
final class SwitchAccountClickListener implements View.OnClickListener {
    private final FragIOTSwitchAccount target;

    private SwitchAccountClickListener(FragIOTSwitchAccount target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTSwitchAccount target) {
        return new SwitchAccountClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTSwitchAccount.access$4200(target, view);
    }
}
