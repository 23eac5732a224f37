package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTSwitchAccount.onSwitchAccountClick for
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
        FragIOTSwitchAccount.onSwitchAccountClick(target, view);
    }
}
